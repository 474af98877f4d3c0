/* Stand-in for BGABanner's image-size bounds (cn.bingoogolapple.bgabanner, not served by Maven Central). */
package cn.bingoogolapple.bgabanner;

public class BGALocalImageSize {
    public BGALocalImageSize(int maxWidth, int maxHeight, float minWidth, float minHeight) {
    }
}
