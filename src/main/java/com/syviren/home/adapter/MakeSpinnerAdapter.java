/*
 * Spinner adapter over a list of strings whose positions line up with the groups list. Position p
 * takes its text from list, and its color and enabled state from groups.get(p).getItems().
 * createItemView inflates or reuses spinner_make_item and sets the text; getView uses it directly,
 * and getDropDownView colors the row before calling it. subItems is overwritten by each
 * getDropDownView and isEnabled call, so it carries no meaning between calls. groups must have at
 * least as many entries as list.
 */
package com.syviren.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.data.ItemGroup;

import java.util.ArrayList;

public class MakeSpinnerAdapter extends ArrayAdapter<String> {

    ArrayList<ItemGroup> groups;
    ArrayList<String> subItems=null;
    Context context;
    private LayoutInflater inflater;
    public MakeSpinnerAdapter(Context ctx, int txtViewResourceId, ArrayList<String> list,ArrayList<ItemGroup> groups){
        super(ctx, txtViewResourceId, list);

        // The constructor fills subItems with a copy of list, but the first getDropDownView or
        // isEnabled call replaces that copy.
        this.subItems=new ArrayList<String>(list.size());
        subItems.addAll(list);

        this.groups=groups;
        this.context = ctx;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public View createItemView(int position, View convertView,
                               ViewGroup parent) {
        final View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.spinner_make_item, parent, false);
        } else {
            view = convertView;
        }
        TextView textname = (TextView) view.findViewById(R.id.textname);

        textname.setText(getItem(position));
        return view;
    }
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        final View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.spinner_make_item, parent, false);
        } else {
            view = convertView;
        }
        TextView textname = (TextView) view.findViewById(R.id.textname);


         // groups.get(position) throws if groups is shorter than the spinner's list.
         subItems=groups.get(position).getItems();
        // Position 0, and rows whose group has an item list, are drawn gray. A group with null
        // items is drawn black.
        if (position==0)
        {
            textname.setTextColor(Color.GRAY);
        }
        else if (subItems!=null)
        {
            textname.setTextColor(Color.GRAY);

            for (int i=0 ;i<subItems.size();i++)
            {
                textname.setTextColor(Color.GRAY);

            }
        }
        else
        {
            textname.setTextColor(Color.BLACK);
        }
        // As in getView, createItemView sets the text on this same view after its color is chosen
        // above.
        return createItemView(position, view, parent);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }
    @Override
    public boolean isEnabled(int position) {
        // Traced through the branches, a row is enabled only when position is above 0 and its
        // group's getItems() is null. Position 0 returns false either way. For a group that has
        // items, the loop returns false when position is below the item count, and the final
        // return gives false otherwise. For example, position 5 with 3 items falls through to
        // false.
        subItems=groups.get(position).getItems();
        // Disable the first item from Spinner
        if (position == 0) {
            if (subItems!=null)
            {
                return false;
            }

        }
       else {
            if (subItems!=null) {

                for (int i = 0; i < subItems.size(); i++) {

                    if (position == i) {
                        return false;
                    }
                }
            }
            else
                return true;
        }
        return false;
    }
}
