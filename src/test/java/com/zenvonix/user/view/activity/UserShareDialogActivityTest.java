package com.zenvonix.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.user.listener.AccountConfig;
import com.zenvonix.user.manager.UserSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserShareDialogActivityTest {

    @After
    public void tearDown() {
        UserSessionManager.getInstance().clear();
    }

    /**
     * A caller hands the share content and its AccountConfig to UserSessionManager and opens the share
     * sheet; the picked platform shares through the social SDK stand-in (QQ share is not available there),
     * the outcome reaches the caller and the screen closes.
     */
    @Test
    public void pickedPlatformSharesAndReportsToTheCaller() {
        final List<String> outcomes = new ArrayList<String>();
        UserSessionManager.getInstance().setSocialManager(new com.tsy.sdk.social.d.a() {
        });
        UserSessionManager.getInstance().setConfig(new AccountConfig() {
            public void onConfirm() {}
            public void onCancel() {}
            public void onClose() {}
            public void onShareSuccess() { outcomes.add("success"); }
            public void onShareFailed() { outcomes.add("failed"); }
            public void onShareCancel() { outcomes.add("cancel"); }
        });
        UserShareDialogActivity activity = Robolectric.buildActivity(UserShareDialogActivity.class).setup().visible().get();
        TestHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_qq));
        assertEquals("[failed]", outcomes.toString());
        assertTrue(activity.isFinishing());
    }
}
