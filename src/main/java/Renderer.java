/*
 * Draws images and white text on a given Graphics. Frames name regions of loaded images: the
 * static block copies each row of frameRows into frames at its frame number. loadImages fills
 * imageTable from /img/<id>.png for the ids chosen by setImages, so those two calls must come
 * before drawImage of those images. Text uses two fonts, 0 small plain and 1 medium bold, and the
 * static block records their heights.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Renderer {
    /**
     * Each image sits in slot 0 by its id and stays null until loaded.
     */
    static Object[][] imageTable = new Object[38][1];
    // by frame: {image, x, y, width, height, anchor x, anchor y}
    static short[][] frames = new short[172][];
    /**
     * Font height plus 4, by font.
     */
    static int[] lineHeights = new int[2];
    static int[] charHeights = new int[2];
    /**
     * Whether Main.draw adds the soft-key labels.
     */
    static boolean hudVisible;
    /**
     * The target of drawImage, set by Main.draw each frame.
     */
    static Graphics g;
    private static Font[] fonts = new Font[]{Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)};
    private static short[] imageIds;
    // {frame, image, x, y, width, height, anchor x, anchor y}
    private static final short[][] frameRows = new short[][]{
        {9, 6, 0, 0, 240, 320, 0, 0},
        {14, 12, 0, 0, 8, 16, 8, 8}, {15, 12, 8, 0, 8, 16, 0, 8},
        {16, 9, 0, 0, 16, 16, 0, 0}, {17, 9, 16, 0, 16, 16, 0, 0}, {18, 9, 32, 0, 16, 16, 0, 0}, {19, 9, 48, 0, 16, 16, 0, 0}, {20, 9, 64, 0, 16, 16, 0, 0},
        {22, 11, 0, 0, 150, 12, 75, 0}, {23, 11, 0, 12, 150, 12, 75, 0},
        {24, 8, 0, 0, 160, 24, 80, 12},
        {162, 35, 0, 0, 24, 24, 12, 12}, {163, 35, 24, 0, 24, 24, 12, 12}, {164, 35, 48, 0, 24, 24, 12, 12}, {165, 35, 72, 0, 24, 24, 12, 12}, {166, 35, 96, 0, 24, 24, 12, 12},
        {167, 36, 0, 0, 24, 24, 12, 12}, {168, 36, 24, 0, 24, 24, 12, 12}, {169, 36, 48, 0, 24, 24, 12, 12}, {170, 36, 72, 0, 24, 24, 12, 12}, {171, 36, 96, 0, 24, 24, 12, 12}};

    static {
        int i = 0;
        while (i < frameRows.length) {
            // Frame numbers are sparse, so slots without a row stay null.
            frames[frameRows[i][0]] = new short[7];
            // Column 0, the frame number, is dropped: row {24, 8, 0, 0, 160, 24, 80, 12} becomes
            // frames[24] = {8, 0, 0, 160, 24, 80, 12}.
            System.arraycopy(frameRows[i], 1, frames[frameRows[i][0]], 0, 7);
            ++i;
        }
        i = 0;
        while (i < fonts.length) {
            charHeights[i] = fonts[i].getHeight();
            lineHeights[i] = charHeights[i] + 4;
            ++i;
        }
    }

    static void setImages(short[] ids) {
        imageIds = ids;
    }

    static void loadImages() {
        int i = 0;
        while (i < imageIds.length) {
            // Images already loaded are kept, so loading a group again reads nothing.
            if (imageTable[imageIds[i]][0] == null) {
                try {
                    imageTable[imageIds[i]][0] = Image.createImage(new StringBuffer().append("/img/").append(imageIds[i]).append(".png").toString());
                }
                catch (IOException iOException) {
                    // A failing image leaves its slot null, and loading goes on with the next id.
                    System.out.print(new StringBuffer().append("load ").append(imageIds[i]).append(".png error").toString());
                }
            }
            ++i;
        }
    }

    static void drawImage(int frame, int x, int y, int transform, int unused) {
        short[] f = frames[frame];
        // Offset by the anchor so that x, y marks the frame's anchor point: frames[24] at (120,
        // 100) has its top-left at (40, 88).
        g.drawRegion((Image)imageTable[f[0]][0], f[1], f[2], f[3], f[4], transform, x - f[5], y - f[6], Graphics.TOP | Graphics.LEFT);
    }

    static int textWidth(int font, String s) {
        return fonts[font].stringWidth(s);
    }

    static void drawText(Graphics g, int font, String s, int x, int y, int anchor) {
        g.setColor(0xFFFFFF);
        g.setFont(fonts[font]);
        // drawString has no VCENTER: centre on the font's height
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= charHeights[font] / 2;
            // XOR swaps VCENTER for TOP after y moves up half the height: a 16-pixel font at y 100
            // draws from 92.
            anchor ^= Graphics.VCENTER | Graphics.TOP;
        }
        // drawString needs one horizontal and one vertical bit; missing ones default to LEFT and
        // TOP, so anchor 0 means top-left.
        if ((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) == 0) {
            anchor |= Graphics.LEFT;
        }
        if ((anchor & (Graphics.TOP | Graphics.BASELINE | Graphics.BOTTOM)) == 0) {
            anchor |= Graphics.TOP;
        }
        g.drawString(s, x, y, anchor);
    }

    // a page of strings (id 0 an empty line), each wrapped to width, at most max characters
    static void drawText(Graphics g, int font, short[] ids, int x, int y, int width, int lineStep, int anchor, int max) {
        int i = 0;
        // max is one budget for all strings: with max 10 and strings of 6 and 8, the second shows
        // 4 characters and the loop stops.
        while (i < ids.length && max > 0) {
            // Id 0 still draws one empty line and advances y by lineStep.
            String s = ids[i] == 0 ? "" : Main.strings[ids[i]];
            if (s.length() > max) {
                s = s.substring(0, max);
            }
            max -= s.length();
            int lineStart = 0;
            do {
                // Each line takes at least one character even if it is wider than width, so the
                // loop always moves on.
                int lineEnd = Math.min(lineStart + 1, s.length());
                // Wrapping is per character: the line grows while the next character still fits in
                // width.
                while (lineEnd < s.length() && fonts[font].substringWidth(s, lineStart, lineEnd + 1 - lineStart) <= width) {
                    ++lineEnd;
                }
                Renderer.drawText(g, font, s.substring(lineStart, lineEnd), x, y, anchor);
                y += lineStep;
                lineStart = lineEnd;
            } while (lineStart < s.length());
            ++i;
        }
    }

    static void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x182848);
        g.fillRect(x, y, w, h);
        g.setColor(0x8090C0);
        // The border spans w - 1, so it ends on the last filled column.
        g.drawRect(x, y, w - 1, h - 1);
    }
}
