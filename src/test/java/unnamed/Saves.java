package unnamed;

import java.nio.file.Files;

/** Save record 1 for the new game and continue tests, in the layout Director.saveGame writes. */
class Saves {
	/** Gives this JVM an empty MicroEmulator home, so its record stores start with no save. Call before Game.start(). */
	static void isolate() throws Exception {
		// MicroEmulator keeps record stores under user.home, so this must run before the emulator
		// opens them.
		System.setProperty("user.home", Files.createTempDirectory("game-home").toString());
	}

	/**
	 * Stores a save: map (currentMapIndex), money, missions 1..stage, hero position, quick slots (item type + 1),
	 * two of each slotted item (painting empties a slot whose item is not held) and one of item 12.
	 */
	static void write(int mode, int money, int stage, int x, int y, int slotA, int slotB, int slotC) {
		// Loading first keeps every byte not set below at its stored value in the cache.
		GameScreen.loadData(1);
		GameScreen.setAltInt(0, money);
		GameScreen.setAltShort(0, x);
		GameScreen.setAltShort(1, y);
		// Byte 0 is 1 whenever any mission stage is given, and byte 1 holds the stage.
		GameScreen.setAltByte(0, stage > 0 ? 1 : 0);
		GameScreen.setAltByte(1, stage);
		GameScreen.setAltByte(2 + 12, 1);
		for (int slot : new int[] {slotA, slotB, slotC}) {
			if (slot > 0) {
				// A slot holds item type + 1, so its count byte is 2 + type. For example, slot 3
				// (type 2) goes to byte 4.
				GameScreen.setAltByte(2 + slot - 1, 2);
			}
		}
		GameScreen.setAltByte(26, slotA);
		GameScreen.setAltByte(27, slotB);
		GameScreen.setAltByte(28, slotC);
		GameScreen.setAltByte(29, mode);
		GameScreen.saveData(1);
	}

	/** Reads the stored save back into the game's save cache. */
	static void read() {
		GameScreen.loadData(1);
	}

	/** From the main menu's first entry down to its second ("continue") and in. */
	static void chooseContinue() throws Exception {
		Game.pressUntil(Game.DOWN, "the continue entry", () -> (Byte) Game.field(MenuScreen.class, Game.scene(), "selectedIndex") == 1);
		Game.pressUntil(Game.FIRE, "the continue load", () -> Game.scene() instanceof Director);
	}
}
