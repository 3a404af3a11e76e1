/*
 * Signs in through Weibo with an account the server has no person for and checks that the app
 * falls through to the school step of registration. The ShareSDK stub is given the account first,
 * so the sign-in completes at once with its id, name, icon and gender. The school step must be
 * filled from that profile, with the name in the name field and "f" shown as the girl option.
 * After a school and college are chosen and submitted, the stored person must carry the
 * third-party id and type, the gender and the school. The stored person must also be the current
 * user.
 */
package com.nd.tq.association.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.user.login.LoginActivity;
import com.nd.tq.association.ui.user.register.RegisterSchoolActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.framework.ShareSDK;
import stubs.backend.Backend;
import stubs.backend.Store;

/** Weibo login of an account the server does not know goes to registration with its profile, which registers it. */
public class ThirdLoginTest extends AppTest {

    @Test
    public void unknownWeiboAccountRegistersThroughTheSchoolStep() {
        LoginActivity login = startToLogin();
        // The icon URL points at the backend's file path for this id, and "f" is the gender the
        // profile gives the school step.
        ShareSDK.setAccount("wb-42", "微博小红", Backend.HTTP_URL + "/file/wb-42", "f");
        // Clicking Weibo signs in through the stub's Sina Weibo platform; with no person for
        // wb-42, the app goes on to registration instead of the main screen.
        login.findViewById(R.id.loginThird_weibo).performClick();
        RegisterSchoolActivity info = reach(RegisterSchoolActivity.class);
        assertEquals("微博小红", ((EditText) info.findViewById(R.id.registerInfo_nameEdit)).getText().toString());
        // The profile's "f" must show as the girl option being checked.
        assertTrue(((RadioButton) info.findViewById(R.id.registerInfo_girlRadio)).isChecked());

        ((EditText) info.findViewById(R.id.registerInfo_addrEdit)).setText("厦门");
        info.findViewById(R.id.registerInfo_searchBtn).performClick();
        waitFor("the schools", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 0 is the first school listed for 厦门; the final check expects it to be 厦门大学.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) info.findViewById(R.id.registerInfo_collegeEdit)).setText("信息学院");
        info.findViewById(R.id.registerInfo_submitBtn).performClick();
        reach(MainActivity.class);

        // The person is found by the third-party id; records without that field are skipped so
        // getAsString is not called on a missing value.
        JsonObject p = Store.first("person", x -> x.has("thirdParty_id") && x.get("thirdParty_id").getAsString().equals("wb-42"));
        assertEquals("sina", p.get("thirdParty_type").getAsString());
        // The profile's "f" must be stored as "female" in the person record.
        assertEquals("female", p.get("gender").getAsString());
        assertEquals("厦门大学", p.getAsJsonObject("school").get("schoolName").getAsString());
        assertEquals(p.get("_id").getAsString(), UserMgr.getInstance().getCurUser().get_id());
    }
}
