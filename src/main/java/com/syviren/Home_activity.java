/*
 * Hosts the shop's pages as fragments swapped into one frame, under a toolbar and beside a
 * navigation drawer, and talks to the shop server for search, language, logout, cart and wishlist
 * counts and the drawer's menu. onCreate wires the views through initToolbar, initHeaderViews and
 * initNavDrawer, opens page 1 and requests the badge counts. Navigation runs through openFragment,
 * which builds a fragment from an integer id, while setCurrentFragment restyles the toolbar for an
 * id. Click handlers share the args Bundle, the static clickEnabled flag and the single
 * progressDialog. Server replies are JSON objects whose "status" flag picks the branch, and a
 * "session" value of false hands off to AppUtils.handleSessionExpired.
 */
package com.syviren;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviren.accessories.fragments.AccessoriesFragment;
import com.syviren.accessories.fragments.AccessoriesMenuFragment;
import com.syviren.catalog.CategoryChild;
import com.syviren.catalog.CategoryGroup;
import com.syviren.navmenu.NavMenuAdapter;
import com.syviren.accessories.fragments.TireFilterFragment;
import com.syviren.filter.TiresSearchFragment;
import com.syviren.accessories.FilterFragment;
import com.syviren.vehicle2.AddVehicleFragment;
import com.syviren.vehicle2.VehicleListFragment;
import com.syviren.checkout.CheckoutFragment;
import com.syviren.checkout.billing.BillDetailFragment;
import com.syviren.checkout.billing.BillingDetailFragment;
import com.syviren.checkout.confirm.ConfirmFragment;
import com.syviren.checkout.delivery.DeliveryFragment;
import com.syviren.checkout.delivery2.DeliveryMethodFragment;
import com.syviren.checkout.payment.PaymentFragment;
import com.syviren.vehicle.VehicleSelectDialog;
import com.syviren.home.BrandFragment;
import com.syviren.home.CartFragment;
import com.syviren.home.CategoryFragment;
import com.syviren.home.HomeFragment;
import com.syviren.home.PartSearchFragment;
import com.syviren.home.RequestFragment;
import com.syviren.home.VehiclePartsFragment;
import com.syviren.home.WebViewFragment;
import com.syviren.home.adapter.MenuListAdapter;
import com.syviren.home.userprofilesetting.AccountSettingsFragment;
import com.syviren.home.userprofilesetting.ChangePasswordFragment;
import com.syviren.home.userprofilesetting.EditAccountFragment;
import com.syviren.home.userprofilesetting.address.AddAddressFragment;
import com.syviren.home.userprofilesetting.address.AddressBookFragment;
import com.syviren.home.userprofilesetting.address.AddressEditFragment;
import com.syviren.home.userprofilesetting.orders.OrderDetailFragment;
import com.syviren.home.userprofilesetting.orders.OrderListFragment;
import com.syviren.home.userprofilesetting.orders.ReturnOrderFragment;
import com.syviren.home.userprofilesetting.returns.ReturnDetailFragment;
import com.syviren.home.userprofilesetting.returns.ReturnListFragment;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.SessionPrefs;
import com.syviren.utilities.callback.ApiCallback;
import com.syviren.utilities.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen. It hosts every page as a fragment in R.id.main_frame, together with the toolbar and
 * the navigation drawer. Pages are picked by integer ids shared by openFragment and setCurrentFragment,
 * for example 1 home, 2 cart, 7 part search and 15 tire search.
 */
public class Home_activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Groups for the drawer's expandable menu, built by loadHeaderContent from the "menu" array.
     * The list is final, so it is cleared and refilled in place; the same object is handed to
     * NavMenuAdapter, and the group and child click listeners index it by position.
     */
    final ArrayList<CategoryGroup> categoryGroups = new ArrayList<>();
    final ArrayList<CategoryChild> childItems = new ArrayList<>();
    /**
     * Links for the drawer's heading list, built from "other_details". The CategoryChild fields
     * are reused: id holds the name, parentId holds the link, thumbnail holds the server id and
     * imageUrl holds the image. The list click handler reads parentId back as the page URL.
     */
    final ArrayList<CategoryChild> headerLinks = new ArrayList<>();
    /**
     * The fragment last created by openFragment or passed to setCurrentFragment. updateCartButton
     * checks its type to decide which toolbar control to disable.
     */
    Fragment currentFragment;
    FragmentManager fragmentManager;
    SessionPrefs sessionPrefs;
    Context context;
    /**
     * The one progress dialog shared by showProgress and hideProgress. It is null until
     * showProgress first runs, and a dismissed dialog stays in the field until the next
     * showProgress replaces it.
     */
    ProgressDialog progressDialog = null;
    TextView titleText, usernameText, activeVehicleText, timingsText, phoneText, userProfileText, wishCountText;
    EditText searchEdit;
    ImageView navImage, searchPartIcon;
    DrawerLayout drawerLayout;
    NavigationView navView;
    ExpandableListView navExpandList;
    ListView menuListView;
    NavMenuAdapter navAdapter;
    RelativeLayout menuButton, cartLayout;
    RelativeLayout homeLayout, languageLayout, logoutLayout, wishlistLayout;
    ApiClient apiClient;
    LinearLayout productSearchLayout;
    /**
     * Tag for the log line written when openFragment catches an exception.
     */
    String logTag = "--------Home activity--------";
    String textValue = "";
    public static boolean shouldLoadHome = true;
    private CoordinatorLayout coordinatorLayout;
    Handler delayHandler = new Handler();
    MenuListAdapter menuAdapter;
    /**
     * Static, so the fields are shared by every Home_activity instance, and each call to
     * initHeaderViews points them at the views of the activity that made it.
     */
    private static TextView headerText1, headerText2, headerText3, headerText4;
    /**
     * notificationCounter and notificationCounter2 are two cart badges; updateCartTotal shows one
     * of them by the length of the count text. setToolbarTitle gives both the title colour.
     */
    TextView notificationCounter, notificationCounter2, notification, addCartIcon, toolbarTitle;
    /**
     * currentPage is set by openFragment when a fragment is committed; pageId is set by
     * setCurrentFragment. The two can differ.
     */
    int currentPage, pageId;
    /**
     * Read by onBackPressed to allow the press-twice-to-exit rule on pages other than home. It is
     * static, so the value is shared by all instances, and setCurrentFragment resets it to false
     * for any page except 1.
     */
    public static boolean backExitEnabled;
    /**
     * True for 2000 ms after a back press that showed the exit prompt; a second press inside that
     * window finishes the activity.
     */
    boolean backPressedOnce = false;
    Toolbar toolbar;
    ImageButton menuImage;

    /**
     * Finds the toolbar's views, installs the toolbar as the action bar and wires the title,
     * vehicle, profile, cart and part-search taps. It must run before initHeaderViews, which uses
     * menuButton and menuImage found here, and before any call to setCurrentFragment or
     * updateCartButton.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        menuImage = toolbar.findViewById(R.id.imgMenu);
        menuButton = toolbar.findViewById(R.id.btnMenu);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        notificationCounter = toolbar.findViewById(R.id.notification_counter);
        notification = toolbar.findViewById(R.id.notification);
        notificationCounter2 = toolbar.findViewById(R.id.notification_counter2);
        addCartIcon = toolbar.findViewById(R.id.add_cart_icon);
        // Found on the activity, not inside the toolbar; onBackPressed anchors its exit Snackbar
        // to it.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        productSearchLayout = toolbar.findViewById(R.id.product_search);
        userProfileText = toolbar.findViewById(R.id.userprofile);

        searchPartIcon = toolbar.findViewById(R.id.search_part);
        searchEdit = toolbar.findViewById(R.id.edt_search);
        activeVehicleText = toolbar.findViewById(R.id.active_vehicle);
        cartLayout = toolbar.findViewById(R.id.relativeLayoutcart);
        setSupportActionBar(toolbar);
        toolbarTitle.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("LongLogTag")
            @Override
            public void onClick(View v) {
                // Tapping the title starts a new Home_activity only when setCurrentFragment last set
                // page 1. pageId stays 0 until setCurrentFragment runs.
                if (pageId == 1) {
                    startActivity(new Intent(context, Home_activity.class));
                }
            }

        });
        // The vehicle link appears only when a customer id is set; updateVehicleMenu applies the
        // same rule again later.
        activeVehicleText.setVisibility(!AppUtils.isEmpty(AppConfig.customerId) ? View.VISIBLE : View.GONE);

        activeVehicleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDrawer();
                // Lowers the shared clickEnabled flag, and the runnable posted next raises it
                // again after clickDelayMs, 1000 ms. The same pattern appears in the other tap
                // handlers.
                clickEnabled = false;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        clickEnabled = true;
                    }

                }, clickDelayMs);

                // The vehicle list, page 21, opens 400 ms after closeDrawer has been called, on a
                // fresh Handler for the main thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        openFragment(21, null);
                    }
                }, 400);
            }

        });

        userProfileText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickEnabled = false;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        clickEnabled = true;
                    }

                }, clickDelayMs);

                // A customer id sends the user to account settings, page 24; without one
                // Login_activity is started instead, and nothing is pushed onto the fragment back
                // stack.
                if (!AppUtils.isEmpty(AppConfig.customerId)) {
                    openFragment(24, null);
                } else {
                    // login page
                    Intent i = new Intent(Home_activity.this, Login_activity.class);
                    startActivity(i);
                }

            }

        });

        cartLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After 50 ms the badge refresh request is sent and page 2 opens at once.
                // loadCartCount is asynchronous, so the badge changes whenever its reply arrives,
                // possibly after the cart page is showing.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadCartCount();
                        openFragment(2, null);

                    }

                }, 50);

            }

        });

        searchPartIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickEnabled = false;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        clickEnabled = true;
                    }

                }, clickDelayMs);
                // Empty search text shows a message and sends no request; a text of only spaces
                // passes this check and is trimmed to an empty "search" value.
                if (searchEdit.getText().length() == 0) {
                    AppUtils.showMessage(context, context.getResources().getString(R.string.Please_enter_Part_number));
                    return;
                }

                // showProgress comes first; onError, onResponse and the parse-failure path all
                // call hideProgress.
                showProgress();
                // ApiCallback supplies request parameters through getParams, here the trimmed
                // search text under "search"; the token is added to the query string.
                apiClient.sendRequest(context,
                        "https://www.autoparts-shop.example/index.php?route=mobile_api/vehicleParts/search&token="
                                + AppConfig.token, new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(final Map<String, String> params) {
                        params.put("search", searchEdit.getText().toString().trim());
                        return params;
                    }

                    @Override
                    public void onError() {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(String result) {
                        hideProgress();
                        try {
                            JSONObject object = new JSONObject(result);
                            // The reply decides the page. With "is_enquiry" true the request
                            // screen, page 5, opens. Otherwise page 7 opens with the trimmed text
                            // under "part_no". For example, searching " AB12 " with is_enquiry
                            // false opens page 7 with part_no "AB12". In both cases a "session"
                            // value of false calls handleSessionExpired after the page is opened.
                            if (object.optBoolean("is_enquiry")) {
                                // show request screen
                                openFragment(5, null);
                                AppUtils.hideKeyboard(context, getCurrentFocus());
                                if (object.has("session")) {
                                    if (!object.optBoolean("session")) {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                }
                            } else {
                                // show search screen
                                args.putString("part_no", searchEdit.getText().toString().trim());
                                openFragment(7, args);
                                AppUtils.hideKeyboard(context, getCurrentFocus());
                                if (object.has("session")) {
                                    if (!object.optBoolean("session")) {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // hideProgress has already run above; a second call does nothing
                            // because hideProgress checks isShowing first.
                            hideProgress();
                        }
                    }
                });
            }

        });

    }

    /**
     * Finds the drawer's views, wires the heading links, wishlist, logout and home entries, starts
     * the header content request and builds the language dialog. It needs context to be set, since
     * it reads the saved language and sends a request.
     */
    @SuppressLint("LongLogTag")
    private void initNavDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        navView = findViewById(R.id.nav_view);
        homeLayout = navView.findViewById(R.id.lyt_home);
        languageLayout = navView.findViewById(R.id.lyt_language);
        logoutLayout = navView.findViewById(R.id.lyt_logout);
        // adding listener
        navView.setNavigationItemSelectedListener(this);
        navExpandList = (ExpandableListView) navView.findViewById(R.id.navmenu_expandlist);
        usernameText = (TextView) navView.findViewById(R.id.txt_username);
        wishlistLayout = navView.findViewById(R.id.txt_wishlist);
        wishCountText = navView.findViewById(R.id.txt_wish_count);

        menuListView = navView.findViewById(R.id.nav_heading_view);
        phoneText = navView.findViewById(R.id.txt_no);
        timingsText = navView.findViewById(R.id.txt_time);
        titleText = navView.findViewById(R.id.text8);
        navImage = navView.findViewById(R.id.imageview1);

        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes headerLinks, and parentId holds the entry's "link" value.
                // An entry whose link is "about" is opened as page 36, WebViewFragment, with args
                // "url" set to "about".
                final String url = headerLinks.get(position).getParentId();
                // redirect To url

                if (!AppUtils.isEmpty(url)) {
                    clickEnabled = false;
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            clickEnabled = true;
                        }

                    }, clickDelayMs);

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            closeDrawer();
                            args.putString("url", url);
                            openFragment(36, args);
                        }

                    }, 400);
                }

            }
        });
        // The name is upper-cased and shown only when one is stored; otherwise the view keeps its
        // layout visibility until setUserName is called.
        if (!AppUtils.isEmpty(AppConfig.customerName)) {
            usernameText.setText(AppConfig.customerName.toUpperCase());
            usernameText.setVisibility(View.VISIBLE);
        }

        // Logout and wishlist entries appear only when a customer id is set; updateProfileMenu and
        // updateVehicleMenu reapply the same rule later.
        logoutLayout.setVisibility(!AppUtils.isEmpty(AppConfig.customerId) ? View.VISIBLE : View.GONE);
        wishlistLayout.setVisibility(!AppUtils.isEmpty(AppConfig.customerId) ? View.VISIBLE : View.GONE);

        wishlistLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        closeDrawer();
                        // Opens the wishlist, page 34, 400 ms after the tap, once closeDrawer has
                        // been called.
                        openFragment(34, null);
                    }

                }, 400);

            }

        });

        logoutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        closeDrawer();
                        // logout runs 400 ms after the tap, once closeDrawer has been called; it
                        // shows its own progress dialog.
                        logout();
                    }

                }, 400);

            }

        });

        // load the category menu
        loadHeaderContent();

        homeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        closeDrawer();
                        // Home starts Home_activity again with a plain Intent instead of calling
                        // openFragment(1, null), so the new instance runs onCreate and opens page
                        // 1 itself.
                        startActivity(new Intent(context, Home_activity.class));
                    }

                }, 400);

            }

        });

        Log.d("------Session language---------", SessionPrefs.getLanguage(context));

        // Only builds the dialog and hooks the language entry; the dialog is shown later, from
        // that entry's click handler.
        showLanguageDialog();
    }

    /**
     * Both the menu button and its image open the drawer. The four header views are stored in
     * static fields. It depends on menuButton and menuImage from initToolbar.
     */
    private void initHeaderViews() {
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDrawer();
            }

        });

        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawer();
            }
        });

        headerText1 = (TextView) findViewById(R.id.text1);
        headerText2 = (TextView) findViewById(R.id.text2);
        headerText3 = (TextView) findViewById(R.id.text3);
        headerText4 = (TextView) findViewById(R.id.text4);

    }


    /**
     * The language picked in the dialog, "en" or "ar", set by the radio group listener and read by
     * the Continue button. It is static, so it keeps its value across instances; the empty
     * starting value takes the switch's default branch.
     */
    public static String selectedLanguage = "";
    RadioGroup languageGroup;
    RadioButton englishRadio, arabicRadio;
    TextView continueButton;

    /**
     * Builds one dialog for this activity instance and pre-checks the radio button for the saved
     * language. The language entry in the drawer closes the drawer, shows the dialog after 400 ms,
     * syncs the radio buttons again and installs the radio and Continue listeners.
     */
    private void showLanguageDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.language_dialog);
        dialog.setCancelable(true);
        languageGroup = dialog.findViewById(R.id.radioGroup_language);
        englishRadio = dialog.findViewById(R.id.radioButton_english);
        arabicRadio = dialog.findViewById(R.id.radioButton_arabic);
        continueButton = (TextView) dialog.findViewById(R.id.continue_btn);

        // Saved "en" checks English and saved "ar" checks Arabic; any other saved code leaves both
        // unchecked.
        if (SessionPrefs.getLanguage(context).equals("en")) {
            englishRadio.setChecked(true);
        } else {
            englishRadio.setChecked(false);
        }
        if (SessionPrefs.getLanguage(context).equals("ar")) {
            arabicRadio.setChecked(true);
        } else {
            arabicRadio.setChecked(false);
        }

        languageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                closeDrawer();

                new Handler().postDelayed(new Runnable() {

                    @SuppressLint("LongLogTag")
                    @Override
                    public void run() {

                        dialog.show();

                        Log.d("------Session language---------", SessionPrefs.getLanguage(context));

                        // Repeated on each opening, so the buttons match the saved language even
                        // after a change made through this dialog.
                        if (SessionPrefs.getLanguage(context).equals("en")) {
                            englishRadio.setChecked(true);
                        } else {
                            englishRadio.setChecked(false);
                        }
                        if (SessionPrefs.getLanguage(context).equals("ar")) {
                            arabicRadio.setChecked(true);
                        } else {
                            arabicRadio.setChecked(false);
                        }

                        // Installed after the pre-check above, so the pre-check itself does not
                        // change selectedLanguage; only a tap by the user does. Each opening
                        // replaces the listener installed by the previous one.
                        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                                if (null != rb && checkedId > -1) {
                                    Log.d("--------rb--------", rb.getText().toString());
                                    // The choice is taken from the button's visible text, compared
                                    // exactly with "English" and "Arabic"; any other text leaves
                                    // selectedLanguage as it was.
                                    if (rb.getText().toString().equals("English")) {

                                        selectedLanguage = "en";

                                    } else if (rb.getText().toString().equals("Arabic")) {

                                        selectedLanguage = "ar";

                                    }

                                }
                            }
                        });

                        continueButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // "en" and "ar" send that language to the server and
                                        // switch the locale; any other value, the empty start
                                        // value included, takes the English path.
                                        switch (selectedLanguage) {
                                            case "en":
                                                setEnglishLanguage();
                                                // setLocale runs at once, before the server answers,
                                                // so the resource configuration changes even if the
                                                // request fails.
                                                setLocale("en");

                                                break;
                                            case "ar":
                                                setArabicLanguage();
                                                setLocale("ar");
                                                break;
                                            default:
                                                setEnglishLanguage();
                                                setLocale("en");

                                                break;
                                        }
                                        // The dialog is dismissed while the language request is
                                        // still pending; the progress dialog covers the wait.
                                        dialog.dismiss();
                                    }

                                }, 400);
                            }
                        });

                    }

                }, 400);

            }
        });
    }

    /**
     * Sends the server code "en-gb" but saves "en" locally, the value that showLanguageDialog
     * compares against. On success it starts Home_activity again; on a false status it shows the
     * server message and checks "session".
     */
    private void setEnglishLanguage() {
        showProgress();
        apiClient.sendRequest(context,
                "https://www.autoparts-shop.example/index.php?route=mobile_api/language/language&token="
                        + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("code", "en-gb");
                return params;
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String result) {
                hideProgress();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("status")) {
                        AppUtils.showMessage(context, object.optString("message"));
                        // The code is saved before the new activity starts, so that activity reads
                        // "en" when it builds its dialog.
                        SessionPrefs.setLanguage(context, "en");
                        Log.d("-----cureentsate-----", String.valueOf(currentPage));
                        Log.d("-----current id-====", String.valueOf(pageId));

                        startActivity(new Intent(context, Home_activity.class));

                    } else {
                        AppUtils.showMessage(context, object.optString("message"));
                        if (object.has("session")) {
                            if (!object.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }
        });
    }


    /**
     * Same flow as setEnglishLanguage, except that the server code and the saved code are both
     * "ar".
     */
    private void setArabicLanguage() {
        showProgress();
        apiClient.sendRequest(context,
                "https://www.autoparts-shop.example/index.php?route=mobile_api/language/language&token="
                        + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("code", "ar");
                return params;
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String result) {
                hideProgress();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("status")) {
                        AppUtils.showMessage(context, object.optString("message"));
                        SessionPrefs.setLanguage(context, "ar");
                        startActivity(new Intent(context, Home_activity.class));

                    } else {
                        AppUtils.showMessage(context, object.optString("message"));
                        if (object.has("session")) {
                            if (!object.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves every menu item unselected; the drawer's entries are handled by
        // the click listeners set in initNavDrawer.
        return false;
    }

    /**
     * Sends the logout request through a ResponseCallback, which has no parameters to add. On
     * success it clears the customer fields held in AppConfig and SessionPrefs, starts a new
     * Home_activity and finishes this one. On a false status it shows the message and checks
     * "session".
     */
    private void logout() {
        showProgress();
        apiClient.sendRequest(context,
                "https://www.autoparts-shop.example/index.php?route=mobile_api/logout&token="
                        + AppConfig.token, new ResponseCallback() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String result) {
                hideProgress();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("status")) {
                        AppUtils.showMessage(context, object.optString("message"));
                        // The in-memory customer fields are emptied first, so the new instance
                        // finds no customer id and hides the vehicle, wishlist and logout entries.
                        AppConfig.customerId = "";
                        AppConfig.customerName = "";
                        AppConfig.customerEmail = "";
                        AppConfig.customerTelephone = "";
                        AppConfig.customerAddressId = "";
                        AppConfig.customerCountryId = "";
                        AppConfig.customerZoneId = "";
                        AppConfig.customerCompany = "";
                        AppConfig.customerAddress = "";
                        AppConfig.customerCity = "";
                        AppConfig.customerPostcode = "";
                        AppConfig.customerCountry = "";
                        AppConfig.customerRegion = "";
                        AppConfig.customerZone = "";

                        // The stored session values are cleared as well, so the login state is
                        // gone after a restart too.
                        SessionPrefs.setLoggedIn(false);
                        SessionPrefs.setCustomerId("");
                        SessionPrefs.setCustomerName("");
                        SessionPrefs.setCustomerEmail("");
                        SessionPrefs.setCustomerTelephone("");
                        SessionPrefs.setCustomerAddressId("");
                        SessionPrefs.setCustomerCountryId("");
                        SessionPrefs.setCustomerZoneId("");
                        SessionPrefs.setCustomerCompany("");
                        SessionPrefs.setCustomerAddress("");

                        startActivity(new Intent(context, Home_activity.class));
                        // The signed-in screen closes, so back does not return to it.
                        finish();

                    } else {
                        AppUtils.showMessage(context, object.optString("message"));
                        if (object.has("session")) {
                            if (!object.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }
        });
    }

    /**
     * How long, in milliseconds, clickEnabled stays false after a guarded tap.
     */
    long clickDelayMs = 1000;
    /**
     * The Bundle for the next page opened from here with arguments (part_no, url, c_id, tool_id).
     * openFragment hands it to that page and starts a fresh one for the page after.
     */
    Bundle args = new Bundle();
    /**
     * Static and public, so the flag is shared by all instances; the tap handlers in this class
     * lower it and the runnables they post raise it again.
     */
    public static boolean clickEnabled = true;

    /**
     * Reapplies the signed-in visibility rule to the vehicle link and the wishlist entry after the
     * login state changes.
     */
    public void updateVehicleMenu() {
        activeVehicleText.setVisibility(!AppUtils.isEmpty(AppConfig.customerId) ? View.VISIBLE : View.GONE);
        wishlistLayout.setVisibility(!AppUtils.isEmpty(AppConfig.customerId) ? View.VISIBLE : View.GONE);
    }

    /**
     * Reapplies the signed-in visibility rule to the logout entry.
     */
    public void updateProfileMenu() {
        logoutLayout.setVisibility(!AppUtils.isEmpty(AppConfig.customerId) ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call dismisses the dialog held in the field before it creates and stores a new one, so
     * no earlier dialog is left showing. The dialog cannot be dismissed by back or by an outside tap.
     */
    public void showProgress() {
        hideProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The message comes from context, which onCreate sets before any view can call this
        // method.
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog has been made or the dialog is already dismissed. The field is
     * not cleared, so the next showProgress replaces it.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Gives the expandable list a fixed height equal to the sum of its rows. Each group row is
     * measured, each child row of an expanded group is measured too, and a divider height is added
     * between groups. For example, three collapsed groups of 48 px with 2 px dividers give 144 + 2
     * × 2 = 148 px. It is called only from loadHeaderContent, right after setAdapter.
     */
    private void setListHeightToContent(ExpandableListView listExpItems) {
        ExpandableListAdapter mExpListAdapter = (ExpandableListAdapter) listExpItems.getExpandableListAdapter();

        int totalHeight = 0;

        for (int i = 0; i < mExpListAdapter.getGroupCount(); i++) {
            View groupItem = mExpListAdapter.getGroupView(i, true, null, listExpItems);
            // measure(0, 0) passes an UNSPECIFIED spec for both sides, so each row reports its
            // natural height regardless of the list's width.
            groupItem.measure(0, 0);

            totalHeight += groupItem.getMeasuredHeight();

            if (listExpItems.isGroupExpanded(i)) {
                for (int j = 0; j < mExpListAdapter.getChildrenCount(i); j++) {
                    // A null convertView makes the adapter build a fresh view, used only to
                    // measure the row.
                    View listItem = mExpListAdapter.getChildView(i, j, false, null, listExpItems);
                    listItem.measure(0, 0);

                    totalHeight += listItem.getMeasuredHeight();
                }
            }
        }

        ViewGroup.LayoutParams params = listExpItems.getLayoutParams();
        int height = totalHeight + (listExpItems.getDividerHeight() * (mExpListAdapter.getGroupCount() - 1));
        params.height = height;
        listExpItems.setLayoutParams(params);
        listExpItems.requestLayout();
    }

    /**
     * The title and all three badge texts take the same colour, so a page colour applies to both
     * the title and the counters.
     */
    private void setToolbarTitle(String title, int color) {
        toolbarTitle.setText(title);
        toolbarTitle.setTextColor(color);
        notificationCounter.setTextColor(color);
        notificationCounter2.setTextColor(color);
        notification.setTextColor(color);
    }

    /**
     * Replaces the locale in the configuration of this context's Resources. Strings loaded
     * afterwards use it; text already on screen changes only when views are rebuilt, as when
     * Home_activity is started again.
     */
    private void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Creates the fragment for pageId and commits it into R.id.main_frame. Its tag and back stack
     * name are the id as text, for example "15". Page 1 clears the whole back stack first; pages
     * 6, 15, 16, 21, 23 and 24 clear all but the oldest entry. An unknown id creates nothing,
     * leaves currentPage as it was and commits no transaction. Any exception is logged and
     * dropped. The parameter shadows the pageId field, which only setCurrentFragment sets.
     */
    public void openFragment(int pageId, Bundle bundle) {

        try {
            // Reset first, so an id without a case leaves it null and the commit below is skipped.
            currentFragment = null;
            FragmentTransaction ft = fragmentManager.beginTransaction();
            switch (pageId) {
                case 1:
                    // popBackStack only queues the pops; they run before this transaction's
                    // replace because queued operations execute in order.
                    clearBackStack();
                    currentFragment = new HomeFragment();
                    break;
                case 2:
                    currentFragment = new CartFragment();
                    break;
                case 3:
                    currentFragment = new CategoryFragment();
                    break;
                case 4:
                    currentFragment = new VehiclePartsFragment();
                    break;
                case 5:
                    currentFragment = new RequestFragment();
                    break;
                case 6:
                    clearBackStackKeepRoot();
                    currentFragment = new AccessoriesMenuFragment();
                    break;
                case 7:
                    currentFragment = new PartSearchFragment();
                    break;
                case 8:
                    currentFragment = new CheckoutFragment();
                    break;
                case 9:
                    currentFragment = new BillDetailFragment();
                    break;
                case 10:
                    currentFragment = new BillingDetailFragment();
                    break;
                case 11:
                    currentFragment = new DeliveryFragment();
                    break;
                case 12:
                    currentFragment = new DeliveryMethodFragment();
                    break;
                case 13:
                    currentFragment = new PaymentFragment();
                    break;
                case 14:
                    currentFragment = new ConfirmFragment();
                    break;
                case 15:
                    clearBackStackKeepRoot();
                    currentFragment = new TiresSearchFragment();
                    break;
                case 16:
                    clearBackStackKeepRoot();
                    currentFragment = new com.syviren.accessories.AccessoriesFragment();
                    break;
                case 17:
                    currentFragment = new com.syviren.filter.FilterFragment();
                    break;
                case 18:
                    currentFragment = new FilterFragment();
                    break;
                case 19:
                    currentFragment = new AccessoriesFragment();
                    break;
                case 20:
                    currentFragment = new TireFilterFragment();
                    break;
                case 21:
                    clearBackStackKeepRoot();
                    currentFragment = new VehicleListFragment();
                    break;
                case 22:
                    currentFragment = new AddVehicleFragment();
                    break;

                case 23:
                    clearBackStackKeepRoot();
                    currentFragment = new BrandFragment();
                    break;

                case 24:
                    clearBackStackKeepRoot();
                    currentFragment = new AccountSettingsFragment();
                    break;

                case 25:
                    currentFragment = new EditAccountFragment();
                    break;

                case 26:
                    currentFragment = new ChangePasswordFragment();
                    break;

                case 27:
                    currentFragment = new OrderListFragment();
                    break;

                case 28:
                    currentFragment = new OrderDetailFragment();
                    break;

                case 29:
                    currentFragment = new ReturnOrderFragment();
                    break;

                case 30:
                    currentFragment = new ReturnListFragment();
                    break;

                case 31:
                    currentFragment = new ReturnDetailFragment();
                    break;

                case 32:
                    currentFragment = new AddressBookFragment();
                    break;

                case 33:
                    currentFragment = new AddressEditFragment();
                    break;

                case 34:
                    currentFragment = new com.syviren.home.userprofilesetting.wishlist.WishlistFragment();
                    break;
                case 35:
                    currentFragment = new AddAddressFragment();
                    break;

                case 36:
                    currentFragment = new WebViewFragment();
                    break;
            }
            if (currentFragment != null) {
                // Arguments are attached only when the bundle has content. When they are, args is
                // swapped for a fresh Bundle, because callers pass args itself; a later putString
                // would otherwise change the arguments of the page being shown.
                if (bundle != null && !bundle.isEmpty()) {
                    currentFragment.setArguments(bundle);
                    args = new Bundle();
                }
                // The tag and the back stack name are the same id text, so a page can be found by
                // tag or popped by name with the same string, for example "7".
                ft.replace(R.id.main_frame, currentFragment, pageId + "");
                // Every committed page, home included, is pushed onto the back stack;
                // onBackPressed handles home before the default pop can empty the frame.
                ft.addToBackStack(pageId + "");
                // Set before commit, which is asynchronous, so currentPage names the page before
                // its fragment is attached.
                currentPage = pageId;

                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // A commit after the activity has saved its state throws IllegalStateException,
                // which the catch below logs.
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(logTag, e.toString());
        }
    }

    /**
     * Applies toolbar title, colours, drawer, search, cart and back-exit settings for a page. The
     * defaults below are applied first, so a page with no case keeps them, back-exit disabled
     * included. The defaults already call updateCartButton before the switch.
     */
    public void setCurrentFragment(int pageId, Fragment fragment) {
        try {
            // Stores the shown fragment and its id; the title tap handler in initToolbar reads
            // pageId.
            currentFragment = fragment;
            this.pageId = pageId;


            setToolbarTitle(this.getResources().getString(R.string.SYVIREN), this.getResources().getColor(R.color.white_color));
            toolbar.setBackgroundResource(R.color.main_blue_color);
            menuImage.setBackgroundResource(R.drawable.menu);
            disableBackExit();
            unlockDrawer();
            showSearch();
            showToolbar();
            // This call covers ids that return early from the switch; the call after the switch
            // repeats it for ids that have a case.
            updateCartButton();

            // The cases differ only in title, search visibility and back exit: 6 and 20 use the
            // accessories title, 8 and 9 Checkout, 15 and 17 tires, and 18 tools; 5, 7, 15, 17, 18
            // and 20 hide the search box. Every case calls showCart, which the defaults do not.
            switch (pageId) {
                case 1:
                    setToolbarTitle(this.getResources().getString(R.string.SYVIREN), this.getResources().getColor(R.color.white_color));
                    toolbar.setBackgroundResource(R.color.main_blue_color);
                    menuImage.setBackgroundResource(R.drawable.menu);
                    // Home is the only case that enables back exit, which turns on the
                    // press-twice-to-exit rule in onBackPressed.
                    enableBackExit();
                    unlockDrawer();
                    showSearch();
                    showToolbar();
                    showCart();
                    break;
                case 2:
                    setToolbarTitle(this.getResources().getString(R.string.SYVIREN), this.getResources().getColor(R.color.white_color));
                    toolbar.setBackgroundResource(R.color.main_blue_color);
                    menuImage.setBackgroundResource(R.drawable.menu);
                    disableBackExit();
                    unlockDrawer();
                    showSearch();
                    showToolbar();
                    showCart();
                    break;
                case 3:

                    setToolbarTitle(this.getResources().getString(R.string.SYVIREN), this.getResources().getColor(R.color.white_color));
                    toolbar.setBackgroundResource(R.color.main_blue_color);
                    menuImage.setBackgroundResource(R.drawable.menu);
                    disableBackExit();
                    unlockDrawer();
                    showSearch();
                    showToolbar();
                    showCart();
                    break;
                case 4:
                    setToolbarTitle(this.getResources().getString(R.string.SYVIREN), this.getResources().getColor(R.color.white_color));
                    toolbar.setBackgroundResource(R.color.main_blue_color);
                    menuImage.setBackgroundResource(R.drawable.menu);
                    disableBackExit();
                    unlockDrawer();
                    showSearch();
                    showToolbar();
                    showCart();
                    break;
                case 5:
                    setToolbarTitle(this.getResources().getString(R.string.SYVIREN), this.getResources().getColor(R.color.white_color));
                    toolbar.setBackgroundResource(R.color.main_blue_color);
                    menuImage.setBackgroundResource(R.drawable.menu);
                    disableBackExit();
                    unlockDrawer();
                    hideSearch();
                    showToolbar();
                    showCart();
                    break;
                case 6:
                    setToolbarTitle(this.getResources().getString(R.string.accessories), this.getResources().getColor(R.color.white_color));
                    toolbar.setBackgroundResource(R.color.main_blue_color);
                    menuImage.setBackgroundResource(R.drawable.menu);
                    disableBackExit();
                    unlockDrawer();
                    showSearch();
                    showToolbar();
                    showCart();
                    break;
                case 7:
                    setToolbarTitle(this.getResources().getString(R.string.SYVIREN), this.getResources().getColor(R.color.white_color));
                    toolbar.setBackgroundResource(R.color.main_blue_color);
                    menuImage.setBackgroundResource(R.drawable.menu);
                    disableBackExit();
                    unlockDrawer();
                    hideSearch();
                    showToolbar();
                    showCart();
                    break;
                case 8:
                    setToolbarTitle(this.getResources().getString(R.string.Checkout), this.getResources().getColor(R.color.white_color));
                    toolbar.setBackgroundResource(R.color.main_blue_color);
                    menuImage.setBackgroundResource(R.drawable.menu);
                    disableBackExit();
                    unlockDrawer();
                    showSearch();
                    showToolbar();
                    showCart();
                    break;
                case 9:
                    setToolbarTitle(this.getResources().getString(R.string.Checkout), this.getResources().getColor(R.color.white_color));
                    toolbar.setBackgroundResource(R.color.main_blue_color);
                    menuImage.setBackgroundResource(R.drawable.menu);
                    disableBackExit();
                    unlockDrawer();
                    showSearch();
                    showToolbar();
                    showCart();
                    break;
                case 15:
                    setToolbarTitle(this.getResources().getString(R.string.tires), this.getResources().getColor(R.color.white_color));
                    toolbar.setBackgroundResource(R.color.main_blue_color);
                    menuImage.setBackgroundResource(R.drawable.menu);
                    disableBackExit();
                    unlockDrawer();
                    hideSearch();
                    showToolbar();
                    showCart();
                    break;
                case 20:
                    setToolbarTitle(this.getResources().getString(R.string.accessories), this.getResources().getColor(R.color.white_color));
                    toolbar.setBackgroundResource(R.color.main_blue_color);
                    menuImage.setBackgroundResource(R.drawable.menu);
                    disableBackExit();
                    unlockDrawer();
                    hideSearch();
                    showToolbar();
                    showCart();
                    break;
                case 18:
                    setToolbarTitle(this.getResources().getString(R.string.tools), this.getResources().getColor(R.color.white_color));
                    toolbar.setBackgroundResource(R.color.main_blue_color);
                    menuImage.setBackgroundResource(R.drawable.menu);
                    disableBackExit();
                    unlockDrawer();
                    hideSearch();
                    showToolbar();
                    showCart();
                    break;

                case 17:
                    setToolbarTitle(this.getResources().getString(R.string.tires), this.getResources().getColor(R.color.white_color));
                    toolbar.setBackgroundResource(R.color.main_blue_color);
                    menuImage.setBackgroundResource(R.drawable.menu);
                    disableBackExit();
                    unlockDrawer();
                    hideSearch();
                    showToolbar();
                    showCart();
                    break;
                default:
                    // An id without a case returns with the defaults already applied; the cart
                    // icon keeps whatever visibility it had before.
                    return;
            }
            updateCartButton();
        } catch (Exception e) {
            // Any exception, such as one thrown while views are still unset, is printed and the
            // toolbar stays partly styled.
            e.printStackTrace();
        }
    }

    /**
     * Chooses the badge by the length of the count text. "7" shows in notificationCounter2; "42"
     * shows in notificationCounter; "150" shows "+99" in notificationCounter; "0" hides both.
     * Empty text takes the two-digit path and shows an empty notificationCounter.
     */
    public void updateCartTotal(String cartCount) {
        if (cartCount.length() == 1) {
            notificationCounter.setVisibility(View.GONE);
            notificationCounter2.setVisibility(View.VISIBLE);
            notificationCounter2.setText(cartCount);
        } else {
            notificationCounter.setVisibility(View.VISIBLE);
            notificationCounter2.setVisibility(View.GONE);
            notificationCounter.setText(cartCount);
        }
        if (cartCount.length() >= 3)
        {
            notificationCounter.setText("+99");
            notificationCounter.setVisibility(View.VISIBLE);
            notificationCounter2.setVisibility(View.GONE);
        }
        if (cartCount.equals("0")) {
            notificationCounter.setVisibility(View.GONE);
            notificationCounter2.setVisibility(View.GONE);
        }
    }

    /**
     * Empty text hides the badge and "0" hides it as well. "5" shows 5, and any text of three or
     * more characters, such as "120", shows "+99".
     */
    public void updateWishlistCount(String cartCount) {
        if(cartCount.length()>0){
            wishCountText.setVisibility(View.VISIBLE);
        }else {
            wishCountText.setVisibility(View.GONE);
        }
        wishCountText.setText(cartCount);
        if (cartCount.length() >= 3)
        {
            wishCountText.setText("+99");
            wishCountText.setVisibility(View.VISIBLE);
        }
        if (cartCount.equals("0")) {
            wishCountText.setVisibility(View.GONE);
        }
    }

    public void setUserName(String userName) {
        // Upper-cases the name with the default locale before showing it; the view is made visible
        // even when the name is empty.
        usernameText.setText(userName.toUpperCase());
        usernameText.setVisibility(View.VISIBLE);
    }

    /**
     * The entry count is read once, because the pops are queued and the count does not change
     * during the loop. Three entries give three pops, which empty the stack.
     */
    public void clearBackStack() {
        int backStackCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Pops one fewer than the count, keeping the oldest entry. Three entries give two pops; with
     * zero or one entry the loop does not run.
     */
    public void clearBackStackKeepRoot() {
        int backStackCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackCount - 1; i++) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Marks home as the current page without a transaction, which turns on the press-twice-to-exit
     * rule in onBackPressed.
     */
    public void setHomePage() {
        this.currentPage = 1;
    }

    public void openDrawer() {
        // The drawer is looked up by id on each call rather than read from the drawerLayout field;
        // both refer to the same view.
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.openDrawer(Gravity.START);
    }

    public void closeDrawer() {
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * An open drawer is only closed. Otherwise, on page 1 or with backExitEnabled, the first press
     * shows the exit prompt and arms backPressedOnce, and a second press within 2000 ms finishes
     * the activity. Any other page takes the default back action, which pops the fragment stack
     * without changing currentPage; only openFragment and setHomePage set currentPage.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            if (currentPage == 1 || backExitEnabled) {
                if (this.backPressedOnce) {
                    finish();
                }
                this.backPressedOnce = true;
                final Snackbar snackbar = Snackbar.make(coordinatorLayout,
                        context.getResources().getString(R.string.Press_back_again_to_exit),
                        Snackbar.LENGTH_SHORT)
                        .setAction(context.getResources().getString(R.string.Action), null);
                snackbar.show();

                // Each press posts its own reset, so the window is 2000 ms from the press that
                // armed the flag; for example, presses at 0 ms and 1500 ms exit, while presses at
                // 0 ms and 2500 ms only show the prompt again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Order matters. context must be set before initNavDrawer, which reads the saved language,
     * sends the header request and builds the language dialog with it. initHeaderViews uses
     * buttons found in initToolbar. fragmentManager must exist before openFragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        sessionPrefs = new SessionPrefs(this);
        apiClient = new ApiClient();
        context = this;

        initToolbar();
        initHeaderViews();
        initNavDrawer();
        // Obtained after the init methods and before openFragment, which uses it; the tap handlers
        // wired earlier reach openFragment only after onCreate has returned.
        fragmentManager = getSupportFragmentManager();

        openFragment(1, null);

        // The cart count is requested for every visitor; the wishlist count is requested only when
        // a customer id is set, because its request sends that id.
        loadCartCount();

        if (!AppUtils.isEmpty(AppConfig.customerId)) {
            loadWishCount();
        }
    }

    public void enableBackExit() {
        backExitEnabled = true;
    }

    public void disableBackExit() {
        backExitEnabled = false;
    }

    /**
     * Lets the drawer open by swipe as well as by the menu buttons; setCurrentFragment calls it
     * for each page.
     */
    public void unlockDrawer() {
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void showSearch() {
        this.productSearchLayout.setVisibility(View.VISIBLE);
    }

    public void hideSearch() {
        this.productSearchLayout.setVisibility(View.GONE);
    }

    public void showToolbar() {
        this.toolbar.setVisibility(View.VISIBLE);
    }

    public void showCart() {
        this.addCartIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Disables the toolbar control that leads to the page now shown, after enabling all three.
     */
    public void updateCartButton() {
        cartLayout.setEnabled(true);
        activeVehicleText.setEnabled(true);
        userProfileText.setEnabled(true);
        if (currentFragment instanceof CartFragment) {
            cartLayout.setEnabled(false);
        } else if (currentFragment instanceof VehicleListFragment) {
            activeVehicleText.setEnabled(false);
        } else if(currentFragment instanceof AccountSettingsFragment){
            userProfileText.setEnabled(false);
        }
        else {
            cartLayout.setEnabled(true);
            activeVehicleText.setEnabled(true);
            userProfileText.setEnabled(true);
        }
    }

    /**
     * Failures and a false status are ignored, and the badge keeps its last value. "total" is
     * passed to updateCartTotal as text.
     */
    public void loadCartCount() {
        apiClient.sendRequest(context,
                "https://www.autoparts-shop.example/index.php?route=mobile_api/cart/getCountCartItemDetails&token="
                        + AppConfig.token, new ResponseCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("status")) {
                        // getString throws JSONException when "total" is missing, and the catch
                        // below drops the reply. A numeric total such as 12 is read as the text
                        // "12", whose length picks the badge in updateCartTotal.
                        updateCartTotal(object.getString("total"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the current customer id under "customer_id". On success "total" goes to
     * updateWishlistCount; a false status is checked only for "session". Errors and parse failures
     * leave the badge unchanged.
     */
    public void loadWishCount() {
        apiClient.sendRequest(context,
                "https://www.autoparts-shop.example/index.php?route=mobile_api/wishlist/getCount&token="
                        + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(final Map<String, String> params) {
                params.put("customer_id", AppConfig.customerId);
                return params;
            }

            @Override
            public void onError() {
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("status")) {
                        updateWishlistCount(object.getString("total"));
                    } else {
                        if (object.has("session")) {
                            if (!object.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the drawer content: "menu" groups with their "children", "other_details" links and
     * "contact_info" texts. It then sets adapters, fixes the list height and installs the click
     * and expand listeners. A missing key throws JSONException, which skips the rest, adapter
     * setup included, and leaves any lists already filled in place.
     */
    public void loadHeaderContent() {
        apiClient.sendRequest(context,
                "https://www.autoparts-shop.example/index.php?route=mobile_api/showAllHeaderContent&token="
                        + AppConfig.token, new ResponseCallback() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("status")) {
                        // The lists are cleared only when categoryGroups already has entries; a
                        // repeated reply therefore replaces the menu instead of appending to it.
                        if ((categoryGroups != null) && !categoryGroups.isEmpty()) {
                            categoryGroups.clear();
                            childItems.clear();
                            headerLinks.clear();
                        }
                        // load menu contents
                        JSONArray jsonArray = object.getJSONArray("menu");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            CategoryGroup group = new CategoryGroup();

                            // getString on each required key throws when the key is missing, so
                            // one malformed group ends the whole parse.
                            String name = jsonArray.getJSONObject(i).getString("name");
                            String image = jsonArray.getJSONObject(i).getString("image");
                            String id = jsonArray.getJSONObject(i).getString("id");

                            group.setName(name);
                            group.setImage(image);
                            group.setId(id);

                            JSONArray jArray = jsonArray.getJSONObject(i).getJSONArray("children");
                            group.setChildren(new ArrayList<CategoryChild>());

                            for (int j = 0; j < jArray.length(); j++) {

                                CategoryChild child = new CategoryChild();

                                String name1 = jArray.getJSONObject(j).getString("name");
                                // The child's "cate_id" is stored in its description field;
                                // onChildClick reads it back from there into
                                // AppConfig.selectedCategoryId.
                                String description = jArray.getJSONObject(j).getString("cate_id");

                                Log.d("------childe name--------------", name1);
                                Log.d("---------cateid----------------", description);

                                child.setName(name1);
                                child.setDescription(description);

                                group.getChildren().add(child);
                            }

                            categoryGroups.add(group);

                            System.out.println("-------groupsize------" + categoryGroups.size());

                        }

                        JSONArray jArray = object.getJSONArray("other_details");

                        for (int k = 0; k < jArray.length(); k++) {

                            CategoryChild child1 = new CategoryChild();

                            String name2 = jArray.getJSONObject(k).getString("name");
                            String link = jArray.getJSONObject(k).getString("link");
                            String id2 = jArray.getJSONObject(k).getString("id");
                            String image2 = jArray.getJSONObject(k).getString("image");

                            // Fields are mapped across: name to id, link to parentId, id to
                            // thumbnail and image to imageUrl. The heading list's click handler
                            // depends on link being in parentId.
                            child1.setId(name2);
                            child1.setParentId(link);
                            child1.setThumbnail(id2);
                            child1.setImageUrl(image2);

                            headerLinks.add(child1);
                        }

                        JSONObject jObject = object.getJSONObject("contact_info");

                        String mobile_no = jObject.getString("text_mobile");
                        String timings = jObject.getString("text_timings");
                        String title = jObject.getString("text_title");

                        // The drawer's contact lines are filled only on a successful reply;
                        // otherwise they keep their previous text.
                        phoneText.setText(mobile_no);
                        timingsText.setText(timings);
                        titleText.setText(title);

                    } else {
                        // A false status shows the server message, yet the code after this branch
                        // still rebuilds the drawer adapters from whatever the lists already hold.
                        AppUtils.showMessage(context, object.optString("message"));
                        if (object.has("session")) {
                            if (!object.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                    }

                    // The heading list gets an adapter only when links exist; with none, any
                    // earlier adapter stays attached.
                    if (headerLinks.size() > 0) {
                        menuAdapter = new MenuListAdapter(context, headerLinks);
                        menuListView.setAdapter(menuAdapter);
                    }


                    // A new adapter is built on each reply, and the list height is measured again
                    // right after it is set.
                    navAdapter = new NavMenuAdapter(context, categoryGroups);

                    navExpandList.setAdapter(navAdapter);
                    navExpandList.setGroupIndicator(null);

                    setListHeightToContent(navExpandList);

                    // Listview Group click listener
                    navExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {

                            // Group taps are matched by position, not by id, so the result depends
                            // on the order the server sends. Position 1 opens page 6; 2 opens page
                            // 15 with "c_id"; 3 opens page 16 with "tool_id"; 4 shows a message;
                            // others only print. Returning false lets the list still expand or
                            // collapse the group.
                            switch (groupPosition) {
                                case 0:
                                    System.out.println("--------000-------");
                                    break;
                                case 1:
                                    clickEnabled = false;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            clickEnabled = true;
                                        }
                                    }, clickDelayMs);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeDrawer();
                                            openFragment(6, null);
                                        }
                                    }, 400);
                                    break;
                                case 2:

                                    clickEnabled = false;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            clickEnabled = true;
                                        }
                                    }, clickDelayMs);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            closeDrawer();
                                            // The group's own id is passed on. For example,
                                            // position 2 with id "45" opens page 15,
                                            // TiresSearchFragment, with c_id "45". An empty id
                                            // shows an error message and opens nothing.
                                            if (!AppUtils.isEmpty(categoryGroups.get(groupPosition).getId())) {
                                                Log.d("------cid-----------", categoryGroups.get(groupPosition).getId());
                                                args.putString("c_id", categoryGroups.get(groupPosition).getId());
                                                openFragment(15, args);
                                            } else {
                                                AppUtils.showMessage(context, context.getResources().getString(R.string.Something_went_wrong));
                                            }
                                        }
                                    }, 400);

                                    break;
                                case 3:
                                    clickEnabled = false;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            clickEnabled = true;
                                        }
                                    }, clickDelayMs);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeDrawer();
                                            if (!AppUtils.isEmpty(categoryGroups.get(groupPosition).getId())) {
                                                Log.d("------tools id-----------", categoryGroups.get(groupPosition).getId());
                                                // Same pattern as position 2, but the id goes under
                                                // "tool_id" and page 16 opens, the accessories
                                                // fragment from the same package as FilterFragment.
                                                args.putString("tool_id", categoryGroups.get(groupPosition).getId());
                                                openFragment(16, args);
                                            } else {
                                                AppUtils.showMessage(context, context.getResources().getString(R.string.Something_went_wrong));
                                            }
                                        }
                                    }, 400);
                                    break;
                                case 4:
                                    AppUtils.showMessage(context, "Coming soon");
                                    System.out.println("---------4444--------");
                                    break;
                                case 5:
                                    System.out.println("---------5555--------");
                                    break;
                                default:
                                    System.out.println("---------default--------");
                            }
                            return false;
                        }
                    });


                    navExpandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        public boolean onChildClick(ExpandableListView parent, final View v, int groupPosition,
                                                    int childPosition, long id) {

                            // Reads the "cate_id" stored in the child's description and keeps it
                            // in AppConfig.selectedCategoryId, where the vehicle picker shown next
                            // can find it. Returning false leaves the default child handling in
                            // place.
                            String id2 = categoryGroups.get(groupPosition).getChildren().get(childPosition).getDescription();
                            AppConfig.selectedCategoryId = id2;
                            VehicleSelectDialog dialog = new VehicleSelectDialog();
                            dialog.show(getSupportFragmentManager(), "fragment");

                            closeDrawer();

                            Log.d("---------id----------", id2);
                            Log.d("----groupPostion=======", String.valueOf(groupPosition));

                            return false;
                        }
                    });


                    navExpandList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                        @Override
                        public void onGroupCollapse(int groupPosition) {

                        }
                    });

                    // keep only one group expanded at a time
                    navExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        // Belongs to this listener instance, so it starts again at -1 whenever a
                        // new reply installs a new listener. Expanding group 1 and then group 3
                        // collapses group 1.
                        int lastExpanded = -1;

                        @Override
                        public void onGroupExpand(int groupPosition) {

                            if (lastExpanded != -1 && groupPosition != lastExpanded) {
                                navExpandList.collapseGroup(lastExpanded);
                            }
                            lastExpanded = groupPosition;

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the drawer with whatever content and listeners it already
            // had.
            @Override
            public void onError() {
            }
        });
    }
}
