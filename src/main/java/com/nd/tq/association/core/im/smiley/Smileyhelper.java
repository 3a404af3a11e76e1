/*
 * Keeps a fixed table of smileys and turns message markup of the form &<img>id<img>& into
 * ImageSpans. The text overload scans the whole string and swaps each known id for its drawable,
 * looked up by name. The Editable overload first inserts one new tag, then re-runs that scan over
 * the full text. Last, it gives the new tag the caller's resID when the id is not in the table.
 * All lookups go through the one eager singleton and its unmodifiable list. Without an application
 * context, every method returns the text with no spans.
 */
package com.nd.tq.association.core.im.smiley;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;

import com.nd.tq.association.app.AssnApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情表与表情文字的转换。消息里的表情写作 "&<img>id<img>&"，显示时换成表情图片。
 * 表情 1..27 的图片名为 smiley_1..smiley_27，最后一项 993 是删除键。
 */
public class Smileyhelper {

	public static final int DELETE_ID = 993;
	private static final int COUNT = 27;
	/**
	 * Only 1 to 9 digits are captured. The largest value, 999,999,999, is below Integer.MAX_VALUE,
	 * so the parseInt call in getSpannableString never overflows.
	 */
	private static final Pattern TAG = Pattern.compile("&<img>(\\d{1,9})<img>&");
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and never returns
	 * null.
	 */
	private static Smileyhelper instance = new Smileyhelper();

	private final List<Smiley> smileyList;

	private Smileyhelper() {
		List<Smiley> list = new ArrayList<Smiley>();
		for (int i = 1; i <= COUNT; i++) {
			list.add(new Smiley(i, "smiley_" + i));
		}
		list.add(new Smiley(DELETE_ID, "smiley_del"));
		// Wrapped as unmodifiable, so callers of getSmileyList cannot add, remove or reorder
		// entries. It holds ids 1..27 in order, then the delete key last.
		smileyList = Collections.unmodifiableList(list);
	}

	public static Smileyhelper getInstance() {
		return instance;
	}

	/** 全部表情，删除键在最后 */
	public List<Smiley> getSmileyList() {
		return smileyList;
	}

	/** 按名字取表情 id，未知名字返回 -1 */
	public int getSmileyId(String name) {
		for (Smiley s : smileyList) {
			// The delete key is skipped, so "smiley_del" gives -1 just like an unknown name.
			if (s.getId() != DELETE_ID && s.getName().equals(name)) {
				return s.getId();
			}
		}
		return -1;
	}

	public boolean isContainSimleyId(int id) {
		// The delete id is never counted as a smiley, even though getSmiley would find it in the
		// list.
		return id != DELETE_ID && getSmiley(id) != null;
	}

	public void setSmiley(Context context, ImageView imageView, String name) {
		imageView.setImageResource(getResId(context, name));
	}

	/** 把文字中的表情标记换成表情图片 */
	public SpannableString getSpannableString(String text) {
		SpannableString ss = new SpannableString(text == null ? "" : text);
		Context context = AssnApplication.getContext();
		Matcher m = TAG.matcher(ss);
		// A null context ends the loop at once, so tags stay as literal text.
		while (context != null && m.find()) {
			int id = Integer.parseInt(m.group(1));
			// Ids not in the table, such as 500 or 993, stay as plain tag text.
			if (isContainSimleyId(id)) {
				setSpan(context, ss, getResId(context, getSmiley(id).getName()), m.start(), m.end());
			}
		}
		return ss;
	}

	/** 在 startIndex 处插入表情 id 的标记（图片 resID），返回带全部表情图片的新文字 */
	public SpannableString getSpannableString(int id, int resID, int startIndex, Editable text) {
		String s = text == null ? "" : text.toString();
		// The index is clamped into [0, length]. For example, -3 becomes 0, and 50 on a 10-char
		// text becomes 10, so substring cannot throw.
		int index = Math.max(0, Math.min(startIndex, s.length()));
		String tag = "&<img>" + id + "<img>&";
		// The whole new string is re-parsed, so tags already in the text get their images again,
		// along with the new one if its id is in the table.
		SpannableString ss = getSpannableString(s.substring(0, index) + tag + s.substring(index));
		Context context = AssnApplication.getContext();
		// Ids in the table already got their image in the re-parse above. Any other id is drawn
		// with the caller's resID over the span of the inserted tag.
		if (context != null && !isContainSimleyId(id)) {
			setSpan(context, ss, resID, index, index + tag.length());
		}
		return ss;
	}

	private Smiley getSmiley(int id) {
		for (Smiley s : smileyList) {
			if (s.getId() == id) {
				return s;
			}
		}
		return null;
	}

	private int getResId(Context context, String name) {
		// getIdentifier returns 0 when no drawable has that name, and setSpan then skips the span.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	private void setSpan(Context context, SpannableString ss, int resId, int start, int end) {
		// With no resource, the tag text is left visible instead of failing in getDrawable.
		if (resId == 0) {
			return;
		}
		Drawable d = context.getResources().getDrawable(resId);
		// 22 dp converted to pixels. At density 2.0 this is 44 px square, so smileys scale with
		// the screen.
		int size = (int) (22 * context.getResources().getDisplayMetrics().density);
		d.setBounds(0, 0, size, size);
		ss.setSpan(new ImageSpan(d), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
