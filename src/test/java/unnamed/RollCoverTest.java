package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RollCoverTest {
	/** A double tap rolls; walking onto sandbags crouches behind them; pushing on vaults over. */
	@Test
	public void doubleTapRollsAndLowCoverCrouchesThenVaults() throws Exception {
		Fight.toMap2();
		Sprite hero = Fight.hero();
		int x = hero.posX;
		Fight.doubleTap(Game.LEFT);
		// Poses from 120 up are the roll and the vault (134 rolls west, 136 vaults); any pose
		// below 120 means ordinary play again.
		Game.await("the roll west", 2, () -> hero.animIndex == 134);
		Game.await("the roll's end", 3, () -> hero.animIndex < 120);
		assertTrue("the roll carries him more than two tiles", hero.posX <= x - 32);
		// Walks back the distance rolled at 70 ms per 3 px, less 35 ms, to stop at x=400. For
		// example, a 48 px roll gives 48*70/3-35 = 1085 ms.
		Fight.hold(Game.RIGHT, (x - hero.posX) * 70 / 3 - 35);
		assertEquals("back above the sandbags", 400, hero.posX, 3);
		// Crouch poses are those from 12 to 19 within a row of 20.
		Fight.holdUntil(Game.DOWN, "the crouch behind the sandbags", 4, () -> hero.animIndex % 20 >= 12 && hero.animIndex < 120);
		assertTrue("in front of the cover", hero.posY < 400);
		// The push counts one a frame up to PassDelay, so an odd count shows before the vault.
		boolean[] odd = {false};
		Fight.holdUntil(Game.DOWN, "the vault", 4, () -> {
			// Only odd counts seen before the vault pose count, so the vault frame itself cannot
			// satisfy the check.
			odd[0] |= hero.animIndex != 136 && hero.rawBytes[10] % 2 == 1;
			return hero.animIndex == 136;
		});
		assertTrue("the push counted one a frame", odd[0]);
		Game.await("the vault's end", 3, () -> hero.animIndex < 120);
		assertTrue("over the sandbags at y=400", hero.posY > 400);
	}
}
