// Stand-in for androidx.lifecycle.ViewModelStore: the view models of one screen, by key.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewModelStore {
    private final HashMap<String, ViewModel> map = new HashMap<>();

    public final ViewModel get(String key) {
        return map.get(key);
    }

    /** Stores the model under key and returns the one it replaces, or null. */
    public final ViewModel put(String key, ViewModel model) {
        return map.put(key, model);
    }

    public final void clear() {
        for (ViewModel model : new ArrayList<>(map.values())) {
            model.onCleared();
        }
        map.clear();
    }
}
