package unnamed;

/**
 * Plain record of one item's properties; fields are public and copied as given.
 */
public final class ItemInfo {
	public String text;
	public byte kind;
	public byte variant;
	public short x;
	public short y;
	public short width;
	public short height;
	public short speed;
	public short range;
	public byte mask;
	public byte slot;
	public byte flags;
	/**
	 * Kept for the item's lifetime; it is set only in the constructor.
	 */
	private final TileMap owner;

	ItemInfo(TileMap owner, String text, byte kind, byte variant, short x, short y, short width, short height, short speed, short range, byte mask, byte slot, byte flags) {
		this.owner = owner;
		this.text = text;
		this.kind = kind;
		this.variant = variant;
		this.mask = mask;
		this.width = width;
		this.height = height;
		this.speed = speed;
		this.range = range;
		this.x = x;
		this.y = y;
		this.slot = slot;
		this.flags = flags;
	}
}
