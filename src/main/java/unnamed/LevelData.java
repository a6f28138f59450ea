package unnamed;

/**
 * Holds the parameters of the current level, read from "/list<level>.dat".
 */
public class LevelData {
	private int level;
	private byte rows;
	private byte cols;
	private byte speed;
	private byte timeLimit;
	private byte goal;
	private short[] positions;
	private byte bonus;
	private static LevelData instance;

	/**
	 * Loads level 0 at construction, since level still has its default value.
	 */
	private LevelData() {
		loadLevel(this.level);
	}

	public static LevelData getInstance() {
		if (instance == null) {
			instance = new LevelData();
		}
		return instance;
	}

	public int getLevel() {
		return this.level;
	}

	public byte getRows() {
		return this.rows;
	}

	public byte getCols() {
		return this.cols;
	}

	public byte getSpeed() {
		return this.speed;
	}

	public byte getTimeLimit() {
		return this.timeLimit;
	}

	public byte getGoal() {
		return this.goal;
	}

	public short[] getPositions() {
		return this.positions;
	}

	public byte getBonus() {
		return this.bonus;
	}

	public void nextLevel() {
		this.level++;
		loadLevel(this.level);
	}

	/**
	 * File layout: five bytes, four shorts, then one byte. A read error is only printed, so fields
	 * from earlier reads may remain.
	 */
	public void loadLevel(int level) {
		try {
			this.level = level;
			Gfx.stream = Gfx.openStream("/list" + level + ".dat");
			this.rows = (byte) Gfx.stream.readByte();
			this.cols = (byte) Gfx.stream.readByte();
			this.speed = (byte) Gfx.stream.readByte();
			this.timeLimit = (byte) Gfx.stream.readByte();
			this.goal = (byte) Gfx.stream.readByte();
			this.positions = new short[4];
			for (int i = 0; i < this.positions.length; i++) {
				this.positions[i] = (short) Gfx.stream.readShort();
			}
			this.bonus = (byte) Gfx.stream.readByte();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
