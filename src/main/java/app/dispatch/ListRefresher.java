package app.dispatch;

import java.util.List;

/**
 * Holds the loader that ActionRunnable's kind 0 asks to load a list by name.
 */
public final class ListRefresher {

    /** Loads the named list, starting from the given items. */
    public interface Loader {
        void load(String name, List<?> items);
    }

    public final Loader loader;

    public ListRefresher(Loader loader) {
        this.loader = loader;
    }
}
