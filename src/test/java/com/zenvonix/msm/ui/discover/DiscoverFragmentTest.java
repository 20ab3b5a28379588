/*
 * Exercises the discover tab against the test backend with a fresh, signed-in user. The test waits
 * for the banner and the first page of posts, scrolls to the end to fetch more, and finally opens
 * the first post. Each wait polls the adapters, because the loads complete asynchronously.
 */
package com.zenvonix.msm.ui.discover;

import static com.zenvonix.msm.host.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.widget.Banner.view.XDroidBanner;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;

import java.time.Duration;

import com.zenvonix.msm.host.TestHost.Condition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withFreshUserDatabase().signedIn();

    /** The discover tab shows the stand-in's banner and posts, pages on scroll, opens a post. */
    @Test
    public void discoverTabShowsBannersPagesPostsAndOpensOne() throws Exception {
        final MainActivity main = TestHost.openDiscoverTab();
        // Laid out first, so the tab strip has a measured height.
        TestHost.layOutScreen(main);
        assertTrue(main.findViewById(R.id.tabs).getHeight() > 0);

        final XDroidBanner banner = (XDroidBanner) main.findViewById(R.id.banner);
        await(new Condition() {
            public boolean met() { return banner.getRealTotal() == 1; }
        });
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycle_view);
        final PostAdapter posts = (PostAdapter) list.getAdapter();
        await(new Condition() {
            // 11 posts loaded and hasMore still true means another page is expected.
            public boolean met() { return posts.getItemCount() == 11 && posts.isHasMore(); }
        });
        list.smoothScrollToPosition(10);
        // Gives the smooth scroll two seconds of main-looper time to reach position 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(new Condition() {
            public boolean met() { return !posts.isHasMore(); }
        });
        // hasMore turns false while the count stays 11, so the next page added no posts.
        assertEquals(11, posts.getItemCount());
        // Position 10 holds post 111 and, below, position 0 holds post 101.
        assertEquals(111, posts.getPost(10).getId());

        list.scrollToPosition(0);
        // Scrolled back and idled, so position 0 is bound; findViewHolderForAdapterPosition
        // returns null for positions off screen.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SkinInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        PostBean post = detail.getParcelableExtra("key_parcelable_entity");
        assertEquals(101, post.getId());
    }
}
