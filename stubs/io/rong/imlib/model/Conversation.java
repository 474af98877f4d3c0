/* Stand-in for RongCloud's conversation model (io.rong.imlib.model, not served by Maven Central): its types. */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType { PRIVATE, GROUP, SYSTEM }
}
