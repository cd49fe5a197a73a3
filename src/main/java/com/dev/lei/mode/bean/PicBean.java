/*
 * Image slot for a merchant application: a fixed label, plus the URL once that image is uploaded.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家入驻需要上传的一张图片：名称和上传后的地址
 */
public class PicBean implements Serializable {
    private String name;
    private String url;

    /**
     * url stays null until setUrl is called, so a null url means the slot has no upload yet.
     */
    public PicBean(String name) {
        this.name = name;
    }

    /**
     * 入驻需要的四张图片，顺序与上传的图片 id 对应
     */
    public static List<PicBean> build() {
        // Builds a new list on each call, so setting a url in one list does not affect another.
        List<PicBean> list = new ArrayList<>();
        list.add(new PicBean("门头照片"));
        list.add(new PicBean("店内照片"));
        list.add(new PicBean("营业执照"));
        list.add(new PicBean("身份证"));
        return list;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
