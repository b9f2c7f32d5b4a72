/*
 * Tests the support chat for an order. Opening the screen lists the order's support entries, and
 * the first note creates an entry through createSupport. Later notes go to updateSupport with that
 * entry's id, and each reload shows partner notes as SENDER rows and admin notes as RECEIVER rows.
 */
package com.dornerio.driver.support;

import static com.dornerio.driver.delivering.Stand.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.adapter.ChatAdapter;
import com.dornerio.driver.delivering.Stand;
import com.dornerio.driver.order.OrderDetailsModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpLiveChatActivityTest {

    @Test
    public void firstNoteOpensEntryLaterNotesGoToItAndListReloads() throws Exception {
        Stand s = new Stand();
        s.answers.put("listPartnerSupport", ok("[]"));
        String entry = j("{'_id':'sp1','notes':[{'note':'where is the shop?','type':'partner','userDetails':{'name':'ravi'}},"
                + "{'note':'calling the store','type':'admin','userDetails':{'name':'support'}}]}");
        s.answers.put("createSupport", ok(entry));
        s.answers.put("updateSupport", ok(entry));
        Intent intent = new Intent().putExtra("HELP_CHAT_INTENT",
                new Gson().fromJson(order("ACCEPTED", "READY", "COD", "1"), OrderDetailsModel.class).getData());
        HelpLiveChatActivity a = Robolectric.buildActivity(HelpLiveChatActivity.class, intent).setup().get();
        until(() -> s.body("listPartnerSupport") != null);
        assertTrue(s.body("listPartnerSupport").contains("\"orderID\":\"o1\""));
        EditText field = a.findViewById(R.id.messageEditText);
        RecyclerView list = a.findViewById(R.id.chatRecyclerView);

        a.findViewById(R.id.sendButton).performClick();
        assertEquals("Please fill in all the required fields.", ShadowToast.getTextOfLatestToast());
        // An empty message only shows the toast: the single recorded request is the opening list
        // call.
        assertEquals(1, s.got.size());

        // From here the list answer holds the entry, so the reload after creating it shows both
        // notes.
        s.answers.put("listPartnerSupport", ok("[" + entry + "]"));
        field.setText("where is the shop?");
        a.findViewById(R.id.sendButton).performClick();
        until(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("calling the store", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());
        assertTrue(s.body("createSupport").contains("\"note\":\"where is the shop?\",\"orderID\":\"o1\""));
        // A note of type "partner" is drawn as SENDER, and an "admin" note as RECEIVER.
        assertEquals(ChatAdapter.SENDER, list.getAdapter().getItemViewType(0));
        assertEquals(ChatAdapter.RECEIVER, list.getAdapter().getItemViewType(1));
        // The input is cleared after a send.
        assertEquals("", field.getText().toString());

        field.setText("thanks");
        a.findViewById(R.id.sendButton).performClick();
        // The entry id "sp1" from the create answer is used in the path for the next note.
        until(() -> s.body("updateSupport/sp1") != null);
        assertTrue(s.body("updateSupport/sp1").contains("\"note\":\"thanks\""));
    }
}
