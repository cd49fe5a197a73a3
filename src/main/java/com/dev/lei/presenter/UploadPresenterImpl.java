package com.dev.lei.presenter;

import com.dev.lei.contract.UploadContract;
import com.dev.lei.mode.bean.AvatarBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

import java.io.File;
import java.util.List;

public class UploadPresenterImpl implements UploadContract.UploadPresenter {

    private UploadContract.UploadView view;

    public UploadPresenterImpl(UploadContract.UploadView view) {
        this.view = view;
        view.attachView(this);
    }


    @Override
    public void deleteAvatar(int imageId) {
        start();
        ApiClient.getInstance().updateGender(imageId, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                view.onBindSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
            }
        });
    }

    @Override
    public void bindAvatar(String avatar) {
        start();
        ApiClient.getInstance().updateBirthday(avatar, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                view.onSaveSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
            }
        });
    }

    @Override
    public void unbind(String flag) {
        start();
        ApiClient.getInstance().updateNickname(flag, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                view.onUnbindSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
            }
        });
    }

    @Override
    public void deleteItem(String id) {
        start();
        ApiClient.getInstance().updateAddress(id, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                view.onDeleteSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {

            }
        });
    }

    @Override
    public void uploadFiles(List<File> path) {
        start();
        // Upload the file first, then save the returned avatar address
        ApiClient.getInstance().uploadAvatar(path, new ResultCallback<List<AvatarBean>>() {
            @Override
            public void onSuccess(List<AvatarBean> object, String msg) {
                ApiClient.getInstance().updateAvatar(object.get(0).getAvatar(), new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object object, String msg) {
                        view.onUploadSuccess(path);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, Throwable throwable) {
                        view.onFailure();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {

            }
        });
    }

    @Override
    public void submitForm(String driver, String coDriver) {
        start();
        ApiClient.getInstance().updateArea(driver, coDriver, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                view.onSubmitSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
            }
        });
    }

    @Override
    public void start() {
        view.showMessage("");
    }
}
