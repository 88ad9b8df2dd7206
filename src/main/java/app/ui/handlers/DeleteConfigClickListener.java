package app.ui.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tencent.mmkv.MMKV;
import com.wagnervpn.secure.R;

import java.util.Objects;

public final class DeleteConfigClickListener implements View.OnClickListener {
    public final String guid;
    public final ServerListController owner;
    public final int position;

    public DeleteConfigClickListener(int n, ServerListController serverListController, String str) {
        this.guid = str;
        this.owner = serverListController;
        this.position = n;
    }

    @Override
    public final void onClick(View view) {
        String str = this.guid;
        ServerListController serverListController = this.owner;
        MMKV mainStorage = (MMKV) serverListController.mainStorage.getValue();
        // The selected server cannot be removed.
        if (!Objects.equals(str, mainStorage != null ? mainStorage.decodeString("SELECTED_SERVER") : null)) {
            MMKV settingsStorage = (MMKV) serverListController.settingsStorage.getValue();
            // Confirmation counts as off when settings storage is missing.
            boolean confirmRemove = settingsStorage != null && settingsStorage.decodeBool("pref_confirm_remove");
            // The position was fixed when this listener was created and is not looked up again.
            int n = this.position;
            if (confirmRemove) {
                AlertDialog.Builder builder = new AlertDialog.Builder(serverListController.activity);
                builder.setMessage(R.string.del_config_comfirm);
                DeleteConfirmListener listener = new DeleteConfirmListener(n, serverListController, str);
                // Only a positive button is set, so closing the dialog any other way deletes
                // nothing.
                builder.setPositiveButton(android.R.string.ok, listener);
                builder.show();
            } else {
                serverListController.removeServer(n, str);
            }
        }
    }
}
