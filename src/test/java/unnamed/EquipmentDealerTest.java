/*
 * Enters the town with 1500 money, walks up until blocked, opens screen 24 with fire and checks
 * its type-132 overlay and two-row choice, which DOWN flips between 0 and 1; leaving with right
 * soft spends nothing.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class EquipmentDealerTest {
	@Test
	public void theRobotUpgradeScreenOpensAndCloses() throws Exception {
		Town.enter(2, 200, 180, 1500, 1);
		Town.walkUntilBlocked(Game.UP);
		Game.pressUntil(Game.FIRE, "the robot upgrade screen", () -> Game.at(Director.class, 24));
		Sprite robot = Town.d().overlaySprite;
		assertNotNull(robot);
		assertEquals(132, robot.spriteType);
		int choice = (Integer) Game.field(Director.class, Town.d(), "menuSelection");
		Game.press(Game.DOWN);
		assertEquals(1 - choice, Game.field(Director.class, Town.d(), "menuSelection"));
		assertEquals(1500, Town.d().money);
		Game.pressUntil(Game.RIGHT_SOFT, "play", () -> Game.at(Director.class, 1));
	}
}
