/*
 * Logs in as a common user, opens the one running activity and walks the registration form. Blank
 * name and blank phone must each be refused with a toast before the form can submit. A valid
 * submission must close the form, store a registration with the typed fields, and make the
 * still-open detail switch to the registered text and show a count of one.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.activity.detail.ActFillFormPager;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.junit.Test;

import stubs.backend.Store;

/** Registering from the detail: name and phone required, the registration stored, the detail counting it. */
public class ActRegisterTest extends AppTest {
    @Test
    public void registrationIsStoredAndCounted() {
        JsonObject owner = person("13800000340", "社长", "common"), me = person("13800000341", "小李", "common");
        JsonObject e = event(club(owner, "书法社"), "书法体验课", "runing");

        MainActivity main = startLoggedIn("13800000341", PWD);
        WaterPullToRefreshListView list = (WaterPullToRefreshListView) main.findViewById(R.id.act_listview);
        waitFor("the list", () -> rows(list, 1) == 1);
        click(list, 1);
        ActDetailPager detail = (ActDetailPager) next();
        TextView reg = (TextView) detail.findViewById(R.id.actInfo_regBtn);
        // The button is checked for both the register text and being enabled, because it can show
        // a text before it becomes enabled.
        waitFor("the detail", () -> detail.getString(R.string.actDetail_reg).contentEquals(reg.getText()) && reg.isEnabled());
        reg.performClick();
        ActFillFormPager form = (ActFillFormPager) next();
        EditText name = (EditText) form.findViewById(R.id.act_fill_name), phone = (EditText) form.findViewById(R.id.act_fill_phone);
        // The form starts with the account's name filled in.
        assertEquals("小李", name.getText().toString());
        // A name of only spaces is refused like an empty one.
        name.setText("  ");
        form.findViewById(R.id.common_title_rightview).performClick();
        assertEquals("请填写姓名~", toast());
        name.setText("李四");
        // The phone is cleared so that the phone check runs; it is reached only after the name
        // passes.
        phone.setText("");
        form.findViewById(R.id.common_title_rightview).performClick();
        assertEquals("请填写手机~", toast());
        phone.setText("13900001111");
        ((EditText) form.findViewById(R.id.act_fill_experience)).setText("练过三年");
        form.findViewById(R.id.common_title_rightview).performClick();
        waitFor("the form to close", form::isFinishing);

        // The registration is found by the activity's id, since only one was made for it.
        JsonObject a = Store.first("event_apply", r -> id(e).equals(r.get("event_id").getAsString()));
        assertEquals(id(me), a.get("person_id").getAsString());
        // The profession is never typed in this test, so its value comes from outside the typed
        // fields.
        assertEquals("李四|13900001111|福州大学|练过三年", a.get("realName").getAsString() + "|" + a.get("phone").getAsString() + "|"
                + a.get("profession").getAsString() + "|" + a.get("experience").getAsString());
        waitFor("the detail to count it", () -> detail.getString(R.string.actDetail_hasreg).contentEquals(reg.getText()));
        // The count appears as a text of the detail's root once the registration is counted.
        assertTrue(texts(detail.findViewById(R.id.actInfo_root)).contains("1人"));
    }
}
