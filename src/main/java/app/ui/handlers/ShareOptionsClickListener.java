/*
 * Shows a list dialog of share options for one server config and sends the chosen index to
 * ConfigQrDialogListener, which performs the action. The options come from shareOptions, a
 * reference whose element is read at tap time.
 */
package app.ui.handlers;

import android.view.View;

import com.belvetec.ang.dto.ServerConfig;
import androidx.appcompat.app.AlertDialog;


import java.util.Collection;

import kotlin.jvm.internal.Ref;

public final class ShareOptionsClickListener implements View.OnClickListener {
    public final ServerListController owner;
    public final Ref.ObjectRef shareOptions;
    public final ServerConfig config;
    public final String guid;

    public ShareOptionsClickListener(ServerListController owner, Ref.ObjectRef shareOptions, ServerConfig config, String guid) {
        this.owner = owner;
        this.shareOptions = shareOptions;
        this.config = config;
        this.guid = guid;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        // The element must be a collection of strings. Its order sets the indexes 0, 1 and 2 that
        // ConfigQrDialogListener acts on.
        CharSequence[] items = (CharSequence[]) ((Collection) shareOptions.element).toArray(new String[0]);
        builder.setItems(items, new ConfigQrDialogListener(config, owner, guid));
        builder.show();
    }
}
