package unnamed;

/**
 * Constant tables shared by Director. Table rows are read-only, so equal rows share one array.
 */
public interface SettingsSink {

	/** {dx, dy} of the boss's six children: left pair, right pair, top pair. */
	int[][] childOffsets = {
		{-24, -8}, {-24, 8}, {24, -8}, {24, 8}, {-8, -24}, {8, -24}
	};

	/**
	 * {x, y, w, h} relative to the sprite's feet, by box type: 0 hero and most units, 1 turret,
	 * 2 trap, 3 boss, 4 small shots, 5 unused, 6 monster, 7 panel, 8 shot.
	 */
	int[][] hitBoxes = {
		{-8, -16, 16, 16}, {-8, -16, 16, 16}, {-8, -16, 16, 16}, {-40, -60, 80, 60}, {-3, -3, 6, 6},
		{-8, -16, 16, 16}, {-8, -16, 16, 16}, {-8, -16, 16, 16}, {-3, -3, 6, 6}
	};

	/**
	 * moveTable[type][anim] = {flags, vx, vy, state}. Flags: 1 facing = anim % 4, 2 vx = vx *
	 * moveDirX, 4 vy = vy * moveDirY, 8 constant velocity (vx, vy). state goes to sprite.animState.
	 */
	int[][][] moveTable = Tables.build(true);

	/** eventTable[type][anim] = {flags, next}. Flags: 1 play once then go to next, 2 loop, 4 skip a frame. */
	int[][][] eventTable = Tables.build(false);

	/** Types at or below this length use the table-driven animations. */
	int[][][] spriteTable = moveTable;

	/** Beam colours from the outer edge (0) to the centre (8). */
	int[] beamColors = {
		0x300000, 0x500000, 0x700000, 0x900000, 0xB00000, 0xD02020, 0xF04040, 0xFF8080, 0xFFFFFF
	};

	/** Builds the 136 x 160 tables. */
	class Tables {
		/**
		 * true builds moveTable and false builds eventTable. Both are indexed [type][anim] the
		 * same way.
		 */
		static int[][][] build(boolean moves) {
			// Hero (type 0): rows of 20 per weapon, 0-3 idle, 4-7 walk, 8-11 attack, 12-15 idle and
			// 16-19 walk of the push bank; 128-147 are one-shots (hurt, roll, push, strike, item).
			int[][] hero = new int[160][];
			int[][] other = new int[160][];
			// In eventTable, walk, attack and busy are all this one looping row.
			int[] idle = moves ? new int[] {1, 0, 0, 1} : new int[] {2, 0};
			// Flags 7 = 1 | 2 | 4: facing from the anim, and 3 px scaled by moveDirX and moveDirY.
			int[] walk = moves ? new int[] {7, 3, 3, 2} : idle;
			int[] attack = moves ? new int[] {1, 0, 0, 4} : idle;
			int[] busy = moves ? new int[] {1, 0, 0, 0} : idle;
			// Behind low cover: 12-15 crouch, 16-19 move along it. States 5 and 10 let the hero
			// attack and roll there, and make standUpOffCover(hero) stand him up once off the cover.
			int[] crouch = moves ? new int[] {1, 0, 0, 5} : idle;
			int[] sidle = moves ? new int[] {7, 3, 3, 10} : idle;
			// Facing 0 down, 1 up, 2 left, 3 right: rolls 132-135 keep going in their facing whether
			// or not the key is still held; vaults 136-139 go over the cover in state 7, in which
			// updateHero leaves layer 14 (the cover) out of the hero's collisions.
			int[][] step = {{0, 1}, {0, -1}, {-1, 0}, {1, 0}};
			for (int a = 0; a < 160; a++) {
				int k = a % 20;
				// For example, a = 51 (row 2, k 11, facing 3) gives {1, 151}.
				if (!moves && (a >= 40 && a < 120 && k >= 8 && k < 12 || a >= 128 && a < 148)) {
					// 148 + facing is the idle pose of the current weapon row (Director.setAnimation).
					// The shots of rows 2-5 play once: animateHero ends only those of rows 0 and 1.
					hero[a] = new int[] {1, 148 + a % 4};
				} else if (a < 120) {
					// k >= 16 is tested before k >= 12, so 16-19 get sidle and 12-15 get crouch.
					hero[a] = k >= 4 && k < 8 ? walk : k >= 8 && k < 12 ? attack : k >= 16 ? sidle : k >= 12 ? crouch : idle;
				} else if (moves && a >= 132 && a < 140) {
					int v = a < 136 ? 6 : 4;
					// Flags 9 = 1 | 8: facing plus a fixed velocity. For example, a = 134 (roll
					// left) gives {9, -6, 0, 0}.
					hero[a] = new int[] {9, step[a % 4][0] * v, step[a % 4][1] * v, a < 136 ? 0 : 7};
				} else {
					hero[a] = busy;
				}
				other[a] = a >= 4 && a < 8 ? walk : idle;
			}
			// A soldier (type 4) turns to the hero in 28-31 (one shot), then aims and fires in 12-15.
			int[][] soldier = new int[160][];
			for (int a = 0; a < 160; a++) {
				soldier[a] = !moves && a >= 28 && a < 32 ? new int[] {1, 12 + a % 4} : other[a];
			}
			// Every type except 0, 2, 3 and 4 shares the one other array, so changing a row of one
			// changes them all.
			int[][][] table = new int[136][][];
			table[0] = hero;
			for (int t = 1; t < 136; t++) {
				table[t] = t == 4 ? soldier : other;
			}
			// The robot's boarding (24) and big shots (20-23), and the tank's cannon shots (8-11),
			// play once, then stand.
			int[][] tank = other.clone(), robot = other.clone();
			// Runs only for eventTable. In moveTable, tank and robot keep the rows of other.
			for (int a = 8; a < 12 && !moves; a++) {
				// Tank 8-11 and robot 20-23 go to 0-3, the idle pose with the same facing.
				tank[a] = new int[] {1, a - 8};
				robot[a + 12] = new int[] {1, a - 8};
			}
			robot[24] = moves ? busy : new int[] {1, 0};
			table[2] = tank;
			table[3] = robot;
			return table;
		}
	}
}
