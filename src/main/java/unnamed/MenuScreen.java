/*
 * Serves five scenes chosen by GameScreen.sceneId: a cover, a seven-entry menu, and three
 * yes-or-no prompts. Each startScene call starts a thread running run, which loads that scene's
 * images from pak files and then sets Gfx.loadTarget to 100. paintScene shows only black until
 * that value is reached. update reads keys and moves between scenes through setPendingScene,
 * queueScene or changeScene. The cover images are freed before the menu and exit scenes load, and
 * are loaded again when scene 0 next runs.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen implements Screen, Runnable {
	private Image coverImage;
	private Image titleImage;
	private final boolean showCover = true;
	private byte menuCount = 7;
	/**
	 * Only value 0 is handled in update and paintScene.
	 */
	private byte subState;
	/**
	 * Kept in 0 to menuCount-1 by the wrap in update.
	 */
	private byte selectedIndex;
	private Image[] menuImages;
	private Image blinkImage;
	/**
	 * Loaded once from exit.pak and never released.
	 */
	private Image[] exitImages;


	/**
	 * Runs on its own thread from startScene; paintScene draws nothing until Gfx.loadTarget reaches
	 * 100, so every branch must set it.
	 */
	public void run() {
		// Reset first, so paintScene shows only black while this thread loads.
		Gfx.loadTarget = 0;
		switch (GameScreen.sceneId) {
			case 0:
				// The menu track is restarted only when Audio.isPlaying returns false.
				if (!Audio.isPlaying()) {
					Audio.stopAll();
					Audio.playTrack(0);
				}
				try {
					// Loads only when null, so a return to scene 0 after releaseImages reloads
					// cover.pak.
					if (coverImage == null) {
						Gfx.loadPak("/cover.pak");
						coverImage = Gfx.getImage(0);
						blinkImage = Gfx.getImage(1);
						titleImage = Gfx.getImage(2);
						Gfx.closePak();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Gfx.loadTarget = 100;
				break;
			case 1:
				// Frees the cover images before menu.pak loads; menuImages is rebuilt on every
				// visit to scene 1.
				releaseImages(0);
				menuImages = new Image[Gfx.loadPak("/menu.pak")];
				for (int i = 0; i < menuImages.length; i++) {
					menuImages[i] = Gfx.getImage(i);
				}
				Gfx.closePak();
				Gfx.loadTarget = 100;
				break;
			case 2:
				Gfx.loadTarget = 100;
				break;
			case 3:
				if (exitImages == null) {
					Gfx.loadPak("/exit.pak");
					exitImages = new Image[3];
					for (int i = 0; i < exitImages.length; i++) {
						exitImages[i] = Gfx.getImage(i);
					}
					Gfx.closePak();
				}
				releaseImages(0);
				Gfx.loadTarget = 100;
				break;
			case 4:
				Gfx.loadTarget = 100;
				break;
		}
	}

	public void startScene() {
		// Each call starts a new loading thread.
		new Thread(this).start();
	}

	/**
	 * Only scene 0 has images to release; other values do nothing.
	 */
	private void releaseImages(int scene) {
		switch (scene) {
			case 0:
				coverImage = null;
				blinkImage = null;
				titleImage = null;
				break;
		}
	}

	public void update() {
		switch (GameScreen.sceneId) {
			case 0:
				// -1 sets every bit of the key value passed to wasPressed.
				if (GameScreen.wasPressed(-1)) {
					GameScreen.setPendingScene(1);
				}
				break;
			case 1:
				switch (subState) {
					case 0:
						if (GameScreen.wasPressed(TextScroller.KEY_UP)) {
							selectedIndex--;
							// With menuCount 7, up from 0 wraps to 6 and down from 6 wraps to 0.
							if (selectedIndex < 0) {
								selectedIndex = (byte) (menuCount - 1);
							}
						} else if (GameScreen.wasPressed(TextScroller.KEY_DOWN)) {
							selectedIndex++;
							if (selectedIndex > menuCount - 1) {
								selectedIndex = 0;
							}
						} else if (GameScreen.wasPressed(0x10000) || GameScreen.wasPressed(0x40020)) {
							// Entries 3 and 6 move to this screen's scenes 2 and 3; the other
							// entries queue scene 6 with their own second argument.
							switch (selectedIndex) {
								case 0:
									GameScreen.queueScene(6, 30);
									break;
								case 1:
									GameScreen.queueScene(6, 29);
									break;
								case 2:
									GameScreen.queueScene(6, 7);
									break;
								case 3:
									GameScreen.setPendingScene(2);
									break;
								case 4:
									GameScreen.queueScene(6, 10);
									break;
								case 5:
									GameScreen.queueScene(6, 9);
									break;
								case 6:
									GameScreen.setPendingScene(3);
									break;
							}
						}
						break;
				}
				break;
			case 2:
				if (GameScreen.wasPressed(0x10000)) {
					try {
						// Asks the platform to open a fixed web address, then destroys the MIDlet
						// whether or not the request throws.
						Gfx.midlet.platformRequest("http://go.portal.example/gcomm1/portal/spchannel.do?url=http://wap.portal.example/wap/s.do?j=3channel");
					} catch (ConnectionNotFoundException e) {
						Gfx.midlet.notifyDestroyed();
					}
					Gfx.midlet.notifyDestroyed();
				} else if (GameScreen.wasPressed(0x120000)) {
					GameScreen.setPendingScene(1);
				}
				break;
			case 3:
				if (GameScreen.wasPressed(0x10000)) {
					// Confirming in scene 3 leads to the second prompt in scene 4, which shows a
					// different exit image.
					GameScreen.setPendingScene(4);
				} else if (GameScreen.wasPressed(0x120000)) {
					GameScreen.setPendingScene(1);
				}
				break;
			case 4:

				if (GameScreen.wasPressed(0x10000)) {
					try {
						Gfx.midlet.platformRequest("http://go.portal.example/gcomm1/portal/spchannel.do?url=http://wap.portal.example/wap/s.do?j=3channel");
					} catch (ConnectionNotFoundException e) {
						Gfx.midlet.notifyDestroyed();
					}
					Gfx.midlet.notifyDestroyed();
				} else if (GameScreen.wasPressed(0x120000)) {
					// Scene 0 is no scene of GameScreen: the game loop ends and the MIDlet is destroyed.
					GameScreen.changeScene(0);
				}

				break;
		}
	}

	public void paintScene(Graphics g) {
		GameScreen.fillScreen(g, 0xff000000);
		if (Gfx.loadTarget != 100) {
			return;
		}
		switch (GameScreen.sceneId) {
			case 0:
				if (coverImage != null) {
					if (showCover) {
						g.drawImage(coverImage, GameScreen.canvasWidth >> 1, GameScreen.canvasHeight >> 1, 3);
						g.drawImage(titleImage, GameScreen.canvasWidth >> 1, 20, 17);
						if (blinkImage != null) {
							// Draws while frameCounter % 10 is below 5 and hides for the next 5
							// frames, so the image blinks.
							if (Gfx.frameCounter % 10 < 5) {
								g.drawImage(blinkImage, GameScreen.canvasWidth >> 1, GameScreen.canvasHeight - 5, 33);
							}
						}
					}
				}
				break;
			case 1:
				switch (subState) {
					case 0:
						if (showCover) {
							Gfx.drawTransformedImage(g, menuImages[0], 0, 0, 0);
							int startY = 50;
							// Spreads the buttons over the canvas height minus 100; with height
							// 320 and a 30-pixel button, ((320-100)-210)/7+30 = 31, so the buttons
							// sit at y 50, 81 and so on up to 236.
							int spacingY = ((GameScreen.canvasHeight - 100) - menuImages[1].getHeight() * menuCount) / menuCount + menuImages[1]
									.getHeight();
							for (int i = 0; i < menuCount; i++) {
								Gfx.drawTransformedImage(g, (selectedIndex == i) ? menuImages[2] : menuImages[1],
										GameScreen.canvasWidth - menuImages[1].getWidth() >> 1,
										startY + i * spacingY, 0);
								// menuImages[3] holds seven equal label rows, and row i is centred
								// on button i; with a 140-pixel strip each row is 20 high and sits
								// (30-20)>>1 = 5 below the button top.
								Gfx.drawRegion(g, menuImages[3], 0, i * menuImages[3].getHeight() / 7,
										menuImages[3].getWidth(), menuImages[3].getHeight() / 7,
										GameScreen.canvasWidth - menuImages[3].getWidth() >> 1, startY + i
										* spacingY + (menuImages[1].getHeight() - menuImages[3].getHeight() / 7 >> 1));
							}
							return;
						}
						break;
				}
				break;
			case 2:
				g.setColor(0x00000000);
				g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);
				g.setColor(0x00ffffff);
				// Scenes 2 to 4 each draw a prompt with labels in the bottom-left and bottom-right
				// corners.
				g.drawString("\u662f\u5426\u9000\u51fa", GameScreen.canvasWidth >> 1, 20, 17);
				g.drawString("\u5e76\u4e14\u8054\u7f51", GameScreen.canvasWidth >> 1, 50, 17);
				g.drawString("\u662f", 5, GameScreen.canvasHeight - 5, 36);
				g.drawString("\u5426", GameScreen.canvasWidth - 5, GameScreen.canvasHeight - 5, 40);
				break;
			case 3:
				g.setColor(0x00000000);
				g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);
				// exitImages[2] is the backdrop; scene 3 lays image 0 over it and scene 4 lays
				// image 1.
				g.drawImage(exitImages[2], GameScreen.canvasWidth >> 1, GameScreen.canvasHeight >> 1, 3);
				g.drawImage(exitImages[0], GameScreen.canvasWidth >> 1, GameScreen.canvasHeight >> 1, 3);
				g.setColor(0x00ffffff);
				g.drawString("\u662f", 5, GameScreen.canvasHeight - 5, 36);
				g.drawString("\u5426", GameScreen.canvasWidth - 5, GameScreen.canvasHeight - 5, 40);
				break;
			case 4:
				g.setColor(0x00000000);
				g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);
				g.drawImage(exitImages[2], GameScreen.canvasWidth >> 1, GameScreen.canvasHeight >> 1, 3);
				g.drawImage(exitImages[1], GameScreen.canvasWidth >> 1, GameScreen.canvasHeight >> 1, 3);
				g.setColor(0x00ffffff);
				g.drawString("\u662f", 5, GameScreen.canvasHeight - 5, 36);
				g.drawString("\u5426", GameScreen.canvasWidth - 5, GameScreen.canvasHeight - 5, 40);
				break;
		}
	}

}
