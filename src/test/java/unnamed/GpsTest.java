/*
 * Puts a GPS on quick slot C before entering the town, opens its map with the pound key, checks
 * that right and down scroll the map, and closes it back to play.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class GpsTest {
	@Test
	public void theGpsOnSlotCOpensTheMapWhichPansAndCloses() throws Exception {
		Town.items[0] = 1;
		Town.quickSlots[2] = 1;
		Town.enter(2, 120, 200, 0, 1);
		Game.pressUntil(Game.POUND, "the GPS map", () -> Game.at(Director.class, 6));
		int x = (Integer) Game.field(Director.class, Town.d(), "minimapScrollX");
		int y = (Integer) Game.field(Director.class, Town.d(), "minimapScrollY");
		Game.press(Game.RIGHT);
		Game.press(Game.DOWN);
		assertTrue((Integer) Game.field(Director.class, Town.d(), "minimapScrollX") > x);
		assertTrue((Integer) Game.field(Director.class, Town.d(), "minimapScrollY") > y);
		Game.pressUntil(Game.RIGHT_SOFT, "play", () -> Game.at(Director.class, 1));
		// Using the GPS does not consume it: the count set before entering is still 1.
		assertEquals(1, Town.owned(0));
	}
}
