/*
 * A vertical menu kept in static state. init takes rows of string ids, one row per item and one id
 * per value, and centres the list on a point. update consumes the direction and fire keys on each
 * tick; draw paints the highlight bar, the items and an optional hint for the selected item.
 * changed and finished hold only until the next update.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite {
    static int x;
    static int y;
    static int index;
    static int[] values;
    static boolean finished;
    static boolean changed;
    static boolean fadeIn;
    static boolean disabled;
    static int height;
    static int frameX;
    static int frameY;
    private static short[][] items;
    private static short[][] hints;
    private static int fadeTicks;
    // one row: frames 22 and 23 round it
    private static final int rowHeight = 24;

    static void init(short[][] newItems, int centreX, int centreY, int unused, int unused2) {
        items = newItems;
        hints = null;
        x = centreX;
        y = centreY;
        // Item count times rowHeight; draw centres this height on y.
        height = items.length * rowHeight;
        index = 0;
        values = new int[items.length];
        finished = false;
        changed = false;
        fadeIn = true;
        fadeTicks = 0;
        disabled = false;
    }

    static void init(short[][] newItems, short[][] newHints, int unused) {
        Sprite.init(newItems, 120, 176, 0, 0);
        hints = newHints;
    }

    static void update() {
        finished = false;
        changed = false;
        if (disabled) {
            return;
        }
        if (Main.isPressed(0, true)) {
            // Up wraps from the first item to the last: with 7 items, index 0 becomes 6.
            index = (index + items.length - 1) % items.length;
        }
        if (Main.isPressed(1, true)) {
            index = (index + 1) % items.length;
        }
        int value = values[index];
        if (Main.isPressed(2, true)) {
            // Left and right step the selected value, clamped to its row: a row of 4 ids holds
            // values 0 to 3.
            value = Math.max(0, value - 1);
        }
        if (Main.isPressed(3, true)) {
            value = Math.min(items[index].length - 1, value + 1);
        }
        changed = value != values[index];
        values[index] = value;
        // Fire is consumed here, so the menu sees it only on this tick.
        finished = Main.isPressed(4, true);
    }

    static void draw(Graphics g) {
        if (disabled) {
            return;
        }
        // the items come in one a frame
        if (fadeIn && ++fadeTicks >= items.length) {
            fadeIn = false;
        }
        int top = y - height / 2;
        frameX = x;
        frameY = top + index * rowHeight;
        g.setColor(0x3060C0);
        // A bar 120 pixels wide, centred on x and inset 2 pixels within the selected row.
        g.fillRect(x - 60, frameY + 2, 120, rowHeight - 4);
        int i = 0;
        // i <= fadeTicks shows one more item each frame until all are in.
        while (i < items.length && i <= fadeTicks) {
            Renderer.drawText(g, 1, Main.strings[items[i][values[i]]], x, top + i * rowHeight + rowHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            ++i;
        }
        if (hints != null) {
            Renderer.drawText(g, 0, Main.strings[hints[index][0]], x, top + height + rowHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    static void setValue(int i, int value) {
        values[i] = value;
    }

    static void select() {
        disabled = true;
    }

    static void confirm() {
        disabled = true;
    }
}
