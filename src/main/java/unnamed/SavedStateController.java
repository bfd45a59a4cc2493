/* The activity's saved-state holder: the registry, and the "state saved" mark a host change clears. */
package unnamed;

public final class SavedStateController {
    public final Scope registry = new Scope();
    public boolean stateSaved;

    public void onHostChanged() {
        stateSaved = false;
    }
}
