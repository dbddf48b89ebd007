/*
 * Generic ListView adapter over a caller-supplied list that inflates one layout per row and leaves
 * the binding of values to subclasses through bindResponse. A recycled row view carries its
 * ViewHolder in its tag. Each holder caches child lookups by id, so findViewById runs once per id
 * for each row view.
 */
package com.lorrezo.distribution.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbsAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    /**
     * The list is held by reference, not copied, so later changes to it appear once the ListView
     * asks for rows again.
     */
    private final List<T> datas;

    public AbsAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row; the ListView adds it itself.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view is assumed to come from this adapter, since its tag is cast to
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        bindResponse(holder, datas.get(position));
        return convertView;
    }

    public abstract void bindResponse(ViewHolder holder, T data);

    public class ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();
        private final View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getView(int id) {
            // When the id is absent from the row, null is stored; a null entry reads as a miss, so
            // the lookup repeats on the next call.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
