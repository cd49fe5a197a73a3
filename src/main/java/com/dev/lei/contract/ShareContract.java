/*
 * Declares a share view and presenter: users and share info load separately, and each has its own
 * failure callback with an int code and message. No loading callbacks are declared here.
 */
package com.dev.lei.contract;

import com.dev.lei.mode.bean.ShareInfoBean;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.presenter.BasePresenter;

import java.util.List;

public interface ShareContract {

    public interface ShareView extends Bindable<SharePresenter> {

        void showUsers(List<UserInfoBean> users);

        void onUserFailure(int code, String msg);

        void showShareInfo(List<ShareInfoBean> shareInfos);

        void onShareFailure(int code, String msg);
    }

    public interface SharePresenter extends BasePresenter {

        void loadUsers();
        void loadShareInfo(String id);

    }

}
