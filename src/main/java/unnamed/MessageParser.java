/* Reads a push's raw extras; FCM marks a notification message with "gcm.n.e" = "1". */
package unnamed;

import android.os.Bundle;

public final class MessageParser {
    public final Bundle bundle;

    public MessageParser(Bundle bundle) {
        this.bundle = bundle;
    }

    public static boolean isParsable(Bundle bundle) {
        return "1".equals(bundle.getString("gcm.n.e"));
    }
}
