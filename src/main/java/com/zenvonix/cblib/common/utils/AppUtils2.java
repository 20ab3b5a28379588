/*
 * Static helpers built around one stored Application and one Handler: resources, screen metrics,
 * activity launching, view snapshots, a reusable centered toast and a tap throttle. Most methods
 * reach resources through getContext. getContext returns the Application passed to init or, before
 * init, one built from the layout-rendering bridge's current context. The showToast methods post
 * their work through the stored handler, so init must run first. The toast view is inflated once
 * and reused, and each new message restarts the shared three-second hide task. Screen size and the
 * last tap time are static state shared by every caller.
 */
package com.zenvonix.cblib.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonix.cblib.R;
import com.zenvonix.cblib.common.model.User;

import java.lang.reflect.Method;

public class AppUtils2 {
    /**
     * Set by init; filled and cached by getApplication on first use when init has not run.
     */
    private static Application application;
    /**
     * Receives every showToast post and the delayed hide task; when it is null, showToastInternal
     * does nothing.
     */
    private static android.os.Handler handler;
    // 单位 px
    private static Point screenSize;
    private static float density = -1;

    private static TextView toastText;
    private static Toast toast;
    /**
     * Cancels the single shared toast. showToastInternal posts it with a 3000 ms delay and removes
     * it before each new message, so the timer counts from the latest message.
     */
    private static Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            if (toast != null) {
                toast.cancel();
            }
        }
    };
    /**
     * Time of the previous isIntervalElapsed call in milliseconds; starting at 0 makes the first
     * call pass.
     */
    private static long lastClickTime=0;
    /**
     * Minimum gap in milliseconds for isIntervalElapsed to report true.
     */
    private static int clickInterval=500;

    /**
     * Must be called before any toast is shown, because the showToast methods post to the handler
     * stored here.
     */
    public static void init(Application app,Handler handler){
        application=app;
        AppUtils2.handler=handler;
    }

    public static Context getContext(){
        return  getApplication();
    }

    public static User getUser() {
        return AppUtil.getCurrentUser();
    }

    public static int getUserId() {
        return AppUtil.getCurrentUserId();
    }

    /**
     * Reflection is used only when init was never called: it asks the layout-rendering bridge for
     * its current context, wraps it in a ContextApplication and caches the result. Any failure
     * there, including the class not being found, becomes a RuntimeException.
     */
    public static Application getApplication() {
        if (application == null) {
            try {
                Class<?> actThread = Class.forName("com.android.layoutlib.bridge.impl.RenderAction");
                Method getContext = actThread.getDeclaredMethod("getCurrentContext");
                Context context = (Context) getContext.invoke(null);
                application = new ContextApplication(context);
            } catch (Throwable tr) {
                throw new RuntimeException("please invoke x.Ext.init(app) on Application#onCreate()"
                        + " and register your Application in manifest.");
            }
        }

        return application;
    }


    /**
     * Application whose base context is the given Context, so getResources and system services
     * resolve through that context.
     */
    private static class ContextApplication extends Application {
        public ContextApplication(Context context){
            super();
            this.attachBaseContext(context);
        }
    }


    /**
     * Reads the default display size in pixels once and caches the Point. Later calls return that
     * same object, so a size change after the first call is not seen and callers must not modify
     * the returned Point.
     */
    public static Point getScreenSize() {
        if (screenSize == null) {
            Display defaultDisplay = ((WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            screenSize = new Point();
            defaultDisplay.getSize(screenSize);
        }

        return screenSize;
    }

    public static int getScreenWidth() {
        return getScreenSize().x;
    }

    public static int getScreenHeight() {
        return getScreenSize().y;
    }

    public static Resources getResources(){
        return getContext().getResources();
    }

    /**
     * Returns the literal "No Resource" instead of throwing when the id cannot be resolved;
     * getStringArray has no such fallback.
     */
    public static String getString(int id){
        String res="No Resource";
        try{
            res=getResources().getString(id);
        }catch(Exception e){

        }

        return res;
    }

    public static String[] getStringArray(int id){
        String[] res=getResources().getStringArray(id);

        return res;
    }

    public static String getPackageName(){
        return getContext().getPackageName();
    }

    /**
     * Builds a full-size, centered label in the app typeface and text color; it starts GONE, so
     * the caller must make it visible.
     */
    public static TextView createTextView(String msg) {
        TextView view = new TextView(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setTypeface(AppUtil.getDefaultTypeface());
        view.setTextColor(getColor(R.color.text_color));
        view.setGravity(Gravity.CENTER);
        view.setText(msg);
        view.setVisibility(View.GONE);

        return view;
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(getContext(),id);
    }

    /**
     * 在主线程中显示Toast
     */
    public static void showToast(final int resId) {
        // Resolves the string on the calling thread, then goes through the posting overload.
        showToast(getContext().getString(resId));
    }

    /**
     * 在主线程中显示Toast
     */
    public static void showToast(final String text) {
        // Posts instead of showing directly, so the Toast is created and updated on the handler's
        // thread; text color 0 selects the default and no icon is drawn.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToastInternal(text, 0,false);
            }
        });
    }

    /**
     * 在主线程中显示Toast
     */
    public static void showToast(final String text,final boolean success) {
        // Same as the single-argument form, but success adds the top icon.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToastInternal(text, 0,success);
            }
        });
    }

    /**
     *  根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dpToPx(float dpValue){
        // applyDimension multiplies by the display density and the cast truncates: 10 dp at
        // density 2.75 gives 27.5, returned as 27.
        return  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }

    public static float roundDpToPx(float dpValue) {
        Resources resources = getResources();
        // Rounds instead of truncating: 10 dp at density 2.75 gives 27.5, rounded to 28.
        return Math.round(resources.getDisplayMetrics().density * dpValue);
    }

    public static float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    public static int toPixels(int unit, float value) {
        Context c = getContext();
        Resources r;
        // System resources are used when getContext yields null. unit is a TypedValue
        // COMPLEX_UNIT_ constant, and the cast truncates the result toward zero.
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        return (int) TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
    }

    public static Point getDisplaySize() {
        return getScreenSize();
    }

    /**
     * Returns null for a null view; otherwise the bitmap is created from the drawing cache before
     * the cache is switched off again.
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        } else {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

            view.setDrawingCacheEnabled(false);
            return bitmap;
        }
    }


    // textColor 0 means the default color
    private static void showToastInternal(String text,int textColor,boolean showExIcon) {
        // Nothing is shown when init supplied no handler.
        if (handler != null) {
            // Removing the pending hide task first gives each message a full 3000 ms, even when an
            // earlier message was about to close.
            handler.removeCallbacks(hideToastTask);
            // The toast and its TextView are inflated once and reused, so each message replaces
            // the text of the same toast instead of stacking new ones.
            if (toast == null) {
                View content = View.inflate(getContext(), R.layout.item_layout_toast, null);
                toastText = (TextView) content.findViewById(R.id.toast_tv);
                toast = new Toast(getContext());
                toast.setView(content);
            }
            toastText.setText(text);
            // The icon sits above the text with 10 dp padding. The else branch clears both, so a
            // plain message after a success message shows no leftover icon.
            if(showExIcon) {
                toastText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_ok2, 0, 0);
                toastText.setCompoundDrawablePadding(AppUtils2.dpToPx(10));
            }else{
                toastText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                toastText.setCompoundDrawablePadding(0);
            }
            handler.postDelayed(hideToastTask, 3000);
            if (textColor == 0) {
                toastText.setTextColor(Color.parseColor("#212121"));
            } else {
                toastText.setTextColor(textColor);
            }

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    public static void startActivity(Context from, Class<?> to){
        Intent intent=new Intent(from,to);
        from.startActivity(intent);
    }

    /**
     * A null from means no Activity is at hand, so the application context is used.
     * FLAG_ACTIVITY_NEW_TASK is added because Android requires it when an activity is started from
     * a non-Activity context.
     */
    public static void startActivityWithExtras(Context from, Class<?> to, Bundle extras){
        boolean newTask=false;
        if(from==null){
            from=getContext();
            newTask=true;
        }
        Intent intent=new Intent(from,to);
        intent.putExtras(extras);
        if(newTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    /**
     * Extras are optional here; the result comes back to the activity's onActivityResult with the
     * given request code.
     */
    public static void startActivityForResult(Activity activity, Class<?> to, int code, Bundle extras){
        Intent intent=new Intent(activity,to);
        if(extras!=null){
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent,code);
    }

    /**
     * The new activity is started before the current one finishes.
     */
    public static void startActivityAndFinish(Activity from, Class<?> to){
        Intent intent=new Intent(from,to);
        from.startActivity(intent);
        from.finish();
    }

    /**
     * context must be an Activity or the cast throws ClassCastException. The decor view is laid
     * out at the full display size before its drawing cache is read.
     */
    public static Bitmap captureScreen(Context context) {
        View v = ((Activity) context).getWindow().getDecorView();

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int width = outSize.x;
        int height = outSize.y;
        v.layout(0, 0, width, height);
        v.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        return bmp;
    }

    /**
     * Depends on AppUtil having a current user.
     */
    public static String getSkin(){
        return getUser().getSkin();
    }

    /**
     * Throttles taps: returns true when at least clickInterval ms passed since the previous call.
     * lastClickTime is updated on every call, rejected or not. After a call at 1000 ms, calls at
     * 1300 ms and at 1700 ms both give false, because the second gap is measured from 1300.
     */
    public static boolean isIntervalElapsed(){
        long currentTime=System.currentTimeMillis();
        long diff=currentTime-lastClickTime;
        boolean res=diff>=clickInterval;
        lastClickTime=System.currentTimeMillis();

        return res;
    }

}
