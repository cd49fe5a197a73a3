package com.dev.lei.mode.bean;

/**
 * 打开模拟模式
 */
public class SimulateMode {
}
