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
		Sprite crate = SpriteRegistry.spritesByLayer[0][0];
		assertEquals(18, crate.spriteType);
		Fight.hold(Game.LEFT, 100);
		Game.pressUntil(Game.FIRE, "the crate open", () -> crate.animIndex == 1);
		assertEquals("its drop", 1, SpriteRegistry.spritesByLayer[2].length);
		int money = Fight.d().money;
		Fight.holdUntil(Game.LEFT, "the drop taken", 6, () -> SpriteRegistry.spritesByLayer[2].length == 0);
		assertEquals(money + 10, Fight.d().money);
	}
}
