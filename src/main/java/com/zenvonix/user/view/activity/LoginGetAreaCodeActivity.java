/*
 * Screen that only shows the activity_login_get_area_code layout; it wires up no views, listeners
 * or data.
 */
package com.zenvonix.user.view.activity;

import com.zenvonix.cblib.common.activity.CommonActivity;
import com.zenvonix.user.R;

public class LoginGetAreaCodeActivity extends CommonActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_get_area_code;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void loadData() {
    }
}
