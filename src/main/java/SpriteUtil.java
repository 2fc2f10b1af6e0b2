import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing helpers shared by every screen: image loading, boxes, image regions and bitmap numbers,
 * plus the random numbers and the message texts of the current language.
 */
final class SpriteUtil {
    Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private Random rand = new Random();

    public SpriteUtil(int width, int height) {
        // the text and drawing need no size of their own
    }

    // Loads /name.png; a missing image is reported and left null.
    public static Image loadImage(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            System.out.println("Image load error : " + name + " " + e);
            return null;
        }
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    // Fills a box in rgb and leaves the colour as it found it.
    public static void drawBox(int x, int y, int w, int h, int rgb, Graphics g) {
        // The colour is kept, so callers can fill boxes between text in one colour.
        int color = g.getColor();
        g.setColor(rgb);
        g.fillRect(x, y, w, h);
        g.setColor(color);
    }

    public void drawRegion(Image img, int x, int y, int srcX, int srcY, int w, int h, Graphics g) {
        g.drawRegion(img, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Draws value with digit d taken from srcX = d * digitW. Anchor 2 starts the first digit at x;
    // any other anchor ends the number with its last digit drawn at x.
    public void drawNumber(Image img, byte anchor, int value, int gap, int x, int y, int digitW, int digitH, Graphics g) {
        // Only the absolute value is drawn, so a minus sign never appears.
        String digits = String.valueOf(Math.abs(value));
        int step = digitW + gap;
        // For example, 305 with digitW 8, gap 1, x 100 and anchor not 2 gives step 9. The digits
        // are drawn at 82, 91 and 100 from srcX 24, 0 and 40.
        int startX = (anchor == 2) ? x : x - (digits.length() - 1) * step;
        for (int i = 0; i < digits.length(); i++) {
            drawRegion(img, startX + i * step, y, (digits.charAt(i) - '0') * digitW, 0, digitW, digitH, g);
        }
    }

    // A random number from min to max, both included.
    public int random(int min, int max) {
        // max must be at least min. random(11, 13) is 11 plus nextInt(3).
        return min + rand.nextInt(max - min + 1);
    }

    // The message with this id from the current language's message file, or "" when it has none.
    public String getMessage(int id) {
        // Any language other than 2 or 3 reads the English file.
        String lang = (GameMain.language == 2) ? "fr" : ((GameMain.language == 3) ? "es" : "en");
        String prefix = id + "\t";
        // The whole file is read again on every call.
        String[] lines = readLines("/message_" + lang + ".txt");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(prefix)) {
                return lines[i].substring(prefix.length());
            }
        }
        return "";
    }

    // The lines of a UTF-8 resource file; none when it cannot be read.
    static String[] readLines(String path) {
        java.util.Vector lines = new java.util.Vector();
        try {
            // A missing file fails here or in the reader, and the catch gives what was read so
            // far.
            InputStream in = SpriteUtil.class.getResourceAsStream(path);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) {
                lines.addElement(line.toString());
            }
            reader.close();
        } catch (Exception e) {
            System.out.println("Text load error : " + path + " " + e);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
