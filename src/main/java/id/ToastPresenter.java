/*
 * Inflation uses the live main screen, while the toast itself is built on the application context.
 * The style's layout must contain a TextView with the id android.R.id.message.
 */
package id;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AppState;
import com.belvetec.ang.ui.MainActivity;

/**
 * Shows a ToastMessage as a long toast with its style's layout, over the main screen.
 */
public final class ToastPresenter {
    private ToastPresenter() {
    }

    public static void show(ToastMessage message) {
        MainActivity activity = AppState.mainActivity;
        // With no main screen or no style, nothing is shown and no error is raised.
        if (activity == null || message.style == null) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(message.style.layoutRes, null);
        TextView text = view.findViewById(android.R.id.message);
        text.setText(message.title);
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setView(view);
        toast.setGravity(message.style.gravity, 0, message.style.yOffset);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
