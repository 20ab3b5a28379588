/*
 * Login screen that, as soon as its views are set up, shows a LoginDialog on top and fills a
 * ViewPager with banner images. loadData builds four BannerBeans, all pointing at the same
 * drawable, and hands them to BannerPagerAdapter.
 */
package com.zenvonix.user.view.activity;

import android.support.v4.view.ViewPager;

import com.zenvonix.cblib.common.activity.CommonActivity;
import com.zenvonix.user.R;
import com.zenvonix.user.model.bean.LoginBean;
import com.zenvonix.user.view.adapter.BannerPagerAdapter;
import com.zenvonix.user.view.widget.LoginDialog;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity2 extends CommonActivity {
    ViewPager bannerPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    protected void initViews() {
        bannerPager = findViewById(R.id.viewPager);

        // Opened from initViews, so the dialog appears every time the screen is created.
        LoginDialog dialog = new LoginDialog(activity);
               dialog.showDialog();



    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

        List<LoginBean.BannerBean> bannerBeans = new ArrayList<>();
        bannerBeans.add(new LoginBean.BannerBean(R.drawable.login_banner1));
        bannerBeans.add(new LoginBean.BannerBean(R.drawable.login_banner1));
        bannerBeans.add(new LoginBean.BannerBean(R.drawable.login_banner1));
        bannerBeans.add(new LoginBean.BannerBean(R.drawable.login_banner1));

        // Relies on initViews having already found bannerPager.
        bannerPager.setAdapter(new BannerPagerAdapter(activity, bannerBeans));
    }
}
