package com.syviren;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void welcomeLeadsToHomeWithTheServersDrawerGroupsAndBrands() throws Exception {
        final Home_activity home = startApp();
        final ExpandableListView groups = home.findViewById(R.id.navmenu_expandlist);
        waitUntil(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 5);
        assertEquals("Accessories", ((com.syviren.catalog.CategoryGroup) groups.getExpandableListAdapter().getGroup(1)).getName());
        final RecyclerView brands = home.findViewById(R.id.brand_recycler_view);
        waitUntil(() -> brands.getAdapter() != null);
        assertEquals("two enabled brands and the footer", 3, brands.getAdapter().getItemCount());
    }
}
