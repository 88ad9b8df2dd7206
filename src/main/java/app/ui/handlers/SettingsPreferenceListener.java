/*
 * Serves as both change listener and click listener for preferences in SettingsFragment. A change
 * passes the new value as a string to updateSetting and is accepted. A click opens
 * PerAppProxyActivity and ticks the per-app proxy checkbox if it exists.
 */
package app.ui.handlers;

import android.content.Intent;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.belvetec.ang.ui.PerAppProxyActivity;
import com.belvetec.ang.ui.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsPreferenceListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment fragment;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        SettingsActivity.SettingsFragment settingsFragment = this.fragment;
        Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        Intrinsics.checkNotNullParameter(preference, "<anonymous parameter 0>");
        // newValue must not be null; a Boolean value arrives as "true" or "false".
        settingsFragment.updateSetting(newValue.toString());
        // Returning true lets the preference store the new value.
        return true;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsActivity.SettingsFragment settingsFragment = this.fragment;
        Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        Intrinsics.checkNotNullParameter(preference, "it");
        settingsFragment.startActivity(new Intent(settingsFragment.getActivity(), PerAppProxyActivity.class));
        // The checkbox is ticked right after the activity starts, whatever the user then does in
        // PerAppProxyActivity.
        CheckBoxPreference perAppProxy = (CheckBoxPreference) settingsFragment.perAppProxy.getValue();
        if (perAppProxy != null) {
            perAppProxy.setChecked(true);
        }
        // Returning false marks the click as not handled, so the preference's default click
        // behaviour still runs.
        return false;
    }

    public SettingsPreferenceListener(SettingsActivity.SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }
}
