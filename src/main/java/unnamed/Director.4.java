package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

public class Director implements Screen, Runnable, SettingsSink {
   public static int frameCount;
   public static int tickCount;
   public static int stepCount;
   private static Director instance = new Director();
   // Saved x, y and direction of the slot monsters, indexed by slot
   public static int[][] flags = new int[4][3];
   private Sprite targetSprite;
   private Image backBuffer;
   private Image backgroundImage;
   private Image cacheImage;
   private Image iconImage;
   private Image overlayImage;
   private Vector actorList = new Vector();
   private int animFrame2;
   private TextScroller player;
   private Image[] frameImages;
   private int gridW;
   public int bonusA2;
   public int bonusB3;
   public int state;
   public int animFrame;
   private Mission currentQuest;
   private String[][][] dialogText;
   ScriptRunner camera;
   public int sceneId;
   public static boolean paused;
   private int cameraX2;
   private int gridY;
   public Sprite activeUnit;
   public int counter;
   private int cameraX3;
   private int cameraY3;
   private int scrollOffset;
   private int scrollLimit;
   Sprite hero;
   public static int gameMode;
   public static final String[] mapNames = new String[]{"donghua1", "donghua2", "map1", "jiaoxue", "map2", "map3", "computer", "map4", "tankboss", "Trials1", "Trials2", "map5", "map6", "map7", "teacherboss", "Trials3", "Trials4", "map8", "map9", "map10", "donghua3", "Trials5", "Trials6", "map11", "Bigboss2"};
   /**
    * Fixed at class initialisation from the screen width.
    */
   public static final int hintWidth = GameScreen.screenWidth;
   public static short[][] activeRows = new short[6][];

   /**
    * Always type 36 on layer 0, with param kept in rawBytes[1].
    */
   public Sprite spawnSprite(int x, int y, int animation, int param) {
      Sprite sprite;
      (sprite = Sprite.create(36, x, y, (byte)0)).setAnimation(animation, 0);
      sprite.shortData = new short[4];
      sprite.rawBytes = new byte[5];
      sprite.flags = new boolean[1];
      sprite.rawBytes[1] = (byte)param;
      SpriteRegistry.getInstance().addToLayer(0, sprite);
      return sprite;
   }

   /**
    * Effects go on layer 9, with param kept in rawBytes[1].
    */
   public Sprite spawnEffect(int x, int y, int type, int animation, byte param) {
      Sprite effect;
      (effect = Sprite.create(type, x, y, (byte)2)).setAnimation(animation, 0);
      effect.rawBytes = new byte[2];
      effect.flags = new boolean[2];
      effect.rawBytes[1] = param;
      byte[] setup = new byte[]{0, 1};
      this.setupSprite(effect, setup, (byte)9);
      SpriteRegistry.getInstance().addToLayer(9, effect);
      return effect;
   }

   /**
    * Types 109 and 110 shake the screen when spawned. Bullets go on layer 7.
    */
   protected final Sprite spawnBullet(int type, int x, int y) {
      if (type == 109 || type == 110) {
         GameScreen.startShake(4, 4, 2);
      }

      Sprite bullet;
      (bullet = Sprite.create(type, x, y, (byte)4)).rawBytes = new byte[1];
      bullet.flags = new boolean[1];
      SpriteRegistry.getInstance().addToLayer(7, bullet);
      return bullet;
   }

   protected final Sprite spawnBulletAt(int type, int x, int y, int animation) {
      if (type == 109 || type == 110) {
         GameScreen.startShake(4, 4, 2);
      }

      Sprite bullet;
      (bullet = Sprite.create(type, x, y, (byte)4)).setAnimation(animation, 0);
      bullet.rawBytes = new byte[1];
      bullet.flags = new boolean[1];
      SpriteRegistry.getInstance().addToLayer(7, bullet);
      return bullet;
   }

   public final void releaseImages() {
      // TileMap.mapObjects must be non-null. Objects are spawned from last to first, and the array
      // is then dropped.
      for(int index = TileMap.mapObjects.length - 1; index >= 0; --index) {
         this.spawnObject(index, true);
      }

      TileMap.mapObjects = null;
   }

   /**
    * Each call resets both pause flags before dispatching on the screen's scene. Scenes 0 and 29
    * start this object's run loop on a new thread.
    */
   public void start2() {
      ScriptRunner.dirty = false;
      paused = false;
      this.animFrame2 = 0;
      GameScreen.paused = false;
      switch(GameScreen.sceneId) {
      case 0:
         (new Thread(this)).start();
         return;
      case 1:
      case 3:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 28:
      default:
         return;
      case 2:
         // The death images are loaded once and kept while backBuffer is set.
         if (this.backBuffer == null) {
            Gfx.openPak("/dead.pak");
            this.backBuffer = Gfx.getImage(0);
            this.backgroundImage = Gfx.getImage(1);
            this.cacheImage = Gfx.getImage(2);
            Gfx.closePak();
            return;
         }

         return;
      case 4:
         // This sets paused, which resetGame reads to skip the start-of-map setup.
         if (!paused) {
            this.camera = new ScriptRunner();
            this.camera.loadChapter(this.sceneId);
            paused = true;
            return;
         }

         return;
      case 5:
         this.showIntroText();
         // After the intro text, scene 27 loads the portrait frames from perface.pak.
         GameScreen.setPendingScene(27);
         return;
      // The pak's image count sizes the frame array.
      case 27:
         short count = Gfx.openPak("/perface.pak");
         this.frameImages = new Image[count];

         for(int index = 0; index < count; ++index) {
            this.frameImages[index] = Gfx.getImage(index);
         }

         Gfx.closePak();
         return;
      case 29:
         (new Thread(this)).start();
      }
   }

   /**
    * Format of sentence.dat: a byte group count, then for each group a byte line count followed by
    * three UTF strings per line. Counts are signed bytes, so at most 127. On error the table is
    * left partly filled.
    */
   public void loadSentences() {
      try {
         Gfx.stream = Gfx.openStream("/sentence.dat");
         this.dialogText = new String[Gfx.stream.readByte()][][];

         for(int group = 0; group < this.dialogText.length; ++group) {
            byte lineCount = Gfx.stream.readByte();
            this.dialogText[group] = new String[lineCount][3];

            for(int line = 0; line < lineCount; ++line) {
               this.dialogText[group][line][0] = Gfx.stream.readUTF();
               this.dialogText[group][line][1] = Gfx.stream.readUTF();
               this.dialogText[group][line][2] = Gfx.stream.readUTF();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private final void showIntroText() {
      if (this.player == null) {
         this.player = new TextScroller(2, hintWidth - 10, GameScreen.canvasHeight >> 1, -1, 0xFFFF0000, 0, 0);
         this.player.fontStyle = 8;
         this.player.setText("  我叫力昂，是一名特种兵，我所在的组织隶属于世界安全协会，我从小是名孤儿，是我的教官：罗杰.愍将收养了我，并把我培养成材。\n    罗杰教官是我们组织中最强大的特种兵，但是一个月前，突然得到消息说他在一次任务中殉职，罗杰教官的爱女、我的指挥官海伦突然失踪。这一连串的事情让我隐约感觉到事情背后隐藏着一个天大的阴谋，为了寻找答案，我带着一小队士兵来到了一个秘密的实验室...");
      }
   }

   /**
    * Dropping the frames also drops the intro text scroller, so showIntroText builds a new one
    * next time.
    */
   private final void clearPageImages() {
      if (this.frameImages != null) {
         this.player = null;

         for(int index = 0; index < this.frameImages.length; ++index) {
            this.frameImages[index] = null;
         }

         this.frameImages = null;
      }
   }

   public final void loadSpiritImages() {
      String name = "";

      try {
         // One failing pak stops the loop, so later names stay unloaded. name holds the failing
         // entry for the message.
         for(int index = 0; index < TileMap.objectNames.length; ++index) {
            name = TileMap.objectNames[index];
            StringBuffer path = (new StringBuffer()).append("/");
            String objectName = TileMap.objectNames[index];
            Gfx.openPak(path.append(objectName).append(".pak").toString());
            GameScreen.imageCache[Sprite.indexOfSpriteName(TileMap.objectNames[index])] = Gfx.getImage(0);
            Gfx.closePak();
         }

      } catch (Exception e) {
         StringBuffer message = (new StringBuffer()).append("读取精灵图片出错::");
         System.out.println(message.append(name).toString());
         e.printStackTrace();
      }
   }

   /**
    * The tile sheet depends on the map index. For example, a 128x64 sheet gives 8 columns and 4
    * rows, 32 tiles in all. The tile at row 1, column 2 is index 10, cropped from 32,16.
    */
   private final void loadCropImages(int mapIndex) {
      Image image = null;
      String path = "/";
      switch(mapIndex) {
      case 0:
      case 1:
      case 3:
      case 6:
      case 8:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
         path = (new StringBuffer()).append(path).append("Crop_2.pak").toString();
         break;
      case 2:
         path = (new StringBuffer()).append(path).append("Crop_0.pak").toString();
         break;
      case 4:
      case 5:
      case 7:
      case 9:
      case 10:
      case 17:
         path = (new StringBuffer()).append(path).append("Crop_1.pak").toString();
      case 25:
      case 26:
      }

      Gfx.openPak(path);
      image = Gfx.getImage(0);
      Gfx.closePak();
      // The tile sheet is cut into 16x16 cells
      int columns = image.getWidth() >> 4;
      int rows = image.getHeight() >> 4;
      TileMap.tileImages = new Image[columns * rows];

      for(int row = 0; row < rows; ++row) {
         for(int column = 0; column < columns; ++column) {
            TileMap.tileImages[row * columns + column] = Gfx.cropImage(image, column << 4, row << 4, TileMap.getInstance().tileWidth, TileMap.getInstance().tileSize);
         }
      }

      image = null;
      Gfx.endBatch();
   }

   private void clearTargets() {
      this.hero = null;
      this.targetSprite = null;
   }

   /**
    * The saved gameMode is read before the map is loaded. In scene 29 it is capped at 2. Only
    * scene 29 with a nonzero mode restores from the save. Otherwise the slot monsters come from
    * the static flags.
    */
   private final void resetGame(boolean reload) {
      GameScreen.releaseImages();
      this.clearTargets();
      this.loadMapIndex();
      if (GameScreen.sceneId == 29 && gameMode > 2) {
         gameMode = 2;
      }

      Audio.stopTrack();
      Gfx.resetBatch();
      this.loadMap(gameMode);
      this.prepareMap(gameMode);
      this.loadImages();
      Mission.initLayout();
      if (GameScreen.sceneId == 29 && gameMode != 0) {
         this.loadGameState();
         this.loadSlotMonsters();
      } else {
         this.restoreSlotMonsters();
      }

      int index;
      // For modes 0 and 1 the six activeRows entries must already be allocated, because the array
      // starts with null rows.
      if (gameMode == 0 && !paused) {
         for(index = 12; index <= 17; ++index) {
            this.giveItem(index, 1, false);
         }

         for(index = 0; index < 6; ++index) {
            activeRows[index][11] = 1;
         }

         this.activeUnit = null;
         TileMap.getInstance().followCamera(392, 594, 100, 100);
         TileMap.getInstance().resetFade();
         this.changeScene(0);
      } else if (gameMode == 1 && !paused) {
         for(index = 12; index <= 17; ++index) {
            this.giveItem(index, 1, false);
         }

         for(index = 0; index < 6; ++index) {
            activeRows[index][11] = 1;
         }

         this.activeUnit = null;
         TileMap.getInstance().followCamera(242, 473, 100, 100);
         this.changeScene(1);
      } else if (gameMode == 2 && this.currentQuest == null && !paused) {
         this.giveItem(12, 1, false);
         this.activeUnit = null;
         TileMap.getInstance().followCamera(138, 1000, 100, 100);
         this.changeScene(2);
      } else if (gameMode == 14 && !paused) {
         this.activeUnit = null;
         TileMap.getInstance().followCamera(242, 473, 100, 100);
         this.changeScene(29);
      } else if (gameMode == 20 && !paused) {
         this.activeUnit = null;
         TileMap.getInstance().followCamera(242, 473, 100, 100);
         this.changeScene(55);
      } else if (gameMode == 24 && !paused) {
         this.activeUnit = null;
         TileMap.getInstance().followCamera(242, 473, 100, 100);
         this.changeScene(60);
      } else {
         GameScreen.setPendingSceneNow(1);
      }

      this.loadBossUi();
      this.updateMusic();
      Gfx.endBatch();
      Gfx.waitTime = 100;
   }

   /**
    * Boss modes take their icon from bossUI.pak, with modes 14 and 20 sharing image 1. Every other
    * mode clears the icon.
    */
   public final void loadBossUi() {
      if (gameMode == 8) {
         Gfx.openPak("/bossUI.pak");
         this.iconImage = Gfx.getImage(0);
         Gfx.closePak();
      } else if (gameMode == 14) {
         Gfx.openPak("/bossUI.pak");
         this.iconImage = Gfx.getImage(1);
         Gfx.closePak();
      } else if (gameMode == 24) {
         Gfx.openPak("/bossUI.pak");
         this.iconImage = Gfx.getImage(2);
         Gfx.closePak();
      } else if (gameMode == 20) {
         Gfx.openPak("/bossUI.pak");
         this.iconImage = Gfx.getImage(1);
         Gfx.closePak();
      } else {
         this.iconImage = null;
      }
   }

   /**
    * A new track is chosen only when nothing is playing. Modes 0-2 use tracks 2-4 and all other
    * modes use track 5.
    */
   public final void updateMusic() {
      if (!Audio.isPlaying()) {
         Audio.stopTrack();
         byte track;
         switch(gameMode) {
         case 0:
            track = 2;
            break;
         case 1:
            track = 3;
            break;
         case 2:
            track = 4;
            break;
         default:
            track = 5;
         }

         Audio.playTrack(track);
      }
   }

   /**
    * mapIndex indexes mapNames, so it must be 0 to 24.
    */
   public final void loadMap(int mapIndex) {
      TileMap.getInstance().loadMap(mapNames[mapIndex]);
      this.loadCropImages(mapIndex);
      TileMap.getInstance().setViewport(GameScreen.canvasWidth, GameScreen.canvasHeight);
   }

   /**
    * The discards test the previous gameMode, so they must run before it is overwritten. The new
    * mode is saved to alt byte 29, where loadMapIndex picks it up on the next reset.
    */
   public final void changeMap(int mapIndex) {
      if (mapIndex == 2 && gameMode == 3) {
         if (SpriteRegistry.objectsByType[13].length > 0) {
            this.discardItem(13, 1, false);
         }

         if (SpriteRegistry.objectsByType[14].length > 0) {
            this.discardItem(14, 1, false);
         }
      }

      if (mapIndex == 1 && gameMode == 0) {
         for(int item = 12; item <= 17; ++item) {
            this.discardItem(item, 1, false);
         }
      }

      if (mapIndex == 2 && gameMode == 1) {
         for(int item = 12; item <= 17; ++item) {
            this.discardItem(item, 1, false);
         }
      }

      gameMode = mapIndex;
      Audio.stopTrack();
      GameScreen.setPendingSceneNow(0);
      GameScreen.setAltByte(29, gameMode);
      GameScreen.saveData(1);
   }

   /**
    * The order matters. The image cache is cleared before loadSpiritImages refills it, so swapping
    * those steps would discard the freshly loaded sprite images. Map objects are spawned only
    * after both steps.
    */
   private final void prepareMap(int mapIndex) {
      SpriteRegistry.getInstance().clearLayers();
      GameScreen.clearImageCache();
      TileMap.getInstance().initialize(mapIndex);
      this.loadSpiritImages();
      this.releaseImages();
   }

   /**
    * In mode 2 the last tile type selects a fixed camera point. Otherwise the camera follows
    * activeUnit and stays put when there is none.
    */
   private final void drawCursor() {
      if (gameMode == 2) {
         switch(TileMap.lastTileType) {
         case 1:
            TileMap.getInstance().followCamera(133, 933, 25, 25);
            break;
         case 2:
            TileMap.getInstance().followCamera(133, 465, 25, 25);
            break;
         case 3:
            TileMap.getInstance().followCamera(535, 933, 25, 25);
            break;
         case 4:
            TileMap.getInstance().followCamera(343, 190, 25, 25);
            break;
         case 10:
            TileMap.getInstance().followCamera(535, 465, 25, 25);
            break;
         default:
            if (this.activeUnit != null) {
               TileMap.getInstance().followCamera(this.activeUnit.posX, this.activeUnit.posY, 25, 25);
            }
         }
      } else if (this.activeUnit != null) {
         TileMap.getInstance().followCamera(this.activeUnit.posX, this.activeUnit.posY, 25, 25);
      }

   }

   /**
    * Zeroes every field that saveGame writes and commits record 1.
    */
   private final void resetSaveData() {
      GameScreen.setAltInt(0, 0);
      GameScreen.setAltShort(0, 0);
      GameScreen.setAltShort(1, 0);
      GameScreen.setAltByte(25, 0);
      GameScreen.setAltByte(0, 0);
      GameScreen.setAltByte(1, 0);

      for(int index = 0; index < 19; ++index) {
         GameScreen.setAltByte(2 + index, 0);
      }

      GameScreen.setAltByte(21, 0);
      GameScreen.setAltShort(2, 0);
      GameScreen.setAltShort(3, 0);
      GameScreen.setAltByte(22, 0);
      GameScreen.setAltShort(4, 0);
      GameScreen.setAltShort(5, 0);
      GameScreen.setAltByte(23, 0);
      GameScreen.setAltShort(6, 0);
      GameScreen.setAltShort(7, 0);
      GameScreen.setAltByte(24, 0);
      GameScreen.setAltByte(26, 0);
      GameScreen.setAltByte(27, 0);
      GameScreen.setAltByte(28, 0);
      GameScreen.setAltByte(29, 0);
      GameScreen.saveData(1);
   }

   /**
    * Save record 1 layout. Alt int 0 is the frame. Shorts 0 and 1 plus byte 25 hold the hero's
    * position and animation. Byte 0 is the quest flag and byte 1 the stage. Bytes 2 to 20 hold the
    * object counts for types 0 to 18, and byte 21 holds the level. Shorts 2-7 with bytes 22-24
    * hold the type 25, 6 and 8 sprites. Bytes 26-28 hold the bonuses and state, and byte 29 holds
    * gameMode. hero must be non-null.
    */
   private final void saveGame() {
      GameScreen.setAltInt(0, this.animFrame);
      GameScreen.setAltShort(0, this.hero.posX);
      GameScreen.setAltShort(1, this.hero.posY);
      GameScreen.setAltByte(25, this.hero.animIndex);
      // With no quest, byte 1 keeps whatever value it had before.
      GameScreen.setAltByte(0, this.currentQuest == null ? 0 : 1);
      if (this.currentQuest != null) {
         GameScreen.setAltByte(1, this.currentQuest.stageId);
      }

      for(int index = 0; index < 19; ++index) {
         GameScreen.setAltByte(2 + index, SpriteRegistry.objectsByType[index].length);
      }

      GameScreen.setAltByte(21, LevelData.getInstance().getLevel());
      Sprite slot;
      if ((slot = this.findSpriteByType(25)) != null) {
         GameScreen.setAltShort(2, slot.posX);
         GameScreen.setAltShort(3, slot.posY);
         GameScreen.setAltByte(22, slot.animIndex);
      } else {
         GameScreen.setAltShort(2, 0);
         GameScreen.setAltShort(3, 0);
         GameScreen.setAltByte(22, 0);
      }

      if ((slot = this.findSpriteByType(6)) != null) {
         GameScreen.setAltShort(4, slot.posX);
         GameScreen.setAltShort(5, slot.posY);
         GameScreen.setAltByte(23, slot.animIndex);
      } else {
         GameScreen.setAltShort(4, 0);
         GameScreen.setAltShort(5, 0);
         GameScreen.setAltByte(23, 0);
      }

      if ((slot = this.findSpriteByType(8)) != null) {
         GameScreen.setAltShort(6, slot.posX);
         GameScreen.setAltShort(7, slot.posY);
         GameScreen.setAltByte(24, slot.animIndex);
      } else {
         GameScreen.setAltShort(6, 0);
         GameScreen.setAltShort(7, 0);
         GameScreen.setAltByte(24, 0);
      }

      GameScreen.setAltByte(26, this.bonusA2);
      GameScreen.setAltByte(27, this.bonusB3);
      GameScreen.setAltByte(28, this.state);
      GameScreen.setAltByte(29, gameMode);
      GameScreen.saveData(1);
      this.addMessage("游戏已保存!");
   }

   private final void loadMapIndex() {
      GameScreen.loadData(1);
      gameMode = GameScreen.getAltByte(29);
   }

   /**
    * Reads save record 1 in the layout that saveGame writes. This dereferences hero, and any
    * exception, including a null hero, is caught and printed, leaving the state partly restored.
    */
   private final void loadGameState() {
      try {
         GameScreen.loadData(1);
         this.animFrame = GameScreen.getAltInt(0);
         this.hero.setPosition(GameScreen.getAltShort(0), GameScreen.getAltShort(1));
         this.hero.setAnimation(GameScreen.getAltByte(25), 0);
         this.currentQuest = null;
         SpriteRegistry.getInstance().clearEntries();

         int index;
         int missionCount;
         Mission mission;
         // Alt byte 1 is used as a count here. Missions mission1.dat through missionN.dat are each
         // loaded, marked completed at their last step and registered. The last one loaded remains
         // currentQuest.
         for(missionCount = GameScreen.getAltByte(1), index = 1; index <= missionCount; ++index) {
            mission = Mission.load("mission" + index + ".dat");
            mission.stepIndex = (byte)(mission.stepCodes.length - 1);
            mission.completed = true;
            this.currentQuest = mission;
            // A final step code below 50 becomes the quest level. Higher codes leave the level as
            // loaded.
            if (mission.stepCodes[mission.stepIndex] < 50) {
               this.currentQuest.level = mission.stepCodes[mission.stepIndex];
            }

            SpriteRegistry.getInstance().registerEntry(mission);
         }

         SpriteRegistry.getInstance().clearObjects();

         for(index = 0; index < 19; ++index) {
            this.giveItem(index, GameScreen.getAltByte(2 + index), false);
         }

         byte level = GameScreen.getAltByte(21);
         LevelData.getInstance().loadLevel(level);
         this.bonusA2 = GameScreen.getAltByte(26);
         this.bonusB3 = GameScreen.getAltByte(27);
         this.state = GameScreen.getAltByte(28);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Matches spriteOriginX against the type and returns the first hit in layer order. Every layer
    * slot must be non-null.
    */
   private Sprite findSpriteByType(int type) {
      for(int layer = 0; layer < SpriteRegistry.spritesByLayer.length; ++layer) {
         for(int index = 0; index < SpriteRegistry.spritesByLayer[layer].length; ++index) {
            Sprite sprite;
            if ((sprite = SpriteRegistry.spritesByLayer[layer][index]).spriteOriginX == type) {
               return sprite;
            }
         }
      }

      return null;
   }

   /**
    * Only gameMode 2 has slot monsters. Save shorts 2-3 and byte 22 map to flags[1], shorts 4-5
    * and byte 23 to flags[3], and shorts 6-7 and byte 24 to flags[2]. The fourth createLaser
    * argument matches the type that saveGame looked up for that slot.
    */
   private void loadSlotMonsters() {
      if (gameMode == 2) {
         this.loadSentences();
         short slotX = GameScreen.getAltShort(2);
         short slotY = GameScreen.getAltShort(3);
         byte slotDir = GameScreen.getAltByte(22);
         if (slotX > 0 && slotY > 0) {
            this.createLaser(slotX, slotY, 52, 25, slotDir, 0);
            flags[1][0] = slotX;
            flags[1][1] = slotY;
            flags[1][2] = slotDir;
         }

         slotX = GameScreen.getAltShort(4);
         slotY = GameScreen.getAltShort(5);
         slotDir = GameScreen.getAltByte(23);
         if (slotX > 0 && slotY > 0) {
            this.createLaser(slotX, slotY, 134, 6, slotDir, 0);
            flags[3][0] = slotX;
            flags[3][1] = slotY;
            flags[3][2] = slotDir;
         }

         slotX = GameScreen.getAltShort(6);
         slotY = GameScreen.getAltShort(7);
         slotDir = GameScreen.getAltByte(24);
         if (slotX > 0 && slotY > 0) {
            this.createLaser(slotX, slotY, 51, 8, slotDir, 0);
            flags[2][0] = slotX;
            flags[2][1] = slotY;
            flags[2][2] = slotDir;
         }

      }
   }

   /**
    * This is the in-memory counterpart of loadSlotMonsters. It uses the static flags kept from an
    * earlier load instead of the save record.
    */
   private void restoreSlotMonsters() {
      if (gameMode == 2) {
         this.loadSentences();
         int slotX = flags[1][0];
         int slotY = flags[1][1];
         int slotDir = flags[1][2];
         if (slotX > 0 && slotY > 0) {
            this.createLaser(slotX, slotY, 52, 25, slotDir, 0);
         }

         slotX = flags[3][0];
         slotY = flags[3][1];
         slotDir = flags[3][2];
         if (slotX > 0 && slotY > 0) {
            this.createLaser(slotX, slotY, 134, 6, slotDir, 0);
         }

         slotX = flags[2][0];
         slotY = flags[2][1];
         slotDir = flags[2][2];
         if (slotX > 0 && slotY > 0) {
            this.createLaser(slotX, slotY, 51, 8, slotDir, 0);
         }

      }
   }
}
