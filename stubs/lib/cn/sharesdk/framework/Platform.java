/* Stand-in for the ShareSDK library: a sign-in/share platform (see ShareSDK). */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String mName;

    private final PlatformDb mDb = new PlatformDb();

    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    /** Authorises the account set with ShareSDK.setAccount, else reports a cancel. */
    public void showUser(String account) {
        // The listener is called at once on the caller's thread here, and the result map holds
        // only "id"; ShareSDK answers later from its own thread with the platform's full profile.
        if (ShareSDK.sUserId == null) {
            mDb.set(null, null, null, null);
            if (mListener != null) {
                mListener.onCancel(this, ACTION_USER_INFOR);
            }
            return;
        }
        mDb.set(ShareSDK.sUserId, ShareSDK.sUserName, ShareSDK.sUserIcon, ShareSDK.sUserGender);
        if (mListener != null) {
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("id", ShareSDK.sUserId);
            mListener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    public void removeAccount() {
        mDb.set(null, null, null, null);
    }

    public void share(ShareParams params) {
        ShareSDK.setLastShare(params);
    }

    public static class ShareParams {

        private String title, text, imageUrl, url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
