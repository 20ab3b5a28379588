/*
 * Hosts a device screen's shared chrome: it inflates one layout, binds the title bar and banner
 * views, wires title clicks to a menu dialog, and leaves the banner type, the right-title action
 * and reloading to subclasses. Banner posts are requested from a BannerManager with this fragment
 * as the ResultCallback, and both onSuccess and onError end in showBanner, falling back to a
 * single placeholder post. A message with what 1 posted to handler switches the right title's
 * style. Lifecycle callbacks start, stop and release the banner's scrolling, and the child
 * fragment manager field is cleared on view destruction and on detach.
 */
package com.zenvonix.msm.ui.devices.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.msm.banner.BannerManager;
import com.zenvonix.cblib.common.banner.BannerType;
import com.zenvonix.cblib.common.callback.Callbacks.DeviceTypeListener;
import com.zenvonix.cblib.common.callback.Callbacks.ResultCallback;
import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.banner.SkinProductBannerAdapter;
import com.zenvonix.msm.ui.common.DeviceMenuDialog;
import com.zenvonix.msm.ui.common.widget.Banner.indicator.InfiniteIndicator;
import com.zenvonix.msm.ui.common.widget.Banner.indicator.InfiniteIndicatorDirection;
import com.zenvonix.msm.ui.common.widget.Banner.view.XDroidBanner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDeviceFragment2 extends MirrorStatusFragment implements ResultCallback<List<PostBean>> {
    public final String logTag = BaseDeviceFragment2.class.getSimpleName();

    protected FrameLayout deviceContainer;

    protected ImageView photoView;
    protected TextView titleView;
    protected LinearLayout titleLayout;
    protected TextView titleBarRight;
    protected View rightTitleBar;

    protected SkinProductBannerAdapter bannerController;
    private XDroidBanner banner;
    private InfiniteIndicator indicator;
    protected BannerManager bannerHelper;
    /**
     * Fallback banner data: initBanner resets it to exactly one empty PostBean, and it is shown
     * when a load fails or returns nothing.
     */
    private List<PostBean> posts = new ArrayList<>();

    /**
     * The dialog opened by onStart2, or null; onStart2 checks it to choose between dismissing and
     * showing.
     */
    DeviceMenuDialog menuDialog;
    protected DeviceTypeListener dataListener;

    /**
     * A message with what 1 must carry a non-null Boolean in obj, since unboxing null throws; true
     * shows the right title and false hides it. Returning false lets the Handler's own
     * handleMessage run afterwards.
     */
    protected Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Boolean updateNeeded = (Boolean) msg.obj;
                    if(updateNeeded) {
                        showRightTitle();
                    }else {
                        hideRightTitle();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onSuccess(List<PostBean> postBeans) {
        loadPosts(postBeans);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        LogUtils.debug(logTag, "onCreateView.");
        // Order matters: onViewBound finds the views and starts the banner request before
        // setupClickListeners attaches listeners, and rightTitleBar and titleBarRight must exist
        // in this layout or the listener setup throws.
        rootView = inflater.inflate(R.layout.frm_test_devices, container, false);
        onViewBound(rootView);
        setupClickListeners();
        return rootView;
    }

    @Override
    protected void onViewBound(View rootView) {
        deviceContainer = (FrameLayout)findRootViewById(R.id.fl_device_container);

        photoView = (ImageView)rootView.findViewById(R.id.iv_photo);
        titleView = (TextView)rootView.findViewById(R.id.title);
        titleBarRight = (TextView)rootView.findViewById(R.id.tv_title_bar_right);
        titleLayout = (LinearLayout)rootView.findViewById(R.id.ll_title);
        rightTitleBar = rootView.findViewById(R.id.rl_title_bar_right);

        initBanner(rootView);
    }

    /**
     * Only when both the banner and indicator views exist does it seed the placeholder list, build
     * the adapter from the cached activity and the subclass banner type, and request banners with
     * this fragment as the callback.
     */
    private void initBanner(View rootView) {
        banner = (XDroidBanner)rootView.findViewById(R.id.banner);
        indicator = (InfiniteIndicator)rootView.findViewById(R.id.indicator_infinite);
        if(banner != null && indicator != null) {
            PostBean postBean = new PostBean();
            posts.clear();
            posts.add(postBean);
            bannerHelper = new BannerManager();
            BannerType type = getBannerType();
            bannerController = new SkinProductBannerAdapter(activity, type);
            bannerHelper.loadBanners(type, this);
        }
    }

    /**
     * Ipl and RF banners are bound without auto-scroll and get an indicator only with two or more
     * posts, so the one-item placeholder list stops right after bind. Every other type
     * auto-scrolls at interval 4000, calls resetPosition and always gets an indicator.
     */
    private void showBanner(List<PostBean> posts) {
        if(banner != null) {
            BannerType type = getBannerType();
            if(type == BannerType.Ipl || type == BannerType.RF) {
                bannerController.bind(banner, posts);
                if(posts == null || posts.size() <= 1) {
                    return;
                }

                setupIndicator(banner, indicator);
            }else {
                bannerController
                        .bind(banner, posts)
                        .setInterval(4000)
                        .setAutoScroll(true);
                bannerController.resetPosition();
                setupIndicator(banner, indicator);
            }
        }
    }

    protected abstract BannerType getBannerType();

    /**
     * Ties the indicator to the banner's inner ViewPager using the count from getRealTotal, with
     * circles, no snapping, fixed page and fill colors and a horizontal direction.
     */
    private void setupIndicator(XDroidBanner xdroidBanner, InfiniteIndicator indicator) {
        indicator.setViewPager(xdroidBanner.getViewPager(), xdroidBanner.getRealTotal())
                .setShapeType(InfiniteIndicator.ShapeType.CIRCLE)
                .setSnap(false)
                .setPageColor(Color.parseColor("#d9d9d9"))
                .setFillColor(Color.parseColor("#999999"))
                .setDirection(InfiniteIndicatorDirection.HORIZONTAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because initBanner, reached later from onCreateView, passes activity to the
        // banner adapter.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(logTag, "onDestroy");
        if(banner != null) {
            banner.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(banner != null) {
            banner.stopScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(banner != null) {
            banner.startScroll();
        }
    }

    protected void setupClickListeners() {
        // 设置点击监听
        findRootViewById(R.id.title_bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored while AppUtils2.isIntervalElapsed() returns false;
                // titleView and titleLayout use the same guard before the same toggle.
                if(!AppUtils2.isIntervalElapsed()) {
                    return;
                }
                onStart2();
            }
        });
        rightTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightTitleClick();
            }
        });
        titleBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightTitleClick();
            }
        });
        // When DateFormats.debugEnabled is set, the title gets a long-click listener that returns
        // false, so the long press is not consumed.
        if(DateFormats.debugEnabled) {
            titleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        }
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppUtils2.isIntervalElapsed()) {
                    return;
                }
                onStart2();
            }
        });
        // Unlike the other views used here, titleLayout may be absent from the layout.
        if(titleLayout != null) {
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!AppUtils2.isIntervalElapsed()) {
                        return;
                    }
                    onStart2();
                }
            });
        }
    }

    // Toggles the device menu dialog
    private void onStart2() {
        // A visible dialog is dismissed with state loss allowed, so this also works after state is
        // saved, and the reference is dropped. Every other case, including a dialog that exists
        // but is not visible, creates and shows a new one in the child fragment manager.
        if(menuDialog != null && menuDialog.isVisible()) {
            menuDialog.dismissAllowingStateLoss();
            menuDialog = null;
        }else {
            FragmentManager manager = getChildFragmentManager();
            menuDialog = new DeviceMenuDialog();
            menuDialog.show(manager, "fragment_menu_dialog");
            // Set after show, so the dialog gets whatever setDataListener last stored, which may
            // be null.
            menuDialog.setListener(dataListener);
        }
    }

    public void setDataListener(DeviceTypeListener dataListener) {
        this.dataListener = dataListener;
    }

    protected void hideRightTitle() {
        // Both title helpers delegate to the inherited applyStatusStyle, this one with false and
        // showRightTitle with true.
        applyStatusStyle(titleBarRight, false);
    }

    protected void showRightTitle() {
        applyStatusStyle(titleBarRight, true);
    }

    public void loadPosts(List<PostBean> beans) {
        // A null or empty result falls back to the placeholder list instead.
        if (beans != null && beans.size() > 0) {
            showBanner(beans);
        } else {
            showBanner(posts);
        }
    }

    @Override
    public void onError(Throwable e, boolean isOnNextFailed) {
        // Load failures also show the placeholder list.
        showBanner(posts);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears the support Fragment's private mChildFragmentManager field by reflection; if the
        // field is absent or inaccessible, the lifecycle callback fails with a RuntimeException.
        // onDestroyView repeats the same step.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public abstract void reloadContent();

    protected abstract void onRightTitleClick();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
