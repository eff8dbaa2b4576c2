/*
 * Gives the view a bold typeface from assets at construction, picking the asset by whether the
 * stored session language is "en".
 */
package com.syviren.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syviren.utilities.SessionPrefs;

public class TextViewSansBold extends TextView {
	
		public TextViewSansBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}
	
	public TextViewSansBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}
	
	public TextViewSansBold(Context context) {
		super(context);
		applyFont();
	}
 
	private void applyFont() {
        getResources().getConfiguration().locale.getDisplayName();
        Typeface myTypeface;
        if (SessionPrefs.getLanguage(getContext()).equals("en")) {
            myTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/Sans-Bold.ttf");

        } else {
            myTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/Arabic_Bold.ttf");
        }
        // Both branches only choose the typeface, so this single setTypeface call applies
        // whichever asset was loaded.
        setTypeface(myTypeface);
    }
}
