package com.zenvonix.msm.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonix.backend.BackendServer;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.model.user.LoginUser;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.db.dao.FirmwareDao;
import com.zenvonix.cblib.db.dao.UserDatabase;
import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.device.MirrorDevice;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.WelcomeActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.devices.mirror.MirrorHistoryFragment;
import com.zenvonix.user.listener.LoginCallback;
import com.zenvonix.user.manager.UserSessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Set-up steps the Robolectric tests share: the backend stand-in, the signed-in user, waiting on the main looper. */
public final class TestHost {

    private TestHost() {
    }

    /** Starts the backend stand-in and points the app's base URL at it. */
    public static BackendServer startBackend() throws Exception {
        BackendServer backend = BackendServer.start(0);
        ApiUrls.setBaseUrl(backend.getBaseUrl());
        return backend;
    }

    /** Each app run starts in a new process on a device: drop the user database an earlier test's app kept. */
    public static void freshUserDatabase() throws Exception {
        Field users = UserDatabase.class.getDeclaredField("instance");
        users.setAccessible(true);
        users.set(null, null);
    }

    /** The app's database helper is static (one app per process on a device): point it at this test's app. */
    public static void bindAppDatabase() {
        new FirmwareDao(App.getInstance());
    }

    /** The user the tests sign in: id 1, "Mia". */
    public static User mia() {
        User user = new User();
        user.setUserID(1);
        user.setName("Mia");
        return user;
    }

    /** Stores {@link #mia()} as the signed-in user. */
    public static void signIn() {
        App.getInstance().updateUser(mia());
    }

    /** Clicks one of MainActivity's bottom tabs and lets the main looper run. */
    public static void openTab(FragmentActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last fragment of the given type that the activity holds, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        return found;
    }

    /** Releases the app's mirror engine, stops the mirror stand-in (if any) and leaves the mirror's Wi-Fi. */
    public static void leaveMirror(MirrorDevice device) {
        MirrorEngine engine = MirrorManager.getInstance().getEngine(null);
        if (engine != null) {
            engine.release();
        }
        if (device != null) {
            device.stop();
        }
        shadowOf(WifiAdmin.getInstance().getConnectionInfo()).setSSID("<unknown ssid>");
    }

    /** Taps the device card's carousel panel titled {@code title} and returns the test screen it starts. */
    public static Intent tapMirrorPanel(MainActivity main, int title) {
        ViewGroup carousel = (ViewGroup) fragment(main, MirrorHistoryFragment.class).getChildFragmentManager()
                .findFragmentByTag("carouselMenu").getView().findViewById(R.id.carouselView);
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View panel = ((ViewGroup) carousel.getChildAt(i).findViewById(R.id.carousel_item_container)).getChildAt(0);
            if (main.getString(title).equals(((TextView) panel.findViewById(R.id.text)).getText().toString())) {
                panel.findViewById(R.id.image).performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Opens the mirror test screen the intent names, lets its preview stream from the stand-in, taps capture and
     * returns the result screen the test starts once the captures are analysed.
     */
    public static Intent captureOnMirror(Intent testScreen, final MirrorDevice device) throws Exception {
        return captureOnMirror(testScreen, () -> device.isStreaming());
    }

    /** As {@link #captureOnMirror(Intent, MirrorDevice)}, for any mirror: {@code streaming} tells when the preview runs. */
    public static Intent captureOnMirror(Intent testScreen, Condition streaming) throws Exception {
        final Activity test = openMirrorTestScreen(testScreen);
        await(streaming);
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        test.findViewById(R.id.btn_capture).performClick();
        await(400, () -> shadowOf(test).peekNextStartedActivity() != null);
        return shadowOf(test).getNextStartedActivity();
    }

    /** Opens the mirror test screen the intent names and creates its preview surface, as the host does; offline it opens the guide. */
    public static Activity openMirrorTestScreen(Intent testScreen) throws Exception {
        Activity test = Robolectric.buildActivity(
                Class.forName(testScreen.getComponent().getClassName()).asSubclass(Activity.class), testScreen).setup().get();
        SurfaceView preview = (SurfaceView) test.findViewById(R.id.preview2);
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        return test;
    }

    /** Starts the app as the launcher does, with its permissions granted, and returns where the splash goes. */
    public static Intent startFromWelcome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(welcome).getNextStartedActivity();
    }

    /** Sets the user module's login callback as its callers do; the holder receives the user the screens report. */
    public static AtomicReference<LoginUser> userModuleLogin() {
        final AtomicReference<LoginUser> loggedIn = new AtomicReference<LoginUser>();
        UserSessionManager.getInstance().setLoginCallback(new LoginCallback() {
            public void onLoginStart() {}
            public void onLoginFailed() {}
            public void onLoginSuccess(LoginUser user) { loggedIn.set(user); }
            public void onGuestLogin() {}
            public void onLoginAborted() {}
        });
        return loggedIn;
    }

    /** The SMS code the backend stand-in sends to the phone, once the app has asked for it. */
    public static String awaitSmsCode(final BackendServer backend, final String phone) throws Exception {
        return awaitValue(new Callable<String>() {
            public String call() {
                return backend.lastSmsCode(phone);
            }
        });
    }

    /** The next screen the activity starts, once it has (up to 5 s). */
    public static Intent awaitStarted(final Activity activity) throws Exception {
        return awaitValue(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(activity).getNextStartedActivity();
            }
        });
    }

    /** Idles the main looper until the value is there (not null, not false; up to 5 s) and returns it. */
    public static <T> T awaitValue(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        T result;
        while ((result = value.call()) == null || Boolean.FALSE.equals(result)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result;
    }

    public interface Condition {
        boolean met();
    }

    /** Idles the main looper until the condition holds (up to 10 s), then asserts it. */
    public static void await(Condition c) throws InterruptedException {
        await(200, c);
    }

    /** Idles the main looper every 50 ms until the condition holds (at most {@code tries} times), then asserts it. */
    public static void await(int tries, Condition c) throws InterruptedException {
        for (int i = 0; i < tries && !c.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.met());
    }
}
