/*
 * Lists the albums held by ImgSelectorHelper in a ListView. A tap forwards this screen's own
 * launching intent to ImgSelectActivity, with the ImgSelectorBundle marked as coming from the
 * album list and carrying the album's name as title and its path as directory. The back key and
 * the title bar's left view both cancel the helper's selection and close the screen. A static
 * reference to the most recently created instance is kept so that other code can reach it through
 * getInstance.
 */
package com.nd.tq.association.ui.imgselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.util.List;

/*****
 * 相册列表
 * ****/

public class AlbumListActivity extends BaseActivity implements
        View.OnClickListener {
    private TitleBarView mTitleBar;
    /**
     * Set in onCreate and never cleared here, so it keeps pointing at the last created instance
     * even after that instance finishes.
     */
    private static AlbumListActivity mInstance;
    private List<AlbumItem> mList;
    private ListView mListView;
    private AlbumListAdapter mAdapter;
    private ImgSelectorHelper mSelectorHelper;

    public static AlbumListActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_imgselector_albumlist);
        mInstance = this;
        mSelectorHelper =ImgSelectorHelper.getInstance();
        initViews();
    }

    private void initViews() {
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBar.setView("相片", this);
        initListView();
    }

    @SuppressWarnings("unchecked")
    private void initListView() {
        // The adapter and the click handler both use this same list reference, and the handler
        // indexes into it by row position.
        mList =mSelectorHelper.getAlbumList();
        mListView = (ListView) findViewById(R.id.imgSelector_ablumListView);
        mAdapter = new AlbumListAdapter(this, R.layout.item_imtselector_album,
                mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reusing the launching intent keeps the caller's ImgSelectorBundle, including its
                // limit, for the next screen.
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                ImgSelectorBundle info = (ImgSelectorBundle) bundle
                        .get(ImgSelectorBundle.BUNDLE_KEY);
                // With this flag set, ImgSelectActivity skips resetting the selection and, if
                // albums were already scanned, lists this directory directly.
                info.setPageFromAlbum(true);
                info.setTitle(mList.get(position).getName());
                info.setDir(mList.get(position).getPath());
                // Intent.getExtras returns a copy of the extras, so the bundle is put back to make
                // sure the updated ImgSelectorBundle travels with the intent.
                intent.putExtras(bundle);
                intent.setClass(mContext, ImgSelectActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_leftview:
                handleBack();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        // Returns false for every key, so the framework's default handling still runs after
        // handleBack.
        return false;
    }

    @Override
    public void handleBack() {
        // Leaving the album list drops the helper's selection. Back from ImgSelectActivity returns
        // here instead of cancelling.
        mSelectorHelper.cancel();
        finish();
    }

}
