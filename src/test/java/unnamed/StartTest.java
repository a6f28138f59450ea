package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void theMidletStartsOnTheLogoScreen() throws Exception {
		Game.start();
		Game.await("the logo screen", 10, () -> Game.scene() instanceof LogoScreen);
		int tick = (Integer) Game.field(LogoScreen.class, Game.scene(), "tick");
		Game.await("the logo screen running", 5, () -> (Integer) Game.field(LogoScreen.class, Game.scene(), "tick") > tick);
		assertTrue(Gfx.midlet instanceof main.GameMIDlet);
	}
}
