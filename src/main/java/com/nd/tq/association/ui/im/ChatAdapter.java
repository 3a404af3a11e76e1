package com.nd.tq.association.ui.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.smart.image.CircleImageView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.AssnApplication;
import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.core.im.image.ProfileImageCacheCallback;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.ui.im.common.ImConsts;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
    
    private MsgFragment msgFg;
    
    public void setFragment(MsgFragment fg){
        this.msgFg = fg;
    }

    private Context mContext;

    private int unReadCount = 0;

    private LayoutInflater inflater;

    private List<ChatRecord> datas;

    private int resId;

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public ChatAdapter(Context context, int resource, List<ChatRecord> datas) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.resId = resource;
        this.datas = datas;
    }

    class ViewHolder {
        public CircleImageView pic;

        public CircleImageView leveImg;

        public TextView levelTxt;

        public TextView name;

        public TextView text;

        public TextView dateTxt;

        public TextView unReadTxt;
    }

    private ViewHolder initViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.pic = (CircleImageView)view.findViewById(R.id.pic);
        viewHolder.leveImg = (CircleImageView)view.findViewById(R.id.levelImg);
        viewHolder.levelTxt = (TextView)view.findViewById(R.id.levelTxt);
        viewHolder.name = (TextView)view.findViewById(R.id.name);
        viewHolder.text = (TextView)view.findViewById(R.id.text);
        viewHolder.dateTxt = (TextView)view.findViewById(R.id.dateTxt);
        viewHolder.unReadTxt = (TextView)view.findViewById(R.id.unread_count);
        return viewHolder;
    }

    private void fillViewHolder(ChatRecord item, final ViewHolder holder) {
        String name = "";
        String icon = "";
        int type = item.getType();
        if (type == ImConsts.CHATTYPE_PERSONAL) {
            name = item.getFromName();
            icon = item.getIcon();
            holder.leveImg.setVisibility(View.GONE);
            holder.levelTxt.setVisibility(View.GONE);
        } else {
            name = item.getGroupName();
            icon = item.getGroupIcon();
            holder.leveImg.setVisibility(View.VISIBLE);
            holder.levelTxt.setVisibility(View.VISIBLE);

            ColorDrawable cd;
            String level = item.getLevel();
            String text;

            if ("school".equals(level)) {
                cd = new ColorDrawable(mContext.getResources().getColor(R.color.ass_red));
                text = mContext.getString(R.string.ass_xiao);
            } else if ("official".equals(level)) {
                cd = new ColorDrawable(mContext.getResources().getColor(R.color.ass_blue));
                text = mContext.getString(R.string.ass_guan);
            } else {
                cd = new ColorDrawable(mContext.getResources().getColor(R.color.ass_blue));
                text = mContext.getString(R.string.ass_yuan);
            }
            holder.leveImg.setImageDrawable(cd);
            holder.levelTxt.setText(text);
        }

        Bitmap b = AssnApplication.getmProfileImageCacheManager()
                .get(ImgUrlUtil.getImgUrl(icon), new ProfileImageCacheCallback() {
                    @Override
                    public void refresh(String cacheImageUrl, Bitmap cacheImage) {
                        holder.pic.setImageBitmap(cacheImage);
                    }
                });
        if (b != null) {
            holder.pic.setImageBitmap(b);
        }

        holder.name.setText(name);

        String msg = item.getParsedMsg();
        if ("∅null∅".equals(msg)) {
            holder.text.setText("");
        }
        else {
            SpannableString parsedMsg = item.toDisplayMsg();
            holder.text.setText(parsedMsg);
        }

        int time = item.getCreatedAt();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)time * 1000);
        holder.dateTxt.setText(simpleDateFormat.format(calendar.getTime()));        
        
        if(msgFg != null){
            HashMap<String, Integer> chatMap = msgFg.getChatMap();
            Integer count = chatMap.get(item.getUid());
            if(count == null || count == 0){
                holder.unReadTxt.setVisibility(View.INVISIBLE);
            } else {
                holder.unReadTxt.setVisibility(View.VISIBLE);
                holder.unReadTxt.setText(count + "");
            }        
        }
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);
            holder = initViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        ChatRecord item = datas.get(position);
        fillViewHolder(item, holder);
        return convertView;
    }
}
