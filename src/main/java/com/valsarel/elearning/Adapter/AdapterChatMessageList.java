/*
 * Shows chat messages, placing the current user's messages in a right-aligned layout and other
 * users' messages in a left-aligned one. getItemViewType compares each message's sender id with
 * the current user's id and returns 101 or 102, and onCreateViewHolder picks the layout from that
 * code. Binding sets the message text and, where the layout has one, the sender name.
 */
package com.valsarel.elearning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ChatMessageDetails;
import com.valsarel.elearning.Response.UserDetails;

import java.util.List;

public class AdapterChatMessageList extends RecyclerView.Adapter<AdapterChatMessageList.MessageViewHolder> {

    private final List<ChatMessageDetails> chatMessageDetailsList;
    private Context context;
    private final UserDetails userDetailsCurrent;

    public AdapterChatMessageList(List<ChatMessageDetails> items, UserDetails userDetailsCurrent) {
        chatMessageDetailsList = items;
        this.userDetailsCurrent = userDetailsCurrent;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Any code other than 101 gets the left layout.
        int layout = viewType == 101 ? R.layout.item_chat_message_right : R.layout.item_chat_message_left;
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        ChatMessageDetails chatMessageDetails = chatMessageDetailsList.get(position);

        holder.textViewMessage.setText(chatMessageDetails.message);
        // The name view is looked up for both layouts and stays null in a layout without it, so
        // this check lets one holder class serve both.
        if (holder.textViewName != null)
            holder.textViewName.setText(chatMessageDetails.chat_name);
    }

    @Override
    public int getItemViewType(int position) {
        // The ids are matched case-insensitively; for example, "AB12" and "ab12" count as the same
        // user. Each message's user_id must be non-null.
        return chatMessageDetailsList.get(position).user_id.equalsIgnoreCase(userDetailsCurrent.userid) ? 101 : 102;
    }

    @Override
    public int getItemCount() {
        return chatMessageDetailsList.size();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView textViewMessage, textViewName;

        MessageViewHolder(View view) {
            super(view);
            textViewMessage = view.findViewById(R.id.textViewMessage);
            textViewName = view.findViewById(R.id.textViewName);
        }
    }
}
