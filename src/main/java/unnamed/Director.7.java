package unnamed;

/**
 * Director keeps one shared instance in instance. frameCount, paused, keySwitchWeapon and
 * activeRows are static, so every sprite dispatched here reads the same values.
 */
public class Director implements GameObject2, Runnable, SpriteDataTable {

    public static int frameCount;

    public static boolean paused;

    private static Director instance = new Director();
    private Sprite focusSprite;
    public Sprite target;
    public int state;
    private int cameraY3;
    public int animFrame;
    public int bonusB3;

    public static short keySwitchWeapon = 0;
    /**
     * Each of the six rows starts as null. Rows 0, 1 and 4 must be assigned before dispatchAction
     * reaches the cases that read them, or the read throws NullPointerException. Row 0 must be at
     * least 10 long, row 1 at least 10, and row 4 at least 12.
     */
    public static short[][] activeRows = new short[6][];

    // Moves a sprite to its next animation from its current one and the given direction.
    public void dispatchAction(Sprite sprite, int dirX, int dirY) {
        // dirX and dirY are read as -1, 0 or 1. An index not listed, such as 140–143 or 148 and
        // up, leaves the sprite untouched.
        switch (sprite.animIndex) {
            case 0: case 1: case 2: case 3:
            case 20: case 21: case 22: case 23:
            case 40: case 41: case 42: case 43:
            case 60: case 61: case 62: case 63:
            case 80: case 81: case 82: case 83:
            case 100: case 101: case 102: case 103:
                // In the idle group, horizontal input wins over vertical. animIndex - animIndex %
                // 4 is the start of the group, so 22 with dirX = 1 goes to 20 + 7 = 27. Offsets +4
                // to +7 are for dirY = 1, dirY = -1, dirX = -1 and dirX = 1.
                if (dirX == 1) {
                    setAnimation(sprite, sprite.animIndex - (sprite.animIndex % 4) + 7);
                } else if (dirX == -1) {
                    setAnimation(sprite, sprite.animIndex - (sprite.animIndex % 4) + 6);
                } else if (dirY == 1) {
                    setAnimation(sprite, sprite.animIndex - (sprite.animIndex % 4) + 4);
                } else if (dirY == -1) {
                    setAnimation(sprite, sprite.animIndex - (sprite.animIndex % 4) + 5);
                }
                break;
            case 4: case 24: case 44: case 64: case 84: case 104:
                // A walk keeps going while input stays on its own axis, even diagonally. It turns
                // to the other axis only when its own axis input is 0, and with no input it drops
                // back to the idle index 4 below.
                if (dirY == 0 && dirX == 0) {
                    setAnimation(sprite, sprite.animIndex - 4);
                } else if (dirY == -1) {
                    setAnimation(sprite, sprite.animIndex + 1);
                } else if (dirY == 0 && dirX == -1) {
                    setAnimation(sprite, sprite.animIndex + 2);
                } else if (dirY == 0 && dirX == 1) {
                    setAnimation(sprite, sprite.animIndex + 3);
                }
                break;
            case 5: case 25: case 45: case 65: case 85: case 105:
                if (dirY == 0 && dirX == 0) {
                    setAnimation(sprite, sprite.animIndex - 4);
                } else if (dirY == 1) {
                    setAnimation(sprite, sprite.animIndex - 1);
                } else if (dirY == 0 && dirX == -1) {
                    setAnimation(sprite, sprite.animIndex + 1);
                } else if (dirY == 0 && dirX == 1) {
                    setAnimation(sprite, sprite.animIndex + 2);
                }
                break;
            case 6: case 26: case 46: case 66: case 86: case 106:
                if (dirY == 0 && dirX == 0) {
                    setAnimation(sprite, sprite.animIndex - 4);
                } else if (dirX == 1) {
                    setAnimation(sprite, sprite.animIndex + 1);
                } else if (dirX == 0 && dirY == -1) {
                    setAnimation(sprite, sprite.animIndex - 1);
                } else if (dirX == 0 && dirY == 1) {
                    setAnimation(sprite, sprite.animIndex - 2);
                }
                break;
            case 7: case 27: case 47: case 67: case 87: case 107:
                if (dirY == 0 && dirX == 0) {
                    setAnimation(sprite, sprite.animIndex - 4);
                } else if (dirX == -1) {
                    setAnimation(sprite, sprite.animIndex - 1);
                } else if (dirX == 0 && dirY == -1) {
                    setAnimation(sprite, sprite.animIndex - 2);
                } else if (dirX == 0 && dirY == 1) {
                    setAnimation(sprite, sprite.animIndex - 3);
                }
                break;
            case 8: case 9: case 10: case 11: {
                int fireX = sprite.getStartX(2);
                int fireY = sprite.getStartY(2);
                // A start point whose X is 0 counts as none, even if its Y is not 0. The spark
                // spawns only on calls where delayCounter is 0, with direction animIndex - 8.
                if (fireX != 0 && sprite.delayCounter == 0) {
                    switch (sprite.animIndex) {
                        case 8:
                            spawnSpark(sprite.posX + fireX, sprite.posY + fireY, 0);
                            break;
                        case 9:
                            spawnSpark(sprite.posX + fireX, sprite.posY + fireY, 1);
                            break;
                        case 10:
                            spawnSpark(sprite.posX + fireX, sprite.posY + fireY, 2);
                            break;
                        case 11:
                            spawnSpark(sprite.posX + fireX, sprite.posY + fireY, 3);
                            break;
                    }
                }
                // The attack holds while activeRows[0][9] is positive and either
                // GameMain.wasActive(262176) is true or the frame is not 2. With activeRows[0][9]
                // at 0 or below it ends on this call whatever the frame.
                if ((GameMain.wasActive(262176) || sprite.frame != 2) && activeRows[0][9] > 0) {
                    break;
                }
                // flags[2] is cleared even when tag is outside 0–3. In that case the animation
                // stays and the next call runs this case again.
                sprite.flags[2] = false;
                switch (sprite.tag) {
                    case 0:
                        setAnimation(sprite, 0);
                        break;
                    case 1:
                        setAnimation(sprite, 1);
                        break;
                    case 2:
                        setAnimation(sprite, 2);
                        break;
                    case 3:
                        setAnimation(sprite, 3);
                        break;
                }
                break;
            }
            case 12: case 13: case 14: case 15:
            case 32: case 33: case 34: case 35:
            case 52: case 53: case 54: case 55:
            case 72: case 73: case 74: case 75:
            case 92: case 93: case 94: case 95:
            case 112: case 113: case 114: case 115:
                // This bank leads into 16–19 of the group, the walks that can push; e.g. 34 with
                // dirY = -1 goes to 32 + 5 = 37.
                if (dirX == 1) {
                    setAnimation(sprite, sprite.animIndex - (sprite.animIndex % 4) + 7);
                    break;
                }
                if (dirX == -1) {
                    setAnimation(sprite, sprite.animIndex - (sprite.animIndex % 4) + 6);
                    break;
                }
                if (dirY == 1) {
                    setAnimation(sprite, sprite.animIndex - (sprite.animIndex % 4) + 4);
                    break;
                }
                if (dirY == -1) {
                    setAnimation(sprite, sprite.animIndex - (sprite.animIndex % 4) + 5);
                }
                break;
            case 16: case 36: case 56: case 76: case 96: case 116:
                if (dirY == 0 && dirX == 0) {
                    setAnimation(sprite, sprite.animIndex - 4);
                } else if (dirY == -1) {
                    setAnimation(sprite, sprite.animIndex + 1);
                } else if (dirY == 0 && dirX == -1) {
                    setAnimation(sprite, sprite.animIndex + 2);
                } else if (dirY == 0 && dirX == 1) {
                    setAnimation(sprite, sprite.animIndex + 3);
                } else if (dirY == 1 && sprite.parent != null && Draw.hasFlag(sprite.intData[5], 4)) {
                    // rawBytes[10] counts the push and rawBytes[9] is its threshold. Once the
                    // count passes the threshold it resets to 0 and the sprite switches to 136 on
                    // layer 4. This happens only against a parent of type 28, or of type 21 whose
                    // animIndex is 0.
                    if (++sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.parent.spriteType == 28) {
                        sprite.rawBytes[10] = 0;
                        setAnimation(sprite, 136);
                        sprite.layer = 4;
                    }
                    if (++sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.parent.spriteType == 21 && sprite.parent.animIndex == 0) {
                        sprite.rawBytes[10] = 0;
                        setAnimation(sprite, 136);
                        sprite.layer = 4;
                    }
                }
                break;
            case 17: case 37: case 57: case 77: case 97: case 117:
                if (dirY == 0 && dirX == 0) {
                    setAnimation(sprite, sprite.animIndex - 4);
                    break;
                }
                if (dirY == 1) {
                    setAnimation(sprite, sprite.animIndex - 1);
                    break;
                }
                if (dirY == 0 && dirX == -1) {
                    setAnimation(sprite, sprite.animIndex + 1);
                    break;
                }
                if (dirY == 0 && dirX == 1) {
                    setAnimation(sprite, sprite.animIndex + 2);
                    break;
                }
                if (dirY == -1 && sprite.parent != null && Draw.hasFlag(sprite.intData[5], 2)) {
                    if (++sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.parent.spriteType == 28) {
                        sprite.rawBytes[10] = 0;
                        setAnimation(sprite, 137);
                        sprite.layer = 4;
                    }
                    if (++sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.parent.spriteType == 21 && sprite.parent.animIndex == 0) {
                        sprite.rawBytes[10] = 0;
                        setAnimation(sprite, 137);
                        sprite.layer = 4;
                    }
                }
                break;
            case 18: case 38: case 58: case 78: case 98: case 118:
                if (dirY == 0 && dirX == 0) {
                    setAnimation(sprite, sprite.animIndex - 4);
                } else if (dirX == 1) {
                    setAnimation(sprite, sprite.animIndex + 1);
                } else if (dirX == 0 && dirY == -1) {
                    setAnimation(sprite, sprite.animIndex - 1);
                } else if (dirX == 0 && dirY == 1) {
                    setAnimation(sprite, sprite.animIndex - 2);
                } else if (dirX == -1 && sprite.parent != null && Draw.hasFlag(sprite.intData[5], 8)) {
                    // Horizontal pushes test a parent of type 29, or of type 21 with animIndex 1,
                    // where the vertical ones test 28 and animIndex 0.
                    if (++sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.parent.spriteType == 29) {
                        sprite.rawBytes[10] = 0;
                        setAnimation(sprite, 138);
                        sprite.layer = 4;
                    }
                    if (++sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.parent.spriteType == 21 && sprite.parent.animIndex == 1) {
                        sprite.rawBytes[10] = 0;
                        setAnimation(sprite, 138);
                        sprite.layer = 4;
                    }
                }
                break;
            case 19: case 39: case 59: case 79: case 99: case 119:
                if (dirY == 0 && dirX == 0) {
                    setAnimation(sprite, sprite.animIndex - 4);
                } else if (dirX == -1) {
                    setAnimation(sprite, sprite.animIndex - 1);
                } else if (dirX == 0 && dirY == -1) {
                    setAnimation(sprite, sprite.animIndex - 2);
                } else if (dirX == 0 && dirY == 1) {
                    setAnimation(sprite, sprite.animIndex - 3);
                } else if (dirX == 1 && sprite.parent != null && Draw.hasFlag(sprite.intData[5], 16)) {
                    if (++sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.parent.spriteType == 29) {
                        sprite.rawBytes[10] = 0;
                        setAnimation(sprite, 139);
                        sprite.layer = 4;
                    }
                    if (++sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.parent.spriteType == 21 && sprite.parent.animIndex == 1) {
                        sprite.rawBytes[10] = 0;
                        setAnimation(sprite, 139);
                        sprite.layer = 4;
                    }
                }
                break;
            case 28: case 29: case 30: case 31: {
                int fireX = sprite.getStartX(2);
                int fireY = sprite.getStartY(2);
                // There is no delayCounter test here, so a flame spawns on every call while the
                // frame's start X is nonzero. Indices 28 and 29 pass directions 1 and 0, the
                // reverse of their own order.
                if (fireX != 0) {
                    switch (sprite.animIndex) {
                        case 28:
                            spawnFlame(sprite.posX + fireX, sprite.posY + fireY, 1);
                            break;
                        case 29:
                            spawnFlame(sprite.posX + fireX, sprite.posY + fireY, 0);
                            break;
                        case 30:
                            spawnFlame(sprite.posX + fireX, sprite.posY + fireY, 2);
                            break;
                        case 31:
                            spawnFlame(sprite.posX + fireX, sprite.posY + fireY, 3);
                            break;
                    }
                }
                // Unlike 8–11 there is no frame test. The attack holds while activeRows[1][9] is
                // positive and either paused or GameMain.wasActive(262176) is true.
                if ((paused || GameMain.wasActive(262176)) && activeRows[1][9] > 0) {
                    break;
                }
                sprite.flags[2] = false;
                switch (sprite.tag) {
                    case 0:
                        setAnimation(sprite, 20);
                        break;
                    case 1:
                        setAnimation(sprite, 21);
                        break;
                    case 2:
                        setAnimation(sprite, 22);
                        break;
                    case 3:
                        setAnimation(sprite, 23);
                        break;
                }
                break;
            }
            case 48: case 49: case 50: case 51: {
                int fireX = sprite.getStartX(2);
                int fireY = sprite.getStartY(2);
                if (fireX != 0 && sprite.delayCounter == 0) {
                    switch (sprite.animIndex) {
                        case 48:
                            spawnOrb(sprite.posX + fireX, sprite.posY + fireY, 1);
                            break;
                        case 49:
                            spawnOrb(sprite.posX + fireX, sprite.posY + fireY, 0);
                            break;
                        case 50:
                            spawnOrb(sprite.posX + fireX, sprite.posY + fireY, 2);
                            break;
                        case 51:
                            spawnOrb(sprite.posX + fireX, sprite.posY + fireY, 3);
                            break;
                    }
                }
                // This method never moves a sprite out of 48–51.
                break;
            }
            case 68: case 69: case 70: case 71: {
                int dustX = sprite.getStartX(2);
                int dustY = sprite.getStartY(2);
                if (dustX != 0 && sprite.delayCounter == 0) {
                    switch (sprite.animIndex) {
                        case 68:
                            spawnDust(sprite.posX + dustX, sprite.posY + dustY, 1);
                            break;
                        case 69:
                            spawnDust(sprite.posX + dustX, sprite.posY + dustY, 0);
                            break;
                        case 70:
                            spawnDust(sprite.posX + dustX, sprite.posY + dustY, 2);
                            break;
                        case 71:
                            spawnDust(sprite.posX + dustX, sprite.posY + dustY, 3);
                            break;
                    }
                }
                // Frame 1 moves at twice keySwitchWeapon and frame 2 at keySwitchWeapon itself;
                // e.g. 3 gives 6, then 3. Other frames leave the velocity alone. Tag 0 moves along
                // -y, 1 along +y, 2 along +x and 3 along -x.
                if (sprite.frame == 1) {
                    switch (sprite.tag) {
                        case 0:
                            sprite.setVelocity(0, -(keySwitchWeapon << 1));
                            break;
                        case 1:
                            sprite.setVelocity(0, keySwitchWeapon << 1);
                            break;
                        case 2:
                            sprite.setVelocity(keySwitchWeapon << 1, 0);
                            break;
                        case 3:
                            sprite.setVelocity(-(keySwitchWeapon << 1), 0);
                            break;
                    }
                } else if (sprite.frame == 2) {
                    switch (sprite.tag) {
                        case 0:
                            sprite.setVelocity(0, -keySwitchWeapon);
                            break;
                        case 1:
                            sprite.setVelocity(0, keySwitchWeapon);
                            break;
                        case 2:
                            sprite.setVelocity(keySwitchWeapon, 0);
                            break;
                        case 3:
                            sprite.setVelocity(-keySwitchWeapon, 0);
                            break;
                    }
                }
                break;
            }
            case 88: case 89: case 90: case 91: {
                int vaporX = sprite.getStartX(2);
                int vaporY = sprite.getStartY(2);
                if (vaporX != 0 && sprite.delayCounter == 0) {
                    switch (sprite.animIndex) {
                        case 88:
                            // A positive cameraY3 forces selector 1, which gives a burst.
                            // Otherwise activeRows[4][11] picks: 0 gives smoke, 1 or 2 gives a
                            // burst, and any other value spawns nothing.
                            switch (cameraY3 > 0 ? (short) 1 : activeRows[4][11]) {
                                case 0:
                                    spawnSmoke(sprite.posX + vaporX, sprite.posY + vaporY, 0);
                                    break;
                                case 1:
                                case 2:
                                    spawnBurst(sprite.posX + vaporX, sprite.posY + vaporY, 0);
                                    break;
                            }
                            break;
                        case 89:
                            switch (cameraY3 > 0 ? (short) 1 : activeRows[4][11]) {
                                case 0:
                                    spawnSmoke(sprite.posX + vaporX, sprite.posY + vaporY, 1);
                                    break;
                                case 1:
                                case 2:
                                    spawnBurst(sprite.posX + vaporX, sprite.posY + vaporY, 1);
                                    break;
                            }
                            break;
                        case 90:
                            switch (cameraY3 > 0 ? (short) 1 : activeRows[4][11]) {
                                case 0:
                                    spawnSmoke(sprite.posX + vaporX, sprite.posY + vaporY, 2);
                                    break;
                                case 1:
                                case 2:
                                    spawnBurst(sprite.posX + vaporX, sprite.posY + vaporY, 2);
                                    break;
                            }
                            break;
                        case 91:
                            switch (cameraY3 > 0 ? (short) 1 : activeRows[4][11]) {
                                case 0:
                                    spawnSmoke(sprite.posX + vaporX, sprite.posY + vaporY, 3);
                                    break;
                                case 1:
                                case 2:
                                    spawnBurst(sprite.posX + vaporX, sprite.posY + vaporY, 3);
                                    break;
                            }
                            break;
                    }
                }
                break;
            }
            case 108: case 109: case 110: case 111: {
                int flashX = sprite.getStartX(2);
                int flashY = sprite.getStartY(2);
                if (flashX != 0 && sprite.delayCounter == 0) {
                    switch (sprite.animIndex) {
                        case 108:
                            spawnWave(sprite.posX + flashX, sprite.posY + flashY, 0);
                            break;
                        case 109:
                            spawnWave(sprite.posX + flashX, sprite.posY + flashY, 1);
                            break;
                        case 110:
                            spawnWave(sprite.posX + flashX, sprite.posY + flashY, 2);
                            break;
                        case 111:
                            spawnWave(sprite.posX + flashX, sprite.posY + flashY, 3);
                            break;
                    }
                }
                break;
            }
            case 120: case 121: case 122: case 123: {
                // updateStats() runs on every call for as long as the sprite stays in 120–123.
                this.updateStats();
                break;
            }
            case 124: case 125: case 126: case 127: {
                // When advanceFrame() returns true, a positive shortData[0] leads to 148–151 by
                // tag. Otherwise flags[3] is set and the sprite goes to 120–123. A tag outside 0–3
                // leaves the animation as it is.
                if (sprite.advanceFrame()) {
                    if (sprite.shortData[0] > 0) {
                        switch (sprite.tag) {
                            case 0:
                                setAnimation(sprite, 148);
                                break;
                            case 1:
                                setAnimation(sprite, 149);
                                break;
                            case 2:
                                setAnimation(sprite, 150);
                                break;
                            case 3:
                                setAnimation(sprite, 151);
                                break;
                            default:
                                break;
                        }
                    } else {
                        sprite.flags[3] = true;
                        switch (sprite.tag) {
                            case 0:
                                setAnimation(sprite, 120);
                                break;
                            case 1:
                                setAnimation(sprite, 121);
                                break;
                            case 2:
                                setAnimation(sprite, 122);
                                break;
                            case 3:
                                setAnimation(sprite, 123);
                                break;
                        }
                    }
                }
                break;
            }
            case 128: case 129: case 130: case 131: {
                if (sprite.rawBytes[1] > 0) {
                    int bits = sprite.intData[5];
                    // Bits 32, 64, 2 and 4 negate intData[4], and bits 128, 256, 8 and 16 negate
                    // intData[3]. Every set bit takes one from rawBytes[1] and starts the same
                    // shake. Several bits in one call can therefore push rawBytes[1] below zero.
                    // Two bits on the same axis negate twice and cancel out.
                    if (Draw.hasFlag(bits, 32)) {
                        --sprite.rawBytes[1];
                        GameMain.startShake(0, 8, 8);
                        sprite.intData[4] *= -1;
                    }
                    if (Draw.hasFlag(bits, 64)) {
                        --sprite.rawBytes[1];
                        GameMain.startShake(0, 8, 8);
                        sprite.intData[4] *= -1;
                    }
                    if (Draw.hasFlag(bits, 128)) {
                        --sprite.rawBytes[1];
                        GameMain.startShake(0, 8, 8);
                        sprite.intData[3] *= -1;
                    }
                    if (Draw.hasFlag(bits, 256)) {
                        --sprite.rawBytes[1];
                        GameMain.startShake(0, 8, 8);
                        sprite.intData[3] *= -1;
                    }
                    if (Draw.hasFlag(bits, 2)) {
                        --sprite.rawBytes[1];
                        GameMain.startShake(0, 8, 8);
                        sprite.intData[4] *= -1;
                    }
                    if (Draw.hasFlag(bits, 4)) {
                        --sprite.rawBytes[1];
                        GameMain.startShake(0, 8, 8);
                        sprite.intData[4] *= -1;
                    }
                    if (Draw.hasFlag(bits, 8)) {
                        --sprite.rawBytes[1];
                        GameMain.startShake(0, 8, 8);
                        sprite.intData[3] *= -1;
                    }
                    if (Draw.hasFlag(bits, 16)) {
                        --sprite.rawBytes[1];
                        GameMain.startShake(0, 8, 8);
                        sprite.intData[3] *= -1;
                    }
                    sprite.setAnchor(sprite.intData[3], sprite.intData[4]);
                } else if (sprite.advanceFrame()) {
                    if (sprite.shortData[0] > 0) {
                        switch (sprite.tag) {
                            case 0:
                                setAnimation(sprite, 148);
                                break;
                            case 1:
                                setAnimation(sprite, 149);
                                break;
                            case 2:
                                setAnimation(sprite, 150);
                                break;
                            case 3:
                                setAnimation(sprite, 151);
                                break;
                            default:
                                break;
                        }
                    } else {
                        sprite.flags[3] = true;
                        switch (sprite.tag) {
                            case 0:
                                setAnimation(sprite, 120);
                                break;
                            case 1:
                                setAnimation(sprite, 121);
                                break;
                            case 2:
                                setAnimation(sprite, 122);
                                break;
                            case 3:
                                setAnimation(sprite, 123);
                                break;
                        }
                    }
                } else {
                    // The anchor takes the current values before they decay, so this call uses the
                    // old ones. Negative values drop straight to 0 and positive ones halve by
                    // arithmetic shift, e.g. 13 → 6 → 3 → 1 → 0.
                    sprite.setAnchor(sprite.intData[3], sprite.intData[4]);
                    if (sprite.intData[3] < 0) {
                        sprite.intData[3] = 0;
                    } else {
                        sprite.intData[3] = sprite.intData[3] >> 1;
                    }
                    if (sprite.intData[4] < 0) {
                        sprite.intData[4] = 0;
                    } else {
                        sprite.intData[4] = sprite.intData[4] >> 1;
                    }
                }
                break;
            }
            case 132: {
                // 132–135 set (scratchV, scratchW) to a unit step in the order of the walk offsets
                // +4 to +7: (0, 1), (0, -1), (-1, 0), (1, 0).
                sprite.scratchV = 0;
                sprite.scratchW = 1;
                break;
            }
            case 133: {
                sprite.scratchV = 0;
                sprite.scratchW = -1;
                break;
            }
            case 134: {
                sprite.scratchV = -1;
                sprite.scratchW = 0;
                break;
            }
            case 135: {
                sprite.scratchV = 1;
                sprite.scratchW = 0;
                break;
            }

            case 136: {
                // 136–139 only clear the side bits; this method never moves a sprite out of them.
                sprite.intData[5] = 0;
                break;
            }
            case 137: {
                sprite.intData[5] = 0;
                break;
            }
            case 138: {
                sprite.intData[5] = 0;
                break;
            }
            case 139: {
                sprite.intData[5] = 0;
                break;
            }
            case 144: case 145: case 146: case 147: {
                int unitX = sprite.getStartX(2);
                int unitY = sprite.getStartY(2);
                if (unitX != 0 && sprite.delayCounter == 0) {
                    // spawnUnit takes no direction, so all four of 144–147 spawn alike, once per
                    // call where delayCounter is 0.
                    this.spawnUnit(sprite.posX + unitX, sprite.posY + unitY);
                }
                break;
            }
        }
    }

}
