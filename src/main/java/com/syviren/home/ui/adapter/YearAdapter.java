/*
 * Labels each VehicleYear by description for SuggestionAdapter; rows, matching and the text
 * inserted on a pick all use that one value, never code.
 */
package com.syviren.home.ui.adapter;

import android.content.Context;

import com.syviren.home.data.VehicleYear;

import java.util.ArrayList;

/**
 * Year suggestions; a year keeps its id in code and its name in description, and the name is shown.
 */
public class YearAdapter extends SuggestionAdapter<VehicleYear> {

    public YearAdapter(Context context, int resource, int textViewResourceId, ArrayList<VehicleYear> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    protected String label(VehicleYear item) {
        return item.getDescription();
    }
}
