/*
 * Starts with 98 medkits and 300 money and buys from the quartermaster north of the hero until the
 * cap of 99 refuses a second purchase. It then sells all 99 through the sell quantity screen and
 * returns to play.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class QuartermasterTest {
	@Test
	public void buySuppliesUpToTheCapThenSellThemAll() throws Exception {
		Town.items[1] = 98;
		Town.items[12] = 1;
		Town.enter(2, 200, 100, 300, 1);
		Town.walkUntilBlocked(Game.UP);
		Game.pressUntil(Game.FIRE, "the quartermaster's menu", () -> Game.at(Director.class, 21));
		Game.pressUntil(Game.FIRE, "the supplies", () -> Game.at(Director.class, 22));
		Game.press(Game.FIRE);
		assertEquals("得到: 医疗箱x1!", Town.takeMessage());
		assertEquals(99, Town.owned(1));
		// A medkit costs 100, so the money drops from 300 to 200.
		assertEquals(200, Town.d().money);
		Game.press(Game.FIRE);
		// At the cap the purchase is refused and no money is taken.
		assertEquals("物品已达到上限!", Town.takeMessage());
		assertEquals(99, Town.owned(1));
		assertEquals(200, Town.d().money);
		Game.pressUntil(Game.RIGHT_SOFT, "the menu again", () -> Game.at(Director.class, 21));
		Game.press(Game.DOWN);
		Game.pressUntil(Game.FIRE, "the sell list", () -> Game.at(Director.class, 23));
		Game.pressUntil(Game.FIRE, "the quantity", () -> Game.at(Director.class, 31));
		// Left from the start goes round to everything owned.
		Game.press(Game.LEFT);
		assertEquals(99, Game.field(InventoryScreen.class, InventoryScreen.getInstance(), "sellCount"));
		Game.press(Game.FIRE);
		assertEquals("卖出: 医疗箱X99!", Town.takeMessage());
		assertEquals(0, Town.owned(1));
		// Medkits sell for 100 each, the same as their price, so 200 + 9900 gives 10100.
		assertEquals(200 + 99 * 100, Town.d().money);
		// After a sale the game returns to the sell list on its own.
		Game.await("the sell list again", 5, () -> Game.at(Director.class, 23));
		Game.pressUntil(Game.RIGHT_SOFT, "the menu again", () -> Game.at(Director.class, 21));
		Game.pressUntil(Game.RIGHT_SOFT, "play", () -> Game.at(Director.class, 1));
	}
}
