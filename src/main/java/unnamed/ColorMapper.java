/* Decides whether bars are dark; kind 4 (the only one used): the Resources' configuration is in night mode. */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class ColorMapper {
    public final byte kind;

    public ColorMapper(byte kind) {
        this.kind = kind;
    }

    public boolean isDark(Resources resources) {
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
