/*
 * Lets the user edit an introduction text, prefilled from the "editData" extra, under a fixed
 * title from the person_editIntroduce string. The left title view finishes without a result. The
 * right one returns the text as "resultStr" with RESULT_OK, but only when the field is not empty.
 */
package com.nd.tq.association.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

public class PersonEditIntroduceActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView mTitleBar;
	private EditText inputEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_person_edit_introduce);
		initViews();
	}

	private void initViews() {
		mTitleBar = (TitleBarView) this.findViewById(R.id.titlebar);

		// This screen is passed as the listener, so title taps arrive in onClick below.
		mTitleBar.setView(getString(R.string.person_editIntroduce),
				R.drawable.assoc_yes, this, true);

		inputEdt = (EditText) findViewById(R.id.inputEdt);

		String editData = getIntent().getStringExtra("editData");
		inputEdt.setText(editData);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_leftview:
			finish();
			break;
		case R.id.common_title_rightview:
			String inputStr = inputEdt.getText().toString();
			// Empty text is refused with a toast, and no result is set on this path.
			if (TextUtils.isEmpty(inputStr)) {
				ToastUtils.show(this, R.string.person_inputContent);
				return;
			}
			// Only the "resultStr" extra carries data back to the activity that started this one.
			Intent intent = new Intent(this, PersonEditActivity.class);
			intent.putExtra("resultStr", inputStr);
			setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		}

	}
}
