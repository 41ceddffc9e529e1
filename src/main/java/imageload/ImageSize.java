/*
 * Target pixel size for ImageLoader, which scales each loaded bitmap to exactly these values.
 */
package imageload;

/**
 * 图片加载的目标尺寸
 */
public class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
