/*
 * Wraps a rotating image banner of adverts and a contact icon that opens the current advert's
 * redirect link. loadAdverts asks AdvertManager for the list and receives it in setAdverts, which
 * stores it, gives the image URLs to the banner in the same order and starts the rotation. The
 * page and click callbacks then index into adverts by banner position. currentIndex follows the
 * selected page so that the contact icon and its click refer to the advert on screen.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AdvertBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.operate.AdvertManager;
import com.dev.lei.util.IntentUtils;
import com.dev.lei.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class Car19BannerView extends RelativeLayout {
    private Banner banner;
    private ImageView contactImage;
    /**
     * Index into adverts of the page on screen. It is reset to 0 for each new list.
     */
    private int currentIndex = 0;

    public Car19BannerView(Context context) {
        this(context, null);
    }

    public Car19BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Car19BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = View.inflate(context, R.layout.view_banner_19, this);
        banner = rootView.findViewById(R.id.banner_view);
        contactImage = rootView.findViewById(R.id.iv_contact);
        contactImage.setVisibility(GONE);

        contactImage.setOnClickListener(this::onContactClick);
        banner.setOnBannerListener(this::onBannerClick);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ignores positions past the end of the list.
                if (position < adverts.size()) {
                    currentIndex = position;

                    AdvertBean model = adverts.get(currentIndex);

                    // For these four car types the contact icon is always hidden. For other types
                    // it shows only when the advert has a non-empty redirect URL.
                    if (CarType.isCar22() || CarType.isCar23() || CarType.isCar24() || CarType.isCar19()) {
                        contactImage.setVisibility(GONE);
                    } else {
                        contactImage.setVisibility(StringUtils.isEmpty(model.getRedirectUrl()) ? GONE : VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onContactClick(View v) {
        // The bounds check stops a click after release, which empties the list, from reading out
        // of range.
        if (currentIndex >= 0 && currentIndex < adverts.size()) {
            Intent intent = IntentUtils.getExplorerIntent(adverts.get(currentIndex).getRedirectUrl());

            ActivityUtils.startActivity(intent);
        }
    }

    private void onBannerClick(int position) {
        if (clickListener != null) {
            // Position maps straight onto adverts because the image paths were added in advert
            // order.
            clickListener.onItemClick(position, adverts.get(position));
        }
    }

    /**
     * Null until the first setAdverts call. The page and click callbacks read it.
     */
    private List<AdvertBean> adverts;

    private void setAdverts(List<AdvertBean> adverts) {
        this.adverts = adverts;

        List<Object> imagePaths = new ArrayList<>();
        for (AdvertBean advert : adverts) {
            // One image per advert, in list order, so the banner position equals the adverts
            // index.
            imagePaths.add(advert.getImageUrl());
        }

        // Set for the first advert by the same per-advert rule that onPageSelected applies.
        currentIndex = 0;
        if (adverts.isEmpty() || CarType.isCar22() || CarType.isCar23() || CarType.isCar24() || CarType.isCar19()) {
            contactImage.setVisibility(View.GONE);
        } else {
            contactImage.setVisibility(StringUtils.isEmpty(adverts.get(0).getRedirectUrl()) ? View.GONE : View.VISIBLE);
        }

        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imagePaths);
        banner.setBannerAnimation(Transformer.Accordion);
        // Four seconds between pages.
        banner.setDelayTime(4 * 1000);
        banner.start();
    }

    /**
     * 回收资源
     */
    public void release() {
        if (adverts != null) {
            adverts.clear();
        }

        if (banner != null) {
            banner.releaseBanner();
        }
    }

    /**
     * 加载广告
     */
    public void loadAdverts() {
        // setAdverts runs when AdvertManager delivers the list.
        AdvertManager.getInstance().loadAdverts(this::setAdverts);
    }

    private OnBannerClickListener clickListener;

    public interface OnBannerClickListener {
        void onItemClick(int position, AdvertBean advert);
    }

    public void setOnBannerClickListener(OnBannerClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
