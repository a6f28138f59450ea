/*
 * Opens help (title entry 4) and about (entry 5) from the title menu and returns from each with
 * the right soft key.
 */
package unnamed;

import static unnamed.Game.*;

import org.junit.Test;

public class HelpAboutTest {
	@Test
	public void helpAndAboutFromTheTitleMenuAndBack() throws Exception {
		toMenu();
		// The menu is back on entry 0 here, so entry 4 is reached by moving down.
		Menus.titleEntry(4);
		pressUntil(FIRE, "help", () -> at(Director.class, 10));
		pressUntil(RIGHT_SOFT, "the main menu", () -> at(MenuScreen.class, 1));
		Menus.titleEntry(5);
		pressUntil(FIRE, "about", () -> at(Director.class, 9));
		pressUntil(RIGHT_SOFT, "the main menu", () -> at(MenuScreen.class, 1));
	}
}
