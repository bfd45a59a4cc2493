/* One app's background-state listener registration. */
package unnamed;

public final class ListenerRegistration {
    public final AppInstance app;

    public ListenerRegistration(AppInstance app) {
        this.app = app;
    }
}
