/*
 * Custom title bar that inflates titlebar_layout and exposes a back view on the left, a centred
 * title, two right-hand slots (rightFirstView sits next to rightView, which is outermost) and a
 * divider. The setView overloads all funnel into three five-argument variants that fill the left
 * image, the two right slots and the title. The public four-argument wrappers pass leftImgRes 0,
 * which hides the back view, then show it again when isBackForLeft is true. One listener goes to
 * every filled slot, so callers tell clicks apart by view id, as ImgCropActivity does with
 * common_title_leftview and common_title_rightview.
 */
package com.nd.tq.association.ui.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.tq.association.R;

/**
 * 重写标题底部栏
 * 
 * 
 */
public class TitleBarView extends RelativeLayout {

	private View titleView;
	private TextView titleTextView;
	private View leftView;
	private ImageView leftViewImg;
	private View rightView;
	private ImageView rightViewImg;
	private TextView rightViewText;
	private View rightFirstView;
	private ImageView rightFirstViewImg;
	private TextView rightFirstViewText;
	private View mdividerView;
	/**
	 * Icon shown left of the outermost right text; it is read only inside the String-String
	 * setView variant.
	 */
	private Drawable drawable;

	public TitleBarView(Context context) {
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	// 初始化
	private void initViews(Context context) {
		LayoutInflater.from(getContext()).inflate(R.layout.titlebar_layout, this);
		titleView = findViewById(R.id.common_title);
		titleTextView = (TextView) findViewById(R.id.common_title_titletext);

		leftView = findViewById(R.id.common_title_leftview);
		leftViewImg = (ImageView) findViewById(R.id.common_title_leftview_img);
		rightView = findViewById(R.id.common_title_rightview);
		rightViewImg = (ImageView) findViewById(R.id.common_title_rightview_img);
		rightViewText = (TextView) findViewById(R.id.common_title_rightview_str);
		rightFirstView = findViewById(R.id.common_title_first_rightview);
		rightFirstViewImg = (ImageView) findViewById(R.id.common_title_first_rightview_img);
		rightFirstViewText = (TextView) findViewById(R.id.common_title_first_rightview_str);
		mdividerView = findViewById(R.id.common_title_dividerline);
		// The default background comes from common_titlebar_bg; setColor can replace it later.
		titleView.setBackgroundColor(context.getResources().getColor(
				R.color.common_titlebar_bg));
		leftView.setClickable(true);
		rightView.setClickable(true);
	}

	/**
	 * 设置颜色
	 * 
	 * @param titleColor
	 */
	public void setColor(int titleColor, int textColor) {
		// Only the title and the outermost right text change colour; rightFirstViewText keeps its
		// colour.
		titleView.setBackgroundColor(titleColor);
		titleTextView.setTextColor(textColor);
		rightViewText.setTextColor(textColor);
	}

	public void setTitle(String titleText) {
		titleTextView.setText(titleText);
	}

	/**
	 * 填充TitleBar样式
	 * 
	 * @param title
	 *            标题
	 * @param listener
	 *            点击事件
	 */
	public void setView(String title, final OnClickListener listener) {
		titleTextView.setText(title);
		// A null listener hides the back view; the right slots are left as they are.
		if (null == listener) {
			leftView.setVisibility(View.GONE);
		} else {
			leftView.setOnClickListener(listener);
		}
	}

	/**
	 * 添加存在返回键右侧的TextView
	 * 
	 * @param title
	 *            标题
	 * @param rightStr
	 *            右侧文本
	 * @param listener
	 *            点击事件
	 * @param isBackForLeft
	 *            是否保留左侧返回键
	 */
	public void setView(String title, String rightStr,
			final OnClickListener listener, boolean isBackForLeft) {
		// Passing null as rightFirstStr selects the variant with two String slots, since null
		// cannot match an int parameter. That call hides the back view because leftImgRes is 0,
		// and the lines below restore it.
		setView(title, 0, null, rightStr, listener);
		if (isBackForLeft) {
			leftView.setVisibility(View.VISIBLE);
			leftView.setOnClickListener(listener);
		}
	}

	/**
	 * 添加存在返回键右侧的ImageView
	 * 
	 * @param title
	 *            标题
	 * @param rightImg
	 *            右侧图片
	 * @param listener
	 *            点击事件
	 * @param isBackForLeft
	 *            是否保留左侧返回键
	 */
	public void setView(String title, int rightImg, final OnClickListener listener,
			boolean isBackForLeft) {
		// Calls the all-int variant, which hides rightFirstView because rightFirstImgRes is 0 and
		// puts rightImg on the outermost slot.
		setView(title, 0, 0, rightImg, listener);
		if (isBackForLeft) {
			leftView.setVisibility(View.VISIBLE);
			leftView.setOnClickListener(listener);
		}
	}

	/**
	 * 添加存在返回键右侧的TextView
	 * 
	 * @param title
	 *            标题
	 * @param rightFirstStr
	 *            左侧文本
	 * @param rightStr
	 *            右侧文本
	 * @param listener
	 *            点击事件
	 * @param isBackForLeft
	 *            是否保留左侧返回键
	 */
	public void setView(String title, String rightFirstStr,
			String rightStr, final OnClickListener listener, boolean isBackForLeft) {
		// rightFirstStr fills the inner right slot and rightStr the outermost one.
		setView(title, 0, rightFirstStr, rightStr, listener);
		if (isBackForLeft) {
			leftView.setVisibility(View.VISIBLE);
			leftView.setOnClickListener(listener);
		}
	}

	/**
	 * 添加存在返回键右侧的ImageView
	 * 
	 * @param title
	 *            标题
	 * @param rightFirstImg
	 *            左侧图片
	 * @param rightImg
	 *            右侧图片
	 * @param listener
	 *            点击事件
	 * @param isBackForLeft
	 *            是否保留左侧返回键
	 */
	public void setView(String title, int rightFirstImg, int rightImg,
			final OnClickListener listener, boolean isBackForLeft) {
		setView(title, 0, rightFirstImg, rightImg, listener);
		if (isBackForLeft) {
			leftView.setVisibility(View.VISIBLE);
			leftView.setOnClickListener(listener);
		}
	}

	/**
	 * 添加存在返回键右侧的ImageView
	 * 
	 * @param title
	 *            标题
	 * @param rightImg
	 *            右侧图片
	 * @param rightStr
	 *            右侧文本
	 * @param listener
	 *            点击事件
	 * @param isBackForLeft
	 *            是否保留左侧返回键
	 */
	public void setView(String title, int rightImg, String rightStr,
			final OnClickListener listener, boolean isBackForLeft) {
		// rightImg becomes the inner right slot's image and rightStr the outermost slot's text.
		setView(title, 0, rightImg, rightStr, listener);
		if (isBackForLeft) {
			leftView.setVisibility(View.VISIBLE);
			leftView.setOnClickListener(listener);
		}
	}

	/**
	 * 不显示中间标题，只显示右侧图片（保留返回键）
	 * 
	 * @param rightImgRes
	 *            右侧图片资源
	 * @param listener
	 *            点击事件
	 * @param isBackForLeft
	 *            是否保留左侧返回键
	 */
	public void setView(int rightImgRes, final OnClickListener listener,
			boolean isBackForLeft) {
		// A null title leaves the title text unchanged, because the five-argument variants set it
		// only when it is non-empty.
		setView(null, 0, 0, rightImgRes, listener);
		if (isBackForLeft) {
			leftView.setVisibility(View.VISIBLE);
			leftView.setOnClickListener(listener);
		}
	}

	/**
	 * 不显示中间标题，只显示右侧文本（保留返回键）
	 * 
	 * @param rightStr
	 *            右侧文本
	 * @param listener
	 *            点击事件
	 * @param isBackForLeft
	 *            是否保留左侧返回键
	 */
	public void setView(String rightStr, final OnClickListener listener,
			boolean isBackForLeft) {
		setView(null, 0, null, rightStr, listener);
		if (isBackForLeft) {
			leftView.setVisibility(View.VISIBLE);
			leftView.setOnClickListener(listener);
		}
	}

	/**
	 * 添加各种view，新添加的view放入左边，由于左中右双双对称，可以多放一个左侧的view充满中间，没有对称的话只显示三个
	 * 
	 * @param titleText
	 *            标题
	 * @param leftImgRes
	 *            左侧图片
	 * @param rightFirstImgRes
	 *            右侧第一个图片
	 * @param rightImgRes
	 *            右侧第二个图片
	 * @param listener
	 *            点击事件
	 */
	public void setView(String titleText, int leftImgRes,
			int rightFirstImgRes, int rightImgRes, final OnClickListener listener) {

		// Each slot whose resource id is 0 or negative is hidden. A positive id sets the image and
		// listener but never makes the view VISIBLE, so a slot hidden by an earlier call stays
		// hidden. For example, setView(t, 0, 0, res, l) hides the back view and the inner right
		// slot, and res shows only if rightView is still visible.
		if (leftImgRes > 0) {
			leftViewImg.setImageResource(leftImgRes);
			leftView.setOnClickListener(listener);
		} else {
			leftView.setVisibility(View.GONE);
		}

		if (rightFirstImgRes > 0) {
			rightFirstViewImg.setImageResource(rightFirstImgRes);
			rightFirstView.setOnClickListener(listener);
		} else {
			rightFirstView.setVisibility(View.GONE);
		}

		if (rightImgRes > 0) {
			rightViewImg.setImageResource(rightImgRes);
			rightView.setOnClickListener(listener);
		} else {
			rightView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(titleText)) {
			titleTextView.setText(titleText);
		}
	}

	/**
	 * 添加各种view，新添加的view放入左边，由于左中右双双对称，可以多放一个左侧的view充满中间，没有对称的话只显示三个
	 * 
	 * @param titleText
	 *            标题
	 * @param leftImgRes
	 *            左侧图片
	 * @param rightImg
	 *            右侧图片
	 * @param rightStr
	 *            右侧文本
	 * @param listener
	 *            点击事件
	 */
	public void setView(String titleText, int leftImgRes,
			int rightImg, String rightStr, final OnClickListener listener) {

		if (leftImgRes > 0) {
			leftViewImg.setImageResource(leftImgRes);
			leftView.setOnClickListener(listener);
		} else {
			leftView.setVisibility(View.GONE);
		}

		// Unlike the all-int variant, this one never hides a right slot: a rightImg of 0 or an
		// empty rightStr leaves that slot's visibility, content and listener as earlier calls set
		// them.
		if (rightImg > 0) {
			showRightFirstView(true);
			rightFirstViewImg.setImageResource(rightImg);
			rightFirstView.setOnClickListener(listener);
		}

		if (!TextUtils.isEmpty(rightStr)) {
			showRightView(true);
			rightViewText.setText(rightStr);
			rightView.setOnClickListener(listener);
		}

		if (!TextUtils.isEmpty(titleText)) {
			titleTextView.setText(titleText);
		}
	}

	/**
	 * 添加各种view，新添加的view放入左边，由于左中右双双对称，可以多放一个左侧的view充满中间，没有对称的话只显示三个
	 * 
	 * @param titleText
	 *            标题
	 * @param leftImgRes
	 *            左侧图片
	 * @param rightFirstStr
	 *            左侧文本
	 * @param rightStr
	 *            右侧文本
	 * @param listener
	 *            点击事件
	 */
	public void setView(String titleText, int leftImgRes,
			String rightFirstStr, String rightStr, final OnClickListener listener) {

		if (leftImgRes > 0) {
			leftViewImg.setImageResource(leftImgRes);
			leftView.setOnClickListener(listener);
		} else {
			leftView.setVisibility(View.GONE);
		}

		// As in the variant above, empty texts leave the right slots untouched rather than hiding
		// them.
		if (!TextUtils.isEmpty(rightFirstStr)) {
			showRightFirstView(true);
			rightFirstViewText.setText(rightFirstStr);
			rightFirstView.setOnClickListener(listener);
		}

		if (!TextUtils.isEmpty(rightStr)) {
			showRightView(true);
			// setCompoundDrawables needs bounds already set on the drawable, so the icon is first
			// sized to its minimum width and height.
			if (null != drawable) {
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				rightViewText.setCompoundDrawables(drawable, null, null, null);
			}
			rightViewText.setText(rightStr);
			rightView.setOnClickListener(listener);
		}

		if (!TextUtils.isEmpty(titleText)) {
			titleTextView.setText(titleText);
		}
	}

	/**
	 * 设置最右侧按钮是否显示
	 * @param isShow 是否显示
	 */
	public void showRightView(boolean isShow) {
		// The String variants of setView call this to reveal the outermost slot; callers can also
		// hide it after setup.
		if (isShow) {
			rightView.setVisibility(View.VISIBLE);
		} else {
			rightView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置倒数第二个按钮是否显示
	 * @param isShow 是否显示
	 */
	public void showRightFirstView(boolean isShow) {
		if (isShow) {
			rightFirstView.setVisibility(View.VISIBLE);
		} else {
			rightFirstView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示分割线
	 * 
	 * @param isShow
	 */
	public void showDividerLine(boolean isShow) {
		if (isShow) {
			mdividerView.setVisibility(View.VISIBLE);
		} else {
			mdividerView.setVisibility(View.GONE);
		}
	}

	/**
	 * 左方图片
	 * 
	 * @param drawable
	 */
	public void setRightTextIcon(Drawable drawable) {
		// The icon is only stored here. The next setView that sets right text through the
		// String-String variant applies it, and a change made after that call has no effect until
		// setView runs again.
		this.drawable = drawable;
	}
}
