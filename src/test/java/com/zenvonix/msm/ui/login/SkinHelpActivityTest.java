/*
 * Checks that the help button on the gender/age/skin screen opens the skin-type help, and that its
 * titles are filled in.
 */
package com.zenvonix.msm.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinHelpActivityTest {

    /** The help button of the gender/age/skin screen opens the skin-type help, filled from json/<lang>/skintypes.json. */
    @Test
    public void helpShowsTheSkinTypesOfTheLanguage() {
        SetGenderAgeActivity profile = Robolectric.buildActivity(SetGenderAgeActivity.class).setup().visible().get();
        TestHost.layOutScreen(profile);
        // The skin wheel must have a real height after layout before the help button is tapped.
        assertTrue(profile.findViewById(R.id.hv_skin).getHeight() > 0);
        TestHost.tap(profile.findViewById(R.id.tv_title_bar_right));
        Intent help = shadowOf(profile).getNextStartedActivity();
        assertEquals(SkinHelpActivity.class.getName(), help.getComponent().getClassName());
        SkinHelpActivity activity = Robolectric.buildActivity(SkinHelpActivity.class, help).setup().get();
        // Only the dry and oily-sensitive titles are checked, and they are expected in English.
        assertEquals("Dry", ((TextView) activity.findViewById(R.id.skin_help_dry_title)).getText().toString());
        assertEquals("Oily sensitive", ((TextView) activity.findViewById(R.id.skin_help_oil_sensitive_title)).getText().toString());
    }
}
