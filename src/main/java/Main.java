/*
 * Main is the canvas and the frame loop. The constructor loads the strings and images, starts the
 * game state and then starts the loop thread. On each unpaused tick the thread runs either
 * Gameplay (screen 2) or the menus. The menus handle at most one queued key press, then
 * GameState.tickState. The tick then draws into the off-screen screenImage, which paint only
 * copies. keyPressed turns key codes into flags in keys, and isPressed reads them and can consume
 * them.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Main extends Canvas implements Runnable {
    /**
     * Holds one entry per line of /text/strings.txt, indexed by string id.
     */
    static String[] strings;
    static int startState;
    static int mode;
    static int[] stageOrder = new int[1];
    static int cheatFlag = 0;
    static boolean musicDisabled = false;
    /**
     * Advances only on unpaused ticks.
     */
    static int frame;
    static GameMidlet midlet;
    static Main canvas;
    /**
     * Milliseconds per tick, set by init as 1000 / framesPerSecond: 20 fps gives 50, and 30 fps
     * truncates to 33.
     */
    private static int frameDelay;
    // 1 the menus, 2 the game
    private static int screen;
    /**
     * Flags by key index: 0 up, 1 down, 2 left, 3 right, 4 fire or left soft key, 5 right soft
     * key, 11 clear.
     */
    private static boolean[] keys = new boolean[12];
    /**
     * Presses not yet handed to GameState.handleInput in the menus.
     */
    private static int keyPresses;
    static Image screenImage = Image.createImage(240, 320);
    // string ids of the soft-key labels by Player.leftKey / rightKey: 1 OK, 2 back, 4 next
    private static short[] softKeyStrings = new short[]{0, 163, 164, 0, 165};

    Main(GameMidlet midlet) {
        setFullScreenMode(true);
        Main.midlet = midlet;
        canvas = this;
        // Both groups are loaded before the game state starts and before the thread exists, so the
        // first tick finds them in place.
        Main.loadResources((byte)0);
        Main.loadResources((byte)1);
        // GameState.startGame begins from this state.
        startState = 2;
        GameState.startGame();
        new Thread(this).start();
    }

    static void init(byte framesPerSecond) {
        frameDelay = 1000 / framesPerSecond;
        screen = 1;
    }

    public void run() {
        // Checked only between ticks, so a tick under way finishes after destroyApp.
        while (midlet != null) {
            long tickStart = System.currentTimeMillis();
            if (!GameState.paused) {
                try {
                    if (screen == 2) {
                        Gameplay.tick();
                    } else {
                        // each key press is handled on a tick of its own
                        if (keyPresses > 0) {
                            // Two presses within one tick run handleInput on this tick and on the
                            // next.
                            --keyPresses;
                            GameState.handleInput();
                        }
                        GameState.tickState();
                    }
                    Main.draw(screenImage.getGraphics());
                }
                catch (Exception exception) {
                    // A failing tick is printed, and the loop still repaints and carries on.
                    exception.printStackTrace();
                }
                repaint();
                // serviceRepaints waits for the pending paint, so paint copies this frame before
                // the next tick draws over it.
                serviceRepaints();
                ++frame;
            }
            try {
                // Sleeps for what is left of frameDelay, at least 1 ms: with 50 and a 12 ms tick
                // it sleeps 38, and a 70 ms tick still sleeps 1.
                Thread.sleep(Math.max(1L, frameDelay - (System.currentTimeMillis() - tickStart)));
            }
            catch (InterruptedException interruptedException) {
                // An interrupt ends the loop thread.
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        g.drawImage(screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    // the loop draws each frame off screen, whether or not the host paints
    private static void draw(Graphics g) {
        // drawImage draws on this shared field, not on a parameter.
        Renderer.g = g;
        if (screen == 2) {
            Gameplay.render(g);
            return;
        }
        GameState.render(g);
        if (Renderer.hudVisible) {
            // Label ids go through softKeyStrings: leftKey 4 gives id 165, drawn as strings[165].
            if (Player.leftKey != 0) {
                Renderer.drawText(g, 1, strings[softKeyStrings[Player.leftKey]], 3, 318, Graphics.BOTTOM | Graphics.LEFT);
            }
            if (Player.rightKey != 0) {
                Renderer.drawText(g, 1, strings[softKeyStrings[Player.rightKey]], 237, 318, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    protected void keyPressed(int keyCode) {
        int key;
        switch (keyCode) {
            // Soft keys match by raw code before game actions, so the left soft key counts as
            // fire.
            case -6: key = 4; break;
            case -7: key = 5; break;
            // clear: -8 on phones, 0 from MicroEmulator's window (BackSpace)
            case -8:
            case 0: key = 11; break;
            default: {
                switch (getGameAction(keyCode)) {
                    case UP: key = 0; break;
                    case DOWN: key = 1; break;
                    case LEFT: key = 2; break;
                    case RIGHT: key = 3; break;
                    case FIRE: key = 4; break;
                    // Unmapped keys are dropped without counting a press.
                    default: return;
                }
            }
        }
        keys[key] = true;
        // A key pressed twice before it is handled keeps one flag, but keyPresses counts 2.
        ++keyPresses;
    }

    protected void showNotify() {
        // Showing and hiding the canvas pause the loop the same way as startApp and pauseApp.
        GameState.paused = false;
    }

    protected void hideNotify() {
        GameState.paused = true;
    }

    static boolean isPressed(int key, boolean consume) {
        // With consume, later reads see false until the next keyPressed for that key.
        boolean pressed = keys[key];
        if (consume) {
            keys[key] = false;
        }
        return pressed;
    }

    static void loadResources(byte group) {
        // Group 1 loads the listed image ids; any other group reads the strings.
        if (group == 1) {
            Renderer.setImages(new short[]{0, 2, 6, 8, 9, 11, 12, 35, 36, 37});
            Renderer.loadImages();
            return;
        }
        try {
            InputStream in = Main.class.getResourceAsStream("/text/strings.txt");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            // All bytes are gathered first and then decoded together, so a UTF-8 character is
            // never split.
            while ((b = in.read()) != -1) {
                bytes.write(b);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            Vector lines = new Vector();
            int lineStart = 0;
            int lineEnd;
            // Splits on '\n' only: "a\nb\n" gives "a", "b" and an empty last entry.
            while ((lineEnd = text.indexOf('\n', lineStart)) != -1) {
                lines.addElement(text.substring(lineStart, lineEnd));
                lineStart = lineEnd + 1;
            }
            lines.addElement(text.substring(lineStart));
            strings = new String[lines.size()];
            lines.copyInto(strings);
        }
        catch (IOException iOException) {
            // On a read error, strings keeps its earlier value.
            System.out.print("load strings.txt error");
        }
    }

    static void setMode(int newMode) {
        mode = newMode;
    }

    // 2: leave the menus and run the game
    static void setScreen(int newScreen, int unused) {
        screen = newScreen;
        // Runs on every call and reads the currently selected mode, group and slot.
        Gameplay.start();
    }

    static void openUrl(String url) {
        try {
            midlet.platformRequest(url);
        }
        catch (ConnectionNotFoundException connectionNotFoundException) {
            System.out.print("open url error");
        }
        // The midlet exits whether or not the request succeeded.
        midlet.exit();
    }
}
