/*
 * Country picker that returns a dialing code and region to the screen that started it. Filtering
 * runs only when the search button is tapped, using the query lowercased in the default locale;
 * the text watcher is empty, so typing alone changes nothing. Tapping an entry reads its string
 * array from CountryListView, returns elements 1 and 2 as "country_code" and "country_code_name"
 * with result code 1, and closes.
 */
package com.zenvonix.user.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvonix.cblib.common.activity.CommonActivity;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.user.R;
import com.zenvonix.user.view.widget.CountryListView;
import com.zenvonix.user.view.widget.GroupListView;

import java.util.Locale;

public class LoginCountryActivity extends CommonActivity {

    private EditText searchInput;
    private ImageView searchButton;
    private CountryListView countryListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_country;
    }

    @Override
    protected void initViews() {
        searchInput = findViewById(R.id.et_search_key);
        searchButton = findViewById(R.id.ivSearch);
        countryListView = findViewById(R.id.clCountry);
    }

    @Override
    protected void initListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryListView.filter(searchInput.getText().toString().toLowerCase(Locale.getDefault()));
            }
        });

        countryListView.setOnItemClickListener(new GroupListView.OnGroupItemClickListener() {
            @Override
            public void onChildClick(GroupListView parent, View view, int groupPosition, int childPosition) {

                // Taps with a negative child position are ignored and leave the picker open.
                if (childPosition >= 0) {
                    try {
                        String[] countryCodeInfo = countryListView.getRange(groupPosition, childPosition);
                        Intent intent = new Intent();
                        // Index 1 is sent as the dialing code and index 2 as the region;
                        // LoginBindPnActivity uses them for requests and phone validation.
                        intent.putExtra("country_code", countryCodeInfo[1]);
                        intent.putExtra("country_code_name", countryCodeInfo[2]);
                        setResult(1, intent);
                        finish();
                    } catch (Exception e) {
                        LogUtils.logError(tag, e.toString());
                    }

                }

            }
        });
    }

    @Override
    protected void loadData() {

    }
}
