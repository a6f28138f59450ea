/*
 * Writes a save, picks Continue and checks that the map, hero type and position, money, quick
 * slots, item counts and quest stage all come back as written; then in-game menu entry 1 writes
 * the save again with the new money.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest {
	@Test
	public void continueRestoresTheSavedGameAndTheMenuSavesIt() throws Exception {
		Saves.isolate();
		Game.toMenu();
		Saves.write(2, 345, 1, 100, 140, 2, 3, 1);
		Saves.chooseContinue();
		// Scene 29 is the load, and play waits on scene 1 with the loading flag clear, so the
		// asserts read a fully built map.
		Game.await("the load", 10, () -> GameScreen.sceneId == 29);
		Game.await("play on the saved map", 60, () -> Game.at(Director.class, 1) && !(Boolean) Game.field(GameScreen.class, null, "loading"));
		Director d = Director.getInstance();
		assertEquals("map1", 2, Director.currentMapIndex);
		assertEquals(1, d.hero.spriteType);
		assertEquals(100, d.hero.posX);
		assertEquals(140, d.hero.posY);
		assertEquals(345, d.money);
		assertEquals(2, d.quickSlotA);
		assertEquals(3, d.quickSlotB);
		assertEquals(1, d.quickSlotC);
		assertEquals(2, SpriteRegistry.objectsByType[1].length);
		assertEquals(1, SpriteRegistry.objectsByType[12].length);
		assertEquals(1, ((Mission) Game.field(Director.class, d, "currentQuest")).stageId);

		// In-game menu entry 1 writes the save.
		d.money = 400;
		Game.pressUntil(Game.LEFT_SOFT, "the in-game menu", () -> Game.at(Director.class, 14));
		Game.pressUntil(Game.DOWN, "menu entry 1", () -> (Integer) Game.field(Director.class, d, "menuSelection") == 1);
		// The save is read again on each press, so the loop ends once int 0 of the stored data
		// holds the 400 set above.
		Game.pressUntil(Game.FIRE, "the save", () -> {
			Saves.read();
			return GameScreen.getAltInt(0) == 400;
		});
		assertEquals(2, GameScreen.getAltByte(29));
		assertEquals(2, GameScreen.getAltByte(26));
	}
}
