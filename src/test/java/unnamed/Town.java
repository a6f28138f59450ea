package unnamed;

/**
 * Reaches a map through the game's own Continue: writes save record 1 the way saveGame lays it out
 * (money, position, mission count, item counts, map), then picks Continue on the title menu.
 */
class Town {
	/** Item counts by type, as saveGame stores them in alt bytes 2..20. */
	static int[] items = new int[19];
	/** Quick slots A, B, C (item type + 1, 0 = empty), alt bytes 26..28. */
	static int[] quickSlots = new int[3];

	static void enter(int mode, int x, int y, int money, int missions) throws Exception {
		// The menu is reached first, then the record is written, so Continue reads this save.
		Game.toMenu();
		GameScreen.setAltInt(0, money);
		GameScreen.setAltShort(0, x);
		GameScreen.setAltShort(1, y);
		// Byte 0 is 1 whenever any mission is given.
		GameScreen.setAltByte(0, missions > 0 ? 1 : 0);
		GameScreen.setAltByte(1, missions);
		for (int i = 0; i < 19; i++) {
			GameScreen.setAltByte(2 + i, items[i]);
		}
		for (int i = 0; i < 3; i++) {
			GameScreen.setAltByte(26 + i, quickSlots[i]);
		}
		GameScreen.setAltByte(29, mode);
		GameScreen.saveData(1);
		Game.pressUntil(Game.DOWN, "the continue entry", () -> (Byte) Game.field(MenuScreen.class, Game.scene(), "selectedIndex") == 1);
		Game.pressUntil(Game.FIRE, "the loading", () -> Game.scene() instanceof Director);
		// Play begins only when state 1 is reached, the hero exists and loading has finished.
		Game.await("play", 60, () -> Game.at(Director.class, 1) && d().hero != null && !(Boolean) Game.field(GameScreen.class, null, "loading"));
	}

	/** Holds a direction key until the hero stops (against an NPC or a wall). */
	static void walkUntilBlocked(int key) throws Exception {
		// Pressing the key with no release keeps it held across the sampling loop.
		GameScreen.instance.keyPressed(key);
		int x, y;
		do {
			x = d().hero.posX;
			y = d().hero.posY;
			// Stops once the position is unchanged over one 400 ms sample. A hero who never stops
			// keeps this loop going.
			Thread.sleep(400);
		} while (x != d().hero.posX || y != d().hero.posY);
		GameScreen.instance.keyReleased(key);
		// The 200 ms pause lets the game take the release before the next key.
		Thread.sleep(200);
	}

	/** Walks along x, then along y, to within a few pixels of the point. */
	static void walkTo(int x, int y) throws Exception {
		// Walks x first, then y, so a wall on the x path makes walkAxis time out after 15 s.
		walkAxis(x - d().hero.posX > 0 ? Game.RIGHT : Game.LEFT, () -> Math.abs(d().hero.posX - x) < 5);
		walkAxis(y - d().hero.posY > 0 ? Game.DOWN : Game.UP, () -> Math.abs(d().hero.posY - y) < 5);
	}

	/** Holds a direction key until the check holds (e.g. a script zone has started its scene). */
	static void walkAxis(int key, Game.Check there) throws Exception {
		// When the check already holds, no key is pressed at all.
		if (there.ok()) {
			return;
		}
		GameScreen.instance.keyPressed(key);
		try {
			Game.await("the hero walking", 15, there);
		} finally {
			GameScreen.instance.keyReleased(key);
			Thread.sleep(200);
		}
	}

	static Mission quest() throws Exception {
		return (Mission) Game.field(Director.class, d(), "currentQuest");
	}

	static Director d() {
		return Director.getInstance();
	}

	static String message() throws Exception {
		// Returns null while no message is shown (timer at 0).
		return d().messageTimer > 0 ? (String) Game.field(Director.class, d(), "currentMessage") : null;
	}

	/** Waits for a message box, returns its text and dismisses it with fire. */
	static String takeMessage() throws Exception {
		Game.await("a message", 10, () -> message() != null);
		String m = message();
		// The next queued message opens a frame later, so stop as soon as this one is gone.
		Game.pressUntil(Game.FIRE, "the message closed", () -> message() != m);
		return m;
	}

	static int owned(int type) {
		return SpriteRegistry.objectsByType[type].length;
	}
}
