package app.actions;

import java.security.Permission;

import coin.ui.CoinApplication;

/**
 * The collection as BaseApplication.loadConfigContext and loadConfig hold it, short of the licence
 * gate (loadCountries): the database open, the settings at their defaults, no countries yet.
 */
public final class OpenCollection {

    private OpenCollection() {
    }

    public static CoinApplication open() {
        return app.host.JoinFixture.open();
    }

    /** Waits for the app's executor, then runs what it posted to the main thread. */
    public static void drain() throws InterruptedException {
        app.host.JoinFixture.settle();
    }

    public interface Job {
        void run() throws Exception;
    }

    /**
     * Runs a job that reaches the sign-in gate (CoinImporter.loadCountries), with the exit there
     * turned into a SecurityException, which ends the job unless the job catches it.
     */
    public static void untilTheGate(Job job) throws Exception {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            job.run();
        } catch (SecurityException exit) {
            // the gate ended the job
        } finally {
            System.setSecurityManager(previous);
            ViewUtils.exiting = false;
        }
    }
}
