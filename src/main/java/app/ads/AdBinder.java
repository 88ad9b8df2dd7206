/*
 * Fills an ad card's views from one ad picked at random from AppState.adModels, then reports that
 * the ad was shown. The title and content go into text views, Glide loads the picture, and the
 * action button gets an AdClickListener of kind 0, which opens the ad's link and reports the
 * click. Both reports run as coroutines on ReservedSymbols.ioDispatcher, so binding returns
 * without waiting for them.
 */
package app.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import kotlin.collections.CollectionsKt;

import com.bumptech.glide.Glide;
import com.belvetec.ang.api.model.AdsModel;
import com.belvetec.ang.ui.MainActivity;

import coroutines.internal.ReservedSymbols;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.EmptyCoroutineContext;

import com.wagnervpn.secure.databinding.AdCardBinding;

public final class AdBinder {
    // Shows one randomly chosen ad in the given views.
    public final void bindAd(AdCardBinding binding, MainActivity mainActivity) {
        // With an empty list the card is left exactly as it was, and no view report is sent.
        if (!AppState.adModels.isEmpty()) {
            // The shared list is copied first, so the shuffle reorders only this copy and never
            // AppState.adModels.
            List<AdsModel> list = CollectionsKt.toMutableList(AppState.adModels);
            Collections.shuffle(list);
            // Taking the first element of a freshly shuffled copy picks each ad with equal chance;
            // with three ads, each shows about a third of the time.
            AdsModel model = CollectionsKt.first(list);
            binding.titleText.setText(model.getTitle());
            TextView contentText = binding.contentText;
            // Only the exact empty string counts as no content; any other text, even a single
            // space, is shown.
            if (Intrinsics.areEqual(model.getContent(), "")) {
                // INVISIBLE keeps the text's space in the layout. The button below uses GONE,
                // which removes it.
                contentText.setVisibility(View.INVISIBLE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(model.getContent());
            }
            ImageView picture = binding.pictureView;
            if (Intrinsics.areEqual(model.getPicLink(), "")) {
                picture.setVisibility(View.INVISIBLE);
            } else {
                picture.setVisibility(View.VISIBLE);
                // A failure thrown while starting the image load is swallowed, so the rest of the
                // card is still bound.
                try {
                    Glide.with(mainActivity).load(model.getPicLink()).into(picture);
                } catch (Exception ignored) {
                }
            }
            AppCompatButton button = binding.actionButton;
            if (Intrinsics.areEqual(model.getLink(), "")) {
                button.setVisibility(View.GONE);
            } else {
                button.setText(model.getClickText());
                button.setVisibility(View.VISIBLE);
                // The binder passes itself as the extra, which kind 0 never reads; the activity
                // becomes the context used to start the link.
                button.setOnClickListener(new AdClickListener(model, this, mainActivity, 0));
            }
            if (model.getRtl()) {
                // The layout direction applies to the whole card.
                binding.root.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                binding.root.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            // A view is reported on every bind, so binding the same card twice reports twice.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(ReservedSymbols.ioDispatcher), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AdViewReportTask(model.getId(), null));
        }
    }
}
