/*
 * Subclasses the library's range seek bar and adds only the three standard View constructors, so
 * it behaves exactly as CrystalRangeSeekbar does.
 */
package com.syviren.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

/**
 * The app's price range slider, placed in layouts by this name. The range and the listener are
 * set in code by the filter screens.
 */
public class CrystalRanger extends CrystalRangeSeekbar {

	/**
	 * Inflating the slider from XML calls the two-argument constructor; the other constructors
	 * allow a style or creation from code.
	 */
	public CrystalRanger(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CrystalRanger(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CrystalRanger(Context context) {
		super(context);
	}
}
