/*
 * Handles a tap on a server row to make it the selected server. The guid is written to main
 * storage under SELECTED_SERVER, the previously selected row and the new row are redrawn, and
 * AppState.ready is set. When the service is running it is stopped, and 500 ms later
 * DelayedStartHandler runs on the main thread through FunctionConsumer. Tapping the row that is
 * already selected does nothing.
 */
package app.ui.handlers;

import android.text.TextUtils;
import android.view.View;

import com.tencent.mmkv.MMKV;
import com.belvetec.ang.ui.MainActivity;
import com.belvetec.ang.viewmodel.MainViewModel;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.ads.AppState;
import kotlin.Lazy;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import util.ProxyUtils;

public final class SelectServerClickListener implements View.OnClickListener {
    public final ServerListController owner;
    public final String guid;

    public SelectServerClickListener(ServerListController owner, String guid) {
        this.owner = owner;
        this.guid = guid;
    }

    @Override
    public final void onClick(View view) {
        ServerListController serverListController = this.owner;
        Lazy mainStorage = serverListController.mainStorage;
        MMKV storage = (MMKV) mainStorage.getValue();
        String selected;
        if (storage != null) {
            selected = storage.decodeString("SELECTED_SERVER");
        } else {
            selected = null;
        }
        if (!Objects.equals(guid, selected)) {
            // Without storage the selection is not saved, yet the rows are still redrawn below.
            if (storage != null) {
                storage.encode("SELECTED_SERVER", guid);
            }
            MainActivity mainActivity = serverListController.activity;
            // A null or empty previous selection has no row to redraw, so only the new row is
            // refreshed.
            if (!TextUtils.isEmpty(selected)) {
                MainViewModel model = mainActivity.getMainViewModel();
                serverListController.notifyItemChanged(model.getPosition(selected));
            }
            serverListController.notifyItemChanged(mainActivity.getMainViewModel().getPosition(guid));
            AppState.ready = true;
            if (serverListController.isRunning) {
                // Stop the running service, then start it again shortly after.
                ProxyUtils.stopService(mainActivity);
                // The timer emits a single value after the delay, so the handler runs once.
                Observable observable = Observable.timer(500L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread());
                DelayedStartHandler handler = new DelayedStartHandler(serverListController);
                observable.subscribe(new FunctionConsumer(handler));
            }
        }
    }
}
