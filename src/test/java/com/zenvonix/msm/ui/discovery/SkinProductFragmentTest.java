package com.zenvonix.msm.ui.discovery;

import static com.zenvonix.msm.host.TestHost.await;
import static com.zenvonix.msm.host.TestHost.skinProducts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.widget.PullToRefresh.tableView.XTableView;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.widget.Banner.view.XDroidBanner;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshTableView;
import com.zenvonix.msm.ui.common.widget.SeekBar.RangeSeekView;
import com.zenvonix.msm.ui.common.widget.adapter.SkinProductAdapter;

import com.zenvonix.msm.host.TestHost.Condition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinProductFragmentTest {
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withFreshUserDatabase().signedIn();

    /** The discover tab's product tab lists products with a banner, favourites one, opens one, filters by skin type, effect and product type. */
    @Test
    public void productTabListsFavouritesOpensAndFilters() throws Exception {
        Intent shop = TestHost.openShop(TestHost.openDiscoverTab());
        assertEquals(DiscoveryActivity.class.getName(), shop.getComponent().getClassName());

        final Activity discovery = Robolectric.buildActivity(DiscoveryActivity.class, shop).setup().visible().get();
        final SkinProductAdapter list = skinProducts(discovery);
        final XDroidBanner banner = (XDroidBanner) discovery.findViewById(R.id.banner);
        await(new Condition() {
            public boolean met() { return list.getCount() == 4 && banner.getRealTotal() == 1; }
        });

        // Calm Cream (32) is not a favourite of the user yet.
        assertEquals(32, list.getProduct(1).getId());
        TestHost.tap(shownRow(discovery, 1).findViewById(R.id.rl_like_dislike));
        await(new Condition() {
            public boolean met() { return favourites().contains(new JsonPrimitive(32)); }
        });

        XTableView grid = ((PullToRefreshTableView) discovery.findViewById(R.id.gv_skin_product)).getRefreshableView();
        grid.performItemClick(null, grid.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(discovery).getNextStartedActivity();
        assertEquals("31", detail.getStringExtra("SkinId"));
        Activity page = Robolectric.buildActivity(SkinInfoDetailActivity.class, detail).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.server().getBaseUrl() + "detail/") && url.endsWith("index.html?id=31"));

        TestHost.tap(discovery.findViewById(R.id.tv_title_bar_right));
        Intent filterIntent = shadowOf(discovery).getNextStartedActivity();
        Activity filter = Robolectric.buildActivity(SkinFilterActivity.class, filterIntent).setup().visible().get();
        GridView skinTypes = (GridView) filter.findViewById(R.id.filter_layout_1);
        skinTypes.performItemClick(null, 0, 0); // "dry"
        final SkinProductAdapter filtered = filterResult(filter);
        await(new Condition() {
            public boolean met() { return filtered.getCount() == 3; }
        });
        // Clear Gel Cleanser (33, for oil and mixOil skin) is left out.
        for (int i = 0; i < 3; i++) {
            assertTrue(filtered.getProduct(i).getId() != 33);
        }

        // The first and fourth effects leave out Calm Cream (32); product type "7" then leaves out Hydra Toner (31) too.
        GridView effects = (GridView) filter.findViewById(R.id.filter_layout_3);
        effects.performItemClick(null, 0, 0);
        effects.performItemClick(null, 3, 0);
        SkinProductAdapter byEffect = filterResult(filter);
        await(() -> byEffect.getCount() == 2);
        assertEquals(31, byEffect.getProduct(0).getId());
        assertEquals(34, byEffect.getProduct(1).getId());
        ((GridView) filter.findViewById(R.id.filter_layout_2)).performItemClick(null, 6, 0);
        SkinProductAdapter byType = filterResult(filter);
        await(() -> byType.getCount() == 1);
        assertEquals(34, byType.getProduct(0).getId());
    }

    /** Confirms the filter screen's choice and returns the product list of the result screen it opens. */
    private static SkinProductAdapter filterResult(Activity filter) {
        TestHost.tap(filter.findViewById(R.id.title_bar).findViewById(R.id.tv_title_bar_right));
        Intent resultIntent = shadowOf(filter).getNextStartedActivity();
        assertEquals(SkinFilterResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        return skinProducts(Robolectric.buildActivity(SkinFilterResultActivity.class, resultIntent).setup().visible().get());
    }

    /** The grid's row that shows the product at the position, as drawn on the shop screen. */
    private static View shownRow(Activity shop, int position) {
        TestHost.layOutScreen(shop);
        XTableView grid = ((PullToRefreshTableView) shop.findViewById(R.id.gv_skin_product)).getRefreshableView();
        String title = skinProducts(shop).getProduct(position).getShowProductName();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView shown = (TextView) grid.getChildAt(i).findViewById(R.id.skin_product_item_title);
            if (shown != null && title.equals(shown.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("not drawn: " + title);
    }

    private com.google.gson.JsonArray favourites() {
        return backend.server().rows("users").get(0).getAsJsonObject().getAsJsonArray("favourites");
    }

    /** The filter's price slider lays out and takes a touch with a list of one range too, with no step between ranges. */
    @Test
    public void priceSliderMeasuresWithOneRange() {
        RangeSeekView slider = new RangeSeekView(RuntimeEnvironment.getApplication(), null);
        slider.setDataList(Collections.singletonList(new RangeSeekView.RangeItem(100, "100")));
        slider.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(slider.getMeasuredWidth() >= 400);
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        slider.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals("100", slider.getRightText());
    }

    /**
     * Ranges handed to a slider that is already laid out are measured again; a thumb released
     * just short of halfway between two ticks snaps back to the nearer one.
     */
    @Test
    public void priceSliderTakesLateRangesAndSnapsToTheNearestTick() {
        RangeSeekView slider = new RangeSeekView(RuntimeEnvironment.getApplication(), null);
        layOut(slider);
        slider.setDataList(Arrays.asList(new RangeSeekView.RangeItem(0, "0"), new RangeSeekView.RangeItem(100, "100"),
                new RangeSeekView.RangeItem(200, "200"), new RangeSeekView.RangeItem(300, "300")));
        assertTrue(slider.isLayoutRequested());
        layOut(slider);
        // Both thumbs start at the left end, so the press takes the right one; 330 px with 4 ranges
        // puts the tick centers one step apart, from half a thumb in.
        int thumb = RuntimeEnvironment.getApplication().getResources()
                .getDrawable(com.zenvonix.cblib.R.drawable.filter_oval).getIntrinsicWidth();
        float step = (330 - thumb) / 3;
        float y = slider.getHeight() - 10;
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, thumb / 2, y, 0));
        slider.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, thumb / 2 + step * 1.5f - 2, y, 0));
        slider.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, thumb / 2 + step * 1.5f - 2, y, 0));
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals("100", slider.getRightText());
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
    }
}
