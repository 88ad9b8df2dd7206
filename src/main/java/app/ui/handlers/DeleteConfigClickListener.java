/*
 * Handles a tap on a server row's delete control. The server that storage records as selected is
 * never removed. Any other server is removed at once, or, when the pref_confirm_remove setting is
 * on, only after the user presses OK in a confirmation dialog handled by DeleteConfirmListener.
 */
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

    public DeleteConfigClickListener(int position, ServerListController owner, String guid) {
        this.guid = guid;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // When main storage is absent the selected value is null, so any non-null guid passes the
        // check below.
        MMKV mainStorage = (MMKV) owner.mainStorage.getValue();
        // The selected server cannot be removed.
        if (!Objects.equals(guid, mainStorage != null ? mainStorage.decodeString("SELECTED_SERVER") : null)) {
            MMKV settingsStorage = (MMKV) owner.settingsStorage.getValue();
            // Missing settings storage counts as confirmation being off, so the server is removed
            // directly.
            boolean confirmRemove = settingsStorage != null && settingsStorage.decodeBool("pref_confirm_remove");
            if (confirmRemove) {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
                builder.setMessage(R.string.del_config_comfirm);
                DeleteConfirmListener listener = new DeleteConfirmListener(position, owner, guid);
                builder.setPositiveButton(android.R.string.ok, listener);
                builder.show();
            } else {
                owner.removeServer(position, guid);
            }
        }
    }
}
