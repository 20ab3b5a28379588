/*
 * Tests the settings screen opened from the mine tab's title-bar action. The test sets the age
 * wheel and opens the skin-type help. It then confirms an update check, which must enqueue a
 * download from the test backend and, once finished, start an APK install. It opens the about page
 * and picks a skin type. Last, it leaves with a new nickname, which must reach both the backend
 * and the current user and must still show after the local user database is renewed.
 */
package com.zenvonix.msm.ui.settings;

import static com.zenvonix.msm.host.TestHost.await;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.common.WebBrowserActivity;
import com.zenvonix.msm.ui.common.widget.wheelview.AbstractWheel;
import com.tencent.smtt.sdk.WebView;
import com.zenvonix.msm.ui.discover.EditProfileFragment;
import com.zenvonix.msm.ui.login.SkinHelpActivity;

import com.zenvonix.msm.host.TestHost.Condition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditDataActivityTest {
    /**
     * The user is stored as 27 years old, so the age chosen below differs from the stored one.
     */
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withAppDatabase().signedIn(user -> user.setAge(27));

    /** Settings opened from the mine tab: update check and APK download, about page, name saved on leaving and shown after a restart. */
    @Test
    public void settingsOfferNewerApkOpenAboutAndSaveName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestHost.openTab(main, R.id.rb_tab_mine);
        View mine = TestHost.fragment(main, EditProfileFragment.class).getView();
        TestHost.tap(mine.findViewById(R.id.tv_title_bar_right));
        Intent open = shadowOf(main).getNextStartedActivity();
        // The intent captured from the main activity is kept, because it is used again after the
        // restart.
        EditDataActivity activity = Robolectric.buildActivity(EditDataActivity.class, open).setup().visible().get();
        // The age wheel's value shows alone beside the row's "Age" label.
        ((AbstractWheel) activity.findViewById(R.id.hv_age)).setCurrentItem(19);
        // Wheel item 19 is expected to read 29, and the label holds only the number, with no unit.
        assertEquals("29", ((TextView) activity.findViewById(R.id.tv_age)).getText().toString());

        // The title bar's action opens the skin type help.
        TestHost.tap(activity.findViewById(R.id.tv_title_bar_right));
        // The title-bar action must start SkinHelpActivity.
        assertEquals(SkinHelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestHost.tap(activity.findViewById(R.id.layout_check));
        // The update check answers asynchronously. The wait only ends once a showing dialog has a
        // confirm button, so an earlier dialog without that button does not count.
        await(100, new Condition() {
            @Override
            public boolean met() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.btn_confirm) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The confirm stores the download's reference under "plato" in the "download_plato"
        // preferences. -1 is only the default used when nothing was stored.
        long reference = activity.getSharedPreferences("download_plato", 0).getLong("plato", -1);
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request's URI must start with the local server's base URL and the attachment path,
        // so the file is served by the test backend.
        assertTrue(shadowOf(shadowOf(dm).getRequest(reference)).getUri().toString()
                .startsWith(backend.server().getBaseUrl() + "commons/attachment/download/19"));
        // The finished download is handed to the package installer.
        final ShadowApplication app = shadowOf(App.getInstance());
        // The installer is started from the application context, not from the activity, so the
        // application shadow's queue of started activities is polled.
        await(100, new Condition() {
            @Override
            public boolean met() {
                return app.peekNextStartedActivity() != null;
            }
        });
        Intent install = app.getNextStartedActivity();
        // The install intent must carry the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download's destination file must hold bytes, which shows the download finished
        // before the install started.
        assertTrue(new File(shadowOf(shadowOf(dm).getRequest(reference)).getDestination().getPath()).length() > 0);

        TestHost.tap(activity.findViewById(R.id.layout_about));
        Intent about = shadowOf(activity).getNextStartedActivity();
        // The about entry's target is matched by its class name written as a string.
        assertEquals("com.zenvonix.msm.ui.common.WebBrowserActivity", about.getComponent().getClassName());
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, about).setup().get();
        // The about page's web view must have loaded the fixed address.
        assertEquals("http://en.lumora.example", ((WebView) browser.findViewById(R.id.web_content)).getUrl());

        // The skin type row opens the list of types; a pick fills the row and closes the list.
        TestHost.tap(activity.findViewById(R.id.rl_skin_type));
        TestHost.tap(activity.findViewById(R.id.rd_oily));
        // Tapping the oily option fills the row with its label.
        assertEquals("Oily", ((TextView) activity.findViewById(R.id.tv_skin_data)).getText().toString());
        // Picking an option also hides the radio group again.
        assertFalse(activity.findViewById(R.id.radGroupSkin).isShown());

        ((EditText) activity.findViewById(R.id.et_nickname)).setText("Mila");
        // Leaving with back is what saves the nickname; no explicit save is tapped.
        activity.onBackPressed();
        // Both conditions are polled together, because the backend row changes before the app's
        // user does.
        await(100, new Condition() {
            @Override
            public boolean met() {
                // The backend stores the name before its answer reaches the app, which then updates its user.
                return "Mila".equals(backend.server().rows("users").get(0).getAsJsonObject().get("name").getAsString())
                        && "Mila".equals(AppUtil.getCurrentUser().getName());
            }
        });
        assertEquals("Mila", AppUtil.getCurrentUser().getName());
        // The back press has also finished the activity.
        assertTrue(activity.isFinishing());

        // After a restart the settings show the saved name again.
        TestHost.freshUserDatabase();
        // After the local user database is renewed, rebuilding with the original intent must still
        // show the saved name.
        EditDataActivity again = Robolectric.buildActivity(EditDataActivity.class, open).setup().visible().get();
        assertEquals("Mila", ((EditText) again.findViewById(R.id.et_nickname)).getText().toString());
        // The sign-out helper runs on the rebuilt instance, because the first one is finishing.
        TestHost.signOutCancelThenConfirm(again);
    }
}
