/*
 * Supplies the engine field's suggestions by passing each NameValueEntry's value to
 * SuggestionAdapter; that value is both the shown text and the text matched while typing.
 */
package com.syviren.home.ui.adapter;

import android.content.Context;

import com.syviren.home.data.NameValueEntry;

import java.util.ArrayList;

/**
 * Engine suggestions; an engine keeps its id in name and its name in value, and the name is shown.
 */
public class EngineAdapter extends SuggestionAdapter<NameValueEntry> {

    public EngineAdapter(Context context, int resource, int textViewResourceId, ArrayList<NameValueEntry> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    protected String label(NameValueEntry item) {
        return item.getValue();
    }
}
