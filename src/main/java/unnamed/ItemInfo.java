/*
 * Plain record for one placed sprite item tied to a TileMap: sprite name, animation and variant,
 * position, four area bounds, a mask, a slot and a unit id.
 */
package unnamed;

public final class ItemInfo {
	public String spriteName;
	public byte animation;
	public byte variant;
	public short x;
	public short y;
	public short areaBottom;
	public short areaLeft;
	public short areaRight;
	public short areaTop;
	public byte mask;
	public byte slot;
	public byte unitId;
	private final TileMap owner;

	/**
	 * Package-private, so only code in package unnamed creates items; each argument is stored
	 * unchecked, and owner stays fixed for the object's life.
	 */
	ItemInfo(TileMap owner, String spriteName, byte animation, byte variant, short x, short y, short areaBottom, short areaLeft, short areaRight, short areaTop, byte mask, byte slot, byte unitId) {
		this.owner = owner;
		this.spriteName = spriteName;
		this.animation = animation;
		this.variant = variant;
		this.mask = mask;
		this.areaBottom = areaBottom;
		this.areaLeft = areaLeft;
		this.areaRight = areaRight;
		this.areaTop = areaTop;
		this.x = x;
		this.y = y;
		this.slot = slot;
		this.unitId = unitId;
	}
}
