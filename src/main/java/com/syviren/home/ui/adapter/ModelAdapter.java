/*
 * Labels each LabelValueOption by getValue for SuggestionAdapter, so the value is what the list
 * shows, what typing is matched against and what a pick inserts.
 */
package com.syviren.home.ui.adapter;

import android.content.Context;

import com.syviren.home.data.LabelValueOption;

import java.util.ArrayList;

/**
 * Model suggestions; a model keeps its id in label and its name in value, and the name is shown.
 */
public class ModelAdapter extends SuggestionAdapter<LabelValueOption> {

    public ModelAdapter(Context context, int resource, int textViewResourceId, ArrayList<LabelValueOption> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    protected String label(LabelValueOption item) {
        return item.getValue();
    }
}
