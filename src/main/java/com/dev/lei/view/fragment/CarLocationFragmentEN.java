package com.dev.lei.view.fragment;

/**
 * 英文版的地图页，内容和行为与 CarLocationFragment 相同。
 */
public class CarLocationFragmentEN extends CarLocationFragment {
}
