package com.zenvonix.msm.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.msm.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinInfoDetailActivityTest {
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    /** The product page's share button opens the share sheet; a platform reports back. */
    @Test
    public void shareOpensSheetAndPlatformReports() throws Exception {
        // A device grants the manifest's INTERNET permission at install; the Facebook SDK checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // The extras SkinProductFragment opens a product with.
        Bundle extras = new Bundle();
        extras.putString("SkinId", "31");
        extras.putString("SkinName", "Hydra Toner");
        extras.putString("key_cache_path", null);
        extras.putBoolean("SkinProduct_like", true);
        SkinInfoDetailActivity page = Robolectric.buildActivity(SkinInfoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SkinInfoDetailActivity.class).putExtras(extras))
                .setup().visible().get();
        TestHost.tap(page.findViewById(R.id.tv_title_bar_right));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.share_twitter).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.share_facebook).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.share_wechat_friends).getVisibility());

        // Twitter sign-in stands in as unavailable: the share reports failure.
        sheet.findViewById(R.id.share_twitter).performClick();
        assertTrue(!sheet.isShowing());
        TestHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals(page.getString(R.string.share_fail), toast.getText().toString());

        // Facebook's served SDK takes the link to its share screen.
        TestHost.tap(page.findViewById(R.id.tv_title_bar_right));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_facebook).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent facebook = shadowOf(page).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The user backs out of Facebook's share screen, which answers as it does then: the
        // sheet's listener hears of it.
        ShadowToast.reset();
        shadowOf(page).receiveResult(facebook, android.app.Activity.RESULT_CANCELED,
                com.facebook.internal.NativeProtocol.createProtocolResultIntent(facebook, null, new com.facebook.FacebookOperationCanceledException()));
        TestHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals(page.getString(R.string.share_cancel), toast.getText().toString());
    }

    /** In the product page, a link to the app's own pages loads there; one to another site opens in the browser. */
    @Test
    public void outsideLinksOpenInTheBrowser() {
        SkinInfoDetailActivity page = Robolectric.buildActivity(SkinInfoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SkinInfoDetailActivity.class).putExtra("SkinId", "31"))
                .setup().visible().get();
        WebView web = (WebView) page.findViewById(R.id.web_content);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String own = ApiUrls.productApiBaseUrl + "detail/en/index.html?id=32";
        assertTrue(client.shouldOverrideUrlLoading(web, own));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/page", browser.getDataString());
    }

    /** A collect that fails, refused by the backend or lost on the way, leaves the post's state as it was and hands no result back. */
    @Test
    public void failedCollectKeepsStateAndReturnsNothing() throws Exception {
        PostBean post = new PostBean();
        // A post the backend does not hold: it refuses the collect.
        post.setId(9999);
        SkinInfoDetailActivity page = Robolectric.buildActivity(SkinInfoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SkinInfoDetailActivity.class)
                        .putExtra("key_parcelable_entity", post).putExtra("key_web_type", 12292)
                        .putExtra("SkinProduct_like", false))
                .setup().visible().get();
        tapLikeAndSeeItFail(page);
        // Nothing listens on port 1: the request fails.
        ApiUrls.setBaseUrl("http://127.0.0.1:1/");
        tapLikeAndSeeItFail(page);
    }

    private static void tapLikeAndSeeItFail(SkinInfoDetailActivity page) throws Exception {
        ShadowToast.reset();
        TestHost.tap(page.findViewById(R.id.iv_like_dislike));
        TestHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals(page.getString(R.string.network_no_avaiable), toast.getText().toString());
        assertNull(shadowOf(page).getResultIntent());
    }
}
