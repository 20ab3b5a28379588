package com.zenvonix.msm.ui.devices.result;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.model.PathMode;
import com.zenvonix.cblib.common.widget.PullToRefresh.tableView.XTableView;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshTableView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MirrorAnalysisSingleResultActivityZHTest {

    /** Mia, with sensitive skin: the products recommended are for her skin type. */
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withFreshUserDatabase().signedIn(mia -> mia.setSkin("sensitive"));

    @Rule
    public final TestHost.Mirror mirror = new TestHost.Mirror();

    /** The Chinese edition shows its own single result, saves it and recommends the backend's products for it. */
    @Test
    @Config(qualifiers = "zh-rCN-w480dp-h800dp")
    public void chineseResultSavesAndRecommendsProductsForTheTestedDimension() throws Exception {
        MainActivity main = mirror.openApp("CBS002_D4E5F6");
        Intent result = TestHost.captureOnMirror(TestHost.tapMirrorPanel(main, R.string.mirror_test_sensitive), mirror.device());
        assertEquals(MirrorAnalysisSingleResultActivityZH.class.getName(), result.getComponent().getClassName());
        DataSectionMode section = result.getParcelableExtra("sectionMode");
        MirrorAnalysisSingleResultActivityZH shown =
                Robolectric.buildActivity(MirrorAnalysisSingleResultActivityZH.class, result).setup().get();
        assertEquals(section.getScore(), TestRecordCache.getInstance().getLatestScore(section.getSectionType()));
        // Its one section, laid out, shows the score.
        ListView list = (ListView) shown.findViewById(R.id.list);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(section.getScore() + "%", ((TextView) row.findViewById(R.id.analysis_result_score)).getText().toString());
        // The Chinese edition fills no analysis texts, so its footer shows none of their blocks.
        for (int block : new int[]{R.id.analysis_1_layout, R.id.analysis_2_layout, R.id.analysis_3_layout, R.id.analysis_4_layout, R.id.analysis_5_layout}) {
            assertEquals(View.GONE, shown.footerView.findViewById(block).getVisibility());
        }
        // Its footer is one line saying it opens the skin care steps; a tap on it opens the section's care path.
        TestHost.layOutScreen(shown);
        TextView carePath = (TextView) shown.footerView.findViewById(R.id.care_path_text);
        assertTrue(carePath.isShown() && carePath.getText().toString().contains("skin care steps"));
        assertEquals(carePath.getHeight(), shown.footerView.getHeight());
        TestHost.tap(shown.footerView);
        Intent path = shadowOf(shown).getNextStartedActivity();
        assertEquals(MirrorResultPathActivity.class.getName(), path.getComponent().getClassName());
        MirrorResultPathActivity steps = Robolectric.buildActivity(MirrorResultPathActivity.class, path).setup().get();
        int stepCount = ((PathMode) path.getParcelableExtra("pathMode")).getStep().size();
        assertTrue(stepCount > 0);
        assertEquals(stepCount, ((ViewGroup) steps.findViewById(R.id.container)).getChildCount());

        shown.findViewById(R.id.recommend_btn).performClick();
        Intent advice = shadowOf(shown).getNextStartedActivity();
        assertEquals(RecommendResultActivity.class.getName(), advice.getComponent().getClassName());
        RecommendResultActivity products = Robolectric.buildActivity(RecommendResultActivity.class, advice).setup().get();
        // On the mirror's Wi-Fi the app has no internet; the list loads once the phone is back on another Wi-Fi.
        shadowOf(WifiAdmin.getInstance().getConnectionInfo()).setSSID("HomeWifi");
        ConnectivityManager cm = (ConnectivityManager) products.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        products.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final XTableView grid = ((PullToRefreshTableView) products.findViewById(R.id.gv_skin_product)).getRefreshableView();
        TestHost.await(() -> grid.getAdapter().getCount() - grid.getHeaderViewsCount() - grid.getFooterViewsCount() == 1);
        // Calm Cream (32) is the backend's product for sensitive skin tests.
        assertEquals(32, ((com.zenvonix.cblib.common.model.SkinProduct) TestHost.skinProducts(products).getItem(0)).getId());
    }
}
