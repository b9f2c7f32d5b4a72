/*
 * Opens CustomerDeliveringActivity for order "o1" with Robolectric and plays it against canned
 * answers registered by endpoint name in a Stand. The tests read back the rows of the order list,
 * the request bodies Stand recorded, toasts, and the activities started. open, row and text are
 * also static, for use elsewhere in this package.
 */
package com.dornerio.driver.delivering;

import static com.dornerio.driver.delivering.Stand.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.adapter.EcomProductRiderAdapter;
import com.dornerio.driver.home.HomeActivity;
import com.dornerio.driver.order.OrderDetailsModel;
import com.dornerio.driver.support.HelpLiveChatActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerDeliveringActivityTest {

    static CustomerDeliveringActivity open() {
        // setup drives the activity through create, start and resume; the "o1" passed here is the
        // ID expected later in the feedback body.
        return Robolectric.buildActivity(CustomerDeliveringActivity.class, new Intent().putExtra("DATA_INTENT", "o1")).setup().get();
    }

    /**
     * The adapter arrives only after the order loads, and the holder exists only once its position
     * is laid out, so the helper waits for both; position 0 is the summary row, 1 the first
     * product.
     */
    static View row(CustomerDeliveringActivity a, int position) throws Exception {
        RecyclerView recyclerView = a.findViewById(R.id.orderRecyclerView);
        until(() -> recyclerView.getAdapter() != null);
        recyclerView.scrollToPosition(position);
        until(() -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cashOrderIsDeliveredRatedAndHomeOpens() throws Exception {
        Stand s = new Stand();
        s.answers.put("getOrderDetails", order("PICKED_UP", "PICKED_UP", "COD", "919900011122"));
        s.answers.put("updateOrderStatus", ok("{}"));
        s.answers.put("customerOrderFeedback", ok("'Feedback saved'"));
        fix(12.974, 77.608);
        CustomerDeliveringActivity a = open();
        View summary = row(a, 0);
        assertEquals("Asha Rao", text(summary, R.id.profileNameTextView));
        assertEquals("green bowl", text(summary, R.id.storeName));
        assertEquals("Asha Rao\n22 Church Street, 2nd Floor", text(summary, R.id.addressTextView));
        RecyclerView.ViewHolder holder = ((RecyclerView) a.findViewById(R.id.orderRecyclerView)).findViewHolderForAdapterPosition(0);
        // Renaming the addressID key makes Gson drop that field, giving an order without an
        // address, which is bound into the same holder through a separately built adapter.
        Object noAddress = new Gson().fromJson(order("PICKED_UP", "PICKED_UP", "COD", "1").replace("addressID", "x"), OrderDetailsModel.class).getData();
        new EcomProductRiderAdapter(a, "₹", new ArrayList<>(List.of(noAddress)), R.layout.complete_order_item, 5, null).onBindViewHolder(holder, 0);
        // Without an address the field is cleared rather than keeping the earlier text.
        assertEquals("", text(summary, R.id.addressTextView));
        View product = row(a, 1);
        assertEquals("Paneer Wrap", text(product, R.id.itemName));
        // The price is shown with two decimals after the currency sign and two spaces.
        assertEquals("₹  120.50", text(product, R.id.itemPrice));

        // Cash on delivery shows the checkbox; ticking it is what makes the request carry
        // collected true.
        a.findViewById(R.id.cashCollectedCheckBox).performClick();
        a.findViewById(R.id.deliveredButton).performClick();
        // The rating layout appears once the status update succeeds.
        until(() -> a.findViewById(R.id.ratingLayout).getVisibility() == View.VISIBLE);
        String body = s.body("updateOrderStatus");
        assertTrue(body, body.contains("\"status\":\"DELIVERED\"") && body.contains("\"collected\":true"));

        ((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
        a.findViewById(R.id.submitRatingButton).performClick();
        until(a::isFinishing);
        // The rating of 4 is sent as the float 4.0.
        assertTrue(s.body("customerOrderFeedback").contains("\"orderID\":\"o1\",\"rating\":4.0"));
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalShowsAndSummaryRowDialsAndOpensSupport() throws Exception {
        Stand s = new Stand();
        s.answers.put("getOrderDetails", order("PICKED_UP", "PICKED_UP", "ONLINE", "919900011122"));
        s.answers.put("updateOrderStatus", "{\"Success\":false,\"Data\":\"Order is not picked up\"}");
        fix(12.974, 77.608);
        CustomerDeliveringActivity a = open();
        View summary = row(a, 0);
        // For an ONLINE payment the cash checkbox is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.cashCollectedCheckBox).getVisibility());
        a.findViewById(R.id.deliveredButton).performClick();
        until(() -> "Order is not picked up".equals(ShadowToast.getTextOfLatestToast()));

        summary.findViewById(R.id.customerLayout).performClick();
        // A plus sign is put in front of the customer's number in the tel: URI.
        assertEquals("tel:+919900011122", shadowOf(a).getNextStartedActivity().getDataString());
        summary.findViewById(R.id.supportCallLayout).performClick();
        assertEquals(HelpLiveChatActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapBeforeTheOrderSendsNothing() throws Exception {
        Stand s = new Stand();
        // Success as the string "false" makes the activity show that text as a toast.
        s.answers.put("getOrderDetails", "{\"Success\":\"false\"}");
        fix(12.974, 77.608);
        CustomerDeliveringActivity a = open();
        until(() -> "false".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.deliveredButton).performClick();
        // No order loaded, so the tap must not send a status update and Stand has no body
        // recorded.
        assertNull(s.body("updateOrderStatus"));
    }
}
