package com.zenvonix.msm.ui.discovery;

import static com.zenvonix.msm.host.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenvonix.backend.BackendServer;
import com.zenvonix.cblib.common.widget.PullToRefresh.tableView.XTableView;
import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.host.TestHost.Condition;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.common.widget.Banner.view.XDroidBanner;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshTableView;
import com.zenvonix.msm.ui.common.widget.adapter.SkinProductAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryActivityTest {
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

    private static SkinProductAdapter products(Activity activity) {
        XTableView grid = ((PullToRefreshTableView) activity.findViewById(R.id.gv_skin_product)).getRefreshableView();
        ListAdapter adapter = grid.getAdapter();
        return (SkinProductAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /** The shop keeps what it fetched (ProductCache): offline it lists the cached products and banner, and filters them by effect. */
    @Test
    public void offlineShopListsTheCachedProducts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestHost.openTab(main, R.id.rb_tab_discovery);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent shop = shadowOf(main).getNextStartedActivity();
        final Activity online = Robolectric.buildActivity(DiscoveryActivity.class, shop).setup().visible().get();
        await(new Condition() {
            public boolean met() {
                return products(online).getCount() == 4 && ((XDroidBanner) online.findViewById(R.id.banner)).getRealTotal() == 1;
            }
        });

        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        final Activity offline = Robolectric.buildActivity(DiscoveryActivity.class, shop).setup().visible().get();
        await(new Condition() {
            public boolean met() { return products(offline).getCount() == 4; }
        });
        assertEquals(1, ((XDroidBanner) offline.findViewById(R.id.banner)).getRealTotal());
        TextView title = (TextView) products(offline).getView(1, null, null).findViewById(R.id.skin_product_item_title);
        assertEquals("Calm Cream", title.getText().toString());

        // The scan result's recommendation opens the shop for an effect.
        Intent recommend = new Intent(App.getInstance(), DiscoveryActivity.class).putExtra("effect", "repair");
        final Activity filtered = Robolectric.buildActivity(DiscoveryActivity.class, recommend).setup().visible().get();
        await(new Condition() {
            public boolean met() { return products(filtered).getCount() == 1; }
        });
        assertEquals(32, products(filtered).getProduct(0).getId());
    }
}
