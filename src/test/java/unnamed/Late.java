package unnamed;

/** Reaches the late maps: Continue from a save in the town, then the game's own changeMap. */
class Late {
	static Director d() {
		return Director.getInstance();
	}

	static int mode() throws Exception {
		// The same static field as Director.currentMapIndex, read by reflection.
		return (Integer) Game.field(Director.class, null, "currentMapIndex");
	}

	static boolean playing() throws Exception {
		return Game.at(Director.class, 1) && d().hero != null && !(Boolean) Game.field(GameScreen.class, null, "loading");
	}

	/** Saves the town (mode 2) with one mission taken, so Continue lands in play, then presses Continue. */
	static void continueInTown() throws Exception {
		Game.toMenu();
		GameScreen.loadData(0);
		// Slot 1 is loaded and then changed, not reset, so the rest of the earlier save stays.
		GameScreen.loadData(1);
		// Byte 29 is the map Continue opens (2, the town). Byte 1 set to 1 marks one mission
		// taken.
		GameScreen.setAltByte(29, 2);
		GameScreen.setAltByte(1, 1);
		GameScreen.saveData(1);
		Game.pressUntil(Game.DOWN, "continue", () -> (Byte) Game.field(MenuScreen.class, Game.scene(), "selectedIndex") == 1);
		// Continue shows Director scene 29 first, and play in the town follows.
		Game.pressUntil(Game.FIRE, "scene 29", () -> Game.scene() instanceof Director);
		Game.await("play in the town", 60, () -> playing() && mode() == 2);
	}

	/** Goes to the map given the way an exit does, and waits for play there. */
	static void warp(int map) throws Exception {
		// changeMap is called as an exit calls it, with no walking.
		d().changeMap(map);
		Game.await("play in map " + map, 60, () -> playing() && mode() == map && !TileMap.getInstance().equals(null));
	}

	static boolean onLayer(int layer, int type) {
		// True for any sprite of the type on the layer. An empty layer gives false.
		for (Sprite s : SpriteRegistry.spritesByLayer[layer]) {
			if (s.spriteType == type) {
				return true;
			}
		}
		return false;
	}

	static int bossHp() throws Exception {
		return (Integer) Game.field(Director.class, d(), "bossHp");
	}

	static int bossMax() throws Exception {
		return (Integer) Game.field(Director.class, d(), "bossMaxHp");
	}
}
