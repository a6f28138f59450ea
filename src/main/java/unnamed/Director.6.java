package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * frameCount and clock are static, so every instance shares them.
 */
public class Director
  implements GameObject2, Runnable, SpriteDataTable {
  public static int frameCount;
  public static int clock;
  private Sprite focusSprite;
  private Image backgroundImage;
  private Vector actorList = new Vector<>();
  public int state;
  public int animFrame;
  private Effect currentQuest;
  private String[][][] dialogText;
  private Image[] tileImages;
  public static short bonusA = 0;



  /**
   * This sets the next animation index from the input direction, where dirX and dirY are each -1,
   * 0 or 1. Indices 0 to 3 are the no-input states, 4 to 7 follow a direction, and 16 to 23 run
   * while key 262176 is held.
   */
  public void processMovement(Sprite sprite, int dirX, int dirY) {
    switch (sprite.animIndex) {
      case 0:
      case 1:
      case 2:
      case 3:
        if (dirX == 1) {
          setAnimation(sprite, 7);
        } else if (dirX == -1) {
          setAnimation(sprite, 6);
        } else if (dirY == 1) {
          setAnimation(sprite, 4);
        } else if (dirY == -1) {
          setAnimation(sprite, 5);
        }

        // This test runs after the direction choice, so a held key overrides it. sprite.tag, not
        // the input direction, picks which of 16 to 19 starts. A tag outside 0 to 3 keeps the
        // direction choice.
        if (GameMain.isKeyHeld(262176)) {
          switch (sprite.tag) {
            case 0:
              setAnimation(sprite, 16);
              break;
            case 1:
              setAnimation(sprite, 17);
              break;
            case 2:
              setAnimation(sprite, 18);
              break;
            case 3:
              setAnimation(sprite, 19);
              break;
          }
        }
        break;
      // In cases 4 to 7, no input returns the sprite to the index minus 4. Continuing in the same
      // direction tests a bit in intData[5]: 4 for dirY 1, 2 for dirY -1, 8 for dirX -1 and 16 for
      // dirX 1. The same bits are used in notifyMovement.
      case 4:
        if (dirY == 0 && dirX == 0) {
          setAnimation(sprite, 0);
        } else if (dirY == -1) {
          setAnimation(sprite, 5);
        } else if (dirY == 0 && dirX == -1) {
          setAnimation(sprite, 6);
        } else if (dirY == 0 && dirX == 1) {
          setAnimation(sprite, 7);

        } else if ((dirY == 1) && (sprite.parent != null) && Draw.hasFlag(sprite.intData[5],
                4) && (
                ++sprite.rawBytes[10] > sprite.rawBytes[9]) && (sprite.parent.spriteType == 28)) {
          // rawBytes[10] is incremented only when every test before it passes. The increment also
          // comes before the parent type test, so against a parent of another type it keeps
          // counting and is not reset. When it passes rawBytes[9] it resets and starts 8 to 11;
          // for example, counting from 0 with rawBytes[9] at 3, the fourth push switches.
          sprite.rawBytes[10] = 0;
          setAnimation(sprite, 8);
        }
        break;
      case 5:
        if ((dirY == 0) && (dirX == 0)) {
          setAnimation(sprite, 1);
        }
        if (dirY == 1) {
          setAnimation(sprite, 4);
        } else if (dirY == 0 && dirX == -1) {
          setAnimation(sprite, 6);
        } else if (dirY == 0 && dirX == 1) {
          setAnimation(sprite, 7);

        } else if ((dirY == -1) && (sprite.parent != null) && Draw.hasFlag(sprite.intData[5],
                2) && (
                ++sprite.rawBytes[10] > sprite.rawBytes[9]) && (sprite.parent.spriteType == 28)) {
          sprite.rawBytes[10] = 0;
          setAnimation(sprite, 9);
        }
        break;
      case 6:
        if (dirY == 0 && dirX == 0) {
          setAnimation(sprite, 2);
        } else if (dirX == 1) {
          setAnimation(sprite, 7);
        } else if (dirX == 0 && dirY == -1) {
          setAnimation(sprite, 1);
        } else if (dirX == 0 && dirY == 1) {
          setAnimation(sprite, 0);

        } else if ((dirX == -1) && (sprite.parent != null) && Draw.hasFlag(sprite.intData[5],
                8) && (
                ++sprite.rawBytes[10] > sprite.rawBytes[9]) && (sprite.parent.spriteType == 29)) {
          sprite.rawBytes[10] = 0;
          setAnimation(sprite, 10);
        }
        break;
      case 7:
        if (dirY == 0 && dirX == 0) {
          setAnimation(sprite, 3);
        } else if (dirX == -1) {
          setAnimation(sprite, 6);
        } else if (dirX == 0 && dirY == -1) {
          setAnimation(sprite, 1);
        } else if (dirX == 0 && dirY == 1) {
          setAnimation(sprite, 0);

        } else if ((dirX == 1) && (sprite.parent != null) && Draw.hasFlag(sprite.intData[5],
                16) && (
                ++sprite.rawBytes[10] > sprite.rawBytes[9]) && (sprite.parent.spriteType == 29)) {
          sprite.rawBytes[10] = 0;
          setAnimation(sprite, 11);
        }
        break;
      // Cases 16 to 19 start from 0 to 3 while the key is held. Puffs spawn only when box 2 has a
      // nonzero start X and delayCounter is 0. Cases 16 and 17 place them at box 2's start, end
      // and midpoint in X, on its start Y. Cases 18 and 19 place them at its start, end and
      // midpoint in Y, on its start X.
      case 16:
        int temp1 = 0;
        int temp2 = 0;
        int i = sprite.getStartX(2);
        int j = sprite.getStartY(2);
        if ((i != 0) && (sprite.delayCounter == 0)) {
          // Unary minus binds before the shift, so -m << 1 is (-m) << 1. For m = 0, 1, 2 the first
          // puff gets offsets 0, 2, 4 and the other two get 0, -2, -4.
          for (int m = 0; m < 3; ++m) {
            spawnPuff(sprite.posX + i,
                    sprite.posY + j, 9, m << 1);
            spawnPuff(sprite.posX + i + sprite.getSpanX(2),
                    sprite.posY + j, 9, -m << 1);
            spawnPuff(sprite.posX + i + (sprite.getSpanX(2) >> 1),
                    sprite.posY + j, 9, -m << 1);
          }
        }

        // When the animation ends and the key is still held, it either restarts or, at random,
        // switches to the same index plus 4. When the key is released, the sprite returns to the
        // index minus 16.
        if (sprite.advanceFrame()) {
          if (GameMain.isKeyHeld(262176)) {
            if (Draw.randomInt(0, 2) == 1)
              setAnimation(sprite,
                      20);
            else
              setAnimation(sprite,
                      16);
          }
          else {
            setAnimation(sprite, 0);
          }
        }

        break;
      case 17:
        int temp3 = 0;
        int temp4 = 0;
        int k = sprite.getStartX(2);
        int i1 = sprite.getStartY(2);
        if ((k != 0) && (sprite.delayCounter == 0)) {
          for (int i2 = 0; i2 < 3; ++i2) {
            spawnPuff(sprite.posX + k,
                    sprite.posY + i1, 8, i2 << 1);
            spawnPuff(sprite.posX + k + sprite.getSpanX(2),
                    sprite.posY + i1, 8, -i2 << 1);
            spawnPuff(sprite.posX + k + (sprite.getSpanX(2) >> 1),
                    sprite.posY + i1, 8, -i2 << 1);
          }
        }

        if (sprite.advanceFrame()) {
          if (GameMain.isKeyHeld(262176)) {
            if (Draw.randomInt(0, 2) == 1)
              setAnimation(sprite,
                      21);
            else
              setAnimation(sprite,
                      17);
          }
          else {
            setAnimation(sprite, 1);
          }
        }

        break;
      case 18:
        int temp5 = 0;
        int temp6 = 0;
        int j2 = sprite.getStartX(2);
        int k2 = sprite.getStartY(2);
        if ((j2 != 0) && (sprite.delayCounter == 0)) {
          for (int l2 = 0; l2 < 3; ++l2) {
            spawnPuff(sprite.posX + j2,
                    sprite.posY + k2, 10, l2 << 1);
            spawnPuff(sprite.posX + j2, sprite.posY + sprite.getSpanY(2) + k2,
                    10, -l2 << 1);
            spawnPuff(sprite.posX + j2, sprite.posY + (sprite.getSpanY(2) >> 1) + k2,
                    10, -l2 << 1);
          }
        }

        if (sprite.advanceFrame()) {
          if (GameMain.isKeyHeld(262176)) {
            if (Draw.randomInt(0, 2) == 1)
              setAnimation(sprite,
                      22);
            else
              setAnimation(sprite,
                      18);
          }
          else {
            setAnimation(sprite, 2);
          }
        }

        break;
      case 19:
        int temp7 = 0;
        int temp8 = 0;
        int l = sprite.getStartX(2);
        int i3 = sprite.getStartY(2);
        if ((l != 0) && (sprite.delayCounter == 0)) {
          for (int j3 = 0; j3 < 3; ++j3) {
            spawnPuff(sprite.posX + l,
                    sprite.posY + i3, 11, j3 << 1);
            spawnPuff(sprite.posX + l, sprite.posY + sprite.getSpanY(2) + i3,
                    11, -j3 << 1);
            spawnPuff(sprite.posX + l, sprite.posY + (sprite.getSpanY(2) >> 1) + i3,
                    11, -j3 << 1);
          }
        }

        if (sprite.advanceFrame()) {
          if (GameMain.isKeyHeld(262176)) {
            if (Draw.randomInt(0, 2) == 1)
              setAnimation(sprite,
                      23);
            else
              setAnimation(sprite,
                      19);
          }
          else {
            setAnimation(sprite, 3);
          }
        }

        break;
      // Cases 20 to 23 only spawn effects. No path in this method calls advanceFrame or
      // setAnimation for them, so nothing here moves a sprite out of them.
      case 20:
        int temp9 = 0;
        int temp10 = 0;
        int k3 = sprite.getStartX(2);
        int l3 = sprite.getStartY(2);
        if ((k3 != 0) && (sprite.delayCounter == 0)) {
          // Dust spawns only on frame 1, once at each end of box 2's span. Puffs spawn on every
          // frame that passes the test above.
          if (sprite.frame == 1) {
            spawnDust(sprite.posX + k3,
                    (sprite.posY + l3), 1);
            spawnDust(sprite.posX + k3 + sprite.getSpanX(2),
                    (sprite.posY + l3), 1);
          }
          for (int i4 = 0; i4 < 3; ++i4) {
            spawnPuff(sprite.posX + k3,
                    sprite.posY + l3, 9, i4 << 1);
            spawnPuff(sprite.posX + k3 + sprite.getSpanX(2),
                    sprite.posY + l3, 9, -i4 << 1);
            spawnPuff(sprite.posX + k3 + (sprite.getSpanX(2) >> 1),
                    sprite.posY + l3, 9, -i4 << 1);
          }
        }

        break;
      case 21:
        int temp11 = 0;
        int temp12 = 0;
        int j4 = sprite.getStartX(2);
        int k4 = sprite.getStartY(2);
        if ((j4 != 0) && (sprite.delayCounter == 0)) {
          if (sprite.frame == 1) {
            spawnDust(sprite.posX + j4,
                    (sprite.posY + k4), 0);
            spawnDust(sprite.posX + j4 + sprite.getSpanX(2),
                    (sprite.posY + k4), 0);
          }
          for (int i5 = 0; i5 < 3; ++i5) {
            spawnPuff(sprite.posX + j4,
                    sprite.posY + k4, 8, i5 << 1);
            spawnPuff(sprite.posX + j4 + sprite.getSpanX(2),
                    sprite.posY + k4, 8, -i5 << 1);
            spawnPuff(sprite.posX + j4 + (sprite.getSpanX(2) >> 1),
                    sprite.posY + k4, 8, -i5 << 1);
          }
        }

        break;
      case 22:
        int temp13 = 0;
        int temp14 = 0;
        int l4 = sprite.getStartX(2);
        int i5 = sprite.getStartY(2);
        if ((l4 != 0) && (sprite.delayCounter == 0)) {
          if (sprite.frame == 1) {
            spawnDust(sprite.posX + l4,
                    sprite.posY + i5, 2);
            spawnDust(sprite.posX + l4,
                    sprite.posY + sprite.getSpanY(2) + i5, 2);
          }
          for (int j5 = 0; j5 < 3; ++j5) {
            spawnPuff(sprite.posX + l4,
                    sprite.posY + i5, 10, j5 << 1);
            spawnPuff(sprite.posX + l4, sprite.posY + sprite.getSpanY(2) + i5,
                    10, -j5 << 1);
            spawnPuff(sprite.posX + l4, sprite.posY + (sprite.getSpanY(2) >> 1) + i5,
                    10, -j5 << 1);
          }
        }

        break;
      case 23:
        int temp15 = 0;
        int temp16 = 0;
        int k5 = sprite.getStartX(2);
        int l5 = sprite.getStartY(2);
        if ((k5 != 0) && (sprite.delayCounter == 0)) {
          if (sprite.frame == 1) {
            spawnDust(sprite.posX + k5,
                    sprite.posY + l5, 3);
            spawnDust(sprite.posX + k5,
                    sprite.posY + sprite.getSpanY(2) + l5, 3);
          }
          for (int i6 = 0; i6 < 3; ++i6) {
            spawnPuff(sprite.posX + k5,
                    sprite.posY + l5, 11, i6 << 1);
            spawnPuff(sprite.posX + k5, sprite.posY + sprite.getSpanY(2) + l5,
                    11, -i6 << 1);
            spawnPuff(sprite.posX + k5, sprite.posY + (sprite.getSpanY(2) >> 1) + l5,
                    11, -i6 << 1);
          }
        }

        break;
    }

  }

  /**
   * This uses the same direction handling as processMovement, but a fresh key press starts 8 to 11
   * by tag instead of a hold starting 16 to 19. Moving into a parent of type 135 whose animIndex
   * is 0 passes the sprite's velocity on the moving axis to that parent.
   */
  public void notifyMovement(Sprite sprite, int dirX, int dirY) {
    switch (sprite.animIndex) {
      case 0:
      case 1:
      case 2:
      case 3:
        if (dirX == 1) {
          setAnimation(sprite, 7);
        } else if (dirX == -1) {
          setAnimation(sprite, 6);
        } else if (dirY == 1) {
          setAnimation(sprite, 4);
        } else if (dirY == -1) {
          setAnimation(sprite, 5);
        }
        if (GameMain.isKeyPressed(262176)) {
          switch (sprite.tag) {
            case 0:
              setAnimation(sprite, 8);
              break;
            case 1:
              setAnimation(sprite, 9);
              break;
            case 2:
              setAnimation(sprite, 10);
              break;
            case 3:
              setAnimation(sprite, 11);
              break;
          }
        }
        break;
      case 4:
        if (dirY == 0 && dirX == 0) {
          setAnimation(sprite, 0);
        } else if (dirY == -1) {
          setAnimation(sprite, 5);
        } else if (dirY == 0 && dirX == -1) {
          setAnimation(sprite, 6);
        } else if (dirY == 0 && dirX == 1) {
          setAnimation(sprite, 7);

        } else if ((dirY == 1) && (sprite.parent != null) && Draw.hasFlag(sprite.intData[5],
                4) && (sprite.parent.spriteType == 135) && (sprite.parent.animIndex == 0)) {
          // Only the axis of the push is passed on. setVelocityX is not called in this branch.
          sprite.parent.setVelocityY(sprite.velocityY);
        }
        break;
      case 5:
        if (dirY == 0 && dirX == 0) {
          setAnimation(sprite, 1);
        } else if (dirY == 1) {
          setAnimation(sprite, 4);
        } else if (dirY == 0 && dirX == -1) {
          setAnimation(sprite, 6);
        } else if (dirY == 0 && dirX == 1) {
          setAnimation(sprite, 7);

        } else if ((dirY == -1) && (sprite.parent != null) && Draw.hasFlag(sprite.intData[5],
                2) && (sprite.parent.spriteType == 135) && (sprite.parent.animIndex == 0)) {
          sprite.parent.setVelocityY(sprite.velocityY);
        }
        break;
      case 6:
        if (dirY == 0 && dirX == 0) {
          setAnimation(sprite, 2);
        } else if (dirX == 1) {
          setAnimation(sprite, 7);
        } else if (dirX == 0 && dirY == -1) {
          setAnimation(sprite, 5);
        } else if (dirX == 0 && dirY == 1) {
          setAnimation(sprite, 4);

        } else if ((dirX == -1) && (sprite.parent != null) && Draw.hasFlag(sprite.intData[5],
                8) && (sprite.parent.spriteType == 135) && (sprite.parent.animIndex == 0)) {
          sprite.parent.setVelocityX(sprite.velocityX);
        }
        break;
      case 7:
        if (dirY == 0 && dirX == 0) {
          setAnimation(sprite, 3);
        } else if (dirX == -1) {
          setAnimation(sprite, 6);
        } else if (dirX == 0 && dirY == -1) {
          setAnimation(sprite, 5);
        } else if (dirX == 0 && dirY == 1) {
          setAnimation(sprite, 4);

        } else if ((dirX == 1) && (sprite.parent != null) && Draw.hasFlag(sprite.intData[5],
                16) && (sprite.parent.spriteType == 135) && (sprite.parent.animIndex == 0)) {
          sprite.parent.setVelocityX(sprite.velocityX);
        }
        break;
      case 8:
      case 9:
      case 10:
      case 11:
        int i = sprite.getStartX(2);
        int j = sprite.getStartY(2);
        // Waves spawn only when box 2 has a nonzero start X and delayCounter is 0. The last
        // argument is animIndex minus 8, so 8 to 11 map to 0 to 3. Nothing in this method leaves 8
        // to 11.
        if ((i != 0) && (sprite.delayCounter == 0))
          switch (sprite.animIndex) {
            case 8:
              spawnDoubleWave(sprite.posX + i,
                      sprite.posY + j, 0);
              break;
            case 9:
              spawnDoubleWave(sprite.posX + i,
                      sprite.posY + j, 1);
              break;
            case 10:
              spawnDoubleWave(sprite.posX + i,
                      sprite.posY + j, 2);
              break;
            case 11:
              spawnDoubleWave(sprite.posX + i,
                      sprite.posY + j, 3);
          }
        break;

    }
  }
}
