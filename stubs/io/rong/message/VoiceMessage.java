/* Stand-in for RongCloud's voice message (io.rong.message, not served by Maven Central): its type tag. */
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag("RC:VcMsg")
public class VoiceMessage {
}
