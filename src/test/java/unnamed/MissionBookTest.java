/*
 * Opens the mission book from the in-game menu in the town. It checks that the second row holds
 * the mission with stage 2 and opens its detail, and that the third row is refused as locked. It
 * then checks how the book's text view groups a style code into runs.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MissionBookTest {
	@Test
	public void theBookListsMissionsOpensTheirDetailAndRefusesLockedSlots() throws Exception {
		Town.enter(2, 120, 200, 0, 2);
		Game.pressUntil(Game.LEFT_SOFT, "the in-game menu", () -> Game.at(Director.class, 14));
		// Two steps down select the mission book entry.
		Game.press(Game.DOWN);
		Game.press(Game.DOWN);
		Game.pressUntil(Game.FIRE, "the mission book", () -> Game.at(Director.class, 12));
		// Rows are zero-based, so row 1 holds stage 2.
		assertEquals(2, SpriteRegistry.missionsByStage[1].stageId);
		Game.press(Game.DOWN);
		assertEquals(1, Mission.selectedIndex);
		Game.pressUntil(Game.FIRE, "mission 2's detail", () -> Game.at(Director.class, 15));
		assertEquals(1, Mission.detailSlot);
		Game.pressUntil(Game.RIGHT_SOFT, "the book again", () -> Game.at(Director.class, 12));
		Game.press(Game.DOWN);
		// The row after mission 2 is locked: fire only shows a message, and the book stays open.
		Game.press(Game.FIRE);
		assertEquals("任务未开启!", Town.takeMessage());
		assertTrue(Game.at(Director.class, 12));
		Game.pressUntil(Game.RIGHT_SOFT, "the in-game menu", () -> Game.at(Director.class, 14));
		// Text taller than the view is laid out again, narrower: its one style code makes one run.
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 1000; i++) {
			// Index 10 places the single style code among 999 plain characters.
			text.append(i == 10 ? "`cff0000" : "x");
		}
		Mission.textView.setText(text.toString());
		assertEquals(1, ((int[][]) Game.field(TextScroller.class, Mission.textView, "styleRuns")).length);
	}
}
