/*
 * Shows the settings screen for one chat contact, passed in as a ChatRecord in the "parameter"
 * extra. It has a do-not-disturb switch that starts from the stored setting for the contact's uid
 * and writes back each toggle. It also has a row that opens the contact's member page. Its
 * clear-history action runs after a confirmation dialog: it deletes the contact's records, inserts
 * one new record for the contact and posts two ChatEvents on the TalneRio bus.
 */
package com.nd.tq.association.ui.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.tq.association.R;
import com.nd.tq.association.core.im.ImsHelper;
import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.core.im.event.ChatEvent;
import com.nd.tq.association.core.im.message.AnalyMessageHelper;
import com.nd.tq.association.db.ims.MsgDaoFactory;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.club.MemberInfoActivity;
import com.nd.tq.association.ui.common.SwitchView;
import com.nd.tq.association.ui.common.dialog.CommonAlertDialog;
import com.nd.tq.association.ui.common.view.TitleBarView;

import org.talnerio.TalneRio;

/**
 * 聊天设置界面
 */
public class PersonalChatSetActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView mTitleBar;

	/**
	 * 联系人
	 */
	private ChatRecord mContact;

	/**
	 * 布局
	 */
	private RelativeLayout mPersonalHomepage;
	private TextView mClearHistory;
	private View mSwitchRootView;
	private TextView mSwitchText;
	private SwitchView mSwitchBtn;

	private int ruleType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personalchat_set);

		// The switch, homepage and clear-history handlers all call mContact.getUid(), so this
		// extra must be present and read before initViews runs.
		mContact = (ChatRecord) getIntent().getSerializableExtra("parameter");
		ruleType = Integer.valueOf(getIntent().getIntExtra("ruleType", 0));

		initViews();
	}

	private void initViews() {
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		// The title bar gets this activity as its click listener, which is how the back view's
		// click reaches onClick.
		mTitleBar.setView(getString(R.string.chat_privateChatSet), 0, this,
				true);
		mPersonalHomepage = (RelativeLayout) findViewById(R.id.personal_homepage_layout);
		mClearHistory = (TextView) findViewById(R.id.clear_history_layout);

		mPersonalHomepage.setOnClickListener(this);
		mClearHistory.setOnClickListener(this);

		mSwitchRootView = findViewById(R.id.actFilter_switchRoot);
		mSwitchText = (TextView) findViewById(R.id.actFilter_switchText);
		mSwitchBtn = (SwitchView) findViewById(R.id.actFilter_switchBtn);

		// The switch starts from the do-not-disturb value stored under the contact's uid, so
		// reopening the screen shows the last saved choice.
		boolean ret = ImsHelper.getIsAvoidDisturb(mContact.getUid());

		mSwitchBtn.setState(ret);

		// The listener sets the switch's visual state itself and stores the choice under the
		// contact's uid. The on path updates the view before storing, and the off path updates it
		// after.
		mSwitchBtn.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn() {
				mSwitchBtn.setState(true);
				ImsHelper
						.setAvoidDisturb(mContact.getUid(), true);
			}

			@Override
			public void toggleToOff() {

				ImsHelper
						.setAvoidDisturb(mContact.getUid(), false);

				mSwitchBtn.setState(false);

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by view id; any other id is ignored.
		switch (v.getId()) {
		case R.id.personal_homepage_layout:
			handlePersonalHomepage();
			break;
		case R.id.clear_history_layout:
			handleClearHistory();
			break;
		case R.id.common_title_leftview:
			finish();
			break;
		default:
			break;
		}
	}

	private void handleClearHistory() {
		// Only the confirming right button does the clearing; the left button closes the dialog
		// without changing anything.
		CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this,
				new CommonAlertDialog.OnDialogListener() {

					@Override
					public void OnRightClick() {
						// 删除
						MsgDaoFactory.getInstance().getChatRecordDao()
								.deleteChatRecordByUid(mContact.getUid());

						// 重新加入一条空消息

						final ChatRecord message = new ChatRecord(mContact
								.getType());
						// The creation time is stored in seconds, for example 12345678 ms becomes
						// 12345, while msgid below keeps the full millisecond value.
						message.setCreatedAt((int) (System.currentTimeMillis() / 1000));
						// The body is a fixed marker text wrapped by AnalyMessageHelper.packMsg,
						// sent as type "text" and stored with ISRead 1.
						message.setMessage(AnalyMessageHelper.getInstance()
								.packMsg("∅null∅"));
						// The sender id comes from mHelper.getCurUser(). Both uidTo and uid are
						// the contact's uid, the same key the delete above used.
						message.setUidFrom(mHelper.getCurUser().get_id());
						message.setMsgType("text");
						message.setUidTo(mContact.getUid());
						message.setUid(mContact.getUid());
						message.setGroupIcon(mContact.getGroupIcon());
						message.setGroupName(mContact.getGroupName());
						message.setIcon(mContact.getIcon());
						message.setISRead(1);
						message.setFromName(mContact.getFromName());
						message.setMsgid(System.currentTimeMillis());

						// The record is inserted only after the delete, so it is not removed with
						// the old history.
						MsgDaoFactory.getInstance().getChatRecordDao()
								.insertChatRecord(message);

						// Two events are posted in this order: first one with no message and state
						// 101, then one carrying the new record with state 1.
						ChatEvent e = new ChatEvent(null);
						e.setState(101);
						TalneRio.getInstance().post(e);

						ChatEvent event = new ChatEvent(message);
						event.setState(1);
						TalneRio.getInstance().post(event);
					}

					@Override
					public void OnLeftClick() {

					}
				});
		commonAlertDialog.setMsg("是否清除聊天记录？");
		commonAlertDialog.setLeftBtnText("取消");
		commonAlertDialog.setRightBtnText("确定");
		commonAlertDialog.show();
	}

	private void handlePersonalHomepage() {
		Intent intent = new Intent(this, MemberInfoActivity.class);
		// The contact's uid is passed under the "person_id" key.
		intent.putExtra("person_id", mContact.getUid());
		startActivity(intent);
	}

}
