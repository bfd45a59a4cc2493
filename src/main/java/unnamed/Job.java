/* Background work: kind 7 fetches the push token into a task source, kind 13 checks for an app update. */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.solravio.merchant.MainActivity;
import com.solravio.merchant.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Runs one of two jobs chosen by kind, and casts first and second differently for each. Kind 7
 * blocks on the messaging token and completes the task source with the token or the exception. Any
 * other kind runs the update check: it reads JSON from the stored or default URL and compares its
 * versionCode with the installed one. When the server's version is newer it offers a dialog on the
 * UI thread; it then records the check time and always clears UpdateCheck.running.
 */
public final class Job implements Runnable {
    public final Object first;
    public final Object second;
    public final byte kind;

    public Job(Object first, Object second, byte kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 7) {
            TaskCompletionSource source = (TaskCompletionSource) second;
            try {
                // blockingGetToken blocks the calling thread, and its failure goes to the source
                // instead of propagating.
                source.setResult(((FirebaseMessaging) first).blockingGetToken());
            } catch (Exception e) {
                source.setException(e);
            }
            return;
        }
        SharedPreferences prefs = (SharedPreferences) first;
        MainActivity activity = (MainActivity) second;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    prefs.getString("url", activity.getString(R.string.update_url))).openConnection();
            // With 15-second limits, an unreachable or stalled server ends the check instead of
            // holding the thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            JSONObject json;
            try (InputStream in = connection.getInputStream()) {
                json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } finally {
                connection.disconnect();
            }
            String url = json.getString("url");
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // getLongVersionCode exists only from API 28, so older devices fall back to the int
            // versionCode.
            long installed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
            // For example, a server value of 42 against an installed 41 shows the dialog, while 41
            // or lower shows nothing.
            if (json.getLong("versionCode") > installed) {
                // Dialogs must be built on the UI thread, and this job runs elsewhere.
                activity.runOnUiThread(() -> {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.update_title)
                            .setPositiveButton(R.string.update_open, (dialog, which) ->
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                });
            }
            // Reached only when the request and parsing succeed, whether or not an update was
            // found, so a failed check records no time.
            prefs.edit().putLong("checkedAt", System.currentTimeMillis()).apply();
        } catch (Exception e) {
            Log.w("AppUpdate", "update check failed", e);
        } finally {
            // Cleared in finally so that an exception cannot leave the flag set.
            UpdateCheck.running = false;
        }
    }
}
