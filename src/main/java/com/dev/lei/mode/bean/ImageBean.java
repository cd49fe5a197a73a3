/*
 * Read-only upload result: the id given to the image and the path where it is stored.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 上传图片的结果
 */
public class ImageBean implements Serializable {
    private String imageId;
    private String imagePath;

    public String getImageId() {
        return imageId;
    }

    public String getImagePath() {
        return imagePath;
    }
}
