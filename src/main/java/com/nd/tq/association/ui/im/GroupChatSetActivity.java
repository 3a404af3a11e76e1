/*
 * Shows settings for the group chat whose ChatRecord arrives in the "parameter" extra: a
 * do-not-disturb switch, links to the member list and group info screens, and clearing the chat
 * history. The switch starts from the state ImsHelper stores for the record's uid, and each toggle
 * writes the new state back under that uid. Clearing runs only after the dialog's right button. It
 * deletes the stored records for the uid, inserts one text record that carries the group's display
 * fields, then posts two ChatEvents through TalneRio so listeners can refresh.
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
import com.nd.tq.association.ui.club.ClubInfoActivity;
import com.nd.tq.association.ui.club.MemberListActivity;
import com.nd.tq.association.ui.common.SwitchView;
import com.nd.tq.association.ui.common.dialog.CommonAlertDialog;
import com.nd.tq.association.ui.common.view.TitleBarView;

import org.talnerio.TalneRio;

public class GroupChatSetActivity extends BaseActivity implements View.OnClickListener{
    private TitleBarView mTitleBar;
    private RelativeLayout mGroupMember,mGroupMain;
    private TextView mClearHistory;
    /**
     * Record for the group taken from the intent. Its uid keys every lookup, deletion and intent
     * on this screen, so a missing extra fails as soon as initViews reads it.
     */
    private ChatRecord mContact;
    private View mSwitchRootView;
    private TextView mSwitchText;
    private SwitchView mSwitchBtn;
    /**
     * Value of the "ruleType" extra, 0 when absent. This screen does not use it and passes it on
     * unchanged to the member list.
     */
    private int ruleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gourpchat_set);
        mContact = (ChatRecord)getIntent().getSerializableExtra("parameter");
        ruleType = Integer.valueOf(getIntent().getIntExtra("ruleType", 0));
        initViews();
    }

    private void initViews(){
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        // This activity is passed as the title bar's listener. onClick answers
        // common_title_leftview by finishing the screen.
        mTitleBar.setView(getString(R.string.chat_groupChatSet), 0, this, true);
        mGroupMember = (RelativeLayout) findViewById(R.id.groupChatMember_layout);
        mGroupMain=(RelativeLayout)findViewById(R.id.groupChatMain_layout);
        mClearHistory = (TextView)findViewById(R.id.clear_history_layout);
        mGroupMember.setOnClickListener(this);
        mGroupMain.setOnClickListener(this);
        mClearHistory.setOnClickListener(this);
        mSwitchRootView = findViewById(R.id.actFilter_switchRoot);
        mSwitchText = (TextView) findViewById(R.id.actFilter_switchText);
        mSwitchBtn = (SwitchView) findViewById(R.id.actFilter_switchBtn);
        // The switch takes its starting position from the stored setting before the listener is
        // attached.
        boolean ret = ImsHelper.getIsAvoidDisturb(mContact.getUid()); //获取是否免打扰
		mSwitchBtn.setState(ret);
		mSwitchBtn.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn() {
				// Each callback both moves the switch and saves the choice for the uid. Turning on
				// sets the view first, while turning off saves first.
				mSwitchBtn.setState(true);
				ImsHelper.setAvoidDisturb(mContact.getUid(), true); //设置成免打扰状态
			}

			@Override
			public void toggleToOff() {
				
				ImsHelper.setAvoidDisturb(mContact.getUid(), false); //设置不是免打扰状态
				mSwitchBtn.setState(false);
			}

		});
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.groupChatMember_layout:
            	handleGroupMember();
                break;
                
            case R.id.groupChatMain_layout:
            	// The group info screen gets the group uid under the "_id" key.
            	Intent i = new Intent(this , ClubInfoActivity.class);
            	i.putExtra("_id", mContact.getUid());
    			startActivity(i);
                break;
                
            case R.id.clear_history_layout:
            	// The deletion lives in OnRightClick, so nothing changes unless the user confirms.
            	// OnLeftClick does nothing.
            	final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this, new CommonAlertDialog.OnDialogListener() {
					@Override
					public void OnRightClick() {
						// 清空聊天记录
						MsgDaoFactory.getInstance().getChatRecordDao().deleteChatRecordByUid(mContact.getUid());
						// After the delete, one new record is built with the group's type, names,
						// icons, sender name and level copied from mContact, so it matches the
						// group's display fields.
						ChatRecord message = new ChatRecord(mContact.getType());
						// createdAt is in whole seconds, while msgid below is in milliseconds. For
						// example, 5,123 ms becomes createdAt 5.
						message.setCreatedAt((int) (System.currentTimeMillis() / 1000));
						message.setMessage(AnalyMessageHelper.getInstance()
								.packMsg("∅null∅"));
						// The record is sent from the current user to the group uid and is filed
						// under that uid.
						message.setUidFrom(mHelper.getCurUser().get_id());
						message.setMsgType("text");
						message.setUidTo(mContact.getUid());
						message.setUid(mContact.getUid());
						message.setGroupIcon(mContact.getGroupIcon());
						message.setGroupName(mContact.getGroupName());
						message.setIcon(mContact.getIcon());
						message.setISRead(1);
						message.setFromName(mContact.getFromName());
						message.setLevel(mContact.getLevel());
						message.setMsgid(System.currentTimeMillis());
						MsgDaoFactory.getInstance().getChatRecordDao().insertChatRecord(message);
						// 通知界面刷新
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
				break;

            case R.id.common_title_leftview:
                finish();
                break;

            default:
                break;
        }

    }
    
    
    /**
     * Opens the member list with the group uid as "group_id" and forwards ruleType.
     */
    private void handleGroupMember() {
        Intent intent = new Intent(this,MemberListActivity.class);
        intent.putExtra("group_id", mContact.getUid());
        intent.putExtra("ruleType", ruleType);
        startActivity(intent);

    }
    
}
