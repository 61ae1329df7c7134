/*
 * Holds one int id constant, set in the static initializer, in a class that cannot be
 * instantiated.
 */
package androidx.savedstate;

public final class R$id
{
    private R$id() {
    }

    static {
        view_tree_saved_state_registry_owner = 2131297587;
    }

    public static final int view_tree_saved_state_registry_owner;
}
