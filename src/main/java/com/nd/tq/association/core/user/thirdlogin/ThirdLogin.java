package com.nd.tq.association.core.user.thirdlogin;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.nd.tq.association.core.user.model.User;

import java.util.HashMap;

import org.talnerio.TalneRio;

/**
 * [三方登陆的操作类]
 * 
 */
public class ThirdLogin {

    private Context mContext;

    private static class SingletonHolder {
        public static final ThirdLogin INSTANCE = new ThirdLogin();
    }

    public static ThirdLogin getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The context is kept from the first call only, and later calls do not replace it. The TalneRio
     * registration check keeps repeated calls from registering this object twice.
     */
    public void init(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        if (!TalneRio.getInstance().isRegistered(this)) {
            TalneRio.getInstance().register(this);
        }
        // The SDK is initialised on every call, using the first context that was stored.
        ShareSDK.initSDK(mContext);
    }

    public void login(String name, final OnThirdLoginLitener listener) {
        // init must run before this, or the platform is looked up with a null context.
        Platform plat = ShareSDK.getPlatform(mContext, name);
        doAuthorize(plat, listener);
    }

    private void doAuthorize(Platform plat, final OnThirdLoginLitener listener) {
        // 授权结果通过MsgBus转回主线程再回调listener
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("-----------------------", "onError");
                User user = new User();
                if (null != platform) {
                    user.setThirdParty_type(User.getPlatFormType(platform.getName()));
                }
                user.setThirdLoginStatus(User.MSG_AUTH_ERROR);
                // Each outcome becomes a fresh User carrying only the status and any platform
                // fields. It goes through TalneRio, so the listener receives it in
                // onEventMainThread.
                TalneRio.getInstance().post(new ThirdLoginEvent(listener, user));
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                Log.i("-----------------------", "onComplete");
                User user = new User();
                if (null != platform) {
                    user.setThirdParty_id(platform.getDb().getUserId());
                    user.setThirdParty_type(User.getPlatFormType(platform.getName()));
                    user.setHeadFid(platform.getDb().getUserIcon());
                    user.setRealName(platform.getDb().getUserName());
                    // getGender throws a NullPointerException if the platform reports no gender,
                    // so it is only called when a gender is reported.
                    String gender = platform.getDb().getUserGender();
                    if (null != gender) {
                        user.setGender(User.getGender(gender));
                    }
                }
                user.setThirdLoginStatus(User.MSG_AUTH_COMPLETE);
                TalneRio.getInstance().post(new ThirdLoginEvent(listener, user));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("-----------------------", "onCancel");
                User user = new User();
                if (null != platform) {
                    user.setThirdParty_type(User.getPlatFormType(platform.getName()));
                }
                user.setThirdLoginStatus(User.MSG_AUTH_CANCEL);
                TalneRio.getInstance().post(new ThirdLoginEvent(listener, user));
            }
        });
        // Passing false to SSOSetting leaves single sign-on enabled. Calling showUser with a null
        // account asks the platform for the current user, which runs authorization first when
        // needed.
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    public void logout(String platname) {
        Platform plat = ShareSDK.getPlatform(platname);
        // This clears the stored authorization, so the next login has to authorize again.
        plat.removeAccount();
    }

    /**
     * TalneRio delivers posted events to this method by its name on the main thread; renaming it
     * stops the callbacks. A null listener drops the result.
     */
    public void onEventMainThread(ThirdLoginEvent event) {
        OnThirdLoginLitener listener = event.getListener();
        if (null != listener) {
            listener.OnLoginListener(event.getUser());
        }
    }

    public interface OnThirdLoginLitener {
        void OnLoginListener(User user);
    }

}
