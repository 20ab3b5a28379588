/*
 * Lets the API base address be replaced at run time from a text field.
 */
package com.zenvonix.msm.ui.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        final EditText ipEdit = (EditText) findViewById(R.id.et_ip);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Overwrites the shared static base used by later requests in this process.
                // Endpoints are appended directly, as in apiBaseUrl + "regist/...", so the typed
                // text needs its trailing slash. The value is not saved to storage.
                ApiUrls.apiBaseUrl = ipEdit.getText().toString();
                AppUtils2.showToast("保存成功！");
            }
        });
    }
}
