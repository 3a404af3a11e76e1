/*
 * Lets a logged-in user build a club filter and then opens ClubScreenResultActivity with it. The
 * label grid starts with only the "all" entry and is rebuilt once all labels arrive from the
 * server. Confirming reads the level, the checked label ids, the own-school box and the
 * reviewed-only box into a ScreeningBean, which is passed as the "sConditions" extra.
 */
package com.nd.tq.association.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.android.smart.view.NoScrollGridView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 社团筛选: 级别, 类别(可多选, "-1"为全部), 本校, 只看已审核通过
 */
public class ClubScreeningActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private RadioGroup levelRg;
	private CheckBox mySchoolCk, verifyCk;
	private LabelsAdapter adapter;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_club_screening);
		user = GlobalHelper.getInstance().getCurUser();
		// Without a logged-in user the screen closes at once. The return skips all view setup, so
		// the later code can rely on user being non-null.
		if (user == null) {
			ToastUtils.show(this, R.string.ass_reLogin);
			finish();
			return;
		}
		TitleBarView titlebar = (TitleBarView) findViewById(R.id.titlebar);
		titlebar.setView(getString(R.string.title_screening), getString(R.string.btn_comfrim), this, true);
		levelRg = (RadioGroup) findViewById(R.id.levelRg);
		mySchoolCk = (CheckBox) findViewById(R.id.mySchoolCk);
		verifyCk = (CheckBox) findViewById(R.id.verifyCk);
		// Users without a school never see the own-school box. doScreening also checks the school
		// before using it.
		mySchoolCk.setVisibility(user.getSchool() == null ? View.GONE : View.VISIBLE);
		NoScrollGridView labelsGv = (NoScrollGridView) findViewById(R.id.labelsGv);
		List<Labels> labels = new ArrayList<Labels>();
		// The grid starts with only the checked "all" entry, so it can be used before the labels
		// arrive.
		labels.add(allLabel());
		adapter = new LabelsAdapter(this, R.layout.item_gridview_1, labels);
		labelsGv.setAdapter(adapter);
		labelsGv.setOnItemClickListener(this);
		requestLabelsData();
	}

	/**
	 * Builds a new, checked "all" entry with id "-1" on every call, so rebuilding the list always
	 * resets the selection to "all".
	 */
	private Labels allLabel() {
		Labels all = new Labels();
		all.set_id("-1");
		all.setLabelName(getString(R.string.ass_allType));
		all.setChecked(true);
		return all;
	}

	private void requestLabelsData() {
		RequestParams params = new RequestParams();
		params.put("obj", "label");
		params.put("act", "getAll");
		mRequestClient.post(new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				LabelsResponse helper = LabelsResponse.praseJson((JSONObject) response.getData(),
						LabelsResponse.class);
				// On a parse error, or when the list is null, the initial list with only "all"
				// stays as it is.
				if (helper.isError()) {
					ToastUtils.show(mContext, R.string.ass_getlabels_fail);
				} else if (helper.getList() != null) {
					// The fetched labels come after a fresh "all" entry, so position 0 is always
					// "all" and any earlier selection is dropped.
					List<Labels> labels = new ArrayList<Labels>();
					labels.add(allLabel());
					labels.addAll(helper.getList());
					adapter.setDatas(labels);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(Status status) {
				ToastUtils.show(mContext, status.getMsg());
			}
		});
	}

	/**
	 * "全部"与其它类别互斥; 其它类别全部取消时回到"全部"
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<Labels> labels = adapter.getDatas();
		Labels item = labels.get(position);
		// Choosing "all" clears every label and checks only that one. Choosing it again keeps it
		// checked, so it never toggles off.
		if (position == 0) {
			for (Labels l : labels) {
				l.setChecked(false);
			}
			item.setChecked(true);
		} else {
			item.setChecked(!item.isChecked());
			boolean any = false;
			// Scans the specific labels from index 1 onward. Unchecking the last checked one
			// leaves any false and checks "all" again, while checking any label turns "all" off.
			for (int i = 1; i < labels.size(); i++) {
				any |= labels.get(i).isChecked();
			}
			labels.get(0).setChecked(!any);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_leftview:
			finish();
			break;
		case R.id.common_title_rightview:
			doScreening();
			break;
		default:
			break;
		}
	}

	private void doScreening() {
		ScreeningBean sb = new ScreeningBean();
		// No selection, or an unknown button, maps to "-1", meaning any level.
		int levelId = levelRg.getCheckedRadioButtonId();
		sb.setLevel(levelId == R.id.levelSchoolRb ? "school" : levelId == R.id.levelCollegeRb ? "college"
				: levelId == R.id.levelOfficialRb ? "official" : "-1");
		List<String> ids = new ArrayList<String>();
		// Collects the checked ids in list order. When only "all" is checked the result is ["-1"],
		// because that entry's id is included too.
		for (Labels l : adapter.getDatas()) {
			if (l.isChecked()) {
				ids.add(l.get_id());
			}
		}
		sb.setLabels(ids.toArray(new String[ids.size()]));
		// The user's school is used only when the box is checked and the user has a school.
		// Otherwise the value is "-1".
		sb.setSchoolid(mySchoolCk.isChecked() && user.getSchool() != null ? user.getSchool().get_id() : "-1");
		sb.setChecked(verifyCk.isChecked());
		Intent intent = new Intent(this, ClubScreenResultActivity.class);
		intent.putExtra("sConditions", sb);
		startActivity(intent);
	}
}
