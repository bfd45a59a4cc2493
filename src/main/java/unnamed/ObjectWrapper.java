/*
 * Carries one object and gives its base class the IObjectWrapper descriptor string.
 */
package unnamed;

public final class ObjectWrapper extends ObjectWrapperBase {
		public final Object wrapped;

		public ObjectWrapper(Object wrapped) {
			super("com.google.android.gms.dynamic.IObjectWrapper");
			this.wrapped = wrapped;
		}
	}
