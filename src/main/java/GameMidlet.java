import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
    protected void startApp() {
        if (Main.overlay == null) {
            Display.getDisplay(this).setCurrent(new Main(this));
        }
        GameState.paused = false;
    }

    protected void pauseApp() {
        GameState.paused = true;
    }

    protected void destroyApp(boolean unconditional) {
        Main.overlay = null;
    }

    // ends the game
    void show() {
        destroyApp(true);
        notifyDestroyed();
    }
}
