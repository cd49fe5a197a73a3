/*
 * Opens PictureSelector image pickers and chooses which file path to use from a returned
 * LocalMedia. The three pickers load images through GlideImageLoader2, allow the camera, enable
 * cropping with freeStyleCropMode(1) and compress at quality 80. Results go straight to the
 * caller's OnResultCallbackListener. They differ in single or multiple selection, crop ratio,
 * minimum compress size and whether earlier picks are restored. getPath then turns a picked item
 * into the path of its final file.
 */
package com.dev.lei.util;

import android.app.Activity;
import android.net.Uri;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.view.widget.GlideImageLoader2;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.util.List;

public class PictureUtil {


    /**
     * 获得缓存图片文件的路径
     */
    public static String getPath(LocalMedia localMedia) {
        // Any compressed item, cropped or not, yields the compress path. An item that is only
        // cropped yields the cut path. An item that is neither yields the original path.
        String path = "";
        if (localMedia.isCut() && !localMedia.isCompressed()) {
            // 裁剪过
            path = localMedia.getCutPath();
        } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = localMedia.getCompressPath();
        } else {
            // 原图
            path = localMedia.getPath();
        }
        if (PictureMimeType.isContent(path) && !localMedia.isCut() && !localMedia.isCompressed()) {
            // content:// 路径转换为文件路径
            Uri uri = Uri.parse(path);
            path = PictureFileUtils.getPath(Utils.getApp(), uri);
        }
        return path;
    }


    // 选择一张照片 裁剪
    public static void selectOne(Activity mContext, List<LocalMedia> selectList, OnResultCallbackListener<LocalMedia> listener) {
        // Single pick with a square 400:400 crop that returns as soon as one image is chosen.
        // selectionData marks the items already in selectList, and the minimum compress size is
        // 100.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageLoader2.getInstance())
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isCamera(true)
                .isEnableCrop(true)
                .withAspectRatio(400, 400)
                .freeStyleCropMode(1)
                .compressQuality(80)
                .minimumCompressSize(100)
                .selectionData(selectList)
                .forResult(listener);

    }

    // 选择一张照片 裁剪
    public static void selectOne19(Activity mContext, OnResultCallbackListener<LocalMedia> listener) {
        // Same single pick as selectOne, but with no fixed crop ratio, no restored selection and a
        // minimum compress size of 800.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageLoader2.getInstance())
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isCamera(true)
                .isEnableCrop(true).
                freeStyleCropMode(1)
                .compressQuality(80)
                .minimumCompressSize(800)
                .forResult(listener);
    }

    // 选择多张照片 裁剪
    public static void selectService(Activity mContext, int maxNum, List<LocalMedia> selectList, OnResultCallbackListener<LocalMedia> listener) {
        // Lets the user pick up to maxNum images, cropped at 800:400 (2:1), with the items in
        // selectList restored as selected. The minimum compress size is 500. selectionMode is not
        // set here.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageLoader2.getInstance())
                .isCamera(true)
                .isEnableCrop(true)
                .withAspectRatio(800, 400)
                .freeStyleCropMode(1)
                .compressQuality(80)
                .maxSelectNum(maxNum)
                .minimumCompressSize(500)
                .selectionData(selectList)
                .forResult(listener);

    }

}
