/* Stand-in for RongCloud's message model (io.rong.imlib.model, not served by Maven Central). */
package io.rong.imlib.model;

public class Message {
}
