/*
 * Wraps an inflated ad card view and keeps its title, content, picture and action views, each
 * looked up once by id when bind is called.
 */
package com.wagnervpn.secure.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.wagnervpn.secure.R;

// Hand-written stand-in for the view binding of res/layout/ad_card.xml.
public final class AdCardBinding {
    public final View root;
    public final TextView titleText;
    public final TextView contentText;
    public final ImageView pictureView;
    public final AppCompatButton actionButton;

    private AdCardBinding(View root) {
        this.root = root;
        // findViewById returns null for an id the root lacks, so any of these fields can be null
        // when bind is given another layout.
        titleText = root.findViewById(R.id.ad_title);
        contentText = root.findViewById(R.id.ad_content);
        pictureView = root.findViewById(R.id.ad_picture);
        actionButton = root.findViewById(R.id.ad_action);
    }

    public static AdCardBinding bind(View root) {
        return new AdCardBinding(root);
    }
}
