/*
 * Checks the mine tab shown when the stored device type is RF. The database is bound, the user
 * signed in and the device type set before MainActivity is built. The test expects RfFragment with
 * four rows, the first being the profile. Tapping that row must start EditDataActivity for request
 * 303. The title bar's action must start it with key_web_type 2.
 */
package com.zenvonix.msm.ui.discover;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.settings.EditDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RfFragmentTest {

    /** With an RF device chosen, the mine tab lists the rows of MeCenter.json; the profile row opens the settings for result 303, the title bar's action all the settings. */
    @Test
    public void rfMineTabListsSettingRows() {
        TestHost.bindAppDatabase();
        TestHost.signIn();
        // Set through PreferenceUtils before the activity exists, so the tab is built for the RF
        // type.
        PreferenceUtils.setDeviceType(App.getInstance(), TestDeviceType.TestDeviceTypeRF.getValue());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestHost.openTab(main, R.id.rb_tab_mine);
        // Finding RfFragment here is what shows the RF type took effect.
        RfFragment mine = TestHost.fragment(main, RfFragment.class);
        ViewGroup rows = (ViewGroup) mine.getView().findViewById(R.id.tab_mine_container);
        assertEquals(4, rows.getChildCount());
        assertEquals("My profile", ((TextView) rows.getChildAt(0).findViewById(R.id.tab_mine_text_item)).getText().toString());
        // The name shown is expected to be the signed-in user's.
        assertEquals("Mia", ((TextView) mine.getView().findViewById(R.id.tv_name)).getText().toString());

        TestHost.tap(rows.getChildAt(0));
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(303, settings.requestCode);
        assertEquals(EditDataActivity.class.getName(), settings.intent.getComponent().getClassName());

        // The title bar's action opens all the settings.
        TestHost.tap(mine.getView().findViewById(R.id.tv_title_bar_right));
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(EditDataActivity.class.getName(), all.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check.
        assertEquals(2, all.getIntExtra("key_web_type", 0));
    }
}
