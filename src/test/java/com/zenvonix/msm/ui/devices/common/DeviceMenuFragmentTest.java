/*
 * Drives the side menu of a signed-in main screen and checks that its settings icon starts the
 * personal-settings screen. It then builds that screen from the captured intent and checks that
 * the nickname field is prefilled with the user's name.
 */
package com.zenvonix.msm.ui.devices.common;

import android.content.Intent;
import android.widget.EditText;

import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.settings.EditDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceMenuFragmentTest {

    /** The side menu's settings icon opens the personal settings with the signed-in user's name. */
    @Test
    public void menuSettingsIconOpensPersonalSettings() {
        // Both setup calls run before MainActivity is built, so the database and the signed-in
        // user are in place when the main screen and its menu fragment are created.
        TestHost.bindAppDatabase();
        TestHost.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.fragment(main, DeviceMenuFragment.class).getView().findViewById(R.id.iv_setting).performClick();

        // Robolectric only records a started activity and does not launch it, so the test builds
        // the settings screen itself from this intent to see what its extras deliver.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(EditDataActivity.class.getName(), open.getComponent().getClassName());
        EditDataActivity settings = Robolectric.buildActivity(EditDataActivity.class, open).setup().get();
        assertEquals("Mia", ((EditText) settings.findViewById(R.id.et_nickname)).getText().toString());
    }
}
