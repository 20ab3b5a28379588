package com.zenvonix.msm.ui.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvonix.msm.ui.base.BaseActivity;

/**
 * The product shop on a screen of its own: the product list with its title bar and back button.
 * The extras "skin" and "effect" filter it, and "recommend" shows the recommendation for them.
 */
public class DiscoveryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            Bundle args = extras != null ? new Bundle(extras) : new Bundle();
            args.putBoolean("isRecommend", args.getBoolean("recommend"));
            args.putBoolean("isShowTitle", true);
            args.putBoolean("isShowBack", true);
            SkinProductFragment fragment = new SkinProductFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
