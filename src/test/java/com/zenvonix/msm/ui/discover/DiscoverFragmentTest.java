package com.zenvonix.msm.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.zenvonix.backend.BackendServer;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.common.widget.Banner.view.XDroidBanner;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;

import com.zenvonix.cblib.db.dao.UserDatabase;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        ApiUrls.setBaseUrl(backend.getBaseUrl());
        // Each app run starts in a new process on a device: drop the user database an earlier test's app kept.
        Field users = UserDatabase.class.getDeclaredField("instance");
        users.setAccessible(true);
        users.set(null, null);
        User user = new User();
        user.setUserID(1);
        user.setName("Mia");
        App.getInstance().updateUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    interface Condition {
        boolean met();
    }

    static void await(Condition c) throws InterruptedException {
        for (int i = 0; i < 200 && !c.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.met());
    }

    /** J7: the discover tab shows the stand-in's banner and posts, pages on scroll, opens a post. */
    @Test
    public void discoverTabShowsBannersPagesPostsAndOpensOne() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.rb_tab_discovery).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final XDroidBanner banner = (XDroidBanner) main.findViewById(R.id.banner);
        await(new Condition() {
            public boolean met() { return banner.getRealTotal() == 1; }
        });
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycle_view);
        final PostAdapter posts = (PostAdapter) list.getAdapter();
        await(new Condition() {
            public boolean met() { return posts.getItemCount() == 11 && posts.isHasMore(); }
        });
        list.smoothScrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(new Condition() {
            public boolean met() { return !posts.isHasMore(); }
        });
        assertEquals(11, posts.getItemCount());
        assertEquals(111, posts.getPost(10).getId());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SkinInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        PostBean post = detail.getParcelableExtra("key_parcelable_entity");
        assertEquals(101, post.getId());
    }
}
