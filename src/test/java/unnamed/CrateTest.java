/*
 * Fires on the type-18 crate on layer 0 of map 2 until it opens, then walks left over its single
 * layer-2 drop and checks that taking it adds 10 money.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CrateTest {
	/** Shooting the crate opens it and drops its money; walking over the drop takes it. */
	@Test
	public void aShotCrateDropsMoneyThatTheHeroPicksUp() throws Exception {
		Fight.toMap2();
		Sprite hero = Fight.hero();
		Sprite crate = null;
		// The loop keeps the last type-18 sprite it meets; if there is none, crate stays null and
		// the assert fails.
		for (Sprite s : SpriteRegistry.spritesByLayer[0]) {
			crate = s.spriteType == 18 ? s : crate;
		}
		assertTrue("the crate", crate != null);
		Fight.hold(Game.LEFT, 100);
		Sprite box = crate;
		Game.pressUntil(Game.FIRE, "the crate open", () -> box.animIndex == 1);
		assertEquals("its drop", 1, SpriteRegistry.spritesByLayer[2].length);
		int money = Fight.d().money;
		Fight.holdUntil(Game.LEFT, "the drop taken", 6, () -> SpriteRegistry.spritesByLayer[2].length == 0);
		assertEquals(money + 10, Fight.d().money);
	}
}
