/*
 * Chat screen for one contact or group, chosen by a ChatRecord passed in the starting intent. It
 * loads stored history a page at a time in a background task and puts each older page on top when
 * the list is pulled to refresh. It sends typed text through ImMgr and handles chat events on the
 * main thread, where it shows, marks and stores incoming or echoed messages. A Handler ties the
 * smiley panel to keyboard state: layout resize callbacks post BIGGER or SMALLER, and a smiley
 * click while the keyboard is open waits for BIGGER before opening the panel.
 */
package com.nd.tq.association.ui.im;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smart.utils.StringUtils;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.im.ImMgr;
import com.nd.tq.association.core.im.ImsHelper;
import com.nd.tq.association.core.im.adapter.CollectImageAdapter;
import com.nd.tq.association.core.im.adapter.ImageAdapter;
import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.core.im.event.ChatEvent;
import com.nd.tq.association.core.im.message.AnalyMessageHelper;
import com.nd.tq.association.core.im.message.DetailEntity;
import com.nd.tq.association.core.im.message.MessageHelper;
import com.nd.tq.association.core.im.smiley.Smiley;
import com.nd.tq.association.core.im.smiley.Smileyhelper;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.db.ims.MsgDaoFactory;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.im.adapter.MessageAdapter;
import com.nd.tq.association.ui.im.task.GenericTask;
import com.nd.tq.association.ui.im.task.TaskAdapter;
import com.nd.tq.association.ui.im.task.TaskListener;
import com.nd.tq.association.ui.im.task.TaskParams;
import com.nd.tq.association.ui.im.task.TaskResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.talnerio.TalneRio;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseActivity implements  View.OnClickListener
{
	/**表情对应的View。*/
	private LinearLayout smileyView;
	/**添加Listview组件。*/
	protected ScrollListView listView;
	/**聊天内容编辑框。*/
	protected EditText contentEdit;
	/**发送按钮。*/
	protected Button sendbtn;
	/**表情标题。*/
	private TextView smileyText;
	/**收藏表情标题。*/
	private TextView collectImageText;
	/**表情滚动圈点。*/
	private CircleFlowIndicator cfi;
	/**表情滚动View。*/
	private ViewFlow viewflow;
	/**表情布局对应View。*/
	private RelativeLayout smileyLayout;
	/**表情列表View。*/
	private GridView collectImageGrid;
	/**收藏表情适配器。*/
	private CollectImageAdapter collectImageAdapter;
	/**表情适配器。*/
	private ImageAdapter imageAdapter;
	/**输入法管理*/
	private InputMethodManager imm;
	/**上层封装实现*/
	private ImMgr imMgr;
    /**适配器*/
	protected MessageAdapter chatAdapter;
	/**跳页相关*/
	private int pageStart = 0;
	/**
	 * Page count, recomputed by every background load; starting at 1 keeps refreshList from
	 * clearing the list before the first count exists.
	 */
	private int pageTotal = 1;
    private final int pageSize = 10;
    /**
     * Static list behind the chat adapter; initChatList replaces it, showMessage appends to it and
     * isInChatList edits it in place.
     */
    public static List<DetailEntity> detailList;
    /**
     * Page written by RefreshListTask on its worker thread and read by onPostExecute; null means
     * there was no page left to load or the query gave nothing.
     */
    List<DetailEntity> listTemp;
	/**是否显示表情*/
	private boolean showSimley;
	/**监听软键盘弹出引起的布局缩放*/
	private ResizeLayout msgLayout;
	/**当前界面缩放状态*/
	private int mSize = 3;
	/**标题栏*/
	private TitleBarView mTitleBar;
	private View rightView;
	/**当前登录用户*/
    private User curUser;
    /**聊天对象*/
    private ChatRecord mContact;
    /**
     * Read from the intent and only passed on to the settings screens.
     */
    private int ruleType;
    /**
     * BIGGER and SMALLER serve both as handler message codes and as the value kept in mSize, whose
     * initial 3 means the keyboard is taken as closed.
     */
    protected static final int BIGGER =3; // 表示放大
    protected static final int SMALLER = 4; // 表示缩小
    
	/**
	 * Message 0 expects a Smiley in obj, inserts it and keeps the panel visible; 1 redraws the
	 * list; BIGGER opens the panel only when a smiley click had closed the keyboard first. SMALLER
	 * falls to default and does nothing.
	 */
	protected Handler handler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					Smiley smiley = (Smiley) msg.obj;
					addSmileyText(smiley);
					showSimplyPopWindow();
					break;
					
				case 1:
					chatAdapter.refresh();
					break;
				//放大
				case BIGGER:
					if (showSimley)
					{
						
						showSimplyPopWindow();
					}
					showSimley = false;					
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//注册EventBus
		registerBusEvent();
		// The layout must be set before init, because initViews looks up its views.
		setContentView(R.layout.layout_chat);
		
		init(getIntent());
	}
	
	/**
	 * 初始化信息
	 * @param intent 启动此Activity传的intent
	 * @return void
	 */
	void init(Intent intent)
	{
		curUser = GlobalHelper.getInstance().getCurUser();
		// Defaults to 0 when the extra is absent.
		ruleType = Integer.valueOf(intent.getIntExtra("ruleType", 0)).intValue();
		
		Bundle extras = intent.getExtras();
		
		if (extras != null)
		{
			Object object = extras.get("to_contact");

			if (object != null && object instanceof ChatRecord)
			{
				mContact =(ChatRecord) extras.get("to_contact");
			}
		}
		
		// When both extras are present, receive_msg wins over to_contact; one of them must supply
		// a ChatRecord, since initViews reads mContact at once.
		if (intent.getSerializableExtra("receive_msg") != null)
		{
			mContact = (ChatRecord) intent.getSerializableExtra("receive_msg");
		}
		
		initViews();
	}
	
	/**收到新的intent时重新初始化*/
	protected void onNewIntent(Intent intent) 
	{
		// Views are rebuilt for the new contact, then paging restarts from the first page.
		init(intent);
		pageStart = 0;
		initChatList();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Each start reloads history from page 0, and the old static list is emptied before
		// initChatList replaces it.
		pageStart = 0;
		if (detailList != null)
		{
			detailList.clear();
		}
		initChatList();
	}

	/**
	 * 初始化信息
	 * @return void
	 */
	private void initViews()
	{
	    

		mTitleBar = (TitleBarView)findViewById(R.id.titlebar);
		String title;
		// Type 1 titles the screen with the sender name; any other type uses the group name.
		if (mContact.getType() == 1)
		{
			title = mContact.getFromName();
		}
		else
		{
			title = mContact.getGroupName();
		}
		mTitleBar.setView(title,R.drawable.icon_user,this,true);
		
		/**放大缩小*/
		msgLayout =(ResizeLayout)findViewById(R.id.msg_layout);
		// The first callback stores w+h as the full-size baseline, so it always reports BIGGER. A
		// later smaller sum means the keyboard took space: with baseline 1080+1800=2880, a height
		// of 1000 gives 2080 < 2880, so SMALLER.
		msgLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			private int total;
			private boolean firstin = true;
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change =BIGGER;
				if(firstin){
					firstin = false;
					total = w+h;
				}
				if(w+ h<total){
					change = SMALLER;//软键盘打开
				}
				Message msg = new Message();
				msg.what = change;
				mSize = change;
				handler.sendMessage(msg);
			}
		});
		
        rightView = mTitleBar.findViewById(R.id.common_title_rightview);
		contentEdit = (EditText) findViewById(R.id.chat_edit);
		sendbtn = (Button) findViewById(R.id.chat_btn_send);
		listView = (ScrollListView) findViewById(R.id.lv_chat);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setonRefreshListener(mRefreshListener);
		smileyView = (LinearLayout)findViewById(R.id.chat_layout_smiley);
		smileyLayout = (RelativeLayout)findViewById(R.id.smiley_dialog_layout);
		
		cfi = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewflow = (ViewFlow) findViewById(R.id.viewflow);
	
		smileyText = (TextView) findViewById(R.id.smiley_dialog_title_smiley);
		collectImageText = (TextView) findViewById(R.id.smiley_dialog_title_image);
		collectImageAdapter = new CollectImageAdapter(this);
		imageAdapter = new ImageAdapter(this, handler);		
		viewflow.setAdapter(imageAdapter);

		rightView.setOnClickListener(this);
	    smileyView.setOnClickListener(this);		
		sendbtn.setOnClickListener(this);
		contentEdit.setOnClickListener(this);	
		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{

				// Gaining focus raises the keyboard and hides the smiley panel so the two are not
				// shown together.
				if (hasFocus)
				{
					imm.showSoftInputFromInputMethod(contentEdit.getWindowToken(), 0);
					smileyLayout.setVisibility(View.GONE);
				}
			}
		});
		imMgr = ImMgr.getInstance();
		viewflow.setFlowIndicator(cfi);

		// imm is assigned after the listeners that use it, which is fine because they only run on
		// later user input.
		imm = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		chatAdapter = new MessageAdapter(this,0, handler, 1);
		listView.setAdapter(chatAdapter);
		chatAdapter.notifyDataSetChanged();
		// Touching the list closes keyboard and panel; returning false lets the list still scroll.
		listView.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
				smileyLayout.setVisibility(View.GONE);
				return false;
			}
		});

		listView.setSelection(chatAdapter.getCount());	
		smileyLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 注销EventBus
		unRegisterBusEvent();
	}
	
	/**
	 *处理查询聊天列表信息。
	 *ChatActivity 	void
	 */
	private void initChatList()
	{

		// A fresh list is handed to the adapter before loading, so pages and live messages go into
		// the list the adapter shows.
		detailList = new ArrayList<DetailEntity>();
		chatAdapter.setList(detailList);
		refreshList();
	}
	
	/**
	 * 刷新信息
	 * @return void
	 */
	public void refreshList()
	{

		// Only one load runs at a time; a pull to refresh while a task is still running is
		// ignored.
		if (mRefreshTask == null || mRefreshTask.getStatus() != AsyncTask.Status.RUNNING)
		{
			// pageTotal is 0 only after a previous count found no messages for this contact, so
			// the shown list is emptied, here on the main thread, before loading again.
			if(pageTotal==0){
				detailList.clear();
				chatAdapter.notifyDataSetChanged();
			}

			mRefreshTask = new RefreshListTask();
			mRefreshTask.setListener(mTaskListener);
			TaskParams params = new TaskParams();
			mRefreshTask.execute(params);
		}
	}
	
	private GenericTask mRefreshTask;
	/**
	 * 刷新列表监听之后处理信息
	 */
	public TaskListener mTaskListener = new TaskAdapter()
	{

		@Override
		public void onPostExecute(GenericTask task, TaskResult result)
		{
			// The older page goes in at index 0, and the selection moves to listTemp.size() so the
			// row that was on top stays in view: after 10 rows are added, row 10 is the former
			// first row.
			if (listTemp != null)
			{
				if (listTemp.size() > 0)
				{
					DetailEntity detailEntity = listTemp.get(0);
					String parsedMsg = detailEntity.getMsg().getParsedMsg();
					// A first entry whose parsed text is this marker is dropped; if it is the only
					// entry, the refresh is only ended.
					if ("∅null∅".equals(parsedMsg))
					{
						if (listTemp.size() == 1)
						{
							listView.onRefreshComplete();
							return;
						}
						listTemp.remove(0);
					}
				}

				chatAdapter.getList().addAll(0, listTemp);
				chatAdapter.notifyDataSetChanged();
				listView.setSelection(listTemp.size());
			}
			listView.onRefreshComplete();
		}
	};
	
	/**
	 * 滚动刷新监听事件
	 */
	private ScrollListView.OnRefreshListener mRefreshListener = new ScrollListView.OnRefreshListener()
	{

		public void onRefresh()
		{
            refreshList();
		}
	};
	
	/**
	 * 刷新列表线程
	 * @ChatActivity 
	 * void
	 */
	public class RefreshListTask extends GenericTask
	{

		/**
		 * 刷新后台信息
		 */
		public TaskResult _doInBackground(TaskParams... params)
		{
			// Runs off the main thread. pageStart counts pages already loaded: with pageTotal 3,
			// loads fetch pages 0, 1 and 2, then listTemp becomes null. pageStart only advances on
			// a non-null result, so a failed query is retried at the same page.
			pageTotal = MsgDaoFactory.getInstance().getChatRecordDao().findPageCount(pageSize,mContact.getUid());
			
			if(pageStart<pageTotal){
				  //获取分页后的数据列表
				listTemp =MessageHelper.findMessageByPage(pageStart, pageSize, mContact.getUid(), 0);
				  if(listTemp!=null){
					  pageStart++;
				  }
			}else{
				  listTemp =null;
			}
		
			return TaskResult.OK;

		}
	}

	/**
	 * 显示表情
	 * @return void
	 */
	public void showSimplyPopWindow()
	{                       
				
                                //未显示时显示
				if (smileyLayout.getVisibility() == View.GONE)
				{
					smileyLayout.setVisibility(View.VISIBLE);
				}				
	}

    /**
     *处理点击事件
     *@ChatActivity 
     *void
     */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{

			// With the keyboard open, it is hidden first and showSimley is set; the panel opens
			// when the layout grows back and the handler gets BIGGER. Otherwise the panel opens at
			// once.
			case R.id.chat_layout_smiley:
				if (smileyLayout.getVisibility() != View.VISIBLE)
				{
					// 键盘打开
					if (mSize== SMALLER)
					{

						imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
						//控制表情标签显示
						showSimley = true;
					}
					else
					{
						showSimplyPopWindow();
					}
				}
				break;
				
			case R.id.chat_edit:
				if (smileyLayout.getVisibility() == View.VISIBLE)
				{
					smileyLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.chat_btn_send:
				
				//处理发送
				handleSendMessage();
				break;
			case R.id.common_title_leftview:
				finish();
				break;
			case R.id.common_title_rightview:
				// Type 1 opens personal chat settings and any other type opens group settings,
				// each given the contact and ruleType.
				if(mContact.getType() == 1){
					
					Intent intent = new Intent(this,PersonalChatSetActivity.class);
					intent.putExtra("parameter", mContact);
					intent.putExtra("ruleType", ruleType);
					startActivity(intent);					
				}else{
					Intent intent = new Intent(this,GroupChatSetActivity.class);
					intent.putExtra("parameter", mContact);
					intent.putExtra("ruleType", ruleType);
					startActivity(intent);	
				}
	            break;
			default:
				break;
		}
	}
	
	/**
	 * 发送表情到消息
	 * @param smiley 表情对象
	 * @return void
	 */
	public void addSmileyText(Smiley smiley)
	{
		if (smiley != null)
		{
			// A smiley with this id inserts nothing; a DEL key down and up are fed to the edit
			// box, so one character before the cursor is deleted.
			if (smiley.getId() == 993)
			{
				// 删除按钮
				KeyEvent event_down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
				KeyEvent event_up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
				contentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event_down);
				contentEdit.onKeyUp(KeyEvent.KEYCODE_DEL, event_up);
	
			}
			else
			{
				
				int id = smiley.getId();
				ApplicationInfo appInfo = this.getApplicationInfo();
				// The drawable is looked up by the smiley's name; 0 means no such resource, and
				// nothing is inserted.
				int resID = getResources().getIdentifier(smiley.getName(), "drawable", appInfo.packageName);
		
			    if(resID!=0){
			    	
			    	addSmileyMessage(id, resID);	
			    }
			}
		}
	}
	
	/**
	 * 将表情添加对应的自定义标签显示到消息框
	 * @param id  表情Id
	 * @param resID 表情图片资源Id
	 * @return void
	 */
	public void addSmileyMessage(int id, int resID)
	{
		// The whole text is replaced, so the cursor is set again past the inserted tag: the id's
		// digits plus two six-character markers. For id 12 at cursor 5, that is 5+2+6+6=19.
		int startIndex = contentEdit.getSelectionStart();
		SpannableString spannableString = Smileyhelper.getInstance().getSpannableString(id, resID, startIndex,contentEdit.getText());
		contentEdit.setText(spannableString);
		contentEdit.setSelection(startIndex + String.valueOf(id).length() + "&<img>".length() + "<img>&".length());
		contentEdit.requestFocus();
	}

	/**
	 * 处理返回按钮
	 * @return void
	 */
	public void onBackPressed()
	{

		if (smileyLayout.getVisibility() == View.VISIBLE)
		{
			smileyLayout.setVisibility(View.GONE);
		}
		else
		{
			// Back first closes the smiley panel, then the keyboard, and only then finishes the
			// screen; mSize tells whether the keyboard is open.
			if(mSize == SMALLER){
				
				imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			}else
				//关闭当前界面
				finish();
		}
	
		
	}
	
	private void handleSendMessage()
	{
		// Only a fully empty box is refused; whitespace-only text is sent.
		if (contentEdit.getText() != null && !"".equals(contentEdit.getText().toString()))
		{
			String msg = contentEdit.getText().toString();
			ChatRecord message = new ChatRecord(mContact.getType());
			// createdAt is in whole seconds cut to int, while msgid holds milliseconds;
			// isInChatList later matches the user's own echoed messages by that msgid.
			message.setCreatedAt((int) (System.currentTimeMillis() / 1000));
			message.setMessage(AnalyMessageHelper.getInstance().packMsg(msg));
			message.setUidFrom(mHelper.getCurUser().get_id());
			message.setMsgType("text");	
			message.setUidTo(mContact.getUid());
			message.setUid(mContact.getUid());
			message.setGroupIcon(mContact.getGroupIcon());
			message.setGroupName(mContact.getGroupName());
			message.setIcon(mContact.getIcon());
			// Own outgoing messages are stored as read.
			message.setISRead(1);
			message.setFromName(mContact.getFromName());
			message.setMsgid(System.currentTimeMillis());
			message.setLevel(mContact.getLevel());
			imMgr.sendMsg(message);
			contentEdit.setText("");
			
		}
		else
		{
			ToastUtils.show(this, "不能发送空消息。");
		}
	}

	public void showMessage(ChatEvent chatEvent)
	{
		
		ChatRecord msg = chatEvent.getMessage();
		// A status of "Failed" marks the message failed, any other non-empty status clears the
		// flag, and an empty status leaves it unchanged.
		if (chatEvent.getStatus() != null && !StringUtils.isEmpty(chatEvent.getStatus()))
		{
			if("Failed".equals(chatEvent.getStatus())){
				msg.setIsFail(1);
			}else{
				msg.setIsFail(0);
			}	
		}
		
		if (msg != null)
		{
			boolean ret = false;
			// Type 1 and type 2 contacts add or refresh the row; for other types nothing is shown,
			// and ret stays false, so the record is inserted.
			switch (mContact.getType())
			{
				case 1:
					ret = showMessageByUser(msg);
					break;
				case 2:
					ret = showMessageByGroup(msg);
					break;
				default:
					break;
			}
			
			chatAdapter.notifyDataSetChanged();
			// Scrolls to the last row so the new message is in view.
			listView.setSelectionFromTop(listView.getCount() - 1, 0);
			// 发送显示消息主线程消息
			ChatEvent event = new ChatEvent(msg);
			event.setState(2);
			// A state-2 copy of the event is posted after the row is shown.
			TalneRio.getInstance().post(event);
			// true means the message was already listed, so the stored row is updated rather than
			// inserted again.
			if (ret)
			{
				MsgDaoFactory.getInstance().getChatRecordDao().updateChatRecord(msg);
			}
			else
			{
				MsgDaoFactory.getInstance().getChatRecordDao().insertChatRecord(msg);
			}
			ImsHelper.insertInforDataBase(msg);
		}
	}

	/**
	 * 显示个人信息
	 * @param msg 信息对象
	 * @return 是否已在聊天列表中
	 */
	public boolean showMessageByUser(ChatRecord msg)
	{
		// Returns true when the message was already listed (isInChatList replaced it in place) and
		// false when it was appended as a new row.
		boolean result = true;
		msg.analyMessage();

		/** 是否在聊天列表中 */
		int numResult = isInChatList(msg);
		if (numResult == -1)
		{
			DetailEntity detailEntity = new DetailEntity();
			detailEntity.setMsg(msg);
			detailEntity.setImgUrl(msg.getIcon());
			detailEntity.setGenerateId(msg.getChatId());
			detailEntity.setDate(msg.getCreatedAt());
			// Messages from the current user get whoSay 1, and all others get 0.
			if (msg.getUidFrom().equals(mHelper.getCurUser().get_id()))
			{
				detailEntity.setWhoSay(1);
			}
			else
			{
				detailEntity.setWhoSay(0);
			}
			detailList.add(detailEntity);
			result = false;
		}
		return result;
	}

	/**
	 * 显示群组信息
	 * @param msg 信息对象
	 * @return 是否已在聊天列表中
	 */
	public boolean showMessageByGroup(ChatRecord msg)
	{
		boolean result = true;
		msg.analyMessage();

		/** 是否在聊天列表中 */
		int numResult = isInChatList(msg);
		if (numResult == -1)
		{

			msg.analyMessage();
			DetailEntity detailEntity = new DetailEntity();
			detailEntity.setMsg(msg);
			detailEntity.setImgUrl(msg.getIcon());
			detailEntity.setGenerateId(msg.getChatId());
			detailEntity.setDate(msg.getCreatedAt());
			if (msg.getUidFrom().equals(mHelper.getCurUser().get_id()))
			{
				detailEntity.setWhoSay(1);
			}
			else
			{
				detailEntity.setWhoSay(0);
			}
			detailList.add(detailEntity);
			result = false;
		}

		return result;
	}

	/**
	 * 是否在聊天列表中
	 * @param record 查询的信息对象
	 * @return result 如果在列表当中返回列表索引，否则为-1
	 */
	private int isInChatList(ChatRecord record)
	{
		// Only messages sent by the current user are matched, by msgid, so an echo of one's own
		// message replaces its row instead of adding a second one. If msgid 1700 sits at index 4,
		// index 4 gets a fresh entry and 4 is returned; every other message gives -1.
		int result = -1;
		if (detailList != null)
		{
			if (record.getUidFrom().equals(mHelper.getCurUser().get_id()))
			{
				int pos = 0;
				boolean isFind = false;
				while (pos < detailList.size())
				{
					long time = detailList.get(pos).getMsg().getMsgid();
					if (time == record.getMsgid())
					{
						result = pos;
						isFind = true;
						break;
					}
					pos++;
				}
				if (isFind)
				{
					DetailEntity entity = new DetailEntity();
					entity.setMsg(record);
					entity.setImgUrl(record.getIcon());
					entity.setGenerateId(record.getChatId());
					entity.setDate(record.getCreatedAt());
					if (record.getUidFrom().equals(mHelper.getCurUser().get_id()))
					{
						entity.setWhoSay(1);
					}
					else
					{
						entity.setWhoSay(0);
					}
					// Remove then add at the same index keeps the row's position while swapping in
					// the new record, for example with its failure flag.
					detailList.remove(result);
					detailList.add(result, entity);
				}
			}
		}
		return result;
	}
	
    /**
     * 即时通讯事件主线程处理。
     * @param chatEvent 即时通讯消息事件
     * @return void
     */
    public void onEventMainThread(ChatEvent chatEvent) {
    	
    	// State -1 is an incoming message: if its uid is this screen's contact, it is marked read
    	// and shown. Otherwise it is stored unread, reposted with state 1, and rings unless
    	// do-not-disturb is set for that uid. State 101 empties the shown list.
    	switch (chatEvent.getState())
		{
			case -1:
				ChatRecord record = chatEvent.getMessage();
				if (mContact.getUid().equals(record.getUid())) {

					record.setISRead(1);
					showMessage(chatEvent);
				} else {
					record.setISRead(0);

					MsgDaoFactory.getInstance().getChatRecordDao().insertChatRecord(record);
					ImsHelper.insertInforDataBase(record);

					ChatEvent newEvent = new ChatEvent(record);
					newEvent.setState(1);
					TalneRio.getInstance().post(newEvent);
					boolean ret = ImsHelper.getIsAvoidDisturb(record.getUid());
					if (!ret) {
						// Ring failures are only printed, so a sound error never stops message
						// handling.
						try {
							ImsHelper.ring(this);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 101:
				detailList.clear();
				chatAdapter.notifyDataSetChanged();
				break;
			default:
				break;
        }
    }
}
