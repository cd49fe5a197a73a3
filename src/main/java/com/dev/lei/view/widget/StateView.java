/*
 * Text view whose text follows its selected state, switching between two strings taken from
 * StateView XML attributes.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dev.lei.R;

public class StateView extends AppCompatTextView {
    private String unselectedText;
    private String selectedText;

    public StateView(Context context) {
        this(context,null);
    }

    public StateView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StateView);
        // Indexes 0 and 1 of the StateView styleable give the unselected and selected text; a
        // missing attribute gives null.
        unselectedText = typedArray.getString(0);
        selectedText = typedArray.getString(1);
        typedArray.recycle();
        // Applies the unselected text at creation.
        setSelected(false);
    }


    @Override
    public void setSelected(boolean selected) {
        // Each setSelected call replaces the text, including any text set earlier with setText.
        super.setSelected(selected);
        setText(selected ? selectedText : unselectedText);
    }
}
