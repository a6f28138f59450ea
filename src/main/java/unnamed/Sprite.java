/*
 * Holds one animated game object and the per-type animation data that every instance draws from.
 * The static arrays are sized by init, filled by loadSprite from one binary file per type, and
 * then read by each instance through its spriteType. An instance keeps a frame list for its
 * current animation and steps through it with advanceFrame or loopFrame, refreshing the collision
 * corner boxes from the current frame on every call. Position is kept twice, in pixels and in
 * fixed point with six fractional bits. draw builds the frame from texture parts placed at offsets
 * from the pixel position, relative to the camera unless absolutePos is set.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

// the sprite, role class
public class Sprite implements SettingsSink{

    public static final Sprite create(int type, int x, int y, byte drawLayer) {
        return new Sprite(type, x, y, drawLayer);
    }
    //tool functions
    // swap the values of specified splice element
    public short[] swap(short [] array, int idx1, int idx2)
    {
        // Exchanges the two elements in place and returns the same array, so callers may ignore
        // the result.
        short temp = array[idx1];
        array[idx1] = array[idx2];
        array[idx2] = temp;
        return array;
    }

    /**
     * box 1 selects the first box of cornerPoints, any other value the second.
     */
    public int getStartX(int box) // returns x parameter of a sprite
    {
        return cornerPoints[1 == box ? 0 : 4];
    }

    public int getStartY(int box)
    {
        return cornerPoints[1 == box ? 1 : 5];
    }

    public int getSpanX(int box)
    {
        // Corner points may come in either order, so the span is the absolute difference, and a
        // zero span is raised to 1; for example, corners -5 and 3 give 8, and 3 and 3 give 1.
        // Before any updateCorners call all corners are zero, so every span reads 1.
        int ret = Math.abs(cornerPoints[1 == box ? 2 : 6] - cornerPoints[1 == box ? 0 : 4]);

        return ret > 0 ? ret : 1;
    }

    public int getSpanY(int box)
    {
        int ret = Math.abs(cornerPoints[1 == box ? 3 : 7] - cornerPoints[1 == box ? 1 : 5]);

        return ret > 0 ? ret : 1;
    }

    public int getEndX(int box)
    {
        // End is start plus the clamped span, so it always lies at least one past start.
        return (getStartX(box) + getSpanX(box));
    }

    public int getEndY(int box)
    {
        return (getStartY(box) + getSpanY(box));
    }

    public int getHitBoxX() //returns the x offset of the hit box
    {
        return hitBoxX;
    }

    public int getHitBoxY() //returns the y offset of the hit box
    {
        return hitBoxY;
    }

    public int getHitBoxWidth() //returns the width of the hit box
    {
        return hitBoxWidth;
    }

    public int getHitBoxHeight() //returns the height of the hit box
    {
        return hitBoxHeight;
    }

    public int getHitBoxRight()
    {
        return hitBoxX + getHitBoxWidth();
    }

    public int getHitBoxBottom()
    {
        return hitBoxY + getHitBoxHeight();
    }

    public int state;
    public int spriteType; //type index of the sprite
    public int delay;
    public int timer;
    public int delayCounter; //delay counter of an animation
    public int frame; //frame the sprite is on
    public int animIndex;
    /**
     * Frame numbers of the current animation, one per step, filled by fillFrameData; frame indexes
     * this array, and its values index frameParts and frameCorners.
     */
    public int[]    frameIndices;
    public int posX;
    public int posY;
    // the location in fixed point
    public int fixedX;
    /**
     * Fixed values are pixel values times 64, as setPosition shows, and step and translate move
     * both forms together.
     */
    public int fixedY;
    public int velocityX; //horizontal velocity
    public int velocityY; //vertical velocity
    // velocity in fixed point
    public int stepFixedX;
    public int stepFixedY;
    public int pushX;
    public int pushY;
    //bounding box of the sprite
    public short hitBoxY;
    public short hitBoxHeight;
    public short hitBoxX;
    public short hitBoxWidth;
    public int[] 	intData;
    public short[] 	shortData;
    public Sprite linkedSprite;
    public Sprite collidedWith;
    public Sprite[] children;
    public byte layer;
    public byte registryLayer;
    public byte animState;
    // corner points of the current frame, two boxes of four values each
    private short[] cornerPoints = new short[8];

    public boolean visible; //whether or not sprite should be drawn
    public boolean flipX, flipY; //mirror flip sprite
    public boolean[] flags;
    public byte rawBytes[];
    public byte blockingTileTypes[];
    public byte facing;

    // sprite data shared by all instances, indexed by sprite type
    public static short[][]           partData;
    /**
     * Per type and frame, groups of four shorts (part index, transform, x offset, y offset) as
     * draw reads them, while partData holds four shorts per part: texture x, y, width and height.
     */
    public static short[][][]         frameParts;
    /**
     * Eight corner bytes per frame, stored flat at frame number times 8.
     */
    public static byte[][]            frameCorners;
    /**
     * Per animation, pairs of ints with the frame number at even positions and the delay at odd
     * ones.
     */
    public static int[][][]           animDelayInfo;
    /**
     * Number of pairs per animation, which sets the size of each instance's frame list.
     */
    public static short[][]           animFrameCounts;
    public static String[]            spriteNames;

    public int scale = 1;
    public int pivotX = 0, pivotY = 0;
    public int rotation = 0;
    public int offsetX;
    public int offsetY;
    public int actorId; //the object/NPC id a role is known by
    public int moveDirX; //per-frame steering direction on x, -1/0/1
    public int moveDirY; //per-frame steering direction on y, -1/0/1
    public int lifetime; //frames an afterimage has left
    /**
     * Must run before loadSprite, the constructor or indexOfSpriteName, because they all index
     * these arrays; calling it again drops every loaded type.
     */
    public static void init(int typeCount, String[] names) {
        partData 	   = new short[typeCount][];
        frameParts     = new short[typeCount][][];
        frameCorners  = new byte[typeCount][];
        animDelayInfo  = new int[typeCount][][];
        animFrameCounts= new short[typeCount][];
        spriteNames    = names;
    }

    public static void loadAll()
    {
        // Each name is read from a resource built from a leading slash and a .bin suffix, so a
        // name hero gives /hero.bin. A name missing from spriteNames gives type -1, whose first
        // array store throws inside loadSprite and is caught there.
        for (int i = 0; i < TileMap.objectNames.length; ++ i)
        {
            String path = new StringBuffer().append("/").append(TileMap.objectNames[i]).append(".bin").toString();
            loadSprite(path, indexOfSpriteName(TileMap.objectNames[i]));
        }
    }

    public static int indexOfSpriteName(String name)
    {
        // Linear search with equals, where the first match wins for duplicate names and -1 means
        // no match.
        for (int j = 0; j < spriteNames.length; ++ j) // two string compare
            if (spriteNames[j].equals(name))
                return j;

        return -1;
    }

    public Sprite(int type, int x, int y, byte drawLayer)
    {
        try {
            // Starts on animation 0. A failure here, such as a type that was never loaded, is
            // printed and leaves the object partly set, for instance with visible still false.
            // Corners are not loaded here, so they stay zero until an animation call runs
            // updateCorners.
            frameIndices = new int[animFrameCounts[type][0]];
            fillFrameData(type, 0, frameIndices);
            visible = true;
            spriteType = type;
            layer = drawLayer;
            setPosition(x, y);
        }
        catch (java.lang.Exception ex)
        {
            ex.printStackTrace();
            System.out.println(new StringBuffer().append("The sprite is::").append(spriteNames[type]).toString());
        }
    }

    public static void loadSprite(String path, int type) {
        try {
            // Reads in order a short part count and four shorts per part; then a short frame count
            // and, per frame, a byte part count, four shorts per part and eight corner bytes; then
            // a short animation count and, per animation, a byte frame count and two ints per
            // frame. Counts grow by shifts, so 3 parts << 2 gives 12 shorts.
            Gfx.stream = Gfx.openStream(path);
            int j;
            int len;
            int count;

            count = Gfx.stream.readShort();

            count <<= 2;
            partData[type] = new short[count];
            readShorts(Gfx.stream, partData[type], 0, count);

            // The count is signed; a negative count makes the array allocation throw
            // and the whole load falls to the outer catch.
            count = Gfx.stream.readShort();

            frameCorners[type] = new byte[count << 3];
            frameParts[type] = new short[count][];
            for (j = 0; j < count; j++)
            {
                try {
                    // The byte is signed, so a stored value above 127 reads negative; the
                    // allocation then throws, this frame is skipped and its frameParts slot stays
                    // null.
                    len = Gfx.stream.readByte();

                    len <<= 2;
                    int offset = j << 3;
                    frameParts[type][j]  = new short[len];
                    readShorts(Gfx.stream, frameParts[type][j], 0, len);

                    readBytes(Gfx.stream, frameCorners[type], offset, 8);
                }
                catch (java.lang.Exception exception)
                {
                    // a broken frame is skipped
                }
            }

            count = Gfx.stream.readShort();

            animDelayInfo[type] = new int[count][];
            animFrameCounts[type] = new short[count];
            for (j = 0; j < count; j++)
            {
                // This loop has no inner catch, so a failure here ends the whole load.
                len = Gfx.stream.readByte();

                // each frame stores an index and a delay
                len <<= 1;

                // Halving again gives the frame count that getFrameIndex and fillFrameData bound
                // their loops with.
                animFrameCounts[type][j] = (short)(len >> 1);
                animDelayInfo[type][j] = new int[len];
                readInts(Gfx.stream, animDelayInfo[type][j], 0, len);

            }
        }
        catch(java.lang.Exception ex)
        {
            System.out.println(new StringBuffer().append("出错精灵名称为::").append(path).toString());
            ex.printStackTrace();
        }
    }

    public void fillFrameData(int spriteType, int animIdx, int[] idxData)
    {
        // idxData must hold at least the animation's frame count, and both callers size it
        // exactly. Each slot gets the frame number from the pair at position idx * 2.
        for (int idx = 0; idx < animFrameCounts[spriteType][animIdx]; idx ++)
        {
            idxData[idx] = getFrameIndex(spriteType, animIdx, idx);
        }
    }

    public static int readShorts(DataInputStream dis, short data[], int begin, int len)
    {
        try
        {
            for (int i = 0; i < len; i++)
                data[begin + i] = dis.readShort();
        }
        catch(Exception e)
        {
            return -1;
        }
        return len;
    }

    public static int readBytes(DataInputStream dis, byte data[], int begin, int len)
    {
        try
        {
            for(int i = 0; i < len; i++)
                data[begin + i] = dis.readByte();
        }
        catch(Exception e)
        {
            return -1;
        }
        return len;
    }

    public static int readInts(DataInputStream dis, int data[], int begin, int len)
    {
        try
        {
            for(int i = 0; i < len; i++)
                data[begin + i] = dis.readInt();
        }
        catch(Exception e)
        {
            return -1;
        }
        return len;
    }

    public int getFrameIndex(int spriteType, int animIdx, int idx)
    {
        // An animation or step out of range gives -1 rather than throwing.
        if (animIdx < 0 || animIdx >= animFrameCounts[spriteType].length)
        {
            return -1;
        }
        if (idx < 0 || idx >= animFrameCounts[spriteType][animIdx])
        {
            return -1;
        } else
        {
            // Pairs are stored as index then delay, so step 2 reads position 4.
            idx <<= 1;
            return animDelayInfo[spriteType][animIdx][idx];
        }
    }

    /**
     * Copies the eight corners of the current frame, then mirrors them. flipX negates every x
     * value and swaps each box's two x values so the pair keeps its order; for example, -5 and 3
     * become 5 and -3, then -3 and 5. flipY does the same for y. Must run after frame or the flips
     * change, so that the box getters match.
     */
    public final void updateCorners()
    {
        for (int i = 0; i < 8; i++) {
            cornerPoints[i] = frameCorners[spriteType][(frameIndices[frame] << 3) + i]; //load the corner points from frames
        }
        if (flipX) {
            for (int i = 0; i < 8; i += 2) {
                cornerPoints[i] = (short)(cornerPoints[i] * -1);
            }
            cornerPoints = swap(cornerPoints, 0, 2);
            cornerPoints = swap(cornerPoints, 4, 6);
        }
        if (flipY) {
            for (int i = 1; i < 8; i += 2) {
                cornerPoints[i] = (short)(cornerPoints[i] * -1);
            }
            cornerPoints = swap(cornerPoints, 1, 3);
            cornerPoints = swap(cornerPoints, 5, 7);
        }
    }

    public final void translate( int x, int y )
    {
        // Arguments are fixed-point amounts, and the pixel position moves by their arithmetic
        // shift, which rounds down; for example, 100 moves posX by 1 and -100 moves it by -2.
        fixedX += x;
        fixedY += y;
        posX += x >> 6;
        posY += y >> 6;
    }

    public final void setVelocity( int vx,int vy )
    {
        // Velocity is in pixels per step and the fixed step is 64 times it, so 3 gives 192 and
        // step keeps both positions aligned.
        velocityX = vx; 
        velocityY = vy;
        stepFixedX = velocityX << 6;
        stepFixedY = velocityY << 6;
    }
    public final void setVelocityX( int v )
    {
        velocityX = v;
        stepFixedX = velocityX << 6;
    }
    public final void setVelocityY( int v )
    {
        velocityY = v; 
        stepFixedY = velocityY << 6;
    }

    public final void setPush(int x, int y) {
        pushX = x; 
        pushY = y;
    }
    public final void step() {
        // Adds one velocity step to both position forms, which stay matched only when the velocity
        // was set through the setters above.
        fixedX += stepFixedX;
        fixedY += stepFixedY;
        posX += velocityX;
        posY += velocityY;
    }
    public final void setFixedPosition(int x, int y) {
        fixedX = x;
        fixedY = y;
        // The pixel position comes from the fixed values through FixedMath.toInt and is cut to 16
        // bits by the short cast.
        posX = (short)FixedMath.toInt(fixedX);
        posY = (short)FixedMath.toInt(fixedY);
    }
    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
        // The fixed position is the pixel position times 64, so x 5 gives 320.
        fixedX = posX << 6;
        fixedY = posY << 6;
    }

    // the draw code
    public void draw(Graphics g, boolean absolutePos)
    {
        if (visible) {
            try
            {
                short[] parts = frameParts[spriteType][frameIndices[frame]];
                int ox = absolutePos ? posX : (posX - TileMap.cameraX);
                int oy = absolutePos ? posY : (posY - TileMap.cameraY);

                for (int i = 0; i < parts.length; i += 4) 
                {
                    // The part index times 4 locates its texture rectangle in partData.
                    int  partOffset = parts[i + 0] << 2;
                    int transform = parts[i + 1];
                    // the texture rectangular 
                    int  texX, texY, texWidth, texHeight;
                    // the actual coordinate on screen
                    int  spX = ox;
                    int spY = oy;

                    texX   = partData[spriteType][partOffset + 0];
                    texY   = partData[spriteType][partOffset + 1];
                    texWidth   = partData[spriteType][partOffset + 2];
                    texHeight  = partData[spriteType][partOffset + 3];

                    if (flipX) 
                    {
                        // Mirroring negates the x offset and toggles bit 1 of the transform, so 0
                        // becomes 2 and 1 becomes 3, while the y offset is unchanged.
                        spX -= parts[i + 2];
                        spY += parts[i + 3];
                        transform ^= 2;
                    }
                    else
                    {
                        spX += parts[i + 2];
                        spY += parts[i + 3];
                    }
                    // Shifts the draw origin by the texture height, width or both, depending on
                    // the transform code. Codes 5 to 7 use the height for x and the width for y,
                    // and codes 0 and 4 shift nothing.
                    switch(transform)
                    {
                    case 1:
                        spY -= texHeight;
                        break;
                    case 2:
                        spX -= texWidth;
                        break;
                    case 3:
                        spX -= texWidth;
                        spY -= texHeight;
                        break;
                    case 5:
                        spX -= texHeight;
                        break;
                    case 6:
                        spY -= texWidth;
                        break;
                    case 7:
                        spX -= texHeight;
                        spY -= texWidth;
                        break;
                    }

                    // Code 0 uses the overload without a transform argument.
                    if( transform == 0 )
                        Gfx.drawRegion(g, GameScreen.imageCache[spriteType], texX, texY, texWidth, texHeight, spX, spY);
                    else 
                        Gfx.drawRegion(g, GameScreen.imageCache[spriteType], texX, texY, texWidth, texHeight, spX, spY,transform);
                }
            }
            catch (java.lang.Exception ex)
            {
                // Any failure, such as a missing image or frame, is printed and the remaining
                // parts of this sprite are skipped.
                ex.printStackTrace();
                System.out.println(new StringBuffer().append("绘制错误，出错精灵类型为:").append(spriteNames[spriteType]).toString());
            }
        }
    }

    public boolean tickDelay(int delay) {
        // Returns true on every delay-th call and resets the counter, so delay 3 gives false,
        // false, true. A delay of 1 or less, including the -1 from a failed getFrameDelay, returns
        // true on each call.
        if (delayCounter >= (delay - 1)) {
            delayCounter = 0;
            return true;
        }
        delayCounter++;
        return false;
    }

    // for animate API
    public void setAnimation(int newAnimate, int newFrame) {
        // Rebuilds the frame list for the new animation and resets timing. newFrame must be below
        // that animation's frame count, or updateCorners throws.
        frameIndices = new int[animFrameCounts[spriteType][newAnimate]];
        fillFrameData(spriteType, newAnimate, frameIndices);
        delayCounter = 0;
        animIndex = newAnimate;
        frame = newFrame;
        updateCorners();
    }

    public boolean advanceFrame() {
        // Returns true once the delay runs out on the last frame, which it then holds, and keeps
        // returning true each time the delay passes again. Corners are refreshed on every call.
        if (tickDelay(getFrameDelay())) {
            if (frame >= (frameIndices.length - 1)) 
            {
                frame = frameIndices.length - 1;
                updateCorners();
                return true;
            }
            frame++;
        }
        updateCorners();
        return false;
    }

    public void loopFrame() 
    {
        // Uses the same timing as advanceFrame, but wraps from the last frame to 0 and reports
        // nothing.
        if (tickDelay(getFrameDelay())) 
        {
            if (frame >= (frameIndices.length - 1)) 
            {
                frame = 0;
            }
            else
            {
                frame++;
            }

        }
        updateCorners();
    }

    public int getFrameDelay() {
        int frameDelay = -1;
        try
        {
            // Reads the odd slot of the current frame's pair, so frame 2 reads position 5; on
            // failure it prints the indices and returns -1.
            frameDelay = animDelayInfo[spriteType][animIndex][(frame << 1) + 1];
        }
        catch(java.lang.Exception e)
        {
            System.out.println(new StringBuffer().append("The type is::").append(spriteType).toString());
            System.out.println(new StringBuffer().append("The curAnimate is::").append(animIndex).toString());
            System.out.println(new StringBuffer().append("The ANIM_DELAY_INFO[type][Animate] length is:").append(animDelayInfo[spriteType][animIndex].length).toString()); 
            System.out.println(new StringBuffer().append("The (Frame << 1) + 1 is::").append((frame << 1) + 1).toString());
        }
        return frameDelay;
    }

    public static final Sprite[] insertSlots(Sprite[] array, int start, int count)
    {
        // A positive count opens count null slots at start, and a negative count removes -count
        // elements from start. For example, length 5 with start 1 and count -2 copies element 0,
        // then elements 3 and 4 into slots 1 and 2.
        int arrayLength = array.length;
        Sprite[] newArray = new Sprite[arrayLength + count];
        System.arraycopy(array, 0, newArray, 0, start);
        if(count > 0)
        {
            System.arraycopy(array, start, newArray, start + count, arrayLength - start);
        }
        else
        {
            System.arraycopy(array, start - count, newArray, start, (arrayLength + count) - start);
        }
        return newArray;
    }

    /**
     * Returns one of four directions as 0, 2, 4 or 6, pointing from the target back toward this
     * sprite, or -1 when both positions match; the angle bands assume FixedMath.divide returns 0 to
     * 64.
     */
    public int getDirectionTo4(int targetX, int targetY)
    {
        // A positive dx means the target has a smaller x than this sprite. Small divided values
        // give 0 or 4 and large ones 2 or 6, in line with the pure-axis cases below.
        int dx = posX - targetX;
        int dy = posY - targetY;
        int distance = FixedMath.sqrt( FixedMath.toFixed(dx * dx + dy * dy) );
        int angle;
        if ( dx > 0 )
        {
            if ( dy > 0  )//x, y > 0
            {
                angle = FixedMath.divide( FixedMath.toFixed(dx), distance  );
                if ( angle >= 0 && angle <= 45 )
                    return 4;
                else if ( angle >= (45) && angle <= (64) )
                    return 2;
            }
            else if ( dy < 0 )
            {
                angle = FixedMath.divide( FixedMath.toFixed(dx), distance  );
                if ( angle >= 0 && angle <= 45 )
                    return 0;
                else if ( angle >= (45) && angle <= (64) )
                    return 2;
            }
            else //dy = 0;
            {
                return 2;
            }

        } // end dx > 0
        else if ( dx < 0 ) //dx < 0
        { 
            if ( dy > 0  )//x < 0, y > 0
            {
                angle = FixedMath.divide( FixedMath.toFixed( FixedMath.negate(dx) ), distance );
                if ( angle >= 0 && angle <= (45) )
                    return 4;
                else if ( angle >= (45) && angle <= (64) )
                    return 6;

            }
            else if ( dy < 0 )
            {
                angle = FixedMath.divide( FixedMath.toFixed( FixedMath.negate( dx ) ),  distance );
                if ( angle >= 0 && angle <= (45) )
                    return 0;
                else if ( angle >= (45) && angle <= (64) )
                    return 6;

            }
            else // dy = 0
                return 6;
        }
        else // dx = 0
        {
            if (dy > 0)
                return 4;
            else if (dy < 0)
                return 0;
            else // in the same position
                return -1;
        }
        // Reached only when the divided value falls outside every band.
        return -1;
    }

    public int getDirectionTo8(int targetX, int targetY)
    {
        // Uses the same sign tests as getDirectionTo4, with eight directions around a ring: dy < 0
        // alone gives 0, then 1, then 2 for dx > 0 alone, 3, 4 for dy > 0 alone, 5, 6 for dx < 0
        // alone, and 7. Divided values up to 24 pick the vertical direction, 24 to 58 the diagonal
        // and 58 to 64 the horizontal one. A value outside 0 to 64 falls through to -1, as does a
        // shared position.
        int dx = posX - targetX;
        int dy = posY - targetY;
        int distance = FixedMath.sqrt( FixedMath.toFixed(dx * dx + dy * dy) );
        int angle;
        if ( dx > 0 )
        {
            if ( dy > 0  )//x, y > 0
            {
                angle = FixedMath.divide( FixedMath.toFixed(dx), distance  );
                if ( angle >= 0 && angle <= (24) )
                    return 4;
                else if ( angle >= (24) && angle <= (58) )
                    return 3;
                else if ( angle >= (58) && angle <= (64) )
                    return 2;
            }
            else if ( dy < 0 )
            {
                angle = FixedMath.divide( FixedMath.toFixed(dx), distance  );
                if ( angle >= 0 && angle <= (24) )
                    return 0;
                else if ( angle >= (24) && angle <= (58) )
                    return 1;
                else if ( angle >= (58) && angle <= (64) )
                    return 2;
            }
            else //dy = 0;
            {
                return 2;
            }

        } // end dx > 0
        else if ( dx < 0 ) //dx < 0
        { 
            if ( dy > 0  )//x < 0, y > 0
            {
                angle = FixedMath.divide( FixedMath.toFixed( FixedMath.negate(dx) ), distance );
                if ( angle >= 0 && angle <= (24) )
                    return 4;
                else if ( angle >= (24) && angle <= (58) )
                    return 5;
                else if ( angle >= (58) && angle <= (64) )
                    return 6;

            }
            else if ( dy < 0 )
            {
                angle = FixedMath.divide( FixedMath.toFixed( FixedMath.negate( dx ) ),  distance );
                if ( angle >= 0 && angle <= (24) )
                    return 0;
                else if ( angle >= (24) && angle <= (58) )
                    return 7;
                else if ( angle >= (58) && angle <= (64) )
                    return 6;

            }
            else // dy = 0
                return 6;
        }
        else // dx = 0
        {
            if (dy > 0)
                return 4;
            else if (dy < 0)
                return 0;
            else // in the same position
                return -1;
        }
        return -1;
    }

}
