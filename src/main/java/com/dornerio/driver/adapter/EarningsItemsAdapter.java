/*
 * Shows one day's orders as RecyclerView rows, each with an order label, the earning amount and
 * the name from the order's first address. EarningsListAdapter builds one of these per day group
 * and passes view type 3 and a row layout. getItemViewType returns that fixed type for every row,
 * onCreateViewHolder turns it into an EarningViewHolder, and onBindViewHolder fills that holder
 * from the list entry at the same position.
 */
package com.dornerio.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.earning.EarningOrderModel;
import com.dornerio.driver.edit_profile.AddressBookModel;

import java.util.ArrayList;

public class EarningsItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned for every position by getItemViewType; onCreateViewHolder and onBindViewHolder act
     * only on the value 3, which is the value EarningsListAdapter passes.
     */
    int viewType = 1;
    private Context context;
    int layoutId;
    ArrayList<EarningOrderModel> earningItemsModelArrayList;
    private final OnEComItemClickListener listener;
    /**
     * Default symbol only; the constructor replaces it with the caller's currencyStr, which is
     * placed before every earning amount.
     */
    String currencyStr = "₹";

    public EarningsItemsAdapter(Context context,
                                String currencyStr,
                                ArrayList<EarningOrderModel> earningItemsModelArrayList,
                                int layoutId,
                                int viewType,
                                OnEComItemClickListener listener) {
        this.context = context;
        this.earningItemsModelArrayList = earningItemsModelArrayList;
        this.layoutId = layoutId;
        this.viewType = viewType;
        this.listener = listener;
        this.layoutManager = 1;
        this.currencyStr = currencyStr;
    }

    private int layoutManager;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);

        // The view is inflated from the caller's layoutId before the type check, so that layout
        // must contain every id EarningViewHolder looks up.
        switch (viewType) {

            case 3:
                return new EarningViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 3) {
            EarningOrderModel earningItemsModel = earningItemsModelArrayList.get(position);
            EarningViewHolder earningViewHolder = (EarningViewHolder) holder;
            // The label is the R.string.order text followed directly by the short order ID, with
            // no separator added here.
            earningViewHolder.orderNumber.setText(context.getResources().getString(R.string.order) + earningItemsModel.getShortOrderID());
            // Formats the earning to two decimals after the currency and a space: "₹" and 42.5
            // give "₹ 42.50". The text goes into the view with the storeAddress id.
            earningViewHolder.storeAddress.setText(currencyStr + " " + String.format("%.2f", earningItemsModel.getEarning()));
            // Only the first address supplies the name; a null or empty list leaves storeName with
            // whatever text the layout already had.
            if (earningItemsModel.getAddressID() != null && earningItemsModel.getAddressID().size() > 0) {
                AddressBookModel addressBookModel = earningItemsModel.getAddressID()
                        .get(0);
                earningViewHolder.storeName.setText(addressBookModel.getName());
            }
        }
    }

    @Override
    public int getItemCount() {
        return earningItemsModelArrayList.size();
    }

    public interface OnEComItemClickListener {
        void onEComItemClickListener(EarningOrderModel earningItemsModel, int pos);
    }

    public class EarningViewHolder extends RecyclerView.ViewHolder {
        final TextView count;
        final TextView orderNumber;
        final TextView customerName;
        final TextView storeName;
        final TextView storeAddress;


        public EarningViewHolder(@NonNull View itemView) {
            super(itemView);
            count = itemView.findViewById(R.id.count);
            orderNumber = itemView.findViewById(R.id.orderNumber);
            customerName = itemView.findViewById(R.id.customerName);
            storeName = itemView.findViewById(R.id.storeName);
            storeAddress = itemView.findViewById(R.id.storeAddress);
        }

    }

}
