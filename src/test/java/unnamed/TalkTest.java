/*
 * Continues into the town and holds left until a townsman blocks the hero. It checks that fire
 * opens a dialogue whose first line names him and has a portrait. The left soft key closes it, and
 * walking resumes. It then walks beside the officer and waits for his bubble.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TalkTest {
	@Test
	public void fireNextToATownsmanOpensHisDialogueAndPlayGoesOn() throws Exception {
		Town.enter(2, 90, 220, 0, 1);
		Town.walkUntilBlocked(Game.LEFT);
		assertTrue(Town.d().hero.posX < 70);
		Game.press(Game.FIRE);
		Game.await("the dialogue", 5, () -> Dialogue.active);
		Dialogue talk = Dialogue.getInstance();
		String[][] lines = (String[][]) Game.field(Dialogue.class, talk, "script");
		assertTrue(lines[0][0], lines[0][0].startsWith("Townsman 0:"));
		assertNotNull("the portrait", Game.field(Dialogue.class, talk, "portrait"));
		Game.pressUntil(Game.LEFT_SOFT, "the end of the talk", () -> !Dialogue.active);
		assertTrue(Game.at(Director.class, 1));
		int x = Town.d().hero.posX;
		Game.pressUntil(Game.RIGHT, "the hero walking on", () -> Town.d().hero.posX > x + 5);
		// The officer (NPC 5) is no part of this mission: beside him, he shows a bubble too.
		Town.walkTo(70, 140);
		Town.walkUntilBlocked(Game.LEFT);
		// NPC 5 is looked up by actorId on layer 13; its bubble appears as a non-null
		// linkedSprite.
		Sprite officer = java.util.Arrays.stream(SpriteRegistry.spritesByLayer[13]).filter(npc -> npc.actorId == 5).findFirst().get();
		Game.await("the officer's bubble", 3, () -> officer.linkedSprite != null);
	}
}
