package com.syviren.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.syviren.Home_activity;
import com.syviren.Login_activity;
import com.syviren.R;
import com.syviren.accessories.AccessoriesFragment;
import com.syviren.accessories.fragments.AccessoriesMenuFragment;
import com.syviren.filter.TiresSearchFragment;
import com.syviren.utilities.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CatalogErrorsTest extends CatalogTestBase {

    @Test
    public void aTireSizeWithNoTiresShowsTheServersMessageAndNoProductsText() throws Exception {
        Home_activity home = startApp();
        final View search = openDrawerGroup(home, 2, TiresSearchFragment.class).getView();
        choose((Spinner) search.findViewById(R.id.spnr_width), "195");
        choose((Spinner) search.findViewById(R.id.spnr_profile), "55");
        search.findViewById(R.id.text_srch_tirecarpart).performClick();
        waitUntil(() -> search.findViewById(R.id.txt_noproductlist).getVisibility() == View.VISIBLE);
        assertEquals("No tires found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuantityOfZeroOrNoneAddsNothingAndWishlistWithoutSignInOpensLogin() throws Exception {
        Home_activity home = startApp();
        View list = openDrawerGroup(home, 3, AccessoriesFragment.class).getView();
        final View wrench = row((RecyclerView) list.findViewById(R.id.accessories_recycleview), 0);
        EditText quantity = wrench.findViewById(R.id.edit_filquantity);

        quantity.setText("0");
        wrench.findViewById(R.id.txt_filaddcart).performClick();
        waitUntil(() -> home.getString(R.string.Wrong_input).equals(ShadowToast.getTextOfLatestToast()));
        quantity.setText("");
        wrench.findViewById(R.id.txt_filaddcart).performClick();
        waitUntil(() -> home.getString(R.string.Empty_field).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, session().cart.length());

        wrench.findViewById(R.id.txt_wishlists).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(Login_activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredSessionShowsTheSessionExpiredDialog() throws Exception {
        Home_activity home = startApp();
        AppConfig.token = "expired";
        openDrawerGroup(home, 1, AccessoriesMenuFragment.class);
        waitUntil(() -> latestDialogShows(home.getString(R.string.Session_expire)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.Session_expire), shadowOf(dialog).getMessage().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().equals(home.getString(R.string.Oops_Accessories_not_found)));
    }
}
