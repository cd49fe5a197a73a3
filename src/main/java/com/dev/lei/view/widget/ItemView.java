/*
 * Settings-style row inflated from a layout with a left icon, a title and a right icon; setData
 * copies an ItemData into those views.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.ItemData;

public class ItemView extends RelativeLayout {


    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView title;
    private ItemData data;

    public ItemView(Context context) {
        this(context, null);
    }

    /**
     * -1 in either resource means leave that icon as it is, so a later call with -1 keeps the
     * image from an earlier call rather than clearing it. The title is set on every call.
     */
    public void setData(ItemData data) {
        this.data = data;
        if ( data.getLeftRes() != -1 ){
            leftIcon.setImageResource(data.getLeftRes());
        }
        title.setText(data.getTitle());
        if ( data.getRightRes() != -1 ){
            rightIcon.setImageResource(data.getRightRes());
        }
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        View root = View.inflate(context, R.layout.item_set, this);
        leftIcon = root.findViewById(R.id.iv_left_icon);
        rightIcon = root.findViewById(R.id.iv_right_icon);
        title = root.findViewById(R.id.tv_title);

    }
}
