/*
 * Sets up process-wide state when the application starts and keeps a static handle to itself for
 * code that has no Context. onCreate runs in a fixed order. It returns early inside the LeakCanary
 * analyzer process. Otherwise it sets the cache root shared by file logging, the mirror config and
 * the Fresco disk cache, installs the crash handler and starts the X5 web core. Then it publishes
 * the singleton, opens the databases, and configures crash reporting, analytics, the shared OkHttp
 * client, Fresco and the API base URL. A lifecycle callback counts started activities so a pending
 * upgrade dialog is offered when the app comes to the foreground, and a locale-change receiver
 * clears the activity stack and kills the process.
 */
package com.zenvonix.msm.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;
import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.cache.database.DatabaseHelper;
import com.zenvonix.cblib.common.db.SqliteDao;
import com.zenvonix.cblib.common.db.TestDatabaseManager;
import com.zenvonix.cblib.common.instance.ActivityStack;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.common.utils.SettingsManager;
import com.zenvonix.cblib.db.dao.UserDatabase;
import com.zenvonix.cblib.mirror.api.MirrorConfig;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.utils.WifiHelper;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.model.SelfCheckModel;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.WelcomeActivity;
import com.zenvonix.msm.ui.common.widget.dialog.AppDialog;
import com.zenvonix.msm.ui.skinplan.SkinPlanPresenter;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class App extends MultiDexApplication{
	private String tag = App.class.getSimpleName();
	/**
	 * Set in onCreate only after the analyzer-process check and most of the setup, so getInstance
	 * and getContext return null before that point and always in the analyzer process.
	 */
	private static App instance;
	/**
	 * Number of activities started and not yet stopped; 0 means no activity is visible. It is
	 * changed only by the lifecycle callbacks, which the platform runs on the main thread.
	 */
	private int activityCount;
	/**
	 * Filled once from assets in onCreate; stays empty if the asset cannot be read.
	 */
	private static String postDetailTemplate = "";
    private HashMap<String,Boolean> flags = new HashMap<>();
    private ArrayList<String> uploadData = new ArrayList<>();
    public static ArrayList<SelfCheckModel> seftList;
    /**
     * Starts true, becomes false once onCreate has published the instance, and is set true again
     * by onTerminate and onLowMemory; isDestroy reports it.
     */
    private boolean destroyed = true;
    private BroadcastReceiver localeReceiver = new LocalChangeReceiver();
    public boolean isDestroy(){
        return destroyed;
    }

    public int getCount() {
		return activityCount;
	}
    
    public void addUploadData(String key){
    	uploadData.add(key);
    }
	/**
	 * Returns the application singleton as a Context, so it carries the same null window as
	 * getInstance.
	 */
	public static Context getContext() {
		return instance;
	}
	
	/**
	 * Stores the user as the login user, then runs DatabaseHelper.initialize again with the
	 * singleton.
	 */
	public void updateUser(User user){
		if(null==user){
			LogUtils.logError(tag, "null user,can not updateUser!");
		}
		
		UserDatabase.getInstance(this).saveUser(AppUtil.toLoginUser(user));
		DatabaseHelper.initialize(App.getInstance());
		
	}
	
	@Override
    public void onCreate() {
        super.onCreate();

        // In the analyzer process nothing else is set up, so the singleton, databases and network
        // client stay uninitialized there.
        if(!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
        }
        else{
            return;
        }
        DateFormats.debugEnabled = false;
        // For example, with a cache dir of /data/.../cache this gives /data/.../cache/ZenvoNix/.
        // FileUtils, the mirror config and the Fresco disk cache all share this root.
        String cachePath = getCacheDir().getAbsoluteFile()+"/ZenvoNix/";
        // Set before the log dir is read on the next lines, which asks FileUtils for it.
        FileUtils.setRootDir(cachePath);
        // Only error-level messages pass through LogUtils.
        LogUtils.setLogLevel(Log.ERROR);
        LogUtils.setLogDir(FileUtils.getLogDir());
        
        // Mirror data lives under the same cache root, named after the package and tagged ".jpg".
        MirrorManager.applyConfig(this, MirrorConfig.builder().setName(this.getPackageName())
                .setHomeDir(new File(cachePath))
                .setTag(".jpg").build(),false);
        
        AppUtils2.init(this, new Handler());
        WifiHelper.getInstance(this);
        // From here on, uncaught exceptions on any thread go to CrashHandler, which is given
        // MainActivity as its activity class.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, MainActivity.class));

        // Only the view-init result is logged; core-init completion is ignored.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("app", " onViewInitFinished is " +b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        // X5 core download and install progress is only logged.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("app","onDownloadFinish is " + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("app","onInstallFinish is " + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("app","onDownloadProgress:" + i);
            }
        });
        QbSdk.initX5Environment(getApplicationContext(),cb);

        // The singleton is published only here, after the setup above; nothing above may rely on
        // getContext or getInstance.
        instance = this;
        destroyed = false;
        // Init DataBase
        TestDatabaseManager.getInstance();
        DatabaseHelper.initialize(this);
        
        
        // The channel comes from the UMENG_CHANNEL manifest meta-data and is reported to Bugly
        // together with the app version name.
        String umeng_channel = AppUtil.getMetaData("UMENG_CHANNEL");
        CrashReport.UserStrategy buglyBuilder = new CrashReport.UserStrategy(getApplicationContext());
        buglyBuilder.setAppChannel(umeng_channel);
        buglyBuilder.setAppVersion(AppUtil.getAppVersionName(this));

        // The false argument turns off Bugly debug mode.
        CrashReport.initCrashReport(this,"YOUR_BUGLY_APP_ID",false,buglyBuilder);
        
        // Registered here and unregistered in onTerminate.
        registerLocaleReceiver();
        
        //友盟数据统计
        String umeng_appkey="";
        try {
        	ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            umeng_appkey = bundle.getString("UMENG_APPKEY");                
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		MobclickAgent.setDebugMode(false);
		
		InputStream input;
		// On any read failure the template stays empty, and getPostDetailTemplate then returns an
		// empty string.
		try {
			input = getAssets().open("html/postdetail.html");
			postDetailTemplate = new String(AppUtil.readStream(input));
		} catch (Exception e) {
			LogUtils.logError(tag, "open postdetail.html error ");
		}
		
		// Tells foreground from background by counting started activities.
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity) {
				Log.v(tag,activity+"onActivityStopped");
				// Decremented on each stop; reaching 0 means the app went to the background, which
				// is only logged.
				activityCount --;
				if(activityCount==0){
					Log.v("viclee", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
					
				}
			}
			
			@Override
			public void onActivityStarted(Activity activity) {
				Log.v(tag,activity+"onActivityStarted");
				
				// The check runs before the increment, so it fires only for the first start from
				// the background. For example, count 0 leads to the upgrade check and then becomes
				// 1; a second activity starting finds 1 and skips it.
				if(activityCount==0){
					Log.v(tag, ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
					boolean isCancalUpgrade = ServiceLocator.getCacheManager().getVersionInfo().isCancelUpgrade;
					boolean isVersionUpgrade = ServiceLocator.getCacheManager().getVersionInfo().isVersionUpgrade;
					// The dialog is offered only while an upgrade is known and has not been
					// cancelled in the cached version info.
					if(!isCancalUpgrade && isVersionUpgrade) {
						// Built on the application context rather than an activity, which is why
						// the window type is switched to a system alert before show.
						AppDialog dialog = new AppDialog(App.getContext());
						dialog.showVersionUpgrade(AppUtils2.getString(R.string.upgrade_title), ServiceLocator.getCacheManager().getVersionInfo().upgradeContent,
								R.string.upgrade_confirm, R.string.upgrade_cancel, new AppDialog.ResultCallback() {
							@Override
							public void onResult(int which) {
								// Set for any button, so the dialog is not offered again on later
								// returns to the foreground.
								ServiceLocator.getCacheManager().getVersionInfo().isCancelUpgrade = true;
								// Result 0 queues the APK at apkUrl in the system DownloadManager,
								// with a notification during and after the download.
								if (which == 0) {
									DownloadManager dm = (DownloadManager) App.this.getSystemService(Context.DOWNLOAD_SERVICE);
									Uri uri = Uri.parse(ServiceLocator.getCacheManager().getVersionInfo().apkUrl);
									DownloadManager.Request request = new DownloadManager.Request(uri);

									// 下载中及下载完成后显示通知
									request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

									// The package-archive MIME type marks the finished file as an
									// installable APK.
									request.setMimeType("application/vnd.android.package-archive");

									request.allowScanningByMediaScanner();
									// 设置可见和可管理
									request.setVisibleInDownloadsUi(true);
									// The download id is kept under "plato" in the
									// "download_plato" preferences so the download can be found
									// later; commit writes it synchronously.
									long id = dm.enqueue(request);
									// 保存id
									SharedPreferences sPreferences = getSharedPreferences("download_plato", MODE_PRIVATE);
									sPreferences.edit().putLong("plato", id).commit();

								}
							}
						});
						dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						dialog.show();
					}
				}
				
				// Incremented after the foreground check above.
				activityCount ++;
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle arg1) {
				Log.v(tag,activity+"onActivitySaveInstanceState");
				
			} 
			
			@Override
			public void onActivityResumed(Activity activity) {
				Log.v(tag,activity+"onActivityResumed");
				
			}
			
			@Override
			public void onActivityPaused(Activity activity) {
				Log.v(tag,activity+"onActivityPaused");
				
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
				Log.v(tag,activity+"onActivityDestroyed");
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle arg1) {
				Log.v(tag,activity+"onActivityCreated");
			}
		});


        // Cookies persist across restarts through the cookie store; the client also gets 60 s
        // connect and 30 s read timeouts and a 30 MB response cache in the cache dir.
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(getApplicationContext()));
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60000l, TimeUnit.MILLISECONDS)
                .readTimeout(30000l, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar)
                .cache(new Cache(getCacheDir(), 30 * 1024 * 1024))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // When isConnectedToOtherWifi is false, requests are forced onto the
                        // cache: only-if-cached never touches the network and accepts entries up
                        // to 604800 s (60*60*24*7, seven days) stale, and OkHttp answers 504 when
                        // nothing is cached. Otherwise cached responses younger than 60 s may be
                        // reused.
                        if (!WifiAdmin.getInstance().isConnectedToOtherWifi()) {
                            request = request.newBuilder()
                                    .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7)
                                    .build();
                        } else {
                            request = request.newBuilder()
                                    .header("Cache-Control", "public, max-age=60")
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // Every OkHttpUtils request uses this client.
        OkHttpUtils.initClient(okHttpClient);


        // Fresco
        FLog.setMinimumLoggingLevel(FLog.ERROR);
        Set<RequestListener> listeners = new HashSet<>();
        // Fresco's disk cache sits in FrescoCache under the shared cache root, capped at 1 GiB
        // (1024*1024*1024 bytes).
        DiskCacheConfig cacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(new File(cachePath))
                .setBaseDirectoryName("FrescoCache")
                .setMaxCacheSize(1024L*1024*1024)
                .build();
        listeners.add(new RequestLoggingListener());
        // RGB_565 decodes bitmaps at 2 bytes per pixel with no alpha, half the memory of
        // ARGB_8888.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setMainDiskCacheConfig(cacheConfig)
                .setRequestListeners(listeners)
                .build());
        // Fresco

        ApiUrls.apiBaseUrl = ApiUrls.mirrorUrl;
        // A base URL given as a setting (key_base_url) takes the place of the built-in hosts.
        if (PreferenceUtils.getAppConfig().contains("key_base_url")) {
            ApiUrls.setBaseUrl(PreferenceUtils.getAppConfig().getString("key_base_url", ApiUrls.mirrorUrl));
        }

        SettingsManager.getInstance().setEnabled(false);


        // Looks up a vendor clipboard class by reflection and calls its static getInstance with
        // this context; any failure, such as the class not existing on the device, is swallowed.
        try {//通过反射初始化 ClipboardUIManager（不存在时忽略）
            @SuppressLint("PrivateApi")
            Class clazz= Class.forName("android.sec.clipboard.ClipboardUIManager");
            @SuppressLint("PrivateApi")
            Method method=clazz.getDeclaredMethod("getInstance",Context.class);
            method.invoke(null,this);
        }catch (Exception e){}

        // Initializes the blankj utility library with this application.
        Utils.init(this);



    }

    @Override
    public void onTerminate() {
        // The platform calls onTerminate only on emulators, not on production devices.
        unregisterLocaleReceiver();
        destroyed=true;
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    	LogUtils.logError(tag, "onLowMemory.. gc start ..");
    	// Only marks the app destroyed and asks for a GC; System.gc is a hint the VM may ignore.
    	destroyed=true;
    	System.gc();
    }
    
    public static App getInstance(){
    	return instance;
    }
	
	public static String getPostDetailTemplate(){
		// Never returns null.
		return postDetailTemplate==null?"":postDetailTemplate;
	}

    /**
     * Wraps the action in a bare Intent with no extras.
     */
    public void sendBroadcast(String action){
    	sendBroadcast(new Intent(action));
    }
    
    /** logout 清除缓存数据*/
    public void logoutCleanData(Activity activity){
    	// release data
         ServiceLocator.getCacheManager().clear();
         // Both the in-memory cache and the stored user are cleared before WelcomeActivity starts.
         UserDatabase.getInstance(this).clear();
    	// end release
         
        Intent intent = new Intent(activity, WelcomeActivity.class);
  		// NEW_TASK with CLEAR_TASK removes every existing activity and makes WelcomeActivity the
  		// root of a fresh task; NEW_TASK is also required because startActivity runs on the
  		// application context.
  		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
  		startActivity(intent);
    };

    /**
     * Resends skin plans still pending in the local database: joined plans are uploaded again,
     * finished plans report their finished status, and other statuses are skipped.
     */
    public void uploadSkinPlanData(){
        List<SkinPlanBean> list = SqliteDao.getInstance().getPendingSkinPlans();
        LogUtils.info(tag,"uploadSkinPlanData list = "+list.size());
        SkinPlanPresenter presenter =  new SkinPlanPresenter(null);
        for(SkinPlanBean bean:list){
            if(bean.getReqStatus()== SkinPlanBean.SkinPlanReqStatus.SkinPlanReqStatusJoin){
                presenter.uploadPlan(bean);
            }else if(bean.getReqStatus()==SkinPlanBean.SkinPlanReqStatus.SkinPlanReqStatusFinish){
                presenter.sendStatus(bean.getPlanId(),true);
            }
        }
    }

	private void registerLocaleReceiver() {
		IntentFilter localeFilter = new IntentFilter();
		localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		this.registerReceiver(localeReceiver, localeFilter);
	}
	
	private void unregisterLocaleReceiver() {
		if (localeReceiver != null) {
			this.unregisterReceiver(localeReceiver);
		}
	}
	
	/**
	 * On a locale change, it finishes every activity tracked by ActivityStack and kills this
	 * process, so no screen keeps the old locale's resources.
	 */
	class LocalChangeReceiver extends BroadcastReceiver {
		String tag = LocalChangeReceiver.class.getSimpleName();
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.info(tag,"LocalChangeReceiver onReceive");
			// compareTo returning 0 means the action string equals ACTION_LOCALE_CHANGED.
			if (intent.getAction().compareTo(Intent.ACTION_LOCALE_CHANGED) == 0) {
				ActivityStack.getInstance().clearActivities();
				Process.killProcess(Process.myPid());
			}
		}
	};
}
