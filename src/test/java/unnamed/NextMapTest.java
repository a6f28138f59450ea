package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: walking onto the exit arrow of map4 loads tankboss with its boss panel, and the map is saved. */
public class NextMapTest {
	@Test
	public void theExitArrowLoadsTheNextMapAndSavesIt() throws Exception {
		Late.continueInTown();
		Late.warp(7);
		Fight.holdUntil(Game.DOWN, "the map change", 10, () -> Late.mode() == 8);
		Game.await("play in tankboss", 60, Late::playing);
		assertEquals("tankboss", Director.mapNames[Late.mode()]);
		assertNotNull("boss panel", Game.field(Director.class, Late.d(), "iconImage"));
		assertTrue("the tank boss is on the map", Late.onLayer(10, 12));
		GameScreen.loadData(1);
		assertEquals("kept for Continue", 8, GameScreen.getAltByte(29));
	}
}
