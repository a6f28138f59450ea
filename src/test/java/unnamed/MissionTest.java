package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MissionTest {
	/** Walks up against the NPC from the east and presses fire. */
	static void talkTo(int x, int y) throws Exception {
		// Goes to the column 40 pixels east first, then along it to the NPC's row, then west until
		// he blocks. This way the hero faces the NPC from the east.
		Town.walkTo(x + 40, Town.d().hero.posY);
		Town.walkTo(x + 40, y);
		Town.walkUntilBlocked(Game.LEFT);
		Game.press(Game.FIRE);
	}

	/** Paints the quest markers on a blank image and looks above the NPC at (x, y). */
	static boolean markerAbove(int x, int y) throws Exception {
		javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(240, 240);
		javax.microedition.lcdui.Graphics g = img.getGraphics();
		// Markers are drawn relative to the camera: shift them back to map coordinates.
		g.translate(TileMap.cameraX, TileMap.cameraY);
		Town.d().drawQuestMarkers(g);
		int[] px = new int[1];
		// The marker is looked for 46 pixels above the NPC's position.
		img.getRGB(px, 0, 1, x, y - 46, 1, 1);
		// A new mutable image is white, so any other colour there means a marker was drawn.
		return (px[0] & 0xffffff) != 0xffffff;
	}

	@Test
	public void theMissionAdvancesOnlyInStepOrderAndItsCompletionPaysAndSaves() throws Exception {
		// Starts with 1000 money, so the 500 reward brings it to 1500.
		Town.enter(2, 120, 240, 1000, 1);
		Town.walkAxis(Game.DOWN, () -> Game.sceneId() == 4);
		Game.pressUntil(Game.FIRE, "the end of the scene", () -> Game.at(Director.class, 1) && !Dialogue.active);
		Mission m = Town.quest();
		assertEquals(2, m.stageId);
		assertEquals(0, m.stepIndex);
		assertTrue("the giver's marker", markerAbove(40, 60));
		assertFalse(markerAbove(40, 140));
		// The receiver (NPC 5) first: out of order, nothing happens.
		talkTo(40, 140);
		// Half a second is given for a dialogue that must not start.
		Thread.sleep(500);
		assertFalse(Dialogue.active);
		assertEquals(0, m.stepIndex);
		// The giver (NPC 1): the list is updated and the mission moves to its last step.
		talkTo(40, 60);
		assertEquals("任务列表已更新!", Town.takeMessage());
		assertEquals(1, m.stepIndex);
		Game.pressUntil(Game.FIRE, "the giver's lines read", () -> !Dialogue.active);
		assertFalse(m.completed);
		// The receiver again: his lines, then the rewards, the notice and the save.
		talkTo(40, 140);
		Game.await("the receiver's lines", 5, () -> Dialogue.active);
		Game.pressUntil(Game.FIRE, "the receiver's lines read", () -> !Dialogue.active);
		assertEquals("得到金钱: 500!", Town.takeMessage());
		assertEquals("得到: 医疗箱x2!", Town.takeMessage());
		assertEquals("任务完成!", Town.takeMessage());
		assertEquals("游戏已保存!", Town.takeMessage());
		assertTrue(m.completed);
		assertEquals(1500, Town.d().money);
		assertEquals(2, Town.owned(1));
		// Slot 1 as saved on completion: byte 1 went from 1 to 2, and int 0 holds the money.
		GameScreen.loadData(1);
		assertEquals(2, GameScreen.getAltByte(1));
		assertEquals(1500, GameScreen.getAltInt(0));
	}
}
