/*
 * Runs when the delete confirmation's OK button is pressed and removes the server at the stored
 * position and guid through the owning ServerListController. The button index it receives is not
 * consulted.
 */
package app.ui.handlers;

import android.content.DialogInterface;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final ServerListController owner;
    public final String guid;
    public final int position;

    public DeleteConfirmListener(int position, ServerListController owner, String guid) {
        this.owner = owner;
        this.guid = guid;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.owner.removeServer(this.position, this.guid);
    }
}
