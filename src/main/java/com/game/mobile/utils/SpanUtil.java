/*
 * Builds a SpannableString over the text, attaches a ClickableSpan at every match of each keyword,
 * and installs it on a TextView with a link movement method so taps reach the spans. One shared
 * instance serves all callers and holds no state.
 */
package com.game.mobile.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Colours keywords inside a text and makes each one clickable.
 */
public class SpanUtil {
    private static final SpanUtil INSTANCE = new SpanUtil();

    public static SpanUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Every occurrence of keywords[i] in text gets the colour and reports index i when clicked.
     */
    public void setOnClickAndColor(String text, final int color, TextView textView, final OnItemClickListener listener, String... keywords) {
        SpannableString span = new SpannableString(text);
        for (int i = 0; i < keywords.length; i++) {
            final int index = i;
            String keyword = keywords[i];
            // Null or empty keywords are skipped but still use up their index, so reported indices
            // keep matching the keywords array.
            if (keyword == null || keyword.isEmpty()) {
                continue;
            }
            int start = text.indexOf(keyword);
            while (start >= 0) {
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onItemOnclick(widget, index);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        // The match is coloured but not underlined, unlike the default link style.
                        ds.setUnderlineText(false);
                    }
                }, start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching resumes after the match, so matches never overlap: keyword "aa" in
                // "aaa" marks only the first two characters.
                start = text.indexOf(keyword, start + keyword.length());
            }
        }
        textView.setText(span);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background flash on the tapped span.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public interface OnItemClickListener {
        void onItemOnclick(View view, int index);
    }
}
