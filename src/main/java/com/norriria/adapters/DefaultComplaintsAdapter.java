/*
 * Binds each ComplaintStausData in a ComplaintDetails to a row with its title, date and status.
 * Tapping a row starts ComplaintStatusDetails with the complaint's id as the "complaintId" extra.
 * A null data list gives no rows.
 */
package com.norriria.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kanjikodescb.mybank.R;
import com.norriria.complaints.ComplaintStatusDetails;
import com.norriria.models.ComplaintDetails;
import com.norriria.models.ComplaintStausData;

/**
 * Lists the customer's complaints: title, date and status. A tap opens the complaint's details.
 */
public class DefaultComplaintsAdapter extends RecyclerView.Adapter<DefaultComplaintsAdapter.ViewHolder> {
    private final Context context;
    private final ComplaintDetails complaintDetails;

    public DefaultComplaintsAdapter(Context context, ComplaintDetails complaintDetails) {
        this.context = context;
        this.complaintDetails = complaintDetails;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, status;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.heading);
            date = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.complaintstatus);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.complaint_transaction_design, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reached only when getItemCount is above zero, so the data list is not null here.
        ComplaintStausData complaint = complaintDetails.getData().get(position);
        holder.title.setText(complaint.getCustomer_complaint_title());
        holder.date.setText(complaint.getCustomer_complaint_date());
        holder.status.setText(complaint.getComplaint_status());
        // The listener is set again on every bind, so a recycled row always opens the complaint it
        // currently shows.
        holder.itemView.setOnClickListener(v -> context.startActivity(
                new Intent(context, ComplaintStatusDetails.class)
                        .putExtra("complaintId", complaint.getComplaint_id())));
    }

    @Override
    public int getItemCount() {
        // A reply without a "data" key has no complaints to show.
        return complaintDetails.getData() == null ? 0 : complaintDetails.getData().size();
    }
}
