/* Stand-in for the ShareSDK library: the signed-in account of a platform. */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId, userName, userIcon, userGender;

    void set(String id, String name, String icon, String gender) {
        userId = id;
        userName = name;
        userIcon = icon;
        userGender = gender;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /** "m", "f" or "" when unknown. */
    public String getUserGender() {
        return userGender == null ? "" : userGender;
    }
}
