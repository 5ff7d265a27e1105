/*
 * Feeds a RecyclerView from a list of AppList items, one row per app with its icon and name. The
 * list is kept by reference, so the row count always follows its current size.
 */
package com.norriria.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kanjikodescb.mybank.R;
import com.norriria.models.AppList;

import java.util.List;

/** Lists installed apps (icon and name), as on the splash screen's remote-access warning. */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private final List<AppList> apps;

    public AppListAdapter(List<AppList> apps) {
        this.apps = apps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is not attached here; parent is passed only for its layout parameters, and
        // RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.remote_app_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppList app = apps.get(position);
        holder.name.setText(app.getName());
        holder.icon.setImageDrawable(app.getIcon());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the two views once per row so that binding a recycled row needs no further
     * searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.ivAppIcon);
            name = v.findViewById(R.id.tvAppName);
        }
    }
}
