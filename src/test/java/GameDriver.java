import static org.junit.Assert.assertEquals;

// starts the game headless and presses keys as a player would (MicroEmulator's key codes)
class GameDriver {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7, CLEAR = -8;

    static void start() {
        // the MIDlet runs in the test's JVM on the system class loader, so the tests read the
        // game's statics directly.
        org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "GameMidlet"});
    }

    // n frames of the loop, or a second once the game has ended
    static void ticks(int n) throws InterruptedException {
        int end = Main.frame + n;
        long timeout = System.currentTimeMillis() + 1000;
        // frame stops while paused or after exit; the timeout keeps this from hanging.
        while (Main.frame < end && System.currentTimeMillis() < timeout) {
            Thread.sleep(5);
        }
    }

    static void press(int... keyCodes) throws InterruptedException {
        for (int keyCode : keyCodes) {
            Main.canvas.keyPressed(keyCode);
            // the menu loop handles one press a tick, so each press gets a few ticks before the
            // next.
            ticks(3);
        }
    }

    static void await(int state, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (GameState.currentState != state && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // fails if the state was not reached in time.
        assertEquals(state, GameState.currentState);
    }

    // opens item i of a menu just entered
    static void open(int item, int state) throws InterruptedException {
        for (int i = 0; i < item; ++i) {
            press(DOWN);
        }
        press(FIRE);
        assertEquals(state, GameState.currentState);
    }

    // through the sound question (no) and the logos to the main menu
    static void startUp() throws InterruptedException {
        start();
        await(2, 5000);
        press(CLEAR);
        await(3, 8000);
    }
}
