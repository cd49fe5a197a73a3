package com.dev.lei.view.fragment;

/**
 * Car27 的车控页，与 Car28Fragment 相同。
 */
public class Car27Fragment extends Car28Fragment {
}
