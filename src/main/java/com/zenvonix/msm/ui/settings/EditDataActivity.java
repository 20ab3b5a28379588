/*
 * Lets a signed-in user edit their profile (avatar, nickname, gender, age, skin type) and reach
 * settings actions: update check, store rating, about page, feedback and logout. onCreate loads
 * the user, binds views and listeners, and uses an intent extra to choose which view groups show.
 * It then builds the age wheel and fills the fields from the user. Edits are written into the
 * shared currentUser object as they happen. On back, shouldSaveUserInfo copies the wheel, nickname
 * and skin label into that object and compares its hashCode with the one taken at start. Only a
 * difference sends the update POST, whose callback finishes the screen. Avatar changes run
 * separately: picker or crop result, then multipart upload, then an avatar-update call, then
 * Fresco cache eviction and redisplay.
 */
package com.zenvonix.msm.ui.settings;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonix.cblib.common.callback.JsonArrayCallback;
import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.dialog.TwoButtonDialog;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.user.model.bean.SkinType;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.model.VersionUpdateInfo;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.net.http.HttpCallback;
import com.zenvonix.cblib.common.net.http.HttpClient;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.SettingsManager;
import com.zenvonix.cblib.common.utils.SkinTypeUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.common.WebBrowserActivity;
import com.zenvonix.msm.ui.common.widget.AvatarPickDialog;
import com.zenvonix.msm.ui.common.widget.Crop.CropIntentUtils;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.common.widget.ToggleButtonGroupTableLayout;
import com.zenvonix.msm.ui.common.widget.dialog.AppDialog;
import com.zenvonix.msm.ui.common.widget.wheelview.AbstractWheel;
import com.zenvonix.msm.ui.common.widget.wheelview.NumericWheelAdapter;
import com.zenvonix.msm.ui.login.SkinHelpActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so every row registered in addListener lands in onClick. Implements
 * AvatarPickListener so the avatar dialog's camera, album and cancel choices call back into this
 * activity.
 */
public class EditDataActivity extends BaseActivity implements View.OnClickListener, AvatarPickDialog.AvatarPickListener{
    private static final String TAG = EditDataActivity.class.getSimpleName();

    private ItemTitlebar titleBar;

    private SimpleDraweeView avatarView;
    private TextView ageText;
    private EditText nicknameEdit;
    private RadioGroup genderGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private RelativeLayout ageLayout;
    private AbstractWheel ageWheel;
    private RelativeLayout skinTypeLayout;
    private TextView skinText;
    private ToggleButtonGroupTableLayout skinGroup;

    private RelativeLayout locateLayout;
    private TextView locateText;

    /**
     * Both radios change the app locale at once through SettingsManager, outside the profile save.
     * Their row is shown only when DateFormats.debugEnabled is set.
     */
    RadioButton englishRadio, japaneseRadio;//英文 日文



    /**
     * The object that every edit is written into directly. When it is null, the wheel setup, the
     * field fill and the save check are all skipped.
     */
    User currentUser;
    /**
     * hashCode of currentUser taken in onCreate before the fields are filled. The change check in
     * shouldSaveUserInfo works only if User.hashCode changes with the edited fields.
     */
    int originalUserHash;
    /**
     * Attachment id read from the first element of the upload response and then passed to
     * updateAvatarUrl.
     */
    private int avatarId;

    private final int MODE_FIRST = 0;
    private final int MODE_SECOND = 1;
    private final int MODE_THIRD = 2;
    private final int MODE_FOURTH = 3;

    /**
     * Default value; loadChannelUrl replaces it with the CHANNEL_URL meta-data entry when the
     * manifest has one.
     */
    private String channelUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.lumora.smartdevice";
    /**
     * Read from the "key_web_type" extra. Value 0 shows group 0 only, 1 shows group 1 only, and
     * any other value shows both groups with some rows hidden.
     */
    private int webType = 0;

    private final boolean enabledFlag = false;

    /**
     * Built on first use in showAvatarPicker and reused afterwards. It is dismissed from cancel()
     * and after a picker result.
     */
    private Dialog photoDialog;
    /**
     * Replaced with the picker's result list on request code 188.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start time for the setup-duration log written a few lines below.
        long start = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data);
        currentUser = AppUtil.getCurrentUser();
        initView();
        addListener();
        // Must run after initView, because it calls titleBar, which initView assigns.
        setupViewsForWebType();
        loadChannelUrl();

        long end = System.currentTimeMillis();
        LogUtils.info(TAG, "花费时间:" + (end - start));
        if (currentUser != null) {
            // Taken before initUserData. Any value that the fill step itself writes into
            // currentUser through the radio or wheel listeners therefore counts as an edit when
            // the screen is left.
            originalUserHash = currentUser.hashCode();
            // fillUserInfo moves the age wheel, so the wheel is set up first.
            setupAgeWheel();
            initUserData();
        }
    }

    /**
     * Reads application meta-data with GET_META_DATA. If the CHANNEL_URL key is absent, getString
     * returns the current channelUrl, so the default stays in place.
     */
    private void loadChannelUrl() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            this.channelUrl = info.metaData.getString("CHANNEL_URL", channelUrl);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: an extra of 2 makes both groups visible, hides the photo and skin-test rows, and
     * shows the title bar's right text. Only value 1 also records the Me_my_profile analytics
     * event.
     */
    private void setupViewsForWebType() {
        webType = getIntent().getIntExtra("key_web_type", 0);
        if (webType == 0) {
            findViewById(R.id.ll_grout1).setVisibility(View.GONE);
            findViewById(R.id.ll_grout0).setVisibility(View.VISIBLE);
            titleBar.setRightTextVisible(false);
        } else if (webType == 1) {
            findViewById(R.id.ll_grout1).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_grout0).setVisibility(View.GONE);
            titleBar.setRightTextVisible(false);
            AnalyticsUtils.onEvent(this, "Me_my_profile");
        } else {
            findViewById(R.id.ll_grout0).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_grout1).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_iv_photo).setVisibility(View.GONE);
            findViewById(R.id.rl_judge_skin_type).setVisibility(View.GONE);
            titleBar.setRightTextVisible(true);
        }
    }

    /**
     * Only binds views. The location row gets its click listener here; all other listeners are
     * added in addListener.
     */
    @Override
    public void initView() {

        titleBar = (ItemTitlebar) findViewById(R.id.title_bar);

        avatarView = (SimpleDraweeView) findViewById(R.id.iv_photo);
        ageText = (TextView) findViewById(R.id.tv_age);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
        maleRadio = (RadioButton) findViewById(R.id.radio_male);
        femaleRadio = (RadioButton) findViewById(R.id.radio_female);
        ageLayout = (RelativeLayout) findViewById(R.id.rl_age);
        skinTypeLayout = (RelativeLayout) findViewById(R.id.rl_skin_type);
        skinText = (TextView) findViewById(R.id.tv_skin_data);
        skinGroup = (ToggleButtonGroupTableLayout) findViewById(R.id.radGroupSkin);


        //定位
        locateLayout = (RelativeLayout) findViewById(R.id.rl_locate);
        locateText = (TextView) findViewById(R.id.tv_locate);
        locateLayout.setOnClickListener(this);


        //语言
        englishRadio = (RadioButton) findViewById(R.id.radio_english);
        japaneseRadio = (RadioButton) findViewById(R.id.radio_japanese);
        View rlLanguage = findViewById(R.id.rl_language);
        // The layout may have no rl_language view, so visibility is set only when it is found.
        if (rlLanguage != null) {
            if (DateFormats.debugEnabled) {
                rlLanguage.setVisibility(View.VISIBLE);
            } else {
                rlLanguage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Routes most rows to onClick. Gender, skin group, language radios and title bar get their own
     * anonymous listeners.
     */
    @Override
    public void addListener() {
        findViewById(R.id.rl_iv_photo).setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        skinTypeLayout.setOnClickListener(this);
        findViewById(R.id.layout_check).setOnClickListener(this);
        findViewById(R.id.layout_comment).setOnClickListener(this);
        findViewById(R.id.layout_about).setOnClickListener(this);
        findViewById(R.id.layout_contactus).setOnClickListener(this);
        findViewById(R.id.layout_sign_out).setOnClickListener(this);
        findViewById(R.id.rl_judge_skin_type).setOnClickListener(this);
        // Long-pressing sign-out posts a notification through the base class and shows a toast.
        // Returning true consumes the long press, so the normal click, which opens the logout
        // dialog, does not also fire.
        findViewById(R.id.layout_sign_out).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EditDataActivity.this.showNotification("Lumora", "Build your beauty life");
                AppUtils2.showToast("notification");
                return true;
            }
        });
        findViewById(R.id.rl_age).setOnClickListener(this);
        // Index 5 opens the skin test screen and logs an event. Index 0 goes through
        // onBackPressed, so the save check runs for the title bar's back button as well.
        titleBar.setIndexClickListener(new ItemTitlebar.IndexClickListener() {
            @Override
            public void onItemClick(int view) {
                if (view == 5) {
                    AppUtils2.startActivity(EditDataActivity.this, SkinHelpActivity.class);
                    AnalyticsUtils.onEvent(EditDataActivity.this, "My_setting_skinDekection");
                } else if (view == 0) {
                    LogUtils.info(TAG, "LEFT");
                    onBackPressed();
                }
            }
        });
        // Male maps to gender 1 and female to gender 0. The RadioGroup listener below applies the
        // same mapping, so the user is updated both on taps and when fillUserInfo calls
        // setChecked.
        maleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info(TAG,"radio_male");
                maleRadio.setChecked(true);
                if (currentUser != null) {
                    currentUser.setGender(1);
                }
            }
        });
        femaleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info(TAG,"radio_female");
                femaleRadio.setChecked(true);
                if (currentUser != null) {
                    currentUser.setGender(0);
                }
            }
        });
        // Any checked id other than radio_male is written as gender 0.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (currentUser != null) {
                    currentUser.setGender((R.id.radio_male == checkedId) ? 1 : 0);
                }
            }
        });
        // Only updates the label and collapses the group. The skin code saved to the user is
        // derived later from this label text in shouldSaveUserInfo.
        skinGroup.setOnItemClickListener(new ToggleButtonGroupTableLayout.SkinTypeClickListener() {
            @Override
            public void onSkinTypeSelected(RadioButton selectRadioButton) {
                skinText.setText(selectRadioButton.getText());
                skinGroup.setVisibility(View.GONE);
            }
        });
        englishRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsManager.getInstance().setLocale(Locale.ENGLISH);
            }
        });
        japaneseRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsManager.getInstance().setLocale(Locale.JAPANESE);
            }
        });
    }

    /**
     * Leaves without a server call unless shouldSaveUserInfo reports a change. A change is sent
     * only when WifiAdmin reports a connection. Otherwise the screen closes with RESULT_CANCELED,
     * and the edits stay only in the in-memory currentUser.
     */
    @Override
    public void onBackPressed() {
        if (shouldSaveUserInfo()) {
            if(WifiAdmin.getInstance().isConnectedToOtherWifi()) {
                // Does not finish here; the request's callback ends the activity through
                // onUpdateSuccess or onUpdateFailed.
                submitUserInfo(currentUser);
            } else {
                AppUtils2.showToast(R.string.network_no_available);
                LogUtils.info(TAG, "modified user info, but Network not available ");
                setResult(RESULT_CANCELED);
                EditDataActivity.this.finish();
            }
        } else {
            LogUtils.info(TAG, "not modify user info ");
            setResult(RESULT_CANCELED);
            this.finish();
        }
    }

    /**
     * Stores the edited user in App and broadcasts "cos_compare_data" before finishing with
     * RESULT_OK, so the caller sees the update.
     */
    public void onUpdateSuccess() {
        App.getInstance().updateUser(currentUser);
        App.getInstance().sendBroadcast("cos_compare_data");
        dismissWaiting();
        AppUtils2.showToast(R.string.edit_info_update_info_success);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Used both for transport errors and for a response whose status is not "true".
     */
    public void onUpdateFailed() {
        dismissWaiting();
        AppUtils2.showToast(R.string.network_no_available);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_iv_photo:
                showAvatarPicker();
                break;
            case R.id.rl_age:
                View ageModifyView = findViewById(R.id.rl_age_modify);
                // Toggles the age wheel container between VISIBLE and GONE on each tap of the age
                // row.
                ageModifyView.setVisibility((ageModifyView.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                break;
            case R.id.rl_skin_type:
                // When expanding, preselects the radio that matches the current label, so the
                // group opens on the saved skin type.
                if (skinGroup.getVisibility() == View.GONE) {
                    skinGroup.setVisibility(View.VISIBLE);
                    skinGroup.setCurrentPosition(skinText.getText().toString());
                } else {
                    skinGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.radGroupSkin:
                // findByRadioId either returns a table entry or throws InvalidParameterException.
                // An example is -1, which is the id when no radio in the group is checked.
                SkinOption option = SkinOption.findByRadioId(skinGroup.getCheckedRadioButtonId());
                if (option != null) {
                    currentUser.setSkinType(option.skinType);
                    String skinStr = getResources().getString(option.labelRes);
                    skinText.setText(skinStr);
                }
                break;
            case R.id.rl_judge_skin_type:
                // 肤质测试页
                AppUtils2.startActivity(EditDataActivity.this, SkinHelpActivity.class);
                AnalyticsUtils.onEvent(EditDataActivity.this, "My_setting_skinDekection");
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
                checkAppUpdate();
                break;
            case R.id.layout_sign_out:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the waiting indicator, then GETs the latest-version endpoint for Android. Both
     * callbacks dismiss the indicator first.
     */
    private void checkAppUpdate() {
        showWaiting();
        String url = ApiUrls.apkLatestVersionUrl() + "?osType=android";
        HttpClient.get(url, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissWaiting();
                // optInt returns 0 when "status" is missing, so a missing status is handled like a
                // failed one: the "already current" toast is shown.
                if (response == null || response.optInt("status") != 200) {
                    AppUtils2.showToast(R.string.checking_current_new_version);
                    return;
                }
                JSONObject body = response.optJSONObject("body");
                if (body == null) {
                    AppUtils2.showToast(R.string.checking_current_new_version);
                    return;
                }
                try {
                    PackageInfo packageInfo = EditDataActivity.this.getPackageManager().getPackageInfo(EditDataActivity.this.getPackageName(), 0);
                    // A missing apkVersionCode reads as 0, which is not greater than an installed
                    // positive versionCode. Example: server 42 against installed 40 shows the
                    // dialog; 40 against 40 shows the toast.
                    int versionCode = body.optInt("apkVersionCode");
                    if (body != null && versionCode > packageInfo.versionCode) {
                        // 有新版本
                        ServiceLocator.getCacheManager().setVersionInfo(
                                new VersionUpdateInfo(
                                        true, false, body.optString("remark"), body.optString("url")));
                        AppDialog dialog = new AppDialog(EditDataActivity.this);
                        dialog.showVersionUpgrade(AppUtils2.getString(R.string.upgrade_title),
                                ServiceLocator.getCacheManager().getVersionInfo().upgradeContent,
                                R.string.upgrade_confirm, R.string.upgrade_cancel, new AppDialog.ResultCallback() {
                                    @Override
                                    public void onResult(int code) {
                                        // Marked on every dialog result, whichever button was
                                        // chosen.
                                        ServiceLocator.getCacheManager().getVersionInfo().isCancelUpgrade = true;
                                        // Result code 0 starts the download; any other code only
                                        // leaves the cancel flag set.
                                        if (code == 0) {
                                            DownloadManager downloadManager;
                                            downloadManager = (DownloadManager) EditDataActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
                                            Uri uri = Uri.parse(ServiceLocator.getCacheManager().getVersionInfo().apkUrl);
                                            DownloadManager.Request request = new DownloadManager.Request(uri);
                                            // Keeps the system notification visible after the
                                            // download completes. The APK MIME type set next lets
                                            // the installer open the file.
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setMimeType("application/vnd.android.package-archive");
                                            request.allowScanningByMediaScanner();
                                            request.setVisibleInDownloadsUi(true);
                                            long reference = downloadManager.enqueue(request);
                                            // Stores the DownloadManager id under the "plato" key
                                            // in the "download_plato" preferences, so the enqueued
                                            // download can be identified later. commit() writes
                                            // synchronously.
                                            EditDataActivity.this.getSharedPreferences("download_plato", Context.MODE_PRIVATE).edit().putLong("plato", reference).commit();
                                        }
                                    }
                                });
                        dialog.show();
                    } else {
                        AppUtils2.showToast(R.string.checking_current_new_version);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                dismissWaiting();
                AppUtils2.showToast(R.string.network_fetch_error);
                LogUtils.info(TAG, "Version Upgrade Failed!!!");
            }
        });
    }

    public void goodAppRaise() {
        openAppMarket();
    }

    /**
     * The market: scheme is resolved by whatever store app is installed. When none handles it,
     * ActivityNotFoundException is caught and a toast is shown.
     */
    private void openAppMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the in-app browser with type 0 and picks the about URL by AppUtil.isJapanese().
     */
    private void openAboutPage() {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("key_web_url",
                AppUtil.isJapanese() ? "http://jp.lumora.example" : "http://en.lumora.example");
        startActivity(intent);
    }

    /**
     * Logout cleanup (App.logoutCleanData) runs from onCancel, while onConfirm only records the
     * Settings_logout_no event.
     */
    private void showLogoutDialog() {
        TwoButtonDialog dialog = new TwoButtonDialog(activity);
        dialog.showWithResIds(R.string.empty_str, R.string.setting_logout_tips,
                R.string.common_cancel, R.string.common_confirm);
        dialog.setButtonStyle(0);
        dialog.setListener(new TwoButtonDialog.ActionListener() {
            @Override
            public void onConfirm() {
                AnalyticsUtils.onEvent(activity, "Settings_logout_no");
            }

            @Override
            public void onCancel() {
                App.getInstance().logoutCleanData(activity);
                AnalyticsUtils.onEvent(activity, "Settings_logout_yes");
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    private void initUserData() {
        fillUserInfo();
    }

    /**
     * The wheel covers ages 10 to 60 with zero-padded labels. The item index is age minus 10, so
     * age 28 is index 18, and the listener adds 10 back. An age of 0 gives index -10 here;
     * fillUserInfo resets the position right after with a clamp at 0.
     */
    private void setupAgeWheel() {
        if (currentUser != null) {
            ageWheel = (AbstractWheel) findViewById(R.id.hv_age);
            NumericWheelAdapter adapter = new NumericWheelAdapter(this, 10, 60, "%02d");
            adapter.setItemResource(R.layout.wheel_text_centered_dark_back);
            adapter.setItemTextResource(R.id.text);
            ageWheel.setViewAdapter(adapter);
            ageWheel.setCurrentItem(currentUser.getAge() - 10);
            ageWheel.addChangeListener(new AbstractWheel.WheelChangeListener() {
                @Override
                public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                    int age = newValue + 10;
                    // The wheel listener formats the label with the setting_age string, while
                    // fillUserInfo writes the bare number.
                    ageText.setText(String.format(getString(R.string.setting_age), age));
                    currentUser.setAge(age);
                }
            });
        }
    }

    /**
     * Requires ageWheel to be set, which setupAgeWheel does just before in onCreate.
     */
    private void fillUserInfo() {
        showAvatarImage(currentUser.getAvatarUrl());
        nicknameEdit.setText(currentUser.getName());
        // Gender 1 checks male; every other value checks female, and through the group listener
        // that writes gender 0.
        if (currentUser.getGender() == 1) {
            maleRadio.setChecked(true);
        } else {
            femaleRadio.setChecked(true);
        }
        // An unset age (0 or less) falls back to 25. Example: age 0 gives 25 - 10 = 15, the wheel
        // item for 25. Age 5 gives -5, clamped to item 0, which is age 10.
        int ageAgo = (currentUser.getAge() > 0 ? currentUser.getAge() : 25) - 10;
        int age = currentUser.getAge();
        if (age <= 0) {
            age = 25;
        }
        ageText.setText(String.valueOf(age));
        ageWheel.setCurrentItem(ageAgo >= 0 ? ageAgo : 0);
        LogUtils.info(TAG, "skin = " + currentUser.getSkin());
        // The label comes from the stored skin code, and the toggle group is then positioned by
        // matching that label text.
        skinText.setText(SkinTypeUtils.getSkinTypeName(currentUser.getSkin()));
        skinGroup.setCurrentPosition(skinText.getText().toString());
    }

    /**
     * The dialog is created once with this activity as listener; later taps show the same
     * instance.
     */
    private void showAvatarPicker() {
        if (photoDialog == null) {
            AvatarPickDialog dialog = new AvatarPickDialog();
            dialog.setListener(this);
            photoDialog = dialog.createDialog(this);
        }
        photoDialog.show();
    }

    /**
     * Camera and album both use the same picker configuration and request code 188.
     */
    @Override
    public void takePhoto() {
        openPictureSource(true);
    }

    @Override
    public void albumSelection() {
        openPictureSource(false);
    }

    @Override
    public void cancel() {
        if (photoDialog != null && photoDialog.isShowing())
            photoDialog.dismiss();
    }

    /**
     * Configures the picker for one image, a 1:1 crop with frame and grid, compression and 160x160
     * Glide thumbnails. It returns the same model for chaining into forResult.
     */
    private PictureSelectionModel configurePictureSelector(PictureSelectionModel model) {
        model.theme(R.style.PictureSelectorStyle)       // 主题样式
                .maxSelectNum(1)                        // 最大图片选择数量
                .minSelectNum(1)                        // 最小选择数量
                .imageSpanCount(4)                      // 每行显示个数
                .selectionMode(1)                       // 单选
                .previewImage(false)                    // 是否可预览图片
                .previewVideo(false)                    // 是否可预览视频
                .compressGrade(3)
                .isCamera(true)                         // 是否显示拍照按钮
                .enableCrop(true)                       // 是否裁剪
                .compress(true)                         // 是否压缩
                .compressMode(2)
                .glideOverride(160, 160)                // 头像不需要大图, glide 加载标清图片
                .withAspectRatio(1, 1)                  // 因为是头像 宽高比 1*1
                .hideBottomControls(true)               // 是否显示uCrop工具栏，默认不显示
                .isGif(false)                           // 是否显示gif图片
                .freeStyleCropEnabled(false)            // 裁剪框是否可拖拽
                .circleDimmedLayer(false)               // 是否圆形裁剪
                .showCropFrame(true)                    // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)                     // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false);                 // 是否开启点击声音
        return model;
    }

    /**
     * Request code 188 is the one handled by the picker branch in onActivityResult.
     */
    private void openPictureSource(boolean openCamera) {
        if (openCamera) {
            configurePictureSelector(PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
            ).forResult(188);
        } else {
            configurePictureSelector(PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
            ).forResult(188);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // Request code 3 is the one startImageCut uses, and 2028 shares its handling.
                    // AppUtil.useCropLibrary() decides whether the cropped file comes from
                    // CropIntentUtils or from cropUri.
                    case 3:
                    case 2028:
                        if (AppUtil.useCropLibrary()) {
                            String cropedPath = CropIntentUtils.getCroppedPath(data);
                            if (cropedPath != null) {
                                uploadAvatar(new File(cropedPath));
                            } else {
                                LogUtils.logError(TAG, "null small picture ");
                            }
                        } else {
                            try {
                                if (cropUri != null) {
                                    uploadAvatar(new File(cropUri.getPath()));
                                } else {
                                    LogUtils.logError(TAG, "null small picture ");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 188:
                        // 图片选择
                        selectedMedia = PictureSelector.obtainMultipleResult(data);
                        if (selectedMedia != null && selectedMedia.size() > 0) {
                            LocalMedia localMedia = selectedMedia.get(0);
                            if (localMedia != null && localMedia.getCompressPath() != null) {
                                uploadAvatar(new File(localMedia.getCompressPath()));
                            }
                        }
                        LogUtils.info(TAG, "onActivityResult:" + selectedMedia.size());
                        if (photoDialog != null && photoDialog.isShowing()) {
                            photoDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                AppUtils2.showToast(R.string.edit_info_cancel);
                break;
        }
    }

    /**
     * Set by startImageCut to the crop output file and read back when request code 3 returns.
     */
    Uri cropUri = null;

    /**
     * Asks the system crop activity for a 300x300 square JPEG. Because return-data is false, the
     * image is written to the cut_photo file in the cache directory instead of being returned in
     * the result intent.
     */
    public void startImageCut(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        //裁剪后的图片Uri路径
        cropUri = Uri.parse("file:///" + FileUtils.getCacheDir() + "/cut_photo");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }

    /**
     * Multipart POST of the file with the user id. On success the first element's id goes to
     * updateAvatarUrl. Errors and empty responses only show toasts and leave the user unchanged.
     */
    private void uploadAvatar(File file) {
        showWaiting();
        if (currentUser != null) {
            OkHttpUtils.post().url(ApiUrls.attachmentUploadUrl())
                    .addParams("uid", "" + currentUser.getUserID())
                    .addFile("file", "file", file)
                    .build().execute(new JsonArrayCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            handleArrayResponse((JSONArray) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtils.logError(TAG, "uploadPicture onFailure = " + e.toString());
                            dismissWaiting();
                            AppUtils2.showToast(R.string.edit_info_update_avatar_failed);
                        }

                        // Dismisses the waiting indicator first on every path. An empty array
                        // shows the no-network toast, and a parsing exception shows the
                        // avatar-failed toast.
                        public void handleArrayResponse(JSONArray response, int id) {
                            dismissWaiting();
                                try {
                                    LogUtils.info(TAG, "uploadPicture file = " + file.getAbsolutePath());
                                    LogUtils.info(TAG, "uploadPicture onSuccess = " + response);
                                    if (response.length() > 0) {
                                        JSONObject data = response.optJSONObject(0);
                                        avatarId = data.optInt("id");
                                        updateAvatarUrl(currentUser.getUserID(), avatarId);
                                    } else
                                        showToast(R.string.network_no_available);
                                } catch (Exception e) {
                                    LogUtils.logError(TAG, "uploadPicture success but  error:" + e.toString());
                                    AppUtils2.showToast(R.string.edit_info_update_avatar_failed);
                                }
                        }
                    });
        }
    }

    /**
     * Links the uploaded attachment id to the user's avatar on the server. The JSON result is
     * passed to applyAvatarResult.
     */
    private void updateAvatarUrl(int userId, int avatarId) {
        OkHttpUtils.post().url(ApiUrls.avatarUpdateUrl())
                .addParams("id", "" + userId)
                .addParams("avatar", "" + avatarId)
                .build().execute(new JsonObjectCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleObjectResponse((JSONObject) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.info(TAG, "UpdateAvatarUrl error:" + e.toString());
                        AppUtils2.showToast(R.string.network_no_available);
                    }

                    public void handleObjectResponse(JSONObject response, int id) {
                        LogUtils.info(TAG, "UpdateAvatarUrl result:" + response);
                        applyAvatarResult(response);
                    }
                });
    }

    /**
     * Accepts status as boolean true or as the string "true". Any exception in the block is logged
     * and swallowed, so no toast is shown in that case.
     */
    private void applyAvatarResult(JSONObject result) {
        try {
            if (result.optBoolean("status") || result.optString("status").equals("true")) {
                String avatarUrl = result.optString("url");
                if (!TextUtils.isEmpty(avatarUrl)) {
                    // Makes the returned URL use the same service host as the avatar endpoint.
                    // Example: with an endpoint containing "mirror2.service", a URL containing
                    // "mirror.service" is rewritten to "mirror2.service".
                    if (ApiUrls.avatarUpdateUrl().contains("mirror2.service")) {
                        avatarUrl = avatarUrl.replace("mirror.service", "mirror2.service");
                    } else if (ApiUrls.avatarUpdateUrl().contains("mirror.service")) {
                        avatarUrl = avatarUrl.replace("mirror2.service", "mirror.service");
                    }
                }
                currentUser.setAvatarUrl(avatarUrl);
                AppUtils2.showToast(R.string.edit_info_update_avatar_success);
                Uri uri = Uri.parse(avatarUrl);
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // The server may return the same URL for the new picture, so memory and disk cache
                // entries are evicted before reloading. Otherwise Fresco could show the old image.
                imagePipeline.evictFromMemoryCache(uri);
                imagePipeline.evictFromDiskCache(uri);
                imagePipeline.evictFromCache(uri);
                avatarView.destroyDrawingCache();
                showAvatarImage(avatarUrl);
                // Persists the new avatar URL in App right away, separately from the profile save
                // done on back.
                App.getInstance().updateUser(currentUser);
            } else {
                AppUtils2.showToast(R.string.edit_info_update_avatar_failed);
            }
        } catch (Exception e2) {
            LogUtils.logError(TAG, e2.toString());
        }
    }

    private void showAvatarImage(String avatarUrl) {
        avatarView.setImageURI(avatarUrl);
    }

    /**
     * Writes the wheel age, a non-blank nickname and the skin code from the label into currentUser
     * even when it returns false. A blank nickname keeps the old name. Returns true only when the
     * hashCode differs from originalUserHash.
     */
    public boolean shouldSaveUserInfo() {
        boolean shouldUpdate = false;
        if (currentUser != null) {
            // Index plus 10 gives the age, matching the 10-based wheel built in setupAgeWheel.
            int age = ageWheel.getCurrentItem() + 10;
            currentUser.setAge(age);

            String newName = nicknameEdit.getText().toString().trim();
            if (!newName.equals("")) {
                currentUser.setName(newName);
            }

            String skinName = skinText.getText().toString().trim();
            if (!"".equals(skinName))
                currentUser.setSkin(SkinTypeUtils.getSkinTypeCode(skinName));
            LogUtils.info(TAG, "user = " + currentUser);
            LogUtils.info(TAG, "hashCode = " + originalUserHash + "-" + currentUser.hashCode());
            if (originalUserHash != currentUser.hashCode())
                shouldUpdate = true;
        }
        return shouldUpdate;
    }

    /**
     * Fields are sent as strings; a null location becomes the text "null" through string
     * concatenation. The waiting indicator is dismissed in onUpdateSuccess or onUpdateFailed.
     */
    private void submitUserInfo(User submitUser) {

        showWaiting();
        OkHttpUtils.post().url(ApiUrls.userUpdateUrl())
                .addParams("id", "" + submitUser.getUserID())
                .addParams("age", "" + submitUser.getAge())
                .addParams("name", submitUser.getName())
                .addParams("gender", "" + submitUser.getGender())
                .addParams("location", "" + submitUser.getLocation())
                .addParams("skinQuality", "" + submitUser.getSkin())
                .build().execute(new JsonObjectCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleObjectResponse((JSONObject) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onUpdateFailed();
                    }

                    public void handleObjectResponse(JSONObject response, int id) {
                        if (response != null) {
                            LogUtils.info(TAG, "" + response);
                            // optString converts a boolean true to "true", so both boolean and
                            // string status values pass. A null response calls neither handler.
                            if (response.optString("status").equals("true")) {
                                onUpdateSuccess();
                            } else {
                                onUpdateFailed();
                            }
                        }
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
        // Dismisses any waiting indicator still showing, in case the activity is destroyed while a
        // request is pending.
        dismissWaiting();
    }

    /**
     * Lookup table that ties each skin-type code to its radio button id and its label string
     * resource.
     */
    private static class SkinOption {
        private static SkinOption[] OPTIONS = {
                new SkinOption(SkinType.TYPE_DRY, R.id.rd_dry, R.string.edit_info_skin_dry),
                new SkinOption(SkinType.TYPE_NORMAL, R.id.rd_normal, R.string.edit_info_skin_neutral),
                new SkinOption(SkinType.TYPE_OILY, R.id.rd_oily, R.string.common_skin_oil),
                new SkinOption(SkinType.TYPE_COMBINATION__OILY, R.id.rd_combination_oily, R.string.edit_info_skin_oil),
                new SkinOption(SkinType.TYPE_COMBINATION_DRY, R.id.rd_combination_dry, R.string.edit_info_skin_mixdry),
                new SkinOption(SkinType.TYPE_MID_SENSTIVE, R.id.rd_sensitive1, R.string.edit_info_skin_sensitive1),
                new SkinOption(SkinType.TYPE_OIL_SENSTIVE, R.id.rd_sensitive2, R.string.edit_info_skin_sensitive2)
        };

        public int skinType;
        public int radioId;
        public int labelRes;

        public SkinOption(int skinType, int radioId, int labelRes) {
            this.skinType = skinType;
            this.radioId = radioId;
            this.labelRes = labelRes;
        }

        /**
         * Linear search over OPTIONS that returns the first entry with a matching radio id. It
         * never returns null: an unknown id throws InvalidParameterException.
         */
        public static SkinOption findByRadioId(int radioId) {
            for (SkinOption option : OPTIONS) {
                if (option.radioId == radioId) return option;
            }
            throw new InvalidParameterException("这个radio 并不存在");
        }
    }
}
