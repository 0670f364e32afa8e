/*
 * Platform entry point. startApp builds the canvas, and with it the loop thread, only while
 * Main.midlet is null. Pausing and resuming flip GameState.paused, and destroying clears
 * Main.midlet, which stops that loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
    protected void startApp() {
        if (Main.midlet == null) {
            Display.getDisplay(this).setCurrent(new Main(this));
        }
        GameState.paused = false;
    }

    protected void pauseApp() {
        GameState.paused = true;
    }

    protected void destroyApp(boolean unconditional) {
        Main.midlet = null;
    }

    // ends the game
    void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
