/*
 * Shows one row per EarningOrderModel with its product count, customer name, order number, first
 * address name and seller name, and reports taps to a listener. OrderListAdapter in this document
 * creates one per date group with kind 2 and a listener that opens the order's details. Only kind
 * 2 gets a holder and a bind; any other kind leaves onCreateViewHolder returning null.
 */
package com.dornerio.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.earning.EarningOrderModel;
import com.dornerio.driver.utils.UtilMethods;

import java.util.ArrayList;

public class OrderItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    ArrayList<EarningOrderModel> orderItemListModelArrayList;
    int layoutId;
    private final OnEComItemClickListener listener;
    private int layoutManager;


    int viewType = 1;

    String currencyStr = "₹";

    /**
     * The list is kept by reference and the kind given here is applied to every row.
     */
    public OrderItemsAdapter(Context context, String currencyStr, ArrayList<EarningOrderModel> orderItemListModelArrayList, int layoutId, int viewType, OnEComItemClickListener listener) {
        this.context = context;
        this.orderItemListModelArrayList = orderItemListModelArrayList;
        this.layoutId = layoutId;
        this.viewType = viewType;
        this.listener = listener;
        this.layoutManager = 1;

        this.currencyStr = currencyStr;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // earning order row
            case 2:
                holder = new EarningViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored, so all rows share the kind given to the constructor.
        return viewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Rows of any other kind are left unbound.
        if (holder.getItemViewType() == 2) {
            EarningOrderModel orderModel = orderItemListModelArrayList.get(position);
            EarningViewHolder eComViewHolder = (EarningViewHolder) holder;
            // The product count is turned into a string because setText with an int would treat
            // the value as a string resource id.
            eComViewHolder.countTextView.setText(orderModel.getProduct().size() + "");

            eComViewHolder.customerName.setText(UtilMethods.capitalize(orderModel.getUserID().getFirstName() + " " + orderModel.getUserID().getLastName()));
            // The localized order label and the short ID are joined without a separator and,
            // unlike the names, are not capitalized.
            eComViewHolder.orderNumber.setText(context.getResources().getString(R.string.order) + orderModel.getShortOrderID());

            // Only the first address's name is shown. A null or empty list clears the text.
            if (orderModel.getAddressID() != null && orderModel.getAddressID().size() > 0) {
                eComViewHolder.storeAddress.setText(orderModel.getAddressID().get(0).getName());
            } else {
                eComViewHolder.storeAddress.setText("");
            }

            eComViewHolder.storeName.setText(UtilMethods.capitalize(orderModel.getSellerDetails().getSellerName()));

            // The listener is reattached on each bind; a null listener makes taps do nothing.
            eComViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition is read at tap time, so it reflects moves since
                        // binding and is RecyclerView.NO_POSITION (-1) if the row was removed.
                        listener.onEComItemClickListener(orderModel, eComViewHolder.getAdapterPosition());
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Count equals the list size, with no extra rows.
        return orderItemListModelArrayList.size();
    }

    public interface OnEComItemClickListener {
        void onEComItemClickListener(EarningOrderModel storeListModel, int pos);
    }


    /**
     * Holder for kind 2 whose text views are found once per inflated row.
     */
    public class EarningViewHolder extends RecyclerView.ViewHolder {
        final TextView countTextView;
        final TextView orderNumber;
        final TextView customerName;
        final TextView storeName;
        final TextView storeAddress;

        public EarningViewHolder(View itemView) {
            super(itemView);
            countTextView = itemView.findViewById(R.id.countTextView);
            orderNumber = itemView.findViewById(R.id.orderNumber);
            customerName = itemView.findViewById(R.id.customerName);
            storeName = itemView.findViewById(R.id.storeName);
            storeAddress = itemView.findViewById(R.id.storeAddress);
        }

    }

}
