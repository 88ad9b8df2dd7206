/*
 * Opens ServerActivity for one server and passes its guid and the owner's isRunning flag as the
 * extras guid and isRunning. The flag is read when the tap happens, not when the listener is
 * built.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.belvetec.ang.dto.ServerConfig;
import com.belvetec.ang.ui.ServerActivity;

public final class ShareIntentClickListener implements View.OnClickListener {
    public final String guid;
    public final ServerListController owner;
    public final ServerConfig config;

    public ShareIntentClickListener(ServerConfig config, ServerListController owner, String guid) {
        this.guid = guid;
        this.owner = owner;
        this.config = config;
    }

    @Override
    public final void onClick(View view) {
        owner.activity.startActivity(new Intent(owner.activity, ServerActivity.class).putExtra("guid", guid).putExtra("isRunning", owner.isRunning));
        config.getConfigType();
    }
}
