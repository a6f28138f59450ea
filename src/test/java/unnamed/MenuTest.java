/*
 * From the title menu, checks that the cursor wraps between entries 0 and 6, opens entries 2, 4, 5
 * and 0 in turn and backs out of each, then picks Continue, which starts scene 29.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {
	static int cursor() throws Exception {
		return (Byte) Game.field(MenuScreen.class, Game.scene(), "selectedIndex");
	}

	/**
	 * Moves down only, so going from entry 5 to entry 0 wraps past entry 6.
	 */
	static void pick(int entry) throws Exception {
		while (cursor() != entry) {
			Game.press(Game.DOWN);
		}
		Game.press(Game.FIRE);
	}

	@Test
	public void theCursorWrapsAndEachEntryOpensItsScreen() throws Exception {
		Game.toMenu();
		assertEquals("sound off at the prompt", 0, Director.volumeLevel);
		Game.press(Game.UP);
		assertEquals(6, cursor());
		Game.press(Game.DOWN);
		assertEquals(0, cursor());
		// Each pair is a title entry and the Director scene it opens, for example entry 2 opens
		// scene 7.
		int[][] entries = {{2, 7}, {4, 10}, {5, 9}, {0, 30}};
		for (int[] e : entries) {
			pick(e[0]);
			Game.await("entry " + e[0], 20, () -> Game.at(Director.class, e[1]));
			Game.pressUntil(Game.RIGHT_SOFT, "the menu again", () -> Game.at(MenuScreen.class, 1));
		}
		pick(1);
		Game.await("continue", 20, () -> Game.scene() instanceof Director && GameScreen.sceneId == 29);
	}
}
