/*
 * Handles two kinds of click, and the kind decides how payload and extra are cast. Kind 0, set by
 * AdBinder, takes an AdsModel payload and opens its link according to its link type. For four of
 * the types it tries a dedicated app first and falls back to a web address; afterwards it reports
 * the click on ReservedSymbols.ioDispatcher. Any other kind takes a Dialog payload and an
 * AfterConnectActivity as extra. It closes the dialog, shows a wait dialog and runs
 * ShowInterstitialTask on ReservedSymbols.defaultDispatcher.
 */
package app.ads;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;

import app.ui.handlers.ShowInterstitialTask;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.belvetec.ang.api.model.AdsModel;
import com.belvetec.ang.ui.AfterConnectActivity;
import com.wagnervpn.secure.R;

import androidx.core.content.ContextCompat;

import coroutines.internal.ReservedSymbols;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlinx.coroutines.BuildersKt;

import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.EmptyCoroutineContext;

public final class AdClickListener implements View.OnClickListener {
    // 0 opens the ad's link; any other value dismisses the dialog and starts the cancel task.
    public final int kind;
    /**
     * Used only by kind 0, to start the activity for the link.
     */
    public final Context context;
    /**
     * Kind 0 ignores this; every other kind casts it to AfterConnectActivity, so passing anything
     * else throws ClassCastException on click.
     */
    public final Object extra;
    /**
     * An AdsModel for kind 0 and a Dialog for every other kind.
     */
    public final Object payload;

    public AdClickListener(Object payload, Object extra, Context context, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch(this.kind) {
            case 0:
                AdsModel adsModel = (AdsModel) this.payload;
                Context ctx = this.context;
                if (adsModel.getLinkType().equals("insta")) {
                    String user = adsModel.getLink();
                    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/".concat(user)));
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/".concat(user)));
                    // The explicit component makes the start throw ActivityNotFoundException when
                    // that app is missing, which switches to the web intent.
                    appIntent.setComponent(new ComponentName("com.instagram.android", "com.instagram.android.activity.UrlHandlerActivity"));
                    try {
                        ctx.startActivity(appIntent);
                    } catch (ActivityNotFoundException notInstalled) {
                        ctx.startActivity(webIntent);
                    }
                } else if (adsModel.getLinkType().equals("telegram")) {
                    String user = adsModel.getLink();
                    // Use the Telegram app when it is installed, otherwise the web link.
                    try {
                        // getPackageInfo throws NameNotFoundException when the package is absent,
                        // and the catch below then picks the web link.
                        ctx.getPackageManager().getPackageInfo("org.telegram.messenger", 0);
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=".concat(user)));
                    } catch (Exception notInstalled) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.telegram.me/".concat(user)));
                    }
                    ctx.startActivity(intent);
                } else if (adsModel.getLinkType().equals("whatsapp")) {
                    String url = adsModel.getLink();
                    try {
                        String phone = url.replace(" ", "").replace("+", "");
                        Intent shareIntent = new Intent(Intent.ACTION_MAIN);
                        shareIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                        shareIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(phone) + "@s.whatsapp.net");
                        // A failure here is only logged, and the click is still reported below.
                        ctx.startActivity(Intent.createChooser(shareIntent, "Compartir en").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception error) {
                        Log.e("WS", "ERROR_OPEN_MESSANGER" + error);
                    }
                } else if (adsModel.getLinkType().equals("gplay")) {
                    String pkg = adsModel.getLink();
                    Uri storeUri = Uri.parse("market://details?id=".concat(pkg));
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW, storeUri);
                    // The store page opens in its own new task and document, and is kept out of
                    // the history.
                    storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        ContextCompat.startActivity(ctx, storeIntent, null);
                    } catch (ActivityNotFoundException noStore) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=".concat(pkg)));
                        ContextCompat.startActivity(ctx, webIntent, null);
                    }
                } else if (adsModel.getLinkType().equals("bazaar")) {
                    String user = adsModel.getLink();
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                    storeIntent.setData(Uri.parse("bazaar://details?id=".concat(user)));
                    // Restricting the intent to one package makes it throw
                    // ActivityNotFoundException when that store is missing, which leads to the web
                    // page.
                    storeIntent.setPackage("com.farsitel.bazaar");
                    try {
                        ctx.startActivity(storeIntent);
                    } catch (ActivityNotFoundException noStore) {
                        ContextCompat.startActivity(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/".concat(user))), null);
                    }
                } else {
                    // A link that no installed app opens is only logged, and the click is still
                    // reported below.
                    try {
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adsModel.getLink())));
                    } catch (ActivityNotFoundException noApp) {
                        Log.e("WS", "ERROR_OPEN_LINK" + noApp);
                    }
                }
                // This runs only when the branch above finished without an exception it does not
                // catch. The reports for every link type use the same ad id.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(ReservedSymbols.ioDispatcher), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AdClickReportTask(adsModel.getId(), null));
                return;
            default:
                Dialog dialog = (Dialog) this.payload;
                AfterConnectActivity afterConnectActivity = (AfterConnectActivity) this.extra;
                // The dialog is dismissed before the wait dialog appears, so the two are never on
                // screen together.
                dialog.dismiss();
                WaitDialog.show(afterConnectActivity.getString(R.string.canceling_optimization));
                // The interstitial task receives the coroutine's continuation and runs off the
                // main thread on ReservedSymbols.defaultDispatcher.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(ReservedSymbols.defaultDispatcher), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new ShowInterstitialTask(afterConnectActivity).showInterstitialWithLoading(cont));
                return;
        }
    }
}
