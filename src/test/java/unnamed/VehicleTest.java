/*
 * Continues a late save, warps to point 7 and then to point 11, and tracks the hero's spriteType.
 * It reads 3 once the hero walks into the robot, 2 after the tank zone, and 0 after the zone that
 * leaves the tank. Movement is proved by posX growing while right is held, and shots by
 * Late.onLayer checks or the hero's anim index.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The idle robot is boarded by walking into it; script zones put the hero into the tank and out again. */
public class VehicleTest {
	@Test
	public void theHeroBoardsAndDrivesTheRobotAndTheTank() throws Exception {
		Late.continueInTown();
		Late.warp(7);
		Fight.holdUntil(Game.LEFT, "boarding the robot", 10, () -> Late.d().hero.spriteType == 3);
		int x = Late.d().hero.posX;
		Fight.hold(Game.RIGHT, 600);
		assertTrue("the robot drives", Late.d().hero.posX > x);
		Fight.holdUntil(Game.FIRE, "the robot's gun", 5, () -> Late.onLayer(4, 121));
		Fight.holdUntil(Game.FIRE, "the robot's big shot", 20, () -> Late.d().hero.animIndex >= 20 && Late.d().hero.animIndex < 24);
		x = Late.d().hero.posX;
		Fight.hold(Game.RIGHT, 600);
		assertTrue("the robot walks after a held burst", Late.d().hero.posX > x);

		Late.warp(11);
		Fight.holdUntil(Game.RIGHT, "the tank zone", 10, () -> Late.d().hero.spriteType == 2);
		Fight.hold(Game.UP, 300);
		Game.pressUntil(Game.FIRE, "a cannon shell", () -> Late.onLayer(4, 127));
		Fight.holdUntil(Game.LEFT, "the zone that leaves the tank", 15, () -> Late.d().hero.spriteType == 0);
	}
}
