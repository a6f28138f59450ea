package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AmmoTest {
	/** Ammo: a clip of 30 runs out, then the next clip is taken from the reserve of 60 after the
	 * reload wait; with reserve and clip empty fire does nothing. */
	@Test
	public void aClipRunsOutAndReloadsFromTheReserve() throws Exception {
		Fight.toMap2();
		Sprite hero = Fight.hero();
		Fight.hold(Game.LEFT, 100);
		short[] row = Fight.ammo();
		// row[9] holds the clip and row[5] the reserve.
		assertEquals(30, row[9]);
		assertEquals(60, row[5]);
		// The reserve dropping marks the reload that refilled the clip.
		Game.pressUntil(Game.FIRE, "the first clip spent", () -> row[5] < 60);
		assertEquals("the reserve gave one clip", 30, row[5]);
		assertEquals(30, row[9]);
		Game.pressUntil(Game.FIRE, "the second clip spent", () -> row[5] == 0);
		Game.pressUntil(Game.FIRE, "the last clip spent", () -> row[9] <= 0);
		// Waits out the reload wait, so the final press is not still in it.
		Thread.sleep(500);
		Game.press(Game.FIRE);
		// animIndex % 20 below 8 means the hero is not in the attack bank, 8-11.
		assertTrue("no shot without ammo", row[9] <= 0 && row[5] == 0 && hero.animIndex % 20 < 8);
	}
}
