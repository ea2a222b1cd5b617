/*
 * Base list adapter that keeps the data list, answers count, item and id from it, and passes row
 * building to createView in subclasses.
 */
package dh.smarttravel.fengchengtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a data list; subclasses only build the row view.
 */
public abstract class IBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Held by reference; getData returns this same list, so callers can change it and then call
     * notifyDataSetChanged.
     */
    private List<T> data;

    public IBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent is dropped; subclasses get only the position and the recycled row, which is
        // null when there is none to reuse.
        return createView(position, convertView);
    }

    public abstract View createView(int position, View convertView);
}
