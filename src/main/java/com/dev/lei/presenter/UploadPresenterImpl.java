/*
 * Updates user fields and uploads an avatar through the ApiClient singleton for a bound view. Each
 * method calls start(), which here sends an empty string to showMessage rather than a loading
 * call. Success then maps to the matching on...Updated callback, and any error to the shared
 * onFailure. The avatar path chains two requests, so the view hears success only after both
 * succeed. The constructor binds itself to the view via attachView.
 */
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
    public void updateGender(int gender) {
        start();
        // The int gender goes to the server unchanged; no range is checked here.
        ApiClient.getInstance().updateGender(gender, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                view.onGenderUpdated();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
            }
        });
    }

    @Override
    public void updateBirthday(String birthday) {
        start();
        ApiClient.getInstance().updateBirthday(birthday, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                view.onBirthdayUpdated();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
            }
        });
    }

    @Override
    public void updateNickname(String nickname) {
        start();
        ApiClient.getInstance().updateNickname(nickname, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                view.onNicknameUpdated();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
            }
        });
    }

    @Override
    public void updateAddress(String address) {
        start();
        ApiClient.getInstance().updateAddress(address, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                view.onAddressUpdated();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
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
                // Only the first returned entry's avatar is saved, so the upload result must hold
                // at least one entry; get(0) on an empty list throws IndexOutOfBoundsException
                // inside this callback.
                ApiClient.getInstance().updateAvatar(object.get(0).getAvatar(), new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object object, String msg) {
                        // Reports the caller's original file list, not the server's avatar value.
                        view.onUploadSuccess(path);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, Throwable throwable) {
                        // A failure of this second request reaches the same onFailure as an upload
                        // failure, so the view cannot tell which step failed.
                        view.onFailure();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                view.onFailure();
            }
        });
    }

    @Override
    public void updateArea(String areaId, String areaName) {
        start();
        // Both the id and the display name are sent together in one request.
        ApiClient.getInstance().updateArea(areaId, areaName, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                view.onAreaUpdated();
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
