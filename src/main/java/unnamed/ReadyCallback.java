/* Called when the app is back in the foreground. */
package unnamed;

public interface ReadyCallback {
    void onReady();
}
