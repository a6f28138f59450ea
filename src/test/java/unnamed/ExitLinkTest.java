/*
 * Wraps up from the title menu's first entry to its last, passes both confirms with fire and then
 * the left soft key, and checks that the MIDlet asks its host for an http link before it is
 * destroyed.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitLinkTest {
	@Test
	public void leftSoftOnTheSecondConfirmOpensTheLinkAndQuits() throws Exception {
		Game.toMenu();
		// Up from the first entry wraps round to the last entry.
		Game.press(Game.UP);
		Game.pressUntil(Game.FIRE, "the first confirm", () -> Game.at(MenuScreen.class, 3));
		Game.pressUntil(Game.LEFT_SOFT, "the second confirm", () -> Game.at(MenuScreen.class, 4));
		Game.press(Game.LEFT_SOFT);
		Game.await("the quit", 10, () -> Game.hostCalls.contains("notifyDestroyed"));
		assertTrue(Game.hostCalls.get(0).startsWith("platformRequest http://"));
	}
}
