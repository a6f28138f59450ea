package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Turns collision results into effects on sprites, quest progress and dialogue, and paints the
 * status bar and side image.
 */
public class Director implements GameObject2, Runnable, SettingsSink {

    public static int clock, frameCount;
    private Sprite focusSprite;
    // health of the boss that is currently being hit
    private int bossHp;
    private Image backImage;
    private Image cachedImage;
    public int state;
    public int hp;
    private Mission currentQuest;
    // random dialogue lines, indexed by the sprite's id minus 6
    private String[][][] dialogText;
    public static boolean specialMode;
    public int questBusy;
    private int tick;
    /**
     * Copied into a sprite's byte slot with a (byte) cast, so values above 127 wrap around to
     * negative.
     */
    public static short damage = 0;
    Sprite hero;
    Sprite cursor;
    public static int gameMode;
    /**
     * The six rows start null. Rows 1 to 5 must be allocated with at least 12 entries before a
     * chest branch below writes column 11.
     */
    public static short[][] activeRows = new short[6][];

    // Resolves the attacker against every sprite it collides with on the given planes;
    // returns whether anything was hit, false at once when an already dead enemy is hit
    private final boolean applySkill(Sprite attacker, int range, int[] targetPlanes, int count, boolean useVisRect, byte setAggroTo, short dmg) {
        short[][] idxs = SpriteRegistry.findCollisions(attacker, range, targetPlanes, count, useVisRect);
        boolean hit = false;
        for (int p = 0; p < idxs.length; p++) if (idxs[p].length > 0) for (int idx = idxs[p].length - 1; idx >= 0; idx--) {
            Sprite target = SpriteRegistry.spritesByLayer[targetPlanes[p]][idxs[p][idx]];
            // Set before any type check, so a collision that triggers no effect still makes the
            // method return true.
            hit = true;
            // Every path inside an inner switch must end in continue. A bare break there exits
            // only the inner switch and falls through into the next outer case label.
            switch (target.spriteType) {
                case 0:
                    switch (attacker.spriteType) {
                        case 5:
                        case 8:
                        case 16:
                            if (!target.flags[1] && attacker.rawBytes[3] < target.rawBytes[2]) {
                                target.rawBytes[3] = (byte) damage;
                                reduceHp(dmg);
                                switch (target.tag) {
                                    case 0:
                                        // Effect 117 is jittered by up to 2 either way around a
                                        // point 20 above the target. The tag picks both the effect
                                        // variant and the hurt animation.
                                        spawnBulletAt(117, target.posX + Sprite2.randomRange(-2, 2), target.posY - 20 + Sprite2.randomRange(-2, 2), 5);
                                        setAnimation(target, 124);
                                        break;
                                    case 1:
                                        spawnBulletAt(117, target.posX + Sprite2.randomRange(-2, 2), target.posY - 20 + Sprite2.randomRange(-2, 2), 4);
                                        setAnimation(target, 125);
                                        break;
                                    case 2:
                                        spawnBulletAt(117, target.posX + Sprite2.randomRange(-2, 2), target.posY - 20 + Sprite2.randomRange(-2, 2), 6);
                                        setAnimation(target, 126);
                                        break;
                                    case 3:
                                        spawnBulletAt(117, target.posX + Sprite2.randomRange(-2, 2), target.posY - 20 + Sprite2.randomRange(-2, 2), 7);
                                        setAnimation(target, 127);
                                        break;
                                }
                            }
                            continue;
                        case 30:
                            // pushes the target in the attacker's direction
                            switch (attacker.animIndex) {
                                // Each push is 10 units: animIndex 1 pushes left, 2 right, 4 up
                                // and 5 down. Any other animIndex leaves the target where it is.
                                case 1:
                                    target.moveBy(-10, 0);
                                    continue;
                                case 2:
                                    target.moveBy(10, 0);
                                    continue;
                                case 4:
                                    target.moveBy(0, -10);
                                    continue;
                                case 5:
                                    target.moveBy(0, 10);
                                    continue;
                                default:
                                    continue;
                            }
                        case 32:
                            if (!target.flags[1]) {
                                target.rawBytes[3] = (byte) damage;
                                reduceHp(dmg);
                                switch (target.tag) {
                                    case 0:
                                        setAnimation(target, 124);
                                        break;
                                    case 1:
                                        setAnimation(target, 125);
                                        break;
                                    case 2:
                                        setAnimation(target, 126);
                                        break;
                                    case 3:
                                        setAnimation(target, 127);
                                        break;
                                }
                            }
                            continue;
                        case 34:
                        case 35:
                            attacker.flags[0] = false;
                            attacker.setAnimation(1, 0);
                            continue;
                        case 104:
                            // Fires only on the frame key 2 is pressed. rawBytes[1] selects the
                            // reward and is reset to 0, so a second press only shows the empty
                            // message.
                            if (Input.wasPressed(2)) {
                                if (attacker.rawBytes[1] == 3) {
                                    giveItem(5, 2, true);
                                    attacker.rawBytes[1] = 0;
                                    continue;
                                }
                                addMessage("什么都没有");
                            }
                            continue;
                        case 106:
                            if (Input.wasPressed(2)) {
                                if (attacker.rawBytes[1] == 2) {
                                    giveItem(16, 1, true);
                                    // Records in column 11 of the matching row that this reward
                                    // has been taken.
                                    activeRows[4][11] = 1;
                                    attacker.rawBytes[1] = 0;
                                    continue;
                                }
                                if (attacker.rawBytes[1] == 3) {
                                    giveItem(15, 1, true);
                                    activeRows[3][11] = 1;
                                    attacker.rawBytes[1] = 0;
                                    continue;
                                }
                                if (attacker.rawBytes[1] == 4) {
                                    giveItem(14, 1, true);
                                    activeRows[2][11] = 1;
                                    attacker.rawBytes[1] = 0;
                                    continue;
                                }
                                if (attacker.rawBytes[1] == 5) {
                                    giveItem(17, 1, true);
                                    activeRows[5][11] = 1;
                                    attacker.rawBytes[1] = 0;
                                    continue;
                                }
                                addMessage("什么都没有");
                            }
                            continue;
                        case 107:
                            if (Input.wasPressed(2)) {
                                if (attacker.rawBytes[1] == 2) {
                                    giveItem(13, 1, true);
                                    activeRows[1][11] = 1;
                                    attacker.rawBytes[1] = 0;
                                    continue;
                                }
                                addMessage("什么都没有");
                            }
                            continue;
                        case 130:
                            // Same as the 5/8/16 branch, except that targets whose extra is 10 or
                            // 5 are never hurt.
                            if (!target.flags[1] && attacker.rawBytes[3] < target.rawBytes[2] && target.extra != 10 && target.extra != 5) {
                                target.rawBytes[3] = (byte) damage;
                                reduceHp(dmg);
                                switch (target.tag) {
                                    case 0:
                                        spawnBulletAt(117, target.posX + Sprite2.randomRange(-2, 2), target.posY - 20 + Sprite2.randomRange(-2, 2), 5);
                                        setAnimation(target, 124);
                                        break;
                                    case 1:
                                        spawnBulletAt(117, target.posX + Sprite2.randomRange(-2, 2), target.posY - 20 + Sprite2.randomRange(-2, 2), 4);
                                        setAnimation(target, 125);
                                        break;
                                    case 2:
                                        spawnBulletAt(117, target.posX + Sprite2.randomRange(-2, 2), target.posY - 20 + Sprite2.randomRange(-2, 2), 6);
                                        setAnimation(target, 126);
                                        break;
                                    case 3:
                                        spawnBulletAt(117, target.posX + Sprite2.randomRange(-2, 2), target.posY - 20 + Sprite2.randomRange(-2, 2), 7);
                                        setAnimation(target, 127);
                                        break;
                                }
                            }
                            continue;
                        default:
                            continue;
                    }
                case 4:
                case 5:
                case 8:
                    switch (attacker.spriteType) {
                        case 16:
                        case 121:
                        case 125:
                        case 126:
                        case 127:
                        case 128:
                        case 129:
                            // flags[3] is set by kill(), so a target already marked dead takes no
                            // further damage here.
                            if (!target.flags[3]) {
                                target.shortData[0] -= dmg;
                                // Attackers 127, 128 and 129 survive the hit and can go on to
                                // damage later targets. All others are consumed by their first
                                // hit.
                                if (attacker.spriteType != 127 && attacker.spriteType != 129 && attacker.spriteType != 128)
                                    SpriteRegistry.getInstance().removeSprite(attacker);

                                if (attacker.spriteType == 128) spawnBullet(108, target.posX, target.posY);
                                target.flags[4] = true;
                                // The target survives only while its health stays above 0.
                                // Reaching exactly 0 kills it, unlike types 6 and 7 below.
                                if (target.shortData[0] > 0) {
                                    switch (target.tag) {
                                        case 0:
                                            spawnBulletAt(117, target.posX + Sprite2.randomRange(-3, 3), target.posY + Sprite2.randomRange(-3, 3) - 20, 4);
                                            setFrame(target, 16, 0);
                                            break;
                                        case 1:
                                            spawnBulletAt(117, target.posX + Sprite2.randomRange(-3, 3), target.posY + Sprite2.randomRange(-3, 3) - 20, 5);
                                            setFrame(target, 17, 0);
                                            break;
                                        case 2:
                                            spawnBulletAt(117, target.posX + Sprite2.randomRange(-3, 3), target.posY + Sprite2.randomRange(-3, 3) - 20, 7);
                                            setFrame(target, 18, 0);
                                            break;
                                        case 3:
                                            spawnBulletAt(117, target.posX + Sprite2.randomRange(-3, 3), target.posY + Sprite2.randomRange(-3, 3) - 20, 6);
                                            setFrame(target, 19, 0);
                                            break;
                                    }
                                    // Aggro is set only when the target survives. setAggroLevel
                                    // writes only while the attacker's rawBytes[0] is 0 or less,
                                    // so the first value set is kept.
                                    setAggroLevel(attacker, target, setAggroTo);
                                    continue;
                                }
                                kill(target);
                                switch (target.tag) {
                                    case 0:
                                        spawnBulletAt(117, target.posX + Sprite2.randomRange(-3, 3), target.posY + Sprite2.randomRange(-3, 3) - 20, 5);
                                        setAnimation(target, 8);
                                        continue;
                                    case 1:
                                        spawnBulletAt(117, target.posX + Sprite2.randomRange(-3, 3), target.posY + Sprite2.randomRange(-3, 3) - 20, 4);
                                        setAnimation(target, 9);
                                        continue;
                                    case 2:
                                        spawnBulletAt(117, target.posX + Sprite2.randomRange(-3, 3), target.posY + Sprite2.randomRange(-3, 3) - 20, 6);
                                        setAnimation(target, 10);
                                        continue;
                                    case 3:
                                        spawnBulletAt(117, target.posX + Sprite2.randomRange(-3, 3), target.posY + Sprite2.randomRange(-3, 3) - 20, 7);
                                        setAnimation(target, 11);
                                        continue;
                                    default:
                                        continue;
                                }
                            }
                            // Returning here skips every remaining collision on all planes and
                            // discards any hit already found.
                            return false;
                        case 122:
                            // Kills the target whatever its health or flags[3]. The death
                            // animation comes from the attacker's animIndex, not the target's tag.
                            kill(target);
                            target.shortData[0] = 0;
                            switch (attacker.animIndex) {
                                case 0:
                                    setAnimation(target, 8);
                                    continue;
                                case 1:
                                    setAnimation(target, 9);
                                    continue;
                                case 2:
                                    setAnimation(target, 11);
                                    continue;
                                case 3:
                                    setAnimation(target, 10);
                                    continue;
                                default:
                                    continue;
                            }
                        default:
                            continue;
                    }
                case 6:
                case 7:
                    switch (attacker.spriteType) {
                        case 121:
                        case 125:
                        case 126:
                        case 128:
                        case 129:
                            // Unlike types 4, 5 and 8, every attacker listed here is removed on
                            // its first hit, including 128 and 129.
                            if (!target.flags[3]) {
                                target.shortData[0] -= dmg;
                                SpriteRegistry.getInstance().removeSprite(attacker);
                                target.flags[4] = true;
                                // Spawns the hit effect on only one frame in three, to limit how
                                // many effects appear.
                                if (Sprite2.frameTick % 3 == 0)
                                    spawnBullet(115, target.posX + Sprite2.randomRange(-3, 3), target.posY + Sprite2.randomRange(-3, 3) - 20);
                                // Death needs health strictly below 0, so a type 6 or 7 target
                                // left at exactly 0 stays alive.
                                if (target.shortData[0] < 0) {
                                    kill(target);
                                    switch (target.tag) {
                                        case 0:
                                            setAnimation(target, 8);
                                            break;
                                        case 1:
                                            setAnimation(target, 9);
                                            break;
                                        case 2:
                                            setAnimation(target, 10);
                                            break;
                                        case 3:
                                            setAnimation(target, 11);
                                            break;
                                    }
                                }
                            }
                            continue;
                        case 122:
                            // There is no flags[3] check here, so a target already below 0 loses
                            // more health and goes through kill() again on each hit.
                            target.shortData[0] -= dmg;
                            if (target.shortData[0] < 0) {
                                kill(target);
                                switch (target.tag) {
                                    case 0:
                                        setAnimation(target, 8);
                                        break;
                                    case 1:
                                        setAnimation(target, 9);
                                        break;
                                    case 2:
                                        setAnimation(target, 10);
                                        break;
                                    case 3:
                                        setAnimation(target, 11);
                                        break;
                                }
                            }
                            SpriteRegistry.getInstance().removeSprite(attacker);
                            continue;
                        case 123:
                            spawnBulletAt(109, attacker.posX, attacker.posY, 3);
                            SpriteRegistry.getInstance().removeSprite(attacker);
                            continue;
                        case 127:
                            SpriteRegistry.getInstance().removeSprite(attacker);
                            continue;
                        default:
                            continue;
                    }
                case 9:
                    switch (attacker.spriteType) {
                        case 122:
                        case 123:
                        case 125:
                        case 126:
                        case 127:
                        case 128:
                        case 130:
                            target.setAnimation(2, 0);
                            continue;
                        default:
                            continue;
                    }
                case 10:
                    switch (attacker.spriteType) {
                        case 122:
                            // Damage is clamped at the remaining health. With 5 left and dmg 8,
                            // health becomes 0 instead of -3. Health already at 0 or below is left
                            // unchanged.
                            if (target.shortData[0] - dmg > 0) {
                                target.shortData[0] -= dmg;
                                bossHp -= dmg;
                            } else if (target.shortData[0] > 0) {
                                target.shortData[0] = 0;
                                bossHp -= target.shortData[0];
                            }
                            SpriteRegistry.getInstance().removeSprite(attacker);
                            break;
                        case 123:
                            if (target.shortData[0] - dmg > 0) {
                                target.shortData[0] -= dmg;
                                bossHp -= dmg;
                            } else if (target.shortData[0] > 0) {
                                target.shortData[0] = 0;
                                bossHp -= target.shortData[0];
                            }
                            if (specialMode && target.animIndex == 32) setAnimation(target, 28);
                            spawnBulletAt(109, attacker.posX, attacker.posY, 3);
                            SpriteRegistry.getInstance().removeSprite(attacker);
                            break;
                        case 125:
                        case 126:
                        case 128:
                        case 129:
                            if (attacker.spriteType == 128) spawnBullet(108, target.posX, target.posY);
                            if (target.shortData[0] - dmg > 0) {
                                target.shortData[0] -= dmg;
                                bossHp -= dmg;
                            } else if (target.shortData[0] > 0) {
                                target.shortData[0] = 0;
                                bossHp -= target.shortData[0];
                            }
                            SpriteRegistry.getInstance().removeSprite(attacker);
                            if (Sprite2.frameTick % 3 == 0)
                                spawnBullet(115, target.posX + Sprite2.randomRange(-3, 3), target.posY + Sprite2.randomRange(-3, 3) - 20);
                            break;
                        case 127:
                            if (target.shortData[0] - dmg > 0) {
                                target.shortData[0] -= dmg;
                                bossHp -= dmg;
                            } else if (target.shortData[0] > 0) {
                                target.shortData[0] = 0;
                                bossHp -= target.shortData[0];
                            }
                            SpriteRegistry.getInstance().removeSprite(attacker);
                            break;
                        default:
                            break;
                    }
                    // Whatever the attacker type, bossHp ends up equal to this target's remaining
                    // health.
                    bossHp = target.shortData[0];
                    break;
                case 13:
                case 14:
                case 15:
                    switch (attacker.spriteType) {
                        case 122:
                        case 127:
                            if (target.shortData[0] - dmg > 0) {
                                target.shortData[0] -= dmg;
                                bossHp -= dmg;
                                continue;
                            }
                            // The final blow takes bossHp down only by what remained: with 5 left
                            // and dmg 8, bossHp drops by 5. The target is then marked dead through
                            // flags[3].
                            if (target.shortData[0] > 0) {
                                bossHp -= target.shortData[0];
                                target.shortData[0] = 0;
                                target.flags[3] = true;
                            }
                            continue;
                        case 125:
                        case 126:
                        case 128:
                            if (target.shortData[0] - dmg > 0) {
                                target.shortData[0] -= dmg;
                                bossHp -= dmg;
                            } else if (target.shortData[0] > 0) {
                                bossHp -= target.shortData[0];
                                target.shortData[0] = 0;
                                target.flags[3] = true;
                            }
                            SpriteRegistry.getInstance().removeSprite(attacker);
                            if (Sprite2.frameTick % 3 == 0)
                                spawnBullet(115, target.posX + Sprite2.randomRange(-3, 3), target.posY + Sprite2.randomRange(-3, 3) - 20);
                            continue;
                        default:
                            continue;
                    }
                case 18:
                    switch (attacker.spriteType) {
                        case 122:
                        case 123:
                        case 125:
                        case 126:
                        case 127:
                        case 128:
                        case 130:
                            // Reacts only while animIndex is 0. Switching to animation 1 makes the
                            // icon drop happen only once.
                            if (target.animIndex == 0) {
                                createIcon(target.rawBytes[3], target.posX, target.posY);
                                target.flags[0] = false;
                                target.setAnimation(1, 0);
                                target.layer = 1;
                            }
                            continue;
                        default:
                            continue;
                    }
                case 21:
                case 28:
                case 29:
                    switch (attacker.spriteType) {
                        case 130:
                            // A type 130 attacker is stopped only by a target whose rawBytes[3] is
                            // higher than its own. Otherwise it passes through.
                            if (attacker.rawBytes[3] < target.rawBytes[3]) {
                                spawnBullet(115, attacker.posX + Sprite2.randomRange(-3, 3), attacker.posY + Sprite2.randomRange(-3, 3));
                                SpriteRegistry.getInstance().removeSprite(attacker);
                            }
                            continue;
                        default:
                            continue;
                    }
                case 34:
                case 35:
                    switch (attacker.spriteType) {
                        case 122:
                        case 123:
                        case 125:
                        case 126:
                        case 127:
                        case 128:
                        case 130:
                            SpriteRegistry.getInstance().removeSprite(attacker);
                            continue;
                        default:
                            continue;
                    }
                case 41:
                    switch (attacker.spriteType) {
                        case 122:
                        case 123:
                        case 125:
                        case 126:
                        case 127:
                        case 128:
                        case 130:
                            if (target.animIndex == 0) {
                                spawnBulletAt(109, target.posX, target.posY, 2);
                                target.flags[0] = false;
                                target.setAnimation(1, 0);
                                attacker.layer = 1;
                            }
                            continue;
                        default:
                            continue;
                    }
                case 46:
                case 47:
                case 50:
                case 51:
                case 52:
                case 134:
                    // talking to a character
                    switch (attacker.spriteType) {
                        case 1:
                            // Checked in this order: hand-in to the receiver at the last step,
                            // then the next step's character, then per-character branch lines,
                            // then ambient lines.
                            if (currentQuest != null) {
                                if (currentQuest.stepIndex == currentQuest.stepCodes.length - 1
                                        && target.spriteOriginX == currentQuest.receiverId) {
                                    // A quest with a single step plays its intro lines at hand-in.
                                    // A longer quest plays its outro lines.
                                    currentQuest.level = (byte) target.spriteOriginX;
                                    if (currentQuest.stepCodes.length == 1) {
                                        Dialogue.getInstance().start(currentQuest.introLines);
                                        continue;
                                    }
                                    Dialogue.getInstance().start(currentQuest.outroLines);
                                    continue;
                                }
                                // While questBusy is nonzero, the quest does not advance, and the
                                // character falls through to branch or ambient lines.
                                if (target.spriteOriginX == currentQuest.progress && questBusy == 0) {
                                    if (currentQuest.stepIndex == 0 && target.spriteOriginX == currentQuest.stepTotal) {
                                        addMessage("任务列表已更新!");
                                    }
                                    // advance() runs before introLines is read, so the lines shown
                                    // are whatever advance() leaves in that field.
                                    currentQuest.advance();
                                    Dialogue.getInstance().start(currentQuest.introLines);
                                    continue;
                                }
                                boolean found = false;
                                for (int i = 0; i < currentQuest.levelIds.length; i++) {
                                    if (currentQuest.levelIds[i] == target.spriteOriginX) {
                                        Dialogue.getInstance().start(currentQuest.branches[i]);
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    // A character with spriteOriginX 8 draws a random line from
                                    // dialogText[2]. Ids below 6 get no line at all, and ids of 6
                                    // or more need an entry with at least one line.
                                    int idx2 = target.spriteOriginX - 6;
                                    if (idx2 > -1) {
                                        String[][] chosen = new String[1][3];
                                        chosen[0] = dialogText[idx2][Sprite2.randomRange(0, dialogText[idx2].length - 1)];
                                        Dialogue.getInstance().start(chosen);
                                    }
                                }
                                continue;
                            }
                            int idx2 = target.spriteOriginX - 6;
                            if (idx2 > -1) {
                                String[][] chosen = new String[1][3];
                                chosen[0] = dialogText[idx2][Sprite2.randomRange(0, dialogText[idx2].length - 1)];
                                Dialogue.getInstance().start(chosen);
                            }
                            continue;
                        default:
                            continue;
                    }
                case 74:
                    switch (attacker.spriteType) {
                        case 122:
                        case 123:
                        case 125:
                        case 126:
                        case 127:
                        case 128:
                        case 130:
                            spawnBulletAt(109, target.posX, target.posY, 2);
                            // Here the target is removed and the attacker is kept.
                            SpriteRegistry.getInstance().removeSprite(target);
                            continue;
                        default:
                            continue;
                    }
                default:
                    break;
            }
        }

        return hit;
    }

    public void kill(Sprite sp) {
        // For type 4, a drop icon is created only when randomRange(0, 4) returns 1.
        if (sp.spriteType == 4) {
            if (Sprite2.randomRange(0, 4) == 1)
                createIcon(0, sp.posX, sp.posY);
        }

        sp.layer = 0;
        // A type 0 sprite keeps flags[0] set when killed. flags[3] is what applySkill checks to
        // treat a target as already dead.
        if (sp.spriteType != 0) sp.flags[0] = false;
        sp.flags[3] = true;
    }

    private final void setAggroLevel(Sprite a, Sprite a2, byte d) {
        if (a.rawBytes[0] <= 0) {
            a.rawBytes[0] = d;
            a2.rawBytes[0] = d;
        }
    }

    // Maps a key bit mask to one of five key groups, 0 when none matches
    private final int getKeyType(int key) {
        int i = 0;
        // The groups are tested in this order, so when bits from several groups are set, the first
        // matching group wins.
        if ((key & 0x1004) != 0) i = 1;
        else if ((key & 0x2100) != 0) i = 2;
        else if ((key & 0x4010) != 0) i = 3;
        else if ((key & 0x8040) != 0) i = 4;
        else if ((key & 0x40020) != 0) i = 5;
        return i;
    }

    public final void paint(Graphics g) {
        // The side image is drawn second, so it covers the status bar wherever the two overlap.
        paintStatusBar(g);
        paintSideImage(g);
    }

    // Switches the cursor's animation by the hero's remaining health (below 30%, below 70%, above)
    public void updateMode() {
        // In game mode 2 the cursor keeps its current animation.
        if (gameMode != 2) {
            switch (cursor.animIndex) {
                case 0:
                    // Thresholds use integer division: a maximum of 100 gives 30 and 70, and a
                    // maximum of 9 gives 2 and 6.
                    if (hero.shortData[0] < hero.shortData[1] * 3 / 10) cursor.setAnimation(2, 0);
                    else if (hero.shortData[0] < hero.shortData[1] * 7 / 10) cursor.setAnimation(1, 0);
                    break;
                // Leaving animation 1 needs health strictly below 30% or strictly above 70%.
                // Health exactly at a threshold keeps the current animation, and animations 0 and
                // 2 can jump straight to each other.
                case 1:
                    if (hero.shortData[0] < hero.shortData[1] * 3 / 10) cursor.setAnimation(2, 0);
                    else if (hero.shortData[0] > hero.shortData[1] * 7 / 10) cursor.setAnimation(0, 0);
                    break;
                case 2:
                    if (hero.shortData[0] > hero.shortData[1] * 7 / 10) cursor.setAnimation(0, 0);
                    else if (hero.shortData[0] > hero.shortData[1] * 3 / 10) cursor.setAnimation(1, 0);
                    break;
            }
        }
    }

}
