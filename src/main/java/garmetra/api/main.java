/*
 * Gives the garmetra.api.main Clojure namespace a Java class with a static main and four Object
 * overrides, each resolved through a private Var to that namespace's function. Loading the class
 * interns the Vars and then loads the namespace so its definitions bind them. Every call
 * dereferences its Var afresh, passes this (and other for equals), and casts the returned value to
 * the Java return type. Unbound or null Vars fall back to Object's methods, and main throws
 * instead.
 */
package garmetra.api;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class main
{
    private static final Var mainVar = Var.internPrivate("garmetra.api.main", "-main");
    private static final Var equalsVar = Var.internPrivate("garmetra.api.main", "-equals");
    private static final Var toStringVar = Var.internPrivate("garmetra.api.main", "-toString");
    private static final Var hashCodeVar = Var.internPrivate("garmetra.api.main", "-hashCode");
    private static final Var cloneVar = Var.internPrivate("garmetra.api.main", "-clone");

    // Loads the Clojure namespace that implements this class's methods.
    static {
        final IFn load = RT.var("clojure.core", "load");
        // The leading slash makes load resolve the path from the classpath root rather than
        // relative to the current namespace.
        load.invoke("/garmetra/api/main");
    }

    @Override
    public Object clone() {
        try {
            final Var fvar = cloneVar;
            final Object fn = fvar.isBound() ? fvar.get() : null;
            return ((fn != null) ? ((IFn) fn).invoke(this) : super.clone());
        } catch (final Throwable t) {
            // Writing throw lets the compiler see the catch end abruptly, although rethrow itself
            // never returns; T is inferred as RuntimeException, so no throws clause is needed.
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
        return (fn != null) ? ((Boolean) ((IFn) fn).invoke(this, other)).booleanValue() : super.equals(other);
    }

    public static void main(final String[] args) {
        final Var fvar = mainVar;
        final Object fn = fvar.isBound() ? fvar.get() : null;
        if (fn != null) {
            ((IFn) fn).applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("garmetra.api.main/-main not defined");
        }
    }

    // Throws any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged.
        throw (T) t;
    }
}
