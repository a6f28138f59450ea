package unnamed;
import javax.microedition.lcdui.Image;

public class Director implements Screen, Runnable, SettingsSink {
	// hero hit points kept per hero type (0, 1, 3, 2)
	public static int hpType0;
	public static int hpType1;
	public static int hpType3;
	public static int hpType2;
	private static Director instance = new Director();
	private Sprite targetSprite;
	private Image image;
	// quick slots hold an item id plus one, 0 means empty
	public int quickSlotA;
	public int quickSlotB;
	public int quickSlotC;
	public Sprite overlaySprite;
	public int money;
	private Mission mission;
	public int eventId;
	private int itemTimerA;
	private int itemTimerB;
	public String messageText;
	public int level;
	private int elapsed;
	public static short checkpointX = 0;
	public static short checkpointY = 0;
	Sprite hero;
	public static int stage;

	public void useItem(int itemId) {
		// stage 2 is the town, where only item 0 may be used
		if (stage == 2) {
			if (itemId == 0) {
				useKeyItem();
			} else {
				showMessage("\u5728\u57ce\u9547\u4e2d\u65e0\u6cd5\u4f7f\u7528\u7269\u54c1!");
			}
		} else {
			switch (itemId) {
				case 0:
					useKeyItem();
					break;
				case 1:
					// The item is removed before the effect, so the heal is always paid for.
					SpriteRegistry.getInstance().removeItem(1, 0);
					// restore a third of the maximum hit points
					hero.stats[0] += hero.stats[1] / 3;
					if (hero.stats[0] > hero.stats[1]) {
						hero.stats[0] = hero.stats[1];
					}
					break;
				case 2:
					if (hero.type == 0) {
						SpriteRegistry.getInstance().removeItem(2, 0);
						hero.attributes[3] = 60;
						break;
					}
					showMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 3:
					if (hero.type == 0) {
						SpriteRegistry.getInstance().removeItem(3, 0);
						itemTimerA = 100;
						break;
					}
					showMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 4:
					if (hero.type == 0) {
						SpriteRegistry.getInstance().removeItem(4, 0);
						itemTimerB = 80;
						break;
					}
					showMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 5:
					if (hero.type == 0 && (hero.moveMode == 1 || hero.moveMode == 2)) {
						SpriteRegistry.getInstance().removeItem(5, 0);
						useFieldItem();
						break;
					}
					showMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 12:
					if (hero.type == 0) {
						hero.attributes[6] = 0;
						// Items 12 to 17 store itemId - 12 in attributes[6], then fire skill 148
						// plus the facing direction. A direction outside 0 to 3 still sets the
						// attribute but fires no skill, and these items are not removed from the
						// inventory.
						switch (hero.direction) {
							case 0:
								performSkill(hero, 148);
								break;
							case 1:
								performSkill(hero, 149);
								break;
							case 2:
								performSkill(hero, 150);
								break;
							case 3:
								performSkill(hero, 151);
								break;
							default:
								break;
						}
						break;
					}
					showMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 13:
					// Unlike item 12, items 13 to 17 also require moveMode 1 or 2.
					if (hero.type == 0 && (hero.moveMode == 1 || hero.moveMode == 2)) {
						hero.attributes[6] = 1;
						switch (hero.direction) {
							case 0:
								performSkill(hero, 148);
								break;
							case 1:
								performSkill(hero, 149);
								break;
							case 2:
								performSkill(hero, 150);
								break;
							case 3:
								performSkill(hero, 151);
								break;
							default:
								break;
						}
						break;
					}
					showMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 14:
					if (hero.type == 0 && (hero.moveMode == 1 || hero.moveMode == 2)) {
						hero.attributes[6] = 2;
						switch (hero.direction) {
							case 0:
								performSkill(hero, 148);
								break;
							case 1:
								performSkill(hero, 149);
								break;
							case 2:
								performSkill(hero, 150);
								break;
							case 3:
								performSkill(hero, 151);
								break;
							default:
								break;
						}
						break;
					}
					showMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 15:
					if (hero.type == 0 && (hero.moveMode == 1 || hero.moveMode == 2)) {
						hero.attributes[6] = 3;
						switch (hero.direction) {
							case 0:
								performSkill(hero, 148);
								break;
							case 1:
								performSkill(hero, 149);
								break;
							case 2:
								performSkill(hero, 150);
								break;
							case 3:
								performSkill(hero, 151);
								break;
							default:
								break;
						}
						break;
					}
					showMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 16:
					if (hero.type == 0 && (hero.moveMode == 1 || hero.moveMode == 2)) {
						hero.attributes[6] = 4;
						switch (hero.direction) {
							case 0:
								performSkill(hero, 148);
								break;
							case 1:
								performSkill(hero, 149);
								break;
							case 2:
								performSkill(hero, 150);
								break;
							case 3:
								performSkill(hero, 151);
								break;
							default:
								break;
						}
						break;
					}
					showMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 17:
					if (hero.type == 0 && (hero.moveMode == 1 || hero.moveMode == 2)) {
						hero.attributes[6] = 5;
						switch (hero.direction) {
							case 0:
								performSkill(hero, 148);
								break;
							case 1:
								performSkill(hero, 149);
								break;
							case 2:
								performSkill(hero, 150);
								break;
							case 3:
								performSkill(hero, 151);
								break;
							default:
								break;
						}
						break;
					}
					showMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				// Unknown item ids do nothing and show no message.
				default:
					break;
			}
		}
	}

	public void addMoney(int amount) {
		money += amount;
		// The balance is capped at 999999, so any excess from a gain or sale is lost.
		if (money > 999999) {
			money = 999999;
		}
	}

	public boolean spendMoney(int amount) {
		// Spending the whole balance is allowed and leaves 0. On failure the balance is unchanged.
		if (money >= amount) {
			money -= amount;
			return true;
		}
		return false;
	}

	public void buyEquipment(int index) {
		// Shop equipment starts at item 13, so index 0 buys item 13.
		if (spendMoney(Item.definitions[index + 13].price)) {
			giveItem(index + 13, 1, true);
		} else {
			showMessage("\u91d1\u94b1\u4e0d\u8db3!");
		}
	}

	public void buyItem(int index) {
		// Shop items start at item 1, so index 0 buys item 1.
		if (spendMoney(Item.definitions[index + 1].price)) {
			giveItem(index + 1, 1, true);
		} else {
			showMessage("\u91d1\u94b1\u4e0d\u8db3!");
		}
	}

	public void giveItem(int itemId, int count, boolean notify) {
		// item 20 stands for money
		if (itemId == 20) {
			// Money is added directly and no Item is created for it.
			addMoney(count);
			if (notify) {
				showMessage(new StringBuffer().append("\u5f97\u5230\u91d1\u94b1: ").append(count).append("!").toString());
			}
		} else {
			// With a count of 0, nothing is added and the message shows an empty name.
			String name = "";
			for (int n = 0; n < count; n++) {
				Item item = Item.create(itemId);
				SpriteRegistry.getInstance().addItem(item);
				name = item.name;
			}
			switch (itemId) {
				case 0:
					// The value 1 is item 0 plus one, so the key item goes into quick slot C.
					quickSlotC = 1;
					break;
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
					// Items 12 to 17 map to equipment slots 0 to 5.
					equip(itemId - 12);
					break;
				default:
					break;
			}
			if (notify) {
				showMessage(new StringBuffer().append("\u5f97\u5230: ").append(name).append("x").append(count).append("!").toString());
			}
		}
	}

	public void sellItem(int itemId, int count) {
		String text = "";
		int unused = 0;
		for (int n = 0; n < count; n++) {
			// Removes the first count entries of this type one at a time.
			SpriteRegistry.itemsByType[itemId] = SpriteRegistry.removeAt(SpriteRegistry.itemsByType[itemId], 0);
		}
		String name = Item.definitions[itemId].name;
		// The payout is count times the unit price, capped by addMoney.
		addMoney(count * Item.definitions[itemId].price);
		showMessage(new StringBuffer().append("\u5356\u51fa: ").append(name).append("X").append(count).append("!").toString());
	}

	public void discardItem(int itemId, int count, boolean notify) {
		String name = Item.definitions[itemId].name;
		for (int n = 0; n < count; n++) {
			SpriteRegistry.itemsByType[itemId] = SpriteRegistry.removeAt(SpriteRegistry.itemsByType[itemId], 0);
		}
		// Only items 13 to 17 are unequipped, into slots 1 to 5.
		switch (itemId) {
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				unequip(itemId - 12);
				break;
			default:
				break;
		}
		if (notify) {
			showMessage(new StringBuffer().append("\u4e22\u5f03: ").append(name).append("X").append(count).append("!").toString());
		}
	}

	public void damageHero(int damage) {
		hero.stats[0] -= damage;
		// Hit points never go below 0.
		if (hero.stats[0] < 0) {
			hero.stats[0] = 0;
		}
		switch (hero.type) {
			case 0:
				hpType0 = hero.stats[0];
				break;
			case 2:
				hpType2 = hero.stats[0];
				break;
			case 3:
				hpType3 = hero.stats[0];
				break;
			default:
				break;
		}
	}

	public void createOverlaySprite() {
		if (overlaySprite == null) {
			// Created once and centred horizontally at y 130; later calls keep the existing
			// sprite.
			overlaySprite = Sprite.create(132, GameCanvas.screenWidth >> 1, 130, (byte) 2);
		}
	}

	public void advanceOverlayAnimation() {
		if (overlaySprite != null && overlaySprite.isAnimationFinished()) {
			int animation = overlaySprite.animation;
			// Cycles through animations 0 to 4, moving on only after the current one finishes.
			if (++animation > 4) {
				animation = 0;
			}
			overlaySprite.setAnimation(animation, 0);
		}
	}

	public void checkMissionProgress() {
		if (mission != null) {
			Util.log("*********************************************");
			Util.log(new StringBuffer().append("The cur list id is:").append(MissionScript.getInstance().getListId()).toString());
			// Every check below must pass. Any failure clears this flag, but the remaining checks
			// still log.
			int matches = 1;
			if (MissionScript.getInstance().getStage() != stage) {
				Util.log("the stage num is error.....");
				matches = 0;
			}
			if (MissionScript.getInstance().getMissionId() != mission.id) {
				Util.log(new StringBuffer().append("The mission_id is:").append(MissionScript.getInstance().getMissionId()).toString());
				Util.log(new StringBuffer().append("The cur mission id is").append(mission.id).toString());
				matches = 0;
			}
			if (MissionScript.getInstance().getStep() != mission.step) {
				// step 100 only requires the mission to be finished
				if (MissionScript.getInstance().getStep() == 100) {
					if (!mission.finished) {
						Util.log("The mission is not finished yet....");
						matches = 0;
					}
				} else {
					Util.log(new StringBuffer().append("The mission step is:").append(MissionScript.getInstance().getStep()).toString());
					Util.log(new StringBuffer().append("The mission status is:").append(mission.step).toString());
					matches = 0;
				}
			}
			short[] region = MissionScript.getInstance().getRegion();
			// A region of all zeros means no position requirement.
			if ((region[0] != 0 || region[1] != 0 || region[2] != 0 || region[3] != 0) && !Util.isInRegion(hero.x, hero.y, region[0], region[1], region[2], region[3])) {
				Util.log("The region judge is error......");
				matches = 0;
			}
			// An npc id of 0 means no conversation is required.
			if (MissionScript.getInstance().getNpcId() != 0 && mission.talkedNpcId != MissionScript.getInstance().getNpcId()) {
				Util.log(new StringBuffer().append("The curtald id is:").append(mission.talkedNpcId).toString());
				Util.log(new StringBuffer().append("The npc id is:").append(MissionScript.getInstance().getNpcId()).toString());
				matches = 0;
			}
			if (matches != 0) {
				Util.log("Finally come to the update mission.....");
				if (MissionScript.getInstance().getActionType() == 0) {
					startEvent(MissionScript.getInstance().getActionValue());
				} else if (MissionScript.getInstance().getActionType() == 1) {
					// For example, action value 3 loads the script "mission3". Action types other
					// than 0 and 1 run nothing but still advance.
					loadScript(new StringBuffer().append("mission").append(MissionScript.getInstance().getActionValue()).toString());
				}
				// The talk is consumed and the script advances, so each script entry fires at most
				// once.
				mission.talkedNpcId = 0;
				MissionScript.getInstance().advance();
			}
		}
	}

	public void startEvent(int eventId) {
		// The id is stored before the state change so the event state can read it.
		this.eventId = eventId;
		GameCanvas.setState(4);
	}

	private final void handleQuickSlotKeys() {
		// Each slot is checked on every call, so several items can be used in the same frame. An
		// empty inventory list skips the slot.
		if (GameCanvas.isKeyPressed(2048) && quickSlotA != 0 && SpriteRegistry.itemsByType[quickSlotA - 1].length > 0) {
			useItem(quickSlotA - 1);
		}
		if (GameCanvas.isKeyPressed(1) && quickSlotB != 0 && SpriteRegistry.itemsByType[quickSlotB - 1].length > 0) {
			useItem(quickSlotB - 1);
		}
		if (GameCanvas.isKeyPressed(1024) && quickSlotC != 0 && SpriteRegistry.itemsByType[quickSlotC - 1].length > 0) {
			useItem(quickSlotC - 1);
		}
	}

	// spawns a fading copy of the sprite that lives longer the higher the index
	private final void spawnAfterimage(Sprite source, int index, int delay) {
		Sprite copy = Sprite.create(source.type, source.x, source.y, (byte) 1);
		// For example, index 2 and delay 3 give a lifetime of 9 updates. A delay above 127 does
		// not fit the byte cast.
		copy.lifetime = (short) ((index + 1) * delay);
		copy.delay = (byte) delay;
		copy.setAnimation(source.animation, source.frame);
		SpriteRegistry.getInstance().add(12, copy);
	}

	private final void updateAfterimage(Sprite sprite) {
		// Counts down once per update and removes the copy when it reaches 0.
		if (--sprite.lifetime <= 0) {
			SpriteRegistry.getInstance().remove(sprite);
		}
	}
}
