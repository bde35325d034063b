/*
 * List adapter showing two parallel string arrays, with a title and an action on each row at the
 * same index.
 */
package com.rennoro.co_pilotchecklist.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennoro.co_pilotchecklist.R;

public class CustomListViewAdapter extends BaseAdapter {

    String [] listitems;
    String [] listactions;
    Context context;
    LayoutInflater inflter;

    public CustomListViewAdapter(Context applicationContext, String[]  items, String[] actions) {
        this.context = applicationContext;
        this.listitems = items;
        this.listactions = actions;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // The row count comes from listitems alone, so listactions must be at least as long, or
        // getView goes out of bounds.
        return listitems.length;
    }

    @Override
    public Object getItem(int i) {
        // No item objects or ids are exposed; rows are driven purely by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A fresh row is inflated on every call, ignoring any recycled view passed in.
        view = inflter.inflate(R.layout.activity_listview, null);
        TextView title = view.findViewById(R.id.textView1);
        TextView action = view.findViewById(R.id.textView2);
        title.setText(listitems[i]);
        action.setText(listactions[i]);
        return view;
    }
}
