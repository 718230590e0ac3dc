/*
 * Keeps the back icon, loaded once when the class initialises, and a nearest-neighbour scaler for
 * images.
 */
package peldato;

import javax.microedition.lcdui.Image;

final class ImageUtil {

    static Image backIcon;

    static {
        try {
            backIcon = Image.createImage("/res/back.png");
        } catch (Exception e) {
            System.out.println("Back Icon Load Error " + e);
        }
    }

    // Nearest-neighbour resample that keeps the alpha channel
    static Image scale(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each target pixel takes the source pixel at the proportional spot. For example,
                // scaling a width of 480 to 240 makes x=10 read source column 10*480/240=20.
                // Integer division rounds down, so indices stay inside the source.
                pixels[y * width + x] = sourcePixels[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
