package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Game.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import org.junit.Test;

public class SaveTest {
	static Director d() {
		return Menus.director();
	}

	static Mission quest() throws Exception {
		// currentQuest is read and written by reflection, not through Director's own members.
		return (Mission) field(Director.class, d(), "currentQuest");
	}

	static void setQuest(Mission m) throws Exception {
		Field f = Director.class.getDeclaredField("currentQuest");
		f.setAccessible(true);
		f.set(d(), m);
	}

	/** Save record 1 as stored (one int, eight shorts, thirty bytes), read without touching the game's copy. */
	static int[] saved() throws Exception {
		// With no record stored, data is null and every field reads back as 0.
		byte[] data = Gfx.loadBytes(1);
		// 1 + 8 + 30 = 39 values: money at 0, shorts at 1..8, bytes at 9..38.
		int[] r = new int[1 + 8 + 30];
		if (data != null) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			r[0] = in.readInt();
			for (int i = 0; i < 8; i++) {
				r[1 + i] = in.readShort();
			}
			for (int i = 0; i < 30; i++) {
				// readByte is signed, so a stored byte above 127 comes back negative.
				r[9 + i] = in.readByte();
			}
		}
		return r;
	}

	static int money() throws Exception {
		return saved()[0];
	}

	static int shortAt(int i) throws Exception {
		return saved()[1 + i];
	}

	static int byteAt(int i) throws Exception {
		return saved()[9 + i];
	}

	@Test
	public void missionCompletionMenuSaveAndMapChangeReachTheRecordThatContinueReads() throws Exception {
		Menus.toPlay();

		// Mission completion (checked in the town only): the quest at its last step, its level reached.
		Mission m = Mission.load("mission1.dat");
		// Puts the quest at its last step, cast to byte as the field requires.
		m.stepIndex = (byte) (m.stepCodes.length - 1);
		m.talkedNpcId = m.receiverId;
		setQuest(m);
		d().money = 77;
		await("the mission saved", 3, () -> m.completed && money() == 77);
		Menus.dismissMessages();

		// In-game menu entry 1 saves money, position, items, quick slots and mission.
		setQuest(Mission.load("mission2.dat"));
		d().money = 1234;
		d().quickSlotA = 2;
		// The count expected in the record is the medkits held before, plus the three given below.
		int medkits = SpriteRegistry.objectsByType[1].length + 3;
		d().giveItem(1, 3, false);
		// Moving him 8 px makes the saved position differ from the start, so a stale record cannot
		// pass.
		int x = d().hero.posX + 8, y = d().hero.posY + 8;
		d().hero.setPosition(x, y);
		Menus.openMenu();
		Menus.choose(1);
		await("the save", 2, () -> money() == 1234);
		assertEquals(x, shortAt(0));
		assertEquals(y, shortAt(1));
		// Item counts start at byte 2, so byte 3 is the count of item type 1, the medkits.
		assertEquals(medkits, byteAt(2 + 1));
		assertEquals(2, byteAt(26));
		// Byte 1 holds the mission stage (mission2 is stage 2), and byte 29 holds the map index.
		assertEquals(2, byteAt(1));
		assertEquals(2, byteAt(29));
		Menus.dismissMessages();
		pressUntil(RIGHT_SOFT, "play", Menus::playing);

		// Return to the title, then Continue reads the record back.
		d().money = 0;
		d().quickSlotA = 0;
		setQuest(null);
		Menus.openMenu();
		Menus.choose(5);
		pressUntil(LEFT_SOFT, "the cover", () -> at(MenuScreen.class, 0));
		pressUntil(FIRE, "the main menu", () -> at(MenuScreen.class, 1));
		Menus.titleEntry(1);
		// Scene 29 lasts while the save is read, and play starts once it ends.
		pressUntil(FIRE, "continue", () -> GameScreen.sceneId == 29);
		await("the saved game loaded", 60, () -> d().money == 1234);
		await("the level started", 30, () -> GameScreen.sceneId != 29 && d().hero != null);
		assertEquals(2, Director.currentMapIndex);
		assertEquals(x, d().hero.posX);
		assertEquals(y, d().hero.posY);
		assertEquals(medkits, SpriteRegistry.objectsByType[1].length);
		assertEquals(2, d().quickSlotA);
		assertEquals(2, quest().stageId);

		// A map change (as an exit or a script does) stores the map reached.
		d().changeMap(3);
		// Only byte 29 changes here; the record is read again on every check.
		await("the map change stored", 30, () -> byteAt(29) == 3);
	}
}
