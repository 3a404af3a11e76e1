/*
 * The main "activity" tab. Its title bar has a search button that opens ActSearchPager. A child
 * ActListFragment of the newest-activities type is added into the container only on first
 * creation.
 */
package com.nd.tq.association.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseFragment;
import com.nd.tq.association.ui.common.view.TitleBarView;

/**
 * 主界面“活动”页：标题栏（搜索）+ 活动首页列表ActListFragment
 */
public class ActFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getContentViewId() {
        return R.layout.layout_activity;
    }

    @Override
    protected void initViews(View view) {
        TitleBarView titleBar = (TitleBarView) view.findViewById(R.id.titlebar);
        titleBar.setView(getString(R.string.title_activity), getString(R.string.actSearch_btn), this, false);
        // getFragmentManager is the manager of this fragment's own parent, and the list fragment
        // is added to it.
        FragmentManager fm = getFragmentManager();
        // 重建时列表页已由FragmentManager恢复
        if (fm.findFragmentById(R.id.actFragment_container) == null) {
            // Without the null check above, every recreation would stack another list fragment in
            // the same container.
            fm.beginTransaction().add(R.id.actFragment_container,
                    ActListFragment.newInstance(ActListFragment.TYPE_TOP_NEW)).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right title button is handled. The last argument, false, passed to setView
        // earlier, shows no back button.
        if (v.getId() == R.id.common_title_rightview) {
            startActivity(new Intent(getActivity(), ActSearchPager.class));
        }
    }
}
