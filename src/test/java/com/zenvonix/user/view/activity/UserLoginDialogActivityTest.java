/*
 * Robolectric tests that open the login dialog activity, fill its phone and code fields, and check
 * that an SMS login is reported to the caller. Each test types a number, taps the get-code button,
 * reads the code the local backend issued for that number, types it and taps login, then waits for
 * the reported user. The session store is cleared after every test so a login does not carry over
 * into the next one.
 */
package com.zenvonix.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.zenvonix.cblib.common.model.user.LoginUser;
import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.user.manager.UserSessionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UserLoginDialogActivityTest {
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withFreshUserDatabase();

    @After
    public void tearDown() {
        // UserSessionManager is a process-wide singleton, so without this the user logged in by
        // one test would still be held when the next test starts.
        UserSessionManager.getInstance().clear();
    }

    /** A caller opens the login dialog screen; phone + SMS code through LoginDialog logs in, reports back and closes. */
    @Test
    public void dialogPhoneLoginReportsTheUserAndCloses() throws Exception {
        // The returned reference is filled with the user the login reports; it is read only after
        // the taps below, through awaitValue, because the login completes asynchronously.
        final AtomicReference<LoginUser> loggedIn = TestHost.userModuleLogin();
        UserLoginDialogActivity activity = Robolectric.buildActivity(UserLoginDialogActivity.class).setup().get();
        // The activity shows its UI as a dialog, so the views are looked up on the newest dialog
        // rather than on the activity itself.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pn)).setText("13812345678");
        dialog.findViewById(R.id.tv_get_vc).performClick();
        // The code is looked up on the backend for this exact number, so the number typed above
        // and the one the code was issued to must match.
        String code = TestHost.awaitSmsCode(backend.server(), "13812345678");
        ((EditText) dialog.findViewById(R.id.et_vc)).setText(code);
        dialog.findViewById(R.id.btn_login).performClick();
        LoginUser user = TestHost.awaitValue(loggedIn::get);
        assertEquals("13812345678", user.getPhoneNumber());
        // Besides the callback, the session store must hold the same number, so the login is kept
        // and not only reported.
        assertEquals("13812345678", UserSessionManager.getInstance().getLoginUser(activity).getPhoneNumber());
        assertTrue(activity.isFinishing());
    }

    /** A number of the country picked in the dialog passes its check, and its code is sent and checked under that country. */
    @Test
    public void aNumberOfTheCountryPickedInTheDialogLogsIn() throws Exception {
        final AtomicReference<LoginUser> loggedIn = TestHost.userModuleLogin();
        UserLoginDialogActivity activity = Robolectric.buildActivity(UserLoginDialogActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestHost.tap(dialog.findViewById(R.id.tv_pn_local));
        Intent germany = new Intent().putExtra("country_code", "49").putExtra("country_code_name", "DE");
        // receiveResult delivers the picker's answer as if the started country screen had
        // finished: 1 is passed as the result code, and Robolectric takes the request code from
        // the intent the activity started. The extras carry calling code 49 and name DE, so the
        // German number below is checked and its code issued under that country.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 1, germany);
        ((EditText) dialog.findViewById(R.id.et_pn)).setText("15123456789");
        TestHost.tap(dialog.findViewById(R.id.tv_get_vc));
        ((EditText) dialog.findViewById(R.id.et_vc)).setText(TestHost.awaitSmsCode(backend.server(), "15123456789"));
        TestHost.tap(dialog.findViewById(R.id.btn_login));
        assertEquals("15123456789", TestHost.awaitValue(loggedIn::get).getPhoneNumber());
    }
}
