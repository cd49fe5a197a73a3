package com.dev.lei.utils;

/**
 * hex 转换工具：bytesToHex、intToHex 等转换都在 ByteUtils 里，这里沿用同一套实现。
 */
public class HexUtils extends ByteUtils {
}
