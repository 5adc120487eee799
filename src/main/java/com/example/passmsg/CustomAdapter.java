/*
 * Adapts a list of string maps for an adapter view. Each map is one row, its index serves as the
 * item id, and each row is built as a new CustomAdapterView.
 */
package com.example.passmsg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapter extends BaseAdapter {
    public static final String LOG_TAG = "BI::CA";
    ArrayList<HashMap<String, String>> applistmore;
    private Activity context;
    int positionView;
    View v;

    public CustomAdapter(Activity context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.applistmore = list;
    }

    @Override
    public int getCount() {
        return applistmore.size();
    }

    @Override
    public Object getItem(int position) {
        return applistmore.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // runOnUiThread runs the Runnable at once when called on the UI thread, so v holds the new
        // row when it is returned; positionView carries the position into the Runnable.
        positionView = position;

        context.runOnUiThread(new Runnable() {
            public void run() {
                v = new CustomAdapterView(context, applistmore, positionView);
            }
        });
        return v;
    }
}
