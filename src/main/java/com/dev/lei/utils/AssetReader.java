/*
 * Reads an entire asset file into a UTF-8 string. read copies the stream into memory through a 4
 * KB buffer and closes it in finally. readAsset wraps read and turns any IOException into an empty
 * string.
 */
package com.dev.lei.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 下的文本文件（UTF-8）。文件不存在或读取失败时抛出 IOException。
 */
public class AssetReader {

    public String read(Context context, String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding runs once after all bytes are collected, so multi-byte characters split
            // across buffer reads stay intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 同 read，但读取失败时返回空串，便于直接交给 Gson 解析。
     */
    public String readAsset(Context context, String fileName) {
        try {
            return read(context, fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
