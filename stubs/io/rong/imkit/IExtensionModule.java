/* Stand-in for RongCloud's extension module type (io.rong.imkit, not served by Maven Central). */
package io.rong.imkit;

public interface IExtensionModule {
}
