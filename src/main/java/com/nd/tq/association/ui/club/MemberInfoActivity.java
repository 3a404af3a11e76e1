/*
 * Shows one member's profile by adding a single fragment to memberInfoLlt: PersonFragment when the
 * passed person_id matches the current user's id, PersonOtherFragment otherwise. The person_id and
 * witchFrom extras from the intent are passed on to that fragment as its arguments.
 */
package com.nd.tq.association.ui.club;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.ui.BaseFragment;
import com.nd.tq.association.ui.BaseFragmentActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.user.PersonFragment;
import com.nd.tq.association.ui.user.PersonOtherFragment;

public class MemberInfoActivity extends BaseFragmentActivity  {
	private BaseFragment mMeFragment;
	private TitleBarView mTitleBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_member_info);
		initViews();
	}

	private void initViews() {
		String person_id = getIntent().getStringExtra("person_id");
		// person_id must be present in the intent; without it getStringExtra returns null and this
		// equals call throws NullPointerException.
		if(person_id.equals(GlobalHelper.getInstance().getCurUser().get_id())) {
			mMeFragment = new PersonFragment();
		} else {
			mMeFragment = new PersonOtherFragment();
		}
		
		FragmentTransaction ft = mFmanager.beginTransaction();
		ft.add(R.id.memberInfoLlt, mMeFragment);
		ft.show(mMeFragment).commit();
		// Defaults to 1, the same value both launchers in this package pass.
		int witchFrom = getIntent().getIntExtra("witchFrom", 1);
		Bundle b= new Bundle();
		b.putInt("witchFrom", witchFrom);
		b.putString("person_id", person_id);
		mMeFragment.setArguments(b);
	}

}
