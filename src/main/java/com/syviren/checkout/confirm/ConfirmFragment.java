package com.syviren.checkout.confirm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;

/**
 * Checkout page 14, opened by PaymentFragment with the chosen "payment_method" code in its
 * arguments. For now it shows that choice; placing the order comes later.
 */
public class ConfirmFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Home_activity homeActivity = (Home_activity) getActivity();
        View rootView = inflater.inflate(R.layout.confirm_fragment, null);
        homeActivity.setCurrentFragment(9, this);
        Bundle arguments = getArguments();
        String paymentMethod = arguments == null ? "" : arguments.getString("payment_method", "");
        ((TextView) rootView.findViewById(R.id.txt_confirm_payment)).setText(
                getResources().getString(R.string.Payment_Method) + ": " + paymentMethod);
        return rootView;
    }
}
