/*
 * On map2, holds keys for set times and checks the hero's position and the camera. Up and 4 walk
 * him, and after a long walk east a further walk leaves his position unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MoveTest {
	/** Walking moves the hero and the camera; the wall east of him stops him. */
	@Test
	public void walkingMovesTheHeroAndTheCameraUntilAWall() throws Exception {
		Fight.toMap2();
		Sprite hero = Fight.hero();
		int x = hero.posX, y = hero.posY, cam = TileMap.cameraY;
		Fight.hold(Game.UP, 700);
		assertTrue("up walks north", hero.posY < y - 10);
		assertEquals(x, hero.posX);
		assertTrue("the camera follows", TileMap.cameraY < cam);
		// The keypad's 4 walks west in the same way as the left key.
		Fight.hold(javax.microedition.lcdui.Canvas.KEY_NUM4, 500);
		assertTrue("4 walks west", hero.posX < x - 10);
		Fight.hold(Game.RIGHT, 2500);
		int stop = hero.posX;
		// The stop lies east of the start, so the walk moved him before the wall held him.
		assertTrue("stopped short of the east wall at x=464", stop < 464 && stop > x);
		Fight.hold(Game.RIGHT, 700);
		assertEquals("a walk into the wall is blocked", stop, hero.posX);
	}
}
