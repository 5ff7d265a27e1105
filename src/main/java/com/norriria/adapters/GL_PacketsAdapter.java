/*
 * Binds gold packets into checkbox rows and keeps each row's selection in its GL_PacketsData
 * object, not in the view. Because of that, a choice survives row recycling and can be read back
 * later. onBindViewHolder writes the flag as the box changes. setAllSelected writes it for the
 * whole list. getSelectedItems collects the flagged packets. setListData swaps in a new list, and
 * every method after it works on that list.
 */
package com.norriria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kanjikodescb.mybank.R;
import com.norriria.loanrepayment.goldloanoffer.GL_ImagesDialog;
import com.norriria.models.GL_PacketsData;

import java.util.ArrayList;

/**
 * Lists the customer's unreleased gold packets, each with a box to select it for a new loan and,
 * when the packet has images, a link that shows them.
 */
public class GL_PacketsAdapter extends RecyclerView.Adapter<GL_PacketsAdapter.ViewHolder> {
    /**
     * Not final, because setListData replaces it; the adapter holds the caller's list and its
     * objects, so selection changes land in them.
     */
    private ArrayList<GL_PacketsData> arrayList;
    private final Context context;

    public GL_PacketsAdapter(ArrayList<GL_PacketsData> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox selected;
        TextView packetNo, itemName, branchName, totalItems, netWeight, grossWeight, marketValue, viewImages;

        public ViewHolder(View itemView) {
            super(itemView);
            selected = itemView.findViewById(R.id.packetCb);
            packetNo = itemView.findViewById(R.id.packetNo);
            itemName = itemView.findViewById(R.id.itemName);
            branchName = itemView.findViewById(R.id.branchName);
            totalItems = itemView.findViewById(R.id.totalItems);
            netWeight = itemView.findViewById(R.id.netWeight);
            grossWeight = itemView.findViewById(R.id.grossWeight);
            marketValue = itemView.findViewById(R.id.totalMarketValue);
            viewImages = itemView.findViewById(R.id.viewSecurities);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gl_packets_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each row reads its packet by position, and the lambdas below capture this same object,
        // so they act on the packet the row now shows.
        GL_PacketsData data = arrayList.get(position);
        holder.packetNo.setText(data.getGoldPacketNo());
        holder.itemName.setText(data.getItemName());
        holder.branchName.setText(data.getBranchName());
        holder.totalItems.setText(data.getTotalItems());
        // Weights are shown as given, with a " g" suffix, for example 12.5 becomes "12.5 g".
        holder.netWeight.setText(data.getNetWeight() + " g");
        holder.grossWeight.setText(data.getGrossWeight() + " g");
        holder.marketValue.setText("₹ " + data.getTotalMarketValue());
        // The listener is cleared first so that setting the box for a recycled row changes no data.
        holder.selected.setOnCheckedChangeListener(null);
        holder.selected.setChecked(data.isSelected());
        // Attached only after the box is set, so later taps are the only thing that writes the
        // flag.
        holder.selected.setOnCheckedChangeListener((buttonView, isChecked) -> data.setSelected(isChecked));
        // The images link appears only when the flag reads "true" in any letter case; null or any
        // other value hides it.
        holder.viewImages.setVisibility("true".equalsIgnoreCase(data.getIsImageExist()) ? View.VISIBLE : View.GONE);
        // The dialog is opened for this row's packet number.
        holder.viewImages.setOnClickListener(v -> new GL_ImagesDialog(context, data.getGoldPacketNo()).show());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setListData(ArrayList<GL_PacketsData> arrayList) {
        this.arrayList = arrayList;
        // Rebinds every row, as the whole list may differ.
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean selected) {
        for (GL_PacketsData item : arrayList) item.setSelected(selected);
        // Each visible box is redrawn from the flags just set.
        notifyDataSetChanged();
    }

    public ArrayList<GL_PacketsData> getSelectedItems() {
        ArrayList<GL_PacketsData> selectedItems = new ArrayList<>();
        // Keeps list order; returns an empty list when nothing is selected.
        for (GL_PacketsData item : arrayList) if (item.isSelected()) selectedItems.add(item);
        return selectedItems;
    }
}
