package app.dispatch;

/**
 * Whether the settings dialog shows, with the state of its options. PostedTask's kind 0 hides it
 * and clears the options, marking the state dirty; both are locked dialog first, then state.
 */
public final class SettingsDialog {

    /** The options of the dialog and whether they changed since they were last stored. */
    public static final class SettingsState {
        public final boolean[] flags;
        public boolean dirty;

        public SettingsState(int count) {
            this.flags = new boolean[count];
        }
    }

    public final SettingsState holder;
    public boolean visible;

    public SettingsDialog(SettingsState holder) {
        this.holder = holder;
    }
}
