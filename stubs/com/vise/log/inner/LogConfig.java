/* Stand-in for ViseLog's settings (com.vise.log, not served by Maven Central): whether to log, and the tag. */
package com.vise.log.inner;

public class LogConfig {
    private boolean allowLog;
    private String tagPrefix = "ViseLog";

    public LogConfig configAllowLog(boolean allowLog) {
        this.allowLog = allowLog;
        return this;
    }

    public LogConfig configShowBorders(boolean showBorders) {
        return this;
    }

    public LogConfig configTagPrefix(String tagPrefix) {
        this.tagPrefix = tagPrefix;
        return this;
    }

    public LogConfig configFormatTag(String formatTag) {
        return this;
    }

    public LogConfig configLevel(int level) {
        return this;
    }

    public boolean isAllowLog() {
        return allowLog;
    }

    public String getTagPrefix() {
        return tagPrefix;
    }
}
