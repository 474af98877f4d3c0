/*
 * Stand-in for ViseLog (com.vise.log, not served by Maven Central): writes each message to android.util.Log
 * through the planted trees, while the configuration allows logging.
 */
package com.vise.log;

import com.vise.log.inner.LogConfig;
import com.vise.log.inner.Tree;

import java.util.ArrayList;
import java.util.List;

public final class ViseLog {
    private static final LogConfig config = new LogConfig();
    private static final List<Tree> trees = new ArrayList<>();

    private ViseLog() {
    }

    public static LogConfig getLogConfig() {
        return config;
    }

    public static void plant(Tree tree) {
        trees.add(tree);
    }

    /** One argument is the message; with more, the first is the tag and the rest the message. */
    public static void d(Object... objects) {
        if (!config.isAllowLog() || objects.length == 0) return;
        String tag = config.getTagPrefix();
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            if (i == 0 && objects.length > 1) {
                tag = tag + "-" + objects[0];
            } else {
                message.append(objects[i]);
            }
        }
        for (Tree tree : trees) {
            tree.d(tag, message.toString());
        }
    }
}
