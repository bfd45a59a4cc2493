/* Local binder attached under its descriptor (found by queryLocalInterface). */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class ObjectWrapperBase extends Binder implements IInterface {
    public ObjectWrapperBase(String descriptor) {
        attachInterface(this, descriptor);
    }

    public IBinder asBinder() {
        return this;
    }
}
