/*
 * Tests EarningsActivity paging against a Kit backend that answers in queue order, and renders one
 * day row through EarningsListAdapter directly.
 */
package com.dornerio.driver.earning;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.adapter.EarningsListAdapter;
import com.dornerio.driver.delivering.Stand;
import com.dornerio.driver.order.Kit;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class EarningsActivityTest {
    /**
     * A two-page, two-day template whose %s is the day id. The apostrophes are turned into double
     * quotes by Kit.
     */
    private static final String PAGE = "{'Success':true,'totalPages':2,'totalCount':2,'earnings':[{'_id':'%s','tips':[],'orders':[]}]}";

    @Test
    public void loadsTheNextPageOnlyWhilePagesRemainAndShowsTheFooterUntilAllDaysAreListed() throws Exception {
        // Three queued answers: page 1, a refusal for page 2, then page 2 again for the retry.
        MockWebServer server = Kit.backend(String.format(PAGE, "2024/03/01"), "{'Success':false}", String.format(PAGE, "2024/02/29"));
        RecyclerView list = Robolectric.buildActivity(EarningsActivity.class).setup().get().findViewById(R.id.earningRecyclerView);
        // Two children are the day row and a footer row of view type 6.
        Stand.until(() -> list.getChildCount() == 2);
        // The first page is asked for by query string with the partner id from Kit's login.
        assertEquals("/deliveryPartner/getEarnings?deliveryPartnerID=dp1", server.takeRequest().getPath());
        assertEquals(6, list.getAdapter().getItemViewType(1));

        // A one-pixel scroll is enough to ask for the next page. Its refused answer shows the
        // toast "false".
        list.smoothScrollBy(0, 1);
        Stand.until(() -> "false".equals(ShadowToast.getTextOfLatestToast()));
        // The refused request asks for page 2, ten per page.
        assertEquals("{\"itemPerPage\":10,\"page\":2}", server.takeRequest().getBody().readUtf8());
        list.smoothScrollBy(0, 1);
        // After the retry, view type 0 at position 1 is the second day row. With both days listed,
        // no footer is left.
        Stand.until(() -> list.getAdapter().getItemViewType(1) == 0 && list.getChildCount() == 2);
        assertEquals("{\"itemPerPage\":10,\"page\":2}", server.takeRequest().getBody().readUtf8());
        // The id 2024/02/29 is shown as "(Thursday, 29/02/24)".
        assertEquals("(Thursday, 29/02/24)", text(list.getChildAt(1), R.id.timeAndDay));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.earningsHeaderDividerView).getVisibility());
        list.smoothScrollBy(0, -1);
        Stand.until(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        // Once every page is listed, scrolling sends no further request within a second.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void dayRowShowsItsLabelsTotalsTipsAndOrders() {
        // Today's date in the id format makes the row label read "Today".
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        EarningResponseModel day = new Gson().fromJson(("{'_id':'" + today + "','totalOrders':1,'totalEarnings':45.5,'tips':[10,15.5],"
                + "'orders':[{'shortOrderID':'D01','earning':45.5,'addressID':[{'name':'Asha'}]}]}").replace('\'', '"'), EarningResponseModel.class);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new EarningsListAdapter(list.getContext(), "₹", new ArrayList<>(Arrays.asList(day)), R.layout.earning_header_layout_row, 0, null));
        // measure and layout make the RecyclerView create its rows without an activity.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = list.getChildAt(0);
        // Worked totals: earnings 45.5 shows as "₹ 45.50"; the tips 10 and 15.5 show as count 2
        // and "₹ 25.50"; one order shows as "1 Orders".
        assertEquals("Today ₹ 45.50 2 Tips ₹ 25.50 1 Orders", text(row, R.id.daysTextView) + " " + text(row, R.id.totalAmount) + " "
                + text(row, R.id.noOfTips) + " " + text(row, R.id.tipAmount) + " " + text(row, R.id.orderNumber));
        assertEquals(View.VISIBLE, row.findViewById(R.id.earningsHeaderDividerView).getVisibility());
        View order = ((RecyclerView) row.findViewById(R.id.orderRecyclerView)).getChildAt(0);
        assertEquals("Order #D01 Asha ₹ 45.50", text(order, R.id.orderNumber) + " " + text(order, R.id.storeName) + " " + text(order, R.id.storeAddress));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
