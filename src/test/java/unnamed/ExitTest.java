/*
 * Starts its own emulator instance and begins a game so the music plays, then chooses Exit. It
 * checks at once that running is false, the player is no longer started and the emulator holds no
 * context for the MIDlet. An idleTicks count that stays the same over 200 ms shows the loop has
 * stopped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 9: Exit ends the loop, stops the music and tells the host that the MIDlet is destroyed. */
public class ExitTest {
    @Test
    public void exitEndsTheGameAndTheMIDlet() throws Exception {
        AntBully game = GameHarness.start();
        GameHarness.waitForMode(game, game.modeMenu);
        game.commandAction(game.cmdNewGame, game.canvas);
        assertEquals(Player.STARTED, game.musicPlayer.getState());
        game.commandAction(game.cmdExit, game.canvas);
        assertFalse(game.running);
        assertTrue(game.musicPlayer.getState() != Player.STARTED);
        assertNull(MIDletBridge.getMIDletContext(game));
        int ticks = game.idleTicks;
        Thread.sleep(200);
        assertEquals(ticks, game.idleTicks);
    }
}
