/*
 * Form screen for applying for sponsorship of an activity. It collects a contact name and phone, a
 * publicity plan, expectations, a people count and an amount into a SponsorApplyRequest, and sends
 * it with ActivityMgr.applySponsor once the user confirms. The activity id either arrives in the
 * launching intent's extras under actId, which hides the selection menu, or comes back from
 * ActSelectListPager through onActivityResult. Submitting shows the loading dialog. The
 * SponsorApplyResult handler dismisses it, then either toasts the error, or toasts success, posts
 * a SponsorStatusEvent and closes the screen.
 */
package com.nd.tq.association.ui.activity.sponsor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.SponsorApplyRequest;
import com.nd.tq.association.core.activity.model.SponsorApplyResult;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.event.SponsorStatusEvent;
import com.nd.tq.association.ui.common.dialog.WarningDialog;
import com.nd.tq.association.ui.common.view.TitleBarView;

import org.talnerio.TalneRio;

public class SponsorApplyPager extends BaseActivity implements 
	View.OnClickListener 
{

	private TitleBarView mTitleBar;
	private View mSelectActMenu;
	private TextView mSelectActName;
	private EditText mContactNameEdit;
	private EditText mContactPhoneEdit;
	private EditText mApplyInfoEdit;
	private TextView mApplyInfoTextNum;
	private EditText mHopeEdit;
	private TextView mHopeTextNum;
	private EditText mPeopleEdit;
	private TextView mPepleUnit;
	private EditText mMoneyEdit;
	private TextView mMoneyUnit;
	
	/**
	 * Request built up over the screen's life. The activity id is set at start-up or from the
	 * picker; the other fields are set only on a commit that passes every check.
	 */
	private SponsorApplyRequest mApplyInfo;

	private ActivityMgr mActMgr;

	/**
	 * Denominators shown in the character counters of the two long text fields; for example, 12
	 * typed characters display as 12/3000.
	 */
	protected static final int HOPE_MAX_LENGTH = 3000;
	protected static final int INFO_MAX_LENGTH = 3000;
	/**
	 * Request code that ties the startActivityForResult call in handleSelectAct to the matching
	 * branch in onActivityResult.
	 */
	protected static final int REQUEST_MYACTLIST_PAGE_CODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_activity_sponsor_apply);
		init();
	}
	
	
	private void init(){
		registerBusEvent();
		mActMgr = ActivityMgr.getInstance(mAppContext);
		
		mApplyInfo = new SponsorApplyRequest();
		
		initViews();
		
		Bundle data = getIntent().getExtras();
		// Without extras the id stays unset, so the menu stays visible and handleCommit rejects a
		// commit until an activity is picked.
		if(data != null){
			mApplyInfo.setActId(data.getString("actId"));
		}
		
		// Hiding the menu needs the view that initViews finds, so this check runs after it. When
		// an id was supplied, the user cannot pick a different activity from this screen.
		if(!TextUtils.isEmpty(mApplyInfo.getActId())){
			mSelectActMenu.setVisibility(View.GONE);
		}
		
	}
	
	private void initViews(){
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		// Passes this activity as the click listener; onClick matches the title bar's left and
		// right view ids.
		mTitleBar.setView(
			getString(R.string.title_activity_sponsor_apply), 
			R.drawable.img_ok_selector, 
			this,
			true
		);
		mSelectActMenu = findViewById(R.id.actSponsorApply_actSelectMenu);
		mSelectActName = (TextView) findViewById(R.id.actSponsorApply_actName);
		mContactNameEdit = (EditText) findViewById(R.id.actSponsorApply_nameText);
		mContactPhoneEdit = (EditText) findViewById(R.id.actSponsorApply_phoneText);
		initApplyInfoView();
		initHopeView();
		initPeopleView();
		initMoneyView();
		
		mSelectActMenu.setOnClickListener(this);
	}
	
	private void initApplyInfoView(){
		mApplyInfoEdit = (EditText) findViewById(R.id.actSponsorApply_infoEdit);
		mApplyInfoTextNum = (TextView) findViewById(R.id.actSponsorApply_info_num);
		mApplyInfoEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Recomputes the count from the whole current text after each edit, so pasting or
			// deleting several characters at once still gives the right total.
			@Override
			public void afterTextChanged(Editable s) {
				int len = mApplyInfoEdit.getText().toString().length();
				mApplyInfoTextNum.setText(len + "/"+INFO_MAX_LENGTH);
			}
		});
	}
	
	private void initHopeView(){
		mHopeEdit = (EditText) findViewById(R.id.actSponsorApply_hopeEdit);
		mHopeTextNum = (TextView) findViewById(R.id.actSponsorApply_hopeNum);
		mHopeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// Same counter as the publicity plan field, shown against HOPE_MAX_LENGTH.
			@Override
			public void afterTextChanged(Editable s) {
				int len = mHopeEdit.getText().toString().length();
				mHopeTextNum.setText(len + "/"+HOPE_MAX_LENGTH);
			}
		});
	}
	
	private void initPeopleView(){
		mPeopleEdit = (EditText) findViewById(R.id.actSponsorApply_peopleText);
		mPepleUnit = (TextView) findViewById(R.id.actSponsorApply_peopleUnit);
		mPeopleEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// The unit label next to the people count is visible only while the field holds at
			// least one character, and becomes GONE when the field is emptied.
			@Override
			public void afterTextChanged(Editable s) {
				int len = mPeopleEdit.getText().toString().length();
				if(len > 0){
					mPepleUnit.setVisibility(View.VISIBLE);
				}else{
					mPepleUnit.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void initMoneyView(){
		mMoneyEdit = (EditText) findViewById(R.id.actSponsorApply_MoneyText);
		mMoneyUnit = (TextView) findViewById(R.id.actSponsorApply_MoneyUnit);
		mMoneyEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Same rule as the people field: the money unit label appears only while the amount
			// field is non-empty.
			@Override
			public void afterTextChanged(Editable s) {
				int len = mMoneyEdit.getText().toString().length();
				if(len > 0){
					mMoneyUnit.setVisibility(View.VISIBLE);
				}else{
					mMoneyUnit.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Handles the picker menu and the title bar's right view (commit) and left view (back);
		// any other id is ignored.
		switch (v.getId()) {
		case R.id.actSponsorApply_actSelectMenu:
			handleSelectAct();
			break;
		case R.id.common_title_rightview:
			handleCommit();
			break;
		case R.id.common_title_leftview:
			handleBack();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handleBack(){
		WarningDialog dialog = new WarningDialog(this, new WarningDialog.OnWaningDialogListener() {

			@Override
			public void OnRightClick() {
				finish();
			}
			
			@Override
			public void OnLeftClick() {
			}
		});
		dialog.setMsg(getString(R.string.actSponsor_backDialogTip));
		dialog.show();
	}
	
	private void handleSelectAct(){
		Intent intent = new Intent(this, ActSelectListPager.class);
		startActivityForResult(intent, REQUEST_MYACTLIST_PAGE_CODE);
	}
	
	private void handleCommit(){
		// Every field is read trimmed, so input made only of spaces counts as empty.
		String contactName = mContactNameEdit.getText().toString().trim();
		String contactPhone = mContactPhoneEdit.getText().toString().trim();
		String info = mApplyInfoEdit.getText().toString().trim();
		String hope = mHopeEdit.getText().toString().trim();
		String peopleNum = mPeopleEdit.getText().toString().trim();
		String moneyNum = mMoneyEdit.getText().toString().trim();
		
		// Checks run in form order and stop at the first failure, showing one toast for it:
		// missing activity id first, then contact name, phone, plan, expectation, people count and
		// amount.
		if(TextUtils.isEmpty(mApplyInfo.getActId())){
			ToastUtils.show(this, R.string.actSponsor_nameIsEmpty);
		}else if(TextUtils.isEmpty(contactName)){
			ToastUtils.show(this, R.string.actSponsor_contactNameIsEmpty);
		}else if(TextUtils.isEmpty(contactPhone)){
			ToastUtils.show(this, R.string.actSponsor_contactPhoneIsEmpty);
		}else if(TextUtils.isEmpty(info)){
			ToastUtils.show(this, R.string.actSponsor_infoIsEmpty);
		}else if(TextUtils.isEmpty(hope)){
			ToastUtils.show(this, R.string.actSponsor_hopeIsEmpty);
		}else if(TextUtils.isEmpty(peopleNum)){
			ToastUtils.show(this, R.string.actSponsor_peopleNumIsEmpty);
		}else if(TextUtils.isEmpty(moneyNum)){
			ToastUtils.show(this, R.string.actSponsor_moneyIsEmpty);
		}else{
		
			// The request is filled only after all checks pass; the people count and amount go in
			// as the trimmed strings that were typed.
			mApplyInfo.setContactName(contactName);
			mApplyInfo.setContactPhone(contactPhone);
			mApplyInfo.setAdvertiseScheme(info);
			mApplyInfo.setExpect(hope);
			mApplyInfo.setAmount(moneyNum);
			mApplyInfo.setPeopleNum(peopleNum);
			
			// Nothing is sent until the user confirms with the right button, which shows the
			// loading dialog and then calls applySponsor.
			WarningDialog dialog = new WarningDialog(this, new WarningDialog.OnWaningDialogListener() {
				@Override
				public void OnRightClick() {
					mLoadDialog.show();
					mActMgr.applySponsor(mApplyInfo);
				}
				
				@Override
				public void OnLeftClick() {
				}
			});
			dialog.setMsg(getString(R.string.actSponsor_commitDialogTip));
			dialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_MYACTLIST_PAGE_CODE:
			// A cancelled pick or a missing result intent keeps the earlier selection. On success,
			// both the shown name and the request's id are replaced.
			if(resultCode == RESULT_OK && data != null){
				String id = data.getStringExtra("actSelectId");
				String name = data.getStringExtra("actSelectName");
				mSelectActName.setText(name);
				mApplyInfo.setActId(id);
			}
			break;

		default:
			break;
		}
	}

	
	/**
	 * Dismisses the loading dialog shown in handleCommit whether or not the request failed. On
	 * error, the result's own message is toasted and the form stays open for another try. On
	 * success, a SponsorStatusEvent carrying the activity id and the action apply is posted before
	 * the screen finishes.
	 */
	public void onEventMainThread(SponsorApplyResult result){
		mLoadDialog.dismiss();
		if(result.isError()){
			ToastUtils.show(this, result.getUstr());
		}else{
			ToastUtils.show(this, R.string.actSponsor_commitSuccess);
			TalneRio.getInstance().post(new SponsorStatusEvent(mApplyInfo.getActId(), "apply"));
			finish();
		}
	}
	
}
