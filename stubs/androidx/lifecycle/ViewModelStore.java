// Stand-in for androidx.lifecycle.ViewModelStore: the view models of one screen, by key.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewModelStore {
    private final HashMap<String, ViewModel> map = new HashMap<>();

    public final ViewModel get(String key) {
        return map.get(key);
    }

    /** Stores the model under key; the one it replaces, if any, is cleared. */
    public final void put(String key, ViewModel model) {
        ViewModel previous = map.put(key, model);
        if (previous != null) {
            previous.onCleared();
        }
    }

    public final void clear() {
        for (ViewModel model : new ArrayList<>(map.values())) {
            model.onCleared();
        }
        map.clear();
    }
}
