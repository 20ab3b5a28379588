/*
 * Signs a user in with a phone number and a one-time SMS code. The user picks a region through
 * CountryActivity (the default is +852 / HK) and types a number that libphonenumber must accept
 * for that region. Requesting a code starts a countdown that locks the request button, and six
 * typed characters enable the next button, which sends the number and code to the login endpoint.
 * HTTP failures and results are shown through messageHandler. A successful login stores the user
 * and opens SetGenderAgeActivity when the profile lacks age or skin data, or the main screen
 * otherwise. countryCode and countryIso feed every check and request, and change only on a country
 * selection result.
 */
package com.zenvonix.msm.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.data.UserParser;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.App;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class PhoneNumLoginActivity extends BaseActivity {

    private final String TAG = PhoneNumLoginActivity.class.getSimpleName();

    private EditText phoneNumEdit;
    private TextView countryCodeView, errorMsgView, countryNameView;
    private EditText verifyCodeEdit;
    private TextView getCodeView;
    private Button nextButton;
    private String countryCode, countryIso;
    /**
     * countdownTotal is the lock length in seconds: 180, or 1800 when AppUtil.isShortCountdown()
     * is false. countdownRemaining is -1 or lower while idle, and any negative value lets a new
     * countdown start.
     */
    private int countdownTotal = 180, countdownRemaining = -1;
    /**
     * A new Timer is created for each countdown and set back to null by stopCountdown; onDestroy
     * cancels any timer still running.
     */
    private Timer countdownTimer = null;
    private final int MSG_SHOW_CODE = 0x3001;
    private final int MSG_SHOW_ERROR = 0x3002;
    private final int MSG_LOGIN_OK = 0x3003;
    /**
     * True from startCountdown until stopCountdown; it blocks the code button even when the phone
     * watcher re-enables it during a countdown.
     */
    private boolean codeSending = false;

    /**
     * Built at field initialisation, so it binds to the Looper of the thread that creates the
     * activity; the error and success notices from the HTTP callbacks are posted here. Returning
     * false lets Handler fall through to its own handleMessage, which does nothing here.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_SHOW_ERROR:
                    errorMsgView.setVisibility(View.VISIBLE);
                    // Concatenation turns obj into text, so a null message is shown as the word
                    // null.
                    errorMsgView.setText(message.obj + "");
                    break;
                case MSG_LOGIN_OK:
                    AppUtils2.showToast(R.string.login_success);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_num_login);
        initView();
        addListener();
    }

    @Override
    public void initView() {
        countryCode = "852";
        countryIso = "HK";
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        errorMsgView = (TextView) findViewById(R.id.tv_error_msg);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verify_num);

        nextButton = (Button) findViewById(R.id.bt_next);
        phoneNumEdit = (EditText) findViewById(R.id.et_phone_num);

        countryCodeView = (TextView) findViewById(R.id.tv_country_code);
        countryNameView = (TextView) findViewById(R.id.tv_country_code_name);
        // With the short setting off, the lock lasts 30 * 60 = 1800 s, and startCountdown shows it
        // in minutes.
        if (!AppUtil.isShortCountdown()) {
            countdownTotal = 30 * 60;
        }
        // Shows the default +852 / HK before any selection is made.
        updateCountryViews();
    }

    @Override
    public void addListener() {
        phoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Revalidated on every edit against the current region. The code button follows
                // validity. The next button is changed only while the number is valid, and then it
                // needs the code field to hold exactly six characters.
                if (isPhoneNumValid(phoneNumEdit.getText().toString(), countryIso)) {
                    getCodeView.setEnabled(true);
                    if (verifyCodeEdit.getText().length() == 6) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                } else {
                    getCodeView.setEnabled(false);
                }
            }
        });
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone watcher: the next button needs six characters here and a valid
                // number. Any edit hides the previous error message.
                if (s.length() == 6 && isPhoneNumValid(phoneNumEdit.getText().toString(), countryIso)) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
                errorMsgView.setVisibility(View.GONE);
            }
        });

        countryNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent countrySelectIntent = new Intent(PhoneNumLoginActivity.this, CountryActivity.class);
                // Request code 0; the result is handled in onActivityResult, which does not check
                // the code.
                PhoneNumLoginActivity.this.startActivityForResult(countrySelectIntent, 0);
            }
        });

        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a countdown runs. Otherwise the click needs WifiAdmin to report
                // isConnectedToOtherWifi and the number to be valid. The analytics event is logged
                // for every click that passes this guard, whether or not a code was requested.
                if (!codeSending) {
                    if (WifiAdmin.getInstance().isConnectedToOtherWifi()) {
                        String phoneNum = phoneNumEdit.getText().toString();
                        if (isPhoneNumValid(phoneNum, countryIso)) {
                            // The lock starts only from the idle state, but the request below is
                            // sent every time validation passes.
                            if (countdownRemaining < 0) {
                                startCountdown();
                            }
                            requestVerifyCode(phoneNumEdit.getText().toString(), countryCode);
                            verifyCodeEdit.forceLayout();
                        } else {
                            AppUtils2.showToast(R.string.login_phone_num_invalid);
                        }
                    } else {
                        AppUtils2.showToast(R.string.network_no_avaiable);
                    }
                    AnalyticsUtils.onEvent(activity, "sign_tele_identifycode");
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phoneNumText = phoneNumEdit.getText().toString();
                if (isPhoneNumValid(phoneNumText, countryIso)) {
                    loginByVerifyCode(countryCode, phoneNumText, verifyCodeEdit.getText().toString());
                } else {
                    AppUtils2.showToast(R.string.login_phone_num_invalid);
                }
                AnalyticsUtils.onEvent(activity, "sign_tele_sure");
            }
        });
    }

    /**
     * Parses the text as a number of the given ISO region (a leading + overrides the region) and
     * asks libphonenumber whether it is valid. A parse failure, such as empty or non-numeric text,
     * is logged and yields false.
     */
    private boolean isPhoneNumValid(String phoneNum, String countryIsoCode) {
        boolean result = false;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            result = phoneUtil.isValidNumber(phoneUtil.parse(phoneNum, countryIsoCode));
        } catch (NumberParseException e) {
            LogUtils.logError(TAG, e.toString());
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries an Intent replaces both region values, whatever the request or
        // result code. A pick that returns no Intent leaves them unchanged.
        if (data != null) {
            countryCode = data.getStringExtra("country_code");
            countryIso = data.getStringExtra("country_code_name");
            updateCountryViews();
        }
    }

    private void updateCountryViews() {
        countryCodeView.setText("+" + countryCode);
        countryNameView.setText(countryIso);
    }

    /**
     * Sets the remaining time to countdownTotal, sets codeSending and disables the button. It then
     * schedules a tick every 1000 ms starting at once, so the first tick shows the full time.
     */
    private void startCountdown() {
        countdownRemaining = countdownTotal;
        codeSending = true;
        getCodeView.setEnabled(false);
        TimerTask setCodeTask = new TimerTask() {
            @Override
            public void run() {
                // Timer threads must not touch views, so each tick moves to the UI thread, where
                // countdownRemaining is read and changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Values up to 180 are shown in seconds. Larger values are rounded up to
                        // whole minutes: 1800 gives (1800+59)/60 = 30min, and 181 gives 240/60 =
                        // 4min.
                        if (countdownRemaining <= 180) {
                            getCodeView.setText(countdownRemaining + "s");
                        } else {
                            getCodeView.setText((countdownRemaining + 59) / 60 + "min");
                        }
                        // At zero the timer is cancelled and the button is restored. The decrement
                        // below still runs and leaves -2, which is still negative, so the next
                        // click can start a new countdown.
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
        countdownTimer.scheduleAtFixedRate(setCodeTask, 0, 1000);
    }

    /**
     * Cancels and drops the timer if there is one, relabels the button as send again and makes it
     * clickable.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        getCodeView.setText(R.string.login_send_again);
        codeSending = false;
        getCodeView.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from posting view updates after the activity is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    String messageCode = null;

    /**
     * Builds an OkHttpClient whose cookies persist through PersistentCookieStore, passes it to
     * OkHttpUtils.initClient and keeps the returned instance in httpUtils. The code request itself
     * is then sent through the static OkHttpUtils.get().
     */
    private void requestVerifyCode(final String phoneNum, String countryCode) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(getApplicationContext());
        CookieJarImpl cookieJar = new CookieJarImpl(cookieStore);

        final OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();
        httpUtils = OkHttpUtils.initClient(client);

        // "%252B" is "+" percent-encoded twice: one decode gives "%2B", a second gives "+". With
        // the default region the query holds areaCode=%252B852. The number is encoded as typed, so
        // a leading "+" is not read as a space.
        String url = ApiUrls.apiBaseUrl + "regist/getMessageCode?areaCode="
                + "%252B" + countryCode + "&telephone=" + Uri.encode(phoneNum);
        // A status of true stores the returned messageCode. A false or missing status (optBoolean
        // gives false) and any transport failure both show the fetch-error toast.
        OkHttpUtils.get().url(url).build().execute(new JsonObjectCallback() {
            @Override
            public void onResponse(Object response, int id) {
                JSONObject json = (JSONObject) response;
                handleResponse(json, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(R.string.network_fetch_error);
                LogUtils.logError(TAG, "getSMSVerifyCode failed !");
            }

            public void handleResponse(JSONObject response, int id) {
                boolean result = response.optBoolean("status");
                if (result) {
                    // optString gives an empty string when the field is absent.
                    messageCode = response.optString("messageCode");
                } else {
                    showToast(R.string.network_fetch_error);
                }
            }
        });
    }

    /**
     * Assigned by requestVerifyCode from the value that OkHttpUtils.initClient returns.
     */
    OkHttpUtils httpUtils;

    /**
     * Shows the waiting dialog, then sends region, number and code in one GET, and every callback
     * path dismisses the dialog. The region uses the same double-encoded plus as the code request,
     * and the code is appended as typed.
     */
    private void loginByVerifyCode(String countryCode, String phoneNum, String verifyCode) {
        showWaiting();

        String url = ApiUrls.apiBaseUrl + "regist/loginByMessageCode?areaCode="
                + "%252B" + countryCode
                + "&telephone=" + Uri.encode(phoneNum)
                + "&messageCode=" + verifyCode;

        OkHttpUtils.get().url(url).build().execute(new JsonObjectCallback() {
            @Override
            public void onResponse(Object response, int id) {
                JSONObject json = (JSONObject) response;
                handleResponse(json, id);
            }

            // Transport failures put the no-network text in the error view instead of a toast.
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissWaiting();
                LogUtils.logError(TAG, e.toString());
                Message msg = Message.obtain();
                msg.what = MSG_SHOW_ERROR;
                msg.obj = getString(R.string.network_no_avaiable);
                messageHandler.sendMessage(msg);
            }

            // Once the login result is handled, in either outcome, a LoginControl built with null
            // arguments uploads the client id held by the cache manager.
            public void handleResponse(JSONObject response, int id) {
                dismissWaiting();
                handleLoginResult(response);
                LoginControl loginController = new LoginControl(null, null);
                loginController.uploadClientId(ServiceLocator.getCacheManager().getClientId());
            }
        });
    }

    /**
     * A true status with a parsable user leads to onLoginSuccess. A true status where parseUser
     * returns null shows the login-failed text, and a false status or a null body shows the
     * wrong-code text. getBoolean throws when status is missing or not a boolean, and the message
     * of that exception is shown instead.
     */
    private void handleLoginResult(JSONObject json) {
        try {
            LogUtils.info(TAG, "loginResult = " + json);
            if (json != null && json.getBoolean("status")) {
                User user = UserParser.parseUser(json);
                if (user == null) {
                    showErrorMessage(getString(R.string.login_failed));
                } else {
                    onLoginSuccess(user);
                }
            } else {
                showErrorMessage(getString(R.string.login_verify_code_error));
            }
        } catch (Exception e) {
            showErrorMessage(e.getMessage());
            LogUtils.logError(TAG, e.toString());
        }
    }

    /**
     * Posts the text through messageHandler so the error view is set on the handler's thread, and
     * also logs it.
     */
    private void showErrorMessage(String message) {
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_ERROR;
        msg.obj = message;
        messageHandler.sendMessage(msg);
        LogUtils.logError(TAG, message);
    }

    /**
     * Stores the user app-wide and posts the success toast before choosing the next screen.
     */
    private void onLoginSuccess(User user) {
        App.getInstance().updateUser(user);
        LogUtils.info(TAG, "user = " + user.toString());
        Message msg = Message.obtain();
        msg.what = MSG_LOGIN_OK;
        messageHandler.sendMessage(msg);

        // A profile counts as incomplete when skin type is -1, when the skin text equals the
        // localized or English unknown value (case ignored), or when age is 0 or below. For
        // example, a user with age 0 goes to SetGenderAgeActivity, which replaces this screen.
        if (user.getSkinType() == -1
                || getString(R.string.edit_info_skin_unknown).equalsIgnoreCase(user.getSkin())
                || "unknown".equalsIgnoreCase(user.getSkin())
                || user.getAge() <= 0) {
            AppUtils2.startActivityAndFinish(PhoneNumLoginActivity.this, SetGenderAgeActivity.class);
        } else {
            gotoMain();
        }
    }
}
