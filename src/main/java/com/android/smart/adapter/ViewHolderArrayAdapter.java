/*
 * ArrayAdapter base that reuses row views through a holder. A new row is inflated from the layout
 * resource, and the subclass builds its holder, which is stored as the view's tag; a reused row
 * takes the holder back from that tag. On each call the position is written into the holder, and
 * the subclass fills the row first with the item and then through an optional hook that gets only
 * the position.
 */
package com.android.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class ViewHolderArrayAdapter<V extends ViewHolderArrayAdapter.ViewHolder, T> extends ArrayAdapter<T> {

    private int resource;

    public ViewHolderArrayAdapter(Context context, int resource, List<T> datas) {
        super(context, resource, datas);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        V holder;
        if (convertView == null) {
            // A null convertView means no row can be reused, so the layout and its holder are
            // built once here.
            rowView = inflateView(resource);
            holder = initViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (V) rowView.getTag();
        }
        // Set on every call, because a reused holder still holds the position of the row it showed
        // last.
        holder.setPosition(position);
        T mData = getItem(position);
        fillViewHolder(mData, holder, position);
        fillViewHolder(holder, position);
        return rowView;
    }

    protected View inflateView(int resource) {
        // Inflated with a null parent, so the layout parameters on the layout's root are not
        // applied.
        return ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resource, null);
    }

    protected void fillViewHolder(V holder, int position) {
    }

    protected abstract void fillViewHolder(T mData, V holder, int position);

    protected abstract V initViewHolder(View rowView);

    public static class ViewHolder {

        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }
}
