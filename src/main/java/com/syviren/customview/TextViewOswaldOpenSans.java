/*
 * Applies a typeface from bundled font assets as the view is built, choosing the asset by the
 * session language read from SessionPrefs.
 */
package com.syviren.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syviren.utilities.SessionPrefs;

public class TextViewOswaldOpenSans extends TextView {
	
		public TextViewOswaldOpenSans(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}
	
	public TextViewOswaldOpenSans(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}
	
	public TextViewOswaldOpenSans(Context context) {
		super(context);
		applyFont();
	}

	/**
	 * The four-argument form also takes a default style resource and, like the other constructors,
	 * applies the font only after super has returned.
	 */
	public TextViewOswaldOpenSans(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		applyFont();
	}
 
	/**
	 * Only an exact "en" picks the regular asset. Every other language string, including other
	 * English variants, picks the second asset.
	 */
	private void applyFont() {
        if (SessionPrefs.getLanguage(getContext()).equals("en")) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-Regular.ttf");
            setTypeface(myTypeface);
        } else {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/Arabic_Roman.ttf");
            setTypeface(myTypeface);

        }
	}
}
