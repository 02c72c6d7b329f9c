package com.raltatia.photon.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several list adapters and single views one after another in one list, in the order they
 * were added. A section is an adapter with a header row; the header is left out while the adapter
 * has no rows. Every child keeps its own view types, getItem answers the child's item (or the view
 * for a single view or header row), and a change in any child adapter updates the whole list. All
 * parts must be added before the adapter is set on a list.
 */
public class SectionedMergeAdapter extends BaseAdapter {

    private final List<Piece> pieces = new ArrayList<>();
    private int viewTypeCount;

    private final DataSetObserver childObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /**
     * Adds a row that is not enabled (it gets no selection and no item clicks).
     */
    public void addView(View view) {
        addView(view, false);
    }

    public void addView(View view, final boolean enabled) {
        final ToggleVisibilityViewAdapter adapter = new ToggleVisibilityViewAdapter(view) {
            @Override
            public boolean isEnabled(int position) {
                return enabled;
            }
        };
        adapter.setVisible(true);
        addPiece(null, adapter);
    }

    public void addAdapter(ListAdapter adapter) {
        addPiece(null, adapter);
    }

    public void addSection(View header, ListAdapter adapter) {
        addPiece(header, adapter);
    }

    private void addPiece(View header, ListAdapter adapter) {
        pieces.add(new Piece(header, adapter, viewTypeCount));
        viewTypeCount += adapter.getViewTypeCount();
        adapter.registerDataSetObserver(childObserver);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Piece piece : pieces) {
            count += piece.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Piece piece = findPiece(position);
        int index = position - piece.start;
        if (piece.isHeader(index)) {
            return piece.header;
        }
        return piece.adapter.getItem(piece.toChild(index));
    }

    @Override
    public long getItemId(int position) {
        Piece piece = findPiece(position);
        int index = position - piece.start;
        if (piece.isHeader(index)) {
            return position;
        }
        return piece.adapter.getItemId(piece.toChild(index));
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, viewTypeCount);
    }

    @Override
    public int getItemViewType(int position) {
        Piece piece = findPiece(position);
        int index = position - piece.start;
        if (piece.isHeader(index)) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        int type = piece.adapter.getItemViewType(piece.toChild(index));
        return type == IGNORE_ITEM_VIEW_TYPE ? IGNORE_ITEM_VIEW_TYPE : piece.typeOffset + type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Piece piece = findPiece(position);
        int index = position - piece.start;
        if (piece.isHeader(index)) {
            return false;
        }
        return piece.adapter.isEnabled(piece.toChild(index));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Piece piece = findPiece(position);
        int index = position - piece.start;
        if (piece.isHeader(index)) {
            return piece.header;
        }
        return piece.adapter.getView(piece.toChild(index), convertView, parent);
    }

    /**
     * Finds the piece that holds the position and stores the piece's first position in it.
     */
    private Piece findPiece(int position) {
        int start = 0;
        for (Piece piece : pieces) {
            int count = piece.getCount();
            if (position < start + count) {
                piece.start = start;
                return piece;
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }

    private static class Piece {
        final View header;
        final ListAdapter adapter;
        final int typeOffset;
        int start;

        Piece(View header, ListAdapter adapter, int typeOffset) {
            this.header = header;
            this.adapter = adapter;
            this.typeOffset = typeOffset;
        }

        int getCount() {
            int count = adapter.getCount();
            return header != null && count > 0 ? count + 1 : count;
        }

        boolean isHeader(int index) {
            return header != null && index == 0;
        }

        int toChild(int index) {
            return header != null ? index - 1 : index;
        }
    }
}
