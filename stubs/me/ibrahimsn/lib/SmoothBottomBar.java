/*
 * Stand-in (stubs/) for SmoothBottomBar: a small working bottom bar whose items are
 * its child views. A tap on an item marks it active and tells the listener its index.
 */
package me.ibrahimsn.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SmoothBottomBar extends LinearLayout {

    private static final int ACTIVE_COLOR = Color.parseColor("#303F9F");

    public SmoothBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActiveItem(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == index ? ACTIVE_COLOR : Color.TRANSPARENT);
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActiveItem(index);
                    listener.onItemSelect(index);
                }
            });
        }
    }
}
