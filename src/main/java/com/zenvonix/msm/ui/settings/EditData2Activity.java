/*
 * Lets the signed-in user view and edit their profile (nickname, gender, birth date, region, skin
 * type) and also hosts settings entries for update checks, feedback, about, privilege and logout.
 * onCreate takes the current User and records its hashCode, then binds views, installs listeners,
 * fills the views from the user and reads the channel URL from manifest meta-data. Pickers and
 * gender radios write into the shared user object or its text views. On the title-bar menu,
 * saveAndFinish copies the text views back into the user, compares hash codes to detect edits, and
 * posts changes to a region-specific endpoint before finishing with RESULT_OK or RESULT_CANCELED.
 */
package com.zenvonix.msm.ui.settings;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.dialog.TwoButtonDialog;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.model.VersionUpdateInfo;
import com.zenvonix.cblib.common.net.http.HttpCallback;
import com.zenvonix.cblib.common.net.http.HttpClient;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.SkinTypeUtils;
import com.zenvonix.cblib.common.widget.MaxLengthEditText;
import com.zenvonix.cblib.common.widget.TitleBar.TitleBar;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.callback.ProductLoadCallback;
import com.zenvonix.msm.data.ProvinceInfo;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.common.WebBrowserActivity;
import com.zenvonix.msm.ui.common.widget.dialog.AppDialog;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;
import com.zenvonix.msm.ui.login.LoginPrivilegeActivity;
import com.zenvonix.msm.ui.login.SkinHelpActivity;
import com.zenvonix.msm.ui.wedgit.DatePickerDialog;
import com.zenvonix.msm.ui.wedgit.PlacePickerDialog;
import com.zenvonix.msm.ui.wedgit.SkinTypePickerDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;

import org.json.JSONObject;

public class EditData2Activity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = EditData2Activity.class.getSimpleName();
    /**
     * Snapshot of user.hashCode() taken in onCreate before any view is filled; shouldSaveUserInfo
     * compares against it to decide whether anything was edited. It stays 0 when there is no
     * current user.
     */
    int userHashCode;

    private User user;
    /**
     * Default avatar written to app storage by fillUserInfo; it is only attached to the upload in
     * the Japan-region request.
     */
    private File avatarFile;

    private final boolean canEdit = true;

    private TitleBar titleBar;
    private TextView emailText;

    private LinearLayout nicknameLayout;
    private MaxLengthEditText nicknameEdit;

    private LinearLayout ageLayout;
    private TextView ageText;

    private LinearLayout areaLayout;
    private TextView areaText;

    private LinearLayout skinTypeLayout;
    private TextView skinText;

    private RadioGroup genderGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;

    /**
     * Fallback store page URL; loadChannelUrl replaces it when the manifest supplies CHANNEL_URL
     * meta-data, and goodAppRaise opens it.
     */
    private String channelUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.example.smartdevice";
    /**
     * Mode passed in by the caller as the key_web_type extra; see applyWebType for what each value
     * changes.
     */
    private int webType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start time in milliseconds, used with the timestamp at the end to log how long setup
        // took.
        long test = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data2);

        user = AppUtil.getCurrentUser();
        // The snapshot must be taken here, before initData fills views and before any listener can
        // call a user setter, or every later comparison would be against already-edited state.
        if(user != null) userHashCode = user.hashCode();

        // Order matters: views must be bound before listeners are attached, and listeners are
        // attached before fillUserInfo, so the gender check listener also runs when fillUserInfo
        // sets the initial radio.
        initView();
        addListener();
        applyWebType();
        initData();
        loadChannelUrl();

        long after = System.currentTimeMillis();
        LogUtils.info(TAG, "花费时间:"+(after - test));
    }

    private void loadChannelUrl() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // getString with a default keeps the built-in URL when the key is absent; a missing
            // package only logs the stack trace.
            channelUrl = appInfo.metaData.getString("CHANNEL_URL", channelUrl);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void applyWebType() {
        // 0 leaves the layout unchanged, 1 only records an analytics event, and any other value
        // makes the two hidden groups visible.
        webType = getIntent().getIntExtra("key_web_type", 0);
        if(webType != 0) {
            if(webType == 1) {
                AnalyticsUtils.onEvent(this, "Me_my_profile");
            } else {
                findViewById(R.id.ll_grout0).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_grout1).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        emailText = (TextView) findViewById(R.id.tv_email2);

        nicknameLayout = (LinearLayout) findViewById(R.id.ll_nickname);
        nicknameEdit = (MaxLengthEditText) findViewById(R.id.et_nickname);

        ageLayout = (LinearLayout) findViewById(R.id.ll_age);
        ageText = (TextView) findViewById(R.id.tv_age);

        areaLayout = (LinearLayout) findViewById(R.id.ll_area);
        areaText = (TextView) findViewById(R.id.tv_area);

        skinTypeLayout = (LinearLayout) findViewById(R.id.ll_skin_type);
        skinText = (TextView) findViewById(R.id.tv_skin_data);

        genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
        maleRadio = (RadioButton) findViewById(R.id.radio_male);
        femaleRadio = (RadioButton) findViewById(R.id.radio_female);
    }

    @Override
    public void addListener() {
        ageLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        skinTypeLayout.setOnClickListener(this);

        // All rows listed here go to the shared onClick switch, which dispatches on the view id.
        findViewById(R.id.layout_check).setOnClickListener(this);
        findViewById(R.id.layout_comment).setOnClickListener(this); // good app raise
        // The rating row keeps its click listener but is hidden, so goodAppRaise is not reachable
        // from the UI in this state.
        findViewById(R.id.layout_comment).setVisibility(View.GONE); // good app raise
        findViewById(R.id.layout_about).setOnClickListener(this);
        findViewById(R.id.layout_contactus).setOnClickListener(this);
        findViewById(R.id.layout_sign_out).setOnClickListener(this);
        findViewById(R.id.rl_judge_skin_type).setOnClickListener(this);
        findViewById(R.id.layout_privilege).setOnClickListener(this);

        // Long press on the sign-out row posts a test notification and a toast; returning true
        // consumes the event so the normal click that would start logout does not also fire.
        findViewById(R.id.layout_sign_out).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showNotification("Glowmate", "Build your beauty life");
                AppUtils2.showToast("notification");
                return true;
            }
        });

        // The menu action is the only path that saves; back navigation leaves without uploading.
        titleBar.setMenuOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Gender is stored as 1 for male and 0 for female; each radio click sets it directly, and
        // the group listener below sets it again from the checked id.
        maleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info(TAG, "radio_male");
                maleRadio.setChecked(true);
                user.setGender(1);
            }
        });

        femaleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info(TAG, "radio_female");
                femaleRadio.setChecked(true);
                user.setGender(0);
            }
        });

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Because this listener is installed before fillUserInfo, the initial setChecked
                // there also passes through it, so any stored gender other than 1 is rewritten to
                // 0 when the female radio becomes checked.
                user.setGender((R.id.radio_male==checkedId) ? 1 : 0);
            }
        });
    }

    /**
     * Three outcomes: no detected change finishes with RESULT_CANCELED, a change without Wi-Fi
     * shows the no-network toast and also finishes cancelled (edits are not kept on the server),
     * and a change with Wi-Fi uploads and lets the callbacks finish the activity.
     */
    private void saveAndFinish() {
        if(shouldSaveUserInfo()) {
            if(WifiAdmin.getInstance().isConnectedToOtherWifi()) {
                uploadUserInfo(user);
            } else {
                AppUtils2.showToast(R.string.network_no_available);
                LogUtils.info(TAG, "modified user info, but Network not available ");
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            LogUtils.info(TAG, "not modify user info ");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Japan region posts birth date, region id and the avatar file to its own endpoint; other
     * regions post age and location text instead. Numeric fields are concatenated with an empty
     * string to become form parameters.
     */
    private void uploadUserInfo(User user) {
        showWaiting();
        RequestCall call;
        if(AppUtil.isJapanRegion()) {
            call = OkHttpUtils.post().url(ApiUrls.japanBaseUpdateUrl())
                    .addParams("id", "" + user.getUserID())
                    .addParams("name", user.getName())
                    .addParams("gender", "" + user.getGender())
                    .addParams("birthdate", user.getDateOfBirth())
                    .addParams("regionId", "" + user.getRegionId())
                    .addParams("skinQuality", user.getSkin())
                    .addFile("mFile", "icon", avatarFile)
                    .build();
        } else {
            call = OkHttpUtils.post().url(ApiUrls.userUpdateUrl())
                    .addParams("id", "" + user.getUserID())
                    .addParams("age", "" + user.getAge())
                    .addParams("name", user.getName())
                    .addParams("gender", "" + user.getGender())
                    .addParams("location", "" + user.getLocation())
                    .addParams("skinQuality", "" + user.getSkin())
                    .build();
        }
        // Either callback ends the activity through onUpdateSuccess or onUpdateFailed, which also
        // dismiss the waiting indicator shown above.
        call.execute(new JsonObjectCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseJsonObject((JSONObject) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                onUpdateFailed();
            }

            public void parseJsonObject(JSONObject json, int id) {
                if(json != null) {
                    LogUtils.info(TAG, ""+json);
                    // The two back ends report success differently: the Japan endpoint with a
                    // numeric status of 200, the other with the string "true" in status; anything
                    // else counts as failure.
                    if(AppUtil.isJapanRegion()) {
                        if (json.optInt("status") == 200) {
                            onUpdateSuccess();
                        } else onUpdateFailed();
                    } else {
                        if(json.optString("status").equals("true")) {
                            onUpdateSuccess();
                        } else onUpdateFailed();
                    }
                }
            }
        });
    }

    /**
     * 检测用户信息是否被修改
     */
    public boolean shouldSaveUserInfo() {
        boolean doSave = false;
        if (user != null) {
            // The birth date is always copied from the view, so the default date shown by
            // fillUserInfo for a missing or short stored date counts as an edit here.
            user.setDateOfBirth(ageText.getText().toString().trim());
            String nickName = nicknameEdit.getText().toString().trim();
            // An empty nickname leaves the stored name unchanged instead of clearing it.
            if (!nickName.equals("")) {
                user.setName(nickName);
            }
            String skinStr = skinText.getText().toString().trim();
            if(!"".equals(skinStr)) {
                // The skin view holds a display name, so it is mapped back to a code before
                // storing; an empty view keeps the existing skin value.
                user.setSkin(SkinTypeUtils.getSkinTypeCode(skinStr));
            }
            LogUtils.info(TAG, "user = " + user);
            LogUtils.info(TAG, "hashCode = " + userHashCode +"-"+user.hashCode());
            // Edits are detected only through a hashCode difference against the snapshot from
            // onCreate, so only fields that affect User.hashCode can trigger a save.
            if (userHashCode != user.hashCode()) {
                doSave = true;
            }
        }
        return doSave;
    }

    public void onUpdateSuccess() {
        // The updated user is pushed to the application object and a broadcast notifies other
        // screens before the activity closes with RESULT_OK.
        App.getInstance().updateUser(user);
        App.getInstance().sendBroadcast("cos_compare_data");
        dismissWaiting();
        AppUtils2.showToast(R.string.edit_info_update_info_success);
        setResult(RESULT_OK);
        finish();
    }

    public void onUpdateFailed() {
        dismissWaiting();
        // Any failure, including an error response from the server, shows the no-network message
        // and closes with RESULT_CANCELED.
        AppUtils2.showToast(R.string.network_no_available);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_judge_skin_type:
                AppUtils2.startActivity(this, SkinHelpActivity.class);
                AnalyticsUtils.onEvent(this, "My_setting_skinDekection");
                break;

            case R.id.layout_comment:
                goodAppRaise();
                break;

            case R.id.layout_about:
                openAboutPage();
                break;

            case R.id.layout_contactus:
                AppUtils2.startActivity(this, FeedBackActivity.class);
                break;

            case R.id.layout_check:
                checkUpdate();
                break;

            case R.id.layout_sign_out:
                confirmLogout();
                break;

            case R.id.ll_age:
                // The birth date text is expected as year-month-day separated by hyphens; only a
                // three-part value pre-sets the picker, otherwise it opens at its own default
                // date.
                String[] birthdayParts = ageText.getText().toString().split("-");
                DatePickerDialog agePicker = new DatePickerDialog(activity);
                if(birthdayParts.length == 3) {
                    boolean monthStartWith0 = birthdayParts[1].startsWith("0");
                    boolean dayStartWith0 = birthdayParts[2].startsWith("0");

                    // Parts starting with zero are passed through replace("0","") before being
                    // handed to the picker with the year, month and day suffix characters.
                    birthdayParts[1] = monthStartWith0 == true ? birthdayParts[1].replace("0","") : birthdayParts[1];
                    birthdayParts[2] = dayStartWith0 == true ? birthdayParts[2].replace("0","") : birthdayParts[2];
                    agePicker.setDate(birthdayParts[0]+"年", birthdayParts[1]+"月", birthdayParts[2]+"日");
                }
                agePicker.setListener(new ProductLoadCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onPicked(int code, String birthday) {
                        // The picked date only updates the view; it reaches the user object when
                        // shouldSaveUserInfo copies it back on save.
                        ageText.setText(birthday);
                    }
                });
                agePicker.showPicker();
                break;

            case R.id.ll_area:
                // The area text is split on spaces and, when it has exactly three parts, the
                // second and third seed the picker's initial selection.
                String[] area = areaText.getText().toString().split(" ");
                PlacePickerDialog placePicker = new PlacePickerDialog(activity, user.getLocation());
                if(area.length == 3) {
                    placePicker.setInitialRegion(area[1], area[2]);
                }
                placePicker.setListener(new ProductLoadCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onPicked(int regionId, String regionName) {
                        // Unlike the date and skin pickers, a picked region is written straight
                        // into the user object, setting id, location and region name together.
                        user.setRegionId(regionId);
                        areaText.setText(regionName);
                        user.setLocation(regionName);
                        user.setRegionName(regionName);
                    }
                });
                placePicker.showPicker();
                break;

            case R.id.ll_skin_type:
                SkinTypePickerDialog skinTypePicker = new SkinTypePickerDialog(activity, user.getSkin());
                skinTypePicker.setListener(new ProductLoadCallback() {
                    @Override
                    public void onCancel() {
                    }
                    @Override
                    public void onPicked(int code, String skinTypeName) {
                        // Only the displayed name changes here; shouldSaveUserInfo later converts
                        // it back to a skin code.
                        skinText.setText(skinTypeName);
                    }
                });
                skinTypePicker.showDialog();
                break;
            case R.id.layout_privilege:
                startActivity(new Intent(activity, LoginPrivilegeActivity.class));
                break;
            default: break;
        }
    }

    private void checkUpdate() {
        showWaiting();
        // The OS type is appended as a query parameter so the server answers with the Android
        // package version.
        final String versionCodeUrl = ApiUrls.apkLatestVersionUrl()+ "?osType=" + "android";
        HttpClient.get(versionCodeUrl, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissWaiting();
                // A null result, a non-200 status or a missing body all fall back to the same
                // "already latest" toast.
                if(result == null || result.optInt("status") != 200) {
                    AppUtils2.showToast(R.string.checking_current_new_version);
                } else {
                    JSONObject jsonObject = result.optJSONObject("body");
                    if (jsonObject == null) {
                        AppUtils2.showToast(R.string.checking_current_new_version);
                    } else {
                        try {
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            int versionCode = jsonObject.optInt("apkVersionCode");
                            // An update is offered only when the server's apkVersionCode is
                            // strictly greater than the installed versionCode; for example server
                            // 42 against installed 42 shows the toast.
                            if (jsonObject == null || versionCode <= packageInfo.versionCode) {
                                AppUtils2.showToast(R.string.checking_current_new_version);
                            } else {
                                // The version info is cached in the shared cache manager first,
                                // because the dialog text and the download URL are both read back
                                // from it.
                                ServiceLocator.getCacheManager().setVersionInfo(new VersionUpdateInfo(true, false, jsonObject.optString("remark"), jsonObject.optString("url")));
                                AppDialog upgradeDialog = new AppDialog(EditData2Activity.this);
                                upgradeDialog.showVersionUpgrade(AppUtils2.getString(R.string.upgrade_title), ServiceLocator.getCacheManager().getVersionInfo().upgradeContent,
                                        R.string.upgrade_confirm, R.string.upgrade_cancel, new AppDialog.ResultCallback() {
                                            @Override
                                            public void onResult(int code) {
                                                // Set for either button, so the cached info records
                                                // that this prompt was answered whichever choice was
                                                // made.
                                                ServiceLocator.getCacheManager().getVersionInfo().isCancelUpgrade = true;
                                                // 0: confirm button
                                                if(code == 0) {
                                                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                                    Uri uri = Uri.parse(ServiceLocator.getCacheManager().getVersionInfo().apkUrl);
                                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                                    // The system DownloadManager fetches the package in
                                                    // the background and shows a notification during and
                                                    // after the download.
                                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                    request.setMimeType("application/vnd.android.package-archive");
                                                    request.allowScanningByMediaScanner();
                                                    request.setVisibleInDownloadsUi(true);
                                                    long plato = dm.enqueue(request);
                                                    SharedPreferences sPref = getSharedPreferences("download_plato", MODE_PRIVATE);
                                                    // The returned download id is persisted so later
                                                    // code can find this download; commit writes
                                                    // synchronously.
                                                    sPref.edit().putLong("plato", plato).commit();
                                                }
                                            }
                                        }
                                );
                                upgradeDialog.show();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onFailure(HttpError error) {
                dismissWaiting();
                // Network failures use a different message from the no-update case so the two
                // outcomes can be told apart.
                AppUtils2.showToast(R.string.network_fetch_error);
                LogUtils.info(TAG,"Version Upgrade Failed!!!");
            }
        });
    }

    public void goodAppRaise(){
        String title = getString(R.string.setting_about_zenvonix);
        Bundle bundle = new Bundle();
        bundle.putString("title_middle_text", title);
        bundle.putString("key_web_url", channelUrl);
        // The type value is passed through to SkinInfoDetailActivity as is, together with the
        // title and the channel URL.
        bundle.putInt("key_web_type", 12295);
        AppUtils2.startActivityWithExtras(activity, SkinInfoDetailActivity.class, bundle);
    }

    private void openAboutPage() {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("type", 0);
        // The about page URL is chosen by region, with a separate page for the Japan region.
        intent.putExtra("key_web_url", (AppUtil.isJapanRegion() ? "http://jp.maker.example" : "http://en.maker.example"));
        startActivity(intent);
    }

    private void confirmLogout() {
        TwoButtonDialog twoButtonDialog = new TwoButtonDialog(activity);
        // The dialog is shown before its listener is attached, with an empty title and cancel and
        // confirm labels.
        twoButtonDialog.showWithResIds(R.string.empty_str, R.string.setting_logout_tips, R.string.common_cancel, R.string.common_confirm);
        twoButtonDialog.setButtonStyle(0);
        twoButtonDialog.setListener(new TwoButtonDialog.ActionListener() {
            @Override
            public void onConfirm() {
                // This button only records an analytics event.
                AnalyticsUtils.onEvent(activity, "Settings_logout_no");
            }

            @Override
            public void onCancel() {
                // This button clears the session through the application object and records the
                // logout event.
                App.getInstance().logoutCleanData(activity);
                AnalyticsUtils.onEvent(activity, "Settings_logout_yes");
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        // Closes a waiting indicator that may still be showing if the activity is destroyed while
        // an update check or upload is pending.
        dismissWaiting();
    }

    private void initData() {
        fillUserInfo();
    }


    /**
     * Does nothing when no user is signed in, leaving all views empty and avatarFile null.
     */
    private void fillUserInfo() {
        if (user != null) {
            emailText.setText(user.getEmail());
            nicknameEdit.setText(user.getName());

            if (user.getGender() == 1) {
                maleRadio.setChecked(true);
            } else {
                femaleRadio.setChecked(true);
            }

            // A missing date or one of seven characters or fewer is replaced by a fixed default so
            // the picker always has a full year-month-day to parse.
            if(user.getDateOfBirth() == null || user.getDateOfBirth().length() <= 7) {
                ageText.setText("1990-06-15");
            } else {
                ageText.setText(""+user.getDateOfBirth());
            }
            // The region view is filled from the region id via ProvinceInfo, not from the stored
            // location text.
            String regionString = ProvinceInfo.findRegionName(this, user.getRegionId());
            areaText.setText(regionString);
            // The "neutral" code is shown with a string resource; other skin values are shown as
            // stored.
            if("neutral".equals(user.getSkin())){
                skinText.setText(R.string.netural_skin);
            } else {
                skinText.setText(user.getSkin());
            }

            // The default avatar is rebuilt on every fill so the Japan upload always has a file to
            // attach.
            avatarFile = createDefaultAvatarFile();
            LogUtils.info(TAG, "" + avatarFile.length());
        }
    }

    /**
     * Decodes the bundled default avatar and writes it to a fixed path in the app files directory,
     * creating the folder first if needed.
     */
    private File createDefaultAvatarFile() {
        InputStream inputStream = getResources().openRawResource(R.raw.user_avatar_default);
        Bitmap bmp = BitmapFactory.decodeStream(inputStream);
        String foldPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/defaultGoodInfo";
        File folder = new File(foldPath);
        boolean noFold = !folder.exists();
        if (noFold == true) {
            folder.mkdirs();
        }
        String path = foldPath + "/messageImg.jpg";
        File messageImg = new File(path);
        try {
            // createNewFile does nothing when the file already exists, and the output stream
            // truncates it, so each call overwrites the previous image.
            messageImg.createNewFile();
            FileOutputStream fos = new FileOutputStream(messageImg);
            // The bitmap is written as PNG, which is lossless, so the quality argument has no
            // effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 20, fos);
            inputStream.close();//关闭输入流
            fos.flush();
            fos.close();
        } catch (Exception e1) {
            // On any failure the exception is only printed and the File is still returned, so
            // callers may receive an empty or absent file.
            e1.printStackTrace();
        }
        return messageImg;
    }
}
