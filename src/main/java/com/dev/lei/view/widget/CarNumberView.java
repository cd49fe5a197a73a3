/*
 * Shows a car's plate text with an optional brand logo and drop-down arrow. XML attributes style
 * it at construction, and the car-type checks in applyCarStyle and applyDefaultStyle restyle it
 * later. setValue looks a car up by id in the current user's car list and passes it to
 * setValueForCar, which picks the text and logo handling by car type. The logo and text views are
 * found once in the constructor and reused by every later call.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.DisplayUtils;

import java.util.List;

public class CarNumberView extends LinearLayout {

    private ImageView logoView;
    private TextView plateText;

    public CarNumberView(Context context) {
        this(context, null);
    }

    public CarNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 加载布局文件
        View root = inflate(context, R.layout.view_car_palte_no, this);
        logoView = root.findViewById(R.id.iv_car_icon);
        plateText = root.findViewById(R.id.tv_car_number);

        // 解析 XML 自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CarNumberView);

        // The numbers are attribute positions in the CarNumberView styleable and must follow its
        // declared order. -1 means "not set", but a colour of -1 is opaque white (0xFFFFFFFF), so
        // the text colour is checked with hasValue instead.
        int textColor = typedArray.getColor(4, -1);
        float textSize = typedArray.getDimension(5, -1);
        boolean showIcon = typedArray.getBoolean(3, false);
        boolean showArrow = typedArray.getBoolean(2, false);
        boolean isBold = typedArray.getBoolean(0, false);
        int iconResId = typedArray.getResourceId(1, -1);

        // 设置默认属性
        if (typedArray.hasValue(4)) plateText.setTextColor(textColor);
        // getDimension returns pixels. The value goes through DisplayUtils.pxToDp before
        // setTextSize(float), which reads its argument in sp. A missing attribute returns the -1
        // default and is skipped.
        if (textSize != -1) plateText.setTextSize(DisplayUtils.pxToDp(context, textSize));
        if (isBold) plateText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // 设置箭头图标
        if (showArrow) {
            Drawable arrowDrawable = getResources().getDrawable(R.drawable.icon_allow_down);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without this the arrow would be drawn with empty bounds.
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
            plateText.setCompoundDrawables(null, null, arrowDrawable, null);
        }

        if (iconResId != -1) {
            Drawable leftDrawable = getResources().getDrawable(iconResId);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            // Uses the same right-hand slot as the arrow, so when both attributes are given, this
            // icon replaces the arrow.
            plateText.setCompoundDrawables(null, null, leftDrawable, null);
        }

        // 设置图标的可见性
        logoView.setVisibility(showIcon ? VISIBLE : GONE);

        // Called only after every attribute has been read; the TypedArray must not be used after
        // this.
        typedArray.recycle(); // 回收 TypedArray
    }

    public void applyCarStyle() {
        if (CarType.isCar21()) {
            this.setBackgroundResource(R.drawable.shape_oval_bg_white);
            this.plateText.setTextColor(0xFF999999);
            Drawable iconArrowDown = getResources().getDrawable(R.drawable.icon_allow_down);
            // SRC_ATOP paints white only where the arrow already has pixels, so the arrow becomes
            // a white silhouette of the same shape.
            iconArrowDown.setColorFilter(0XFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
            iconArrowDown.setBounds(0, 0, iconArrowDown.getMinimumWidth(), iconArrowDown.getMinimumHeight());
            plateText.setCompoundDrawables(null, null, iconArrowDown, null);
        } else if (CarType.isCar19()) {
            this.setBackgroundResource(R.drawable.shape_oval_bg_fff);
        } else if (CarType.isCar22() || CarType.isCar23()) {
            Drawable iconArrowDown = getResources().getDrawable(R.drawable.icon_allow_down);
            iconArrowDown.setColorFilter(0XFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
            iconArrowDown.setBounds(0, 0, iconArrowDown.getMinimumWidth(), iconArrowDown.getMinimumHeight());
            plateText.setCompoundDrawables(null, null, iconArrowDown, null);
            this.plateText.setTextColor(0XFFFFFFFF);
        }
    }

    /**
     * Branches are checked in order and the first car type that matches wins; the final else
     * covers every type not named above.
     */
    public void applyDefaultStyle() {
        if (CarType.isCar19()) {
            this.setBackgroundColor(0XFFFFFFFF);
            this.plateText.setTextColor(0XFF666666);
        } else if (CarType.isCar21()) {
            this.setBackgroundResource(R.drawable.shape_oval_bg_white);
            this.plateText.setTextColor(0XFF999999);
        } else if (CarType.isCar26()) {
            this.setBackgroundResource(R.drawable.shape_oval_bg_white);
            this.plateText.setTextColor(0XFF767A8E);
        } else if (CarType.isCar31()) {
            this.setBackgroundColor(0XFFFFFF);
            this.plateText.setTextColor(0XFF101010);
        } else {
            this.setBackgroundColor(0XFFFFFF);
            this.plateText.setTextColor(0XFFFFFFFF);
        }
    }

    /**
     * Hides the logo only for the car21 type; other types keep whatever visibility setValueForCar
     * last chose.
     */
    public void hideLogo() {
        if(CarType.isCar21()){
            logoView.setVisibility(GONE);
        }
    }

    public void setTextSize(int textSize) {
        plateText.setTextSize(textSize);
    }

    /**
     * A null list falls through to the placeholder text, while an empty list leaves the view as it
     * was, the same as an unmatched id.
     */
    public void setValue(String carId) {
        List<CarInfoBean> carLists = AppDataManager.getInstance().getUser().getAllCar();
        if (carLists != null) {
            // 未找到对应车辆时保持当前显示
            for (CarInfoBean car : carLists) {
                // Calls equals on the stored id, so a null carId matches nothing instead of
                // throwing.
                if (car.getCarId().equals(carId)) {
                    setValueForCar(car);
                    return;
                }
            }
            return;
        }
        setValueForCar(null);
    }

    /**
     * A null car shows a placeholder string and hides the logo. Otherwise the car type decides
     * whether the text includes the series name and how the logo is loaded. Example: for a car19
     * or car21 type with series "X" and plate "Y", the text becomes "X Y".
     */
    public void setValueForCar(CarInfoBean carInfo) {
        if (carInfo == null) {
            if (CarType.isCar19()) {
                plateText.setText(R.string.click_add_car);
            } else {
                plateText.setText(R.string.car_number);
            }
            logoView.setVisibility(GONE);
            return;
        }

        //车型特殊处理项

        if (CarType.isCar19() || CarType.isCar21()) {
            plateText.setText(carInfo.getSeriesName() + " " + carInfo.getPlateNo());
            logoView.setVisibility(VISIBLE);
            GlideUtil.loadPic(carInfo.getBrandLogo(), logoView, 4);
        } else if(CarType.isCar22()||CarType.isCar23()){
            plateText.setText(carInfo.getPlateNo());
            logoView.setVisibility(View.VISIBLE);
            // The logo load runs 500 ms later on the UI thread through the view's message queue,
            // using the carInfo captured at this call.
            logoView.postDelayed(() -> loadBrandLogo(carInfo), 500);
        } else {
            plateText.setText(carInfo.getPlateNo());
            logoView.setVisibility(GONE);
        }
    }

    private void loadBrandLogo(CarInfoBean carInfo) {
        GlideUtil.loadNoPlace(carInfo.getBrandLogo(), logoView);
    }
}
