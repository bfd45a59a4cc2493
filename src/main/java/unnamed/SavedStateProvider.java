/* Saves the AppCompat state kept under "androidx:appcompat"; this activity keeps none beyond the bundle itself. */
package unnamed;

import android.os.Bundle;

public final class SavedStateProvider {
    public final HostActivity activity;

    public SavedStateProvider(HostActivity activity) {
        this.activity = activity;
    }

    public Bundle saveState() {
        return new Bundle();
    }
}
