/*
 * Main sponsorship screen. A ViewPager holds two fragments, the sponsored-activity list at index 0
 * and the sponsoring-company list at index 1, and two radio buttons act as their tabs. Tab clicks
 * move the pager and page changes check the matching button, so the tabs and pages stay in step
 * whether the user taps or swipes. The title bar's left view goes back, and its right view opens
 * the sponsorship application screen.
 */
package com.nd.tq.association.ui.activity.sponsor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.smart.adapter.CustomFragmentPagerAdapter;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseFragmentActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description: 赞助主页面
 */
public class ActSponsorPager extends BaseFragmentActivity implements
        OnClickListener {

    private ViewPager mContainer;
    private RadioGroup mRadioGroup;
    private RadioButton mActRadioBtn;
    private RadioButton mCompanyRadioBtn;

    private TitleBarView mTitleBar;

    //将2个Fragment集合以便填充到viewpager
    private List<Fragment> fragmentslList = null;

    private FragmentManager fm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_activity_sponsor);
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        // The title bar gets an empty title and an image, and reports its clicks to onClick below,
        // where the left and right views are handled.
        mTitleBar.setView("", R.drawable.img_apply_sponsor_selector, this, true);
        mContainer = (ViewPager) findViewById(R.id.actSponsor_container);

        //使用ViewPager必须使用此方法得到FragmentManager
        fm = getManager();

        // 加载赞助活动页和赞助企业页
        fragmentslList = new ArrayList<Fragment>();
        // The order of these two calls fixes the page indices that onPageSelected and onClick rely
        // on: 0 for sponsored activities and 1 for companies.
        fragmentslList.add(SponsorActFragment.newInstance());
        fragmentslList.add(SponsorCompanyFragment.newInstance());

        //将两个Fragment集合传入适配器
        mContainer.setOnPageChangeListener(getPageChangeListener());
        // The adapter serves the two fragments from the list through fm.
        mContainer.setAdapter(new CustomFragmentPagerAdapter(fm, fragmentslList));

        mRadioGroup = (RadioGroup) findViewById(R.id.actSponsor_radioGroup);
        mActRadioBtn = (RadioButton) findViewById(R.id.actSponsor_actRadio);
        mCompanyRadioBtn = (RadioButton) findViewById(R.id.actSponsor_companyRadio);

        // Click listeners are used instead of a check-change listener on the group, so that
        // onClick can move the pager to the tapped tab.
        mActRadioBtn.setOnClickListener(this);
        mCompanyRadioBtn.setOnClickListener(this);
    }

    /**
     * Builds a new listener on each call. Only onPageSelected acts: it checks the tab for a
     * swiped-to page, and ignores positions other than 0 and 1.
     */
    public OnPageChangeListener getPageChangeListener() {
        return new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mActRadioBtn.setChecked(true);
                        break;
                    case 1:
                        mCompanyRadioBtn.setChecked(true);
                        break;
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actSponsor_actRadio:
                handleOnRadioBtnClick(mActRadioBtn, 0);
                break;
            case R.id.actSponsor_companyRadio:
                handleOnRadioBtnClick(mCompanyRadioBtn, 1);
                break;
            case R.id.common_title_leftview:
                handleBack();
                break;
            case R.id.common_title_rightview:
                handleApplySponsor();
                break;
        }
    }

    //申请赞助
    private void handleApplySponsor() {
        // Opens the application screen on top, leaving this screen in the back stack.
        Intent intent = new Intent(this, SponsorApplyPager.class);
        startActivity(intent);
    }

    /**
     * 处理Tab点击事件
     */
    private void handleOnRadioBtnClick(RadioButton btn, int index) {
        // The button is also checked directly, which covers a tap on the tab whose page is already
        // showing.
        mContainer.setCurrentItem(index);
        btn.setChecked(true);
    }

}
