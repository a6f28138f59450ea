package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class InvestigateTest {
	@Test
	public void keyOneOnAWeaponRackFindsItsWeaponThenNothing() throws Exception {
		Town.enter(2, 200, 240, 0, 1);
		// The zone at the south-east starts chapter 4, which changes to the computer room.
		Town.walkAxis(Game.DOWN, () -> Game.sceneId() == 4);
		Game.pressUntil(Game.FIRE, "the computer room", () -> Director.currentMapIndex == 6 && Game.at(Director.class, 1) && Town.d().hero != null && Town.d().hero.spriteType == 0);
		// The rack stands north of the hero's spot: he walks up against it.
		Town.walkUntilBlocked(Game.UP);
		Sprite rack = null;
		for (Sprite s : SpriteRegistry.spritesByLayer[9]) {
			// The last sprite of type 106 on the layer of things to investigate is taken as the
			// rack.
			rack = s.spriteType == 106 ? s : rack;
		}
		assertNotNull("the weapon rack, built on the layer of things to investigate", rack);
		// Item 14 is the rack's weapon, and it is not owned beforehand.
		assertEquals(0, Town.owned(14));
		Game.press(javax.microedition.lcdui.Canvas.KEY_NUM1);
		assertEquals("得到: 等离子火炮x1!", Town.takeMessage());
		assertEquals(1, Town.owned(14));
		// A second search finds nothing and gives no second weapon.
		Game.press(javax.microedition.lcdui.Canvas.KEY_NUM1);
		assertEquals("什么都没有", Town.takeMessage());
		assertEquals(1, Town.owned(14));
	}
}
