/*
 * Drives a startup sequence. The constructor loads the music tracks and every logo image. Each
 * update call advances a state and step machine: state 0 moves straight to 1, step 0 waits on
 * tick, and step 1 waits for one of two keys that picks the sound level. Step 2 starts track 6 and
 * holds, step 3 animates three staggered image slots, and step 4 requests scene 2. paintScene
 * draws from the same step, phaseTime and frame fields that update writes, so the timings in both
 * methods must agree.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen implements Screen {
	private int timer = 0;
	private Image[] images;
	private int step;
	private int phaseTime;
	private int leftFrame;
	private int centerFrame;
	private int rightFrame;
	private int imageCount;
	private int tick;
	private String logoPath = "/logo.pak";
	/**
	 * Stays 0 until the first update moves it to 1, so the text prompt in paintScene shows only
	 * before that update.
	 */
	public int state;

	public LogoScreen() {
		// Loads the seven tracks of music.pak, sets the sound level to 0 and stops all tracks, then
		// loads every image from logo.pak before the first frame.
		GameScreen.frameDelay = 100;
		Gfx.loadPak("/music.pak");
		for (int i = 0; i < 7; i++) {
			Audio.loadTrack(i, i == 6 ? 1 : -1);
		}
		Director.volumeLevel = 0;
		Audio.setSoundLevel(Director.volumeLevel);
		Gfx.closePak();
		Audio.stopAll();
		this.imageCount = Gfx.loadPak(this.logoPath);
		// paintScene indexes images 0 to 12, so logo.pak must hold at least 13 images.
		this.images = new Image[this.imageCount];
		for (int i = 0; i < this.imageCount; i++) {
			this.images[i] = Gfx.getImage(i);
		}
		Gfx.closePak();
	}

	public void startScene() {
		this.timer = 0;
		this.tick = 0;
	}

	/**
	 * tick rises at the end of every call, whatever the state, so step 0 ends on the 21st update
	 * after startScene.
	 */
	public void update() {
		switch (this.state) {
			case 0:
				this.state = 1;
				break;
			case 1:
				switch (this.step) {
					case 0:
						// Step 0 ends only when tick equals exactly 20; tick is reset to 0 in
						// startScene.
						if (this.tick == 20) {
							this.step = 1;
						}
						break;
					case 1:
						if (this.step == 1) {
							// Step 1 has no timeout; either key stores the chosen level in
							// Director.volumeLevel and moves to step 2.
							if (GameScreen.wasPressed(65536)) {
								Audio.setSoundLevel(50);
								Director.volumeLevel = 2;
								this.step = 2;
							} else if (GameScreen.wasPressed(1179648)) {
								this.step = 2;
								Audio.setSoundLevel(0);
								Director.volumeLevel = 0;
							}
						}
						break;
					case 2:
						// playTrack(6) runs on every update of step 2, not once.
						Audio.playTrack(6);
						// Post-increment compares the old value, so old values 0 to 9 fail and
						// step 2 lasts 11 updates before step 3 starts with phaseTime 0.
						if (phaseTime++ >= 10) {
							this.phaseTime = 0;
							this.step = 3;
							this.leftFrame = 0;
							this.centerFrame = 2;
							this.rightFrame = 1;
						}
						break;
					case 3:
						this.phaseTime += 1;
						// each frame index cycles through 0..2
						if (this.phaseTime >= 0) {
							// centerFrame++ yields the old value: old 0 or 1 gives the incremented
							// 1 or 2, old 2 gives 0, so starting from 2 the first update of step 3
							// shows frame 0.
							this.centerFrame = (this.centerFrame++ < 2 ? this.centerFrame : 0);
						}
						// The left and right frames start 4 and 8 ticks after the centre, a
						// stagger matched in paintScene.
						if (this.phaseTime >= 4) {
							this.leftFrame = (this.leftFrame++ < 2 ? this.leftFrame : 0);
						}
						if (this.phaseTime >= 8) {
							this.rightFrame = (this.rightFrame++ < 2 ? this.rightFrame : 0);
						}
						// phaseTime runs from 1 to 33 in step 3; the last still image appears at
						// 23, and 33 switches to step 4.
						if (this.phaseTime > 32) {
							this.phaseTime = 0;
							this.step = 4;
						}
						break;
					case 4:
						// Called on every update while in step 4, until the scene change takes
						// effect.
						GameScreen.changeSceneNow(2);
						break;
				}
				break;
			default:
				break;
		}
		this.tick++;
	}

	/**
	 * Anchors are MIDP Graphics flags: 17 is HCENTER|TOP, 3 is HCENTER|VCENTER, 20 is TOP|LEFT, 33
	 * is HCENTER|BOTTOM, 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT.
	 */
	public void paintScene(Graphics g) {
		switch (this.state) {
			case 0:
				g.setColor(0x00000000);
				g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);
				Gfx.setFont(Font.SIZE_LARGE);
				g.setColor(0x00ffffff);
				g.setFont(Gfx.font);
				g.drawString("是否开启声音?", GameScreen.canvasWidth >> 1, GameScreen.canvasHeight >> 1, 17);
				g.drawString("是", 5, GameScreen.canvasHeight - 2, 36);
				g.drawString("否", GameScreen.canvasWidth - 5, GameScreen.canvasHeight - 2, 40);
				break;
			case 1:
				GameScreen.fillScreen(g, 0xff000000);
				if (this.step == 0) {
					g.drawImage(this.images[0], GameScreen.canvasWidth >> 1, GameScreen.canvasHeight >> 2, 17);
				}
				if (this.step == 1) {
					g.drawImage(this.images[0], GameScreen.canvasWidth >> 1, GameScreen.canvasHeight >> 2, 17);
					// Step 1 adds image 4 at bottom centre and images 2 and 3 in the bottom
					// corners, beside the image 0 shown in step 0.
					g.drawImage(this.images[4], GameScreen.canvasWidth >> 1, GameScreen.canvasHeight, 33);
					g.drawImage(this.images[2], 2, GameScreen.canvasHeight - 2, 36);
					g.drawImage(this.images[3], GameScreen.canvasWidth - 2, GameScreen.canvasHeight - 2, 40);
				}
				if (this.step == 2) {
					g.drawImage(this.images[1], GameScreen.canvasWidth >> 1, GameScreen.canvasHeight >> 1, 3);
					// The three slots sit in a row, each centred vertically; since >> binds looser
					// than - and +, with canvas width 240 and image width 60 the centre x is
					// (240-60)>>1 = 90, the left slot is 90-1-60 = 29, and the right slot is
					// ((240+60)>>1)+1 = 151, leaving a one-pixel gap on each side.
					g.drawImage(this.images[8], (GameScreen.canvasWidth - this.images[8].getWidth() >> 1) - 1
							- this.images[8].getWidth(), GameScreen.canvasHeight - this.images[8].getHeight() >> 1,
							20);
					g.drawImage(this.images[11], GameScreen.canvasWidth - this.images[11].getWidth() >> 1,
							GameScreen.canvasHeight - this.images[11].getHeight() >> 1, 20);
					g.drawImage(this.images[12], (GameScreen.canvasWidth + this.images[12].getWidth() >> 1) + 1,
							GameScreen.canvasHeight - this.images[12].getHeight() >> 1, 20);
				}
				if (this.step == 3) {
					g.drawImage(this.images[1], GameScreen.canvasWidth >> 1, GameScreen.canvasHeight >> 1, 3);
					// Each slot shows animated frame 5 plus its index for 14 ticks (centre 1 to
					// 14, left 5 to 18, right 9 to 22), and its still image takes over on the next
					// tick.
					if ((this.phaseTime > 0) && (this.phaseTime <= 14)) {
						g.drawImage(this.images[5 + this.centerFrame], GameScreen.canvasWidth - this.images[5].getWidth() >> 1,
								GameScreen.canvasHeight - this.images[5].getHeight() >> 1, 20);
					}
					if ((this.phaseTime > 4) && (this.phaseTime <= 18)) {
						g.drawImage(this.images[5 + this.leftFrame], (GameScreen.canvasWidth - this.images[5].getWidth() >> 1)
								- 1 - this.images[8].getWidth(), GameScreen.canvasHeight - this.images[5].getHeight() >> 1,
								20);
					}
					if ((this.phaseTime > 8) && (this.phaseTime <= 22)) {
						g.drawImage(this.images[5 + this.rightFrame], (GameScreen.canvasWidth + this.images[5].getWidth() >> 1) + 1,
								GameScreen.canvasHeight - this.images[5].getHeight() >> 1, 20);
					}
					if (this.phaseTime > 14) {
						g.drawImage(this.images[8], GameScreen.canvasWidth - this.images[8].getWidth() >> 1,
								GameScreen.canvasHeight - this.images[8].getHeight() >> 1, 20);
					}
					if (this.phaseTime > 18) {
						g.drawImage(this.images[9], (GameScreen.canvasWidth - this.images[9].getWidth() >> 1) - 1
								- this.images[8].getWidth(), GameScreen.canvasHeight - this.images[9].getHeight() >> 1,
								20);
					}
					if (this.phaseTime > 22) {
						g.drawImage(this.images[10], (GameScreen.canvasWidth + this.images[10].getWidth() >> 1) + 1,
								GameScreen.canvasHeight - this.images[10].getHeight() >> 1, 20);
					}
				}
				if (this.step == 4) {
					// Step 4 repeats the final picture of step 3, so it stays on screen until the
					// scene changes.
					g.drawImage(this.images[1], GameScreen.canvasWidth >> 1, GameScreen.canvasHeight >> 1, 3);
					g.drawImage(this.images[9], (GameScreen.canvasWidth - this.images[9].getWidth() >> 1) - 1
							- this.images[8].getWidth(), GameScreen.canvasHeight - this.images[9].getHeight() >> 1, 20);
					g.drawImage(this.images[8], GameScreen.canvasWidth - this.images[8].getWidth() >> 1,
							GameScreen.canvasHeight - this.images[8].getHeight() >> 1, 20);
					g.drawImage(this.images[10], (GameScreen.canvasWidth + this.images[10].getWidth() >> 1) + 1,
							GameScreen.canvasHeight - this.images[10].getHeight() >> 1, 20);
				}
				break;
			default:
				break;
		}
	}
}
