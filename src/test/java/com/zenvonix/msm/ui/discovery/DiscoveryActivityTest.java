/*
 * Checks that the shop keeps products it has fetched. It loads the shop online and waits for four
 * products and one banner. It then drops the active network and opens the same intent again,
 * expecting the same list and banner. Last, it opens the shop with an effect extra and expects one
 * matching product.
 */
package com.zenvonix.msm.ui.discovery;

import static com.zenvonix.msm.host.TestHost.await;
import static com.zenvonix.msm.host.TestHost.skinProducts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.host.TestHost.Condition;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.common.widget.Banner.view.XDroidBanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryActivityTest {
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withFreshUserDatabase().signedIn();

    /** The shop keeps what it fetched (ProductCache): offline it lists the cached products and banner, and filters them by effect. */
    @Test
    public void offlineShopListsTheCachedProducts() throws Exception {
        // One intent is reused for both the online and the offline screen, so only the network
        // state differs.
        Intent shop = TestHost.openShop(TestHost.openDiscoverTab());
        final Activity online = Robolectric.buildActivity(DiscoveryActivity.class, shop).setup().visible().get();
        await(new Condition() {
            public boolean met() {
                return skinProducts(online).getCount() == 4 && ((XDroidBanner) online.findViewById(R.id.banner)).getRealTotal() == 1;
            }
        });

        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the offline case is simulated.
        shadowOf(cm).setActiveNetworkInfo(null);
        final Activity offline = Robolectric.buildActivity(DiscoveryActivity.class, shop).setup().visible().get();
        await(new Condition() {
            public boolean met() { return skinProducts(offline).getCount() == 4; }
        });
        // The banner, too, must come back while offline.
        assertEquals(1, ((XDroidBanner) offline.findViewById(R.id.banner)).getRealTotal());
        // Asserts the title of the item at position 1.
        TextView title = (TextView) skinProducts(offline).getView(1, null, null).findViewById(R.id.skin_product_item_title);
        assertEquals("Calm Cream", title.getText().toString());

        // The scan result's recommendation opens the shop for an effect.
        Intent recommend = new Intent(App.getInstance(), DiscoveryActivity.class).putExtra("effect", "Oil control");
        final Activity filtered = Robolectric.buildActivity(DiscoveryActivity.class, recommend).setup().visible().get();
        await(new Condition() {
            public boolean met() { return skinProducts(filtered).getCount() == 1; }
        });
        // Only product 33 matches the effect.
        assertEquals(33, skinProducts(filtered).getProduct(0).getId());
    }
}
