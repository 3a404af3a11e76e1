/*
 * Grid adapter for ImgSelectActivity. getView recycles cells through a Holder kept as the view's
 * tag, and showView loads the thumbnail with fixed options and shows the check mark only for
 * selected items. updateView refreshes a single cell after a tap: it finds the item's index by
 * path and, if that index is on screen, redraws the matching child in place. It uses mList and
 * mListView from SmartAdapter; the activity supplies the latter through setListView.
 */
package com.nd.tq.association.ui.imgselector;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.smart.adapter.SmartAdapter;
import com.android.smart.adapter.ViewHolderArrayAdapter;
import com.android.smart.image.ImageLoaderUtil;
import com.nd.tq.association.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImgSelectAdapter extends SmartAdapter<ImageItem> {
    /**
     * Built once per adapter and reused for every cell.
     */
    private DisplayImageOptions options = getOptions();

    public ImgSelectAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        Holder holder;
        // A new cell is inflated only when no recycled view is offered.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_imgselector_imgselect,
                    null);
            holder = new Holder();
            holder.mImgView = (ImageView) view
                    .findViewById(R.id.item_imgSelector_selectImg);
            holder.mImgCheck = (ImageView) view
                    .findViewById(R.id.item_imgSelector_selectCheck);
            view.setTag(holder);

        } else {
            // Recycled cells already carry their Holder in the tag.
            holder = (Holder) view.getTag();
        }
        ImageItem item = mList.get(position);
        showView(holder, item);
        return view;
    }

    /**** 加载图片资源 *****/
    private void showView(Holder holder, ImageItem item) {
        ImageLoader.getInstance().displayImage(ImageLoaderUtil.getFilePath(item.getImgPath()),
                holder.mImgView, options);
        if (item.isSelected()) {
            holder.mImgCheck.setVisibility(View.VISIBLE);
        } else {
            // Recycled cells can arrive showing a previous item's check mark, so both states are
            // set explicitly.
            holder.mImgCheck.setVisibility(View.GONE);
        }
    }

    /**** 更新选择状态 *****/
    public void updateView(ImageItem item) {
        if (mListView != null) {
            // The first item with an equal path wins. If none matches, index stays -1, which fails
            // the visibility check because the first visible position is never negative.
            int index = -1;
            for (int i = 0; i < mList.size(); i++) {
                ImageItem mItem = mList.get(i);
                if (mItem.getImgPath().equals(item.getImgPath())) {
                    index = i;
                    break;
                }
            }
            int visibleStartPos = mListView.getFirstVisiblePosition();
            int visibleLastPos = mListView.getLastVisiblePosition();
            if (visibleStartPos <= index && index <= visibleLastPos) {
                // getChildAt counts only the attached children, starting from the first visible
                // position. For example, with first visible 12 and index 15, the cell is child 3.
                int offset = index - visibleStartPos;
                View view = mListView.getChildAt(offset);
                Holder holder = (Holder) view.getTag();
                if (item != null && holder != null) {
                    showView(holder, item);
                }
            }
        }

    }

    public class Holder extends ViewHolderArrayAdapter.ViewHolder {
        private ImageView mImgView;

        private ImageView mImgCheck;

    }

    /***** 初始化图片加载参数 *****/
    public static DisplayImageOptions getOptions() {
        // Uses the same placeholder while loading, for an empty URI and on failure. Images are
        // cached in memory, subsampled by integer powers, and decoded as RGB_565, which takes 2
        // bytes per pixel instead of 4.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default)
                .showImageForEmptyUri(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

}
