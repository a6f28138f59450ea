package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KnifeTest {
	/** With the soldier in reach, fire strikes with the knife: one blow kills, no ammo is spent. */
	@Test
	public void fireInReachKnifesTheSoldier() throws Exception {
		Fight.toMap2();
		Sprite hero = Fight.hero();
		Sprite soldier = Fight.soldier();
		// The soldier stands north. Closer than 16 pixels counts as in knife reach.
		Fight.holdUntil(Game.UP, "the soldier in reach", 5, () -> hero.posY - soldier.posY < 16);
		// Ammo entry 9 of the held weapon, compared after the blow.
		int ammo = Fight.ammo()[9];
		Game.pressUntil(Game.FIRE, "the knife", () -> soldier.shortData[0] <= 0);
		assertTrue("the knife blow", hero.animIndex >= 140 && hero.animIndex < 144 || hero.animIndex < 20);
		assertEquals("no bullet fired", ammo, Fight.ammo()[9]);
		assertTrue("the soldier dies", soldier.flags[3]);
	}
}
