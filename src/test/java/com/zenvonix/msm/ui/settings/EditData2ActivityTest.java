/*
 * Tests the second profile-settings screen. The skin-type wheel and the place picker each fill
 * their row when OK is pressed. The privilege row opens the terms page, whose web view loads a
 * bundled asset. The title-bar menu saves, and the save is checked in the backend's users row and
 * in the app's current user once the activity is finishing. The user starts with a neutral skin,
 * so the change to sensitive can be seen.
 */
package com.zenvonix.msm.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.widget.TitleBar.TitleBar;
import com.zenvonix.cblib.common.widget.pickerview.LoopView;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.login.LoginPrivilegeActivity;
import com.zenvonix.msm.ui.wedgit.PlacePickerLayout;
import com.zenvonix.msm.ui.wedgit.SkinTypePickerLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditData2ActivityTest {
    /**
     * The user is stored with skin "neutral", so a picked "sensitive" differs from the starting
     * value.
     */
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withAppDatabase().signedIn(user -> user.setSkin("neutral"));

    /** The second settings screen: the skin-type and area pickers' OK fill the fields, the terms page opens, the menu saves. */
    @Test
    public void skinTypePickedAndSaved() throws Exception {
        // visible() attaches the window so that taps reach the rows. The same key_web_type extra
        // is used again for the second instance at the end.
        EditData2Activity activity = Robolectric.buildActivity(EditData2Activity.class,
                new Intent(App.getInstance(), EditData2Activity.class).putExtra("key_web_type", 2)).setup().visible().get();

        TestHost.tap(activity.findViewById(R.id.ll_skin_type));
        // The picker is read as the latest dialog, so the tap must have shown it before this line.
        Dialog picker = ShadowDialog.getLatestDialog();
        String sensitive = activity.getString(R.string.common_skin_sensitive);
        // The user turns the wheel to the sixth skin type.
        ((LoopView) ((SkinTypePickerLayout) picker.findViewById(R.id.picker)).getChildAt(0)).setInitPosition(5);
        picker.findViewById(R.id.tv_ok).performClick();
        // The row shows the localized label for sensitive skin, while the backend stores the plain
        // value "sensitive".
        assertEquals(sensitive, ((TextView) activity.findViewById(R.id.tv_skin_data)).getText().toString());

        TestHost.tap(activity.findViewById(R.id.ll_area));
        Dialog places = ShadowDialog.getLatestDialog();
        // The user turns the city wheel to the second place of the first prefecture.
        ((LoopView) ((PlacePickerLayout) places.findViewById(R.id.picker)).getChildAt(2)).setInitPosition(1);
        places.findViewById(R.id.tv_ok).performClick();
        // All three wheels feed the row, so country, prefecture and city read together with spaces
        // between them.
        assertEquals("Japan Tokyo Shinjuku", ((TextView) activity.findViewById(R.id.tv_area)).getText().toString());

        TestHost.tap(activity.findViewById(R.id.layout_privilege));
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginPrivilegeActivity.class.getName(), terms.getComponent().getClassName());
        // The terms intent is used to build the terms page so that its loaded URL can be checked.
        LoginPrivilegeActivity page = Robolectric.buildActivity(LoginPrivilegeActivity.class, terms).setup().get();
        ViewGroup container = (ViewGroup) page.findViewById(R.id.rl_container);
        // The web view is taken as the container's last child, so the page must add it after all
        // other children.
        assertEquals("file:///android_asset/login/cb_login_desc.html", ((WebView) container.getChildAt(container.getChildCount() - 1)).getUrl());

        TestHost.tap(((TitleBar) activity.findViewById(R.id.title_bar)).getMenuView());
        // Runs the main looper until the save has finished the activity, so the backend rows below
        // are read only after the save.
        TestHost.idleUntil(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        // Row 0 is the signed-in user. The backend keeps the picked values under skinQuality and
        // location.
        assertEquals("sensitive", backend.server().rows("users").get(0).getAsJsonObject().get("skinQuality").getAsString());
        assertEquals("Japan Tokyo Shinjuku", backend.server().rows("users").get(0).getAsJsonObject().get("location").getAsString());
        // The app's in-memory user is updated too, not only the backend row.
        assertEquals("sensitive", AppUtil.getCurrentUser().getSkin());

        // The sign-out helper runs on a new instance, because the first one has already finished.
        TestHost.signOutCancelThenConfirm(Robolectric.buildActivity(EditData2Activity.class,
                new Intent(App.getInstance(), EditData2Activity.class).putExtra("key_web_type", 2)).setup().visible().get());
    }
}
