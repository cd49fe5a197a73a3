package com.dev.lei.contract;

import com.dev.lei.presenter.BasePresenter;

import java.io.File;
import java.util.List;

public interface UploadContract {

    public interface UploadView extends Bindable<UploadPresenter> {

        void showMessage(String msg);

        void onUploadSuccess(List<File> paths);

        void onSubmitSuccess();

        void onSaveSuccess();

        void onBindSuccess();

        void onDeleteSuccess();

        void onUnbindSuccess();

        void onFailure();
    }

    public interface UploadPresenter extends BasePresenter {

        void uploadFiles(List<File> path);

        void submitForm(String driver, String coDriver);

        void bindAvatar(String avatar);

        void deleteAvatar(int imageId);

        void unbind(String flag);

        void deleteItem(String id);
    }

}
