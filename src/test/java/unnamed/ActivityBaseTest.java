/*
 * Robolectric tests for MainActivity's window and state handling: edge-to-edge bar setup and its
 * rerun on a night-mode change, back navigation through web history, the AppCompat saved-state
 * round trip, and ColorMapper's night check. Each test builds an activity with
 * Robolectric.buildActivity(...).setup(), which drives create, start and resume.
 * BarStyles.controller is static and outlives a single activity, so the first test checks that a
 * later activity reuses the cached controller.
 */
package unnamed;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;

import com.solravio.merchant.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {
    /**
     * Both light-bar flags; masking the appearance with this gives LIGHT when both bars are light
     * and 0 when both are dark.
     */
    static final int LIGHT = APPEARANCE_LIGHT_STATUS_BARS | APPEARANCE_LIGHT_NAVIGATION_BARS;

    @Test
    public void startGoesEdgeToEdgeAndNightModeReRunsSetUp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        BarController cached = BarStyles.controller;
        assertEquals(Api35.class, cached.getClass());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int markers = 0;
        // Scans the decor's children for views tagged with a BarController; exactly one must
        // exist, hidden, tagged with the cached controller.
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child.getTag() instanceof BarController) {
                assertSame(cached, child.getTag());
                assertEquals(View.GONE, child.getVisibility());
                markers++;
            }
        }
        assertEquals(1, markers);
        WindowInsetsController insets = activity.getWindow().getInsetsController();
        assertEquals(LIGHT, insets.getSystemBarsAppearance() & LIGHT);

        // "+night" adds the night qualifier to the current ones; configurationChange delivers it
        // to the running activity, which must then clear both light flags.
        RuntimeEnvironment.setQualifiers("+night");
        controller.configurationChange();
        assertEquals(0, insets.getSystemBarsAppearance() & LIGHT);
        // A second activity must leave the cached controller in place rather than replace it.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(cached, BarStyles.controller);
    }

    @Test
    public void backGoesBackInWebHistoryElseFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.bridge.webView);
        // With history, back must call goBack once and keep the activity; without history, the
        // goBack count stays at 1 and the activity finishes.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appCompatStateIsSavedAndTakenBackOnNextCreate() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle saved = new Bundle();
        // Saving must write an "androidx:appcompat" bundle and set stateSaved; the new intent that
        // follows must clear the mark.
        controller.saveInstanceState(saved);
        assertNotNull(saved.getBundle("androidx:appcompat"));
        MainActivity activity = controller.get();
        assertTrue(activity.savedStateController.stateSaved);
        controller.newIntent(new Intent());
        assertFalse(activity.savedStateController.stateSaved);

        // Recreating from the saved bundle keeps it as the registry's restored state, and the
        // appcompat key must already be gone, as consumeRestoredState removes each key it hands
        // out.
        Scope registry = Robolectric.buildActivity(MainActivity.class).setup(saved).get().savedStateController.registry;
        assertNotNull(registry.restored);
        assertFalse(registry.restored.containsKey("androidx:appcompat"));
    }

    @Test
    public void nightModeMeansDarkBars() {
        // Both configurations use the television type, so only the night bits differ between the
        // two checks.
        ColorMapper mapper = new ColorMapper((byte) 4);
        Configuration conf = new Configuration();
        conf.uiMode = Configuration.UI_MODE_TYPE_TELEVISION | Configuration.UI_MODE_NIGHT_YES;
        assertTrue(mapper.isDark(RuntimeEnvironment.getApplication().createConfigurationContext(conf).getResources()));
        conf.uiMode = Configuration.UI_MODE_TYPE_TELEVISION | Configuration.UI_MODE_NIGHT_NO;
        assertFalse(mapper.isDark(RuntimeEnvironment.getApplication().createConfigurationContext(conf).getResources()));
    }
}
