// Stand-in for the country code picker view (com.hbb20:ccp), which the registry serves only built
// on AndroidX, which cannot load beside support library 28: a small view that shows the selected
// country phone code as "+<code>" and keeps it; a tap opens a list of countries to pick from. Only
// the members the app calls are here.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    /**
     * Only these ten countries can be picked, where the library lists all countries.
     */
    private static final String[] COUNTRIES = {"United Arab Emirates", "Saudi Arabia", "Qatar", "Kuwait",
            "Bahrain", "Oman", "Egypt", "India", "United Kingdom", "United States"};
    private static final int[] PHONE_CODES = {971, 966, 974, 965, 973, 968, 20, 91, 44, 1};
    private int selectedPhoneCode;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] rows = new String[COUNTRIES.length];
                for (int i = 0; i < rows.length; i++) {
                    rows[i] = COUNTRIES[i] + " (+" + PHONE_CODES[i] + ")";
                }
                new AlertDialog.Builder(getContext()).setItems(rows, (dialog, which) ->
                        setCountryForPhoneCode(PHONE_CODES[which])).show();
            }
        });
    }

    /** Selects the country with this phone code, for example 44, and shows it as "+44". */
    public void setCountryForPhoneCode(int phoneCode) {
        selectedPhoneCode = phoneCode;
        setText("+" + phoneCode);
    }

    /** The selected country's phone code without the plus sign, for example "44". */
    public String getSelectedCountryCode() {
        // Gives "0" until something is selected; the library starts with a default country.
        return String.valueOf(selectedPhoneCode);
    }
}
