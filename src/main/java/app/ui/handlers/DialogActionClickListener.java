/*
 * Handles a button in an alert dialog shown by one of two activities, chosen by the action code.
 * Action 0 expects an AfterConnectActivity: it shows a waiting dialog and marks that the activity
 * is waiting for an ad. Any other code expects a MainActivity: it prepares a reconnect, sets
 * AppState.ready and stops the service through ProxyUtils. Both paths dismiss the dialog.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.view.View;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.belvetec.ang.ui.AfterConnectActivity;
import com.belvetec.ang.ui.BaseActivity;
import com.belvetec.ang.ui.MainActivity;
import com.wagnervpn.secure.R;

import app.ads.AppState;
import util.ProxyUtils;

public final class DialogActionClickListener implements View.OnClickListener {
    public final int action;
    public final BaseActivity activity;
    public final AlertDialog dialog;

    public DialogActionClickListener(BaseActivity baseActivity, AlertDialog alertDialog, int action) {
        this.action = action;
        this.activity = baseActivity;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // This cast throws if action 0 is used from any other activity type.
                AfterConnectActivity afterConnectActivity = (AfterConnectActivity) this.activity;
                WaitDialog.show(afterConnectActivity.getString(R.string.loading_ads));
                afterConnectActivity.waitingForAd = true;
                this.dialog.dismiss();
                return;
            }
        }
        MainActivity mainActivity = (MainActivity) this.activity;
        mainActivity.prepareReconnect();
        AppState.ready = true;
        ProxyUtils.stopService(mainActivity);
        this.dialog.dismiss();
    }
}
