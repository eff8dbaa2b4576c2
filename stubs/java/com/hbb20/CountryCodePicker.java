// Stand-in for the country code picker view (com.hbb20:ccp), which the registry serves only built
// on AndroidX, which cannot load beside support library 28: a small view that shows the selected
// country phone code as "+<code>" and keeps it. Only the members the app calls are here.
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    private int selectedPhoneCode;

    public CountryCodePicker(Context context) {
        super(context);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Selects the country with this phone code, for example 44, and shows it as "+44". */
    public void setCountryForPhoneCode(int phoneCode) {
        selectedPhoneCode = phoneCode;
        setText("+" + phoneCode);
    }

    /** The selected country's phone code without the plus sign, for example "44". */
    public String getSelectedCountryCode() {
        return String.valueOf(selectedPhoneCode);
    }
}
