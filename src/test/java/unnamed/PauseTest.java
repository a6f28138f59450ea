package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
	/** Back pauses play, any key resumes; hiding the game pauses it the same way. */
	@Test
	public void backOrHidingPausesAndAnyKeyResumes() throws Exception {
		Fight.toMap2();
		Sprite hero = Fight.hero();
		// Walking west while back is pressed: the walk stops though 4 stays held.
		GameScreen.instance.keyPressed(Game.LEFT);
		Game.press(Game.RIGHT_SOFT);
		assertTrue(GameScreen.paused);
		int x = hero.posX;
		Thread.sleep(500);
		assertEquals("frozen", x, hero.posX);
		GameScreen.instance.keyReleased(Game.LEFT);
		// Any key resumes: 7 here, 1 after hiding.
		Game.pressUntil(Game.NUM7, "resumed", () -> !GameScreen.paused);
		GameScreen.instance.keyPressed(Game.LEFT);
		Thread.sleep(300);
		// Hiding pauses the game in the same way while left is held.
		GameScreen.instance.hideNotify();
		assertTrue(GameScreen.paused);
		int x2 = hero.posX;
		// The hero being further west shows that play ran between the two pauses.
		assertTrue("walked between the pauses", x2 < x);
		Thread.sleep(500);
		assertEquals("frozen while hidden", x2, hero.posX);
		GameScreen.instance.keyReleased(Game.LEFT);
		GameScreen.instance.showNotify();
		Game.pressUntil(javax.microedition.lcdui.Canvas.KEY_NUM1, "resumed", () -> !GameScreen.paused);
		Fight.hold(Game.LEFT, 500);
		assertTrue("play goes on", hero.posX < x2);
	}
}
