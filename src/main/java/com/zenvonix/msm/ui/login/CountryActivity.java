/*
 * Shows a searchable country list and returns the picked country to the caller. initView wires the
 * search field, clear icon and list to this activity, which acts as text watcher, click listener
 * and list item listener at once. Every edit of the search field refilters the list through
 * onTextChanged. Tapping a country row puts its code and code name into a result Intent and closes
 * the screen.
 */
package com.zenvonix.msm.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.ActivityHelper;
import com.zenvonix.user.view.widget.CountryListView;
import com.zenvonix.user.view.widget.GroupListView;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * 国家列表界面
 */
public class CountryActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener, GroupListView.OnGroupItemClickListener {

    /**
     * Result code passed to setResult when a country is chosen, so the caller must match on 1
     * rather than on RESULT_COMPLETE (-1, the same value as RESULT_OK).
     */
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int RESULT_COMPLETE = -1;

    ImageView searchIcon;
    ImageView clearIcon;
    LinearLayout titleLayout;
    LinearLayout searchLayout;
    CountryListView countryList;
    EditText searchKey;

    private final String logTag = CountryActivity.class.getSimpleName();

    private EditText identifyInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        showWaiting();
        initView();
        dismissWaiting();
        ActivityHelper.run(this, new Runnable() {
             @Override
             public void run() {
             }
        });
    }

    @Override
    public void initView() {
        searchIcon = (ImageView)findViewById(R.id.ivSearch);
        clearIcon = (ImageView)findViewById(R.id.iv_clear);
        titleLayout = (LinearLayout)findViewById(R.id.llTitle);
        searchLayout = (LinearLayout)findViewById(R.id.llSearch);
        countryList = (CountryListView)findViewById(R.id.clCountry);
        searchKey = (EditText)findViewById(R.id.et_search_key);
        // Registering the activity as TextWatcher routes every change of the search field,
        // including the clear action, into onTextChanged.
        searchKey.addTextChangedListener(this);

        searchIcon.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        // The list reports row taps through onChildClick, which this class implements as the group
        // item listener.
        countryList.setOnItemClickListener(this);

        identifyInput = (EditText)findViewById(R.id.et_put_identify);
    }

    @Override
    public void onChildClick(GroupListView parent, View itemView, int groupPosition,
                            int childPosition) {

        // group click, do nothing.
        if (childPosition < 0) {
            return;
        }

        try {
            // getRange returns a string array for the row: index 1 is sent as the country code and
            // index 2 as its name. If the array has fewer than three entries, the exception is
            // caught below and only logged, and the screen stays open.
            String[] selectedItems = this.countryList.getRange(groupPosition, childPosition);

             /* return the selected country to the caller */
            Intent returnedIntent = new Intent();
            returnedIntent.putExtra("country_code", selectedItems[1]);
            returnedIntent.putExtra("country_code_name", selectedItems[2]);
            // Calling finish right after setResult delivers this Intent to the caller's
            // onActivityResult.
            setResult(EVENT_GET_SUPPORTED_COUNTRIES, returnedIntent);
            finish();

        } catch (Exception e) {
            LogUtils.logError(logTag, e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Clearing the Editable counts as a text change, so onTextChanged refilters the
                // list with an empty key.
                searchKey.getText().clear();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Lowercasing with a fixed locale makes the key independent of the device language; typing
        // "Ch" filters the list with "ch".
        this.countryList.filter(s.toString().toLowerCase(Locale.CHINA));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
     protected void onResume() {
        super.onResume();
        // Umeng session tracking pairs each onResume call with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



}
