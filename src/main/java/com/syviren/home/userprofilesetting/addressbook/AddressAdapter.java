/*
 * Shows saved addresses in a RecyclerView, one row each with the full name and a multi-line
 * address. onBindViewHolder builds the address text through appendLine, sets the row background by
 * position and wires the edit and delete icons to the listener. The adapter holds the caller's
 * list by reference and never changes it, so after an edit or a delete the caller has to update
 * the list and notify the adapter.
 */
package com.syviren.home.userprofilesetting.addressbook;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.checkout.address.SavedAddress;
import com.syviren.home.userprofilesetting.address.AddressBookFragment.AddressActions;

import java.util.ArrayList;

/**
 * Rows of the saved addresses. The edit and delete icons each pass the row's position to
 * AddressActions.
 */
public class AddressAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<SavedAddress> addresses;
    /**
     * Supplied by the owning screen, and both icon clicks call it with the bound position.
     */
    AddressActions listener;

    public AddressAdapter(Context context, ArrayList<SavedAddress> addresses, AddressActions listener) {
        this.context = context;
        this.addresses = addresses;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so the row's own layout
        // params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_address_book_adapter, parent, false);
        return new AddressHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AddressHolder addressHolder = (AddressHolder) holder;
        SavedAddress item = addresses.get(position);
        addressHolder.nameView.setText(item.getFirstName() + " " + item.getLastName());
        // One line per non-empty part, in the order of a postal address.
        StringBuilder lines = new StringBuilder();
        appendLine(lines, item.getCompany());
        appendLine(lines, item.getAddress1());
        appendLine(lines, item.getAddress2());
        // City and postcode are joined by a space. With a city but no postcode, the part ends in a
        // space, which appendLine trims; with neither, the lone space counts as blank and the line
        // is skipped.
        appendLine(lines, (item.getCity() == null ? "" : item.getCity()) + " "
                + (item.getPostcode() == null ? "" : item.getPostcode()));
        appendLine(lines, item.getZone());
        appendLine(lines, item.getCountry());
        addressHolder.addressView.setText(lines.toString());

        // Alternate row background colours
        if (position % 2 == 1) {
            // Odd positions get grey and even ones white; both branches set a colour, so a
            // recycled row never keeps its previous background.
            addressHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_border_table));
        } else {
            addressHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        }

        addressHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the position captured when this row was last bound, and
                // indexes the list as it stood at that bind.
                listener.onEdit(position);
            }
        });

        addressHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });
    }

    /**
     * Skips null, blank and the literal text "null", trims everything else, and puts a newline
     * before every part except the first, so the text never starts with a break or holds a doubled
     * one.
     */
    private void appendLine(StringBuilder lines, String part) {
        if (part == null || part.trim().isEmpty() || part.equals("null")) {
            return;
        }
        // For example, with only address1 A and country B set, the result is A, then a newline,
        // then B.
        if (lines.length() > 0) {
            lines.append("\n");
        }
        lines.append(part.trim());
    }

    /**
     * The four views are looked up once per created row, so binding only sets text, colour and
     * listeners.
     */
    public class AddressHolder extends RecyclerView.ViewHolder {

        TextView nameView, addressView;
        ImageView editButton, deleteButton;

        public AddressHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.txt_address_name);
            addressView = (TextView) v.findViewById(R.id.txt_address_lines);
            editButton = (ImageView) v.findViewById(R.id.img_edit_address);
            deleteButton = (ImageView) v.findViewById(R.id.img_delete_address);
        }
    }
}
