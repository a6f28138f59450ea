package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AttackTest {
	/** One tap of fire fires a short burst; the soldier's shots hurt the hero; fire shoots the
	 * current weapon, spends ammo, and the bullets kill the soldier. */
	@Test
	public void shotsHurtBothWaysAndKillTheSoldier() throws Exception {
		Fight.toMap2();
		Sprite hero = Fight.hero();
		Sprite soldier = Fight.soldier();
		// Out of the soldier's sight, one tap of fire: a short burst, then the gun stops.
		Game.press(Game.FIRE);
		// The burst has ended once the hero leaves the attack bank (animIndex % 20 below 8).
		Game.await("the tap's burst ending", 5, () -> Fight.ammo()[9] < 30 && hero.animIndex % 20 < 8);
		// The reserve is untouched, so the tap did not empty the clip and start a reload.
		assertTrue("one tap fires a short burst, not the clip", Fight.ammo()[9] > 0 && Fight.ammo()[5] == 60);
		Fight.hold(Game.UP, 1400);
		// shortData[0] is current HP and shortData[1] the maximum.
		Game.await("the soldier's shots hitting the hero", 20, () -> hero.shortData[0] < hero.shortData[1]);
		int ammo = Fight.ammo()[9];
		int hp = soldier.shortData[0];
		Game.pressUntil(Game.FIRE, "a burst spending ammo", () -> Fight.ammo()[9] < ammo);
		Game.await("the bullets hit the soldier", 3, () -> soldier.shortData[0] < hp);
		// At most ten presses, so a soldier that won't die fails the assert instead of hanging the
		// test.
		for (int i = 0; i < 10 && soldier.shortData[0] > 0; i++) {
			Game.press(Game.FIRE);
		}
		assertTrue("the soldier dies", soldier.shortData[0] <= 0 && soldier.flags[3]);
	}
}
