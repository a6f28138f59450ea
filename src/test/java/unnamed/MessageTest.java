package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessageTest {
	/** A message box (here: slot A pressed in the town) blocks play until fire/5 dismisses it. */
	@Test
	public void aMessageBlocksPlayUntilFire() throws Exception {
		Fight.toHub();
		Sprite hero = Fight.hero();
		// Star uses slot A. Items can't be used in the town, so a message box appears instead.
		Game.press(Game.STAR);
		Game.await("the message box", 2, () -> Fight.d().messageTimer > 0);
		int x = hero.posX;
		Fight.hold(Game.LEFT, 500);
		assertEquals("no walking under a message", x, hero.posX);
		// The 5 key dismisses a message as fire does.
		Game.press(Game.NUM5);
		assertEquals(0, Fight.d().messageTimer);
		Fight.hold(Game.LEFT, 500);
		assertTrue("play goes on", hero.posX < x);
	}
}
