/*
 * Drives one AntBully instance, started once in the emulator for the whole class, through its
 * commands, key presses and loop steps, then checks the fields they change. The play tests wait on
 * the loop thread through GameHarness. The rule tests first park the loop with quiet and then call
 * stepPlay, checkHit and the other steps directly. All tests share the game's state, so each one
 * sets the fields it asserts on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.press;
import static unnamed.GameHarness.waitFor;
import static unnamed.GameHarness.waitForMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1-8 of the game and the rules they rest on, on the MIDlet that the emulator started. */
public class AntBullyTest {
    private static AntBully game;
    /**
     * Collects what is written to System.err while the emulator starts, for the paint check in the
     * first test.
     */
    private static final ByteArrayOutputStream startErrors = new ByteArrayOutputStream();

    @BeforeClass
    public static void startInEmulator() throws Exception {
        PrintStream err = System.err;
        // The finally block restores the real stream and prints the captured text there, so
        // start-up errors still show even if waiting for the menu times out.
        System.setErr(new PrintStream(startErrors, true));
        try {
            game = GameHarness.start();
            waitForMode(game, game.modeMenu);
        } finally {
            System.setErr(err);
            err.print(startErrors);
        }
    }

    /** Parks the loop on the blank screen, whose step leaves the fields of the rule tests alone. */
    private static void quiet() throws InterruptedException {
        // Set twice with a pause between: a loop step already under way may still change mode
        // after the first write, and the second write puts the blank screen back.
        game.mode = game.modeBlank;
        Thread.sleep(100);
        game.mode = game.modeBlank;
    }

    private static void playLevelOne() throws InterruptedException {
        // Called directly, as the host would call it when the command is chosen on the canvas.
        game.commandAction(game.cmdNewGame, game.canvas);
        waitForMode(game, game.modeLevelReady);
        // Key code 53 is the 5 key in MIDP; it is sent once more than 3 idle ticks have been
        // counted.
        press(game, 3, 53);
        waitForMode(game, game.modePlay);
    }

    /** Puts a character of the given state in a box and waits until the loop has raised it. */
    private static void raise(final int slot, int state) throws InterruptedException {
        // A timer of 1 and y of -54 put the box at the start of its rise. The stepPlay test shows
        // y rising 6 per step, so y reaches 0 after nine steps.
        game.antTimer[slot] = 1;
        game.antState[slot] = state;
        game.antY[slot] = -54;
        waitFor(new GameHarness() {
            public boolean done() {
                return game.antY[slot] == 0;
            }
        });
    }

    @Test
    public void startShowsTheCanvasLoadsEverythingAndOffersTheCommands() throws Exception {
        assertSame(game.canvas, game.display.getCurrent());
        assertFalse("paint failed while loading", startErrors.toString().contains("gCanvas.paint"));
        assertNotNull(game.musicPlayer);
        Image[][] images = {game.logoImages, game.gameImages, game.characterImages};
        for (int i = 0; i < images.length; i++) {
            for (int j = 0; j < images[i].length; j++) {
                assertNotNull(images[i][j]);
            }
        }
        // getCommands is not public on the emulator's Displayable, so it is reached by reflection;
        // it returns the canvas's commands as a Vector.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        // Comparing sets ignores the order in which the five commands were added and any repeats.
        HashSet commands = new HashSet((Vector) getCommands.invoke(game.canvas));
        assertEquals(new HashSet(Arrays.asList(game.cmdNewGame, game.cmdInstructions, game.cmdMusic,
                game.cmdCredits, game.cmdExit)), commands);
    }

    @Test
    public void newGameShowsLevelOneAndAnyKeyStartsPlay() throws Exception {
        playLevelOne();
        // A new game starts at level 1 with score 0, health 100 and a goal of 10.
        assertEquals(1, game.level);
        assertEquals(0, game.score);
        assertEquals(100, game.health);
        assertEquals(10, game.goal);
    }

    @Test
    public void keysScoreOnRisenCharactersAndCostHealthOnOthers() throws Exception {
        playLevelOne();
        // State 0 in box 6 is a scoring character: key 1 (code 49) hits that box, adds 25, counts
        // one collected and sets state 13.
        raise(6, 0);
        press(game, 3, 49);
        assertEquals(25, game.score);
        assertEquals(1, game.collected);
        assertEquals(13, game.antState[6]);
        // State 9 is one that must not be hit: key 9 (code 57) on box 2 costs 5 health, 100 to 95,
        // and sets state 14.
        raise(2, 9);
        press(game, 3, 57);
        assertEquals(95, game.health);
        assertEquals(14, game.antState[2]);
        // The padded text may lag the score, so the test waits until it reads 00025.
        waitFor(new GameHarness() {
            public boolean done() {
                return "00025".equals(game.scoreText);
            }
        });
    }

    @Test
    public void reachingTheGoalWinsAndAKeyStartsTheNextLevel() throws Exception {
        playLevelOne();
        // One short of the goal, so the next scoring hit, key 2 on box 7, reaches it.
        game.collected = game.goal - 1;
        raise(7, 1);
        press(game, 3, 50);
        waitForMode(game, game.modeWinScreen);
        press(game, 3, 53);
        waitForMode(game, game.modeLevelReady);
        assertEquals(2, game.level);
        // Level 2 raises the goal from 10 to 12. The level start test gives 18 at level 5 and 40
        // at level 16, each 8 plus twice the level.
        assertEquals(12, game.goal);
    }

    @Test
    public void losingTheLastHealthEndsTheGameAndALaterKeyReturnsToTheMenu() throws Exception {
        playLevelOne();
        // Health 5 is exactly one miss, so the wrong hit on state 8 in box 0 ends the game.
        game.health = 5;
        raise(0, 8);
        press(game, 3, 55);
        waitForMode(game, game.modeGameOver);
        // A key sent at once is ignored. Only after more than 20 idle ticks does a key return to
        // the menu.
        game.canvas.keyPressed(53);
        assertEquals(game.modeGameOver, game.mode);
        press(game, 20, 53);
        waitForMode(game, game.modeMenu);
    }

    @Test
    public void instructionsShowTheTipsInTurn() throws Exception {
        // Tips start at index 0, and the loop moves to tip 1 by itself and copies it into tipText.
        game.commandAction(game.cmdInstructions, game.canvas);
        assertEquals(game.modeTips, game.mode);
        assertEquals(0, game.tipIndex);
        waitFor(new GameHarness() {
            public boolean done() {
                return game.tipIndex == 1;
            }
        });
        assertEquals(game.tips[1], game.tipText);
    }

    @Test
    public void toggleMusicStopsAndRestartsThePlayerWhilePlayGoesOn() throws Exception {
        playLevelOne();
        // Toggling sets musicOn to 0 and stops the player. Toggling again sets 1 and restarts it,
        // and neither toggle leaves play.
        assertEquals(Player.STARTED, game.musicPlayer.getState());
        game.commandAction(game.cmdMusic, game.canvas);
        assertEquals(0, game.musicOn);
        assertTrue(game.musicPlayer.getState() != Player.STARTED);
        game.commandAction(game.cmdMusic, game.canvas);
        assertEquals(1, game.musicOn);
        assertEquals(Player.STARTED, game.musicPlayer.getState());
        assertEquals(game.modePlay, game.mode);

        // With no player and musicOk false, both toggles must still leave play running. The
        // finally block puts the player back for later tests.
        Player player = game.musicPlayer;
        game.musicPlayer = null;
        game.musicOk = false;
        try {
            playLevelOne();
            game.commandAction(game.cmdMusic, game.canvas);
            game.commandAction(game.cmdMusic, game.canvas);
            assertEquals(game.modePlay, game.mode);
        } finally {
            game.musicPlayer = player;
            game.musicOk = true;
        }
    }

    @Test
    public void creditsShowEachPairInTurnAndALaterKeyReturnsToTheMenu() throws Exception {
        game.commandAction(game.cmdCredits, game.canvas);
        assertEquals(game.modeCredits, game.mode);
        // The loop shows credit pairs 0 to 3 and then wraps to 0; each index is awaited in turn.
        int[] passes = {0, 1, 2, 3, 0};
        for (int i = 0; i < passes.length; i++) {
            final int index = passes[i];
            waitFor(new GameHarness() {
                public boolean done() {
                    return game.creditIndex == index;
                }
            });
        }
        press(game, 20, 53);
        waitForMode(game, game.modeMenu);
    }

    /** Makes randomInt(2) in checkHit pick the given outcome: 0 adds health, 1 adds score. */
    private static void collect(final int outcome, int state) {
        // Only nextInt() is overridden, so the outcome reaches checkHit only through calls to that
        // method.
        game.random = new Random() {
            public int nextInt() {
                return outcome;
            }
        };
        // Box 4 is risen with timer 20, and checkHit(5) acts on that box.
        game.antTimer[4] = 20;
        game.antState[4] = state;
        game.checkHit(5);
        // A hit sets the timer to hideTime minus 10 whatever it was before.
        assertEquals(game.hideTime - 10, game.antTimer[4]);
    }

    @Test
    public void checkHitCollectsHealthOrScoreWithTheirImagesAndMissesEmptyBoxes() throws Exception {
        quiet();
        game.health = 98;
        // From 98, the health outcome ends at exactly 100, and state 6 turns to state 11.
        collect(0, 6);
        assertEquals(100, game.health);
        assertEquals(11, game.antState[4]);
        game.score = 0;
        // The score outcome adds 50 and turns state 5 into state 12.
        collect(1, 5);
        assertEquals(50, game.score);
        assertEquals(12, game.antState[4]);
        // An empty box, with timer 0, is a miss: it costs 5 health and leaves the box's timer and
        // state at 0.
        game.antTimer[4] = 0;
        game.antState[4] = 0;
        game.checkHit(5);
        assertEquals(95, game.health);
        assertEquals(0, game.antTimer[4]);
        assertEquals(0, game.antState[4]);
    }

    @Test
    public void stepPlaySpawnsRisesHoldsSinksAndCoolsDown() throws Exception {
        quiet();
        game.level = 1;
        game.hideTime = 62;
        game.health = 100;
        game.collected = 0;
        game.goal = 10;
        for (int i = 0; i < 9; i++) {
            game.antTimer[i] = 0;
        }
        // A spawn timer at the interval makes the next step spawn one character in a free box,
        // found by the scan below.
        game.spawnTimer = game.spawnInterval;
        game.stepPlay();
        int slot = 0;
        while (game.antTimer[slot] == 0) {
            slot++;
        }
        // The timer runs one ahead of the step count: it is 2 after one step, with y at -48.
        assertEquals(2, game.antTimer[slot]);
        assertEquals(-48, game.antY[slot]);
        assertTrue(game.antState[slot] < 9);
        // With hideTime 62, y is 0 after 9 steps and holds there while the timer climbs to 52.
        // Sinking at 6 per step starts once the timer passes 52, which is 62 minus 10. Ten sink
        // steps later y is -66 and the timer reads -10. Ten more steps bring the timer to 0 with y
        // unchanged.
        steps(8);
        assertEquals(0, game.antY[slot]);
        steps(42);
        assertEquals(0, game.antY[slot]);
        steps(1);
        assertEquals(-6, game.antY[slot]);
        steps(10);
        assertEquals(-10, game.antTimer[slot]);
        assertEquals(-66, game.antY[slot]);
        steps(10);
        assertEquals(0, game.antTimer[slot]);
        assertEquals(-66, game.antY[slot]);
        // stepPlay leaves mode as quiet set it.
        assertEquals(game.modeBlank, game.mode);
    }

    private static void steps(int count) {
        for (int i = 0; i < count; i++) {
            game.stepPlay();
        }
    }

    @Test
    public void stepLevelStartSetsGoalIntervalHideTimeFloorAndWraps() throws Exception {
        quiet();
        // Box 4 is given a live timer and state so the first level start can be seen to clear
        // them.
        game.antTimer[4] = 7;
        game.antState[4] = 3;
        // Level 1 has goal 10, interval 15 and hideTime 62. Level 5 has 18, 10 and 50. Level 16 is
        // at goal 40 with hideTime held at 20.
        assertLevel(0, 1, 10, 15, 62);
        assertEquals(0, game.antTimer[4]);
        assertEquals(0, game.antState[4]);
        assertLevel(4, 5, 18, 10, 50);
        assertLevel(15, 16, 40, 10, 20);
        // From level 20, the next level wraps to 1 with level 1's values.
        assertLevel(20, 1, 10, 15, 62);
    }

    private static void assertLevel(int from, int level, int goal, int spawnInterval, int hideTime) {
        game.level = from;
        game.stepLevelStart();
        assertEquals(level, game.level);
        assertEquals(goal, game.goal);
        assertEquals(spawnInterval, game.spawnInterval);
        assertEquals(hideTime, game.hideTime);
    }

    @Test
    public void updateScoreTextPadsToFiveDigits() throws Exception {
        quiet();
        // Scores under five digits are padded with zeros; longer ones are shown whole.
        game.score = 25;
        game.updateScoreText();
        assertEquals("00025", game.scoreText);
        game.score = 123456;
        game.updateScoreText();
        assertEquals("123456", game.scoreText);
    }

    @Test
    public void stepMenuSetupRefusesOnlyScreensSmallBothWays() throws Exception {
        quiet();
        int width = game.screenW;
        int height = game.screenH;
        // Only a screen small both ways, 149 by 135, gets mode 99. One more pixel in either side
        // gives the menu.
        assertMenuSetup(149, 135, 99);
        assertMenuSetup(150, 135, game.modeMenu);
        assertMenuSetup(149, 136, game.modeMenu);
        // The real size is put back for tests that run later.
        game.screenW = width;
        game.screenH = height;
    }

    private static void assertMenuSetup(int width, int height, int mode) {
        game.screenW = width;
        game.screenH = height;
        game.stepMenuSetup();
        assertEquals(mode, game.mode);
    }
}
