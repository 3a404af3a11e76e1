/*
 * Tests CheckUtil's static validators with inputs on both sides of each rule: lengths just inside
 * and outside the range, wrong leading characters, a space, null or empty input, and times just
 * under and over the limit. A plain Application keeps the app's own start-up out of these checks.
 */
package com.nd.tq.association.users;

import static com.nd.tq.association.core.user.CheckUtil.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

/** CheckUtil's input rules (no app: a plain Application). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckUtilTest {

    @Test
    public void mobileIsElevenDigitsStartingWithOne() {
        assertTrue(isMobile("13312345678"));
        assertFalse(isMobile("23312345678"));
        // Ten digits fail, as do a wrong leading digit and a country prefix.
        assertFalse(isMobile("1331234567"));
        assertFalse(isMobile("+8613312345678"));
        assertFalse(isMobile(""));
    }

    @Test
    public void passwordIsSixToSixteenLettersOrDigits() {
        assertTrue(isValidPwd("abC123"));
        // Sixteen characters is the longest accepted, while five and seventeen both fail.
        assertTrue(isValidPwd("a234567890123456"));
        assertFalse(isValidPwd("abc12"));
        assertFalse(isValidPwd("a2345678901234567"));
        assertFalse(isValidPwd("abc 123"));
        assertFalse(isValidPwd(null));
    }

    @Test
    public void codeAccountNicknameAndEmail() {
        assertTrue(isValidCheckCode("012345"));
        assertFalse(isValidCheckCode("12345a"));
        assertTrue(isValidAccount("ab.c@1"));
        assertFalse(isValidAccount("Abcd"));
        assertTrue(isValidNickName("Abcd"));
        assertFalse(isValidNickName("abc"));
        assertTrue(isEmail("a.b-c@mail.example.cn"));
        // An address whose domain has no dot is rejected.
        assertFalse(isEmail("a@b"));
    }

    @Test
    public void codeIsValidUpToItsTimeLimit() {
        // The ages are half a second either side of 60 seconds, so the milliseconds between
        // building the Date and the check cannot move a case across the limit.
        assertTrue(isCodeInValidTime(new Date(System.currentTimeMillis() - 59500), 60));
        assertFalse(isCodeInValidTime(new Date(System.currentTimeMillis() - 61500), 60));
    }
}
