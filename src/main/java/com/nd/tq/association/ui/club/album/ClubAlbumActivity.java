/*
 * Shows a group's photo album in a grid and, when buttonState is 1, lets the user pick local
 * photos and upload them under a progress dialog. Picking goes through PhotoChooseActivity. Its
 * result is checked against a cap of 150 photos, and then UploadMgr.getFids runs in a background
 * task and reports file ids through onUpload. Each id is committed to the group by an
 * images_upload request on the main thread. successCount, isStop and selectedImageList are shared
 * by these callbacks and the dialog, and they drive the progress bar, the title and the button.
 * Tapping a photo opens ImagePagerActivity.
 */
package com.nd.tq.association.ui.club.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.android.smart.utils.async.AsyncTask;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.UploadMgr;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.club.RefreshEvent;
import com.nd.tq.association.ui.club.SuccessResponse;
import com.nd.tq.association.ui.club.album.lib.phtoviewer.ImagePagerActivity;
import com.nd.tq.association.ui.common.dialog.AlbumProgressBarDialog;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.talnerio.TalneRio;

/**
 * 俱乐部相册
 * 
 */
public class ClubAlbumActivity extends BaseActivity implements View.OnClickListener,
                AdapterView.OnItemClickListener, UploadMgr.OnUploadOneFileListener {
        private TitleBarView mTitleBar;
        private GridView albumGv;
        private String group_id;
        private String member_id;
        private AlbumAdapter<AlbumBean> mAdapter;
        /**
         * Matched in onActivityResult to recognise the photo picker's result.
         */
        public static final int PHOTOCHOOSE_REQ_CODE = 11111;
        private AlbumProgressBarDialog dialog;
        private ArrayList<String> selectedImageList;
        private String url;
        /**
         * Counts images committed in the current batch; reset to 0 each time a batch starts.
         */
        private int successCount = 0;
        /**
         * Once true, further file ids are not committed, and the dialog button acts as a close
         * button.
         */
        private boolean isStop = false;
        /**
         * Only the value 1 keeps the add button; the value is also forwarded to the photo pager.
         */
        private int buttonState = 0;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.layout_club_album);
                // Subscribes to the event bus so that onEventMainThread receives RefreshEvent;
                // onDestroy unsubscribes.
                registerBusEvent();
                initViews();
        }
        private void initViews() {
                mTitleBar = (TitleBarView)findViewById(R.id.titlebar);
                mTitleBar.setView(getString(R.string.ass_album), getString(R.string.ass_add), this, true);
                albumGv = (GridView) findViewById(R.id.albumGv);
                albumGv.setOnItemClickListener(this);
                group_id = getIntent().getStringExtra("group_id");
                buttonState = getIntent().getIntExtra("buttonState", 0);
                if (buttonState != 1) {
                    mTitleBar.findViewById(R.id.common_title_rightview).setVisibility(View.GONE);
                }
            this.url = GlobalHelper.getInstance().getServer().getUpload_to();
            // The current user's id is sent with each committed image.
            this.member_id = GlobalHelper.getInstance().getCurUser().get_id();
                mAdapter = new AlbumAdapter<AlbumBean>(this);
                albumGv.setAdapter(mAdapter);
                requestData();
                registerBusEvent();
        }
        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.common_title_leftview:
                        finish();
                        break;
                case R.id.common_title_rightview:
                        //add pic
                        openLocalAlbum();
                        break;
                default:
                        break;
                }
        }
        /**
         * 
         * @Title: requestData 
         * @Description: 刷新数据
         */
        private void requestData() {
                RequestParams params = new RequestParams();
            params.put("obj", "group");
            params.put("act", "images_get");
            params.put("group_id", group_id);
            // The folder name is a fixed escaped string literal, so every load asks for that same
            // folder.
            params.put("imageFolder_name", "\u9ed8\u8ba4\u76f8\u518c");
               Request request = new Request(null, params);
               mRequestClient.post(request, new ResponseHandler<JSONObject>() {
                   @Override
                   public void onSucess(Response response) {
                       AlbumResponse cResponse = AlbumResponse.praseJson((JSONObject)response.getData(), AlbumResponse.class);
                       if (cResponse.isError()) {
                           ToastUtils.show(mContext, cResponse.getUstr());
                    } else {
                        // A successful reply replaces the grid's items, while an error reply
                        // leaves the previous list in place.
                        mAdapter.setList(cResponse.getList());
                    }
                   }
                   @Override
                   public void onFail(Status status) {
                       ToastUtils.show(mContext, status.getMsg());
                   }
               });
        }
        /*
         * 使用本地相册选择图片
         */
        private void openLocalAlbum() {
            Intent i = new Intent(this, PhotoChooseActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            i.putExtra("group_id", group_id);
            startActivityForResult(i, PHOTOCHOOSE_REQ_CODE);
        }
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                switch (requestCode) {
                case PHOTOCHOOSE_REQ_CODE:
                    finishActivity(requestCode);//finish掉dialog
                    // Runs for any result code, including a cancel; startUploadImg returns without
                    // action when data or the selection is null or empty.
                    startUploadImg(data);
                    break;
                default:
                        break;
                }
        }
        
        private void startUploadImg(Intent data) {
                if (data != null) {
                    selectedImageList = data.getStringArrayListExtra("selectedImageList");
                    if (selectedImageList != null && selectedImageList.size() > 0) {
                        // For example, 140 photos already shown plus 11 selected gives 151, which
                        // is over 150, so only a toast appears; 10 selected gives 150, which is
                        // allowed.
                        if (selectedImageList.size() + mAdapter.getCount() > 150) {
                            ToastUtils.show(this, R.string.ass_maxPhotoTip);
                        }else {
                            // Closes a dialog left from an earlier batch before the new one
                            // replaces it.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = new AlbumProgressBarDialog(this, new AlbumProgressBarDialog.OnLoadDialogListener() {
                                @Override
                                public void OnBtnClick() {
                                    // The first tap stops the batch, so uploadFid drops later ids,
                                    // and the label becomes confirm. The tap after that closes the
                                    // dialog.
                                    if (!isStop) {
                                        isStop = true;
                                        dialog.getProgBtn().setText(getString(R.string.btn_comfrim));
                                    } else {
                                        dialog.dismiss();
                                        // After the dialog is dismissed, the grid reloads and a
                                        // RefreshEvent asking to refresh club info is posted, but
                                        // only if at least one image was committed.
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (successCount > 0) {
                                                    requestData();
                                                    RefreshEvent refreshEvent = new RefreshEvent();
                                                    refreshEvent.setRefreshClubInfo(true);
                                                    TalneRio.getInstance().post(refreshEvent);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                            dialog.getProgBtn().setText(getString(R.string.btn_cancel));
                            dialog.show();
                            // The counters are reset before the title is computed, so the new
                            // dialog starts by showing 0 of the selected count.
                            successCount = 0;
                            isStop = false;
                            
                            dialog.getProgTitle().setText(getUpdTitle());
                            doUpload();
                        }
                    }
                }
        }
        /**
         * Picks the title text from isStop, successCount and the selection size. While running
         * with 2 of 5 done, it reads the tip1 text followed by "...(2/5)". Once stopped, it uses
         * tip2 while fewer than all were committed and tip3 when all were, each followed by the
         * count and the total.
         */
        public String getUpdTitle() {
            StringBuilder sb = new StringBuilder();
            if (isStop && successCount < selectedImageList.size()) {
                sb.append(getString(R.string.ass_uploadingTip2));
            } else if (isStop && successCount == selectedImageList.size()) {
                sb.append(getString(R.string.ass_uploadingTip3));
            } else {
                if (isStop && successCount == 0) {
                          sb.append(getString(R.string.ass_uploadFail));
                          return sb.toString();
                }
                sb.append(getString(R.string.ass_uploadingTip1));
                sb.append("...(");
            }
            sb.append(successCount);
            sb.append("/");
            sb.append(selectedImageList.size());
            sb.append(")");
            return sb.toString();
        }
        /**
         * Commits one file id to the group. Each success reply increments successCount and updates
         * the bar and the title, and when the count reaches the selection size the batch stops and
         * the button becomes confirm.
         */
        public void commitUploadPid (String image_fid) {
                RequestParams params = new RequestParams();
            params.put("obj", "group");
            params.put("act", "images_upload");
            params.put("group_id", group_id);
            params.put("member_id", member_id);
            params.put("image_fid", image_fid);
               Request request = new Request(null, params);
               mRequestClient.post(request, new ResponseHandler<JSONObject>() {
                   @Override
                   public void onSucess(Response response) {
                    SuccessResponse sr = SuccessResponse.praseJson((JSONObject)response.getData(), SuccessResponse.class);
                    if (sr.isError()) {
                        ToastUtils.show(mContext, sr.getUstr());
                        // An error reply ends the batch, so ids reported later are not committed.
                        isStop = true;
                    } else {
                        if ("success".equals(sr.getStatus())) {
                            successCount++;
                            setProgress();
                            if (successCount == selectedImageList.size()) {
                                isStop = true;
                                dialog.getProgBtn().setText(getString(R.string.btn_comfrim));
                            }
                            dialog.getProgTitle().setText(getUpdTitle());
                        }
                    }
                   }
                   @Override
                   public void onFail(Status status) {
                       ToastUtils.show(mContext, status.getMsg());
                   }
               });
        }
        public void setProgress() {
            // For example, 2 of 5 gives 0.4 and a bar value of 40. The size is above zero because
            // startUploadImg refuses an empty selection.
            float percent = (float)successCount/(selectedImageList.size());
            dialog.getProgressBar().setProgress((int)(percent*100));
            Log.i("PERCENT:"+percent, "successCount:"+successCount);
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions that fall outside the loaded items.
                if (position >= 0 && position < mAdapter.getCount()) {
                    // The cast relies on the adapter holding the ArrayList that requestData passed
                    // to setList.
                    ArrayList<AlbumBean> list = (ArrayList<AlbumBean>) mAdapter.getList();
                    imageBrower(position, list);
                }
        }
        protected void imageBrower(int position, ArrayList<AlbumBean> urls2) {
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            // This compiles only because AlbumBean is Parcelable; the whole list goes to the pager
            // together with the tapped index.
            intent.putParcelableArrayListExtra("image_urls", urls2);
            intent.putExtra("image_index", position);
            intent.putExtra("group_id", group_id);
            intent.putExtra("buttonState", buttonState);
            mContext.startActivity(intent);
        }
        public void doUpload() {
            // getFids receives this activity as its OnUploadOneFileListener, and each file id it
            // produces arrives through onUpload.
            new AsyncTask(1).doTask(new AsyncTask.AsyncTaskCallback() {
                @Override
                public void onDoTask(Object obj) {// run in sub thread
                    try{
                        // Exceptions and OutOfMemoryError thrown by getFids are caught and printed
                        // here.
                        UploadMgr.getFids(selectedImageList, ClubAlbumActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onSuccess() {//run in main thread
                      
                }
                @Override
                public void onFail() {
                    // Marks the batch stopped and refreshes the title to match the stopped state.
                    isStop = true;
                    ToastUtils.show(ClubAlbumActivity.this, R.string.ass_uploadFail);
                    dialog.getProgTitle().setText(getUpdTitle());
                }
            }, null);
        }
        @Override
        public void onUpload(int index, final String fid) {
                uploadFid(fid);
        }
        public void uploadFid(final String fid) {
                // Posting to the main looper keeps the commit and the dialog updates on the main
                // thread, whichever thread calls onUpload.
                Handler mhandler = new Handler(getMainLooper());
                mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty id, or a batch that has already stopped, only marks the
                            // batch stopped and relabels the button; ids that arrive after a stop
                            // take this path too.
                            if (!TextUtils.isEmpty(fid) && !isStop) {
                                commitUploadPid(fid);
                            } else {
                                isStop = true;
                                dialog.getProgBtn().setText(getString(R.string.btn_comfrim));
                            }
                        }
                });
        }
        @Override
        protected void onDestroy() {
                super.onDestroy();
                // Matches the bus registration made in onCreate.
                unRegisterBusEvent();
        }
        public void onEventMainThread(RefreshEvent event) {
                // Only RefreshEvents flagged for the album reload the grid; other refresh flags
                // are ignored here.
                if (event.isRefreshAlbum()) {
                    requestData();
                }
        }
}
