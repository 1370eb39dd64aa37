/*
 * Each anonymous subclass supplies done as a condition that waitFor polls every 5 ms, failing the
 * test if it is still false after 20 seconds. waitForMode and press build such conditions on the
 * game's mode and idle ticks. start runs the emulator headless with the system class loader, so
 * the static MidletWrapper.midlet read here is the instance the host registered.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import a.MidletWrapper;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator inside this JVM and waits on the running game, so that tests
 * drive the same instance that the host made.
 */
public abstract class GameHarness {
    public abstract boolean done();

    /** Starts the emulator with the given device arguments and waits until initFields has run. */
    public static AntBully start(String... deviceArgs) throws InterruptedException {
        // Two leading options plus the MIDlet class name at the end need three slots more than the
        // device arguments; with none, args has 3 entries.
        String[] args = new String[deviceArgs.length + 3];
        args[0] = "--appclassloader";
        args[1] = "system";
        System.arraycopy(deviceArgs, 0, args, 2, deviceArgs.length);
        args[args.length - 1] = "unnamed.AntBully";
        Headless.main(args);
        waitFor(new GameHarness() {
            public boolean done() {
                // A nonzero modeMenu is taken as the sign that initFields has run.
                return MidletWrapper.midlet != null && MidletWrapper.midlet.modeMenu != 0;
            }
        });
        return MidletWrapper.midlet;
    }

    public static void waitFor(GameHarness condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.done()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    public static void waitForMode(final AntBully game, final int mode) throws InterruptedException {
        waitFor(new GameHarness() {
            public boolean done() {
                return game.mode == mode;
            }
        });
    }

    /** Presses a key once the game has counted more than the given idle ticks. */
    public static void press(final AntBully game, final int idleTicks, int keyCode) throws InterruptedException {
        waitFor(new GameHarness() {
            public boolean done() {
                return game.idleTicks > idleTicks;
            }
        });
        game.canvas.keyPressed(keyCode);
    }
}
