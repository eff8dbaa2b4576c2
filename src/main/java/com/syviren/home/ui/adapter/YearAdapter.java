package com.syviren.home.ui.adapter;

import android.content.Context;

import com.syviren.home.data.Coupon;

import java.util.ArrayList;

/**
 * Year suggestions; a year keeps its id in code and its name in description, and the name is shown.
 */
public class YearAdapter extends SuggestionAdapter<Coupon> {

    public YearAdapter(Context context, int resource, int textViewResourceId, ArrayList<Coupon> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    protected String label(Coupon item) {
        return item.getDescription();
    }
}
