/*
 * Plain holder of one chat message: its id, text, chat name and user id.
 */
package com.valsarel.elearning.Response;

public class ChatMessageDetails {
    public String id;
    public String message;
    public String chat_name;
    public String user_id;
}
