package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.belvetec.ang.dto.ServerConfig;
import com.belvetec.ang.ui.ServerActivity;

/**
 * Reads the guid, running state and config type on click. A null config throws at getConfigType.
 */
public final class ShareIntentClickListener implements View.OnClickListener {
    public final String guid;
    public final ServerListController owner;
    public final ServerConfig config;

    public ShareIntentClickListener(ServerConfig serverConfig, ServerListController serverListController, String str) {
        this.guid = str;
        this.owner = serverListController;
        this.config = serverConfig;
    }

    @Override
    public final void onClick(View view) {
        String str = this.guid;
        ServerListController serverListController = this.owner;
        ServerConfig serverConfig = this.config;
        serverListController.activity.startActivity(new Intent(serverListController.activity, ServerActivity.class).putExtra("guid", str).putExtra("isRunning", serverListController.isRunning));
        serverConfig.getConfigType();
    }
}
