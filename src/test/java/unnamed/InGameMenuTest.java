/*
 * In town play, checks that the in-game menu's cursor wraps both ways, then opens help, settings
 * and the return question from it and backs out of each with the right soft key. The second return
 * question is accepted with the left soft key, which leads to the cover.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Game.*;

import org.junit.Test;

public class InGameMenuTest {
	@Test
	public void menuWrapsHelpSettingsAndReturnToTitle() throws Exception {
		Menus.toPlay();
		Menus.openMenu();
		press(UP);
		assertEquals(5, Menus.cursor());
		press(DOWN);
		assertEquals(0, Menus.cursor());
		pressUntil(RIGHT_SOFT, "play", Menus::playing);

		Menus.openMenu();
		Menus.choose(3);
		await("help", 2, () -> at(Director.class, 11));
		pressUntil(RIGHT_SOFT, "the in-game menu", () -> at(Director.class, 14));

		Menus.choose(4);
		await("settings", 2, () -> at(Director.class, 8));
		int level = Director.volumeLevel;
		press(RIGHT);
		assertEquals(level + 1, Director.volumeLevel);
		// The audio volume follows the level in steps of 20: going from level 1 to level 2 must
		// give 60.
		assertEquals((level + 1) * 20, (int) (Integer) field(Audio.class, null, "volume"));
		// Down moves to the vibration row, where left toggles the setting.
		press(DOWN);
		boolean vibration = Gfx.vibrationEnabled;
		press(LEFT);
		assertEquals(!vibration, Gfx.vibrationEnabled);
		pressUntil(RIGHT_SOFT, "the in-game menu", () -> at(Director.class, 14));

		Menus.choose(5);
		await("the return question", 2, () -> at(Director.class, 13));
		// Backing out of the question returns to the menu and keeps the game running.
		pressUntil(RIGHT_SOFT, "the in-game menu", () -> at(Director.class, 14));
		Menus.choose(5);
		await("the return question", 2, () -> at(Director.class, 13));
		pressUntil(LEFT_SOFT, "the cover", () -> at(MenuScreen.class, 0));
	}
}
