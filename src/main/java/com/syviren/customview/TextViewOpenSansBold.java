/*
 * Sets the text typeface when the view is built, from a font asset chosen by the stored session
 * language: "en" gets one bold asset and every other value gets the other.
 */
package com.syviren.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syviren.utilities.SessionPrefs;

public class TextViewOpenSansBold extends TextView {
	
		public TextViewOpenSansBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}
	
	public TextViewOpenSansBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}
	
	public TextViewOpenSansBold(Context context) {
		super(context);
		applyFont();
	}
 
	/**
	 * Every constructor calls this after super, so both inflated and code-built views get the
	 * font. The language is read only here, so a later language change does not restyle an
	 * existing view.
	 */
	private void applyFont() {
        if (SessionPrefs.getLanguage(getContext()).equals("en")) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/Sans-Bold.ttf");
            setTypeface(myTypeface);
        } else {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/Arabic_Bold.ttf");
            setTypeface(myTypeface);

        }
	}
}
