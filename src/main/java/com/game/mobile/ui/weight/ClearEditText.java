/*
 * Keeps the clear icon in the right compound-drawable slot only while the field is focused and
 * non-empty, re-checking on each focus change and text change. A release over that slot's area
 * empties the text and reports the old cursor position. The right slot is the state these paths
 * share: onTouchEvent treats a non-null right drawable as meaning the icon is shown.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.game.mobile.utils.ResUtil;

/**
 * EditText with a clear icon at its right end while it has text and focus; a tap on the icon
 * empties it and tells the listener.
 */
public class ClearEditText extends EditText implements TextWatcher {

    private Drawable clearDrawable;
    private OnClearContentLinstener clearContentLinstener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon is looked up by resource name at runtime, and its bounds are set here because
        // setCompoundDrawables draws each drawable with the bounds it already has.
        clearDrawable = getResources().getDrawable(ResUtil.getDrawableId(context, "game_ic_clear"));
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Registering itself as a watcher ties the icon's visibility to every text change.
        addTextChangedListener(this);
        setClearIconVisible(false);
    }

    public void setClearContentLinstener(OnClearContentLinstener linstener) {
        this.clearContentLinstener = linstener;
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Slots 0, 1 and 3 (left, top, bottom) are passed back unchanged, so only the right slot
        // changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the total right padding, which includes the drawable. For example, with
        // width 600 and total right padding 80, any x from 520 counts. Only ACTION_UP is tested,
        // so earlier events of the same gesture still reach the EditText.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Read before setText, which moves the cursor to 0.
            int start = getSelectionStart();
            setText("");
            if (clearContentLinstener != null) {
                clearContentLinstener.clear(start);
            }
            // Consuming the release keeps the EditText from also treating it as a normal tap.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The same signature also overrides TextView's own onTextChanged, which the superclass
        // constructor can call before clearDrawable is assigned; this check covers that call.
        if (clearDrawable != null) {
            setClearIconVisible(hasFocus() && s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Told after the icon emptied the field; start is where the cursor was.
     */
    public interface OnClearContentLinstener {
        void clear(int start);
    }
}
