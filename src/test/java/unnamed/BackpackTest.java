package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import org.junit.Test;

public class BackpackTest {
	static InventoryScreen backpack() {
		return InventoryScreen.getInstance();
	}

	static String description() throws Exception {
		return String.join("", ((TextScroller) field(InventoryScreen.class, backpack(), "descriptionView")).lines);
	}

	/** Opens the backpack and moves its cursor onto the item type. */
	static void toItem(int type) throws Exception {
		// Menu entry 0 opens the backpack, scene 16. Its item actions are scene 25 and the slot
		// picker scene 26.
		Menus.openMenu();
		Menus.choose(0);
		await("the backpack", 2, () -> at(Director.class, 16));
		InventoryScreen[] items = (InventoryScreen[]) field(InventoryScreen.class, backpack(), "visibleItems");
		// Stops at the first visible entry of the type. The item must be in the list.
		for (int i = 0; items[i].type != type; i++) {
			press(DOWN);
		}
		// The first four characters of the description confirm which item the cursor is on.
		assertTrue(description().startsWith(InventoryScreen.getItem(type).description.substring(0, 4)));
		press(FIRE);
		await("the action menu", 2, () -> at(Director.class, 25));
	}

	/** Moves the action menu's cursor to the row (it keeps its row between visits) and picks it. */
	static void action(int row) throws Exception {
		// actionIndex survives between visits, so the cursor is moved to the top first.
		pressUntil(UP, "the action menu's top row", () -> (Integer) field(InventoryScreen.class, backpack(), "actionIndex") == 0);
		for (int i = 0; i < row; i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	@Test
	public void useCancelAndQuickSlot() throws Exception {
		Menus.toTrainingMap();
		Director d = Menus.director();
		d.giveItem(1, 2, false); // two medkits
		d.giveItem(2, 1, false); // an armor
		d.hero.shortData[0] = 1;
		int medkits = SpriteRegistry.objectsByType[1].length;

		// Use: a medkit heals a third of the maximum, back in play.
		toItem(1);
		action(0);
		await("play", 2, Menus::playing);
		// The heal is a third of the maximum, rounded down. For example, a maximum of 90 from 1 HP
		// gives 31.
		assertEquals(1 + d.hero.shortData[1] / 3, d.hero.shortData[0]);
		assertEquals(medkits - 1, SpriteRegistry.objectsByType[1].length);

		// Cancel: back to the list.
		toItem(2);
		// Row 2 is Cancel.
		action(2);
		await("the backpack", 2, () -> at(Director.class, 16));

		// Quick slot: the picker puts the armor on slot B (slots hold type + 1).
		press(FIRE);
		await("the action menu", 2, () -> at(Director.class, 25));
		action(1);
		await("the slot picker", 2, () -> at(Director.class, 26));
		// The picker's index is also kept, so it is set to slot A before one RIGHT selects slot B.
		pressUntil(LEFT, "slot A", () -> (Integer) field(InventoryScreen.class, backpack(), "quickSlotIndex") == 0);
		press(RIGHT);
		press(FIRE);
		await("play", 2, Menus::playing);
		Thread.sleep(500); // the HUD paints slot B (and would empty a slot whose item is gone)
		// The armor is type 2, so the slot holds 3. 0 means an empty slot.
		assertEquals(2 + 1, d.quickSlotB);
	}
}
