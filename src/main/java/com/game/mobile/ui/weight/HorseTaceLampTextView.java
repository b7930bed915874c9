package com.game.mobile.ui.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line notice that scrolls as a marquee for as long as it is shown.
 */
public class HorseTaceLampTextView extends TextView {

    public HorseTaceLampTextView(Context context) {
        this(context, null);
    }

    public HorseTaceLampTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * The marquee runs only on a focused view, so this one always says it is.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    public void setScrollViewText(String text) {
        setText(text);
    }
}
