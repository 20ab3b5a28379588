/*
 * Base support-library fragment for the device screens that logs lifecycle steps and reports page
 * start and end to analytics around resume and pause. It gives subclasses helpers for view lookup,
 * drawables, the waiting indicator and the permission-denied dialog. The host activity is cached
 * in onAttach, so helpers that read that field need the fragment to be attached. A subclass that
 * assigns rootView before onCreateView gets that view back and can use findRootViewById; otherwise
 * a blank full-size white layout is returned and rootView stays null.
 */
package com.zenvonix.msm.ui.devices.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvonix.cblib.common.dialog.MessageDialog;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;

import java.lang.reflect.Field;

public class BaseDeviceFragment extends Fragment {
    /**
     * Cached in onAttach and null until then, so getDrawableById fails if called before attach.
     */
    protected FragmentActivity activity;
    public final String tag = getClass().getSimpleName();
    /**
     * Only subclasses assign this; the base onCreateView reads it but never stores its fallback
     * layout here.
     */
    protected View rootView;

    public interface ParentListener {
    }

    public interface ResultListener {
    }

    public interface ActionListener {
    }

    public ParentListener parentListener;
    public ActionListener actionListener = null;
    public ResultListener resultListener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.info(tag, "onAttach...");
        activity = getActivity();
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        LogUtils.info(tag, "onCreateView.");
        // A view a subclass set earlier is returned as is instead of being rebuilt.
        if (this.rootView != null) {
            rootView = this.rootView;
        } else {
            RelativeLayout layout = new RelativeLayout(activity);
            // -1 is MATCH_PARENT for width and height, so the fallback fills its container.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
            layout.setLayoutParams(lp);
            layout.setBackgroundColor(AppUtils2.getColor(R.color.white));
            rootView = layout;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(tag, "onViewCreated.");
    }

    protected void onViewBound(View view) {
    }

    protected void onContentLoaded(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(tag, "onCreate.");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        LogUtils.info(tag, "onResume.");
        super.onResume();
        // Paired with onPageEnd in onPause under the same full class name, so the two calls
        // bracket the time the fragment is resumed.
        AnalyticsUtils.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getName());
    }

    @Override
    public void onStart() {
        LogUtils.info(tag, "onStart.");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        LogUtils.info(tag, "onDestroy.");
        super.onDestroy();
    }


    @SuppressWarnings("unchecked")
    public <T extends View> T findRootViewById(int id) {
        // The cast is unchecked: a wrong T fails with ClassCastException only where the caller
        // assigns the result. Returns null when rootView was never set.
        return rootView != null ? (T) rootView.findViewById(id) : null;
    }

    public Drawable getDrawableById(int id) {
        return ContextCompat.getDrawable(activity, id);
    }

    public boolean shouldInterceptBack() {
        // Defaults to false; subclasses may override.
        return false;
    }

    public void openPage(Class clazz, boolean needFinish) {
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
    }

    public void setParentListener(ParentListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(tag, "onDetach: ");
        try {
            // Nulls the support Fragment's private child fragment manager field by reflection
            // after the normal detach. If the library has no field by that name, the checked
            // exception is rethrown unchecked, so detach crashes instead of going on.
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
        Log.i(tag, "onDestroyView: ");
        try {
            // Same reflective reset as in onDetach, done after the view is torn down, so the field
            // is cleared at both points.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    protected void showPermissionDialog() {
        MessageDialog enableBluetoothDialog = new MessageDialog(getActivity());
        // The dialog is shown before its listener is set, with a title, the rejection text and a
        // yes button given by resource ids.
        enableBluetoothDialog.showWithResIds(R.string.common_tips, R.string.permission_reject_text, R.string.common_yes);
        enableBluetoothDialog.setListener(new MessageDialog.ClickListener() {
            @Override
            public void onConfirm() {

            }

            // Cancel is the path that sends the user to this app's settings page; confirm takes no
            // action here.
            @Override
            public void onCancel() {
                openAppSettings();
            }
        });
    }

    protected void openAppSettings() {
        final Intent it = new Intent();
        it.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI with this app's package name opens the details screen for this app;
        // getActivity() must be non-null, so call only while attached.
        it.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(it);
    }

    protected void hideWaiting() {
        // A detached fragment has a null activity, which fails instanceof, and a host that is not
        // a BaseActivity is ignored too; nothing is done while the activity is finishing.
        if (getActivity() instanceof BaseActivity) {
            if(!getActivity().isFinishing()){
                ((BaseActivity) getActivity()).dismissWaiting();
            }
        }
    }

    protected void showWaiting2() {
        // Same guards as hideWaiting; shows the default waiting indicator.
        if (getActivity() instanceof BaseActivity) {
            if(!getActivity().isFinishing()){
                ((BaseActivity) getActivity()).showWaiting();
            }
        }
    }

    protected void showWaitingMessage(int msgId) {
        // Same guards; passes the string resource id to BaseActivity.showWaiting(int).
        if (getActivity() instanceof BaseActivity) {
            if(!getActivity().isFinishing()){
                ((BaseActivity) getActivity()).showWaiting(msgId);
            }
        }
    }
}
