/*
 * Runs a phone-number and verification-code login screen, with social login buttons, a guest entry
 * and an auto-scrolling banner. Text watchers on the two fields gate the buttons. "Get code" needs
 * a phone number valid for the current countryRegion and no code already pending. Login needs a
 * valid number and a 6-character code. Tapping "get code" disables it, starts the inherited
 * countdown, calls sendVCMsg and sets vcSent. onCountdownTick then updates the label until
 * stopCountdown re-enables it and clears vcSent. Guest entry and back press report to the session
 * manager's LoginCallback, and the banner's scrolling follows onResume, onPause and onDestroy.
 */
package com.zenvonix.user.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvonix.msm.ui.common.widget.Banner.view.XDroidBanner;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.ui.common.widget.Banner.indicator.InfiniteIndicator;
import com.zenvonix.msm.ui.common.widget.Banner.indicator.InfiniteIndicatorDirection;
import com.zenvonix.cblib.common.widget.textView.ClickableSpanBuilder;
import com.zenvonix.msm.ui.login.LoginPrivilegeActivity;
import com.zenvonix.user.R;
import com.zenvonix.user.listener.LoginCallback;
import com.zenvonix.user.manager.UserSessionManager;
import com.zenvonix.user.model.bean.LoginBean;
import com.zenvonix.user.view.adapter.BannerPagerAdapter;
import com.tsy.sdk.social.PlatformType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 登录/注册 界面
 */
public class UserLoginActivity extends UserLoginCommonActivity {
    ViewPager viewPager;
    XDroidBanner banner;
    InfiniteIndicator indicator;
    private EditText phoneEdit;
    private EditText vcEdit;
    private TextView vcLabel;
    private TextView getVcText, defaultUserText, errorMsgText, countryCodeText, privilegeText;
    private AppCompatButton loginButton;
    private TextView qqText, wechatText, sinaText;
    /**
     * True from sending a code until stopCountdown runs; while true, the phone watcher won't
     * re-enable "get code", so retyping a valid number during the countdown can't trigger a second
     * send.
     */
    private boolean vcSent = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_login;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        banner = (XDroidBanner) findViewById(R.id.banner);
        indicator = (InfiniteIndicator) findViewById(R.id.indicator_infinite);
        getVcText = (TextView) findViewById(R.id.tv_get_vc);
        loginButton = (AppCompatButton) findViewById(R.id.btn_login);
        privilegeText = (TextView) findViewById(R.id.tv_user_privilege);
        sinaText = (TextView) findViewById(R.id.tv_sina);
        qqText = (TextView) findViewById(R.id.tv_qq);
        wechatText = (TextView) findViewById(R.id.tv_wechat);
        defaultUserText = (TextView) findViewById(R.id.tv_default_user);
        countryCodeText = (TextView) findViewById(R.id.tv_pn_local);
        errorMsgText = (TextView) findViewById(R.id.tv_err_msg);
        phoneEdit = (EditText) findViewById(R.id.et_pn);
        vcEdit = (EditText) findViewById(R.id.et_vc);
        vcLabel = (TextView) findViewById(R.id.tv_vc);

        phoneEdit.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        vcEdit.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        // Both buttons start disabled and grey; only the text watchers enable them once the input
        // passes validation.
        getVcText.setEnabled(false);
        getVcText.setTextColor(ContextCompat.getColor(this, R.color.text_color));
        loginButton.setEnabled(false);
        setupPrivacyLink();
        initSocialSdk();
    }

    @Override
    protected void initListeners() {
        getVcText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pn = phoneEdit.getText().toString();
                // The checks run in order (network, empty, format) and only the first failure is
                // reported.
                if (!isNetworkConnected()) {
                    AppUtils2.showToast(R.string.network_no_available);
                } else if (TextUtils.isEmpty(pn)) {
                    showLoginError(R.string.login_e_pn_null);
                } else if (!isValidPhoneNumber(pn, countryRegion)) {
                    showLoginError(R.string.login_e_pn_err);
                } else {
                    // The button is disabled before the countdown and send, so a quick second tap
                    // can't send twice; vcSent is set last so later phone edits keep it disabled.
                    getVcText.setEnabled(false);
                    startCountdown();
                    sendVCMsg(pn, countryCode);
                    vcSent = true;
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                errorMsgText.setVisibility(View.GONE);
                String pn = s.toString();
                // A valid number recolours the button even while vcSent keeps it disabled; login
                // is enabled only if a code is already 6 characters long, for example when
                // "123456" was typed before the number was completed.
                if (isValidPhoneNumber(pn, countryRegion)) {
                    if (!vcSent) {
                        getVcText.setEnabled(true);
                    }
                    getVcText.setTextColor(ContextCompat.getColor(UserLoginActivity.this, R.color.base_color));
                    if (6 == vcEdit.getText().length()) {
                        loginButton.setEnabled(true);
                    }
                } else {
                    // An invalid number disables both buttons regardless of vcSent; stopCountdown
                    // still re-enables "get code" unconditionally when the countdown ends.
                    loginButton.setEnabled(false);
                    getVcText.setEnabled(false);
                    getVcText.setTextColor(ContextCompat.getColor(UserLoginActivity.this, R.color.text_color));
                }
            }
            public void afterTextChanged(Editable s) {}
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus swaps the icon between the two drawable variants at the start position of
                // the country-code label.
                int drawable =
                        hasFocus ?
                                R.drawable.login_phone :
                                R.drawable.login_phone_;
                //左 上 右 下
                countryCodeText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0);
            }
        });

        vcEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                errorMsgText.setVisibility(View.GONE);
                // Exactly 6 characters are required, so 5 or 7 disables the button; the phone
                // number is rechecked here because either field can change last.
                if (s.length() == 6 &&
                        isValidPhoneNumber(phoneEdit.getText().toString(), countryRegion)) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
            public void afterTextChanged(Editable s) {}
        });

        vcEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int drawable =
                        hasFocus ?
                                R.drawable.login_verify_code :
                                R.drawable.login_verify_code_;
                //左 上 右 下
                vcLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event fires on every tap, before any validation.
                AnalyticsUtils.onPrefixedEvent(activity, "login_sign_telephone_click");
                String pn = phoneEdit.getText().toString();
                String vc = vcEdit.getText().toString();
                if (!isNetworkConnected()) {
                    AppUtils2.showToast(R.string.network_no_available);
                } else if (TextUtils.isEmpty(pn)) {
                    showLoginError(R.string.login_e_pn_null);
                } else if (!isValidPhoneNumber(pn, countryRegion)) {
                    showLoginError(R.string.login_e_pn_err);
                } else if (TextUtils.isEmpty(vc)) {
                    showLoginError(R.string.login_e_vc);
                } else {
                    login(pn, vc);
                }
            }
        });

        privilegeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onPrefixedEvent(activity, "login_sign_UserPrivacy_click");
                Intent intent = new Intent(activity, LoginPrivilegeActivity.class);
                startActivity(intent);
            }
        });

        sinaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onPrefixedEvent(activity, "login_sign_weibo_click");
                if (!AppUtil.isWeiboInstalled()) {
                    showToast(R.string.login_e_no_install_weibo);
                } else {
                    // The progress indicator appears before OAuth starts; the result is handled by
                    // ThirdPartyLoginListener.
                    showProgress();
                    socialSdk.doOauthVerify(activity, PlatformType.SINA_WB, new ThirdPartyLoginListener());
                }
            }
        });

        wechatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onPrefixedEvent(activity, "login_sign_wechat_click");
                if (!AppUtil.isWeChatInstalled()) {
                    showToast(R.string.login_e_no_install_wechat);
                } else {
                    showProgress();
                    socialSdk.doOauthVerify(activity, PlatformType.WEI_XIN, new ThirdPartyLoginListener());
                }
            }
        });

        qqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onPrefixedEvent(activity, "login_sign_qq_click");
                if (!AppUtil.isQqInstalled()) {
                    showToast(R.string.login_e_no_install_qq);
                } else {
                    showProgress();
                    socialSdk.doOauthVerify(activity, PlatformType.QQ, new ThirdPartyLoginListener());
                }
            }
        });

        countryCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LoginCountryActivity.class);
                // The result of the country picker comes back under countryRequestCode.
                startActivityForResult(intent, countryRequestCode);
            }
        });

        defaultUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onPrefixedEvent(activity, "login_sign_informal_click");
                // Guest entry notifies the callback only if one is registered, then finishes,
                // which also runs onFinishExtra.
                LoginCallback callback = UserSessionManager.getInstance().getLoginCallback();
                if (callback != null) {
                    callback.onGuestLogin();
                }
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        initBanner();
    }

    private void initBanner() {
        List<LoginBean.BannerBean<Integer>> banners = new ArrayList<>();
        banners.add(new LoginBean.BannerBean<Integer>(R.drawable.login_banner1));
        banners.add(new LoginBean.BannerBean<Integer>(R.drawable.login_banner2));
        banners.add(new LoginBean.BannerBean<Integer>(R.drawable.login_banner3));
        banners.add(new LoginBean.BannerBean<Integer>(R.drawable.login_banner4));
        BannerPagerAdapter<Integer> pagerAdapter = new BannerPagerAdapter<>(activity, banners);
        banner.setAdapter(pagerAdapter);
        banner.setRealItemCount(banners.size());
        // When infinite, the start index is realTotal × 180: for 4 banners that is 720, deep in
        // the virtual range so the user can swipe backwards. Because it is an exact multiple of
        // the count, it lands on the first banner when positions wrap modulo the count.
        int currentItem = banner.getInfinite() ? banner.getRealTotal() * 180 : 0; // start with first one
        banner.setCurrentItem(currentItem);
        banner.setInterval(2000);

        // The indicator is bound to the viewPager field with the real banner count, so it shows
        // one dot per image rather than per virtual page.
        indicator.setViewPager(viewPager, banner.getRealTotal()).setShapeType(InfiniteIndicator.ShapeType.CIRCLE)
                .setSnap(false).setFillColor(ContextCompat.getColor(activity, R.color.title_color))
                .setPageColor(Color.parseColor("#d9d9d9")).setDirection(InfiniteIndicatorDirection.HORIZONTAL);
    }

    @Override
    public void finish() {
        // Every finish path, including guest entry and the logged-in check in onStop, runs
        // onFinishExtra after the activity has been asked to finish.
        super.finish();
        onFinishExtra();
    }

    @Override
    protected void showLoginError(int messageResId) {
        showToast(messageResId);
    }

    @Override
    public void initCountryRegion(String code, String region) {
        super.initCountryRegion(code, region);
        // Shows the dialling code with a plus sign, for example "86" becomes "+86".
        countryCodeText.setText("+" + code);
    }

    @Override
    protected void onCountdownTick() {
        if (countdownSeconds <= 0) {
            countdownSeconds = -1;
            stopCountdown();
        } else {
            if (countdownSeconds <= 180) {
                getVcText.setText(countdownSeconds + "s");
            } else {
                getVcText.setText(countdownSeconds / 60 + "min");
            }
            countdownSeconds--;
        }
    }

    @Override
    protected void stopCountdown() {
        // Restores the label and re-enables the button and the phone field, and clears vcSent so
        // the phone watcher can gate the button again.
        super.stopCountdown();
        getVcText.setText(R.string.login_get_vcode);
        getVcText.setEnabled(true);
        phoneEdit.setEnabled(true);
        vcSent = false;
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first, then the registered callback, if any, is
        // told the login was aborted.
        super.onBackPressed();
        LoginCallback callback = UserSessionManager.getInstance().getLoginCallback();
        if (callback != null) {
            callback.onLoginAborted();
        }
    }

    protected void initSocialSdk() {
        // 由子类进行实现
    }

    /**
     * 如果子类需要在Finish之后，做相关的处理，可以在此方法中进行^_^
     */
    protected void onFinishExtra() {
    }

    private void setupPrivacyLink() {
        // Only text in privilegeText that matches 服 followed by word characters becomes a coloured
        // link; tapping it opens the same privacy screen as the view's own click listener.
        new ClickableSpanBuilder().addSpan(Pattern.compile("服(\\w+)"), ContextCompat.getColor(activity, R.color.title_color) ,
                new ClickableSpanBuilder.SpanClickListener() {
                    @Override
                    public void onSpanClick(String text) {
                        Intent intent = new Intent(activity, LoginPrivilegeActivity.class);
                        startActivity(intent);
                    }
                }).applyTo(privilegeText);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume before initViews has assigned the banner.
        if (banner != null) {
            banner.startScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopAutoScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // 如果用户已经登录，则关闭登录页面
        if (UserSessionManager.getInstance().isLoggedIn(activity.getApplication())) {
            LogUtils.logError(tag, "already login, finish login activity!");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            // Releases the banner when the activity is destroyed.
            banner.release();
        }
    }
}
