/*
 * Binds the members registered for an activity into list rows and tracks which rows are ticked.
 * Each bind sets the name and head image. Phone, profession, school and experience are filled only
 * when the adapter is flagged as manager or the current user is a manager. The checkbox shows only
 * when setManager has turned the adapter's flag on. Tick state lives in mCheckedIds and the
 * isSelectedAll flag rather than in the recycled views. Every change is passed on through
 * OnCheckBoxListener, so the owning screen can keep its own selection in step with what the rows
 * show.
 */
package com.nd.tq.association.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.smart.adapter.BaseListAdapter;
import com.android.smart.adapter.ViewHolderArrayAdapter;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActRegMember;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.common.util.image.ImageOptions;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActMemberListAdapter extends BaseListAdapter<ActMemberListAdapter.Holder, ActRegMember> {
    
    /**
     * When true, every row shows its checkbox and the member's contact details; the owner sets it
     * through setManager.
     */
    private boolean       isManager     = false;
    
    /**
     * While true, fillViewHolder ticks every row it binds, whatever mCheckedIds holds.
     */
    private boolean       isSelectedAll = false;
    
    /**
     * The ids of the ticked rows, kept so a recycled row is drawn with its own state.
     */
    private final Set<String> mCheckedIds = new HashSet<String>();
    
    /**
     * Receives each tick change after mCheckedIds is updated; it may be null, which the row
     * listener checks before calling it.
     */
    private OnCheckBoxListener mListener;
    
    public ActMemberListAdapter(final Context context, final int itemLayoutId, final List<ActRegMember> datas,
            final OnCheckBoxListener listener) {
        
        super(context, itemLayoutId, datas);
        mListener = listener;
    }
    
    /**
     * Only stores the flag; rows already drawn keep their look until they are bound again, so it
     * should be set before data arrives or be followed by a redraw.
     */
    public void setManager(final boolean isManager) {
        
        this.isManager = isManager;
    }
    
    /**
     * Redraws all rows so the new flag takes effect; clearing it unticks every row. Every rebound
     * checkbox that flips fires its listener, so the owner receives one event per visible row.
     */
    public void setSelectAllFlag(final boolean isSelected) {
        
        isSelectedAll = isSelected;
        if (!isSelected) {
            mCheckedIds.clear();
        }
        notifyDataSetChanged();
    }
    
    @Override
    protected Holder initViewHolder(final View view) {
        
        // Looks each view up once per inflated row; all these ids must exist in the row layout
        // passed as itemLayoutId.
        final Holder holder = new Holder();
        holder.mCheckBox = (CheckBox) view.findViewById(R.id.item_actreg_checkBox);
        holder.mHeadImg = (ImageView) view.findViewById(R.id.item_actreg_head);
        holder.mNameText = (TextView) view.findViewById(R.id.item_actreg_name);
        holder.mPhoneText = (TextView) view.findViewById(R.id.item_actreg_phone);
        holder.mProfession = (TextView) view.findViewById(R.id.item_actreg_profession);
        holder.mExperience = (ExpandableTextView) view.findViewById(R.id.actinfo_introduce_expandView);
        holder.mLabelLayout = (LinearLayout) view.findViewById(R.id.item_actreg_labelview);
        holder.mSchool = (TextView) view.findViewById(R.id.item_actreg_school);
        return holder;
    }
    
    @Override
    protected void fillViewHolder(final ActRegMember item, final Holder holder, final int position) {
        
        holder.mNameText.setText(item.getRealName());
        // Hidden first on every bind, so a recycled row does not keep the previous member's
        // experience block; it reappears only for a non-empty experience.
        holder.mLabelLayout.setVisibility(View.GONE);
        final User user = UserMgr.getInstance().getCurUser();
        // Details show if either the adapter's flag or the current user's own manager role is set;
        // the user's role is only checked when the flag is false.
        if (isManager || user.isManager()) {
            if (!TextUtils.isEmpty(item.getExperience())) {
                holder.mLabelLayout.setVisibility(View.VISIBLE);
                holder.mExperience.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                    
                    @Override
                    public void onExpandStateChanged(final TextView textView, final boolean isExpanded) {
                        
                    }
                });
                holder.mExperience.setText(item.getExperience());
            }
            holder.mProfession.setText(item.getProfession());
            holder.mPhoneText.setText(item.getPhone());
            
            // The else branch blanks the field so a recycled row never shows the school of the
            // member drawn there before.
            if (!TextUtils.isEmpty(item.getSchool())) {
                holder.mSchool.setText(item.getSchool());
            }
            else {
                holder.mSchool.setText("");
            }
        }
        // Runs for every row, whatever the role; the default head drawable is handed to the
        // display options used for this member's head image.
        ImageLoader.getInstance().displayImage(ImgUrlUtil.getImgUrl(item.getHeadFid()), holder.mHeadImg,
                ImageOptions.getOptions(R.drawable.img_member_head_default));
        
        // Only the adapter's flag controls the checkbox, so a user who is a manager but not
        // flagged sees details without a checkbox.
        if (isManager) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
        }
        else {
            holder.mCheckBox.setVisibility(View.GONE);
        }
        
        // The listener is replaced before setChecked, so a check change below fires this item's
        // listener, not that of the item the recycled row showed before.
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                
                if (isChecked) {
                    // Ticks are keyed by member id, so two members with the same id share one
                    // tick.
                    mCheckedIds.add(item.get_id());
                }
                else {
                    mCheckedIds.remove(item.get_id());
                }
                if (mListener != null) {
                    // The owner is told after the set is updated, including for changes made by
                    // setChecked while a row is being bound.
                    mListener.OnCheckBoxEvent(item, isChecked);
                }
            }
        });
        
        // Check state comes from the select-all flag or from this item's own tick.
        if (isSelectedAll || mCheckedIds.contains(item.get_id())) {
            holder.mCheckBox.setChecked(true);
        }
        else {
            holder.mCheckBox.setChecked(false);
        }
    }
    
    /**
     * Caches one row's views; the enclosing adapter reads its private fields directly.
     */
    public class Holder extends ViewHolderArrayAdapter.ViewHolder {
        
        private TextView           mNameText;
        
        private TextView           mPhoneText;
        
        private ImageView          mHeadImg;
        
        private CheckBox           mCheckBox;
        
        private ExpandableTextView mExperience;
        
        private TextView           mProfession;
        
        private LinearLayout       mLabelLayout;
        
        private TextView           mSchool;
    }
    
    /**
     * Implemented by the owning screen to follow which members are ticked, one call per change.
     */
    public interface OnCheckBoxListener {
        
        void OnCheckBoxEvent(ActRegMember item, boolean isChecked);
    }
}
