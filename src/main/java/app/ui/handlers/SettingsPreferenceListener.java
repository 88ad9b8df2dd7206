package app.ui.handlers;

import android.content.Intent;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.belvetec.ang.ui.PerAppProxyActivity;
import com.belvetec.ang.ui.SettingsActivity;

import java.io.Serializable;

/**
 * One object serves as both the change listener and the click listener for settings preferences.
 */
public final class SettingsPreferenceListener implements Preference.d_2, Preference.c_2 {
    public final SettingsActivity.SettingsFragment fragment;

    @Override
    public final void a(Preference preference, Serializable serializable) {
        SettingsActivity.SettingsFragment settingsFragment = this.fragment;
        tf.j_2.f("this$0", settingsFragment);
        tf.j_2.f("<anonymous parameter 0>", preference);
        // The new value must be non-null, because it is passed on as its string form.
        settingsFragment.updateSetting(serializable.toString());
    }

    @Override
    public final boolean b(Preference preference) {
        SettingsActivity.SettingsFragment settingsFragment = this.fragment;
        tf.j_2.f("this$0", settingsFragment);
        tf.j_2.f("it", preference);
        // Opens per-app proxy settings and ticks the per-app proxy checkbox, so the option shows
        // as enabled on return.
        settingsFragment.startActivity(new Intent(settingsFragment.getActivity(), PerAppProxyActivity.class));
        TwoStatePreference perAppProxy = (CheckBoxPreference) settingsFragment.perAppProxy.getValue();
        if (perAppProxy != null) {
            perAppProxy.M(true);
        }
        return false;
    }

    public SettingsPreferenceListener(SettingsActivity.SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }
}
