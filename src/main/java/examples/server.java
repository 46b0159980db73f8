/*
 * Ties a Java class to the examples.server Clojure namespace: main and the equals, hashCode,
 * toString and clone overrides each look up a private Var and call its function. The Vars are
 * interned during class initialization, just before the namespace is loaded to bind them. Lookups
 * happen on every call, so rebinding a function changes behavior without reloading the class. A
 * missing function falls back to Object's method, except in main, which throws.
 */
package examples;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class server
{
    private static final Var mainVar = Var.internPrivate("examples.server", "-main");
    private static final Var equalsVar = Var.internPrivate("examples.server", "-equals");
    private static final Var toStringVar = Var.internPrivate("examples.server", "-toString");
    private static final Var hashCodeVar = Var.internPrivate("examples.server", "-hashCode");
    private static final Var cloneVar = Var.internPrivate("examples.server", "-clone");

    // Loads the Clojure namespace that implements this class's methods.
    static {
        final IFn load = RT.var("clojure.core", "load");
        load.invoke("/examples/server");
    }

    @Override
    public Object clone() {
        try {
            final Var fvar = cloneVar;
            final Object fn = fvar.isBound() ? fvar.get() : null;
            return ((fn != null) ? ((IFn) fn).invoke(this) : super.clone());
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public int hashCode() {
        final Var fvar = hashCodeVar;
        final Object fn = fvar.isBound() ? fvar.get() : null;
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
        // The function's result must be a Boolean; any other value raises ClassCastException, and
        // nil raises NullPointerException on unboxing.
        return (fn != null) ? ((Boolean) ((IFn) fn).invoke(this, other)).booleanValue() : super.equals(other);
    }

    public static void main(final String[] args) {
        final Var fvar = mainVar;
        final Object fn = fvar.isBound() ? fvar.get() : null;
        // RT.seq turns the args array into a seq that applyTo spreads as separate arguments, so
        // args {"a","b"} calls -main with two strings, and an empty array yields a call with none.
        if (fn != null) {
            ((IFn) fn).applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("examples.server/-main not defined");
        }
    }

    // Throws any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
