package app.ui.handlers;

import android.content.DialogInterface;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final ServerListController owner;
    public final String guid;
    public final int position;

    public DeleteConfirmListener(int n, ServerListController serverListController, String str) {
        this.owner = serverListController;
        this.guid = str;
        this.position = n;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Removes the server whichever button was pressed. Position and guid were captured when
        // the dialog was created.
        this.owner.removeServer(this.position, this.guid);
    }
}
