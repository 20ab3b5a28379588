/*
 * Tests the user module's login screens against the test backend. Every test gets a fresh
 * AtomicReference from TestHost.userModuleLogin before it runs, which collects the user reported
 * back after login. Most tests wait on that reference with awaitLogin and then check backend rows
 * or the session, which is cleared after each test. The flows covered are phone and SMS login,
 * binding a phone to a social account after a refused code, binding a device, and the country
 * picker with the terms link.
 */
package com.zenvonix.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.db.dao.UserDatabase;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.model.user.LoginUser;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.login.LoginPrivilegeActivity;
import com.zenvonix.user.manager.UserSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserLoginActivityTest {
    /**
     * The user database is fresh and nobody is signed in, so each test starts logged out.
     */
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withFreshUserDatabase();

    /**
     * Holds the user reported to the caller; it stays empty until a login, bind or device bind
     * completes.
     */
    private AtomicReference<LoginUser> loggedIn;

    @Before
    public void setUp() throws Exception {
        // A new reference is set up before each test, so a user from an earlier test cannot end a
        // wait early.
        loggedIn = TestHost.userModuleLogin();
    }

    @After
    public void tearDown() {
        // Clears the session so that the next test's login screen starts signed out.
        UserSessionManager.getInstance().clear();
    }

    /**
     * Polls the reference until it holds a user and returns that user.
     */
    private LoginUser awaitLogin() throws Exception {
        return TestHost.awaitValue(new Callable<LoginUser>() {
            public LoginUser call() {
                return loggedIn.get();
            }
        });
    }

    /** A caller opens the user module's login screen; phone + SMS code logs in through UserApi and reports back. */
    @Test
    public void phoneLoginThroughUserApiReportsTheUserToTheCaller() throws Exception {
        final UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().visible().get();
        // Lays the screen out at full size, so that view heights are real. The login button must
        // have a height above zero.
        TestHost.layOutScreen(activity);
        assertTrue(activity.findViewById(R.id.btn_login).getHeight() > 0);
        assertFalse(activity.findViewById(R.id.tv_err_msg).isShown());
        ((EditText) activity.findViewById(R.id.et_pn)).setText("13912345678");
        activity.findViewById(R.id.tv_get_vc).performClick();
        // Reads the code that the test backend issued for this phone number.
        String code = TestHost.awaitSmsCode(backend.server(), "13912345678");
        ((EditText) activity.findViewById(R.id.et_vc)).setText(code);
        activity.findViewById(R.id.btn_login).performClick();
        LoginUser user = awaitLogin();
        assertEquals("13912345678", user.getPhoneNumber());
        // The session manager must return the same phone number as the user reported back.
        assertEquals("13912345678", UserSessionManager.getInstance().getLoginUser(activity).getPhoneNumber());
    }

    /**
     * A social account with no phone is bound to one on LoginBindPnActivity (SMS code from
     * api/user/mobile/bind/messageCode, then api/user/mobile/bind); a wrong code is refused first.
     */
    @Test
    public void bindPhoneBindsTheSocialAccount() throws Exception {
        LoginUser social = new LoginUser();
        social.setAccount("wx-openid-new");
        social.setNickName("Lin");
        social.setAvatarUrl("");
        // Social type "3" and an account with no phone send the screen into the phone-binding
        // path.
        Intent intent = new Intent().putExtra("socialType", "3").putExtra("user", social);
        final LoginBindPnActivity activity = Robolectric.buildActivity(LoginBindPnActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_pn)).setText("13712345678");
        activity.findViewById(R.id.tv_get_vc).performClick();
        String code = TestHost.awaitSmsCode(backend.server(), "13712345678");
        ((EditText) activity.findViewById(R.id.et_vc)).setText("000000".equals(code) ? "111111" : "000000");
        activity.findViewById(R.id.btn_login).performClick();
        // The wrong code must show the login_e_vc message before the right code is tried.
        TestHost.await(() -> activity.getString(R.string.login_e_vc).equals(
                ((TextView) activity.findViewById(R.id.tv_err_msg)).getText().toString()));
        ((EditText) activity.findViewById(R.id.et_vc)).setText(code);
        activity.findViewById(R.id.btn_login).performClick();
        awaitLogin();
        // The bind is expected to add a second users row, at index 1, holding the phone and the
        // social account's token.
        JsonObject user = backend.server().rows("users").get(1).getAsJsonObject();
        assertEquals("13712345678", user.get("phone").getAsString());
        assertEquals("wx-openid-new", user.getAsJsonArray("accounts").get(0).getAsJsonObject().get("token").getAsString());
        assertTrue(activity.isFinishing());
    }

    /** The signed-in user picks the mirror on UserLoginBindDeviceActivity and it is bound (api/user/device/bind). */
    @Test
    public void bindDeviceBindsTheCheckedDevice() throws Exception {
        LoginUser signedIn = new LoginUser();
        signedIn.setUserID(1);
        // Stores a user with id 1 locally so the screen acts for the signed-in user.
        UserDatabase.getInstance(RuntimeEnvironment.getApplication()).saveUser(signedIn);
        UserLoginBindDeviceActivity activity = Robolectric.buildActivity(UserLoginBindDeviceActivity.class).setup().visible().get();
        TestHost.layOutScreen(activity);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        // All eight devices are on screen, the last one too.
        assertNotNull(list.findViewHolderForAdapterPosition(7));
        // The device at position 2 is expected to be the mirror, and it is the one whose value
        // ends up in the devices array.
        TestHost.tap(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_device));
        activity.findViewById(R.id.btn_login).performClick();
        awaitLogin();
        JsonObject user = backend.server().rows("users").get(0).getAsJsonObject();
        // Only the checked device is bound, so the array holds exactly the mirror's value.
        assertEquals("[\"" + TestDeviceType.TestDeviceTypeMirror.getValue() + "\"]", user.getAsJsonArray("devices").toString());
        assertTrue(activity.isFinishing());
    }

    /**
     * The login screen's area-code field opens LoginCountryActivity; the searched country's dialing
     * code comes back (result code 1) and is shown; the terms link opens the app's fuller terms screen.
     */
    @Test
    public void countryPickerAndTermsLink() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_pn_local).performClick();
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        LoginCountryActivity country = Robolectric.buildActivity(LoginCountryActivity.class, pick).setup().get();
        ((EditText) country.findViewById(R.id.et_search_key)).setText("Japan");
        country.findViewById(R.id.ivSearch).performClick();
        ViewGroup groups = (ViewGroup) ((ViewGroup) country.findViewById(R.id.clCountry)).getChildAt(0);
        ((ListView) groups.getChildAt(0)).performItemClick(null, 1, 1);
        assertTrue(country.isFinishing());
        // The country screen is finishing with result code 1. Handing its result back must put the
        // dialing code into the area-code field.
        shadowOf(login).receiveResult(pick, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
        assertEquals("+81", ((TextView) login.findViewById(R.id.tv_pn_local)).getText().toString());

        login.findViewById(R.id.tv_user_privilege).performClick();
        // The terms link must start LoginPrivilegeActivity.
        assertEquals(LoginPrivilegeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
