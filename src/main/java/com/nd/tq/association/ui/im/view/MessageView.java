/*
 * Renders one chat message row. The constructor inflates the row layout and caches its views;
 * initDetailEntity then binds a DetailEntity, showing the time, the speaker's avatar and bubble, a
 * retry marker for failed sends, and the sender's name in group chats. The bound entity stays in
 * mEntity, and the content builder, avatar click, name label and retry dialog all read it later,
 * so rebinding a reused row changes what those actions use. Message text is built by splicing
 * smiley markers in at their positions and rendered through Smileyhelper spans; retry resends
 * through ImMgr.
 */
package com.nd.tq.association.ui.im.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.smart.image.CircleImageView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.AssnApplication;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.im.ImMgr;
import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.core.im.data.ChatGlobalVariable;
import com.nd.tq.association.core.im.event.UserFaceImgOnClickListeren;
import com.nd.tq.association.core.im.image.ProfileImageCacheCallback;
import com.nd.tq.association.core.im.image.SimpleChatHeadImageLoader;
import com.nd.tq.association.core.im.message.DetailEntity;
import com.nd.tq.association.core.im.message.ImageMessage;
import com.nd.tq.association.core.im.smiley.Smileyhelper;
import com.nd.tq.association.core.im.utils.TimeUtils;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.club.MemberInfoActivity;
import com.nd.tq.association.ui.common.dialog.CommonAlertDialog;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.ui.im.common.ImConsts;

import java.util.List;

public class MessageView extends LinearLayout {
    private final int TITLE_COLOR = Color.rgb(0x04, 0x49, 0xbe);

    private final int RECEIVE_PROMPT_COLOR = Color.rgb(0xec, 0xf7, 0xd4);

    private TextView timeText;

    /** 对方昵称控件 */
    private TextView heUserNameText;

    /** 对方文本布局 */
    private LinearLayout heTextLayout;

    /** 对方文本内容区域 */
    private LinearLayout heTextContent;

    /** 对方头像 */
    private CircleImageView heface;

    /** 我的文本布局 */
    private LinearLayout myTextLayout;

    /** 我的文本内容区域 */
    private LinearLayout myTextContent;

    /** 我的头像 */
    private CircleImageView myface;

    /**
     * Send-failure marker; shown with the retry listener only for failed messages and hidden
     * otherwise, so a reused row does not keep it.
     */
    private ImageView myTextfailed;

    private int module = 0;

    /**
     * One listener instance shared across bindings; it opens the retry dialog for whatever entity
     * is bound when clicked.
     */
    private View.OnClickListener mRetryOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            popRetry();
        }
    };

    /**
     * Posts the empty message 5557 to the handler passed to the constructor; with a null handler
     * the click does nothing.
     */
    class MyMsgOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (handler != null) {
                handler.sendEmptyMessage(5557);
            }
        }
    }

    private Context mContext;

    /**
     * Entity currently bound, null until the first bind; set first in initDetailEntityByFriend
     * because showTimeText, displayContent and setUserName all read it.
     */
    private DetailEntity mEntity;

    private Handler handler;


    /**
     * Snapshot of the signed-in user taken once in getView; showUserFace uses it, so a later user
     * change is not reflected in this row.
     */
    private User curUser;

    /**
     * 头像点击处理类
     */
    private UserFaceImgOnClickListeren frienddetailonClick;

    /**
     * Inflates the layout at once, so every view field is ready before initDetailEntity is called.
     */
    public MessageView(Context context, Handler handler, int module) {
        super(context);
        mContext = context;
        this.handler = handler;
        this.module = module;
        getView();
    }

    /**
     * Binding a received message puts a new listener on heface, so this must run after
     * initDetailEntity to stay in effect.
     */
    public void removeHefaceClick() {
        heface.setOnClickListener(null);
    }

    /**
     * Inflates list_say_item straight into this layout, looks up both bubbles, avatars and labels,
     * and gives both avatars the same profile click handler.
     */
    private void getView() {
        LayoutInflater.from(mContext).inflate(R.layout.list_say_item, this, true);
        // 时间显示
        timeText = (TextView) findViewById(R.id.messagedetail_time_tv);
        // 对方头像，文本内容
        heTextLayout = (LinearLayout) findViewById(R.id.messagedetail_row_layout_he);
        heTextContent = (LinearLayout) findViewById(R.id.messagedetail_row_text_he);
        heface = (CircleImageView) findViewById(R.id.messagedetail_row_face_he);
        heUserNameText = (TextView) findViewById(R.id.messagedetail_heusername_tv);
        heUserNameText.setVisibility(View.GONE);

        // 自己的头像，文本内容
        myTextLayout = (LinearLayout) findViewById(R.id.messagedetail_row_layout_me);
        myTextContent = (LinearLayout) findViewById(R.id.messagedetail_row_text_me);
        myTextfailed = (ImageView) findViewById(R.id.msg_state_failed_img);
        myface = (CircleImageView) findViewById(R.id.messagedetail_row_face_me);

        // 头像点击事件
        frienddetailonClick = new UserFaceImgOnClickListeren(mContext);
        myface.setOnClickListener(frienddetailonClick);
        heface.setOnClickListener(frienddetailonClick);
        curUser = GlobalHelper.getInstance().getCurUser();

    }

    /**
     * Show types 0 and 1 render the same way; any other show type leaves the row as it was from
     * its previous binding.
     */
    public void initDetailEntity(DetailEntity entity, int showFace, boolean showTime, int position) {
        switch (entity.getShowType()) {
        case 0:
        case 1:
            initDetailEntityByFriend(entity, showFace, showTime, position);
            break;

        }

    }

    private void initDetailEntityByFriend(DetailEntity entity, int showFace, boolean showTime, int position) {

        mEntity = entity;

        showTimeText(showFace, showTime);

        showUserFace(entity, showFace);

        ChatGlobalVariable.getInstance();
        // isFail 1 marks a failed send and arms the shared retry listener; any other value hides
        // the marker.
        if (entity.getMsg().getIsFail() == 1) {
            // 消息标记为发送不成功的添加重发按钮
            myTextfailed.setVisibility(View.VISIBLE);
            myTextfailed.setOnClickListener(mRetryOnClick);
        } else {
            myTextfailed.setVisibility(View.GONE);
        }

        // whoSay 1 is the user's own message. The avatar is also set from the profile cache: a
        // cached bitmap is applied at once, and the callback applies one that arrives later, so
        // either may overwrite what showUserFace loaded.
        if (entity.getWhoSay() == 1) {
            myface.setVisibility(View.VISIBLE);
            heface.setVisibility(View.GONE);
            final Bitmap bitmap = AssnApplication.getmProfileImageCacheManager().get(ImgUrlUtil.getImgUrl(GlobalHelper.getInstance().getCurUser().getHeadFid()),
                    new ProfileImageCacheCallback() {
                        @Override
                        public void refresh(String url, Bitmap bitmap) {
                            myface.setImageBitmap(bitmap);
                        }
                    });

            if (bitmap != null) {
                myface.setImageBitmap(bitmap);
            }

            myTextLayout.setVisibility(View.VISIBLE);
            heTextLayout.setVisibility(View.GONE);
            // 显示消息内容
            myTextContent.setVisibility(View.VISIBLE);
            displayContent(myTextContent, 0);

        } else {
            myface.setVisibility(View.GONE);
            heface.setVisibility(View.VISIBLE);

            // Replaces the shared avatar handler for received messages with one that opens the
            // member's profile. It reads mEntity at click time, so it follows the row's latest
            // binding; witchFrom is 3 for group chats, 2 for personal ones, and absent for any
            // other chat type.
            heface.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent m = new Intent(mContext, MemberInfoActivity.class);
                    ChatRecord cr = mEntity.getMsg();
                    m.putExtra("person_id", cr.getUidFrom());
                    if (cr.getType() == ImConsts.CHATTYPE_GROUP) {
                        m.putExtra("witchFrom", 3);
                    } else if (cr.getType() == ImConsts.CHATTYPE_PERSONAL) {

                        m.putExtra("witchFrom", 2);
                    }
                    mContext.startActivity(m);

                }
            });

            final Bitmap bitmap = AssnApplication.getmProfileImageCacheManager().get(ImgUrlUtil.getImgUrl(entity.getImgUrl()),
                    new ProfileImageCacheCallback() {
                        @Override
                        public void refresh(String url, Bitmap bitmap) {
                            heface.setImageBitmap(bitmap);
                        }
                    });

            if (bitmap != null) {
                heface.setImageBitmap(bitmap);
            }
            myTextLayout.setVisibility(View.GONE);
            heTextLayout.setVisibility(View.VISIBLE);
            heTextContent.setVisibility(View.VISIBLE);
            displayContent(heTextContent, 1);
        }

        final ChatRecord cr = entity.getMsg();

        if (cr.getType() == ImConsts.CHATTYPE_GROUP) {
            setUserName();
        }
    }

    /**
     * When showFace is 0 the time follows showTime; any other showFace shows it regardless, e.g.
     * showFace 1 with showTime false still shows the time.
     */
    private void showTimeText(int showFace, boolean showTime) {
        if (showFace == 0) {
            // 时间显示
            if (showTime) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(TimeUtils.parseDate(mEntity.getDate(), 1));
            } else {
                timeText.setVisibility(View.GONE);
            }
        } else {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(TimeUtils.parseDate(mEntity.getDate(), 1));
        }
    }

    /**
     * 显示用户图片.
     *
     * @param entity
     */
    private void showUserFace(DetailEntity entity, int showFace) {
        if (entity.getWhoSay() == 1) {// 自己说的话
            heTextLayout.setVisibility(View.GONE);
            myTextLayout.setVisibility(View.VISIBLE);
            myface.setVisibility(View.VISIBLE);
            heface.setVisibility(View.GONE);

            SimpleChatHeadImageLoader.displayByUser(myface, curUser.get_id());
            // The shared avatar handler receives the id of whoever spoke; for received messages
            // the listener on heface is replaced later in initDetailEntityByFriend.
            frienddetailonClick.setFid(curUser.get_id());
        } else {
            myTextLayout.setVisibility(View.GONE);
            heTextLayout.setVisibility(View.VISIBLE);
            myface.setVisibility(View.GONE);
            heface.setVisibility(View.VISIBLE);
            SimpleChatHeadImageLoader.displayByUser(heface, entity.getMsg().getUidFrom());
            frienddetailonClick.setFid(entity.getMsg().getUidFrom());
        }
    }

    /**
     * Reads mEntity, so calling it before any binding throws a NullPointerException.
     */
    public void setUserName() {
        if (mEntity.getWhoSay() == 1) {// 自己说的话
            heUserNameText.setVisibility(View.GONE);
        } else {
            heUserNameText.setVisibility(View.VISIBLE);
            heUserNameText.setText(mEntity.getMsg().getFromName());
        }
    }

    /**
     * Clears the bubble, takes the parsed text, drops one trailing newline, splices in smiley
     * markers, strips U+FFFC characters and adds one TextView if non-blank text remains. Any
     * RuntimeException is printed and swallowed, leaving the bubble with whatever was added before
     * it; a null text with no smileys fails at the length check and the bubble stays empty.
     */
    public void displayContent(LinearLayout ll, int iAmSay) {
        try {
            if (ll != null) {
                ll.removeAllViews();
            }
            int start = 0;
            int countIndex = 0;
            ChatRecord chatRecord = mEntity.getMsg();
            String content = chatRecord.getParsedMsg();
            if (content != null && content.length() != 0) {
                // Only one trailing newline is cut: "hi\n\n" becomes "hi\n".
                int index = content.lastIndexOf("\n");
                if (index == (content.length() - 1)) {
                    content = content.substring(0, content.length() - 1);
                }
            }

            List<ImageMessage> imgMsglist = chatRecord.getImagemsgList();
            if (imgMsglist != null && imgMsglist.size() != 0) {
                // Positions refer to the text before any insertion, so countIndex adds the length
                // of every marker already spliced in; this needs the list in ascending position
                // order. With text "ab", smileys at 1 and 2 and url x, each marker is 13 long: the
                // first gives a&<img>x<img>&b and countIndex 13, then 2+13 equals the new length
                // 15, so the second is appended. A position past the end is skipped, but its
                // marker length is still added.
                for (ImageMessage imageMessage : imgMsglist) {
                    switch (imageMessage.getType()) {
                    // SMILY_TYPE images are inlined as "&<img>url<img>&" markers; other types are
                    // skipped.
                    case ImageMessage.SMILY_TYPE:

                        String showUrl = "&<img>" + imageMessage.getImgurl() + "<img>&";

                        // With null or empty text the marker becomes the whole content, and later
                        // smileys are placed relative to it.
                        if (content != null && !content.equals("")) {
                            if (imageMessage.getPosition() + countIndex < content.length()) {

                                content = content.substring(0, imageMessage.getPosition() + countIndex) + showUrl
                                        + content.substring((imageMessage.getPosition() + countIndex));
                            } else if (imageMessage.getPosition() + countIndex == content.length()) {
                                content = content.substring(0, imageMessage.getPosition() + countIndex) + showUrl;
                            }

                        } else
                            content = showUrl;
                        countIndex = countIndex + showUrl.length();
                        break;
                    default:
                        break;
                    }

                }
            }
            // start is 0, so this only requires non-empty text; U+FFFC characters are then
            // stripped, and whitespace-only text adds no view.
            if (start != (content.length())) {
                content = content.replace("\ufffc", "");
                if ((content != null) && !"".equals(content.trim())) {

                    if (!"\ufffc".equals(content)) {
                        String s = content.substring(start);
                        addTextView(ll, s);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates chat_item_text, whose root must be a TextView for the cast; Smileyhelper turns
     * markers into spans and LinkMovementMethod makes links tappable. Focus is turned off again
     * after setting the movement method, because setting one makes a TextView focusable.
     */
    public void addTextView(LinearLayout parentlayout, String strTmp) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_item_text, null);
        TextView tv = (TextView) convertView;
        tv.setTextColor(Color.BLACK);
        tv.setMinHeight(30);
        Smileyhelper sc = Smileyhelper.getInstance();
        tv.setText(sc.getSpannableString(strTmp));
        tv.setFocusable(false);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setFocusable(false);
        parentlayout.addView(tv);
    }

    /**
     * Asks for confirmation; the right button resends the entity bound at that moment through
     * ImMgr, and the left button's callback does nothing.
     */
    private void popRetry() {
        final CommonAlertDialog dialog = new CommonAlertDialog(mContext, new CommonAlertDialog.OnDialogListener() {

            @Override
            public void OnLeftClick() {

            }

            @Override
            public void OnRightClick() {
                ImMgr.getInstance().sendMsg(mEntity.getMsg());
            }
        });

        dialog.setMsg("是否重新发送！");
        dialog.setRightBtnText("确定");
        dialog.setLeftBtnText("取消");
        dialog.show();
    }

}
