/*
 * Delays an action on a popup with a press-and-hold touch. A down press inside a showing popup
 * posts the owner's dismisser to run 250 ms later, and a release cancels it, so only a hold that
 * lasts long enough lets it run.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupTouchListener implements View.OnTouchListener {
    public final PopupOwner owner;

    public PopupTouchListener(PopupOwner owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        PopupDismisser runnable = owner.dismisser;
        Handler handler = owner.handler;
        PopupWindow window = owner.popup;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Truncated view coordinates must fall within 0 to width or height minus one, so x = -1 does
        // not count.
        if (action == MotionEvent.ACTION_DOWN && window != null && window.isShowing() && x >= 0 && x < window.getWidth() && y >= 0 && y < window.getHeight()) {
            handler.postDelayed(runnable, 250);
        } else if (action == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(runnable);
        }
        // Returns false so the view still receives and handles the touch itself.
        return false;
    }
}
