/*
 * Inflates the routing settings layout and exposes its root and the routing text input. The
 * one-argument inflate creates the view without a parent.
 */
package com.wagnervpn.secure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.wagnervpn.secure.R;

// Hand-written stand-in for the view binding of res/layout/fragment_routing_settings.xml.
public final class FragmentRoutingSettingsBinding {
    private final View root;
    public final EditText etRoutingContent;

    private FragmentRoutingSettingsBinding(View root) {
        this.root = root;
        etRoutingContent = root.findViewById(R.id.et_routing_content);
    }

    public static FragmentRoutingSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentRoutingSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false, so the parent only supplies layout params. The view is
        // added to the parent on the next line, and only when attachToParent asks for it.
        View root = inflater.inflate(R.layout.fragment_routing_settings, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentRoutingSettingsBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
