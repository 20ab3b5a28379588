/*
 * Runs the main screen. It has a side menu that stays locked shut and a bottom tab bar that swaps
 * a discovery page, a device page and a mine page inside one container. Device choices from the
 * menu or the shown device page reach deviceSelectListener, which records the choice and calls
 * turnToDevice. The tabs call switchContent, which hides the visible fragment and then adds or
 * shows the target. The inherited currentFragment holds the chosen device page and
 * currentFragment2 holds whatever the container is showing. When the cached entry count is -1, it
 * fetches trial data and starts a badge table, which MirrorEvent messages from RxBus then update
 * to show or hide a dot.
 */
package com.zenvonix.msm.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zenvonix.cblib.common.cache.CacheManager;
import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.event.MirrorEvent;
import com.zenvonix.cblib.event.rxbus2.RxBus;
import com.zenvonix.cblib.event.rxbus2.Subscribe;
import com.zenvonix.cblib.event.rxbus2.ThreadMode;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.receiver.NetWorkChangeReceiver;
import com.zenvonix.msm.record.sync.RecordSyncManager;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment2;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.devices.common.DeviceMenuFragment;
import com.zenvonix.msm.ui.devices.common.MarketMenuFragment;
import com.zenvonix.msm.ui.devices.mirror.MirrorDeviceFragment;
import com.zenvonix.msm.ui.devices.mirror.MirrorHistoryFragment;
import com.zenvonix.msm.ui.devices.mirror.helper.MirrorHelper;
import com.zenvonix.msm.ui.devices.mirror.sync.MirrorUpgradeActivity;
import com.zenvonix.msm.ui.devices.mizi.MiziDevice2Fragment;
import com.zenvonix.msm.ui.devices.mizi.MiziDeviceFragment;
import com.zenvonix.msm.ui.devices.moist.MoistDeviceFragment;
import com.zenvonix.msm.ui.devices.skinscan.CameraTestFragment;
import com.zenvonix.msm.ui.discover.DiscoverFragment;
import com.zenvonix.msm.ui.discover.RfFragment;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * ****************************************************
 * 主界面
 * ****************************************************
 */
public class Main2Activity extends BaseActivity {

    /**
     * 一级菜单
     */
    private DeviceMenuFragment menuFragment;
    /**
     * Device page created in onCreate and wired to deviceSelectListener in addListener;
     * onAttachFragment refills it only while it is null, and turnToDevice does not reassign it.
     */
    BaseDeviceFragment2 deviceFragment;
    /**
     * Both tab pages are created up front; the tab listeners replace homeFragment when it is null
     * or not yet added, and mineFragment only when it is null.
     */
    BaseDeviceFragment mineFragment = new RfFragment();
    DiscoverFragment homeFragment = new DiscoverFragment();


    private FragmentManager fragmentManager;
    private String logTag = Main2Activity.class.getName();
    private String leftMenuTag = "tag_leftMenu";
    private String deviceTabTag = "tag_tabDeviceFrm";
    private String preTabFragmentTag = "tag_mPreTabFragment";
    /**
     * Fragment currently visible in the main container; switchContent compares against it to skip
     * a switch to the page already shown.
     */
    private BaseDeviceFragment currentFragment2;

    /**
     * Starts at creation time and is restamped by onBackPressed whenever it shows the exit hint.
     */
    private long lastBackPressTime = System.currentTimeMillis();
    private DrawerLayout drawerLayout;

    private RadioButton discoveryTab, deviceTab, mineTab;//首页、设备、我的

    /**
     * A final int set from a constant, so it can serve as the case label in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 4240;
    ImageView pointBadge;
    private BroadcastReceiver networkReceiver = new NetWorkChangeReceiver();
    /**
     * Maps badge keys to flags, where a value above zero means pending; stays null unless
     * loadActiveData ran, and eventBus then ignores updates.
     */
    private SparseIntArray pendingBadges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // Trial data is fetched only when the cached entry count is -1; otherwise the cached entry
        // is kept and pendingBadges stays null.
        WifiAdmin.getInstance().checkNetWorkEnv();
        if (ServiceLocator.getCacheManager().getEntry().count == -1) {
            loadActiveData();
        }
        // Views must be bound before addListener and updateMenu, both of which use drawerLayout
        // and the tab buttons.
        initView();

        menuFragment = new MarketMenuFragment();
        deviceFragment = new MirrorDeviceFragment();
        fragmentManager = getSupportFragmentManager();
        // One transaction places the menu and the first device page together;
        // commitAllowingStateLoss does not throw if state was already saved.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_menu_container, menuFragment, leftMenuTag);
        transaction.replace(R.id.fl_main_container, deviceFragment, deviceTabTag);
        transaction.commitAllowingStateLoss();
        // Both trackers start at the same fragment, so the first tab switch hides the device page.
        currentFragment = deviceFragment;
        currentFragment2 = deviceFragment;
        // Runs after both fragments are assigned, because it sets listeners on menuFragment and
        // deviceFragment.
        addListener();
        RecordSyncManager.getInstance().syncMirrorRecords();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // 注册网络监听器
        registerReceiver(networkReceiver, filter);
        updateMenu();
        checkPermission();

        initSecondaryState();
        initTertiaryState();

        // The isRegistered check avoids registering twice; onDestroy uses the same check before
        // unregistering.
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this);
        }
    }

    private void initSecondaryState() {
    }

    private void initTertiaryState() {

    }

    /**
     * Access to the current location of the user permission
     */
    public void checkPermission() {
        // Runtime permission checks exist only from API 23. Below that, or when already granted,
        // nothing is requested and no scan is started here. Otherwise the outcome arrives in
        // onRequestPermissionsResult under permissionRequestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {//Este trecho verifica se voc tem permisso para android.Manifest.permission.ACCESS_COARSE_LOCATION e fara a solicitao em caso negativo

            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    permissionRequestCode);
            LogUtils.logError(logTag, "checkPermission: requestPermissions");
        } else {
            LogUtils.debug(logTag, "checkPermission: Build.VERSION.SDK_INT <\u3000M  or granted");
            //SDK < M or granted
        }
    }

    /**
     * The callback used to request permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] pers
            , @NonNull int[] granteds) {
        Log.d(logTag, "onRequestPermissionsResult: in...");
        switch (requestCode) {
            case permissionRequestCode: {
                // Any denied entry returns without scanning; an empty results array skips the
                // loop, so the scan still starts.
                for (int granted : granteds) {
                    if (granted != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                Log.d(logTag, "onRequestPermissionsResult: granted ");
                WifiAdmin.getInstance().getMirrorScanResults();
            }
        }
    }

    private void loadActiveData() {
        // The badge table is created only on this path, before the request, so MirrorEvent updates
        // are kept from here on.
        MirrorHelper.init();
        initPendingBadges();
        // On error the failure is only logged and the cached entry is left as it was.
        OkHttpUtils
                .get()
                .url(ApiUrls.trialTempEffectiveUrl())
                .build()
                .execute(new JsonObjectCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.info(logTag, "loadActiveData onError = "
                                + e.getMessage());

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleActiveData((JSONObject) response, id);
                    }

                    public void handleActiveData(JSONObject result, int id) {

                        LogUtils.info(logTag, "loadActiveData result = "
                                + result.toString());
                        // optInt gives 0 and optString gives an empty string when the field is
                        // absent, so a reply without them still replaces the cached entry.
                        int mizi2017Code = result.optInt("result");
                        String mizi2017Url = result.optString("url");
                        CacheManager.Entry cacheEntry=new CacheManager.Entry(mizi2017Code,mizi2017Url);
                        ServiceLocator.getCacheManager().setEntry(cacheEntry);
                    }

                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onResume(this);
        updateMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 锁定侧滑菜单
     */
    public void updateMenu() {
        // Swiping cannot open the drawer; this runs in onCreate and again on every onResume.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void initView() {
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        pointBadge = (ImageView) findViewById(R.id.iv_point);
        discoveryTab = (RadioButton) findViewById(R.id.rb_tab_discovery);
        deviceTab = (RadioButton) findViewById(R.id.rb_tab_device);
        mineTab = (RadioButton) findViewById(R.id.rb_tab_mine);
        LogUtils.logError(logTag, "MyPid = " + android.os.Process.myPid());

    }

    @Override
    public void addListener() {
        // syncState aligns the toggle with the drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                this.drawerLayout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        this.drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // Item clicks on the menu and data events from the device page both route to the same
        // device selection listener.
        menuFragment.setItemClickListener(this.deviceSelectListener);
        deviceFragment.setDataListener(this.deviceSelectListener);

        discoveryTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    // On the first selection the eagerly built instance has not been added yet, so
                    // a fresh DiscoverFragment replaces it.
                    if (homeFragment == null || !homeFragment.isAdded()) {
                        homeFragment = new DiscoverFragment();
                    }
                    // Leaving the device area switches Wi-Fi back to the previous network and
                    // marks a mirror device page as disconnected.
                    WifiAdmin.getInstance().switchToPreviousNetwork(true);
                    if (deviceFragment instanceof MirrorDeviceFragment) {
                        ((MirrorDeviceFragment) deviceFragment).setConnected(false);
                    }
                    if (deviceFragment instanceof MirrorHistoryFragment) {
                        ((MirrorHistoryFragment) deviceFragment).onStart2();
                    }
                    switchContent(homeFragment);
                    closeSlide();
                }
            }
        });

        mineTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    if (mineFragment == null) {
                        mineFragment = new RfFragment();
                    }
                    // Every assignment to mineFragment in this class is an RfFragment, so the cast
                    // holds. Coming from the camera test page clears its reconnect flag.
                    if (currentFragment instanceof CameraTestFragment) {
                        ((RfFragment) mineFragment).setNeedReconnect(false);
                    }
                    switchContent(mineFragment);
                    closeSlide();
                }
            }
        });

        deviceTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    // Re-shows the device page last chosen through turnToDevice rather than
                    // deviceFragment.
                    switchContent(currentFragment);
                    openSlide();
                }
            }
        });
        registerFragmentListener();
    }

    public void closeSlide() {
    }

    public void openSlide() {
    }

    /** 主入口 */
    Callbacks.DeviceTypeListener deviceSelectListener = new Callbacks.DeviceTypeListener() {
        @Override
        public void onDeviceTypeChanged(TestDeviceType dt) {
            // Each device case logs an analytics event, stores the device type in preferences,
            // then swaps the device page; the Unknown case opens a detail activity and leaves the
            // stored type unchanged.
            switch (dt) {
                case TestDeviceTypeUnknown:
                    Bundle extras = new Bundle();
                    // The extra is an int under key_web_type, read by SkinInfoDetailActivity.
                    extras.putInt("key_web_type", 12294);
                    AppUtils2.startActivityWithExtras(activity, SkinInfoDetailActivity.class, extras);
                    AnalyticsUtils.onEvent(Main2Activity.this, "Sidebar_store");
                    break;
                case TestDeviceTypeCamera:
                    AnalyticsUtils.onEvent(Main2Activity.this, "Device_selection_Phone");
                    PreferenceUtils.setDeviceType(Main2Activity.this
                            , TestDeviceType.TestDeviceTypeCamera.getValue());
                    // The camera and Mizi2 pages pass resumeInstant true to the base switch logic;
                    // the other devices use the two-argument form, which passes false.
                    turnToDevice(CameraTestFragment.class, true, true);
                    break;
                case TestDeviceTypeMirror:
                    AnalyticsUtils.onEvent(Main2Activity.this, "Device_selection_XMJ");
                    PreferenceUtils.setDeviceType(Main2Activity.this
                            , TestDeviceType.TestDeviceTypeMirror.getValue());
                    turnToDevice(MirrorDeviceFragment.class, true);
                    break;
                case TestDeviceTypeMizi:
                    AnalyticsUtils.onEvent(Main2Activity.this, "Device_selection_Mizi");
                    PreferenceUtils.setDeviceType(Main2Activity.this
                            , TestDeviceType.TestDeviceTypeMizi.getValue());
                    turnToDevice(MiziDeviceFragment.class, true);
                    break;
                case TestDeviceTypeMoist:
                    AnalyticsUtils.onEvent(Main2Activity.this, "Device_selection_SS");
                    PreferenceUtils.setDeviceType(Main2Activity.this
                            , TestDeviceType.TestDeviceTypeMoist.getValue());
                    turnToDevice(MoistDeviceFragment.class, true);
                    break;
                case TestDeviceTypeMizi2:
                    AnalyticsUtils.onEvent(Main2Activity.this, "Device_selection_Mizi2");
                    // The Mizi2 selection stores the same preference value as the Mizi case.
                    PreferenceUtils.setDeviceType(Main2Activity.this
                            , TestDeviceType.TestDeviceTypeMizi.getValue());
                    turnToDevice(MiziDevice2Fragment.class, true, true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 注册Fragment事件监听
     */
    protected void registerFragmentListener() {
        // Gives the current device page a parent listener that overrides nothing; turnToDevice
        // calls this again after every switch.
        currentFragment.setParentListener(new BaseDeviceFragment.ParentListener() {
        });
    }


    /**
     * 切换到指定设备页面
     *
     * @param cls           要显示的fragment的类
     * @param newInstance   是否创建新的实例
     * @param resumeInstant 交给父类切换逻辑的标志
     */
    public synchronized void turnToDevice(Class cls, boolean newInstance, boolean resumeInstant) {
        // The base class does the fragment swap in the main container. A null result leaves both
        // trackers unchanged.
        BaseDeviceFragment mf = super.switchFragment(cls, newInstance, this.fragmentManager,
                this.currentFragment, R.id.fl_main_container, resumeInstant);
        if (mf != null) {
            this.currentFragment = mf;
            this.currentFragment2 = mf;
        }
        // Only BaseDeviceFragment2 pages report device choices, so only they get the selection
        // listener.
        if (mf instanceof BaseDeviceFragment2) {
            ((BaseDeviceFragment2) mf).setDataListener(this.deviceSelectListener);
        }
        // Runs even when mf is null, in which case the listener is reset on the unchanged current
        // fragment.
        this.registerFragmentListener();
    }

    public synchronized void turnToDevice(Class cls, boolean newInstance) {
        turnToDevice(cls, newInstance, false);
    }

    public void switchContent(int id, BaseDeviceFragment from,
                              BaseDeviceFragment to) {
        // Choosing the page already shown does nothing. The tracker is updated before the
        // transaction is built.
        if (currentFragment2 != to) {
            currentFragment2 = to;
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // The first visit adds the target under preTabFragmentTag; later visits only unhide
            // it, so each page keeps its state while hidden.
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(id, to, preTabFragmentTag)
                        .commitAllowingStateLoss(); // 隐藏当前的fragment,add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }

        }
    }

    public void switchContent(BaseDeviceFragment to) {
        // Always hides whatever currentFragment2 points at, which keeps the container down to one
        // visible page.
        switchContent(R.id.fl_main_container, currentFragment2, to);
    }

    /**
     * 恢复已附加的Fragment引用
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        LogUtils.debug(logTag, "onAttachFragment");
        // Restores references to fragments reattached after the activity is recreated, filling
        // only fields that are still null. A fragment that matches no empty slot is ignored.
        if (homeFragment == null && (fragment instanceof DiscoverFragment)) {
            homeFragment = (DiscoverFragment) fragment;
        } else if (deviceFragment == null) {
            if (fragment instanceof MirrorDeviceFragment) {
                deviceFragment = (BaseDeviceFragment2) fragment;
            } else if (fragment instanceof MoistDeviceFragment) {//换肤仪
                deviceFragment = (BaseDeviceFragment2) fragment;

            } else if (fragment instanceof MiziDevice2Fragment) {
                deviceFragment = (BaseDeviceFragment2) fragment;

            } else if (fragment instanceof MiziDeviceFragment) {
                deviceFragment = (BaseDeviceFragment2) fragment;
            }
        } else if (mineFragment == null && (fragment instanceof RfFragment)) {
            mineFragment = (BaseDeviceFragment) fragment;
        }
    }

    @Override
    protected void toggleMenu() {
        super.toggleMenu();
        // Any menu toggle routed through the base class ends with the start drawer closed.
        this.drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    protected void addFragmentListener() {
        super.addFragmentListener();

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the first back press. Otherwise, with 2000 ms as the window: if
        // 3500 ms have passed since the last stamp, the hint shows and the stamp resets; a second
        // press 800 ms later exits.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            AppUtils2.showToast(R.string.app_double_exit_tips);
            lastBackPressTime = System.currentTimeMillis();
        } else {//退出
            super.onBackPressed();
            // After the default back handling, the process is killed and the VM exit is requested
            // as well, so the app ends rather than only the activity.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code: 301 to the discovery page, 302 to deviceFragment and
        // 303 to the mine page. The base class then always receives them too.
        if (homeFragment != null && requestCode == 301) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (deviceFragment != null && requestCode == 302) {
            deviceFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mineFragment != null && requestCode == 303) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }
    }

    private void initPendingBadges() {
        // Builds the table only once, seeded with keys 201 and 301 at 0 so neither starts pending.
        if (pendingBadges == null) {
            pendingBadges = new SparseIntArray();
            pendingBadges.put(201, 0);//mirror upgrade
            pendingBadges.put(301, 0);
        }
    }

    private void refreshBadge() {
        if (pendingBadges == null) {
            return;
        }
        // SparseIntArray keeps keys in ascending order, and the loop keeps the last pending index.
        // With keys 102, 201 and 301 holding 1, 1 and 0, the final index is 1, so key 201 is
        // shown.
        int badge = -1;
        for (int i = 0; i < pendingBadges.size(); i++) {
            int badgeFlag = pendingBadges.valueAt(i);
            if (badgeFlag > 0) {
                badge = i;
            }
        }
        // No positive flag leaves badge at -1, which hides the dot.
        if (badge > -1 && badge < pendingBadges.size()) {
            showBadge(pendingBadges.keyAt(badge));
        } else {
            hideBadge();
        }
    }

    private void showBadge(int keyId) {
        pointBadge.setVisibility(View.VISIBLE);
        // Key 201 also asks the mine page to show its upgrade entry, but only if that fragment is
        // attached; any other key only shows the dot.
        switch (keyId) {
            case 201://mirror upgrade
                if (mineFragment != null && mineFragment.isAdded()) {
                    mineFragment.openPage(MirrorUpgradeActivity.class, true);
                }
                break;
            case 301:
                break;
        }
    }

    private void hideBadge() {
        pointBadge.setVisibility(View.GONE);
        // Hiding the dot also turns the mine page's upgrade entry off, under the same attached
        // check.
        if (mineFragment != null && mineFragment.isAdded()) {
            mineFragment.openPage(MirrorUpgradeActivity.class, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(MirrorEvent event) {
        // Events arrive on the main thread. Code 102 sets key 102, 202 sets key 201, 203 clears
        // key 201 and 303 clears key 301. Every case stops early when the table is null.
        switch (event.code) {
            case 102:
                if (pendingBadges==null){
                    break;
                }
                pendingBadges.put(102, 1);
                break;
            case 202:
                if (pendingBadges==null){
                    break;
                }
                pendingBadges.put(201, 1);//mirror upgrade
                break;
            case 203:
                if (pendingBadges==null){
                    break;
                }
                pendingBadges.put(201, 0);//mirror upgrade
                break;
            case 303:
                if (pendingBadges==null){
                    break;
                }
                pendingBadges.put(301, 0);
                break;

        }
        // Runs for every event, including unhandled codes; with no table it returns at once.
        refreshBadge();
    }
}
