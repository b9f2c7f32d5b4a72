/*
 * Tests OrdersEarningDetailsActivity for order d03. It checks the request path, the header fields,
 * the product list and the refusal toast, with answers queued through Kit.
 */
package com.dornerio.driver.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.delivering.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrdersEarningDetailsActivityTest {
    private Activity open() {
        return Robolectric.buildActivity(OrdersEarningDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrdersEarningDetailsActivity.class).putExtra("DATA_INTENT", "d03")).setup().get();
    }

    /**
     * Joins the texts with '|', so an empty field still shows as an empty slot.
     */
    private static String texts(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids)
            s.append(((TextView) a.findViewById(id)).getText()).append('|');
        return s.toString();
    }

    @Test
    public void showsTheOrderItsEarningAndItsProducts() throws Exception {
        MockWebServer server = Kit.backend("{'Success':true,'Data':{'earning':42,'sellerDetails':{'sellerName':'green cafe'},'order':{'shortOrderID':'D03',"
                + "'userID':{'firstName':'asha','lastName':'rao'},'product':[{'productID':{'productName':'masala soda','images':[{'image':'http://127.0.0.1:9/p.png'}]},"
                + "'inventoryID':{'sellPrice':'45'},'variantID':{'size':'','type':''},'quantity':2}]}}}");
        Activity activity = open();
        RecyclerView products = activity.findViewById(R.id.productRecyclerView);
        // One child means the single product row has been bound.
        Stand.until(() -> products.getChildCount() == 1);
        assertEquals("/deliveryPartner/getOrderDetails/d03", server.takeRequest().getPath());
        // Names are title-cased ("green cafe" becomes "Green Cafe") and the earning 42 shows as "₹
        // 42.00". The item price shows 45.00 even though the quantity is 2.
        assertEquals("Order #D03|Green Cafe|Asha Rao|₹ 42.00|Masala Soda|₹  45.00|", texts(activity, R.id.orderNumber, R.id.storeName,
                R.id.customerName, R.id.earningTextView, R.id.itemName, R.id.itemPrice));
    }

    @Test
    public void aRefusalShowsItsMessage() throws Exception {
        Kit.backend("{'Success':false}");
        Activity activity = open();
        Stand.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // A refusal toasts its Success value and leaves the order number empty.
        assertEquals("false||", ShadowToast.getTextOfLatestToast() + "|" + texts(activity, R.id.orderNumber));
    }
}
