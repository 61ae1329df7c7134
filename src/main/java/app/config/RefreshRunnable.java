/*
 * Runnable that rebuilds its CollectionTable when run; every kind value falls into the default
 * branch, so each run calls populate.
 */
package app.config;

public final class RefreshRunnable implements Runnable {

    public final CollectionTable owner;
    public final int kind;

    public RefreshRunnable(final CollectionTable aOwner, final int aKind) {
        kind = aKind;
        owner = aOwner;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                owner.populate();
                break;
            }
        }
    }
}
