/*
 * Holds the game's static registries as a lazily created singleton: sprites in 16 layers, missions
 * by stage, and InventoryScreen objects in 19 type arrays. Each add or remove builds a new array
 * one slot longer or shorter, through Sprite.insertSlots or resizeObjectArray, and stores it back.
 * As a result, array positions shift and indices held by callers go stale after a change. The
 * clear methods swap in fresh empty arrays. The collision helpers turn each sprite's box into
 * absolute coordinates and leave the overlap and distance tests to Gfx.
 */
package unnamed;

public final class SpriteRegistry
{

    private static SpriteRegistry instance;
    /**
     * There are 16 layers, indexed by Sprite.registryLayer, each starting empty. The layer argument
     * must be in 0..15.
     */
    public static Sprite spritesByLayer[][] = new Sprite[16][0];
    /**
     * Slot stageId - 1, so stage ids must lie in 1..21. Registering a second mission for the same
     * stage replaces the first.
     */
    public static Mission missionsByStage[] = new Mission[21];
    /**
     * Indexed by InventoryScreen.type, which must lie in 0..18. Each array is exactly as long as
     * the number of objects it holds.
     */
    public static InventoryScreen objectsByType[][] = new InventoryScreen[19][0];

    private SpriteRegistry()
    {
    }

    public static SpriteRegistry getInstance()
    {
        if(instance == null)
        {
            instance = new SpriteRegistry();
        }
        return instance;
    }

    public final void addToLayer(int layer, Sprite sprite)
    {
        int spriteCount = spritesByLayer[layer].length;
        // Grows the layer by one slot at the end. The sprite's registryLayer records its layer so
        // removeSprite can find it later.
        spritesByLayer[layer] = Sprite.insertSlots(spritesByLayer[layer], spriteCount, 1);
        sprite.registryLayer = (byte)layer;
        spritesByLayer[layer][spriteCount] = sprite;
    }

    /**
     * Grows the layer at index 0, so the new sprite comes before all existing ones in array order
     * and each of them moves up one index.
     */
    public final void addToLayerFront(int layer, Sprite sprite)
    {
        spritesByLayer[layer] = Sprite.insertSlots(spritesByLayer[layer], 0, 1);
        sprite.registryLayer = (byte)layer;
        spritesByLayer[layer][0] = sprite;
    }

    /**
     * Shrinks the layer by one slot at index, and the sprites after it move down one index.
     */
    public final void removeAt(int layer, int index)
    {
        spritesByLayer[layer] = Sprite.insertSlots(spritesByLayer[layer], index, -1);
    }

    public final void removeFromLayer(int layer, Sprite sprite)
    {
        // Scans from the last slot downward, so if a sprite appears twice only its highest-index
        // copy is removed. A sprite that is not in the layer leaves it unchanged.
        for(int i = spritesByLayer[layer].length; --i >= 0;)
        {
            if(sprite == spritesByLayer[layer][i])
            {
                removeAt(layer, i);
                break;
            }
        }
    }

    /**
     * Finds the layer through registryLayer, which addToLayer and addToLayerFront set.
     */
    public final void removeSprite(Sprite sprite)
    {
        removeFromLayer(sprite.registryLayer, sprite);
    }

    public final void clearLayers()
    {
        spritesByLayer = new Sprite[16][0];
    }

    public static final boolean spritesOverlap(Sprite sprite1, int box1, Sprite sprite2, int box2)
    {
        // Each box becomes absolute by adding the sprite's posX and posY to the box's start
        // offsets; its width and height are the spans.
        return Gfx.rectsOverlap(sprite1.posX + sprite1.getStartX(box1), sprite1.posY + sprite1.getStartY(box1), sprite1.getSpanX(box1), sprite1.getSpanY(box1), sprite2.posX + sprite2.getStartX(box2), sprite2.posY + sprite2.getStartY(box2), sprite2.getSpanX(box2), sprite2.getSpanY(box2));
    }

    public static final boolean spritesNear(Sprite sprite1, int halfSize1, Sprite sprite2, int halfSize2)
    {
        return Gfx.boxesNear(sprite1.posX, sprite1.posY, halfSize1, sprite2.posX, sprite2.posY, halfSize2);
    }

    public static final short[][] findCollisions(Sprite sprite, int spriteBox, int layers[], int targetBox, boolean stopIfFound)
    {
        // Row i holds hits from layers[i]. Each hit grows the row at index 0 and is written there,
        // so hits at 2 and 5 come out as {5, 2}. With stopIfFound, the scan of a layer stops at
        // its first hit and moves on to the next layer. The sprite itself is also tested if it
        // sits in a scanned layer.
        short hitIndices[][] = new short[layers.length][0];
        for(int i = 0; i < layers.length; i++)
        {
            for(int j = 0; j < spritesByLayer[layers[i]].length; j++)
            {
                if(spritesOverlap(sprite, spriteBox, spritesByLayer[layers[i]][j], targetBox))
                {
                    hitIndices[i] = Gfx.resizeShorts(hitIndices[i], 0, 1);
                    hitIndices[i][0] = (short)j;
                    if(stopIfFound)
                    {
                        break;
                    }
                }
            }

        }

        return hitIndices;
    }

    public final void registerMission(Mission mission)
    {
        missionsByStage[mission.stageId - 1] = mission;
    }

    public final void clearMissions()
    {
        missionsByStage = new Mission[21];
    }

    public static final InventoryScreen[] appendObject(InventoryScreen objects[], InventoryScreen object)
    {
        // Returns a new array one slot longer, with the object last. The caller must keep the
        // returned array.
        int previousCount = objects.length;
        objects = resizeObjectArray(objects, previousCount, 1);
        objects[previousCount] = object;
        return objects;
    }

    public static final InventoryScreen[] removeObjectAt(InventoryScreen objects[], int index)
    {
        return resizeObjectArray(objects, index, -1);
    }

    public final void addObject(InventoryScreen item)
    {
        int count = objectsByType[item.type].length;
        objectsByType[item.type] = resizeObjectArray(objectsByType[item.type], count, 1);
        objectsByType[item.type][count] = item;
    }

    public final void removeObjectOfType(int type, int index)
    {
        objectsByType[type] = resizeObjectArray(objectsByType[type], index, -1);
    }

    public final void clearObjects()
    {
        objectsByType = new InventoryScreen[19][0];
    }

    // Inserts (delta > 0) or removes (delta < 0) slots at the given index.
    public static final InventoryScreen[] resizeObjectArray(InventoryScreen src[], int index, int delta)
    {
        int oldLen = src.length;
        // For an insert, index must be 0..oldLen: with length 4, index 4 and delta 1, the result
        // has 5 slots and slot 4 is left null for the caller. For a removal, index must be below
        // oldLen: with length 4, index 1 and delta -1, src[0] is kept and src[2..3] move to slots
        // 1..2.
        InventoryScreen resized[] = new InventoryScreen[oldLen + delta];
        System.arraycopy(src, 0, resized, 0, index);
        if(delta > 0)
        {
            System.arraycopy(src, index, resized, index + delta, oldLen - index);
        } else
        {
            System.arraycopy(src, index - delta, resized, index, (oldLen + delta) - index);
        }
        return resized;
    }

}
