/*
 * Singleton that reads one level record from a resource named "/list" plus a number plus ".dat"
 * and exposes its fields through getters. The constructor loads list 0, nextList moves to the
 * following list, and loadList can jump to any list. The shared Gfx.stream is reassigned by each
 * load, so loads overwrite one another's stream.
 */
package unnamed;

public class LevelData {
	private int listId;
	private byte mapIndex;
	private byte missionId;
	private byte missionStep;
	private byte npcId;
	private byte actionType;
	private short[] region;
	private byte actionValue;
	private static LevelData instance;

	/**
	 * Loads list 0 at construction, since listId still has its default value.
	 */
	private LevelData() {
		loadList(this.listId);
	}

	public static LevelData getInstance() {
		if (instance == null) {
			instance = new LevelData();
		}
		return instance;
	}

	public int getListId() {
		return this.listId;
	}

	public byte getMapIndex() {
		return this.mapIndex;
	}

	public byte getMissionId() {
		return this.missionId;
	}

	public byte getMissionStep() {
		return this.missionStep;
	}

	public byte getNpcId() {
		return this.npcId;
	}

	public byte getActionType() {
		return this.actionType;
	}

	/**
	 * Returns the internal array, so callers share it and see it replaced on the next load.
	 */
	public short[] getRegion() {
		return this.region;
	}

	public byte getActionValue() {
		return this.actionValue;
	}

	public void nextList() {
		this.listId++;
		loadList(this.listId);
	}

	/**
	 * A record is five bytes (map index, mission id, mission step, NPC id, action type), four
	 * shorts for region, then one byte for the action value. On any exception the trace is
	 * printed, listId already holds the new number, fields read before the failure keep their new
	 * values, and the rest keep the previous record's.
	 */
	public void loadList(int listId) {
		try {
			this.listId = listId;
			Gfx.stream = Gfx.openStream("/list" + listId + ".dat");
			this.mapIndex = Gfx.stream.readByte();
			this.missionId = Gfx.stream.readByte();
			this.missionStep = Gfx.stream.readByte();
			this.npcId = Gfx.stream.readByte();
			this.actionType = Gfx.stream.readByte();
			// A fresh array is made before reading, so a failure partway leaves zeros in the
			// unread region slots.
			this.region = new short[4];
			for (int i = 0; i < this.region.length; i++) {
				this.region[i] = Gfx.stream.readShort();
			}
			this.actionValue = Gfx.stream.readByte();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
