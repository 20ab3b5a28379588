/*
 * Runs the app's main screen: a drawer holding the device menu, a main container for the current
 * screen, and three tab radio buttons (discovery, device, mine) that swap fragments in that
 * container by hiding the shown one and adding or showing the next. Picking a device in the drawer
 * menu or the menu dialog goes through deviceTypeListener to switchDevice. switchDevice saves the
 * type in preferences, may first request a runtime permission through EasyPermissions, and then
 * calls turnToDevice to replace the device fragment. turnToDevice keeps the inherited
 * currentFragment, currentFragment3 and deviceFragment pointing at the same new fragment. A
 * firmware-upgrade marker follows both the stored firmware flag and MirrorEvent codes received on
 * the RxBus, which update a small SparseIntArray of upgrade states.
 */
package com.zenvonix.msm.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.model.mirror.MirrorFirmware;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.common.utils.SettingsManager;
import com.zenvonix.cblib.db.dao.FirmwareDao;
import com.zenvonix.cblib.event.MirrorEvent;
import com.zenvonix.cblib.event.rxbus2.RxBus;
import com.zenvonix.cblib.event.rxbus2.Subscribe;
import com.zenvonix.cblib.event.rxbus2.ThreadMode;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.record.sync.RecordSyncManager;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.DeviceMenuDialog;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment2;
import com.zenvonix.msm.ui.devices.common.DeviceMenuFragment;
import com.zenvonix.msm.ui.devices.mirror.MirrorDeviceFragment;
import com.zenvonix.msm.ui.devices.mirror.MirrorHistoryFragment;
import com.zenvonix.msm.ui.devices.mirror.analysis.AnalysisTitles;
import com.zenvonix.msm.ui.devices.mirror.sync.MirrorUpgradeActivity;
import com.zenvonix.msm.ui.devices.mirror.sync.MirrorUpgradeChecker;
import com.zenvonix.msm.ui.devices.mizi.MiziRecordFragment;
import com.zenvonix.msm.ui.devices.mizi.MiziVersion2RecordFragment;
import com.zenvonix.msm.ui.devices.moist.MoistTestFragment;
import com.zenvonix.msm.ui.devices.skinscan.CameraPreviewDetActivity;
import com.zenvonix.msm.ui.discover.DiscoverFragment;
import com.zenvonix.msm.ui.discover.EditProfileFragment;
import com.zenvonix.msm.ui.discover.RfFragment;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;
import com.zenvonix.msm.ui.discovery.SkinProductFragment;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Tag used for the debug logs written by the permission and fragment-attach callbacks.
     */
    private String logTag = Main2Activity.class.getName();

    /**
     * Tag under which the drawer menu fragment is placed in the menu container.
     */
    private String leftMenuTag = "tag_leftMenu";
    /**
     * Tag of the first device fragment placed in onCreate.
     */
    private String deviceTag = "tag_tabDeviceFrm";
    /**
     * Every fragment first added by switchContent is registered under this same tag, so several
     * tab fragments can share it.
     */
    private String preTabTag = "tag_mPreTabFragment";

    private FragmentManager fragmentManager;
    private DeviceMenuFragment leftMenuFragment;
    private DrawerLayout drawerLayout;

    private RadioButton discoveryRadio;
    private RadioButton deviceRadio;
    private RadioButton mineRadio;
    ImageView upgradePoint;

    /**
     * Maps upgrade-state keys to 0 or 1. It is created with keys 201 and 301, eventBus changes it,
     * and dispatchUpgradeState reads it in ascending key order, as SparseIntArray keeps keys
     * sorted.
     */
    private SparseIntArray upgradeStates;

    DeviceMenuDialog menuDialog;

    /**
     * The fragment switchContent treats as currently shown: it is hidden on the next tab switch,
     * and a switch to the same fragment is skipped.
     */
    private BaseDeviceFragment currentFragment3=null;

    /**
     * Lazily created tab fragments; after a discovery-tab switch only one of mirrorFragment and
     * discoveryFragment2 stays non-null.
     */
    DiscoverFragment mirrorFragment=null;
    SkinProductFragment discoveryFragment2=new SkinProductFragment();
    EditProfileFragment mineFragment=null;
    RfFragment rfFragment=null;

    /**
     * Last device fragment placed by onCreate or turnToDevice; the discovery listener deactivates
     * it and onActivityResult forwards results to it.
     */
    BaseDeviceFragment deviceFragment=null;

    /**
     * Chooses which fragment the mine tab shows; it is replaced from preferences in onCreate and
     * onNewIntent and by deviceTypeListener.
     */
    TestDeviceType deviceType=TestDeviceType.TestDeviceTypeMirror;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Checks the network environment before any view or fragment is set up.
        WifiAdmin.getInstance().checkNetWorkEnv();
        // Must run before addListener, which uses the views found here, and before
        // leftMenuFragment is created, which addListener also needs.
        initView();
        leftMenuFragment= new DeviceMenuFragment();
        fragmentManager = getSupportFragmentManager();

        // The saved type only steers the mine tab here; the first device screen placed below is
        // MirrorHistoryFragment.
        deviceType=TestDeviceType.fromValue( PreferenceUtils.getDeviceType(activity) );
        deviceFragment=new MirrorHistoryFragment();
        currentFragment = deviceFragment;

        // Both containers are filled in one transaction; commitAllowingStateLoss lets it commit
        // even after state has been saved.
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.fl_menu_container, leftMenuFragment,leftMenuTag);
        trans.replace(R.id.fl_main_container, deviceFragment,deviceTag);
        trans.commitAllowingStateLoss();

        // currentFragment3 has to match the fragment on screen so that the first tab switch hides
        // it.
        currentFragment3=deviceFragment;

        addListener();
        updateMenu();

        AnalysisTitles.registerGroupNames();
        new MirrorUpgradeChecker().checkUpgrade();
        // Runs before RxBus registration, so dispatchUpgradeState, which reads upgradeStates
        // without a null check, never runs before the array exists.
        initUpgradeStates();
        RecordSyncManager.getInstance().syncMirrorRecords();
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this);
        }
    }

    /**
     * A new intent re-reads the saved device type and switches to it, so outside code can change
     * the device by saving a type and relaunching this activity.
     */
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        setIntent(intent);
        deviceType= TestDeviceType.fromValue( PreferenceUtils.getDeviceType(activity) );
        switchDevice(deviceType);
    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onResume(this);
        // Re-locks the drawer closed each time the screen comes back.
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
     * LOCK_MODE_LOCKED_CLOSED stops the user from swiping the drawer open; openMenu can still open
     * it programmatically.
     */
    public void updateMenu() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Acts as a toggle: a call while the dialog is visible dismisses it, otherwise a new dialog is
     * shown. Its selections reach deviceTypeListener through the listener set after show.
     */
    public void showDeviceMenu(){
        if (menuDialog!=null && menuDialog.isVisible()){
            menuDialog.dismissAllowingStateLoss();
            menuDialog=null;
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            menuDialog=new DeviceMenuDialog();
            menuDialog.show(fragmentManager, "fragment_menu_dialog");

            menuDialog.setListener(deviceTypeListener);
        }
    }

    /**
     * Must run after setContentView, since it looks up the layout's views; the marker check at the
     * end needs upgradePoint.
     */
    @Override
    public void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        discoveryRadio=(RadioButton) findViewById(R.id.rb_tab_discovery);
        deviceRadio=(RadioButton) findViewById(R.id.rb_tab_device);
        mineRadio=(RadioButton) findViewById(R.id.rb_tab_mine);
        upgradePoint = (ImageView) findViewById(R.id.iv_point);
        showOrHiddenMirrorUpgradeItem();
    }

    /**
     * Keeps the tab marker and the mine fragment's upgrade entry in step with the stored firmware
     * flag; the fragment is only updated while it is added.
     */
    public void showOrHiddenMirrorUpgradeItem() {
        if (hasUpgradeFirmware()) {
            upgradePoint.setVisibility(View.VISIBLE);
            if (mineFragment != null && mineFragment.isAdded()) {
                mineFragment.setUpgradeVisible(true);
            }
        } else {
            upgradePoint.setVisibility(View.GONE);
            if (mineFragment != null && mineFragment.isAdded()) {
                mineFragment.setUpgradeVisible(false);
            }
        }
    }

    /**
     * Builds a new DAO on each call and returns false when no firmware record is stored.
     */
    private boolean hasUpgradeFirmware() {
        FirmwareDao dao = new FirmwareDao(AppUtils2.getContext());
        MirrorFirmware firmware = dao.getFirmware();
        return firmware != null ? firmware.getUpgradeFlag() : false;
    }

    @Override
    public void addListener() {
        // The toggle ties the drawer's open and close events to the navigation strings; syncState
        // aligns its indicator with the drawer's current state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        leftMenuFragment.setItemClickListener(deviceTypeListener);

        // Each radio listener acts only on checked == true, since unchecking the previously
        // selected tab fires the same callback.
        discoveryRadio.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean checked){
                if (checked){
                    WifiAdmin.getInstance().switchToPreviousNetwork(true);
                    // The discover setting picks between DiscoverFragment and SkinProductFragment.
                    // The unused one is nulled so that onActivityResult only forwards results to
                    // the fragment in use.
                    if (SettingsManager.getInstance().isDiscoverEnabled()) {
                        // An existing instance is reused only while it is still added; otherwise a
                        // fresh one is created.
                        if (mirrorFragment==null || !mirrorFragment.isAdded()) {
                            mirrorFragment=new DiscoverFragment();
                        }
                        // The device screen is told it is inactive, or that its tab is being left,
                        // before switchContent hides it.
                        if(deviceFragment instanceof MirrorDeviceFragment){
                            ((MirrorDeviceFragment) deviceFragment).setActive(false);
                        }
                        if (deviceFragment instanceof MirrorHistoryFragment){
                            ((MirrorHistoryFragment) deviceFragment).onTabLeave();
                        }
                        switchContent(mirrorFragment);
                        discoveryFragment2=null;
                    } else {
                        if (discoveryFragment2==null || !discoveryFragment2.isAdded()){
                            discoveryFragment2=new SkinProductFragment();
                        }
                        if (deviceFragment instanceof MirrorHistoryFragment){
                            MirrorHistoryFragment fragment=(MirrorHistoryFragment) deviceFragment;
                            fragment.setActive(false);
                            fragment.onTabLeave();
                        }
                        discoveryFragment2.setTitleBarVisible(true);
                        discoveryFragment2.setLeftTextVisible(false);
                        switchContent(discoveryFragment2);
                        mirrorFragment=null;
                    }
                    lockSlide();
                }
            }
        } );

        // RF and IPL device types show RfFragment, and every other listed type shows
        // EditProfileFragment. An instance is reused whenever it is non-null, and switchContent
        // adds it if it is not yet added.
        mineRadio.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean checked){
                if (checked){
                    switch (deviceType){
                        case TestDeviceTypeMizi:
                        case TestDeviceTypeMizi2:
                        case TestDeviceTypeMirror:
                        case TestDeviceTypeMoist:
                        case TestDeviceTypeCamera:
                        case TestDeviceTypeUnknown:

                            if (mineFragment==null){
                                mineFragment=new EditProfileFragment();
                            }

                            switchContent(mineFragment);
                            break;
                        case TestDeviceTypeRF:
                        case TestDeviceTypeIpl:
                            if (rfFragment==null){
                                rfFragment=new RfFragment();
                            }
                            switchContent(rfFragment);
                            break;
                    }

                    lockSlide();
                }
            }
        } );

        // Returns to the inherited currentFragment, the device fragment most recently set by
        // turnToDevice.
        deviceRadio.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean checked){
                if (checked){
                    switchContent(currentFragment);
                    unLockSlide();
                }
            }
        } );

        setupDeviceCallback();
    }

    /**
     * Shared by the drawer menu, the menu dialog and any BaseDeviceFragment2. It stores the new
     * type first, so the mine tab already follows it when switchDevice runs.
     */
    Callbacks.DeviceTypeListener deviceTypeListener=new Callbacks.DeviceTypeListener() {
        @Override
        public void onDeviceTypeChanged(TestDeviceType type) {
            deviceType=type;
            switchDevice(type);
        }
    };

    /**
     * Hides the marker first; only the mirror branch re-evaluates it. The mizi and camera branches
     * go through permission tasks. Camera opens a separate activity without saving the type.
     * Unknown opens SkinInfoDetailActivity with key_web_type set to 12294 and keeps the current
     * device screen. RF and IPL have no case, so for them only the marker is hidden.
     */
    private void switchDevice(TestDeviceType type){
        upgradePoint.setVisibility(View.GONE);
        switch (type){
            case TestDeviceTypeMizi:
                mizi1Task();
                break;
            case TestDeviceTypeMizi2:
                mizi2Task();
                break;
            case TestDeviceTypeMirror:
                AnalyticsUtils.onEvent(activity,"Device_selection_XMJ");
                PreferenceUtils.setDeviceType(activity,TestDeviceType.TestDeviceTypeMirror.getValue());
                turnToDevice(MirrorHistoryFragment.class, true);
                showOrHiddenMirrorUpgradeItem();
                break;
            case TestDeviceTypeMoist:
                AnalyticsUtils.onEvent(activity,"Device_selection_SS");
                PreferenceUtils.setDeviceType(activity,TestDeviceType.TestDeviceTypeMoist.getValue());
                turnToDevice(MoistTestFragment.class, true);
                break;
            case TestDeviceTypeCamera:
                AnalyticsUtils.onEvent(activity,"Device_selection_Phone");
                cameraTask();
                break;
            case TestDeviceTypeUnknown:
                Bundle b = new Bundle();
                b.putInt("key_web_type", 12294);
                AppUtils2.startActivityWithExtras(activity, SkinInfoDetailActivity.class, b);
                AnalyticsUtils.onEvent(activity,"Sidebar_store");
                break;
        }

    }

    /**
     * Carries request code 125, so once RECORD_AUDIO is granted EasyPermissions calls this method
     * again and the granted branch saves the type and shows MiziRecordFragment.
     */
    @AfterPermissionGranted(125)
    public void mizi1Task() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            AnalyticsUtils.onEvent(activity,"Device_selection_Mizi");
            PreferenceUtils.setDeviceType(activity, TestDeviceType.TestDeviceTypeMizi.getValue());
            turnToDevice(MiziRecordFragment.class, true);
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_camera),
                    125, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * Same flow as mizi1Task with request code 126, but passes isReset true to turnToDevice.
     */
    @AfterPermissionGranted(126)
    public void mizi2Task() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            AnalyticsUtils.onEvent(activity,"Device_selection_Mizi2");
            PreferenceUtils.setDeviceType(activity, TestDeviceType.TestDeviceTypeMizi2.getValue());
            turnToDevice(MiziVersion2RecordFragment.class, true, true);
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_camera),
                    126, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * On grant, EasyPermissions calls this again for code 124, which opens the moist screen.
     */
    @AfterPermissionGranted(124)
    public void moistBleTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            AnalyticsUtils.onEvent(activity,"Device_selection_SS");
            PreferenceUtils.setDeviceType(activity, TestDeviceType.TestDeviceTypeMoist.getValue());
            turnToDevice(MoistTestFragment.class, true);
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_camera),
                    124, Manifest.permission.CAMERA);
        }
    }
    /**
     * Request code 123; when CAMERA is held it only starts CameraPreviewDetActivity and neither
     * saves a device type nor changes the device fragment.
     */
    @AfterPermissionGranted(123)
    public void cameraTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            AppUtils2.startActivity((Context) activity, CameraPreviewDetActivity.class);
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_camera), 123, Manifest.permission.CAMERA);
        }
    }

    /**
     * Hands results to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied
     * and re-runs the method annotated with the matching request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /*
    ========EasyPermissions
    */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
        LogUtils.debug(logTag, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    /**
     * The reject dialog appears only for a permanent denial; after an ordinary denial the next
     * device pick simply asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.debug(logTag, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showPermissionRejectDialog();
        }
    }

    public void lockSlide() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unLockSlide() {
    }

    /**
     * Opens the drawer even while it is locked closed, because the lock only affects user
     * gestures.
     */
    public void openMenu() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void closeSlide() {
        drawerLayout.closeDrawers();
    }

    /**
     * Gives the current device fragment a parent listener; turnToDevice calls it again so that
     * each newly placed fragment gets one.
     */
    protected void setupDeviceCallback() {
        if (currentFragment != null) {
            currentFragment.setParentListener(new BaseDeviceFragment.ParentListener() {
            });
        }
    }

    /**
     * Shorthand for the three-argument form with isReset false.
     */
    public synchronized void turnToDevice(Class fragmentClass, boolean needBack) {
        turnToDevice(fragmentClass, needBack, false);
    }

    /**
     * switchFragment comes from the base class. When it returns null, all three references stay on
     * the old fragment. A BaseDeviceFragment2 also gets deviceTypeListener, so it can change the
     * device type itself.
     */
    public synchronized void turnToDevice(Class fragmentClass, boolean needBack, boolean isReset) {
        BaseDeviceFragment fragment = switchFragment(fragmentClass, needBack, fragmentManager, currentFragment, R.id.fl_main_container, isReset);
        if (fragment != null) {
            currentFragment = fragment;
            currentFragment3=fragment;
            deviceFragment = fragment;
        }
        if (fragment instanceof BaseDeviceFragment2) {
            ((BaseDeviceFragment2) fragment).setDataListener(deviceTypeListener);
        }
        setupDeviceCallback();
    }

    /**
     * Hides from and adds to under preTabTag on first use, or shows it later. Example: history →
     * discovery adds DiscoverFragment and hides history; → mine adds EditProfileFragment and hides
     * DiscoverFragment; → discovery again only shows DiscoverFragment and hides mine.
     */
    public void switchContent(int layoutId, BaseDeviceFragment from, BaseDeviceFragment to) {
        if (currentFragment3 != to) {
            currentFragment3=to;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(layoutId, to, preTabTag).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    /**
     * Always switches away from currentFragment3 inside the main container.
     */
    public void switchContent(BaseDeviceFragment fragment) {
        switchContent(R.id.fl_main_container, currentFragment3, fragment);
    }

    /**
     * Fills deviceFragment only while it is null, with the first attached mirror device, moist or
     * mizi fragment. The mirror check uses the view-package MirrorDeviceFragment, a different
     * class from the imported one the discovery listener checks.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        LogUtils.debug(logTag, "onAttachFragment");
        if (deviceFragment == null) {
            if (fragment instanceof com.zenvonix.msm.ui.devices.mirror.view.MirrorDeviceFragment) {
                deviceFragment = (com.zenvonix.msm.ui.devices.mirror.view.MirrorDeviceFragment) fragment;
            } else if (fragment instanceof MoistTestFragment) {
                deviceFragment = (MoistTestFragment) fragment;
            } else if (fragment instanceof MiziRecordFragment) {
                deviceFragment = (MiziRecordFragment) fragment;
            }
        }
    }

    /**
     * After the base behaviour, the drawer is always closed.
     */
    @Override
    protected void toggleMenu() {
        super.toggleMenu();
        drawerLayout.closeDrawer(Gravity.START);
    }


    @Override
    protected void addFragmentListener() {
        super.addFragmentListener();
    }

    /**
     * Starts at construction time, so a back press within two seconds of the activity being
     * created already counts as the second press.
     */
    private long lastBackPressTime = System.currentTimeMillis();

    /**
     * An open drawer is closed first. Otherwise, more than 2000 ms since the recorded press shows
     * the exit tip and records this press. A quicker second press exits. Example: a press at t=0
     * shows the toast; a press at t=1.5 s ends the process; a press at t=2.5 s instead shows the
     * toast again.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout root = (DrawerLayout) findViewById(R.id.drawer_layout);
        if(root.isDrawerOpen(Gravity.START)){
            root.closeDrawer(Gravity.START);
        }else if(System.currentTimeMillis() - lastBackPressTime > 2 * 1000L){
            AppUtils2.showToast(R.string.app_double_exit_tips);
            lastBackPressTime = System.currentTimeMillis();
        }else{
            super.onBackPressed();
            // After the normal back handling, the process is killed and the VM exited, so nothing
            // of the app keeps running.
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Results go to every non-null tab and device fragment, whichever one started the request, so
     * each fragment must ignore codes it does not own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mirrorFragment!=null){
            mirrorFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (discoveryFragment2!=null){
            discoveryFragment2.onActivityResult(requestCode, resultCode, data);
        }
        if (deviceFragment!=null){
            deviceFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mineFragment!=null){
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (rfFragment!=null){
            rfFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so the bus no longer delivers events to a
        // destroyed activity.
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }
    }

    /**
     * Only the first call creates the array, with keys 201 and 301 both at 0.
     */
    private void initUpgradeStates() {
        if (null == upgradeStates) {
            upgradeStates = new SparseIntArray();
            upgradeStates.put(201, 0);
            upgradeStates.put(301, 0);
        }
    }

    // Shows the state of the last key whose value is set, or hides the marker if none is set.
    private void dispatchUpgradeState() {
        int index = -1;
        int size = upgradeStates.size();
        for (int i = 0; i < size; i++) {
            int value = upgradeStates.valueAt(i);
            if (value > 0) {
                index = i;
            }
        }
        // Example: with 201=1 and 301=0 the loop leaves index 0, so key 201 is shown. If both 201
        // and 301 are 1, the higher key 301 wins. If all are 0, index stays -1 and the marker
        // hides.
        if (index > -1 && index < size) {
            int key = upgradeStates.keyAt(index);
            showUpgradeState(key);
        } else {
            hideUpgradeState();
        }
    }

    /**
     * The marker is always shown. Only key 201 also calls the mine fragment's openPage with true,
     * and only while that fragment is added.
     */
    private void showUpgradeState(int state) {
        upgradePoint.setVisibility(View.VISIBLE);
        switch (state) {
            case 201:
                if (mineFragment != null && mineFragment.isAdded()) {
                    mineFragment.openPage(MirrorUpgradeActivity.class, true);
                }
                break;
        }
    }

    /**
     * Hides the marker and calls openPage with false on the mine fragment when it is added.
     */
    private void hideUpgradeState() {
        upgradePoint.setVisibility(View.GONE);
        if (mineFragment != null && mineFragment.isAdded()) {
            mineFragment.openPage(MirrorUpgradeActivity.class, false);
        }
    }

    /**
     * Delivered on the main thread. Code 202 sets key 201 to 1, 203 sets it back to 0, 303 sets
     * key 301 to 0, and 102 writes key 102. Every event, including unmatched codes, ends with a
     * redispatch of the marker state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(MirrorEvent event) {
        switch (event.code) {
            case 102:
                if (upgradeStates != null) {
                    upgradeStates.put(102, 1);
                }
                break;
            case 202:
                if (upgradeStates != null) {
                    upgradeStates.put(201, 1);
                }
                break;
            case 203:
                if (upgradeStates != null) {
                    upgradeStates.put(201, 0);
                }
                break;
            case 303:
                if (upgradeStates != null) {
                    upgradeStates.put(301, 0);
                }
                break;
            case 402:
                onEvent402();
                break;
            case 502:
                onEvent502();
                break;
        }
        dispatchUpgradeState();
    }

    private void onEvent402() {

    }

    private void onEvent502() {

    }

}
