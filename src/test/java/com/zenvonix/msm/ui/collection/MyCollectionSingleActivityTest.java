/*
 * Robolectric collection tests run with native graphics, a fresh user database and a signed-in
 * backend. Before each test the device type is set to RF so the mine tab is RfFragment. collected
 * reads the first server user's collects array. collection clicks a mine-tab row and builds
 * MyCollectionSingleActivity from the intent that click started. One test collects post 101 from
 * its detail page, then expects the article and product collections to list two items each. The
 * other uncollects post 21 and expects the article list to reload to its empty row.
 */
package com.zenvonix.msm.ui.collection;

import static com.zenvonix.msm.host.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.model.SkinProduct;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.discover.RfFragment;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;

import com.zenvonix.msm.host.TestHost.Condition;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCollectionSingleActivityTest {
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withFreshUserDatabase().signedIn();

    @Before
    public void setUp() throws Exception {
        // With an RF device chosen, the mine tab is RfFragment with the collection rows.
        PreferenceUtils.setDeviceType(App.getInstance(), TestDeviceType.TestDeviceTypeRF.getValue());
    }

    private boolean collected(int postId) {
        // JsonArray.contains compares by value, so an int post id matches the numeric entry stored
        // on the server user.
        return backend.server().rows("users").get(0).getAsJsonObject().getAsJsonArray("collects").contains(new JsonPrimitive(postId));
    }

    /** Clicks a row of the RF mine tab (MeCenter.json: 2 "My products", 3 "My articles") and builds the screen it opens. */
    private static Activity collection(MainActivity main, int row) {
        // The row index is a child index in tab_mine_container. The started intent is checked and
        // then passed to the built activity, so its contents decide which collection opens.
        ViewGroup rows = (ViewGroup) TestHost.fragment(main, RfFragment.class).getView().findViewById(R.id.tab_mine_container);
        rows.getChildAt(row).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCollectionSingleActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MyCollectionSingleActivity.class, open).setup().visible().get();
    }

    /** A post opened from the feed is collected from its detail page; the mine tab's collection rows list it. */
    @Test
    public void collectPostFromDetailThenCollectionsListIt() throws Exception {
        MainActivity main = TestHost.openDiscoverTab();
        final RecyclerView feed = (RecyclerView) main.findViewById(R.id.recycle_view);
        // The feed fills asynchronously, so the test waits for at least one item before clicking
        // the first.
        await(new Condition() {
            public boolean met() { return feed.getAdapter().getItemCount() > 0; }
        });
        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();

        final SkinInfoDetailActivity detail = Robolectric.buildActivity(SkinInfoDetailActivity.class, open).setup().visible().get();
        // The post must start uncollected for the tap to mean collect.
        assertTrue(!collected(101));
        TestHost.tap(detail.findViewById(R.id.iv_like_dislike));
        // The wait requires both the server change and the result intent set on the detail screen.
        await(new Condition() {
            public boolean met() { return collected(101) && shadowOf(detail).getResultIntent() != null; }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Robolectric does not deliver the detail's result to a separately built activity, so it
        // is handed back by hand. The first feed post must then show its collect flag as 1.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // The discover package's PostAdapter is named in full because PostAdapter alone refers to
        // the collection package's adapter used below.
        assertEquals(1, ((com.zenvonix.msm.ui.discover.PostAdapter) feed.getAdapter()).getPost(0).getCurrentUserHasCollect());

        TestHost.openTab(main, R.id.rb_tab_mine);
        // Row 3 opens the articles list. The expected order is 101, the post just collected,
        // followed by 21.
        final PostAdapter posts = (PostAdapter) ((RecyclerView) collection(main, 3).findViewById(R.id.recycle_view)).getAdapter();
        await(new Condition() {
            public boolean met() { return posts.getItemCount() == 2; }
        });
        assertEquals(101, posts.getItem(0).getId());
        assertEquals(21, posts.getItem(1).getId());

        // Row 2 opens the products list, whose second item must be product 31.
        final SkinProductAdapter products = (SkinProductAdapter) ((RecyclerView) collection(main, 2).findViewById(R.id.recycle_view)).getAdapter();
        await(new Condition() {
            public boolean met() { return products.getItemCount() == 2; }
        });
        assertEquals(31, ((SkinProduct) products.getItem(1)).getId());
    }

    /** An article collection emptied by uncollecting its only post reloads to its empty row, not a blank list. */
    @Test
    public void uncollectingTheOnlyPostShowsTheEmptyRow() throws Exception {
        // This test skips the feed and opens the mine tab directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestHost.openTab(main, R.id.rb_tab_mine);
        final Activity articles = collection(main, 3);
        final RecyclerView list = (RecyclerView) articles.findViewById(R.id.recycle_view);
        final PostAdapter posts = (PostAdapter) list.getAdapter();
        // The list must load before layout, or there is no view holder at position 0 to tap.
        await(new Condition() {
            public boolean met() { return !posts.isEmpty(); }
        });
        // View holders exist only after layout, so the screen is laid out before looking one up.
        TestHost.layOutScreen(articles);
        TestHost.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent open = shadowOf(articles).getNextStartedActivity();

        final SkinInfoDetailActivity detail = Robolectric.buildActivity(SkinInfoDetailActivity.class, open).setup().visible().get();
        TestHost.tap(detail.findViewById(R.id.iv_like_dislike));
        await(new Condition() {
            // Here the tap removes post 21 from the server user's collects.
            public boolean met() { return !collected(21) && shadowOf(detail).getResultIntent() != null; }
        });
        // The result goes to the articles screen, which is expected to reload.
        shadowOf(articles).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) articles.findViewById(R.id.swipe_refresh_widget);
        await(new Condition() {
            // Waiting for an empty adapter and a stopped refresh indicator ensures the reload has
            // finished before the layout check.
            public boolean met() { return posts.isEmpty() && !refresh.isRefreshing(); }
        });

        TestHost.layOutScreen(articles);
        // The single child must be the empty row, whose visible tv_desc shows the reload prompt.
        assertEquals("rows shown for an empty collection", 1, list.getChildCount());
        TextView empty = (TextView) list.getChildAt(0).findViewById(R.id.tv_desc);
        assertTrue(empty.isShown());
        assertEquals("No posts yet. Tap to reload", empty.getText().toString());
    }
}
