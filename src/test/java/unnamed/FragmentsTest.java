/*
 * Robolectric tests for several small helpers: IntProgression's stepping, bounds and argument
 * checks, value equality of Frame and CompositeKey, PopupTouchListener dismissing a popup after a
 * held press, BackgroundStateNotifier calling the ready callback once per registration, and
 * MainActivity's soft input mode. Time is driven explicitly by idling the main looper, so delayed
 * posts such as the popup's dismisser run only when a test advances the clock. The background test
 * changes the shared default AppInstance and resets it before its final check.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import com.solravio.merchant.MainActivity;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {
    /**
     * Collects every value the progression's iterator yields, in order.
     */
    static List values(int start, int end, int step) {
        List out = new ArrayList();
        for (Object v : new IntProgression(start, end, step)) out.add(v);
        return out;
    }

    @Test
    public void intProgressionWalksToReachableEndAndRefusesBadSteps() {
        // 1 to 9 by 3 stops at 7 because 10 passes the end; 9 down to 1 by -3 stops at 3; a
        // positive step with start above end yields nothing.
        assertEquals(Arrays.asList(1, 4, 7), values(1, 9, 3));
        assertEquals(Arrays.asList(9, 6, 3), values(9, 1, -3));
        assertEquals(Arrays.asList(), values(5, 1, 1));
        // Progressions with a different first value or a different step must be unequal even where
        // their ranges overlap.
        assertNotEquals(new IntProgression(10, 1, -1), new IntProgression(9, 1, -1));
        assertNotEquals(new IntProgression(1, 7, 3), new IntProgression(1, 7, 1));
        // A zero step and Integer.MIN_VALUE must both be refused with IllegalArgumentException.
        for (int step : new int[]{0, Integer.MIN_VALUE}) {
            assertThrows(IllegalArgumentException.class, () -> new IntProgression(1, 9, step));
        }
        // A one-value range yields that value once, then next throws NoSuchElementException.
        Iterator it = new IntProgression(1, 1, 1).iterator();
        assertEquals(1, it.next());
        assertThrows(NoSuchElementException.class, it::next);
    }

    static Frame frame(String name, String file) {
        Frame f = new Frame();
        f.name = name;
        f.sourceFile = file;
        f.lineNumber = 3;
        return f;
    }

    @Test
    public void equalFieldsMakeEqualKeysAndHashes() {
        Frame a = frame("run", "A.java");
        // new String gives a distinct instance, so the name must be compared by value; a different
        // file or a null name breaks equality.
        assertEquals(a, frame(new String("run"), "A.java"));
        assertEquals(a.hashCode(), frame("run", "A.java").hashCode());
        assertNotEquals(a, frame("run", "B.java"));
        assertNotEquals(a, frame(null, "A.java"));
        Scope scope = new Scope();
        Type type = new Type();
        // Scope and Type compare by identity, so the same instances are reused and only the id
        // string varies.
        CompositeKey k = new CompositeKey(scope, type, "id");
        CompositeKey same = new CompositeKey(scope, type, new String("id"));
        assertEquals(k, same);
        assertEquals(k.hashCode(), same.hashCode());
        assertNotEquals(k, new CompositeKey(scope, type, "other"));
    }

    /**
     * Sends one event at (10, 10), then advances the main looper by idleMs, running any delayed
     * post that comes due.
     */
    static void touch(PopupTouchListener l, View v, int action, int idleMs) {
        l.onTouch(v, MotionEvent.obtain(0, 0, action, 10, 10, 0));
        ShadowLooper.idleMainLooper(idleMs, TimeUnit.MILLISECONDS);
    }

    @Test
    public void popupHoldDismissesAndEarlyReleaseCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        PopupWindow popup = new PopupWindow(new View(activity), 100, 100);
        PopupTouchListener listener = new PopupTouchListener(new PopupOwner(popup));
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // A 250 ms hold dismisses the popup, while a 200 ms hold then release must cancel the
        // pending dismiss, so the listener's delay lies above 200 ms and at most 250 ms.
        touch(listener, anchor, MotionEvent.ACTION_DOWN, 250);
        assertFalse(popup.isShowing());
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        touch(listener, anchor, MotionEvent.ACTION_DOWN, 200);
        touch(listener, anchor, MotionEvent.ACTION_UP, 500);
        assertTrue(popup.isShowing());
    }

    @Test
    public void foregroundCallsEachRegistrationOnce() {
        // Going to the foreground (false) with two registrations gives two ready calls; the
        // background call and the call made while disabled add none.
        AppInstance app = AppInstance.getDefault();
        AtomicInteger ready = new AtomicInteger();
        app.readyCallbackProvider.set((ReadyCallback) ready::incrementAndGet);
        app.backgroundStateListeners.add(new ListenerRegistration(app));
        app.backgroundStateListeners.add(new ListenerRegistration(app));
        BackgroundStateNotifier notifier = new BackgroundStateNotifier();
        notifier.notifyBackgroundState(false);
        notifier.notifyBackgroundState(true);
        app.backgroundListenersEnabled.set(false);
        notifier.notifyBackgroundState(false);
        // Restores the enabled flag and empties the shared default instance's listeners so other
        // tests start from its usual state.
        app.backgroundListenersEnabled.set(true);
        app.backgroundStateListeners.clear();
        assertEquals(2, ready.get());
    }

    @Test
    public void createdActivityGetsAdjustResize() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int mode = activity.getWindow().getAttributes().softInputMode;
        // Only the adjust bits of softInputMode are compared, so other input-mode bits set
        // alongside them do not matter.
        assertEquals(LayoutParams.SOFT_INPUT_ADJUST_RESIZE, mode & LayoutParams.SOFT_INPUT_MASK_ADJUST);
    }
}
