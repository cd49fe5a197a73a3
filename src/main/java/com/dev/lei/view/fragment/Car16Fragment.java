package com.dev.lei.view.fragment;

/**
 * Car16 的车控页，与 Car20Fragment 相同。
 */
public class Car16Fragment extends Car20Fragment {
}
