/*
 * Shows two lists on one page. The chat list holds the newest message per contact, with each
 * contact's unread count stored in mChatMap. The notice list holds the stored announcements.
 * refresh rebuilds both from the database on view setup, on every resume, when the fragment is
 * shown again, and on each chat or announce bus event. showTab then picks which list or the empty
 * text is visible from the checked tab and the list sizes. ChatAdapter receives the fragment so it
 * can read mChatMap.
 */
package com.nd.tq.association.ui.im;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.tq.association.R;
import com.nd.tq.association.core.im.ImsHelper;
import com.nd.tq.association.core.im.bean.Announce;
import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.core.im.event.AnnounceEvent;
import com.nd.tq.association.core.im.event.ChatEvent;
import com.nd.tq.association.db.ims.MsgDaoFactory;
import com.nd.tq.association.db.ims.dao.IChatRecordDao;
import com.nd.tq.association.ui.BaseFragment;
import com.nd.tq.association.ui.common.dialog.CommonAlertDialog;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.im.adapter.AnnounceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.talnerio.TalneRio;

/**
 * 消息页：“聊天”为各会话的最后一条消息与未读数，点击进入聊天、长按删除会话；
 * “通知”为收到的通知，点击查看详情。
 */
public class MsgFragment extends BaseFragment {

	private ListView mChatList;
	private ListView mNoticeList;
	private TextView mEmptyTxt;
	private RadioGroup mTabGroup;
	private ChatAdapter mChatAdapter;
	private AnnounceAdapter mAnnounceAdapter;
	/**
	 * Backing lists shared with the adapters; only refresh edits them, and it always follows with
	 * notifyDataSetChanged.
	 */
	private final List<ChatRecord> mRecords = new ArrayList<ChatRecord>();
	private final List<Announce> mAnnounces = new ArrayList<Announce>();
	/** 会话对象 uid → 未读条数 */
	private final HashMap<String, Integer> mChatMap = new HashMap<String, Integer>();

	@Override
	protected int getContentViewId() {
		return R.layout.layout_msg;
	}

	@Override
	protected void initViews(View rootV) {
		TitleBarView titlebar = (TitleBarView) rootV.findViewById(R.id.titlebar);
		titlebar.setView(getString(R.string.title_msg), null);
		mEmptyTxt = (TextView) rootV.findViewById(R.id.msg_emptyTxt);
		mChatList = (ListView) rootV.findViewById(R.id.msg_chatList);
		mNoticeList = (ListView) rootV.findViewById(R.id.msg_noticeList);
		mChatAdapter = new ChatAdapter(mContext, R.layout.item_msg_chat, mRecords);
		// Gives the adapter a way to reach getChatMap for the unread counts.
		mChatAdapter.setFragment(this);
		mChatList.setAdapter(mChatAdapter);
		mAnnounceAdapter = new AnnounceAdapter(mContext, R.layout.item_msg_notice, mAnnounces);
		mNoticeList.setAdapter(mAnnounceAdapter);

		mChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ChatActivity.class);
				// The list has no header views, so position indexes mRecords directly.
				intent.putExtra("to_contact", mRecords.get(position));
				startActivity(intent);
			}
		});
		mChatList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				confirmDelete(mRecords.get(position).getUid());
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		mNoticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, NoticeActivity.class);
				intent.putExtra("acId", mAnnounces.get(position).getSid());
				startActivity(intent);
			}
		});
		mTabGroup = (RadioGroup) rootV.findViewById(R.id.msg_tabGroup);
		mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab();
			}
		});

		// Registered here and unregistered in onDestroy, so events can arrive any time in between.
		TalneRio.getInstance().register(this);
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TalneRio.getInstance().unregister(this);
	}

	public HashMap<String, Integer> getChatMap() {
		return mChatMap;
	}

	public void onEventMainThread(ChatEvent event) {
		refresh();
	}

	public void onEventMainThread(AnnounceEvent event) {
		refresh();
	}

	private void refresh() {
		// Null until initViews has run, so calls from onResume or events that come earlier do
		// nothing.
		if (mChatList == null) {
			return;
		}
		IChatRecordDao dao = MsgDaoFactory.getInstance().getChatRecordDao();
		mRecords.clear();
		// Cleared along with the records, so contacts whose conversations were deleted keep no
		// stale counts.
		mChatMap.clear();
		List<ChatRecord> records = dao.findLastMessages();
		if (records != null) {
			mRecords.addAll(records);
		}
		for (ChatRecord record : mRecords) {
			// One unread-count query per conversation; with 20 conversations, a refresh runs 21
			// chat-record queries.
			mChatMap.put(record.getUid(), dao.findUnreadCount(record.getUid()));
		}
		mChatAdapter.notifyDataSetChanged();
		mAnnounces.clear();
		mAnnounces.addAll(MsgDaoFactory.getInstance().getAnnounceDao().findAnnounces());
		mAnnounceAdapter.notifyDataSetChanged();
		// Runs again because either list may have become empty or non-empty.
		showTab();
	}

	private void showTab() {
		// Any checked id other than the notice tab, including no checked button, means the chat
		// tab.
		boolean chat = mTabGroup.getCheckedRadioButtonId() != R.id.msg_tabNotice;
		mChatList.setVisibility(chat && !mRecords.isEmpty() ? View.VISIBLE : View.GONE);
		mNoticeList.setVisibility(!chat && !mAnnounces.isEmpty() ? View.VISIBLE : View.GONE);
		mEmptyTxt.setText(chat ? R.string.msg_noChat : R.string.msg_noNotice);
		// For example, on the chat tab with no records, the no-chat text shows and both lists are
		// hidden.
		mEmptyTxt.setVisibility((chat ? mRecords : mAnnounces).isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void confirmDelete(final String uid) {
		CommonAlertDialog dialog = new CommonAlertDialog(mContext, new CommonAlertDialog.OnDialogListener() {
			// Cancel needs no action, because the dialog has already dismissed itself.
			@Override
			public void OnLeftClick() {
			}

			@Override
			public void OnRightClick() {
				// Deletes from two stores; nothing here refreshes the list, which updates on the
				// next refresh trigger.
				MsgDaoFactory.getInstance().getInforDao().deleteByUid(uid);
				ImsHelper.deleteChatRecord(uid);
			}
		});
		dialog.setMsg("是否删除该会话？");
		dialog.setLeftBtnText("取消");
		dialog.setRightBtnText("确定");
		dialog.show();
	}
}
