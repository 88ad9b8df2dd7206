/*
 * Dialog button handler that calls the activity's onDialogButtonClicked first and then dismisses
 * the dialog, so the activity code runs while the dialog is still showing.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.view.View;

import com.belvetec.ang.ui.MainActivity;

import kotlin.jvm.internal.Intrinsics;
public final class MainDismissClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(this.mainActivity, "this$0");
        this.mainActivity.onDialogButtonClicked();
        this.dialog.dismiss();
    }

    public MainDismissClickListener(AlertDialog alertDialog, MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.dialog = alertDialog;
    }
}
