/*
 * Shows external accounts as rows, each with a radio button, and keeps the selection in each
 * item's selected flag rather than in the views. A tap sets the flag on the tapped item only and
 * rebinds all rows, and getSelectedItem reads the flags back. setListData swaps in a new list.
 */
package com.norriria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kanjikodescb.mybank.R;
import com.norriria.models.GL_AccountsData;

import java.util.ArrayList;

/**
 * Lists the customer's external accounts; a tap selects one account and clears the others.
 */
public class GL_AccountsAdapter extends RecyclerView.Adapter<GL_AccountsAdapter.ViewHolder> {
    /**
     * Not final because setListData replaces it.
     */
    private ArrayList<GL_AccountsData> arrayList;
    private final Context context;

    public GL_AccountsAdapter(ArrayList<GL_AccountsData> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView acNo, bankName, branchName, ifsc;
        RadioButton selected;

        public ViewHolder(View itemView) {
            super(itemView);
            acNo = itemView.findViewById(R.id.acNo);
            bankName = itemView.findViewById(R.id.bankName);
            branchName = itemView.findViewById(R.id.branchName);
            ifsc = itemView.findViewById(R.id.ifsc);
            selected = itemView.findViewById(R.id.selectedRb);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gl_accounts_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GL_AccountsData data = arrayList.get(position);
        holder.acNo.setText(data.getExtAcNo());
        holder.bankName.setText(data.getBank());
        holder.branchName.setText(data.getBranchName());
        holder.ifsc.setText(data.getIfscCode());
        // The check state always comes from the model, so a recycled row never keeps the radio
        // state of its previous account.
        holder.selected.setChecked(data.isSelected());
        View.OnClickListener select = v -> {
            // Compares by reference, so only the tapped object is selected even when two accounts
            // have the same values.
            for (GL_AccountsData item : arrayList) item.setSelected(item == data);
            // Every row is rebound so that the radio button of the previously selected account is
            // cleared.
            notifyDataSetChanged();
        };
        holder.itemView.setOnClickListener(select);
        // The radio button gets the same listener, since its own click would otherwise change only
        // its own checked state and leave the model unchanged.
        holder.selected.setOnClickListener(select);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Any selected flags already set on the new items show up at the next bind.
     */
    public void setListData(ArrayList<GL_AccountsData> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * The selected account, or null when none is selected.
     */
    public GL_AccountsData getSelectedItem() {
        // When several items are flagged, as a list passed to setListData can be, the first in
        // list order is returned.
        for (GL_AccountsData item : arrayList) if (item.isSelected()) return item;
        return null;
    }
}
