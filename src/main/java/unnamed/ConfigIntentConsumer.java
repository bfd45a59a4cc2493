/*
 * Routes a config or intent event to the host: kind 0 casts the argument to Configuration, any
 * other kind casts it to Intent, and both call owner.controller.onHostChanged().
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;

public final class ConfigIntentConsumer implements Consumer {
  public final byte kind;
  public final HostActivity owner;

  public ConfigIntentConsumer(HostActivity owner, byte kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void accept(Object event) {
    // A wrong argument type for the kind throws ClassCastException before the controller is
    // reached.
    switch (kind) {
      case 0:
        var config = (Configuration) event;
        owner.controller.onHostChanged();
        break;
      default:
        var intent = (Intent) event;
        owner.controller.onHostChanged();
        break;
    }
  }
}
