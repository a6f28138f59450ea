/*
 * Loads a map from a binary resource into shared grids of tile images, tile types and overlay
 * images plus a list of map objects, then moves sprites through that map and draws it. loadMap
 * must run before initialize, because collectObjectNames reads the mapObjects array it fills, and
 * before setViewport, which sizes the camera limits from the map's pixel size. setViewport must
 * run before setCamera, since the camera is clamped to maxCameraX and maxCameraY. setCamera also
 * sets the first visible tile used by drawTiles and drawOverlayTiles. Most map data and fade state
 * are static, so every caller sees the same values as the single instance returned by getInstance.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One shared object, reached through getInstance, holds the viewport, the camera limits and the
 * draw queue, while the grids, camera position and fade and shade state are static fields.
 */
public class TileMap {

    /**
     * Pixel position of the top-left corner of the visible map area, clamped by setCamera to
     * 0..maxCameraX and 0..maxCameraY; the starting value is copied from GameScreen when the class
     * is initialised.
     */
    public static int cameraX = GameScreen.offsetX;
    public static int cameraY = GameScreen.offsetY;

    public static final int viewWidth = GameScreen.screenWidth;
    public static final int viewHeight = GameScreen.screenHeight;
    /**
     * Map size in pixels and tile size in pixels as read by loadMap; the tile-count fields below
     * bound every grid index.
     */
    public int mapPixelWidth;
    public int mapPixelHeight;
    public int tileWidth;
    public int tileHeight;
    /**
     * Pixel-to-tile conversion by right shift, used by getTileType, findTileHit, setCamera,
     * drawOverlayShade and the tile box in slideSprite, whereas drawTiles divides by tileWidth and
     * tileHeight.
     */
    public int tileShift;
    public int mapWidthTiles;
    public int mapHeightTiles;
    /**
     * Indexed [row][col]; the low 8 bits pick an entry of tileImages, with 255 meaning nothing is
     * drawn, and bits 8 and 9 hold the transform passed to Gfx.drawTransformedImage.
     */
    public static short[][] tileImageIds;
    /**
     * Same layout as tileImageIds, drawn by drawOverlayTiles and read as a byte by getOverlayImage
     * for the shade logic.
     */
    public static short[][] overlayImageIds;
    /**
     * Indexed [row][col] and compared against each sprite's blockingTileTypes to decide which
     * tiles stop movement.
     */
    public static byte[][] tileTypes;
    public static Image[] tileImages;
    /**
     * Filled by loadMap, one entry per object record in the map file, and scanned by
     * collectObjectNames.
     */
    public static ItemInfo[] mapObjects;
    /**
     * Distinct spriteName values of mapObjects in first-seen order; a single null slot marks the
     * list as still empty.
     */
    public static String[] objectNames;
    public static boolean loaded;

    private static TileMap instance;

    /**
     * Compared with each tile's overlay byte in drawOverlayShade; tiles whose overlay equals this
     * value get no shade.
     */
    public static byte heroOverlayId;

    /**
     * Five buckets indexed by sprite.layer, rebuilt on each renderSprites call and drawn bucket 0
     * first.
     */
    public Sprite[][] drawQueue;

    /**
     * flashColor alternates while flashTimer counts down once per updateFlash call.
     */
    private int flashColor;
    private int flashTimer;

    public static TextScroller banner;
    public static boolean bannerVisible;

    /**
     * fadeColor is stepped toward fadeTargetColor by drawFade; fadeDirection chooses whether the
     * alpha byte rises or falls.
     */
    public static boolean fadeActive;
    public static byte fadeDirection;
    public static int fadeStep;
    public static int fadeColor;
    public static int fadeTargetColor;

    /**
     * Cleared while a flash runs; drawTiles and drawOverlayTiles skip all tile drawing while it is
     * false.
     */
    public boolean tilesVisible = true;

    /**
     * viewportX and viewportY are the screen origin of the drawing area, drawWidth and drawHeight
     * its size, clipWidth and clipHeight the part the map fills, offsetX and offsetY the centring
     * margin when the map is smaller, and drawX and drawY the resulting map origin.
     */
    public short viewportX;
    public short viewportY;
    public short drawWidth;
    public short drawHeight;
    public short clipWidth;
    public short clipHeight;
    public short offsetX;
    public short offsetY;
    public short drawX;
    public short drawY;
    /**
     * First visible tile column and row, recomputed only in setCamera when the camera actually
     * moves.
     */
    private short tileColStart;
    private short tileRowStart;
    /**
     * Largest camera position that still keeps the drawing area inside the map; zero when the map
     * is smaller than the area.
     */
    public short maxCameraX;
    public short maxCameraY;

    /**
     * Shade state kept between drawOverlayShade calls so the shade keeps deepening across frames;
     * shadePalette records which row of fadePalettes is in use.
     */
    public static int shadePalette;
    public static int shadeColor;
    public static int shadeStep;
    public static int shadeCounter;

    /**
     * Two rows of 16 colours in which the top byte rises by 0x11 per entry from 0x00 to 0xFF while
     * the low 24 bits stay fixed for the row; drawOverlayShade walks along a row by shadeStep.
     */
    public static final int[][] fadePalettes = {
        {
            0x00000000, 0x11000000, 0x22000000, 0x33000000,
            0x44000000, 0x55000000, 0x66000000, 0x77000000,
            0x88000000, 0x99000000, 0xAA000000, 0xBB000000,
            0xCC000000, 0xDD000000, 0xEE000000, 0xFF000000
        },
        {
            0x001C1A25, 0x111C1A25, 0x221C1A25, 0x331C1A25,
            0x441C1A25, 0x551C1A25, 0x661C1A25, 0x771C1A25,
            0x881C1A25, 0x991C1A25, 0xAA1C1A25, 0xBB1C1A25,
            0xCC1C1A25, 0xDD1C1A25, 0xEE1C1A25, 0xFF1C1A25
        }
    };

    /**
     * Private so the only instance comes from getInstance.
     */
    private TileMap() {
    }

    /**
     * Creates the instance on the first call and returns that same object on each later call.
     */
    public static TileMap getInstance() {
        if (instance == null) {
            instance = new TileMap();
        }
        return instance;
    }

    /**
     * Resets objectNames to one null slot so collectObjectNames starts from an empty list, then
     * has Sprite load its data; mapObjects must already be set by loadMap or mapObjects.length
     * throws.
     */
    public void initialize(int mapIndex) {
        objectNames = new String[1];
        collectObjectNames();

        Sprite.loadAll();
    }

    /**
     * The first name fills the null slot and later names are appended one slot at a time through
     * Gfx.resizeStringArray only if containsObjectName has not seen them. Example: names A, B, A
     * give [A, B]. With no map objects the list stays as the single null slot.
     */
    public void collectObjectNames() {
        for (int i = 0; i < mapObjects.length; ++i) {
            if (objectNames.length == 1 && objectNames[0] == null) {
                objectNames[0] = mapObjects[i].spriteName;
            } else {
                if (containsObjectName(mapObjects[i].spriteName)) {
                    continue;
                }
                objectNames = Gfx.resizeStringArray(objectNames, objectNames.length, 1);
                objectNames[objectNames.length - 1] = mapObjects[i].spriteName;
            }
        }
    }

    /**
     * Linear equals scan over the names collected so far; it is reached only after slot 0 holds a
     * name.
     */
    private final boolean containsObjectName(String name) {
        for (int i = 0; i < objectNames.length; ++i) {
            if (objectNames[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts right shifts until the value reaches 1. Example: 16 goes 8, 4, 2, 1 and returns 4, so
     * x >> 4 divides a pixel coordinate by 16.
     */
    private final int log2(int n) {
        int shift = 0;
        int value = n;
        while (true) {
            if (value == 1) {
                return shift;
            }
            value >>= 1;
            shift = shift + 1;
        }
    }

    /**
     * Reads "/" + name + ".bin" as big-endian data in this order: pixel height, pixel width, tile
     * height, tile width, rows and columns, each height before its width. Then come three
     * row-major grids (image ids as shorts, types as bytes, overlay ids as shorts), an object
     * count and 13 fields per object.
     */
    public void loadMap(String name) {
        try {
            Gfx.resourceStream = Gfx.openResource(new StringBuffer().append("/").append(name).append(".bin").toString());
            Gfx.stream = new DataInputStream(Gfx.resourceStream);
            mapPixelHeight = Gfx.stream.readShort();
            mapPixelWidth = Gfx.stream.readShort();
            tileHeight = Gfx.stream.readByte();
            tileWidth = Gfx.stream.readByte();
            mapHeightTiles = Gfx.stream.readShort();
            mapWidthTiles = Gfx.stream.readShort();
            // log2 only terminates for n >= 1 and is exact only for powers of two. tileShift
            // assumes square power-of-two tiles, while drawing uses tileWidth and tileHeight
            // separately.
            tileShift = log2(tileHeight);
            // The grids are sized from the row and column counts just read, so each of the three
            // read loops below must consume exactly rows times columns values to stay aligned with
            // the file.
            tileImageIds = new short[mapHeightTiles][mapWidthTiles];
            tileTypes = new byte[mapHeightTiles][mapWidthTiles];
            overlayImageIds = new short[mapHeightTiles][mapWidthTiles];

            int row;
            for (row = 0; row < mapHeightTiles; ++row) {
                for (int col = 0; col < mapWidthTiles; ++col) {
                    tileImageIds[row][col] = Gfx.stream.readShort();
                }
            }

            for (row = 0; row < mapHeightTiles; ++row) {
                for (int col = 0; col < mapWidthTiles; ++col) {
                    tileTypes[row][col] = Gfx.stream.readByte();
                }
            }

            for (row = 0; row < mapHeightTiles; ++row) {
                for (int col = 0; col < mapWidthTiles; ++col) {
                    overlayImageIds[row][col] = Gfx.stream.readShort();
                }
            }

            // The object count is a signed short; each record is turned into an ItemInfo that is
            // given this map.
            short count = Gfx.stream.readShort();
            mapObjects = new ItemInfo[count];

            for (int i = 0; i < count; ++i) {
                String spriteName = Gfx.stream.readUTF();
                byte animation = Gfx.stream.readByte();
                byte variant = Gfx.stream.readByte();
                short x = Gfx.stream.readShort();
                short y = Gfx.stream.readShort();
                short areaBottom = Gfx.stream.readShort();
                short areaLeft = Gfx.stream.readShort();
                short areaRight = Gfx.stream.readShort();
                short areaTop = Gfx.stream.readShort();
                byte mask = Gfx.stream.readByte();
                byte slot = Gfx.stream.readByte();
                byte unitId = Gfx.stream.readByte();

                mapObjects[i] = new ItemInfo(this, spriteName, animation, variant, x, y, areaBottom, areaLeft, areaRight, areaTop, mask, slot, unitId);
            }
        } catch (Exception e) {
            // Any exception, including running out of data, is only printed, so the caller is not
            // told the load failed and fields read before the error keep their new values.
            e.printStackTrace();
        }
    }

    /**
     * Takes pixel coordinates and shifts them to a tile. Example with tileShift 4: x=37 gives
     * column 2. The shift rounds negative values down, so x=-1 gives -1 and the method returns
     * 255, a value no stored byte type can equal.
     */
    public final int getTileType(int x, int y) {
        int tx = x >> tileShift;
        int ty = y >> tileShift;
        if (tx < 0 || ty < 0 || tx > mapWidthTiles - 1 || ty > mapHeightTiles - 1) {
            return 255;
        }
        return tileTypes[ty][tx];
    }

    /**
     * Takes tile coordinates, not pixels; only the low byte is returned and cast to byte, so an
     * overlay id of 255 and a position off the map both come back as -1.
     */
    public final byte getOverlayImage(int x, int y) {
        if (x < 0 || y < 0 || x > mapWidthTiles - 1 || y > mapHeightTiles - 1) {
            return -1;
        }
        return (byte) (overlayImageIds[y][x] & 255);
    }

    // Moves the sprite by its pending fixed-point step (64 units per pixel),
    // sliding along tiles and objects it hits; returns the collected hit flags.
    public int slideSprite(Sprite sprite, int[] layers) {
        // Bit flags set by direction: 32, 64, 128 and 256 for tiles hit moving up, down, left and
        // right, and 2, 4, 8 and 16 for sprites hit the same ways.
        int result = 0;

        if (sprite.stepFixedX != 0 || sprite.stepFixedY != 0) {
            // Sprites with flags[0] false move by their own step() with no collision, matching
            // findTileHit and findCollidingObject, which report no hit for such sprites.
            if (!sprite.flags[0]) {
                sprite.step();
            } else {
                int dx = sprite.stepFixedX;
                int dy = sprite.stepFixedY;

                // The fixed-point step is divided by the hit box size before the sub-step count is
                // worked out below.
                int absX = Math.abs(dx) / sprite.getHitBoxWidth();
                int absY = Math.abs(dy) / sprite.getHitBoxHeight();

                // The move is split into sub-steps of at most about one pixel relative to sprite
                // size, so fast sprites cannot tunnel through thin tiles. Example: dx=640 with
                // getHitBoxWidth()=5 gives absX=128, so (128+63)>>6 = 2 steps. There is always at least
                // one step.
                int steps = Math.max(Math.max(absX, absY) + 64 - 1 >> 6, 1);

                // Integer division drops any remainder. Example: dx=641 over 2 sub-steps gives 320
                // each, so 1 unit is not applied.
                int stepX = dx / steps;
                int stepY = dy / steps;

                for (int step = steps; --step >= 0;) {
                    int startX = sprite.fixedX;
                    int startY = sprite.fixedY;

                    // Each axis sign is 0 when that sub-step has no movement, otherwise +1 or -1,
                    // and decides which probes and push-outs run.
                    int signX = stepX == 0 || startX + stepX == startX ? 0 : stepX > 0 ? 1 : -1;
                    int signY = stepY == 0 || startY + stepY == startY ? 0 : stepY > 0 ? 1 : -1;

                    // Probes one pixel (64 units) along Y first. A tile or sprite already there
                    // sets the matching flag and cancels Y movement for this sub-step, and the
                    // start position is restored either way.
                    if (signY != 0) {
                        sprite.translate(0, signY * 64);

                        if (findTileHit(sprite) != null) {
                            if (signY > 0) {
                                result |= 64;
                            } else {
                                result |= 32;
                            }
                            stepY = signY = 0;
                        }

                        if (findCollidingObject(sprite, layers) != null) {
                            if (sprite.fixedY > startY) {
                                result |= 4;
                            } else {
                                result |= 2;
                            }
                            stepY = signY = 0;
                        }

                        sprite.setFixedPosition(startX, startY);
                    }

                    if (signX != 0) {
                        // The X probe moves by signY as well, so a Y probe that cancelled vertical
                        // movement turns this into a pure sideways test.
                        sprite.translate(signX * 64, signY * 64);

                        if (findTileHit(sprite) != null) {
                            if (signX > 0) {
                                result |= 256;
                            } else {
                                result |= 128;
                            }
                            stepX = signX = 0;
                        }

                        if (findCollidingObject(sprite, layers) != null) {
                            if (sprite.fixedX > startX) {
                                result |= 16;
                            } else {
                                result |= 8;
                            }
                            stepX = signX = 0;
                        }

                        sprite.setFixedPosition(startX, startY);
                    }

                    // With both axes blocked the pending step is cleared and no further sub-steps
                    // run.
                    if (signX == 0 && signY == 0) {
                        sprite.stepFixedX = sprite.stepFixedY = 0;
                        break;
                    }

                    // Applies the whole sub-step, then the loop below pushes the sprite out of
                    // each overlapping box until nothing overlaps.
                    sprite.translate(stepX, stepY);

                    while (true) {
                        // Tiles are checked before sprites. Both results start with a kind code (0
                        // for a tile, 1 for a sprite); a tile gives its column and row, turned
                        // here into a pixel box, and a sprite gives its hit box x, y, width and
                        // height.
                        int[] hit = findTileHit(sprite);

                        int bx = 0;
                        int by = 0;
                        int bw = 0;
                        int bh = 0;

                        if (hit != null) {
                            int tx = hit[1];
                            int ty = hit[2];
                            bx = tx << tileShift;
                            by = ty << tileShift;
                            bw = tileWidth;
                            bh = tileHeight;
                        } else {
                            hit = findCollidingObject(sprite, layers);
                            if (hit != null) {
                                bx = hit[1];
                                by = hit[2];
                                bw = hit[3];
                                bh = hit[4];
                            }
                        }

                        if (hit == null) {
                            break;
                        }

                        // Overlap depth in pixels along the direction of travel. Example moving
                        // right: posX 100, hit box right edge 12 and box x 110 give dxBound 2, so
                        // the sprite is pushed back 2 pixels.
                        int dxBound = 0;
                        int dyBound = 0;

                        if (signX != 0) {
                            if (signX > 0) {
                                dxBound = sprite.posX + sprite.getHitBoxRight() - bx;
                            } else {
                                dxBound = bx + bw - (sprite.posX + sprite.getHitBoxX());
                            }
                        }

                        if (signY != 0) {
                            if (signY > 0) {
                                dyBound = sprite.posY + sprite.getHitBoxBottom() - by;
                            } else {
                                dyBound = by + bh - (sprite.posY + sprite.getHitBoxY());
                            }
                        }

                        // For purely vertical movement into a sprite, the mover is pushed out and
                        // then nudged 2 pixels sideways toward its side of that sprite's centre.
                        // If that spot is blocked it steps back 1 pixel, and then 1 more. A tile
                        // hit only pushes out.
                        if (signX == 0) {
                            if (hit[0] == 1) {
                                if (signY > 0) {
                                    result |= 4;
                                } else {
                                    result |= 2;
                                }

                                // The shift binds more loosely than the subtraction, so this is
                                // (posY - signY * dyBound) << 6, a whole-pixel position turned
                                // back into fixed point.
                                sprite.setFixedPosition(sprite.fixedX, sprite.posY - (signY * dyBound) << 6);

                                if (sprite.posX > bx + (bw >> 1)) {
                                    sprite.setFixedPosition(sprite.fixedX + 128, sprite.fixedY);

                                    if (findTileHit(sprite) != null || findCollidingObject(sprite, layers) != null) {
                                        sprite.setFixedPosition(sprite.fixedX - 64, sprite.fixedY);
                                        if (findTileHit(sprite) != null || findCollidingObject(sprite, layers) != null) {
                                            sprite.setFixedPosition(sprite.fixedX - 64, sprite.fixedY);
                                        }
                                    }
                                } else {
                                    sprite.setFixedPosition(sprite.fixedX - 128, sprite.fixedY);

                                    if (findTileHit(sprite) != null || findCollidingObject(sprite, layers) != null) {
                                        sprite.setFixedPosition(sprite.fixedX + 64, sprite.fixedY);
                                        if (findTileHit(sprite) != null || findCollidingObject(sprite, layers) != null) {
                                            sprite.setFixedPosition(sprite.fixedX + 64, sprite.fixedY);
                                        }
                                    }
                                }
                            } else {
                                if (signY > 0) {
                                    result |= 64;
                                } else {
                                    result |= 32;
                                }
                                sprite.setFixedPosition(sprite.fixedX, sprite.posY - (signY * dyBound) << 6);
                            }
                        } else if (signY == 0) {
                            if (hit[0] == 1) {
                                if (signX > 0) {
                                    result |= 16;
                                } else {
                                    result |= 8;
                                }

                                sprite.setFixedPosition(sprite.posX - (signX * dxBound) << 6, sprite.fixedY);

                                if (sprite.posY > by + (bh >> 1)) {
                                    sprite.setFixedPosition(sprite.fixedX, sprite.fixedY + 128);

                                    if (findTileHit(sprite) != null || findCollidingObject(sprite, layers) != null) {
                                        sprite.setFixedPosition(sprite.fixedX, sprite.fixedY - 64);
                                        if (findTileHit(sprite) != null || findCollidingObject(sprite, layers) != null) {
                                            sprite.setFixedPosition(sprite.fixedX, sprite.fixedY - 64);
                                        }
                                    }
                                } else {
                                    sprite.setFixedPosition(sprite.fixedX, sprite.fixedY - 128);

                                    if (findTileHit(sprite) != null || findCollidingObject(sprite, layers) != null) {
                                        sprite.setFixedPosition(sprite.fixedX, sprite.fixedY + 64);
                                        if (findTileHit(sprite) != null || findCollidingObject(sprite, layers) != null) {
                                            sprite.setFixedPosition(sprite.fixedX, sprite.fixedY + 64);
                                        }
                                    }
                                }
                            } else {
                                if (signX > 0) {
                                    result |= 256;
                                } else {
                                    result |= 128;
                                }
                                sprite.setFixedPosition(sprite.posX - (signX * dxBound) << 6, sprite.fixedY);
                            }
                        } else {
                            // Compares dxBound / |stepX| with dyBound / |stepY| by
                            // cross-multiplying, so there is no division. The smaller value marks
                            // the axis the sprite left the box through, and the sprite is pushed
                            // out along that axis.
                            int exitTimeX = Math.abs(stepY) * dxBound;
                            int exitTimeY = Math.abs(stepX) * dyBound;

                            if (exitTimeX == exitTimeY) {
                                sprite.setFixedPosition(sprite.posX - (signX * dxBound) << 6,
                                        sprite.posY - (signY * dyBound) << 6);
                            } else if (exitTimeX < exitTimeY) {
                                int newX = sprite.posX - (signX * dxBound) << 6;
                                // The other coordinate is moved back along the line of travel in
                                // proportion, then clamped to within the overlap depth of the
                                // current position.
                                int newY = sprite.fixedY + stepY * (newX - sprite.fixedX) / stepX;
                                newY = Gfx.clamp(newY, sprite.posY - dyBound << 6, sprite.posY + dyBound << 6);

                                // If that correction would put Y behind where the sub-step began,
                                // Y is reset to the start and resolving stops for this sub-step.
                                if (signY != 0 && !(signY > 0 ? newY >= startY : newY <= startY)) {
                                    sprite.setFixedPosition(newX, startY);
                                    break;
                                }
                                sprite.setFixedPosition(newX, newY);
                            } else {
                                int newY2 = sprite.posY - (signY * dyBound) << 6;
                                int newX2 = sprite.fixedX + stepX * (newY2 - sprite.fixedY) / stepY;
                                newX2 = Gfx.clamp(newX2, sprite.posX - dxBound << 6, sprite.posX + dxBound << 6);

                                if (signX != 0 && !(signX > 0 ? newX2 >= startX : newX2 <= startX)) {
                                    sprite.setFixedPosition(startX, newY2);
                                    break;
                                }
                                sprite.setFixedPosition(newX2, newY2);
                            }
                        }
                    }

                    // Whatever part of this sub-step was not travelled is stored as the sprite's
                    // pending step, or 0 on a blocked axis. Example: stepX 320 with 192 travelled
                    // leaves 128.
                    sprite.stepFixedX = signX == 0 ? 0 : stepX - (sprite.fixedX - startX);
                    sprite.stepFixedY = signY == 0 ? 0 : stepY - (sprite.fixedY - startY);
                }
            }
        }
        return result;
    }

    /**
     * The getHitBoxX/getHitBoxWidth pair is used along X and getHitBoxY/getHitBoxHeight along Y,
     * the same as findTileHit and findCollidingObject, so these must stay consistent.
     */
    public final boolean collides(Sprite first, Sprite other) {
        // A sprite never collides with itself, which matters when it scans its own layer.
        if (first == other) {
            return false;
        }
        return Gfx.rectsOverlap(
                first.posX + first.getHitBoxX(),
                first.posY + first.getHitBoxY(),
                first.getHitBoxWidth(),
                first.getHitBoxHeight(),
                other.posX + other.getHitBoxX(),
                other.posY + other.getHitBoxY(),
                other.getHitBoxWidth(),
                other.getHitBoxHeight());
    }

    /**
     * Scans the given layers in array order and each layer's sprites in order, and the first
     * active overlapping sprite wins. Returns {1, x, y, width, height} of that sprite's hit box,
     * or null when layers is null or the moving sprite is inactive.
     */
    public final int[] findCollidingObject(Sprite sprite, int[] layers) {
        // collidedWith is cleared on every call and set to the sprite that was hit, so callers can read
        // what the last check collided with.
        sprite.collidedWith = null;
        if (layers == null ||
                !sprite.flags[0]) {
            return null;
        }

        for (int layerIdx = 0; layerIdx < layers.length; ++layerIdx) {
            for (int j = 0; j < SpriteRegistry.spritesByLayer[layers[layerIdx]].length; ++j) {
                if (SpriteRegistry.spritesByLayer[layers[layerIdx]][j].flags[0] &&
                        collides(sprite, SpriteRegistry.spritesByLayer[layers[layerIdx]][j])) {
                    sprite.collidedWith = SpriteRegistry.spritesByLayer[layers[layerIdx]][j];
                    return new int[] {
                            1,
                            SpriteRegistry.spritesByLayer[layers[layerIdx]][j].posX + SpriteRegistry.spritesByLayer[layers[layerIdx]][j].getHitBoxX(),
                            SpriteRegistry.spritesByLayer[layers[layerIdx]][j].posY + SpriteRegistry.spritesByLayer[layers[layerIdx]][j].getHitBoxY(),
                            SpriteRegistry.spritesByLayer[layers[layerIdx]][j].getHitBoxWidth(),
                            SpriteRegistry.spritesByLayer[layers[layerIdx]][j].getHitBoxHeight()
                    };
                }
            }
        }
        return null;
    }

    public final int[] findTileHit(Sprite sprite) {
        if (!sprite.flags[0]) {
            return null;
        }

        int startX = sprite.posX + sprite.getHitBoxX();
        int startY = sprite.posY + sprite.getHitBoxY();

        // The end column and row use width - 1 and height - 1, so a box ending exactly on a tile
        // edge does not reach the next tile. Example with tileShift 4: x=16 and width 16 give
        // columns 1 to 1.
        int startCol = startX >> tileShift;
        int startRow = startY >> tileShift;
        int endCol = startX + sprite.getHitBoxWidth() - 1 >> tileShift;
        int endRow = startY + sprite.getHitBoxHeight() - 1 >> tileShift;

        // Clamped to the map, so parts of the box outside it are not tested and never block. A box
        // wholly outside gives an empty range and null.
        if (startCol < 0) {
            startCol = 0;
        }
        if (endCol >= mapWidthTiles) {
            endCol = mapWidthTiles - 1;
        }
        if (startRow < 0) {
            startRow = 0;
        }
        if (endRow >= mapHeightTiles) {
            endRow = mapHeightTiles - 1;
        }

        // Row-major scan returning {0, col, row} for the first tile whose type is in the sprite's
        // blockingTileTypes.
        for (int row = startRow; row <= endRow; ++row) {
            for (int col = startCol; col <= endCol; ++col) {
                if (matchesTileType(row, col, sprite.blockingTileTypes)) {
                    return new int[] { 0, col, row };
                }
            }
        }
        return null;
    }

    /**
     * Takes row before column, the reverse of getOverlayImage and tileImageAt.
     */
    public final boolean matchesTileType(int row, int col, byte[] types) {
        for (int i = 0; i < types.length; ++i) {
            if (types[i] == tileTypes[row][col]) {
                return true;
            }
        }
        return false;
    }

    public final void clearSprites() {
        // Exactly five buckets, so addSprite needs sprite.layer in 0..4.
        drawQueue = new Sprite[5][0];
    }

    /**
     * Bubble sort by posY within each bucket that swaps only on strictly greater values, so
     * sprites with equal posY keep their order and sprites lower on screen are drawn later, on
     * top.
     */
    public final void sortSprites() {
        for (int layer = 0; layer < drawQueue.length; ++layer) {
            for (int i = drawQueue[layer].length - 1; i > -1; --i) {
                for (int j = 0; j < i; ++j) {
                    if (drawQueue[layer][j].posY > drawQueue[layer][j + 1].posY) {
                        Sprite temp = drawQueue[layer][j];
                        drawQueue[layer][j] = drawQueue[layer][j + 1];
                        drawQueue[layer][j + 1] = temp;
                    }
                }
            }
        }
    }

    /**
     * The queue is rebuilt on each call from SpriteRegistry with only the sprites
     * Director.isOnScreen accepts, then sorted and drawn.
     */
    public final void renderSprites(Graphics g) {
        clearSprites();

        for (int layer = 0; layer < SpriteRegistry.spritesByLayer.length; ++layer) {
            for (int i = 0; i < SpriteRegistry.spritesByLayer[layer].length; ++i) {
                Sprite s = SpriteRegistry.spritesByLayer[layer][i];
                if (Director.isOnScreen(s)) {
                    addSprite(s);
                }
            }
        }

        sortSprites();
        drawSprites(g);
    }

    public final void drawSprites(Graphics g) {
        for (int layer = 0; layer < drawQueue.length; ++layer) {
            Sprite[] sprites = drawQueue[layer];
            for (int i = 0; i < sprites.length; ++i) {
                sprites[i].draw(g, false);
            }
        }
    }

    public final void addSprite(Sprite sprite) {
        // Inserts before the first entry whose layer value is below the sprite's own, otherwise
        // appends; Sprite.insertSlots returns the bucket grown by one slot at insertAt.
        int insertAt = drawQueue[sprite.layer].length;
        for (int i = 0; i < drawQueue[sprite.layer].length; ++i) {
            if (sprite.layer > drawQueue[sprite.layer][i].layer) {
                insertAt = i;
                break;
            }
        }

        drawQueue[sprite.layer] = Sprite.insertSlots(drawQueue[sprite.layer], insertAt, 1);
        drawQueue[sprite.layer][insertAt] = sprite;
    }

    /**
     * duration counts updateFlash calls; tiles stay hidden until the timer has run out.
     */
    public final void startFlash(int duration) {
        flashTimer = duration;
        tilesVisible = false;
    }

    /**
     * On even Gfx.frameCounter values the colour is -16777216 (0xFF000000) and on odd values -1
     * (0xFFFFFFFF). Tiles reappear on the first call after the timer reaches 0, so this must be
     * called once per frame.
     */
    public final void updateFlash() {
        if (flashTimer > 0) {
            if (Gfx.frameCounter % 2 == 0) {
                flashColor = -16777216;
            } else {
                flashColor = -1;
            }
            flashTimer--;
        } else if (!tilesVisible) {
            tilesVisible = true;
        }
    }

    /**
     * Covers the GameScreen play area with the current flash colour while the timer runs.
     */
    public final void drawFlash(Graphics g) {
        if (flashTimer > 0) {
            Gfx.fillRectAlpha(g, GameScreen.offsetX, GameScreen.offsetY, GameScreen.screenWidth, GameScreen.screenHeight, flashColor);
        }
    }

    public void drawBanner(Graphics g) {
        if (bannerVisible) {
            // Paints the banner over the lower half of the canvas with 20 pixels of margin on each
            // side.
            banner.paintInRect(g, 20, GameScreen.canvasHeight >> 1, GameScreen.canvasWidth - 40, GameScreen.canvasHeight >> 1, 17);
        }
    }

    public void drawFade(Graphics g) {
        if (fadeActive) {
            // Each call moves the top byte by 285212672, which is 0x11000000: directions 1 and 3
            // add and 2 and 4 subtract. Example: from 0x00000000, 15 additions reach 0xFF000000,
            // after which the target fill takes over. Any other direction leaves the colour
            // unchanged.
            if (fadeColor != fadeTargetColor) {
                switch (fadeDirection) {
                    case 1:
                    case 3:
                        fadeColor += 285212672;
                        break;
                    case 2:
                    case 4:
                        fadeColor -= 285212672;
                        break;
                }
                Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, fadeColor);
            } else {
                // Graphics.setColor(int) ignores the top byte, so once the target is reached the
                // screen is filled with its solid RGB colour.
                g.setColor(fadeTargetColor);
                g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);
            }
        }
    }

    /**
     * Colour and target start equal, so the next drawFade paints solid black straight away;
     * fadeStep is reset but not read here.
     */
    public void resetFade() {
        fadeActive = true;
        fadeDirection = 1;
        fadeStep = 0;
        fadeColor = -16777216;
        fadeTargetColor = -16777216;
    }

    /**
     * Later layers cover earlier ones: tiles, sorted sprites, flash, fade and then banner. Overlay
     * tiles and the shade are not drawn here.
     */
    public final void render(Graphics g) {
        drawTiles(g, 0, 0);
        renderSprites(g);
        drawFlash(g);
        drawFade(g);
        drawBanner(g);
    }

    private final void updateDrawPos() {
        drawX = (short) (viewportX + offsetX);
        drawY = (short) (viewportY + offsetY);
    }

    /**
     * Example: a map 160 pixels wide in a 176-pixel area gives maxCameraX -16, which becomes an
     * offsetX margin of 8 with maxCameraX 0 and clipWidth 160. viewportX and viewportY are not set
     * here and must already hold the area's origin for updateDrawPos.
     */
    public final void setViewport(int width, int height) {
        drawWidth = (short) width;
        drawHeight = (short) height;

        clipWidth = (short) Math.min(drawWidth, mapPixelWidth);
        clipHeight = (short) Math.min(drawHeight, mapPixelHeight);

        maxCameraX = (short) (mapPixelWidth - width);

        if (maxCameraX < 0) {
            offsetX = (short) (-maxCameraX >> 1);
            maxCameraX = 0;
        } else {
            offsetX = 0;
        }

        maxCameraY = (short) (mapPixelHeight - height);

        if (maxCameraY < 0) {
            offsetY = (short) (-maxCameraY >> 1);
            maxCameraY = 0;
        } else {
            offsetY = 0;
        }

        updateDrawPos();
    }

    public final void setCamera(int x, int y) {
        // Clamps into 0..maxCamera and returns early when nothing changed, leaving tileColStart
        // and tileRowStart as they were.
        x = (x < 0) ? 0 : (x > maxCameraX ? maxCameraX : x);
        y = (y < 0) ? 0 : (y > maxCameraY ? maxCameraY : y);

        if (x == cameraX && y == cameraY) {
            return;
        }

        int deltaX = x - cameraX;
        int deltaY = y - cameraY;
        cameraX = (short) x;
        cameraY = (short) y;

        // First visible tile by shift. Example with tileShift 4: cameraX 37 gives column 2, and
        // drawTiles then shifts drawing left by 37 % 16 = 5 pixels.
        tileColStart = (short) (cameraX >> tileShift);
        tileRowStart = (short) (cameraY >> tileShift);
    }

    public final void moveCamera(int targetX, int targetY, int speedX, int speedY, int minSpeedX,
            int minSpeedY) {
        // The target is treated as the centre of the visible map area. Each call moves speed
        // percent of the remaining distance, but at least minSpeed. Example: distance 50 at speed
        // 20 moves 10, while distance 3 gives 0, which is raised to minSpeed. A minSpeed larger
        // than the distance can step past the target.
        int offsetTargetX = targetX - (clipWidth >> 1);
        int offsetTargetY = targetY - (clipHeight >> 1);

        int stepX = 0;
        if (offsetTargetX != cameraX) {
            stepX = (offsetTargetX - cameraX) * speedX / 100;
            if (Math.abs(stepX) < minSpeedX) {
                stepX = offsetTargetX < cameraX ? -minSpeedX : minSpeedX;
            }
        }

        int stepY = 0;
        if (offsetTargetY != cameraY) {
            stepY = (offsetTargetY - cameraY) * speedY / 100;
            if (Math.abs(stepY) < minSpeedY) {
                stepY = offsetTargetY < cameraY ? -minSpeedY : minSpeedY;
            }
        }

        setCamera(cameraX + stepX, cameraY + stepY);
    }

    public final void followCamera(int targetX, int targetY, int speedX, int speedY) {
        // With a minimum of 1 pixel and no rounding up to more than the distance, repeated calls
        // end exactly on the target unless the map bounds stop the camera first.
        moveCamera(targetX, targetY, speedX, speedY, 1, 1);
    }

    /**
     * Takes column then row, the reverse of the array's [row][col] index.
     */
    protected final int tileImageAt(int x, int y) {
        return tileImageIds[y][x] & 255;
    }

    protected final int overlayImageAt(int x, int y) {
        return overlayImageIds[y][x] & 255;
    }

    protected final int tileFlipAt(int x, int y) {
        // The short is sign-extended by the shift, but masking with 3 keeps only bits 8 and 9,
        // giving a transform of 0 to 3.
        return (tileImageIds[y][x] >> 8) & 3;
    }

    protected final int overlayFlipAt(int x, int y) {
        return (overlayImageIds[y][x] >> 8) & 3;
    }

    /**
     * Saves the caller's clip, narrows it to the map area, draws tiles from the first visible tile
     * to the last, then restores the clip and paints black bars over any margin where the map is
     * smaller than the drawing area.
     */
    public final void drawTiles(Graphics g, int originX, int originY) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        g.clipRect(drawX, drawY, clipWidth, clipHeight);

        int startX = originX + drawX;
        int startY = originY + drawY;

        int tileW = tileWidth;
        int tileH = tileHeight;

        startX -= cameraX % tileW;
        startY -= cameraY % tileH;

        short startCol = tileColStart;
        short startRow = tileRowStart;

        // The last visible tile uses division by tile size, while the first comes from
        // tileColStart, which was computed by shift; the two agree for square power-of-two tiles.
        int endCol = (cameraX + clipWidth - 1) / tileW;
        int endRow = (cameraY + clipHeight - 1) / tileH;

        int destX = 0;
        int destY = 0;

        if (tilesVisible) {
            destY = startY;
            for (int row = startRow; row <= endRow; ++row) {
                destX = startX;
                for (int col = startCol; col <= endCol; ++col) {
                    // Image index 255 marks an empty cell that is skipped but still advances the
                    // draw position.
                    if (tileImageAt(col, row) != 255) {
                        Gfx.drawTransformedImage(g, tileImages[tileImageAt(col, row)], destX, destY, tileFlipAt(col, row));
                    }
                    destX += tileW;
                }
                destY += tileH;
            }
        }

        // The clip is restored before the bars are painted, because the bars lie outside the map
        // clip.
        g.setClip(clipX, clipY, clipW, clipH);

        // Left and right bars, painted only when the map is narrower than the drawing area.
        if (clipWidth < drawWidth) {
            g.setColor(0);
            g.fillRect(viewportX, drawY, offsetX, drawHeight - offsetY);
            g.fillRect(drawX + clipWidth, viewportY, drawWidth - offsetX - clipWidth, offsetY + clipHeight);
        }

        // Top and bottom bars, painted only when the map is shorter than the drawing area.
        if (clipHeight < drawHeight) {
            g.setColor(0);
            g.fillRect(viewportX, viewportY, offsetX + clipWidth, offsetY);
            g.fillRect(drawX, drawY + clipHeight, drawWidth - offsetX, drawHeight - offsetY - clipHeight);
        }
    }

    /**
     * Same walk, clipping and margin bars as drawTiles but reading overlayImageIds; render does
     * not call it, so callers draw it separately, usually after sprites so it covers them.
     */
    public final void drawOverlayTiles(Graphics g, int originX, int originY) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        g.clipRect(drawX, drawY, clipWidth, clipHeight);

        int startX = originX + drawX;
        int startY = originY + drawY;

        int tileW = tileWidth;
        int tileH = tileHeight;

        startX -= cameraX % tileW;
        startY -= cameraY % tileH;

        short startCol = tileColStart;
        short startRow = tileRowStart;

        int destX = 0;
        int destY = 0;

        int endCol = (cameraX + clipWidth - 1) / tileW;
        int endRow = (cameraY + clipHeight - 1) / tileH;

        if (tilesVisible) {
            destY = startY;
            for (int row = startRow; row <= endRow; ++row) {
                destX = startX;
                for (int col = startCol; col <= endCol; ++col) {
                    // Only the low byte is used as the image index, and 255 again means no image.
                    int tileIndex = overlayImageAt(col, row);
                    if (tileIndex != 255) {
                        Gfx.drawTransformedImage(g, tileImages[tileIndex], destX, destY, overlayFlipAt(col, row));
                    }
                    destX += tileW;
                }
                destY += tileH;
            }
        }

        g.setClip(clipX, clipY, clipW, clipH);

        if (clipWidth < drawWidth) {
            g.setColor(0);
            g.fillRect(viewportX, drawY, offsetX, drawHeight - offsetY);
            g.fillRect(drawX + clipWidth, viewportY, drawWidth - offsetX - clipWidth, offsetY + clipHeight);
        }

        if (clipHeight < drawHeight) {
            g.setColor(0);
            g.fillRect(viewportX, viewportY, offsetX + clipWidth, offsetY);
            g.fillRect(drawX, drawY + clipHeight, drawWidth - offsetX, drawHeight - offsetY - clipHeight);
        }
    }

    public void drawOverlayShade(Graphics g) {
        // Covers the canvas from the camera's first tile. Screen positions are taken relative to
        // cameraX and cameraY without the drawX and drawY offset.
        int startRow = (cameraY < 0) ? 0 : cameraY >> tileShift;
        int startCol = (cameraX < 0) ? 0 : cameraX >> tileShift;
        int rowCount = (GameScreen.canvasHeight >> tileShift) + 1;
        int colCount = (GameScreen.canvasWidth >> tileShift) + 1;

        // Trims the span so the last index is at most length - 1. Example: 20 rows, startRow 15
        // and rowCount 9 give rowCount 4, covering rows 15 to 19 inclusive.
        if (startRow + rowCount >= tileTypes.length) {
            rowCount = tileTypes.length - 1 - startRow;
        }
        if (startCol + colCount >= tileTypes[0].length) {
            colCount = tileTypes[0].length - 1 - startCol;
        }

        for (int row = startRow; row <= startRow + rowCount; ++row) {
            for (int col = startCol; col <= startCol + colCount; ++col) {
                // A failure on one tile is printed and the loop goes on to the next tile.
                try {
                    int x = (col << tileShift) - cameraX;
                    int y = (row << tileShift) - cameraY;
                    byte overlayId = getOverlayImage(col, row);

                    // The fill is drawn only where the overlay byte differs from heroOverlayId.
                    // Overlay 11 selects palette 0 and leaving 11 selects palette 1. After every
                    // 70 counted tiles the alpha index moves up one and then holds at its last
                    // entry.
                    if (heroOverlayId != overlayId) {
                        if (overlayId == 11) {
                            if (shadePalette != 0) {
                                shadeStep = 0;
                                shadeColor = fadePalettes[0][shadeStep];
                            } else {
                                if (++shadeCounter > 70) {
                                    ++shadeStep;
                                    shadeCounter = 0;
                                }
                                if (shadeStep > fadePalettes[0].length - 1) {
                                    shadeStep = fadePalettes[0].length - 1;
                                    shadeColor = fadePalettes[0][shadeStep];
                                } else {
                                    shadeColor = fadePalettes[0][shadeStep];
                                }
                            }
                            shadePalette = 0;
                        } else if (heroOverlayId == 11) {
                            if (shadePalette != 1) {
                                shadeStep = 0;
                                shadeColor = fadePalettes[1][shadeStep];
                            } else {
                                if (++shadeCounter > 70) {
                                    ++shadeStep;
                                    shadeCounter = 0;
                                }
                                if (shadeStep > fadePalettes[1].length - 1) {
                                    shadeStep = fadePalettes[1].length - 1;
                                    shadeColor = fadePalettes[1][shadeStep];
                                } else {
                                    shadeColor = fadePalettes[1][shadeStep];
                                }
                            }
                            shadePalette = 1;
                        } else {
                            if (shadePalette != 0) {
                                shadeStep = 0;
                                shadeColor = fadePalettes[0][shadeStep];
                            } else {
                                if (++shadeCounter > 70) {
                                    ++shadeStep;
                                    shadeCounter = 0;
                                }
                                if (shadeStep > fadePalettes[0].length - 1) {
                                    shadeStep = fadePalettes[0].length - 1;
                                    shadeColor = fadePalettes[0][shadeStep];
                                } else {
                                    shadeColor = fadePalettes[0][shadeStep];
                                }
                            }
                            shadePalette = 0;
                        }
                        // Shade colour and counter are static, so the value reached here carries
                        // on into the next call and the next frame.
                        Gfx.fillRectAlpha(g, x, y, tileWidth, tileHeight, shadeColor);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
