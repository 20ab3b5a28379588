package com.zenvonix.msm.ui.discovery;

import static com.zenvonix.msm.host.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.google.gson.JsonPrimitive;
import com.zenvonix.backend.BackendServer;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.widget.PullToRefresh.tableView.XTableView;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.widget.Banner.view.XDroidBanner;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshTableView;
import com.zenvonix.msm.ui.common.widget.adapter.SkinProductAdapter;

import com.zenvonix.msm.host.TestHost.Condition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinProductFragmentTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.startBackend();
        TestHost.freshUserDatabase();
        TestHost.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static SkinProductAdapter products(Activity activity, int id) {
        XTableView grid = ((PullToRefreshTableView) activity.findViewById(id)).getRefreshableView();
        ListAdapter adapter = grid.getAdapter();
        return (SkinProductAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /** J9: the discover tab's product tab lists products with a banner, favourites one, opens one, filters by skin type. */
    @Test
    public void productTabListsFavouritesOpensAndFilters() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestHost.openTab(main, R.id.rb_tab_discovery);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscoveryActivity.class.getName(), shop.getComponent().getClassName());

        final Activity discovery = Robolectric.buildActivity(DiscoveryActivity.class, shop).setup().visible().get();
        final SkinProductAdapter list = products(discovery, R.id.gv_skin_product);
        final XDroidBanner banner = (XDroidBanner) discovery.findViewById(R.id.banner);
        await(new Condition() {
            public boolean met() { return list.getCount() == 4 && banner.getRealTotal() == 1; }
        });

        // Calm Cream (32) is not a favourite of the user yet.
        assertEquals(32, list.getProduct(1).getId());
        list.getView(1, null, null).findViewById(R.id.rl_like_dislike).performClick();
        await(new Condition() {
            public boolean met() { return favourites().contains(new JsonPrimitive(32)); }
        });

        XTableView grid = ((PullToRefreshTableView) discovery.findViewById(R.id.gv_skin_product)).getRefreshableView();
        grid.performItemClick(null, grid.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(discovery).getNextStartedActivity();
        assertEquals("31", detail.getStringExtra("SkinId"));
        Activity page = Robolectric.buildActivity(SkinInfoDetailActivity.class, detail).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.getBaseUrl() + "detail/") && url.endsWith("index.html?id=31"));

        discovery.findViewById(R.id.tv_title_bar_right).performClick();
        Intent filterIntent = shadowOf(discovery).getNextStartedActivity();
        Activity filter = Robolectric.buildActivity(SkinFilterActivity.class, filterIntent).setup().visible().get();
        GridView skinTypes = (GridView) filter.findViewById(R.id.filter_layout_1);
        skinTypes.performItemClick(null, 0, 0); // "dry"
        filter.findViewById(R.id.title_bar).findViewById(R.id.tv_title_bar_right).performClick();
        Intent resultIntent = shadowOf(filter).getNextStartedActivity();
        assertEquals(SkinFilterResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(SkinFilterResultActivity.class, resultIntent).setup().visible().get();
        final SkinProductAdapter filtered = products(result, R.id.gv_skin_product);
        await(new Condition() {
            public boolean met() { return filtered.getCount() == 3; }
        });
        // Clear Gel Cleanser (33, for oil and mixOil skin) is left out.
        for (int i = 0; i < 3; i++) {
            assertTrue(filtered.getProduct(i).getId() != 33);
        }
    }

    private com.google.gson.JsonArray favourites() {
        return backend.rows("users").get(0).getAsJsonObject().getAsJsonArray("favourites");
    }
}
