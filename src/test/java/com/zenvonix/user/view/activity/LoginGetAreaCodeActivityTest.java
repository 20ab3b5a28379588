package com.zenvonix.user.view.activity;

import static org.junit.Assert.assertTrue;

import com.zenvonix.cblib.common.widget.TitleBar.TitleBar;
import com.zenvonix.msm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginGetAreaCodeActivityTest {

    /** The screen shows only its title bar (it has no call of its own); the bar's back closes it. */
    @Test
    public void titleBarBackClosesTheScreen() {
        LoginGetAreaCodeActivity activity = Robolectric.buildActivity(LoginGetAreaCodeActivity.class).setup().get();
        ((TitleBar) activity.findViewById(R.id.title_bar)).getTvNavigation().performClick();
        assertTrue(activity.isFinishing());
    }
}
