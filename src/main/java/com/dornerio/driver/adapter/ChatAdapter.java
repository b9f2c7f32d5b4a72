/*
 * Renders a chat history as a RecyclerView list in which each entry, a ResponseHistoryModel, is
 * shown as either a sender row or a receiver row. getItemViewType picks the side from the entry's
 * type, and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then
 * casts the holder back by the same view type and fills in the avatar and note. The list is kept
 * by reference, so the caller's own list is read on every count and bind.
 */
package com.dornerio.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.codesgood.views.JustifiedTextView;
import com.dornerio.driver.R;
import com.dornerio.driver.support.ResponseHistoryModel;
import com.dornerio.driver.utils.UtilMethods;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Typed as Object, yet every element is cast to ResponseHistoryModel both when binding and
     * when picking the view type, so any other object placed here throws ClassCastException.
     */
    private List<Object> MessageList;
    private Context context;
    public static final int SENDER = 0;
    public static final int RECEIVER = 1;

    public ChatAdapter(Context context, List<Object> messageList) {
        MessageList = messageList;
        this.context = context;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return MessageList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only SENDER gets sender_chat; any other view type falls through to receiver_chat.
        if (viewType == SENDER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sender_chat, parent, false);
            return new SenderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.receiver_chat, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Marks the holder non-recyclable, so RecyclerView does not hand this holder back for
        // reuse after its row scrolls away.
        holder.setIsRecyclable(false);
        ResponseHistoryModel message = (ResponseHistoryModel) MessageList.get(position);
        // Read for both view types but used only by the sender branch, so null user details throw
        // here even for receiver rows.
        String name = message.getUserDetails().getName();
        switch (holder.getItemViewType()) {
            case SENDER:
                SenderViewHolder holderSender = (SenderViewHolder) holder;

                // Builds a round avatar from the first character of the name, capitalised by
                // UtilMethods, on the sender background colour; an empty name makes charAt(0)
                // throw StringIndexOutOfBoundsException.
                TextDrawable myDrawable = TextDrawable.builder().beginConfig()
                        .textColor(context.getResources().getColor(R.color.sender_chat_text_color))
                        .bold()
                        .withBorder(0)
                        .endConfig()
                        .buildRound(UtilMethods.capitalize(String.valueOf(name.charAt(0))),
                                context.getResources().getColor(R.color.sender_chat_image_bg_color));
                holderSender.circleImageView.setImageDrawable(myDrawable);

                // matches("") is true only for the empty string, so a null or "" note hides the
                // text view, while a note made only of spaces stays visible.
                if (message.getNote()!= null && !message.getNote().matches("")) {
                    holderSender.text.setVisibility(View.VISIBLE);
                    holderSender.text.setText(message.getNote());
                } else {
                    holderSender.text.setVisibility(View.GONE);
                }

                break;

            case RECEIVER:
                MyViewHolder holderReceiver = (MyViewHolder) holder;

                // Receiver rows show the app notification icon instead of a per-user letter
                // avatar.
                holderReceiver.circleImageView.setImageResource(R.drawable.app_notification_icon);

                if (message.getNote()!= null && !message.getNote().matches("")) {
                    holderReceiver.text.setVisibility(View.VISIBLE);
                    holderReceiver.text.setText(message.getNote());
                } else {
                    holderReceiver.text.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ResponseHistoryModel object = (ResponseHistoryModel) MessageList.get(position);
        // The match ignores case, so "Partner" or "PARTNER" gives SENDER and every other value
        // gives RECEIVER; a null type throws NullPointerException.
        if (object.getType().toLowerCase().equalsIgnoreCase("partner")) {
            return SENDER;
        } else {
            return RECEIVER;
        }
    }

    public class SenderViewHolder extends RecyclerView.ViewHolder {
        public JustifiedTextView text;
        public ImageView circleImageView;

        public SenderViewHolder(@NonNull View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.text);
            circleImageView = itemView.findViewById(R.id.circleImageView);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public JustifiedTextView text;
        public ImageView circleImageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            circleImageView = itemView.findViewById(R.id.circleImageView);
        }
    }
}
