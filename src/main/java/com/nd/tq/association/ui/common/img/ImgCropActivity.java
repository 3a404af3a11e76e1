/*
 * Lets the user crop the image file named by the "path" intent extra and reports the outcome to
 * the calling activity. onCreate reads the path, initViews builds the title bar and hands the path
 * to CropUtil to load into the crop view, and the completed button saves the crop through CropUtil
 * and finishes with RESULT_OK or RESULT_CANCELED. Neither result intent carries extras.
 */
package com.nd.tq.association.ui.common.img;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.smart.image.crop.CropImageView;
import com.android.smart.image.crop.CropUtil;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

/**
 * 图片选择和剪切
 *
 */
public class ImgCropActivity extends BaseActivity implements View.OnClickListener{

    private String path;
    private TitleBarView mTitleBar;
    private CropImageView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_image_crop);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras, path stays null and CropImg skips loading, so the crop view stays
            // empty while the activity remains open.
            path = bundle.getString("path");
        }
        initViews();
    }

    private void initViews() {
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        // The true flag keeps the back view visible, and both it and the completed text send their
        // clicks to this activity's onClick.
        mTitleBar.setView(getString(R.string.title_imgCrop), 
                getString(R.string.btn_completed), this, true);
        mCropView = (CropImageView) findViewById(R.id.img_cropView);        
        CropImg();
    }
    
    private void CropImg(){
        if(!TextUtils.isEmpty(path)){
            try{
                CropUtil.cropImage(this, mCropView, path);
            }catch (Exception e) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                ToastUtils.show(this, "图片剪裁失败");
                finish();
            } catch (OutOfMemoryError e) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                ToastUtils.show(this, R.string.sd_noMemory);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.common_title_leftview :
                handleBack();
                break;
            case R.id.common_title_rightview :
                handeleCompletedClick();
                break;
        }
    }

    private void handeleCompletedClick(){
        boolean isSave = false;
        Intent intent = new Intent();
        try {
            // Any exception or OutOfMemoryError leaves isSave false, so every kind of failure ends
            // in the same toast and RESULT_CANCELED.
            isSave = CropUtil.saveBitmap2Crop(mCropView.getCropImage());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if(!isSave){
            ToastUtils.show(this, R.string.sd_noMemory);
            setResult(RESULT_CANCELED, intent);
            finish();
        }else{
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
