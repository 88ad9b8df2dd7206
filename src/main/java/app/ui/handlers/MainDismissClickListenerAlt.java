/*
 * Button click handler that calls onDialogButtonClicked on the activity and then dismisses the
 * given dialog. The constructor takes the dialog first and the activity second.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.view.View;

import com.belvetec.ang.ui.MainActivity;

import kotlin.jvm.internal.Intrinsics;
public final class MainDismissClickListenerAlt implements View.OnClickListener {
    public final MainActivity mainActivity;

    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(this.mainActivity, "this$0");
        this.mainActivity.onDialogButtonClicked();
        this.dialog.dismiss();
    }

    public MainDismissClickListenerAlt(AlertDialog alertDialog, MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.dialog = alertDialog;
    }
}
