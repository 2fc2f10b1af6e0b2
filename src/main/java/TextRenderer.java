import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws one line of text with its top left corner at x, y, in the current colour.
 */
final class TextRenderer {
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public TextRenderer(int width, int height) {
        // the text and drawing need no size of their own
    }

    public void drawString(Graphics g, String s, int x, int y) {
        // The font is set on every call, so the Graphics keeps this font afterwards.
        g.setFont(font);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
