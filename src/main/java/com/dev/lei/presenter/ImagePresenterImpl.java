/*
 * Uploads image files and submits a form through the ApiClient singleton for a bound view; each
 * request first calls start() to show loading. Upload results go to showImages, while upload
 * errors only call hideLoading. The form submit maps to onSuccess with the server message or to
 * onFailure. The constructor binds itself to the view via attachView.
 */
package com.dev.lei.presenter;

import com.dev.lei.contract.ImageContract;
import com.dev.lei.mode.bean.ImageBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

import java.io.File;
import java.util.List;

public class ImagePresenterImpl implements ImageContract.ImagePresenter {

    private ImageContract.ImageView2 view;

    public ImagePresenterImpl(ImageContract.ImageView2 view) {
        this.view = view;
        view.attachView(this);
    }

    @Override
    public void uploadImages(List<File> files) {
        start();
        ApiClient.getInstance().uploadImages(files, new ResultCallback<List<ImageBean>>() {
            @Override
            public void onSuccess(List<ImageBean> object, String msg) {
                view.showImages(object);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                // On upload failure the view only closes its indicator; no failure callback is
                // made.
                view.hideLoading();
            }
        });
    }

    @Override
    public void submitImages(String origin, String distanceStart, String distanceEnd, String owner, String ownerPhone, String carType, String name, String namePhone,
                             int[] logCodes, String[] logNotes) {
        start();
        // Forwards all ten arguments to addShop in the positions they arrive, the two arrays
        // included.
        ApiClient.getInstance().addShop(origin, distanceStart, distanceEnd, owner, ownerPhone, carType, name, namePhone, logCodes, logNotes,
                new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object object, String msg) {
                        view.onSuccess(msg);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, Throwable throwable) {
                        view.onFailure();
                    }
                });
    }

    @Override
    public void start() {
        view.showLoading("");
    }
}
