/*
 * Item catalogue and a single shared screen object that drives the backpack, quick-slot picker,
 * item action menu, upgrade, weapon-shop and general-shop buy/sell lists, and the sale-quantity
 * dialog. Each screen is a handle…Input method paired with a paint method, and handlers move
 * between screens by calling GameScreen.setPendingScene. All list screens share visibleItems,
 * cursorRow and selectedEntry. A loader (loadWeapons, loadConsumables or refreshOwnedList) must
 * fill visibleItems before a list handler indexes it. Ownership counts are read from
 * SpriteRegistry.objectsByType, and money, upgrades, purchases and sales go through Director.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One class plays two roles: the entries in ITEMS use only the item fields, and the object
 * returned by getInstance uses only the screen fields plus the static layout values.
 */
public class InventoryScreen {

	/**
	 * The static layout values below are computed only by the private constructor, so they hold
	 * zero until getInstance has been called once.
	 */
	public static int fontLineHeight;
	public static int visibleRows;
	/**
	 * Height of one icon strip: images[24] is cut into 19 equal horizontal strips, and the strip
	 * at index type is drawn for an item.
	 */
	private static int iconFrameHeight;
	public static int panelWidth;
	public static int rowHeight;

	/**
	 * Each of the 19 entries has array index equal to its type, so ITEMS[t].type == t. Weapons
	 * occupy 13..17 and consumables 1..11, and loadWeapons, loadConsumables and the shop price
	 * lookups rely on those contiguous ranges. Constructor arguments run type, sellable, name,
	 * description, price, consumable, buyable, which is a different order from the field
	 * declarations. For example, entry 6 is sellable, costs 80, and is neither consumable nor
	 * buyable.
	 */
	public static final InventoryScreen[] ITEMS = new InventoryScreen[] {
		new InventoryScreen((byte) 0, false, "GPS",
				"特种兵必备物品，可随时打开以观察地形，定位器记录了所有有用的信息。紫色十字代表你自己，绿色十字代表传送器，黄色“？”代表任务接收人，“$”代表商人，红色横条代表可进入的门，红点代表敌人，放大镜代表可以进行调查的物品。",
				0, true, true),
		new InventoryScreen((byte) 1, true, "医疗箱", "使用恢复45%的生命值", 100, true, true),
		new InventoryScreen((byte) 2, true, "装甲", "使用后5秒内无敌", 100, true, true),
		new InventoryScreen((byte) 3, true, "加速", "增加移动速度，持续8秒", 100, true, true),
		new InventoryScreen((byte) 4, true, "威力加强",
				"获得10秒的顶级武器效果", 100, true, true),
		new InventoryScreen(
				(byte) 5,
				true,
				"全自动火炮",
				"使用后在原地安装一个发射器，瞬间杀死靠近发射器的敌人，持续30秒",
				500, true, true),
		new InventoryScreen((byte) 6, true, "冲锋枪弹药",
				"在战斗中自动补充30发特种兵冲锋枪弹药", 80, false, false),
		new InventoryScreen((byte) 7, true, "格林枪弹药",
				"在战斗中自动补充90发格林锋枪弹药", 150, false, false),
		new InventoryScreen((byte) 8, true, "火箭筒导弹",
				"在战斗中自动补充16发毒蛇II火箭筒导弹", 120, false, false),
		new InventoryScreen((byte) 9, true, "等离子炮弹",
				"在战斗中自动补充20发等离子火炮发射器炮弹", 120, false, false),
		new InventoryScreen((byte) 10, true, "激光穿刺弹",
				"在战斗中自动补充20发激光穿刺发射器子弹", 120, false, false),
		new InventoryScreen((byte) 11, true, "火焰发射弹",
				"在战斗中自动补充20发火焰发射器子弹", 120, false, false),
		new InventoryScreen((byte) 12, false, "特种兵冲锋枪",
				"特种兵配发的初级武器", 0, false, true),
		new InventoryScreen((byte) 13, true, "格林冲锋枪",
				"威力较大，射速`cff0000极快`cffffff，装弹量非常大，是中等距离混战的最佳武器。",
				700, false, true),
		new InventoryScreen(
				(byte) 14,
				true,
				"等离子火炮",
				"威力强大，改装后打出的等离子弹可在一瞬间`cff0000依次`cffffff杀死区域内所有敌人，是`cff0000以一挡百`cffffff的必备武器",
				1200, false, true),
		new InventoryScreen((byte) 15, true, "毒蛇II火箭筒",
				"威力极强的小范围爆炸武器，改装后可在正前方30°内`cff0000自动瞄准`cffffff，缺点是重量较大。",
				1200, false, true),
		new InventoryScreen((byte) 16, true, "激光发射器",
				"威力极强，改装后可一击杀死一条直线上的所有敌人，是潜入时的必备武器",
				1200, false, true),
		new InventoryScreen((byte) 17, true, "火焰发射器",
				"可瞬间将范围内敌人`cff0000化为灰烬`cffffff，改装后则是大范围的爆炸杀伤武器",
				1200, false, true),
		new InventoryScreen((byte) 18, false, "作战机器人",
				"在战斗中`cff0000驾驶一个作战机器人`cffffff，改装后的机器人`cff0000非常耐打`cffffff，不受弹药数量限制，且火力`cff0000异常凶猛`cffffff，敌人见到作战机器人就等于见到了`cff0000死神`cffffff，最变态的是，机器人动作十分灵敏。",
				0, true, true) };

	public String name;
	public String description;
	public int price;
	public byte type;
	public boolean buyable;
	public boolean consumable;
	public boolean sellable;

	/**
	 * Scrolling description box in the lower half of the panel. It is created once by initItemList
	 * and reset with setText whenever the highlighted entry changes.
	 */
	private TextScroller descriptionView;
	/**
	 * Index into visibleItems of the highlighted entry; it also selects the icon and the scroll
	 * bar position.
	 */
	private int selectedEntry = 0;

	/**
	 * Starts as an empty array rather than null, so length checks in paint code work before any
	 * loader has run.
	 */
	private InventoryScreen[] visibleItems = new InventoryScreen[0];
	/**
	 * Quick-slot target 0..2, wrapped by left and right input.
	 */
	private int quickSlotIndex;
	/**
	 * Entry remembered when the backpack confirms, so the quick-slot and item-menu screens act on
	 * that entry after selectedEntry moves.
	 */
	private int chosenIndex;
	/**
	 * Screen row of the cursor within the list window, 0..visibleRows-1. On the shop menus the
	 * same field holds the highlighted option, which is why every menu-to-list transition resets
	 * it to 0.
	 */
	private int cursorRow;
	/**
	 * Highlighted action in the item menu, clamped to 0..2 without wrapping.
	 */
	private int actionIndex;
	/**
	 * Quantity and price for the sale dialog, set by beginSale and updated by
	 * handleSaleQuantityInput.
	 */
	private int sellCount;
	/**
	 * Selects which list scene the sale dialog returns to.
	 */
	private int saleSource;
	/**
	 * Entry in visibleItems being sold.
	 */
	private int saleEntry;
	/**
	 * Always price * sellCount after any quantity change.
	 */
	private int sellTotal;

	/**
	 * Lazily created by getInstance; never reset afterwards.
	 */
	private static InventoryScreen instance = null;

	/**
	 * Builds the description scroller only when it does not yet exist, so calling again keeps the
	 * current text and scroll state. Width leaves 16 px of frame and 50 px for the icon column;
	 * height is the upper-half panel minus 40 px and the money image.
	 */
	private void initItemList() {
		if (this.descriptionView == null) {
			this.descriptionView = new TextScroller(TextScroller.TYPE_CREDITS, GameScreen.canvasWidth - 16 - 50, (GameScreen.canvasHeight >> 1) - 40 - Director.getInstance().images[13].getHeight(), 0xFFFFFFFF, 0xFFFF0000, 0, 0);
			this.descriptionView.fontSize = Font.SIZE_SMALL;
		}
	}

	/**
	 * Layout depends on the small font, so the font is selected before its height is read.
	 */
	private InventoryScreen() {
		Gfx.setFont(Font.SIZE_SMALL);
		// Example: with a 12 px font, fontLineHeight is 16 and rowHeight is 20.
		fontLineHeight = 4 + Gfx.fontHeight;
		rowHeight = 4 + fontLineHeight;
		panelWidth = GameScreen.canvasWidth - 40;
		// Rows that fit in the upper half after 50 px of chrome. With canvas height 320 and a 12
		// px font, (160 - 50) / 20 = 5.
		visibleRows = ((GameScreen.canvasHeight >> 1) - 50) / (4 + fontLineHeight);
		initItemList();
		// Needs images[24] to be loaded before the first getInstance call.
		iconFrameHeight = Director.getInstance().images[24].getHeight() / 19;
	}

	/**
	 * Returns the shared screen object, creating it and the layout statics on first use.
	 */
	public static InventoryScreen getInstance() {
		if (instance == null) {
			instance = new InventoryScreen();
		}
		return instance;
	}

	/**
	 * Builds a catalogue entry only; it leaves the static layout fields and the screen state
	 * untouched.
	 */
	public InventoryScreen(byte type, boolean sellable, String name, String description, int price, boolean consumable, boolean buyable) {
		this.type = type;
		this.sellable = sellable;
		this.name = name;
		this.description = description;
		this.price = price;
		this.consumable = consumable;
		this.buyable = buyable;
	}

	/**
	 * No bounds check, so an index outside 0..18 throws ArrayIndexOutOfBoundsException.
	 */
	public static InventoryScreen getItem(int index) {
		return ITEMS[index];
	}

	/**
	 * Rebuilds the list from held items in type order 0..18, adding the first held object of each
	 * type that has at least one. Types with none held are skipped, so list positions do not equal
	 * types here.
	 */
	public void refreshOwnedList() {
		this.visibleItems = new InventoryScreen[0];
		// The bound 19 matches the catalogue size and the strip count of images[24].
		for (int i = 0; i < 19; i++) {
			if (SpriteRegistry.objectsByType[i].length > 0) {
				this.visibleItems = SpriteRegistry.appendObject(this.visibleItems, SpriteRegistry.objectsByType[i][0]);
			}
		}
		// An empty result leaves the previous description text in place.
		if (this.visibleItems.length > 0) {
			this.descriptionView.setText(this.visibleItems[0].description);
		}
	}

	/**
	 * Fills the list with the five weapons ITEMS[13..17], in type order.
	 */
	public void loadWeapons() {
		this.visibleItems = new InventoryScreen[0];
		for (int i = 0; i < 5; i++) {
			this.visibleItems = SpriteRegistry.appendObject(this.visibleItems, ITEMS[13 + i]);
		}
		this.descriptionView.setText(this.visibleItems[0].description);
	}

	/**
	 * Fills the list with the eleven consumables ITEMS[1..11], so list entry i has type i + 1.
	 */
	public void loadConsumables() {
		this.visibleItems = new InventoryScreen[0];
		for (int i = 0; i < 11; i++) {
			this.visibleItems = SpriteRegistry.appendObject(this.visibleItems, ITEMS[1 + i]);
		}
		this.descriptionView.setText(this.visibleItems[0].description);
	}

	/**
	 * Backpack list input. Up and down move cursorRow and selectedEntry together, and confirm
	 * opens the item menu for the highlighted entry. It assumes visibleItems is non-empty, because
	 * both moves index it.
	 */
	public void handleBackpackInput() {
		this.descriptionView.updateScroll();
		// The 0x120000 mask resets the list position and requests scene 14.
		if (GameScreen.wasPressed(0x120000)) {
			this.cursorRow = 0;
			this.selectedEntry = 0;
			GameScreen.setPendingScene(14);
		} else if (GameScreen.wasPressed(TextScroller.KEY_UP)) {
			this.cursorRow--;
			if (this.cursorRow < 0) {
				this.cursorRow = 0;
			}
			this.selectedEntry--;
			if (this.selectedEntry < 0) {
				this.selectedEntry = 0;
			}
			this.descriptionView.setText(this.visibleItems[this.selectedEntry].description);
		} else if (GameScreen.wasPressed(TextScroller.KEY_DOWN)) {
			// The cursor may not pass the last drawn row, which is visibleRows or the list length,
			// whichever is smaller.
			int shownRows;
			if (visibleRows > this.visibleItems.length) {
				shownRows = this.visibleItems.length;
			} else {
				shownRows = visibleRows;
			}
			// Example with 5 rows and 11 entries: cursor 4 on entry 7 stays at row 4 while
			// selectedEntry becomes 8, and the window shifts to show entries 4..8.
			this.cursorRow++;
			if (this.cursorRow > shownRows - 1) {
				this.cursorRow = shownRows - 1;
			}
			this.selectedEntry++;
			if (this.selectedEntry > this.visibleItems.length - 1) {
				this.selectedEntry = this.visibleItems.length - 1;
			}
			this.descriptionView.setText(this.visibleItems[this.selectedEntry].description);
		} else if ((GameScreen.wasPressed(0x10000) || GameScreen.wasPressed(0x40020)) && this.visibleItems[this.selectedEntry].buyable) {
			this.chosenIndex = this.selectedEntry;
			GameScreen.setPendingScene(25);
		}
	}

	/**
	 * The backpack shows owned counts (list mode 0).
	 */
	public void paintBackpack(Graphics g) {
		paintPanel(g, "背包");
		paintItemList(g, 0);
	}

	/**
	 * Cycles the quick-slot target and, on confirm, assigns the entry saved in chosenIndex to the
	 * chosen slot.
	 */
	public void handleQuickSlotInput() {
		if (GameScreen.wasPressed(0x120000)) {
			this.cursorRow = 0;
			this.selectedEntry = 0;
			GameScreen.setPendingScene(16);
		} else if (GameScreen.wasPressed(TextScroller.KEY_LEFT)) {
			this.quickSlotIndex--;
			if (this.quickSlotIndex < 0) {
				this.quickSlotIndex = 2;
			}
		} else if (GameScreen.wasPressed(0x8040)) {
			this.quickSlotIndex++;
			if (this.quickSlotIndex > 2) {
				this.quickSlotIndex = 0;
			}
		} else if (GameScreen.wasPressed(0x10000) || GameScreen.wasPressed(0x40020)) {
			switch (this.quickSlotIndex) {
			case 0:
				// Stores type plus one, so the medical kit (type 1) is stored as 2.
				Director.getInstance().quickSlotA = this.visibleItems[this.chosenIndex].type + 1;
				break;
			case 1:
				Director.getInstance().quickSlotB = this.visibleItems[this.chosenIndex].type + 1;
				break;
			case 2:
				Director.getInstance().quickSlotC = this.visibleItems[this.chosenIndex].type + 1;
				break;
			}
			GameScreen.setPendingScene(1);
		}
	}

	// Quick slot picker: the selected slot gets the bouncing arrow and the blinking frame
	public void paintQuickSlot(Graphics g) {
		// The backpack list is redrawn underneath so the dialog appears over it.
		paintPanel(g, "背包");
		paintItemList(g, 0);
		g.setColor(0x0A0E1A);
		g.fillRect(50, 50, GameScreen.canvasWidth - 100, 80);
		g.setColor(0xDADADA);
		g.drawRect(52, 52, GameScreen.canvasWidth - 104, 76);
		// Draws the chosen entry's icon strip at y 60, centred horizontally. Minus binds tighter
		// than the shift, so x is (canvasWidth - iconWidth) >> 1.
		Gfx.drawRegion(g, Director.getInstance().images[24], 0, iconFrameHeight * this.visibleItems[this.chosenIndex].type, Director.getInstance().images[24].getWidth(), iconFrameHeight,
				GameScreen.canvasWidth - Director.getInstance().images[24].getWidth() >> 1, 60);
		// Slot frames from images[26] are 19 px squares at x 60, (canvasWidth - 19) >> 1 and
		// canvasWidth - 79. Unselected slots use source x 19, and the overlays at source x 38, 57
		// and 76 mark the left, middle and right slots. The three cases differ only in which slot
		// gets the arrow and the alternating frame.
		switch (this.quickSlotIndex) {
		case 0:
			// The arrow frame at source x 95 is offset +1 for five frames and then -1 for five,
			// moving 2 px each half cycle of frameCounter % 10.
			Gfx.drawRegion(g, Director.getInstance().images[26], 95, 0, 19, 19, 60,
					60 + Director.getInstance().images[24].getWidth() + 5 + (Gfx.frameCounter % 10 < 5 ? 1 : -1));
			// Alternates between source x 0 and 19 on every frame; the overlay drawn next sits on
			// top at the same position.
			Gfx.drawRegion(g, Director.getInstance().images[26], Gfx.frameCounter % 2 == 0 ? 0 : 19, 0, 19, 19, 60,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], 38, 0, 19, 19, 60,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], 19, 0, 19, 19, GameScreen.canvasWidth - 19 >> 1,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], 57, 0, 19, 19, GameScreen.canvasWidth - 19 >> 1,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], 19, 0, 19, 19, GameScreen.canvasWidth - 50 - 10 - 19,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], 76, 0, 19, 19, GameScreen.canvasWidth - 50 - 10 - 19,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			break;
		case 1:
			// Same layout as case 0, with the arrow and alternating frame on the middle slot.
			Gfx.drawRegion(g, Director.getInstance().images[26], 95, 0, 19, 19, GameScreen.canvasWidth - 19 >> 1,
					60 + Director.getInstance().images[24].getWidth() + 5 + (Gfx.frameCounter % 10 < 5 ? 1 : -1));
			Gfx.drawRegion(g, Director.getInstance().images[26], 19, 0, 19, 19, 60,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], 38, 0, 19, 19, 60,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], Gfx.frameCounter % 2 == 0 ? 0 : 19, 0, 19, 19, GameScreen.canvasWidth - 19 >> 1,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], 57, 0, 19, 19, GameScreen.canvasWidth - 19 >> 1,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], 19, 0, 19, 19, GameScreen.canvasWidth - 50 - 10 - 19,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], 76, 0, 19, 19, GameScreen.canvasWidth - 50 - 10 - 19,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			break;
		case 2:
			// Same layout again, with the arrow and alternating frame on the right slot.
			Gfx.drawRegion(g, Director.getInstance().images[26], 95, 0, 19, 19, GameScreen.canvasWidth - 50 - 10 - 19,
					60 + Director.getInstance().images[24].getWidth() + 5 + (Gfx.frameCounter % 10 < 5 ? 1 : -1));
			Gfx.drawRegion(g, Director.getInstance().images[26], 19, 0, 19, 19, 60,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], 38, 0, 19, 19, 60,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], 19, 0, 19, 19, GameScreen.canvasWidth - 19 >> 1,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], 57, 0, 19, 19, GameScreen.canvasWidth - 19 >> 1,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], Gfx.frameCounter % 2 == 0 ? 0 : 19, 0, 19, 19, GameScreen.canvasWidth - 50 - 10 - 19,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			Gfx.drawRegion(g, Director.getInstance().images[26], 76, 0, 19, 19, GameScreen.canvasWidth - 50 - 10 - 19,
					60 + Director.getInstance().images[24].getWidth() + 5 + Director.getInstance().images[26].getHeight());
			break;
		}
	}

	/**
	 * Three-action pop-up over the backpack for the entry in chosenIndex: action 0 uses the item,
	 * 1 opens the quick-slot picker (scene 26), and 2 returns to scene 16.
	 */
	public void handleItemMenuInput() {
		if (GameScreen.wasPressed(0x120000)) {
			this.cursorRow = 0;
			this.selectedEntry = 0;
			GameScreen.setPendingScene(16);
		} else if (GameScreen.wasPressed(TextScroller.KEY_UP)) {
			// Up and down stop at the ends instead of wrapping, unlike the shop menus.
			this.actionIndex--;
			if (this.actionIndex < 0) {
				this.actionIndex = 0;
			}
		} else if (GameScreen.wasPressed(TextScroller.KEY_DOWN)) {
			this.actionIndex++;
			if (this.actionIndex > 2) {
				this.actionIndex = 2;
			}
		} else if (GameScreen.wasPressed(0x10000) || GameScreen.wasPressed(0x40020)) {
			// For use, the scene is requested before Director.useItem runs, so the item takes
			// effect during the same input pass.
			switch (this.actionIndex) {
			case 0:
				GameScreen.setPendingScene(1);
				Director.getInstance().useItem(this.visibleItems[this.chosenIndex].type);
				break;
			case 1:
				GameScreen.setPendingScene(26);
				break;
			case 2:
				GameScreen.setPendingScene(16);
				break;
			}
		}
	}

	/**
	 * Draws the action pop-up beside the cursor row, with the selected action in swapped
	 * foreground and background colours.
	 */
	public void paintItemMenu(Graphics g) {
		int listTop = 8 + Director.getInstance().images[23].getHeight() + 4;
		// Uses a fixed 27 px row pitch. For example, cursorRow 2 puts the box top at listTop + 54
		// plus half of (27 - pointerHeight).
		int menuY = listTop + this.cursorRow * 27 + (27 - Director.getInstance().images[18].getHeight() >> 1);
		Gfx.setFont(Font.SIZE_SMALL);
		g.setColor(0x0A0E1A);
		// The box is three text lines tall, fontHeight + 4 each.
		g.fillRect(GameScreen.canvasWidth - 90, menuY, 70, (Gfx.fontHeight + 4) * 3);
		g.setColor(0xDADADA);
		g.drawRect(GameScreen.canvasWidth - 90, menuY, 70, (Gfx.fontHeight + 4) * 3);
		// Anchor 0x14 is Graphics.TOP | LEFT. The pointer moves down one line per actionIndex
		// step.
		g.drawImage(Director.getInstance().images[25], GameScreen.canvasWidth - 90 + 12, menuY + this.actionIndex * (Gfx.fontHeight + 4) + 4, 0x14);
		// The centring offset is (70 - width) >> 1; for a 24 px label that is 23.
		Gfx.drawText(g, "使用", GameScreen.canvasWidth - 90 + (70 - Gfx.stringWidth("使用") >> 1), menuY + 2, this.actionIndex == 0 ? 0xFFFFFF : 0,
				this.actionIndex == 0 ? 0 : 0xFFFFFF, 495);
		Gfx.drawText(g, "快捷", GameScreen.canvasWidth - 90 + (70 - Gfx.stringWidth("使用") >> 1), menuY + Gfx.fontHeight + 6, this.actionIndex == 1 ? 0xFFFFFF : 0,
				this.actionIndex == 1 ? 0 : 0xFFFFFF, 495);
		Gfx.drawText(g, "取消", GameScreen.canvasWidth - 90 + (70 - Gfx.stringWidth("使用") >> 1), menuY + Gfx.fontHeight + Gfx.fontHeight + 10,
				this.actionIndex == 2 ? 0xFFFFFF : 0, this.actionIndex == 2 ? 0 : 0xFFFFFF, 495);
	}

	/**
	 * The upgrade list shows the upgrade cost (list mode 2).
	 */
	public void paintUpgrade(Graphics g) {
		paintPanel(g, "强化");
		paintItemList(g, 2);
	}

	/**
	 * Upgrade list over the five weapons loaded by loadWeapons. Confirm checks money first, then
	 * ownership, then whether the weapon is already upgraded, and shows the first failing message.
	 */
	public void handleUpgradeInput() {
		this.descriptionView.updateScroll();
		// The description keeps scrolling while a message is on screen, but input is ignored until
		// messageTimer reaches 0.
		if (Director.getInstance().messageTimer > 0) {
			return;
		}

		if (GameScreen.wasPressed(0x120000)) {
			this.cursorRow = 0;
			this.selectedEntry = 0;
			GameScreen.setPendingScene(17);
		} else if (GameScreen.wasPressed(TextScroller.KEY_UP)) {
			this.cursorRow--;
			if (this.cursorRow < 0) {
				this.cursorRow = 0;
			}
			this.selectedEntry--;
			if (this.selectedEntry < 0) {
				this.selectedEntry = 0;
			}
			this.descriptionView.setText(this.visibleItems[this.selectedEntry].description);
		} else if (GameScreen.wasPressed(TextScroller.KEY_DOWN)) {
			int shownRows;
			if (visibleRows > this.visibleItems.length) {
				shownRows = this.visibleItems.length;
			} else {
				shownRows = visibleRows;
			}
			this.cursorRow++;
			if (this.cursorRow > shownRows - 1) {
				this.cursorRow = shownRows - 1;
			}
			this.selectedEntry++;
			// The bound 4 is the last index of the five-entry weapon list.
			if (this.selectedEntry > 4) {
				this.selectedEntry = 4;
			}
			this.descriptionView.setText(this.visibleItems[this.selectedEntry].description);
		} else if (GameScreen.wasPressed(0x10000) || GameScreen.wasPressed(0x40020)) {
			// List entry i is weapon ITEMS[i + 13]. For example, entry 0 costs 700.
			if (Director.getInstance().money < ITEMS[this.selectedEntry + 13].price) {
				Director.getInstance().addMessage("金钱不足!");
			} else if (SpriteRegistry.objectsByType[this.visibleItems[this.selectedEntry].type].length == 0) {
				Director.getInstance().addMessage("您没有拥有该武器!");
			} else if (Director.ownedWeaponStats[this.selectedEntry + 1][11] == 1) {
				Director.getInstance().addMessage("该枪支已为顶级!");
			} else {
				// The flag is set before the money is spent, and both happen in one input pass.
				Director.ownedWeaponStats[this.selectedEntry + 1][11] = 1;
				Director.getInstance().spendMoney(ITEMS[this.selectedEntry + 13].price);
				Director.getInstance().addMessage("升级完毕!");
			}
		}
	}

	public void paintSellTab(Graphics g) {
		paintPanel(g, "卖出");
		paintItemList(g, 0);
	}

	/**
	 * Draws the shared list chrome: a full background, an upper-half frame with the title image, a
	 * list well, the scroll bar, the money readout and two lower-half frames for the icon and
	 * description.
	 */
	public void paintPanel(Graphics g, String title) {
		g.setColor(0x0A0E1A);
		// Clearing the whole canvas first means any previous scene does not show through.
		g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);
		g.setColor(0xDADADA);
		g.drawRect(4, 4, GameScreen.canvasWidth - 8, GameScreen.canvasHeight >> 1);
		// Anchor 0x14 is Graphics.TOP | LEFT.
		g.drawImage(Director.getInstance().images[23], 5, 5, 0x14);
		Gfx.setFont(Font.SIZE_SMALL);
		Gfx.drawText(g, title, 5 + (Director.getInstance().images[23].getWidth() - Gfx.stringWidth("背包") >> 1), 5, 0xFFFFFF, 0, 495);
		g.drawRect(8, 8 + Director.getInstance().images[23].getHeight(), GameScreen.canvasWidth - 16,
				(GameScreen.canvasHeight >> 1) - 8 - Director.getInstance().images[23].getHeight() - 8 - Director.getInstance().images[13].getHeight());
		g.setColor(0x282828);
		g.fillRect(9, 9 + Director.getInstance().images[23].getHeight(), GameScreen.canvasWidth - 18,
				(GameScreen.canvasHeight >> 1) - 8 - Director.getInstance().images[23].getHeight() - 8 - Director.getInstance().images[13].getHeight() - 2);
		int listTop = 8 + Director.getInstance().images[23].getHeight() + 4;
		// Bar height is visibleRows * rowHeight - 4, for example 5 * 20 - 4 = 96. The visible
		// count passed is the smaller of visibleRows and the list length.
		Gfx.drawScrollBar(g, GameScreen.canvasWidth - 25, listTop, 6, visibleRows * rowHeight - 4, this.visibleItems.length > visibleRows ? visibleRows : this.visibleItems.length,
				this.visibleItems.length, this.selectedEntry, 0xDADADA);
		g.drawImage(Director.getInstance().images[13], GameScreen.canvasWidth - 8, GameScreen.canvasHeight >> 1, 0x28);
		// Right-aligns the money: images[12] holds ten digit glyphs, so each is width/10 wide.
		// Money 1250 with an 80 px strip gives 4 * 80 / 10 = 32, so x = canvasWidth - 48.
		Gfx.drawNumber(g, Director.getInstance().images[12],
				GameScreen.canvasWidth - 16 - (Director.getInstance().money + "").length() * Director.getInstance().images[12].getWidth() / 10,
				(GameScreen.canvasHeight >> 1) - Director.getInstance().images[13].getHeight(), Director.getInstance().money);
		// The lower half is framed twice with a 4 px inset; the height leaves room for images[2]
		// at the bottom.
		g.drawRect(4, (GameScreen.canvasHeight >> 1) + 8, GameScreen.canvasWidth - 8, GameScreen.canvasHeight - (GameScreen.canvasHeight >> 1) - Director.getInstance().images[2].getHeight() - 16);
		g.drawRect(8, (GameScreen.canvasHeight >> 1) + 12, GameScreen.canvasWidth - 16, GameScreen.canvasHeight - (GameScreen.canvasHeight >> 1) - Director.getInstance().images[2].getHeight() - 24);
	}

	// listMode 0 shows the owned count, 1 the price, 2 the upgrade cost
	public void paintItemList(Graphics g, int listMode) {
		// Nothing is drawn for an empty list, so the icon and description areas stay blank.
		if (this.visibleItems.length > 0) {
			int listTop = 8 + Director.getInstance().images[23].getHeight() + 4;
			// Cursor pointer drawn at row cursorRow, 8 px below the row's top.
			g.drawImage(Director.getInstance().images[18], 20, listTop + 8 + this.cursorRow * rowHeight, 0x14);
			for (int row = 0; row < (this.visibleItems.length > visibleRows ? visibleRows : this.visibleItems.length); row++) {
				// The row shown at list position row is entry row + selectedEntry - cursorRow, so
				// the cursor row always shows entry selectedEntry; moving cursorRow and
				// selectedEntry together keeps the two in step.
				Gfx.drawText(g, this.visibleItems[row + this.selectedEntry - this.cursorRow].name, 25 + Director.getInstance().images[18].getWidth(),
						listTop + row * rowHeight + (rowHeight - Gfx.fontHeight >> 1), 0xFFFFFF, 0xFFFFFF, 0);
				if (listMode == 0) {
					Gfx.drawText(g, "X", GameScreen.canvasWidth - 27 - Gfx.stringWidth("X 000"), listTop + row * rowHeight + (rowHeight - Gfx.fontHeight >> 1), 0xFFFFFF, 0xFFFFFF, 0);
					Gfx.drawText(g, SpriteRegistry.objectsByType[this.visibleItems[row + this.selectedEntry - this.cursorRow].type].length + "",
							GameScreen.canvasWidth - 27 - Gfx.stringWidth("000"), listTop + row * rowHeight + (rowHeight - Gfx.fontHeight >> 1), 0xFFFFFF, 0xFFFFFF, 0);
				} else if (listMode == 1) {
					Gfx.drawText(g, "G:", GameScreen.canvasWidth - 27 - Gfx.stringWidth("G: 0000"), listTop + row * rowHeight + (rowHeight - Gfx.fontHeight >> 1), 0xFFFFFF, 0xFFFFFF,
							0);
					Gfx.drawText(g, this.visibleItems[row + this.selectedEntry - this.cursorRow].price + "",
							GameScreen.canvasWidth - 27 - Gfx.stringWidth("0000"), listTop + row * rowHeight + (rowHeight - Gfx.fontHeight >> 1), 0xFFFFFF, 0xFFFFFF, 0);
				} else if (listMode == 2) {
					Gfx.drawText(g, "G:" + this.visibleItems[row + this.selectedEntry - this.cursorRow].price, GameScreen.canvasWidth - 27 - Gfx.stringWidth("G:1200"), listTop + row * rowHeight + (rowHeight - Gfx.fontHeight >> 1), 0xFFFFFF,
							0xFFFFFF, 0);
				}
			}
			// The highlighted entry's icon strip goes in the lower panel at x 23, with the
			// description to its right at x 54.
			Gfx.drawRegion(g, Director.getInstance().images[24], 0, iconFrameHeight * this.visibleItems[this.selectedEntry].type, Director.getInstance().images[24].getWidth(), iconFrameHeight, 23,
					(GameScreen.canvasHeight >> 1) + 12 + 25);
			this.descriptionView.paint(g, 54, (GameScreen.canvasHeight >> 1) + 12);
		}
	}

	/**
	 * Three-option weapon shop menu; up and down wrap over 0..2. Options 0 and 1 load the weapon
	 * list and open scenes 18 and 19, and option 2 loads held items and opens scene 20.
	 */
	public void handleWeaponShopMenuInput() {
		if (GameScreen.wasPressed(0x120000)) {
			this.cursorRow = 0;
			this.selectedEntry = 0;
			GameScreen.setPendingScene(1);
		} else if (GameScreen.wasPressed(TextScroller.KEY_UP)) {
				// Wraps: up from 0 goes to 2.
				this.cursorRow = this.cursorRow - 1 < 0 ? 2 : this.cursorRow - 1;
		} else if (GameScreen.wasPressed(TextScroller.KEY_DOWN)) {
				this.cursorRow = this.cursorRow + 1 > 2 ? 0 : this.cursorRow + 1;
		} else if (GameScreen.wasPressed(0x10000) || GameScreen.wasPressed(0x40020)) {
			// The list is loaded before the position reset, and both happen before the scene
			// change, so the next screen finds a filled list at entry 0.
			switch (this.cursorRow) {
			case 0:
				loadWeapons();
				this.cursorRow = 0;
				this.selectedEntry = 0;
				GameScreen.setPendingScene(18);
				break;
			case 1:
				loadWeapons();
				this.cursorRow = 0;
				this.selectedEntry = 0;
				GameScreen.setPendingScene(19);
				break;
			case 2:
				refreshOwnedList();
				this.cursorRow = 0;
				this.selectedEntry = 0;
				GameScreen.setPendingScene(20);
				break;
			}
		}
	}

	/**
	 * Draws the map dimmed behind three option buttons and a bottom dialogue bar with a portrait.
	 */
	public void paintWeaponShopMenu(Graphics g) {
		TileMap.getInstance().render(g);
		// The alpha byte 0xCC is 204 of 255, so the map shows through faintly.
		Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, 0xCC000000);

		int barHeight = 50;
		// With canvas height 320, barTop is 230 and sectionHeight is 57, so the buttons sit at y
		// 57, 114 and 171.
		int barTop = GameScreen.canvasHeight - barHeight - 40;
		int sectionHeight = barTop >> 2;

		for (int i = 0; i < 3; i++) {
			// images[10] holds two button states stacked: the top half is used for the highlighted
			// option and the bottom half for the rest.
			Gfx.drawRegion(g, Director.getInstance().images[10],
					0,
					(i == this.cursorRow ? 0 : Director.getInstance().images[10].getHeight() >> 1),
					Director.getInstance().images[10].getWidth(),
					Director.getInstance().images[10].getHeight() >> 1,
					GameScreen.canvasWidth - Director.getInstance().images[10].getWidth() >> 1,
					sectionHeight + i * sectionHeight);
			// images[11] is cut into 9 label strips; this menu uses strips 3 to 5.
			Gfx.drawRegion(g, Director.getInstance().images[11],
					0,
					Director.getInstance().images[11].getHeight() / 9 * (3 + i),
					Director.getInstance().images[11].getWidth(),
					Director.getInstance().images[11].getHeight() / 9,
					GameScreen.canvasWidth - Director.getInstance().images[11].getWidth() >> 1,
					sectionHeight + i * sectionHeight + 9);
		}

		g.setColor(0x000000);
		g.drawLine(0, barTop + 3, GameScreen.canvasWidth, GameScreen.canvasHeight - 40 - barHeight + 3);
		g.drawLine(0, GameScreen.canvasHeight - 40 - 3, GameScreen.canvasWidth, GameScreen.canvasHeight - 40 - 3);
		g.setColor(0xADADAD);
		g.drawLine(0, barTop + 4, GameScreen.canvasWidth, GameScreen.canvasHeight - 40 - barHeight + 4);
		g.drawLine(0, GameScreen.canvasHeight - 40 - 4, GameScreen.canvasWidth, GameScreen.canvasHeight - 40 - 4);
		g.setColor(0x212F53);
		g.fillRect(0, barTop + 5, GameScreen.canvasWidth, barHeight - 9);

		Gfx.setFont(Font.SIZE_SMALL);
		Gfx.drawText(g, "需要武器么?", 15 + barHeight, GameScreen.canvasHeight - 40 - ((barHeight + Gfx.fontHeight) >> 1), 0xDADADA, 0, 0);
		g.drawImage(Director.getInstance().images[16], 10, GameScreen.canvasHeight - 40 - barHeight, 0x14);
	}

	/**
	 * Two-option variant of the weapon shop menu, using label strips 4 and 5 and portrait
	 * images[14].
	 */
	public void paintShopMenu(Graphics g) {
		TileMap.getInstance().render(g);
		Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, 0xCC000000);

		int barHeight = 50;
		int barTop = GameScreen.canvasHeight - barHeight - 40;
		int sectionHeight = barTop >> 2;

		for (int i = 0; i < 2; i++) {
			Gfx.drawRegion(g, Director.getInstance().images[10],
					0,
					(i == this.cursorRow ? 0 : Director.getInstance().images[10].getHeight() >> 1),
					Director.getInstance().images[10].getWidth(),
					Director.getInstance().images[10].getHeight() >> 1,
					GameScreen.canvasWidth - Director.getInstance().images[10].getWidth() >> 1,
					sectionHeight + i * sectionHeight);
			Gfx.drawRegion(g, Director.getInstance().images[11],
					0,
					Director.getInstance().images[11].getHeight() / 9 * (4 + i),
					Director.getInstance().images[11].getWidth(),
					Director.getInstance().images[11].getHeight() / 9,
					GameScreen.canvasWidth - Director.getInstance().images[11].getWidth() >> 1,
					sectionHeight + i * sectionHeight + 9);
		}

		g.setColor(0x000000);
		g.drawLine(0, barTop + 3, GameScreen.canvasWidth, GameScreen.canvasHeight - 40 - barHeight + 3);
		g.drawLine(0, GameScreen.canvasHeight - 40 - 3, GameScreen.canvasWidth, GameScreen.canvasHeight - 40 - 3);
		g.setColor(0xADADAD);
		g.drawLine(0, barTop + 4, GameScreen.canvasWidth, GameScreen.canvasHeight - 40 - barHeight + 4);
		g.drawLine(0, GameScreen.canvasHeight - 40 - 4, GameScreen.canvasWidth, GameScreen.canvasHeight - 40 - 4);
		g.setColor(0x212F53);
		g.fillRect(0, barTop + 5, GameScreen.canvasWidth, barHeight - 9);

		Gfx.setFont(Font.SIZE_SMALL);
		Gfx.drawText(g, "欢迎光临!", 15 + barHeight, GameScreen.canvasHeight - 40 - ((barHeight + Gfx.fontHeight) >> 1), 0xDADADA, 0, 0);
		g.drawImage(Director.getInstance().images[14], 10, GameScreen.canvasHeight - 40 - barHeight, 0x14);
	}

	/**
	 * Weapon purchase list. Each weapon can be owned once, so confirm only buys when none of that
	 * type is held.
	 */
	public void handleBuyInput() {
		this.descriptionView.updateScroll();
		if (Director.getInstance().messageTimer > 0) {
			return;
		}

		if (GameScreen.wasPressed(0x120000)) {
			this.cursorRow = 0;
			this.selectedEntry = 0;
			GameScreen.setPendingScene(17);
		} else if (GameScreen.wasPressed(TextScroller.KEY_UP)) {
			this.cursorRow--;
			if (this.cursorRow < 0) {
				this.cursorRow = 0;
			}
			this.selectedEntry--;
			if (this.selectedEntry < 0) {
				this.selectedEntry = 0;
			}
			this.descriptionView.setText(this.visibleItems[this.selectedEntry].description);
		} else if (GameScreen.wasPressed(TextScroller.KEY_DOWN)) {
			int shownRows;
			if (visibleRows > this.visibleItems.length) {
				shownRows = this.visibleItems.length;
			} else {
				shownRows = visibleRows;
			}
			this.cursorRow++;
			if (this.cursorRow > shownRows - 1) {
				this.cursorRow = shownRows - 1;
			}
			this.selectedEntry++;
			// The bound 4 is the last index of the five-entry weapon list.
			if (this.selectedEntry > 4) {
				this.selectedEntry = 4;
			}
			this.descriptionView.setText(this.visibleItems[this.selectedEntry].description);
		} else if (GameScreen.wasPressed(0x10000) || GameScreen.wasPressed(0x40020)) {
			if (SpriteRegistry.objectsByType[this.visibleItems[this.selectedEntry].type].length > 0) {
				Director.getInstance().addMessage("您已经拥有该武器!");
			} else {
				// Passes the list position 0..4, not the catalogue index 13..17.
				Director.getInstance().buyEquipment(this.selectedEntry);
			}
		}
	}

	/**
	 * The buy lists show the price (list mode 1).
	 */
	public void paintBuyTab(Graphics g) {
		paintPanel(g, "购买");
		paintItemList(g, 1);
	}

	/**
	 * Sell list for the held items built by refreshOwnedList. Confirm opens the quantity dialog
	 * (scene 31) for sellable entries and marks it with source 1, so the dialog returns to scene
	 * 20.
	 */
	public void handleSellInput() {
		this.descriptionView.updateScroll();
		if (Director.getInstance().messageTimer > 0) {
			return;
		}

		if (GameScreen.wasPressed(0x120000)) {
			this.cursorRow = 0;
			this.selectedEntry = 0;
			GameScreen.setPendingScene(17);
		} else if (GameScreen.wasPressed(TextScroller.KEY_UP)) {
			this.cursorRow--;
			if (this.cursorRow < 0) {
				this.cursorRow = 0;
			}
			this.selectedEntry--;
			if (this.selectedEntry < 0) {
				this.selectedEntry = 0;
			}
			this.descriptionView.setText(this.visibleItems[this.selectedEntry].description);
		} else if (GameScreen.wasPressed(TextScroller.KEY_DOWN)) {
			int shownRows;
			if (visibleRows > this.visibleItems.length) {
				shownRows = this.visibleItems.length;
			} else {
				shownRows = visibleRows;
			}
			this.cursorRow++;
			if (this.cursorRow > shownRows - 1) {
				this.cursorRow = shownRows - 1;
			}
			this.selectedEntry++;
			if (this.selectedEntry > this.visibleItems.length - 1) {
				this.selectedEntry = this.visibleItems.length - 1;
			}
			this.descriptionView.setText(this.visibleItems[this.selectedEntry].description);
		} else if (GameScreen.wasPressed(0x10000) || GameScreen.wasPressed(0x40020)) {
			if (this.visibleItems[this.selectedEntry].sellable) {
				beginSale(this.selectedEntry, 1);
				GameScreen.setPendingScene(31);
			} else {
				Director.getInstance().addMessage("该道具不能出售!!");
			}
		}
	}

	/**
	 * Draws the same owned-count list as the other sell screens.
	 */
	public void paintSaleDialog(Graphics g) {
		paintPanel(g, "卖出");
		paintItemList(g, 0);
	}

	/**
	 * Two-option shop menu; up and down wrap over 0..1. Option 0 loads consumables for scene 22,
	 * and option 1 loads held items for scene 23.
	 */
	public void handleShopMenuInput() {
		if (GameScreen.wasPressed(0x120000)) {
			this.cursorRow = 0;
			this.selectedEntry = 0;
			GameScreen.setPendingScene(1);
		} else if (GameScreen.wasPressed(TextScroller.KEY_UP)) {
				// Wraps: up from 0 goes to 1.
				this.cursorRow = this.cursorRow - 1 < 0 ? 1 : this.cursorRow - 1;
		} else if (GameScreen.wasPressed(TextScroller.KEY_DOWN)) {
				this.cursorRow = this.cursorRow + 1 > 1 ? 0 : this.cursorRow + 1;
		} else if (GameScreen.wasPressed(0x10000) || GameScreen.wasPressed(0x40020)) {
			switch (this.cursorRow) {
			case 0:
				loadConsumables();
				this.cursorRow = 0;
				this.selectedEntry = 0;
				GameScreen.setPendingScene(22);
				break;
			case 1:
				refreshOwnedList();
				this.cursorRow = 0;
				this.selectedEntry = 0;
				GameScreen.setPendingScene(23);
				break;
			}
		}
	}

	/**
	 * Draws the consumables with their prices.
	 */
	public void paintShopBuy(Graphics g) {
		paintPanel(g, "购买");
		paintItemList(g, 1);
	}

	/**
	 * Consumable purchase list over the eleven entries from loadConsumables. Back returns to the
	 * shop menu (scene 21).
	 */
	public void handleShopBuyInput() {
		this.descriptionView.updateScroll();
		if (Director.getInstance().messageTimer > 0) {
			return;
		}

		if (GameScreen.wasPressed(0x120000)) {
			this.cursorRow = 0;
			this.selectedEntry = 0;
			GameScreen.setPendingScene(21);
		} else if (GameScreen.wasPressed(TextScroller.KEY_UP)) {
			this.cursorRow--;
			if (this.cursorRow < 0) {
				this.cursorRow = 0;
			}
			this.selectedEntry--;
			if (this.selectedEntry < 0) {
				this.selectedEntry = 0;
			}
			this.descriptionView.setText(this.visibleItems[this.selectedEntry].description);
		} else if (GameScreen.wasPressed(TextScroller.KEY_DOWN)) {
			int shownRows;
			if (visibleRows > this.visibleItems.length) {
				shownRows = this.visibleItems.length;
			} else {
				shownRows = visibleRows;
			}
			this.cursorRow++;
			if (this.cursorRow > shownRows - 1) {
				this.cursorRow = shownRows - 1;
			}
			this.selectedEntry++;
			// The bound 10 is the last index of the eleven-entry consumable list.
			if (this.selectedEntry > 10) {
				this.selectedEntry = 10;
			}
			this.descriptionView.setText(this.visibleItems[this.selectedEntry].description);
		} else if (GameScreen.wasPressed(0x10000) || GameScreen.wasPressed(0x40020)) {
			// Consumable list entry i has type i + 1, so the stock count is read by selectedEntry +
			// 1; 99 is the carry limit.
			if (SpriteRegistry.objectsByType[this.selectedEntry + 1].length >= 99) {
				Director.getInstance().addMessage("物品已达到上限!");
			} else {
				Director.getInstance().buyItem(this.selectedEntry);
			}
		}
	}

	/**
	 * Shop-side sell list. It matches handleSellInput except that it returns to scene 21 and marks
	 * the sale with source 0, which sends the dialog back to scene 23.
	 */
	public void handleShopSellInput() {
		this.descriptionView.updateScroll();
		if (Director.getInstance().messageTimer > 0) {
			return;
		}

		if (GameScreen.wasPressed(0x120000)) {
			this.cursorRow = 0;
			this.selectedEntry = 0;
			GameScreen.setPendingScene(21);
		} else if (GameScreen.wasPressed(TextScroller.KEY_UP)) {
			this.cursorRow--;
			if (this.cursorRow < 0) {
				this.cursorRow = 0;
			}
			this.selectedEntry--;
			if (this.selectedEntry < 0) {
				this.selectedEntry = 0;
			}
			this.descriptionView.setText(this.visibleItems[this.selectedEntry].description);
		} else if (GameScreen.wasPressed(TextScroller.KEY_DOWN)) {
			int shownRows;
			if (visibleRows > this.visibleItems.length) {
				shownRows = this.visibleItems.length;
			} else {
				shownRows = visibleRows;
			}
			this.cursorRow++;
			if (this.cursorRow > shownRows - 1) {
				this.cursorRow = shownRows - 1;
			}
			this.selectedEntry++;
			if (this.selectedEntry > this.visibleItems.length - 1) {
				this.selectedEntry = this.visibleItems.length - 1;
			}
			this.descriptionView.setText(this.visibleItems[this.selectedEntry].description);
		} else if (GameScreen.wasPressed(0x10000) || GameScreen.wasPressed(0x40020)) {
			if (this.visibleItems[this.selectedEntry].sellable) {
				beginSale(this.selectedEntry, 0);
				GameScreen.setPendingScene(31);
			} else {
				Director.getInstance().addMessage("该道具不能出售!!");
			}
		}
	}

	/**
	 * Prepares the quantity dialog. The count starts at 0, so the first right press shows 1 and
	 * the first left press wraps to the full held count.
	 */
	public void beginSale(int itemIndex, int saleMode) {
		this.saleEntry = itemIndex;
		this.sellCount = 0;
		this.sellTotal = 0;
		this.saleSource = saleMode;
	}

	/**
	 * Cycles the sale quantity through 1..held count and recomputes the total; confirm sells and
	 * rebuilds the list.
	 */
	public void handleSaleQuantityInput() {
		// Example with 3 held at price 100: right gives 1/100, 2/200, 3/300, then wraps to 1/100.
		if (GameScreen.wasPressed(0x8040)) {
			this.sellCount++;
			if (this.sellCount > SpriteRegistry.objectsByType[this.visibleItems[this.saleEntry].type].length) {
				this.sellCount = 1;
			}
			this.sellTotal = this.visibleItems[this.saleEntry].price * this.sellCount;
		} else if (GameScreen.wasPressed(TextScroller.KEY_LEFT)) {
			this.sellCount--;
			if (this.sellCount < 1) {
				this.sellCount = SpriteRegistry.objectsByType[this.visibleItems[this.saleEntry].type].length;
			}
			this.sellTotal = this.visibleItems[this.saleEntry].price * this.sellCount;
		} else if (GameScreen.wasPressed(0x10000) || GameScreen.wasPressed(0x40020)) {
			// Sells first, then rebuilds the list, because a type sold out is dropped and every
			// later list position shifts.
			Director.getInstance().sellItem(this.visibleItems[this.saleEntry].type, this.sellCount);
			refreshOwnedList();
			// Positions are reset to the first entry, since the old indices may now point at a
			// different item.
			this.selectedEntry = 0;
			this.saleEntry = 0;
			this.cursorRow = 0;
			this.descriptionView.setText(this.visibleItems[0].description);
			// saleSource 0 returns to the shop's sell list, 1 to the backpack.
			switch (this.saleSource) {
			case 0:
				GameScreen.setPendingScene(23);
				break;
			case 1:
				GameScreen.setPendingScene(20);
				break;
			}
		} else if (GameScreen.wasPressed(0x120000)) {
			switch (this.saleSource) {
			case 0:
				GameScreen.setPendingScene(23);
				break;
			case 1:
				GameScreen.setPendingScene(20);
				break;
			}
		}
	}

	/**
	 * Draws a two-line box centred on the canvas with the quantity above the middle and the total
	 * below.
	 */
	public void paintSaleQuantity(Graphics g) {
		g.setColor(0xFFFFFF);
		// The box is two text lines of fontHeight + 4 each, with its top at half of the canvas
		// height minus that total.
		g.drawRect(20, (GameScreen.canvasHeight - (4 + Gfx.fontHeight) * 2) >> 1, GameScreen.canvasWidth - 40, (4 + Gfx.fontHeight) << 1);
		g.setColor(0x000000);
		g.fillRect(21, 1 + ((GameScreen.canvasHeight - (4 + Gfx.fontHeight) * 2) >> 1), GameScreen.canvasWidth - 42, ((4 + Gfx.fontHeight) << 1) - 2);
		Gfx.setFont(Font.SIZE_SMALL);
		// The two arrow images sit either side of the text and move outward by frameCounter % 3,
		// so they jitter 0 to 2 px.
		Gfx.drawTransformedImage(g, Director.getInstance().images[27], (GameScreen.canvasWidth - Gfx.stringWidth("卖出数量:0000") >> 1) - Director.getInstance().images[27].getWidth() - 5 - (Gfx.frameCounter % 3), (GameScreen.canvasHeight >> 1) - Gfx.fontHeight - 2 + (Gfx.fontHeight + 2 - Director.getInstance().images[27].getHeight() >> 1), 0x06);
		Gfx.drawTransformedImage(g, Director.getInstance().images[27], (GameScreen.canvasWidth + Gfx.stringWidth("卖出数量:0000") >> 1) + 5 + (Gfx.frameCounter % 3), (GameScreen.canvasHeight >> 1) - Gfx.fontHeight - 2 + (Gfx.fontHeight + 2 - Director.getInstance().images[27].getHeight() >> 1), 0x05);
		// Centring uses the width of a four-digit template, so the text start stays fixed as the
		// number grows.
		Gfx.drawText(g, "卖出数量:" + this.sellCount, GameScreen.canvasWidth - Gfx.stringWidth("卖出数量:0000") >> 1, (GameScreen.canvasHeight >> 1) - Gfx.fontHeight - 2, 0xDADADA, 0, 0);
		Gfx.drawText(g, "卖出总价:" + this.sellTotal, GameScreen.canvasWidth - Gfx.stringWidth("卖出总价:0000") >> 1, (GameScreen.canvasHeight >> 1) + 2, 0xDADADA, 0, 0);
	}

	/**
	 * Draws the overlay sprite and then the money readout at fixed y 200, using the same
	 * right-alignment rule as paintPanel.
	 */
	public void paintGoldHeader(Graphics g) {
		Director.getInstance().overlaySprite.draw(g, true);
		g.drawImage(Director.getInstance().images[13], GameScreen.canvasWidth - 8, 200, 0x28);
		// x = canvasWidth - 16 - digits * (stripWidth / 10). Example: money 500 with an 80 px
		// strip gives canvasWidth - 40.
		Gfx.drawNumber(g, Director.getInstance().images[12], GameScreen.canvasWidth - 16 - (Director.getInstance().money + "").length() * Director.getInstance().images[12].getWidth() / 10, 200 - Director.getInstance().images[13].getHeight(), Director.getInstance().money);
	}
}
