/*
 * Logs in by SMS code through the UI. It seeds an account, requests a code and reads the six-digit
 * code the backend stored. A different code must bring the server's 验证码错误 toast; the right code
 * must then reach MainActivity with that phone as the current user.
 */
package com.nd.tq.association.users;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.user.login.LoginByCodeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.PersonActs;
import stubs.backend.Store;

/** Login by SMS code; the server checks the code sent to the phone and refuses a wrong one. */
public class CodeLoginTest extends AppTest {

    @Test
    public void wrongCodeRefusedThenTheSentCodeLogsIn() {
        PersonActs.addPerson("13800000012", "abc123", "王五");
        startToLogin().findViewById(R.id.login_loginByCodeView).performClick();
        LoginByCodeActivity byCode = reach(LoginByCodeActivity.class);
        ((EditText) byCode.findViewById(R.id.login_accountEdit)).setText("13800000012");
        byCode.findViewById(R.id.login_getcodeBtn).performClick();
        waitFor("the code", () -> Store.get("code", "13800000012") != null);
        String code = Store.get("code", "13800000012").get("code").getAsString();
        EditText codeEdit = byCode.findViewById(R.id.login_codeEdit);
        // Chooses a code that surely differs: 111111 if the real code is 000000, otherwise 000000.
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        byCode.findViewById(R.id.login_btn).performClick();
        // The retry below reuses the same code, so the refused attempt must leave the sent code
        // usable.
        waitFor("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        codeEdit.setText(code);
        byCode.findViewById(R.id.login_btn).performClick();
        reach(MainActivity.class);
        assertEquals("13800000012", UserMgr.getInstance().getCurUser().getPhoneNo());
    }
}
