/* Dismisses its owner's popup when run. */
package unnamed;

public final class PopupDismisser implements Runnable {
    public final PopupOwner owner;

    public PopupDismisser(PopupOwner owner) {
        this.owner = owner;
    }

    public void run() {
        owner.popup.dismiss();
    }
}
