/*
 * Shows a one-time popup that plays a chest-opening Lottie animation, with the variant picked by
 * the item's gift type. It optionally downloads the item's image into one of the animation's image
 * assets first. show() builds the dialog and this view. bindData() loads the composition and
 * either plays it or calls loadImage(), which posts playback back through the handler. When the
 * animation ends, is cancelled or fails, reset() dismisses the dialog. The dismiss listener then
 * detaches the Lottie listeners, cancels the HTTP call, clears pending posts and notifies the
 * caller. All of this coordination runs through static fields, so only one popup can exist at a
 * time.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.teltezo.ui.binding.RoomNewbieOpenChestLayoutBinding;
import com.alsania.domain.BeanItem;
import com.alsania.show.utils.resourcecache.http.OkHttpClientFactory;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.BitmapUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RoomNewbieOpenChestView extends ConstraintLayout {
    private RoomNewbieOpenChestLayoutBinding binding;
    /**
     * Static so that show() can tell whether a popup is already open; it is non-null from show()
     * until the dismiss listener clears it.
     */
    private static PopupDialog popupDialog;
    private static LottieTask<LottieComposition> compositionTask;
    /**
     * The listeners are kept so the dismiss listener can remove exactly these instances from
     * compositionTask before dropping it.
     */
    private static LottieListener<LottieComposition> compositionListener;
    private static LottieListener<Throwable> failureListener;
    /**
     * Created in the constructor before bindData() runs, because the HTTP callback checks it to
     * post playback back onto the thread that built the view.
     */
    private static Handler handler;
    private static Call imageCall;
    private static ChestDismissListener dismissListener;

    public interface ChestDismissListener {
        void onDismiss();
    }

    public RoomNewbieOpenChestView(Context context, BeanItem openChestBean) {
        super(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_newbie_open_chest_layout, this, true);
        // Must come before bindData(), since the composition listener may reach loadImage(), whose
        // response callback relies on this handler.
        handler = new Handler();
        bindData(openChestBean);
    }

    /**
     * Downloads httpUrl and installs the result as the bitmap of the given image asset, then
     * schedules playback of the composition. Playback is posted even when the response is
     * unsuccessful, in which case the asset keeps whatever bitmap it already had.
     */
    private void loadImage(LottieComposition composition,Map.Entry<String, LottieImageAsset> entry,String httpUrl){
        Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();
        // Stored so that dismissing the popup can cancel an in-flight download.
        imageCall  = OkHttpClientFactory.getClient().newCall(request);
        imageCall.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A network failure ends the whole display rather than playing without the image.
                reset();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                if (response.isSuccessful() && response.body() != null) {
                    InputStream inputStream = response.body().byteStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    options.inDensity = 160;
                    Bitmap inputBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                    LottieImageAsset asset = entry.getValue();
                    // The decoded bitmap is resized to the asset's declared width and height, so
                    // the image fills the slot the animation expects regardless of its source
                    // size.
                    asset.setBitmap(BitmapUtils.scaleBitmap(inputBitmap, asset.getWidth(), asset.getHeight()));
                }
                } finally {
                    // The response is closed in finally so its connection is released even if
                    // decoding throws.
                    response.close();
                }
                if (handler != null){
                    handler.post(()-> playAnimation(composition));
                }

            }
        });
    }

    /**
     * Dropping the references alone does not detach the listeners; detaching happens in the
     * dismiss listener that dismiss() triggers. When the dialog is already gone, this only clears
     * fields.
     */
    private void reset() {
        compositionListener = null;
        failureListener = null;
        compositionTask = null;
        imageCall = null;
        if (popupDialog != null && popupDialog.isShowing()){
            popupDialog.dismiss();
        }
    }

    private void playAnimation(LottieComposition composition) {
        binding.lottieView.setComposition(composition);
        binding.lottieView.playAnimation();
        // A new listener is added on every call; ending or cancelling the animation closes the
        // popup through reset().
        binding.lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                reset();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                reset();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * The popupDialog null check makes repeat calls a no-op while a popup is showing, so a second
     * caller's listener is not stored.
     */
    public static void show(AudioShowActivity activity, BeanItem openChestBean,ChestDismissListener listener) {
        if (popupDialog == null) {
            // Set before the view is built so that any dismissal, even one triggered by an early
            // load failure, reaches this caller.
            dismissListener = listener;
            popupDialog = new PopupDialog();
            RoomNewbieOpenChestView view = new RoomNewbieOpenChestView(activity, openChestBean);
            view.setOnClickListener(v -> popupDialog.dismiss());
            popupDialog.show(activity, view, 1f, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.getScreenWidth() * (openChestBean.getGiftType() == 1 ? 893 : 422) / 750,
                    R.style.anim_sclae_inout_style, R.style.dialog);
            popupDialog.setOnDismissListener(dialog -> {
                // Cleared first so that show() can open a new popup; the remaining lines tear down
                // whatever loading is still in progress.
                popupDialog = null;
                if (compositionTask != null) {
                    compositionTask.removeListener(compositionListener);
                    compositionTask.removeFailureListener(failureListener);
                    compositionTask = null;
                }
                if (imageCall != null){
                    imageCall.cancel();
                    imageCall = null;
                }
                if (handler != null){
                    handler.removeCallbacksAndMessages(null);
                }
                if (dismissListener != null){
                    dismissListener.onDismiss();
                }
            });
        }
    }

    /**
     * Gift type 1 selects the animation that includes a gift, and its image asset is keyed "1";
     * every other type uses the plain animation with asset key "0".
     */
    private void bindData(BeanItem openChestBean) {
        boolean showGift = openChestBean.getGiftType() == 1;
        compositionTask = LottieCompositionFactory.fromAsset(getContext(), "lottie/newbie/" + (showGift ? "room_newbie_open_chest_with_gift.json" : "room_newbie_open_chest.json"));
        String httpUrl = openChestBean.getImageUrl();
        compositionTask.addListener(compositionListener = composition -> {
            Set<Map.Entry<String, LottieImageAsset>> entrySet = composition.getImages().entrySet();
            for (Map.Entry<String, LottieImageAsset> entry : entrySet) {
                // Only the first asset whose key matches is downloaded; if no key matches, the
                // animation plays at once with its bundled images.
                if ((showGift ? "1" : "0").equals(entry.getKey())) {
                    loadImage(composition,entry,httpUrl);
                    return;
                }
            }
            playAnimation(composition);
        });
        // A composition that fails to load dismisses the popup without playing anything.
        compositionTask.addFailureListener(failureListener = t -> reset());
    }
}
