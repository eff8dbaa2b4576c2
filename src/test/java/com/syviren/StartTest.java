/*
 * Checks the app's start against the server. The first test expects the drawer to hold 5 groups,
 * with "Accessories" at index 1, and the brand list to hold 3 items. The second makes the language
 * route fail, then expects that message as a toast and exactly one language request.
 */
package com.syviren;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class StartTest extends AppTestBase {
    @Test
    public void welcomeLeadsToHomeWithTheServersDrawerGroupsAndBrands() throws Exception {
        final Home_activity home = startApp();
        final ExpandableListView groups = home.findViewById(R.id.navmenu_expandlist);
        waitUntil(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 5);
        assertEquals("Accessories", ((com.syviren.catalog.CategoryGroup) groups.getExpandableListAdapter().getGroup(1)).getName());
        final RecyclerView brands = home.findViewById(R.id.brand_recycler_view);
        waitUntil(() -> brands.getAdapter() != null);
        // Two brand rows plus one footer row give 3.
        assertEquals("two enabled brands and the footer", 3, brands.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedLanguageShowsTheServersMessageAndIsNotAskedAgain() throws Exception {
        final int[] languageRequests = {0};
        // Registered before the welcome screen starts, so the very first language request hits
        // this handler, which counts calls.
        server.on("language/language", call -> {
            languageRequests[0]++;
            return ShopServer.fail("Language not available");
        });
        Robolectric.buildActivity(Welcome_screen.class).setup();
        waitUntil(() -> "Language not available".equals(ShadowToast.getTextOfLatestToast()));
        final int[] polls = {0};
        // The first 20 polls return false, each idling 100 ms, giving 2 s of virtual time for any
        // repeat request before the count is checked.
        waitUntil(() -> ++polls[0] > 20);
        assertEquals(1, languageRequests[0]);
    }
}
