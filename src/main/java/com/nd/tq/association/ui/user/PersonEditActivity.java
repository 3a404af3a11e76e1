/*
 * An Android screen that edits the signed-in member's profile. It fills rows from the
 * PersonResponse passed in the intent, then collects changes through child screens, bottom dialogs
 * and a photo pick, camera and crop chain, each result coming back through onActivityResult under
 * its own request code. Edits are held in the row TextViews, a few fields (gender flag, head path,
 * enrolment and birthday calendars) and a User obtained from the global current user. Only after
 * the user confirms does submitData post a person update. A success reply pushes that User into
 * UserMgr and closes the screen with RESULT_OK.
 */
package com.nd.tq.association.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.UploadMgr;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.core.user.model.PersonResponse;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.club.SuccessResponse;
import com.nd.tq.association.ui.common.dialog.BottomChooseDialog;
import com.nd.tq.association.ui.common.dialog.WarningDialog;
import com.nd.tq.association.ui.common.dialog.YearsChooseDialog;
import com.nd.tq.association.ui.common.img.ImgCropActivity;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

public class PersonEditActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_CODE = 100;
    private TitleBarView mTitleBar;
    private ImageView imgLogo;
    private RelativeLayout headRlt, nickNameRlt, nameRlt, genderRlt, schoolRlt;
    private RelativeLayout collegeRlt, enrollOnRlt, birthPlaceRlt, constellationRlt;
    private RelativeLayout introduceRlt, ageRlt;
    private TextView person_nickName, person_name, person_gender, person_school;
    private TextView person_college, person_enrollOn, person_birthPlace, person_constellation;
    private TextView person_introduce, person_age;
    private BottomChooseDialog mPhotodialog, ganderdialog;
    private YearsChooseDialog enrollOnDialog;
    /**
     * True means male. It is set from the incoming profile and from the gender dialog, and
     * submitData turns it back into "male" or "female".
     */
    private boolean gender;
    /**
     * Local path of the chosen head image after pick and crop. It stays null until a photo is
     * chosen, and submitData sends a new headFid only when it is non-empty.
     */
    private String headPath;
    /**
     * Copy of headPath taken when the head row is tapped, so a crop that does not return RESULT_OK
     * can restore it.
     */
    private String prevHeadPath;
    /**
     * These three photo codes share one onActivityResult switch with the 1111 to 1116 text codes,
     * so every code must stay distinct.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1; // 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2; // 从相册中选择
    private static final int PHOTO_REQUEST_CROP = 3;
    /**
     * currentCal holds the time the screen opened and is the reference year for every age.
     * birthday stays null until the profile or the birthday screen supplies a time.
     */
    private Calendar currentCal, birthday;
    /**
     * Always created in initViews. It holds the current time until a valid stored enrolment time
     * or a dialog choice overwrites it, so submitData sends it in every case.
     */
    private Calendar enrollOnCalendar;
    // 昵称
    public static final int NICK_REQUEST_CODE = 1111;
    // 学院
    public static final int COLLEGE_REQUEST_CODE = 1112;
    // 个人介绍
    public static final int INTRODUCE_REQUEST_CODE = 1113;
    // 出生地
    public static final int BIRTHPLACE_REQUEST_CODE = 1114;
    // 生日
    public static final int BIRTHDAY_REQUEST_CODE = 1115;
    // 真实姓名
    public static final int REALNAME_REQUEST_CODE = 1116;
    /**
     * Must arrive as the "personData" extra with non-null pb and school parts, because initViews
     * reads them without null checks.
     */
    PersonResponse personData;
    /**
     * Receives nick, real name, gender and headFid edits. UserMgr gets it only after the server
     * reports success.
     */
    private User user;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_person_edit);
        initViews();

    }

    private void initViews() {
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBar.setView(getString(R.string.ass_memberInfo), R.drawable.assoc_yes, this, true);
        headRlt = (RelativeLayout) findViewById(R.id.headRlt);
        nickNameRlt = (RelativeLayout) findViewById(R.id.nickNameRlt);
        nameRlt = (RelativeLayout) findViewById(R.id.nameRlt);
        genderRlt = (RelativeLayout) findViewById(R.id.genderRlt);
        schoolRlt = (RelativeLayout) findViewById(R.id.schoolRlt);
        collegeRlt = (RelativeLayout) findViewById(R.id.collegeRlt);
        enrollOnRlt = (RelativeLayout) findViewById(R.id.enrollOnRlt);
        constellationRlt = (RelativeLayout) findViewById(R.id.join_asso_layout);
        birthPlaceRlt = (RelativeLayout) findViewById(R.id.birthPlaceRlt);
        introduceRlt = (RelativeLayout) findViewById(R.id.introduceRlt);
        ageRlt = (RelativeLayout) findViewById(R.id.ageRlt);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        headRlt.setOnClickListener(this);
        nameRlt.setOnClickListener(this);
        genderRlt.setOnClickListener(this);
        collegeRlt.setOnClickListener(this);
        enrollOnRlt.setOnClickListener(this);
        constellationRlt.setOnClickListener(this);
        birthPlaceRlt.setOnClickListener(this);
        introduceRlt.setOnClickListener(this);
        ageRlt.setOnClickListener(this);
        nickNameRlt.setOnClickListener(this);
        // Rows are filled from this profile, not from the global user; only the User object below
        // comes from GlobalHelper.
        personData = (PersonResponse) getIntent().getSerializableExtra("personData");

        person_name = (TextView) findViewById(R.id.person_name);
        person_gender = (TextView) findViewById(R.id.person_gender);
        person_school = (TextView) findViewById(R.id.person_school);
        person_college = (TextView) findViewById(R.id.person_college);
        person_enrollOn = (TextView) findViewById(R.id.person_enrollOn);
        person_birthPlace = (TextView) findViewById(R.id.person_birthPlace);
        person_constellation = (TextView) findViewById(R.id.person_constellation);
        person_introduce = (TextView) findViewById(R.id.person_introduce);
        person_age = (TextView) findViewById(R.id.person_age);
        person_nickName = (TextView) findViewById(R.id.person_nickName);

        person_nickName.setText(personData.getPb().getNick());
        person_name.setText(personData.getPb().getRealName());
        // Any value other than exactly "male", including null, is shown and later submitted as
        // female.
        if ("male".equals(personData.getPb().getGender())) {
            gender = true;
        } else {
            gender = false;
        }
        String introduce = personData.getPb().getIntroduce();
        // Only a non-empty introduction replaces the layout's default text in this row.
        if (!TextUtils.isEmpty(introduce)) {
            person_introduce.setText(introduce);
        }
        url = GlobalHelper.getInstance().getServer().getDownload_path();
        ImageLoader.getInstance().displayImage(ImgUrlUtil.getImgUrl(personData.getPb().getHeadFid()), imgLogo);
        person_gender.setText(gender ? getString(R.string.registerInfo_gender_boy) : getString(R.string.registerInfo_gender_gril));
        person_school.setText(personData.getSchool().getSchoolName());
        person_college.setText(personData.getPb().getCollege());
        enrollOnCalendar = Calendar.getInstance();
        String enrollOn = personData.getPb().getEnrollOn();
        // Enrolment is stored as a digit string of epoch milliseconds. An empty, signed or
        // non-numeric value leaves the calendar at the current time and the row text unset.
        if (!TextUtils.isEmpty(enrollOn) && TextUtils.isDigitsOnly(enrollOn)) {
            long milliseconds = Long.valueOf(enrollOn);
            enrollOnCalendar.setTimeInMillis(milliseconds);
            String enrollOnDate = getYearMonthTitle(enrollOnCalendar);
            person_enrollOn.setText(enrollOnDate);
        }
        person_birthPlace.setText(personData.getPb().getBirthPlace());
        String birthOn = personData.getPb().getBirthOn();
        currentCal = Calendar.getInstance();
        // Same format as enrolment. When it fails the check, birthday stays null, so age and
        // constellation rows stay unset and the birthday picker starts at currentCal.
        if (!TextUtils.isEmpty(birthOn) && TextUtils.isDigitsOnly(birthOn)) {
            Long milliseconds = Long.valueOf(birthOn);
            birthday = Calendar.getInstance();
            birthday.setTimeInMillis(milliseconds);
            int curYear = currentCal.get(Calendar.YEAR);
            int birthYear = birthday.get(Calendar.YEAR);
            // Only the two years go to getAge, so the birth month and day do not affect the age
            // shown here.
            int age = DateUtils.getAge(birthYear, curYear);
            person_age.setText(String.valueOf(age));
            // Calendar months are zero-based, so one is added: a birthday in March gives MONTH 2
            // and passes 3.
            String constellationStr = DateUtils.getConstellation(birthday.get(Calendar.MONTH) + 1, birthday.get(Calendar.DAY_OF_MONTH),
                    this);
            person_constellation.setText(constellationStr);
        }
        // Edits go to the object clone() returns and reach UserMgr only through updateUser after a
        // successful post.
        user = GlobalHelper.getInstance().getCurUser().clone();

        // Logs whether clone() handed back the very same instance as the global current user.
        Log.i("clone:", "" + (user == GlobalHelper.getInstance().getCurUser()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.headRlt:
            handleHeadViewClick();
            break;
        // 昵称
        case R.id.nickNameRlt:
            // Each text row follows one pattern: the row's current text goes to the editor as
            // "editData" with a title, and the edited text returns as "resultStr" under that row's
            // request code.
            Intent nickIntent = new Intent(this, PersonEditDialogActivity.class);
            String person_nickNameStr = person_nickName.getText().toString();
            nickIntent.putExtra("editData", person_nickNameStr);
            nickIntent.putExtra("title", getString(R.string.person_editNick));
            startActivityForResult(nickIntent, NICK_REQUEST_CODE);
            break;
        // 姓名
        case R.id.nameRlt:
            Intent nameIntent = new Intent(this, PersonEditDialogActivity.class);
            nameIntent.putExtra("editData", person_name.getText().toString());
            nameIntent.putExtra("title", getString(R.string.person_editRealName));
            startActivityForResult(nameIntent, REALNAME_REQUEST_CODE);
            break;
        // 性别
        case R.id.genderRlt:
            handleGenderClick();
            break;
        // 学院
        case R.id.collegeRlt:
            Intent collegeIntent = new Intent(this, PersonEditDialogActivity.class);
            collegeIntent.putExtra("editData", person_college.getText().toString());
            collegeIntent.putExtra("title", getString(R.string.person_editCollege));
            startActivityForResult(collegeIntent, COLLEGE_REQUEST_CODE);
            break;
        // 入学时间
        case R.id.enrollOnRlt:
            handleEnrollOnClick();
            break;
        // 星座
        case R.id.join_asso_layout:

        // The constellation case has no break and runs this code, so tapping constellation also
        // opens the birthday picker, since the constellation is derived from the birthday.
        case R.id.ageRlt:
            Intent birthdayIntent = new Intent(this, BirthdayActivity.class);
            // Without a known birthday the picker opens at the time this screen was created.
            long timeInMillis = birthday != null ? birthday.getTimeInMillis() : currentCal.getTimeInMillis();
            birthdayIntent.putExtra("timeInMillis", timeInMillis);
            startActivityForResult(birthdayIntent, BIRTHDAY_REQUEST_CODE);
            break;
        // 出生地
        case R.id.birthPlaceRlt:
            Intent birthPlaceIntent = new Intent(this, PersonEditDialogActivity.class);
            birthPlaceIntent.putExtra("editData", person_birthPlace.getText().toString());
            birthPlaceIntent.putExtra("title", getString(R.string.person_birthPlace));
            startActivityForResult(birthPlaceIntent, BIRTHPLACE_REQUEST_CODE);
            break;
        // 个人简介
        case R.id.introduceRlt:
            Intent introduceIntent = new Intent(this, PersonEditIntroduceActivity.class);
            String introduceStr = person_introduce.getText().toString();
            introduceIntent.putExtra("editData", introduceStr);
            introduceIntent.putExtra("title", getString(R.string.person_introduce));
            startActivityForResult(introduceIntent, INTRODUCE_REQUEST_CODE);
            break;
        // The title bar was given this activity as its listener, so its left view asks to discard
        // changes and its right view asks to confirm and submit.
        case R.id.common_title_leftview:
            cancelEvent();
            break;
        case R.id.common_title_rightview:
            submit();
            break;
        default:
            break;
        }
    }

    private BottomChooseDialog.OnClickCallback photoCallback;

    /**
     * Built once and cached. It refers to mPhotodialog, which is assigned before setDialog
     * receives this callback, so the dialog exists when a button fires.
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
        // Photo codes look at resultCode. The text and birthday cases only check that data is
        // non-null.
        switch (requestCode) {
        case PHOTO_REQUEST_TAKEPHOTO:
            handleResultForCapture(data, requestCode, resultCode);
            break;
        case PHOTO_REQUEST_GALLERY:
            handleResultForImage(data, requestCode, resultCode);
            break;
        case PHOTO_REQUEST_CROP:
            handleResultForCrop(data, requestCode, resultCode);
            break;
        // 昵称
        case NICK_REQUEST_CODE:
            if (data != null) {
                String person_nickStr = data.getStringExtra("resultStr");
                person_nickName.setText(person_nickStr);
                // Nick and real name are written both to the row and to user. College,
                // introduction and birthplace change only the rows, and submitData reads those
                // rows.
                user.setNick(person_nickStr);
            }
            break;
        // 学院
        case COLLEGE_REQUEST_CODE:
            if (data != null) {
                String collegeStr = data.getStringExtra("resultStr");
                person_college.setText(collegeStr);
            }
            break;
        // 个人介绍
        case INTRODUCE_REQUEST_CODE:
            if (data != null) {
                String introduStr = data.getStringExtra("resultStr");
                person_introduce.setText(introduStr);
            }
            break;
        // 出生地
        case BIRTHPLACE_REQUEST_CODE:
            if (data != null) {
                String birthplace = data.getStringExtra("resultStr");
                person_birthPlace.setText(birthplace);
            }
            break;
        // 生日
        case BIRTHDAY_REQUEST_CODE:
            if (data != null) {
                // A missing extra reads as 0, and any time at or before the epoch is ignored,
                // leaving the previous birthday untouched.
                long timeInMillis = data.getLongExtra("timeInMillis", 0);
                if (timeInMillis > 0) {
                    if (birthday == null) birthday = Calendar.getInstance();
                    birthday.setTimeInMillis(timeInMillis);
                    // Age and constellation are recomputed here the same way initViews first
                    // computes them.
                    person_age.setText(String.valueOf(DateUtils.getAge(birthday.get(Calendar.YEAR), currentCal.get(Calendar.YEAR))));
                    String constellationStr = DateUtils.getConstellation(birthday.get(Calendar.MONTH) + 1, birthday.get(Calendar.DAY_OF_MONTH), this);
                    person_constellation.setText(constellationStr);
                }
            }
            break;
        // 真实姓名
        case REALNAME_REQUEST_CODE:
            if (data != null) {
                String realNameStr = data.getStringExtra("resultStr");
                person_name.setText(realNameStr);
                // No break follows, so control falls into default, which does nothing more.
                user.setRealName(realNameStr);
            }

        default:
            break;
        }
    }

    /**
     * Cancel leaves headPath unchanged. A missing intent or a failed path lookup shows a failure
     * toast without launching the crop screen.
     */
    private void handleResultForImage(Intent data, int requestCode, int resultCode) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (data == null) {
            handleImageSelectFail();
            return;
        }

        try {
            // An exception from the lookup returns before headPath is assigned, but an empty
            // result does overwrite headPath before the check below.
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

    /**
     * The camera intent's data is not used; the photo is read from the file path CameraUtil
     * reports, so success means that file now exists.
     */
    private void handleResultForCapture(Intent data, int requestCode, int resultCode) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        headPath = CameraUtil.getRealFilePath();
        if (!new File(headPath).exists()) {
            handleImageSelectFail();
            return;
        }
        handleCropImg();
    }

    private void handleResultForCrop(Intent data, int requestCode, int resultCode) {
        // The cropped image is read from CropUtil's path and replaces headPath. After a non-OK
        // crop, headPath goes back to the value it had before the head image was tapped.
        if (resultCode == Activity.RESULT_OK) {
            headPath = CropUtil.getRealFilePath();
            ImageLoader.getInstance().displayImage(ImageLoaderUtil.getFilePath(headPath), imgLogo);
        } else {
            headPath = prevHeadPath;
        }
    }

    /**
     * The crop screen receives the picked file under the bundle key "path" and answers with
     * PHOTO_REQUEST_CROP.
     */
    private void handleCropImg() {
        Intent intent = new Intent(this, ImgCropActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", headPath);
        intent.putExtras(bundle);
        startActivityForResult(intent, PHOTO_REQUEST_CROP);

    }

    private void handleImageSelectFail() {
        ToastUtils.show(this, "图片选择失败");
    }

    private void handleHeadViewClick() {
        // Saved before any choice so handleResultForCrop can roll headPath back if cropping is not
        // confirmed.
        prevHeadPath = headPath;
        if (mPhotodialog == null) {
            mPhotodialog = BottomChooseDialog.createDialog(this, true, null);
            mPhotodialog
                    .setDialog(getString(R.string.bottomDialog_btn_gallery), getString(R.string.bottomDialog_btn_takePhoto), createPhotoOnclickCallback());
        }
        if (mPhotodialog != null) {
            mPhotodialog.show();
        }
    }

    private void handleGenderClick() {
        if (ganderdialog == null) {
            ganderdialog = BottomChooseDialog.createDialog(this, true, null);
            // First button is the boy label and second the girl label; the callback maps them to
            // "male" and "female".
            ganderdialog.setDialog(getString(R.string.registerInfo_gender_boy), getString(R.string.registerInfo_gender_gril),
                    createGenderOnclickCallback());
        }
        if (ganderdialog != null) {
            ganderdialog.show();
        }
    }

    private BottomChooseDialog.OnClickCallback genderCallback;

    /**
     * Cached like the photo callback. Each choice updates the flag, the row text and user
     * together, while cancel only closes the dialog.
     */
    private BottomChooseDialog.OnClickCallback createGenderOnclickCallback() {
        if (genderCallback == null) {
            genderCallback = new BottomChooseDialog.OnClickCallback() {

                @Override
                public void onSecondBtn() {
                    ganderdialog.dismiss();
                    gender = false;
                    person_gender.setText(getString(R.string.registerInfo_gender_gril));
                    user.setGender("female");
                }

                @Override
                public void onFirstBtn() {
                    ganderdialog.dismiss();
                    gender = true;
                    person_gender.setText(getString(R.string.registerInfo_gender_boy));
                    user.setGender("male");
                }

                @Override
                public void onCancelBtn() {
                    ganderdialog.dismiss();
                }
            };
        }
        return genderCallback;
    }

    /**
     * Gathers every row into a person update keyed by the profile's _id. Nick, realName, gender,
     * college, birthPlace, constellation and introduce are always sent, even if empty, while
     * birthOn goes only when a birthday is known.
     */
    public void submitData() {
        String gender;
        if (this.gender) {
            gender = "male";
        } else {
            gender = "female";
        }
        String realName = person_name.getText().toString();
        String collegeStr = person_college.getText().toString();
        String birthPlaceStr = person_birthPlace.getText().toString();
        String constellationStr = person_constellation.getText().toString();
        String introduceStr = person_introduce.getText().toString();
        String nickName = person_nickName.getText().toString();
        RequestParams params = new RequestParams();
        params.put("obj", "person");
        params.put("act", "update");
        params.put("person_id", personData.getPb().get_id());
        if (!TextUtils.isEmpty(headPath)) {
            // The file at headPath is mapped to a server id through UploadMgr.getFid, and that id
            // is both sent and stored on user.
            String headFid = UploadMgr.getFid(headPath);
            params.put("headFid", headFid);
            user.setHeadFid(headFid);
        }
        params.put("nick", nickName);
        params.put("realName", realName);
        params.put("gender", gender);
        params.put("college", collegeStr);
        params.put("birthPlace", birthPlaceStr);
        params.put("constellation", constellationStr);
        params.put("introduce", introduceStr);
        if (enrollOnCalendar != null) {
            long enrollOnLong = enrollOnCalendar.getTimeInMillis();
            // Sent as epoch milliseconds, the same form initViews parses.
            params.put("enrollOn", enrollOnLong);
        }
        if (birthday != null) {
            long birthdayLong = birthday.getTimeInMillis();
            params.put("birthOn", birthdayLong);
        }

        // A null first argument to Request is passed as is; the endpoint comes from whatever
        // mRequestClient uses by default.
        Request request = new Request(null, params);
        mRequestClient.post(request, new ResponseHandler<JSONObject>() {

            @Override
            public void onSucess(Response response) {
                JSONObject data = (JSONObject) response.getData();
                SuccessResponse cResponse = SuccessResponse.praseJson(data, SuccessResponse.class);
                // An error reply shows its ustr message. Only the status "success" updates the
                // user, sets RESULT_OK and closes, and any other status does nothing visible.
                if (cResponse.isError()) {
                    ToastUtils.show(mContext, cResponse.getUstr());
                } else if ("success".equals(cResponse.getStatus())) {
                    UserMgr.getInstance().updateUser(user);
                    ToastUtils.show(mContext, R.string.ass_modifySuccess);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFail(Status status) {
                Log.i("association", status.getMsg());
                ToastUtils.show(PersonEditActivity.this, status.getMsg());
            }
        });
    }

    /**
     * setDialog runs on every tap, not just on creation, so the pickers always open at the latest
     * enrolment year and month, with month shifted to one-based.
     */
    private void handleEnrollOnClick() {
        if (enrollOnDialog == null) {
            enrollOnDialog = YearsChooseDialog.createDialog(this, true, null);
        }
        enrollOnDialog.setDialog(enrollOnCalendar.get(Calendar.YEAR), enrollOnCalendar.get(Calendar.MONTH) + 1, createEnrollOnOnclickCallback());
        if (enrollOnDialog != null) {
            enrollOnDialog.show();
        }
    }

    /**
     * Builds a bottom dialog with the enrolment layout: full width, content height, y set to the
     * display height so it sits at the bottom, with the bottom slide animation. Touching outside
     * always cancels it; the back key does only when cancelable is true.
     */
    public static Dialog createEnrollOnDialog(final Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        BottomChooseDialog dialog = new BottomChooseDialog(context, R.style.bottomDialogStyle);
        dialog.setContentView(R.layout.layout_personedit_enrollon_dialog);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottom_chooseDialog_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes();
        return dialog;
    }

    YearsChooseDialog.OnClickCallback enrollOnCallback;

    private YearsChooseDialog.OnClickCallback createEnrollOnOnclickCallback() {
        if (enrollOnCallback == null) {
            enrollOnCallback = new YearsChooseDialog.OnClickCallback() {

                @Override
                public void onSubmitBtn() {
                    if (enrollOnDialog != null) {
                        int year = enrollOnDialog.getYearPicker().getValue();
                        int month = enrollOnDialog.getMonthPicker().getValue();
                        // Month picker values are one-based, so one is subtracted; picking month 9
                        // sets MONTH 8. The day is fixed at 15, and the time of day is left as the
                        // calendar had it.
                        enrollOnCalendar.set(year, month - 1, 15);
                        String enrollOnStr = getYearMonthTitle(enrollOnCalendar);
                        person_enrollOn.setText(enrollOnStr);

                        enrollOnDialog.dismiss();
                    }

                }

                @Override
                public void onCancelBtn() {
                    enrollOnDialog.dismiss();
                }
            };
        }
        return enrollOnCallback;
    }

    /**
     * Month is shifted to one-based before joining, so a calendar with MONTH 0 yields its year,
     * the year string, 1, then the month string.
     */
    public String getYearMonthTitle(Calendar calendar) {
        return calendar.get(Calendar.YEAR) + getString(R.string.person_year) + (calendar.get(Calendar.MONTH) + 1) + getString(R.string.person_month);
    }

    /**
     * Confirming with the right button closes the screen without saving; the left button adds no
     * action.
     */
    public void cancelEvent() {
        WarningDialog cancelCreateDialog = new WarningDialog(mContext, new WarningDialog.OnWaningDialogListener() {

            @Override
            public void OnRightClick() {
                finish();
            }

            @Override
            public void OnLeftClick() {
            }
        });
        cancelCreateDialog.setMsg(getString(R.string.ass_exitPersonEdit));
        cancelCreateDialog.show();
    }

    /**
     * Only the first back event is intercepted and turned into the discard prompt. Repeats and
     * other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancelEvent();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Nothing is posted until the right button of the confirmation dialog calls submitData.
     */
    public void submit() {
        WarningDialog cancelCreateDialog = new WarningDialog(mContext, new WarningDialog.OnWaningDialogListener() {

            @Override
            public void OnRightClick() {
                submitData();
            }

            @Override
            public void OnLeftClick() {
            }
        });
        cancelCreateDialog.setMsg(getString(R.string.ass_sureModify));
        cancelCreateDialog.show();
    }

}
