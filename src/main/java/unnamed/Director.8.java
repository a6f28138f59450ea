package unnamed;
import javax.microedition.lcdui.Image;

public class Director implements GameObject2, Runnable, SpriteDataTable {

  public static int debugChar;

  public static int frameCount;

  private Sprite focusSprite;

  private Image iconImage;

  private Image cachedImage;

  public int animFrame;

  private int cameraX3;

  public static short hitValue = 0;

  Sprite hero;

  /**
   * Switches the sprite's animation to follow the given movement direction.
   */
  private final void updateDirection(Sprite sprite, int dx, int dy) {
    switch (sprite.animIndex) {
      case 24:
      case 25:
      case 26:
      case 27:
        sprite.advanceFrame();
        break;
      // Animations 36..39 only record a unit direction in (scratchV, scratchW): 36 is (0, 1), 37
      // is (0, -1), 38 is (-1, 0), 39 is (1, 0).
      case 36:
        sprite.scratchV = 0;
        sprite.scratchW = 1;
        break;
      case 37:
        sprite.scratchV = 0;
        sprite.scratchW = -1;
        break;
      case 38:
        sprite.scratchV = -1;
        sprite.scratchW = 0;
        break;
      case 39:
        sprite.scratchV = 1;
        sprite.scratchW = 0;
        break;
      case 0:
      case 1:
      case 2:
      case 3:
        // From a standing pose, horizontal input wins over vertical. dx = 1 with dy = 1 picks 7.
        if (dx == 1) {
          setAnimation(sprite, 7);
        } else if (dx == -1) {
          setAnimation(sprite, 6);
        } else if (dy == 1) {
          setAnimation(sprite, 4);
        } else if (dy == -1) {
          setAnimation(sprite, 5);
        }
        break;
      case 5:
        // Walking animations 4..7 stop into 0..3 in the same order (5 to 1, 4 to 0). Input back
        // along the current axis keeps the current animation.
        if (dy == 0 && dx == 0) {
          setAnimation(sprite, 1);
        } else if (dy == 1) {
          setAnimation(sprite, 4);
        } else if (dy == 0 && dx == -1) {
          setAnimation(sprite, 6);
        } else if (dy == 0 && dx == 1) {
          setAnimation(sprite, 7);
        }
        break;
      case 4:
        if (dy == 0 && dx == 0) {
          setAnimation(sprite, 0);
        } else if (dy == -1) {
          setAnimation(sprite, 5);
        } else if (dy == 0 && dx == -1) {
          setAnimation(sprite, 6);
        } else if (dy == 0 && dx == 1) {
          setAnimation(sprite, 7);
        }
        break;
      case 7:
        if (dy == 0 && dx == 0) {
          setAnimation(sprite, 3);
        } else if (dx == -1) {
          setAnimation(sprite, 6);
        } else if (dx == 0 && dy == -1) {
          setAnimation(sprite, 5);
        } else if (dx == 0 && dy == 1) {
          setAnimation(sprite, 4);
        }
        break;
      case 6:
        if (dy == 0 && dx == 0) {
          setAnimation(sprite, 2);
        } else if (dx == 1) {
          setAnimation(sprite, 7);
        } else if (dx == 0 && dy == -1) {
          setAnimation(sprite, 5);
        } else if (dx == 0 && dy == 1) {
          setAnimation(sprite, 4);
        }
        break;
      case 16:
        // Same scheme one bank up: 16..19 stop into 12..15.
        if (dy == 0 && dx == 0) {
          setAnimation(sprite, 12);
        } else if (dy == -1) {
          setAnimation(sprite, 17);
        } else if (dy == 0 && dx == -1) {
          setAnimation(sprite, 18);
        } else if (dy == 0 && dx == 1) {
          setAnimation(sprite, 19);
        }
        break;
      case 17:
        if (dy == 0 && dx == 0) {
          setAnimation(sprite, 13);
        } else if (dy == 1) {
          setAnimation(sprite, 16);
        } else if (dy == 0 && dx == -1) {
          setAnimation(sprite, 18);
        } else if (dy == 0 && dx == 1) {
          setAnimation(sprite, 19);
        }
        break;
      case 19:
        if (dy == 0 && dx == 0) {
          setAnimation(sprite, 15);
        } else if (dx == -1) {
          setAnimation(sprite, 18);
        } else if (dx == 0 && dy == -1) {
          setAnimation(sprite, 17);
        } else if (dx == 0 && dy == 1) {
          setAnimation(sprite, 16);
        }
        break;
      case 18:
        if (dy == 0 && dx == 0) {
          setAnimation(sprite, 14);
        } else if (dx == 1) {
          setAnimation(sprite, 19);
        } else if (dx == 0 && dy == -1) {
          setAnimation(sprite, 17);
        } else if (dx == 0 && dy == 1) {
          setAnimation(sprite, 16);
        }
        break;
      case 12:
      case 13:
      case 14:
      case 15:
        // Standing poses 12..15 start walking in 16..19, and horizontal input takes precedence
        // here too.
        if (dx == 1) {
          setAnimation(sprite, 19);
        } else if (dx == -1) {
          setAnimation(sprite, 18);
        } else if (dy == 1) {
          setAnimation(sprite, 16);
        } else if (dy == -1) {
          setAnimation(sprite, 17);
        }
        break;
      case 8:
      case 9:
      case 10:
      case 11:
        int offsetX = sprite.getStartX(2);
        int offsetY = sprite.getStartY(2);
        if (offsetX != 0) {
          switch (sprite.animIndex) {
            case 28:
              spawnFlash(sprite.posX + offsetX, sprite.posY + offsetY, 1);
              break;
            case 29:
              spawnFlash(sprite.posX + offsetX, sprite.posY + offsetY, 0);
              break;
            case 30:
              spawnFlash(sprite.posX + offsetX, sprite.posY + offsetY, 2);
              break;
            case 31:
              spawnFlash(sprite.posX + offsetX, sprite.posY + offsetY, 3);
              break;
          }
        }
        break;
      case 20:
      case 21:
      case 22:
      case 23:
        int shotX = sprite.getStartX(2);
        int shotY = sprite.getStartY(2);
        // The delayCounter check fires the effect once per shown frame rather than on every tick
        // of a held frame.
        if (shotX != 0 && sprite.delayCounter == 0) {
          switch (sprite.animIndex) {
            case 20:
              spawnEffectAt(sprite.posX + shotX, sprite.posY + shotY, 1);
              break;
            case 21:
              spawnEffectAt(sprite.posX + shotX, sprite.posY + shotY, 0);
              break;
            case 22:
              spawnEffectAt(sprite.posX + shotX, sprite.posY + shotY, 2);
              break;
            case 23:
              spawnEffectAt(sprite.posX + shotX, sprite.posY + shotY, 3);
              break;
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Runs the per-frame behaviour of the sprite for its current animation.
   */
  private final void updateBehavior(Sprite sprite, int dx, int dy) {
    switch (sprite.animIndex) {
      // Attack animations 24..27 spawn a projectile, check the skill and shift the anchor 10 px on
      // every tick. When the animation finishes, the direction component that the attack set is
      // cleared and the matching standing pose 0..3 is restored.
      case 24:
        spawnProjectile(sprite, 3, 1);
        if (applySkill(sprite, 2, new int[]{3}, 1, false, (byte) 0, (short) 0)) {
          counterAttack(sprite);
        }
        sprite.setAnchor(0, 10);
        if (sprite.advanceFrame()) {
          // Clears the vertical component, which animations 24 and 25 move along.
          sprite.scratchW = 0;
          setAnimation(sprite, 0);
        }
        break;
      case 25:
        spawnProjectile(sprite, 3, 1);
        if (applySkill(sprite, 2, new int[]{3}, 1, false, (byte) 0, (short) 0)) {
          counterAttack(sprite);
        }
        sprite.setAnchor(0, -10);
        if (sprite.advanceFrame()) {
          sprite.scratchW = 0;
          setAnimation(sprite, 1);
        }
        break;
      case 27:
        spawnProjectile(sprite, 3, 1);
        if (applySkill(sprite, 2, new int[]{3}, 1, false, (byte) 0, (short) 0)) {
          counterAttack(sprite);
        }
        sprite.setAnchor(10, 0);
        if (sprite.advanceFrame()) {
          // Clears the horizontal component, which animations 26 and 27 move along.
          sprite.scratchV = 0;
          setAnimation(sprite, 3);
        }
        break;
      case 26:
        spawnProjectile(sprite, 3, 1);
        if (applySkill(sprite, 2, new int[]{3}, 1, false, (byte) 0, (short) 0)) {
          counterAttack(sprite);
        }
        sprite.setAnchor(-10, 0);
        if (sprite.advanceFrame()) {
          sprite.scratchV = 0;
          setAnimation(sprite, 2);
        }
        break;
      case 0:
      case 1:
      case 2:
      case 3:
        if (dx == 1) {
          setAnimation(sprite, 7);
        } else if (dx == -1) {
          setAnimation(sprite, 6);
        } else if (dy == 1) {
          setAnimation(sprite, 4);
        } else if (dy == -1) {
          setAnimation(sprite, 5);
        }
        break;
      case 5:
        if (dy == 0 && dx == 0) {
          setAnimation(sprite, 1);
        } else if (dy == 1) {
          setAnimation(sprite, 4);
        } else if (dy == 0 && dx == -1) {
          setAnimation(sprite, 6);
        } else if (dy == 0 && dx == 1) {
          setAnimation(sprite, 7);
        }
        break;
      case 4:
        if (dy == 0 && dx == 0) {
          setAnimation(sprite, 0);
        } else if (dy == -1) {
          setAnimation(sprite, 5);
        } else if (dy == 0 && dx == -1) {
          setAnimation(sprite, 6);
        } else if (dy == 0 && dx == 1) {
          setAnimation(sprite, 7);
        }
        break;
      case 7:
        if (dy == 0 && dx == 0) {
          setAnimation(sprite, 3);
        } else if (dx == -1) {
          setAnimation(sprite, 6);
        } else if (dx == 0 && dy == -1) {
          setAnimation(sprite, 5);
        } else if (dx == 0 && dy == 1) {
          setAnimation(sprite, 4);
        }
        break;
      case 6:
        if (dy == 0 && dx == 0) {
          setAnimation(sprite, 2);
        } else if (dx == 1) {
          setAnimation(sprite, 7);
        } else if (dx == 0 && dy == -1) {
          setAnimation(sprite, 5);
        } else if (dx == 0 && dy == 1) {
          setAnimation(sprite, 4);
        }
        break;
      case 16:
        // Pull phases 16..19 run until their animation ends and then move on to 20..23 (16 to 20,
        // 17 to 21, and so on). The hero is only pulled while more than 15 px past the sprite on
        // that phase's axis.
        if (sprite.advanceFrame()) {
          setAnimation(sprite, 20);
        } else if (hero.posY > sprite.posY + 15) {
          // The difference is taken before the shift, because subtraction binds tighter than >>.
          // The hero is pulled a quarter of the way toward the sprite's column: sprite at 100 and
          // hero at 80 gives 20 >> 2 = 5. The arithmetic shift rounds negative gaps down, so -6
          // gives -2.
          hero.setAnchor(sprite.posX - hero.posX >> 2, -4);
        }
        break;
      case 19:
        if (sprite.advanceFrame()) {
          setAnimation(sprite, 23);
        } else if (hero.posX > sprite.posX + 15) {
          hero.setAnchor(-4, sprite.posY - hero.posY >> 2);
        }
        break;
      case 18:
        if (sprite.advanceFrame()) {
          setAnimation(sprite, 22);
        } else if (hero.posX < sprite.posX - 15) {
          hero.setAnchor(4, sprite.posY - hero.posY >> 2);
        }
        break;
      case 17:
        if (sprite.advanceFrame()) {
          setAnimation(sprite, 21);
        } else if (hero.posY < sprite.posY - 15) {
          hero.setAnchor(sprite.posX - hero.posX >> 2, 4);
        }
        break;
      case 12:
      case 13:
      case 14:
      case 15:
        // The effect position is the sprite position plus its frame's start offset. An offset x of
        // 0 means the frame has no spawn point.
        int offsetX = sprite.getStartX(2);
        int offsetY = sprite.getStartY(2);
        if (offsetX != 0 && sprite.delayCounter == 0) {
          switch (sprite.animIndex) {
            case 12:
              spawnEffectAt(sprite.posX + offsetX, sprite.posY + offsetY, 1);
              break;
            case 13:
              spawnEffectAt(sprite.posX + offsetX, sprite.posY + offsetY, 0);
              break;
            case 15:
              spawnEffectAt(sprite.posX + offsetX, sprite.posY + offsetY, 3);
              break;
            case 14:
              spawnEffectAt(sprite.posX + offsetX, sprite.posY + offsetY, 2);
              break;
          }
        }
        break;
      case 20:
      case 21:
      case 22:
      case 23:
        // applySkill is evaluated first, so it runs every tick even when flags[1] is already set.
        // Only the follow-up hit is skipped.
        if (applySkill(sprite, 2, new int[]{3}, 1, false, (byte) 0, (short) 0) && !sprite.flags[1]) {
          // Stored as a byte, so a hitValue outside -128..127 wraps.
          sprite.rawBytes[3] = (byte) hitValue;
          GameMain.playSound(0, 4, 2);
          // The bullet lands within 3 px of the hero on each axis and 20 px above. animIndex % 4
          // maps 20..23 to 0..3.
          spawnBulletAt(117, hero.posX + Utils.randomRange(-3, 3), hero.posY + Utils.randomRange(-3, 3) - 20, sprite.animIndex % 4);
          applyHit(sprite, hero, 20);
        }
        break;
      case 28:
        // Only while hero.extra is 4, and only on ticks where the random roll returns 1, the
        // sprite drifts 1 px in its animation's direction.
        if (hero.extra == 4 && Utils.randomRange(0, 2) == 1) {
          sprite.setAnchor(0, -1);
        }
        break;
      case 30:
        if (hero.extra == 4 && Utils.randomRange(0, 2) == 1) {
          sprite.setAnchor(1, 0);
        }
        break;
      case 29:
        if (hero.extra == 4 && Utils.randomRange(0, 2) == 1) {
          sprite.setAnchor(0, 1);
        }
        break;
      case 31:
        if (hero.extra == 4 && Utils.randomRange(0, 2) == 1) {
          sprite.setAnchor(-1, 0);
        }
        break;
      default:
        break;
    }
  }

}
