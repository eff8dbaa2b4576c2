/*
 * Feeds make suggestions to SuggestionAdapter and labels each ItemGroup by its subtitle, the text
 * that is shown, filtered on and written into the field when picked.
 */
package com.syviren.home.ui.adapter;

import android.content.Context;

import com.syviren.home.data.ItemGroup;

import java.util.ArrayList;

/**
 * Make suggestions; a make keeps its id in title and its name in subtitle, and the name is shown.
 */
public class MakeAdapter extends SuggestionAdapter<ItemGroup> {

    public MakeAdapter(Context context, int resource, int textViewResourceId, ArrayList<ItemGroup> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    protected String label(ItemGroup item) {
        return item.getSubtitle();
    }
}
