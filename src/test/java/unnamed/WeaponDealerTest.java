package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class WeaponDealerTest {
	@Test
	public void upgradeBuyAndSellAtTheWeaponDealer() throws Exception {
		// Three medkits (type 1), with items 12 and 13 each owned once.
		Town.items[1] = 3;
		Town.items[12] = 1;
		Town.items[13] = 1;
		// Standing at (120, 60) puts him at the dealer, so fire opens the dealer's menu (state
		// 17).
		Town.enter(2, 120, 60, 2000, 1);
		Game.pressUntil(Game.FIRE, "the dealer's menu", () -> Game.at(Director.class, 17));
		// Upgrade: the owned Gatling gun (first row) for its price, then the top-level refusal.
		Game.pressUntil(Game.FIRE, "the upgrade list", () -> Game.at(Director.class, 18));
		Game.press(Game.FIRE);
		assertEquals("升级完毕!", Town.takeMessage());
		// The upgrade costs 700 (2000 - 700 = 1300), and byte 11 of the weapon row becomes 1.
		assertEquals(1300, Town.d().money);
		assertEquals(1, Director.ownedWeaponStats[1][11]);
		Game.press(Game.FIRE);
		assertEquals("该枪支已为顶级!", Town.takeMessage());
		// The refusal charges nothing.
		assertEquals(1300, Town.d().money);
		// Buy: the owned gun is refused, the plasma gun is bought, the rocket launcher is too dear.
		Game.pressUntil(Game.RIGHT_SOFT, "the menu again", () -> Game.at(Director.class, 17));
		Game.press(Game.DOWN);
		Game.pressUntil(Game.FIRE, "the buy list", () -> Game.at(Director.class, 19));
		Game.press(Game.FIRE);
		assertEquals("您已经拥有该武器!", Town.takeMessage());
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertEquals("得到: 等离子火炮x1!", Town.takeMessage());
		// The plasma gun costs 1200 (1300 - 1200 = 100).
		assertEquals(100, Town.d().money);
		assertEquals(1, Town.owned(14));
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertEquals("金钱不足!", Town.takeMessage());
		// With 100 left, the rocket launcher is not bought.
		assertEquals(0, Town.owned(15));
		// Sell: two of the three medkits (first row of the owned list).
		Game.pressUntil(Game.RIGHT_SOFT, "the menu again", () -> Game.at(Director.class, 17));
		// Row 2 of the dealer's menu is the sell entry.
		Game.pressUntil(Game.DOWN, "the sell entry", () -> (Integer) Game.field(InventoryScreen.class, InventoryScreen.getInstance(), "cursorRow") == 2);
		Game.pressUntil(Game.FIRE, "the sell list", () -> Game.at(Director.class, 20));
		Game.pressUntil(Game.FIRE, "the quantity", () -> Game.at(Director.class, 31));
		Game.press(Game.RIGHT);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		assertEquals("卖出: 医疗箱X2!", Town.takeMessage());
		// Two medkits at 100 each bring the money from 100 to 300, and 3 - 2 = 1 is left.
		assertEquals(300, Town.d().money);
		assertEquals(1, Town.owned(1));
		Game.pressUntil(Game.RIGHT_SOFT, "the menu again", () -> Game.at(Director.class, 17));
		Game.pressUntil(Game.RIGHT_SOFT, "play", () -> Game.at(Director.class, 1));
	}
}
