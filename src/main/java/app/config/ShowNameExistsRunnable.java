/*
 * Runnable for a CollectionTable: kind 0 shows the "name already exists" message on the owner's
 * mask, and any other kind rebuilds the table through populate.
 */
package app.config;

import it.dv.pocket.engine.R;

import app.actions.ViewUtils;

public final class ShowNameExistsRunnable implements Runnable {

    public final CollectionTable owner;
    public final int kind;

    public ShowNameExistsRunnable(final CollectionTable aOwner, final int aKind) {
        kind = aKind;
        owner = aOwner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ViewUtils.showMessage(owner.config, R.string.set_name_exists);
                break;
            }
            default: {
                owner.populate();
                break;
            }
        }
    }
}
