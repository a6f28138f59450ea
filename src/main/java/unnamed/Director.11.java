package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Per-frame logic for NPCs, enemies, pickups and spawners, chosen by sprite type and animation
 * index. Shared game state lives in the static fields.
 */
public class Director implements Screen, Runnable, SettingsSink {

    public static int frameCounter = 0;
    public static int reserveHealth;
    public static int clock;
    public static int enemySpeed;
    public static int[][] flags = new int[4][3];
    private Sprite focusSprite;
    private Image cachedImage;
    private Image iconImage;
    private Vector actorList = new Vector();
    private int scrollY;
    private VersionInfo parentCanvas;
    private int baseY;
    public int state;
    public int bonusA2;
    public int bonusB3;
    public Sprite activeUnit;
    public int animFrame;
    private Mission currentQuest;
    private String[][][] dialogText;
    public static boolean paused = false;
    private boolean dragging;
    private int cameraX2;
    private int cameraY3;
    public Sprite target;
    public int hitPoints;
    public String currentText;
    private int countdown;
    public static short bonusFlag = 0;
    public static short bonusTimer = 0;
    public static short gameFlagT = 0;
    public static short gameFlagF = 0;
    public static short attackC = 0;
    public static short collisionMask = 0;
    Sprite hero;
    public static int gameMode;
    public static short[][] playerStats = new short[6][12];
    /**
     * Rows start null and must be assigned before use. In mode 3, a map change from updateAi keeps
     * only row 0.
     */
    public static short[][] actorStats = new short[6][];

    // Per-frame update of NPCs: quest interaction first, then movement by sprite type.
    public void updateSprite(Sprite actor) {
        if (actor.next != null) {
            actor.next.setPosition(actor.posX, actor.posY - 40);
            actor.next.loopFrame();
        }
        // Ids of 5 and up are bubble NPCs. Lower ids are handled as quest contacts, and only in
        // game mode 2.
        if (actor.spriteOriginX - 6 > -1) {
            if (applySkill(actor, 1, new int[]{3}, 1, true, (byte) 0, (short) 0)) {
                if (currentQuest != null) {
                    // No bubble is shown for the NPC whose id matches the active quest's stepTotal
                    // or receiverId.
                    if (actor.spriteOriginX != currentQuest.stepTotal && actor.spriteOriginX != currentQuest.receiverId) {
                        showPlayerBubble(actor);
                    }
                } else {
                    showPlayerBubble(actor);
                }
            } else if (actor.next != null) {
                SpriteRegistry.getInstance().removeSprite(actor.next);
                actor.next = null;
            }
        } else {
            if (gameMode == 2) {
                if (actor.spriteOriginX == 2 || actor.spriteOriginX == 3 || actor.spriteOriginX == 4) {
                    if (Gfx.rectsOverlap(hero.posX + hero.getStartX(1), hero.posY + hero.getStartY(1), hero.getSpanX(1), hero.getSpanY(1), actor.intData[7], actor.intData[8], actor.intData[9], actor.intData[10])) {
                        if (!paused && GameScreen.wasPressed(262176) && currentQuest != null) {
                            // The final step is delivered to the receiver, and level records the
                            // receiver id. A single-step quest shows its intro lines here rather
                            // than its outro lines.
                            if (currentQuest.stepIndex == currentQuest.stepCodes.length - 1 && actor.spriteOriginX == currentQuest.receiverId) {
                                currentQuest.level = (byte) actor.spriteOriginX;
                                if (currentQuest.stepCodes.length == 1) {
                                    Dialogue.getInstance().start(currentQuest.introLines);
                                } else {
                                    Dialogue.getInstance().start(currentQuest.outroLines);
                                }
                            } else if (currentQuest.stepIndex < currentQuest.stepCodes.length - 1 && actor.spriteOriginX == currentQuest.progress) {
                                if (currentQuest.stepIndex == 0 && actor.spriteOriginX == currentQuest.stepTotal) {
                                    addMessage("任务列表已更新!");
                                }
                                // advance runs before start, so start receives introLines as they
                                // stand after the advance.
                                currentQuest.advance();
                                Dialogue.getInstance().start(currentQuest.introLines);
                            } else if (!Dialogue.active && hitPoints == 0) {
                                switch (actor.spriteOriginX) {
                                    case 2 -> {
                                        GameScreen.setPendingScene(17);
                                    }
                                    case 3 -> {
                                        GameScreen.setPendingScene(21);
                                    }
                                    case 4 -> {
                                        initMenu();
                                        GameScreen.setPendingScene(24);
                                    }
                                }
                            }
                        }
                    } else if (actor.next != null) {
                        SpriteRegistry.getInstance().removeSprite(actor.next);
                        actor.next = null;
                    }
                }
            }
        }

        switch (actor.spriteType) {
            case 46 -> {
                int dx = actor.scratchV;
                int dy = actor.scratchW;

                switch (actor.animIndex) {
                    // Idle poses 0-3 turn into a walk as soon as input is seen, and horizontal
                    // input wins when both axes are set. Velocity is zeroed on this frame, so
                    // motion starts on the next one.
                    case 0, 1, 2, 3 -> {
                        actor.loopFrame();
                        if (dx == 1) {
                            actor.setAnimation(7, 0);
                        } else if (dx == -1) {
                            actor.setAnimation(6, 0);
                        } else if (dy == 1) {
                            actor.setAnimation(4, 0);
                        } else if (dy == -1) {
                            actor.setAnimation(9, 0);
                        }
                        actor.setVelocity(0, 0);
                    }
                    // Each walking case dispatches on the animation held on entry. After a
                    // direction change, this frame still gets the old velocity and the new one
                    // applies from the next frame. The case's own direction is absent from its
                    // checks, so continuing in that direction keeps the current animation.
                    case 4 -> {
                        actor.loopFrame();
                        if (dy == 0 && dx == 0) {
                            actor.setAnimation(0, 0);
                        } else if (dy == -1) {
                            actor.setAnimation(9, 0);
                        } else if (dx == -1) {
                            actor.setAnimation(6, 0);
                        } else if (dx == 1) {
                            actor.setAnimation(7, 0);
                        }
                        actor.setVelocityY(8);
                    }
                    case 5 -> {
                        actor.loopFrame();
                        if (dy == 0 && dx == 0) {
                            actor.setAnimation(1, 0);
                        } else if (dy == 1) {
                            actor.setAnimation(4, 0);
                        } else if (dx == -1) {
                            actor.setAnimation(6, 0);
                        } else if (dx == 1) {
                            actor.setAnimation(7, 0);
                        }
                        actor.setVelocityY(-4);
                    }
                    case 6 -> {
                        actor.loopFrame();
                        if (dy == 0 && dx == 0) {
                            actor.setAnimation(2, 0);
                        } else if (dy == 1) {
                            actor.setAnimation(4, 0);
                        } else if (dy == -1) {
                            actor.setAnimation(9, 0);
                        } else if (dx == 1) {
                            actor.setAnimation(7, 0);
                        }
                        actor.setVelocityX(-4);
                    }
                    case 7 -> {
                        actor.loopFrame();
                        if (dy == 0 && dx == 0) {
                            actor.setAnimation(3, 0);
                        } else if (dy == 1) {
                            actor.setAnimation(4, 0);
                        } else if (dy == -1) {
                            actor.setAnimation(9, 0);
                        } else if (dx == -1) {
                            actor.setAnimation(6, 0);
                        }
                        actor.setVelocityX(4);
                    }
                    // For this type, up uses animation 9 and moves at -8, twice the speed set in
                    // case 5.
                    case 9 -> {
                        actor.loopFrame();
                        if (dy == 0 && dx == 0) {
                            actor.setAnimation(1, 0);
                        } else if (dy == 1) {
                            actor.setAnimation(4, 0);
                        } else if (dx == -1) {
                            actor.setAnimation(6, 0);
                        } else if (dx == 1) {
                            actor.setAnimation(7, 0);
                        }
                        actor.setVelocityY(-8);
                    }
                }
                actor.step();
            }
            case 47, 134 -> {
                int dx = actor.scratchV;
                int dy = actor.scratchW;
                actor.loopFrame();
                // Here loopFrame runs once for every animation of this type, including any not
                // matched below.
                switch (actor.animIndex) {
                    case 0, 1, 2, 3 -> {
                        if (dx == 1) {
                            actor.setAnimation(7, 0);
                        } else if (dx == -1) {
                            actor.setAnimation(6, 0);
                        } else if (dy == 1) {
                            actor.setAnimation(4, 0);
                        } else if (dy == -1) {
                            actor.setAnimation(5, 0);
                        }
                        actor.setVelocity(0, 0);
                    }
                    case 4 -> {
                        if (dy == 0 && dx == 0) {
                            actor.setAnimation(0, 0);
                        } else if (dy == -1) {
                            actor.setAnimation(5, 0);
                        } else if (dy == 0 && dx == -1) {
                            actor.setAnimation(6, 0);
                        } else if (dy == 0 && dx == 1) {
                            actor.setAnimation(7, 0);
                        }
                        actor.setVelocityY(4);
                    }
                    case 5 -> {
                        if (dy == 0 && dx == 0) {
                            actor.setAnimation(1, 0);
                        } else if (dy == 1) {
                            actor.setAnimation(4, 0);
                        } else if (dy == 0 && dx == -1) {
                            actor.setAnimation(6, 0);
                        } else if (dy == 0 && dx == 1) {
                            actor.setAnimation(7, 0);
                        }
                        actor.setVelocityY(-4);
                    }
                    case 6 -> {
                        if (dy == 0 && dx == 0) {
                            actor.setAnimation(2, 0);
                        } else if (dx == 1) {
                            actor.setAnimation(7, 0);
                        } else if (dx == 0 && dy == -1) {
                            actor.setAnimation(5, 0);
                        } else if (dx == 0 && dy == 1) {
                            actor.setAnimation(4, 0);
                        }
                        actor.setVelocityX(-4);
                    }
                    case 7 -> {
                        if (dy == 0 && dx == 0) {
                            actor.setAnimation(3, 0);
                        } else if (dx == -1) {
                            actor.setAnimation(6, 0);
                        } else if (dx == 0 && dy == -1) {
                            actor.setAnimation(5, 0);
                        } else if (dx == 0 && dy == 1) {
                            actor.setAnimation(4, 0);
                        }
                        actor.setVelocityX(4);
                    }
                }
                actor.step();
            }
            case 48, 49 -> {
                actor.loopFrame();
            }
            case 50 -> {
                actor.loopFrame();
            }
            case 51, 52 -> {
                int dx = actor.scratchV;
                int dy = actor.scratchW;
                switch (actor.animIndex) {
                    case 0, 1, 2, 3 -> {
                        actor.loopFrame();
                        if (dx == 1) {
                            actor.setAnimation(7, 0);
                        } else if (dx == -1) {
                            actor.setAnimation(6, 0);
                        } else if (dy == 1) {
                            actor.setAnimation(4, 0);
                        } else if (dy == -1) {
                            actor.setAnimation(5, 0);
                        }
                        actor.setVelocity(0, 0);
                    }
                    case 4 -> {
                        actor.loopFrame();
                        if (dy == 0 && dx == 0) {
                            actor.setAnimation(0, 0);
                        } else if (dy == -1) {
                            actor.setAnimation(5, 0);
                        } else if (dx == -1) {
                            actor.setAnimation(6, 0);
                        } else if (dx == 1) {
                            actor.setAnimation(7, 0);
                        }
                        actor.setVelocityY(4);
                    }
                    case 5 -> {
                        actor.loopFrame();
                        if (dy == 0 && dx == 0) {
                            actor.setAnimation(1, 0);
                        } else if (dy == 1) {
                            actor.setAnimation(4, 0);
                        } else if (dx == -1) {
                            actor.setAnimation(6, 0);
                        } else if (dx == 1) {
                            actor.setAnimation(7, 0);
                        }
                        actor.setVelocityY(-4);
                    }
                    case 6 -> {
                        actor.loopFrame();
                        if (dy == 0 && dx == 0) {
                            actor.setAnimation(2, 0);
                        } else if (dy == 1) {
                            actor.setAnimation(4, 0);
                        } else if (dy == -1) {
                            actor.setAnimation(5, 0);
                        } else if (dx == 1) {
                            actor.setAnimation(7, 0);
                        }
                        actor.setVelocityX(-4);
                    }
                    case 7 -> {
                        actor.loopFrame();
                        if (dy == 0 && dx == 0) {
                            actor.setAnimation(3, 0);
                        } else if (dy == 1) {
                            actor.setAnimation(4, 0);
                        } else if (dy == -1) {
                            actor.setAnimation(5, 0);
                        } else if (dx == -1) {
                            actor.setAnimation(6, 0);
                        }
                        actor.setVelocityX(4);
                    }
                    case 8 -> {
                        actor.loopFrame();
                    }
                }
                actor.step();
            }
        }
    }

    /**
     * Switches the hero to an aim frame when it overlaps an on-screen sprite of type 21, 28 or 29.
     */
    public void handleAim(Sprite sprite) {
        if (!isOnScreen(sprite)) {
            return;
        }
        switch (sprite.spriteType) {
            case 21, 28, 29 -> {
                if (isOnScreen(sprite) && hero.spriteType == 0) {
                    // Java masks the shift count to five bits, so extra = 33 behaves like 1. The
                    // test passes only when hero.extra, taken mod 32, is 1 or 2.
                    int flag = 1 << hero.extra;
                    if ((flag & 6) != 0 && (flag & 1056) == 0 && SpriteRegistry.spritesOverlap(hero, 1, sprite, 2)) {
                        int idx = hero.animIndex % 4;
                        byte weaponType = hero.rawBytes[6];
                        // The frame index is weaponType * 20 + 16 + facing. With weaponType 2 and
                        // animIndex 5 this gives 40 + 16 + 1 = 57.
                        setFrame(hero, weaponType * 20 + 16 + idx, 0);
                    }
                }
            }
        }
    }

    public void updateAi(Sprite sprite) {
        if (!isOnScreen(sprite)) {
            return;
        }
        switch (sprite.spriteType) {
            case 9 -> {
                switch (sprite.animIndex) {
                    case 0 -> {
                        sprite.loopFrame();
                        if (Gfx.rectsOverlap(hero.posX + hero.getStartX(1), hero.posY + hero.getStartY(1), hero.getSpanX(1), hero.getSpanY(1), sprite.intData[3], sprite.intData[4], sprite.intData[5], sprite.intData[6])) {
                            sprite.setAnimation(1, 0);
                        }
                    }
                    case 1 -> {
                        // Close in on the hero along the longer axis, then explode once aligned.
                        sprite.loopFrame();
                        int dstX = Math.abs(sprite.posX - hero.posX);
                        int dstY = Math.abs(sprite.posY - hero.posY);
                        // When dstX equals dstY, neither branch runs and no velocity is set this
                        // frame. Otherwise the shorter axis is closed first until it falls within
                        // the hero's span. The longer axis is closed next, and within 6 units the
                        // sprite switches to animation 2.
                        if (dstX < dstY) {
                            if (hero.getSpanX(1) < dstX) {
                                if (sprite.posX > hero.posX) {
                                    sprite.setVelocity(-10, 0);
                                } else {
                                    sprite.setVelocity(10, 0);
                                }
                            } else {
                                if (dstY <= 6) {
                                    sprite.setAnimation(2, 0);
                                } else if (dstY > 6) {
                                    if (sprite.posY > hero.posY) {
                                        sprite.setVelocity(0, -10);
                                    } else {
                                        sprite.setVelocity(0, 10);
                                    }
                                } else if (sprite.posY > hero.posY) {
                                    sprite.setVelocity(0, 10);
                                } else {
                                    sprite.setVelocity(0, -10);
                                }
                            }
                        } else if (dstX > dstY) {
                            if (dstY > hero.getSpanY(1)) {
                                if (sprite.posY > hero.posY) {
                                    sprite.setVelocity(0, -10);
                                } else {
                                    sprite.setVelocity(0, 10);
                                }
                            } else {
                                if (dstX <= 6) {
                                    sprite.setAnimation(2, 0);
                                } else if (dstX > 6) {
                                    if (sprite.posX > hero.posX) {
                                        sprite.setVelocity(-10, 0);
                                    } else {
                                        sprite.setVelocity(10, 0);
                                    }
                                } else if (sprite.posX > hero.posX) {
                                    sprite.setVelocity(10, 0);
                                } else {
                                    sprite.setVelocity(-10, 0);
                                }
                            }
                        }
                        moveUnit(sprite, new int[]{9, 8}, true, false);
                    }
                    case 2 -> {
                        // Once advanceFrame returns true, bullet 110 spawns at the sprite's
                        // position and the sprite is removed.
                        if (sprite.advanceFrame()) {
                            spawnBullet(110, sprite.posX, sprite.posY);
                            SpriteRegistry.getInstance().removeSprite(sprite);
                        }
                    }
                }
            }
            case 18 -> {
                switch (sprite.animIndex) {
                    case 1 -> {
                        if (!isOnScreen(sprite)) {
                            SpriteRegistry.getInstance().removeSprite(sprite);
                        }
                        sprite.advanceFrame();
                    }
                }
            }
            case 20 -> {
                sprite.loopFrame();
            }
            case 22 -> {
                if (sprite.next != null) {
                    sprite.next.loopFrame();
                }
                if (SpriteRegistry.spritesNear(hero, 6, sprite, 6)) {
                    // This acts only when the active quest has a nonzero bonus map. In mode 3
                    // every actorStats row is cleared, and only row 0 is kept, pointing at
                    // playerStats[0].
                    if (currentQuest != null && currentQuest.bonus != 0) {
                        showBubble(sprite, 5);
                        if (GameScreen.wasPressed(262176)) {
                            if (gameMode == 3) {
                                for (int a = 0; a < actorStats.length; a++) {
                                    actorStats[a] = null;
                                }

                                actorStats[0] = playerStats[0];
                            }
                            // The map changes before the quest advances.
                            changeMap(currentQuest.bonus);
                            currentQuest.advance();
                        }
                    }
                } else if (sprite.next != null) {
                    SpriteRegistry.getInstance().removeSprite(sprite.next);
                    sprite.next = null;
                }
                sprite.loopFrame();
            }
            case 23 -> {
                // The sprite triggers when the hero or any on-screen layer-5 sprite comes near.
                // visible is never cleared here, so once triggered it stays armed.
                if (SpriteRegistry.spritesNear(sprite, collisionMask, hero, 4)) {
                    sprite.visible = true;
                }
                int i = SpriteRegistry.spritesByLayer[5].length;
                while (--i >= 0) {
                    Sprite obj = SpriteRegistry.spritesByLayer[5][i];
                    if (!isOnScreen(obj)) {
                        continue;
                    }
                    if (SpriteRegistry.spritesNear(sprite, collisionMask, obj, 4)) {
                        sprite.visible = true;
                    }
                }
                if (sprite.visible) {
                    sprite.loopFrame();
                    // rawBytes[0] is the fuse in frames. A starting value of 0 or less goes off on
                    // the first triggered frame.
                    if (--sprite.rawBytes[0] <= 0) {
                        SpriteRegistry.getInstance().removeSprite(sprite);
                        GameScreen.startShake(4, 2, 2);
                        spawnBullet(110, sprite.posX, sprite.posY);
                    }
                }
            }
            case 24, 25, 26 -> {
                sprite.advanceFrame();
                // Animation 0 means the hero is inside the box; 1 means it is outside.
                switch (sprite.animIndex) {
                    case 0 -> {
                        if (!Gfx.rectsOverlap(hero.posX + hero.getStartX(1), hero.posY + hero.getStartY(1), hero.getSpanX(1), hero.getSpanY(1),
                                sprite.minY, sprite.minX, sprite.maxY, sprite.maxX)) {
                            sprite.setAnimation(1, 0);
                        }
                    }
                    case 1 -> {
                        if (Gfx.rectsOverlap(hero.posX + hero.getStartX(1), hero.posY + hero.getStartY(1), hero.getSpanX(1), hero.getSpanY(1),
                                sprite.minY, sprite.minX, sprite.maxY, sprite.maxX)) {
                            sprite.setAnimation(0, 0);
                        }
                    }
                }
                // In mode 2 a dirty script run forces animation 1, overriding the check above.
                if (gameMode == 2 && ScriptRunner.dirty) {
                    sprite.setAnimation(1, 0);
                }
            }
            case 30 -> {
                sprite.loopFrame();
                applySkill(sprite, 1, new int[]{3}, 1, false, (byte) 0, (short) 0);
            }
            case 32 -> {
                switch (sprite.animIndex) {
                    case 0 -> {
                        sprite.rawBytes[1]++;
                        // Waits 21 frames in animation 0 before running animation 1, then restarts
                        // the count.
                        if (sprite.rawBytes[1] > 20) {
                            sprite.setAnimation(1, 0);
                            sprite.rawBytes[1] = 0;
                        }
                    }
                    case 1 -> {
                        if (sprite.advanceFrame()) {
                            sprite.setAnimation(0, 0);
                        }
                        applySkill(sprite, 2, new int[]{3}, 1, false, (byte) 2, (short) 10);
                    }
                }
            }
            case 33 -> {
                switch (sprite.animIndex) {
                    case 0 -> {
                        if (sprite.advanceFrame()) {
                            sprite.setAnimation(1, 0);
                        }
                    }
                    case 1 -> {
                        fireAtNearby(sprite);
                        // rawBytes[2] sets how long it fires: a starting value of n gives n + 1
                        // frames in animation 1.
                        sprite.rawBytes[2]--;
                        if (sprite.rawBytes[2] < 0) {
                            sprite.setAnimation(2, 0);
                        }
                    }
                    case 2 -> {
                        if (sprite.advanceFrame()) {
                            SpriteRegistry.getInstance().removeSprite(sprite);
                        }
                    }
                }
            }
            case 34 -> {
                switch (sprite.animIndex) {
                    case 0 -> {
                        sprite.advanceFrame();
                    }
                    case 2 -> {
                        applySkill(sprite, 1, new int[]{3}, 1, false, (byte) 0, (short) 0);
                    }
                }
            }
            case 35 -> {
                switch (sprite.animIndex) {
                    case 0 -> {
                        sprite.advanceFrame();
                    }
                    case 2 -> {
                        applySkill(sprite, 1, new int[]{3}, 1, false, (byte) 0, (short) 0);
                    }
                }
            }
            case 37 -> {
                // Swings back and forth along a fixed-point cosine/sine path.
                sprite.loopFrame();
                int periodX;
                if (sprite.animIndex != 6 && sprite.animIndex != 7) {
                    // The amplitude is half the span, in fixed point. Animations 6 and 7 use the
                    // vertical span intData[6]; the others use the horizontal span intData[5].
                    // With intData[5] = 100 the sprite swings 50 either side of intData[3] + 50,
                    // covering intData[3] to intData[3] + 100.
                    periodX = FixedMath.toFixed(sprite.intData[5] >> 1);
                } else {
                    periodX = FixedMath.toFixed(sprite.intData[6] >> 1);
                }
                // intData[0] advances twice per frame. Sin therefore reads an angle 4 past the cos
                // angle, and the phase moves 8 per frame.
                int cosX = FixedMath.cos(FixedMath.toFixed(sprite.intData[0] += 4));
                int sinY = FixedMath.sin(FixedMath.toFixed(sprite.intData[0] += 4));
                switch (sprite.animIndex) {
                    case 4, 5 -> {
                        sprite.setPosition(FixedMath.toInt(FixedMath.multiply(periodX, cosX)) + sprite.intData[3] + (sprite.intData[5] >> 1), sprite.posY);
                    }
                    case 6, 7 -> {
                        int posX = FixedMath.toInt(FixedMath.multiply(periodX, sinY)) + sprite.intData[4] + (sprite.intData[6] >> 1);
                        sprite.setPosition(sprite.posX, posX);
                        // Vertical swingers must have a linked sprite in next, which is moved to
                        // the same vertical position.
                        sprite.next.loopFrame();
                        sprite.next.setPosition(sprite.next.posX, posX);
                    }
                }
            }
            case 41 -> {
                switch (sprite.animIndex) {
                    case 1 -> {
                        if (!isOnScreen(sprite)) {
                            SpriteRegistry.getInstance().removeSprite(sprite);
                        }
                        sprite.advanceFrame();
                    }
                }
            }
            case 91 -> {
                sprite.loopFrame();
                if (SpriteRegistry.spritesNear(hero, 6, sprite, 4)) {
                    // rawBytes[2] holds the target map.
                    changeMap(sprite.rawBytes[2]);
                }
            }
        }
    }

    public void updateStats() {
        if (gameMode == 3) {
            // Refill starts on the frame after hero.flags[3] is seen, once resetIdleState has run.
            // dragging stays true until health reaches shortData[1].
            if (!dragging && hero.flags[3]) {
                resetIdleState();
                dragging = true;
            } else if (dragging) {
                // Refill health by a quarter of its current value each frame up to the maximum.
                hero.shortData[0] += hero.shortData[0] >> 2;
                // For example, 40 goes to 50, then 62, then 77. The value is clamped at
                // shortData[1], which also ends the refill.
                if (hero.shortData[0] > hero.shortData[1]) {
                    hero.shortData[0] = hero.shortData[1];
                    dragging = false;
                }
                // Mirrors the refilled health into the static for the hero's type; other types
                // keep no copy.
                switch (hero.spriteType) {
                    case 0 -> {
                        frameCounter = hero.shortData[0];
                    }
                    case 2 -> {
                        enemySpeed = hero.shortData[0];
                    }
                    case 3 -> {
                        clock = hero.shortData[0];
                    }
                }
            }
        } else {
            // Outside mode 3, zero health queues scene 2 at once.
            if (hero.shortData[0] == 0) {
                GameScreen.setPendingSceneNow(2);
            }
        }
    }

    public void useItem(Sprite sprite) {
        switch (sprite.spriteType) {
            case 45 -> {
                sprite.loopFrame();
                // A pickup acts only when near the hero, and it is removed after applying one
                // effect.
                if (SpriteRegistry.spritesNear(sprite, 6, hero, 6)) {
                    switch (sprite.animIndex) {
                        case 0 -> {
                            giveItem(20, 10, false);
                        }
                        case 1 -> {
                            cameraX2 = 100;
                        }
                        case 2 -> {
                            hero.rawBytes[3] = 60;
                        }
                        case 3 -> {
                            // Adds to the stat row of the hero's current weapon type, so that row
                            // of actorStats must be assigned.
                            switch (hero.rawBytes[6]) {
                                case 0 -> {
                                    actorStats[0][5] += 50;
                                }
                                case 1 -> {
                                    actorStats[1][5] += 60;
                                }
                                case 2 -> {
                                    actorStats[2][5] += 30;
                                }
                                case 3 -> {
                                    actorStats[3][5] += 120;
                                }
                                case 4 -> {
                                    actorStats[4][5] += 20;
                                }
                                case 5 -> {
                                    actorStats[5][5] += 30;
                                }
                            }
                        }
                        case 4 -> {
                            // Heals a third of the maximum, clamped. With a maximum of 90 it adds
                            // 30.
                            hero.shortData[0] += hero.shortData[1] / 3;
                            if (hero.shortData[0] > hero.shortData[1]) {
                                hero.shortData[0] = hero.shortData[1];
                            }
                        }
                        case 5 -> {
                            cameraY3 = 80;
                        }
                    }
                    SpriteRegistry.getInstance().removeSprite(sprite);
                }
            }
        }
    }

    public void dispatchAction(Sprite sprite) {
        switch (sprite.spriteType) {
            case 10 -> {
                updateWalker(sprite);
            }
            case 11 -> {
                updateFlyer(sprite);
            }
            case 12 -> {
                updateSpawner(sprite);
            }
        }
    }

    public void updateWalker(Sprite sprite) {
        // rawBytes is a byte counter, and any value above 0 skips the frame. Pinning it at 0 once
        // it expires keeps later decrements at -1. Without that, it would drift down to -128, wrap
        // to 127 and stall the sprite for 127 frames.
        if (--sprite.rawBytes[0] > 0) {
            return;
        }
        sprite.rawBytes[0] = 0;
        if (!paused) {
            updateMonster(sprite);
        }
        updateBehavior(sprite, sprite.scratchV, sprite.scratchW);
        processFrameEvents(sprite);
        // moveUnit's result is kept in intData[5].
        sprite.intData[5] = moveUnit(sprite, new int[]{3, 9, 8}, true, true);
    }

    public void updateFlyer(Sprite sprite) {
        // Same delay rule as updateWalker: skip while the byte counter is above 0, then pin it at
        // 0 so it never wraps.
        if (--sprite.rawBytes[0] > 0) {
            return;
        }
        sprite.rawBytes[0] = 0;
        // Flyers keep their AI running during a pause when gameMode is 20.
        if (!paused || gameMode == 20) {
            updateEnemy(sprite);
        }
        updateDirection(sprite, sprite.scratchV, sprite.scratchW);
        processFrameEvents(sprite);
        sprite.intData[5] = moveUnit(sprite, new int[]{3, 9, 8}, true, true);
    }

    public void updateSpawner(Sprite sprite) {
        if (sprite == null) {
            return;
        }
        updateFormation(sprite);
        boolean allDone = true;
        // A spawner with no children counts as defeated at once.
        for (int i = 0; i < sprite.children.length; i++) {
            if (!sprite.children[i].flags[3]) {
                allDone = false;
                break;
            }
        }
        if (allDone) {
            sprite.setAnimation(2, 0);
        }
        switch (sprite.animIndex) {
            case 0 -> {
                sprite.loopFrame();
            }
            case 2 -> {
                sprite.rawBytes[4]++;
                // rawBytes[4] counts frames in animation 2. With gameFlagT at 30, the spawner and
                // all its children are removed on the 30th frame, then music stops and map 2
                // loads.
                if (sprite.rawBytes[4] >= gameFlagT) {
                    for (int i = 0; i < sprite.children.length; i++) {
                        SpriteRegistry.getInstance().removeSprite(sprite.children[i]);
                        sprite.children[i] = null;
                    }

                    SpriteRegistry.getInstance().removeSprite(sprite);
                    Audio.stopMusic();
                    changeMap(2);
                    // The return is required here: the children array now holds nulls, and the
                    // position loop below would dereference them.
                    return;
                }

                // Blink while the defeat countdown runs.
                sprite.visible = Gfx.frameTick % 3 == 0;
            }
        }
        for (int i = 0; i < sprite.children.length; i++) {
            // childOffsets needs at least one row per child.
            sprite.children[i].setPosition(sprite.posX + SettingsSink.childOffsets[i][0], sprite.posY + SettingsSink.childOffsets[i][1]);
        }
        // Layer 11 is walked from the last index down, and each sprite is passed with its index.
        int i = SpriteRegistry.spritesByLayer[11].length;
        while (--i >= 0) {
            Sprite obj = SpriteRegistry.spritesByLayer[11][i];
            updateUnitState(obj, sprite, i);
        }
    }
}
