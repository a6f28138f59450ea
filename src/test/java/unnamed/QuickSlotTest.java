/*
 * Checks the three quick-slot keys through the Fight helpers. In the hub the star key only shows a
 * message and leaves the type 1 item in place. On map 2 each key empties its own item type, the
 * armour raises hero byte 3, and the speed item is judged by distance walked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuickSlotTest {
	/** *, 0 and # use the items on slots A, B, C (medkit, armour, speed); in the town the game
	 * says they can't be used there. */
	@Test
	public void starZeroPoundUseTheQuickSlots() throws Exception {
		Fight.toHub();
		Game.press(Game.STAR);
		assertEquals("\u5728\u57ce\u9547\u4e2d\u65e0\u6cd5\u4f7f\u7528\u7269\u54c1!", Fight.d().currentMessage);
		assertEquals("kept", 1, SpriteRegistry.objectsByType[1].length);
		// Fire is pressed until the message timer reads zero, so the map change starts with no
		// message showing.
		Game.pressUntil(Game.FIRE, "the message gone", () -> Fight.d().messageTimer == 0);
		Fight.d().changeMap(Fight.MAP2);
		Game.await("map2 in play", 30, () -> Director.currentMapIndex == Fight.MAP2 && Fight.inPlay());
		Sprite hero = Fight.hero();
		Game.press(Game.STAR);
		assertEquals("medkit used", 0, SpriteRegistry.objectsByType[1].length);
		Game.press(Game.NUM0);
		assertEquals("armour used", 0, SpriteRegistry.objectsByType[2].length);
		assertTrue("armour on", hero.rawBytes[3] > 0);
		Game.press(Game.POUND);
		assertEquals("speed used", 0, SpriteRegistry.objectsByType[3].length);
		// The speed check holds left 280 and needs at least 20 pixels of travel from this x.
		int x = hero.posX;
		Fight.hold(Game.LEFT, 280);
		assertTrue("speed doubles the walk", x - hero.posX >= 20);
	}
}
