/*
 * A Button that marks itself selected on creation and, when its layout attributes give a fontName,
 * loads that font from the app's fonts asset folder and uses it as the typeface.
 */
package com.quatenor.whatsappstatussaver;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonCustom extends Button {

    public ButtonCustom(Context context) {
        super(context);
        // The one-argument constructor has no attributes, so only the selected state is applied.
        applyAttributes(null);
    }

    public ButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public ButtonCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        setSelected(true);
        // Skipped in the layout editor preview and when no attributes were given, so there the
        // default typeface stays.
        if (!isInEditMode() && attrs!=null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
            String typefaceAssetPath = a.getString(R.styleable.MyTextView_fontName);

            if (typefaceAssetPath != null) {
                // The attribute holds a path relative to fonts/: a value of Title.ttf loads
                // assets/fonts/Title.ttf.
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + typefaceAssetPath);
                setTypeface(typeface);
            }
            // The TypedArray is recycled only after its value has been read.
            a.recycle();
        }
    }
}
