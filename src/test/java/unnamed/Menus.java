package unnamed;

import static unnamed.Game.*;

/** Helpers for the menu tests: reach play on the first map of a new game and drive the in-game menu. */
class Menus {
	static Director director() {
		return Director.getInstance();
	}

	/** The cursor of the settings rows and of the in-game menu. */
	static int cursor() throws Exception {
		// Read by reflection. The same field serves the settings rows and the in-game menu.
		return (Integer) field(Director.class, director(), "menuSelection");
	}

	static boolean playing() throws Exception {
		// Play only when no transition, loading, dialogue or message is up, so keys given then
		// move the hero.
		return GameScreen.sceneId == 1 && GameScreen.transitionState == 0 && !(Boolean) field(GameScreen.class, null, "loading")
				&& !Dialogue.active && director().hero != null && director().messageTimer == 0;
	}

	/** Play in the town, continued from a save (see Fight.toHub). */
	static void toPlay() throws Exception {
		Fight.toHub();
		await("play", 5, Menus::playing);
	}

	/** Play on the training map (no enemies, not the town, where items can't be used). */
	static void toTrainingMap() throws Exception {
		Fight.toHub();
		// changeMap(3) reaches the training map without walking from the hub.
		director().changeMap(3);
		await("the training map in play", 30, () -> Director.currentMapIndex == 3 && Fight.inPlay() && playing());
	}

	/** From the title menu, moves down to the entry (a fresh menu starts on entry 0). */
	static void titleEntry(int entry) throws Exception {
		// A fresh title menu starts on entry 0, so moving down is enough.
		pressUntil(DOWN, "title menu entry " + entry, () -> (Byte) field(MenuScreen.class, scene(), "selectedIndex") == entry);
	}

	/** Fire until every queued message has been shown and dismissed. */
	static void dismissMessages() throws Exception {
		// Done only when no message is showing and none is queued.
		Check none = () -> director().messageTimer == 0 && ((java.util.Vector<?>) field(Director.class, director(), "messageQueue")).isEmpty();
		for (int i = 0; i < 20 && !none.ok(); i++) {
			// Waits for each message before pressing fire, so a press is not spent in the gap
			// between two messages.
			await("a message", 1, () -> director().messageTimer > 0);
			press(FIRE);
		}
		await("the messages gone", 1, none);
	}

	static void openMenu() throws Exception {
		pressUntil(LEFT_SOFT, "the in-game menu", () -> at(Director.class, 14));
	}

	/** From the in-game menu, moves down to the entry and selects it with fire. */
	static void choose(int entry) throws Exception {
		// Moves down only, relying on the menu wrapping.
		pressUntil(DOWN, "menu entry " + entry, () -> cursor() == entry);
		press(FIRE);
	}
}
