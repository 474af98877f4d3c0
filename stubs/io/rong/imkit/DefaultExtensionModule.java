/* Stand-in for RongCloud's default input-bar extension (io.rong.imkit, not served by Maven Central). */
package io.rong.imkit;

public class DefaultExtensionModule implements IExtensionModule {
}
