/* The base class of a bridge plugin: its id, request codes, permissions and lifecycle hooks. */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Plugins subclass this class and override the empty lifecycle hooks they need. The bridge sets
 * bridge and registers each instance by id, which defaults to the simple class name. permissions
 * lists what the plugin requires: hasRequiredPermissions checks that each one is granted at
 * runtime, and hasDefinedRequiredPermissions checks that the manifest requests them all.
 */
public class Plugin {
    public Bridge bridge;
    /**
     * Two plugin classes with the same simple name in different packages share an id, and the
     * later one replaces the earlier in the bridge's map.
     */
    public String id = getClass().getSimpleName();
    public final ArrayList<Integer> requestCodes = new ArrayList<>();
    public String[] permissions = {};

    public void handleOnStart() {}

    public void handleOnStop() {}

    public void handleOnPause() {}

    public void handleOnResume() {}

    public void handleOnRestart() {}

    public void handleOnDestroy() {}

    public void handleOnNewIntent(Intent intent) {}

    public void handleOnConfigurationChanged(Configuration conf) {}

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {}

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    public void restoreState(Bundle state) {}

    public Bundle saveInstanceState() {
        return null;
    }

    public boolean hasRequiredPermissions() {
        // An empty permissions array counts as fully granted.
        for (String permission : permissions) {
            // Reads bridge.activity, so the check only works after the bridge has set bridge on
            // this plugin.
            if (Permissions.check(bridge.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasDefinedRequiredPermissions() {
        try {
            String[] requested = bridge.activity.getPackageManager().getPackageInfo(
                    bridge.activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // An app that requests no permissions has a null requestedPermissions, which is
            // treated as empty, so any required permission then fails the check.
            return Arrays.asList(requested == null ? new String[0] : requested).containsAll(Arrays.asList(permissions));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
