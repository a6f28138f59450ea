package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SceneTest {
	static boolean rolePresent(int id) {
		// Layer 13 holds the actors, townsmen among them.
		for (Sprite s : SpriteRegistry.spritesByLayer[13]) {
			if (s.actorId == id) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aScriptZoneRunsItsChapterThenPlayResumes() throws Exception {
		Town.enter(2, 120, 240, 0, 1);
		// Walking down ends when scene 4, the script zone's chapter, has started.
		Town.walkAxis(Game.DOWN, () -> Game.sceneId() == 4);
		// Chapter 3: a townsman (role 20) is created, walks in with the camera on him, and talks.
		Game.await("the townsman's line", 15, () -> Dialogue.active);
		assertTrue(rolePresent(20));
		// The newest actor on layer 13 is the townsman, and he is the unit the camera follows.
		assertSame(SpriteRegistry.spritesByLayer[13][SpriteRegistry.spritesByLayer[13].length - 1], Town.d().activeUnit);
		// He has walked in to within 10 px of x=100.
		assertTrue(Math.abs(Town.d().activeUnit.posX - 100) <= 10);
		Game.pressUntil(Game.FIRE, "the end of the scene", () -> Game.at(Director.class, 1) && !Dialogue.active);
		// What the scene handed on: the GPS on slot C, the mission, the townsman gone, the camera
		// back on the hero.
		assertEquals(1, Town.owned(0));
		assertEquals(1, Game.field(Director.class, Town.d(), "quickSlotC"));
		assertEquals(2, Town.quest().stageId);
		assertSame(Town.quest(), SpriteRegistry.missionsByStage[1]);
		assertFalse(rolePresent(20));
		assertSame(Town.d().hero, Town.d().activeUnit);
		int x = Town.d().hero.posX;
		// The hero moving under LEFT proves input reaches him again after the scene.
		Game.pressUntil(Game.LEFT, "the hero walking again", () -> Town.d().hero.posX < x - 5);
	}
}
