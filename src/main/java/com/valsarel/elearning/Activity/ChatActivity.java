/*
 * Shows one chat thread in a RecyclerView, loads it once, polls for newer messages every 3000 ms,
 * and posts typed messages to the server. One Handler and one Runnable drive the polling: onStart
 * queues the first poll, each poll sends the id of the last message held, and each parsed reply
 * queues the next. A send pauses polling and resumes it from its reply. Requests go through the
 * asyncHttpClient field inherited from ActivityBase, and each new request first cancels the ones
 * tagged with this activity. The stop, back and destroy paths cancel requests and drop the queued
 * poll.
 */
package com.valsarel.elearning.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Adapter.AdapterChatMessageList;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ChatMessageDetails;
import com.valsarel.elearning.Response.ChatMessageResponse;
import com.valsarel.elearning.Utility.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends ActivityBase implements View.OnClickListener {

    private RecyclerView recyclerViewChats;
    private AdapterChatMessageList adapterChatMessageList;
    /**
     * Backing list shared with the adapter. Messages are only appended, in the order received, and
     * the id of the last entry is the marker each poll sends.
     */
    private List<ChatMessageDetails> chatMessageDetailsList;

    private EditText editTextMessage;

    /**
     * Created in onCreate on the main thread, so the runnable and every poll it starts run there.
     * All poll scheduling goes through this one handler.
     */
    private Handler handlerForRefresh;
    /**
     * Always the same instance, so removeCallbacks(runnable) drops any queued copy before a new
     * one is posted; that is how callers avoid stacking polls.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Poll for messages newer than the last one shown
            getMessageList(chatMessageDetailsList.isEmpty() ? "0" : chatMessageDetailsList.get(chatMessageDetailsList.size() - 1).id);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        findViewById(R.id.btnBack).setOnClickListener(this);
        recyclerViewChats = findViewById(R.id.recyclerViewChats);
        editTextMessage = findViewById(R.id.editTextMessage);

        chatMessageDetailsList = new ArrayList<>();
        // The adapter holds this same list, so appends below only need notifyDataSetChanged. The
        // user details are passed as stored.
        adapterChatMessageList = new AdapterChatMessageList(chatMessageDetailsList, prefs.getUserDetails());
        recyclerViewChats.setAdapter(adapterChatMessageList);


        findViewById(R.id.imageViewSend).setOnClickListener(this);

        // The list was just created, so this scrolls to position 0; messages arrive later in
        // getMessageList's reply.
        recyclerViewChats.smoothScrollToPosition(chatMessageDetailsList.size() > 0 ? chatMessageDetailsList.size() - 1 : 0);

        // The handler must exist before the first fetch, because that fetch's reply posts the next
        // poll to it.
        handlerForRefresh = new Handler();
        // Message id "0" asks for the whole thread and is the only case that shows the loader.
        getMessageList("0");
    }

    @Override
    protected void onStart() {
        super.onStart();


        // Starts polling 3000 ms after the screen becomes visible. Each later poll is posted only
        // from a successful list response or a send reply.
        handlerForRefresh.postDelayed(runnable, 3000);
    }

    /**
     * Returns false when there is no active network. Both request methods then do nothing at all
     * and show the user no message.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * When offline this does nothing, not even a toast, and it leaves any queued poll in place.
     * Otherwise polling is paused for the length of the send.
     */
    public void processToSendMessage() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null) {
                // Cancels requests started for this activity before replacing the shared client.
                // This keeps one live request at a time, and it also cancels an in-flight poll;
                // the send's reply queues the next one.
                asyncHttpClient.cancelRequests(this, true);
            }
            // Drops the queued poll so it cannot fire mid-send; if it did, getMessageList would
            // cancel this request. Both callbacks below queue the poll again.
            handlerForRefresh.removeCallbacks(runnable);
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("message", editTextMessage.getText().toString());
            params.put("user_id", prefs.getUserId());
            params.put("school_id", prefs.getUserDetails().schoolid);
            LogUtil.debug("Message Send Params : : : : : " + params.toString());
            asyncHttpClient.post(this, "https://school-portal.example/myclass/api/send_sms.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();
                    // Queued before parsing, so polling resumes even when the reply does not
                    // parse.
                    handlerForRefresh.postDelayed(runnable, 3000);
                    String response = new String(responseBody);
                    LogUtil.debug("Message Send Response : : : : " + response);
                    try {
                        // The reply is read as a single message and appended. A parse failure
                        // leaves both the list and the typed text unchanged, and says so.
                        ChatMessageDetails chatMessageDetails = new Gson().fromJson(response, ChatMessageDetails.class);
                        // The appended message's id becomes the marker that the next poll sends.
                        chatMessageDetailsList.add(chatMessageDetails);
                        adapterChatMessageList.notifyDataSetChanged();
                        recyclerViewChats.smoothScrollToPosition(chatMessageDetailsList.size() - 1);
                        editTextMessage.setText("");
                    } catch (Exception e) {
                        LogUtil.debug("msgApi ErrorCode : " + e.getLocalizedMessage());
                        Toast.makeText(ChatActivity.this, "Something Went Wrong.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    CommonClass.dismissLoader();
                    // Polling restarts after a failed send too, and the message box keeps its
                    // text.
                    handlerForRefresh.postDelayed(runnable, 3000);
                    LogUtil.debug("msgApi ErrorCode : " + statusCode);

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            onBackPressed();
        } else if (view.getId() == R.id.imageViewSend) {
            // Only an empty box is ignored. A box of spaces has a length above zero and is sent.
            if (editTextMessage.getText().toString().length() > 0)
                processToSendMessage();
        }
    }

    /**
     * message_id is the id of the last message held, or "0" for a full load. The chat_data entries
     * in the reply are appended in the order given.
     */
    public void getMessageList(final String message_id) {
        // When offline, nothing is sent and nothing is queued, so polling stops until onStart or a
        // send reply posts again.
        if (isNetworkConnected()) {
            // Polls pass a real id and skip the loader, so the screen is not blocked every 3000
            // ms. The dismiss calls below still run for them.
            if (message_id.equals("0"))
                CommonClass.showLoader(this);
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(this, true);
            }
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // Reached after the cancel above, so a null prefs leaves no request from this activity
            // running, and this call queues no poll.
            if (prefs == null)
                return;
            params.put("user_id", prefs.getUserId());
            params.put("message_id", message_id);
            LogUtil.debug("Message List Params : : : : : " + params.toString());
            asyncHttpClient.post(this, "https://school-portal.example/myclass/api/chat_list.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();
                    String response = new String(responseBody);
                    LogUtil.debug("Message List Response : : : : " + response);
                    try {
                        ChatMessageResponse chatMessageResponse = new Gson().fromJson(response, ChatMessageResponse.class);
                        // A reply without chat_data makes addAll throw. The catch below takes it,
                        // so no next poll is queued.
                        chatMessageDetailsList.addAll(chatMessageResponse.chat_data);
                        adapterChatMessageList.notifyDataSetChanged();
                        recyclerViewChats.smoothScrollToPosition(chatMessageDetailsList.size() > 0 ? chatMessageDetailsList.size() - 1 : 0);

                        // The next poll is scheduled only after a response parses, in place of any
                        // poll still queued (onStart queues one too). A network failure or bad JSON
                        // ends the polling until onStart or a send reply posts again.
                        handlerForRefresh.removeCallbacks(runnable);
                        handlerForRefresh.postDelayed(runnable, 3000);
                    } catch (Exception e) {
                        LogUtil.debug("msgApi ErrorCode : " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    CommonClass.dismissLoader();
                    LogUtil.debug("msgApi ErrorCode : " + statusCode);

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Requests were tagged with this activity through post(this, ...), which lets this call
        // cancel them. Removing the runnable keeps a queued poll from running after the screen
        // closes.
        asyncHttpClient.cancelRequests(this, true);
        handlerForRefresh.removeCallbacks(runnable);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stopping also cancels and unqueues. When the screen returns, onStart queues a poll
        // again, continuing from the last id held.
        asyncHttpClient.cancelRequests(this, true);
        handlerForRefresh.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Repeats the stop clean-up so nothing stays queued on the handler once the activity is
        // gone.
        asyncHttpClient.cancelRequests(this, true);
        handlerForRefresh.removeCallbacks(runnable);
    }
}
