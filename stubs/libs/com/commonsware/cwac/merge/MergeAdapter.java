/*
 * Stand-in for CommonsWare's cwac-merge MergeAdapter (not served by any reachable registry).
 * Only the members this app calls: it shows its added views and adapters one after another as a
 * single list, and follows the changes of the adapters it holds.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

    /**
     * Each piece is either an adapter or a single view (with its enabled flag).
     */
    private static class Piece {
        ListAdapter adapter;
        View view;
        boolean enabled;

        int getCount() {
            return adapter != null ? adapter.getCount() : 1;
        }
    }

    private final List<Piece> pieces = new ArrayList<Piece>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addView(View view, boolean enabled) {
        Piece piece = new Piece();
        piece.view = view;
        piece.enabled = enabled;
        pieces.add(piece);
        notifyDataSetChanged();
    }

    public void addAdapter(ListAdapter adapter) {
        Piece piece = new Piece();
        piece.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        pieces.add(piece);
        notifyDataSetChanged();
    }

    /**
     * The piece holding a merged position; position is reduced to its index in the piece.
     */
    private Piece pieceAt(int[] position) {
        for (Piece piece : pieces) {
            if (position[0] < piece.getCount()) {
                return piece;
            }
            position[0] -= piece.getCount();
        }
        throw new IndexOutOfBoundsException();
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
        int[] local = { position };
        Piece piece = pieceAt(local);
        return piece.adapter != null ? piece.adapter.getItem(local[0]) : piece.view;
    }

    @Override
    public long getItemId(int position) {
        int[] local = { position };
        Piece piece = pieceAt(local);
        return piece.adapter != null ? piece.adapter.getItemId(local[0]) : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] local = { position };
        Piece piece = pieceAt(local);
        return piece.adapter != null ? piece.adapter.getView(local[0], convertView, parent) : piece.view;
    }

    /**
     * Each adapter keeps its own view types, shifted past those of the adapters before it. Single
     * views are never recycled.
     */
    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (Piece piece : pieces) {
            if (piece.adapter != null) {
                count += piece.adapter.getViewTypeCount();
            }
        }
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        for (Piece piece : pieces) {
            if (position < piece.getCount()) {
                if (piece.adapter == null) {
                    return AdapterView.ITEM_VIEW_TYPE_IGNORE;
                }
                int type = piece.adapter.getItemViewType(position);
                return type < 0 ? type : offset + type;
            }
            position -= piece.getCount();
            if (piece.adapter != null) {
                offset += piece.adapter.getViewTypeCount();
            }
        }
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] local = { position };
        Piece piece = pieceAt(local);
        return piece.adapter != null ? piece.adapter.isEnabled(local[0]) : piece.enabled;
    }
}
