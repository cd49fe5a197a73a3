package com.dev.lei.view.fragment;

/**
 * Car12 的车控页，与 Car20Fragment 相同。
 */
public class Car12Fragment extends Car20Fragment {
}
