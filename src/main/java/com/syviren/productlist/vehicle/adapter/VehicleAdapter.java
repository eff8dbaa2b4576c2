/*
 * Shows a list of saved vehicles as RecyclerView rows. Each row has make, year, model, trim and
 * engine text, a radio button and a remove icon. onCreateViewHolder goes through createHolder to
 * inflate the row and find its views once. onBindViewHolder goes through bindVehicle, which fills
 * the text, alternates the background colour and sets the radio state. Radio and remove clicks go
 * to the fragment's VehicleActionCallback with the row position. The adapter and the fragment hold
 * the same list object, so positions given to the callback index the fragment's own list.
 */
package com.syviren.productlist.vehicle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.vehicle2.VehicleListFragment;
import com.syviren.model.ProductData;

import java.util.ArrayList;

public class VehicleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<ProductData> vehicles;
    VehicleListFragment.VehicleActionCallback actionListener;
    private int pendingSelection = -1;
    /**
     * -1 until a radio is clicked; a click stores the clicked vehicle's getPosition value, which
     * is its index in the server reply, not necessarily the adapter position.
     */
    public int checkedPosition = -1;

    private int highlightedIndex = -1;

    public VehicleAdapter(Context context, ArrayList<ProductData> vehicles,
                          VehicleListFragment.VehicleActionCallback actionListener) {
        this.context = context;
        this.vehicles = vehicles;
        this.actionListener = actionListener;
    }

    /**
     * Sets the tick from checkedPosition. bindVehicle then sets it again from "type", so "type"
     * decides what is shown.
     */
    private void bindRadio(final ProductData vehicle, final RecyclerView.ViewHolder holder, final int position) {
        // Compares the stored reply index, so with rows in reply order a vehicle at index 2 is
        // ticked only when checkedPosition is 2.
        if (vehicle.getPosition() == checkedPosition) {
            ((VehicleViewHolder) holder).radioButton.setChecked(true);
        } else {
            ((VehicleViewHolder) holder).radioButton.setChecked(false);
        }

        ((VehicleViewHolder) holder).radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyItemRangeChanged over the whole list rebinds every row, so a row ticked
                // earlier is unticked again; with 3 vehicles the range is 0 to 3.
                checkedPosition = vehicle.getPosition();
                notifyItemRangeChanged(0, vehicles == null ? 0 : vehicles.size());
                // The selection request starts here, but until the reload arrives the tick follows
                // this row's current type, so clicking a row whose type is not "1" leaves it
                // unticked.
                actionListener.selectVehicle(position);
                if(vehicles.get(position).getType().equals("1")) {
                    ((VehicleViewHolder) holder).radioButton.setChecked(true);
                }
                else{
                    ((VehicleViewHolder) holder).radioButton.setChecked(false);
                }

            }
        });

    }




    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind is attempted.
        return vehicles == null ? 0 : vehicles.size();
    }

    public VehicleViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the RecyclerView to attach the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicleproduct_adapter, parent, false);
        return new VehicleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VehicleViewHolder vehicleViewHolder = (VehicleViewHolder) holder;
        bindVehicle(vehicleViewHolder, position);
    }

    public void bindVehicle(final VehicleViewHolder holder, final int position) {
        // position comes from RecyclerView and stays below getItemCount, so this get stays within
        // the list.
        final ProductData vehicle = vehicles.get(position);

        bindRadio(vehicle, holder, position);
        holder.makeText.setText(vehicle.getMake());
        holder.yearText.setText(vehicle.getYear());
        holder.modelText.setText(vehicle.getModelName());
        holder.trimText.setText(vehicle.getTrim());
        holder.engineText.setText(vehicle.getEngine());

        // alternate row background colours
        if (position % 2 == 1) {
            // Odd positions such as 1 and 3 get the grey colour and even positions such as 0 and 2
            // get white; both branches set a colour because a recycled row keeps whatever it had
            // before.
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_border_table));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        }

        // Runs after bindRadio, so "type" equal to "1" overrides checkedPosition.
        if(vehicles.get(position).getType().equals("1")) {
            holder.radioButton.setChecked(true);
        }
        else{
            holder.radioButton.setChecked(false);
        }


        // A listener is set on every bind, so a recycled holder replaces the old one and reports
        // the position of its current row.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.confirmRemove(position);

            }
        });

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses one layout, so the view type i is passed on but createHolder ignores it.
        return createHolder(viewGroup, i);
    }

    /**
     * Looks up the child views once per inflated row, so binding only sets values on the saved
     * references.
     */
    public class VehicleViewHolder extends RecyclerView.ViewHolder {
        TextView makeText, yearText, modelText, trimText, engineText;
        RadioButton radioButton;
        ImageView removeButton;

        public VehicleViewHolder(View itemView) {
            super(itemView);
            makeText = (TextView) itemView.findViewById(R.id.txt_vehiclemake);
            yearText = (TextView) itemView.findViewById(R.id.txt_vehicleyear);
            modelText = (TextView) itemView.findViewById(R.id.text_vehicle_modal);
            trimText = (TextView) itemView.findViewById(R.id.text_vehicles_trim);
            engineText = (TextView) itemView.findViewById(R.id.text_vehicles_engine);

            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton_vehicle);
            removeButton = (ImageView) itemView.findViewById(R.id.img_remove_vehicle);
        }
    }
}
