package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Exit arrows lead on. The town's arrow leads to the training map, where a beaten hero gets
 * up with his HP refilled, and its arrow back; map4's arrows lead to tankboss (its boss panel, the
 * map saved) and to map5, whose arrow leads to teacherboss and on to the final boss on Bigboss2.
 */
public class NextMapTest {
	@Test
	public void theExitArrowsLeadToEveryLateMapAndTheMapIsSaved() throws Exception {
		Town.enter(2, 120, 200, 0, 1);
		Fight.holdUntil(Game.RIGHT, "the arrow to the training map", 10, () -> Late.mode() == 3);
		Game.await("play on the training map", 60, Late::playing);
		Sprite hero = Late.d().hero;
		// shortData[0] is HP and shortData[1] its maximum. At 1 HP the soldier's first hit beats
		// the hero.
		hero.shortData[0] = 1;
		Game.await("the soldier beating the hero", 60, () -> hero.shortData[0] == 0);
		Game.await("the hero up again, refilled", 10, () -> hero.shortData[0] == hero.shortData[1] && Late.playing());
		Fight.holdUntil(Game.DOWN, "the arrow back to the town", 10, () -> Late.mode() == 2);
		Game.await("play in the town", 60, Late::playing);

		// Map index 7 is map4. Its arrow south of the start leads to tankboss (8), and the one
		// south of x 200 leads to map5 (11).
		Late.warp(7);
		Fight.holdUntil(Game.DOWN, "the map change", 10, () -> Late.mode() == 8);
		Game.await("play in tankboss", 60, Late::playing);
		assertEquals("tankboss", Director.mapNames[Late.mode()]);
		assertNotNull("boss panel", Game.field(Director.class, Late.d(), "bossPanelImage"));
		assertTrue("the tank boss is on the map", Late.onLayer(10, 12));
		// The map change saved slot 1 with tankboss as the map to continue on.
		GameScreen.loadData(1);
		assertEquals("kept for Continue", 8, GameScreen.getAltByte(29));

		Late.warp(7);
		Town.walkTo(200, Late.d().hero.posY);
		Fight.holdUntil(Game.DOWN, "the arrow to map5", 10, () -> Late.mode() == 11);
		Game.await("play in map5", 60, Late::playing);
		Fight.holdUntil(Game.UP, "the arrow to teacherboss", 15, () -> Late.mode() == 14);
		// A maximum boss HP above zero means the boss bar is set up.
		Game.await("the instructor and his bar", 60, () -> Late.playing() && Late.onLayer(10, 11) && Late.bossMax() > 0);
		Fight.holdUntil(Game.LEFT, "the arrow to Bigboss2", 15, () -> Late.mode() == 24);
		Game.await("the final boss", 60, () -> Late.onLayer(10, 10) && Late.playing());
	}
}
