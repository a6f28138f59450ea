/*
 * Writes a save and checks that backing out of the new game warning keeps it while accepting the
 * warning wipes it. It then presses fire through the opening script until play starts on the hub
 * map, noting each map the script runs on. Last it checks the hub's hero type, the money and the
 * mission the opening gives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class NewGameTest {
	@Test
	public void newGameWipesTheSaveAndPlaysTheOpeningThroughToTheHub() throws Exception {
		Saves.isolate();
		Game.toMenu();
		Saves.write(2, 999, 1, 100, 140, 1, 2, 3);
		Game.pressUntil(Game.FIRE, "the new game warning", () -> Game.at(Director.class, 30));
		Game.pressUntil(Game.RIGHT_SOFT, "back to the menu", () -> Game.at(MenuScreen.class, 1));
		Saves.read();
		// 999 is the money value passed to Saves.write above.
		assertEquals("back keeps the save", 999, GameScreen.getAltInt(0));
		Game.pressUntil(Game.FIRE, "the new game warning", () -> Game.at(Director.class, 30));
		Game.pressUntil(Game.LEFT_SOFT, "the intro", () -> GameScreen.sceneId != 30);
		Saves.read();
		assertEquals("the save is wiped", 0, GameScreen.getAltInt(0));
		assertEquals(0, GameScreen.getAltByte(29));
		Game.await("the opening script on donghua1", 90, () -> Game.at(Director.class, 4) && Director.getInstance().hero != null);
		assertEquals(0, Director.currentMapIndex);

		// Lines, messages and the script's "press 5" wait all take fire; the opening's three
		// chapters run on maps 0, 1 and 2 (donghua1, donghua2, map1).
		Director d = Director.getInstance();
		Set<Integer> scriptedMaps = new HashSet<>();
		// The whole opening gets two minutes, and the loop ends early once play is on map 2.
		long end = System.currentTimeMillis() + 120_000;
		while (!(Game.at(Director.class, 1) && Director.currentMapIndex == 2) && System.currentTimeMillis() < end) {
			// Fire is pressed only while the script scene shows with no transition running,
			// because the game drops a press made during a transition.
			if (GameScreen.sceneId == 4 && GameScreen.transitionState == 0) {
				scriptedMaps.add(Director.currentMapIndex);
				Game.press(Game.FIRE);
			} else {
				Thread.sleep(100);
			}
		}
		// A loop that ran out of time fails here.
		assertTrue("play on the hub map", Game.at(Director.class, 1) && Director.currentMapIndex == 2);
		assertEquals(Set.of(0, 1, 2), scriptedMaps);
		assertEquals("the hub's hero", 1, d.hero.spriteType);
		assertEquals("chapter 2's gift", 100, d.money);
		assertEquals("chapter 2's mission", 1, ((Mission) Game.field(Director.class, d, "currentQuest")).stageId);
	}
}
