/*
 * Handles a choice from the share-options list for one server config, identified by guid. The
 * chosen index picks the action. Index 0 shows the shared config as a QR code, while custom
 * configs copy their built config instead. Index 1 copies the shared config text to the clipboard,
 * index 2 copies the full built config, and any other index shows a plain toast. Each copy path
 * reports success or failure with a toast, and exceptions are printed rather than thrown.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;


import androidx.appcompat.app.AlertDialog;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ServerConfig;
import com.belvetec.ang.ui.MainActivity;
import com.wagnervpn.secure.R;

import app.utils.Utils;
import extension.Toasts;
import util.ConfigBuilder;
import util.ConfigManager;
import util.QrCodeUtils;

public final class ConfigQrDialogListener implements DialogInterface.OnClickListener {
    public final ServerConfig config;
    public final ServerListController owner;
    public final String guid;

    public ConfigQrDialogListener(ServerConfig config, ServerListController owner, String guid) {
        this.config = config;
        this.owner = owner;
        this.guid = guid;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Stays -1 unless a copy succeeds and sets it to 0; the toast choice reads it afterwards.
        int result = -1;
        MainActivity mainActivity = owner.activity;
        try {
            if (which != 0) {
                if (which == 1) {
                    try {
                        // shareConfig is called once for the emptiness check and again for the
                        // copied text. An empty result or an exception leaves result at -1, so the
                        // failure toast shows.
                        if (!TextUtils.isEmpty(ConfigManager.shareConfig(guid))) {
                            Utils.setClipboard(mainActivity, ConfigManager.shareConfig(guid));
                            result = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result == 0) {
                        Toasts.toast(mainActivity, R.string.toast_success);
                        return;
                    }
                    Toasts.toast(mainActivity, R.string.toast_failure);
                    return;
                }
                // Only index 2 passes this test; it leaves the if-block and reaches the clipboard
                // copy at the end.
                if (which != 2) {
                    Toasts.toast(mainActivity, "else");
                    return;
                }
            } else if (config.getConfigType() != EConfigType.CUSTOM) {
                // Show the config as a QR code.
                LayoutInflater inflater = LayoutInflater.from(mainActivity);
                Bitmap bitmap = null;
                View view = inflater.inflate(R.layout.item_qrcode, null, false);
                ImageView imageView = view.findViewById(R.id.iv_qcode);
                // A layout without the image view throws here; the outer catch prints the
                // exception, so no dialog appears.
                if (imageView == null) {
                    String resourceName = view.getResources().getResourceName(R.id.iv_qcode);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                LinearLayout layout = (LinearLayout) view;
                try {
                    String content = ConfigManager.shareConfig(guid);
                    if (!TextUtils.isEmpty(content)) {
                        bitmap = QrCodeUtils.createQrCode(content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // bitmap stays null when the shared text is empty or QR creation throws, so the
                // dialog then shows an empty image.
                imageView.setImageBitmap(bitmap);
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setView(layout);
                builder.show();
                return;
            }
            // Custom configs on the first option and the third option both check the full config.
            try {
                // build runs twice, once to check success and once for content. An unsuccessful
                // build or an exception keeps result at -1.
                if (ConfigBuilder.build(mainActivity, guid).success) {
                    Utils.setClipboard(mainActivity, ConfigBuilder.build(mainActivity, guid).content);
                    result = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toasts.toast(mainActivity, result != 0 ? R.string.toast_failure : R.string.toast_success);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
