/*
 * Hosts one collection fragment, chosen by the "key_web_type" extra: 0 gives the grid fragment,
 * and any other value gives the post list with a titled bar. If the container already holds a
 * collection fragment, as after the screen is recreated, that one is reused rather than adding a
 * second. Activity results go to the current fragment, so its refresh-on-return logic runs.
 */
package com.zenvonix.msm.ui.collection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar4;

public class MyCollectionSingleActivity extends BaseActivity {

    private int webType = 0;
    private CollectionListFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readWebType();
        initView();
        addListener();

    }

    private void readWebType() {
        Intent intent = getIntent();
        // A missing extra reads as 0, so the grid fragment is shown.
        webType = intent.getIntExtra("key_web_type", 0);
    }

    @Override
    protected void initView() {
        super.initView();

        // The layout is set here, after super.initView, so the title bar and container lookups
        // below find their views.
        setContentView(R.layout.layout_container);
        ItemTitlebar4 titlebar = (ItemTitlebar4) findViewById(R.id.title_bar);

        //if 0, display the collection grid, otherwise display articles
        if (0 == webType) {
            currentFragment = new CollectionGridFragment();
        } else {
            currentFragment = new PostListFragment();
            titlebar.setMiddleText(getString(R.string.setting_article));
        }

        FragmentManager fm = getSupportFragmentManager();
        // A fragment restored into the container is reused, so results reach the visible fragment;
        // the early return stops a second fragment from being stacked on top.
        if (fm.findFragmentById(R.id.fl_container) instanceof CollectionListFragment) {
            currentFragment = (CollectionListFragment) fm.findFragmentById(R.id.fl_container);
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_container, currentFragment);
        // Commits even after state has been saved, in which case the added fragment may not be
        // restored later.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void addListener() {
        super.addListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != currentFragment) {
            // CollectionListFragment refreshes its list when request code 1 comes back with
            // RESULT_OK.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
