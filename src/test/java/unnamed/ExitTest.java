/*
 * Reaches the title menu's last entry, backs out of its first confirm and enters it again, then
 * backs out of the second confirm, which must end both the game loop and the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {
	@Test
	public void backOnTheSecondConfirmEndsTheGameLoopAndTheMidlet() throws Exception {
		Game.toMenu();
		Game.press(Game.UP);
		Game.pressUntil(Game.FIRE, "the first confirm", () -> Game.at(MenuScreen.class, 3));
		Game.pressUntil(Game.RIGHT_SOFT, "the menu", () -> Game.at(MenuScreen.class, 1));
		Game.pressUntil(Game.FIRE, "the first confirm", () -> Game.at(MenuScreen.class, 3));
		Game.pressUntil(Game.LEFT_SOFT, "the second confirm", () -> Game.at(MenuScreen.class, 4));
		Game.press(Game.RIGHT_SOFT);
		Game.await("the game loop to end", 10, () -> GameScreen.exitRequested && Game.hostCalls.contains("notifyDestroyed"));
		// Backing out requests no link, so being destroyed is the only host call recorded.
		assertEquals(1, Game.hostCalls.size());
	}

}
