/*
 * Handles a tap on a server row. Servers with vpn_type 2 first go through an access check. The
 * tapped server's guid is stored as the selected server in the activity's MMKV, the old and new
 * rows are refreshed, and the VPN is restarted if it is running. The listener then marks
 * AppState.ready, shows a success toast and starts MainActivity again.
 */
package app.ui.actions;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppState;

import com.tencent.mmkv.MMKV;
import com.belvetec.ang.dto.ServerConfig;
import com.belvetec.ang.dto.ServersCache;
import com.belvetec.ang.ui.MainActivity;
import com.belvetec.ang.viewmodel.MainViewModel;
import com.wagnervpn.secure.R;

import id.ToastMessage;
import id.ToastPresenter;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import util.ProxyUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import styles.ToastStyle;

public final class ServerClickListener implements View.OnClickListener {
    public final int position;
    public final ServerConfig serverConfig;

    public final ServerAdapter host;

    public ServerClickListener(ServerConfig serverConfig, ServerAdapter host, int position) {
        this.serverConfig = serverConfig;
        this.host = host;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        int index = this.position;
        ServerConfig config = this.serverConfig;
        Intrinsics.checkNotNullParameter(config, "$config");
        ServerAdapter adapter = this.host;
        Intrinsics.checkNotNullParameter(adapter, "this$0");

        if (config.getVpn_type() == 2) {

            String pref = AppState.prefix;

            // When access is inactive, the rewarded-ad dialog is offered instead and nothing is
            // selected or restarted.
            if (!AppState.Access.isAccessActive(adapter.activity)) {
                adapter.showRewardedDialog(adapter.getContextList());
                return;
            }

        }

        MainActivity activity = adapter.activity;

        try {
            if (activity.getMmkv() != null) {
                // The position fixed at construction indexes the adapter's server list, so it must
                // still match that list when the click arrives.
                ServersCache server = adapter.servers.get(index).getServer();
                Intrinsics.checkNotNull(server);
                String guid = server.getGuid();
                MMKV mmkv = activity.getMmkv();
                // The previous selection is read before the new guid is written, because reading
                // it afterwards would make both refreshes target the new row.
                String selectedServerId = mmkv != null ? mmkv.decodeString("SELECTED_SERVER") : null;
                if (mmkv != null) {
                    mmkv.encode("SELECTED_SERVER", guid);
                }

                // A null or empty previous id means nothing was selected yet, so only the new row
                // is refreshed.
                if (!TextUtils.isEmpty(selectedServerId)) {
                    RecyclerView.Adapter recyclerAdapter = activity.getAdapter();
                    MainViewModel viewModel = activity.getMainViewModel();
                    Intrinsics.checkNotNull(selectedServerId);
                    recyclerAdapter.notifyItemChanged(viewModel.getPosition(selectedServerId));
                }

                activity.getAdapter().notifyItemChanged(activity.getMainViewModel().getPosition(guid));

                // Comparing against TRUE treats a null running state as stopped.
                if (Intrinsics.areEqual(activity.getMainViewModel().isRunning().getValue(), Boolean.TRUE)) {

                    ProxyUtils.stopService(activity);

                    AppState.ready = true;


                    // The service is stopped now and started again by StartVpnCallback when this
                    // one-shot one-second timer fires on the main thread, and FunctionAdapter kind
                    // 0 only invokes that callback.
                    Observable timer = Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
                    timer.subscribe(new FunctionAdapter(0, new ServerAdapter.StartVpnCallback(adapter)));


                }
            }
        }catch (Exception e) {}

        AppState.ready = true;

        ToastMessage toast = new ToastMessage();
        toast.title = "Server Selected";
        toast.style = new ToastStyle(R.layout.toast_success, Gravity.TOP, 400);

        ToastPresenter.show(toast);


        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
