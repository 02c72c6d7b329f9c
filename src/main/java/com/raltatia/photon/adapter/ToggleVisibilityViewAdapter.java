package com.raltatia.photon.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter with one row, the given view, while visible and no row while hidden. It starts
 * hidden.
 */
public class ToggleVisibilityViewAdapter extends BaseAdapter {

    private final View view;
    private boolean visible;

    public ToggleVisibilityViewAdapter(View view) {
        this.view = view;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visible ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The view is never handed to another row.
     */
    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return view;
    }
}
