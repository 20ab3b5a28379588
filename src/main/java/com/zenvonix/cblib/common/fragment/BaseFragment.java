/*
 * Template for fragments that logs lifecycle callbacks and enforces a fixed setup order.
 * onCreateView uses the subclass's content view, or a full-size white RelativeLayout when that is
 * null. onViewCreated then runs setupViews, loadData and bindListeners. The activity and context
 * are captured on attach and cleared on destroy. On detach and on view destruction, the
 * framework's private child fragment manager field is set to null through reflection.
 */
package com.zenvonix.cblib.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvonix.cblib.R;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    protected View contentView;
    protected ViewGroup container;
    protected Context context;
    /**
     * Simple name of the runtime subclass, so log lines show which concrete fragment is reporting.
     */
    protected final String tag = getClass().getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.info(this.tag, "onAttach...");
        this.context = context;
        // The cast means that attaching to a context that is not an Activity throws
        // ClassCastException.
        this.activity = (Activity) context;
        Bundle arguments = getArguments();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.info(this.tag, "onCreateView.");
        this.container = container;
        this.contentView = createContentView();
        if(this.contentView != null) {
            return this.contentView;
        } else {
            // Relies on the activity stored in onAttach. The fallback view is returned but not
            // stored, so contentView stays null in this case.
            RelativeLayout view = new RelativeLayout(this.activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setBackgroundColor(AppUtils2.getColor(R.color.white));
            return view;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(this.tag, "onViewCreated.");
        // Runs after onCreateView, so setupViews can look up children of contentView before data
        // loads and listeners are attached.
        setupViews();
        loadData();
        bindListeners();
    }

    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(this.tag, "onCreate.");
        super.onCreate(savedInstanceState);
    }

    public void onResume() {
        LogUtils.info(this.tag, "onResume.");
        super.onResume();
    }

    public void onStart() {
        LogUtils.info(this.tag, "onStart.");
        super.onStart();
    }

    public void onDestroy() {
        LogUtils.info(this.tag, "onDestroy.");
        super.onDestroy();
        // Any code in the subclass that runs after this point sees null for context and activity.
        this.context = null;
        this.activity = null;
    }

    public void onDetach() {
        super.onDetach();
        Log.i(this.tag, "onDetach: ");
        // Reset the private child fragment manager through reflection
        try {
            // Looks up the field on the support Fragment class by name. If the field does not
            // exist, or access fails, the detach fails with an unchecked RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        Log.i(this.tag, "onDestroyView: ");
        // Reset the private child fragment manager through reflection
        try {
            // Same reset as in onDetach. It is done here too so it also takes effect when only the
            // view is destroyed and the fragment stays attached.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract View createContentView();

    protected abstract void bindListeners();

    protected abstract void loadData();

    protected abstract void setupViews();
}
