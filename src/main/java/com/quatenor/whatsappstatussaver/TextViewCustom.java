/*
 * A TextView that loads its typeface from an asset named by the custom fontName attribute in the
 * layout.
 */
package com.quatenor.whatsappstatussaver;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCustom extends TextView {
    public TextViewCustom(Context context) {
        super(context);
        applyCustomFont(null);
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    public TextViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(attrs);
    }

    private void applyCustomFont(AttributeSet attrs) {
        // Selection is set before the early returns, so every instance is selected, which TextView
        // needs before a marquee ellipsize will scroll.
        setSelected(true);
        // The layout editor preview skips font loading, and a view built in code without
        // attributes has no font name to read.
        if(isInEditMode())
            return;
        if(attrs == null)
            return;
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
        String fontname = array.getString(R.styleable.MyTextView_fontName);
        if(fontname != null) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/" +fontname);
            setTypeface(typeface);
        }
        array.recycle();
    }
}
