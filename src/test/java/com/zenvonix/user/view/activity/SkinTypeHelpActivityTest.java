/*
 * Checks that the user module's skin-type help, opened with a title extra, shows the labels of the
 * app's language and hides the oily-sensitive title.
 */
package com.zenvonix.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.zenvonix.msm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinTypeHelpActivityTest {

    /** The user module's skin-type help, opened with a title, shows the types of the app's language. */
    @Test
    public void showsTheSkinTypesOfTheAppLanguage() {
        // Only the "title" extra is given, so the screen shows the types without other input.
        Intent intent = new Intent().putExtra("title", "Skin types");
        SkinTypeHelpActivity activity = Robolectric.buildActivity(SkinTypeHelpActivity.class, intent).setup().get();
        assertEquals("Dry", ((TextView) activity.findViewById(R.id.skin_help_dry_title)).getText().toString());
        assertEquals("Normal", ((TextView) activity.findViewById(R.id.skin_help_neutral_title)).getText().toString());
        // The oily-sensitive title is laid out but not shown.
        assertFalse(activity.findViewById(R.id.skin_help_oil_sensitive_title).isShown());
    }
}
