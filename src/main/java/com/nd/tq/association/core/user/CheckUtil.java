/*
 * Input validators for the account forms. Each string check returns false for a null or empty
 * string, and otherwise requires the whole string to match one fixed pattern. A separate check
 * tests whether a code's timestamp is still within a limit in seconds.
 */
package com.nd.tq.association.core.user;

import android.text.TextUtils;

import com.android.smart.utils.DateUtil;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtil {

    public static boolean isEmail(String email) {
        boolean flag = false;
        if (!TextUtils.isEmpty(email)) {
            String check = "^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        }
        return flag;
    }

    public static boolean isMobile(String mobiles) {
        boolean flag = false;
        if (!TextUtils.isEmpty(mobiles)) {
            // matches() needs the whole string, so 11 digits starting with 1 pass and a 12-digit
            // string fails.
            Pattern p = Pattern.compile("1[0-9]{10}");
            Matcher m = p.matcher(mobiles);
            flag = m.matches();
        }
        return flag;
    }

    public static boolean isValidCheckCode(String checkCode) {
        boolean flag = false;
        if (!TextUtils.isEmpty(checkCode)) {
            Pattern p = Pattern.compile("[0-9]{6}");
            Matcher m = p.matcher(checkCode);
            flag = m.matches();
        }
        return flag;
    }

    public static boolean isValidAccount(String account) {
        boolean flag = false;
        if (!TextUtils.isEmpty(account)) {
            // Lowercase only, unlike isValidNickName, which also accepts uppercase; the length
            // must be 4 to 30.
            Pattern p = Pattern.compile("[0-9a-z._@]{4,30}");
            Matcher m = p.matcher(account);
            flag = m.matches();
        }
        return flag;
    }
    
    public static boolean isValidNickName(String nickname) {
        boolean flag = false;
        if (!TextUtils.isEmpty(nickname)) {
            Pattern p = Pattern.compile("[0-9a-zA-Z._@]{4,30}");
            Matcher m = p.matcher(nickname);
            flag = m.matches();
        }
        return flag;
    }

    public static boolean isValidPwd(String pwd) {
        boolean flag = false;
        if (!TextUtils.isEmpty(pwd)) {
            // Letters and digits only, 6 to 16 characters; any symbol or space makes it false.
            Pattern p = Pattern.compile("[A-Za-z0-9]{6,16}");
            Matcher m = p.matcher(pwd);
            flag = m.matches();
        }
        return flag;
    }

    public static boolean isCodeInValidTime(Date dateTemp, long maxValidTime) {
        Date currDate = DateUtil.getNow();
        long time2 = DateUtil.diffSeconds(currDate, dateTemp);

        // The limit is inclusive: a difference from DateUtil.diffSeconds exactly equal to
        // maxValidTime returns true.
        if (time2 <= maxValidTime) {
            return true;
        } else {
            return false;
        }
    }

}
