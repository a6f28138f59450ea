package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Director implements Screen, Runnable, SettingsSink {

    public Image[] uiImages;

    public int counter;

    private boolean dragging;

    public Sprite activeUnit;

    Sprite hero;

    public String currentMessage;

    private int deadZoneX;

    public static int frameCounter;

    public static int frameCount;

    public static int clock;

    // Stored x, y and visual of the hero ([0]) and of the unit types 52 ([1]), 51 ([2]) and 134 ([3])
    public static int[][] savedPositions = new int[4][3];

    public int state;

    private Image cachedImage;

    private Image backgroundImage;

    private Image cacheImage;

    private String[][][] textTable;

    private Image[] tileImages;

    private int attackRange2;

    private int attackDamage;

    public static boolean paused;

    public static short hitValue = 0;

    public static short gameFlagM = 0;

    public static short gameFlagN = 0;

    public static short gameFlagO = 0;

    public static short fleeTicks = 0;

    public static short cellSize = 0;

    public static byte difficulty = 0;

    private Sprite focusSprite;

    /**
     * Creates a unit for a scripted id; the spriteOriginX = aId assignments are what the *ById
     * methods later match on. Always returns true, and an unknown aType creates nothing.
     */
    public boolean spawnUnit(int aId, int aType, int aVisual, int aX, int aY) {
        switch (aType) {
            case 8: {
                Sprite xSpSp = createEnemyKind(aX, aY, 0, aVisual, 0);
                xSpSp.spriteOriginX = aId;
            }
            break;
            case 5: {
                Sprite xSp = createMonster(aX, aY, aVisual);
                xSp.spriteOriginX = aId;
            }
            break;
            case 46:
            case 47:
            case 51:
            case 52:
            case 134: {
                createLaser(aX, aY, aType, aId, aVisual, 8);

                // Types 51, 52 and 134 keep their spawn point in savedPositions. removeUnitById
                // zeroes the same slot, so both methods must use the same index for each type.
                if (aType == 51) {
                    savedPositions[2][0] = aX;
                    savedPositions[2][1] = aY;
                    savedPositions[2][2] = aVisual;
                }

                if (aType == 52) {
                    savedPositions[1][0] = aX;
                    savedPositions[1][1] = aY;
                    savedPositions[1][2] = aVisual;
                }

                if (aType == 134) {
                    savedPositions[3][0] = aX;
                    savedPositions[3][1] = aY;
                    savedPositions[3][2] = aVisual;
                }

            }
            break;
            case 36: {
                Sprite xSp = spawnSprite(aX, aY, aVisual, 0);
                xSp.spriteOriginX = aId;

                break;
            }
            case 0: {
                SpriteRegistry.getInstance().removeSprite(hero);
                hero = createHero(aX, aY);
                hero.setAnimation(aVisual, 0);

                hero.setPosition(aX, aY);
                activeUnit = hero;
            }
            break;

            case 4: {
                Sprite xSp = createEnemy(aX, aY, 0, aVisual);
                xSp.spriteOriginX = aId;
                break;
            }
            case 10: {
                Sprite xSp = createCoin(aX, aY, aVisual);
                xSp.spriteOriginX = aId;
                break;
            }
            case 1: {
                // The old hero is removed first so the registry keeps only one.
                SpriteRegistry.getInstance().removeSprite(hero);
                hero = createAlly(aX, aY);
                hero.setAnimation(aVisual, 0);
                hero.spriteOriginX = aId;
                // Saved before setPosition, so slot 0 keeps where createAlly placed the sprite,
                // not (aX, aY).
                savedPositions[0][0] = hero.posX;
                savedPositions[0][1] = hero.posY;
                savedPositions[0][2] = hero.animIndex;

                hero.setPosition(aX, aY);
                activeUnit = hero;
            }
            break;
            case 11: {
                Sprite itemSp = createItem(aX, aY, aVisual);
                itemSp.spriteOriginX = aId;
                break;
            }
            case 33: {
                Sprite homingSp = createPanelAlt(aX, aY, 33, aVisual, (byte) 2, false);
                homingSp.spriteOriginX = aId;
                homingSp.rawBytes[2] = 100;
                break;
            }
            case 95: {
                Sprite bullet = createBullet(aX, aY, 95, aVisual, (byte) 0, 8);
                bullet.spriteOriginX = aId;
            }
            break;
            case 112: {
                Sprite pemBul = spawnBulletAt(112, aX, aY, aVisual);
                pemBul.spriteOriginX = aId;
            }
            break;
        }
        return true;
    }

    /**
     * Removes only the first sprite whose spriteOriginX equals aId, scanning layers in order.
     * Every slot of spritesByLayer must hold a sprite because it is read without a null check; the
     * same holds for the other *ById searches.
     */
    public boolean removeUnitById(int aId) {
        for (int i = 0; i < SpriteRegistry.spritesByLayer.length; ++i) {
            for (int j = 0; j < SpriteRegistry.spritesByLayer[i].length; ++j) {
                Sprite tSp = SpriteRegistry.spritesByLayer[i][j];
                if (tSp.spriteOriginX == aId) {
                    if (tSp.spriteType == 51) {
                        savedPositions[2][0] = 0;
                        savedPositions[2][1] = 0;
                        savedPositions[2][2] = 0;
                    }

                    if (tSp.spriteType == 52) {
                        savedPositions[1][0] = 0;
                        savedPositions[1][1] = 0;
                        savedPositions[1][2] = 0;
                    }

                    if (tSp.spriteType == 134) {
                        savedPositions[3][0] = 0;
                        savedPositions[3][1] = 0;
                        savedPositions[3][2] = 0;
                    }

                    SpriteRegistry.getInstance().removeSprite(tSp);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only moves the camera toward the matching sprite; the sprite itself is not changed.
     */
    public boolean explodeUnitById(int aId) {
        for (int i = 0; i < SpriteRegistry.spritesByLayer.length; ++i) {
            for (int j = 0; j < SpriteRegistry.spritesByLayer[i].length; ++j) {
                Sprite tSp = SpriteRegistry.spritesByLayer[i][j];
                if (tSp.spriteOriginX == aId) {
                    TileMap.getInstance().followCamera(tSp.posX, tSp.posY, 100, 100);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first match in layer order wins; activeUnit is left unchanged when nothing matches.
     */
    public boolean selectUnitById(int aId) {
        for (int i = 0; i < SpriteRegistry.spritesByLayer.length; ++i) {
            for (int j = 0; j < SpriteRegistry.spritesByLayer[i].length; ++j) {
                Sprite tSp = SpriteRegistry.spritesByLayer[i][j];
                if (tSp.spriteOriginX == aId) {
                    activeUnit = tSp;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Steps a unit toward (aX, aY) one call at a time by setting scratchV and scratchW to -1, 0 or
     * 1; only the snap changes the position here. Returns true once both axes are within 10 of the
     * target, or at once when flags[3] is set. While the unit is still travelling, or when no
     * sprite has the id, it returns false, so callers have to poll.
     */
    public boolean moveUnitById(int aId, int aX, int aY) {

        for (int i = 0; i < SpriteRegistry.spritesByLayer.length; ++i) {
            for (int j = 0; j < SpriteRegistry.spritesByLayer[i].length; ++j) {
                Sprite tSp = SpriteRegistry.spritesByLayer[i][j];
                if (tSp.spriteOriginX == aId) {

                    if (tSp.flags[3]) {
                        return true;
                    }

                    int T = 10;

                    // A gap under 10 is closed by snapping to the target, which also stops that
                    // axis.
                    if (MathUtil.abs(tSp.posX - aX) < T) {
                        tSp.posX = aX;
                        tSp.scratchV = 0;
                    } else if (tSp.posX < aX) {
                        tSp.scratchV = 1;
                    } else if (tSp.posX > aX) {
                        tSp.scratchV = -1;
                    }

                    if (MathUtil.abs(tSp.posY - aY) < T) {
                        tSp.posY = aY;
                        tSp.scratchW = 0;
                    } else if (tSp.posY < aY) {
                        tSp.scratchW = 1;
                    } else if (tSp.posY > aY) {
                        tSp.scratchW = -1;
                    }

                    if (tSp.scratchV == 0 && tSp.scratchW == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean setUnitStateById(int aId, int aState) {
        for (int i = 0; i < SpriteRegistry.spritesByLayer.length; ++i) {
            for (int j = 0; j < SpriteRegistry.spritesByLayer[i].length; ++j) {
                Sprite tSp = SpriteRegistry.spritesByLayer[i][j];
                if (tSp.spriteOriginX == aId) {

                    // Types beyond the table length bypass the table-driven setAnimation and set
                    // the state directly.
                    if (tSp.spriteType > SettingsSink.spriteTable.length) {
                        tSp.setAnimation(aState, 0);
                    } else {
                        setAnimation(tSp, aState);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public boolean setUnitActive(int aId, int aActive) {
        for (int i = 0; i < SpriteRegistry.spritesByLayer.length; ++i) {
            for (int j = 0; j < SpriteRegistry.spritesByLayer[i].length; ++j) {
                Sprite tSp = SpriteRegistry.spritesByLayer[i][j];
                if (tSp.spriteOriginX == aId) {
                    // Values other than 0 and 1 leave the flag unchanged but still report success.
                    if (aActive == 0) {
                        tSp.dragging = false;
                    } else if (aActive == 1) {
                        tSp.dragging = true;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public boolean setUnitVisible(int aId, int aVisible) {
        for (int i = 0; i < SpriteRegistry.spritesByLayer.length; ++i) {
            for (int j = 0; j < SpriteRegistry.spritesByLayer[i].length; ++j) {
                Sprite tSp = SpriteRegistry.spritesByLayer[i][j];
                if (tSp.spriteOriginX == aId) {
                    // Values other than 0 and 1 leave the flag unchanged but still report success.
                    if (aVisible == 0) {
                        tSp.flipY = false;
                    } else if (aVisible == 1) {
                        tSp.flipY = true;
                    }
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Points the attack frame at the hero: 12, 14, 13 and 15 for the four main directions, and 34
     * to 37 for the diagonals. Type 8 uses the four-way direction, so only even codes arrive; any
     * other code leaves the frame as it was.
     */
    private final void setAttackSprite(Sprite aSb) {
        if (aSb.spriteType == 8) {
            switch (aSb.getDirectionTo4(hero.posX, hero.posY)) {
                case 0: {
                    setFrame(aSb, 12, 0);
                    break;
                }
                case 2: {
                    setFrame(aSb, 14, 0);
                    break;
                }
                case 4: {
                    setFrame(aSb, 13, 0);
                    break;
                }
                case 6: {
                    setFrame(aSb, 15, 0);
                    break;
                }
            }

        } else {
            switch (aSb.getDirectionTo8(hero.posX, hero.posY)) {
                case 0: {
                    setFrame(aSb, 12, 0);
                    break;
                }
                case 1: {
                    setFrame(aSb, 34, 0);
                    break;
                }
                case 2: {
                    setFrame(aSb, 14, 0);
                    break;
                }
                case 3: {
                    setFrame(aSb, 35, 0);
                    break;
                }
                case 4: {
                    setFrame(aSb, 13, 0);
                    break;
                }
                case 5: {
                    setFrame(aSb, 36, 0);
                    break;
                }
                case 6: {
                    setFrame(aSb, 15, 0);
                    break;
                }
                case 7: {
                    setFrame(aSb, 37, 0);
                    break;
                }
            }
        }
    }

    // True when the hero is out of range or a blocking tile lies on the line towards it
    private final boolean isPathClear(Sprite aSb) {
        // Squared distances are compared, so no square root is needed; shortData[2] is the range.
        short aB = aSb.shortData[2];

        boolean returnValue = false;
        {
            int aC = hero.posX - aSb.posX;
            int aD = hero.posY - aSb.posY;
            if (aC * aC + aD * aD < aB * aB) {

                // The line is sampled about every 16 pixels, and at least once. Example: dx 50 and
                // dy -20 give max(3, 1) = 3 steps of (16, -6), probed at offsets (32, -12), (16,
                // -6) and (0, 0). The hero's own spot is never probed, and truncating division can
                // leave the last step short of it.
                int aE = Math.max(Math.abs(aC) >> 4, Math.abs(aD) >> 4);
                aE = Math.max(aE, 1);

                int aF = aC / aE;
                int aG = aD / aE;
                int aH = aE;

                while (--aH >= 0) {

                    // Tile type 0 counts as blocking here.
                    if (TileMap.getInstance().getTileType(aSb.posX + aF * aH, aSb.posY + aG * aH) == 0) {
                        returnValue = true;
                        break;
                    }
                }
            } else {
                returnValue = true;
            }
        }

        return returnValue;
    }

    /**
     * Along the axis with the larger gap, it attacks within shortData[4] and otherwise walks
     * toward the hero. Equal gaps use the vertical gap.
     */
    private final void chooseApproachSprite(Sprite aSb) {
        int aD = Math.abs(aSb.posX - hero.posX);
        int aE = Math.abs(aSb.posY - hero.posY);

        if (aD > aE) {
            if (aD < aSb.shortData[4]) {
                setAttackSprite(aSb);
            } else {
                faceTarget(aSb);
            }
        } else {
            if (aE < aSb.shortData[4]) {
                setAttackSprite(aSb);
            } else {
                faceTarget(aSb);
            }
        }
    }

    /**
     * Only the chosen axis's speed is written, and the other keeps its previous value. Equal gaps
     * count as horizontal.
     */
    private final void faceTarget(Sprite aSb) {
        if (Math.abs(aSb.posX - hero.posX) < Math.abs(aSb.posY - hero.posY)) {
            if (aSb.posY > hero.posY) {
                setFrame(aSb, 5, 0); // move up
                aSb.scratchW = -1;
            } else {
                setFrame(aSb, 4, 0); // move down
                aSb.scratchW = 1;
            }
        } else if (aSb.posX > hero.posX) {
            setFrame(aSb, 6, 0); // move left
            aSb.scratchV = -1;
        } else {
            setFrame(aSb, 7, 0); // move right
            aSb.scratchV = 1;
        }
    }

    /**
     * When applySkill succeeds, the unit takes an action frame facing the hero. Otherwise it moves
     * sideways until the minor-axis gap fits within its own span, then closes the major axis.
     * Equal gaps change nothing.
     */
    private final void steerAroundBlocker(Sprite aSb) {
        int aC = Math.abs(aSb.posX - hero.posX);
        int aD = Math.abs(aSb.posY - hero.posY);
        if (aC < aD) {
            if (applySkill(aSb, 2, new int[]{3}, 1, false, (byte) 0, (short) 0)) {
                if (aSb.posY > hero.posY) {
                    setFrame(aSb, 21, 0);
                } else {
                    setFrame(aSb, 20, 0);
                }
            } else {
                if (aSb.getSpanX(1) < aC) {
                    if (aSb.posX > hero.posX) {
                        aSb.scratchV = -1;
                        aSb.scratchW = 0;
                    } else {
                        aSb.scratchV = 1;
                        aSb.scratchW = 0;
                    }
                } else {
                    if (aSb.posY > hero.posY) {
                        aSb.scratchW = -1;
                        aSb.scratchV = 0;
                    } else {
                        aSb.scratchW = 1;
                        aSb.scratchV = 0;
                    }
                }
            }
        } else if (aC > aD) {
            if (applySkill(aSb, 2, new int[]{3}, 1, false, (byte) 0, (short) 0)) {
                if (aSb.posX > hero.posX) {
                    setFrame(aSb, 22, 0);
                } else {
                    setFrame(aSb, 23, 0);
                }
            } else {
                if (aD > aSb.getSpanY(1)) {
                    if (aSb.posY > hero.posY) {
                        aSb.scratchW = -1;
                        aSb.scratchV = 0;
                    } else {
                        aSb.scratchW = 1;
                        aSb.scratchV = 0;
                    }
                } else {
                    if (aSb.posX > hero.posX) {
                        aSb.scratchV = -1;
                        aSb.scratchW = 0;
                    } else {
                        aSb.scratchV = 1;
                        aSb.scratchW = 0;
                    }
                }
            }
        }
    }

    /**
     * Lines up with the hero on the minor axis until that gap is within the hero's span. It then
     * holds the major-axis gap between shortData[3] and shortData[4]: too far closes in, too close
     * backs off, and inside the band takes an attack frame. Equal gaps change nothing.
     */
    private final void steerTowardTarget(Sprite aSb) {
        int aC = Math.abs(aSb.posX - hero.posX);
        int aD = Math.abs(aSb.posY - hero.posY);
        if (aC < aD) {
            if (hero.getSpanX(1) < aC) {
                if (aSb.posX > hero.posX) {
                    aSb.scratchV = -1;
                    aSb.scratchW = 0;
                } else {
                    aSb.scratchV = 1;
                    aSb.scratchW = 0;
                }
            } else {
                if (aD < aSb.shortData[3] || aD > aSb.shortData[4]) {
                    if (aD > aSb.shortData[4]) {
                        if (aSb.posY > hero.posY) {
                            aSb.scratchW = -1;
                            aSb.scratchV = 0;
                        } else {
                            aSb.scratchW = 1;
                            aSb.scratchV = 0;
                        }
                    } else {
                        if (aSb.posY > hero.posY) {
                            aSb.scratchW = 1;
                            aSb.scratchV = 0;
                        } else {
                            aSb.scratchW = -1;
                            aSb.scratchV = 0;
                        }
                    }
                } else {
                    if (aSb.posY > hero.posY) {
                        setFrame(aSb, 13, 0);
                    } else {
                        setFrame(aSb, 12, 0);
                    }
                }
            }
        } else if (aC > aD) {
            if (aD > hero.getSpanY(1)) {
                if (aSb.posY > hero.posY) {
                    aSb.scratchW = -1;
                    aSb.scratchV = 0;
                } else {
                    aSb.scratchW = 1;
                    aSb.scratchV = 0;
                }
            } else {
                if (aC < aSb.shortData[3] || aC > aSb.shortData[4]) {
                    if (aC > aSb.shortData[4]) {
                        if (aSb.posX > hero.posX) {
                            aSb.scratchV = -1;
                            aSb.scratchW = 0;
                        } else {
                            aSb.scratchV = 1;
                            aSb.scratchW = 0;
                        }
                    } else {
                        if (aSb.posX > hero.posX) {
                            aSb.scratchV = 1;
                            aSb.scratchW = 0;
                        } else {
                            aSb.scratchV = -1;
                            aSb.scratchW = 0;
                        }
                    }
                } else {
                    if (aSb.posX > hero.posX) {
                        setFrame(aSb, 14, 0);
                    } else {
                        setFrame(aSb, 15, 0);
                    }
                }
            }
        }
    }

    /**
     * Tags 0 to 3 pick animations 148 to 151. Any other tag keeps the current animation, while the
     * fields above are still reset.
     */
    private void resetIdleState() {
        hero.flags[3] = false;
        hero.rawBytes[3] = 60;
        hero.shortData[0] = 24;
        hero.layer = 2;

        switch (hero.tag) {
            case 0: {
                setAnimation(hero, 148);
                break;
            }
            case 1: {
                setAnimation(hero, 149);
                break;
            }
            case 2: {
                setAnimation(hero, 150);
                break;
            }
            case 3: {
                setAnimation(hero, 151);
                break;
            }
        }
    }

    public void attackTarget(Sprite aSb, Sprite aSp) {

        // Targets with flags[3] or flags[1] set take no damage.
        if (!aSp.flags[3] && !aSp.flags[1] && SpriteRegistry.spritesNear(aSb, attackRange2, aSp, 10)) {
            applyHit(aSb, aSp, attackDamage);
        }
    }

    /**
     * Only layer 0 is searched, so type-36 sprites on other layers keep their state.
     */
    public void clearStateOfKind(byte aKind) {
        for (int j = 0; j < SpriteRegistry.spritesByLayer[0].length; ++j) {
            Sprite aSp = SpriteRegistry.spritesByLayer[0][j];

            if (aSp.spriteType == 36 && aSp.rawBytes[1] == aKind) {
                aSp.setAnimation(1, 0);
            }
        }
    }

    /**
     * Only layer 0 is searched for type-37 emitters.
     */
    private final void drawMarkers(Graphics g) {
        for (int i = SpriteRegistry.spritesByLayer[0].length; --i >= 0;) {
            final Sprite aSp = SpriteRegistry.spritesByLayer[0][i];

            if (aSp.spriteType == 37) {
                drawLineOfFire(g, aSp);
            }
        }
    }

    /**
     * uiImages[11] is a vertical strip of nine equal icons; aType and aIcon pick a row, and -1
     * hides that side. Example: a strip 180 high gives 20-pixel icons, so index 3 reads from y =
     * 60.
     */
    public void drawSelectionIcons(Graphics g, int aType, int aIcon) {
        if (aType != -1) {
            g.drawImage(uiImages[2], 2, GameScreen.canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);

            // Shift binds after subtraction, so (frame - icon) >> 1 centres the icon inside the
            // uiImages[2] frame.
            Gfx.drawRegion(g, uiImages[11], 0, aType * (uiImages[11].getHeight() / 9),
                    uiImages[11].getWidth(), uiImages[11].getHeight() / 9, 2 + (uiImages[2].getWidth() - uiImages[11].getWidth() >>
                            1), GameScreen.canvasHeight - 1 - uiImages[2].getHeight() + (uiImages[2].getHeight() - uiImages[11].getHeight() / 9 >> 1));
        }

        if (aIcon != -1) {
            g.drawImage(uiImages[2], GameScreen.canvasWidth - 2, GameScreen.canvasHeight - 1, Graphics.BOTTOM |
                    Graphics.RIGHT);

            Gfx.drawRegion(g, uiImages[11], 0, aIcon * (uiImages[11].getHeight() / 9),
                    uiImages[11].getWidth(), uiImages[11].getHeight() / 9, GameScreen.canvasWidth - 2 -
                            uiImages[2].getWidth() + (uiImages[2].getWidth() - uiImages[11].getWidth() >> 1),
                    GameScreen.canvasHeight - 1 - uiImages[2].getHeight() + (uiImages[2].getHeight() - uiImages[11].getHeight() / 9 >> 1));
        }
    }

    /**
     * animIndex 4, 5, 6 and 7 fire down, up, left and right; other values draw nothing. The hit
     * test runs inside the draw, so it repeats on every drawn frame.
     */
    private final void drawLineOfFire(Graphics g, final Sprite aSp) {
        int lenghtOfLine = 0;

        int screenX = aSp.posX - TileMap.cameraX;
        int screenY = aSp.posY - TileMap.cameraY;
        int i;

        switch (aSp.animIndex) {
            case 4:
                // The length is the last tile index before the first type-0 tile, capped at the
                // view size less one, and a block right at the origin gives 0. Example: a type-0
                // tile at offset 5 gives a length of 4.
                for (i = 0; i < TileMap.viewHeight; ++i) {
                    if (0 == TileMap.getInstance().getTileType(aSp.posX, aSp.posY + i)) {
                        break;
                    }
                    lenghtOfLine = i;
                }

                g.setColor(0xe3f5f6);
                g.drawLine(screenX, screenY, screenX, screenY + lenghtOfLine);
                g.setColor(0x43f0ff);
                g.drawLine(screenX + 1, screenY, screenX + 1, screenY + lenghtOfLine);
                // A pale core with a cyan line on each side makes the beam 3 pixels wide, matching
                // the 3-pixel hit strip.
                g.drawLine(screenX - 1, screenY, screenX - 1, screenY + lenghtOfLine);

                checkRegionHit(screenX - 1, screenY - 15, 3, lenghtOfLine, 10);
                break;
            case 5:
                for (i = 0; i < TileMap.viewHeight; ++i) {
                    // The upward beam starts 15 above the sprite.
                    if (0 == TileMap.getInstance().getTileType(aSp.posX, aSp.posY - 15 - i)) {
                        break;
                    }
                    lenghtOfLine = i;
                }

                g.setColor(0xe3f5f6);
                g.drawLine(screenX, screenY - 15, screenX, screenY - 15 - lenghtOfLine);
                g.setColor(0x43f0ff);
                g.drawLine(screenX + 1, screenY - 15, screenX + 1, screenY - 15 - lenghtOfLine);
                g.drawLine(screenX - 1, screenY - 15, screenX - 1, screenY - 15 - lenghtOfLine);

                checkRegionHit(screenX - 1, screenY - 15 - lenghtOfLine, 3, lenghtOfLine, 10);
                break;
            case 6:
                for (i = 0; i < TileMap.viewWidth; ++i) {
                    if (0 == TileMap.getInstance().getTileType(aSp.posX - i, aSp.posY)) {
                        break;
                    }
                    lenghtOfLine = i;
                }

                // The linked next sprite is moved to the beam's end and keeps its own y.
                aSp.next.setPosition(aSp.posX - lenghtOfLine, aSp.next.posY);

                g.setColor(0xe3f5f6);
                g.drawLine(screenX, screenY, screenX - lenghtOfLine, screenY);
                g.setColor(0x43f0ff);
                g.drawLine(screenX, screenY - 1, screenX - lenghtOfLine, screenY - 1);
                g.drawLine(screenX, screenY + 1, screenX - lenghtOfLine, screenY + 1);

                checkRegionHit(screenX - lenghtOfLine, screenY - 1, lenghtOfLine, 3, 10);
                break;
            case 7:
                for (i = 0; i < TileMap.viewWidth; ++i) {
                    if (0 == TileMap.getInstance().getTileType(aSp.posX + i, aSp.posY)) {
                        break;
                    }
                    lenghtOfLine = i;
                }

                aSp.next.setPosition(aSp.posX + lenghtOfLine, aSp.next.posY);

                g.setColor(0xe3f5f6);
                g.drawLine(screenX, screenY, screenX + lenghtOfLine, screenY);
                g.setColor(0x43f0ff);
                g.drawLine(screenX, screenY - 1, screenX + lenghtOfLine, screenY - 1);
                g.drawLine(screenX, screenY + 1, screenX + lenghtOfLine, screenY + 1);

                checkRegionHit(screenX, screenY - 1, lenghtOfLine, 3, 10);
                break;
        }
    }
}
