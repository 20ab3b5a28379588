package com.zenvonix.msm.ui.discover;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.db.dao.FirmwareDao;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.settings.EditDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RfFragmentTest {

    /** With an RF device chosen, the mine tab lists the rows of MeCenter.json; the profile row opens the settings for result 303. */
    @Test
    public void rfMineTabListsSettingRows() {
        // The app's database helper is static (one app per process on a device): point it at this test's app.
        new FirmwareDao(App.getInstance());
        User user = new User();
        user.setUserID(1);
        user.setName("Mia");
        App.getInstance().updateUser(user);
        PreferenceUtils.setDeviceType(App.getInstance(), TestDeviceType.TestDeviceTypeRF.getValue());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RfFragment mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RfFragment) {
                mine = (RfFragment) f;
            }
        }
        ViewGroup rows = (ViewGroup) mine.getView().findViewById(R.id.tab_mine_container);
        assertEquals(3, rows.getChildCount());
        assertEquals("My profile", ((TextView) rows.getChildAt(0).findViewById(R.id.tab_mine_text_item)).getText().toString());
        assertEquals("Mia", ((TextView) mine.getView().findViewById(R.id.tv_name)).getText().toString());

        rows.getChildAt(0).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(303, settings.requestCode);
        assertEquals(EditDataActivity.class.getName(), settings.intent.getComponent().getClassName());
    }
}
