package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Music through MMAPI: the 7 MIDI tracks of /music.pak, one playing at a time.
 * Every failure is swallowed so the game never stops for sound.
 */
public class Audio {

	/**
	 * Indexed by track number, which is also the entry number in the pack. A slot is null until
	 * loaded, when creation failed, and after release.
	 */
	private static final Player[] players = new Player[7];
	private static final int[] loops = new int[7];
	/** Master volume 0..100; 0 is silent. */
	private static int volume;
	/**
	 * -1 means no track has started since the last release. After stopTrack it still names the
	 * stopped track.
	 */
	private static int current = -1;
	private static int pausedTrack = -1;

	/** Creates player track from entry track of the open /music.pak; loopCount -1 loops forever. */
	public static void loadTrack(int track, int loopCount) {
		// The loop count is stored even when creation fails, so a later reload of the slot keeps
		// it.
		loops[track] = loopCount;
		try {
			// Reads entry track of whichever pack Gfx has open, so /music.pak must be the loaded
			// pack when this runs.
			Player p = Manager.createPlayer(new ByteArrayInputStream(Gfx.getBytes(track)), "audio/midi");
			p.realize();
			// Prefetching here moves the resource setup out of playTrack, so start has less to do
			// during play.
			p.prefetch();
			players[track] = p;
		} catch (Throwable e) {
			players[track] = null;
		}
	}

	/** Master volume 0..100; 0 stops the music. */
	public static void setVolume(int level) {
		volume = level;
		// Volume 0 stops the track but keeps current. Raising the volume later does not restart
		// it; only playTrack does.
		if (level <= 0) {
			stopTrack();
		} else if (current >= 0) {
			applyVolume(players[current]);
		}
	}

	public static void setSoundLevel(int level) {
		setVolume(level);
	}

	/** Starts track t unless it is already playing; nothing when silent or not loaded. */
	public static void playTrack(int t) {
		if (volume <= 0 || t < 0 || t >= players.length || players[t] == null) {
			return;
		}
		// Without this check a repeat call would stop and rewind a track that is already playing.
		if (t == current && isPlaying()) {
			return;
		}
		stopTrack();
		try {
			Player p = players[t];
			p.setLoopCount(loops[t]);
			applyVolume(p);
			p.start();
			// Set only after start succeeds. If start throws, current still names the old track,
			// which has been stopped.
			current = t;
		} catch (Throwable e) {
		}
	}

	public static void stopTrack() {
		if (current >= 0) {
			stop(players[current]);
		}
	}

	public static void stopAll() {
		for (int i = 0; i < players.length; i++) {
			stop(players[i]);
		}
	}

	public static boolean isPlaying() {
		try {
			return current >= 0 && players[current] != null && players[current].getState() == Player.STARTED;
		} catch (Throwable e) {
			return false;
		}
	}

	/** Stops the current track but remembers it for resume. */
	public static void pause() {
		// -1 when nothing is playing, so a later resume does nothing.
		pausedTrack = isPlaying() ? current : -1;
		stopTrack();
	}

	public static void resume() {
		if (pausedTrack >= 0) {
			// If the volume is 0 by now, playTrack returns and the pause is forgotten anyway.
			playTrack(pausedTrack);
			pausedTrack = -1;
		}
	}

	public static void release() {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				try {
					players[i].close();
				} catch (Throwable e) {
				}
				players[i] = null;
			}
		}
		current = -1;
	}

	private static void stop(Player p) {
		if (p != null) {
			try {
				p.stop();
				// Rewinding makes the next start begin at the top of the track.
				p.setMediaTime(0);
			} catch (Throwable e) {
			}
		}
	}

	private static void applyVolume(Player p) {
		if (p != null) {
			try {
				VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
				if (vc != null) {
					vc.setLevel(volume);
				}
			} catch (Throwable e) {
			}
		}
	}
}
