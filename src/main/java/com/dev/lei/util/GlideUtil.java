/*
 * Wraps common Glide loads: a plain load, a load with a placeholder for loading and error, a
 * rounded-corner load through GlideRoundTransform, and a GIF played once with an end callback. The
 * static loaders bind each request to the ImageView's own context, so Glide ties the request's
 * lifetime to it; the GIF loader takes its context as an argument. The singleton instance exists
 * for disk-cache clearing, which is handed to ThreadPoolHelper because Glide refuses to clear the
 * disk cache on the main thread.
 */
package com.dev.lei.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dev.lei.R;
import com.dev.lei.utils.GlideRoundTransform;

/**
 * Glide 加载图片的常用方式。静态方法以 ImageView 自身的 Context 加载。
 */
public class GlideUtil {

    /**
     * GIF 播放一次结束后的回调
     */
    public interface OnGifEndListener {
        void onGifEnd();
    }

    /**
     * Holder gives a lazy singleton: the JVM creates INSTANCE once, thread-safely, the first time
     * getInstance touches Holder.
     */
    private static class Holder {
        private static final GlideUtil INSTANCE = new GlideUtil();
    }

    private GlideUtil() {
    }

    public static GlideUtil getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 清除磁盘缓存。Glide 要求在子线程执行，这里放到线程池中。
     */
    public void clearImageDiskCache(Context context) {
        // The application context is captured so the background task does not keep the caller's
        // activity alive.
        final Context appContext = context.getApplicationContext();
        ThreadPoolHelper.getInstance().run(() -> Glide.get(appContext).clearDiskCache());
    }

    /**
     * 无占位图加载
     */
    public static void loadNoPlace(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * 加载中与失败时显示占位图
     */
    public static void loadPic(String url, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(R.drawable.picture_image_placeholder)
                .error(R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    /**
     * 带占位图的圆角图片，圆角单位 dp
     */
    public static void loadPic(String url, ImageView imageView, int radiusDp) {
        // The dp radius is converted to pixels inside GlideRoundTransform; its equals and hashCode
        // let Glide cache each radius separately.
        Context context = imageView.getContext();
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.picture_image_placeholder)
                .error(R.drawable.picture_image_placeholder)
                .transform(new GlideRoundTransform(context, radiusDp))
                .into(imageView);
    }

    /**
     * GIF 资源只播放一遍，播完停在最后一帧并回调
     */
    public static void loadGifOnce(Context context, int resId, ImageView imageView, OnGifEndListener listener) {
        Glide.with(context)
                .asGif()
                .load(resId)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide apply its normal failure handling; onGifEnd
                        // is then never called.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A loop count of 1 stops the drawable after one pass; the callback is
                        // registered here because the drawable exists only once the resource is
                        // ready.
                        resource.setLoopCount(1);
                        resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                // The listener is called without a null check, so callers must
                                // pass a non-null listener.
                                listener.onGifEnd();
                            }
                        });
                        // Returning false lets Glide still place the drawable into the ImageView;
                        // returning true would mean nothing is shown.
                        return false;
                    }
                })
                .into(imageView);
    }
}
