/*
 * A separate session from start-up: the third menu item opens state 10, SOFT2 leaves it, and fire
 * ends the midlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MoreGamesTest extends GameDriver {
    @Test
    public void moreGamesOpensTheAddressAndEnds() throws Exception {
        startUp();
        open(2, 10);
        press(SOFT2);
        assertEquals(3, GameState.currentState);
        open(2, 10);
        press(FIRE);
        assertNull(Main.midlet);
    }
}
