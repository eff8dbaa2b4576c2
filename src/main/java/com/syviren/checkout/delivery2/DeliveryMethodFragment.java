package com.syviren.checkout.delivery2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syviren.Home_activity;
import com.syviren.R;

/**
 * Checkout page 12, between the delivery address (page 11) and the payment method (page 13). The
 * shipping method is chosen in the cart, so this page only notes that and moves on.
 */
public class DeliveryMethodFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Home_activity homeActivity = (Home_activity) getActivity();
        View rootView = inflater.inflate(R.layout.delivery_method_fragment, null);
        // Id 9 gives the checkout toolbar, like the address pages.
        homeActivity.setCurrentFragment(9, this);
        rootView.findViewById(R.id.txt_deliverymethod_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PaymentFragment adds payment_method to the arguments it gets, and openFragment
                // passes no arguments for an empty Bundle, so this one must not be empty.
                Bundle arguments = new Bundle();
                arguments.putInt("from_page", 12);
                homeActivity.openFragment(13, arguments);
            }
        });
        return rootView;
    }
}
