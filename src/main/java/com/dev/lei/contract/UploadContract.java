/*
 * Pairs a view with a presenter that uploads files and updates area, birthday, gender, nickname
 * and address. Each update has its own success callback while all share onFailure, and showMessage
 * is what the presenter's start() calls.
 */
package com.dev.lei.contract;

import com.dev.lei.presenter.BasePresenter;

import java.io.File;
import java.util.List;

public interface UploadContract {

    public interface UploadView extends Bindable<UploadPresenter> {

        void showMessage(String msg);

        void onUploadSuccess(List<File> paths);

        void onAreaUpdated();

        void onBirthdayUpdated();

        void onGenderUpdated();

        void onAddressUpdated();

        void onNicknameUpdated();

        void onFailure();
    }

    public interface UploadPresenter extends BasePresenter {

        void uploadFiles(List<File> path);

        void updateArea(String areaId, String areaName);

        void updateBirthday(String birthday);

        void updateGender(int gender);

        void updateNickname(String nickname);

        void updateAddress(String address);
    }

}
