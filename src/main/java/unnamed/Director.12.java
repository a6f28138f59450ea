package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Director implements GameObject2, Runnable, SpriteDataTable {
	public static int frameCounter;
	public static int frameCount;
	public static int clock;
	public static int[][] flags = new int[4][3];
	private Sprite focusSprite;
	private Image cachedImage;
	private int cameraX;
	private int cameraY2;
	private Image iconImage;
	private Vector actorList = new Vector();
	private Image[] frameImages;
	private int dirY;
	private Mission currentQuest;
	private String[][][] dialogText;
	private int cameraX2;
	private int cameraY3;
	private Image[] tileImages;
	public String currentMessage;
	public int hitPoints;
	public String currentText;
	public int counter;
	private int cameraX3;
	private int cameraY;
	private int gridY;
	private int gridW;
	private int deadZoneX;
	private int comboCount;
	public static short chaseSpeed = 0;
	public static short gameFlagU = 0;
	public static short gameFlagW = 0;
	public static short gameFlagZ = 0;
	public static short alertTicks = 0;
	public static short fleeTicks = 0;
	Sprite hero;
	public static int gameMode;
	public Image[] uiImages;

	public void updateEnemy(Sprite sprite) {
		if (!sprite.flags[3]) {
			switch (sprite.rawBytes[1]) {
				case 0:
					if (cameraY2 > 0) {
						// Only sprites with extra 1 advance the timer. Others stay in state 0
						// until cameraY2 drops to 0.
						if (sprite.extra == 1) {
							// The wait depends on cameraY2 measured against cameraX. Below a third
							// it is half of alertTicks, below two thirds the full count, otherwise
							// double. With alertTicks 10, cameraX 90 and cameraY2 20, the wait is
							// 5 ticks.
							if (cameraY2 < (cameraX / 3)) {
								if (++sprite.rawBytes[2] >= (alertTicks >> 1)) {
									sprite.rawBytes[2] = 0;
									sprite.rawBytes[1] = 1;
								}
							} else if (cameraY2 < ((cameraX * 2) / 3)) {
								if (++sprite.rawBytes[2] >= alertTicks) {
									sprite.rawBytes[2] = 0;
									sprite.rawBytes[1] = 1;
								}
							} else if (++sprite.rawBytes[2] >= (alertTicks << 1)) {
								sprite.rawBytes[2] = 0;
								sprite.rawBytes[1] = 1;
							}
						}
					} else {
						// Set before the tag switch, so a tag outside 0 to 3 still stops further
						// updates, just without a new animation.
						sprite.flags[3] = true;
						switch (sprite.tag) {
							case 0:
								setAnimation(sprite, 24);
								break;
							case 1:
								setAnimation(sprite, 25);
								break;
							case 2:
								setAnimation(sprite, 26);
								break;
							case 3:
								setAnimation(sprite, 27);
								break;
						}
					}
					break;
				case 1:
					// Horizontal gaps are tested before vertical ones and the 120 range before 80,
					// so the X axis wins on a diagonal. Near alignment on the cross axis,
					// randomRange(0, 1) picks between the two animations.
					if (sprite.posX - hero.posX > 120) {
						if ((Geometry.abs(sprite.posY - hero.posY) < 20) && Draw.randomRange(0, 1) == 1) {
							setAnimation(sprite, 14);
						} else {
							setAnimation(sprite, 26);
						}
					} else if (hero.posX - sprite.posX > 120) {
						if ((Geometry.abs(sprite.posY - hero.posY) < 20) && Draw.randomRange(0, 1) == 1) {
							setAnimation(sprite, 15);
						} else {
							setAnimation(sprite, 27);
						}
					} else if (sprite.posY - hero.posY > 120) {
						if ((Geometry.abs(sprite.posX - hero.posX) < 20) && Draw.randomRange(0, 1) == 1) {
							setAnimation(sprite, 13);
						} else {
							setAnimation(sprite, 25);
						}
					} else if (hero.posY - sprite.posY > 120) {
						if ((Geometry.abs(sprite.posX - hero.posX) < 20) && Draw.randomRange(0, 1) == 1) {
							setAnimation(sprite, 12);
						} else {
							setAnimation(sprite, 24);
						}
					} else if (sprite.posX - hero.posX > 80) {
						if (((Geometry.abs(sprite.posY - hero.posY) < 40) && Draw.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 26);
						} else {
							setAnimation(sprite, 18);
						}
					} else if (hero.posX - sprite.posX > 80) {
						if (((Geometry.abs(sprite.posY - hero.posY) < 40) && Draw.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 27);
						} else {
							setAnimation(sprite, 19);
						}
					} else if (sprite.posY - hero.posY > 80) {
						if (((Geometry.abs(sprite.posX - hero.posX) < 40) && Draw.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 25);
						} else {
							setAnimation(sprite, 17);
						}
					} else if (hero.posY - sprite.posY > 80) {
						if (((Geometry.abs(sprite.posX - hero.posX) < 40) && Draw.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 24);
						} else {
							setAnimation(sprite, 16);
						}
					} else {
						steerAroundBlocker(sprite);
					}
					// Every action returns to the wait state, so each decision costs a full wait.
					sprite.rawBytes[1] = 0;
					break;
			}
		}
	}

	/**
	 * Same timing and moves as updateEnemy, but the wait uses gameFlagZ, there is no extra check,
	 * and the end animations are 8 to 11.
	 */
	public void updateMonster(Sprite sprite) {
		if (!sprite.flags[3]) {
			switch (sprite.rawBytes[1]) {
				case 0:
					if (cameraY2 > 0) {
						if (cameraY2 < (cameraX / 3)) {
							if (++sprite.rawBytes[2] >= (gameFlagZ >> 1)) {
								sprite.rawBytes[2] = 0;
								sprite.rawBytes[1] = 1;
							}
						} else if (cameraY2 < ((cameraX * 2) / 3)) {
							if (++sprite.rawBytes[2] >= gameFlagZ) {
								sprite.rawBytes[2] = 0;
								sprite.rawBytes[1] = 1;
							}
						} else if (++sprite.rawBytes[2] >= (gameFlagZ << 1)) {
							sprite.rawBytes[2] = 0;
							sprite.rawBytes[1] = 1;
						}
					} else if (!sprite.flags[3]) {
						sprite.flags[3] = true;
						switch (sprite.tag) {
							case 0:
								setAnimation(sprite, 8);
								break;
							case 1:
								setAnimation(sprite, 9);
								break;
							case 2:
								setAnimation(sprite, 10);
								break;
							case 3:
								setAnimation(sprite, 11);
								break;
						}
					}
					break;
				case 1:
					if (sprite.posX - hero.posX > 120) {
						if ((Geometry.abs(sprite.posY - hero.posY) < 20) && Draw.randomRange(0, 1) == 1) {
							setAnimation(sprite, 14);
						} else {
							setAnimation(sprite, 26);
						}
					} else if (hero.posX - sprite.posX > 120) {
						if ((Geometry.abs(sprite.posY - hero.posY) < 20) && Draw.randomRange(0, 1) == 1) {
							setAnimation(sprite, 15);
						} else {
							setAnimation(sprite, 27);
						}
					} else if (sprite.posY - hero.posY > 120) {
						if ((Geometry.abs(sprite.posX - hero.posX) < 20) && Draw.randomRange(0, 1) == 1) {
							setAnimation(sprite, 13);
						} else {
							setAnimation(sprite, 25);
						}
					} else if (hero.posY - sprite.posY > 120) {
						if ((Geometry.abs(sprite.posX - hero.posX) < 20) && Draw.randomRange(0, 1) == 1) {
							setAnimation(sprite, 12);
						} else {
							setAnimation(sprite, 24);
						}
					} else if (sprite.posX - hero.posX > 80) {
						if (((Geometry.abs(sprite.posY - hero.posY) < 40) && Draw.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 26);
						} else {
							setAnimation(sprite, 18);
						}
					} else if (hero.posX - sprite.posX > 80) {
						if (((Geometry.abs(sprite.posY - hero.posY) < 40) && Draw.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 27);
						} else {
							setAnimation(sprite, 19);
						}
					} else if (sprite.posY - hero.posY > 80) {
						if (((Geometry.abs(sprite.posX - hero.posX) < 40) && Draw.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 25);
						} else {
							setAnimation(sprite, 17);
						}
					} else if (hero.posY - sprite.posY > 80) {
						if (((Geometry.abs(sprite.posX - hero.posX) < 40) && Draw.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 24);
						} else {
							setAnimation(sprite, 16);
						}
					} else {
						steerAroundBlocker(sprite);
					}
					sprite.rawBytes[1] = 0;
					break;
			}
		} else {
			// Reached on the call after the one that set flags[3] below, so the end animation gets
			// one update before the sprite is removed, all sound stopped and map 2 loaded.
			SpriteRegistry.getInstance().removeSprite(sprite);
			Sound.stopAll();
			changeMap(2);
		}
	}

	// rawBytes[1] holds the formation's state, rawBytes[2] its wait timer
	public void updateFormation(Sprite controller) {
		switch (controller.rawBytes[1]) {
			case 0:
				// State 0 waits gameFlagU ticks, then hands over to state 5, which picks the next
				// move.
				if (++controller.rawBytes[2] >= gameFlagU) {
					controller.rawBytes[2] = 0;
					controller.rawBytes[1] = 5;
				}
				break;

			case 1:
				boolean xDone = false;
				boolean yDone = false;
				// The direction per axis comes from comparing the start (shortData 5, 6) with the
				// target (3, 4). An axis counts as done once the position reaches or passes the
				// target, so overshoot does not reverse it.
				if (controller.shortData[5] > controller.shortData[3]) {
					if (controller.posX > controller.shortData[3]) {
						controller.setVelocityX(-gameFlagW);
					} else {
						controller.setVelocityX(0);
						xDone = true;
					}
				} else if (controller.posX < controller.shortData[3]) {
					controller.setVelocityX(gameFlagW);
				} else {
					controller.setVelocityX(0);
					xDone = true;
				}

				if (controller.shortData[6] > controller.shortData[4]) {
					if (controller.posY > controller.shortData[4]) {
						controller.setVelocityY(-gameFlagW);
					} else {
						controller.setVelocityY(0);
						yDone = true;
					}
				} else if (controller.posY < controller.shortData[4]) {
					controller.setVelocityY(gameFlagW);
				} else {
					controller.setVelocityY(0);
					yDone = true;
				}

				// counterAttack runs on every tick that the hero overlaps the controller during
				// the move.
				if (SpriteRegistry.spritesOverlap(hero, 1, controller, 1)) {
					counterAttack(controller);
				}

				// When both axes are done, the || skips moveUnit, so the final tick does not move.
				// A nonzero moveUnit result also ends the move.
				if (((xDone && yDone) || (moveUnit(controller, new int[] { 3 }, true, false) != 0))) {
					controller.rawBytes[1] = 0;
				}
				break;

			case 2:
				// A child switches to animation 3 once shortData[0] is below half of shortData[1],
				// for example 9 against 20. Otherwise a child on animation 0 is set to 2. States 3
				// and 4 do the same for children 2 and 3, and for 4 and 5.
				if (controller.children[0].shortData[0] < (controller.children[0].shortData[1] >> 1)) {
					if (controller.children[0].animIndex == 1) {
						controller.children[0].setAnimation(3, 0);
					}
				} else if (controller.children[0].animIndex == 0) {
					controller.children[0].setAnimation(2, 0);
				}

				if (controller.children[1].shortData[0] < (controller.children[1].shortData[1] >> 1)) {
					if (controller.children[1].animIndex == 1) {
						controller.children[1].setAnimation(3, 0);
					}
				} else if (controller.children[1].animIndex == 0) {
					controller.children[1].setAnimation(2, 0);
				}
				break;
			case 3:
				// State 3 keeps the target on the hero while children 2 and 3 act.
				controller.shortData[3] = (short) hero.posX;
				controller.shortData[4] = (short) hero.posY;

				if (controller.children[2].shortData[0] < (controller.children[2].shortData[1] >> 1)) {
					if (controller.children[2].animIndex == 1) {
						controller.children[2].setAnimation(3, 0);
					}
				} else if (controller.children[2].animIndex == 0) {
					controller.children[2].setAnimation(2, 0);
				}

				if (controller.children[3].shortData[0] < (controller.children[3].shortData[1] >> 1)) {
					if (controller.children[3].animIndex == 1) {
						controller.children[3].setAnimation(3, 0);
					}
				} else if (controller.children[3].animIndex == 0) {
					controller.children[3].setAnimation(2, 0);
				}
				break;
			case 4:
				if (controller.children[4].shortData[0] < (controller.children[4].shortData[1] >> 1)) {
					if (controller.children[4].animIndex == 1) {
						controller.children[4].setAnimation(3, 0);
					}
				} else if (controller.children[4].animIndex == 0) {
					controller.children[4].setAnimation(2, 0);
				}

				if (controller.children[5].shortData[0] < (controller.children[5].shortData[1] >> 1)) {
					if (controller.children[5].animIndex == 1) {
						controller.children[5].setAnimation(3, 0);
					}
				} else if (controller.children[5].animIndex == 0) {
					controller.children[5].setAnimation(2, 0);
				}
				break;
			case 5:
				// Beyond 120 px on an axis, the controller closes in on that axis only, X first,
				// and decides again next tick.
				if (controller.posX - hero.posX > 120) {
					if (controller.animIndex != 1) {
						controller.setAnimation(0, 0);
					}
					controller.setVelocityX(-chaseSpeed);
					moveUnit(controller, new int[] { 3 }, true, false);
				} else if (hero.posX - controller.posX > 120) {
					if (controller.animIndex != 1) {
						controller.setAnimation(0, 0);
					}
					controller.setVelocityX(chaseSpeed);
					moveUnit(controller, new int[] { 3 }, true, false);
				} else if (controller.posY - hero.posY > 120) {
					if (controller.animIndex != 1) {
						controller.setAnimation(0, 0);
					}
					controller.setVelocityY(-chaseSpeed);
					moveUnit(controller, new int[] { 3 }, true, false);
				} else if (hero.posY - controller.posY > 120) {
					if (controller.animIndex != 1) {
						controller.setAnimation(0, 0);
					}
					controller.setVelocityY(chaseSpeed);
					moveUnit(controller, new int[] { 3 }, true, false);
				} else {
					if (controller.animIndex != 0) {
						controller.setAnimation(0, 0);
					}
					// Within range, the hero's offset selects a region. The pairs the region needs
					// are checked for flags[3], and when all have it the controller stores the
					// hero as target and its own position as start, then enters state 1.
					int dx = hero.posX - controller.posX;
					int dy = hero.posY - controller.posY;

					if (Draw.inRect(dx, dy, -30, 30, 60, 60)) {
						if (controller.children[0].flags[3] && controller.children[1].flags[3]) {
							if (controller.children[4].flags[3] && controller.children[5].flags[3]) {
								// shortData holds shorts, so coordinates outside the short range
								// wrap when stored.
								controller.shortData[3] = (short) hero.posX;
								controller.shortData[4] = (short) hero.posY;
								controller.shortData[5] = (short) controller.posX;
								controller.shortData[6] = (short) controller.posY;
								controller.rawBytes[1] = 1;
							} else {
								controller.rawBytes[1] = 4;
							}
						} else {
							controller.rawBytes[1] = 2;
						}
					} else if (Draw.inRect(dx, dy, -30, 90, 60, 40)) {
						if (controller.children[0].flags[3] && controller.children[1].flags[3]) {
							if (controller.children[2].flags[3] && controller.children[3].flags[3]) {
								if (controller.children[4].flags[3] && controller.children[5].flags[3]) {
									controller.shortData[3] = (short) hero.posX;
									controller.shortData[4] = (short) hero.posY;
									controller.shortData[5] = (short) controller.posX;
									controller.shortData[6] = (short) controller.posY;
									controller.rawBytes[1] = 1;
								} else {
									controller.rawBytes[1] = 4;
								}
							} else {
								controller.rawBytes[1] = 3;
							}
						} else {
							controller.rawBytes[1] = 2;
						}
					} else if (Draw.inRect(dx, dy, -120, -120, 240, 150)) {
						if (controller.children[2].flags[3] && controller.children[3].flags[3]) {
							controller.shortData[3] = (short) hero.posX;
							controller.shortData[4] = (short) hero.posY;
							controller.shortData[5] = (short) controller.posX;
							controller.shortData[6] = (short) controller.posY;
							controller.rawBytes[1] = 1;
						} else if (Draw.randomRange(0, 5) > 1) {
							controller.rawBytes[1] = 3;
						} else {
							controller.shortData[3] = (short) hero.posX;
							controller.shortData[4] = (short) hero.posY;
							controller.shortData[5] = (short) controller.posX;
							controller.shortData[6] = (short) controller.posY;
							controller.rawBytes[1] = 1;
						}
					} else if (Draw.inRect(dx, dy, -120, 30, 90, 60)) {
						if (controller.children[2].flags[3] && controller.children[3].flags[3]) {
							if (controller.children[4].flags[3] && controller.children[5].flags[3]) {
								controller.shortData[3] = (short) hero.posX;
								controller.shortData[4] = (short) hero.posY;
								controller.shortData[5] = (short) controller.posX;
								controller.shortData[6] = (short) controller.posY;
								controller.rawBytes[1] = 1;
							} else {
								controller.rawBytes[1] = 4;
							}
						} else {
							controller.rawBytes[1] = 3;
						}
					} else if (Draw.inRect(dx, dy, 30, 30, 90, 60)) {
						if (controller.children[2].flags[3] && controller.children[3].flags[3]) {
							if (controller.children[4].flags[3] && controller.children[5].flags[3]) {
								controller.shortData[3] = (short) hero.posX;
								controller.shortData[4] = (short) hero.posY;
								controller.shortData[5] = (short) controller.posX;
								controller.shortData[6] = (short) controller.posY;
								controller.rawBytes[1] = 1;
							} else {
								controller.rawBytes[1] = 4;
							}
						} else {
							controller.rawBytes[1] = 3;
						}
					} else if (Draw.inRect(dx, dy, -120, 90, 90, 30)) {
						if (controller.children[4].flags[3] && controller.children[5].flags[3]) {
							if (controller.children[2].flags[3] && controller.children[3].flags[3]) {
								controller.shortData[3] = (short) hero.posX;
								controller.shortData[4] = (short) hero.posY;
								controller.shortData[5] = (short) controller.posX;
								controller.shortData[6] = (short) controller.posY;
								controller.rawBytes[1] = 1;
							} else {
								controller.rawBytes[1] = 3;
							}
						} else {
							controller.rawBytes[1] = 4;
						}
					} else if (Draw.inRect(dx, dy, 30, 90, 90, 30)) {
						if (controller.children[4].flags[3] && controller.children[5].flags[3]) {
							if (controller.children[2].flags[3] && controller.children[3].flags[3]) {
								controller.shortData[3] = (short) hero.posX;
								controller.shortData[4] = (short) hero.posY;
								controller.shortData[5] = (short) controller.posX;
								controller.shortData[6] = (short) controller.posY;
								controller.rawBytes[1] = 1;
							} else {
								controller.rawBytes[1] = 3;
							}
						} else {
							controller.rawBytes[1] = 4;
						}
					} else {
						// Offsets outside every region go straight to state 1.
						controller.shortData[3] = (short) hero.posX;
						controller.shortData[4] = (short) hero.posY;
						controller.shortData[5] = (short) controller.posX;
						controller.shortData[6] = (short) controller.posY;
						controller.rawBytes[1] = 1;
					}
				}
				break;
			default: break;
		}
	}

	public void setTitle(String text) {
		currentText = text;
		// Frames the title stays up. The fade indexing in drawTitle assumes a start of 40.
		counter = 40;
	}

	public void addMessage(String s) {
		// actorList holds message strings, which nextMessage shows one at a time.
		actorList.addElement(s);
	}

	public void drawTargetMarkers(Graphics g) {
		if (gameMode == 2 && currentQuest != null && !currentQuest.completed) {
			for (int i = 0; i < SpriteRegistry.spritesByLayer[13].length; i++) {
				Sprite npc = SpriteRegistry.spritesByLayer[13][i];
				// Image 22 marks a matching NPC on the last step, 20 one matching stepTotal and
				// progress at step 0, and 21 one matching both receiverId and stepTotal.
				if (currentQuest.stepIndex == currentQuest.stepCodes.length - 1 && currentQuest.receiverId == npc.spriteOriginX && currentQuest.progress == npc.spriteOriginX) {
					// The marker bobs 1 px up or down, switching every 5 animTick counts.
					// Positions are relative to the TileMap camera.
					g.drawImage(uiImages[22], (npc.posX - TileMap.cameraX), (npc.posY - TileMap.cameraY - 40 + ((Draw.animTick % 10 < 5)? 1 : -1)), Graphics.BOTTOM | Graphics.HCENTER);
				} else if (currentQuest.stepIndex == 0 && currentQuest.stepTotal == npc.spriteOriginX && currentQuest.progress == npc.spriteOriginX) {
					g.drawImage(uiImages[20], (npc.posX - TileMap.cameraX), (npc.posY - TileMap.cameraY - 40 + ((Draw.animTick % 10 < 5)? 1 : -1)), Graphics.BOTTOM | Graphics.HCENTER);
				} else if (currentQuest.receiverId == npc.spriteOriginX && currentQuest.stepTotal == npc.spriteOriginX) {
					g.drawImage(uiImages[21], (npc.posX - TileMap.cameraX), (npc.posY - TileMap.cameraY - 40 + ((Draw.animTick % 10 < 5)? 1 : -1)), Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
		}
	}

	public void nextMessage() {
		// hitPoints is the display counter for a message, and 0 means none is showing.
		if (!actorList.isEmpty() && hitPoints == 0) {
			hitPoints = 20;
			currentMessage = (String) actorList.elementAt(0);
			actorList.removeElementAt(0);
		}
	}

	public void dismissMessage() {
		if (GameScreen.wasPressed(262176)) {
			hitPoints = 0;
		}
	}

	public void drawMessage(Graphics g) {
		if (hitPoints > 0) {
			Draw.setFont(8);
			// Counts 20 and 19 each draw one frame with a fixed box. Counts 18 down to 5 use the
			// centred box with the icon.
			switch (hitPoints) {
				case 19:
					Draw.fillBox(g, 0, 184, 188, 42, 0xcc000000);
					g.setColor(0xFFFFFF);
					g.drawRect(1, 185, 186, 40);
					break;
				case 20:
					Draw.fillBox(g, 0, 230, 105, 30, 0xcc000000);
					g.setColor(0xFFFFFF);
					g.drawRect(1, 231, 103, 28);
					break;
				default:
					Draw.fillBox(g, 6, ((GameScreen.canvasHeight - 50) >> 1), (GameScreen.canvasWidth - 12), 50, 0xcc000000);
					g.setColor(0xFFFFFF);
					g.drawRect(7, ((GameScreen.canvasHeight - 50) >> 1) + 1, (GameScreen.canvasWidth - 14), 48);
					// The icon is right-anchored 3 px left of where the text starts. On a 240 px
					// canvas with text 100 px wide, the text starts at x 70 and the icon ends at
					// 67.
					g.drawImage(uiImages[9], ((GameScreen.canvasWidth - Draw.stringWidth(currentMessage) - 6) >> 1), (GameScreen.canvasHeight >> 1), Graphics.RIGHT | Graphics.VCENTER);
					Draw.drawText(g, currentMessage, ((GameScreen.canvasWidth - Draw.stringWidth(currentMessage)) >> 1), (GameScreen.canvasHeight - Draw.fontHeight) >> 1, 0xFFFFFF, 0xFFFFFF, 0);
					break;
			}
			// The count stops at 5, so a message stays in the centred box until dismissMessage
			// zeroes it, and nextMessage will not take the next one before then.
			if (hitPoints > 5) {
				hitPoints--;
			}
		} else {
			// Negative counts are reset to 0.
			hitPoints = 0;
		}
	}

	public void drawTitle(Graphics g) {
		if (counter > 0) {
			Draw.setFont(8);
			Draw.drawText(g, currentText, (GameScreen.canvasWidth - Draw.stringWidth(currentText)) >> 1, (GameScreen.canvasHeight - Draw.fontHeight) >> 1, 0xFFFFFF, 0xFFFFFF, 0);
			// The counter runs from 40 down to 1. Counts 40 to 25 use fade entries 15 to 0, 24 to
			// 16 draw the text plainly, and 15 to 1 use entries 0 to 14. fadePalettes[0] needs at
			// least 16 entries, and a start above 40 would read past index 15.
			if (counter > 24) {
				Draw.fillBox(g, 0, (GameScreen.canvasHeight - Draw.fontHeight) >> 1, GameScreen.canvasWidth, Draw.fontHeight, TileMap.fadePalettes[0][counter - 25]);
			} else if (counter < 16) {
				Draw.fillBox(g, 0, (GameScreen.canvasHeight - Draw.fontHeight) >> 1, GameScreen.canvasWidth, Draw.fontHeight, TileMap.fadePalettes[0][15 - counter]);
			}
			counter--;
		} else {
			counter = 0;
		}
	}

	public void updateCamera() {
		// On a 240x320 canvas these come to 160, 213, 40 and 53.
		gridY = (GameScreen.canvasWidth * 2) / 3;
		gridW = (GameScreen.canvasHeight * 2) / 3;
		deadZoneX = (GameScreen.canvasWidth * 1) / 6;
		comboCount = (GameScreen.canvasHeight * 1) / 6;
		int xCell = hero.posX >> TileMap.getInstance().tileShift;
		int yCell = hero.posY >> TileMap.getInstance().tileShift;

		// Four times the cell index is compared with a third of the canvas, and past it the offset
		// is twice the cell index. With width 240 and xCell 25, 100 exceeds 80, so cameraX3
		// becomes 50.
		if ((xCell << 2) > ((GameScreen.canvasWidth * 1) / 3)) {
			cameraX3 = xCell << 1;
		} else if ((xCell << 2) < ((GameScreen.canvasWidth * 1) / 3)) {
			cameraX3 = 0;
		} else {
			cameraX3 = -(((GameScreen.canvasWidth * 1) / 3) - (xCell << 2)) >> 1;
		}

		if ((yCell << 2) > ((GameScreen.canvasHeight * 1) / 3)) {
			cameraY = yCell << 1;
		} else if ((yCell << 2) < ((GameScreen.canvasHeight * 1) / 3)) {
			cameraY = 0;
		} else {
			cameraY = -(((GameScreen.canvasHeight * 1) / 3) - (yCell << 2)) >> 1;
		}

		// Capped at four times the map width less two thirds of the canvas. Nothing raises it
		// afterwards, so a 30-tile map on a 240 px canvas gives 120 - 160 = -40.
		if (cameraX3 > ((TileMap.getInstance().mapWidthTiles << 2) - ((GameScreen.canvasWidth * 2) / 3))) {
			cameraX3 = (TileMap.getInstance().mapWidthTiles << 2) - ((GameScreen.canvasWidth * 2) / 3);
		}
		if (cameraY > ((TileMap.getInstance().mapHeightTiles << 2) - ((GameScreen.canvasHeight * 2) / 3))) {
			cameraY = (TileMap.getInstance().mapHeightTiles << 2) - ((GameScreen.canvasHeight * 2) / 3);
		}

		GameScreen.setPendingScene(6);
	}
}
