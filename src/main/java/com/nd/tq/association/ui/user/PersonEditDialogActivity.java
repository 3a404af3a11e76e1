/*
 * Shows a single text field prefilled from the "editData" extra, under a title taken from the
 * "title" extra, and hands the typed text back to the caller. The title bar's left view closes the
 * screen without a result. Its right view finishes with RESULT_OK and the text in "resultStr", but
 * only if the field is not empty.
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

public class PersonEditDialogActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView mTitleBar;

	private EditText inputEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_person_edit_dialog);
		initViews();

	}

	private void initViews() {
		mTitleBar = (TitleBarView) this.findViewById(R.id.titlebar);

		String title = getIntent().getStringExtra("title");
		String editData = getIntent().getStringExtra("editData");

		// Passing this as the listener is how onClick receives the left and right title views'
		// ids.
		mTitleBar.setView(title, R.drawable.assoc_yes, this, true);
		inputEdt = (EditText) findViewById(R.id.inputEdt);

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
			// On empty input a toast appears, the screen stays open and no result is set.
			if (TextUtils.isEmpty(inputStr)) {
				ToastUtils.show(this, R.string.person_inputContent);
				return;
			}
			// The "resultStr" extra is the only payload; setResult does not use the target class
			// to route the intent.
			Intent intent = new Intent(this, PersonEditActivity.class);
			intent.putExtra("resultStr", inputStr);
			setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		}

	}
}
