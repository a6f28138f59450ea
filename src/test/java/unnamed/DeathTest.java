package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Zero HP outside the training map shows the game-over screen; left soft retries from the save, back goes to the title. */
public class DeathTest {
	@Test
	public void deathShowsGameOverThenRetryAndQuit() throws Exception {
		Late.continueInTown();
		Late.warp(8);
		// Warp 8 is outside the training map, where 0 HP leads to the game-over screen (scene 2).
		Late.d().hero.shortData[0] = 0;
		Game.await("the game-over screen", 10, () -> Game.at(Director.class, 2));
		Game.pressUntil(Game.LEFT_SOFT, "the retry", () -> Game.sceneId() != 2);
		Game.await("play after the retry", 60, Late::playing);
		// The retry reloads the save, which continueInTown left in the town, mode 2.
		assertEquals("the retry lands in the town", 2, Late.mode());

		Late.d().hero.shortData[0] = 0;
		Game.await("the game-over screen again", 10, () -> Game.at(Director.class, 2));
		Game.pressUntil(Game.RIGHT_SOFT, "the title", () -> Game.scene() instanceof MenuScreen);
	}
}
