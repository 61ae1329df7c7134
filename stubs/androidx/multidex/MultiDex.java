// Stand-in for androidx.multidex.MultiDex: tells whether the VM loads secondary dex files itself.
package androidx.multidex;

import android.content.Context;
import android.util.Log;

import java.io.File;

public final class MultiDex {
    /** ART (VM version 2.1 and later) and desktop JVMs load every dex file of the app by themselves. */
    public static final boolean IS_VM_MULTIDEX_CAPABLE = isVmMultidexCapable(System.getProperty("java.vm.version"));

    private MultiDex() {
    }

    private static boolean isVmMultidexCapable(String version) {
        if (version == null) {
            return false;
        }
        String[] parts = version.split("[^0-9]+");
        try {
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return major > 2 || (major == 2 && minor >= 1);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** This build puts all classes in the main dex file, so a VM without multidex support has nothing to add. */
    public static void doInstallation(Context context, File sourceApk, File dataDir, String secondaryFolderName,
                                      String prefsKeyPrefix, boolean reinstallOnPatchRecoverableException) {
        Log.i("MultiDex", "No secondary dex files in " + sourceApk + " (" + secondaryFolderName + ")");
    }
}
