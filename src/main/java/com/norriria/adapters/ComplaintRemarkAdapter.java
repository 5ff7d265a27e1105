/*
 * Shows one row per remark of a ComplaintStatusDetailsModel, with the remark text and its date.
 * The model is read at each count and bind, so a null remark list gives an empty list.
 */
package com.norriria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kanjikodescb.mybank.R;
import com.norriria.models.ComplaintStatusDetailsModel;

/**
 * Lists the bank's remarks on one complaint, each with its date.
 */
public class ComplaintRemarkAdapter extends RecyclerView.Adapter<ComplaintRemarkAdapter.ViewHolder> {
    private final Context context;
    private final ComplaintStatusDetailsModel model;

    public ComplaintRemarkAdapter(Context context, ComplaintStatusDetailsModel model) {
        this.context = context;
        this.model = model;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView remark, date;

        public ViewHolder(View itemView) {
            super(itemView);
            remark = itemView.findViewById(R.id.description);
            date = itemView.findViewById(R.id.date);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context and does not attach; RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.complaint_remark, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Runs only for positions below getItemCount, so it is never reached while the remark list
        // is null.
        ComplaintStatusDetailsModel.Remark remark = model.getRemarks().get(position);
        holder.remark.setText(remark.getRemark());
        holder.date.setText(remark.getRemark_date());
    }

    @Override
    public int getItemCount() {
        // A reply without a "remarks" key has no remarks to show.
        return model.getRemarks() == null ? 0 : model.getRemarks().size();
    }
}
