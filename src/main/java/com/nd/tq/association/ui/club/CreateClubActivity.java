/*
 * Drives a two-page form for applying to create a club. The first page collects a cropped logo, a
 * name, a school-or-college level and one label chosen from a grid that a server request fills.
 * Picking the logo runs the camera or gallery, then a crop screen, all routed through
 * onActivityResult, with headPath holding the current image path and prevHeadPath the one to
 * restore. Submitting validates every field into a CreateClubBean and builds a JSON apply request.
 * If the reply carries no error, it opens the new club's page and finishes.
 */
package com.nd.tq.association.ui.club;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.image.ImageLoaderUtil;
import com.android.smart.image.crop.CropUtil;
import com.android.smart.image.photo.CameraUtil;
import com.android.smart.image.photo.GalleryUtil;
import com.android.smart.utils.ToastUtils;
import com.android.smart.view.NoScrollGridView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.UploadMgr;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.dialog.BottomChooseDialog;
import com.nd.tq.association.ui.common.dialog.WarningDialog;
import com.nd.tq.association.ui.common.img.ImgCropActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Create a club.
 */
public class CreateClubActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to send each
	 * returning result to the capture, gallery or crop handler.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;  
    private static final int PHOTO_REQUEST_GALLERY = 2; 
    private static final int PHOTO_REQUEST_CROP = 3; 
	
	private TitleBarView mTitleBar; 
	
	private CheckBox schoolCk,departmentCk;
	private EditText clubNameEdt,sloganEdt,recommendEdt;
	/**
	 * True while the school box is the selected level and false for college; checkBoxEvent reads
	 * it to keep exactly one box checked.
	 */
	private boolean witchChecked=true;
	private Button toNextPageBtn;
	private Button submitBtn;
	private InputMethodManager imm;
	
	private NoScrollGridView labelsGv;
	private LabelsAdapter adapter;
	/**
	 * Index, in the adapter's label list, of the one selected label. onItemClick moves it,
	 * submitVerify sends that label's id, and it is reset to 0 whenever labels load.
	 */
	private int witchClubType = 0;
	/**
	 * Club logo image
	 */
	private ImageView imgLogo;
	private LinearLayout createClub2;
	private RelativeLayout createClub1;
	
	private BottomChooseDialog.OnClickCallback photoCallback;
	private BottomChooseDialog mPhotodialog;
	/**
	 * Path of the club logo image
	 */
	private String headPath;
	/**
	 * Snapshot of headPath taken when the logo is tapped, so a cancelled crop can undo the path
	 * set by the gallery or camera step.
	 */
	private String prevHeadPath;
	
	/**
	 * Rebuilt on each submitVerify call and read by submit to fill the request.
	 */
	private  CreateClubBean ccb;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_create_association_main);
        initViews();
    }
	
	private void initViews() {
		mTitleBar = (TitleBarView)findViewById(R.id.titlebar);
		mTitleBar.setView(getString(R.string.ass_createClub), CreateClubActivity.this);
		
		schoolCk = (CheckBox)findViewById(R.id.schoolCk);
		// School is the level selected by default, so its text starts in the theme color to match
		// witchChecked being true.
		schoolCk.setTextColor(getResources().getColor(R.color.theme_color));
		departmentCk = (CheckBox)findViewById(R.id.departmentCk);
		schoolCk.setOnClickListener(this);
		departmentCk.setOnClickListener(this);
		
		clubNameEdt = (EditText)findViewById(R.id.clubNameEdt);
		
		sloganEdt = (EditText)findViewById(R.id.sloganEdt);
		recommendEdt = (EditText)findViewById(R.id.recommendEdt);
		
		ScrollView scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
		scrollView1.setOnClickListener(this);
		imm  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard when the form is touched
		View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false in every case, so the touch still reaches the scroll view or
				// layout; hiding the keyboard is only a side effect.
				if(imm != null){
					if(v.getApplicationWindowToken()!=null){
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}else{
						return false;
					}
				}
				return false;
			}
		};
		scrollView1.setOnTouchListener(mOnTouchListener);
		createClub1 = (RelativeLayout)findViewById(R.id.createClub1);
		createClub2 = (LinearLayout)findViewById(R.id.createClub2);
		createClub2.setOnTouchListener(mOnTouchListener);
		
		toNextPageBtn = (Button)findViewById(R.id.nextPageBtn);
		toNextPageBtn.setOnClickListener(this);
		
		
		submitBtn = (Button)findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
		imgLogo.setOnClickListener(this);
		
		// Club labels
		labelsGv = (NoScrollGridView)findViewById(R.id.labelsGv);
		// Reuses labels already held by the adapter. Otherwise it binds an empty list at once so
		// the grid has an adapter, and that list is replaced when requestLabelsData answers.
		if(adapter != null && adapter.getCount() > 0){
			labelsGv.setAdapter(adapter);
		}else{
			List<Labels> labels = new ArrayList<Labels>();
			adapter = new LabelsAdapter(this, R.layout.item_gridview_1, labels);
			labelsGv.setAdapter(adapter);
			requestLabelsData();
		}
		
		labelsGv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_leftview:
			// The back arrow on page one asks before leaving; on page two it only returns to page
			// one, keeping what was entered.
			if(createClub1.getVisibility()==View.VISIBLE){
				cancelEvent();
			}else if (createClub2.getVisibility()==View.VISIBLE) {
				createClub2.setVisibility(View.GONE);
				createClub1.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.schoolCk:
			// Only records which box should be checked; checkBoxEvent then sets both boxes, so
			// clicking an already checked box leaves it checked.
			witchChecked=true;
			checkBoxEvent();
			break;
		case R.id.departmentCk:
			witchChecked=false;
			checkBoxEvent();
			break;
		case R.id.nextPageBtn:
			toNextPageEvent();
			break;
		case R.id.submitBtn:
			 submit();
			break;
		case R.id.imgLogo:
			handleHeadViewClick();
			break;
		// Tapping empty space on either page hides the soft keyboard.
		case R.id.createClub1:case R.id.createClub2:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Updates the school / college check boxes after a click.
	 */
	public void checkBoxEvent(){
		
			// Checks one box and unchecks the other, coloring the checked one with the theme color
			// and the other with the normal text color.
			if(witchChecked){
				schoolCk.setChecked(true);
				departmentCk.setChecked(false);
				schoolCk.setTextColor(getResources().getColor(R.color.theme_color));
				departmentCk.setTextColor(getResources().getColor(R.color.common_textColor_radioNomal));
			}else{
				schoolCk.setChecked(false);
				departmentCk.setChecked(true);
				departmentCk.setTextColor(getResources().getColor(R.color.theme_color));
				schoolCk.setTextColor(getResources().getColor(R.color.common_textColor_radioNomal));
			}
	}
	
	
	
	/**
	 * Goes to the second page once logo, name and labels are present.
	 */
	private void toNextPageEvent() {
		// Checks run in the order logo, name, labels, and only the first missing item is reported.
		// Slogan and introduction are checked only at submit.
		if(TextUtils.isEmpty(headPath)){
			ToastUtils.show(mContext, R.string.register_please_selectHeadImg);
		}else{
			String clubNameStr = clubNameEdt.getText().toString();
			if(TextUtils.isEmpty(clubNameStr)){
				ToastUtils.show(this, R.string.ass_inputClubName);
			}else{
				// Passes as soon as any label has loaded, since one label is checked by default.
				if(adapter.getDatas().size() > 0){
					createClub1.setVisibility(View.GONE);
					createClub2.setVisibility(View.VISIBLE);
				}else{
					ToastUtils.show(this, R.string.ass_clubClass);
				}
			}
		}
		
	}
	
	/**
	 * The callback is built once and cached. The first button opens the gallery and the second the
	 * camera, and each dismisses the dialog before starting the activity.
	 */
	private BottomChooseDialog.OnClickCallback createPhotoOnclickCallback() {
		if (photoCallback == null) {
			photoCallback = new BottomChooseDialog.OnClickCallback() {
				
				@Override
				public void onSecondBtn() {
					mPhotodialog.dismiss();
					startActivityForResult(CameraUtil.getCameraIntent(), PHOTO_REQUEST_TAKEPHOTO);
				}
				
				@Override
				public void onFirstBtn() {
					mPhotodialog.dismiss();
					startActivityForResult(GalleryUtil.getAlbumIntent(), PHOTO_REQUEST_GALLERY);
				}
				@Override
				public void onCancelBtn() {
					mPhotodialog.dismiss();
				}
			};
		}
		return photoCallback;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Request codes other than these three are ignored here.
	    switch (requestCode) {  
        case PHOTO_REQUEST_TAKEPHOTO:
        	handleResultForCapture(data,requestCode,resultCode);
            break;  
        case PHOTO_REQUEST_GALLERY:
        	handleResultForImage(data,requestCode,resultCode);
            break;  
        case PHOTO_REQUEST_CROP:
        	handleResultForCrop(data,requestCode,resultCode);
            break;  
        }  
	}

	private void handleResultForImage(Intent data,int requestCode, int resultCode){
		// Cancelling leaves headPath as it was. A missing intent, a path lookup that throws, or an
		// empty path shows the failure toast and starts no crop.
		if(resultCode == Activity.RESULT_CANCELED) { 
            return; 
        } 
        
        if(data == null){
        	handleImageSelectFail();
        	return;
        }
        
        try {
        	headPath = GalleryUtil.getPath(this, data.getData());
		} catch (Exception e) {
			handleImageSelectFail();
        	return;
		}
        
        if (TextUtils.isEmpty(headPath)) {
        	handleImageSelectFail();
        	return;
		}
        
        handleCropImg();
	}
	private void handleResultForCapture(Intent data,int requestCode,int resultCode){
		if(resultCode == Activity.RESULT_CANCELED) { 
            return; 
        } 
		
		// The camera result ignores the returned intent and reads the file path kept by
		// CameraUtil; the crop starts only if that file exists.
		headPath = CameraUtil.getRealFilePath();
		File file = new File(headPath);
		if (!file.exists()) {
			handleImageSelectFail();
        	return;
		}
		
		handleCropImg();
	}
	
	private void handleResultForCrop(Intent data,int requestCode,int resultCode){
		// A cancelled crop puts headPath back to the value it had before the logo was tapped.
		if(resultCode == Activity.RESULT_OK) { 
			// On success headPath becomes the cropped file's path and the logo view shows that
			// file.
			headPath = CropUtil.getRealFilePath();
			ImageLoader.getInstance().displayImage(ImageLoaderUtil.getFilePath(headPath), imgLogo);
        } else {
			// Example: with "a.jpg" set before the tap and "b.jpg" picked, a cancelled crop
			// returns headPath to "a.jpg", so the stored path matches the logo still shown.
			headPath = prevHeadPath;
		}
	}
	
	private void handleCropImg(){
		 // Hands the picked image path to ImgCropActivity under the key "path"; its result comes
		 // back as PHOTO_REQUEST_CROP.
		 Intent intent = new Intent(this, ImgCropActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putString("path", headPath);
		 intent.putExtras(bundle);
	     startActivityForResult(intent, PHOTO_REQUEST_CROP);
	}
	
	private void handleImageSelectFail(){
		// Shows one fixed message for every failed pick.
		ToastUtils.show(this, "\u56fe\u7247\u9009\u62e9\u5931\u8d25");
	}
	
	private void handleHeadViewClick(){
		// Saved before the dialog opens so handleResultForCrop can restore it.
		prevHeadPath = headPath;
		// The dialog is created once and reused. The gallery label goes on the first button and
		// the camera label on the second, matching the callback's handlers.
		if (mPhotodialog == null) {
			mPhotodialog = BottomChooseDialog.createDialog(CreateClubActivity.this, true,null);
			mPhotodialog.setDialog(getString(R.string.bottomDialog_btn_gallery),
					getString(R.string.bottomDialog_btn_takePhoto),
					createPhotoOnclickCallback());
		}
		
		if(mPhotodialog != null){
			mPhotodialog.show();
		}
	}

	public boolean submitVerify(){
		// Checks run in the order user, name, slogan, introduction, logo. The first failure shows
		// its toast and returns false, leaving ccb only partly filled.
		ccb = new CreateClubBean();
		User user = GlobalHelper.getInstance().getCurUser();
		if (user == null) {
			ToastUtils.show(this, R.string.ass_reLogin);
			return false;
		}
		String clubNameStr = clubNameEdt.getText().toString();
		if(TextUtils.isEmpty(clubNameStr)){
			ToastUtils.show(this, R.string.ass_inputClubName);
			return false;
		}
		
		String sloganStr = sloganEdt.getText().toString();
    	if(TextUtils.isEmpty(sloganStr)){
    		ToastUtils.show(this, R.string.ass_inputSlogan);
    		return false;
    	}
    	
    	String recommendStr = recommendEdt.getText().toString();
    	if(TextUtils.isEmpty(recommendStr)){
    		ToastUtils.show(this, R.string.ass_inputRecommend);
    		return false;
    	}
    	
    	if(TextUtils.isEmpty(headPath)){
    		ToastUtils.show(this, R.string.ass_noClubLogo);
    		return false;
    	}
    	// Only the single selected label is submitted
    	ccb.setPid(user.get_id());
		// witchClubType is kept a valid index by the bounds check in onItemClick and by the reset
		// to 0 when labels load.
		Labels labels = adapter.getDatas().get(witchClubType);
		ccb.setLabelCode(new String[]{labels.get_id()});
		
		// The level follows the school box's checked state: "school" when checked, otherwise
		// "college".
		ccb.setLevel(schoolCk.isChecked() ? "school" : "college");
		
		ccb.setLogoImg(headPath);
		ccb.setTitle(clubNameStr);
		// The school id comes from the signed-in user, not from the form.
		ccb.setSchoolid(user.getSchool().get_id());
		ccb.setSloganStr(sloganStr);
		ccb.setRecommendStr(recommendStr);
		return true;
	}
	
	/***
	 * Submits the club application.
	 */
	public void submit(){
		if(this.submitVerify()){
			JSONObject data = new JSONObject();
			try {
				// UploadMgr turns the logo path into a file id. An empty id stops the submit with
				// an upload-failure toast before any request is built.
				String fid = UploadMgr.getFid(ccb.getLogoImg());
				if (TextUtils.isEmpty(fid)) {
					 ToastUtils.show(mContext, R.string.ass_clubUploadLogoFail);
					 return;
				}
				
				data.put("pid", ccb.getPid());
				data.put("title", ccb.getTitle());
				data.put("level", ccb.getLevel());
				// The labels array is added only when there is at least one label code; with the
				// single code set by submitVerify it holds that one id.
				if (ccb.getLabelCode() != null && ccb.getLabelCode().length > 0) {
					JSONArray arr = new JSONArray();
					for(int i=0; i<ccb.getLabelCode().length;i++){
						arr.put(ccb.getLabelCode()[0]);
					}
					data.put("labels", arr);
				}
				data.put("school", ccb.getSchoolid());
				data.put("slogan", ccb.getSloganStr());
				data.put("image", fid);
				data.put("introduce", ccb.getRecommendStr());
				
				// obj and act choose the server action; the form data travels as one JSON value
				// under "applydata".
				RequestParams param = new RequestParams();
				param.put("obj", "group");
				param.put("act", "apply");
				param.put("applydata", data);
			
				Request request = new Request(null, param);
				mRequestClient.post(request, new ResponseHandler<JSONObject>() {
						@Override
						public void onSucess(Response response) {
							JSONObject data = (JSONObject)response.getData();
							CreateClubResponse helper = CreateClubResponse.praseJson(data, "data", CreateClubResponse.class);
							 // An error reply shows the server's message. Otherwise the club page
							 // opens with the returned _id and this screen finishes, but only when
							 // uerr is empty; a non-error reply with a non-empty uerr does
							 // nothing.
							 if(helper.isError()){
				    				ToastUtils.show(mContext, helper.getUstr());
				    				return;
				    			}else{
				    				Intent i = new Intent(CreateClubActivity.this,ClubInfoActivity.class);
				    				String _id = helper.get_id();
				    				if(TextUtils.isEmpty(helper.getUerr())){
				    					i.putExtra("_id", _id);
					    				CreateClubActivity.this.startActivity(i);
					    				ToastUtils.show(mContext,R.string.ass_createClub_success);
						    			CreateClubActivity.this.finish();
				    				}
				    			}
						}

						@Override
						public void onFail(Status sta) {
							ToastUtils.show(mContext, R.string.ass_createClub_fail);
						}
							
					});
			} catch (Exception e) {
				e.printStackTrace();
			} 
		
			
		}
		
	}
	
	/***
	 * Loads the club labels.
	 */
	private void requestLabelsData() {
	
		// Asks the server for all labels, using obj "label" and act "getAll".
		final RequestParams params = new RequestParams();
		params.put("obj", "label");
		params.put("act", "getAll");
		
		Request request = new Request(null, params);

		mRequestClient.post(request, new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				JSONObject data = (JSONObject) response.getData();
				LabelsResponse helper = LabelsResponse.praseJson(data, LabelsResponse.class);
				if (helper.isError()) {
					ToastUtils.show(mContext, R.string.ass_getlabels_fail);
				} else {
					if (helper.getList() != null && helper.getList().size() > 0) {
						
						// Admin status is worked out here and stored in isAdmin: only an identity
						// of exactly "admin" counts, and no signed-in user means not admin.
						User user = GlobalHelper.getInstance().getCurUser();
						if(user == null){
							isAdmin = false;
						}else{
							isAdmin = "admin".equals(user.getIdentity()) ? true : false;
						}
						// Non-admin users don't get the official label
						List<Labels> tempList = helper.getList();
						
						// tempList is the response's own list, so removing from it also changes
						// helper.getList(). Only the first label whose isOfficial is the string
						// "true" is removed, then the loop stops.
						if(!isAdmin){
							for(int i=0;i<tempList.size();i++){
								Labels tempLabel = tempList.get(i);
								if("true".equals(tempLabel.getIsOfficial())){
									tempList.remove(i);
									break;
								}
							}
						}
						
						// Resetting to 0 and checking item 0 keep witchClubType and the checked
						// flag on the same item of the new list, which submitVerify and
						// onItemClick rely on.
						witchClubType = 0;
						// Select the first label by default
						helper.getList().get(witchClubType).setChecked(true);
						// The adapter takes this list itself and is then told to redraw.
						adapter.setDatas(tempList);
						adapter.notifyDataSetChanged();
					} else {
						ToastUtils.show(mContext, R.string.ass_clubClassLoadingFail);
					}
				}
			}

			@Override
			public void onFail(Status sta) {
				// Transport failures show the status message from the request library.
				ToastUtils.show(mContext, sta.getMsg());
			}

		});
	}
	
	/**
	 * Written only by requestLabelsData; it stays false until labels load.
	 */
	boolean isAdmin = false;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: with the selection at 0, a tap on item 2 unchecks item 0, checks item 2 and
		// sets witchClubType to 2.
		if(position >= 0 && adapter.getCount() > position){
			adapter.getDatas().get(witchClubType).setChecked(false);
			witchClubType = position;
			adapter.getDatas().get(position).setChecked(true);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Asks before cancelling the club creation.
	 */
	public void cancelEvent(){
		
		// Only the right button finishes the activity; the left button has no action here.
		WarningDialog.OnWaningDialogListener onDialogListener = new WarningDialog.OnWaningDialogListener() {
			@Override
			public void OnRightClick() {
				finish();
			}
			
			@Override
			public void OnLeftClick() {
			}
		};
		WarningDialog cancelCreateDialog = new WarningDialog(mContext,onDialogListener);
		cancelCreateDialog.setMsg(getString(R.string.ass_cancelCreate));
		cancelCreateDialog.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean response = true;
		switch (keyCode) {
		// The first back press (repeat count 0) shows the cancel dialog on either page and is
		// consumed by returning true. Held-key repeats and all other keys go to the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				cancelEvent();
			} else {
				response = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			response = super.onKeyDown(keyCode, event);
			break;
		}
		return response;
	}
}
