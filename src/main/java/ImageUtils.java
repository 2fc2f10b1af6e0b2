import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map screen's names for SpriteUtil's image loading, drawing and boxes.
 */
final class ImageUtils {
    public static Image load(String name) {
        // A missing image gives null.
        return SpriteUtil.loadImage(name);
    }

    public static void draw(Image img, int x, int y, Graphics g) {
        // Images are always anchored by their top left corner.
        SpriteUtil.drawImage(g, img, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void fillRect(int x, int y, int w, int h, int rgb, Graphics g) {
        SpriteUtil.drawBox(x, y, w, h, rgb, g);
    }
}
