/*
 * Pairs an image view with a presenter that uploads files, getting ImageBean entries back, and
 * submits a form. hideLoading is declared apart from onFailure because upload errors only hide the
 * indicator.
 */
package com.dev.lei.contract;

import com.dev.lei.mode.bean.ImageBean;
import com.dev.lei.presenter.BasePresenter;

import java.io.File;
import java.util.List;

public interface ImageContract {

    public interface ImageView2 extends Bindable<ImagePresenter> {

        void showLoading(String msg);

        void hideLoading();

        void showImages(List<ImageBean> list);

        void onFailure();

        void onSuccess(String msg);
    }

    public interface ImagePresenter extends BasePresenter {

        /**
         * Takes local files; results arrive through showImages.
         */
        void uploadImages(List<File> files);

        void submitImages(String owner, String ownerPhone, String carType, String distanceStart, String distanceEnd, String releaseDate, String name, String namePhone,
                          int[] logCodes, String[] logNotes);
    }

}
