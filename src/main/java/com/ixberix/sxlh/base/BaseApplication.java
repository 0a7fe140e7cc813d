/*
 * Sets up process-wide state at startup. It stores itself for static lookup, starts NotifyService
 * unless it is already running, configures the shared ImageLoader and ShareSDK, and holds the
 * logged-in user. exit sends the broadcast that each BaseActivity's receiver answers by finishing.
 */
package com.ixberix.sxlh.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.ShareSDK;

import com.ixberix.sxlh.bean.LoginUserBean;
import com.ixberix.sxlh.service.NotifyService;
import com.ixberix.sxlh.tools.UtilTools;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class BaseApplication extends Application {

    public static BaseApplication mApp;
    /**
     * Static and null until setLoginUserBean is called; it lasts only as long as the process.
     */
    private static LoginUserBean loginUserBean;//登陆人信息

    @Override
    public void onCreate() {
        super.onCreate();
        // getApplicationContext returns this Application object, so the cast holds; activity
        // constructors read this field through getSelf.
        mApp = (BaseApplication) getApplicationContext();
        try {
            // A failed check or start is only logged, so the remaining setup still runs.
            if (!UtilTools.isServiceStart(BaseApplication.this, NotifyService.class.getName())){
                Intent intent = new Intent(BaseApplication.this, NotifyService.class);
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initImageLoader(getApplicationContext());

        // 初始化sharesdk
        ShareSDK.initSDK(this);
        // Timeouts are in milliseconds: 5 s to connect and 10 s to read.
        ShareSDK.setConnTimeout(5000);
        ShareSDK.setReadTimeout(10000);

    }


    public static BaseApplication getSelf() {
        return mApp;
    }

    public static LoginUserBean getLoginUserBean() {
        return loginUserBean;
    }

    public static void setLoginUserBean(LoginUserBean loginUserBean) {
        BaseApplication.loginUserBean = loginUserBean;
    }


    /**
     * 关闭程序 清空进程
     */
    public void exit() {
        // Clears notifications, then broadcasts the same action string that BaseActivity registers
        // for.
        UtilTools.clearAllNotify(mApp);
        Intent intent = new Intent("com.ixberix.sxxc.intent.action.EXIT_APP");
        BaseApplication.this.sendBroadcast(intent);

    }

    /**
     * 初始化 ImageLoader
     *
     * @param context
     */
    public static void initImageLoader(Context context) {

        File cacheDir = StorageUtils.getCacheDirectory(context);
        // The disc cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes with MD5-named files.
        // LIFO loads the most recently requested image first, and thread priority is NORM_PRIORITY
        // - 2 = 3.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCache(new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .enableLogging()
                .build();
        ImageLoader.getInstance().init(config);
    }

}
