/*
 * Gives SuggestionAdapter each VehicleTrim's trimName as its label; a trim filled only through
 * setName has a null label, so it shows blank and never matches typed text.
 */
package com.syviren.home.ui.adapter;

import android.content.Context;

import com.syviren.home.data.VehicleTrim;

import java.util.ArrayList;

/**
 * Trim suggestions; a trim keeps its id in trimId and its name in trimName, and the name is shown.
 */
public class TrimAdapter extends SuggestionAdapter<VehicleTrim> {

    public TrimAdapter(Context context, int resource, int textViewResourceId, ArrayList<VehicleTrim> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    protected String label(VehicleTrim item) {
        return item.getTrimName();
    }
}
