/*
 * Answers yes at the logo's sound prompt and checks the volume level and audio volume this sets.
 * It then waits through the loading screen, which has its image, spinner and tips loaded, to the
 * cover. Last it loads a test config and checks two values it sets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class LogoTest {
	@Test
	public void soundOnAtThePromptThenTheLogoAndTheLoadingScreenLeadToTheCover() throws Exception {
		Game.start();
		Game.await("the sound prompt", 20, () -> Game.scene() instanceof LogoScreen && (Integer) Game.field(LogoScreen.class, Game.scene(), "step") == 1);
		// The left soft key answers the prompt with sound on, while Game.toMenu uses the right
		// soft key for off.
		Game.pressUntil(Game.LEFT_SOFT, "the logo", () -> (Integer) Game.field(LogoScreen.class, Game.scene(), "step") > 1);
		assertEquals(2, Director.volumeLevel);
		assertEquals(50, Game.field(Audio.class, null, "volume"));
		Game.await("the loading screen", 20, () -> (Boolean) Game.field(GameScreen.class, null, "loading"));
		assertNotNull(GameScreen.loadingImage);
		assertNotNull(GameScreen.loadingSpinner);
		assertNotNull(GameScreen.loadingTips);
		Game.await("the cover", 20, () -> Game.at(MenuScreen.class, 0) && !(Boolean) Game.field(GameScreen.class, null, "loading"));
		// A config with CRLF lines and no comments, its last line with no line break after it.
		new SettingsLoader().loadConfig("/crlf.ini");
		assertEquals(33, Director.enemyHHp);
		assertEquals(11, Director.playerInvinTime);
	}
}
