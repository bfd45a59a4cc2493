/* A popup, a main-looper handler and the dismisser PopupTouchListener posts. */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

public final class PopupOwner {
    public final PopupWindow popup;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PopupDismisser dismisser = new PopupDismisser(this);

    public PopupOwner(PopupWindow popup) {
        this.popup = popup;
    }
}
