/*
 * Runs a phone-number login dialog: the user picks a dial code, enters a number checked with
 * libphonenumber, requests a six-digit code and submits it, or picks one of three social platforms
 * instead. Every outcome goes to a LoginListener, and the dialog itself sends nothing. showDialog
 * must run first, because it inflates the layout, binds the view fields and attaches the handlers
 * that the countdown, setLocalCodeText and the watchers rely on. The resend countdown is state
 * shared by the send button, the phone watcher, the posted runnable and the start and stop
 * callbacks.
 */
package com.zenvonix.user.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.widget.textView.ClickableSpanBuilder;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.user.R;
import com.zenvonix.msm.ui.login.LoginPrivilegeActivity;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.tsy.sdk.social.PlatformType;

import java.util.regex.Pattern;

public class LoginDialog extends Dialog {

    private TextView codeButton;// 获取验证码按钮

    private AppCompatButton loginButton;// 登录

    private TextView privilegeText;// 用户隐私声明

    private TextView sinaButton;// 新浪微博按钮

    private TextView qqButton;// QQ按钮

    private TextView wechatButton;// 微信按钮

    private TextView defaultUserText;// 默认用户

    private TextView localPhoneText;// 点击选择国家

    private TextView verifyCodeLabel;// 验证码label

    private final int maxCodeLength = 100;

    private EditText phoneInput;// 手机号输入框

    private EditText verifyCodeInput;// 验证码输入框

    private ImageView closeButton;//关闭弹框

    private TextView errorText;// 错误提示

    private String countryCode = "86";// 默认中国区号

    private String countryIso = "CN";// 默认中国iso

    /**
     * Used only to post countdownRunnable; the callback returns false and handles no messages. It
     * binds to the Looper of the thread that constructs the dialog.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });

    private int countdownSeconds = 180; // 重新获取验证码倒计时

    /**
     * -1 means idle, and 0 up to countdownSeconds means a countdown is pending. The phone watcher
     * enables codeButton only while this is negative.
     */
    private int remainingSeconds = -1;// 倒计时

    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs once a second. After startCountdown sets 180, the first run one second later
            // shows "180s" and leaves 179. The run that finds 0 sets -1 and restores the button,
            // about 181 seconds after the tap. A value above countdownSeconds would show whole
            // minutes, e.g. 200 gives "3min".
            if (remainingSeconds > 0) {
                if (remainingSeconds <= countdownSeconds) {
                    codeButton.setText(remainingSeconds + "s");
                } else {
                    codeButton.setText(remainingSeconds / 60 + "min");
                }
                handler.postDelayed(this, 1000);
                remainingSeconds--;
            } else if (remainingSeconds <= 0) {
                remainingSeconds = -1;
                stopCountdown();
            }
        }
    };

    LoginListener listener;

    public LoginDialog(Context context) {
        this(context, true);
    }

    protected LoginDialog(Context context, boolean cancelable) {
        // The same style resource serves as the dialog theme and as the window animation.
        super(context, R.style.LoginDialogAnimation);
        getWindow().getAttributes().windowAnimations = R.style.LoginDialogAnimation;
        setCanceledOnTouchOutside(true);
        // setCancelable runs last because setCanceledOnTouchOutside(true) also turns cancelable
        // on; passing false here therefore blocks both the back key and outside touches.
        setCancelable(cancelable);
    }

    protected void bindViews(View view) {
        codeButton = (TextView) view.findViewById(R.id.tv_get_vc);
        loginButton = (AppCompatButton) view.findViewById(R.id.btn_login);
        privilegeText = (TextView) view.findViewById(R.id.tv_user_privilege);
        sinaButton = (TextView) view.findViewById(R.id.tv_sina);
        qqButton = (TextView) view.findViewById(R.id.tv_qq);
        wechatButton = (TextView) view.findViewById(R.id.tv_wechat);
        defaultUserText = (TextView) view.findViewById(R.id.tv_default_user);
        closeButton = (ImageView)  view.findViewById(R.id.iv_close);
        localPhoneText = (TextView) view.findViewById(R.id.tv_pn_local);
        verifyCodeLabel = (TextView) view.findViewById(R.id.tv_vc);
        errorText = (TextView) view.findViewById(R.id.tv_err_msg);
        phoneInput = (EditText) view.findViewById(R.id.et_pn);
        verifyCodeInput = (EditText) view.findViewById(R.id.et_vc);

        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        verifyCodeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Both buttons start disabled, and the text watchers in setListeners enable them once the
        // inputs pass their checks.
        loginButton.setEnabled(false);

        codeButton.setEnabled(false);
        codeButton.setTextColor(ContextCompat.getColor(getContext(),R.color.text_color));

        //用户隐私文本 “服务协议”高亮效果
        Pattern pattern = Pattern.compile("服(\\w+)");
        ClickableSpanBuilder subTextBuild = new ClickableSpanBuilder();
        // Clicking text matched by the pattern opens LoginPrivilegeActivity from the dialog's
        // context; the match is also tinted title_color.
        subTextBuild.addSpan(pattern, ContextCompat.getColor(getContext(), R.color.title_color), new ClickableSpanBuilder.SpanClickListener() {
            @Override
            public void onSpanClick(String spanText) {
                Intent intent = new Intent(getContext(), LoginPrivilegeActivity.class);
                getContext().startActivity(intent);
            }
        }).applyTo(privilegeText);
    }

    protected void setListeners() {

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();

                // The send path checks the network, then an empty field, then validity for
                // countryIso, and stops with a toast at the first failure.
                boolean isConnected = WifiAdmin.getInstance().isConnectedToOtherWifi();
                if (!isConnected) {
                    AppUtils2.showToast(R.string.network_no_available);
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    showMessage(R.string.login_e_pn_null);
                    return;
                }
                if (!isValidPhone(phone, countryIso)) {
                    showMessage(R.string.login_e_pn_err);
                    return;
                }
                // The button is disabled and the countdown started before the listener is called,
                // so both happen even when no listener is set.
                codeButton.setEnabled(false);
                startCountdown();
                if (listener != null) {
                    listener.onSendCode(phone, countryCode);
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                errorText.setVisibility(View.GONE);
                // A valid number enables sending only while no countdown is pending, and enables
                // login if the code field already holds six characters. An invalid number disables
                // sending but leaves loginButton as it was; the login click checks the number
                // again before onLogin.
                if (isValidPhone(charSequence.toString(), countryIso)) {
                    codeButton.setEnabled(remainingSeconds < 0);
                    codeButton.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color));
                    if (6 == verifyCodeInput.getText().length()) {
                        loginButton.setEnabled(true);
                    }
                } else {
                    codeButton.setEnabled(false);
                    codeButton.setTextColor(ContextCompat.getColor(getContext(),R.color.text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //登录按钮
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneInput.getText().toString();
                String vCode = verifyCodeInput.getText().toString();

                boolean isConnected = WifiAdmin.getInstance().isConnectedToOtherWifi();
                if (!isConnected) {
                    AppUtils2.showToast(R.string.network_no_available);
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    showMessage(R.string.login_e_pn_null);
                    return;
                }

                if (!isValidPhone(phone, countryIso)) {
                    showMessage(R.string.login_e_pn_err);
                    return;
                }

                // Only emptiness is checked here; the code watcher keeps loginButton disabled
                // unless the code has exactly six characters.
                if (TextUtils.isEmpty(vCode)) {
                    showMessage(R.string.login_e_vc);
                    return;
                }

                if (listener != null) {
                    listener.onLogin(phone, vCode);
                }
            }
        });

        //用户隐私声明
        privilegeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //新浪微博按钮
        sinaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatformLogin(PlatformType.SINA_WB);
                }
            }
        });

        //微信按钮
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatformLogin(PlatformType.WEI_XIN);
                }
            }
        });

        //qq按钮
        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatformLogin(PlatformType.QQ);
                }
            }
        });

        //选择本地国家区号
        localPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLocalPhoneClick();
                }
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errorText.setVisibility(View.GONE);
                // Login is enabled only for exactly six characters plus a number that is valid for
                // the current countryIso; any other length disables it again.
                if (s.length() == 6
                        && isValidPhone(phoneInput.getText().toString(), countryIso)) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With setListener in place, dismiss() reports onDialogDismiss through the
                // dismiss listener.
                dismiss();
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Swaps the dial-code label's icon between its focused and unfocused drawable as
                // the phone field gains or loses focus.
                localPhoneText.setCompoundDrawablesRelativeWithIntrinsicBounds(hasFocus ? R.drawable.login_phone
                        : R.drawable.login_phone_, 0, 0, 0);
            }
        });

        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                verifyCodeLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(hasFocus ? R.drawable.login_verify_code
                        : R.drawable.login_verify_code_, 0, 0, 0);
            }
        });

    }

    public void showDialog() {
        // Each call inflates a fresh layout and rebinds every view field, so the countdown and the
        // setters then act on the newest view. The minimum width comes from AppUtil.getScreenWidth
        // with factor 0.9f.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_login_dialog, null);
        bindViews(view);
        setListeners();
        view.setMinimumWidth(AppUtil.getScreenWidth(getContext(), 0.9f));
        setContentView(view);
        show();
    }

    public void showMessage(int res) {
        AppUtils2.showToast(res);
    }

    private boolean isValidPhone(String phone, String iso) {
        boolean isValid = false;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // parse uses iso as the region for numbers written without a leading "+", while a
            // number starting with "+" carries its own country code. A parse failure is logged and
            // counts as invalid.
            isValid = phoneUtil.isValidNumber(phoneUtil.parse(phone, iso));
        } catch (NumberParseException e) {
            LogUtils.logError("LoginDialog",e.toString());
        }
        return isValid;
    }

    private void startCountdown() {
        remainingSeconds = countdownSeconds;
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void stopCountdown() {
        handler.removeCallbacks(countdownRunnable);
        // Re-enables the button without checking the phone number again; the phone watcher applies
        // validity on the next edit.
        codeButton.setText(R.string.login_get_vcode);
        codeButton.setEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes only a countdown that was pending; time spent stopped is not subtracted, so the
        // countdown pauses rather than tracking elapsed time.
        if (remainingSeconds >= 0) {
            handler.postDelayed(countdownRunnable, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending tick freezes the countdown while the dialog is stopped;
        // remainingSeconds keeps its value for onStart.
        handler.removeCallbacks(countdownRunnable);
    }

    public void setLocalCodeText(String cc) {
        // Stores the code and its region, and shows the code prefixed with "+".
        countryCode = cc;
        // cc must parse as an int: "86" gives region "CN", "1" gives "US", and an unknown code
        // gives "ZZ". Button states are not recomputed here, only on the next edit of either
        // field. localPhoneText is assigned only in bindViews, so call this after showDialog.
        countryIso = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(cc));
        localPhoneText.setText("+" + cc);
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
        // The dismiss callback reads the field at dismiss time, so a later setListener(null)
        // silences onDialogDismiss; it also replaces any dismiss listener set earlier. Close, back
        // and outside touches all end in dismiss and reach it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (LoginDialog.this.listener != null) {
                    LoginDialog.this.listener.onDialogDismiss();
                }
            }
        });
    }

    public interface LoginListener {

        void onPlatformLogin(PlatformType platformType);

        void onSendCode(String localPhone, String countryCode);

        void onLogin(String localPhone, String verifyCode);

        void onLocalPhoneClick();

        void onDialogDismiss();
    }
}
