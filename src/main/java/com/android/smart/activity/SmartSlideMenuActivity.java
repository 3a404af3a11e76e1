/*
 * Base sliding-fragment activity that, inside onCreate, registers with the AppManager and then
 * builds a left slide-out menu. The menu's content comes from the subclass's getMenuFragment and
 * is placed in the behind view, and open and close events are passed to the abstract handlers.
 * Subclasses must be able to return their menu fragment while onCreate is still running, before
 * any code they place after super.onCreate.
 */
package com.android.smart.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.smart.app.AppManager;
import com.android.smart.app.SmartApplication;
import com.android.smart.http.IRequestClient;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.smart.android.R;

/**
 * @描述：侧滑菜单activity基类
 */
public abstract class SmartSlideMenuActivity<T extends SmartApplication> extends SlidingFragmentActivity
        implements ISmartActivity<T> {
    /**
     * 左侧menu滑动菜单
     */
    protected SlidingMenu mSlideMenu;
    /**
     * 请求Client对象
     */
    protected IRequestClient mRequestClient;
    /**
     * 用来装载左菜单Fragment的对象
     */
    protected Fragment mLeftMenuFragment;

    protected T mApplication;
    protected AppManager mAppManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        doInitWork();
    }

    @Override
    protected void onDestroy() {
        mApplication.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    private void doInitWork() {
        mApplication = (T) getApp();
        mAppManager = mApplication.getAppManager();
        mApplication.getAppManager().addActivity(this);
        // Runs after registration, so the activity is already tracked when the subclass's
        // getMenuFragment is called.
        initSlideMenu();
    }
    
    /**
     * 方法功能：创建侧边菜单实例对象<br/>
     * 方法体描述：获取侧边菜单的Fragment，将其插入activity中，并初始化左侧菜单
     */
    protected void initSlideMenu() {
        mLeftMenuFragment = getMenuFragment();
        // The behind content view is set before the fragment transaction, so its layout is in
        // place when the fragment goes into left_menu_frame.
        this.setBehindContentView(R.layout.slidingmenu_frame);
        // commit does not run right away; the fragment is attached later on the main thread, not
        // when this line returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.left_menu_frame, mLeftMenuFragment).commit();
        // customize the SlidingMenu
        mSlideMenu = this.getSlidingMenu();

        // set the behind mode (left menu)
        mSlideMenu.setMode(SlidingMenu.LEFT);
        // set the touch mode above: margin only
        mSlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // set the fade degree
        mSlideMenu.setFadeDegree(0.35f);

        // set the behind offset
        mSlideMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

        mSlideMenu.setShadowWidthRes(R.dimen.slidingmenu_shadowWidth);
        mSlideMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);

        // Toggles the menu once during setup, before the open and close listeners below are
        // attached.
        mSlideMenu.toggle();

        mSlideMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                handleOnOpenSlideMenu();
            }
        });

        mSlideMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                handleOnCloseSlideMenu();
            }
        });
    }

    /**
     * Called once for each onCreate, through initSlideMenu; the result is stored in
     * mLeftMenuFragment and placed in the left menu container.
     */
    protected abstract Fragment getMenuFragment();

    /**
     * Invoked from the open listener that initSlideMenu registers on the menu.
     */
    protected abstract void handleOnOpenSlideMenu();

    /**
     * Invoked from the close listener that initSlideMenu registers on the menu.
     */
    protected abstract void handleOnCloseSlideMenu();

}
