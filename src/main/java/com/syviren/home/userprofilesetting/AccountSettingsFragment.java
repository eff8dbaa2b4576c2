/*
 * Builds the account settings screen and turns taps on its seven text buttons into navigation
 * through the hosting Home_activity. onCreateView inflates the layout, registers this fragment
 * with the activity under index 4, then calls bindViews, which needs the inflated rootView to find
 * its buttons. Every tap follows one pattern: it clears the activity's shared clickEnabled flag,
 * schedules it back to true after clickDelayMillis, and 400 ms after the tap asks the activity to
 * open another fragment by number.
 */
package com.syviren.home.userprofilesetting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;

public class AccountSettingsFragment extends Fragment {
    Context context;
    Home_activity activity;
    View rootView;
    String label = "";
    TextView editAccountButton, changePasswordButton, orderListButton, activeVehicleButton, returnViewButton, modifyAddressButton, wishlistButton;
    ProgressDialog progressDialog = null;
    /**
     * One second before clickEnabled is set true again; since it exceeds the 400 ms navigation
     * delay, the flag is still false when the next fragment opens.
     */
    long clickDelayMillis = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        // The cast throws ClassCastException if this fragment is attached to any other activity
        // type.
        activity = (Home_activity) getActivity();
        // With a null parent the layout's root layout_* attributes are ignored and the view is not
        // attached here; returning it lets the fragment attach it.
        rootView = inflater.inflate(R.layout.activity_user_setting, null);
        activity.setCurrentFragment(4, this);
        bindViews();
        return rootView;
    }

    /**
     * Looks up each button in rootView and attaches its click listener; a missing id makes
     * findViewById return null and the following setOnClickListener throw NullPointerException.
     */
    private void bindViews() {

        editAccountButton = (TextView) rootView.findViewById(R.id.text_editaccount);
        changePasswordButton = (TextView) rootView.findViewById(R.id.txt_chng_password);
        orderListButton = (TextView) rootView.findViewById(R.id.txt_view_orderlist);
        activeVehicleButton = (TextView) rootView.findViewById(R.id.txt_active_vehicle);
        returnViewButton = (TextView) rootView.findViewById(R.id.txt_returnview);
        modifyAddressButton = (TextView) rootView.findViewById(R.id.txt_modify_address);
        wishlistButton = (TextView) rootView.findViewById(R.id.txt_wishlist);

        wishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickEnabled is shared state on the activity; this listener sets it but does not
                // check it before acting.
                activity.clickEnabled = false;
                // A Handler made here binds to the tap's thread, the main thread, so both delayed
                // runnables run there and may touch views and the activity.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.clickEnabled = true;
                    }
                }, clickDelayMillis);

                // Timeline for one tap: at 0 ms the flag goes false, at 400 ms fragment 34 is
                // opened, at 1000 ms the flag returns to true.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.openFragment(34, null);
                    }
                }, 400);
            }
        });

        // Same pattern as the wishlist button; 400 ms after the tap fragment 25 is opened.
        editAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.clickEnabled = false;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.clickEnabled = true;
                    }
                }, clickDelayMillis);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.openFragment(25, null);
                    }
                }, 400);
            }
        });
        // Same pattern, opening fragment 26.
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.clickEnabled = false;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.clickEnabled = true;
                    }
                }, clickDelayMillis);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.openFragment(26, null);
                    }
                }, 400);

            }
        });
        // Same pattern, opening fragment 27.
        orderListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.clickEnabled = false;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.clickEnabled = true;
                    }
                }, clickDelayMillis);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.openFragment(27, null);
                    }
                }, 400);
            }
        });
        // Same pattern, opening fragment 21.
        activeVehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.clickEnabled = false;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.clickEnabled = true;
                    }
                }, clickDelayMillis);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.openFragment(21, null);
                    }
                }, 400);
            }
        });
        // Same pattern, opening fragment 30.
        returnViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.clickEnabled = false;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.clickEnabled = true;
                    }
                }, clickDelayMillis);


                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.openFragment(30, null);
                    }
                }, 400);

            }
        });
        // Same pattern, opening fragment 32.
        modifyAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.clickEnabled = false;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.clickEnabled = true;
                    }
                }, clickDelayMillis);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.openFragment(32, null);
                    }
                }, 400);
            }
        });


    }


}
