/*
 * Click handler that shows a loading wait dialog and closes the given alert dialog. It then asks
 * the ServerAdapter for a rewarded ad load unless one is under way, and launches
 * ServerAdapter.RewardedAdCoroutine with the adapter and context on the default dispatcher.
 */
package app.ui.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.wagnervpn.secure.R;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.jvm.internal.Intrinsics;

public final class AdLoadClickListener implements View.OnClickListener {
    public final Context context;
    public final AlertDialog dialog;
    public final ServerAdapter host;

    public AdLoadClickListener(Context context, AlertDialog dialog, ServerAdapter host) {
        this.context = context;
        this.dialog = dialog;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "$context");
        ServerAdapter adapter = this.host;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        WaitDialog.show(context.getString(R.string.loading_ads));
        AlertDialog alertDialog = this.dialog;
        // The dialog may be null or already closed, and in either case the dismiss is skipped.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // The adapter's loading flag keeps a second load from being requested while one is
        // reported in progress, and the coroutine below is launched on every click regardless.
        if (!adapter.getAdLoading()) {
            adapter.loadRewardedAd();
        }
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ServerAdapter.RewardedAdCoroutine(adapter, context, null));
    }
}
