/*
 * Pairs a car view with a presenter whose four requests each report to their own show callback:
 * two info lists, a details list, or a result message, with onFailure shared by all.
 */
package com.dev.lei.contract;

import com.dev.lei.mode.bean.CarDetailsBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarInfoBean2;
import com.dev.lei.presenter.BasePresenter;

import java.util.List;

public interface CarContract {

    public interface CarView2 extends Bindable<CarPresenter> {

        void showLoading(String msg);

        void showCarInfo(List<CarInfoBean> data);

        void showCarInfo2(List<CarInfoBean2> data);

        void showDetails(List<CarDetailsBean> data);

        void showResult(String msg);

        void onFailure();
    }

    public interface CarPresenter extends BasePresenter {

        void loadCarInfo(String owner, String ownerPhone, String name, String namePhone, boolean isOpen);

        void loadDetails(String carId);

        /**
         * The final boolean is passed unchanged into the server update.
         */
        void submitCar(String carId, String number, String brand, String frame, String address, boolean b);

        void loadCarInfo2(String owner);

    }

}
