package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The tank boss's bar drops under fire and its guns and missiles turn on the hero; the final boss's defeat leads to the town. */
public class BossTest {
	@Test
	public void hitsLowerTheBossBarAndItsDefeatLeadsToTheTown() throws Exception {
		Late.continueInTown();
		Late.warp(8);
		assertTrue("a full bar", Late.bossHp() == Late.bossMax() && Late.bossMax() > 0);
		Sprite hero = Late.d().hero, tank = SpriteRegistry.spritesByLayer[10][0];
		// animIndex 1 is the tank driving.
		Game.await("the tank driving toward the far hero", 10, () -> tank.animIndex == 1);
		Fight.hold(Game.UP, 200);
		Game.pressUntil(Game.FIRE, "the bar dropping", () -> Late.bossHp() < Late.bossMax());
		Game.await("a boss gun taking aim", 20, () -> {
			// The boss's gun parts sit on layer 11. Anim 2 or 3 is taking aim.
			for (Sprite part : SpriteRegistry.spritesByLayer[11]) {
				if (part.animIndex == 2 || part.animIndex == 3) {
					return true;
				}
			}
			return false;
		});
		// Beside and below the tank (30-120 px east, 30-90 px south) its missile launchers answer.
		Fight.holdUntil(Game.RIGHT, "east of the tank", 10, () -> hero.posX - tank.posX >= 50);
		Fight.holdUntil(Game.UP, "beside the tank", 10, () -> hero.posY - tank.posY < 80);
		int hp = hero.shortData[0];
		Game.await("the missile strike hurting the hero", 20, () -> hero.shortData[0] < hp);

		Late.warp(24);
		Game.await("the final boss", 30, () -> Late.onLayer(10, 10) && Late.playing());
		int full = Late.bossHp();
		Fight.hold(Game.UP, 200);
		// Mode 2 is the town's map index, map1.
		Game.pressUntil(Game.FIRE, "the final boss's defeat", () -> Late.mode() == 2);
		assertTrue(full > 0);
		Game.await("play in the town", 60, Late::playing);
		assertEquals("map1", Director.mapNames[Late.mode()]);
	}
}
