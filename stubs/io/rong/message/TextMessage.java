/* Stand-in for RongCloud's text message (io.rong.message, not served by Maven Central): its type tag and text. */
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag("RC:TxtMsg")
public class TextMessage {
    private String content;

    public static TextMessage obtain(String content) {
        TextMessage message = new TextMessage();
        message.content = content;
        return message;
    }

    public String getContent() {
        return content;
    }
}
