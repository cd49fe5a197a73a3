/*
 * Keeps one shared in-memory list of adverts and hands it to callers through a listener. The first
 * load fills the list from locally saved adverts, then asks the server. A successful reply clears
 * the image disk cache, replaces the list contents, reports them and saves them, while an error
 * reports whatever saved list is held. Once the list is non-empty, later loads report it without a
 * request.
 */
package com.dev.lei.operate;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.mode.bean.AdvertBean;
import com.dev.lei.mode.bean.listener.OnListener;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.utils.AppDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告管理
 */
public class AdvertManager {

    private List<AdvertBean> adverts = new ArrayList<>();
    private static AdvertManager instance;

    private AdvertManager() {

    }

    public static AdvertManager getInstance() {
        if (instance == null) {
            instance = new AdvertManager();
        }
        return instance;
    }

    public void loadAdverts(@NonNull OnListener<List<AdvertBean>> listener) {
		// An empty list, including one left empty after a failed request, sends the next call back
		// to the server.
		if(adverts.size() == 0) {
			adverts = AppDataManager.getInstance().getAdverts();
            ApiClient.getInstance().getAdverts(new ResultCallback<List<AdvertBean>>() {
                @Override
                public void onSuccess(List<AdvertBean> result, String message) {
                    GlideUtil.getInstance().clearImageDiskCache(Utils.getApp());
                    adverts.clear();
                    adverts.addAll(result);
                    listener.onResult(adverts);
                    AppDataManager.getInstance().saveAdverts(result);
                }

                @Override
                public void onError(int errorCode, String message, Throwable e) {
                    listener.onResult(adverts);
                }
            });
        } else {
			listener.onResult(adverts);
		}
    }

    public boolean hasAdverts() {
        return adverts != null && adverts.size() > 0;
    }
}
