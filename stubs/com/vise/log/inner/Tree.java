/* Stand-in for ViseLog's log target (com.vise.log, not served by Maven Central). */
package com.vise.log.inner;

public interface Tree {
    void d(String tag, String message);
}
