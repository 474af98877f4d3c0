/*
 * Stand-in for AndroidAutoSize's CancelAdapt (me.jessyan.autosize, not served by Maven Central): marks a screen
 * that is not scaled.
 */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
