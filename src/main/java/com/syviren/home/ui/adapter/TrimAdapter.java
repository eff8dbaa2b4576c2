package com.syviren.home.ui.adapter;

import android.content.Context;

import com.syviren.home.data.Credential;

import java.util.ArrayList;

/**
 * Trim suggestions; a trim keeps its id in username and its name in password, and the name is shown.
 */
public class TrimAdapter extends SuggestionAdapter<Credential> {

    public TrimAdapter(Context context, int resource, int textViewResourceId, ArrayList<Credential> items) {
        super(context, resource, textViewResourceId, items);
    }

    @Override
    protected String label(Credential item) {
        return item.getPassword();
    }
}
