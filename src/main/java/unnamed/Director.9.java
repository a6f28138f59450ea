package unnamed;
import javax.microedition.lcdui.Image;

/**
 * Drives per-tick sprite behaviour. Stat tables are indexed [row][column]: column 0 is a speed, 1
 * a damage, 2 a blast range, 3 a random spread bound, and 10 is passed to applySkill as a byte.
 */
public class Director implements GameObject2, Runnable, SpriteDataTable {
   public static int frameCount = 0;
   public static int clock = 0;
   private int attackRange2;
   private int attackDamage;
   public static short armorA = 0;
   public static short bonusCount = 0;
   public static short attackD = 0;
   public static short gameFlagM = 0;
   Sprite hero;
   public static short[][] baseStats = new short[6][12];
   /**
    * Rows start null. tick reads column 11 of rows 1, 2 and 3 as the boost selector, so those rows
    * need at least 12 entries before sprite types 123, 125 and 128 tick.
    */
   public static short[][] activeRows = new short[6][];
   public static short[][] boostedStats = new short[6][12];
   private Sprite focusSprite;
   private Image cachedImage;
   public int bonusA2;
   public int bonusB3;
   public int state;
   public int animFrame;
   private int cameraY3;
   private int comboCount;

   /**
    * animIndex 0-3 are idle poses and 4-7 the matching walks (4 down, 5 up, 6 left, 7 right).
    * Releasing input drops a walk back to its idle pose (4→0, 5→1, 6→2, 7→3).
    */
   private final void moveByInput(Sprite n, int dx, int dy) {
      switch(n.animIndex) {
      case 0:
      case 1:
      case 2:
      case 3:
         this.updateSpriteState(n);
         // From idle, horizontal input is tested first, so a diagonal starts a sideways walk.
         if (dx == 1) {
            this.setAnimation(n, 7);
         } else if (dx == -1) {
            this.setAnimation(n, 6);
         } else if (dy == 1) {
            this.setAnimation(n, 4);
         } else if (dy == -1) {
            this.setAnimation(n, 5);
         }
         break;
      case 4:
         this.updateSpriteState(n);
         if (dy == 0 && dx == 0) {
            this.setAnimation(n, 0);
         } else if (dy == -1) {
            this.setAnimation(n, 5);
         } else if (dy == 0 && dx == -1) {
            this.setAnimation(n, 6);
         } else if (dy == 0 && dx == 1) {
            this.setAnimation(n, 7);
         }
         break;
      case 5:
         this.updateSpriteState(n);
         if (dy == 0 && dx == 0) {
            this.setAnimation(n, 1);
         } else if (dy == 1) {
            this.setAnimation(n, 4);
         } else if (dy == 0 && dx == -1) {
            this.setAnimation(n, 6);
         } else if (dy == 0 && dx == 1) {
            this.setAnimation(n, 7);
         }
         break;
      case 6:
         this.updateSpriteState(n);
         if (dy == 0 && dx == 0) {
            this.setAnimation(n, 2);
         } else if (dx == 1) {
            this.setAnimation(n, 7);
         } else if (dx == 0 && dy == -1) {
            this.setAnimation(n, 5);
         } else if (dx == 0 && dy == 1) {
            this.setAnimation(n, 4);
         }
         break;
      case 7:
         this.updateSpriteState(n);
         if (dy == 0 && dx == 0) {
            this.setAnimation(n, 3);
         } else if (dx == -1) {
            this.setAnimation(n, 6);
         } else if (dx == 0 && dy == -1) {
            this.setAnimation(n, 5);
         } else if (dx == 0 && dy == 1) {
            this.setAnimation(n, 4);
         }
         break;
      case 8:
      case 9:
      case 10:
      case 11:
         // Sprite types 6 and 7 burst on the first tick of these animations. They are killed
         // before the type-4 blast is spawned at their position.
         if ((n.spriteType == 6 || n.spriteType == 7) && n.frame == 0 && n.delayCounter == 0) {
            this.kill(n);
            this.spawnBulletAt(109, n.posX, n.posY, 4);
         }

         n.advanceFrame();
         if (!this.isOnScreen(n)) {
            SpriteRegistry.getInstance().removeSprite(n);
         }
         break;
      case 12:
      case 13:
      case 14:
      case 15:
      case 34:
      case 35:
      case 36:
      case 37:
         switch(n.spriteType) {
         case 4:
            switch(n.rawBytes[8]) {
            case 0:
               // rawBytes[12] is a byte cool-down counter checked against the threshold in
               // rawBytes[11]. It wraps past 127, so only thresholds below 127 are ever exceeded.
               if (++n.rawBytes[12] > n.rawBytes[11]) {
                  int offsetX = n.getBBoxX2(2);
                  int offsetY = n.getBBoxY2(2);
                  // A beam is emitted only on frames whose slot-2 box has a non-zero X offset, and
                  // only when delayCounter is 0.
                  if (offsetX != 0 && n.delayCounter == 0) {
                     this.spawnBeam(n.posX + offsetX, n.posY + offsetY, n.animIndex);
                  }

                  if (n.advanceFrame()) {
                     n.frame = 0;
                     // rawBytes[13] counts the firing loops left. When it runs out it is reloaded
                     // from armorA and the cool-down restarts from 0.
                     --n.rawBytes[13];
                     if (n.rawBytes[13] <= 0) {
                        n.rawBytes[13] = (byte)armorA;
                        n.rawBytes[12] = 0;
                     }
                  }
               } else if (Draw.randomInRange(0, 50) == 15) {
                  switch(n.getDirectionTo4(this.hero.posX, this.hero.posY)) {
                  case 0:
                     this.setFrame(n, 28, 0);
                     break;
                  case 2:
                     this.setFrame(n, 30, 0);
                     break;
                  case 4:
                     this.setFrame(n, 29, 0);
                     break;
                  case 6:
                     this.setFrame(n, 31, 0);
                  }
               } else {
                  this.updateSpriteState(n);
               }

               return;
            case 1:
               // Mode 1 fires like mode 0 but never turns toward the hero, and it updates its
               // state only after the last loop.
               if (++n.rawBytes[12] > n.rawBytes[11]) {
                  int offsetX = n.getBBoxX2(2);
                  int offsetY = n.getBBoxY2(2);
                  if (offsetX != 0 && n.delayCounter == 0) {
                     this.spawnBeam(n.posX + offsetX, n.posY + offsetY, n.animIndex);
                  }

                  if (n.advanceFrame()) {
                     n.frame = 0;
                     --n.rawBytes[13];
                     if (n.rawBytes[13] <= 0) {
                        n.rawBytes[13] = (byte)armorA;
                        n.rawBytes[12] = 0;
                        this.updateSpriteState(n);
                     }
                  }
               }

               return;
            case 2:
               // Mode 2 has no cool-down and can fire on every tick until its loops run out.
               int offsetX = n.getBBoxX2(2);
               int offsetY = n.getBBoxY2(2);
               if (offsetX != 0 && n.delayCounter == 0) {
                  this.spawnBeam(n.posX + offsetX, n.posY + offsetY, n.animIndex);
               }

               if (n.advanceFrame()) {
                  --n.rawBytes[13];
                  if (n.rawBytes[13] <= 0) {
                     n.rawBytes[13] = (byte)armorA;
                     this.updateSpriteState(n);
                  } else {
                     n.frame = 0;
                  }
               }
            }

            return;
         case 5:
         case 8:
            this.applySkill(n, 2, new int[]{3}, 1, true, (byte)baseStats[0][10], baseStats[0][1]);
            return;
         case 7:
            if (++n.rawBytes[12] > n.rawBytes[11]) {
               int shotX = n.getBBoxX2(2);
               int shotY = n.getBBoxY2(2);
               if (shotX != 0 && n.delayCounter == 0) {
                  // The shot direction is not the animation order: 12→1, 13→0, 14→2, 15→3.
                  switch(n.animIndex) {
                  case 12:
                     this.spawnShot(n.posX + shotX, n.posY + shotY, 1);
                     break;
                  case 13:
                     this.spawnShot(n.posX + shotX, n.posY + shotY, 0);
                     break;
                  case 14:
                     this.spawnShot(n.posX + shotX, n.posY + shotY, 2);
                     break;
                  case 15:
                     this.spawnShot(n.posX + shotX, n.posY + shotY, 3);
                  }
               }

               if (n.advanceFrame()) {
                  // Once the attack animation ends, the cool-down resets and the sprite returns to
                  // the idle pose for the same facing (12→0 … 15→3).
                  n.rawBytes[12] = 0;
                  switch(n.animIndex) {
                  case 12:
                     this.setAnimation(n, 0);
                     break;
                  case 13:
                     this.setAnimation(n, 1);
                     break;
                  case 14:
                     this.setAnimation(n, 2);
                     break;
                  case 15:
                     this.setAnimation(n, 3);
                  }
               }
            }

            return;
         case 6:
         default:
            return;
         }
      case 16:
      case 17:
      case 18:
      case 19:
         if (n.advanceFrame()) {
            // A negative shortData[0] at the end of the hurt animation means death. The dying
            // animation (8-11) is chosen from tag.
            if (n.shortData[0] < 0) {
               this.kill(n);
               switch(n.tag) {
               case 0:
                  this.setFrame(n, 8, 0);
                  return;
               case 1:
                  this.setFrame(n, 9, 0);
                  return;
               case 2:
                  this.setFrame(n, 10, 0);
                  return;
               case 3:
                  this.setFrame(n, 11, 0);
                  return;
               default:
                  return;
               }
            } else {
               switch(n.tag) {
               case 0:
                  this.setFrame(n, 0, 0);
                  return;
               case 1:
                  this.setFrame(n, 1, 0);
                  return;
               case 2:
                  this.setFrame(n, 2, 0);
                  return;
               case 3:
                  this.setFrame(n, 3, 0);
                  return;
               default:
                  return;
               }
            }
         } else {
            // Knock-back is applied, then each component decays. A positive one halves each tick
            // (6→3→1→0), while a negative one is applied once and then zeroed.
            n.setAnchor(n.intData[3], n.intData[4]);
            if (n.intData[3] < 0) {
               n.intData[3] = 0;
            } else {
               n.intData[3] = n.intData[3] >> 1;
            }

            if (n.intData[4] < 0) {
               n.intData[4] = 0;
            } else {
               n.intData[4] = n.intData[4] >> 1;
            }

            return;
         }
      case 20:
      case 21:
      case 22:
      case 23:
         // while bounces remain, reflect the velocity for every side that was hit
         if (n.rawBytes[1] > 0) {
            // An X bit and a Y bit each cost one bounce. Two bits on the same axis flip it twice
            // and cancel out. Several bits on one tick can take the count below 0.
            int hitMask = n.intData[5];
            if (Draw.hasBit(hitMask, 32)) {
               --n.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               n.intData[4] *= -1;
            }

            if (Draw.hasBit(hitMask, 64)) {
               --n.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               n.intData[4] *= -1;
            }

            if (Draw.hasBit(hitMask, 128)) {
               --n.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               n.intData[3] *= -1;
            }

            if (Draw.hasBit(hitMask, 256)) {
               --n.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               n.intData[3] *= -1;
            }

            if (Draw.hasBit(hitMask, 2)) {
               --n.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               n.intData[4] *= -1;
            }

            if (Draw.hasBit(hitMask, 4)) {
               --n.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               n.intData[4] *= -1;
            }

            if (Draw.hasBit(hitMask, 8)) {
               --n.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               n.intData[3] *= -1;
            }

            if (Draw.hasBit(hitMask, 16)) {
               --n.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               n.intData[3] *= -1;
            }

            n.setAnchor(n.intData[3], n.intData[4]);
         } else {
            if (n.advanceFrame()) {
               // When the bounces are spent, the end of the animation returns a sprite with
               // positive shortData[0] to idle by tag. Any other sprite is killed and plays its
               // dying animation.
               if (n.shortData[0] > 0) {
                  switch(n.tag) {
                  case 0:
                     this.setAnimation(n, 0);
                     break;
                  case 1:
                     this.setAnimation(n, 1);
                     break;
                  case 2:
                     this.setAnimation(n, 2);
                     break;
                  case 3:
                     this.setAnimation(n, 3);
                  }

                  return;
               }

               this.kill(n);
               switch(n.tag) {
               case 0:
                  this.setAnimation(n, 8);
                  break;
               case 1:
                  this.setAnimation(n, 9);
                  break;
               case 2:
                  this.setAnimation(n, 10);
                  break;
               case 3:
                  this.setAnimation(n, 11);
               }

               return;
            }

            n.setAnchor(n.intData[3], n.intData[4]);
            if (n.intData[3] < 0) {
               n.intData[3] = 0;
            } else {
               n.intData[3] = n.intData[3] >> 1;
            }

            if (n.intData[4] < 0) {
               n.intData[4] = 0;
            } else {
               n.intData[4] = n.intData[4] >> 1;
            }
         }
         break;
      case 24:
      case 25:
      case 26:
      case 27:
         if (n.spriteType == 8) {
            if (n.animIndex == 24) {
               // Hero's slot-1 box is tested against the trigger rectangle held in intData[7..10].
               if (Draw.rectsOverlap(this.hero.posX + this.hero.getBBoxX2(1), this.hero.posY + this.hero.getBBoxY2(1), this.hero.getBBoxW2(1), this.hero.getBBoxH2(1), n.intData[7], n.intData[8], n.intData[9], n.intData[10])) {
                  n.flags[4] = true;
                  n.setAnimation(25, 0);
                  n.rawBytes[8] = 1;
                  n.flags[5] = true;
                  // Flags and mode are set before loadMap so the trigger does not fire again
                  // through animation 24.
                  this.loadMap(n.rawBytes[14]);
               }
            } else if (n.animIndex == 25 && n.advanceFrame()) {
               n.setAnimation(0, 0);
            }
         } else {
            // Other sprites here use rawBytes[12]/[11] as an attack timer and reset it after each
            // attack.
            ++n.rawBytes[12];
            if (n.rawBytes[12] > n.rawBytes[11]) {
               this.setAttackSprite(n);
               n.rawBytes[12] = 0;
            }
         }
         break;
      case 32:
      case 33:
         this.refreshHiddenFlag(n);
         if (n.flags[4]) {
            // Same direction-to-frame map as the turn above: 0→0, 2→2, 4→1, 6→3.
            switch(n.getDirectionTo4(this.hero.posX, this.hero.posY)) {
            case 0:
               this.setFrame(n, 0, 0);
               break;
            case 2:
               this.setFrame(n, 2, 0);
               break;
            case 4:
               this.setFrame(n, 1, 0);
               break;
            case 6:
               this.setFrame(n, 3, 0);
            }
         }
      }

   }

   /**
    * Per-tick update for projectile sprites. Anything off screen is removed before any other work.
    */
   public void tick(Sprite n) {
      if (!this.isOnScreen(n)) {
         SpriteRegistry.getInstance().removeSprite(n);
         return;
      }

      int collision = 0;
      short speed = 0;
      short damage = 0;
      // the sprite only acts once its countdown has run out
      --n.rawBytes[0];
      if (n.rawBytes[0] > 0) {
         return;
      } else {
         // The countdown is pinned at 0 once spent, so the byte cannot drift downward and wrap on
         // later ticks.
         n.rawBytes[0] = 0;
         switch(n.spriteType) {
         case 121:
            this.emitSmoke(n);
            // rawBytes[1] picks the launch axis (8-11) and rawBytes[2] adds a fixed sideways
            // drift. Speed is baseStats[0][0] ±5, so a stat of 20 gives 15 to 25.
            byte direction = n.rawBytes[1];
            int launchSpeed = this.baseStats[0][0] + Draw.randomInRange(-5, 5);
            switch(direction) {
            case 8:
               n.setVelocity(n.rawBytes[2], -launchSpeed);
               break;
            case 9:
               n.setVelocity(n.rawBytes[2], launchSpeed);
               break;
            case 10:
               n.setVelocity(-launchSpeed, n.rawBytes[2]);
               break;
            case 11:
               n.setVelocity(launchSpeed, n.rawBytes[2]);
            }

            n.loopFrame();
            this.applySkill(n, 2, new int[]{15, 5, 0}, 1, true, (byte)this.baseStats[0][10], (short)30);
            break;
         case 122:
            switch(n.animIndex) {
            case 0:
               // For types 122, 126 and 129, animIndex 0 moves toward +Y. For 123, 125 and 128, 0
               // moves toward -Y.
               n.setVelocity(0, this.boostedStats[4][0]);
               n.loopFrame();
               break;
            case 1:
               n.setVelocity(0, -this.boostedStats[4][0]);
               n.loopFrame();
               break;
            case 2:
               n.setVelocity(-this.boostedStats[4][0], 0);
               n.loopFrame();
               break;
            case 3:
               n.setVelocity(this.boostedStats[4][0], 0);
               n.loopFrame();
            }

            this.applySkill(n, 2, new int[]{15, 5, 0, 11}, 1, false, (byte)this.baseStats[4][10], this.boostedStats[4][1]);
            n.step();
            break;
         case 123:
            short mode;
            if (this.hero.spriteType == 0) {
               mode = this.activeRows[3][11];
            } else {
               mode = 1;
            }

            // A positive cameraY3, or a hero whose spriteType is not 0, forces the boosted stats.
            switch(this.cameraY3 > 0 ? (short)1 : mode) {
            case 0:
               switch(n.animIndex) {
               case 0:
                  n.setVelocity(0, -this.baseStats[3][0]);
                  break;
               case 1:
                  n.setVelocity(0, this.baseStats[3][0]);
                  break;
               case 2:
                  n.setVelocity(-this.baseStats[3][0], 0);
                  break;
               case 3:
                  n.setVelocity(this.baseStats[3][0], 0);
               }

               n.loopFrame();
               collision = this.moveUnit(n, new int[]{15, 10, 5, 0, 11}, true, false);
               if (0 != collision || this.applySkill(n, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)0, (short)0)) {
                  // Range and damage for the blast are stored in these fields just before
                  // spawnBulletAt, which takes no range or damage argument.
                  this.attackRange2 = this.baseStats[3][2];
                  this.attackDamage = this.baseStats[3][1];
                  this.spawnBulletAt(109, n.posX, n.posY, 3);
                  SpriteRegistry.getInstance().removeSprite(n);
               }

               return;
            case 1:
               switch(n.animIndex) {
               case 0:
                  n.setVelocity(0, -this.boostedStats[3][0]);
                  break;
               case 1:
                  n.setVelocity(0, this.boostedStats[3][0]);
                  break;
               case 2:
                  n.setVelocity(-this.boostedStats[3][0], 0);
                  break;
               case 3:
                  n.setVelocity(this.boostedStats[3][0], 0);
               }

               n.loopFrame();
               collision = this.moveUnit(n, new int[]{15, 10, 5, 0, 11}, true, false);
               if (0 != collision || this.applySkill(n, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)0, (short)0)) {
                  this.attackRange2 = this.boostedStats[3][2];
                  this.attackDamage = this.boostedStats[3][1];
                  this.spawnBulletAt(109, n.posX, n.posY, 3);
                  SpriteRegistry.getInstance().removeSprite(n);
               }

               return;
            default:
               return;
            }
         case 125:
            // Only selector values 0 and 1 load stats. Any other value leaves speed and damage at
            // 0.
            switch(this.cameraY3 > 0 ? (short)1 : this.activeRows[1][11]) {
            case 0:
               speed = this.baseStats[1][0];
               damage = this.baseStats[1][1];
               break;
            case 1:
               speed = this.boostedStats[1][0];
               damage = this.boostedStats[1][1];
            }

            this.emitSmoke(n);
            switch(n.animIndex) {
            case 0:
               n.setVelocity(0, -speed);
               break;
            case 1:
               n.setVelocity(0, speed);
               break;
            case 2:
               n.setVelocity(-speed, 0);
               break;
            case 3:
               n.setVelocity(speed, 0);
            }

            this.ageAndFade(n);
            this.applySkill(n, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)this.baseStats[1][10], damage);
            break;
         case 126:
            this.emitSmoke(n);
            switch(n.animIndex) {
            case 0:
               // The spread is a random sideways component within ±baseStats[0][3].
               n.setVelocity(Draw.randomInRange(-this.baseStats[0][3], this.baseStats[0][3]), this.baseStats[0][0]);
               break;
            case 1:
               n.setVelocity(Draw.randomInRange(-this.baseStats[0][3], this.baseStats[0][3]), -this.baseStats[0][0]);
               break;
            case 2:
               n.setVelocity(-this.baseStats[0][0], Draw.randomInRange(-this.baseStats[0][3], this.baseStats[0][3]));
               break;
            case 3:
               n.setVelocity(this.baseStats[0][0], Draw.randomInRange(-this.baseStats[0][3], this.baseStats[0][3]));
            }

            n.loopFrame();
            this.applySkill(n, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)this.baseStats[0][10], this.baseStats[0][1]);
            break;
         case 127:
            // Animations 0-3 hit in place until the animation ends. 8-11 fly and burst on contact,
            // and 4-7 do nothing. Every branch returns, so control never reaches type 128.
            switch(n.animIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
               this.applySkill(n, 2, new int[]{15, 5, 0, 11}, 1, true, (byte)this.baseStats[5][10], this.baseStats[5][1]);

               if (n.advanceFrame()) {
                  SpriteRegistry.getInstance().removeSprite(n);
                  return;
               }

               return;
            case 4:
            case 5:
            case 6:
            case 7:
            default:
               return;
            case 8:
               n.setVelocity(0, this.boostedStats[5][0]);
               n.loopFrame();
               // Movement ignores collision layer 10, but the contact test includes it.
               collision = this.moveUnit(n, new int[]{15, 5, 0, 11}, true, false);
               if (0 == collision && !this.applySkill(n, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)0, (short)0)) {
                  return;
               }

               SpriteRegistry.getInstance().removeSprite(n);
               this.attackRange2 = this.boostedStats[5][2];
               this.attackDamage = this.boostedStats[5][1];
               this.spawnBulletAt(109, n.posX, n.posY, 5);
               return;
            case 9:
               n.setVelocity(0, -this.boostedStats[5][0]);
               n.loopFrame();
               collision = this.moveUnit(n, new int[]{15, 5, 0, 11}, true, false);
               if (0 == collision && !this.applySkill(n, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)0, (short)0)) {
                  return;
               }

               SpriteRegistry.getInstance().removeSprite(n);
               this.attackRange2 = this.boostedStats[5][2];
               this.attackDamage = this.boostedStats[5][1];
               this.spawnBulletAt(109, n.posX, n.posY, 5);
               return;
            case 10:
               n.setVelocity(-this.boostedStats[5][0], 0);
               n.loopFrame();
               collision = this.moveUnit(n, new int[]{15, 5, 0, 11}, true, false);
               if (0 == collision && !this.applySkill(n, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)0, (short)0)) {
                  return;
               }

               SpriteRegistry.getInstance().removeSprite(n);
               this.attackRange2 = this.boostedStats[5][2];
               this.attackDamage = this.boostedStats[5][1];
               this.spawnBulletAt(109, n.posX, n.posY, 5);
               return;
            case 11:
               n.setVelocity(this.boostedStats[5][0], 0);
               n.loopFrame();
               collision = this.moveUnit(n, new int[]{15, 5, 0, 11}, true, false);
               if (0 == collision && !this.applySkill(n, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)0, (short)0)) {
                  return;
               }

               SpriteRegistry.getInstance().removeSprite(n);
               this.attackRange2 = this.boostedStats[5][2];
               this.attackDamage = this.boostedStats[5][1];
               this.spawnBulletAt(109, n.posX, n.posY, 5);
               return;
            }
         case 128:
            n.loopFrame();
            short boostMode = this.activeRows[2][11];
            short hitDamage;
            short shotSpeed;
            // Unlike type 125, any non-zero selector here picks the boosted stats.
            if (boostMode == 0) {
               hitDamage = this.baseStats[2][1];
               shotSpeed = this.baseStats[2][0];
            } else {
               hitDamage = this.boostedStats[2][1];
               shotSpeed = this.boostedStats[2][0];
            }

            switch(n.rawBytes[4]) {
            case 0:
               n.setVelocity(0, -shotSpeed);
               break;
            case 1:
               n.setVelocity(0, shotSpeed);
               break;
            case 2:
               n.setVelocity(-shotSpeed, 0);
               break;
            case 3:
               n.setVelocity(shotSpeed, 0);
               break;
            case 4:
               // Direction 4 takes a free velocity from rawBytes[1] and rawBytes[2].
               n.setVelocity(n.rawBytes[1], n.rawBytes[2]);
            }

            if (boostMode == 0) {
               collision = this.moveUnit(n, new int[]{15, 10, 5, 0, 11}, true, false);
               if (0 != collision || this.applySkill(n, 2, new int[]{15, 10, 5, 0, 11}, 1, false, (byte)this.baseStats[2][10], hitDamage)) {
                  this.spawnBullet(108, n.posX, n.posY);
                  SpriteRegistry.getInstance().removeSprite(n);
               }

               return;
            }

            // the boosted shot only stops on the collision bits in 480 and keeps going after a hit
            collision = this.moveUnit(n, new int[]{15, 10, 5, 0, 11}, true, false);
            // 480 is 32+64+128+256, the same hit bits that reflect bouncing sprites.
            if (Draw.hasBit(collision, 480)) {
               this.spawnBullet(108, n.posX, n.posY);
               SpriteRegistry.getInstance().removeSprite(n);
            }

            if (this.applySkill(n, 2, new int[]{15, 10, 5, 0, 11}, 1, false, (byte)this.baseStats[2][10], hitDamage)) {
               this.alignToTarget(n);
            }
            break;
         case 129:
            switch(n.animIndex) {
            case 0:
               n.setVelocity(0, this.baseStats[4][0]);
               break;
            case 1:
               n.setVelocity(0, -this.baseStats[4][0]);
               break;
            case 2:
               n.setVelocity(-this.baseStats[4][0], 0);
               break;
            case 3:
               n.setVelocity(this.baseStats[4][0], 0);
            }

            n.loopFrame();
            this.applySkill(n, 2, new int[]{15, 5, 0, 11}, 1, false, (byte)this.baseStats[4][10], this.baseStats[4][1]);
            n.step();
            break;
         default:
         }
      }
   }

}
