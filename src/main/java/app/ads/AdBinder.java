package app.ads;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import kotlin.collections.CollectionsKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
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

import viewbinding.AdCardBinding;

public final class AdBinder {
    // Shows one randomly chosen ad in the given views.
    public final void bindAd(AdCardBinding binding, MainActivity mainActivity) {
        // With no ads loaded, the views keep whatever they showed before.
        if (!AppState.adModels.isEmpty()) {
            Iterable iterable = AppState.adModels;
            List<AdsModel> list = CollectionsKt.toMutableList(iterable);
            // Shuffling and taking the first element gives each ad in the list an equal chance.
            Collections.shuffle(list);
            AdsModel model = (AdsModel) CollectionsKt.first(list);
            String title = model.getTitle();
            binding.titleText.setText(title);
            boolean contentEmpty = Intrinsics.areEqual(model.getContent(), "");
            TextView contentText = binding.contentText;
            if (contentEmpty) {
                // INVISIBLE (4) keeps the text's space in the layout. The button below uses GONE
                // (8), which removes it.
                contentText.setVisibility(4);
            } else {
                contentText.setVisibility(0);
                contentText.setText(model.getContent());
            }
            boolean picEmpty = Intrinsics.areEqual(model.getPicLink(), "");
            ImageView picure = binding.pictureView;
            if (picEmpty) {
                picure.setVisibility(4);
            } else {
                picure.setVisibility(0);
                // Image load errors are swallowed, which leaves the view visible but empty.
                try {
                    RequestManager glideRequests = Glide.with(mainActivity);
                    String picLink = model.getPicLink();
                    glideRequests.load(picLink).into(picure);
                } catch (Exception ignored) {
                }
            }
            boolean linkEmpty = Intrinsics.areEqual(model.getLink(), "");
            AppCompatButton button = binding.actionButton;
            if (linkEmpty) {
                button.setVisibility(8);
            } else {
                button.setText(model.getClickText());
                button.setVisibility(0);
                // For kind 0 the listener ignores its extra argument; this binder is passed but
                // never read.
                button.setOnClickListener(new AdClickListener(model, this, mainActivity, 0));
            }
            if (model.getRtl()) {
                // 1 is LAYOUT_DIRECTION_RTL and 0 is LTR, applied to the whole card.
                binding.root.setLayoutDirection(1);
            } else {
                binding.root.setLayoutDirection(0);
            }
            int id = model.getId();
            // A view is reported on every bind, including repeated binds of the same ad.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(ReservedSymbols.immediateSymbol), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AdViewReportTask(id, null));
        }
    }
}
