/*
 * Lighter base activity with no title bar and no exit receiver. It caches the inflater, itself and
 * the window manager, hides the soft keyboard, forwards pause and resume to GFAgent, and records
 * itself as CommonData.currentActivity on create and resume. The abstract initData and initView
 * are not called here, so each subclass must invoke them itself.
 */
package com.ixberix.sxlh.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ixberix.sxlh.common.CommonData;
import com.vellazo.sdk.statitistics.GFAgent;

public abstract class BaseToActivity extends Activity {
    protected LayoutInflater mInflater;

    public Activity aContext;

    private WindowManager mWindowManager = null;

    private View mNightView = null;

    protected BaseApplication mApp;

    protected BaseToActivity() {
        mApp = BaseApplication.getSelf();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        aContext = this;
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
        /** 当前activity */
        CommonData.currentActivity = this;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resetting currentActivity on each resume means that, after returning to this screen,
        // BaseRequestAsyncTask messages whose context is this activity show again.
        GFAgent.onResume(this);
        /** 当前activity */
        CommonData.currentActivity = this;

    }

    @Override
    protected void onPause() {
        super.onPause();
        GFAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化视图
     */
    protected abstract void initView();


}
