/*
 * Tests the feedback screen. The first test opens it from the settings' contact row, fills in
 * content and contact, and sends with the title-bar menu. It expects one feedback row in the
 * backend, tied to the signed-in user. The second test types the define-IP command, which must
 * change the API base URL and must store no feedback.
 */
package com.zenvonix.msm.ui.settings;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.widget.TitleBar.TitleBar;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackActivityTest {
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withAppDatabase().signedIn();

    /** "contact us" in the settings opens the feedback screen, whose send button saves it. */
    @Test
    public void feedbackFromSettingsIsSaved() throws Exception {
        // The settings screen is launched directly with key_web_type 2, not through the main
        // activity.
        EditDataActivity settings = Robolectric.buildActivity(EditDataActivity.class,
                new Intent(App.getInstance(), EditDataActivity.class).putExtra("key_web_type", 2)).setup().visible().get();
        TestHost.tap(settings.findViewById(R.id.layout_contactus));
        Intent open = shadowOf(settings).getNextStartedActivity();
        // The intent from the contact row is used to build the feedback screen.
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, open).setup().visible().get();

        ((EditText) activity.findViewById(R.id.et_content)).setText("The night mode is too dark");
        ((EditText) activity.findViewById(R.id.et_contactWay)).setText("mia@example.com");
        // The menu view is the send action, and the activity finishes after it.
        TestHost.tap(((TitleBar) activity.findViewById(R.id.title_bar)).getMenuView());
        // Runs the looper until the activity is finishing, so the backend row below is read only
        // after the send.
        TestHost.idleUntil(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        JsonObject saved = backend.server().rows("feedback").get(0).getAsJsonObject();
        assertEquals("The night mode is too dark", saved.get("content").getAsString());
        assertEquals("mia@example.com", saved.get("contactWay").getAsString());
        // The stored row carries the signed-in user's id, 1 with this backend.
        assertEquals(1, saved.get("userId").getAsInt());
    }

    /** The --defineip command changes the base URL and sends nothing. */
    @Test
    public void defineIpCommandStoresBaseUrlWithoutSending() {
        // Built without extras, because the command path needs none.
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().visible().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText(" --DefineIP ");
        ((EditText) activity.findViewById(R.id.et_contactWay)).setText("127.0.0.1:" + backend.server().getPort() + "/");
        // The content has spaces around it and mixed case, yet it is expected to match the
        // command, so it is trimmed and compared without regard to case before anything is sent.
        TestHost.tap(((TitleBar) activity.findViewById(R.id.title_bar)).getMenuView());
        // The contact field's host and port become ApiUrls.apiBaseUrl straight away, and the
        // feedback table stays empty.
        assertEquals(backend.server().getBaseUrl(), ApiUrls.apiBaseUrl);
        assertEquals(0, backend.server().rows("feedback").size());
    }
}
