/*
 * Backs a Java class whose static main and Object overrides each forward to a function in the
 * examples.handler.main Clojure namespace. Class initialization first interns five private Vars
 * and then loads that namespace, whose definitions bind them. Each method reads its Var at call
 * time and invokes the function with this, plus the other object for equals. When a Var is unbound
 * or holds null, the inherited Object method runs instead, and main throws.
 */
package examples.handler;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class main
{
    /**
     * These are interned before the static block runs, because static initializers execute in
     * textual order, so the loaded namespace binds these same Var objects.
     */
    private static final Var mainVar = Var.internPrivate("examples.handler.main", "-main");
    private static final Var equalsVar = Var.internPrivate("examples.handler.main", "-equals");
    private static final Var toStringVar = Var.internPrivate("examples.handler.main", "-toString");
    private static final Var hashCodeVar = Var.internPrivate("examples.handler.main", "-hashCode");
    private static final Var cloneVar = Var.internPrivate("examples.handler.main", "-clone");

    // Loads the Clojure namespace that implements this class's methods.
    static {
        final IFn load = RT.var("clojure.core", "load");
        load.invoke("/examples/handler/main");
    }

    @Override
    public Object clone() {
        try {
            final Var fvar = cloneVar;
            final Object fn = fvar.isBound() ? fvar.get() : null;
            // If cloneVar gives no function, super.clone() throws CloneNotSupportedException
            // because the class does not implement Cloneable; the catch passes it on unwrapped.
            return ((fn != null) ? ((IFn) fn).invoke(this) : super.clone());
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public int hashCode() {
        final Var fvar = hashCodeVar;
        final Object fn = fvar.isBound() ? fvar.get() : null;
        // The function must return a Number; intValue narrows a Long such as 4294967297 to 1.
        return (fn != null) ? ((Number) ((IFn) fn).invoke(this)).intValue() : super.hashCode();
    }

    @Override
    public String toString() {
        final Var fvar = toStringVar;
        final Object fn = fvar.isBound() ? fvar.get() : null;
        return (fn != null) ? (String) ((IFn) fn).invoke(this) : super.toString();
    }

    @Override
    public boolean equals(final Object other) {
        final Var fvar = equalsVar;
        final Object fn = fvar.isBound() ? fvar.get() : null;
        return (fn != null) ? ((Boolean) ((IFn) fn).invoke(this, other)).booleanValue() : super.equals(other);
    }

    public static void main(final String[] args) {
        final Var fvar = mainVar;
        final Object fn = fvar.isBound() ? fvar.get() : null;
        if (fn != null) {
            ((IFn) fn).applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("examples.handler.main/-main not defined");
        }
    }

    // Throws any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
