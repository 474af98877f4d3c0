/*
 * Stand-in for AndroidAutoSize's CustomAdapt (me.jessyan.autosize, not served by Maven Central): a screen that
 * implements it names the design width its layouts are scaled against. The stand-in scales nothing.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
