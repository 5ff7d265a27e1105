/*
 * Fills a plain list row for each request map, reusing a recycled row view when one is offered.
 * Each text is taken from its map key on every call, so a reused row shows no leftover data.
 * Positions double as item ids.
 */
package com.norriria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kanjikodescb.mybank.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the customer's requests (account opening or cheque book). Each map holds "request",
 * "status", "refid" and "createdDate".
 */
public class MyRequestsAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<HashMap<String, String>> requests;

    /**
     * Both callers pass false for the last argument and no row in the app differs by it.
     */
    public MyRequestsAdapter(Context context, ArrayList<HashMap<String, String>> requests, boolean unused) {
        this.context = context;
        this.requests = requests;
    }

    @Override
    public int getCount() {
        return requests.size();
    }

    @Override
    public Object getItem(int position) {
        return requests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound rather than inflated again.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.myrequests_list_row, parent, false);
        // The reference number is set through the request_ref_no string resource.
        HashMap<String, String> request = requests.get(position);
        ((TextView) view.findViewById(R.id.request)).setText(request.get("request"));
        ((TextView) view.findViewById(R.id.requestStatus)).setText(request.get("status"));
        ((TextView) view.findViewById(R.id.refId)).setText(
                context.getString(R.string.request_ref_no, request.get("refid")));
        ((TextView) view.findViewById(R.id.date)).setText(request.get("createdDate"));
        return view;
    }
}
