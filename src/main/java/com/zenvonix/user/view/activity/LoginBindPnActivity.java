/*
 * Attaches a phone number to an account that signed in through a social platform. The user and
 * platform type arrive as "user" and "socialType" intent extras. The phone is checked with
 * libphonenumber against the current region, which starts as China (+86) and can be changed
 * through LoginCountryActivity. Requesting a code sends an SMS request and starts a 180-second
 * countdown on the button, and the login button unlocks only for a valid phone plus a
 * six-character code. Submitting calls bindMobile; on success the returned user is saved, the
 * screen closes and the LoginCallback held by UserSessionManager is told.
 */
package com.zenvonix.user.view.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvonix.cblib.common.activity.CommonActivity;
import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.constant.ErrorCodes;
import com.zenvonix.cblib.common.model.user.LoginUser;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.widget.textView.ClickableSpanBuilder;
import com.zenvonix.cblib.db.dao.UserDatabase;
import com.zenvonix.msm.ui.login.LoginPrivilegeActivity;
import com.zenvonix.user.R;
import com.zenvonix.user.controller.UserApi;
import com.zenvonix.user.listener.LoginCallback;
import com.zenvonix.user.manager.UserSessionManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class LoginBindPnActivity extends CommonActivity {

    SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView countryView;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView codeView;
    private TextView errorView;
    private AppCompatButton loginButton;

    /**
     * Null when the "user" extra is missing; then loadData keeps the default avatar and bindPhone
     * does nothing.
     */
    LoginUser loginUser;

    private TextView getCodeButton;

    /**
     * Dialing code without "+", paired with the region in countryIso. Both change together in
     * onActivityResult and must stay in step, since validation uses the region and requests use
     * the code.
     */
    private String countryCode = "86";
    private String countryIso = "CN";
    /**
     * Matched in onActivityResult to recognise the country picker's answer.
     */
    private final int countryRequestCode = 101;

    private TextView privilegeView;
    /**
     * Replaced in initViews by the intent extra, which yields null when the extra is absent.
     */
    String socialType = "2";
    /**
     * Once a code has been requested, typing a valid number no longer re-enables the get-code
     * button; only stopCountdown does.
     */
    private boolean codeSent = false;

    Timer countdownTimer;
    /**
     * 60 * 3 = 180 seconds before another code can be requested.
     */
    private int countdownTotal = 60 * 3;
    /**
     * Seconds left on the button; set to countdownTotal when a countdown starts.
     */
    private int countdownRemaining = -1;

    String phoneNumber = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_bind_pn;
    }

    @Override
    protected void initViews() {
        avatarView = findViewById(R.id.iv_image);
        avatarView.setImageURI("res:///" + R.drawable.login_head_photo_default);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        getCodeButton = findViewById(R.id.tv_get_vc);
        loginButton = findViewById(R.id.btn_login);
        countryView = findViewById(R.id.tv_pn_local);
        codeView = findViewById(R.id.tv_vc);
        errorView = findViewById(R.id.tv_err_msg);
        nameView = findViewById(R.id.tv_name);
        phoneInput = findViewById(R.id.et_pn);
        codeInput = findViewById(R.id.et_vc);
        privilegeView = findViewById(R.id.tv_user_privilege);
        // Both fields use the phone keypad, since the code is entered as digits too.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        setupPrivilegeLink();

        // Read here, before loadData, which displays this user.
        socialType = getIntent().getStringExtra("socialType");
        loginUser = (LoginUser) getIntent().getSerializableExtra("user");
    }

    @Override
    protected void initListeners() {
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and only the first failure is reported: no network, then an
                // empty number, then a number invalid for the selected region.
                boolean isOnline = isNetworkConnected();
                String inputtedPhone = phoneInput.getText().toString();
                if (!isOnline) {
                    AppUtils2.showToast(R.string.network_no_available);
                } else if (TextUtils.isEmpty(inputtedPhone)) {
                    showErrorMessage(R.string.login_e_pn_null);
                } else if (!isValidPhone(inputtedPhone, countryIso)) {
                    showErrorMessage(R.string.login_e_pn_err);
                } else {
                    // Locked at once so a second tap can't send another request; the countdown
                    // keeps it locked until it ends.
                    getCodeButton.setEnabled(false);
                    startCountdown();
                    // Passes the dialing code without "+"; requestSmsCode adds the URL-encoded
                    // plus, so "86" goes out as "%2B86".
                    requestSmsCode(inputtedPhone, countryCode);
                    // Set even if the request later fails; the button comes back only when the
                    // countdown finishes.
                    codeSent = true;
                }
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                // Shows the highlighted icon while the field has focus and the plain one
                // otherwise.
                countryView.setCompoundDrawablesRelativeWithIntrinsicBounds(isFocused ? R.drawable.login_phone : R.drawable.login_phone_, 0, 0, 0);
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                codeView.setCompoundDrawablesRelativeWithIntrinsicBounds(isFocused ? R.drawable.login_verify_code : R.drawable.login_verify_code_, 0, 0, 0);
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit hides the previous error message.
                errorView.setVisibility(View.GONE);
                String phone = charSequence.toString();
                boolean isValidPhone = isValidPhone(phone, countryIso);
                if ( isValidPhone ) {
                    // After a code was sent, the countdown controls whether the button is enabled,
                    // but the text colour still follows validity.
                    if ( !codeSent ) getCodeButton.setEnabled(true);
                    getCodeButton.setTextColor(ContextCompat.getColor(activity, R.color.base_color));

                    // 当验证码为6位时，才可以登录。
                    if ( 6 == codeInput.getText().length() ) loginButton.setEnabled(true);
                } else {
                    // An invalid number locks both buttons, even during a countdown; stopCountdown
                    // re-enables get-code when the countdown finishes.
                    loginButton.setEnabled(false);
                    getCodeButton.setEnabled(false);
                    getCodeButton.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the text watchers enable this button, yet the same checks are repeated
                // here, plus a check for a non-empty code; the code's length is not checked again.
                String pn = phoneInput.getText().toString();
                String vc = codeInput.getText().toString();
                boolean isOnline = isNetworkConnected();
                if (!isOnline) {
                    AppUtils2.showToast(R.string.network_no_available);
                } else if (TextUtils.isEmpty(pn)) {
                    showErrorMessage(R.string.login_e_pn_null);
                } else if (!isValidPhone(pn, countryIso)) {
                    showErrorMessage(R.string.login_e_pn_err);
                } else if (TextUtils.isEmpty(vc)) {
                    showErrorMessage(R.string.login_e_vc);
                } else {
                    bindPhone(pn, vc);
                }
            }
        });

        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker returns its choice through onActivityResult under countryRequestCode.
                Intent intent = new Intent(activity, LoginCountryActivity.class);
                startActivityForResult(intent, countryRequestCode);

            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                errorView.setVisibility(View.GONE);
                // 如果验证码为6位，并且手机合法否则登录按钮无法点击
                if ( charSequence.length() == 6 && isValidPhone(phoneInput.getText().toString(), countryIso) ) loginButton.setEnabled(true);
                else loginButton.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        privilegeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LoginPrivilegeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the message both in the inline error text and as a toast.
     */
    private void showErrorMessage(int resId) {
        errorView.setText(resId);
        showToast(resId);
    }

    @Override
    protected void loadData() {

        if (loginUser != null) {

            avatarView.setImageURI(loginUser.getAvatarUrl());
            nameView.setText(loginUser.getNickName());
            // Gender 1 (LoginGender.GENDER_MALE) shows the male icon; every other value shows the
            // female one.
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(loginUser.getGender() == 1 ? R.drawable.login_icon_male : R.drawable.login_icon_female, 0, 0, 0);
        }
    }

    /**
     * 验证手机号码
     */
    private boolean isValidPhone(String phone, String iso) {

        boolean result;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            //用传进来的手机号码+所在国家的ISO生成的PhoneNumber对象
            //一般的手机号码用这个来检查就可以了
            result = phoneUtil.isValidNumber(phoneUtil.parse(phone, iso));
        } catch (NumberParseException e) {
            // A number the library cannot parse counts as invalid; the error is only logged.
            result = false;
            LogUtils.logError(tag, e.toString());
        }
        return result;
    }

    private void startCountdown() {

        countdownRemaining = countdownTotal;

        getCodeButton.setEnabled(false);

        // Timer runs the task on its own thread, so each tick hops to the UI thread before
        // touching the button.
        TimerTask task = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (countdownRemaining <= countdownTotal) {
                            getCodeButton.setText(countdownRemaining + "s");
                        } else {
                            getCodeButton.setText(countdownRemaining / 60 + "min");
                        }

                        // Starting at 180, the ticks show "180s", "179s" … "0s". On the tick that
                        // shows "0s" the timer is cancelled and the button label and state are
                        // restored, so about 180 seconds pass.
                        if (countdownRemaining <= 0) {
                            countdownRemaining = -1;
                            stopCountdown();
                        }
                        countdownRemaining--;
                    }
                });
            }
        };

        countdownTimer = new Timer();
        // The first tick runs immediately (delay 0), then one runs every 1000 ms.
        countdownTimer.scheduleAtFixedRate(task, 0, 1000);
    }

    private void stopCountdown() {

        // Leaves the timer alone when none is running, so onDestroy can call this unconditionally;
        // the button label and enabled state are reset either way.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        getCodeButton.setText(R.string.login_get_vcode);
        getCodeButton.setEnabled(true);
    }

    private void requestSmsCode(final String pn, String areaCode) {
        //调用发送验证码的接口
        UserApi userApi = new UserApi();
        // "%2B" is the URL-encoded "+" put in front of the dialing code.
        userApi.requestBindMessageCode("%2B" + areaCode, pn, new Callbacks.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean resultObject) {
                handleResult(resultObject);
            }

            public void handleResult(Boolean resultObject) {
                // A false answer from the server gets the same no-network toast as a failed
                // request.
                if (resultObject.booleanValue()) {
                    showToast(R.string.login_tips_sent);
                } else {
                    showToast(R.string.network_no_available);
                }
                hideProgress();
            }

            @Override
            public void onError(Throwable throwable, boolean hidden) {
                hideProgress();
                showToast(R.string.network_no_available);
            }
        });

    }

    private void bindPhone(final String pn, String vc) {
        // Without a user from the intent, the tap has no effect.
        if (loginUser != null) {
            showProgress();
            // The number is written into loginUser before the request, so the callback later
            // receives a user that carries it.
            loginUser.setPhoneNumber(pn);
            UserApi userApi = new UserApi();
            userApi.bindMobile(loginUser,socialType,"%2B" + countryCode,pn, vc, new Callbacks.ProgressResultListener<LoginUser>() {
                @Override
                public void onResult(LoginUser resultObject) {
                    //保存手机号
                    UserDatabase.getInstance(activity).saveUser(resultObject);
                    // What gets saved is the server's result, which
                    // UserSessionManager.getLoginUser then reads; the callback below receives the
                    // local loginUser instead.
                    finish();
                    // finish only schedules the closing, so this call still runs and reaches the
                    // callback.
                    notifyLoginSuccess(loginUser);
                }

                @Override
                public void onProgress(int progress) {
                    // Here onProgress carries server error codes rather than progress. Both
                    // "already bound" codes show the same message, a wrong code shows the code
                    // error, and any other value just hides the progress.
                    hideProgress();
                    if (progress == ErrorCodes.deviceAlreadyBound.code) {
                        showErrorMessage(R.string.login_e_vc_pn_has_bind);
                    }
                    if (progress == ErrorCodes.phoneAlreadyBound.code) {
                        showErrorMessage(R.string.login_e_vc_pn_has_bind);
                    } else if (progress == ErrorCodes.messageCodeError.code) {
                        showErrorMessage(R.string.login_e_vc);
                    }


                }
            });
        }
    }


    /**
     * 设置服务协议的链接
     */
    private void setupPrivilegeLink() {
        // Makes the text in privilegeView that matches "服" followed by word characters coloured
        // and clickable; tapping it opens LoginPrivilegeActivity, as tapping the whole view does.
        new ClickableSpanBuilder().addSpan(Pattern.compile("服(\\w+)"), ContextCompat.getColor(activity, R.color.title_color), new ClickableSpanBuilder.SpanClickListener() {
            @Override
            public void onSpanClick(String clickedSpanString) {
                Intent intent = new Intent(activity, LoginPrivilegeActivity.class);
                startActivity(intent);
            }
        }).applyTo(privilegeView);
    }

    protected void notifyLoginSuccess(LoginUser loginUser) {

        // This callback is registered on UserSessionManager; when none is set, the success is not
        // reported anywhere.
        LoginCallback loginCallback = UserSessionManager.getInstance().getLoginCallback();

        if (loginCallback != null) {
            loginCallback.onLoginSuccess(loginUser);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The country picker answers with result code 1 and the dialing code and region.
        if (requestCode == countryRequestCode && data != null) {
            // resultCode is not checked, so any returned Intent counts. Both values are replaced
            // together, and a missing extra becomes null.
            countryCode = data.getStringExtra("country_code");
            countryIso = data.getStringExtra("country_code_name");
            // Displays the code with a plus, e.g. "+86".
            countryView.setText("+" + countryCode);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so it stops posting updates for a closed screen.
        stopCountdown();
        super.onDestroy();
    }
}
