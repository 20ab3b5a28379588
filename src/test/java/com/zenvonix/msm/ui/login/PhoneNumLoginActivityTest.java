/*
 * Robolectric tests drive phone-number sign-in against TestHost.Backend's server, which starts
 * each test with a fresh user database. The main test goes from the welcome screen to the login
 * screen, requests and checks an SMS code, and then passes through the gender/age screen to main.
 * Each next activity is built from the intent the previous one started, so the screens are checked
 * in the order a user meets them. Two shorter tests check that a typed number is sent as it is,
 * and that the country picker's answer is applied.
 */
package com.zenvonix.msm.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.user.view.widget.CountryListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneNumLoginActivityTest {
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withFreshUserDatabase();

    /** Login screen → phone login with the SMS code the backend sent → gender/age/skin → main. */
    @Test
    public void phoneLoginWithSmsCodeThenSetsProfileAndOpensMain() throws Exception {
        Intent started = TestHost.startFromWelcome();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        login.findViewById(R.id.btn_phone_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PhoneNumLoginActivity.class.getName(), next.getComponent().getClassName());

        final PhoneNumLoginActivity phone = Robolectric.buildActivity(PhoneNumLoginActivity.class, next).setup().visible().get();
        assertFalse(phone.findViewById(R.id.tv_error_msg).isShown());
        // A number too short for the region greys Get code out: a tap on it does nothing.
        ((EditText) phone.findViewById(R.id.et_phone_num)).setText("612");
        // TestHost.tap refuses a disabled view with an AssertionError whose message starts with
        // "not enabled", so this throw is what proves that Get code is greyed out for a number as
        // short as 612.
        AssertionError refused = assertThrows(AssertionError.class, () -> TestHost.tap(phone.findViewById(R.id.tv_get_code)));
        assertTrue(refused.getMessage().startsWith("not enabled"));
        ((EditText) phone.findViewById(R.id.et_phone_num)).setText("61234567");
        TestHost.tap(phone.findViewById(R.id.tv_get_code));
        // The code is taken from what the backend recorded for this number, so the test types the
        // code that was really sent instead of a fixed value.
        String code = TestHost.awaitSmsCode(backend.server(), "61234567");

        ((EditText) phone.findViewById(R.id.et_verify_num)).setText("000000".equals(code) ? "111111" : "000000");
        // The wrong code is made to differ from the sent one: 111111 when 000000 was sent,
        // otherwise 000000. Next must then show the error line instead of starting a screen.
        phone.findViewById(R.id.bt_next).performClick();
        TestHost.await(() -> phone.findViewById(R.id.tv_error_msg).isShown());

        ((EditText) phone.findViewById(R.id.et_verify_num)).setText(code);
        phone.findViewById(R.id.bt_next).performClick();
        // Sign-in finishes asynchronously, so the test waits for the started intent instead of
        // reading it at once.
        Intent setProfile = TestHost.awaitStarted(phone);
        assertEquals(SetGenderAgeActivity.class.getName(), setProfile.getComponent().getClassName());
        User stored = AppUtil.getCurrentUser();
        assertNotNull(stored);
        assertEquals("61234567", stored.getPhone());
        // A sign-in that succeeds leaves exactly one push binding on the backend.
        assertEquals(1, backend.server().rows("pushBindings").size());

        SetGenderAgeActivity profile = Robolectric.buildActivity(SetGenderAgeActivity.class, setProfile).setup().visible().get();
        // The user taps "Male" on the gender wheel.
        ArrayList<View> labels = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any text that contains the word, ignoring case, so "Female"
        // is found too; the exact check below keeps the click on "Male" alone.
        profile.findViewById(R.id.hv_gender).findViewsWithText(labels, "Male", View.FIND_VIEWS_WITH_TEXT);
        for (View label : labels) {
            if (((TextView) label).getText().toString().equals("Male")) {
                label.performClick();
            }
        }
        TestHost.tap(profile.findViewById(R.id.next_btn));
        Intent main = TestHost.awaitStarted(profile);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Row 0 is the seeded user, so the new phone user is row 1. The test never touches age, so
        // the 25 checked here is the value the screen already had.
        JsonObject user = backend.server().rows("users").get(1).getAsJsonObject();
        assertEquals(25, user.get("age").getAsInt());
        assertEquals(25, AppUtil.getCurrentUser().getAge());
        assertEquals(User.GENDER_MALE, user.get("gender").getAsInt());
        assertEquals(User.GENDER_MALE, AppUtil.getCurrentUser().getGender());
    }

    /** A number typed with its country code and spaces reaches the backend as typed. */
    @Test
    public void numberWithPlusAndSpacesReachesTheBackendAsTyped() throws Exception {
        // The screen is built without a launch intent, straight from its class.
        PhoneNumLoginActivity phone = Robolectric.buildActivity(PhoneNumLoginActivity.class).setup().visible().get();
        ((EditText) phone.findViewById(R.id.et_phone_num)).setText("+852 6123 4567");
        TestHost.tap(phone.findViewById(R.id.tv_get_code));
        // The code is looked up under the exact typed string, with the plus and the spaces
        // included.
        assertNotNull(TestHost.awaitSmsCode(backend.server(), "+852 6123 4567"));
    }

    /** The country picker hands its dialing code and region back to the phone login screen. */
    @Test
    public void countryPickerSetsTheDialingCode() {
        PhoneNumLoginActivity phone = Robolectric.buildActivity(PhoneNumLoginActivity.class).setup().get();
        phone.findViewById(R.id.tv_country_code_name).performClick();
        // The picker is started for a result, so its intent is read from the for-result queue.
        Intent pick = shadowOf(phone).getNextStartedActivityForResult().intent;
        CountryActivity country = Robolectric.buildActivity(CountryActivity.class, pick).setup().get();
        // Index 1 of the first group's first entry is compared with the code shown after a "+" is
        // added, and index 2 with the region name.
        String[] picked = ((CountryListView) country.findViewById(R.id.clCountry)).getRange(0, 0);
        country.onChildClick(null, null, 0, 0);
        assertTrue(country.isFinishing());
        // The picker's code and intent are handed back to the login screen, as the system would do
        // once it finishes.
        shadowOf(phone).receiveResult(pick, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
        assertEquals("+" + picked[1], ((TextView) phone.findViewById(R.id.tv_country_code)).getText().toString());
        assertEquals(picked[2], ((TextView) phone.findViewById(R.id.tv_country_code_name)).getText().toString());
    }
}
