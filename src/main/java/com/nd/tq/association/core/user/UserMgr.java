/*
 * Client-side account manager. It builds person requests for verification codes, registration,
 * several login variants, logout and password change, plus a school feedback request. Every
 * outcome is reported by posting a result object or event on the TalneRio bus rather than by
 * returning it. The single lazily created instance needs init before any request, because init
 * sets the context, preferences helper, account client and third-party login. All login paths
 * funnel into doLogin, which on success stores the user through UserDao and marks it current.
 * Current-user state lives in both the cached mCurUser and the loginState/curUser preferences, and
 * getCurUser treats the preference flag as deciding.
 */
package com.nd.tq.association.core.user;

import android.content.Context;
import android.text.TextUtils;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.android.smart.utils.async.AsyncTask;
import com.android.smart.utils.device.DeviceUtil;
import com.jalnelia.sdk.APIConnection;
import com.nd.tq.association.R;
import com.nd.tq.association.api.AccountClient;
import com.nd.tq.association.api.RequestClientMgr;
import com.nd.tq.association.core.BaseMgr;
import com.nd.tq.association.core.UploadMgr;
import com.nd.tq.association.core.activity.model.PassResult;
import com.nd.tq.association.core.user.model.Code;
import com.nd.tq.association.core.user.model.Logout;
import com.nd.tq.association.core.user.model.ModifyPwd;
import com.nd.tq.association.core.user.model.Register;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.core.user.thirdlogin.ThirdLogin;
import com.nd.tq.association.db.SharePrefHelper;
import com.nd.tq.association.db.user.UserDao;
import com.nd.tq.association.event.LoginEvent;
import com.nd.tq.association.event.LogoutEvent;
import com.nd.tq.association.event.ModifyPwdFailedNetFailEvent;
import com.nd.tq.association.util.UrlUtil;

import org.json.JSONObject;
import org.talnerio.TalneRio;

public class UserMgr extends BaseMgr {

    /**
     * Preference key for the boolean login flag: setCurUser writes true, clearLoginStauts writes
     * false, and getCurUser reads it first.
     */
    public static final String KEY_LOGIN_STATE = "loginState";

    /**
     * Preference key for the id of the user last made current.
     */
    public static final String KEY_CUR_USER = "curUser";

    private ThirdLogin mThirdLogin;

    private SharePrefHelper mSharePrefHelper;

    private AccountClient mAccountClient;

    /**
     * Cache of the current user. It may be null while the flag is true, in which case getCurUser
     * reloads it from UserDao.
     */
    private User mCurUser;

    private UserMgr() {
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        public static final UserMgr INSTANCE = new UserMgr();
    }

    public static UserMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {

        // The guard skips all setup when mContext is already non-null, so later calls do not
        // replace the helpers or re-init third-party login.
        if (mContext == null) {
            super.init(context);
            mSharePrefHelper = SharePrefHelper.newInstance(mContext);
            mAccountClient = RequestClientMgr.getInstance().getAccountClient();
            mThirdLogin = ThirdLogin.getInstance();
            mThirdLogin.init(context);
        }
    }

    /**
     * Plain code request using the getcode action; see the private overload for how results are
     * posted.
     */
    public void getCode(String phone) {
        getCode(phone, false);
    }

    /**
     * Same flow as getCode, but with the get_registercode action.
     */
    public void getRegisterCode(String phone) {
        getCode(phone, true);
    }

    /**
     * isRegister only switches the server action; every result, success or failure, is posted on
     * TalneRio as a Code so listeners see exactly one outcome.
     */
    private void getCode(String phone, final boolean isRegister) {
        RequestParams params = new RequestParams();
        params.put("obj", "person");
        if (isRegister) {
            params.put("act", "get_registercode");
        } else {
            params.put("act", "getcode");
        }
        params.put("phone", phone);

        Request request = new Request(null, params);
        // Code requests go through the inherited mRequestClient, whereas login, register and
        // logout use mAccountClient.
        mRequestClient.post(request, new ResponseHandler<JSONObject>() {

            @Override
            public void onSucess(Response response) {
                JSONObject jObject = (JSONObject) response.getData();
                Code codeObj = Code.praseJson(jObject, Code.class);
                // An error result is toasted with its server text but still posted, so subscribers
                // must check isError themselves.
                if (codeObj.isError()) {
                    ToastUtils.show(mContext, codeObj.getUstr());
                }

                TalneRio.getInstance().post(codeObj);
            }

            @Override
            public void onFail(Status status) {
                // STATUS_NETWORK_ERROR shows its own network-error text; any other status gets
                // the generic string.
                if (status.getStatus() != Status.STATUS_NETWORK_ERROR) {
                    ToastUtils.show(mContext, R.string.account_getcode_fail);
                } else {
                    ToastUtils.show(mContext, status.getMsg());
                }
                // The failure becomes a Code with the fail flag set, so subscribers handle a
                // network failure through the same type as a server reply.
                Code code = new Code();
                code.setFail(true);
                code.setUstr(mContext.getString(R.string.account_getcode_fail));
                TalneRio.getInstance().post(code);
            }
        });

    }

    /**
     * Builds the registration payload inside AsyncTask.doTask, which also receives info as its
     * parameter. The outcome arrives as a LoginEvent: code -1 with a message on any failure, or
     * the saved user on success.
     */
    public void register(final Register info) {
        AsyncTask task = new AsyncTask(1);
        task.doTask(new AsyncTask.AsyncTaskCallback() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onDoTask(Object param) {
                RequestParams params = new RequestParams();
                JSONObject schoolObj = new JSONObject();

                JSONObject data = new JSONObject();
                // Third-party users are identified by id and type, others by phone and password.
                // Any exception in this block, including one from the upload or a null school,
                // posts a failure LoginEvent and returns before any request is sent.
                try {
                    if (info.isThirdUser()) {
                        data.put("thirdParty_id", info.getThirdPartId());
                        data.put("thirdParty_type", info.getThirdPartType());
                    } else {
                        data.put("phoneNo", info.getPhoneNo());
                        data.put("pwd", info.getPwd());
                    }
                    data.put("realName", info.getRealName());
                    data.put("gender", info.getGender());

                    schoolObj.put("_id", info.getSchool().get_id());
                    schoolObj.put("schoolName", info.getSchool().getSchoolName());
                    data.put("school", schoolObj);

                    data.put("enrollOn", info.getEnrollOn());

                    data.put("college", info.getCollege());
                    // a head path that is already a URL is sent as is, a local file is uploaded first
                    if (UrlUtil.checkUrl(info.getHeadPath())) {
                        data.put("headFid", info.getHeadPath());
                    } else {
                        data.put("headFid", UploadMgr.getFid(info.getHeadPath()));
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    LoginEvent levent = new LoginEvent(-1, mContext.getResources().getString(
                            R.string.account_register_fail));
                    TalneRio.getInstance().post(levent);
                    return;
                }

                params.put("obj", "person");
                params.put("act", "register");

                // login_name mirrors the identity used in data: either the third-party id, or the
                // phone together with password and verification code.
                if (info.isThirdUser()) {
                    params.put("login_name", info.getThirdPartId());
                } else {
                    params.put("login_name", info.getPhoneNo());
                    params.put("login_passwd", info.getPwd());
                    params.put("verifycode", info.getVerifyCode());
                }

                params.put("device_id", info.getDeviceId());
                // data goes in as a nested JSONObject value inside the form parameters.
                params.put("data", data);
                Request request = new Request(null, params);
                mAccountClient.post(request, new ResponseHandler<JSONObject>() {

                    @Override
                    public void onSucess(Response response) {
                        JSONObject responseObj = (JSONObject) response.getData();

                        // The user is read from the user_info member of the reply.
                        User user = User.praseJson(responseObj, "user_info", User.class);
                        LoginEvent event = new LoginEvent(user);
                        if (user.isError()) {
                            event.setCode(-1);
                            event.setMsg(user.getUstr());
                        } else {
                            // On success the phone and password from info are set on the user
                            // before saving. The saved row then becomes current through
                            // setCurUser.
                            user.setAccount(info.getPhoneNo());
                            user.setPwd(info.getPwd());
                            event.setUser(user);
                            UserDao.save(mContext, user);
                            setCurUser(user.get_id());
                        }

                        TalneRio.getInstance().post(event);
                    }

                    @Override
                    public void onFail(Status status) {
                        LoginEvent event = new LoginEvent(-1, status.getMsg());
                        TalneRio.getInstance().post(event);
                    }

                }, 3);
            }

            // Failure of the async task itself posts the same generic register-fail event as the
            // payload exception path.
            @Override
            public void onFail() {
                LoginEvent event = new LoginEvent(-1, mContext.getResources().getString(R.string.account_register_fail));
                TalneRio.getInstance().post(event);
            }
        }, info);
    }

    /**
     * Password login passes phone and pwd so that doLogin can store them on the saved user.
     */
    public void loginByPwd(String phone, String pwd) {
        String deviceId = DeviceUtil.getIMEI(mContext);
        RequestParams params = new RequestParams();
        params.put("obj", "person");
        params.put("act", "login");
        params.put("login_name", phone);
        params.put("login_passwd", pwd);
        params.put("device_id", deviceId);
        params.put("verbose", 1);

        doLogin(params, null, phone, pwd, true);

    }

    public void loginByCode(String phone, String code) {
        String deviceId = DeviceUtil.getIMEI(mContext);
        RequestParams params = new RequestParams();
        params.put("obj", "person");
        params.put("act", "login");
        params.put("login_name", phone);
        params.put("phone", phone);
        params.put("ctype", "verifycode");
        params.put("verifycode", code);
        params.put("device_id", deviceId);
        params.put("verbose", 1);

        // Passing null for account leaves the account as parsed from the reply.
        doLogin(params, null, null, "1", true);
    }

    public void loginByThird(final String type) {
        // The SDK callback is handled in three states. An auth error posts a failure with a fixed
        // message; a cancel posts a failure with a null message. Only a completed auth goes on to
        // the server login, carrying the SDK user so doLogin can copy its profile if the account
        // is unregistered. Any other state posts nothing.
        mThirdLogin.login(User.getPlatFormName(type), new ThirdLogin.OnThirdLoginLitener() {

            @Override
            public void OnLoginListener(User user) {
                if (user.isAuthError()) {
                    LoginEvent event = new LoginEvent(user, -1, "认证失败");
                    TalneRio.getInstance().post(event);
                } else if (user.isAuthCancel()) {
                    LoginEvent event = new LoginEvent(user, -1, null);
                    TalneRio.getInstance().post(event);
                } else if (user.isAuthComplete()) {
                    String deviceId = DeviceUtil.getIMEI(mContext);
                    RequestParams params = new RequestParams();
                    params.put("obj", "person");
                    params.put("act", "login");
                    params.put("login_name", user.getThirdParty_id());
                    params.put("ctype", "thirdParty");
                    params.put("thirdParty_id", user.getThirdParty_id());
                    params.put("thirdParty_type", type);
                    params.put("device_id", deviceId);
                    params.put("verbose", 1);

                    doLogin(params, user, null, "1", true);
                }
            }
        });
    }

    /**
     * With isPostNotice false, both success and failure are silent, though success still saves the
     * user and makes it current.
     */
    public void loginByDevice(String userId, boolean isPostNotice) {
        String deviceId = DeviceUtil.getIMEI(mContext);
        RequestParams params = new RequestParams();
        params.put("obj", "person");
        params.put("act", "login");
        params.put("login_name", userId);
        params.put("ctype", "device");
        params.put("device_id", deviceId);
        params.put("verbose", 1);

        doLogin(params, null, null, "1", isPostNotice);
    }

    public void doAutoLogin(User user, boolean isFromService) {
        // A null user posts a failure only when the call is not from a service; from a service it
        // returns with nothing posted.
        if (user == null) {
            if (!isFromService) {
                LoginEvent event = new LoginEvent(user, -1, "登录失败");
                TalneRio.getInstance().post(event);
            }
            return;
        }
        
        if (isFromService) {
            loginByDevice(user.get_id(), false);
        }
        
        // Third-party users log in again through their platform SDK; all others use the device-id
        // login.
        if (user.isThirdUser()) {
            loginByThird(user.getThirdParty_type());
        } else {
            loginByDevice(user.get_id(), true);
        }

    }

    /**
     * Shared tail of every login: posts params through the account client and turns the reply into
     * one LoginEvent. thirdUser, account and pwd only fill in the user before it is saved or
     * posted, and isPostNotice only decides whether the event is posted.
     */
    private void doLogin(final RequestParams params, final User thirdUser, final String account, final String pwd,
            final boolean isPostNotice) {
        Request request = new Request(null, params);
        mAccountClient.post(request, new ResponseHandler<JSONObject>() {

            @Override
            public void onSucess(Response response) {
                JSONObject responseObj = (JSONObject) response.getData();

                User user = User.praseJson(responseObj, "user_info", User.class);
                LoginEvent event = new LoginEvent(user);
                // On error no user is saved and the current user is unchanged. The message falls
                // back to the generic login-fail string when the server gives none.
                if (user.isError()) {
                    // keep the third-party profile so an unregistered user can go on to register
                    if (!user.isRigistered()) {
                        if (thirdUser != null) {
                            user.setThirdParty_id(thirdUser.getThirdParty_id());
                            user.setThirdParty_type(thirdUser.getThirdParty_type());
                            user.setHeadFid(thirdUser.getHeadFid());
                            user.setRealName(thirdUser.getRealName());
                            user.setGender(thirdUser.getGender());
                        }
                    }
                    event.setCode(-1);
                    if (TextUtils.isEmpty(user.getUstr())) {
                        event.setMsg(mContext.getResources().getString(R.string.account_login_fail));
                    } else {
                        event.setMsg(user.getUstr());
                    }
                } else {
                    // An empty pwd or account leaves whatever the parsed reply held.
                    if (!TextUtils.isEmpty(pwd)) {
                        user.setPwd(pwd);
                    }
                    if (!TextUtils.isEmpty(account)) {
                        user.setAccount(account);
                    }
                    event.setUser(user);
                    // Insert or update by id, so repeated logins of the same user update the row
                    // instead of adding another.
                    if (UserDao.isExist(mContext, user.get_id())) {
                        UserDao.updateUser(mContext, user);
                    } else {
                        UserDao.save(mContext, user);
                    }
                    // setCurUser reads the user back from UserDao, so the cache holds the stored
                    // row rather than this parsed object.
                    setCurUser(user.get_id());
                }

                if (isPostNotice) {
                    TalneRio.getInstance().post(event);
                }
            }

            @Override
            public void onFail(Status status) {
                if (isPostNotice) {
                    LoginEvent event = new LoginEvent(-1, status.getMsg());
                    TalneRio.getInstance().post(event);
                }
            }
        }, 1);
    }

    /**
     * Local state is cleared only after the server accepts the logout. On failure the user stays
     * logged in locally and a LogoutEvent with code -1 is posted.
     */
    public void logout() {
        RequestParams params = new RequestParams();
        params.put("obj", "person");
        params.put("act", "logout");
        Request request = new Request(null, params);
        mAccountClient.post(request, new ResponseHandler<JSONObject>() {

            @Override
            public void onSucess(Response response) {
                // The current user is refilled from storage when the cache is empty; with no
                // current user the third-party logout is skipped.
                User curUser = getCurUser();
                if (curUser != null && curUser.isThirdUser()) {
                    ThirdLogin.getInstance().logout(User.getPlatFormName(curUser.getThirdParty_type()));
                }
                // This runs after the third-party check, because it nulls the cache and the flag
                // that getCurUser needed there.
                clearLoginStauts();
                TalneRio.getInstance().post(
                        new LogoutEvent(0, mContext.getResources().getString(
                                R.string.account_logout_success)));
            }

            @Override
            public void onFail(Status status) {
                TalneRio.getInstance().post(
                        new LogoutEvent(-1, mContext.getResources().getString(
                                R.string.account_logout_fail)));
            }
        }, 2);
    }

    /**
     * Change with the old password; userId is passed on so that the local row is updated by id.
     */
    public void doModifyPwdByPwd(String userId, String oldPwd, String newPwd) {
        RequestParams params = new RequestParams();
        params.put("obj", "person");
        params.put("act", "changePwd");
        params.put("action", "old_setPwd");
        params.put("person_id", userId);
        params.put("old_pwd", oldPwd);
        params.put("new_pwd", newPwd);

        Request request = new Request(null, params);

        doModifyPwd(userId, null, newPwd, request);
    }

    /**
     * Change by phone and verification code. With no userId, doModifyPwd updates the row whose
     * account equals phone.
     */
    public void doModifyPwdByPhone(String phone, String code, String pwd) {
        RequestParams params = new RequestParams();
        params.put("obj", "person");
        params.put("act", "changePwd");
        params.put("action", "phone_setPwd");
        params.put("phoneNo", phone);
        params.put("verifycode", code);
        params.put("new_pwd", pwd);
        Request request = new Request(null, params);

        doModifyPwd(null, phone, pwd, request);
    }

    /**
     * userId takes precedence when both userId and phone are given. The local password is updated
     * only when the server reports no error, and the ModifyPwd result is posted either way.
     */
    private void doModifyPwd(final String userId, final String phone, final String pwd, Request request) {
        mRequestClient.post(request, new ResponseHandler<JSONObject>() {

            @Override
            public void onSucess(Response response) {
                JSONObject jObject = (JSONObject) response.getData();

                ModifyPwd modifyPwdObj = ModifyPwd.praseJson(jObject, ModifyPwd.class);
                if (modifyPwdObj.isError()) {
                    ToastUtils.show(mContext, modifyPwdObj.getUstr());

                } else {
                    if (userId != null) {
                        UserDao.updatePwdById(mContext, userId, pwd);
                    } else {
                        UserDao.updatePwdByAccount(mContext, phone, pwd);
                    }
                }
                TalneRio.getInstance().post(modifyPwdObj);
            }

            @Override
            public void onFail(Status status) {
                // A network failure posts two objects, a ModifyPwdFailedNetFailEvent and a failed
                // Code, so listeners of either type hear about it.
                ModifyPwdFailedNetFailEvent MPwdevent = new ModifyPwdFailedNetFailEvent();
                TalneRio.getInstance().post(MPwdevent);

                Code code = new Code();
                code.setFail(true);
                code.setUstr(mContext.getString(R.string.account_modifyPwdFail));
                TalneRio.getInstance().post(code);
            }
        });
    }

    /**
     * Asks the SDK's APIConnection rather than the loginState preference, so this and getCurUser
     * can disagree.
     */
    public boolean isHasLogined() {
        return APIConnection.is_logged_in();
    }

    /**
     * KEY_CUR_USER is left in place, so getLatestLoginUser still finds the last user after logout.
     */
    public void clearLoginStauts() {
        mSharePrefHelper.setPref(KEY_LOGIN_STATE, false);
        mCurUser = null;
    }

    private void setCurUser(String userId) {
        // The user is loaded before the preferences are written. If UserDao.getUser throws, the
        // flag, the stored id and the cache keep their old values and the exception is only
        // printed.
        try {
            mCurUser = UserDao.getUser(mContext, userId);
            mSharePrefHelper.setPref(KEY_LOGIN_STATE, true);
            mSharePrefHelper.setPref(KEY_CUR_USER, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public User getCurUser() {
        User user = null;
        // The preference flag is checked first: when it is false the cache is dropped and null
        // returned, even if mCurUser was set. When it is true, a null cache is reloaded from the
        // stored id, and a failed load returns null.
        boolean isLogin = mSharePrefHelper.getPref(KEY_LOGIN_STATE, false);
        if (!isLogin) {
            mCurUser = null;
            return mCurUser;
        }
        if (mCurUser != null) {
            return mCurUser;

        } else {
            String userId = mSharePrefHelper.getPref(KEY_CUR_USER, "");
            try {
                mCurUser = UserDao.getUser(mContext, userId);
                user = mCurUser;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return user;
    }

    /**
     * Ignores the login flag and reads the stored id directly, so it can return the last current
     * user even after logout; an empty id gives null.
     */
    public User getLatestLoginUser() {
        User user = null;
        String userId = mSharePrefHelper.getPref(KEY_CUR_USER, "");
        if (!TextUtils.isEmpty(userId)) {
            try {
                user = UserDao.getUser(mContext, userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    public void updateUserClubCount(int num) {
        // Checks only the cache, so nothing is updated while mCurUser is null, even if getCurUser
        // could reload it.
        if (mCurUser != null) {
            mCurUser.setGroup_count(num);
            UserDao.updateClubCount(mContext, mCurUser.get_id(), num);
        }
    }

    /**
     * Replaces the cache with the given object and persists it; a null user is ignored, and the
     * login flag is left unchanged.
     */
    public void updateUser(User user) {
        if (user != null) {
            mCurUser = user;
            UserDao.updateUser(mContext, user);
        }
    }

    /**
     * Static check usable on any reply. Null JSON or a null parse result gives false; it is true
     * only when the parsed Logout reports isMutilLogin.
     */
    public static boolean isOffLineByMultiLogin(JSONObject jsonObject) {
        boolean isOffLine = false;
        if (jsonObject == null) {
            return isOffLine;
        }

        Logout event = Logout.praseJson(jsonObject, Logout.class);

        if (event != null && event.isMutilLogin()) {
            isOffLine = true;
        }
        return isOffLine;
    }

    /**
     * Reports a school under an area. A PassResult is posted on both paths, with the fail flag and
     * the school_checkFail text when the request fails.
     */
    public void feedBack_school(String addr, String school, String person_id) {
        RequestParams params = new RequestParams();
        params.put("obj", "server");
        params.put("act", "feedback_school");
        params.put("school_area", addr);
        params.put("school_name", school);
        params.put("person_id", person_id);

        Request request = new Request(null, params);
        mRequestClient.post(request, new ResponseHandler<JSONObject>() {

            @Override
            public void onSucess(Response response) {
                JSONObject jObject = (JSONObject) response.getData();

                PassResult passresult = PassResult.praseJson(jObject, PassResult.class);
                TalneRio.getInstance().post(passresult);
            }

            @Override
            public void onFail(Status status) {
                PassResult passresult = new PassResult();
                passresult.setFail(true);
                passresult.setUstr(mContext.getString(R.string.school_checkFail));
                TalneRio.getInstance().post(passresult);
            }
        });

    }
}
