/*
 * Shows a paged list of EarningResponseModel date groups, each row a formatted date header over a
 * nested vertical list of that group's orders built with OrderItemsAdapter. The caller passes the
 * server's total through setTotalResultCount; while fewer groups are loaded than that total, one
 * extra progress row is added after them. Tapping an order in a nested list opens
 * OrdersEarningDetailsActivity with that order's id. After loading more groups or changing the
 * total, the caller must notify the adapter so the item count and the progress row update.
 */
package com.dornerio.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.earning.EarningOrderModel;
import com.dornerio.driver.earning.EarningResponseModel;
import com.dornerio.driver.order.OrdersEarningDetailsActivity;
import com.dornerio.driver.utils.UtilMethods;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    ArrayList<EarningResponseModel> orderListModelArrayList;
    int layoutId;
    private final OnEComItemClickListener listener;
    private int layoutManager;

    int viewType = 1;

    String currencyStr = "₹";
    /**
     * Starts at 0, so no progress row appears until setTotalResultCount is called with a larger
     * value.
     */
    private int totalCount = 0;


    public OrderListAdapter(Context context, String currencyStr, ArrayList<EarningResponseModel> orderListModelArrayList, int layoutId, int viewType, OnEComItemClickListener listener) {
        this.context = context;
        this.orderListModelArrayList = orderListModelArrayList;
        this.layoutId = layoutId;
        this.viewType = viewType;
        this.listener = listener;
        this.layoutManager = 1;

        this.currencyStr = currencyStr;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only kind 1 inflates the caller's layout; every other kind, including the progress kind
        // 6, inflates the progress layout.
        if (viewType == 1) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            viewHolder = new EComViewHolder(itemView);
        } else {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item_vertical, parent, false);
            viewHolder = new ProgressViewHolder(itemView);
        }


        return viewHolder;
    }

    /**
     * Only stores the total; the RecyclerView sees the new count after the caller notifies the
     * adapter.
     */
    public void setTotalResultCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int getItemViewType(int position) {
        // trailing row past the loaded items shows the load-more progress
        if (position >= orderListModelArrayList.size() && orderListModelArrayList.size() <= totalCount) {
            return 6;
        } else {
            return viewType;
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot is reserved for the progress row only while more groups remain to load.
        if (orderListModelArrayList.size() < totalCount) {
            return orderListModelArrayList.size() + 1;
        } else {
            return orderListModelArrayList.size();
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Kinds other than 1 fall to the else branch, which matches onCreateViewHolder giving them
        // a ProgressViewHolder.
        if (holder.getItemViewType() == 1) {
            final EComViewHolder eComViewHolder = (EComViewHolder) holder;

            EarningResponseModel orderModel = orderListModelArrayList.get(position);
            // The group's _id is read as a "yyyy/MM/dd" date; the second line reformats it as
            // weekday plus dd/MM/yy in parentheses.
            eComViewHolder.daysTextView.setText(UtilMethods.getNotificationDate(orderModel.get_id(), "yyyy/MM/dd"));
            eComViewHolder.timeAndDay.setText("(" + UtilMethods.changeDateFormat(orderModel.get_id(), "yyyy/MM/dd", "EEEE, dd/MM/yy") + ")");


            if (orderModel.getOrders() != null && orderModel.getOrders().size() > 0) {

                eComViewHolder.orderRecyclerView.setVisibility(View.VISIBLE);

                // A new nested adapter and layout manager are created on every bind, using kind 2
                // and the section_ex1_item layout so OrderItemsAdapter builds its earning rows. A
                // tap inside the nested list starts the details activity with the order id under
                // "DATA_INTENT".
                OrderItemsAdapter orderItemsAdapter = new OrderItemsAdapter(context, currencyStr, orderModel.getOrders(), R.layout.section_ex1_item, 2, new OrderItemsAdapter.OnEComItemClickListener() {
                    @Override
                    public void onEComItemClickListener(EarningOrderModel object, int pos) {
                        Intent intent = new Intent(context, OrdersEarningDetailsActivity.class);
                        intent.putExtra("DATA_INTENT", object.get_id());
                        context.startActivity(intent);
                    }
                });
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                eComViewHolder.orderRecyclerView.setLayoutManager(mLayoutManager);

                eComViewHolder.orderRecyclerView.setAdapter(orderItemsAdapter);
            } else {
                // Groups without orders hide the nested list; showing it again in the other branch
                // resets recycled holders.
                eComViewHolder.orderRecyclerView.setVisibility(View.GONE);
            }

        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // The progress row spins without a value because the amount left to load is not
            // tracked.
            progressViewHolder.progressBar.setIndeterminate(true);
        }
    }

    public interface OnEComItemClickListener {
        void onEComItemClickListener(EarningResponseModel model, int pos);
    }

    public class EComViewHolder extends RecyclerView.ViewHolder {
        final TextView daysTextView, timeAndDay;
        final RecyclerView orderRecyclerView;

        public EComViewHolder(View itemView) {
            super(itemView);
            daysTextView = itemView.findViewById(R.id.daysTextView);
            orderRecyclerView = itemView.findViewById(R.id.orderRecyclerView);
            timeAndDay = itemView.findViewById(R.id.timeAndDay);
        }

    }

    /**
     * Static because it reads nothing from the enclosing adapter.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }
}
