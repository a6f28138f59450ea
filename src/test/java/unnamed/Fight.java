package unnamed;

/**
 * Play on the fight map map2. A saved game (slot 1, as GameScreen.saveData writes it) is continued
 * from the main menu, which lands in the hub; from there the hero walks east onto the exit arrow to map2.
 */
class Fight {
	/**
	 * The value of Director.currentMapIndex while on map2.
	 */
	static final int MAP2 = 4;

	static Director d() {
		return Director.getInstance();
	}

	static Sprite hero() {
		return d().hero;
	}

	static boolean inPlay() throws Exception {
		// Play means Director sub-screen 1 with no loading screen showing and no pause.
		return Game.at(Director.class, 1) && !(Boolean) Game.field(GameScreen.class, null, "loading") && !GameScreen.paused;
	}

	/** Main menu, a save on the hub with every weapon owned and one quest done, Continue, then map2. */
	static void toMap2() throws Exception {
		toHub();
		holdUntil(Game.RIGHT, "the exit arrow to map2", 20, () -> Director.currentMapIndex == MAP2);
		Game.await("map2 in play", 30, () -> Director.currentMapIndex == MAP2 && hero() != null && inPlay());
	}

	/** As toMap2, but stops in play on the hub; the save also holds one medkit, armour and speed
	 * item, on quick slots A, B and C. */
	static void toHub() throws Exception {
		Game.toMenu();
		// Slot 1 is built from scratch and written before Continue reads it.
		GameScreen.loadData(0);
		GameScreen.resetData(1);
		GameScreen.setAltShort(0, 120);
		GameScreen.setAltShort(1, 160);
		// Byte 1 set to 1 marks one quest done. MissionTest sees it go to 2 when a mission
		// completes.
		GameScreen.setAltByte(1, 1);
		// Byte 2 + item marks an item owned. Items 12 to 17 are the weapons, so item 14 sits at
		// byte 16.
		for (int item = 12; item <= 17; item++) {
			GameScreen.setAltByte(2 + item, 1);
		}
		// Items 1 to 3 are owned once and put on quick slots A, B and C at bytes 26 to 28. Each
		// slot holds item + 1, so byte 26 holds 2.
		for (int item = 1; item <= 3; item++) {
			GameScreen.setAltByte(2 + item, 1);
			GameScreen.setAltByte(25 + item, item + 1);
		}
		// Byte 29 is the map Continue opens: 2, the hub.
		GameScreen.setAltByte(29, 2);
		GameScreen.saveData(1);
		// Continue is entry 1 of the title menu.
		Game.pressUntil(Game.DOWN, "Continue selected", () -> (Byte) Game.field(MenuScreen.class, Game.scene(), "selectedIndex") == 1);
		Game.pressUntil(Game.FIRE, "the hub", () -> Director.currentMapIndex == 2 && inPlay());
	}

	static short[] ammo() {
		// The stats row of the weapon the hero holds, chosen by rawBytes[6].
		return Director.ownedWeaponStats[hero().rawBytes[6]];
	}

	static Sprite soldier() {
		// The first sprite on layer 5, or null when that layer is empty.
		return SpriteRegistry.spritesByLayer[5].length > 0 ? SpriteRegistry.spritesByLayer[5][0] : null;
	}

	/** Holds a key until the check holds (at most the seconds given). */
	static void holdUntil(int keyCode, String what, int seconds, Game.Check c) throws Exception {
		GameScreen.instance.keyPressed(keyCode);
		try {
			Game.await(what, seconds, c);
		} finally {
			GameScreen.instance.keyReleased(keyCode);
			Thread.sleep(150);
		}
	}

	/** Two quick taps, as a player double taps a direction. */
	static void doubleTap(int keyCode) throws Exception {
		for (int i = 0; i < 2; i++) {
			GameScreen.instance.keyPressed(keyCode);
			Thread.sleep(80);
			GameScreen.instance.keyReleased(keyCode);
			Thread.sleep(80);
		}
	}

	/** Holds a key for the given milliseconds. */
	static void hold(int keyCode, int ms) throws Exception {
		GameScreen.instance.keyPressed(keyCode);
		Thread.sleep(ms);
		GameScreen.instance.keyReleased(keyCode);
		Thread.sleep(150);
	}
}
