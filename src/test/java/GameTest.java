/*
 * End-to-end tests of one game session. The methods run in name order and share the running
 * midlet, so each test depends on the state the previous one left. Keys go in through GameDriver,
 * which waits a few loop frames after each press. Results are read from static fields of the game
 * classes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// one game, played from start to exit: each test begins and ends in the main menu
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest extends GameDriver {
    @Test
    public void t01StartUpNo() throws Exception {
        start();
        await(2, 5000);
        // CLEAR answers no to the sound question.
        press(CLEAR);
        assertEquals(0, GameState.currentState);
        assertFalse(SoundPlayer.enabled);
        // The state stays 0 for at least three seconds before the main menu, state 3.
        Thread.sleep(3000);
        assertEquals(0, GameState.currentState);
        await(3, 3000);
        assertEquals(0, SoundPlayer.track);
    }

    @Test
    public void t02StartUpYes() throws Exception {
        // Pausing stops the ticks while the state is reset to 2, so the question is asked again.
        GameState.paused = true;
        Thread.sleep(200);
        Main.startState = 2;
        GameState.startGame();
        GameState.paused = false;
        // The left soft key answers yes.
        press(SOFT1);
        await(3, 6000);
        assertTrue(SoundPlayer.enabled);
        assertEquals(3, SoundPlayer.track);
    }

    @Test
    public void t03MainMenuAndBack() throws Exception {
        // The main menu items in order and the state each opens; SOFT2 leads back to state 3.
        int[] states = {4, 5, 10, 6, 7, 8, 9};
        for (int i = 0; i < states.length; ++i) {
            open(i, states[i]);
            press(SOFT2);
            assertEquals(3, GameState.currentState);
        }
        // Up from the first item wraps to the last (6), and down wraps back to 0.
        press(UP);
        assertEquals(6, Sprite.index);
        press(DOWN);
        assertEquals(0, Sprite.index);
    }

    @Test
    public void t04MoreModes() throws Exception {
        open(1, 5);
        // The second item opens state 5, whose four items open these states.
        int[] states = {11, 12, 13, 14};
        for (int i = 0; i < states.length; ++i) {
            open(i, states[i]);
            press(SOFT2);
            assertEquals(5, GameState.currentState);
        }
        press(SOFT2);
    }

    @Test
    public void t05PlayLevelAndContinue() throws Exception {
        open(0, 4);
        press(DOWN);
        assertEquals(0, Sprite.index);
        press(FIRE);
        assertEquals(16, GameState.currentState);
        // FIRE twice adds 100 points each, and SOFT2 clears the level: 200 is stored and progress
        // moves to slot 1.
        press(FIRE, FIRE, SOFT2);
        assertEquals(4, GameState.currentState);
        assertEquals(200, GameState.scoreTable[0][0][0]);
        assertEquals(0, GameState.reachedGroups[0]);
        assertEquals(1, GameState.reachedSlots[0]);
        // Continuing plays slot 1; clearing it with no points reaches slot 2 and leaves slot 0 at
        // 200.
        press(DOWN, FIRE);
        assertEquals(1, GameState.selectedSlot);
        press(SOFT2);
        assertEquals(2, GameState.reachedSlots[0]);
        assertEquals(200, GameState.scoreTable[0][0][0]);
        press(SOFT2);
    }

    @Test
    public void t06LevelSelect() throws Exception {
        open(0, 4);
        press(DOWN, DOWN, FIRE);
        assertEquals(15, GameState.currentState);
        press(RIGHT);
        assertEquals(1, GameState.selectedSlot);
        // Right wraps from slot 2 to 0 and left from 0 to 2, so this selector has three slots.
        press(RIGHT, RIGHT);
        assertEquals(0, GameState.selectedSlot);
        press(LEFT);
        assertEquals(2, GameState.selectedSlot);
        press(SOFT2);
        assertEquals(4, GameState.currentState);
        press(SOFT2);
    }

    @Test
    public void t07DifficultyBestScore() throws Exception {
        open(1, 5);
        press(DOWN, FIRE);
        assertEquals(12, GameState.currentState);
        press(DOWN);
        assertEquals(1, GameState.selectedSlot);
        // The best score is kept for the selected slot 1, and slot 0 stays 0.
        press(FIRE, FIRE, SOFT2);
        assertEquals(12, GameState.currentState);
        assertEquals(100, GameState.scoreTable[2][0][1]);
        assertEquals(0, GameState.scoreTable[2][0][0]);
        press(SOFT2, SOFT2);
    }

    @Test
    public void t08SoundSetting() throws Exception {
        open(3, 6);
        // The sound setting starts at 3; each left lowers the track, and 0 turns sound off.
        assertEquals(3, Sprite.values[0]);
        press(LEFT);
        assertEquals(2, SoundPlayer.track);
        assertTrue(SoundPlayer.enabled);
        press(LEFT, LEFT, LEFT);
        assertEquals(0, SoundPlayer.track);
        assertFalse(SoundPlayer.enabled);
        press(RIGHT);
        assertEquals(1, SoundPlayer.track);
        assertTrue(SoundPlayer.enabled);
        press(LEFT, SOFT2);
    }

    @Test
    public void t09HelpPages() throws Exception {
        open(4, 7);
        assertEquals(4, Player.leftKey);
        for (int i = 0; i < 10; ++i) {
            // Ten rights reach the last help page, where the next label (4) disappears.
            press(RIGHT);
        }
        assertEquals(0, Player.leftKey);
        press(LEFT);
        assertEquals(4, Player.leftKey);
        press(FIRE, SOFT2);
        assertEquals(3, GameState.currentState);
    }

    @Test
    public void t10AboutCheat() throws Exception {
        open(5, 8);
        for (int i = 0; i < 3; ++i) {
            // Up, down, left, right three times turns the cheat on.
            press(UP, DOWN, LEFT, RIGHT);
        }
        assertTrue(GameState.cheatActivated);
        press(LEFT);
        assertEquals(4, Player.leftKey);
        press(SOFT2);
    }

    @Test
    public void t11TextAnchorsAndWrapping() throws Exception {
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        // Anchor 3 is HCENTER | VCENTER, so the text lights pixels both above and below y 100.
        Renderer.drawText(g, 1, "是", 100, 100, 3);
        assertTrue(lit(image, 90, 100 - Renderer.charHeights[1] / 2, 20, Renderer.charHeights[1] / 2));
        assertTrue(lit(image, 90, 100, 20, Renderer.charHeights[1] / 2));
        // Anchor 10 is RIGHT | VCENTER, so the text ends at x 100 and nothing is lit to its right.
        Renderer.drawText(g, 1, "是", 100, 200, 10);
        assertTrue(lit(image, 80, 190, 20, 20));
        assertFalse(lit(image, 100, 190, 20, 20));
        // an empty line, then a long help text wrapped to 100 pixels, one line every 20
        Renderer.drawText(g, 1, new short[]{0, 88}, 0, 230, 100, 20, 0, 1000);
        // The empty first line leaves 230 to 250 dark; string 88 wraps onto at least three lines,
        // so 290 to 310 is lit.
        assertFalse(lit(image, 0, 230, 240, 20));
        assertTrue(lit(image, 0, 290, 100, 20));
        // Nothing lies right of the 100-pixel width.
        assertFalse(lit(image, 100, 230, 140, 90));
    }

    private static boolean lit(Image image, int x, int y, int w, int h) {
        // True if any pixel in the rectangle has a non-zero RGB, ignoring alpha.
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, x, y, w, h);
        for (int i = 0; i < pixels.length; ++i) {
            if ((pixels[i] & 0xFFFFFF) != 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void t12ExitQuestionAndExitScreen() throws Exception {
        open(6, 9);
        // The exit menu opens on item 1, where fire returns to the main menu; up then fire reaches
        // state 17, and fire there ends the midlet.
        assertEquals(1, Sprite.index);
        press(FIRE);
        assertEquals(3, GameState.currentState);
        open(6, 9);
        press(UP, FIRE);
        assertEquals(17, GameState.currentState);
        press(FIRE);
        assertNull(Main.midlet);
    }
}
