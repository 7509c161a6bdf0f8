package com.cc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that breaks its text into lines, between words, to fit its measured width. */
public class SDAdaptiveTextView extends TextView {
    public SDAdaptiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Call once the view is measured, e.g. from post(). */
    public void setAdaptiveText(String text) {
        float width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        StringBuilder lines = new StringBuilder();
        String line = "";
        for (String word : text.split(" ")) {
            String longer = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && getPaint().measureText(longer) > width) {
                lines.append(line).append('\n');
                line = word;
            } else {
                line = longer;
            }
        }
        setText(lines.append(line));
    }
}
