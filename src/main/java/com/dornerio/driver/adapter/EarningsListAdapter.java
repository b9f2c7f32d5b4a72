/*
 * Lists earnings grouped by day, with one header row per EarningResponseModel showing its date,
 * order count, tip count, total earning and tip sum. Each header also holds a nested RecyclerView
 * of that day's orders, built with EarningsItemsAdapter. When setTotalResultCount reports more
 * groups than are loaded, getItemCount adds one trailing row, and getItemViewType gives it type 6,
 * which is rendered as an indeterminate progress bar. The list is read by reference, so if the
 * caller appends a page and notifies the adapter, the footer moves down, and it disappears once
 * the total is reached.
 */
package com.dornerio.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.earning.EarningOrderModel;
import com.dornerio.driver.earning.EarningResponseModel;
import com.dornerio.driver.order.OrderDataModel;
import com.dornerio.driver.utils.UtilMethods;

import java.util.ArrayList;

public class EarningsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    String currencyStr = "₹";
    /**
     * Returned for every loaded position; rows are bound as day headers only when this is 0, and
     * any other value is rendered with the progress layout.
     */
    int viewType = 1;
    private Context context;
    int layoutId;
    ArrayList<EarningResponseModel> earningsListModelArrayList;
    private final OnEComItemClickListener listener;

    public EarningsListAdapter(Context context,
                               String currencyStr,
                               ArrayList<EarningResponseModel> earningsListModelArrayList,
                               int layoutId,
                               int viewType,
                               OnEComItemClickListener listener) {
        this.context = context;
        this.earningsListModelArrayList = earningsListModelArrayList;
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

        // The layoutId view is inflated before the switch. The default branch then inflates
        // progress_item_vertical and uses that view instead, so type 6 and any other non-zero type
        // become progress rows.
        switch (viewType) {

            case 0:
                return new EarningHeaderViewHolder(view);
            default:
                View progressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item_vertical, parent, false);
                return new ProgressViewHolder(progressView);
        }
    }

    /**
     * Number of day groups the caller expects in total. It stays zero until setTotalResultCount is
     * called, so no loading footer appears before then.
     */
    private int totalCount=0;
    public void setTotalResultCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int getItemViewType(int position) {
        // True only for the footer position. With 10 groups loaded and totalCount 25, getItemCount
        // is 11, and position 10 gets type 6.
        if (position >= earningsListModelArrayList.size() && earningsListModelArrayList.size() <= totalCount) {

            return 6;
        } else {
            return viewType;
        }
    }

    @Override
    public int getItemCount() {
        // The footer row is added only while fewer groups are loaded than the total; once the size
        // reaches or passes totalCount, the count is just the list size.
        if (earningsListModelArrayList.size() < totalCount) {
            return earningsListModelArrayList.size() + 1;
        }
        return earningsListModelArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders are not reused, so a bound header never carries over a nested adapter from a
        // different day's row.
        holder.setIsRecyclable(false);
        if (holder.getItemViewType() == 0) {
            EarningHeaderViewHolder earningHeaderViewHolder = (EarningHeaderViewHolder) holder;
            EarningResponseModel earningsListModel = earningsListModelArrayList.get(position);

            // The group's _id is handed to UtilMethods with the pattern yyyy/MM/dd, so it is
            // expected to be a date string in that form. The second call renders it in the EEEE,
            // dd/MM/yy pattern inside brackets.
            earningHeaderViewHolder.daysTextView.setText(UtilMethods.getNotificationDate(earningsListModel.get_id(), "yyyy/MM/dd"));
            earningHeaderViewHolder.timeAndDay.setText("(" + UtilMethods.changeDateFormat(earningsListModel.get_id(), "yyyy/MM/dd", "EEEE, dd/MM/yy") + ")");
            // The tip count is the size of the tips list, so a null list throws here, before the
            // total amount is written.
            earningHeaderViewHolder.noOfTips.setText(earningsListModel.getTips().size() + " Tips");
            earningHeaderViewHolder.orderNumber.setText(earningsListModel.getTotalOrders() + " " + context.getResources().getString(R.string.orders_string));

            earningHeaderViewHolder.totalAmount.setText(currencyStr + " " + String.format("%.2f", earningsListModel.getTotalEarnings()));
            // Tips are summed one by one: 20.0 and 15.5 give 35.5, which is shown as "₹ 35.50"
            // when currencyStr is "₹".
            double tipTotal = 0;
            for (double tip : earningsListModel.getTips()) {
                tipTotal = tipTotal + tip;
            }
            earningHeaderViewHolder.tipAmount.setText(currencyStr + " " + String.format("%.2f", tipTotal));
            if (earningsListModel.getOrders() != null && earningsListModel.getOrders().size() > 0) {
                // The divider and the nested list are set up only when the day has orders. The
                // nested adapter gets view type 3, the only type EarningsItemsAdapter binds, and
                // the earning_item_body_layout row layout.
                earningHeaderViewHolder.earningsHeaderDividerView.setVisibility(View.VISIBLE);
                // Pass the day's orders to the nested list
                EarningsItemsAdapter earningsItemsAdapter = new EarningsItemsAdapter(context, currencyStr, earningsListModel.getOrders(), R.layout.earning_item_body_layout, 3, new EarningsItemsAdapter.OnEComItemClickListener() {
                    @Override
                    public void onEComItemClickListener(EarningOrderModel earningItemsModel, int pos) {

                    }
                });
                // The nested list gets its own vertical layout manager, and nested scrolling is
                // turned off so the outer list handles the scroll.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                earningHeaderViewHolder.orderRecyclerView.setLayoutManager(linearLayoutManager);
                earningHeaderViewHolder.orderRecyclerView.setNestedScrollingEnabled(false);
                earningHeaderViewHolder.orderRecyclerView.setAdapter(earningsItemsAdapter);
            } else {
                earningHeaderViewHolder.earningsHeaderDividerView.setVisibility(View.GONE);
            }

        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // The footer row shows an indeterminate spinner and has no progress value.
            progressViewHolder.progressBar.setIndeterminate(true);
        }
    }


    public interface OnEComItemClickListener {
        void onEComItemClickListener(OrderDataModel eCommerceItem, int pos);
    }

    public class EarningHeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView tipAmount;
        final View earningsHeaderDividerView;
        final TextView noOfTips;

        final TextView orderNumber;

        final TextView totalAmount;
        final TextView daysTextView;

        final TextView timeAndDay;
        final RecyclerView orderRecyclerView;


        public EarningHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            tipAmount = itemView.findViewById(R.id.tipAmount);
            earningsHeaderDividerView = itemView.findViewById(R.id.earningsHeaderDividerView);
            noOfTips = itemView.findViewById(R.id.noOfTips);
            orderNumber = itemView.findViewById(R.id.orderNumber);
            totalAmount = itemView.findViewById(R.id.totalAmount);
            daysTextView = itemView.findViewById(R.id.daysTextView);
            timeAndDay = itemView.findViewById(R.id.timeAndDay);
            orderRecyclerView = itemView.findViewById(R.id.orderRecyclerView);
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
