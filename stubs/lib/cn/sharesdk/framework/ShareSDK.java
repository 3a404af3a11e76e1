/* Stand-in for the ShareSDK library (third-party sign-in and sharing): no outside service; a sign-in
 * completes for the account set with setAccount, and is cancelled when none is set. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

    private static final HashMap<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    static String sUserId, sUserName, sUserIcon, sUserGender;

    private static Platform.ShareParams sLastShare;

    /**
     * Does nothing in this stub; ShareSDK reads the app's platform settings here.
     */
    public static void initSDK(Context context) {
    }

    /** The account the next sign-in authorises; a null userId makes sign-ins report a cancel. */
    public static void setAccount(String userId, String userName, String userIcon, String userGender) {
        sUserId = userId;
        sUserName = userName;
        sUserIcon = userIcon;
        sUserGender = userGender;
    }

    public static synchronized Platform getPlatform(String name) {
        Platform plat = PLATFORMS.get(name);
        if (plat == null) {
            plat = new Platform(name);
            PLATFORMS.put(name, plat);
        }
        return plat;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    /** The content of the last share, null before any. */
    public static Platform.ShareParams getLastShare() {
        return sLastShare;
    }

    static void setLastShare(Platform.ShareParams params) {
        sLastShare = params;
    }
}
