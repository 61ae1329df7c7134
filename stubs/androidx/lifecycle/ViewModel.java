// Stand-in for androidx.lifecycle.ViewModel: screen state that outlives a configuration change.
package androidx.lifecycle;

public abstract class ViewModel {

    /** Called when the store drops this model. */
    public void onCleared() {
    }
}
