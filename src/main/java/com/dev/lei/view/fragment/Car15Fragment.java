package com.dev.lei.view.fragment;

/**
 * Car15 的车控页，与 Car8Fragment 相同。
 */
public class Car15Fragment extends Car8Fragment {
}
