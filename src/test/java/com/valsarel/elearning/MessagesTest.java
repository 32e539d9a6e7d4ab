/*
 * Chat and feedback tests, each for a new user. School messages are posted straight to the
 * backend's send_sms.php. The chat's 3 s refresh is driven by idling the main looper, and progress
 * is counted from log lines under tag ELearning: "Message List Params" per request and "Message
 * List Response" per reply. Feedback tests fill the form, then check what the backend stores or
 * that refused input never produced a request.
 */
package com.valsarel.elearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.Activity.ChatActivity;
import com.valsarel.elearning.Activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Chat with the school and feedback, each by a new user. */
public class MessagesTest extends AppTest {

    @Test
    public void chatShowsSentMessagesAndSchoolRepliesByPolling() throws Exception {
        String contact = newUser();
        // The backend user id is needed as to_user_id for school messages and for reading stored
        // chats back.
        String userid = userid(contact);
        ChatActivity chat = openChat(contact);
        RecyclerView messages = chat.findViewById(R.id.recyclerViewChats);
        poll();
        // A new user's first poll returns no messages.
        assertEquals(0, messages.getAdapter().getItemCount());

        post("send_sms.php", "message", "Your ID card is ready", "to_user_id", userid);
        poll();
        assertEquals("School Office\nYour ID card is ready\n", texts(row(messages, 0)));

        EditText text = chat.findViewById(R.id.editTextMessage);
        text.setText("Thank you");
        chat.findViewById(R.id.imageViewSend).performClick();
        // Sending shows the user's own message only after the round trip, so the test waits for
        // the second row; the input field is then emptied.
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        assertEquals("Thank you\n", texts(row(messages, 1)));
        assertEquals("", text.getText().toString());

        // A second tap with the field empty must send nothing. Only one "Message Send Params" line
        // is logged, the list stays at 2 after a poll, and the backend holds exactly two messages.
        chat.findViewById(R.id.imageViewSend).performClick();
        assertEquals(1, logs("Message Send Params"));
        poll();
        assertEquals(2, messages.getAdapter().getItemCount());
        String stored = post("chat_list.php", "user_id", userid, "message_id", "0");
        assertTrue(stored.contains("\"message\":\"Thank you\""));
        // Splitting on "message": yields one more piece than occurrences, so 3 pieces mean 2
        // stored messages.
        assertEquals(2, stored.split("\"message\":").length - 1);
    }

    @Test
    public void chatPollingAddsOnlyMessagesAfterTheLastOneShown() throws Exception {
        String contact = newUser();
        String userid = userid(contact);
        // A message posted before the chat opens appears on its first load.
        post("send_sms.php", "message", "Exam timetable is out", "to_user_id", userid);
        ChatActivity chat = openChat(contact);
        RecyclerView messages = chat.findViewById(R.id.recyclerViewChats);
        assertEquals("School Office\nExam timetable is out\n", texts(row(messages, 0)));

        post("send_sms.php", "message", "Results on Friday", "to_user_id", userid);
        poll();
        poll();
        // Two polls after one new message grow the list by one only, so a poll does not re-add
        // messages already shown.
        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals("School Office\nResults on Friday\n", texts(row(messages, 1)));
    }

    @Test
    public void chatLeftDuringAPollStopsPollingUntilItIsBack() throws Exception {
        Activity home = login(newUser());
        home.findViewById(R.id.menuChat).performClick();
        // Built through an ActivityController, unlike openChat, so the chat's lifecycle can be
        // paused and restarted.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        waitFor(() -> logs("Message List Response") == 1);
        // One 3 s idle lets the refresh timer fire, and request lines are counted after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int polls = logs("Message List Params");
        chat.pause().stop();
        // Each round sleeps 1 s of real time, so background replies can arrive, then advances the
        // looper 6 s. Any poll still scheduled after stop would log a new request line.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        assertEquals(polls, logs("Message List Params"));
        chat.restart().resume();
        // After restart and resume, poll() needs a new reply, which shows that polling started
        // again.
        poll();
    }

    @Test
    public void feedbackIsStoredOnTheBackend() throws Exception {
        String contact = newUser();
        FeedbackActivity form = openFeedback(contact);
        // The form is prefilled from the user's record: name, contact and email.
        assertEquals("Test Student", ((EditText) form.findViewById(R.id.editTextFullName)).getText().toString());
        assertEquals(contact, ((EditText) form.findViewById(R.id.editTextMobile)).getText().toString());
        assertEquals("test@school.example", ((EditText) form.findViewById(R.id.editTextEmail)).getText().toString());
        ((EditText) form.findViewById(R.id.editTextEmail)).setText("Test.S@Mail.School-1.example");
        ((EditText) form.findViewById(R.id.editTextMessage)).setText("Please add more maths videos");
        form.findViewById(R.id.textViewAdd).performClick();
        // The form finishes only after a successful submit, so waiting on isFinishing waits for
        // the backend call.
        waitFor(form::isFinishing);
        String stored = post("feedback_list.php", "user_id", userid(contact));
        assertTrue(stored, stored.contains("\"school_id\":\"1\",\"type\":\"Query\",\"name\":\"Test Student\","
                + "\"emailid\":\"Test.S@Mail.School-1.example\",\"mobile\":\"" + contact + "\",\"message\":\"Please add more maths videos\""));
    }

    @Test
    public void feedbackWithEmptyOrInvalidFieldsIsRefused() throws Exception {
        String contact = newUser();
        FeedbackActivity form = openFeedback(contact);
        EditText name = form.findViewById(R.id.editTextFullName);
        EditText mobile = form.findViewById(R.id.editTextMobile);
        EditText email = form.findViewById(R.id.editTextEmail);
        EditText message = form.findViewById(R.id.editTextMessage);
        // Since the other fields are prefilled, the first submit fails on the empty message alone;
        // each later submit makes one field invalid and reads that field's error.
        form.findViewById(R.id.textViewAdd).performClick();
        assertEquals("Enter message", String.valueOf(message.getError()));

        message.setText("Hello");
        name.setText("");
        form.findViewById(R.id.textViewAdd).performClick();
        assertEquals("Enter full name", String.valueOf(name.getError()));
        name.setText("Test Student");
        // A five-digit number is refused, and so is "test@school", which has no dot after the @.
        mobile.setText("98765");
        form.findViewById(R.id.textViewAdd).performClick();
        assertEquals("Enter valid number", String.valueOf(mobile.getError()));
        mobile.setText(contact);
        email.setText("test@school");
        form.findViewById(R.id.textViewAdd).performClick();
        assertEquals("Enter Valid Email", String.valueOf(email.getError()));

        // None of the refused submits sent a request: no "Add Feedback Params" line is logged, the
        // form is still open and the backend list is empty.
        assertEquals(0, logs("Add Feedback Params"));
        assertFalse(form.isFinishing());
        assertEquals("[]", post("feedback_list.php", "user_id", userid(contact)));
    }

    private static ChatActivity openChat(String contact) {
        Activity home = login(contact);
        home.findViewById(R.id.menuChat).performClick();
        ChatActivity chat = next(home, ChatActivity.class);
        // Waits for the first list reply so that later counts in poll start from exactly one
        // reply.
        waitFor(() -> logs("Message List Response") == 1);
        return chat;
    }

    private static FeedbackActivity openFeedback(String contact) {
        Activity home = login(contact);
        home.findViewById(R.id.menuFeedback).performClick();
        return next(home, FeedbackActivity.class);
    }

    /** Lets the chat's 3 s refresh timer run and waits for the poll's reply. */
    private static void poll() {
        // The reply count is taken before idling, so the wait needs a reply newer than any seen so
        // far.
        int replies = logs("Message List Response");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> logs("Message List Response") > replies);
    }

    /** How many times the app has logged a line starting with the text. */
    private static int logs(String start) {
        int n = 0;
        // Only lines logged under the ELearning tag are counted.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ELearning")) {
            if (item.msg.startsWith(start)) n++;
        }
        return n;
    }

    private static String userid(String contact) throws Exception {
        // Pulls the digits of "userid":"..." out of the login API's JSON. (?s) lets .* span
        // newlines, and the greedy prefix takes the last occurrence. If the field is absent, the
        // whole response comes back unchanged.
        return post("api_login.php", "contact", contact).replaceAll("(?s).*\"userid\":\"(\\d+)\".*", "$1");
    }
}
