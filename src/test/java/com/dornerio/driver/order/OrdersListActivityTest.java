/*
 * Tests OrdersListActivity paging through the order history and opening a tapped order. The queue
 * holds a first page, a refusal and a retried second page.
 */
package com.dornerio.driver.order;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.delivering.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersListActivityTest {
    /**
     * The %s is the order id. Each of the two pages holds one day with one order.
     */
    private static final String PAGE = "{'Success':true,'totalPages':2,'totalCount':2,'Data':[{'_id':'2024/03/01','orders':[{'_id':'%s',"
            + "'shortOrderID':'A1','product':[],'userID':{'firstName':'asha','lastName':'rao'},'sellerDetails':{'sellerName':'green cafe'}}]}]}";

    @Test
    public void pagesThroughTheHistoryAndOpensTheTappedOrder() throws Exception {
        MockWebServer server = Kit.backend(String.format(PAGE, "o7"), "{'Success':false}", String.format(PAGE, "o8"));
        OrdersListActivity activity = Robolectric.buildActivity(OrdersListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.orderListRecyclerView);
        Stand.until(() -> list.getChildCount() == 2);
        // The first page is requested with page 1, ten per page.
        assertEquals("{\"itemPerPage\":10,\"page\":1}", server.takeRequest().getBody().readUtf8());
        // Type 6 at position 1 is the footer shown while pages remain.
        assertEquals(6, list.getAdapter().getItemViewType(1));

        list.smoothScrollBy(0, 1);
        Stand.until(() -> "false".equals(ShadowToast.getTextOfLatestToast()));
        // Discards the refused request so the next takeRequest sees the retry.
        server.takeRequest();
        list.smoothScrollBy(0, 1);
        // Type 1 at position 1 is the second day row, which replaces the footer.
        Stand.until(() -> list.getAdapter().getItemViewType(1) == 1 && list.getChildCount() == 2);
        RecordedRequest second = server.takeRequest();
        assertEquals("/deliveryPartner/getAllOrders {\"itemPerPage\":10,\"page\":2}", second.getPath() + " " + second.getBody().readUtf8());
        list.smoothScrollBy(0, -1);
        Stand.until(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        // With both pages listed, scrolling sends no further request.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));

        ((RecyclerView) list.getChildAt(1).findViewById(R.id.orderRecyclerView)).getChildAt(0).performClick();
        // The tapped order sits under the second day, so the details screen opens with o8.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrdersEarningDetailsActivity.class.getName() + " o8", next.getComponent().getClassName() + " " + next.getStringExtra("DATA_INTENT"));
    }
}
