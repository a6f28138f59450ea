package unnamed;
import javax.microedition.lcdui.Image;

/**
 * Per-tick update routines for sprites, chosen by spriteType. They read and add to the layer
 * arrays of SpriteRegistry.spritesByLayer, and shots go to layer 7.
 */
public class Director implements Screen, Runnable, SettingsSink {
    Sprite hero;

    public void alignToTarget(Sprite sprite) {
        int index = 0;
        while (index < SpriteRegistry.spritesByLayer[5].length) {
            Sprite cur = SpriteRegistry.spritesByLayer[5][index];
            if (!isOnScreen(cur) || cur.flags[3]) {
                index++;
            }
            else {
                // A type-8 target with animIndex 24 still ends the search, but the sprite's
                // velocity is left untouched.
                if (cur.spriteType == 8) {
                    if (cur.animIndex != 24) {
                        sprite.rawBytes[4] = 4;
                        // Velocity is half the offset to the target, stored as a byte. A target
                        // 100 px to the right gives 50. The halved value only fits while the
                        // offset stays within -256..255, and beyond that the cast wraps.
                        sprite.rawBytes[1] = (byte) (cur.posX - sprite.posX >> 1);
                        sprite.rawBytes[2] = (byte) (cur.posY - sprite.posY >> 1);
                        sprite.setVelocity(sprite.rawBytes[1], sprite.rawBytes[2]);
                    }
                }
                else {
                    sprite.rawBytes[4] = 4;
                    sprite.rawBytes[1] = (byte) (cur.posX - sprite.posX >> 1);
                    sprite.rawBytes[2] = (byte) (cur.posY - sprite.posY >> 1);
                    sprite.setVelocity(sprite.rawBytes[1], sprite.rawBytes[2]);
                }
                // only the first visible target is considered
                return;
            }
        }
    }

    // In each layer, fires at the first visible target within a radius of 120.
    public void fireAtNearby(Sprite source) {
        source.loopFrame();
        for (int idx = 0; idx < SpriteRegistry.spritesByLayer[5].length; ++idx) {
            Sprite enemy = SpriteRegistry.spritesByLayer[5][idx];
            if (!isOnScreen(enemy) || enemy.flags[3])
                continue;
            int deltaX = enemy.posX - source.posX;
            int deltaY = enemy.posY - source.posY;
            // 14400 is 120 squared, so the squared distance is compared without a square root.
            if (deltaX * deltaX + deltaY * deltaY < 14400) {
                int muzzleX = source.getStartX(2);
                int muzzleY = source.getStartY(2);
                if (muzzleX != 0 && source.delayCounter == 0) {
                    enemy.flags[6] = true;
                    Sprite p = Sprite.create(128, source.posX + muzzleX, source.posY + muzzleY, (byte) 3);
                    // The shot gets fresh 5-byte and 1-flag arrays. The type-128 branch of
                    // updateByType later feeds rawBytes[1] and rawBytes[2] to setVelocity.
                    p.rawBytes = new byte[0x5];
                    p.flags = new boolean[0x1];
                    p.rawBytes[4] = 4;
                    p.rawBytes[1] = (byte) (enemy.posX - (source.posX + muzzleX) >> 1);
                    // Only layer-5 targets are aimed at posY plus getStartY(1); the shots for
                    // layers 10 and 11 aim at posY itself.
                    p.rawBytes[2] = (byte) (enemy.posY + enemy.getStartY(1) - (source.posY + muzzleY) >> 1);
                    setupSprite(p, new byte[] {
                            0
                    }, (byte) 4);
                    SpriteRegistry.getInstance().addToLayer(7, p);
                }
                // The scan of this layer stops at the first in-range target, even when no shot is
                // fired because the muzzle offset is 0 or the delay counter is running. Each of
                // the three layers can add one shot, so a call can fire up to three.
                break;
            }
        }
        for (int idx = 0; idx < SpriteRegistry.spritesByLayer[10].length; ++idx) {
            Sprite enemy = SpriteRegistry.spritesByLayer[10][idx];
            if (!isOnScreen(enemy) || enemy.flags[3])
                continue;
            int deltaX = enemy.posX - source.posX;
            int deltaY = enemy.posY - source.posY;
            if (deltaX * deltaX + deltaY * deltaY < 14400) {
                int muzzleX = source.getStartX(2);
                int muzzleY = source.getStartY(2);
                if (muzzleX != 0 && source.delayCounter == 0) {
                    enemy.flags[6] = true;
                    Sprite p = Sprite.create(128, source.posX + muzzleX, source.posY + muzzleY, (byte) 3);
                    p.rawBytes = new byte[0x5];
                    p.flags = new boolean[0x1];
                    p.rawBytes[4] = 4;
                    p.rawBytes[1] = (byte) (enemy.posX - (source.posX + muzzleX) >> 1);
                    p.rawBytes[2] = (byte) (enemy.posY - (source.posY + muzzleY) >> 1);
                    setupSprite(p, new byte[] {
                            0
                    }, (byte) 4);
                    SpriteRegistry.getInstance().addToLayer(7, p);
                }
                break;
            }
        }
        for (int idx = 0; idx < SpriteRegistry.spritesByLayer[11].length; ++idx) {
            Sprite enemy = SpriteRegistry.spritesByLayer[11][idx];
            if (!isOnScreen(enemy) || enemy.flags[3])
                continue;
            int deltaX = enemy.posX - source.posX;
            int deltaY = enemy.posY - source.posY;
            if (deltaX * deltaX + deltaY * deltaY < 14400) {
                int muzzleX = source.getStartX(2);
                int muzzleY = source.getStartY(2);
                if (muzzleX != 0 && source.delayCounter == 0) {
                    enemy.flags[6] = true;
                    Sprite p = Sprite.create(128, source.posX + muzzleX, source.posY + muzzleY, (byte) 3);
                    p.rawBytes = new byte[0x5];
                    p.flags = new boolean[0x1];
                    p.rawBytes[4] = 4;
                    p.rawBytes[1] = (byte) (enemy.posX - (source.posX + muzzleX) >> 1);
                    p.rawBytes[2] = (byte) (enemy.posY - (source.posY + muzzleY) >> 1);
                    setupSprite(p, new byte[] {
                            0
                    }, (byte) 4);
                    SpriteRegistry.getInstance().addToLayer(7, p);
                }
                break;
            }
        }
    }

    public void emitSmoke(Sprite entity) {
        int result = moveUnit(entity, new int[] {
                11
        }, true, false);
        // Any nonzero result from moveUnit removes the sprite. A type-115 sprite is then spawned
        // within 3 px of its position on only one frame in 8.
        if (0 != result) {
            SpriteRegistry.getInstance().removeSprite(entity);
            if (Gfx.frameTick % 8 == 0) {
                spawnBullet(115, entity.posX + Gfx.randomRange(-3, 3), entity.posY + Gfx.randomRange(-3, 3));
            }
        }
    }

    public void ageAndFade(Sprite entity) {
        // rawBytes[2] counts calls; starting from 0, the sprite is removed on the fifth call.
        if (++entity.rawBytes[2] > 4) {
            SpriteRegistry.getInstance().removeSprite(entity);
            if (Gfx.frameTick % 8 == 0) {
                spawnBullet(115, entity.posX + Gfx.randomRange(-3, 3), entity.posY + Gfx.randomRange(-3, 3));
            }
        }
    }

    public void stepMover(Sprite entity) {
        // rawBytes[0] is a start delay; with 3, the body first runs on the third call. Resetting
        // it to 0 means every later call decrements to -1 and runs, so once the delay has expired
        // the sprite updates every tick.
        if (--entity.rawBytes[0] > 0) {
            return;
        }
        entity.rawBytes[0] = 0;
        switch (entity.spriteType) {
            case 16: {
                if (!isOnScreen(entity)) {
                    SpriteRegistry.getInstance().removeSprite(entity);
                    return;
                }
                entity.loopFrame();
                if (entity.rawBytes[2] == 0) {
                    // rawBytes[1] times 12 is the angle input, and a nonzero rawBytes[2] mirrors
                    // the x direction. The shift by 3 divides the fixed-point result by 8.
                    entity.setVelocity(
                            FixedMath.cosFixed(FixedMath.angleOf(entity.rawBytes[1] * 12)) >> 3,
                            FixedMath.sinFixed(FixedMath.angleOf(entity.rawBytes[1] * 12)) >> 3
                    );
                }
                else {
                    // Unary minus binds before >>, so the cosine is negated and then shifted.
                    // Arithmetic shift rounds toward negative infinity, so the mirrored speed can
                    // be one larger in magnitude: a cosine of 13 gives 1 in the other branch but
                    // -2 here.
                    entity.setVelocity(
                            -FixedMath.cosFixed(FixedMath.angleOf(entity.rawBytes[1] * 12)) >> 3,
                            FixedMath.sinFixed(FixedMath.angleOf(entity.rawBytes[1] * 12)) >> 3
                    );
                }
                entity.step();
                applySkill(entity, 2, new int[] {
                        3, 0
                }, 1, true, shotSprite, (short) musicTrack);
                break;
            }
            case 123:
                entity.loopFrame();
                // animIndex 0 to 3 moves along -y, +y, -x and +x; any other value keeps the
                // previous velocity.
                switch (entity.animIndex) {
                    case 0:
                        entity.setVelocity(0, -moveStep);
                        break;
                    case 1:
                        entity.setVelocity(0, moveStep);
                        break;
                    case 2:
                        entity.setVelocity(-moveStep, 0);
                        break;
                    case 3:
                        entity.setVelocity(moveStep, 0);
                }
                if (0 != moveUnit(entity, new int[] {
                        3, 10, 13
                }, true, false)) {
                    SpriteRegistry.getInstance().removeSprite(entity);
                    spawnBulletAt(109, entity.posX, entity.posY, 3);
                    return;
                }
                break;
            case 125:
                // emitSmoke may already have removed the entity, yet the velocity and applySkill
                // below still run on it this tick.
                emitSmoke(entity);
                switch (entity.animIndex) {
                    case 0:
                        entity.setVelocity(0, -baseStats[1][0]);
                        break;
                    case 1:
                        entity.setVelocity(0, baseStats[1][0]);
                        break;
                    case 2:
                        entity.setVelocity(-baseStats[1][0], 0);
                        break;
                    case 3:
                        entity.setVelocity(baseStats[1][0], 0);
                }
                applySkill(entity, 2, new int[] {
                        3, 0
                }, 1, false, (byte) baseStats[1][10], (short) (baseStats[1][1] * 2));
                break;
            case 130:
                if (!isOnScreen(entity)) {
                    SpriteRegistry.getInstance().removeSprite(entity);
                    return;
                }
                emitSmoke(entity);
                // rawBytes[3] is a lifetime in ticks. Once it drops below 0, a type-115 sprite
                // replaces this one.
                if (--entity.rawBytes[3] < 0) {
                    spawnBullet(115, entity.posX, entity.posY);
                    SpriteRegistry.getInstance().removeSprite(entity);
                    return;
                }
                // rawBytes[4] picks the direction, and the speed on each axis is difficulty. Any
                // other code keeps the previous velocity.
                switch (entity.rawBytes[4]) {
                    case 12:
                        entity.setVelocity(0, difficulty);
                        break;
                    case 13:
                        entity.setVelocity(0, -difficulty);
                        break;
                    case 14:
                        entity.setVelocity(-difficulty, 0);
                        break;
                    case 15:
                        entity.setVelocity(difficulty, 0);
                        break;
                    case 34:
                        entity.setVelocity(-difficulty, difficulty);
                        break;
                    case 35:
                        entity.setVelocity(-difficulty, -difficulty);
                        break;
                    case 36:
                        entity.setVelocity(difficulty, -difficulty);
                        break;
                    case 37:
                        entity.setVelocity(difficulty, difficulty);
                }
                entity.loopFrame();
                applySkill(entity, 2, new int[] {
                        3, 0
                }, 1, true, shotSprite, (short) musicTrack);
        }
    }

    public void updateTimedMover(Sprite self) {
        if (--self.rawBytes[0] > 0) {
            return;
        }
        self.rawBytes[0] = 0;
        moveByInput(self, self.scratchV, self.scratchW);
        processFrameEvents(self);
        // The moveUnit result is kept in intData[5]. updateTimedFlyer differs only in the list it
        // passes.
        self.intData[5] = moveUnit(self, new int[] {
                5, 3, 14, 0, 9, 8
        }, true, true);
    }

    public void updateTimedFlyer(Sprite self) {
        if (--self.rawBytes[0] > 0) {
            return;
        }
        self.rawBytes[0] = 0;
        moveByInput(self, self.scratchV, self.scratchW);
        processFrameEvents(self);
        self.intData[5] = moveUnit(self, new int[] {
                15, 14, 0, 9, 8
        }, true, true);
    }

    public void updateCarrier(Sprite self) {
        // In game mode 2 carriers do nothing at all, not even animate.
        if (gameMode == 2) {
            return;
        }
        if (self.next != null) {
            self.next.loopFrame();
        }
        // A companion that is already type 116 while the skill succeeds, or type 112 while it
        // fails, is kept rather than removed and re-shown on every call.
        if (applySkill(self, 1, new int[] {
                3
        }, 1, true, (byte) 0, (short) 0)) {
            if (self.next != null && self.next.spriteType != 116) {
                SpriteRegistry.getInstance().removeSprite(self.next);
                self.next = null;
                showBubble(self, 1);
            }
        }
        else if (self.next != null && self.next.spriteType != 112) {
            SpriteRegistry.getInstance().removeSprite(self.next);
            self.next = null;
            showOtherBubble(self);
        }
        self.loopFrame();
    }

    public void updateByType(Sprite self) {
        switch (self.spriteType) {
            case 108:
                if (self.advanceFrame()) {
                    SpriteRegistry.getInstance().removeSprite(self);
                }
                break;
            case 109:
                // Both attack fields are set from the statics before this branch's hits. animIndex
                // 5 overrides them with 60 and 40.
                attackRange2 = rangeFar;
                attackDamage = rangeNear;
                switch (self.animIndex) {
                    case 0:
                    case 1:
                    case 2:
                    case 3: {
                        attackTarget(self, hero);
                        int idx = SpriteRegistry.spritesByLayer[5].length;
                        while (--idx >= 0) {
                            attackTarget(self, SpriteRegistry.spritesByLayer[5][idx]);
                        }
                        idx = SpriteRegistry.spritesByLayer[11].length;
                        while (--idx >= 0) {
                            attackTarget(self, SpriteRegistry.spritesByLayer[11][idx]);
                        }
                        idx = SpriteRegistry.spritesByLayer[15].length;
                        while (--idx >= 0) {
                            attackTarget(self, SpriteRegistry.spritesByLayer[15][idx]);
                        }
                        idx = SpriteRegistry.spritesByLayer[0].length;
                        while (--idx >= 0) {
                            // A type-41 sprite in animIndex 0 is switched to animIndex 1 and layer
                            // 1, so it matches only once. A type-74 sprite is removed outright.
                            Sprite poop = SpriteRegistry.spritesByLayer[0][idx];
                            if (poop.spriteType == 41 && poop.animIndex == 0) {
                                spawnBulletAt(109, poop.posX, poop.posY, 2);
                                poop.flags[0] = false;
                                poop.setAnimation(1, 0);
                                poop.layer = 1;
                            }
                            if (poop.spriteType == 74) {
                                spawnBulletAt(109, poop.posX, poop.posY, 2);
                                SpriteRegistry.getInstance().removeSprite(poop);
                            }
                        }
                        idx = SpriteRegistry.spritesByLayer[10].length;
                        while (--idx >= 0) {
                            Sprite foe = SpriteRegistry.spritesByLayer[10][idx];
                            if (foe.spriteType == 11) {
                                // Maps the low two bits of animIndex to animations 24 to 27, that
                                // is 24 + (animIndex & 3).
                                switch (foe.animIndex & 3) {
                                    case 0:
                                        setAnimation(foe, 24);
                                        break;
                                    case 1:
                                        setAnimation(foe, 25);
                                        break;
                                    case 2:
                                        setAnimation(foe, 26);
                                        break;
                                    case 3:
                                        setAnimation(foe, 27);
                                }
                            }
                        }
                        break;
                    }
                    // Unlike indices 0 to 3, this skips layer 10 and visits layer 0 before layer
                    // 15. Any other animIndex only advances the frame.
                    case 5: {
                        attackRange2 = 60;
                        attackDamage = 40;
                        attackTarget(self, hero);
                        int idx2 = SpriteRegistry.spritesByLayer[5].length;
                        while (--idx2 >= 0) {
                            attackTarget(self, SpriteRegistry.spritesByLayer[5][idx2]);
                        }
                        idx2 = SpriteRegistry.spritesByLayer[11].length;
                        while (--idx2 >= 0) {
                            attackTarget(self, SpriteRegistry.spritesByLayer[11][idx2]);
                        }
                        idx2 = SpriteRegistry.spritesByLayer[0].length;
                        while (--idx2 >= 0) {
                            Sprite poop = SpriteRegistry.spritesByLayer[0][idx2];
                            if (poop.spriteType == 41 && poop.animIndex == 0) {
                                spawnBulletAt(109, poop.posX, poop.posY, 2);
                                poop.flags[0] = false;
                                poop.setAnimation(1, 0);
                                poop.layer = 1;
                            }
                            if (poop.spriteType == 74) {
                                spawnBulletAt(109, poop.posX, poop.posY, 2);
                                SpriteRegistry.getInstance().removeSprite(poop);
                            }
                        }
                        idx2 = SpriteRegistry.spritesByLayer[15].length;
                        while (--idx2 >= 0) {
                            attackTarget(self, SpriteRegistry.spritesByLayer[15][idx2]);
                        }
                    }
                }
                if (self.advanceFrame()) {
                    SpriteRegistry.getInstance().removeSprite(self);
                }
                break;
            case 110:
                attackRange2 = collisionMask;
                attackDamage = rangeNearBoss;
                // Hits land only on frame 1 while the delay counter is 0. Layers 10 and 11 are
                // never hit here.
                if (self.frame == 1 && self.delayCounter == 0) {
                    attackTarget(self, hero);
                    int idx2 = SpriteRegistry.spritesByLayer[5].length;
                    while (--idx2 >= 0) {
                        attackTarget(self, SpriteRegistry.spritesByLayer[5][idx2]);
                    }
                    idx2 = SpriteRegistry.spritesByLayer[15].length;
                    while (--idx2 >= 0) {
                        attackTarget(self, SpriteRegistry.spritesByLayer[15][idx2]);
                    }
                    idx2 = SpriteRegistry.spritesByLayer[0].length;
                    while (--idx2 >= 0) {
                        Sprite poop = SpriteRegistry.spritesByLayer[0][idx2];
                        if (poop.spriteType == 41 && poop.animIndex == 0) {
                            spawnBulletAt(109, poop.posX, poop.posY, 2);
                            poop.flags[0] = false;
                            poop.setAnimation(1, 0);
                            poop.layer = 1;
                        }
                        if (poop.spriteType == 74) {
                            spawnBulletAt(109, poop.posX, poop.posY, 2);
                            SpriteRegistry.getInstance().removeSprite(poop);
                        }
                    }
                }
                if (self.advanceFrame()) {
                    SpriteRegistry.getInstance().removeSprite(self);
                }
                break;
            case 111:
                switch (self.animIndex) {
                    case 0:
                        // For animIndex 0 only frame 7 hits, whereas animIndex 1 hits on frames 7
                        // to 9.
                        if (self.frame > 6 && self.frame < 8) {
                            attackRange2 = rangeAltFar;
                            attackDamage = rangeAlt;
                            attackTarget(self, hero);
                            int idx2 = 0;
                            idx2 = SpriteRegistry.spritesByLayer[5].length;
                            while (--idx2 >= 0) {
                                attackTarget(self, SpriteRegistry.spritesByLayer[5][idx2]);
                            }
                            idx2 = SpriteRegistry.spritesByLayer[15].length;
                            while (--idx2 >= 0) {
                                attackTarget(self, SpriteRegistry.spritesByLayer[15][idx2]);
                            }
                        }
                        if (self.advanceFrame()) {
                            SpriteRegistry.getInstance().removeSprite(self);
                            return;
                        }
                        break;
                    case 1:
                        attackRange2 = rangeAltFar;
                        attackDamage = rangeAlt;
                        if (self.frame > 6 && self.frame < 10) {
                            attackTarget(self, hero);
                            int idx2 = 0;
                            idx2 = SpriteRegistry.spritesByLayer[5].length;
                            while (--idx2 >= 0) {
                                attackTarget(self, SpriteRegistry.spritesByLayer[5][idx2]);
                            }
                            idx2 = SpriteRegistry.spritesByLayer[15].length;
                            while (--idx2 >= 0) {
                                attackTarget(self, SpriteRegistry.spritesByLayer[15][idx2]);
                            }
                        }
                        if (self.advanceFrame()) {
                            SpriteRegistry.getInstance().removeSprite(self);
                        }
                }
                break;
            case 112:
                // Follows its linked sprite 50 px above it. animIndex 0 plays once and is then
                // removed, 4 loops, and any other index stays frozen.
                if (self.next != null) {
                    self.posX = self.next.posX;
                    self.posY = self.next.posY - 50;
                }
                switch (self.animIndex) {
                    case 0:
                        if (self.advanceFrame()) {
                            SpriteRegistry.getInstance().removeSprite(self);
                        }
                        break;
                    case 4:
                        self.loopFrame();
                }
                break;
            case 117:
                if (self.advanceFrame()) {
                    SpriteRegistry.getInstance().removeSprite(self);
                }
                break;
            case 113:
            case 127:
            case 115:
                if (self.advanceFrame()) {
                    SpriteRegistry.getInstance().removeSprite(self);
                }
                break;
            case 116:
                self.loopFrame();
                break;
            case 128: {
                self.loopFrame();
                self.setVelocity(self.rawBytes[1], self.rawBytes[2]);
                applySkill(self, 2, new int[] {
                        5, 0, 11, 10
                }, 1, false, (byte) baseStats[2][10], baseStats[2][1]);
                // 480 is a bit mask tested against the moveUnit result. If any of those bits is
                // set, the shot is replaced by a type-108 sprite.
                if (Gfx.hasAnyFlag(moveUnit(self, new int[] {
                        8
                }, true, false), 480)) {
                    spawnBullet(108, self.posX, self.posY);
                    SpriteRegistry.getInstance().removeSprite(self);
                }
                break;
            }
            case 133:
                // trigger zone: fires once when the hero enters the stored rectangle
                if (Gfx.rectsOverlap(hero.posX + hero.getStartX(1), hero.posY + hero.getStartY(1), hero.getSpanX(1), hero.getSpanY(1), self.intData[7], self.intData[8], self.intData[9], self.intData[10])) {
                    if (self.rawBytes[2] == 0) {
                        changeScene(self.rawBytes[1]);
                    }
                    else if (self.rawBytes[2] == 1) {
                        setSelected(focusSprite);
                    }
                    else if (self.rawBytes[2] == 2) {
                        focusOn(hero);
                    }
                    // The trigger is removed on any overlap, even when rawBytes[2] is not 0, 1 or
                    // 2.
                    SpriteRegistry.getInstance().removeSprite(self);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared between the branches of updateByType; each attacking branch assigns both fields
     * before it hits.
     */
    private int attackRange2;
    private int attackDamage;

    public static int frameCount;
    public static int clock;

    private Sprite focusSprite;
    private Image cachedImage;
    public int bonusA2;
    public int bonusB3;
    public int state;
    public int animFrame;
    public int counter;
    private int gridY;
    private int gridW;

    public static short ballSpeed = 0;
    public static short attackC = 0;
    public static byte difficulty = 0;
    public static byte musicTrack = 0;
    public static byte shotSprite = 0;
    public static byte moveStep = 0;
    public static short rangeNear = 0;
    public static short rangeFar = 0;
    public static short rangeNearBoss = 0;
    public static short collisionMask = 0;
    public static short rangeAlt = 0;
    public static short rangeAltFar = 0;

    public static int gameMode;
    /**
     * Six rows of twelve values. The code here reads only rows 1 and 2, using column 10 as a byte
     * and column 1 as a short, doubled for row 1.
     */
    public static short[][] baseStats = new short[6][12];
}
