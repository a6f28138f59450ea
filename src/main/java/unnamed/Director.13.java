package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Runs the controlled unit: per-row cooldowns in activeRows, melee against nearby layer-5 sprites,
 * knockback, and animation choice through SpriteDataTable.
 */
public class Director implements GameObject2, Runnable,SpriteDataTable {
    
    Stage camera;
    private int cameraX2;
    private int cameraX3;
    private int cameraY;
    private int gridY;
    private int gridW;
    private int deadZoneX;
    private int comboCount;
    
    public static short attackRange = 0;
    public static short keySpecial1 = 0;
    public static short attackA = 0;
    public static short attackB = 0;
	public static short attackC = 0;
    Sprite hero;
    public static int frameCount;
	public static int[][] flags = new int[4][3];   
    public static int clock;
    private Sprite focusSprite;
    
    private Image backgroundImage;
    private Image iconImage;
    private Image cachedImage;
    private Vector actorList = new Vector();
    private DialogBox player;
    private Image[] frameImages;
    public int bonusA2;
    public int mode;
    public Sprite currentSprite;
    private Controller controller;
    private String[][][] textTable;
    public Sprite activeUnit;

    // Only units whose current state bit is set in the 0x426 mask may act
    private final void tickUnit(Sprite sprite) {
        if ((1 << sprite.extra & 0x426) != 0) {
            updateAttack(sprite);
            cycleAnimation(sprite);
        }
    }

    /**
     * A null row is skipped. Once the charge counter [9] has run out, [8] is taken from [5]. While
     * [5] stays positive, [7] restarts from [6] and [9] from [8]; otherwise [5] is clamped to 0.
     */
    private final void updateCooldown(int index) {
        if (activeRows[index] != null) {
            if (activeRows[index][9] <= 0) {
                activeRows[index][5] -= activeRows[index][8];
                if (activeRows[index][5] > 0) {
                    activeRows[index][7] = activeRows[index][6];
                    activeRows[index][9] = activeRows[index][8];
                } else {
                    activeRows[index][5] = 0;
                }
            }
            // The countdown in [7] is ticked on the hero's current row, whatever index was passed,
            // and never goes below 0.
            if ((--activeRows[hero.rawBytes[6]][7]) < 0) {
                activeRows[hero.rawBytes[6]][7] = 0;
            }
            
        }
    }

    public void cycleAnimation(Sprite sprite) {
        try {
            if (GameMain.wasPressed(128)) {
            	// The row in rawBytes[6] cycles through 0..5 and wraps back to 0.
            	if ((++sprite.rawBytes[6]) > 5) {
	                sprite.rawBytes[6] = 0;
	            }
	            // skip rows that have no objects
	            while ((SpriteRegistry.objectsByType[12 + sprite.rawBytes[6]]).length < 1) {
	                if ((++sprite.rawBytes[6]) > 5) {
	                    sprite.rawBytes[6] = 0;
	                }
	            }
	            // Keeps the facing across the row change, e.g. row 2 facing 3 gives animation 43.
	            int dir = sprite.animIndex % 4;
	            setAnimation(sprite, sprite.rawBytes[6] * 20 + dir);
            }
            
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void setSelected(Sprite sprite) {
        // The old hero leaves the registry before the reference is replaced, so it is not drawn or
        // updated again.
        SpriteRegistry.getInstance().removeSprite(hero);
        hero = sprite;
        activeUnit = hero;
    }

    /**
     * Types 13-15 share one state machine. State 0 drops to 1 once hit points fall below half of
     * shortData[1], and 1 goes to 4 with flags[3] set at 0 hit points. States 2 and 3 play once,
     * then clear other.rawBytes[1].
     */
    public void updateUnitState(Sprite sprite, Sprite other, int side) {
        switch (sprite.spriteType) {
            case 13: {
                switch (sprite.animIndex) {
                    case 0:
                        sprite.loopFrame();
                        if (sprite.shortData[0] < (sprite.shortData[1] >> 1)) {
                            sprite.setAnimation(1, other.frame);
                        }
                        break;
                    case 1:
                        sprite.loopFrame();
                        if (sprite.shortData[0] <= 0) {
                            sprite.flags[3] = true;
                            sprite.setAnimation(4, other.frame);
                        }
                        break;
                    case 2:
                        if (sprite.advanceFrame()) {
                            sprite.setAnimation(0, 0);
                            other.rawBytes[1] = 0;
                        } else if (sprite.frame == 5 && sprite.delayCounter % 3 == 0) {
                            spawnSplash(sprite.posX, sprite.posY, sprite.delayCounter / 3, side == 4 ? 0 : 1);
                        }
                        break;
                    case 3:
                        if (sprite.advanceFrame()) {
                            if (sprite.frame == 5) {
                                spawnSplash(sprite.posX, sprite.posY, sprite.delayCounter, side == 4 ? 0 : 1);
                            }
                            sprite.setAnimation(1, 0);
                            other.rawBytes[1] = 0;
                        }
                        break;
                    case 4:
                        sprite.loopFrame();
                        sprite.visible = other.visible;
                        break;
                    default:
                        break;
                }
            }
            break;
            case 14: {
                switch (sprite.animIndex) {
                    case 0:
                        sprite.loopFrame();
                        if (sprite.shortData[0] < (sprite.shortData[1] >> 1)) {
                            sprite.setAnimation(1, other.frame);
                        }
                        break;
                    case 1:
                        sprite.loopFrame();
                        if (sprite.shortData[0] <= 0) {
                            sprite.flags[3] = true;
                            sprite.setAnimation(4, other.frame);
                        }
                        break;
                    case 2:
                        if (sprite.advanceFrame()) {
                            sprite.setAnimation(0, 0);
                            other.rawBytes[1] = 0;
                        }
                        break;
                    case 3:
                        if (sprite.advanceFrame()) {
                            sprite.setAnimation(1, 0);
                            other.rawBytes[1] = 0;
                        }
                        break;
                    case 4:
                        sprite.loopFrame();
                        sprite.visible = other.visible;
                        break;
                    default:
                        break;
                }
            }
            break;
            case 15: {
                switch (sprite.animIndex) {
                    case 0:
                        sprite.loopFrame();
                        if (sprite.shortData[0] < (sprite.shortData[1] >> 1)) {
                            sprite.setAnimation(1, other.frame);
                        }
                        break;
                    case 1:
                        sprite.loopFrame();
                        if (sprite.shortData[0] <= 0) {
                            sprite.flags[3] = true;
                            sprite.setAnimation(4, other.frame);
                        }
                        break;
                    case 2:
                        if (sprite.advanceFrame()) {
                            // other.children needs at least four entries. The bullet switches to
                            // animation 1 only when neither child 2 nor child 3 has flags[3] set.
                            if (other.children[2].flags[3] || other.children[3].flags[3]) {
                                spawnBullet(111, other.shortData[3], other.shortData[4]);
                            } else {
                                spawnBullet(111, other.shortData[3], other.shortData[4]).setAnimation(1, 0);
                            }
                            sprite.setAnimation(0, 0);
                            other.rawBytes[1] = 0;
                        }
                        break;
                    case 3:
                        if (sprite.advanceFrame()) {
                            if (other.children[2].flags[3] || other.children[3].flags[3]) {
                                spawnBullet(111, other.shortData[3], other.shortData[4]);
                            } else {
                                spawnBullet(111, other.shortData[3], other.shortData[4]).setAnimation(1, 0);
                            }
                            sprite.setAnimation(1, 0);
                            other.rawBytes[1] = 0;
                        }
                        break;
                    case 4:
                        sprite.loopFrame();
                        sprite.visible = other.visible;
                        break;
                    default:
                        break;
                }
            }
            break;
        }
    }

    public void attackNearby(int level) {
        // Pushes every live, on-screen layer-5 sprite that overlaps the hero directly away from it
        // and costs it 20 hit points, floored at 0.
        for (int i = 0; i < SpriteRegistry.spritesByLayer[5].length; i++) {
            Sprite sprite = SpriteRegistry.spritesByLayer[5][i];
            if (isOnScreen(sprite) && !sprite.flags[3] && SpriteRegistry.spritesOverlap(hero, 1, sprite, 1)) {
                int force = FixedMath.toFixed(100);
                int dx = sprite.posX - hero.posX;
                int dy = sprite.posY - hero.posY;
                int distSq = dx * dx + dy * dy;
                // Clamping to 1 keeps the divide below from seeing zero when both sprites share a
                // position. The offset is then 0, so no push results.
                if (distSq < 1) {
                    distSq = 1;
                }
                int vx = FixedMath.toFixed(dx);
                int vy = FixedMath.toFixed(dy);
                int distSqFixed = FixedMath.toFixed(distSq);
                int dist = FixedMath.sqrt(distSqFixed);
                vx = FixedMath.div(vx, dist);
                vy = FixedMath.div(vy, dist);
                vx = FixedMath.mul(force, vx);
                vy = FixedMath.mul(force, vy);
                setAggroLevel(hero, sprite, (byte) 3);
                sprite.rawBytes[1] = (byte) level;
                // Halved push: dx=3, dy=4 gives distance 5, unit vector (0.6, 0.8), times 100
                // gives (60, 80), stored as (30, 40).
                sprite.intData[3] = FixedMath.toInt(vx) >> 1;
                sprite.intData[4] = FixedMath.toInt(vy) >> 1;
                sprite.intData[6] = 1000;
                sprite.shortData[0] -= 20;
                if (sprite.shortData[0] < 0) {
                    sprite.shortData[0] = 0;
                }
                // The dominant axis picks the hit animation; when |dx| equals |dy| the vertical
                // one wins.
                if (FixedMath.abs(dx) > FixedMath.abs(dy)) {
                    if (dx > 0) {
                        setAnimation(sprite, 22);
                    } else {
                        setAnimation(sprite, 23);
                    }
                } else if (dy > 0) {
                    setAnimation(sprite, 21);
                } else {
                    setAnimation(sprite, 20);
                }
            }
        }
    }

    // Knocks the victim back along the attacker-to-victim direction and plays its hit animation
    public void applyHit(Sprite attacker, Sprite victim, int power) {
        int force = FixedMath.toFixed(power);
        int dx = victim.posX - attacker.posX;
        int dy = victim.posY - attacker.posY;
        int distSq = dx * dx + dy * dy;
        if (distSq < 1) {
            distSq = 1;
        }
        int vx = FixedMath.toFixed(dx);
        int vy = FixedMath.toFixed(dy);
        int distSqFixed = FixedMath.toFixed(distSq);
        int dist = FixedMath.sqrt(distSqFixed);
        vx = FixedMath.div(vx, dist);
        vy = FixedMath.div(vy, dist);
        vx = FixedMath.mul(force, vx);
        vy = FixedMath.mul(force, vy);
        victim.intData[3] = FixedMath.toInt(vx) << 1;
        victim.intData[4] = FixedMath.toInt(vy) << 1;
        victim.intData[6] = 1000;
        victim.shortData[0] -= power;
        if (victim.shortData[0] < 0) {
            victim.shortData[0] = 0;
        }
        switch (victim.spriteType) {
            case 0:
                if (FixedMath.abs(dx) > FixedMath.abs(dy)) {
                    if (dx > 0) {
                        setAnimation(victim, 130);
                    } else {
                        setAnimation(victim, 131);
                    }
                } else if (dy > 0) {
                    setAnimation(victim, 129);
                } else {
                    setAnimation(victim, 128);
                }
                break;
            case 4:
            case 5:
                if (FixedMath.abs(dx) > FixedMath.abs(dy)) {
                    if (dx > 0) {
                        setAnimation(victim, 22);
                    } else {
                        setAnimation(victim, 23);
                    }
                } else if (dy > 0) {
                    setAnimation(victim, 21);
                } else {
                    setAnimation(victim, 20);
                }
                break;
            case 6:
            case 7:
                // Types 6 and 7 change animation only when the hit kills them, choosing 8..11 by
                // tag.
                if (victim.shortData[0] <= 0) {
                    switch (victim.tag) {
                        case 0:
                            setAnimation(victim, 8);
                            break;
                        case 1:
                            setAnimation(victim, 9);
                            break;
                        case 2:
                            setAnimation(victim, 10);
                            break;
                        case 3:
                            setAnimation(victim, 11);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Pushes the hero away from sprite with strength 50 (halved like attackNearby) and spawns a
     * hit effect near the hero's upper body, jittered by up to 3 in each axis.
     */
    public void counterAttack(Sprite sprite) {
        int force = FixedMath.toFixed(50);
        int dx = hero.posX - sprite.posX;
        int dy = hero.posY - sprite.posY;
        int distSq = dx * dx + dy * dy;
        if (distSq < 1) {
            distSq = 1;
        }
        int vx = FixedMath.toFixed(dx);
        int vy = FixedMath.toFixed(dy);
        int distSqFixed = FixedMath.toFixed(distSq);
        int dist = FixedMath.sqrt(distSqFixed);
        vx = FixedMath.div(vx, dist);
        vy = FixedMath.div(vy, dist);
        vx = FixedMath.mul(force, vx);
        vy = FixedMath.mul(force, vy);
        setAggroLevel(sprite, hero, (byte) 3);
        hero.rawBytes[1] = 1;
        hero.intData[3] = FixedMath.toInt(vx) >> 1;
        hero.intData[4] = FixedMath.toInt(vy) >> 1;
        hero.intData[6] = 1000;
        reduceHp(20);
        if (FixedMath.abs(dx) > FixedMath.abs(dy)) {
            if (dx > 0) {
                spawnBulletAt(117, hero.posX + Draw.randomRange(-3, 3), hero.posY + Draw.randomRange(-3, 3) - 20, 3);
                setAnimation(hero, 130);
            } else {
                spawnBulletAt(117, hero.posX + Draw.randomRange(-3, 3), hero.posY + Draw.randomRange(-3, 3) - 20, 2);
                setAnimation(hero, 131);
            }
        } else if (dy > 0) {
            spawnBulletAt(117, hero.posX + Draw.randomRange(-3, 3), hero.posY + Draw.randomRange(-3, 3) - 20, 0);
            setAnimation(hero, 129);
        } else {
            spawnBulletAt(117, hero.posX + Draw.randomRange(-3, 3), hero.posY + Draw.randomRange(-3, 3) - 20, 1);
            setAnimation(hero, 128);
        }
    }

    public void focusOn(Sprite sprite) {
        // The hero is created at the sprite's position before the sprite is removed, because the
        // position is read from it.
        hero = createHero(sprite.posX, sprite.posY);
        activeUnit = hero;
        SpriteRegistry.getInstance().removeSprite(sprite);
    }

    public void idle() {
        // tag holds the facing set by setFrame, so the idle pose matches the last direction.
        setAnimation(hero, 144 + hero.tag);
    }

    public void spawnUnit(int x, int y) {
        Sprite sprite = createPanelAlt(x, y, 33, 0, (byte) 2, false);
        sprite.rawBytes[2] = 120;
    }

    public void updateAttack(Sprite sprite) {
        byte base = sprite.rawBytes[6];
        updateCooldown(base);
        if (GameMain.wasPressed(262176)) {
            tryAttack(sprite, base);
        }
    }

    public void tryAttack(Sprite sprite, int row) {
        // The row's special animation (row*20 + 8 + facing) plays only when no melee target was
        // struck, the row still has charge in [9], and its countdown [7] has reached 0.
        // activeRows[row] must not be null here.
        if (!attackFirstInRange(sprite, SpriteRegistry.spritesByLayer[5])) {
            if (activeRows[row][9] > 0) {
                if (activeRows[row][7] == 0) {
                    sprite.flags[2] = true;
                    setAnimation(sprite, row * 20 + 8 + sprite.animIndex % 4);
                }
            }
        }
    }

    /**
     * Hit points drop by keySpecial1, not by damage. damage is only forwarded as the last argument
     * of spawnBulletAt.
     */
    public void strike(Sprite sprite, int damage) {
        sprite.shortData[0] -= keySpecial1;
        spawnBulletAt(117, sprite.posX + Draw.randomRange(-3, 3), sprite.posY + Draw.randomRange(-3, 3) - 20, damage);
        setAggroLevel(hero, sprite, (byte) 1);
        int aimDir = sprite.getDirectionTo4(hero.posX, hero.posY);
        // A surviving target plays 16-19 by direction. A killed one is passed to kill first and
        // then plays 8-11. Directions other than 0, 2, 4 and 6 leave its animation as is.
        if (sprite.shortData[0] > 0) {
            switch (aimDir) {
                case 0:
                    setFrame(sprite, 16, 0);
                    break;
                case 2:
                    setFrame(sprite, 18, 0);
                    break;
                case 4:
                    setFrame(sprite, 17, 0);
                    break;
                case 6:
                    setFrame(sprite, 19, 0);
                    break;
            }
        } else {
            kill(sprite);
            switch (aimDir) {
                case 0:
                    setFrame(sprite, 8, 0);
                    break;
                case 2:
                    setFrame(sprite, 10, 0);
                    break;
                case 4:
                    setFrame(sprite, 9, 0);
                    break;
                case 6:
                    setFrame(sprite, 11, 0);
                    break;
            }
        }
    }

    protected final boolean attackFirstInRange(Sprite sprite, Sprite[] sprites) {
        if (sprites.length == 0) {
            return false;
        }
        int length = sprites.length;
        // Scans from the end of the array, so a later sprite wins when several are in range.
        while (--length >= 0) {
            // Skips flagged sprites. Only types 4, 5 and 8 are targets, plus type 10 unless its
            // animIndex is 24.
            if (sprites[length].flags[3] || (sprites[length].spriteType != 5 && sprites[length].spriteType != 4 && sprites[length].spriteType != 8) && (sprites[length].spriteType != 10 || sprites[length].animIndex == 24)) {
                continue;
            }
            int deltaX = sprites[length].posX - sprite.posX;
            int deltaY = sprites[length].posY - sprite.posY;
            // The range is strict, so attackRange 0 never hits anything.
            if ((deltaX * deltaX + deltaY * deltaY) < (attackRange * attackRange)) {
                // A target whose direction is not 0, 2, 4 or 6 is passed over, and the scan goes
                // on.
                switch (sprite.getDirectionTo4(sprites[length].posX, sprites[length].posY)) {
                    case 0:
                        setAnimation(sprite, 140);
                        strike(sprites[length], 0);
                        return true;
                    case 2:
                        setAnimation(sprite, 142);
                        strike(sprites[length], 2);
                        return true;
                    case 4:
                        setAnimation(sprite, 141);
                        strike(sprites[length], 1);
                        return true;
                    case 6:
                        setAnimation(sprite, 143);
                        strike(sprites[length], 3);
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Pattern order sets the priority in trySpecialAction: the first match wins.
     */
    byte[][] charmPatterns = {{1,1},{2,2},{3,3},{4,4}};
    /**
     * Six rows matching the rawBytes[6] range 0..5. Each row is null until filled, and fields [5]
     * to [9] are used.
     */
    public static short[][] activeRows = new short[6][];
    
    

    private final void setAnimation(Sprite sprite, int anim) {
        if (sprite.spriteType == 0) {
            // For type 0, animations below 120 also select the row: 47 gives row 2.
            if (anim < 120) {
                sprite.rawBytes[6] = (byte) (anim / 20);
            }
            if (sprite.layer != 2) {
                sprite.layer = 2;
            }
            byte base = sprite.rawBytes[6];
            // 148..155 are relative to the current row: row 2 with 150 gives 42.
            switch (anim) {
                case 148:
                    setFrame(sprite, base * 20 + 0, 0);
                    break;
                case 149:
                    setFrame(sprite, base * 20 + 1, 0);
                    break;
                case 150:
                    setFrame(sprite, base * 20 + 2, 0);
                    break;
                case 151:
                    setFrame(sprite, base * 20 + 3, 0);
                    break;
                case 152:
                    setFrame(sprite, base * 20 + 4, 0);
                    break;
                case 153:
                    setFrame(sprite, base * 20 + 5, 0);
                    break;
                case 154:
                    setFrame(sprite, base * 20 + 6, 0);
                    break;
                case 155:
                    setFrame(sprite, base * 20 + 7, 0);
                    break;
                default:
                    setFrame(sprite, anim, 0);
                    break;
            }
        } else {
            setFrame(sprite, anim, 0);
        }
    }

    private final int moveUnit(Sprite sprite, int[] offsets, boolean forceMove, boolean applyOffset) {
        if (applyOffset) {
            // The frame offset must be applied before sliding so the move uses this frame's
            // velocity.
            applyFrameOffset(sprite);
        }
        return TileMap.getInstance().slideSprite(sprite, offsets);
    }

    private final void applyFrameOffset(Sprite sprite) {
        int[] entry = SpriteDataTable.moveTable[sprite.spriteType][sprite.animIndex];
        int flagBits = entry[0];
        if (Draw.hasFlag(flagBits, 2)) {
            // While cameraX2 is positive, a type-0 sprite's scaled step is doubled.
            if (cameraX2 > 0 && sprite.spriteType == 0) {
                sprite.setVelocityX((entry[1] * sprite.scratchV + sprite.anchorX) << 1);
            } else {
                sprite.setVelocityX(entry[1] * sprite.scratchV + sprite.anchorX);
            }
        } else if (Draw.hasFlag(flagBits, 8)) {
            sprite.setVelocityX(entry[1] + sprite.anchorX);
        } else {
            sprite.setVelocityX(0 + sprite.anchorX);
        }
        if (Draw.hasFlag(flagBits, 4)) {
            if (cameraX2 > 0 && sprite.spriteType == 0) {
                sprite.setVelocityY((entry[2] * sprite.scratchW + sprite.anchorY) << 1);
            } else {
                sprite.setVelocityY(entry[2] * sprite.scratchW + sprite.anchorY);
            }
        } else if (Draw.hasFlag(flagBits, 8)) {
            sprite.setVelocityY(entry[2] + sprite.anchorY);
        } else {
            sprite.setVelocityY(0 + sprite.anchorY);
        }
        // Anchors are used once; clearing them keeps the same offset from being added again next
        // frame.
        sprite.anchorX = 0;
        sprite.anchorY = 0;
    }

    private final void setFrame(Sprite sprite, int index, int subFrame) {
        // The animation restarts only when the index changes, so asking again for the current one
        // keeps its frame progress.
        if (index != sprite.animIndex) {
            sprite.setAnimation(index, subFrame);
        }
        int[] entry = SpriteDataTable.moveTable[sprite.spriteType][index];
        int flagBits = entry[0];
        if (Draw.hasFlag(flagBits, 1)) {
            // With flag 1 the facing is the index modulo 4; with flag 0 it is reset to 0.
            sprite.tag = (byte) (index % 4);
        } else if (Draw.hasFlag(flagBits, 0)) {
            sprite.tag = 0;
        }
        // extra is the state that tickUnit and trySpecialAction test against the 0x426 mask.
        sprite.extra = (byte) entry[3];
    }

    private final void processFrameEvents(Sprite sprite) {
        try {
            int[] entry = SpriteDataTable.eventTable[sprite.spriteType][sprite.animIndex];
            int flagBits = entry[0];
            int next = 1;
            // With flag 1, a finished animation moves on to the one in entry[1]. If flag 4 is also
            // set, the frame advances twice in one call.
            if (Draw.hasFlag(flagBits, 1)) {
                if (sprite.advanceFrame()) {
                    setAnimation(sprite, entry[next++]);
                }
            }
            if (Draw.hasFlag(flagBits, 4)) {
                sprite.advanceFrame();
            }
            if (Draw.hasFlag(flagBits, 2)) {
                sprite.loopFrame();
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("The sprite is ").append(objectNames[sprite.spriteType]).toString());
        }
    }

    private final boolean trySpecialAction(Sprite sprite) {
        if ((1 << sprite.extra & 0x426) != 0) {
            if (Draw.matchesPattern(charmPatterns[0])) {
                setFrame(sprite, 133, 0);
                return true;
            }
            if (Draw.matchesPattern(charmPatterns[1])) {
                setFrame(sprite, 132, 0);
                return true;
            }
            if (Draw.matchesPattern(charmPatterns[2])) {
                setFrame(sprite, 134, 0);
                return true;
            }
            if (Draw.matchesPattern(charmPatterns[3])) {
                setFrame(sprite, 135, 0);
                return true;
            }
        }
        return false;
    }
}
