package com.youth.banner.listener;

/**
 * Stand-in for Banner 1.x's OnBannerListener (not served by any registry): hears a tap on a
 * banner page, by its position in the image list.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
