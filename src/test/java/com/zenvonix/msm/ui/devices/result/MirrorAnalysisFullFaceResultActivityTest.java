/*
 * Checks the full-face analysis result under a Chinese locale: a long press on the home screen's
 * records entry opens it, and the test follows three links from it. The cleaning section's
 * care-path link opens the path screen, whose step rows must match the PathMode in its intent. The
 * list's last row opens the sign-up page in the web browser screen, using the cache entry the test
 * seeds. The path screen's more button opens a screen titled with the mode's jump text.
 */
package com.zenvonix.msm.ui.devices.result;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonix.cblib.common.cache.CacheManager;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.model.PathMode;
import com.zenvonix.cblib.common.utils.AppUtil;

import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MirrorAnalysisFullFaceResultActivityTest {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void recordLongPressShowsTheFullFaceResultAndItsCarePath() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity sign-up entry, as Main2Activity's loadActiveData stores it (nothing starts Main2Activity).
        ServiceLocator.getCacheManager().setEntry(new CacheManager.Entry(1, "https://sign.example/active?uid="));
        // A long press, not a tap, is what opens the full-face result here.
        main.findViewById(R.id.tv_main_look_record).performLongClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MirrorAnalysisFullFaceResultActivity.class.getName(), started.getComponent().getClassName());
        MirrorAnalysisFullFaceResultActivity result =
                Robolectric.buildActivity(MirrorAnalysisFullFaceResultActivity.class, started).setup().get();
        ListView list = (ListView) result.findViewById(R.id.list);
        assertTrue(list.getAdapter().getCount() > 0);

        // The cleaning section (after skin colour) ends its analysis with a link to its care path.
        TextView analysis = (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.analysis_text);
        ClickableSpan[] links = ((Spanned) analysis.getText()).getSpans(0, analysis.length(), ClickableSpan.class);
        // Exactly one clickable span is expected; a second link would make links[0] ambiguous.
        assertEquals(1, links.length);
        // onClick is called directly, since Robolectric does not turn a touch into a span click.
        links[0].onClick(analysis);
        Intent path = shadowOf(result).getNextStartedActivity();
        assertEquals(MirrorResultPathActivity.class.getName(), path.getComponent().getClassName());
        PathMode mode = path.getParcelableExtra("pathMode");
        MirrorResultPathActivity steps = Robolectric.buildActivity(MirrorResultPathActivity.class, path).setup().get();
        // The path screen adds one child to its container per step in the PathMode it received.
        assertEquals(mode.getStep().size(), ((ViewGroup) steps.findViewById(R.id.container)).getChildCount());

        // Its footer opens the sign-up page for the user in the web browser screen.
        ListAdapter rows = list.getAdapter();
        // The adapter's count includes headers and footers, so count - 1 is the list's last row,
        // the footer with the sign-up button.
        rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.mirror_active_btn).performClick();
        Intent sign = shadowOf(result).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), sign.getComponent().getClassName());
        // The URL is the cached entry's prefix with the current user id appended.
        assertEquals("https://sign.example/active?uid=" + AppUtil.getCurrentUserId(), sign.getStringExtra("key_web_url"));

        steps.findViewById(R.id.mirror_path_more).performClick();
        Intent more = shadowOf(steps).getNextStartedActivity();
        assertEquals(MirrorResulMoreActivity.class.getName(), more.getComponent().getClassName());
        // The more screen's title is the mode's jump text, passed on through the title extra.
        assertEquals(mode.getJumpTap(), more.getStringExtra("title"));
    }
}
