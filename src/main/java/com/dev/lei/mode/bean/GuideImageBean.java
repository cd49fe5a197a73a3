package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 启动引导图
 */
public class GuideImageBean implements Serializable {
}
