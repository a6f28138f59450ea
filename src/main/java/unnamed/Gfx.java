package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Shared helpers: resources and packs, the RMS save, maths, text and drawing.
 * Fill, line and box colours are ARGB; text, digit and scroll bar colours are RGB.
 */
public class Gfx {

	public static MIDlet midlet;
	/** Incremented once per frame by GameScreen. */
	public static int frameCounter;
	/** Loading bar target, 0..100; the loading screen ends at 100. */
	public static int loadTarget;
	public static boolean vibrationEnabled = true;
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static int fontHeight = font.getHeight();
	public static DataInputStream stream;
	public static InputStream resourceStream;

	private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;
	private static final Random random = new Random();
	/**
	 * Only one pack is open at a time. loadPak replaces it and closePak drops it, and getBytes
	 * needs a loaded pack.
	 */
	private static byte[][] pakEntries;

	// Double-tap history for processKey / matchesPattern.
	private static final byte[] keyHistory = new byte[4];
	private static int keyCount;
	private static int lastKey;
	private static int idleFrames;

	// ---- resources ----

	/** Opens a resource; a missing one gives an empty stream. */
	public static InputStream openResource(String path) {
		InputStream in = Gfx.class.getResourceAsStream(path);
		// A missing resource makes loadPak's first readShort fail, so the pack just ends up empty.
		return in != null ? in : new ByteArrayInputStream(new byte[0]);
	}

	public static DataInputStream openStream(String path) {
		return new DataInputStream(openResource(path));
	}

	// Pack format: big-endian short count, then count x int length, then the entries' bytes in order.
	public static short loadPak(String path) {
		// Reset first, so a failed load leaves an empty pack rather than the previous one.
		pakEntries = new byte[0][];
		DataInputStream in = openStream(path);
		try {
			short count = in.readShort();
			int[] lengths = new int[count];
			for (int i = 0; i < count; i++) {
				lengths[i] = in.readInt();
			}
			byte[][] entries = new byte[count][];
			for (int i = 0; i < count; i++) {
				entries[i] = new byte[lengths[i]];
				in.readFully(entries[i]);
			}
			// Assigned only after every entry is read, so a truncated file gives 0 entries, never
			// a partial set.
			pakEntries = entries;
		} catch (IOException e) {
			log("pak error: " + path);
		}
		try {
			in.close();
		} catch (IOException e) {
		}
		// The entry count, or 0 when the load failed.
		return (short) pakEntries.length;
	}

	/** Image of entry i of the open pack; a 1x1 image if it can't be decoded. */
	public static Image getImage(int i) {
		try {
			return Image.createImage(pakEntries[i], 0, pakEntries[i].length);
		} catch (Exception e) {
			log("pak image error: " + i);
			return Image.createImage(1, 1);
		}
	}

	public static byte[] getBytes(int i) {
		return pakEntries[i];
	}

	public static void closePak() {
		pakEntries = null;
	}

	public static Image cropImage(Image src, int x, int y, int w, int h) {
		return Image.createImage(src, x, y, w, h, 0); // TRANS_NONE
	}

	/** Record 1 of store "save"+record, or null when absent. */
	public static byte[] loadBytes(int record) {
		RecordStore rs = null;
		try {
			// No create, so a store that was never saved gives null instead of an empty new store.
			rs = RecordStore.openRecordStore("save" + record, false);
			return rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
		} catch (Exception e) {
			return null;
		} finally {
			closeStore(rs);
		}
	}

	public static void storeBytes(int record, byte[] data) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("save" + record, true);
			// A new store's first record gets id 1, so each store only ever holds record 1.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			log("save error: " + record);
		} finally {
			closeStore(rs);
		}
	}

	private static void closeStore(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	// ---- maths ----

	/** Uniform integer in [min, max], both inclusive. */
	public static int randomRange(int min, int max) {
		if (max <= min) {
			return min;
		}
		// >>> 1 clears the sign bit so the remainder is never negative. For example,
		// randomRange(3, 5) gives 3 + (0..2).
		return min + (random.nextInt() >>> 1) % (max - min + 1);
	}

	public static int clamp(int v, int lo, int hi) {
		return v < lo ? lo : v > hi ? hi : v;
	}

	/** True if any bit of mask is set in v. */
	public static boolean hasFlag(int v, int mask) {
		return (v & mask) != 0;
	}

	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// The rectangles are half-open, so edges that only touch do not overlap. For example, x1 =
		// 0, w1 = 10 and x2 = 10 gives false.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/** True if the squares of half-size r1 and r2 centred on the two points touch. */
	public static boolean boxesNear(int x1, int y1, int r1, int x2, int y2, int r2) {
		// The test is strict, so centres exactly r1 + r2 apart on an axis do not count as near.
		return Math.abs(x1 - x2) < r1 + r2 && Math.abs(y1 - y2) < r1 + r2;
	}

	public static boolean inRect(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/** delta > 0 opens delta slots at at; delta < 0 removes -delta entries from at. */
	public static short[] resizeShorts(short[] a, int at, int delta) {
		return (short[]) resize(a, new short[a.length + delta], a.length, at, delta);
	}

	public static String[] resizeStringArray(String[] a, int at, int delta) {
		return (String[]) resize(a, new String[a.length + delta], a.length, at, delta);
	}

	private static Object resize(Object a, Object n, int length, int at, int delta) {
		System.arraycopy(a, 0, n, 0, at);
		if (delta > 0) {
			System.arraycopy(a, at, n, at + delta, length - at);
		} else {
			System.arraycopy(a, at - delta, n, at, length + delta - at);
		}
		return n;
	}

	// ---- text ----

	/** size is a Font size constant (8 small, 0x10 large). */
	public static void setFont(int size) {
		// fontHeight is refreshed too, because drawTextInRect aligns by it.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
		fontHeight = font.getHeight();
	}

	public static int stringWidth(String s) {
		return font.stringWidth(s);
	}

	public static int alignX(int size, int x, int w, int anchor) {
		// HCENTER wins over RIGHT. For example, a size of 20 centred in x 0, w 100 gives 40.
		if ((anchor & Graphics.HCENTER) != 0) {
			return x + (w - size) / 2;
		}
		return (anchor & Graphics.RIGHT) != 0 ? x + w - size : x;
	}

	public static int alignY(int size, int y, int h, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			return y + (h - size) / 2;
		}
		return (anchor & Graphics.BOTTOM) != 0 ? y + h - size : y;
	}

	/**
	 * Draws s at (x, y), TOP|LEFT. Bit i of outlineMask first draws s in outlineRgb at
	 * (x + i % 3 - 1, y + i / 3 - 1): 170 is the 4-way outline, 495 all 8 sides, 256 a shadow.
	 */
	public static void drawText(Graphics g, String s, int x, int y, int rgb, int outlineRgb, int outlineMask) {
		g.setFont(font);
		if (outlineMask != 0) {
			g.setColor(outlineRgb & 0xFFFFFF);
			for (int i = 0; i < 9; i++) {
				// Bit 4 is the text's own cell and is ignored. The text is drawn last, over its
				// outline.
				if (i != 4 && (outlineMask >> i & 1) != 0) {
					g.drawString(s, x + i % 3 - 1, y + i / 3 - 1, TOP_LEFT);
				}
			}
		}
		// The alpha byte is masked off because setColor takes only RGB.
		g.setColor(rgb & 0xFFFFFF);
		g.drawString(s, x, y, TOP_LEFT);
	}

	public static void drawTextInRect(Graphics g, String s, int rgb, int outlineRgb, int x, int y, int w, int h, int outlineMask, int anchor) {
		drawText(g, s, alignX(stringWidth(s), x, w, anchor), alignY(fontHeight, y, h, anchor), rgb, outlineRgb, outlineMask);
	}

	// ---- shapes and images ----

	/** ARGB fill: alpha 0 draws nothing, 0xFF a plain fillRect, anything else is blended. */
	public static void fillRectAlpha(Graphics g, int x, int y, int w, int h, int argb) {
		int alpha = argb >>> 24;
		if (alpha == 0 || w <= 0 || h <= 0) {
			return;
		}
		if (alpha == 0xFF) {
			g.setColor(argb & 0xFFFFFF);
			g.fillRect(x, y, w, h);
			return;
		}
		// Only the part inside the clip is blended, so the row buffer never covers pixels that
		// won't show.
		int x0 = Math.max(x, g.getClipX());
		int y0 = Math.max(y, g.getClipY());
		int x1 = Math.min(x + w, g.getClipX() + g.getClipWidth());
		int y1 = Math.min(y + h, g.getClipY() + g.getClipHeight());
		if (x1 <= x0 || y1 <= y0) {
			return;
		}
		// One buffer row is drawn once per line, with drawRGB blending its alpha over what is
		// already there.
		int[] row = new int[x1 - x0];
		for (int i = 0; i < row.length; i++) {
			row[i] = argb;
		}
		for (int j = y0; j < y1; j++) {
			g.drawRGB(row, 0, row.length, x0, j, row.length, 1, true);
		}
	}

	/** Outline of [x, x+w-1] x [y, y+h-1], thickness lines drawn inward. */
	public static void drawBox(Graphics g, int x, int y, int w, int h, int thickness, int argb) {
		fillRectAlpha(g, x, y, w, thickness, argb);
		fillRectAlpha(g, x, y + h - thickness, w, thickness, argb);
		// The sides run between the top and bottom strips, so translucent corners are not blended
		// twice. A box with h < 2 * thickness gives sides of negative height, which fillRectAlpha
		// skips.
		fillRectAlpha(g, x, y + thickness, thickness, h - 2 * thickness, argb);
		fillRectAlpha(g, x + w - thickness, y + thickness, thickness, h - 2 * thickness, argb);
	}

	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int argb) {
		// Any non-zero alpha draws the line fully opaque. Only 0 hides it.
		if (argb >>> 24 != 0) {
			g.setColor(argb & 0xFFFFFF);
			g.drawLine(x1, y1, x2, y2);
		}
	}

	/** Whole image at (x, y), TOP|LEFT, with a MIDP Sprite.TRANS_* transform. */
	public static void drawTransformedImage(Graphics g, Image img, int x, int y, int transform) {
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, TOP_LEFT);
	}

	public static void drawRegion(Graphics g, Image img, int sx, int sy, int sw, int sh, int dx, int dy) {
		g.drawRegion(img, sx, sy, sw, sh, 0, dx, dy, TOP_LEFT);
	}

	public static void drawRegion(Graphics g, Image img, int sx, int sy, int sw, int sh, int dx, int dy, int transform) {
		g.drawRegion(img, sx, sy, sw, sh, transform, dx, dy, TOP_LEFT);
	}

	/** strip holds the glyphs 0..9 left to right; value is zero-padded to minDigits. */
	public static void drawDigits(Graphics g, Image strip, int x, int y, int value, int minDigits) {
		// Negative values draw as 0. For example, 7 with minDigits 3 draws "007". Each glyph is
		// strip width / 10 wide.
		String s = Integer.toString(Math.max(value, 0));
		while (s.length() < minDigits) {
			s = "0" + s;
		}
		int w = strip.getWidth() / 10;
		for (int i = 0; i < s.length(); i++) {
			drawRegion(g, strip, (s.charAt(i) - '0') * w, 0, w, strip.getHeight(), x + i * w, y);
		}
	}

	public static void drawNumber(Graphics g, Image strip, int x, int y, int value) {
		drawDigits(g, strip, x, y, value, 1);
	}

	/** Outlined track plus a thumb sized visible/total and placed by index. */
	public static void drawScrollBar(Graphics g, int x, int y, int w, int h, int visible, int total, int index, int rgb) {
		int argb = 0xFF000000 | rgb;
		drawBox(g, x, y, w, h, 1, argb);
		// The thumb is at least 2 px. For example, h 52, visible 5 and total 20 give a thumb of 50
		// * 5 / 20 = 12. Index 19 then puts it at y + 1 + 38, flush with the bottom.
		int th = total <= visible ? h - 2 : Math.max(2, (h - 2) * visible / total);
		fillRectAlpha(g, x + 1, y + 1 + (h - 2 - th) * index / Math.max(1, total - 1), w - 2, th, argb);
	}

	// ---- device and input ----

	public static void vibrate(int ms) {
		if (vibrationEnabled) {
			// midlet must be set before the first vibration.
			Display.getDisplay(midlet).vibrate(ms);
		}
	}

	public static void setVibrationEnabled(boolean on) {
		vibrationEnabled = on;
	}

	/**
	 * Called once per frame with the key type (0 none, 1..5). Each new press is recorded; the
	 * history restarts when more than maxGap idle frames passed since the previous press.
	 */
	public static void processKey(int keyType, int maxGap) {
		if (keyType == 0) {
			idleFrames++;
		} else if (keyType != lastKey) {
			if (idleFrames > maxGap) {
				keyCount = 0;
			}
			// When the history is full, the oldest press is dropped to make room.
			if (keyCount == keyHistory.length) {
				System.arraycopy(keyHistory, 1, keyHistory, 0, keyCount - 1);
				keyCount--;
			}
			keyHistory[keyCount++] = (byte) keyType;
			idleFrames = 0;
		}
		lastKey = keyType;
	}

	/** True if the latest presses equal pattern; the history is then cleared so it fires once. */
	public static boolean matchesPattern(byte[] pattern) {
		if (keyCount < pattern.length) {
			return false;
		}
		for (int i = 0; i < pattern.length; i++) {
			// The pattern is compared with the newest presses, aligned at the end of the history.
			if (keyHistory[keyCount - pattern.length + i] != pattern[i]) {
				return false;
			}
		}
		keyCount = 0;
		return true;
	}

	public static void resetKeyHistory() {
		keyCount = 0;
		lastKey = 0;
		idleFrames = 0;
	}

	public static void collectGarbageBeforeLoad() {
		System.gc();
	}

	public static void collectGarbage() {
		System.gc();
	}

	public static void log(String s) {
		System.out.println(s);
	}
}
