/*
 * Loads every support entry for the passed order and flattens their notes into one list shown
 * through a ChatAdapter, scrolled to the last note. supportId ends up as the ID of the last entry
 * in the answer, and it decides how a note is sent: null creates an entry, otherwise the note is
 * added to that entry. After each accepted send, the field is cleared and the whole list is loaded
 * again.
 */
package com.dornerio.driver.support;

import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.adapter.ChatAdapter;
import com.dornerio.driver.api_controller.Controller;
import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;
import com.dornerio.driver.order.OrderDataModel;
import com.dornerio.driver.utils.UtilMethods;

import java.util.ArrayList;

/**
 * Support chat about one order (HELP_CHAT_INTENT): its notes, oldest first, and a field to send
 * one. The first note opens a support entry; later notes are added to it.
 */
public class HelpLiveChatActivity extends EcomProductRiderBaseActivity {

    private OrderDataModel orderDataModel;
    private String supportId;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
     */
    private final ArrayList<Object> messageList = new ArrayList<>();
    private ChatAdapter chatAdapter;
    private RecyclerView chatRecyclerView;
    private EditText messageEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_live_chat);
        setToolbar(this, true, getResources().getString(R.string.help_chat), "", () -> {
        }, status -> {
        });
        // This must be present, because loadNotes reads its order ID right away.
        orderDataModel = (OrderDataModel) getIntent().getSerializableExtra("HELP_CHAT_INTENT");
        chatRecyclerView = findViewById(R.id.chatRecyclerView);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        chatAdapter = new ChatAdapter(this, messageList);
        chatRecyclerView.setAdapter(chatAdapter);
        messageEditText = findViewById(R.id.messageEditText);
        findViewById(R.id.sendButton).setOnClickListener(v -> sendNote());
        loadNotes();
    }

    private void loadNotes() {
        showProgress();
        Controller.getSupportHistoryDetailsApi(this, orderDataModel.getOrder().get_id(), loginOutputModel, (apiResultModel, status) -> {
            // A rejected answer or a missing body leaves the current list and supportId as they
            // were.
            if (!isAnswerAccepted(apiResultModel, status) || apiResultModel.getAPIOutputModel() == null) {
                return;
            }
            messageList.clear();
            // Notes are appended entry by entry, and supportId keeps the last entry's ID. For
            // example, entry A with 2 notes and entry B with 1 note give 3 rows and supportId B.
            for (SupportModel supportModel : ((ResponseHistoryOutputModel) apiResultModel.getAPIOutputModel()).getData()) {
                supportId = supportModel.get_id();
                messageList.addAll(supportModel.getNotes());
            }
            chatAdapter.notifyDataSetChanged();
            // Skipped for an empty list, which would otherwise scroll to position -1.
            if (!messageList.isEmpty()) {
                chatRecyclerView.scrollToPosition(messageList.size() - 1);
            }
        });
    }

    private void sendNote() {
        String note = messageEditText.getText().toString().trim();
        // Whitespace-only notes are refused without sending a request.
        if (UtilMethods.getEmptyCheck(note)) {
            showMessageToast(getResources().getString(R.string.empty_field_error_message), false);
            return;
        }
        showProgress();
        Controller.ApiControllerCallback sent = (apiResultModel, status) -> {
            if (isAnswerAccepted(apiResultModel, status) && apiResultModel.getAPIOutputModel() != null) {
                // The returned entry's ID is stored, so after a create the next note goes through
                // updateChatSupport.
                supportId = ((SupportOutputModel) apiResultModel.getAPIOutputModel()).getData().get_id();
                messageEditText.setText("");
                loadNotes();
            }
        };
        if (supportId == null) {
            Controller.createChatSupport(note, orderDataModel, loginOutputModel, this, sent);
        } else {
            Controller.updateChatSupport(note, supportId, loginOutputModel, this, sent);
        }
    }
}
