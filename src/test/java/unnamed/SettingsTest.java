/*
 * Opens the title settings screen and checks that right and left step Director.volumeLevel while
 * Audio's volume follows at 20 per level. It then checks that left and right toggle
 * Gfx.vibrationEnabled. A reflection proxy stands in for the MicroEmulator device, records each
 * vibrate argument and forwards every call to the saved device. The saved device is put back at
 * the end. Leaving through the right soft key returns to the main menu and leaves bytes 0 and 1 at
 * 4 and 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class SettingsTest {
	static int volume() throws Exception {
		return (Integer) field(Audio.class, null, "volume");
	}

	@Test
	public void titleSettingsChangeVolumeAndVibrationThenBackToTheMenu() throws Exception {
		toMenu();
		// Records the device's buzzes (MicroEmulator's device ignores them).
		List<Object> buzzes = new ArrayList<>();
		Device device = DeviceFactory.getDevice();
		// The proxy keeps the real device's behaviour, since m.invoke passes each call and its
		// arguments on unchanged.
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] {Device.class}, (p, m, a) -> {
			if (m.getName().equals("vibrate")) {
				buzzes.add(a[0]);
			}
			return m.invoke(device, a);
		}));
		Menus.titleEntry(2);
		pressUntil(FIRE, "settings", () -> at(Director.class, 7));
		assertEquals(0, Director.volumeLevel); // sound was switched off at the prompt
		press(RIGHT);
		assertEquals(1, Director.volumeLevel);
		assertEquals(20, volume());
		// From level 1, five more presses end at level 5 and volume 100 (5 × 20), not 6, so right
		// stops at the top level.
		for (int i = 0; i < 5; i++) {
			press(RIGHT);
		}
		assertEquals(5, Director.volumeLevel);
		assertEquals(100, volume());
		press(LEFT);
		assertEquals(80, volume());

		press(DOWN);
		assertEquals(1, Menus.cursor());
		assertTrue(Gfx.vibrationEnabled);
		press(LEFT);
		assertFalse(Gfx.vibrationEnabled);
		assertTrue(buzzes.isEmpty());
		press(RIGHT);
		assertTrue(Gfx.vibrationEnabled);
		// Turning vibration back on buzzes once with 1000; turning it off recorded nothing.
		assertEquals(List.of(1000), buzzes);
		press(UP);
		assertEquals(0, Menus.cursor());

		pressUntil(RIGHT_SOFT, "the main menu", () -> at(MenuScreen.class, 1));
		assertEquals(4, GameScreen.getByte(0));
		assertEquals(1, GameScreen.getByte(1));
		DeviceFactory.setDevice(device);
	}
}
