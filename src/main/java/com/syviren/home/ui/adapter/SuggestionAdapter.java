/*
 * Subclasses supply only label, and the base class uses it in three places: getView for the row
 * text, LabelFilter for matching, and convertResultToString for the text placed in the field after
 * a pick. allItems is a fixed snapshot that every filter pass reads, while ArrayAdapter's own list
 * is emptied and refilled with each result.
 */
package com.syviren.home.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestion list for an AutoCompleteTextView. Each row shows label(item) in the text view
 * textViewResourceId of the row layout. Typing keeps the items whose label, or a word of it,
 * starts with the typed text (case ignored), and picking a row puts its label into the field.
 * The adapter works on its own copy, so the list passed in is never changed by filtering.
 */
public abstract class SuggestionAdapter<T> extends ArrayAdapter<T> {
    /**
     * Never changed after the constructor, so every filter pass starts from the full list rather
     * than from the previous result.
     */
    private final List<T> allItems;
    private final int textViewResourceId;
    /**
     * A single instance, so getFilter always returns the same Filter.
     */
    private final Filter labelFilter = new LabelFilter();

    public SuggestionAdapter(Context context, int resource, int textViewResourceId, ArrayList<T> items) {
        // The superclass gets a separate copy, the one publishResults empties and refills, so
        // allItems stays whole for matching.
        super(context, resource, textViewResourceId, new ArrayList<T>(items));
        this.allItems = new ArrayList<T>(items);
        this.textViewResourceId = textViewResourceId;
    }

    /**
     * The text shown for item and matched against what the user types.
     */
    protected abstract String label(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // super.getView has already put the item's toString into this view, and the label replaces
        // it.
        TextView text = (TextView) view.findViewById(textViewResourceId);
        text.setText(label(getItem(position)));
        return view;
    }

    @Override
    public Filter getFilter() {
        return labelFilter;
    }

    private class LabelFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint becomes an empty prefix, which every item with a non-null label
            // matches.
            String prefix = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
            ArrayList<T> matches = new ArrayList<T>();
            for (T item : allItems) {
                String text = label(item);
                if (text == null) {
                    continue;
                }
                // Locale.ROOT makes lower-casing the same on every device, whatever the user's
                // language.
                text = text.toLowerCase(Locale.ROOT);
                // With the label "Land Rover", typing "rov" matches through " rov"; typing "and"
                // does not, since it neither starts the label nor follows a space.
                if (text.startsWith(prefix) || text.contains(" " + prefix)) {
                    matches.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Turning notification off stops clear and addAll from each firing a change event. The
            // notifyDataSetChanged below reports the new list once and also turns notification
            // back on.
            setNotifyOnChange(false);
            clear();
            addAll((List<T>) results.values);
            notifyDataSetChanged();
        }

        @Override
        @SuppressWarnings("unchecked")
        public CharSequence convertResultToString(Object resultValue) {
            // Called with the picked item, and its label becomes the field's text.
            return label((T) resultValue);
        }
    }
}
