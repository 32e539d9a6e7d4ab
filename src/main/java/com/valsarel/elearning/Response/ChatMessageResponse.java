/*
 * Wraps the list of ChatMessageDetails held under the field chat_data.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class ChatMessageResponse {
    public List<ChatMessageDetails> chat_data;
}
