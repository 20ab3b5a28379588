package com.zenvonix.msm.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonix.backend.BackendServer;
import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.model.user.LoginUser;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.common.widget.PullToRefresh.tableView.XTableView;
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
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshTableView;
import com.zenvonix.msm.ui.common.widget.adapter.SkinProductAdapter;
import com.zenvonix.msm.ui.devices.mirror.MirrorHistoryFragment;
import com.zenvonix.user.listener.LoginCallback;
import com.zenvonix.user.manager.UserSessionManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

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
    public static FirmwareDao bindAppDatabase() {
        return new FirmwareDao(App.getInstance());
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

    /** Measures and lays out the activity's window at 480x800, as AppStart draws a screen. */
    public static void layOutScreen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /**
     * Taps the view as a user does: lays its window out at 480x800 (an activity's, as AppStart draws it), scrolls
     * it into view where a scrolling parent holds it, checks that it is shown, sized and inside the window and that
     * it is enabled (a user's tap on a disabled control does nothing), then clicks it and lets the main looper run.
     */
    public static void tap(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect drawn = new Rect();
        assertTrue("not shown: " + view, view.isShown());
        assertTrue("not enabled: " + view, view.isEnabled());
        assertTrue("not in the window: " + view, view.getGlobalVisibleRect(drawn)
                && drawn.width() > 0 && drawn.height() > 0 && new Rect(0, 0, 480, 800).contains(drawn));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks one of MainActivity's bottom tabs and lets the main looper run. */
    public static void openTab(FragmentActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the device card's avatar, which opens MainActivity's side (device) menu, clicks its row {@code position} and lets the main looper run. */
    public static void openDeviceMenu(MainActivity main, int position) {
        deviceCard(main).getView().findViewById(R.id.iv_photo).performClick();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        drawer.computeScroll(); // the frame drawn once the slide has run
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ListView menu = (ListView) main.findViewById(R.id.lv_left_menu);
        menu.getAdapter().getView(position, null, menu).performClick();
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
        ViewGroup carousel = (ViewGroup) deviceCard(main).getChildFragmentManager()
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

    /** Opens the mirror test screen the intent names (visible) and creates its preview surface, as the host does; offline it opens the guide. */
    public static Activity openMirrorTestScreen(Intent testScreen) throws Exception {
        Activity test = Robolectric.buildActivity(
                Class.forName(testScreen.getComponent().getClassName()).asSubclass(Activity.class), testScreen).setup().visible().get();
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

    /** Idles the main looper until the value is there (not null; up to 5 s) and returns it. */
    public static <T> T awaitValue(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        T result;
        while ((result = value.call()) == null) {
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

    /**
     * JUnit rule: the backend stand-in, started before each test (see {@link #startBackend()}) and stopped after it;
     * the with/signed-in options add the app set-up steps of the same names, run once the stand-in is up.
     */
    public static class Backend extends ExternalResource {
        private BackendServer server;
        private boolean freshUserDatabase;
        private boolean appDatabase;
        private Consumer<User> signedIn;

        /** Also {@link TestHost#freshUserDatabase()}. */
        public Backend withFreshUserDatabase() {
            freshUserDatabase = true;
            return this;
        }

        /** Also {@link TestHost#bindAppDatabase()}. */
        public Backend withAppDatabase() {
            appDatabase = true;
            return this;
        }

        /** Also {@link TestHost#signIn()}, after the other steps. */
        public Backend signedIn() {
            return signedIn(user -> { });
        }

        /** As {@link #signedIn()}, with {@link TestHost#mia()}'s profile first set as {@code profile} sets it. */
        public Backend signedIn(Consumer<User> profile) {
            signedIn = profile;
            return this;
        }

        @Override
        protected void before() throws Exception {
            server = startBackend();
            if (freshUserDatabase) {
                freshUserDatabase();
            }
            if (appDatabase) {
                bindAppDatabase();
            }
            if (signedIn != null) {
                User user = mia();
                signedIn.accept(user);
                App.getInstance().updateUser(user);
            }
        }

        @Override
        protected void after() {
            server.stop();
        }

        public BackendServer server() {
            return server;
        }
    }

    /** JUnit rule for tests on the mirror stand-in: a new app process before each test; after it, the mirror is left. */
    public static class Mirror extends ExternalResource {
        private MirrorDevice device;

        @Override
        protected void before() {
            freshProcess();
        }

        @Override
        protected void after() {
            leaveMirror(device);
        }

        /** Starts the mirror stand-in on its port (9988). */
        public MirrorDevice start() throws IOException {
            device = MirrorDevice.start(9988);
            return device;
        }

        /** Starts the mirror stand-in, puts the phone on its Wi-Fi {@code ssid} and opens the app's main screen (visible). */
        public MainActivity openApp(String ssid) throws IOException {
            start();
            joinMirrorWifi(ssid);
            return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        }

        public MirrorDevice device() {
            return device;
        }
    }

    /** Puts the phone on the mirror's Wi-Fi, as the host's Wi-Fi shadows report it. */
    public static void joinMirrorWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi.getConnectionInfo()).setSSID(ssid);
        shadowOf(WifiAdmin.getInstance().getConnectionInfo()).setSSID(ssid);
        PreferenceUtils.getAppConfig().edit().putString("mirror_host", "127.0.0.1").commit();
    }

    /** Idles the main looper until {@code done} holds (up to about 5 s), without asserting it. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new app process has no engine yet and no recent tap; both are kept in static fields between tests. */
    public static void freshProcess() {
        ReflectionHelpers.setStaticField(MirrorManager.class, "engine", null);
        ReflectionHelpers.setStaticField(AppUtils2.class, "lastClickTime", 0L);
    }

    /** Taps a settings screen's sign-out row: Cancel keeps the user signed in; again, Confirm signs out and restarts the app. */
    public static void signOutCancelThenConfirm(Activity settings) {
        TestHost.tap(settings.findViewById(R.id.layout_sign_out));
        TextView cancel = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_left);
        assertEquals(settings.getString(R.string.common_cancel), cancel.getText().toString());
        TestHost.tap(cancel);
        assertNotNull(AppUtil.getCurrentUser());
        TestHost.tap(settings.findViewById(R.id.layout_sign_out));
        TextView confirm = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_right);
        assertEquals(settings.getString(R.string.common_confirm), confirm.getText().toString());
        TestHost.tap(confirm);
        assertNull(AppUtil.getCurrentUser());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** The device card (the devices tab's mirror fragment) of the main screen. */
    public static MirrorHistoryFragment deviceCard(MainActivity main) {
        return fragment(main, MirrorHistoryFragment.class);
    }

    /** Opens the main screen (visible) and its discover tab. */
    public static MainActivity openDiscoverTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        openTab(main, R.id.rb_tab_discovery);
        return main;
    }

    /** On the discover tab, swipes to its last page, which opens the shop, and returns the shop's intent. */
    public static Intent openShop(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The product list of a shop screen (its grid gv_skin_product, headers left out). */
    public static SkinProductAdapter skinProducts(Activity activity) {
        XTableView grid = ((PullToRefreshTableView) activity.findViewById(R.id.gv_skin_product)).getRefreshableView();
        ListAdapter adapter = grid.getAdapter();
        return (SkinProductAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /** A first sync on this install (nothing fetched before): opens the main screen (visible) and lets it fetch the user's mirror records (up to 5 s). */
    public static MainActivity openMainAfterFirstSync() throws Exception {
        PreferenceUtils.setLastDate("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idleUntil(() -> !TestRecordCache.getInstance().getLatestTestTime(TestDeviceType.TestDeviceTypeMirror).isEmpty());
        return main;
    }
}
