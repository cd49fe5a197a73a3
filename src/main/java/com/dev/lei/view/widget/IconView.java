/*
 * Compound row that inflates an icon and two text lines into itself and fills them from XML
 * attributes; setData later replaces only the first line.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.lei.R;

public class IconView extends RelativeLayout {

    private ImageView icon;
    private TextView primaryText;
    private TextView secondaryText;

    public IconView(Context context) {
        this(context,null);
    }

    public void setData(String data){
        primaryText.setText(data);
    }

    public IconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IconView);
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, so the lookups below must come after this call.
        View view = View.inflate(context, R.layout.view_drive_head,this);
        icon = view.findViewById(R.id.iv_icon);
        primaryText = view.findViewById(R.id.tv_text1);
        secondaryText = view.findViewById(R.id.tv_text2);

        // -1 marks a missing icon resource; the icon is then hidden with GONE so it takes no space
        // in the row.
        int iconRes = ta.getResourceId(0, -1);
        icon.setVisibility(iconRes == -1 ? GONE : VISIBLE);
        if (iconRes != -1) {
            icon.setImageResource(iconRes);
        }

        String text1 = ta.getString(2);
        primaryText.setText(ta.getString(1));
        secondaryText.setText(text1);

        ta.recycle();
    }
}
