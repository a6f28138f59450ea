package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

/**
 * Starts main.GameMIDlet in MicroEmulator with no display and drives it through the game's own
 * key handling. Each test class runs in a JVM of its own (see the pom), so it starts the game once.
 */
class Game {
	/**
	 * Soft keys, fire and directions as negative key codes, as the game's keyPressed takes them.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static final int STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND, NUM0 = Canvas.KEY_NUM0, NUM5 = Canvas.KEY_NUM5,
			NUM7 = Canvas.KEY_NUM7;

	interface Check {
		boolean ok() throws Exception;
	}

	/** What the MIDlet asked of its host: "notifyDestroyed" and "platformRequest <url>". */
	static final java.util.List<String> hostCalls = new java.util.Vector<String>();

	static void start() {
		// With the system class loader, the MIDlet's classes and static fields are the ones the
		// tests read by name and by reflection.
		org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "main.GameMIDlet"});
		final org.microemu.MicroEmulator host = org.microemu.MIDletBridge.getMicroEmulator();
		// A proxy around the host records the two calls and passes every call on to the real host.
		org.microemu.MIDletBridge.setMicroEmulator((org.microemu.MicroEmulator) java.lang.reflect.Proxy.newProxyInstance(
				Game.class.getClassLoader(), new Class<?>[] {org.microemu.MicroEmulator.class}, (proxy, m, args) -> {
					if (m.getName().equals("notifyDestroyed") || m.getName().equals("platformRequest")) {
						// A platformRequest is recorded with its argument after a space.
						hostCalls.add(m.getName() + (m.getName().equals("platformRequest") ? " " + args[0] : ""));
					}
					return m.invoke(host, args);
				}));
	}

	static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		// Private fields are read too. A null object reads a static field.
		f.setAccessible(true);
		return f.get(o);
	}

	static Object scene() throws Exception {
		return field(GameScreen.class, null, "sceneObject");
	}

	/** Waits until the check holds; fails after the given seconds. */
	static void await(String what, int seconds, Check c) throws Exception {
		// The multiplication is done in long so that no wait can overflow int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			if (c.ok()) {
				return;
			}
			// Polls every 50 ms until the deadline.
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static int sceneId() {
		return GameScreen.sceneId;
	}

	/** True when the scene object is of the class given and shows the sub-screen given. */
	static boolean at(Class<?> screen, int id) throws Exception {
		// transitionState 0 means no screen change is under way, so the game takes keys again.
		return screen.isInstance(scene()) && GameScreen.sceneId == id && GameScreen.transitionState == 0;
	}

	/** From the start to the main menu: sound off at the prompt, then any key on the cover. */
	static void toMenu() throws Exception {
		// This starts the game, so each test class reaches the menu this way only once.
		start();
		await("the sound prompt", 20, () -> scene() instanceof LogoScreen && (Integer) field(LogoScreen.class, scene(), "step") == 1);
		// Right soft at the sound prompt turns sound off (MenuTest checks volume level 0).
		pressUntil(RIGHT_SOFT, "the logo", () -> (Integer) field(LogoScreen.class, scene(), "step") > 1);
		await("the cover", 30, () -> at(MenuScreen.class, 0) && !(Boolean) field(GameScreen.class, null, "loading"));
		pressUntil(FIRE, "the main menu", () -> at(MenuScreen.class, 1));
	}

	/** From the main menu's first entry through the warning and the intro to the opening script. */
	static void newGame() throws Exception {
		toMenu();
		pressUntil(FIRE, "the new game warning", () -> at(Director.class, 30));
		pressUntil(LEFT_SOFT, "the intro", () -> GameScreen.sceneId != 30);
		await("the opening script", 90, () -> at(Director.class, 4) && Director.getInstance().hero != null);
	}

	/** Presses and releases a key, holding it over a few game frames. */
	static void press(int keyCode) throws Exception {
		GameScreen.instance.keyPressed(keyCode);
		// The key is held 250 ms and then released for 250 ms, so the game loop sees both the
		// press and the release.
		Thread.sleep(250);
		GameScreen.instance.keyReleased(keyCode);
		Thread.sleep(250);
	}

	/** Presses a key until the check holds (a press during a transition is dropped by the game). */
	static void pressUntil(int keyCode, String what, Check c) throws Exception {
		// At most 40 presses, about 20 seconds, then one more second of waiting before failing.
		for (int i = 0; i < 40 && !c.ok(); i++) {
			press(keyCode);
		}
		await(what, 1, c);
	}
}
