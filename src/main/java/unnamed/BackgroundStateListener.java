/* Told when the app goes to or leaves the background. */
package unnamed;

public interface BackgroundStateListener {
    void notifyBackgroundState(boolean isInBackground);
}
