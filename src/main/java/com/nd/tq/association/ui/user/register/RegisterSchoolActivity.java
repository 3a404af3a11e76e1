/*
 * Second registration step. It completes the Register passed from the previous screen with a head
 * image, name, gender, school, college and enrollment month, then submits it through
 * mUserMgr.register. Schools come from a search posted with mRequestClient and are picked from a
 * list dialog; a missing school can be reported, and that result arrives as a PassResult event.
 * The head image goes from the gallery or camera through ImgCropActivity, and the cropped file's
 * path becomes the Register's head path. The registration outcome arrives as a LoginEvent, which
 * opens MainActivity on success.
 */
package com.nd.tq.association.ui.user.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.image.ImageLoaderUtil;
import com.android.smart.image.crop.CropUtil;
import com.android.smart.image.photo.CameraUtil;
import com.android.smart.image.photo.GalleryUtil;
import com.android.smart.utils.JsonUtil;
import com.android.smart.utils.ToastUtils;
import com.android.smart.utils.device.DeviceUtil;
import com.google.gson.reflect.TypeToken;
import com.nd.tq.association.R;
import com.nd.tq.association.constant.IntentConstant;
import com.nd.tq.association.core.BaseResponse;
import com.nd.tq.association.core.activity.model.PassResult;
import com.nd.tq.association.core.school.School;
import com.nd.tq.association.core.school.SchoolMgr;
import com.nd.tq.association.core.user.model.Register;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.event.LoginEvent;
import com.nd.tq.association.ui.BaseImgSelectActivity;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.common.dialog.YearsChooseDialog;
import com.nd.tq.association.ui.common.img.ImgCropActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 注册：完善资料（头像、姓名、性别、学校、学院、入学时间），提交注册
 */
public class RegisterSchoolActivity extends BaseImgSelectActivity implements View.OnClickListener {

	/**
	 * Request code for ImgCropActivity, matched in onActivityResult.
	 */
	private static final int PHOTO_REQUEST_CROP = 0x67;

	/**
	 * Received from RegisterActivity and changed in place. Its head path also serves as the "head
	 * chosen" test in handleSubmit.
	 */
	private Register mRegister;
	private ImageView mHeadIv;
	private EditText mNameEdit, mAddrEdit, mFeedbackEdit, mCollegeEdit;
	private RadioButton mGirlRadio;
	private TextView mSchoolTxt, mEnrollOnTxt;
	/**
	 * Null until a school is picked in the list dialog; handleSubmit refuses to submit while it is
	 * null.
	 */
	private School mSchool;
	/**
	 * Only its year and month are shown and edited. It starts as the current moment.
	 */
	private Calendar mEnrollOn;
	/**
	 * Created on the first tap and reused after that.
	 */
	private YearsChooseDialog mEnrollOnDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_register_school);
		mRegister = (Register) getIntent().getSerializableExtra(IntentConstant.BUNDLE_REGISTER);
		// Without the Register there is nothing to complete. Returning before registerBusEvent
		// means no event subscription is made.
		if (mRegister == null) {
			finish();
			return;
		}
		registerBusEvent();
		initViews();
	}

	private void initViews() {
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titlebar);
		titleBar.setColor(getResources().getColor(R.color.account_titlebg), getResources().getColor(R.color.account_textColor));
		titleBar.setView(getString(R.string.title_registerInfo), R.drawable.ic_account_back, 0, 0, this);

		mHeadIv = (ImageView) findViewById(R.id.registerInfo_headIv);
		mNameEdit = (EditText) findViewById(R.id.registerInfo_nameEdit);
		mGirlRadio = (RadioButton) findViewById(R.id.registerInfo_girlRadio);
		mAddrEdit = (EditText) findViewById(R.id.registerInfo_addrEdit);
		mSchoolTxt = (TextView) findViewById(R.id.registerInfo_schoolTxt);
		mFeedbackEdit = (EditText) findViewById(R.id.registerInfo_feedbackEdit);
		mCollegeEdit = (EditText) findViewById(R.id.registerInfo_collegeEdit);
		mEnrollOnTxt = (TextView) findViewById(R.id.registerInfo_enrollOnTxt);

		mHeadIv.setOnClickListener(this);
		findViewById(R.id.registerInfo_searchBtn).setOnClickListener(this);
		findViewById(R.id.registerInfo_feedbackBtn).setOnClickListener(this);
		findViewById(R.id.registerInfo_submitBtn).setOnClickListener(this);
		mEnrollOnTxt.setOnClickListener(this);

		// 第三方用户带入平台上的姓名、性别和头像
		mNameEdit.setText(mRegister.getRealName());
		// Prefilled from the Register. When it carries no girl gender the radio stays unchecked,
		// and handleSubmit then records boy.
		mGirlRadio.setChecked(User.GENDER_GRIL.equals(mRegister.getGender()));
		// The prefilled head path is displayed as it is, whereas a cropped file goes through
		// ImageLoaderUtil.getFilePath in onActivityResult.
		if (!TextUtils.isEmpty(mRegister.getHeadPath())) {
			ImageLoader.getInstance().displayImage(mRegister.getHeadPath(), mHeadIv);
		}
		mEnrollOn = Calendar.getInstance();
		showEnrollOn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerInfo_headIv:
			showImgSelectDialog();
			break;
		case R.id.registerInfo_searchBtn:
			handleSearchSchool();
			break;
		case R.id.registerInfo_feedbackBtn:
			handleFeedback();
			break;
		case R.id.registerInfo_enrollOnTxt:
			handleEnrollOnClick();
			break;
		case R.id.registerInfo_submitBtn:
			handleSubmit();
			break;
		case R.id.common_title_leftview:
			handleBack();
			break;
		default:
			break;
		}
	}

	// 按地区查询学校列表
	private void handleSearchSchool() {
		String addr = mAddrEdit.getText().toString().trim();
		if (TextUtils.isEmpty(addr)) {
			ToastUtils.show(this, R.string.registerInfo_pleaseInputAddr);
			return;
		}
		// Dismissed in both the success and the failure callback.
		mLoadDialog.show();
		mRequestClient.post(SchoolMgr.getSchoolList(addr), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				mLoadDialog.dismiss();
				JSONObject data = (JSONObject) response.getData();
				// The response envelope is parsed first. Only when it is not an error is the
				// "list" array read and turned into School objects.
				BaseResponse result = BaseResponse.praseJson(data, BaseResponse.class);
				if (result.isError()) {
					ToastUtils.show(mContext, result.getUstr());
					return;
				}
				List<School> schools = JsonUtil.toList(new TypeToken<List<School>>() {},
						JsonUtil.getRootJsonArray(data.toString(), "list").toString());
				showSchoolList(schools);
			}

			@Override
			public void onFail(Status status) {
				mLoadDialog.dismiss();
				ToastUtils.show(mContext, status.getMsg());
			}
		});
	}

	private void showSchoolList(final List<School> schools) {
		// An empty result leaves any earlier school choice unchanged.
		if (schools.isEmpty()) {
			ToastUtils.show(this, R.string.registerInfo_noSchool);
			return;
		}
		String[] names = new String[schools.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = schools.get(i).getSchoolName();
		}
		new AlertDialog.Builder(this).setTitle(R.string.registerInfo_chooseSchool)
				.setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes names, built in the same order as schools, so it selects
						// the matching School.
						mSchool = schools.get(which);
						mSchoolTxt.setText(mSchool.getSchoolName());
					}
				}).show();
	}

	// 找不到学校时反馈学校名称
	private void handleFeedback() {
		String addr = mAddrEdit.getText().toString().trim();
		String school = mFeedbackEdit.getText().toString().trim();
		if (TextUtils.isEmpty(addr)) {
			ToastUtils.show(this, R.string.registerInfo_pleaseInputAddr);
		} else if (TextUtils.isEmpty(school)) {
			ToastUtils.show(this, R.string.registerInfo_pleaseInputSchool);
		} else {
			mLoadDialog.show();
			// The loading dialog shown here is dismissed in onEventMainThread(PassResult).
			mUserMgr.feedBack_school(addr, school, "");
		}
	}

	/**
	 * The feedback text is cleared only on success, so a failed report can be sent again without
	 * retyping.
	 */
	public void onEventMainThread(PassResult result) {
		mLoadDialog.dismiss();
		if (result.isError()) {
			ToastUtils.show(this, result.getUstr());
		} else {
			mFeedbackEdit.setText("");
			ToastUtils.show(this, R.string.registerInfo_feedbackSuccess);
		}
	}

	private void handleEnrollOnClick() {
		if (mEnrollOnDialog == null) {
			mEnrollOnDialog = YearsChooseDialog.createDialog(this, true, null);
		}
		// The dialog takes a 1-based month, hence the +1 on Calendar's 0-based MONTH.
		mEnrollOnDialog.setDialog(mEnrollOn.get(Calendar.YEAR), mEnrollOn.get(Calendar.MONTH) + 1,
				new YearsChooseDialog.OnClickCallback() {

					@Override
					public void onSubmitBtn() {
						// Converts the month back to 0-based and fixes the day at 15. Picker month
						// 9 stores MONTH 8, which showEnrollOn displays as 9 again.
						mEnrollOn.set(mEnrollOnDialog.getYearPicker().getValue(),
								mEnrollOnDialog.getMonthPicker().getValue() - 1, 15);
						showEnrollOn();
						mEnrollOnDialog.dismiss();
					}

					@Override
					public void onCancelBtn() {
						mEnrollOnDialog.dismiss();
					}
				});
		mEnrollOnDialog.show();
	}

	private void showEnrollOn() {
		// Year, year label, 1-based month, month label. Before any pick this shows the current
		// year and month.
		mEnrollOnTxt.setText(mEnrollOn.get(Calendar.YEAR) + getString(R.string.person_year)
				+ (mEnrollOn.get(Calendar.MONTH) + 1) + getString(R.string.person_month));
	}

	private void handleSubmit() {
		String name = mNameEdit.getText().toString().trim();
		String college = mCollegeEdit.getText().toString().trim();
		// Checks run in this order and stop at the first failure: head image, name, school,
		// college. Gender and enrollment always have a value.
		if (TextUtils.isEmpty(mRegister.getHeadPath())) {
			ToastUtils.show(this, R.string.registerInfo_pleaseChooseHead);
		} else if (TextUtils.isEmpty(name)) {
			ToastUtils.show(this, R.string.registerInfo_pleaseInputName);
		} else if (mSchool == null) {
			ToastUtils.show(this, R.string.registerInfo_pleaseChooseSchool);
		} else if (TextUtils.isEmpty(college)) {
			ToastUtils.show(this, R.string.registerInfo_pleaseInputCollege);
		} else {
			mRegister.setRealName(name);
			// An unchecked girl radio means boy.
			mRegister.setGender(mGirlRadio.isChecked() ? User.GENDER_GRIL : User.GENDER_BOY);
			mRegister.setSchool(mSchool);
			mRegister.setCollege(college);
			// Sent as epoch milliseconds of the stored Calendar, which carries day 15 after a pick
			// and the creation time otherwise.
			mRegister.setEnrollOn(mEnrollOn.getTimeInMillis());
			mRegister.setDeviceId(DeviceUtil.getIMEI(this));
			mLoadDialog.show(R.string.load_registering);
			mUserMgr.register(mRegister);
		}
	}

	/**
	 * On success opens MainActivity and finishes; on an error the form stays for another try.
	 */
	public void onEventMainThread(LoginEvent event) {
		mLoadDialog.dismiss();
		if (event.isError()) {
			ToastUtils.show(this, event.getMsg());
		} else {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	protected void handleResultForImage(int requestCode, int resultCode, Intent data) {
		// A cancelled pick is ignored without a message.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		String path = null;
		// Any failure here, including a null Intent, leaves path null, and handleCropImg then
		// reports it with a toast.
		try {
			path = GalleryUtil.getPath(this, data.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		handleCropImg(path);
	}

	@Override
	protected void handleResultForCapture(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		String path = CameraUtil.getRealFilePath();
		// Only an existing file is passed on; otherwise the same failure toast appears.
		handleCropImg(new File(path).exists() ? path : null);
	}

	private void handleCropImg(String path) {
		if (TextUtils.isEmpty(path)) {
			ToastUtils.show(this, "图片选择失败");
			return;
		}
		Intent intent = new Intent(this, ImgCropActivity.class);
		intent.putExtra(IntentConstant.BUNDLE_IMGCROP, path);
		startActivityForResult(intent, PHOTO_REQUEST_CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first, so the base class still sees every result, including the gallery and
		// camera ones.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_REQUEST_CROP && resultCode == RESULT_OK) {
			// The cropped path is read from CropUtil rather than from the returned Intent. Any
			// result other than RESULT_OK leaves the head path unchanged.
			mRegister.setHeadPath(CropUtil.getRealFilePath());
			ImageLoader.getInstance().displayImage(ImageLoaderUtil.getFilePath(mRegister.getHeadPath()), mHeadIv);
		}
	}
}
