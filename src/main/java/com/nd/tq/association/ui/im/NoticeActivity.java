/*
 * Looks up one notice by the "acId" extra and fills in its title, sender, time and body. A missing
 * extra, an unknown sid or a record without a sid shows the not-found text and leaves the other
 * fields untouched. Opening an unread notice marks it read with one database update.
 */
package com.nd.tq.association.ui.im;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.tq.association.R;
import com.nd.tq.association.core.im.bean.Announce;
import com.nd.tq.association.db.ims.MsgDaoFactory;
import com.nd.tq.association.db.ims.dao.IAnnounceDao;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通知详情：按 intent 的 acId（通知 sid）从本地库取出通知并显示，同时标为已读。
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notice);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titlebar);
		titleBar.setView(getString(R.string.notice_title), this);

		String sid = getIntent().getStringExtra("acId");
		IAnnounceDao dao = MsgDaoFactory.getInstance().getAnnounceDao();
		// A null extra skips the lookup entirely.
		Announce announce = sid == null ? null : dao.findAnnounce(sid);
		TextView body = (TextView) findViewById(R.id.notice_body);
		// Past this check the notice exists. Its time is stored in seconds and is multiplied by
		// 1000L, in long arithmetic, to get milliseconds for formatting.
		if (announce == null || announce.getSid() == null) {
			body.setText(R.string.notice_notFound);
			return;
		}
		((TextView) findViewById(R.id.notice_titleTxt)).setText(announce.getTitle());
		((TextView) findViewById(R.id.notice_person)).setText(announce.getPerson());
		((TextView) findViewById(R.id.notice_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date(announce.getTime() * 1000L)));
		body.setText(announce.getBody());
		// Writes only when the notice is unread, so reopening a read notice does no update.
		if (announce.getIsRead() == 0) {
			announce.setIsRead(1);
			dao.updateAnnounce(announce);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_title_leftview) {
			finish();
		}
	}
}
