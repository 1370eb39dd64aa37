/*
 * Starts the game on a device whose paintable area is 140 by 120. That is under both the 150 width
 * and the 136 height that give the menu, so the test waits for mode 99.
 */
package unnamed;

import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;

/** Job 10: on a screen at or under 149x135 the game says so instead of showing the menu. */
public class SmallScreenTest {
    /** The emulator's default device with a canvas of 140x120. */
    public static class SmallDevice extends J2SEDevice {
        public void init(EmulatorContext context) {
            // The default device is set up first, and then its paintable rectangle is replaced
            // with the small one.
            super.init(context);
            ((DeviceDisplayImpl) getDeviceDisplay()).setDisplayPaintable(new Rectangle(0, 0, 140, 120));
        }
    }

    @Test
    public void aSmallScreenGetsNoMenu() throws Exception {
        AntBully game = GameHarness.start("--device", SmallDevice.class.getName());
        GameHarness.waitForMode(game, 99);
    }
}
