package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SwitchWeaponTest {
	/** Key 7 goes to the next owned weapon; the hero's row (the HUD's weapon and ammo) follows. */
	@Test
	public void key7GoesToTheNextOwnedWeapon() throws Exception {
		Fight.toMap2();
		Sprite hero = Fight.hero();
		assertEquals(0, hero.rawBytes[6]);
		Game.press(Game.NUM7);
		assertEquals(1, hero.rawBytes[6]);
		// The pose row, animIndex / 20, follows the weapon index.
		assertEquals("the pose of row 1", 1, hero.animIndex / 20);
		// The HUD ammo is the very array of weapon row 1, compared by reference.
		assertTrue(Fight.ammo() == Director.ownedWeaponStats[1]);
		for (int i = 0; i < 5; i++) {
			// One press plus these five makes six, so six owned weapons make the full cycle.
			Game.press(Game.NUM7);
		}
		assertEquals("six presses come round to the first weapon", 0, hero.rawBytes[6]);
	}
}
