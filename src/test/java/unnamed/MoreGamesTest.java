/*
 * Moves three entries down to the title menu's more-games entry, backs out of its confirm once,
 * accepts it with the left soft key, and checks that an http link is requested first and the
 * MIDlet then quits.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MoreGamesTest {
	@Test
	public void moreGamesConfirmsThenOpensTheLinkAndQuits() throws Exception {
		Game.toMenu();
		for (int i = 0; i < 3; i++) {
			Game.press(Game.DOWN);
		}
		Game.pressUntil(Game.FIRE, "the confirm", () -> Game.at(MenuScreen.class, 2));
		Game.pressUntil(Game.RIGHT_SOFT, "the menu", () -> Game.at(MenuScreen.class, 1));
		Game.pressUntil(Game.FIRE, "the confirm", () -> Game.at(MenuScreen.class, 2));
		Game.press(Game.LEFT_SOFT);
		Game.await("the quit", 10, () -> Game.hostCalls.contains("notifyDestroyed"));
		assertTrue(Game.hostCalls.get(0).startsWith("platformRequest http://"));
	}
}
