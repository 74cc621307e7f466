/*
 * Shows the PK winner MVP Lottie animation with the winner's avatar and name. show loads the
 * animation from assets and, on success, looks for the image asset keyed image_4. When a URL is
 * given, it downloads that image with OkHttp, scales the bitmap to the asset size, swaps it in and
 * posts playback to the handler. Playback shows the view, sets the name and hides everything 10
 * seconds later; a failed download, a failed asset load or a missing image_4 hides it at once.
 * cancelAll detaches the Lottie listeners, cancels the download and removes pending handler tasks;
 * clear and detaching both call it.
 */
package com.alsania.show.utils.pk.center.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.teltezo.ui.binding.PkWinnerMvpLottieBinding;
import com.alsania.show.utils.resourcecache.http.OkHttpClientFactory;
import com.alsania.utils.BitmapScaler;
import com.alsania.utils.LogUtil;
import com.talritix.ui.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class PkWinnerMvpLottieView extends ConstraintLayout {
    private PkWinnerMvpLottieBinding binding;
    private Context context;
    private LottieTask<LottieComposition> compositionTask;
    /**
     * Bound to the looper of the thread that builds the view; OkHttp callbacks post back through
     * it so view work happens on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Current download, kept so cancelAll can cancel it.
     */
    private Call call;
    /**
     * Both listeners are kept so cancelAll can detach exactly these from compositionTask.
     */
    private LottieListener<LottieComposition> successListener;
    private LottieListener<Throwable> failureListener;

    public PkWinnerMvpLottieView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void cancelAll() {
        if (compositionTask != null) {
            compositionTask.removeListener(successListener);
            compositionTask.removeFailureListener(failureListener);
            compositionTask = null;
        }
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void loadImage(LottieComposition composition, Map.Entry<String, LottieImageAsset> entry,
                           String url, String name) {
        Request request = new Request.Builder().url(url).get().build();
        call = OkHttpClientFactory.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                LogUtil.debug("PkWinnerMvpLottieView", "onFailed");
                // This runs on an OkHttp thread, so hiding goes through the handler.
                scheduleHide(0);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                try {
                    // An unsuccessful response or an empty body leaves the asset's image as it
                    // was, and the animation still plays.
                    if (response.isSuccessful() && null != response.body()) {
                        LogUtil.debug("PkWinnerMvpLottieView", "onResponse");
                        InputStream is = response.body().byteStream();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = true;
                        options.inDensity = 160;
                        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                        is.close();
                        LottieImageAsset imageAsset = entry.getValue();
                        // Resized to the width and height the asset declares so it fits its slot
                        // in the animation.
                        bitmap = BitmapScaler.scale(bitmap,
                                imageAsset.getWidth(),
                                imageAsset.getHeight());
                        imageAsset.setBitmap(bitmap);
                    }
                } finally {
                    // Closed in finally so the response is released even if decoding throws.
                    response.close();
                }
                if (null != handler) {
                    handler.post(() ->
                            playLottieAnimation(composition, name));
                }
            }
        });
    }


    /**
     * Clears the name and stops playback as well as hiding, so a later show starts from a blank
     * view.
     */
    private void hideAnimation() {
        setVisibility(GONE);
        binding.nameText.setText("");
        binding.mvpAnimation.cancelAnimation();
    }

    private void init(Context context) {
        this.context = context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.room_pk_winner_mvp_layout, this, true);
        setVisibility(VISIBLE);
    }

    private void playLottieAnimation(LottieComposition composition, String name) {
        LogUtil.debug("PkWinnerMvpLottieView", "playLottieAnimation");
        // Clears earlier playback and listeners before setting the new composition.
        binding.mvpAnimation.cancelAnimation();
        binding.mvpAnimation.removeAllAnimatorListeners();
        binding.mvpAnimation.setComposition(composition);
        setVisibility(VISIBLE);
        binding.mvpAnimation.playAnimation();
        binding.nameText.setText(name);
        // Hides 10000 ms after playback starts.
        scheduleHide(10000);
    }

    private void scheduleHide(int delay) {
        if (null != handler) {
            handler.postDelayed(() -> hideAnimation(), delay);
        }
    }

    /**
     * Cancels pending work before hiding, so a queued playback cannot show the view again
     * afterwards.
     */
    public void clear() {
        cancelAll();
        hideAnimation();
    }

    public void onDestroy() {
        cancelAll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    /**
     * Each call starts a new asset load and overwrites compositionTask and both listener fields.
     */
    public void show(String imgUrl, String name) {
        this.compositionTask = LottieCompositionFactory.fromAsset(context,
                "lottie/room_pk_winner_mvp.json");
        compositionTask.addListener(successListener = composition -> {
            Map<String, LottieImageAsset> imageAssetMap = composition.getImages();
            // 用下载的头像替换room_pk_winner_mvp动画中的image_4图片
            for (Map.Entry<String, LottieImageAsset> entry : imageAssetMap.entrySet()) {
                if ("image_4".equals(entry.getKey())) {
                    LogUtil.debug("PkWinnerMvpLottieView", imgUrl);
                    // A null or empty URL plays the animation with its built-in image.
                    if (!TextUtils.isEmpty(imgUrl)) {
                        loadImage(composition, entry, imgUrl, name);
                    } else {
                        playLottieAnimation(composition, name);
                    }
                    // Stops at the first image_4 entry; reaching the end of the loop means there
                    // is no such entry, so the view hides right away.
                    return;
                }
            }
            scheduleHide(0);
        });
        compositionTask.addFailureListener(failureListener = throwable -> hideAnimation());
    }
}
