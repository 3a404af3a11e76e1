/*
 * Reuses the publish screen to edit an existing activity. init copies the ids, type, times and
 * event type from the serialized ActivityDetail into mReleaseInfo before the parent setup runs,
 * and initViews fills the form and image grid from it. The grid keeps server images, which carry a
 * fid and are not local, ahead of local gallery picks, and the gallery quota and the
 * replace-on-select logic both rely on that order. Submitting splits the grid into local paths and
 * fids and calls editActivity. The outcome arrives later through onEventMainThread, which on
 * success broadcasts the change and closes the screen.
 */
package com.nd.tq.association.ui.activity.publish;

import android.content.Intent;
import android.os.Bundle;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActivityDetail;
import com.nd.tq.association.core.activity.model.PublishResult;
import com.nd.tq.association.ui.activity.event.ActEditEvent;
import com.nd.tq.association.ui.club.RefreshEvent;
import com.nd.tq.association.ui.common.dialog.WarningDialog;
import com.nd.tq.association.ui.common.img.ImgShowActivity;
import com.nd.tq.association.ui.common.img.ImgShowInfo;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.ui.imgselector.ImageItem;
import com.nd.tq.association.ui.imgselector.ImgSelectActivity;
import com.nd.tq.association.ui.imgselector.ImgSelectorBundle;
import com.nd.tq.association.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.talnerio.TalneRio;

public class ActEditPager extends ActPublishPager {

    /**
     * Activity being edited, read from the "actDetail" extra; when it is null, init skips the
     * parent setup and initViews leaves the form unfilled.
     */
    private ActivityDetail mDetail;
    
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
    }
    
    protected void init(Bundle savedInstanceState) {
        
        mDetail = (ActivityDetail)getIntent().getExtras().getSerializable("actDetail");
        if (null != mDetail) {
            // An existing mReleaseInfo is reused, so only the fields set below are overwritten.
            if (null == mReleaseInfo) {
                mReleaseInfo = new ActPublishRequest();
            }
            mReleaseInfo.setEventId(mDetail.get_id());
            mReleaseInfo.setGroupId(mDetail.getGroup_id());
            mReleaseInfo.setTypeId(mDetail.getLabel().get_id());
            mReleaseInfo.setStartTime(mDetail.getStartTime());
            mReleaseInfo.setEndTime(mDetail.getEndTime());
            mReleaseInfo.setEventType(mDetail.getEventType());
            // super.init runs only after mReleaseInfo holds the event's ids and times.
            super.init(savedInstanceState);
        }
    }
    
    protected void initViews(String title) {
        
        // The title argument is ignored; the edit title is always passed up.
        super.initViews(getString(R.string.title_activityEdit));
        if(mDetail != null) {
            changeTextColor(mClubName, mContentTextNormalColor);
            changeTextColor(mTypeText, mContentTextNormalColor);
            changeTextColor(mStartTimeText, mContentTextNormalColor);
            changeTextColor(mEndTimeText, mContentTextNormalColor);
            mClubName.setText(mDetail.getGroup_name());
            mTypeText.setText(mDetail.getLabel().getLabelName());
            mNameEdit.setText(mDetail.getTitle());
            mStartTimeText.setText(TimeUtil.getStringTime(mDetail.getStartTime()));
            mEndTimeText.setText(TimeUtil.getStringTime(mDetail.getEndTime()));
            mAddressEdit.setText(mDetail.getPlace());
            mInfoEdit.setText(mDetail.getDescribe());
            String[] images = mDetail.getImageList();
            if (null != images && images.length > 0) {
                if (null == mImgItems) {
                    mImgItems = new ArrayList<ImgGridItem>();
                }
                for (int i = 0; i < images.length; i++) {
                    // Server images are shown by the URL from ImgUrlUtil but keep their raw id as
                    // fid, which handlePublishActivity sends back; false marks them as not local.
                    ImgGridItem item = new ImgGridItem(ImgUrlUtil.getImgUrl(images[i]), false);
                    item.setFid(images[i]);
                    mImgItems.add(item);
                }
                mImgAdapter.setList(mImgItems);
            }
            // The club can never change during an edit; once the activity has passed check, type,
            // name, description and the image grid are locked too.
            mClubMenu.setClickable(false);
            if (mDetail.isCheckPass()) {
                mTypeMenu.setClickable(false);
                mNameEdit.setEnabled(false);
                mInfoEdit.setEnabled(false);
                mImgAdapter.setPassed(true);
            }
        }
    }
    
    protected void handleImgPreview(ImgGridItem item) {
        
        Intent intent = new Intent(mContext, ImgShowActivity.class);
        // The local flag travels with the path, so the viewer receives both server URLs and local
        // files.
        ImgShowInfo info = new ImgShowInfo(item.getPath(), item.isLocal());
        intent.putExtra("imageShowInfo", info);
        startActivity(intent);
    }
    
    protected void handleSelectFromGallery() {
        
        // Server images lower the gallery quota.
        // Example: two server images leave 3 - 2 = 1 pick.
        int size;
        size = (mImgItems == null) ? 0 : mImgItems.size();
        
        // Only items that are not local count against the quota; local picks are left out because
        // handleImgSelectEvent replaces them.
        int serverSize = 0;
        for (int i = 0; i < size; i++) {
            if (!mImgItems.get(i).isLocal()) {
                serverSize++;
            }
        }
        
        Intent intent = new Intent(this, ImgSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imgSelector", new ImgSelectorBundle(false, IMG_MAX_NUM - serverSize));
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    protected void handleImgSelectEvent() {
        
        // An empty or missing selection just redraws the current list, keeping earlier local
        // picks.
        List<ImageItem> selectedList = mImgSelectorHelper.getSelectTempList();
        if (null == selectedList || 0 == selectedList.size()) {
            mImgAdapter.setList((ArrayList<ImgGridItem>) mImgItems);
            return;
        }

        // When the grid is already full the new selection is dropped and the existing items stay.
        if (null != mImgItems && IMG_MAX_NUM == mImgItems.size()) {
            return;
        }
        
        if (null == mImgItems) {
            mImgItems = new ArrayList<ImgGridItem>();
        }
        // The subList clear below assumes all server items come first, as initViews adds them
        // before any local item.
        int serverSize = 0;
        for (int i = 0; i < mImgItems.size(); i++) {
            if (!mImgItems.get(i).isLocal()) {
                serverSize++;
            }
        }
        // The old local picks are replaced rather than appended to; the server images stay first.
        mImgItems.subList(serverSize, mImgItems.size()).clear();

        for (int i = 0; i < selectedList.size(); i++) {
            ImgGridItem item = new ImgGridItem(selectedList.get(i).getImgPath(), true);
            // Example: if IMG_MAX_NUM is 3, one server image and four picks fill indices 1 and 2,
            // and the last two picks are dropped.
            if (IMG_MAX_NUM != mImgItems.size()) {
                // Inserting at serverSize++ keeps the picks after the server images in selection
                // order; the break stops at three.
                mImgItems.add(serverSize++, item);
            } else {
                break;
            }
        }
        mImgAdapter.setList((ArrayList<ImgGridItem>) mImgItems);
    }
    
    public void handleBack() {

        // The right button closes the editor without saving; the left button does nothing here.
        WarningDialog dialog = new WarningDialog(this, new WarningDialog.OnWaningDialogListener() {

            @Override
            public void OnRightClick() {
                ActEditPager.this.finish();
            }

            @Override
            public void OnLeftClick() {}
        });
        dialog.setMsg(getString(R.string.actEdit_backTip));
        dialog.show();
    }
    
    protected void handlePublishActivity() {

        // isCanPublish gates the confirmation dialog, so nothing is sent when the form is
        // rejected.
        if (isCanPublish()) {
            WarningDialog dialog = new WarningDialog(this, new WarningDialog.OnWaningDialogListener() {

                @Override
                public void OnRightClick() {
                    // Local items go out as file paths and server items as their fids, so kept
                    // images are referred to by id rather than by path.
                    List<String> loacalImgs = new ArrayList<String>();
                    List<String> imgFids = new ArrayList<String>();
                    for (int i = 0; i < ActEditPager.this.mImgItems.size(); i++) {
                        if (ActEditPager.this.mImgItems.get(i).isLocal()) {
                            loacalImgs.add(ActEditPager.this.mImgItems.get(i).getPath());
                        } else {
                            imgFids.add(ActEditPager.this.mImgItems.get(i).getFid());
                        }
                    }
                    
                    ActEditPager.this.mReleaseInfo.setImgPath(loacalImgs);
                    ActEditPager.this.mReleaseInfo.setFid(imgFids);
                    
                    // The load dialog stays up until onEventMainThread receives an edit result.
                    ActEditPager.this.mLoadDialog.show(R.string.load_commit);
                    // The outcome of this call is handled in onEventMainThread, not here.
                    ActEditPager.this.mActMgr.editActivity(ActEditPager.this.mHelper.getServer().getUpload_to(),
                            ActEditPager.this.mReleaseInfo);
                }

                @Override
                public void OnLeftClick() {}
            });
            dialog.setMsg(getString(R.string.actEdit_editTip));
            dialog.show();
        }
    }
    
    public void onEventMainThread(PublishResult event) {

        // PublishResult events that are not edit results are ignored and leave the load dialog
        // showing.
        if (event.isEditResult()) {
            mLoadDialog.dismiss();
            // On error the screen stays open and shows the event's message, so the form can be
            // sent again.
            if (event.isError()) {
                ToastUtils.show(this, event.getUstr());
            } else {
                ToastUtils.show(this, R.string.actEdit_editSuccess);
                // On success, listeners get the event id and the result, club info and PInfo
                // refresh are requested, and then the editor closes.
                TalneRio.getInstance().post(new ActEditEvent(mReleaseInfo.getEventId(), event));
                RefreshEvent refresEvent = new RefreshEvent();
                refresEvent.setRefreshClubInfo(true);
                refresEvent.setRefreshPInfo(true);
                TalneRio.getInstance().post(refresEvent);
                finish();
            }
        }
    }
}
