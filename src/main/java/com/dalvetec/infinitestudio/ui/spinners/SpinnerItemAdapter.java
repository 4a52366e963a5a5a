package com.dalvetec.infinitestudio.ui.spinners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Objects;

/**
 * The entries of a dropdown. getItem gives an entry's return object, so a listener reads the
 * chosen value straight from the adapter.
 */
public class SpinnerItemAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final SpinnerItem[] items;

    public SpinnerItemAdapter(Context context, SpinnerItem[] items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /** Entries from a string array, each returning its index. */
    public SpinnerItemAdapter(Context context, int arrayId) {
        this(context, labels(context.getResources().getStringArray(arrayId)));
    }

    private static SpinnerItem[] labels(String[] strings) {
        SpinnerItem[] items = new SpinnerItem[strings.length];
        for (int i = 0; i < strings.length; i++) {
            items[i] = new SpinnerLabelItem(strings[i], i);
        }
        return items;
    }

    /** The position of the entry returning that object, or -1. */
    public int getItemPositionFromReturnObject(Object returnObject) {
        for (int i = 0; i < items.length; i++) {
            if (Objects.equals(items[i].returnObject, returnObject)) return i;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position].returnObject;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items[position].getView(inflater, parent);
    }
}
