/*
 * Glide-backed ImageEngine for the picture selector library, loading folder covers, grid
 * thumbnails and previews, plus a GIF helper. One shared instance is created lazily. Folder and
 * grid loads decode to small fixed sizes with a placeholder, and folder covers are wrapped as
 * rounded drawables. The preview loads decode a Bitmap and use MediaUtils.isLongImg to choose
 * between the plain ImageView and a SubsamplingScaleImageView, showing one and hiding the other.
 * The callback variant also reports when loading starts and ends.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.dev.lei.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Des:Glide加载方式
 */
public class GlideImageLoader2 implements ImageEngine {

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private GlideImageLoader2() {
    }

    private static GlideImageLoader2 instance;

    /**
     * Lazy creation with a double check. The unlocked check skips the lock after the first call,
     * and the check inside the lock keeps two threads that both saw null from each creating an
     * instance.
     */
    public static GlideImageLoader2 getInstance() {
        if (null == instance) {
            synchronized (GlideImageLoader2.class) {
                if (null == instance) {
                    instance = new GlideImageLoader2();
                }
            }
        }
        return instance;
    }

    /**
     * 加载动态图片
     */
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Loads the url as an animated GIF. Glide.with ties the request to the lifecycle of
        // context.
        Glide.with(context).asGif().load(url).into(imageView);
    }

    /**
     * 加载相册目录封面
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Each apply merges one option into the request. override sets the target to 180x180 and
        // sizeMultiplier 0.5 scales it, so the bitmap is decoded for about 90x90 and then
        // center-cropped.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().centerCrop())
                .apply(new RequestOptions().override(180, 180))
                .apply(new RequestOptions().sizeMultiplier(0.5f))
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // setResource is overridden without calling super, so the bitmap is shown
                        // only as this rounded drawable. The radius 8 is in pixels, not dp.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 加载图片列表图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 图片控件
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        RequestOptions.centerCropTransform();

        // Grid cells get a 200x200 center-cropped decode, with the placeholder shown until the
        // image arrives.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .apply(new RequestOptions().centerCrop())
                .apply(new RequestOptions().override(200, 200))//设置大小 减少手机资源的占用
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 图片控件
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Plain load with Glide's default sizing, which follows the ImageView's dimensions.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // asBitmap is used because the result must be measured and may be handed to the
        // subsampling view as a bitmap source.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        // The loading indicator is hidden before the null check, so a cleared
                        // target with a null resource also ends the loading state.
                        if (callback != null) {
                            callback.onHideLoading();
                        }

                        if (resource != null) {
                            // The decoded bitmap's width and height pick the mode, and exactly one
                            // of the two views is left visible.
                            boolean isLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(isLongImg ? View.GONE : View.VISIBLE);
                            if (isLongImg) {
                                // 长图拉动性能处理
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                // Hands the bitmap to the subsampling view together with an
                                // explicit starting ImageViewState.
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed load shows the error drawable through super and still hides the
                        // loading indicator, so it does not stay on screen after a failure.
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }
                });
    }

    /**
     * Same view switching as the callback variant but with no loading hooks. A null resource
     * leaves both views as they were.
     */
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {

                        if (resource != null) {
                            boolean isLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(isLongImg ? View.GONE : View.VISIBLE);
                            if (isLongImg) {
                                // 长图拉动性能处理
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }

                });
    }
}
