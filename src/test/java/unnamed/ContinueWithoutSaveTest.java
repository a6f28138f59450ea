/*
 * With an isolated store and no save, Continue goes from the load scene straight into the opening
 * script on map 0, with no money and one type-17 object.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueWithoutSaveTest {
	@Test
	public void continueWithNoSaveStartsTheOpeningWithoutTheIntro() throws Exception {
		Saves.isolate();
		Game.toMenu();
		Saves.chooseContinue();
		Game.await("the opening script", 60, () -> Game.at(Director.class, 4) && Director.getInstance().hero != null);
		assertEquals("donghua1", 0, Director.currentMapIndex);
		assertEquals("straight from the load, not the intro", 29, GameScreen.previousSceneId);
		assertEquals(0, Director.getInstance().money);
		assertEquals("the opening's six weapons", 1, SpriteRegistry.objectsByType[17].length);
	}
}
