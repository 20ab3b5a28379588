package com.zenvonix.cblib.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtil;

/**
 * Title line of lists and dialogs, in the app's typeface.
 */
public class TitleText extends TextView {

    public TitleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppUtil.getDefaultTypeface());
    }
}
