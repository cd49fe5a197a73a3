package com.dev.lei.view.fragment;

/**
 * Car10 的车控页，与 Car9Fragment 相同。
 */
public class Car10Fragment extends Car9Fragment {
}
