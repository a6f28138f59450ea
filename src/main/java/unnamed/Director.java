package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;


public class Director implements Screen, Runnable, SettingsSink {
   /**
    * The hit point fields are static, so every user reads the same values.
    */
   // hit points of the hero (current and maximum), the robot and the tank
   public static int heroHp;
   public static int heroMaxHp;
   public static int robotHp;
   public static int tankHp;
   /**
    * Shared between the branches of updateEffect; each attacking branch assigns both fields
    * before it hits.
    */
   private int attackRadius;
   private int attackDamage;
   /**
    * Four rows of three ints, all starting at 0.
    */
   // Saved x, y and animation of the slot NPCs, indexed by slot
   // Stored x, y and visual of the hero ([0]) and of the unit types 52 ([1]), 51 ([2]) and 134 ([3])
   public static int[][] savedPositions = new int[4][3];
   private Sprite playerTank;
   private Image deathImage;
   private Image deathLeftImage;
   private Image deathRightImage;
   private Image bossPanelImage;
   private int bossMaxHp;
   // health of the boss that is currently being hit
   private int bossHp;
   private Image soundIcon;
   private Image vibrationIcon;
   /**
    * Vector methods are synchronized, which matters if run executes on a thread other than the one
    * adding events.
    */
   private Vector messageQueue = new Vector();
   public static int volumeLevel;
   private int menuSelection;
   private TextScroller introScroller;
   private Image[] introImages;
   private int introFrame;
   // quick slots hold an item id plus one, 0 means empty
   public int quickSlotA;
   public int quickSlotB;
   public int quickSlotC;
   public Sprite overlaySprite;
   public int money;
   private Mission currentQuest;
   // random dialogue lines, indexed by the sprite's id minus 6
   private String[][][] dialogText;
   ScriptRunner scriptRunner;
   public int chapterId;
   /**
    * Static, so the chapter state is shared rather than tied to one Director.
    */
   public static boolean chapterRunning;
   private boolean refillingHealth;
   private int speedBoostTicks;
   private int weaponBoostTicks;
   private Image[] minimapImages;
   public Sprite activeUnit;
   public String currentMessage;
   public int messageTimer;
   public String titleText;
   public int titleTimer;
   private int minimapScrollX;
   private int minimapScrollY;
   private int minimapWidth;
   private int minimapHeight;
   private int minimapX;
   private int minimapY;
   /**
    * Assigned by spawnObject from "player" or "playerInTown" entries, always together with
    * activeUnit.
    */
   Sprite hero;
   Sprite healthIcon;
   public static int currentMapIndex;
   /**
    * Each row pairs a value with itself, from 1 to 4. Pattern order sets the priority in tryRoll:
    * the first match wins.
    */
   byte[][] doubleTapPatterns = {{1,1},{2,2},{3,3},{4,4}};
   public Image[] images;
   /**
    * Six rows of twelve entries, all starting at 0.
    * Six rows of twelve values. The code here reads only rows 1 and 2, using column 10 as a byte
    * and column 1 as a short, doubled for row 1.
    */
   public static short[][] baseStats = new short[6][12];
   /**
    * Only the outer array exists. Each of the six rows is null until assigned, so reading a row
    * before that fails.
    * Rows start null and must be assigned before use. On map 3, a map change from updateTrap keeps
    * only row 0.
    * Rows start unallocated. The spawners decrement entry 9 of rows 0 to 5 and read entry 11 of
    * rows 1 and 5. Rows 1 and 5 therefore need at least twelve entries, and the others at least
    * ten.
    * Rows start null. updateHeroBullet reads column 11 of rows 1, 2 and 3 as the boost selector, so
    * those rows need at least 12 entries before sprite types 123, 125 and 128 tick.
    * Six rows matching the rawBytes[6] range 0..5. Each row is null until filled, and fields [5]
    * to [9] are used.
    * The six rows start null. Rows 1 to 5 must be allocated with at least 12 entries before a
    * chest branch of resolveCollisions writes column 11.
    */
   public static short[][] ownedWeaponStats = new short[6][];
   /**
    * Same 6 by 12 shape as baseStats.
    */
   public static short[][] boostedStats = new short[6][12];
   /**
    * These counters are static and shared by all code. A short holds values from -32768 to 32767,
    * and going past that wraps around silently.
    */
   // tuning values that config1.ini sets and no code reads yet
   public static short blastJDamage;
   public static short blastJRange;
   public static short bossJGPow;
   public static short bossJKnifePow;
   public static short bossJMissilePow;
   public static short bossSHitPow;
   public static short bossSMissilePow;
   public static short bossSPhPow;
   public static short bossTankDaodanDamage;
   public static short bossTankDaodanRange;
   public static short bossTankFindRad;
   public static short enemyBDamage;
   public static short enemyBMass;
   public static short enemyDDamage;
   public static short enemyTDamage;
   public static short enemyTVanishTime;
   public static short playerBackForce;
   /**
    * The single instance is created eagerly when the class loads.
    * Created when the class is initialised, so getInstance never returns null.
    */
   private static Director instance = new Director();
   // level folder names, in play order
   public static final String[] mapNames = {"donghua1", "donghua2", "map1", "jiaoxue", "map2", "map3", "computer", "map4",
         "tankboss", "Trials1", "Trials2", "map5", "map6", "map7", "teacherboss", "Trials3", "Trials4", "map8",
         "map9", "map10", "donghua3", "Trials5", "Trials6", "map11", "Bigboss2"};
   public static final String[] npcNames = {"", "\u529b\u6602", "\u6b66\u5668\u5546", "\u519b\u9700\u5b98",
         "\u88c5\u5907\u5546", "", "\u7f57\u6770", "\u53f8\u4ee4", "\u8d1d\u5229", "\u6c49\u514b", "\u533b\u751f",
         "\u6770\u514b", "\u7ea6\u7ff0", "\u743c\u65af", "\u5e03\u6717", "\u53f2\u5bc6\u65af", "\u5927\u536b",
         "\u4e54\u6cbb", "\u9ea6\u514b", "\u6797\u80af", "\u4e39\u5c3c\u5c14", "\u9053\u683c\u62c9\u65af",
         "\u534e\u751f", "\u514b\u62c9\u514b", "\u4f5b\u5170\u514b", "\u6d77\u4f26"};
   public static final String[] helpTexts = {"\u5e2e\u52a9\u4fe1\u606f\uff1a",
         "\u65b9\u5411\u952e\u5de6/\u6570\u5b57\u952e4\uff1a\u5de6\u79fb",
         "\u65b9\u5411\u952e\u53f3/\u6570\u5b57\u952e6\uff1a\u53f3\u79fb",
         "\u65b9\u5411\u952e\u4e0a/\u6570\u5b57\u952e2\uff1a\u4e0a\u79fb",
         "\u65b9\u5411\u952e\u4e0b/\u6570\u5b57\u952e8\uff1a\u4e0b\u79fb",
         "\u4e2d\u5fc3\u952e/\u6570\u5b57\u952e5\uff1a\u653b\u51fb",
         "\u6570\u5b57\u952e7\uff1a\u5207\u6362\u6b66\u5668",
         "*\u53f7\u952e\uff1a\u81ea\u5b9a\u4e49\u5feb\u6377\u952e",
         "#\u53f7\u952e\uff1a\u81ea\u5b9a\u4e49\u5feb\u6377\u952e",
         "0\u53f7\u952e\uff1a\u81ea\u5b9a\u4e49\u5feb\u6377\u952e"};
   // publisher and support contact lines
   public static final String[] companyInfo = {"\u793a\u4f8b\u79d1\u6280",
         "\u6709\u9650\u516c\u53f8", "\u5ba2\u670d\u7535\u8bdd\uff1a", "10000000000",
         "\u90ae\u7bb1\uff1asupport@", "company.example"};
   /**
    * When set, Dialogue raises its panel by 30 pixels.
    */
   public static boolean hudHidden;
   // sprite resource names
   public static final String[] spriteNames = {"player", "playerInTown", "player_tank", "player_jiqiren", "Enemy_normal",
         "Enemy_dog", "Enemy_Robots", "Enemy_tank", "Enemy_shenghua", "Enemy_sys_zhizhulei", "Boss_shenghua",
         "Boss_jiaoguan", "Boss_tank", "Boss_tank_qiang", "Boss_tank_pao", "Boss_tank_daodan", "Boss_tank_bullet",
         "Trap_artillery", "Trap_box", "Trap_canqiang", "Trap_chuansong", "Trap_duanqiangyanti", "Trap_guoguan",
         "Trap_dilei", "Trap_men1", "Trap_men2", "Trap_men3", "Trap_qiang1", "Trap_shadai1", "Trap_shadai2",
         "Trap_sys_chuansongdai", "Trap_sys_jianshiqi", "Trap_sys_jiguang", "Trap_sys_jiqiangzuo", "Trap_sys_men1",
         "Trap_sys_men2", "Trap_sys_shenghuaguan", "Trap_sys_shexian", "Trap_sys_xiangzi1", "Trap_sys_xiangzi2",
         "Trap_sys_xiangzi3", "Trap_youtong", "Trap_ZDmen1", "Trap_ZDmen2", "Trap_ZDmen3", "Item_tubiao", "Npc_npc1",
         "Npc_npc2", "Npc_npc3", "Npc_npc4", "Npc_npcboss", "Npc_girl_1", "Npc_girl_2", "Obs_bangongzhuo",
         "Obs_bossyi", "Obs_chuang", "Obs_dianxiangan", "Obs_gewang", "Obs_guitai", "Obs_kaoyi", "Obs_penjing",
         "Obs_pingfeng", "Obs_qiangjia2", "Obs_qiche1", "Obs_qiche2", "Obs_shafa", "Obs_shebei1", "Obs_shebei2",
         "Obs_shebei3", "Obs_shu", "Obs_shuita", "Obs_sys_diaogan", "Obs_sys_jisuanji", "Obs_sys_kongzhiqi",
         "Obs_sys_qiping", "Obs_sys_shebei1", "Obs_sys_shebei2", "Obs_sys_shebei3", "Obs_tiesiwang",
         "Obs_wenjianxiang", "Obs_yiqi1", "Obs_zhuangshi", "Obs_zhuozi", "Orn_biaozhi1", "Orn_jianceyi",
         "Orn_jinyan", "Orn_kongtiao", "Orn_kuloubiao", "Orn_leida", "Orn_liewen", "Orn_menkuang", "Orn_ptjiantou",
         "Orn_sys_paomo", "Orn_sys_piaofuwu", "Orn_wc", "Orn_xue", "Orn_sys_jiantou", "Orn_zawu1", "Orn_zawu2",
         "Detec_danyaoxiang", "Detec_diannao", "Detec_feizhilou", "Detec_guizice", "Detec_guizizheng",
         "Detec_huojia", "Detec_lajitong", "Detec_wuqijia3", "Detec_zhongwuqijia", "Effect_jiqiang", "Effect_baozha",
         "Effect_blast", "Effect_boss_daodan", "Effect_symbol", "Effect_blood", "Effect_burn", "Effect_fog",
         "Effect_tips", "Effect_jianxue", "Effect_uixintiao", "Effect_paodan", "Effect_penqiangbaozha",
         "Player_jiqiren_bullet", "PlayerBullet_chuandingqiang", "PlayerBullet_missile", "PlayerBullet_missile_tail",
         "PlayerBullet_gelin", "PlayerBullet_nor", "PlayerBullet_penqiang", "PlayerBullet_qiu", "PlayerBullet_c_one",
         "Enemy_bullet", "Orn_deng", "Effect_jiqirenshengji", "Effect_dialog", "Npc_jiaoguan", "Obs_dhzawu"};

   /**
    * Entry point for Runnable, so this may run on its own thread. Steps run in a fixed order:
    * settings, reset tile map state, drop old images, load resources, then start the level.
    */
   public void run() {
      SettingsLoader loader = new SettingsLoader();
      // The config file is read only while loaded is false. The flag is set after the load
      // returns, so a load that throws leaves it false.
      if(!loader.loaded) {
         loader.loadConfig("/config1.ini");
         loader.loaded = true;
      }

      // Cleared before clearPageImages and resetGame run, so the tile map is treated as not
      // loaded on every pass through run.
      TileMap.loaded = false;
      // deathImage stands as the marker for all three images. The other two are cleared
      // only when it exists. Dropping the references before clearPageImages lets the
      // old images be collected before new ones are loaded.
      if(this.deathImage != null) {
         this.deathImage = null;
         this.deathLeftImage = null;
         this.deathRightImage = null;
      }

      this.clearPageImages();
      // Runs only after clearPageImages has returned.
      this.resetGame(false);
   }

   /**
    * Private so that the eagerly created instance is the only Director.
    */
   private Director() {}

   public static Director getInstance() {
      return instance;
   }

   public static Screen createScene() {
      return getInstance();
   }

   /**
    * Called by Dialogue after its last line. Input is cleared so the closing key does not start
    * the talk again.
    */
   public void endDialogue() {
      GameScreen.clearInput();
   }


    /**
     * This is copied into each mine's rawBytes[0] when the mine spawns. Changing it afterwards
     * affects only mines spawned later.
     */
    public static short blastLDelay = 0;

    // Creates the map object at the given index according to its type name.
    public final boolean spawnObject(int objectIndex, boolean fromSaveLoad) {
        // Each entry is matched by exact, case-sensitive equality on its spriteName, so
        // "Obs_qiping" and "Obs_sys_qiping" are separate types. A spriteName with no matching
        // branch spawns nothing and still returns true. A null spriteName throws
        // NullPointerException here. objectIndex must be a valid index into TileMap.mapObjects.
        if (TileMap.mapObjects[objectIndex].spriteName.equals("player")) {
            // hero and activeUnit end up pointing to the same sprite. If a map holds more than one
            // player entry, the last one processed wins.
            hero = createHero(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y);
            activeUnit = hero;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("playerInTown")) {
            hero = createTownHero(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y);
            activeUnit = hero;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("player_jiqiren")) {
            // Only currentMapIndex 2 passes the map animation on, through createRobotProp. On every
            // other map createBoardableRobot is used and the animation is ignored.
            if (currentMapIndex == 2) {
                createRobotProp(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, TileMap.mapObjects[objectIndex].animation);
            } else {
                createBoardableRobot(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y);
            }
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("player_tank")) {
            createPlayerTank(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Enemy_normal")) {
            Sprite sprite = createEnemy(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, TileMap.mapObjects[objectIndex].slot, TileMap.mapObjects[objectIndex].animation);
            // The check is strict, so only animation 38 and above gets flags[0] cleared, flags[3] set
            // and layer 0. Kind 37 keeps whatever createEnemy set.
            if (TileMap.mapObjects[objectIndex].animation > 37) {
                sprite.flags[0] = false;
                sprite.flags[3] = true;
                sprite.layer = 0;
            }
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Enemy_dog")) {
            createEnemyDog(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, TileMap.mapObjects[objectIndex].animation);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Enemy_Robots")) {
            createEnemyRobot(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Enemy_tank")) {
            createEnemyTank(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Enemy_shenghua")) {
            Sprite sprite = createEnemyShenghua(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, TileMap.mapObjects[objectIndex].slot, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].mask);
            // Unlike the other branches that fill slots 7 to 10, this one does not allocate
            // intData first. It relies on createEnemyShenghua returning a sprite whose intData already
            // has at least 11 entries, or these writes throw ArrayIndexOutOfBoundsException.
            // Example with x=100, height=10, y=50, range=20, speed=200 and width=150: slots 7 to
            // 10 become 110, 70, 190 and 130.
            sprite.intData[7] = TileMap.mapObjects[objectIndex].x + TileMap.mapObjects[objectIndex].areaLeft;
            sprite.intData[8] = TileMap.mapObjects[objectIndex].y + TileMap.mapObjects[objectIndex].areaTop;
            sprite.intData[9] = TileMap.mapObjects[objectIndex].areaRight - TileMap.mapObjects[objectIndex].areaLeft;
            sprite.intData[10] = TileMap.mapObjects[objectIndex].areaBottom - TileMap.mapObjects[objectIndex].areaTop;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Enemy_sys_zhizhulei")) {
            Sprite sprite = createEnemyZhizhulei(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y);
            // This replaces whatever intData createEnemyZhizhulei set with a fresh 7-slot array.
            // Slots 0 to 2 start at zero, and the same four derived values go into slots 3 to 6
            // instead of 7 to 10.
            sprite.intData = new int[7];
            sprite.intData[3] = TileMap.mapObjects[objectIndex].x + TileMap.mapObjects[objectIndex].areaLeft;
            sprite.intData[4] = TileMap.mapObjects[objectIndex].y + TileMap.mapObjects[objectIndex].areaTop;
            sprite.intData[5] = TileMap.mapObjects[objectIndex].areaRight - TileMap.mapObjects[objectIndex].areaLeft;
            sprite.intData[6] = TileMap.mapObjects[objectIndex].areaBottom - TileMap.mapObjects[objectIndex].areaTop;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Boss_tank")) {
            // The last argument is always 2 for this type. The map entry's animation is not passed on.
            createBossTank(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, (byte) 2);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Boss_jiaoguan")) {
            createBossJiaoguan(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, TileMap.mapObjects[objectIndex].animation);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Npc_jiaoguan")) {
            // This entry is skipped silently unless both coordinates are strictly positive, so a
            // placement at x=0 or y=0 spawns nothing.
            if (TileMap.mapObjects[objectIndex].x > 0 && TileMap.mapObjects[objectIndex].y > 0) {
                createNpc(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x86, TileMap.mapObjects[objectIndex].unitId, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].variant);
            }
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Npc_npc1")) {
            createNpc(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x2E, TileMap.mapObjects[objectIndex].unitId, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Npc_npc2")) {
            Sprite sprite = createNpc(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x2F, TileMap.mapObjects[objectIndex].unitId, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].variant);
            if (TileMap.mapObjects[objectIndex].unitId == 2) {
                // The array is replaced only when flags is 2. For any other flags value the sprite
                // keeps the intData that createNpc gave it, and the derived values are not
                // stored.
                sprite.intData = new int[11];
                sprite.intData[7] = TileMap.mapObjects[objectIndex].x + TileMap.mapObjects[objectIndex].areaLeft;
                sprite.intData[8] = TileMap.mapObjects[objectIndex].y + TileMap.mapObjects[objectIndex].areaTop;
                sprite.intData[9] = TileMap.mapObjects[objectIndex].areaRight - TileMap.mapObjects[objectIndex].areaLeft;
                sprite.intData[10] = TileMap.mapObjects[objectIndex].areaBottom - TileMap.mapObjects[objectIndex].areaTop;
            }
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Npc_npc3")) {
            Sprite sprite = createNpc(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x30, TileMap.mapObjects[objectIndex].unitId, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].variant);
            sprite.intData = new int[11];
            sprite.intData[7] = TileMap.mapObjects[objectIndex].x + TileMap.mapObjects[objectIndex].areaLeft;
            sprite.intData[8] = TileMap.mapObjects[objectIndex].y + TileMap.mapObjects[objectIndex].areaTop;
            sprite.intData[9] = TileMap.mapObjects[objectIndex].areaRight - TileMap.mapObjects[objectIndex].areaLeft;
            sprite.intData[10] = TileMap.mapObjects[objectIndex].areaBottom - TileMap.mapObjects[objectIndex].areaTop;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Npc_npc4")) {
            Sprite sprite = createNpc(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x31, TileMap.mapObjects[objectIndex].unitId, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].variant);
            sprite.intData = new int[11];
            sprite.intData[7] = TileMap.mapObjects[objectIndex].x + TileMap.mapObjects[objectIndex].areaLeft;
            sprite.intData[8] = TileMap.mapObjects[objectIndex].y + TileMap.mapObjects[objectIndex].areaTop;
            sprite.intData[9] = TileMap.mapObjects[objectIndex].areaRight - TileMap.mapObjects[objectIndex].areaLeft;
            sprite.intData[10] = TileMap.mapObjects[objectIndex].areaBottom - TileMap.mapObjects[objectIndex].areaTop;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Npc_npcboss")) {
            createNpc(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x32, TileMap.mapObjects[objectIndex].unitId, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Npc_girl_1")) {
            // The same positive-coordinate rule applies as for Npc_jiaoguan. A zero or negative
            // coordinate spawns nothing.
            if (TileMap.mapObjects[objectIndex].x > 0 && TileMap.mapObjects[objectIndex].y > 0) {
                createNpc(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x33, TileMap.mapObjects[objectIndex].unitId, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].variant);
            }
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Npc_girl_2")) {
            if (TileMap.mapObjects[objectIndex].x > 0 && TileMap.mapObjects[objectIndex].y > 0) {
                createNpc(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x34, TileMap.mapObjects[objectIndex].unitId, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].variant);
            }
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_bangongzhuo")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x35, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_bossyi")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x36, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_chuang")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x37, TileMap.mapObjects[objectIndex].animation, (byte) 1, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_dianxiangan")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x38, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_gewang")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x39, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_guitai")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x3A, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_kaoyi")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x3B, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_dhzawu")) {
            Sprite sprite = createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x87, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
            // Only animations 1 through 6 get flags[0] cleared and layer 0. Every other animation
            // keeps what createObstacle set.
            switch (TileMap.mapObjects[objectIndex].animation) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    sprite.flags[0] = false;
                    sprite.layer = 0;
                    break;
                default:
                    break;
            }
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_penjing")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x3C, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_pingfeng")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x3D, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_qiangjia2")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x3E, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_qiche1")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x3F, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_qiche2")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x40, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_shafa")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x41, TileMap.mapObjects[objectIndex].animation, (byte) 1, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_shebei1")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x42, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_shebei2")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x43, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_shebei3")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x44, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_shu")) {
            // The same sprite id 0x45 goes through createObstacle only for animation 3. All other
            // kinds go through createOrnament.
            if (TileMap.mapObjects[objectIndex].animation == 3) {
                createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x45, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
            } else {
                createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x45, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
            }
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_shuita")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x46, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_sys_diaogan")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x47, TileMap.mapObjects[objectIndex].animation, (byte) 4, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_sys_jisuanji")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x48, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_kongzhiqi")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x49, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_qiping")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x4A, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_sys_shebei1")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x4B, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_sys_shebei2")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x4C, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_sys_shebei3")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x4D, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_tiesiwang")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x4E, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_wenjianxiang")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x4F, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_yiqi1")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x50, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_zhuangshi")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x51, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_zhuozi")) {
            createObstacle(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x52, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_biaozhi1")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x53, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_deng")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x83, TileMap.mapObjects[objectIndex].animation, (byte) 1, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_jianceyi")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x54, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_jinyan")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x55, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_kongtiao")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x56, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_kuloubiao")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x57, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_leida")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x58, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_liewen")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x59, TileMap.mapObjects[objectIndex].animation, (byte) 1, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_menkuang")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x5A, TileMap.mapObjects[objectIndex].animation, (byte) 3, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_ptjiantou")) {
            // The animation argument is fixed at 0 rather than taken from the map. The entry's mask is
            // stored in byte 2 of the returned sprite's rawBytes.
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x5B, 0, (byte) 2, false).rawBytes[2] = TileMap.mapObjects[objectIndex].mask;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_wc")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x5E, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_zawu1")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x61, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_zawu2")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x62, TileMap.mapObjects[objectIndex].animation, (byte) 2, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_xue")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x5F, TileMap.mapObjects[objectIndex].animation, (byte) 0, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_sys_jiantou")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x60, TileMap.mapObjects[objectIndex].animation, (byte) 0, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_sys_paomo")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x5C, TileMap.mapObjects[objectIndex].animation, (byte) 0, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Orn_sys_piaofuwu")) {
            createOrnament(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x5D, TileMap.mapObjects[objectIndex].animation, (byte) 0, TileMap.mapObjects[objectIndex].variant);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_artillery")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x11, TileMap.mapObjects[objectIndex].animation, (byte) 2, true);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_box")) {
            Sprite sprite = createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x12, TileMap.mapObjects[objectIndex].animation, (byte) 2, false);
            setupSprite(sprite, new byte[]{0, 1}, (byte) 7);
            // The mask is written after setupSprite. Whatever setupSprite did to byte 3, the map's
            // mask is the value that remains.
            sprite.rawBytes[3] = TileMap.mapObjects[objectIndex].mask;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Obs_sys_qiping")) {
            // This uses the same sprite id 0x4A as Obs_qiping, but through createTrap plus
            // setupSprite instead of createObstacle.
            setupSprite(createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x4A, TileMap.mapObjects[objectIndex].animation, (byte) 2, false), new byte[]{0, 1}, (byte) 7);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_canqiang")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x13, TileMap.mapObjects[objectIndex].animation, (byte) 2, true);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_chuansong")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x14, TileMap.mapObjects[objectIndex].animation, (byte) 0, false);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_dilei")) {
            Sprite sprite = createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x17, TileMap.mapObjects[objectIndex].animation, (byte) 2, false);
            sprite.layer = 1;
            sprite.visible = false;
            // This replaces rawBytes with a single-byte array. Only index 0 exists afterwards, so
            // the rawBytes[3] writes used for other traps cannot be applied to this sprite.
            sprite.rawBytes = new byte[1];
            // The value is copied when the mine is spawned, so a later change to blastLDelay does not
            // reach mines that already exist. The byte cast keeps only the low 8 bits, so 300 is
            // stored as 44.
            sprite.rawBytes[0] = (byte) blastLDelay;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_guoguan")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x16, TileMap.mapObjects[objectIndex].animation, (byte) 0, false);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_men1")) {
            Sprite sprite = createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x18, TileMap.mapObjects[objectIndex].animation, (byte) 2, false);
            // Each sum or difference is cast to short and wraps outside -32768..32767. Example:
            // x=32760 and height=10 gives 32770, which is stored as -32766.
            sprite.hitBoxX = (short) (TileMap.mapObjects[objectIndex].x + TileMap.mapObjects[objectIndex].areaLeft);
            sprite.hitBoxY = (short) (TileMap.mapObjects[objectIndex].y + TileMap.mapObjects[objectIndex].areaTop);
            sprite.hitBoxWidth = (short) (TileMap.mapObjects[objectIndex].areaRight - TileMap.mapObjects[objectIndex].areaLeft);
            sprite.hitBoxHeight = (short) (TileMap.mapObjects[objectIndex].areaBottom - TileMap.mapObjects[objectIndex].areaTop);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_men2")) {
            Sprite sprite = createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x19, TileMap.mapObjects[objectIndex].animation, (byte) 2, false);
            sprite.hitBoxX = (short) (TileMap.mapObjects[objectIndex].x + TileMap.mapObjects[objectIndex].areaLeft);
            sprite.hitBoxY = (short) (TileMap.mapObjects[objectIndex].y + TileMap.mapObjects[objectIndex].areaTop);
            sprite.hitBoxWidth = (short) (TileMap.mapObjects[objectIndex].areaRight - TileMap.mapObjects[objectIndex].areaLeft);
            sprite.hitBoxHeight = (short) (TileMap.mapObjects[objectIndex].areaBottom - TileMap.mapObjects[objectIndex].areaTop);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_men3")) {
            Sprite sprite = createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x1A, TileMap.mapObjects[objectIndex].animation, (byte) 2, false);
            sprite.hitBoxX = (short) (TileMap.mapObjects[objectIndex].x + TileMap.mapObjects[objectIndex].areaLeft);
            sprite.hitBoxY = (short) (TileMap.mapObjects[objectIndex].y + TileMap.mapObjects[objectIndex].areaTop);
            sprite.hitBoxWidth = (short) (TileMap.mapObjects[objectIndex].areaRight - TileMap.mapObjects[objectIndex].areaLeft);
            sprite.hitBoxHeight = (short) (TileMap.mapObjects[objectIndex].areaBottom - TileMap.mapObjects[objectIndex].areaTop);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_qiang1")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x1B, TileMap.mapObjects[objectIndex].animation, (byte) 2, true);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_shadai1")) {
            // Setting index 3 needs the rawBytes array from createCover to hold at least 4
            // entries. The same holds for every other "rawBytes[3] = 15" branch.
            createCover(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x1C, TileMap.mapObjects[objectIndex].animation, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_shadai2")) {
            createCover(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x1D, TileMap.mapObjects[objectIndex].animation, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_sys_chuansongdai")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x1E, TileMap.mapObjects[objectIndex].animation, (byte) 0, false).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_sys_jianshiqi")) {
            Sprite sprite = createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x1F, TileMap.mapObjects[objectIndex].animation, (byte) 2, true);
            sprite.intData = new int[7];
            sprite.intData[3] = TileMap.mapObjects[objectIndex].x + TileMap.mapObjects[objectIndex].areaLeft;
            sprite.intData[4] = TileMap.mapObjects[objectIndex].y + TileMap.mapObjects[objectIndex].areaTop;
            sprite.intData[5] = TileMap.mapObjects[objectIndex].areaRight - TileMap.mapObjects[objectIndex].areaLeft;
            sprite.intData[6] = TileMap.mapObjects[objectIndex].areaBottom - TileMap.mapObjects[objectIndex].areaTop;
            // This is set after intData is replaced and goes into the rawBytes array that
            // createTrap created.
            sprite.rawBytes[1] = 4;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_sys_jiguang")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x20, TileMap.mapObjects[objectIndex].animation, (byte) 2, false).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_sys_men1")) {
            // The animation is fixed at 2 here. The map entry's animation is not used for this type.
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x22, 2, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_sys_men2")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x23, TileMap.mapObjects[objectIndex].animation, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_sys_shenghuaguan")) {
            createShenghuaguan(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].mask);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_sys_shexian")) {
            Sprite sprite = createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x25, TileMap.mapObjects[objectIndex].animation, (byte) 0, false);
            // This write goes into the rawBytes array that createTrap created, so that array
            // needs at least 4 entries. Only intData is replaced after it.
            sprite.rawBytes[3] = 15;
            sprite.intData = new int[7];
            sprite.intData[3] = TileMap.mapObjects[objectIndex].x + TileMap.mapObjects[objectIndex].areaLeft;
            sprite.intData[4] = TileMap.mapObjects[objectIndex].y + TileMap.mapObjects[objectIndex].areaTop;
            sprite.intData[5] = TileMap.mapObjects[objectIndex].areaRight - TileMap.mapObjects[objectIndex].areaLeft;
            sprite.intData[6] = TileMap.mapObjects[objectIndex].areaBottom - TileMap.mapObjects[objectIndex].areaTop;
            // This reads animIndex after createTrap has returned. Only animIndex 6 or 7 gets a
            // linked sprite, which is created with animIndex - 4, so 2 or 3.
            if (sprite.animIndex == 6 || sprite.animIndex == 7) {
                sprite.linkedSprite = createAnimatedEffect(0x25, sprite.posX, sprite.posY, sprite.animIndex - 4);
            }
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_sys_xiangzi1")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x26, TileMap.mapObjects[objectIndex].animation, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_sys_xiangzi2")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x27, TileMap.mapObjects[objectIndex].animation, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_sys_xiangzi3")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x28, TileMap.mapObjects[objectIndex].animation, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_duanqiangyanti")) {
            createCover(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x15, TileMap.mapObjects[objectIndex].animation, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_youtong")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x29, TileMap.mapObjects[objectIndex].animation, (byte) 2, true);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_ZDmen1")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x2A, TileMap.mapObjects[objectIndex].animation, (byte) 2, false);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_ZDmen2")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x2B, TileMap.mapObjects[objectIndex].animation, (byte) 2, false);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Trap_ZDmen3")) {
            createTrap(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x2C, TileMap.mapObjects[objectIndex].animation, (byte) 2, false);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Detec_danyaoxiang")) {
            createDetec(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x63, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].mask);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Detec_diannao")) {
            createDetec(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x64, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].mask);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Detec_feizhilou")) {
            createDetec(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x65, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].mask);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Detec_guizice")) {
            createDetec(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x66, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].mask);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Detec_guizizheng")) {
            createDetec(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x67, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].mask);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Detec_huojia")) {
            showOtherBubble(createDetec(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x68, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].mask));
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Detec_lajitong")) {
            createDetec(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x69, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].mask);
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Detec_wuqijia3")) {
            showOtherBubble(createDetec(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x6A, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].mask));
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Detec_zhongwuqijia")) {
            showOtherBubble(createDetec(TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y, 0x6B, TileMap.mapObjects[objectIndex].animation, TileMap.mapObjects[objectIndex].mask));
        } else if (TileMap.mapObjects[objectIndex].spriteName.equals("Effect_dialog")) {
            Sprite sprite = createEffect(0x85, TileMap.mapObjects[objectIndex].x, TileMap.mapObjects[objectIndex].y);
            // This is a fresh 3-byte array. Index 0 stays 0, index 1 gets the mask and index 2
            // gets the slot.
            sprite.rawBytes = new byte[3];
            sprite.rawBytes[2] = TileMap.mapObjects[objectIndex].slot;
            sprite.rawBytes[1] = TileMap.mapObjects[objectIndex].mask;
            // Slots 0 to 6 of this fresh array stay zero. Only slots 7 to 10 get the derived
            // values.
            sprite.intData = new int[11];
            sprite.intData[7] = TileMap.mapObjects[objectIndex].x + TileMap.mapObjects[objectIndex].areaLeft;
            sprite.intData[8] = TileMap.mapObjects[objectIndex].y + TileMap.mapObjects[objectIndex].areaTop;
            sprite.intData[9] = TileMap.mapObjects[objectIndex].areaRight - TileMap.mapObjects[objectIndex].areaLeft;
            sprite.intData[10] = TileMap.mapObjects[objectIndex].areaBottom - TileMap.mapObjects[objectIndex].areaTop;
        }
        // This is the only return, so the result is always true, even when nothing was spawned or
        // a branch skipped creation.
        return true;
    }
/*
 * Builds each kind of game sprite, fills its per-kind arrays from the shared static tuning values
 * and registers it on a SpriteRegistry layer. The array sizes chosen here fix which indices a kind
 * can use; a rawBytes of length 15, for instance, allows indices 0 to 14.
 */
    /**
     * Tuning values read by the factories below. Each is copied into a sprite when the sprite is
     * created, so changing one later affects only sprites created afterwards.
     */
    public static short playerPassDelay = 0;
    public static short playerMass = 0;
    public static short enemyHVanishTime = 0;
    public static short enemyHFindRad = 0;
    public static short enemyHMinAtt = 0;
    public static short enemyHMaxAtt = 0;
    public static short enemyHHp = 0;
    public static short enemyHMass = 0;
    public static short enemyHAttCount = 0;
    public static short enemyHAttDelay = 0;
    public static short bossTankPaoHp = 0;
    public static short bossTankQiangHp = 0;
    public static short bossTankDaodanHp = 0;
    public static short bossSHp = 0;
    public static short bossJHp = 0;
    public static short enemyDVanishTime = 0;
    public static short enemyDFindRad = 0;
    public static short enemyDMinAtt = 0;
    public static short enemyDMaxAtt = 0;
    public static short enemyDHp = 0;
    public static short enemyDMass = 0;
    public static short enemyDAttDelay = 0;
    public static short enemyRVanishTime = 0;
    public static short enemyRFindRad = 0;
    public static short enemyRMinAtt = 0;
    public static short enemyRMaxAtt = 0;
    public static short enemyRHp = 0;
    public static short enemyRMass = 0;
    public static short enemyRAttDelay = 0;
    public static short enemyTFindRad = 0;
    public static short enemyTMinAtt = 0;
    public static short enemyTMaxAtt = 0;
    public static short enemyTHp = 0;
    public static short enemyTMass = 0;
    public static short enemyTAttDelay = 0;
    public static short enemyBVanishTime = 0;
    public static short enemyBFindRad = 0;
    public static short enemyBMinAtt = 0;
    public static short enemyBMaxAtt = 0;
    public static short enemyBHp = 0;
    public static short enemyBAttDelay = 0;

    // Box type 9 takes the hit box from the sprite's own frame, any other type from the shared table.
    public void setupSprite(Sprite sprite, byte[] blockingTileTypes, byte boxType) {
        // The caller must have allocated flags with at least one entry; every factory here does so
        // before calling. Within these factories, flags[0] is true exactly for the sprites passed
        // through this method.
        sprite.flags[0] = true;
        if (boxType == 9) {
            // The byte cast keeps only the low eight bits and sign-extends them, so frame box
            // values must lie in -128..127; 200 would become -56.
            sprite.hitBoxX = (short) (byte) sprite.getStartX(1);
            sprite.hitBoxY = (short) (byte) sprite.getStartY(1);
            sprite.hitBoxWidth = (short) (byte) sprite.getSpanX(1);
            sprite.hitBoxHeight = (short) (byte) sprite.getSpanY(1);
        } else {
            // boxType indexes the shared table directly, so it must name an existing row. Every
            // caller passes a fresh blockingTileTypes array, so sprites never share one.
            sprite.hitBoxX = (short) SettingsSink.hitBoxes[boxType][0];
            sprite.hitBoxY = (short) SettingsSink.hitBoxes[boxType][1];
            sprite.hitBoxWidth = (short) SettingsSink.hitBoxes[boxType][2];
            sprite.hitBoxHeight = (short) SettingsSink.hitBoxes[boxType][3];
        }
        sprite.blockingTileTypes = blockingTileTypes;
    }

    public Sprite createHero(int x, int y) {
        Sprite sprite;
        sprite = Sprite.create(0, x, y, (byte)2);
        sprite.rawBytes = new byte[11];
        sprite.shortData = new short[2];
        sprite.flags = new boolean[6];
        sprite.intData = new int[11];
        // Both counters are cut to short when copied, and rawBytes[2] starts at 100.
        sprite.shortData[1] = (short)heroMaxHp;
        sprite.shortData[0] = (short)heroHp;
        sprite.intData[2] = playerMass;
        sprite.rawBytes[9] = (byte)playerPassDelay;
        sprite.rawBytes[2] = 100;
        sprite.animState = 1;
        sprite.actorId = 1;
        this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)0);
        SpriteRegistry.getInstance().addToLayer(3, sprite);
        return sprite;
    }
    public Sprite createTownHero(int x, int y) {
        Sprite sprite;
        sprite = Sprite.create(1, x, y, (byte)2);
        sprite.rawBytes = new byte[11];
        sprite.shortData = new short[2];
        // Unlike the hero, both entries start from heroMaxHp.
        sprite.shortData[1] = (short)heroMaxHp;
        sprite.shortData[0] = (short)heroMaxHp;
        sprite.flags = new boolean[6];
        sprite.intData = new int[11];
        sprite.animState = 1;
        sprite.actorId = 1;
        this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)0);
        SpriteRegistry.getInstance().addToLayer(3, sprite);
        return sprite;
    }

    public Sprite createBossTank(int x, int y, byte drawLayer) {
        Sprite sprite;
        sprite = Sprite.create(12, x, y, drawLayer);
        sprite.children = new Sprite[6];
        sprite.rawBytes = new byte[5];
        sprite.shortData = new short[7];
        sprite.intData = new int[11];
        sprite.flags = new boolean[7];
        sprite.shortData[2] = bossTankWalkSpeed;
        // Each child is created, and added to layer 11, before the boss reaches layer 10 below. A
        // child sits at the boss position plus its row of childOffsets, so rows 0 to 5 must exist.
        // Creating the six children also adds bossTankPaoHp, bossTankDaodanHp and bossTankQiangHp
        // to bossMaxHp and bossHp, twice each.
        sprite.children[0] = this.createBossTankPao(x + SettingsSink.childOffsets[0][0], y + SettingsSink.childOffsets[0][1]);
        sprite.children[1] = this.createBossTankPao(x + SettingsSink.childOffsets[1][0], y + SettingsSink.childOffsets[1][1]);
        sprite.children[2] = this.createBossTankDaodan(x + SettingsSink.childOffsets[2][0], y + SettingsSink.childOffsets[2][1]);
        sprite.children[3] = this.createBossTankDaodan(x + SettingsSink.childOffsets[3][0], y + SettingsSink.childOffsets[3][1]);
        sprite.children[4] = this.createBossTankQiang(x + SettingsSink.childOffsets[4][0], y + SettingsSink.childOffsets[4][1]);
        sprite.children[5] = this.createBossTankQiang(x + SettingsSink.childOffsets[5][0], y + SettingsSink.childOffsets[5][1]);
        this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)3);
        SpriteRegistry.getInstance().addToLayer(10, sprite);
        return sprite;
    }
    public Sprite createBossShenghua(int x, int y, int animation) {
        Sprite sprite;
        sprite = Sprite.create(10, x, y, (byte)2);
        sprite.rawBytes = new byte[4];
        sprite.shortData = new short[2];
        sprite.intData = new int[11];
        sprite.flags = new boolean[7];
        this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)0);
        // The chained assignment resets both bossMaxHp and bossHp to bossSHp before storing it. The
        // boss tank part spawners (createBossTankPao, createBossTankDaodan, createBossTankQiang)
        // add their hp to both, so the two fields count up from the last reset. For example, with
        // bossSHp at 3, two Pao parts with bossTankPaoHp at 2 leave both at 7, before any Daodan or
        // Qiang parts add theirs.
        sprite.shortData[1] = (short)(bossMaxHp = bossHp = bossSHp);
        sprite.shortData[0] = bossSHp;
        sprite.setAnimation(animation, 0);
        sprite.animState = 1;
        SpriteRegistry.getInstance().addToLayer(10, sprite);
        return sprite;
    }
    public Sprite createBossJiaoguan(int x, int y, int animation) {
        Sprite sprite;
        sprite = Sprite.create(11, x, y, (byte)2);
        sprite.rawBytes = new byte[4];
        sprite.shortData = new short[2];
        sprite.intData = new int[11];
        sprite.flags = new boolean[7];
        this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)0);
        // Same reset of bossMaxHp and bossHp as in createBossShenghua, but from bossJHp.
        sprite.shortData[1] = (short)(bossMaxHp = bossHp = bossJHp);
        sprite.shortData[0] = bossJHp;
        sprite.setAnimation(animation, 0);
        SpriteRegistry.getInstance().addToLayer(10, sprite);
        return sprite;
    }
    public Sprite createBossTankPao(int x, int y) {
        Sprite sprite;
        sprite = Sprite.create(14, x, y, (byte)3);
        sprite.shortData = new short[5];
        sprite.intData = new int[11];
        sprite.flags = new boolean[7];
        // Adds to the running totals last reset by createBossShenghua or createBossJiaoguan. The
        // tank parts never pass through setupSprite, so they get no hit box and flags[0] stays
        // false.
        bossMaxHp += bossTankPaoHp;
        bossHp += bossTankPaoHp;
        sprite.shortData[1] = bossTankPaoHp;
        sprite.shortData[0] = bossTankPaoHp;
        SpriteRegistry.getInstance().addToLayer(11, sprite);
        return sprite;
    }
    public Sprite createBossTankDaodan(int x, int y) {
        Sprite sprite;
        sprite = Sprite.create(15, x, y, (byte)3);
        sprite.shortData = new short[5];
        sprite.intData = new int[11];
        sprite.flags = new boolean[7];
        bossMaxHp += bossTankDaodanHp;
        bossHp += bossTankDaodanHp;
        sprite.shortData[1] = bossTankDaodanHp;
        sprite.shortData[0] = bossTankDaodanHp;
        SpriteRegistry.getInstance().addToLayer(11, sprite);
        return sprite;
    }
    public Sprite createBossTankQiang(int x, int y) {
        Sprite sprite;
        sprite = Sprite.create(13, x, y, (byte)3);
        sprite.shortData = new short[5];
        sprite.intData = new int[11];
        sprite.flags = new boolean[7];
        bossMaxHp += bossTankQiangHp;
        bossHp += bossTankQiangHp;
        sprite.shortData[1] = bossTankQiangHp;
        sprite.shortData[0] = bossTankQiangHp;
        SpriteRegistry.getInstance().addToLayer(11, sprite);
        return sprite;
    }
    public Sprite createEnemy(int x, int y, int slot, int animation) {
        Sprite sprite;
        sprite = Sprite.create(4, x, y, (byte)2);
        sprite.flags = new boolean[7];
        sprite.shortData = new short[5];
        sprite.rawBytes = new byte[15];
        sprite.intData = new int[11];
        sprite.flags[5] = true;
        sprite.shortData[1] = enemyHHp;
        sprite.shortData[0] = enemyHHp;
        sprite.shortData[3] = enemyHMinAtt;
        sprite.shortData[4] = enemyHMaxAtt;
        sprite.shortData[2] = enemyHFindRad;
        sprite.rawBytes[4] = (byte)enemyHVanishTime;
        // slot and the byte-sized tuning values below are cut to eight bits; 130 would read
        // back as -126.
        sprite.rawBytes[8] = (byte)slot;
        sprite.rawBytes[10] = 8;
        sprite.rawBytes[11] = (byte)enemyHAttDelay;
        sprite.rawBytes[13] = (byte)enemyHAttCount;
        sprite.intData[2] = enemyHMass;
        // Enemies spawned with animation 8 to 11 get flags[3] instead of setupSprite, so they have no
        // hit box and flags[0] stays false.
        if (animation == 8 || animation == 9 || animation == 11 || animation == 10) {
            sprite.flags[3] = true;
        } else {
            this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)0);
        }
        sprite.setAnimation(animation, 0);
        SpriteRegistry.getInstance().addToLayer(5, sprite);
        return sprite;
    }

    public Sprite createEnemyShenghua(int x, int y, int slot, int animation, int mask) {
        Sprite sprite;
        sprite = Sprite.create(8, x, y, (byte)2);
        sprite.flags = new boolean[7];
        sprite.shortData = new short[5];
        sprite.rawBytes = new byte[15];
        sprite.intData = new int[11];
        sprite.rawBytes[8] = (byte)1;
        sprite.flags[5] = true;
        sprite.shortData[1] = enemyBHp;
        sprite.shortData[0] = enemyBHp;
        sprite.shortData[3] = enemyBMinAtt;
        sprite.shortData[4] = enemyBMaxAtt;
        sprite.shortData[2] = enemyBFindRad;
        sprite.rawBytes[4] = (byte)enemyBVanishTime;
        sprite.rawBytes[10] = 8;
        sprite.rawBytes[11] = (byte)enemyBAttDelay;
        sprite.rawBytes[14] = (byte)mask;
        sprite.setAnimation(animation, 0);
        this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)0);
        SpriteRegistry.getInstance().addToLayer(5, sprite);
        return sprite;
    }
    /**
     * Uses the same tuning values as createEnemyDog, but sets no animation, assigns no hit box and
     * registers on layer 0 rather than 5.
     */
    public Sprite createEnemyZhizhulei(int x, int y) {
        Sprite sprite;
        sprite = Sprite.create(9, x, y, (byte)2);
        sprite.flags = new boolean[7];
        sprite.shortData = new short[5];
        sprite.rawBytes = new byte[15];
        sprite.intData = new int[11];
        sprite.flags[5] = true;
        sprite.rawBytes[4] = (byte)enemyDVanishTime;
        sprite.rawBytes[8] = 0;
        sprite.rawBytes[10] = 8;
        sprite.rawBytes[11] = (byte)enemyDAttDelay;
        sprite.shortData[2] = enemyDFindRad;
        sprite.shortData[1] = enemyDHp;
        sprite.shortData[0] = enemyDHp;
        sprite.shortData[3] = enemyDMinAtt;
        sprite.shortData[4] = enemyDMaxAtt;
        sprite.intData[2] = enemyDMass;
        SpriteRegistry.getInstance().addToLayer(0, sprite);
        return sprite;
    }
    public Sprite createEnemyDog(int x, int y, int animation) {
        Sprite sprite;
        sprite = Sprite.create(5, x, y, (byte)2);
        sprite.flags = new boolean[7];
        sprite.shortData = new short[5];
        sprite.rawBytes = new byte[15];
        sprite.intData = new int[11];
        sprite.flags[5] = true;
        sprite.rawBytes[4] = (byte)enemyDVanishTime;
        sprite.rawBytes[8] = 0;
        sprite.rawBytes[10] = 8;
        sprite.rawBytes[11] = (byte)enemyDAttDelay;
        sprite.shortData[2] = enemyDFindRad;
        sprite.shortData[1] = enemyDHp;
        sprite.shortData[0] = enemyDHp;
        sprite.shortData[3] = enemyDMinAtt;
        sprite.shortData[4] = enemyDMaxAtt;
        sprite.intData[2] = enemyDMass;
        this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)6);
        sprite.setAnimation(animation, 0);
        SpriteRegistry.getInstance().addToLayer(5, sprite);
        return sprite;
    }
    public Sprite createEnemyRobot(int x, int y) {
        Sprite sprite;
        sprite = Sprite.create(6, x, y, (byte)2);
        sprite.flags = new boolean[7];
        sprite.shortData = new short[5];
        sprite.rawBytes = new byte[15];
        sprite.intData = new int[11];
        sprite.flags[5] = true;
        sprite.shortData[3] = enemyRMinAtt;
        sprite.shortData[4] = enemyRMaxAtt;
        sprite.shortData[1] = enemyRHp;
        sprite.shortData[0] = enemyRHp;
        sprite.shortData[2] = enemyRFindRad;
        sprite.rawBytes[4] = (byte)enemyRVanishTime;
        sprite.rawBytes[8] = 0;
        sprite.rawBytes[10] = 3;
        sprite.intData[2] = enemyRMass;
        sprite.rawBytes[11] = (byte)enemyRAttDelay;
        this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)2);
        SpriteRegistry.getInstance().addToLayer(15, sprite);
        return sprite;
    }
    public Sprite createRobotProp(int x, int y, int animation) {
        Sprite sprite;
        sprite = Sprite.create(3, x, y, (byte)2);
        sprite.rawBytes = new byte[11];
        sprite.shortData = new short[2];
        sprite.flags = new boolean[6];
        sprite.intData = new int[11];
        sprite.intData[2] = (int)enemyTMass;
        // Besides seeding both health entries with 5000, this overwrites the shared static
        // robotHp on every robot created.
        sprite.shortData[1] = 5000;
        robotHp = 5000;
        sprite.shortData[0] = (short)robotHp;
        sprite.animState = 1;
        sprite.actorId = 2;
        sprite.setAnimation(animation, 0);
        this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)9);
        SpriteRegistry.getInstance().addToLayer(8, sprite);
        return sprite;
    }
    public Sprite createBoardableRobot(int x, int y) {
        Sprite sprite;
        sprite = Sprite.create(3, x, y, (byte)2);
        sprite.rawBytes = new byte[11];
        sprite.shortData = new short[2];
        sprite.flags = new boolean[6];
        sprite.intData = new int[11];
        sprite.intData[2] = (int)enemyTMass;
        sprite.shortData[1] = 5000;
        robotHp = 5000;
        sprite.shortData[0] = (short)robotHp;
        sprite.animState = 1;
        sprite.actorId = 2;
        // Always plays animation 25 and registers on layer 3, where createRobotProp uses the given
        // animation and layer 8.
        sprite.setAnimation(25, 0);
        this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)9);
        SpriteRegistry.getInstance().addToLayer(3, sprite);
        return sprite;
    }
    public Sprite createPlayerTank(int x, int y) {
        Sprite sprite;
        sprite = Sprite.create(2, x, y, (byte)2);
        sprite.rawBytes = new byte[11];
        sprite.shortData = new short[2];
        sprite.flags = new boolean[6];
        sprite.intData = new int[11];
        sprite.intData[2] = (int)enemyTMass;
        sprite.shortData[1] = 20000;
        // As with the robot, the static tankHp is reset on every call. 20000 still fits in a
        // short, whose maximum is 32767.
        tankHp = 20000;
        sprite.shortData[0] = (short)tankHp;
        sprite.animState = 1;
        sprite.actorId = 2;
        this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)1);
        // playerTank keeps only the most recently created player tank.
        this.playerTank = sprite;
        SpriteRegistry.getInstance().addToLayer(3, sprite);
        return sprite;
    }
    public Sprite createEnemyTank(int x, int y) {
        Sprite sprite;
        sprite = Sprite.create(7, x, y, (byte)2);
        sprite.flags = new boolean[7];
        sprite.shortData = new short[5];
        sprite.rawBytes = new byte[15];
        sprite.intData = new int[11];
        sprite.flags[5] = true;
        sprite.shortData[1] = enemyTHp;
        sprite.shortData[0] = enemyTHp;
        sprite.shortData[3] = enemyTMinAtt;
        sprite.shortData[4] = enemyTMaxAtt;
        sprite.shortData[2] = enemyTFindRad;
        // Fixed at 10 instead of coming from a tuning value as in the other kinds.
        sprite.rawBytes[4] = 10;
        sprite.rawBytes[8] = 0;
        sprite.rawBytes[10] = 2;
        sprite.rawBytes[11] = (byte)enemyTAttDelay;
        this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)1);
        SpriteRegistry.getInstance().addToLayer(15, sprite);
        return sprite;
    }
    public void spawnPlayerBulletCOne(int x, int y, int animation) {
        Sprite sprite;
        // Counts down the shared counter in row 4. That row must be allocated before any c_one
        // bullet is spawned, or this throws NullPointerException.
        --ownedWeaponStats[4][9];
        sprite = Sprite.create(129, x, y, (byte)3);
        sprite.setAnimation(animation, 0);
        sprite.rawBytes = new byte[5];
        sprite.flags = new boolean[1];
        this.setupSprite(sprite, new byte[] { 4 }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(4, sprite);
    }
    public void spawnPlayerBulletNor(int x, int y, int animation) {
        Sprite sprite;
        --ownedWeaponStats[0][9];
        sprite = Sprite.create(126, x, y, (byte)3);
        sprite.setAnimation(animation, 0);
        sprite.rawBytes = new byte[5];
        sprite.flags = new boolean[1];
        this.setupSprite(sprite, new byte[] { 0 }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(4, sprite);
    }
    public void spawnPlayerBulletGelin(int x, int y, int animation) {
        Sprite sprite;
        --ownedWeaponStats[1][9];
        sprite = Sprite.create(125, x, y, (byte)3);
        sprite.setAnimation(animation, 0);
        sprite.flags = new boolean[1];
        sprite.rawBytes = new byte[5];
        // While weaponBoostTicks is positive rawBytes[1] is forced to 1. Otherwise the value comes from
        // ownedWeaponStats[1][11], cut to a byte.
        sprite.rawBytes[1] = (byte)(weaponBoostTicks > 0 ? 1 : ownedWeaponStats[1][11]);
        this.setupSprite(sprite, new byte[] { 0 }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(4, sprite);
    }
    public void spawnEnemyBulletGelin(int x, int y, int animation) {
        Sprite sprite;
        sprite = Sprite.create(125, x, y, (byte)3);
        sprite.setAnimation(animation, 0);
        sprite.flags = new boolean[1];
        sprite.rawBytes = new byte[5];
        sprite.rawBytes[1] = (byte)(weaponBoostTicks > 0 ? 1 : ownedWeaponStats[1][11]);
        this.setupSprite(sprite, new byte[] { 0 }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(6, sprite);
    }
    public void spawnPlayerMissile(int x, int y, int animation) {
        Sprite sprite;
        // Only this spawner allows an unallocated row, here row 3, by skipping the countdown.
        if (ownedWeaponStats[3] != null) {
            --ownedWeaponStats[3][9];
        }
        sprite = Sprite.create(123, x, y, (byte)3);
        sprite.rawBytes = new byte[5];
        sprite.flags = new boolean[1];
        this.setupSprite(sprite, new byte[] { 0 }, (byte)4);
        sprite.setAnimation(animation, 0);
        SpriteRegistry.getInstance().addToLayer(4, sprite);
    }
    public void spawnEnemyMissile(int x, int y, int animation) {
        Sprite sprite;
        sprite = Sprite.create(123, x, y, (byte)3);
        sprite.rawBytes = new byte[4];
        sprite.flags = new boolean[1];
        this.setupSprite(sprite, new byte[] { 0 }, (byte)4);
        sprite.setAnimation(animation, 0);
        SpriteRegistry.getInstance().addToLayer(6, sprite);
    }
    public void spawnPlayerBulletChuanding(int x, int y, int animation) {
        Sprite sprite;
        --ownedWeaponStats[4][9];
        sprite = Sprite.create(122, x, y, (byte)3);
        sprite.setAnimation(animation, 0);
        sprite.rawBytes = new byte[5];
        sprite.flags = new boolean[1];
        this.setupSprite(sprite, new byte[] { 0 }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(4, sprite);
    }
    public void spawnPlayerBulletPenqiang(int x, int y, int animation) {
        Sprite sprite;
        --ownedWeaponStats[5][9];
        sprite = Sprite.create(127, x, y, (byte)3);
        Sprite companion = null;
        // The value is always 1 while weaponBoostTicks is positive, and 1 adds a second wave sprite on
        // layer 7. The main sprite then plays frame animation + 8 and the companion animation + 4,
        // so animation 2 gives frames 10 and 6. With 0 the main sprite plays animation; with any
        // other value no animation is set on it.
        switch (weaponBoostTicks > 0 ? 1 : ownedWeaponStats[5][11]) {
          case 0: 
            sprite.setAnimation(animation, 0);
            break;
          case 1: 
            // The companion gets no rawBytes, flags or hit box, unlike the main sprite.
            companion = Sprite.create(127, x, y, (byte)3);
            sprite.setAnimation(animation + 8, 0);
            companion.setAnimation(animation + 4, 0);
            SpriteRegistry.getInstance().addToLayer(7, companion);
            break;
        }
        sprite.rawBytes = new byte[5];
        sprite.flags = new boolean[1];
        this.setupSprite(sprite, new byte[] { 0 }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(4, sprite);
    }
    public void spawnTankBulletPenqiang(int x, int y, int animation) {
        Sprite sprite;
        sprite = Sprite.create(127, x, y, (byte)3);
        // Same pair as case 1 of spawnPlayerBulletPenqiang, but no ownedWeaponStats counter is
        // decremented and the hit box type is 8 instead of 4.
        Sprite companion = Sprite.create(127, x, y, (byte)3);
        sprite.setAnimation(animation + 8, 0);
        companion.setAnimation(animation + 4, 0);
        SpriteRegistry.getInstance().addToLayer(7, companion);
        sprite.rawBytes = new byte[5];
        sprite.flags = new boolean[1];
        this.setupSprite(sprite, new byte[] { 0 }, (byte)8);
        SpriteRegistry.getInstance().addToLayer(4, sprite);
    }
    public void spawnPlayerBulletQiu(int x, int y, int direction) {
        Sprite sprite;
        --ownedWeaponStats[2][9];
        sprite = Sprite.create(128, x, y, (byte)3);
        sprite.rawBytes = new byte[5];
        sprite.rawBytes[4] = (byte)direction;
        sprite.flags = new boolean[1];
        this.setupSprite(sprite, new byte[] { 0 }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(4, sprite);
    }
    public void spawnEnemyBullet(int x, int y, int direction) {
        Sprite sprite;
        sprite = Sprite.create(130, x, y, (byte)3);
        sprite.setAnimation(0, 0);
        sprite.rawBytes = new byte[5];
        sprite.rawBytes[4] = (byte)direction;
        // hero must be set before any enemy bullet is spawned. rawBytes[3] becomes 12 when
        // hero.animState is 10 or 5, and 18 otherwise.
        if (this.hero.animState == 10 || this.hero.animState == 5) {
            sprite.rawBytes[3] = 12;
        } else {
            sprite.rawBytes[3] = 18;
        }
        sprite.flags = new boolean[1];
        this.setupSprite(sprite, new byte[] { 0 }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(6, sprite);
    }
    public void spawnBossTankBullet(int x, int y, int angleStep, int mirrored) {
        Sprite sprite;
        sprite = Sprite.create(16, x, y, (byte)4);
        sprite.flags = new boolean[1];
        sprite.rawBytes = new byte[5];
        // Stores angleStep offset by 3, so 2 is kept as 5. The bullet never passes through
        // setupSprite, so it has no hit box and flags[0] stays false.
        sprite.rawBytes[1] = (byte)(angleStep + 3);
        sprite.rawBytes[2] = (byte)mirrored;
        sprite.rawBytes[3] = 18;
        SpriteRegistry.getInstance().addToLayer(6, sprite);
    }
    public void spawnRobotBullet(int x, int y, int direction, int drift) {
        Sprite sprite;
        sprite = Sprite.create(121, x, y, (byte)4);
        sprite.flags = new boolean[1];
        sprite.rawBytes = new byte[5];
        sprite.rawBytes[1] = (byte)direction;
        sprite.rawBytes[2] = (byte)drift;
        this.setupSprite(sprite, new byte[] { 0 }, (byte)9);
        SpriteRegistry.getInstance().addToLayer(4, sprite);
    }
    public Sprite createObstacle(int x, int y, int type, int animation, byte drawLayer, int variant) {
        Sprite sprite;
        sprite = Sprite.create(type, x, y, drawLayer);
        sprite.setAnimation(animation, 0);
        sprite.rawBytes = new byte[1];
        sprite.flags = new boolean[1];
        // Variant 9 is the only value that changes anything here (it mirrors the sprite), and every
        // obstacle takes its hit box from its own frame.
        if (variant == 9) {
            sprite.flipX = true;
        }
        this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)9);
        SpriteRegistry.getInstance().addToLayer(8, sprite);
        return sprite;
    }
    public Sprite createNpc(int x, int y, int type, int unitId, int animation, int variant) {
        Sprite sprite;
        sprite = Sprite.create(type, x, y, (byte)2);
        sprite.setAnimation(animation, 0);
        if (variant == 9) {
            sprite.flipX = true;
        }
        sprite.rawBytes = new byte[1];
        sprite.flags = new boolean[6];
        sprite.actorId = unitId;
        this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)0);
        SpriteRegistry.getInstance().addToLayer(13, sprite);
        return sprite;
    }
    /**
     * Ornaments get no rawBytes and never pass through setupSprite, so flags[0] stays false.
     */
    public Sprite createOrnament(int x, int y, int type, int animation, byte drawLayer, int variant) {
        Sprite sprite;
        sprite = Sprite.create(type, x, y, drawLayer);
        sprite.flags = new boolean[1];
        sprite.setAnimation(animation, 0);
        if (variant == 9) {
            sprite.flipX = true;
        }
        SpriteRegistry.getInstance().addToLayer(1, sprite);
        return sprite;
    }


    protected final Sprite createIcon(int animation, int x, int y) {
        Sprite sprite;
        sprite = Sprite.create(45, x, y, (byte)1);
        sprite.rawBytes = new byte[2];
        // Icons start with rawBytes of 50 and 40.
        sprite.rawBytes[0] = 50;
        sprite.rawBytes[1] = 40;
        sprite.setAnimation(animation, 0);
        sprite.flags = new boolean[1];
        SpriteRegistry.getInstance().addToLayer(2, sprite);
        return sprite;
    }
    public Sprite createCover(int x, int y, int type, int animation, byte drawLayer, boolean hasHitBox) {
        Sprite sprite;
        sprite = Sprite.create(type, x, y, drawLayer);
        sprite.setAnimation(animation, 0);
        sprite.shortData = new short[4];
        sprite.rawBytes = new byte[5];
        sprite.flags = new boolean[1];
        // With hasHitBox false the cover has no hit box and flags[0] stays false. createTrap
        // differs only in registering on layer 0 instead of 14.
        if (hasHitBox) {
            this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)9);
        }
        SpriteRegistry.getInstance().addToLayer(14, sprite);
        return sprite;
    }
    public Sprite createTrap(int x, int y, int type, int animation, byte drawLayer, boolean hasHitBox) {
        Sprite sprite;
        sprite = Sprite.create(type, x, y, drawLayer);
        sprite.setAnimation(animation, 0);
        sprite.shortData = new short[4];
        sprite.rawBytes = new byte[5];
        sprite.flags = new boolean[1];
        if (hasHitBox) {
            this.setupSprite(sprite, new byte[] { 0, 1 }, (byte)9);
        }
        SpriteRegistry.getInstance().addToLayer(0, sprite);
        return sprite;
    }



   /**
    * Always type 36 on layer 0, with the map entry's mask kept in rawBytes[1].
    */
   public Sprite createShenghuaguan(int x, int y, int animation, int mask) {
      Sprite sprite;
      (sprite = Sprite.create(36, x, y, (byte)0)).setAnimation(animation, 0);
      sprite.shortData = new short[4];
      sprite.rawBytes = new byte[5];
      sprite.flags = new boolean[1];
      sprite.rawBytes[1] = (byte)mask;
      SpriteRegistry.getInstance().addToLayer(0, sprite);
      return sprite;
   }

   /**
    * Detec objects go on layer 9, with the map entry's mask kept in rawBytes[1].
    */
   public Sprite createDetec(int x, int y, int type, int animation, byte mask) {
      Sprite sprite;
      (sprite = Sprite.create(type, x, y, (byte)2)).setAnimation(animation, 0);
      sprite.rawBytes = new byte[2];
      sprite.flags = new boolean[2];
      sprite.rawBytes[1] = mask;
      this.setupSprite(sprite, new byte[]{0, 1}, (byte)9);
      SpriteRegistry.getInstance().addToLayer(9, sprite);
      return sprite;
   }

   /**
    * Types 109 and 110 shake the screen when spawned. Effects go on layer 7.
    */
   protected final Sprite createEffect(int type, int x, int y) {
      if (type == 109 || type == 110) {
         GameScreen.startShake(4, 4, 2);
      }

      Sprite effect;
      (effect = Sprite.create(type, x, y, (byte)4)).rawBytes = new byte[1];
      effect.flags = new boolean[1];
      SpriteRegistry.getInstance().addToLayer(7, effect);
      return effect;
   }

   protected final Sprite createAnimatedEffect(int type, int x, int y, int animation) {
      if (type == 109 || type == 110) {
         GameScreen.startShake(4, 4, 2);
      }

      Sprite effect;
      (effect = Sprite.create(type, x, y, (byte)4)).setAnimation(animation, 0);
      effect.rawBytes = new byte[1];
      effect.flags = new boolean[1];
      SpriteRegistry.getInstance().addToLayer(7, effect);
      return effect;
   }

   public final void spawnMapObjects() {
      // TileMap.mapObjects must be non-null. Objects are spawned from last to first, and the array
      // is then dropped.
      for(int index = TileMap.mapObjects.length - 1; index >= 0; --index) {
         this.spawnObject(index, true);
      }

      TileMap.mapObjects = null;
   }

   /**
    * Each call resets chapterRunning and GameScreen.paused before dispatching on the screen's
    * scene. Scenes 0 and 29 start this object's run loop on a new thread.
    */
   public void startScene() {
      ScriptRunner.scriptRunning = false;
      chapterRunning = false;
      this.menuSelection = 0;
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
         // The death images are loaded once and kept while deathImage is set.
         if (this.deathImage == null) {
            Gfx.loadPak("/dead.pak");
            this.deathImage = Gfx.getImage(0);
            this.deathLeftImage = Gfx.getImage(1);
            this.deathRightImage = Gfx.getImage(2);
            Gfx.closePak();
            return;
         }

         return;
      case 4:
         // This sets chapterRunning, which resetGame reads to skip the start-of-map setup.
         if (!chapterRunning) {
            this.scriptRunner = new ScriptRunner();
            this.scriptRunner.loadChapter(this.chapterId);
            chapterRunning = true;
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
         short count = Gfx.loadPak("/perface.pak");
         this.introImages = new Image[count];

         for(int index = 0; index < count; ++index) {
            this.introImages[index] = Gfx.getImage(index);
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
      if (this.introScroller == null) {
         this.introScroller = new TextScroller(TextScroller.TYPE_CREDITS, hintWidth - 10, GameScreen.canvasHeight >> 1, -1, 0xFFFF0000, 0, 0);
         this.introScroller.fontSize = Font.SIZE_SMALL;
         this.introScroller.setText("  我叫力昂，是一名特种兵，我所在的组织隶属于世界安全协会，我从小是名孤儿，是我的教官：罗杰.愍将收养了我，并把我培养成材。\n    罗杰教官是我们组织中最强大的特种兵，但是一个月前，突然得到消息说他在一次任务中殉职，罗杰教官的爱女、我的指挥官海伦突然失踪。这一连串的事情让我隐约感觉到事情背后隐藏着一个天大的阴谋，为了寻找答案，我带着一小队士兵来到了一个秘密的实验室...");
      }
   }

   /**
    * Dropping the frames also drops the intro text scroller, so showIntroText builds a new one
    * next time.
    */
   private final void clearPageImages() {
      if (this.introImages != null) {
         this.introScroller = null;

         for(int index = 0; index < this.introImages.length; ++index) {
            this.introImages[index] = null;
         }

         this.introImages = null;
      }
   }

   public final void loadSpriteImages() {
      String name = "";

      try {
         // One failing pak stops the loop, so later names stay unloaded. name holds the failing
         // entry for the message.
         for(int index = 0; index < TileMap.objectNames.length; ++index) {
            name = TileMap.objectNames[index];
            Gfx.loadPak((new StringBuffer()).append("/").append(name).append(".pak").toString());
            GameScreen.imageCache[Sprite.indexOfSpriteName(TileMap.objectNames[index])] = Gfx.getImage(0);
            Gfx.closePak();
         }

      } catch (Exception e) {
         System.out.println((new StringBuffer()).append("读取精灵图片出错::").append(name).toString());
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

      Gfx.loadPak(path);
      image = Gfx.getImage(0);
      Gfx.closePak();
      // The tile sheet is cut into 16x16 cells
      int columns = image.getWidth() >> 4;
      int rows = image.getHeight() >> 4;
      TileMap.tileImages = new Image[columns * rows];

      for(int row = 0; row < rows; ++row) {
         for(int column = 0; column < columns; ++column) {
            TileMap.tileImages[row * columns + column] = Gfx.cropImage(image, column << 4, row << 4, TileMap.getInstance().tileWidth, TileMap.getInstance().tileHeight);
         }
      }

      image = null;
      Gfx.collectGarbage();
   }

   private void clearTargets() {
      this.hero = null;
      this.playerTank = null;
   }

   /**
    * The saved currentMapIndex is read before the map is loaded. In scene 29 it is capped at 2. Only
    * scene 29 with a nonzero currentMapIndex restores from the save. Otherwise the slot NPCs come from
    * the static savedPositions.
    */
   private final void resetGame(boolean reload) {
      GameScreen.restartLoadingScreen();
      this.clearTargets();
      this.loadMapIndex();
      if (GameScreen.sceneId == 29 && currentMapIndex > 2) {
         currentMapIndex = 2;
      }

      Audio.stopTrack();
      Gfx.collectGarbageBeforeLoad();
      this.loadMap(currentMapIndex);
      this.prepareMap(currentMapIndex);
      this.loadImages();
      Mission.initLayout();
      if (GameScreen.sceneId == 29 && currentMapIndex != 0) {
         this.loadGameState();
         this.loadSlotNpcs();
      } else {
         this.restoreSlotNpcs();
      }

      int index;
      // For maps 0 and 1 the six ownedWeaponStats entries must already be allocated, because the array
      // starts with null rows.
      if (currentMapIndex == 0 && !chapterRunning) {
         for(index = 12; index <= 17; ++index) {
            this.giveItem(index, 1, false);
         }

         for(index = 0; index < 6; ++index) {
            ownedWeaponStats[index][11] = 1;
         }

         this.activeUnit = null;
         TileMap.getInstance().followCamera(392, 594, 100, 100);
         TileMap.getInstance().resetFade();
         this.startEvent(0);
      } else if (currentMapIndex == 1 && !chapterRunning) {
         for(index = 12; index <= 17; ++index) {
            this.giveItem(index, 1, false);
         }

         for(index = 0; index < 6; ++index) {
            ownedWeaponStats[index][11] = 1;
         }

         this.activeUnit = null;
         TileMap.getInstance().followCamera(242, 473, 100, 100);
         this.startEvent(1);
      } else if (currentMapIndex == 2 && this.currentQuest == null && !chapterRunning) {
         this.giveItem(12, 1, false);
         this.activeUnit = null;
         TileMap.getInstance().followCamera(138, 1000, 100, 100);
         this.startEvent(2);
      } else if (currentMapIndex == 14 && !chapterRunning) {
         this.activeUnit = null;
         TileMap.getInstance().followCamera(242, 473, 100, 100);
         this.startEvent(29);
      } else if (currentMapIndex == 20 && !chapterRunning) {
         this.activeUnit = null;
         TileMap.getInstance().followCamera(242, 473, 100, 100);
         this.startEvent(55);
      } else if (currentMapIndex == 24 && !chapterRunning) {
         this.activeUnit = null;
         TileMap.getInstance().followCamera(242, 473, 100, 100);
         this.startEvent(60);
      } else {
         GameScreen.setPendingSceneNow(1);
      }

      this.loadBossUi();
      this.updateMusic();
      Gfx.collectGarbage();
      Gfx.loadTarget = 100;
   }

   /**
    * Boss maps take their icon from bossUI.pak, with maps 14 and 20 sharing image 1. Every other
    * map clears the icon.
    */
   public final void loadBossUi() {
      if (currentMapIndex == 8) {
         Gfx.loadPak("/bossUI.pak");
         this.bossPanelImage = Gfx.getImage(0);
         Gfx.closePak();
      } else if (currentMapIndex == 14) {
         Gfx.loadPak("/bossUI.pak");
         this.bossPanelImage = Gfx.getImage(1);
         Gfx.closePak();
      } else if (currentMapIndex == 24) {
         Gfx.loadPak("/bossUI.pak");
         this.bossPanelImage = Gfx.getImage(2);
         Gfx.closePak();
      } else if (currentMapIndex == 20) {
         Gfx.loadPak("/bossUI.pak");
         this.bossPanelImage = Gfx.getImage(1);
         Gfx.closePak();
      } else {
         this.bossPanelImage = null;
      }
   }

   /**
    * A new track is chosen only when nothing is playing. Maps 0-2 use tracks 2-4 and all other
    * maps use track 5.
    */
   public final void updateMusic() {
      if (!Audio.isPlaying()) {
         Audio.stopTrack();
         byte track;
         switch(currentMapIndex) {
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
    * The discards test the previous currentMapIndex, so they must run before it is overwritten. The new
    * map index is saved to alt byte 29, where loadMapIndex picks it up on the next reset.
    */
   public final void changeMap(int mapIndex) {
      if (mapIndex == 2 && currentMapIndex == 3) {
         if (SpriteRegistry.objectsByType[13].length > 0) {
            this.discardItem(13, 1, false);
         }

         if (SpriteRegistry.objectsByType[14].length > 0) {
            this.discardItem(14, 1, false);
         }
      }

      if (mapIndex == 1 && currentMapIndex == 0) {
         for(int item = 12; item <= 17; ++item) {
            this.discardItem(item, 1, false);
         }
      }

      if (mapIndex == 2 && currentMapIndex == 1) {
         for(int item = 12; item <= 17; ++item) {
            this.discardItem(item, 1, false);
         }
      }

      currentMapIndex = mapIndex;
      Audio.stopTrack();
      GameScreen.setPendingSceneNow(0);
      GameScreen.setAltByte(29, currentMapIndex);
      GameScreen.saveData(1);
   }

   /**
    * The order matters. The image cache is cleared before loadSpriteImages refills it, so swapping
    * those steps would discard the freshly loaded sprite images. Map objects are spawned only
    * after both steps.
    */
   private final void prepareMap(int mapIndex) {
      SpriteRegistry.getInstance().clearLayers();
      GameScreen.clearImageCache();
      TileMap.getInstance().initialize(mapIndex);
      this.loadSpriteImages();
      this.spawnMapObjects();
   }

   /**
    * On map 2 the hero's overlay id (TileMap.heroOverlayId) selects a fixed camera point. Otherwise
    * the camera follows activeUnit and stays put when there is none.
    */
   private final void followCameraTarget() {
      if (currentMapIndex == 2) {
         switch(TileMap.heroOverlayId) {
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
    * object counts for types 0 to 18, and byte 21 holds the level. Shorts 2-7 with bytes 22-24 hold
    * the sprites with actorId 25, 6 and 8. Bytes 26-28 hold quickSlotA, quickSlotB and quickSlotC,
    * and byte 29 holds currentMapIndex. hero must be non-null.
    */
   private final void saveGame() {
      GameScreen.setAltInt(0, this.money);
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

      GameScreen.setAltByte(21, LevelData.getInstance().getListId());
      Sprite slot;
      if ((slot = this.findSpriteById(25)) != null) {
         GameScreen.setAltShort(2, slot.posX);
         GameScreen.setAltShort(3, slot.posY);
         GameScreen.setAltByte(22, slot.animIndex);
      } else {
         GameScreen.setAltShort(2, 0);
         GameScreen.setAltShort(3, 0);
         GameScreen.setAltByte(22, 0);
      }

      if ((slot = this.findSpriteById(6)) != null) {
         GameScreen.setAltShort(4, slot.posX);
         GameScreen.setAltShort(5, slot.posY);
         GameScreen.setAltByte(23, slot.animIndex);
      } else {
         GameScreen.setAltShort(4, 0);
         GameScreen.setAltShort(5, 0);
         GameScreen.setAltByte(23, 0);
      }

      if ((slot = this.findSpriteById(8)) != null) {
         GameScreen.setAltShort(6, slot.posX);
         GameScreen.setAltShort(7, slot.posY);
         GameScreen.setAltByte(24, slot.animIndex);
      } else {
         GameScreen.setAltShort(6, 0);
         GameScreen.setAltShort(7, 0);
         GameScreen.setAltByte(24, 0);
      }

      GameScreen.setAltByte(26, this.quickSlotA);
      GameScreen.setAltByte(27, this.quickSlotB);
      GameScreen.setAltByte(28, this.quickSlotC);
      GameScreen.setAltByte(29, currentMapIndex);
      GameScreen.saveData(1);
      this.addMessage("游戏已保存!");
   }

   private final void loadMapIndex() {
      GameScreen.loadData(1);
      currentMapIndex = GameScreen.getAltByte(29);
   }

   /**
    * Reads save record 1 in the layout that saveGame writes. This dereferences hero, and any
    * exception, including a null hero, is caught and printed, leaving the state partly restored.
    */
   private final void loadGameState() {
      try {
         GameScreen.loadData(1);
         this.money = GameScreen.getAltInt(0);
         this.hero.setPosition(GameScreen.getAltShort(0), GameScreen.getAltShort(1));
         this.hero.setAnimation(GameScreen.getAltByte(25), 0);
         this.currentQuest = null;
         SpriteRegistry.getInstance().clearMissions();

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
            // A final step code below 50 becomes the quest's talkedNpcId. Higher codes leave it as
            // loaded.
            if (mission.stepCodes[mission.stepIndex] < 50) {
               this.currentQuest.talkedNpcId = mission.stepCodes[mission.stepIndex];
            }

            SpriteRegistry.getInstance().registerMission(mission);
         }

         SpriteRegistry.getInstance().clearObjects();

         for(index = 0; index < 19; ++index) {
            this.giveItem(index, GameScreen.getAltByte(2 + index), false);
         }

         LevelData.getInstance().loadList(GameScreen.getAltByte(21));
         this.quickSlotA = GameScreen.getAltByte(26);
         this.quickSlotB = GameScreen.getAltByte(27);
         this.quickSlotC = GameScreen.getAltByte(28);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Matches actorId against the type and returns the first hit in layer order. Every layer
    * slot must be non-null.
    */
   private Sprite findSpriteById(int type) {
      for(int layer = 0; layer < SpriteRegistry.spritesByLayer.length; ++layer) {
         for(int index = 0; index < SpriteRegistry.spritesByLayer[layer].length; ++index) {
            Sprite sprite;
            if ((sprite = SpriteRegistry.spritesByLayer[layer][index]).actorId == type) {
               return sprite;
            }
         }
      }

      return null;
   }

   /**
    * Only currentMapIndex 2 has slot NPCs. Save shorts 2-3 and byte 22 map to savedPositions[1],
    * shorts 4-5 and byte 23 to savedPositions[3], and shorts 6-7 and byte 24 to savedPositions[2].
    * The fourth createNpc argument matches the type that saveGame looked up for that slot.
    */
   private void loadSlotNpcs() {
      if (currentMapIndex == 2) {
         this.loadSentences();
         short slotX = GameScreen.getAltShort(2);
         short slotY = GameScreen.getAltShort(3);
         byte slotAnim = GameScreen.getAltByte(22);
         if (slotX > 0 && slotY > 0) {
            this.createNpc(slotX, slotY, 52, 25, slotAnim, 0);
            savedPositions[1][0] = slotX;
            savedPositions[1][1] = slotY;
            savedPositions[1][2] = slotAnim;
         }

         slotX = GameScreen.getAltShort(4);
         slotY = GameScreen.getAltShort(5);
         slotAnim = GameScreen.getAltByte(23);
         if (slotX > 0 && slotY > 0) {
            this.createNpc(slotX, slotY, 134, 6, slotAnim, 0);
            savedPositions[3][0] = slotX;
            savedPositions[3][1] = slotY;
            savedPositions[3][2] = slotAnim;
         }

         slotX = GameScreen.getAltShort(6);
         slotY = GameScreen.getAltShort(7);
         slotAnim = GameScreen.getAltByte(24);
         if (slotX > 0 && slotY > 0) {
            this.createNpc(slotX, slotY, 51, 8, slotAnim, 0);
            savedPositions[2][0] = slotX;
            savedPositions[2][1] = slotY;
            savedPositions[2][2] = slotAnim;
         }

      }
   }

   /**
    * This is the in-memory counterpart of loadSlotNpcs. It uses the static savedPositions kept from an
    * earlier load instead of the save record.
    */
   private void restoreSlotNpcs() {
      if (currentMapIndex == 2) {
         this.loadSentences();
         int slotX = savedPositions[1][0];
         int slotY = savedPositions[1][1];
         int slotAnim = savedPositions[1][2];
         if (slotX > 0 && slotY > 0) {
            this.createNpc(slotX, slotY, 52, 25, slotAnim, 0);
         }

         slotX = savedPositions[3][0];
         slotY = savedPositions[3][1];
         slotAnim = savedPositions[3][2];
         if (slotX > 0 && slotY > 0) {
            this.createNpc(slotX, slotY, 134, 6, slotAnim, 0);
         }

         slotX = savedPositions[2][0];
         slotY = savedPositions[2][1];
         slotAnim = savedPositions[2][2];
         if (slotX > 0 && slotY > 0) {
            this.createNpc(slotX, slotY, 51, 8, slotAnim, 0);
         }

      }
   }
/*
 * Drives each frame: update handles scene input, and updateAll updates the hero and then every
 * sprite by layer.
 */


























    /**游戏数据****************************/




    public  void update()
    {

    	// While paused, only key -1 is read. It unpauses and resumes sound, and nothing else
    	// updates that frame.
    	if(GameScreen.paused)
    	{
    		if (GameScreen.wasPressed(-1))
			{

				GameScreen.paused=false;
				Audio.resume();
			}

    		return;
    	}

    	// While messageTimer is positive and no dialogue is open, only dismissMessage runs and scene
    	// handling is skipped this frame.
    	if(messageTimer>0&&!Dialogue.active)
    	{
    		dismissMessage();

			return;
    	}

		nextMessage();

		switch(GameScreen.sceneId)
		{
			case 1:
			if (!Dialogue.active&&GameScreen.wasPressed(65536))
			{
				menuSelection=0;
				GameScreen.setPendingScene(14);
			}
			else
			{
				if (GameScreen.wasPressed(1179648))
				{
					GameScreen.paused=true;
				}
				checkTaskDone();
				followCameraTarget();

				if(Dialogue.active)
				Dialogue.getInstance().update();
				else

				updateAll();
			}
			break;
			case 2:
			if(GameScreen.wasPressed(65536))
				{
					Audio.stopTrack();
					GameScreen.setPendingSceneNow(29);
				}
				else
				{
					if (GameScreen.wasPressed(1179648))
					{
						Audio.stopTrack();
						GameScreen.changeSceneNow(2);
					}
				}
				break;
				case 4:
				if(Dialogue.active){

				Dialogue.getInstance().update();
				}
				else
				{
					scriptRunner.processCommands();
				}

				// In currentMapIndex above 1, while the script is not waiting for a move, key input and
				// the hero's movement are cleared every frame.
				if(currentMapIndex>1&&hero!=null&&!ScriptRunner.waitingForMove)
				{
					GameScreen.clearInput();
					Gfx.resetKeyHistory();
					hero.moveDirX=0;
					hero.moveDirY=0;
				}

				followCameraTarget();
				TileMap.getInstance().updateFlash();
				updateAll();

				scriptRunner.updateLetterbox();

				// The script scene ends only when both command queues are empty. It then clears
				// chapterRunning and scriptRunning and returns to scene 1.
				if(scriptRunner.activeCommands.isEmpty()&&scriptRunner.pendingCommands.isEmpty())
				{
					chapterRunning=false;
					ScriptRunner.scriptRunning=false;
					GameScreen.setPendingScene(1);

				}

				break;
				case 6:
				if(GameScreen.wasPressed(1179648))
				{
					GameScreen.setPendingScene(1);
				}
				   // Only one direction pans per frame, and each edge is clamped only while moving
				   // toward it.
				   if(GameScreen.wasActive(16384))
					{
					minimapScrollX-=10;
					if(minimapScrollX<0)
					{
					minimapScrollX=0;
					}
					}
			    else if(GameScreen.wasActive(32768))
					{
					minimapScrollX+=10;
					// The right limit is mapWidthTiles*4 - canvasWidth*2/3. For example, 100 tiles
					// on a 240-wide canvas gives 400 - 160 = 240.
					if(minimapScrollX>TileMap.getInstance().mapWidthTiles*4-GameScreen.canvasWidth*2/3)
					{
					minimapScrollX=TileMap.getInstance().mapWidthTiles*4-GameScreen.canvasWidth*2/3;
					}
					}
					else  if(GameScreen.wasActive(4096))
					{
					minimapScrollY-=10;
					if(minimapScrollY<0)
					{
					minimapScrollY=0;
					}
					}
					else if(GameScreen.wasActive(8192))
					{
					minimapScrollY+=10;
					if(minimapScrollY>TileMap.getInstance().mapHeightTiles*4-GameScreen.canvasHeight*2/3)
					{
					minimapScrollY=TileMap.getInstance().mapHeightTiles*4-GameScreen.canvasHeight*2/3;
					}

					}
				break;
				case 7:// 设置

				if(GameScreen.wasPressed(TextScroller.KEY_LEFT))
				{
					if(menuSelection==0)
					{
					volumeLevel--;
					if(volumeLevel<0)
					{
					volumeLevel=0;
					Audio.stopTrack();

					}
					// Volume level 0 to 5 maps to 0 to 100, so level 3 gives 60. Pressing down at
					// level 0 also stops the music.
					Audio.setVolume(volumeLevel*20);

					}
					else if(menuSelection == 1)
					{
					Gfx.vibrationEnabled=!Gfx.vibrationEnabled;
					if(Gfx.vibrationEnabled)
					Gfx.vibrate(1000);
					}
				}
				else  if(GameScreen.wasPressed(32832))
				{
					if(menuSelection==0)
					{
					volumeLevel++;
					if(volumeLevel>5)
					{
					volumeLevel=5;
					}
					Audio.setVolume(volumeLevel*20);
					// Raising the volume restarts track 0 if nothing is playing.
					if(!Audio.isPlaying())
					{
					Audio.stopTrack();
					Audio.playTrack(0);
					}
					}
					else if(menuSelection == 1)
					{
					Gfx.vibrationEnabled=!Gfx.vibrationEnabled;
					if(Gfx.vibrationEnabled)
					Gfx.vibrate(1000);
					}
				}
				else  if(GameScreen.wasPressed(TextScroller.KEY_UP))
				{

					// Row 0 is volume and row 1 is vibration; up and down both just toggle between
					// them.
					menuSelection=menuSelection==0?1:0;
				}
				else  if(GameScreen.wasPressed(TextScroller.KEY_DOWN))
				{

					menuSelection=menuSelection==0?1:0;
				}
				else if(GameScreen.wasPressed(1179648))
				{
				 if(this.soundIcon!=null)
				{
				 soundIcon=null;
				}
				if(this.vibrationIcon!=null)
				{
				vibrationIcon=null;
				}
					// Byte 0 stores the volume level and byte 1 the vibration flag. Scene 8 saves
					// only byte 0.
					GameScreen.setByte(0,volumeLevel);
					GameScreen.setByte(1,Gfx.vibrationEnabled?1:0);
					GameScreen.queueSceneNow(2,1);

				}

				break;
				case 8:// 音效设置
				if(GameScreen.wasPressed(TextScroller.KEY_LEFT))
				{
					if(menuSelection==0)
					{
					volumeLevel--;
					if(volumeLevel<0)
					{
					Audio.stopTrack();
					volumeLevel=0;
					}
					Audio.setVolume(volumeLevel*20);
					}
					else if(menuSelection == 1)
					{
					Gfx.vibrationEnabled=!Gfx.vibrationEnabled;
					if(Gfx.vibrationEnabled)
					Gfx.vibrate(1000);
					}
				}
				else  if(GameScreen.wasPressed(32832))
				{  if(menuSelection==0)
					{
					volumeLevel++;
					if(volumeLevel>5)
					{
					volumeLevel=5;
					}
					Audio.setVolume(volumeLevel*20);

					updateMusic();
					}
					else if(menuSelection == 1)
					{
					Gfx.vibrationEnabled=!Gfx.vibrationEnabled;
					if(Gfx.vibrationEnabled)
					Gfx.vibrate(1000);
					}
				}
				else  if(GameScreen.wasPressed(TextScroller.KEY_UP))
				{

					menuSelection=menuSelection==0?1:0;
				}
				else  if(GameScreen.wasPressed(TextScroller.KEY_DOWN))
				{

					menuSelection=menuSelection==0?1:0;
				}
				else if(GameScreen.wasPressed(1179648))
				{
				 if(this.soundIcon!=null)
				{
				 soundIcon=null;
				}
				if(this.vibrationIcon!=null)
				{
				vibrationIcon=null;
				}

					menuSelection=0;
					GameScreen.setByte(0, volumeLevel);
					GameScreen.setPendingScene(14);
				}

				break;
				case 9:
				case 10:
				if (GameScreen.wasPressed(1179648))
				{
					GameScreen.queueSceneNow(2,1);
				}

				break;
				case 11:

				if (GameScreen.wasPressed(1179648))
				{
					GameScreen.setPendingScene(14);
				}

				break;
				case 12:

				Mission.handleInput();

				break;
				case 13:
				if(GameScreen.wasPressed(65536)||GameScreen.wasPressed(262176))
				{
				Audio.stopTrack();
				GameScreen.changeSceneNow(2);
				}
				else
				{
				if (GameScreen.wasPressed(1179648))
				{
				GameScreen.setPendingScene(14);
				}
				}

				break;
				case 14: //主菜单
				{

					if(GameScreen.wasPressed(TextScroller.KEY_UP))
					{
					// The main menu cursor wraps over six entries: up from 0 goes to 5, and down
					// from 5 goes to 0.
					menuSelection = (--menuSelection < 0)? 5:menuSelection;

					}
					else if(GameScreen.wasPressed(TextScroller.KEY_DOWN))
					{
					menuSelection = (++menuSelection > 5)? 0:menuSelection;
					}
                    else

					if(GameScreen.wasPressed(65536)||GameScreen.wasPressed(262176))
					{
					switch(menuSelection)
					{

						case 0:
						menuSelection=0;
						InventoryScreen.getInstance().refreshOwnedList();
						GameScreen.setPendingScene(16);
						break;
						case 1:
						saveGame();
						break;
						case 2:
						GameScreen.setPendingScene(12);
						break;

						case 3:
						GameScreen.setPendingScene(11);

						break;
						case 4:
						GameScreen.setPendingScene(8);
						break;
						case 5:
						GameScreen.setPendingScene(13);
						break;
						default:
						break;
					}
					}
					else if (GameScreen.wasPressed(1179648))
					{
					GameScreen.setPendingScene(1);
					}

				}

				break;
				case 15://任务详情

				Mission.textView.updateScroll();
				if (GameScreen.wasPressed(1179648))
				{
				GameScreen.setPendingScene(12);
				}

				break;

				case 16: //背包

					InventoryScreen.getInstance().handleBackpackInput();
				break;

				case 17:

					InventoryScreen.getInstance().handleWeaponShopMenuInput();
				break;

				case 18: //强化

					InventoryScreen.getInstance().handleUpgradeInput();

				break;
				case 19:

					InventoryScreen.getInstance().handleBuyInput();
				break;
				case 20: //打开卖物品

					InventoryScreen.getInstance().handleSellInput();
				break;
				case 21:

					InventoryScreen.getInstance().handleShopMenuInput();
				break;
				case 22: //打开买物品

					InventoryScreen.getInstance().handleShopBuyInput();
				break;
				case 23:

					InventoryScreen.getInstance().handleShopSellInput();
				break;
				case 24:

				advanceOverlayAnimation();

				if(GameScreen.wasPressed(1179648))
				{
				GameScreen.setPendingScene(1);
				}
				else if(GameScreen.wasPressed(TextScroller.KEY_UP))
				{
				menuSelection = (menuSelection == 0)? 1:0;
				}
				else if(GameScreen.wasPressed(TextScroller.KEY_DOWN))
				{
				menuSelection = (menuSelection == 0)? 1:0;
				}

				break;

				case 25:

					InventoryScreen.getInstance().handleItemMenuInput();
				break;
				case 26: //快速装备

					InventoryScreen.getInstance().handleQuickSlotInput();
				break;
				case 27:
				{
				introScroller.updateScroll();
				// This scene leaves for scene 29 once introFrame passes 280.
				if(introFrame>280)
				{
				GameScreen.setPendingScene(29);
				}
				}
				break;

				case 30:

				if(GameScreen.wasPressed(65536))
				{
					resetSaveData();
					currentMapIndex=0;
					GameScreen.setPendingSceneNow(5);
				}else  if (GameScreen.wasPressed(1179648))
				{
				GameScreen.queueSceneNow(2,1);
				}
				break;

				case 31:
				InventoryScreen.getInstance().handleSaleQuantityInput();
				break;

				default:
				break;

}

}

    public void updateAll()
    {
    	Sprite sprite;
    	// The hero is updated before the layer loop, so layer handlers see its position for this
    	// frame.
    	standUpOffCover(hero);
    	updateHero(hero);
    	for (int layer=0;layer<SpriteRegistry.spritesByLayer.length;layer++)
    	{
    		for (int index=0;index<SpriteRegistry.spritesByLayer[layer].length;index++)
    		{

    			sprite=SpriteRegistry.spritesByLayer[layer][index];

    			// The handler is chosen by layer index. Layers 1 and 8 share one, and layer 11 and
    			// any layer above 15 get no update.
    			switch(layer)
    			{
    				case 0:
    				updateTrap(sprite);
    				break;
    				case 1:
    				case 8:
    				if(sprite.spriteType==135&&sprite.animIndex==0)
    				{

    					moveUnit(sprite,new int[]{0,3,9,8},true,false);

    				}
    				sprite.loopFrame();
    				break;
    				case 2:

    					collectPickup(sprite);

    				break;
    				case 3:
    				checkRobotBoarding(sprite);
    				break;
    				case 4:
    				updateHeroBullet(sprite);
    				break;
    				case 5:
    				updateTimedFlyer(sprite);
    				break;
    				case 6:
    				updateEnemyBullet(sprite);
    				break;

    				case 7:
    				updateEffect(sprite);
    				break;

    				case 9:
    				updateDetec(sprite);
    				break;
    				case 10:
    				updateBoss(sprite);
    				break;
    				case 12:
    				updateAfterimage(sprite);
    				break;
    				case 13:
    				updateNpcSprite(sprite);
    				break;
    				case 14:
    				updateCover(sprite);
    				break;
    				case 15:

    				updateTimedMover(sprite);

    				break;

    				default:

    				break;

    			}
    		}

    	}
    	GameScreen.updateShake();
    }
    public static final boolean isOnScreen(Sprite sprite)
    {
    	// The visible area is shifted 50 up and left from the camera, and its size grows by 50 in
    	// width and 100 in height.
    	return Gfx.inRect(sprite.posX,sprite.posY,TileMap.cameraX-50,TileMap.cameraY-50,TileMap.viewWidth+50,TileMap.viewHeight+100);
	}

	public void updateHero(Sprite sprite)
	{
		int index;
		// rawBytes[0] is a delay. While it is still positive after the decrement, the whole step
		// is skipped this frame, including input, movement and collision.
		if(--sprite.rawBytes[0]>0)
		{

			return;
		}

		// Pins the counter at zero so later calls do not keep running it further down.
		sprite.rawBytes[0]=0;

		Gfx.processKey(getKeyType(GameScreen.previousPressedKeys),3);

		updateHealthIcon();

		checkHeroDeath();

		handleQuickSlotKeys();

		updateBlink(sprite);

		if(!ScriptRunner.scriptRunning)
		{
			// Opposite keys cancel, so each axis is -1, 0 or 1. While a script holds input
			// (ScriptRunner.scriptRunning), the previous values are kept.
			sprite.moveDirX=(GameScreen.wasActive(TextScroller.KEY_LEFT)?-1:0)+(GameScreen.wasActive(32832)?1:0);
			sprite.moveDirY=(GameScreen.wasActive(TextScroller.KEY_UP)?-1:0)+(GameScreen.wasActive(TextScroller.KEY_DOWN)?1:0);
		}

		switch(sprite.spriteType)
		{

			case 0:
			if(!ScriptRunner.scriptRunning)
			{
				if(!tryRoll(sprite))
				{
					updateWeapon(sprite);
				}
			}
			if(ScriptRunner.scriptedAttack)
			{
				tryAttack(sprite, sprite.rawBytes[6]);
				ScriptRunner.scriptedAttack=false;
			}

			animateHero(sprite, sprite.moveDirX, sprite.moveDirY);
			break;
			case 1:
			TileMap.heroOverlayId=TileMap.getInstance().getOverlayImage(sprite.posX>>TileMap.getInstance().tileShift,sprite.posY>>TileMap.getInstance().tileShift);

			if(!chapterRunning&&GameScreen.wasPressed(262176))
			{
				resolveCollisions(sprite,1,new int[]{13},1,true,(byte)0,(short)0);
			}

			setDirectionFrame(sprite,sprite.moveDirX,sprite.moveDirY);

			break;
			case 2:

			if(!chapterRunning)
			{
				animateTank(sprite,sprite.moveDirX,sprite.moveDirY);
				// attackNearby is called once for every layer-5 sprite on screen, so several
				// visible sprites trigger it several times per frame.
				for(index=SpriteRegistry.spritesByLayer[5].length;--index>=0;)
				{
					if(isOnScreen(SpriteRegistry.spritesByLayer[5][index]))
					{

						attackNearby(0);
					}

				}

			}
			break;
			case 3:

			animateRobot(sprite,sprite.moveDirX,sprite.moveDirY);

			break;
		}

		processFrameEvents(sprite);

		// speedBoostTicks counts frames of afterimage spawning. A value of 3 spawns on two more
		// frames (3 to 2, then 2 to 1) and then stays at 0.
		if(--speedBoostTicks>0)
		{
			spawnAfterimage(sprite,3,1);
		}
		else
		{
			speedBoostTicks=0;
		}
		if(--weaponBoostTicks<=0)
		{
			weaponBoostTicks=0;
		}

		// The layers a unit collides with depend on chapterRunning, animState 7 and type 1. The hit
		// found is kept in intData[5].
		if(chapterRunning)
		{
			sprite.intData[5]=moveUnit(sprite,new int[]{10},true,true);
		}
		else
		if(sprite.animState!=7&&sprite.spriteType!=1)
		{
			sprite.intData[5]=moveUnit(sprite,new int[]{15,14,0,10,9,8},true,true);
		}
		else
		{
			sprite.intData[5]=moveUnit(sprite,new int[]{15,0,13,9,8},true,true);
		}

	}

	public void checkRobotBoarding(Sprite sprite)
	{

		if(sprite==hero)
		{
			return;
		}
		switch(sprite.spriteType)
		{

			case 3:
			switch(sprite.animIndex)
			{

				case 25:
				// Compares the kind-1 boxes of hero and sprite in world coordinates. Switching to
				// animation 24 means this fires only once per sprite.
				if(Gfx.rectsOverlap(hero.posX+hero.getStartX(1),hero.posY+hero.getStartY(1),hero.getSpanX(1),hero.getSpanY(1),sprite.posX+sprite.getStartX(1),sprite.posY+sprite.getStartY(1),sprite.getSpanX(1),sprite.getSpanY(1)))
				{
					sprite.setAnimation(24,0);
					boardVehicle(sprite);
				}
				break;

			}
			break;
		}

	}

	public void startMission(String id)
	{

		// The mission file name is the id followed by ".dat".
		Mission m=Mission.load(new StringBuffer().append(id).append(".dat").toString());
		SpriteRegistry.getInstance().registerMission(m);
		currentQuest=m;
		// The notice is shown only when the loaded mission has exactly one step code.
		if(currentQuest.stepCodes.length==1)
		{

			addMessage("\u4efb\u52a1\u5217\u8868\u5df2\u66f4\u65b0!");
		}
	}

	public void updateBlink(Sprite sprite)
	{
		// rawBytes[3] is a blink timer. Visibility flips every frame while it runs; when it
		// expires, the sprite is forced visible and flags[1] is cleared.
		if(--sprite.rawBytes[3]>0)
		{
			sprite.visible=!sprite.visible;
			if(!sprite.flags[1])
			{
				sprite.flags[1]=true;
			}

		}
		else
		{
			sprite.rawBytes[3]=0;
			if(!sprite.visible)
			{
				sprite.visible=true;
			}
			if(sprite.flags[1])
			{
				sprite.flags[1]=false;
			}
		}

		// These checks run after the timer, so while a chapter runs or for type 2, flags[1] stays
		// set even after the blink has ended.
		if (chapterRunning)
		{
			sprite.flags[1] = true;
		}

		if (sprite.spriteType==2)

		{

			sprite.flags[1] = true;

		}

	}

	public void standUpOffCover(Sprite sprite)
	{

		boolean behindCover=false;

		if(sprite.spriteType==0)
		{
			// Only animState values 5 and 10 pass this mask, since 0x420 has bits 5 and 10 set. Java
			// masks the shift count to 0..31, so animState 37 or 42 would pass as well.
			if((1<<sprite.animState&0x420)!=0)
			{
				for(int i=0;i<SpriteRegistry.spritesByLayer[14].length;i++)
				{
					Sprite cover=SpriteRegistry.spritesByLayer[14][i];

					if(isOnScreen(cover)&&SpriteRegistry.spritesOverlap(sprite,1,cover,2))
					{
						behindCover=true;
					}
				}

				if(!behindCover)
				{
					// Facings 0 to 3 pick animations 152 to 155; any other facing leaves the animation
					// unchanged.
					switch(sprite.facing)
					{
						case 0:
						setAnimation(sprite,152);
						break;
						case 1:
						setAnimation(sprite,153);
						break;
						case 2:
						setAnimation(sprite,154);
						break;
						case 3:
						setAnimation(sprite,155);
						break;
					}
				}

			}
		}

	}

	public void setDirectionFrame(Sprite sprite, int dirX, int dirY)
	{
		switch(sprite.animIndex)
		{
			// Directions 0 to 3 are idle poses and 4 to 7 the matching moves (idle + 4). From
			// idle, horizontal input wins over vertical.
			case 0:
			case 1:
			case 2:
			case 3:
			if(dirX==1)
			{
			setAnimation(sprite,7);
			}
			else   if(dirX==-1)
			{
			setAnimation(sprite,6);
			}
			else   if(dirY==1)
			{
			setAnimation(sprite,4);
			}
			else   if(dirY==-1)
			{
			setAnimation(sprite,5);
			}
			break;
			// While moving, a diagonal keeps the current axis. The other axis only takes over once
			// this one is released.
			case 4:
			if(dirY==0&&dirX==0)
			{
			setAnimation(sprite,0);
			}
			else   if(dirY==-1)
			{
			setAnimation(sprite,5);
			}
			else   if(dirY==0&&dirX==-1)
			{
			setAnimation(sprite,6);
			}
			else   if(dirY==0&&dirX==1)
			{
			setAnimation(sprite,7);
			}
			break;
			case 5:
			if(dirY==0&&dirX==0)
			{
			setAnimation(sprite,1);
			}

			if(dirY==1)
			{
			setAnimation(sprite,4);
			}
			else   if(dirY==0&&dirX==-1)
			{
			setAnimation(sprite,6);
			}
			else   if(dirY==0&&dirX==1)
			{
			setAnimation(sprite,7);
			}
			break;
			case 6:
			if(dirY==0&&dirX==0)
			{
			setAnimation(sprite,2);
			}
			else   if(dirX==1)
			{
			setAnimation(sprite,7);
			}
			else   if(dirX==0&&dirY==-1)
			{
			setAnimation(sprite,5);
			}
			else   if(dirX==0&&dirY==1)
			{
			setAnimation(sprite,4);
			}
			break;
			case 7:
			if(dirY==0&&dirX==0)
			{
			setAnimation(sprite,3);
			}
			else   if(dirX==-1)
			{
			setAnimation(sprite,6);
			}
			else   if(dirX==0&&dirY==-1)
			{
			setAnimation(sprite,5);
			}
			else   if(dirX==0&&dirY==1)
			{
			setAnimation(sprite,4);
			}
			break;
		}
	}




  /**
   * This sets the next animation index from the input direction, where dirX and dirY are each -1,
   * 0 or 1. Indices 0 to 3 are the no-input states, 4 to 7 follow a direction, and 16 to 23 run
   * while key 262176 is held.
   */
  public void animateRobot(Sprite sprite, int dirX, int dirY) {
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

        // This test runs after the direction choice, so a held key overrides it. sprite.facing, not
        // the input direction, picks which of 16 to 19 starts. A facing outside 0 to 3 keeps the
        // direction choice.
        if (GameScreen.wasHeld(262176)) {
          switch (sprite.facing) {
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
      // dirX 1. The same bits are used in animateTank.
      case 4:
        if (dirY == 0 && dirX == 0) {
          setAnimation(sprite, 0);
        } else if (dirY == -1) {
          setAnimation(sprite, 5);
        } else if (dirY == 0 && dirX == -1) {
          setAnimation(sprite, 6);
        } else if (dirY == 0 && dirX == 1) {
          setAnimation(sprite, 7);

        } else if ((dirY == 1) && (sprite.collidedWith != null) && Gfx.hasFlag(sprite.intData[5],
                4) && (
                ++sprite.rawBytes[10] > sprite.rawBytes[9]) && (sprite.collidedWith.spriteType == 28)) {
          // rawBytes[10] is incremented only when every test before it passes. The increment also
          // comes before the collidedWith type test, so against a sprite of another type it keeps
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

        } else if ((dirY == -1) && (sprite.collidedWith != null) && Gfx.hasFlag(sprite.intData[5],
                2) && (
                ++sprite.rawBytes[10] > sprite.rawBytes[9]) && (sprite.collidedWith.spriteType == 28)) {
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

        } else if ((dirX == -1) && (sprite.collidedWith != null) && Gfx.hasFlag(sprite.intData[5],
                8) && (
                ++sprite.rawBytes[10] > sprite.rawBytes[9]) && (sprite.collidedWith.spriteType == 29)) {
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

        } else if ((dirX == 1) && (sprite.collidedWith != null) && Gfx.hasFlag(sprite.intData[5],
                16) && (
                ++sprite.rawBytes[10] > sprite.rawBytes[9]) && (sprite.collidedWith.spriteType == 29)) {
          sprite.rawBytes[10] = 0;
          setAnimation(sprite, 11);
        }
        break;
      // Cases 16 to 19 start from 0 to 3 while the key is held. Bullets spawn only when box 2 has a
      // nonzero start X and delayCounter is 0. Cases 16 and 17 place them at box 2's start, end
      // and midpoint in X, on its start Y. Cases 18 and 19 place them at its start, end and
      // midpoint in Y, on its start X.
      case 16:
        int shotDownX = sprite.getStartX(2);
        int shotDownY = sprite.getStartY(2);
        if ((shotDownX != 0) && (sprite.delayCounter == 0)) {
          // Unary minus binds before the shift, so -m << 1 is (-m) << 1. For m = 0, 1, 2 the first
          // bullet gets drifts 0, 2, 4 and the other two get 0, -2, -4.
          for (int m = 0; m < 3; ++m) {
            spawnRobotBullet(sprite.posX + shotDownX,
                    sprite.posY + shotDownY, 9, m << 1);
            spawnRobotBullet(sprite.posX + shotDownX + sprite.getSpanX(2),
                    sprite.posY + shotDownY, 9, -m << 1);
            spawnRobotBullet(sprite.posX + shotDownX + (sprite.getSpanX(2) >> 1),
                    sprite.posY + shotDownY, 9, -m << 1);
          }
        }

        // When the animation ends and the key is still held, it either restarts or, at random,
        // switches to the same index plus 4. When the key is released, the sprite returns to the
        // index minus 16.
        if (sprite.advanceFrame()) {
          if (GameScreen.wasHeld(262176)) {
            if (Gfx.randomRange(0, 2) == 1)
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
        int shotUpX = sprite.getStartX(2);
        int shotUpY = sprite.getStartY(2);
        if ((shotUpX != 0) && (sprite.delayCounter == 0)) {
          for (int m = 0; m < 3; ++m) {
            spawnRobotBullet(sprite.posX + shotUpX,
                    sprite.posY + shotUpY, 8, m << 1);
            spawnRobotBullet(sprite.posX + shotUpX + sprite.getSpanX(2),
                    sprite.posY + shotUpY, 8, -m << 1);
            spawnRobotBullet(sprite.posX + shotUpX + (sprite.getSpanX(2) >> 1),
                    sprite.posY + shotUpY, 8, -m << 1);
          }
        }

        if (sprite.advanceFrame()) {
          if (GameScreen.wasHeld(262176)) {
            if (Gfx.randomRange(0, 2) == 1)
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
        int shotLeftX = sprite.getStartX(2);
        int shotLeftY = sprite.getStartY(2);
        if ((shotLeftX != 0) && (sprite.delayCounter == 0)) {
          for (int m = 0; m < 3; ++m) {
            spawnRobotBullet(sprite.posX + shotLeftX,
                    sprite.posY + shotLeftY, 10, m << 1);
            spawnRobotBullet(sprite.posX + shotLeftX, sprite.posY + sprite.getSpanY(2) + shotLeftY,
                    10, -m << 1);
            spawnRobotBullet(sprite.posX + shotLeftX, sprite.posY + (sprite.getSpanY(2) >> 1) + shotLeftY,
                    10, -m << 1);
          }
        }

        if (sprite.advanceFrame()) {
          if (GameScreen.wasHeld(262176)) {
            if (Gfx.randomRange(0, 2) == 1)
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
        int shotRightX = sprite.getStartX(2);
        int shotRightY = sprite.getStartY(2);
        if ((shotRightX != 0) && (sprite.delayCounter == 0)) {
          for (int m = 0; m < 3; ++m) {
            spawnRobotBullet(sprite.posX + shotRightX,
                    sprite.posY + shotRightY, 11, m << 1);
            spawnRobotBullet(sprite.posX + shotRightX, sprite.posY + sprite.getSpanY(2) + shotRightY,
                    11, -m << 1);
            spawnRobotBullet(sprite.posX + shotRightX, sprite.posY + (sprite.getSpanY(2) >> 1) + shotRightY,
                    11, -m << 1);
          }
        }

        if (sprite.advanceFrame()) {
          if (GameScreen.wasHeld(262176)) {
            if (Gfx.randomRange(0, 2) == 1)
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
      // Cases 20 to 23 only spawn shots. No path in this method calls advanceFrame or
      // setAnimation for them, so nothing here moves a sprite out of them.
      case 20:
        int bigShotDownX = sprite.getStartX(2);
        int bigShotDownY = sprite.getStartY(2);
        if ((bigShotDownX != 0) && (sprite.delayCounter == 0)) {
          // Missiles spawn only on frame 1, once at each end of box 2's span. Robot bullets spawn
          // on every frame that passes the test above.
          if (sprite.frame == 1) {
            spawnPlayerMissile(sprite.posX + bigShotDownX,
                    (sprite.posY + bigShotDownY), 1);
            spawnPlayerMissile(sprite.posX + bigShotDownX + sprite.getSpanX(2),
                    (sprite.posY + bigShotDownY), 1);
          }
          for (int m = 0; m < 3; ++m) {
            spawnRobotBullet(sprite.posX + bigShotDownX,
                    sprite.posY + bigShotDownY, 9, m << 1);
            spawnRobotBullet(sprite.posX + bigShotDownX + sprite.getSpanX(2),
                    sprite.posY + bigShotDownY, 9, -m << 1);
            spawnRobotBullet(sprite.posX + bigShotDownX + (sprite.getSpanX(2) >> 1),
                    sprite.posY + bigShotDownY, 9, -m << 1);
          }
        }

        break;
      case 21:
        int bigShotUpX = sprite.getStartX(2);
        int bigShotUpY = sprite.getStartY(2);
        if ((bigShotUpX != 0) && (sprite.delayCounter == 0)) {
          if (sprite.frame == 1) {
            spawnPlayerMissile(sprite.posX + bigShotUpX,
                    (sprite.posY + bigShotUpY), 0);
            spawnPlayerMissile(sprite.posX + bigShotUpX + sprite.getSpanX(2),
                    (sprite.posY + bigShotUpY), 0);
          }
          for (int m = 0; m < 3; ++m) {
            spawnRobotBullet(sprite.posX + bigShotUpX,
                    sprite.posY + bigShotUpY, 8, m << 1);
            spawnRobotBullet(sprite.posX + bigShotUpX + sprite.getSpanX(2),
                    sprite.posY + bigShotUpY, 8, -m << 1);
            spawnRobotBullet(sprite.posX + bigShotUpX + (sprite.getSpanX(2) >> 1),
                    sprite.posY + bigShotUpY, 8, -m << 1);
          }
        }

        break;
      case 22:
        int bigShotLeftX = sprite.getStartX(2);
        int bigShotLeftY = sprite.getStartY(2);
        if ((bigShotLeftX != 0) && (sprite.delayCounter == 0)) {
          if (sprite.frame == 1) {
            spawnPlayerMissile(sprite.posX + bigShotLeftX,
                    sprite.posY + bigShotLeftY, 2);
            spawnPlayerMissile(sprite.posX + bigShotLeftX,
                    sprite.posY + sprite.getSpanY(2) + bigShotLeftY, 2);
          }
          for (int m = 0; m < 3; ++m) {
            spawnRobotBullet(sprite.posX + bigShotLeftX,
                    sprite.posY + bigShotLeftY, 10, m << 1);
            spawnRobotBullet(sprite.posX + bigShotLeftX, sprite.posY + sprite.getSpanY(2) + bigShotLeftY,
                    10, -m << 1);
            spawnRobotBullet(sprite.posX + bigShotLeftX, sprite.posY + (sprite.getSpanY(2) >> 1) + bigShotLeftY,
                    10, -m << 1);
          }
        }

        break;
      case 23:
        int bigShotRightX = sprite.getStartX(2);
        int bigShotRightY = sprite.getStartY(2);
        if ((bigShotRightX != 0) && (sprite.delayCounter == 0)) {
          if (sprite.frame == 1) {
            spawnPlayerMissile(sprite.posX + bigShotRightX,
                    sprite.posY + bigShotRightY, 3);
            spawnPlayerMissile(sprite.posX + bigShotRightX,
                    sprite.posY + sprite.getSpanY(2) + bigShotRightY, 3);
          }
          for (int m = 0; m < 3; ++m) {
            spawnRobotBullet(sprite.posX + bigShotRightX,
                    sprite.posY + bigShotRightY, 11, m << 1);
            spawnRobotBullet(sprite.posX + bigShotRightX, sprite.posY + sprite.getSpanY(2) + bigShotRightY,
                    11, -m << 1);
            spawnRobotBullet(sprite.posX + bigShotRightX, sprite.posY + (sprite.getSpanY(2) >> 1) + bigShotRightY,
                    11, -m << 1);
          }
        }

        break;
    }

  }

  /**
   * This uses the same direction handling as animateRobot, but a fresh key press starts 8 to 11 by
   * facing instead of a hold starting 16 to 19. Moving into a collidedWith sprite of type 135 whose
   * animIndex is 0 passes the sprite's velocity on the moving axis to that sprite.
   */
  public void animateTank(Sprite sprite, int dirX, int dirY) {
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
        if (GameScreen.wasPressed(262176)) {
          switch (sprite.facing) {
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

        } else if ((dirY == 1) && (sprite.collidedWith != null) && Gfx.hasFlag(sprite.intData[5],
                4) && (sprite.collidedWith.spriteType == 135) && (sprite.collidedWith.animIndex == 0)) {
          // Only the axis of the push is passed on. setVelocityX is not called in this branch.
          sprite.collidedWith.setVelocityY(sprite.velocityY);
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

        } else if ((dirY == -1) && (sprite.collidedWith != null) && Gfx.hasFlag(sprite.intData[5],
                2) && (sprite.collidedWith.spriteType == 135) && (sprite.collidedWith.animIndex == 0)) {
          sprite.collidedWith.setVelocityY(sprite.velocityY);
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

        } else if ((dirX == -1) && (sprite.collidedWith != null) && Gfx.hasFlag(sprite.intData[5],
                8) && (sprite.collidedWith.spriteType == 135) && (sprite.collidedWith.animIndex == 0)) {
          sprite.collidedWith.setVelocityX(sprite.velocityX);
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

        } else if ((dirX == 1) && (sprite.collidedWith != null) && Gfx.hasFlag(sprite.intData[5],
                16) && (sprite.collidedWith.spriteType == 135) && (sprite.collidedWith.animIndex == 0)) {
          sprite.collidedWith.setVelocityX(sprite.velocityX);
        }
        break;
      case 8:
      case 9:
      case 10:
      case 11:
        int muzzleX = sprite.getStartX(2);
        int muzzleY = sprite.getStartY(2);
        // Tank bullets spawn only when box 2 has a nonzero start X and delayCounter is 0. The last
        // argument is animIndex minus 8, so 8 to 11 map to 0 to 3. Nothing in this method leaves 8
        // to 11.
        if ((muzzleX != 0) && (sprite.delayCounter == 0))
          switch (sprite.animIndex) {
            case 8:
              spawnTankBulletPenqiang(sprite.posX + muzzleX,
                      sprite.posY + muzzleY, 0);
              break;
            case 9:
              spawnTankBulletPenqiang(sprite.posX + muzzleX,
                      sprite.posY + muzzleY, 1);
              break;
            case 10:
              spawnTankBulletPenqiang(sprite.posX + muzzleX,
                      sprite.posY + muzzleY, 2);
              break;
            case 11:
              spawnTankBulletPenqiang(sprite.posX + muzzleX,
                      sprite.posY + muzzleY, 3);
          }
        break;

    }
  }
/*
 * Director keeps one shared instance in instance. chapterRunning, heroLungeSpeed and
 * ownedWeaponStats are static, so every sprite dispatched here reads the same values.
 */




    public static short heroLungeSpeed = 0;
    /**
     * Each of the six ownedWeaponStats rows starts as null. Rows 0, 1 and 4 must be assigned before
     * animateHero reaches the cases that read them, or the read throws NullPointerException. Row 0
     * must be at least 10 long, row 1 at least 10, and row 4 at least 12.
     */

    // Moves a sprite to its next animation from its current one and the given direction.
    public void animateHero(Sprite sprite, int dirX, int dirY) {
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
                // A start point whose X is 0 counts as none, even if its Y is not 0. The bullet
                // spawns only on calls where delayCounter is 0, with direction animIndex - 8.
                if (fireX != 0 && sprite.delayCounter == 0) {
                    switch (sprite.animIndex) {
                        case 8:
                            spawnPlayerBulletNor(sprite.posX + fireX, sprite.posY + fireY, 0);
                            break;
                        case 9:
                            spawnPlayerBulletNor(sprite.posX + fireX, sprite.posY + fireY, 1);
                            break;
                        case 10:
                            spawnPlayerBulletNor(sprite.posX + fireX, sprite.posY + fireY, 2);
                            break;
                        case 11:
                            spawnPlayerBulletNor(sprite.posX + fireX, sprite.posY + fireY, 3);
                            break;
                    }
                }
                // The attack holds while ownedWeaponStats[0][9] is positive and either
                // GameScreen.wasActive(262176) is true or the frame is not 2. With
                // ownedWeaponStats[0][9] at 0 or below it ends on this call whatever the frame.
                if ((GameScreen.wasActive(262176) || sprite.frame != 2) && ownedWeaponStats[0][9] > 0) {
                    break;
                }
                // flags[2] is cleared even when facing is outside 0–3. In that case the animation
                // stays and the next call runs this case again.
                sprite.flags[2] = false;
                switch (sprite.facing) {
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
                } else if (dirY == 1 && sprite.collidedWith != null && Gfx.hasFlag(sprite.intData[5], 4)) {
                    // rawBytes[10] counts the push and rawBytes[9] is its threshold. Once the count
                    // passes the threshold it resets to 0 and the sprite switches to 136 on layer
                    // 4. This happens only against a collidedWith sprite of type 28, or of type 21
                    // whose animIndex is 0.
                    if (++sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.collidedWith.spriteType == 28) {
                        sprite.rawBytes[10] = 0;
                        setAnimation(sprite, 136);
                        sprite.layer = 4;
                    }
                    if (sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.collidedWith.spriteType == 21 && sprite.collidedWith.animIndex == 0) {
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
                if (dirY == -1 && sprite.collidedWith != null && Gfx.hasFlag(sprite.intData[5], 2)) {
                    if (++sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.collidedWith.spriteType == 28) {
                        sprite.rawBytes[10] = 0;
                        setAnimation(sprite, 137);
                        sprite.layer = 4;
                    }
                    if (sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.collidedWith.spriteType == 21 && sprite.collidedWith.animIndex == 0) {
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
                } else if (dirX == -1 && sprite.collidedWith != null && Gfx.hasFlag(sprite.intData[5], 8)) {
                    // Horizontal pushes test a collidedWith sprite of type 29, or of type 21 with
                    // animIndex 1, where the vertical ones test 28 and animIndex 0.
                    if (++sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.collidedWith.spriteType == 29) {
                        sprite.rawBytes[10] = 0;
                        setAnimation(sprite, 138);
                        sprite.layer = 4;
                    }
                    if (sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.collidedWith.spriteType == 21 && sprite.collidedWith.animIndex == 1) {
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
                } else if (dirX == 1 && sprite.collidedWith != null && Gfx.hasFlag(sprite.intData[5], 16)) {
                    if (++sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.collidedWith.spriteType == 29) {
                        sprite.rawBytes[10] = 0;
                        setAnimation(sprite, 139);
                        sprite.layer = 4;
                    }
                    if (sprite.rawBytes[10] > sprite.rawBytes[9] && sprite.collidedWith.spriteType == 21 && sprite.collidedWith.animIndex == 1) {
                        sprite.rawBytes[10] = 0;
                        setAnimation(sprite, 139);
                        sprite.layer = 4;
                    }
                }
                break;
            case 28: case 29: case 30: case 31: {
                int fireX = sprite.getStartX(2);
                int fireY = sprite.getStartY(2);
                // There is no delayCounter test here, so a bullet spawns on every call while the
                // frame's start X is nonzero. Indices 28 and 29 pass directions 1 and 0, the
                // reverse of their own order.
                if (fireX != 0) {
                    switch (sprite.animIndex) {
                        case 28:
                            spawnPlayerBulletGelin(sprite.posX + fireX, sprite.posY + fireY, 1);
                            break;
                        case 29:
                            spawnPlayerBulletGelin(sprite.posX + fireX, sprite.posY + fireY, 0);
                            break;
                        case 30:
                            spawnPlayerBulletGelin(sprite.posX + fireX, sprite.posY + fireY, 2);
                            break;
                        case 31:
                            spawnPlayerBulletGelin(sprite.posX + fireX, sprite.posY + fireY, 3);
                            break;
                    }
                }
                // Unlike 8–11 there is no frame test. The attack holds while ownedWeaponStats[1][9] is
                // positive and either chapterRunning or GameScreen.wasActive(262176) is true.
                if ((chapterRunning || GameScreen.wasActive(262176)) && ownedWeaponStats[1][9] > 0) {
                    break;
                }
                sprite.flags[2] = false;
                switch (sprite.facing) {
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
                            spawnPlayerBulletQiu(sprite.posX + fireX, sprite.posY + fireY, 1);
                            break;
                        case 49:
                            spawnPlayerBulletQiu(sprite.posX + fireX, sprite.posY + fireY, 0);
                            break;
                        case 50:
                            spawnPlayerBulletQiu(sprite.posX + fireX, sprite.posY + fireY, 2);
                            break;
                        case 51:
                            spawnPlayerBulletQiu(sprite.posX + fireX, sprite.posY + fireY, 3);
                            break;
                    }
                }
                // This method never moves a sprite out of 48–51.
                break;
            }
            case 68: case 69: case 70: case 71: {
                int missileX = sprite.getStartX(2);
                int missileY = sprite.getStartY(2);
                if (missileX != 0 && sprite.delayCounter == 0) {
                    switch (sprite.animIndex) {
                        case 68:
                            spawnPlayerMissile(sprite.posX + missileX, sprite.posY + missileY, 1);
                            break;
                        case 69:
                            spawnPlayerMissile(sprite.posX + missileX, sprite.posY + missileY, 0);
                            break;
                        case 70:
                            spawnPlayerMissile(sprite.posX + missileX, sprite.posY + missileY, 2);
                            break;
                        case 71:
                            spawnPlayerMissile(sprite.posX + missileX, sprite.posY + missileY, 3);
                            break;
                    }
                }
                // Frame 1 moves at twice heroLungeSpeed and frame 2 at heroLungeSpeed itself;
                // e.g. 3 gives 6, then 3. Other frames leave the velocity alone. Facing 0 moves along
                // -y, 1 along +y, 2 along +x and 3 along -x.
                if (sprite.frame == 1) {
                    switch (sprite.facing) {
                        case 0:
                            sprite.setVelocity(0, -(heroLungeSpeed << 1));
                            break;
                        case 1:
                            sprite.setVelocity(0, heroLungeSpeed << 1);
                            break;
                        case 2:
                            sprite.setVelocity(heroLungeSpeed << 1, 0);
                            break;
                        case 3:
                            sprite.setVelocity(-(heroLungeSpeed << 1), 0);
                            break;
                    }
                } else if (sprite.frame == 2) {
                    switch (sprite.facing) {
                        case 0:
                            sprite.setVelocity(0, -heroLungeSpeed);
                            break;
                        case 1:
                            sprite.setVelocity(0, heroLungeSpeed);
                            break;
                        case 2:
                            sprite.setVelocity(heroLungeSpeed, 0);
                            break;
                        case 3:
                            sprite.setVelocity(-heroLungeSpeed, 0);
                            break;
                    }
                }
                break;
            }
            case 88: case 89: case 90: case 91: {
                int bulletX = sprite.getStartX(2);
                int bulletY = sprite.getStartY(2);
                if (bulletX != 0 && sprite.delayCounter == 0) {
                    switch (sprite.animIndex) {
                        case 88:
                            // A positive weaponBoostTicks forces selector 1,
                            // spawnPlayerBulletChuanding. Otherwise ownedWeaponStats[4][11] picks:
                            // 0 calls spawnPlayerBulletCOne, 1 or 2 calls
                            // spawnPlayerBulletChuanding, and any other value spawns nothing.
                            switch (weaponBoostTicks > 0 ? 1 : ownedWeaponStats[4][11]) {
                                case 0:
                                    spawnPlayerBulletCOne(sprite.posX + bulletX, sprite.posY + bulletY, 0);
                                    break;
                                case 1:
                                case 2:
                                    spawnPlayerBulletChuanding(sprite.posX + bulletX, sprite.posY + bulletY, 0);
                                    break;
                            }
                            break;
                        case 89:
                            switch (weaponBoostTicks > 0 ? 1 : ownedWeaponStats[4][11]) {
                                case 0:
                                    spawnPlayerBulletCOne(sprite.posX + bulletX, sprite.posY + bulletY, 1);
                                    break;
                                case 1:
                                case 2:
                                    spawnPlayerBulletChuanding(sprite.posX + bulletX, sprite.posY + bulletY, 1);
                                    break;
                            }
                            break;
                        case 90:
                            switch (weaponBoostTicks > 0 ? 1 : ownedWeaponStats[4][11]) {
                                case 0:
                                    spawnPlayerBulletCOne(sprite.posX + bulletX, sprite.posY + bulletY, 2);
                                    break;
                                case 1:
                                case 2:
                                    spawnPlayerBulletChuanding(sprite.posX + bulletX, sprite.posY + bulletY, 2);
                                    break;
                            }
                            break;
                        case 91:
                            switch (weaponBoostTicks > 0 ? 1 : ownedWeaponStats[4][11]) {
                                case 0:
                                    spawnPlayerBulletCOne(sprite.posX + bulletX, sprite.posY + bulletY, 3);
                                    break;
                                case 1:
                                case 2:
                                    spawnPlayerBulletChuanding(sprite.posX + bulletX, sprite.posY + bulletY, 3);
                                    break;
                            }
                            break;
                    }
                }
                break;
            }
            case 108: case 109: case 110: case 111: {
                int penqiangX = sprite.getStartX(2);
                int penqiangY = sprite.getStartY(2);
                if (penqiangX != 0 && sprite.delayCounter == 0) {
                    switch (sprite.animIndex) {
                        case 108:
                            spawnPlayerBulletPenqiang(sprite.posX + penqiangX, sprite.posY + penqiangY, 0);
                            break;
                        case 109:
                            spawnPlayerBulletPenqiang(sprite.posX + penqiangX, sprite.posY + penqiangY, 1);
                            break;
                        case 110:
                            spawnPlayerBulletPenqiang(sprite.posX + penqiangX, sprite.posY + penqiangY, 2);
                            break;
                        case 111:
                            spawnPlayerBulletPenqiang(sprite.posX + penqiangX, sprite.posY + penqiangY, 3);
                            break;
                    }
                }
                break;
            }
            case 120: case 121: case 122: case 123: {
                // checkHeroDeath() runs on every call for as long as the sprite stays in 120–123.
                this.checkHeroDeath();
                break;
            }
            case 124: case 125: case 126: case 127: {
                // When advanceFrame() returns true, a positive shortData[0] leads to 148–151 by
                // facing. Otherwise flags[3] is set and the sprite goes to 120–123. A facing
                // outside 0–3 leaves the animation as it is.
                if (sprite.advanceFrame()) {
                    if (sprite.shortData[0] > 0) {
                        switch (sprite.facing) {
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
                        switch (sprite.facing) {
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
                    if (Gfx.hasFlag(bits, 32)) {
                        --sprite.rawBytes[1];
                        GameScreen.startShake(0, 8, 8);
                        sprite.intData[4] *= -1;
                    }
                    if (Gfx.hasFlag(bits, 64)) {
                        --sprite.rawBytes[1];
                        GameScreen.startShake(0, 8, 8);
                        sprite.intData[4] *= -1;
                    }
                    if (Gfx.hasFlag(bits, 128)) {
                        --sprite.rawBytes[1];
                        GameScreen.startShake(0, 8, 8);
                        sprite.intData[3] *= -1;
                    }
                    if (Gfx.hasFlag(bits, 256)) {
                        --sprite.rawBytes[1];
                        GameScreen.startShake(0, 8, 8);
                        sprite.intData[3] *= -1;
                    }
                    if (Gfx.hasFlag(bits, 2)) {
                        --sprite.rawBytes[1];
                        GameScreen.startShake(0, 8, 8);
                        sprite.intData[4] *= -1;
                    }
                    if (Gfx.hasFlag(bits, 4)) {
                        --sprite.rawBytes[1];
                        GameScreen.startShake(0, 8, 8);
                        sprite.intData[4] *= -1;
                    }
                    if (Gfx.hasFlag(bits, 8)) {
                        --sprite.rawBytes[1];
                        GameScreen.startShake(0, 8, 8);
                        sprite.intData[3] *= -1;
                    }
                    if (Gfx.hasFlag(bits, 16)) {
                        --sprite.rawBytes[1];
                        GameScreen.startShake(0, 8, 8);
                        sprite.intData[3] *= -1;
                    }
                    sprite.setPush(sprite.intData[3], sprite.intData[4]);
                } else if (sprite.advanceFrame()) {
                    if (sprite.shortData[0] > 0) {
                        switch (sprite.facing) {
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
                        switch (sprite.facing) {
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
                    // setPush takes the current values before they decay, so this call uses the
                    // old ones. Negative values drop straight to 0 and positive ones halve by
                    // arithmetic shift, e.g. 13 → 6 → 3 → 1 → 0.
                    sprite.setPush(sprite.intData[3], sprite.intData[4]);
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
                // 132–135 set (moveDirX, moveDirY) to a unit step in the order of the walk offsets
                // +4 to +7: (0, 1), (0, -1), (-1, 0), (1, 0).
                sprite.moveDirX = 0;
                sprite.moveDirY = 1;
                break;
            }
            case 133: {
                sprite.moveDirX = 0;
                sprite.moveDirY = -1;
                break;
            }
            case 134: {
                sprite.moveDirX = -1;
                sprite.moveDirY = 0;
                break;
            }
            case 135: {
                sprite.moveDirX = 1;
                sprite.moveDirY = 0;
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
                int autoGunX = sprite.getStartX(2);
                int autoGunY = sprite.getStartY(2);
                if (autoGunX != 0 && sprite.delayCounter == 0) {
                    // spawnAutoGun takes no direction, so all four of 144–147 spawn alike, once per
                    // call where delayCounter is 0.
                    this.spawnAutoGun(sprite.posX + autoGunX, sprite.posY + autoGunY);
                }
                break;
            }
        }
    }


  /**
   * Copied into a sprite's byte slot with a (byte) cast, so values above 127 wrap around to
   * negative.
   */
  public static short playerInvinTime = 0;

  /**
   * Switches the sprite's animation to follow the given movement direction.
   */
  private final void animateJiaoguanBoss(Sprite sprite, int dx, int dy) {
    switch (sprite.animIndex) {
      case 24:
      case 25:
      case 26:
      case 27:
        sprite.advanceFrame();
        break;
      // Animations 36..39 only record a unit direction in (moveDirX, moveDirY): 36 is (0, 1), 37
      // is (0, -1), 38 is (-1, 0), 39 is (1, 0).
      case 36:
        sprite.moveDirX = 0;
        sprite.moveDirY = 1;
        break;
      case 37:
        sprite.moveDirX = 0;
        sprite.moveDirY = -1;
        break;
      case 38:
        sprite.moveDirX = -1;
        sprite.moveDirY = 0;
        break;
      case 39:
        sprite.moveDirX = 1;
        sprite.moveDirY = 0;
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
            case 8:
              spawnEnemyBulletGelin(sprite.posX + offsetX, sprite.posY + offsetY, 1);
              break;
            case 9:
              spawnEnemyBulletGelin(sprite.posX + offsetX, sprite.posY + offsetY, 0);
              break;
            case 10:
              spawnEnemyBulletGelin(sprite.posX + offsetX, sprite.posY + offsetY, 2);
              break;
            case 11:
              spawnEnemyBulletGelin(sprite.posX + offsetX, sprite.posY + offsetY, 3);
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
        // The delayCounter check fires the missile once per shown frame rather than on every tick
        // of a held frame.
        if (shotX != 0 && sprite.delayCounter == 0) {
          switch (sprite.animIndex) {
            case 20:
              spawnEnemyMissile(sprite.posX + shotX, sprite.posY + shotY, 1);
              break;
            case 21:
              spawnEnemyMissile(sprite.posX + shotX, sprite.posY + shotY, 0);
              break;
            case 22:
              spawnEnemyMissile(sprite.posX + shotX, sprite.posY + shotY, 2);
              break;
            case 23:
              spawnEnemyMissile(sprite.posX + shotX, sprite.posY + shotY, 3);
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
  private final void animateShenghuaBoss(Sprite sprite, int dx, int dy) {
    switch (sprite.animIndex) {
      // Attack animations 24..27 spawn an afterimage, test resolveCollisions and push the sprite 10
      // px on every tick. When the animation finishes, the direction component that the attack set
      // is cleared and the matching standing pose 0..3 is restored.
      case 24:
        spawnAfterimage(sprite, 3, 1);
        if (resolveCollisions(sprite, 2, new int[]{3}, 1, false, (byte) 0, (short) 0)) {
          knockBackHero(sprite);
        }
        sprite.setPush(0, 10);
        if (sprite.advanceFrame()) {
          // Clears the vertical component, which animations 24 and 25 move along.
          sprite.moveDirY = 0;
          setAnimation(sprite, 0);
        }
        break;
      case 25:
        spawnAfterimage(sprite, 3, 1);
        if (resolveCollisions(sprite, 2, new int[]{3}, 1, false, (byte) 0, (short) 0)) {
          knockBackHero(sprite);
        }
        sprite.setPush(0, -10);
        if (sprite.advanceFrame()) {
          sprite.moveDirY = 0;
          setAnimation(sprite, 1);
        }
        break;
      case 27:
        spawnAfterimage(sprite, 3, 1);
        if (resolveCollisions(sprite, 2, new int[]{3}, 1, false, (byte) 0, (short) 0)) {
          knockBackHero(sprite);
        }
        sprite.setPush(10, 0);
        if (sprite.advanceFrame()) {
          // Clears the horizontal component, which animations 26 and 27 move along.
          sprite.moveDirX = 0;
          setAnimation(sprite, 3);
        }
        break;
      case 26:
        spawnAfterimage(sprite, 3, 1);
        if (resolveCollisions(sprite, 2, new int[]{3}, 1, false, (byte) 0, (short) 0)) {
          knockBackHero(sprite);
        }
        sprite.setPush(-10, 0);
        if (sprite.advanceFrame()) {
          sprite.moveDirX = 0;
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
          hero.setPush(sprite.posX - hero.posX >> 2, -4);
        }
        break;
      case 19:
        if (sprite.advanceFrame()) {
          setAnimation(sprite, 23);
        } else if (hero.posX > sprite.posX + 15) {
          hero.setPush(-4, sprite.posY - hero.posY >> 2);
        }
        break;
      case 18:
        if (sprite.advanceFrame()) {
          setAnimation(sprite, 22);
        } else if (hero.posX < sprite.posX - 15) {
          hero.setPush(4, sprite.posY - hero.posY >> 2);
        }
        break;
      case 17:
        if (sprite.advanceFrame()) {
          setAnimation(sprite, 21);
        } else if (hero.posY < sprite.posY - 15) {
          hero.setPush(sprite.posX - hero.posX >> 2, 4);
        }
        break;
      case 12:
      case 13:
      case 14:
      case 15:
        // The missile position is the sprite position plus its frame's start offset. An offset x of
        // 0 means the frame has no spawn point.
        int offsetX = sprite.getStartX(2);
        int offsetY = sprite.getStartY(2);
        if (offsetX != 0 && sprite.delayCounter == 0) {
          switch (sprite.animIndex) {
            case 12:
              spawnEnemyMissile(sprite.posX + offsetX, sprite.posY + offsetY, 1);
              break;
            case 13:
              spawnEnemyMissile(sprite.posX + offsetX, sprite.posY + offsetY, 0);
              break;
            case 15:
              spawnEnemyMissile(sprite.posX + offsetX, sprite.posY + offsetY, 3);
              break;
            case 14:
              spawnEnemyMissile(sprite.posX + offsetX, sprite.posY + offsetY, 2);
              break;
          }
        }
        break;
      case 20:
      case 21:
      case 22:
      case 23:
        // resolveCollisions is evaluated first, so it runs every tick even when flags[1] is already
        // set. Only the follow-up hit is skipped.
        if (resolveCollisions(sprite, 2, new int[]{3}, 1, false, (byte) 0, (short) 0) && !sprite.flags[1]) {
          // Stored as a byte, so a playerInvinTime outside -128..127 wraps.
          sprite.rawBytes[3] = (byte) playerInvinTime;
          GameScreen.startShake(0, 4, 2);
          // The bullet lands within 3 px of the hero on each axis and 20 px above. animIndex % 4
          // maps 20..23 to 0..3.
          createAnimatedEffect(117, hero.posX + Gfx.randomRange(-3, 3), hero.posY + Gfx.randomRange(-3, 3) - 20, sprite.animIndex % 4);
          applyHit(sprite, hero, 20);
        }
        break;
      case 28:
        // Only while hero.animState is 4, and only on ticks where the random roll returns 1, the
        // sprite drifts 1 px in its animation's direction.
        if (hero.animState == 4 && Gfx.randomRange(0, 2) == 1) {
          sprite.setPush(0, -1);
        }
        break;
      case 30:
        if (hero.animState == 4 && Gfx.randomRange(0, 2) == 1) {
          sprite.setPush(1, 0);
        }
        break;
      case 29:
        if (hero.animState == 4 && Gfx.randomRange(0, 2) == 1) {
          sprite.setPush(0, 1);
        }
        break;
      case 31:
        if (hero.animState == 4 && Gfx.randomRange(0, 2) == 1) {
          sprite.setPush(-1, 0);
        }
        break;
      default:
        break;
    }
  }

/*
 * Drives per-tick sprite behaviour. Stat tables are indexed [row][column]: column 0 is a speed, 1
 * a damage, 2 a blast range, 3 a random spread bound, and 10 is passed to resolveCollisions as a byte.
 */

   /**
    * animIndex 0-3 are idle poses and 4-7 the matching walks (4 down, 5 up, 6 left, 7 right).
    * Releasing input drops a walk back to its idle pose (4→0, 5→1, 6→2, 7→3).
    */
   private final void animateEnemy(Sprite enemy, int dx, int dy) {
      switch(enemy.animIndex) {
      case 0:
      case 1:
      case 2:
      case 3:
         this.updateSpriteState(enemy);
         // From idle, horizontal input is tested first, so a diagonal starts a sideways walk.
         if (dx == 1) {
            this.setAnimation(enemy, 7);
         } else if (dx == -1) {
            this.setAnimation(enemy, 6);
         } else if (dy == 1) {
            this.setAnimation(enemy, 4);
         } else if (dy == -1) {
            this.setAnimation(enemy, 5);
         }
         break;
      case 4:
         this.updateSpriteState(enemy);
         if (dy == 0 && dx == 0) {
            this.setAnimation(enemy, 0);
         } else if (dy == -1) {
            this.setAnimation(enemy, 5);
         } else if (dy == 0 && dx == -1) {
            this.setAnimation(enemy, 6);
         } else if (dy == 0 && dx == 1) {
            this.setAnimation(enemy, 7);
         }
         break;
      case 5:
         this.updateSpriteState(enemy);
         if (dy == 0 && dx == 0) {
            this.setAnimation(enemy, 1);
         } else if (dy == 1) {
            this.setAnimation(enemy, 4);
         } else if (dy == 0 && dx == -1) {
            this.setAnimation(enemy, 6);
         } else if (dy == 0 && dx == 1) {
            this.setAnimation(enemy, 7);
         }
         break;
      case 6:
         this.updateSpriteState(enemy);
         if (dy == 0 && dx == 0) {
            this.setAnimation(enemy, 2);
         } else if (dx == 1) {
            this.setAnimation(enemy, 7);
         } else if (dx == 0 && dy == -1) {
            this.setAnimation(enemy, 5);
         } else if (dx == 0 && dy == 1) {
            this.setAnimation(enemy, 4);
         }
         break;
      case 7:
         this.updateSpriteState(enemy);
         if (dy == 0 && dx == 0) {
            this.setAnimation(enemy, 3);
         } else if (dx == -1) {
            this.setAnimation(enemy, 6);
         } else if (dx == 0 && dy == -1) {
            this.setAnimation(enemy, 5);
         } else if (dx == 0 && dy == 1) {
            this.setAnimation(enemy, 4);
         }
         break;
      case 8:
      case 9:
      case 10:
      case 11:
         // Sprite types 6 and 7 burst on the first tick of these animations. They are killed
         // before the type-4 blast is spawned at their position.
         if ((enemy.spriteType == 6 || enemy.spriteType == 7) && enemy.frame == 0 && enemy.delayCounter == 0) {
            this.kill(enemy);
            this.createAnimatedEffect(109, enemy.posX, enemy.posY, 4);
         }

         enemy.advanceFrame();
         if (!this.isOnScreen(enemy)) {
            SpriteRegistry.getInstance().removeSprite(enemy);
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
         switch(enemy.spriteType) {
         case 4:
            switch(enemy.rawBytes[8]) {
            case 0:
               // rawBytes[12] is a byte cool-down counter checked against the threshold in
               // rawBytes[11]. It wraps past 127, so only thresholds below 127 are ever exceeded.
               if (++enemy.rawBytes[12] > enemy.rawBytes[11]) {
                  int offsetX = enemy.getStartX(2);
                  int offsetY = enemy.getStartY(2);
                  // An enemy bullet is spawned only on frames whose slot-2 box has a non-zero X
                  // offset, and only when delayCounter is 0.
                  if (offsetX != 0 && enemy.delayCounter == 0) {
                     this.spawnEnemyBullet(enemy.posX + offsetX, enemy.posY + offsetY, enemy.animIndex);
                  }

                  if (enemy.advanceFrame()) {
                     enemy.frame = 0;
                     // rawBytes[13] counts the firing loops left. When it runs out it is reloaded
                     // from enemyHAttCount and the cool-down restarts from 0.
                     --enemy.rawBytes[13];
                     if (enemy.rawBytes[13] <= 0) {
                        enemy.rawBytes[13] = (byte)enemyHAttCount;
                        enemy.rawBytes[12] = 0;
                     }
                  }
               } else if (Gfx.randomRange(0, 50) == 15) {
                  switch(enemy.getDirectionTo4(this.hero.posX, this.hero.posY)) {
                  case 0:
                     this.switchAnimation(enemy, 28, 0);
                     break;
                  case 2:
                     this.switchAnimation(enemy, 30, 0);
                     break;
                  case 4:
                     this.switchAnimation(enemy, 29, 0);
                     break;
                  case 6:
                     this.switchAnimation(enemy, 31, 0);
                  }
               } else {
                  this.updateSpriteState(enemy);
               }

               return;
            case 1:
               // Mode 1 fires like mode 0 but never turns toward the hero, and it updates its
               // state only after the last loop.
               if (++enemy.rawBytes[12] > enemy.rawBytes[11]) {
                  int offsetX = enemy.getStartX(2);
                  int offsetY = enemy.getStartY(2);
                  if (offsetX != 0 && enemy.delayCounter == 0) {
                     this.spawnEnemyBullet(enemy.posX + offsetX, enemy.posY + offsetY, enemy.animIndex);
                  }

                  if (enemy.advanceFrame()) {
                     enemy.frame = 0;
                     --enemy.rawBytes[13];
                     if (enemy.rawBytes[13] <= 0) {
                        enemy.rawBytes[13] = (byte)enemyHAttCount;
                        enemy.rawBytes[12] = 0;
                        this.updateSpriteState(enemy);
                     }
                  }
               }

               return;
            case 2:
               // Mode 2 has no cool-down and can fire on every tick until its loops run out.
               int offsetX = enemy.getStartX(2);
               int offsetY = enemy.getStartY(2);
               if (offsetX != 0 && enemy.delayCounter == 0) {
                  this.spawnEnemyBullet(enemy.posX + offsetX, enemy.posY + offsetY, enemy.animIndex);
               }

               if (enemy.advanceFrame()) {
                  --enemy.rawBytes[13];
                  if (enemy.rawBytes[13] <= 0) {
                     enemy.rawBytes[13] = (byte)enemyHAttCount;
                     this.updateSpriteState(enemy);
                  } else {
                     enemy.frame = 0;
                  }
               }
            }

            return;
         case 5:
         case 8:
            this.resolveCollisions(enemy, 2, new int[]{3}, 1, true, (byte)baseStats[0][10], baseStats[0][1]);
            return;
         case 7:
            if (++enemy.rawBytes[12] > enemy.rawBytes[11]) {
               int shotX = enemy.getStartX(2);
               int shotY = enemy.getStartY(2);
               if (shotX != 0 && enemy.delayCounter == 0) {
                  // The shot direction is not the animation order: 12→1, 13→0, 14→2, 15→3.
                  switch(enemy.animIndex) {
                  case 12:
                     this.spawnEnemyMissile(enemy.posX + shotX, enemy.posY + shotY, 1);
                     break;
                  case 13:
                     this.spawnEnemyMissile(enemy.posX + shotX, enemy.posY + shotY, 0);
                     break;
                  case 14:
                     this.spawnEnemyMissile(enemy.posX + shotX, enemy.posY + shotY, 2);
                     break;
                  case 15:
                     this.spawnEnemyMissile(enemy.posX + shotX, enemy.posY + shotY, 3);
                  }
               }

               if (enemy.advanceFrame()) {
                  // Once the attack animation ends, the cool-down resets and the sprite returns to
                  // the idle pose for the same facing (12→0 … 15→3).
                  enemy.rawBytes[12] = 0;
                  switch(enemy.animIndex) {
                  case 12:
                     this.setAnimation(enemy, 0);
                     break;
                  case 13:
                     this.setAnimation(enemy, 1);
                     break;
                  case 14:
                     this.setAnimation(enemy, 2);
                     break;
                  case 15:
                     this.setAnimation(enemy, 3);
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
         if (enemy.advanceFrame()) {
            // A shortData[0] of 0 or less at the end of the hurt animation means death. The dying
            // animation (8-11) is chosen from facing.
            if (enemy.shortData[0] <= 0) {
               this.kill(enemy);
               switch(enemy.facing) {
               case 0:
                  this.switchAnimation(enemy, 8, 0);
                  return;
               case 1:
                  this.switchAnimation(enemy, 9, 0);
                  return;
               case 2:
                  this.switchAnimation(enemy, 10, 0);
                  return;
               case 3:
                  this.switchAnimation(enemy, 11, 0);
                  return;
               default:
                  return;
               }
            } else {
               switch(enemy.facing) {
               case 0:
                  this.switchAnimation(enemy, 0, 0);
                  return;
               case 1:
                  this.switchAnimation(enemy, 1, 0);
                  return;
               case 2:
                  this.switchAnimation(enemy, 2, 0);
                  return;
               case 3:
                  this.switchAnimation(enemy, 3, 0);
                  return;
               default:
                  return;
               }
            }
         } else {
            // Knock-back is applied, then each component decays. A positive one halves each tick
            // (6→3→1→0), while a negative one is applied once and then zeroed.
            enemy.setPush(enemy.intData[3], enemy.intData[4]);
            if (enemy.intData[3] < 0) {
               enemy.intData[3] = 0;
            } else {
               enemy.intData[3] = enemy.intData[3] >> 1;
            }

            if (enemy.intData[4] < 0) {
               enemy.intData[4] = 0;
            } else {
               enemy.intData[4] = enemy.intData[4] >> 1;
            }

            return;
         }
      case 20:
      case 21:
      case 22:
      case 23:
         // while bounces remain, reflect the velocity for every side that was hit
         if (enemy.rawBytes[1] > 0) {
            // An X bit and a Y bit each cost one bounce. Two bits on the same axis flip it twice
            // and cancel out. Several bits on one tick can take the count below 0.
            int hitMask = enemy.intData[5];
            if (Gfx.hasFlag(hitMask, 32)) {
               --enemy.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               enemy.intData[4] *= -1;
            }

            if (Gfx.hasFlag(hitMask, 64)) {
               --enemy.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               enemy.intData[4] *= -1;
            }

            if (Gfx.hasFlag(hitMask, 128)) {
               --enemy.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               enemy.intData[3] *= -1;
            }

            if (Gfx.hasFlag(hitMask, 256)) {
               --enemy.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               enemy.intData[3] *= -1;
            }

            if (Gfx.hasFlag(hitMask, 2)) {
               --enemy.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               enemy.intData[4] *= -1;
            }

            if (Gfx.hasFlag(hitMask, 4)) {
               --enemy.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               enemy.intData[4] *= -1;
            }

            if (Gfx.hasFlag(hitMask, 8)) {
               --enemy.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               enemy.intData[3] *= -1;
            }

            if (Gfx.hasFlag(hitMask, 16)) {
               --enemy.rawBytes[1];
               GameScreen.startShake(0, 4, 4);
               enemy.intData[3] *= -1;
            }

            enemy.setPush(enemy.intData[3], enemy.intData[4]);
         } else {
            if (enemy.advanceFrame()) {
               // When the bounces are spent, the end of the animation returns a sprite with
               // positive shortData[0] to idle by facing. Any other sprite is killed and plays its
               // dying animation.
               if (enemy.shortData[0] > 0) {
                  switch(enemy.facing) {
                  case 0:
                     this.setAnimation(enemy, 0);
                     break;
                  case 1:
                     this.setAnimation(enemy, 1);
                     break;
                  case 2:
                     this.setAnimation(enemy, 2);
                     break;
                  case 3:
                     this.setAnimation(enemy, 3);
                  }

                  return;
               }

               this.kill(enemy);
               switch(enemy.facing) {
               case 0:
                  this.setAnimation(enemy, 8);
                  break;
               case 1:
                  this.setAnimation(enemy, 9);
                  break;
               case 2:
                  this.setAnimation(enemy, 10);
                  break;
               case 3:
                  this.setAnimation(enemy, 11);
               }

               return;
            }

            enemy.setPush(enemy.intData[3], enemy.intData[4]);
            if (enemy.intData[3] < 0) {
               enemy.intData[3] = 0;
            } else {
               enemy.intData[3] = enemy.intData[3] >> 1;
            }

            if (enemy.intData[4] < 0) {
               enemy.intData[4] = 0;
            } else {
               enemy.intData[4] = enemy.intData[4] >> 1;
            }
         }
         break;
      case 24:
      case 25:
      case 26:
      case 27:
         if (enemy.spriteType == 8) {
            if (enemy.animIndex == 24) {
               // Hero's slot-1 box is tested against the trigger rectangle held in intData[7..10].
               if (Gfx.rectsOverlap(this.hero.posX + this.hero.getStartX(1), this.hero.posY + this.hero.getStartY(1), this.hero.getSpanX(1), this.hero.getSpanY(1), enemy.intData[7], enemy.intData[8], enemy.intData[9], enemy.intData[10])) {
                  enemy.flags[4] = true;
                  enemy.setAnimation(25, 0);
                  enemy.rawBytes[8] = 1;
                  enemy.flags[5] = true;
                  // Flags and mode are set before loadMap so the trigger does not fire again
                  // through animation 24.
                  this.loadMap(enemy.rawBytes[14]);
               }
            } else if (enemy.animIndex == 25 && enemy.advanceFrame()) {
               enemy.setAnimation(0, 0);
            }
         } else {
            // Other sprites here use rawBytes[12]/[11] as an attack timer and reset it after each
            // attack.
            ++enemy.rawBytes[12];
            if (enemy.rawBytes[12] > enemy.rawBytes[11]) {
               this.setAttackFrame(enemy);
               enemy.rawBytes[12] = 0;
            }
         }
         break;
      case 32:
      case 33:
         this.refreshAlertFlag(enemy);
         if (enemy.flags[4]) {
            // Same direction-to-frame map as the turn above: 0→0, 2→2, 4→1, 6→3.
            switch(enemy.getDirectionTo4(this.hero.posX, this.hero.posY)) {
            case 0:
               this.switchAnimation(enemy, 0, 0);
               break;
            case 2:
               this.switchAnimation(enemy, 2, 0);
               break;
            case 4:
               this.switchAnimation(enemy, 1, 0);
               break;
            case 6:
               this.switchAnimation(enemy, 3, 0);
            }
         }
      }

   }

   /**
    * Per-tick update for projectile sprites. Anything off screen is removed before any other work.
    */
   public void updateHeroBullet(Sprite bullet) {
      if (!this.isOnScreen(bullet)) {
         SpriteRegistry.getInstance().removeSprite(bullet);
         return;
      }

      int collision = 0;
      short speed = 0;
      short damage = 0;
      // the sprite only acts once its countdown has run out
      --bullet.rawBytes[0];
      if (bullet.rawBytes[0] > 0) {
         return;
      } else {
         // The countdown is pinned at 0 once spent, so the byte cannot drift downward and wrap on
         // later ticks.
         bullet.rawBytes[0] = 0;
         switch(bullet.spriteType) {
         case 121:
            this.moveShotOrRemove(bullet);
            // rawBytes[1] picks the launch axis (8-11) and rawBytes[2] adds a fixed sideways
            // drift. Speed is baseStats[0][0] ±5, so a stat of 20 gives 15 to 25.
            byte direction = bullet.rawBytes[1];
            int launchSpeed = this.baseStats[0][0] + Gfx.randomRange(-5, 5);
            switch(direction) {
            case 8:
               bullet.setVelocity(bullet.rawBytes[2], -launchSpeed);
               break;
            case 9:
               bullet.setVelocity(bullet.rawBytes[2], launchSpeed);
               break;
            case 10:
               bullet.setVelocity(-launchSpeed, bullet.rawBytes[2]);
               break;
            case 11:
               bullet.setVelocity(launchSpeed, bullet.rawBytes[2]);
            }

            bullet.loopFrame();
            this.resolveCollisions(bullet, 2, new int[]{15, 5, 0}, 1, true, (byte)this.baseStats[0][10], (short)30);
            break;
         case 122:
            switch(bullet.animIndex) {
            case 0:
               // For types 122, 126 and 129, animIndex 0 moves toward +Y. For 123, 125 and 128, 0
               // moves toward -Y.
               bullet.setVelocity(0, this.boostedStats[4][0]);
               bullet.loopFrame();
               break;
            case 1:
               bullet.setVelocity(0, -this.boostedStats[4][0]);
               bullet.loopFrame();
               break;
            case 2:
               bullet.setVelocity(-this.boostedStats[4][0], 0);
               bullet.loopFrame();
               break;
            case 3:
               bullet.setVelocity(this.boostedStats[4][0], 0);
               bullet.loopFrame();
            }

            this.resolveCollisions(bullet, 2, new int[]{15, 5, 0, 11}, 1, false, (byte)this.baseStats[4][10], this.boostedStats[4][1]);
            bullet.step();
            break;
         case 123:
            short mode;
            if (this.hero.spriteType == 0) {
               mode = this.ownedWeaponStats[3][11];
            } else {
               mode = 1;
            }

            // A positive weaponBoostTicks, or a hero whose spriteType is not 0, forces the boosted
            // stats.
            switch(this.weaponBoostTicks > 0 ? 1 : mode) {
            case 0:
               switch(bullet.animIndex) {
               case 0:
                  bullet.setVelocity(0, -this.baseStats[3][0]);
                  break;
               case 1:
                  bullet.setVelocity(0, this.baseStats[3][0]);
                  break;
               case 2:
                  bullet.setVelocity(-this.baseStats[3][0], 0);
                  break;
               case 3:
                  bullet.setVelocity(this.baseStats[3][0], 0);
               }

               bullet.loopFrame();
               collision = this.moveUnit(bullet, new int[]{15, 10, 5, 0, 11}, true, false);
               if (0 != collision || this.resolveCollisions(bullet, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)0, (short)0)) {
                  // Range and damage for the blast are stored in these fields just before
                  // createAnimatedEffect, which takes no range or damage argument.
                  this.attackRadius = this.baseStats[3][2];
                  this.attackDamage = this.baseStats[3][1];
                  this.createAnimatedEffect(109, bullet.posX, bullet.posY, 3);
                  SpriteRegistry.getInstance().removeSprite(bullet);
               }

               return;
            case 1:
               switch(bullet.animIndex) {
               case 0:
                  bullet.setVelocity(0, -this.boostedStats[3][0]);
                  break;
               case 1:
                  bullet.setVelocity(0, this.boostedStats[3][0]);
                  break;
               case 2:
                  bullet.setVelocity(-this.boostedStats[3][0], 0);
                  break;
               case 3:
                  bullet.setVelocity(this.boostedStats[3][0], 0);
               }

               bullet.loopFrame();
               collision = this.moveUnit(bullet, new int[]{15, 10, 5, 0, 11}, true, false);
               if (0 != collision || this.resolveCollisions(bullet, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)0, (short)0)) {
                  this.attackRadius = this.boostedStats[3][2];
                  this.attackDamage = this.boostedStats[3][1];
                  this.createAnimatedEffect(109, bullet.posX, bullet.posY, 3);
                  SpriteRegistry.getInstance().removeSprite(bullet);
               }

               return;
            default:
               return;
            }
         case 125:
            // Only selector values 0 and 1 load stats. Any other value leaves speed and damage at
            // 0.
            switch(this.weaponBoostTicks > 0 ? 1 : this.ownedWeaponStats[1][11]) {
            case 0:
               speed = this.baseStats[1][0];
               damage = this.baseStats[1][1];
               break;
            case 1:
               speed = this.boostedStats[1][0];
               damage = this.boostedStats[1][1];
            }

            this.moveShotOrRemove(bullet);
            switch(bullet.animIndex) {
            case 0:
               bullet.setVelocity(0, -speed);
               break;
            case 1:
               bullet.setVelocity(0, speed);
               break;
            case 2:
               bullet.setVelocity(-speed, 0);
               break;
            case 3:
               bullet.setVelocity(speed, 0);
            }

            this.ageAndFade(bullet);
            this.resolveCollisions(bullet, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)this.baseStats[1][10], damage);
            break;
         case 126:
            this.moveShotOrRemove(bullet);
            switch(bullet.animIndex) {
            case 0:
               // The spread is a random sideways component within ±baseStats[0][3].
               bullet.setVelocity(Gfx.randomRange(-this.baseStats[0][3], this.baseStats[0][3]), this.baseStats[0][0]);
               break;
            case 1:
               bullet.setVelocity(Gfx.randomRange(-this.baseStats[0][3], this.baseStats[0][3]), -this.baseStats[0][0]);
               break;
            case 2:
               bullet.setVelocity(-this.baseStats[0][0], Gfx.randomRange(-this.baseStats[0][3], this.baseStats[0][3]));
               break;
            case 3:
               bullet.setVelocity(this.baseStats[0][0], Gfx.randomRange(-this.baseStats[0][3], this.baseStats[0][3]));
            }

            bullet.loopFrame();
            this.resolveCollisions(bullet, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)this.baseStats[0][10], this.baseStats[0][1]);
            break;
         case 127:
            // Animations 0-3 hit in place until the animation ends. 8-11 fly and burst on contact,
            // and 4-7 do nothing. Every branch returns, so control never reaches type 128.
            switch(bullet.animIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
               this.resolveCollisions(bullet, 2, new int[]{15, 5, 0, 11}, 1, true, (byte)this.baseStats[5][10], this.baseStats[5][1]);

               if (bullet.advanceFrame()) {
                  SpriteRegistry.getInstance().removeSprite(bullet);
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
               bullet.setVelocity(0, this.boostedStats[5][0]);
               bullet.loopFrame();
               // Movement ignores collision layer 10, but the contact test includes it.
               collision = this.moveUnit(bullet, new int[]{15, 5, 0, 11}, true, false);
               if (0 == collision && !this.resolveCollisions(bullet, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)0, (short)0)) {
                  return;
               }

               SpriteRegistry.getInstance().removeSprite(bullet);
               this.attackRadius = this.boostedStats[5][2];
               this.attackDamage = this.boostedStats[5][1];
               this.createAnimatedEffect(109, bullet.posX, bullet.posY, 5);
               return;
            case 9:
               bullet.setVelocity(0, -this.boostedStats[5][0]);
               bullet.loopFrame();
               collision = this.moveUnit(bullet, new int[]{15, 5, 0, 11}, true, false);
               if (0 == collision && !this.resolveCollisions(bullet, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)0, (short)0)) {
                  return;
               }

               SpriteRegistry.getInstance().removeSprite(bullet);
               this.attackRadius = this.boostedStats[5][2];
               this.attackDamage = this.boostedStats[5][1];
               this.createAnimatedEffect(109, bullet.posX, bullet.posY, 5);
               return;
            case 10:
               bullet.setVelocity(-this.boostedStats[5][0], 0);
               bullet.loopFrame();
               collision = this.moveUnit(bullet, new int[]{15, 5, 0, 11}, true, false);
               if (0 == collision && !this.resolveCollisions(bullet, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)0, (short)0)) {
                  return;
               }

               SpriteRegistry.getInstance().removeSprite(bullet);
               this.attackRadius = this.boostedStats[5][2];
               this.attackDamage = this.boostedStats[5][1];
               this.createAnimatedEffect(109, bullet.posX, bullet.posY, 5);
               return;
            case 11:
               bullet.setVelocity(this.boostedStats[5][0], 0);
               bullet.loopFrame();
               collision = this.moveUnit(bullet, new int[]{15, 5, 0, 11}, true, false);
               if (0 == collision && !this.resolveCollisions(bullet, 2, new int[]{15, 10, 5, 0, 11}, 1, true, (byte)0, (short)0)) {
                  return;
               }

               SpriteRegistry.getInstance().removeSprite(bullet);
               this.attackRadius = this.boostedStats[5][2];
               this.attackDamage = this.boostedStats[5][1];
               this.createAnimatedEffect(109, bullet.posX, bullet.posY, 5);
               return;
            }
         case 128:
            bullet.loopFrame();
            short boostMode = this.ownedWeaponStats[2][11];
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

            switch(bullet.rawBytes[4]) {
            case 0:
               bullet.setVelocity(0, -shotSpeed);
               break;
            case 1:
               bullet.setVelocity(0, shotSpeed);
               break;
            case 2:
               bullet.setVelocity(-shotSpeed, 0);
               break;
            case 3:
               bullet.setVelocity(shotSpeed, 0);
               break;
            case 4:
               // Direction 4 takes a free velocity from rawBytes[1] and rawBytes[2].
               bullet.setVelocity(bullet.rawBytes[1], bullet.rawBytes[2]);
            }

            if (boostMode == 0) {
               collision = this.moveUnit(bullet, new int[]{15, 10, 5, 0, 11}, true, false);
               if (0 != collision || this.resolveCollisions(bullet, 2, new int[]{15, 10, 5, 0, 11}, 1, false, (byte)this.baseStats[2][10], hitDamage)) {
                  this.createEffect(108, bullet.posX, bullet.posY);
                  SpriteRegistry.getInstance().removeSprite(bullet);
               }

               return;
            }

            // the boosted shot only stops on the collision bits in 480 and keeps going after a hit
            collision = this.moveUnit(bullet, new int[]{15, 10, 5, 0, 11}, true, false);
            // 480 is 32+64+128+256, the same hit bits that reflect bouncing sprites.
            if (Gfx.hasFlag(collision, 480)) {
               this.createEffect(108, bullet.posX, bullet.posY);
               SpriteRegistry.getInstance().removeSprite(bullet);
               return;
            }

            if (this.resolveCollisions(bullet, 2, new int[]{15, 10, 5, 0, 11}, 1, false, (byte)this.baseStats[2][10], hitDamage)) {
               this.alignToTarget(bullet);
            }
            break;
         case 129:
            switch(bullet.animIndex) {
            case 0:
               bullet.setVelocity(0, this.baseStats[4][0]);
               break;
            case 1:
               bullet.setVelocity(0, -this.baseStats[4][0]);
               break;
            case 2:
               bullet.setVelocity(-this.baseStats[4][0], 0);
               break;
            case 3:
               bullet.setVelocity(this.baseStats[4][0], 0);
            }

            bullet.loopFrame();
            this.resolveCollisions(bullet, 2, new int[]{15, 5, 0, 11}, 1, false, (byte)this.baseStats[4][10], this.baseStats[4][1]);
            bullet.step();
            break;
         default:
         }
      }
   }

/*
 * Per-tick update routines for sprites, chosen by spriteType. They read and add to the layer
 * arrays of SpriteRegistry.spritesByLayer, and shots go to layer 7.
 */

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
                    Sprite shot = Sprite.create(128, source.posX + muzzleX, source.posY + muzzleY, (byte) 3);
                    // The shot gets fresh 5-byte and 1-flag arrays. The type-128 branch of
                    // updateEffect later feeds rawBytes[1] and rawBytes[2] to setVelocity.
                    shot.rawBytes = new byte[0x5];
                    shot.flags = new boolean[0x1];
                    shot.rawBytes[4] = 4;
                    shot.rawBytes[1] = (byte) (enemy.posX - (source.posX + muzzleX) >> 1);
                    // Only layer-5 targets are aimed at posY plus getStartY(1); the shots for
                    // layers 10 and 11 aim at posY itself.
                    shot.rawBytes[2] = (byte) (enemy.posY + enemy.getStartY(1) - (source.posY + muzzleY) >> 1);
                    setupSprite(shot, new byte[] {
                            0
                    }, (byte) 4);
                    SpriteRegistry.getInstance().addToLayer(7, shot);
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
                    Sprite shot = Sprite.create(128, source.posX + muzzleX, source.posY + muzzleY, (byte) 3);
                    shot.rawBytes = new byte[0x5];
                    shot.flags = new boolean[0x1];
                    shot.rawBytes[4] = 4;
                    shot.rawBytes[1] = (byte) (enemy.posX - (source.posX + muzzleX) >> 1);
                    shot.rawBytes[2] = (byte) (enemy.posY - (source.posY + muzzleY) >> 1);
                    setupSprite(shot, new byte[] {
                            0
                    }, (byte) 4);
                    SpriteRegistry.getInstance().addToLayer(7, shot);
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
                    Sprite shot = Sprite.create(128, source.posX + muzzleX, source.posY + muzzleY, (byte) 3);
                    shot.rawBytes = new byte[0x5];
                    shot.flags = new boolean[0x1];
                    shot.rawBytes[4] = 4;
                    shot.rawBytes[1] = (byte) (enemy.posX - (source.posX + muzzleX) >> 1);
                    shot.rawBytes[2] = (byte) (enemy.posY - (source.posY + muzzleY) >> 1);
                    setupSprite(shot, new byte[] {
                            0
                    }, (byte) 4);
                    SpriteRegistry.getInstance().addToLayer(7, shot);
                }
                break;
            }
        }
    }

    public void moveShotOrRemove(Sprite entity) {
        int result = moveUnit(entity, new int[] {
                11
        }, true, false);
        // Any nonzero result from moveUnit removes the sprite. A type-115 sprite is then spawned
        // within 3 px of its position on only one frame in 8.
        if (0 != result) {
            SpriteRegistry.getInstance().removeSprite(entity);
            if (Gfx.frameCounter % 8 == 0) {
                createEffect(115, entity.posX + Gfx.randomRange(-3, 3), entity.posY + Gfx.randomRange(-3, 3));
            }
        }
    }

    public void ageAndFade(Sprite entity) {
        // rawBytes[2] counts calls; starting from 0, the sprite is removed on the fifth call.
        if (++entity.rawBytes[2] > 4) {
            SpriteRegistry.getInstance().removeSprite(entity);
            if (Gfx.frameCounter % 8 == 0) {
                createEffect(115, entity.posX + Gfx.randomRange(-3, 3), entity.posY + Gfx.randomRange(-3, 3));
            }
        }
    }

    public void updateEnemyBullet(Sprite entity) {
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
                            FixedMath.cos(FixedMath.toFixed(entity.rawBytes[1] * 12)) >> 3,
                            FixedMath.sin(FixedMath.toFixed(entity.rawBytes[1] * 12)) >> 3
                    );
                }
                else {
                    // Unary minus binds before >>, so the cosine is negated and then shifted.
                    // Arithmetic shift rounds toward negative infinity, so the mirrored speed can
                    // be one larger in magnitude: a cosine of 13 gives 1 in the other branch but
                    // -2 here.
                    entity.setVelocity(
                            -FixedMath.cos(FixedMath.toFixed(entity.rawBytes[1] * 12)) >> 3,
                            FixedMath.sin(FixedMath.toFixed(entity.rawBytes[1] * 12)) >> 3
                    );
                }
                entity.step();
                resolveCollisions(entity, 2, new int[] {
                        3, 0
                }, 1, true, enemyWeaponDelay, enemyWeaponDamage);
                break;
            }
            case 123:
                entity.loopFrame();
                // animIndex 0 to 3 moves along -y, +y, -x and +x; any other value keeps the
                // previous velocity.
                switch (entity.animIndex) {
                    case 0:
                        entity.setVelocity(0, -enemyMissileSpeed);
                        break;
                    case 1:
                        entity.setVelocity(0, enemyMissileSpeed);
                        break;
                    case 2:
                        entity.setVelocity(-enemyMissileSpeed, 0);
                        break;
                    case 3:
                        entity.setVelocity(enemyMissileSpeed, 0);
                }
                if (0 != moveUnit(entity, new int[] {
                        3, 10, 13
                }, true, false)) {
                    SpriteRegistry.getInstance().removeSprite(entity);
                    createAnimatedEffect(109, entity.posX, entity.posY, 3);
                    return;
                }
                break;
            case 125:
                // moveShotOrRemove may already have removed the entity, yet the velocity and
                // resolveCollisions below still run on it this tick.
                moveShotOrRemove(entity);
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
                resolveCollisions(entity, 2, new int[] {
                        3, 0
                }, 1, false, (byte) baseStats[1][10], (short) (baseStats[1][1] * 2));
                break;
            case 130:
                if (!isOnScreen(entity)) {
                    SpriteRegistry.getInstance().removeSprite(entity);
                    return;
                }
                moveShotOrRemove(entity);
                // rawBytes[3] is a lifetime in ticks. Once it drops below 0, a type-115 sprite
                // replaces this one.
                if (--entity.rawBytes[3] < 0) {
                    createEffect(115, entity.posX, entity.posY);
                    SpriteRegistry.getInstance().removeSprite(entity);
                    return;
                }
                // rawBytes[4] picks the direction, and the speed on each axis is enemyWeaponSpeed. Any
                // other code keeps the previous velocity.
                switch (entity.rawBytes[4]) {
                    case 12:
                        entity.setVelocity(0, enemyWeaponSpeed);
                        break;
                    case 13:
                        entity.setVelocity(0, -enemyWeaponSpeed);
                        break;
                    case 14:
                        entity.setVelocity(-enemyWeaponSpeed, 0);
                        break;
                    case 15:
                        entity.setVelocity(enemyWeaponSpeed, 0);
                        break;
                    case 34:
                        entity.setVelocity(-enemyWeaponSpeed, enemyWeaponSpeed);
                        break;
                    case 35:
                        entity.setVelocity(-enemyWeaponSpeed, -enemyWeaponSpeed);
                        break;
                    case 36:
                        entity.setVelocity(enemyWeaponSpeed, -enemyWeaponSpeed);
                        break;
                    case 37:
                        entity.setVelocity(enemyWeaponSpeed, enemyWeaponSpeed);
                }
                entity.loopFrame();
                resolveCollisions(entity, 2, new int[] {
                        3, 0
                }, 1, true, enemyWeaponDelay, enemyWeaponDamage);
        }
    }

    public void updateTimedMover(Sprite self) {
        if (--self.rawBytes[0] > 0) {
            return;
        }
        self.rawBytes[0] = 0;
        animateEnemy(self, self.moveDirX, self.moveDirY);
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
        animateEnemy(self, self.moveDirX, self.moveDirY);
        processFrameEvents(self);
        self.intData[5] = moveUnit(self, new int[] {
                15, 14, 0, 9, 8
        }, true, true);
    }

    public void updateDetec(Sprite self) {
        // On map 2 (currentMapIndex 2) Detec sprites do nothing at all, not even animate.
        if (currentMapIndex == 2) {
            return;
        }
        if (self.linkedSprite != null) {
            self.linkedSprite.loopFrame();
        }
        // A companion that is already type 116 while resolveCollisions reports a hit, or type 112
        // while it reports none, is kept rather than removed and re-shown on every call.
        if (resolveCollisions(self, 1, new int[] {
                3
        }, 1, true, (byte) 0, (short) 0)) {
            if (self.linkedSprite != null && self.linkedSprite.spriteType != 116) {
                SpriteRegistry.getInstance().removeSprite(self.linkedSprite);
                self.linkedSprite = null;
                showBubble(self, 1);
            }
        }
        else if (self.linkedSprite != null && self.linkedSprite.spriteType != 112) {
            SpriteRegistry.getInstance().removeSprite(self.linkedSprite);
            self.linkedSprite = null;
            showOtherBubble(self);
        }
        self.loopFrame();
    }

    public void updateEffect(Sprite self) {
        switch (self.spriteType) {
            case 108:
                if (self.advanceFrame()) {
                    SpriteRegistry.getInstance().removeSprite(self);
                }
                break;
            case 109:
                // Both attack fields are set from the statics before this branch's hits. animIndex
                // 5 overrides them with 60 and 40.
                attackRadius = blastPRange;
                attackDamage = blastPDamage;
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
                            Sprite explosive = SpriteRegistry.spritesByLayer[0][idx];
                            if (explosive.spriteType == 41 && explosive.animIndex == 0) {
                                createAnimatedEffect(109, explosive.posX, explosive.posY, 2);
                                explosive.flags[0] = false;
                                explosive.setAnimation(1, 0);
                                explosive.layer = 1;
                            }
                            if (explosive.spriteType == 74) {
                                createAnimatedEffect(109, explosive.posX, explosive.posY, 2);
                                SpriteRegistry.getInstance().removeSprite(explosive);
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
                        attackRadius = 60;
                        attackDamage = 40;
                        attackTarget(self, hero);
                        int idx = SpriteRegistry.spritesByLayer[5].length;
                        while (--idx >= 0) {
                            attackTarget(self, SpriteRegistry.spritesByLayer[5][idx]);
                        }
                        idx = SpriteRegistry.spritesByLayer[11].length;
                        while (--idx >= 0) {
                            attackTarget(self, SpriteRegistry.spritesByLayer[11][idx]);
                        }
                        idx = SpriteRegistry.spritesByLayer[0].length;
                        while (--idx >= 0) {
                            Sprite explosive = SpriteRegistry.spritesByLayer[0][idx];
                            if (explosive.spriteType == 41 && explosive.animIndex == 0) {
                                createAnimatedEffect(109, explosive.posX, explosive.posY, 2);
                                explosive.flags[0] = false;
                                explosive.setAnimation(1, 0);
                                explosive.layer = 1;
                            }
                            if (explosive.spriteType == 74) {
                                createAnimatedEffect(109, explosive.posX, explosive.posY, 2);
                                SpriteRegistry.getInstance().removeSprite(explosive);
                            }
                        }
                        idx = SpriteRegistry.spritesByLayer[15].length;
                        while (--idx >= 0) {
                            attackTarget(self, SpriteRegistry.spritesByLayer[15][idx]);
                        }
                    }
                }
                if (self.advanceFrame()) {
                    SpriteRegistry.getInstance().removeSprite(self);
                }
                break;
            case 110:
                attackRadius = blastLRange;
                attackDamage = blastLDamage;
                // Hits land only on frame 1 while the delay counter is 0. Layers 10 and 11 are
                // never hit here.
                if (self.frame == 1 && self.delayCounter == 0) {
                    attackTarget(self, hero);
                    int idx = SpriteRegistry.spritesByLayer[5].length;
                    while (--idx >= 0) {
                        attackTarget(self, SpriteRegistry.spritesByLayer[5][idx]);
                    }
                    idx = SpriteRegistry.spritesByLayer[15].length;
                    while (--idx >= 0) {
                        attackTarget(self, SpriteRegistry.spritesByLayer[15][idx]);
                    }
                    idx = SpriteRegistry.spritesByLayer[0].length;
                    while (--idx >= 0) {
                        Sprite explosive = SpriteRegistry.spritesByLayer[0][idx];
                        if (explosive.spriteType == 41 && explosive.animIndex == 0) {
                            createAnimatedEffect(109, explosive.posX, explosive.posY, 2);
                            explosive.flags[0] = false;
                            explosive.setAnimation(1, 0);
                            explosive.layer = 1;
                        }
                        if (explosive.spriteType == 74) {
                            createAnimatedEffect(109, explosive.posX, explosive.posY, 2);
                            SpriteRegistry.getInstance().removeSprite(explosive);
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
                            attackRadius = blastDRange;
                            attackDamage = blastDDamage;
                            attackTarget(self, hero);
                            int idx = SpriteRegistry.spritesByLayer[5].length;
                            while (--idx >= 0) {
                                attackTarget(self, SpriteRegistry.spritesByLayer[5][idx]);
                            }
                            idx = SpriteRegistry.spritesByLayer[15].length;
                            while (--idx >= 0) {
                                attackTarget(self, SpriteRegistry.spritesByLayer[15][idx]);
                            }
                        }
                        if (self.advanceFrame()) {
                            SpriteRegistry.getInstance().removeSprite(self);
                            return;
                        }
                        break;
                    case 1:
                        attackRadius = blastDRange;
                        attackDamage = blastDDamage;
                        if (self.frame > 6 && self.frame < 10) {
                            attackTarget(self, hero);
                            int idx = SpriteRegistry.spritesByLayer[5].length;
                            while (--idx >= 0) {
                                attackTarget(self, SpriteRegistry.spritesByLayer[5][idx]);
                            }
                            idx = SpriteRegistry.spritesByLayer[15].length;
                            while (--idx >= 0) {
                                attackTarget(self, SpriteRegistry.spritesByLayer[15][idx]);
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
                if (self.linkedSprite != null) {
                    self.posX = self.linkedSprite.posX;
                    self.posY = self.linkedSprite.posY - 50;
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
                resolveCollisions(self, 2, new int[] {
                        5, 0, 11, 10
                }, 1, false, (byte) baseStats[2][10], baseStats[2][1]);
                // 480 is a bit mask tested against the moveUnit result. If any of those bits is
                // set, the shot is replaced by a type-108 sprite.
                if (Gfx.hasFlag(moveUnit(self, new int[] {
                        8
                }, true, false), 480)) {
                    createEffect(108, self.posX, self.posY);
                    SpriteRegistry.getInstance().removeSprite(self);
                }
                break;
            }
            case 133:
                // trigger zone: fires once when the hero enters the stored rectangle
                if (Gfx.rectsOverlap(hero.posX + hero.getStartX(1), hero.posY + hero.getStartY(1), hero.getSpanX(1), hero.getSpanY(1), self.intData[7], self.intData[8], self.intData[9], self.intData[10])) {
                    if (self.rawBytes[2] == 0) {
                        startEvent(self.rawBytes[1]);
                    }
                    else if (self.rawBytes[2] == 1) {
                        boardVehicle(playerTank);
                    }
                    else if (self.rawBytes[2] == 2) {
                        leaveVehicle(hero);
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

    public static byte enemyWeaponSpeed = 0;
    public static byte enemyWeaponDamage = 0;
    public static byte enemyWeaponDelay = 0;
    public static byte enemyMissileSpeed = 0;
    public static short blastPDamage = 0;
    public static short blastPRange = 0;
    public static short blastLDamage = 0;
    public static short blastLRange = 0;
    public static short blastDDamage = 0;
    public static short blastDRange = 0;
/*
 * Per-frame logic for NPCs, enemies, pickups and spawners, chosen by sprite type and animation
 * index. Shared game state lives in the static fields.
 */

    public static short bossTankVanishTime = 0;

    // Per-frame update of NPCs: quest interaction first, then movement by sprite type.
    public void updateNpcSprite(Sprite actor) {
        if (actor.linkedSprite != null) {
            actor.linkedSprite.setPosition(actor.posX, actor.posY - 40);
            actor.linkedSprite.loopFrame();
        }
        // Ids of 5 and up are bubble NPCs. Lower ids are handled as quest contacts, and only on
        // map 2 (currentMapIndex 2).
        if (actor.actorId - 5 > -1) {
            if (resolveCollisions(actor, 1, new int[]{3}, 1, true, (byte) 0, (short) 0)) {
                if (currentQuest != null) {
                    // No bubble is shown for the NPC whose id matches the active quest's giverId
                    // or receiverId.
                    if (actor.actorId != currentQuest.giverId && actor.actorId != currentQuest.receiverId) {
                        showPlayerBubble(actor);
                    }
                } else {
                    showPlayerBubble(actor);
                }
            } else if (actor.linkedSprite != null) {
                SpriteRegistry.getInstance().removeSprite(actor.linkedSprite);
                actor.linkedSprite = null;
            }
        } else {
            if (currentMapIndex == 2) {
                if (actor.actorId == 2 || actor.actorId == 3 || actor.actorId == 4) {
                    if (Gfx.rectsOverlap(hero.posX + hero.getStartX(1), hero.posY + hero.getStartY(1), hero.getSpanX(1), hero.getSpanY(1), actor.intData[7], actor.intData[8], actor.intData[9], actor.intData[10])) {
                        if (!chapterRunning && GameScreen.wasPressed(262176) && currentQuest != null) {
                            // The final step is delivered to the receiver, and level records the
                            // receiver id. A single-step quest shows its intro lines here rather
                            // than its outro lines.
                            if (currentQuest.stepIndex == currentQuest.stepCodes.length - 1 && actor.actorId == currentQuest.receiverId) {
                                currentQuest.talkedNpcId = (byte) actor.actorId;
                                if (currentQuest.stepCodes.length == 1) {
                                    Dialogue.getInstance().start(currentQuest.introLines);
                                } else {
                                    Dialogue.getInstance().start(currentQuest.outroLines);
                                }
                            } else if (currentQuest.stepIndex < currentQuest.stepCodes.length - 1 && actor.actorId == currentQuest.targetNpcId) {
                                if (currentQuest.stepIndex == 0 && actor.actorId == currentQuest.giverId) {
                                    addMessage("任务列表已更新!");
                                }
                                // advance runs before start, so start receives introLines as they
                                // stand after the advance.
                                currentQuest.advance();
                                Dialogue.getInstance().start(currentQuest.introLines);
                            } else if (!Dialogue.active && messageTimer == 0) {
                                switch (actor.actorId) {
                                    case 2 -> {
                                        GameScreen.setPendingScene(17);
                                    }
                                    case 3 -> {
                                        GameScreen.setPendingScene(21);
                                    }
                                    case 4 -> {
                                        createOverlaySprite();
                                        GameScreen.setPendingScene(24);
                                    }
                                }
                            }
                        }
                    } else if (actor.linkedSprite != null) {
                        SpriteRegistry.getInstance().removeSprite(actor.linkedSprite);
                        actor.linkedSprite = null;
                    }
                }
            }
        }

        switch (actor.spriteType) {
            case 46 -> {
                int dx = actor.moveDirX;
                int dy = actor.moveDirY;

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
                int dx = actor.moveDirX;
                int dy = actor.moveDirY;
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
                int dx = actor.moveDirX;
                int dy = actor.moveDirY;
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
    public void updateCover(Sprite sprite) {
        if (!isOnScreen(sprite)) {
            return;
        }
        switch (sprite.spriteType) {
            case 21, 28, 29 -> {
                if (isOnScreen(sprite) && hero.spriteType == 0) {
                    // Java masks the shift count to five bits, so animState = 33 behaves like 1. The
                    // test passes only when hero.animState, taken mod 32, is 1 or 2.
                    int stateBit = 1 << hero.animState;
                    if ((stateBit & 6) != 0 && (stateBit & 1056) == 0 && SpriteRegistry.spritesOverlap(hero, 1, sprite, 2)) {
                        int facing = hero.animIndex % 4;
                        byte weaponType = hero.rawBytes[6];
                        // The frame index is weaponType * 20 + 16 + facing. With weaponType 2 and
                        // animIndex 5 this gives 40 + 16 + 1 = 57.
                        switchAnimation(hero, weaponType * 20 + 16 + facing, 0);
                    }
                }
            }
        }
    }

    public void updateTrap(Sprite sprite) {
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
                        // Once advanceFrame returns true, effect 110 spawns at the sprite's
                        // position and the sprite is removed.
                        if (sprite.advanceFrame()) {
                            createEffect(110, sprite.posX, sprite.posY);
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
                if (sprite.linkedSprite != null) {
                    sprite.linkedSprite.loopFrame();
                }
                if (SpriteRegistry.spritesNear(hero, 6, sprite, 6)) {
                    // This acts only when the active quest has a nonzero targetMapId. On map 3
                    // every ownedWeaponStats row is cleared, and only row 0 is kept, pointing at
                    // baseStats[0].
                    if (currentQuest != null && currentQuest.targetMapId != 0) {
                        showBubble(sprite, 5);
                        if (GameScreen.wasPressed(262176)) {
                            if (currentMapIndex == 3) {
                                for (int a = 0; a < ownedWeaponStats.length; a++) {
                                    ownedWeaponStats[a] = null;
                                }

                                ownedWeaponStats[0] = baseStats[0];
                            }
                            // The map changes before the quest advances.
                            changeMap(currentQuest.targetMapId);
                            currentQuest.advance();
                        }
                    }
                } else if (sprite.linkedSprite != null) {
                    SpriteRegistry.getInstance().removeSprite(sprite.linkedSprite);
                    sprite.linkedSprite = null;
                }
                sprite.loopFrame();
            }
            case 23 -> {
                // The sprite triggers when the hero or any on-screen layer-5 sprite comes near.
                // visible is never cleared here, so once triggered it stays armed.
                if (SpriteRegistry.spritesNear(sprite, blastLRange, hero, 4)) {
                    sprite.visible = true;
                }
                int i = SpriteRegistry.spritesByLayer[5].length;
                while (--i >= 0) {
                    Sprite enemy = SpriteRegistry.spritesByLayer[5][i];
                    if (!isOnScreen(enemy)) {
                        continue;
                    }
                    if (SpriteRegistry.spritesNear(sprite, blastLRange, enemy, 4)) {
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
                        createEffect(110, sprite.posX, sprite.posY);
                    }
                }
            }
            case 24, 25, 26 -> {
                sprite.advanceFrame();
                // Animation 0 means the hero is inside the box; 1 means it is outside.
                switch (sprite.animIndex) {
                    case 0 -> {
                        if (!Gfx.rectsOverlap(hero.posX + hero.getStartX(1), hero.posY + hero.getStartY(1), hero.getSpanX(1), hero.getSpanY(1),
                                sprite.hitBoxX, sprite.hitBoxY, sprite.hitBoxWidth, sprite.hitBoxHeight)) {
                            sprite.setAnimation(1, 0);
                        }
                    }
                    case 1 -> {
                        if (Gfx.rectsOverlap(hero.posX + hero.getStartX(1), hero.posY + hero.getStartY(1), hero.getSpanX(1), hero.getSpanY(1),
                                sprite.hitBoxX, sprite.hitBoxY, sprite.hitBoxWidth, sprite.hitBoxHeight)) {
                            sprite.setAnimation(0, 0);
                        }
                    }
                }
                // On map 2 (currentMapIndex 2) a running script (ScriptRunner.scriptRunning) forces
                // animation 1, overriding the check above.
                if (currentMapIndex == 2 && ScriptRunner.scriptRunning) {
                    sprite.setAnimation(1, 0);
                }
            }
            case 30 -> {
                sprite.loopFrame();
                resolveCollisions(sprite, 1, new int[]{3}, 1, false, (byte) 0, (short) 0);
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
                        resolveCollisions(sprite, 2, new int[]{3}, 1, false, (byte) 2, (short) 10);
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
                        resolveCollisions(sprite, 1, new int[]{3}, 1, false, (byte) 0, (short) 0);
                    }
                }
            }
            case 35 -> {
                switch (sprite.animIndex) {
                    case 0 -> {
                        sprite.advanceFrame();
                    }
                    case 2 -> {
                        resolveCollisions(sprite, 1, new int[]{3}, 1, false, (byte) 0, (short) 0);
                    }
                }
            }
            case 37 -> {
                // Swings back and forth along a fixed-point cosine/sine path.
                sprite.loopFrame();
                int amplitude;
                if (sprite.animIndex != 6 && sprite.animIndex != 7) {
                    // The amplitude is half the span, in fixed point. Animations 6 and 7 use the
                    // vertical span intData[6]; the others use the horizontal span intData[5].
                    // With intData[5] = 100 the sprite swings 50 either side of intData[3] + 50,
                    // covering intData[3] to intData[3] + 100.
                    amplitude = FixedMath.toFixed(sprite.intData[5] >> 1);
                } else {
                    amplitude = FixedMath.toFixed(sprite.intData[6] >> 1);
                }
                // intData[0] advances twice per frame. Sin therefore reads an angle 4 past the cos
                // angle, and the phase moves 8 per frame.
                int cosX = FixedMath.cos(FixedMath.toFixed(sprite.intData[0] += 4));
                int sinY = FixedMath.sin(FixedMath.toFixed(sprite.intData[0] += 4));
                switch (sprite.animIndex) {
                    case 4, 5 -> {
                        sprite.setPosition(FixedMath.toInt(FixedMath.multiply(amplitude, cosX)) + sprite.intData[3] + (sprite.intData[5] >> 1), sprite.posY);
                    }
                    case 6, 7 -> {
                        int swingY = FixedMath.toInt(FixedMath.multiply(amplitude, sinY)) + sprite.intData[4] + (sprite.intData[6] >> 1);
                        sprite.setPosition(sprite.posX, swingY);
                        // Vertical swingers must have a linked sprite in linkedSprite, which is
                        // moved to the same vertical position.
                        sprite.linkedSprite.loopFrame();
                        sprite.linkedSprite.setPosition(sprite.linkedSprite.posX, swingY);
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

    public void checkHeroDeath() {
        if (currentMapIndex == 3) {
            // Refill starts on the frame after hero.flags[3] is seen, once reviveHero has run.
            // refillingHealth stays true until health reaches shortData[1].
            if (!refillingHealth && hero.flags[3]) {
                reviveHero();
                refillingHealth = true;
            } else if (refillingHealth) {
                // Refill health by a quarter of its current value each frame up to the maximum.
                hero.shortData[0] += hero.shortData[0] >> 2;
                // For example, 40 goes to 50, then 62, then 77. The value is clamped at
                // shortData[1], which also ends the refill.
                if (hero.shortData[0] > hero.shortData[1]) {
                    hero.shortData[0] = hero.shortData[1];
                    refillingHealth = false;
                }
                // Mirrors the refilled health into the static for the hero's type; other types
                // keep no copy.
                switch (hero.spriteType) {
                    case 0 -> {
                        heroHp = hero.shortData[0];
                    }
                    case 2 -> {
                        tankHp = hero.shortData[0];
                    }
                    case 3 -> {
                        robotHp = hero.shortData[0];
                    }
                }
            }
        } else {
            // Outside map 3, zero health queues scene 2 at once.
            if (hero.shortData[0] == 0) {
                GameScreen.setPendingSceneNow(2);
            }
        }
    }

    public void collectPickup(Sprite sprite) {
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
                            speedBoostTicks = 100;
                        }
                        case 2 -> {
                            hero.rawBytes[3] = 60;
                        }
                        case 3 -> {
                            // Adds to the stat row of the hero's current weapon type, so that row
                            // of ownedWeaponStats must be assigned.
                            switch (hero.rawBytes[6]) {
                                case 0 -> {
                                    ownedWeaponStats[0][5] += 50;
                                }
                                case 1 -> {
                                    ownedWeaponStats[1][5] += 60;
                                }
                                case 2 -> {
                                    ownedWeaponStats[2][5] += 30;
                                }
                                case 3 -> {
                                    ownedWeaponStats[3][5] += 120;
                                }
                                case 4 -> {
                                    ownedWeaponStats[4][5] += 20;
                                }
                                case 5 -> {
                                    ownedWeaponStats[5][5] += 30;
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
                            weaponBoostTicks = 80;
                        }
                    }
                    SpriteRegistry.getInstance().removeSprite(sprite);
                }
            }
        }
    }

    public void updateBoss(Sprite sprite) {
        switch (sprite.spriteType) {
            case 10 -> {
                updateShenghuaBoss(sprite);
            }
            case 11 -> {
                updateJiaoguanBoss(sprite);
            }
            case 12 -> {
                updateTankBoss(sprite);
            }
        }
    }

    public void updateShenghuaBoss(Sprite sprite) {
        // rawBytes is a byte counter, and any value above 0 skips the frame. Pinning it at 0 once
        // it expires keeps later decrements at -1. Without that, it would drift down to -128, wrap
        // to 127 and stall the sprite for 127 frames.
        if (--sprite.rawBytes[0] > 0) {
            return;
        }
        sprite.rawBytes[0] = 0;
        if (!chapterRunning) {
            runShenghuaBossAi(sprite);
        }
        animateShenghuaBoss(sprite, sprite.moveDirX, sprite.moveDirY);
        processFrameEvents(sprite);
        // moveUnit's result is kept in intData[5].
        sprite.intData[5] = moveUnit(sprite, new int[]{3, 9, 8}, true, true);
    }

    public void updateJiaoguanBoss(Sprite sprite) {
        // Same delay rule as updateShenghuaBoss: skip while the byte counter is above 0, then pin it at
        // 0 so it never wraps.
        if (--sprite.rawBytes[0] > 0) {
            return;
        }
        sprite.rawBytes[0] = 0;
        // This boss keeps its AI running during a chapter when currentMapIndex is 20.
        if (!chapterRunning || currentMapIndex == 20) {
            runJiaoguanBossAi(sprite);
        }
        animateJiaoguanBoss(sprite, sprite.moveDirX, sprite.moveDirY);
        processFrameEvents(sprite);
        sprite.intData[5] = moveUnit(sprite, new int[]{3, 9, 8}, true, true);
    }

    public void updateTankBoss(Sprite sprite) {
        if (sprite == null) {
            return;
        }
        runTankBossAi(sprite);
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
                // rawBytes[4] counts frames in animation 2. With bossTankVanishTime at 30, the
                // spawner and all its children are removed on the 30th frame, then music stops and
                // map 2 loads.
                if (sprite.rawBytes[4] >= bossTankVanishTime) {
                    for (int i = 0; i < sprite.children.length; i++) {
                        SpriteRegistry.getInstance().removeSprite(sprite.children[i]);
                        sprite.children[i] = null;
                    }

                    SpriteRegistry.getInstance().removeSprite(sprite);
                    Audio.stopTrack();
                    changeMap(2);
                    // The return is required here: the children array now holds nulls, and the
                    // position loop below would dereference them.
                    return;
                }

                // Blink while the defeat countdown runs.
                sprite.visible = Gfx.frameCounter % 3 == 0;
            }
        }
        for (int i = 0; i < sprite.children.length; i++) {
            // childOffsets needs at least one row per child.
            sprite.children[i].setPosition(sprite.posX + SettingsSink.childOffsets[i][0], sprite.posY + SettingsSink.childOffsets[i][1]);
        }
        // Layer 11 is walked from the last index down, and each sprite is passed with its index.
        int i = SpriteRegistry.spritesByLayer[11].length;
        while (--i >= 0) {
            Sprite part = SpriteRegistry.spritesByLayer[11][i];
            updateTankBossPart(part, sprite, i);
        }
    }
	public static short bossTankWalkSpeed = 0;
	public static short bossTankAttCd = 0;
	public static short bossTankCrashSpeed = 0;
	public static short bossSCd = 0;
	public static short bossJCd = 0;

	public void runJiaoguanBossAi(Sprite sprite) {
		if (!sprite.flags[3]) {
			switch (sprite.rawBytes[1]) {
				case 0:
					if (bossHp > 0) {
						// Only sprites with animState 1 advance the timer. Others stay in state 0
						// until bossHp drops to 0.
						if (sprite.animState == 1) {
							// The wait depends on bossHp measured against bossMaxHp. Below a third
							// it is half of bossJCd, below two thirds the full count, otherwise
							// double. With bossJCd 10, bossMaxHp 90 and bossHp 20, the wait is
							// 5 ticks.
							if (bossHp < (bossMaxHp / 3)) {
								if (++sprite.rawBytes[2] >= (bossJCd >> 1)) {
									sprite.rawBytes[2] = 0;
									sprite.rawBytes[1] = 1;
								}
							} else if (bossHp < ((bossMaxHp * 2) / 3)) {
								if (++sprite.rawBytes[2] >= bossJCd) {
									sprite.rawBytes[2] = 0;
									sprite.rawBytes[1] = 1;
								}
							} else if (++sprite.rawBytes[2] >= (bossJCd << 1)) {
								sprite.rawBytes[2] = 0;
								sprite.rawBytes[1] = 1;
							}
						}
					} else {
						// Set before the facing switch, so a facing outside 0 to 3 still stops further
						// updates, just without a new animation.
						sprite.flags[3] = true;
						switch (sprite.facing) {
							case 0:
								setAnimation(sprite, 24);
								break;
							case 1:
								setAnimation(sprite, 25);
								break;
							case 2:
								setAnimation(sprite, 26);
								break;
							case 3:
								setAnimation(sprite, 27);
								break;
						}
					}
					break;
				case 1:
					// Horizontal gaps are tested before vertical ones and the 120 range before 80,
					// so the X axis wins on a diagonal. Near alignment on the cross axis,
					// randomRange(0, 1) picks between the two animations.
					if (sprite.posX - hero.posX > 120) {
						if ((FixedMath.abs(sprite.posY - hero.posY) < 20) && Gfx.randomRange(0, 1) == 1) {
							setAnimation(sprite, 14);
						} else {
							setAnimation(sprite, 26);
						}
					} else if (hero.posX - sprite.posX > 120) {
						if ((FixedMath.abs(sprite.posY - hero.posY) < 20) && Gfx.randomRange(0, 1) == 1) {
							setAnimation(sprite, 15);
						} else {
							setAnimation(sprite, 27);
						}
					} else if (sprite.posY - hero.posY > 120) {
						if ((FixedMath.abs(sprite.posX - hero.posX) < 20) && Gfx.randomRange(0, 1) == 1) {
							setAnimation(sprite, 13);
						} else {
							setAnimation(sprite, 25);
						}
					} else if (hero.posY - sprite.posY > 120) {
						if ((FixedMath.abs(sprite.posX - hero.posX) < 20) && Gfx.randomRange(0, 1) == 1) {
							setAnimation(sprite, 12);
						} else {
							setAnimation(sprite, 24);
						}
					} else if (sprite.posX - hero.posX > 80) {
						if (((FixedMath.abs(sprite.posY - hero.posY) < 40) && Gfx.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 26);
						} else {
							setAnimation(sprite, 18);
						}
					} else if (hero.posX - sprite.posX > 80) {
						if (((FixedMath.abs(sprite.posY - hero.posY) < 40) && Gfx.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 27);
						} else {
							setAnimation(sprite, 19);
						}
					} else if (sprite.posY - hero.posY > 80) {
						if (((FixedMath.abs(sprite.posX - hero.posX) < 40) && Gfx.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 25);
						} else {
							setAnimation(sprite, 17);
						}
					} else if (hero.posY - sprite.posY > 80) {
						if (((FixedMath.abs(sprite.posX - hero.posX) < 40) && Gfx.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 24);
						} else {
							setAnimation(sprite, 16);
						}
					} else {
						alignAndStrike(sprite);
					}
					// Every action returns to the wait state, so each decision costs a full wait.
					sprite.rawBytes[1] = 0;
					break;
			}
		}
	}

	/**
	 * Same timing and moves as runJiaoguanBossAi, but the wait uses bossSCd, there is no extra check,
	 * and the end animations are 8 to 11.
	 */
	public void runShenghuaBossAi(Sprite sprite) {
		if (!sprite.flags[3]) {
			switch (sprite.rawBytes[1]) {
				case 0:
					if (bossHp > 0) {
						if (bossHp < (bossMaxHp / 3)) {
							if (++sprite.rawBytes[2] >= (bossSCd >> 1)) {
								sprite.rawBytes[2] = 0;
								sprite.rawBytes[1] = 1;
							}
						} else if (bossHp < ((bossMaxHp * 2) / 3)) {
							if (++sprite.rawBytes[2] >= bossSCd) {
								sprite.rawBytes[2] = 0;
								sprite.rawBytes[1] = 1;
							}
						} else if (++sprite.rawBytes[2] >= (bossSCd << 1)) {
							sprite.rawBytes[2] = 0;
							sprite.rawBytes[1] = 1;
						}
					} else if (!sprite.flags[3]) {
						sprite.flags[3] = true;
						switch (sprite.facing) {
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
				case 1:
					if (sprite.posX - hero.posX > 120) {
						if ((FixedMath.abs(sprite.posY - hero.posY) < 20) && Gfx.randomRange(0, 1) == 1) {
							setAnimation(sprite, 14);
						} else {
							setAnimation(sprite, 26);
						}
					} else if (hero.posX - sprite.posX > 120) {
						if ((FixedMath.abs(sprite.posY - hero.posY) < 20) && Gfx.randomRange(0, 1) == 1) {
							setAnimation(sprite, 15);
						} else {
							setAnimation(sprite, 27);
						}
					} else if (sprite.posY - hero.posY > 120) {
						if ((FixedMath.abs(sprite.posX - hero.posX) < 20) && Gfx.randomRange(0, 1) == 1) {
							setAnimation(sprite, 13);
						} else {
							setAnimation(sprite, 25);
						}
					} else if (hero.posY - sprite.posY > 120) {
						if ((FixedMath.abs(sprite.posX - hero.posX) < 20) && Gfx.randomRange(0, 1) == 1) {
							setAnimation(sprite, 12);
						} else {
							setAnimation(sprite, 24);
						}
					} else if (sprite.posX - hero.posX > 80) {
						if (((FixedMath.abs(sprite.posY - hero.posY) < 40) && Gfx.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 26);
						} else {
							setAnimation(sprite, 18);
						}
					} else if (hero.posX - sprite.posX > 80) {
						if (((FixedMath.abs(sprite.posY - hero.posY) < 40) && Gfx.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 27);
						} else {
							setAnimation(sprite, 19);
						}
					} else if (sprite.posY - hero.posY > 80) {
						if (((FixedMath.abs(sprite.posX - hero.posX) < 40) && Gfx.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 25);
						} else {
							setAnimation(sprite, 17);
						}
					} else if (hero.posY - sprite.posY > 80) {
						if (((FixedMath.abs(sprite.posX - hero.posX) < 40) && Gfx.randomRange(0, 1) == 1)) {
							setAnimation(sprite, 24);
						} else {
							setAnimation(sprite, 16);
						}
					} else {
						alignAndStrike(sprite);
					}
					sprite.rawBytes[1] = 0;
					break;
			}
		} else {
			// Reached on the call after the one that set flags[3] below, so the end animation gets
			// one update before the sprite is removed, all sound stopped and map 2 loaded.
			SpriteRegistry.getInstance().removeSprite(sprite);
			Audio.stopAll();
			changeMap(2);
		}
	}

	// rawBytes[1] holds the formation's state, rawBytes[2] its wait timer
	public void runTankBossAi(Sprite controller) {
		switch (controller.rawBytes[1]) {
			case 0:
				// State 0 waits bossTankAttCd ticks, then hands over to state 5, which picks the next
				// move.
				if (++controller.rawBytes[2] >= bossTankAttCd) {
					controller.rawBytes[2] = 0;
					controller.rawBytes[1] = 5;
				}
				break;

			case 1:
				boolean xDone = false;
				boolean yDone = false;
				// The direction per axis comes from comparing the start (shortData 5, 6) with the
				// target (3, 4). An axis counts as done once the position reaches or passes the
				// target, so overshoot does not reverse it.
				if (controller.shortData[5] > controller.shortData[3]) {
					if (controller.posX > controller.shortData[3]) {
						controller.setVelocityX(-bossTankCrashSpeed);
					} else {
						controller.setVelocityX(0);
						xDone = true;
					}
				} else if (controller.posX < controller.shortData[3]) {
					controller.setVelocityX(bossTankCrashSpeed);
				} else {
					controller.setVelocityX(0);
					xDone = true;
				}

				if (controller.shortData[6] > controller.shortData[4]) {
					if (controller.posY > controller.shortData[4]) {
						controller.setVelocityY(-bossTankCrashSpeed);
					} else {
						controller.setVelocityY(0);
						yDone = true;
					}
				} else if (controller.posY < controller.shortData[4]) {
					controller.setVelocityY(bossTankCrashSpeed);
				} else {
					controller.setVelocityY(0);
					yDone = true;
				}

				// knockBackHero runs on every tick that the hero overlaps the controller during
				// the move.
				if (SpriteRegistry.spritesOverlap(hero, 1, controller, 1)) {
					knockBackHero(controller);
				}

				// When both axes are done, the || skips moveUnit, so the final tick does not move.
				// A nonzero moveUnit result also ends the move.
				if (((xDone && yDone) || (moveUnit(controller, new int[] { 3 }, true, false) != 0))) {
					controller.rawBytes[1] = 0;
				}
				break;

			case 2:
				// A child switches to animation 3 once shortData[0] is below half of shortData[1],
				// for example 9 against 20. Otherwise a child on animation 0 is set to 2. States 3
				// and 4 do the same for children 2 and 3, and for 4 and 5.
				if (controller.children[0].shortData[0] < (controller.children[0].shortData[1] >> 1)) {
					if (controller.children[0].animIndex == 1) {
						controller.children[0].setAnimation(3, 0);
					}
				} else if (controller.children[0].animIndex == 0) {
					controller.children[0].setAnimation(2, 0);
				}

				if (controller.children[1].shortData[0] < (controller.children[1].shortData[1] >> 1)) {
					if (controller.children[1].animIndex == 1) {
						controller.children[1].setAnimation(3, 0);
					}
				} else if (controller.children[1].animIndex == 0) {
					controller.children[1].setAnimation(2, 0);
				}
				break;
			case 3:
				// State 3 keeps the target on the hero while children 2 and 3 act.
				controller.shortData[3] = (short) hero.posX;
				controller.shortData[4] = (short) hero.posY;

				if (controller.children[2].shortData[0] < (controller.children[2].shortData[1] >> 1)) {
					if (controller.children[2].animIndex == 1) {
						controller.children[2].setAnimation(3, 0);
					}
				} else if (controller.children[2].animIndex == 0) {
					controller.children[2].setAnimation(2, 0);
				}

				if (controller.children[3].shortData[0] < (controller.children[3].shortData[1] >> 1)) {
					if (controller.children[3].animIndex == 1) {
						controller.children[3].setAnimation(3, 0);
					}
				} else if (controller.children[3].animIndex == 0) {
					controller.children[3].setAnimation(2, 0);
				}
				break;
			case 4:
				if (controller.children[4].shortData[0] < (controller.children[4].shortData[1] >> 1)) {
					if (controller.children[4].animIndex == 1) {
						controller.children[4].setAnimation(3, 0);
					}
				} else if (controller.children[4].animIndex == 0) {
					controller.children[4].setAnimation(2, 0);
				}

				if (controller.children[5].shortData[0] < (controller.children[5].shortData[1] >> 1)) {
					if (controller.children[5].animIndex == 1) {
						controller.children[5].setAnimation(3, 0);
					}
				} else if (controller.children[5].animIndex == 0) {
					controller.children[5].setAnimation(2, 0);
				}
				break;
			case 5:
				// Beyond 120 px on an axis, the controller closes in on that axis only, X first,
				// and decides again next tick.
				if (controller.posX - hero.posX > 120) {
					if (controller.animIndex != 1) {
						controller.setAnimation(1, 0);
					}
					controller.setVelocityX(-bossTankWalkSpeed);
					moveUnit(controller, new int[] { 3 }, true, false);
				} else if (hero.posX - controller.posX > 120) {
					if (controller.animIndex != 1) {
						controller.setAnimation(1, 0);
					}
					controller.setVelocityX(bossTankWalkSpeed);
					moveUnit(controller, new int[] { 3 }, true, false);
				} else if (controller.posY - hero.posY > 120) {
					if (controller.animIndex != 1) {
						controller.setAnimation(1, 0);
					}
					controller.setVelocityY(-bossTankWalkSpeed);
					moveUnit(controller, new int[] { 3 }, true, false);
				} else if (hero.posY - controller.posY > 120) {
					if (controller.animIndex != 1) {
						controller.setAnimation(1, 0);
					}
					controller.setVelocityY(bossTankWalkSpeed);
					moveUnit(controller, new int[] { 3 }, true, false);
				} else {
					if (controller.animIndex != 0) {
						controller.setAnimation(0, 0);
					}
					// Within range, the hero's offset selects a region. The pairs the region needs
					// are checked for flags[3], and when all have it the controller stores the
					// hero as target and its own position as start, then enters state 1.
					int dx = hero.posX - controller.posX;
					int dy = hero.posY - controller.posY;

					if (Gfx.inRect(dx, dy, -30, 30, 60, 60)) {
						if (controller.children[0].flags[3] && controller.children[1].flags[3]) {
							if (controller.children[4].flags[3] && controller.children[5].flags[3]) {
								// shortData holds shorts, so coordinates outside the short range
								// wrap when stored.
								controller.shortData[3] = (short) hero.posX;
								controller.shortData[4] = (short) hero.posY;
								controller.shortData[5] = (short) controller.posX;
								controller.shortData[6] = (short) controller.posY;
								controller.rawBytes[1] = 1;
							} else {
								controller.rawBytes[1] = 4;
							}
						} else {
							controller.rawBytes[1] = 2;
						}
					} else if (Gfx.inRect(dx, dy, -30, 90, 60, 40)) {
						if (controller.children[0].flags[3] && controller.children[1].flags[3]) {
							if (controller.children[2].flags[3] && controller.children[3].flags[3]) {
								if (controller.children[4].flags[3] && controller.children[5].flags[3]) {
									controller.shortData[3] = (short) hero.posX;
									controller.shortData[4] = (short) hero.posY;
									controller.shortData[5] = (short) controller.posX;
									controller.shortData[6] = (short) controller.posY;
									controller.rawBytes[1] = 1;
								} else {
									controller.rawBytes[1] = 4;
								}
							} else {
								controller.rawBytes[1] = 3;
							}
						} else {
							controller.rawBytes[1] = 2;
						}
					} else if (Gfx.inRect(dx, dy, -120, -120, 240, 150)) {
						if (controller.children[2].flags[3] && controller.children[3].flags[3]) {
							controller.shortData[3] = (short) hero.posX;
							controller.shortData[4] = (short) hero.posY;
							controller.shortData[5] = (short) controller.posX;
							controller.shortData[6] = (short) controller.posY;
							controller.rawBytes[1] = 1;
						} else if (Gfx.randomRange(0, 5) > 1) {
							controller.rawBytes[1] = 3;
						} else {
							controller.shortData[3] = (short) hero.posX;
							controller.shortData[4] = (short) hero.posY;
							controller.shortData[5] = (short) controller.posX;
							controller.shortData[6] = (short) controller.posY;
							controller.rawBytes[1] = 1;
						}
					} else if (Gfx.inRect(dx, dy, -120, 30, 90, 60)) {
						if (controller.children[2].flags[3] && controller.children[3].flags[3]) {
							if (controller.children[4].flags[3] && controller.children[5].flags[3]) {
								controller.shortData[3] = (short) hero.posX;
								controller.shortData[4] = (short) hero.posY;
								controller.shortData[5] = (short) controller.posX;
								controller.shortData[6] = (short) controller.posY;
								controller.rawBytes[1] = 1;
							} else {
								controller.rawBytes[1] = 4;
							}
						} else {
							controller.rawBytes[1] = 3;
						}
					} else if (Gfx.inRect(dx, dy, 30, 30, 90, 60)) {
						if (controller.children[2].flags[3] && controller.children[3].flags[3]) {
							if (controller.children[4].flags[3] && controller.children[5].flags[3]) {
								controller.shortData[3] = (short) hero.posX;
								controller.shortData[4] = (short) hero.posY;
								controller.shortData[5] = (short) controller.posX;
								controller.shortData[6] = (short) controller.posY;
								controller.rawBytes[1] = 1;
							} else {
								controller.rawBytes[1] = 4;
							}
						} else {
							controller.rawBytes[1] = 3;
						}
					} else if (Gfx.inRect(dx, dy, -120, 90, 90, 30)) {
						if (controller.children[4].flags[3] && controller.children[5].flags[3]) {
							if (controller.children[2].flags[3] && controller.children[3].flags[3]) {
								controller.shortData[3] = (short) hero.posX;
								controller.shortData[4] = (short) hero.posY;
								controller.shortData[5] = (short) controller.posX;
								controller.shortData[6] = (short) controller.posY;
								controller.rawBytes[1] = 1;
							} else {
								controller.rawBytes[1] = 3;
							}
						} else {
							controller.rawBytes[1] = 4;
						}
					} else if (Gfx.inRect(dx, dy, 30, 90, 90, 30)) {
						if (controller.children[4].flags[3] && controller.children[5].flags[3]) {
							if (controller.children[2].flags[3] && controller.children[3].flags[3]) {
								controller.shortData[3] = (short) hero.posX;
								controller.shortData[4] = (short) hero.posY;
								controller.shortData[5] = (short) controller.posX;
								controller.shortData[6] = (short) controller.posY;
								controller.rawBytes[1] = 1;
							} else {
								controller.rawBytes[1] = 3;
							}
						} else {
							controller.rawBytes[1] = 4;
						}
					} else {
						// Offsets outside every region go straight to state 1.
						controller.shortData[3] = (short) hero.posX;
						controller.shortData[4] = (short) hero.posY;
						controller.shortData[5] = (short) controller.posX;
						controller.shortData[6] = (short) controller.posY;
						controller.rawBytes[1] = 1;
					}
				}
				break;
			default: break;
		}
	}

	public void setTitle(String text) {
		titleText = text;
		// Frames the title stays up. The fade indexing in drawTitle assumes a start of 40.
		titleTimer = 40;
	}

	public void addMessage(String s) {
		// messageQueue holds message strings, which nextMessage shows one at a time.
		messageQueue.addElement(s);
	}

	public void drawQuestMarkers(Graphics g) {
		if (currentMapIndex == 2 && currentQuest != null && !currentQuest.completed) {
			for (int i = 0; i < SpriteRegistry.spritesByLayer[13].length; i++) {
				Sprite npc = SpriteRegistry.spritesByLayer[13][i];
				// Image 22 marks a matching NPC on the last step, 20 one matching giverId and
				// progress at step 0, and 21 one matching both receiverId and giverId.
				if (currentQuest.stepIndex == currentQuest.stepCodes.length - 1 && currentQuest.receiverId == npc.actorId && currentQuest.targetNpcId == npc.actorId) {
					// The marker bobs 1 px up or down, switching every 5 counts of Gfx.frameCounter.
					// Positions are relative to the TileMap camera.
					g.drawImage(images[22], (npc.posX - TileMap.cameraX), (npc.posY - TileMap.cameraY - 40 + ((Gfx.frameCounter % 10 < 5)? 1 : -1)), Graphics.BOTTOM | Graphics.HCENTER);
				} else if (currentQuest.stepIndex == 0 && currentQuest.giverId == npc.actorId && currentQuest.targetNpcId == npc.actorId) {
					g.drawImage(images[20], (npc.posX - TileMap.cameraX), (npc.posY - TileMap.cameraY - 40 + ((Gfx.frameCounter % 10 < 5)? 1 : -1)), Graphics.BOTTOM | Graphics.HCENTER);
				} else if (currentQuest.receiverId == npc.actorId && currentQuest.giverId == npc.actorId) {
					g.drawImage(images[21], (npc.posX - TileMap.cameraX), (npc.posY - TileMap.cameraY - 40 + ((Gfx.frameCounter % 10 < 5)? 1 : -1)), Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
		}
	}

	public void nextMessage() {
		// messageTimer is the display counter for a message, and 0 means none is showing.
		if (!messageQueue.isEmpty() && messageTimer == 0) {
			messageTimer = 20;
			currentMessage = (String) messageQueue.elementAt(0);
			messageQueue.removeElementAt(0);
		}
	}

	public void dismissMessage() {
		if (GameScreen.wasPressed(262176)) {
			messageTimer = 0;
		}
	}

	public void drawMessage(Graphics g) {
		if (messageTimer > 0) {
			Gfx.setFont(Font.SIZE_SMALL);
			// Counts 20 and 19 each draw one frame with a fixed box. Counts 18 down to 5 use the
			// centred box with the icon.
			switch (messageTimer) {
				case 19:
					Gfx.fillRectAlpha(g, 0, 184, 188, 42, 0xcc000000);
					g.setColor(0xFFFFFF);
					g.drawRect(1, 185, 186, 40);
					break;
				case 20:
					Gfx.fillRectAlpha(g, 0, 230, 105, 30, 0xcc000000);
					g.setColor(0xFFFFFF);
					g.drawRect(1, 231, 103, 28);
					break;
				default:
					Gfx.fillRectAlpha(g, 6, ((GameScreen.canvasHeight - 50) >> 1), (GameScreen.canvasWidth - 12), 50, 0xcc000000);
					g.setColor(0xFFFFFF);
					g.drawRect(7, ((GameScreen.canvasHeight - 50) >> 1) + 1, (GameScreen.canvasWidth - 14), 48);
					// The icon is right-anchored 3 px left of where the text starts. On a 240 px
					// canvas with text 100 px wide, the text starts at x 70 and the icon ends at
					// 67.
					g.drawImage(images[9], ((GameScreen.canvasWidth - Gfx.stringWidth(currentMessage) - 6) >> 1), (GameScreen.canvasHeight >> 1), Graphics.RIGHT | Graphics.VCENTER);
					Gfx.drawText(g, currentMessage, ((GameScreen.canvasWidth - Gfx.stringWidth(currentMessage)) >> 1), (GameScreen.canvasHeight - Gfx.fontHeight) >> 1, 0xFFFFFF, 0xFFFFFF, 0);
					break;
			}
			// The count stops at 5, so a message stays in the centred box until dismissMessage
			// zeroes it, and nextMessage will not take the next one before then.
			if (messageTimer > 5) {
				messageTimer--;
			}
		} else {
			// Negative counts are reset to 0.
			messageTimer = 0;
		}
	}

	public void drawTitle(Graphics g) {
		if (titleTimer > 0) {
			Gfx.setFont(Font.SIZE_SMALL);
			Gfx.drawText(g, titleText, (GameScreen.canvasWidth - Gfx.stringWidth(titleText)) >> 1, (GameScreen.canvasHeight - Gfx.fontHeight) >> 1, 0xFFFFFF, 0xFFFFFF, 0);
			// The counter runs from 40 down to 1. Counts 40 to 25 use fade entries 15 to 0, 24 to
			// 16 draw the text plainly, and 15 to 1 use entries 0 to 14. fadePalettes[0] needs at
			// least 16 entries, and a start above 40 would read past index 15.
			if (titleTimer > 24) {
				Gfx.fillRectAlpha(g, 0, (GameScreen.canvasHeight - Gfx.fontHeight) >> 1, GameScreen.canvasWidth, Gfx.fontHeight, TileMap.fadePalettes[0][titleTimer - 25]);
			} else if (titleTimer < 16) {
				Gfx.fillRectAlpha(g, 0, (GameScreen.canvasHeight - Gfx.fontHeight) >> 1, GameScreen.canvasWidth, Gfx.fontHeight, TileMap.fadePalettes[0][15 - titleTimer]);
			}
			titleTimer--;
		} else {
			titleTimer = 0;
		}
	}

	public void openMinimap() {
		// On a 240x320 canvas these come to 160, 213, 40 and 53.
		minimapWidth = (GameScreen.canvasWidth * 2) / 3;
		minimapHeight = (GameScreen.canvasHeight * 2) / 3;
		minimapX = GameScreen.canvasWidth / 6;
		minimapY = GameScreen.canvasHeight / 6;
		int xCell = hero.posX >> TileMap.getInstance().tileShift;
		int yCell = hero.posY >> TileMap.getInstance().tileShift;

		// Four times the cell index is compared with a third of the canvas, and past it the offset
		// is twice the cell index. With width 240 and xCell 25, 100 exceeds 80, so minimapScrollX
		// becomes 50.
		if ((xCell << 2) > (GameScreen.canvasWidth / 3)) {
			minimapScrollX = xCell << 1;
		} else if ((xCell << 2) < (GameScreen.canvasWidth / 3)) {
			minimapScrollX = 0;
		} else {
			minimapScrollX = -((GameScreen.canvasWidth / 3) - (xCell << 2)) >> 1;
		}

		if ((yCell << 2) > (GameScreen.canvasHeight / 3)) {
			minimapScrollY = yCell << 1;
		} else if ((yCell << 2) < (GameScreen.canvasHeight / 3)) {
			minimapScrollY = 0;
		} else {
			minimapScrollY = -((GameScreen.canvasHeight / 3) - (yCell << 2)) >> 1;
		}

		// Capped at four times the map width less two thirds of the canvas. Nothing raises it
		// afterwards, so a 30-tile map on a 240 px canvas gives 120 - 160 = -40.
		if (minimapScrollX > ((TileMap.getInstance().mapWidthTiles << 2) - ((GameScreen.canvasWidth * 2) / 3))) {
			minimapScrollX = (TileMap.getInstance().mapWidthTiles << 2) - ((GameScreen.canvasWidth * 2) / 3);
		}
		if (minimapScrollY > ((TileMap.getInstance().mapHeightTiles << 2) - ((GameScreen.canvasHeight * 2) / 3))) {
			minimapScrollY = (TileMap.getInstance().mapHeightTiles << 2) - ((GameScreen.canvasHeight * 2) / 3);
		}

		GameScreen.setPendingScene(6);
	}
/*
 * Runs the controlled unit: per-row cooldowns in ownedWeaponStats, melee against nearby layer-5
 * sprites, knockback, and animation choice through SettingsSink.moveTable and eventTable.
 */
    
    
    public static short playerSwordRad = 0;
    public static short playerSwordDamage = 0;
    

    // Only units whose current state bit is set in the 0x426 mask may act
    private final void updateWeapon(Sprite sprite) {
        if ((1 << sprite.animState & 0x426) != 0) {
            updateAttack(sprite);
            cycleWeapon(sprite);
        }
    }

    /**
     * A null row is skipped. Once the charge counter [9] has run out, [8] is taken from [5]. While
     * [5] stays positive, [7] restarts from [6] and [9] from [8]; otherwise [5] is clamped to 0.
     */
    private final void updateCooldown(int index) {
        if (ownedWeaponStats[index] != null) {
            if (ownedWeaponStats[index][9] <= 0) {
                ownedWeaponStats[index][5] -= ownedWeaponStats[index][8];
                if (ownedWeaponStats[index][5] > 0) {
                    ownedWeaponStats[index][7] = ownedWeaponStats[index][6];
                    ownedWeaponStats[index][9] = ownedWeaponStats[index][8];
                } else {
                    ownedWeaponStats[index][5] = 0;
                }
            }
            // The countdown in [7] is ticked on the hero's current row, whatever index was passed,
            // and never goes below 0.
            if ((--ownedWeaponStats[hero.rawBytes[6]][7]) < 0) {
                ownedWeaponStats[hero.rawBytes[6]][7] = 0;
            }
            
        }
    }

    public void cycleWeapon(Sprite sprite) {
        try {
            if (GameScreen.wasPressed(128)) {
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

    public void boardVehicle(Sprite sprite) {
        // The old hero leaves the registry before the reference is replaced, so it is not drawn or
        // updated again.
        SpriteRegistry.getInstance().removeSprite(hero);
        hero = sprite;
        activeUnit = hero;
    }

    /**
     * Types 13-15 share one state machine. State 0 drops to 1 once hit points fall below half of
     * shortData[1], and 1 goes to 4 with flags[3] set at 0 hit points. States 2 and 3 play once,
     * then clear boss.rawBytes[1].
     */
    public void updateTankBossPart(Sprite sprite, Sprite boss, int partIndex) {
        switch (sprite.spriteType) {
            case 13: {
                switch (sprite.animIndex) {
                    case 0:
                        sprite.loopFrame();
                        if (sprite.shortData[0] < (sprite.shortData[1] >> 1)) {
                            sprite.setAnimation(1, boss.frame);
                        }
                        break;
                    case 1:
                        sprite.loopFrame();
                        if (sprite.shortData[0] <= 0) {
                            sprite.flags[3] = true;
                            sprite.setAnimation(4, boss.frame);
                        }
                        break;
                    case 2:
                        if (sprite.advanceFrame()) {
                            sprite.setAnimation(0, 0);
                            boss.rawBytes[1] = 0;
                        } else if (sprite.frame == 5 && sprite.delayCounter % 3 == 0) {
                            spawnBossTankBullet(sprite.posX, sprite.posY, sprite.delayCounter / 3, partIndex == 4 ? 0 : 1);
                        }
                        break;
                    case 3:
                        if (sprite.advanceFrame()) {
                            if (sprite.frame == 5) {
                                spawnBossTankBullet(sprite.posX, sprite.posY, sprite.delayCounter, partIndex == 4 ? 0 : 1);
                            }
                            sprite.setAnimation(1, 0);
                            boss.rawBytes[1] = 0;
                        }
                        break;
                    case 4:
                        sprite.loopFrame();
                        sprite.visible = boss.visible;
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
                            sprite.setAnimation(1, boss.frame);
                        }
                        break;
                    case 1:
                        sprite.loopFrame();
                        if (sprite.shortData[0] <= 0) {
                            sprite.flags[3] = true;
                            sprite.setAnimation(4, boss.frame);
                        }
                        break;
                    case 2:
                        if (sprite.advanceFrame()) {
                            sprite.setAnimation(0, 0);
                            boss.rawBytes[1] = 0;
                        }
                        break;
                    case 3:
                        if (sprite.advanceFrame()) {
                            sprite.setAnimation(1, 0);
                            boss.rawBytes[1] = 0;
                        }
                        break;
                    case 4:
                        sprite.loopFrame();
                        sprite.visible = boss.visible;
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
                            sprite.setAnimation(1, boss.frame);
                        }
                        break;
                    case 1:
                        sprite.loopFrame();
                        if (sprite.shortData[0] <= 0) {
                            sprite.flags[3] = true;
                            sprite.setAnimation(4, boss.frame);
                        }
                        break;
                    case 2:
                        if (sprite.advanceFrame()) {
                            // boss.children needs at least four entries. The bullet switches to
                            // animation 1 only when neither child 2 nor child 3 has flags[3] set.
                            if (boss.children[2].flags[3] || boss.children[3].flags[3]) {
                                createEffect(111, boss.shortData[3], boss.shortData[4]);
                            } else {
                                createEffect(111, boss.shortData[3], boss.shortData[4]).setAnimation(1, 0);
                            }
                            sprite.setAnimation(0, 0);
                            boss.rawBytes[1] = 0;
                        }
                        break;
                    case 3:
                        if (sprite.advanceFrame()) {
                            if (boss.children[2].flags[3] || boss.children[3].flags[3]) {
                                createEffect(111, boss.shortData[3], boss.shortData[4]);
                            } else {
                                createEffect(111, boss.shortData[3], boss.shortData[4]).setAnimation(1, 0);
                            }
                            sprite.setAnimation(1, 0);
                            boss.rawBytes[1] = 0;
                        }
                        break;
                    case 4:
                        sprite.loopFrame();
                        sprite.visible = boss.visible;
                        break;
                    default:
                        break;
                }
            }
            break;
        }
    }

    public void attackNearby(int bounces) {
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
                vx = FixedMath.divide(vx, dist);
                vy = FixedMath.divide(vy, dist);
                vx = FixedMath.multiply(force, vx);
                vy = FixedMath.multiply(force, vy);
                setHitPause(hero, sprite, (byte) 3);
                sprite.rawBytes[1] = (byte) bounces;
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
        vx = FixedMath.divide(vx, dist);
        vy = FixedMath.divide(vy, dist);
        vx = FixedMath.multiply(force, vx);
        vy = FixedMath.multiply(force, vy);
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
                // facing.
                if (victim.shortData[0] <= 0) {
                    switch (victim.facing) {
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
    public void knockBackHero(Sprite sprite) {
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
        vx = FixedMath.divide(vx, dist);
        vy = FixedMath.divide(vy, dist);
        vx = FixedMath.multiply(force, vx);
        vy = FixedMath.multiply(force, vy);
        setHitPause(sprite, hero, (byte) 3);
        hero.rawBytes[1] = 1;
        hero.intData[3] = FixedMath.toInt(vx) >> 1;
        hero.intData[4] = FixedMath.toInt(vy) >> 1;
        hero.intData[6] = 1000;
        damageHero(20);
        if (FixedMath.abs(dx) > FixedMath.abs(dy)) {
            if (dx > 0) {
                createAnimatedEffect(117, hero.posX + Gfx.randomRange(-3, 3), hero.posY + Gfx.randomRange(-3, 3) - 20, 3);
                setAnimation(hero, 130);
            } else {
                createAnimatedEffect(117, hero.posX + Gfx.randomRange(-3, 3), hero.posY + Gfx.randomRange(-3, 3) - 20, 2);
                setAnimation(hero, 131);
            }
        } else if (dy > 0) {
            createAnimatedEffect(117, hero.posX + Gfx.randomRange(-3, 3), hero.posY + Gfx.randomRange(-3, 3) - 20, 0);
            setAnimation(hero, 129);
        } else {
            createAnimatedEffect(117, hero.posX + Gfx.randomRange(-3, 3), hero.posY + Gfx.randomRange(-3, 3) - 20, 1);
            setAnimation(hero, 128);
        }
    }

    public void leaveVehicle(Sprite sprite) {
        // The hero is created at the sprite's position before the sprite is removed, because the
        // position is read from it.
        hero = createHero(sprite.posX, sprite.posY);
        activeUnit = hero;
        SpriteRegistry.getInstance().removeSprite(sprite);
    }

    public void deployAutoGun() {
        // facing holds the direction set by switchAnimation, so the deploy animation (144 + facing)
        // matches the last direction.
        setAnimation(hero, 144 + hero.facing);
    }

    public void spawnAutoGun(int x, int y) {
        Sprite sprite = createTrap(x, y, 33, 0, (byte) 2, false);
        sprite.rawBytes[2] = 120;
    }

    public void updateAttack(Sprite sprite) {
        byte row = sprite.rawBytes[6];
        updateCooldown(row);
        if (GameScreen.wasPressed(262176)) {
            tryAttack(sprite, row);
        }
    }

    public void tryAttack(Sprite sprite, int row) {
        // The row's special animation (row*20 + 8 + facing) plays only when no melee target was
        // struck, the row still has charge in [9], and its countdown [7] has reached 0.
        // ownedWeaponStats[row] must not be null here.
        if (!attackFirstInRange(sprite, SpriteRegistry.spritesByLayer[5])) {
            if (ownedWeaponStats[row][9] > 0) {
                if (ownedWeaponStats[row][7] == 0) {
                    sprite.flags[2] = true;
                    setAnimation(sprite, row * 20 + 8 + sprite.animIndex % 4);
                }
            }
        }
    }

    /**
     * Hit points drop by playerSwordDamage. hitAnim is only forwarded as the last argument
     * of createAnimatedEffect.
     */
    public void strike(Sprite sprite, int hitAnim) {
        sprite.shortData[0] -= playerSwordDamage;
        createAnimatedEffect(117, sprite.posX + Gfx.randomRange(-3, 3), sprite.posY + Gfx.randomRange(-3, 3) - 20, hitAnim);
        setHitPause(hero, sprite, (byte) 1);
        int aimDir = sprite.getDirectionTo4(hero.posX, hero.posY);
        // A surviving target plays 16-19 by direction. A killed one is passed to kill first and
        // then plays 8-11. Directions other than 0, 2, 4 and 6 leave its animation as is.
        if (sprite.shortData[0] > 0) {
            switch (aimDir) {
                case 0:
                    switchAnimation(sprite, 16, 0);
                    break;
                case 2:
                    switchAnimation(sprite, 18, 0);
                    break;
                case 4:
                    switchAnimation(sprite, 17, 0);
                    break;
                case 6:
                    switchAnimation(sprite, 19, 0);
                    break;
            }
        } else {
            kill(sprite);
            switch (aimDir) {
                case 0:
                    switchAnimation(sprite, 8, 0);
                    break;
                case 2:
                    switchAnimation(sprite, 10, 0);
                    break;
                case 4:
                    switchAnimation(sprite, 9, 0);
                    break;
                case 6:
                    switchAnimation(sprite, 11, 0);
                    break;
            }
        }
    }

    protected final boolean attackFirstInRange(Sprite sprite, Sprite[] sprites) {
        if (sprites.length == 0) {
            return false;
        }
        int idx = sprites.length;
        // Scans from the end of the array, so a later sprite wins when several are in range.
        while (--idx >= 0) {
            // Skips flagged sprites. Only types 4, 5 and 8 are targets, plus type 10 unless its
            // animIndex is 24.
            if (sprites[idx].flags[3] || (sprites[idx].spriteType != 5 && sprites[idx].spriteType != 4 && sprites[idx].spriteType != 8) && (sprites[idx].spriteType != 10 || sprites[idx].animIndex == 24)) {
                continue;
            }
            int deltaX = sprites[idx].posX - sprite.posX;
            int deltaY = sprites[idx].posY - sprite.posY;
            // The range is strict, so playerSwordRad 0 never hits anything.
            if ((deltaX * deltaX + deltaY * deltaY) < (playerSwordRad * playerSwordRad)) {
                // A target whose direction is not 0, 2, 4 or 6 is passed over, and the scan goes
                // on.
                switch (sprite.getDirectionTo4(sprites[idx].posX, sprites[idx].posY)) {
                    case 0:
                        setAnimation(sprite, 140);
                        strike(sprites[idx], 0);
                        return true;
                    case 2:
                        setAnimation(sprite, 142);
                        strike(sprites[idx], 2);
                        return true;
                    case 4:
                        setAnimation(sprite, 141);
                        strike(sprites[idx], 1);
                        return true;
                    case 6:
                        setAnimation(sprite, 143);
                        strike(sprites[idx], 3);
                        return true;
                }
            }
        }
        return false;
    }

    
    

    private final void setAnimation(Sprite sprite, int anim) {
        if (sprite.spriteType == 0) {
            // For type 0, animations below 120 also select the row: 47 gives row 2.
            if (anim < 120) {
                sprite.rawBytes[6] = (byte) (anim / 20);
            }
            if (sprite.layer != 2) {
                sprite.layer = 2;
            }
            byte weaponRow = sprite.rawBytes[6];
            // 148..155 are relative to the current row: row 2 with 150 gives 42.
            switch (anim) {
                case 148:
                    switchAnimation(sprite, weaponRow * 20 + 0, 0);
                    break;
                case 149:
                    switchAnimation(sprite, weaponRow * 20 + 1, 0);
                    break;
                case 150:
                    switchAnimation(sprite, weaponRow * 20 + 2, 0);
                    break;
                case 151:
                    switchAnimation(sprite, weaponRow * 20 + 3, 0);
                    break;
                case 152:
                    switchAnimation(sprite, weaponRow * 20 + 4, 0);
                    break;
                case 153:
                    switchAnimation(sprite, weaponRow * 20 + 5, 0);
                    break;
                case 154:
                    switchAnimation(sprite, weaponRow * 20 + 6, 0);
                    break;
                case 155:
                    switchAnimation(sprite, weaponRow * 20 + 7, 0);
                    break;
                default:
                    switchAnimation(sprite, anim, 0);
                    break;
            }
        } else {
            switchAnimation(sprite, anim, 0);
        }
    }

    private final int moveUnit(Sprite sprite, int[] collisionLayers, boolean forceMove, boolean applyOffset) {
        if (applyOffset) {
            // The frame offset must be applied before sliding so the move uses this frame's
            // velocity.
            applyFrameOffset(sprite);
        }
        return TileMap.getInstance().slideSprite(sprite, collisionLayers);
    }

    private final void applyFrameOffset(Sprite sprite) {
        int[] entry = SettingsSink.moveTable[sprite.spriteType][sprite.animIndex];
        int flagBits = entry[0];
        if (Gfx.hasFlag(flagBits, 2)) {
            // While speedBoostTicks is positive, a type-0 sprite's scaled step is doubled.
            if (speedBoostTicks > 0 && sprite.spriteType == 0) {
                sprite.setVelocityX((entry[1] * sprite.moveDirX + sprite.pushX) << 1);
            } else {
                sprite.setVelocityX(entry[1] * sprite.moveDirX + sprite.pushX);
            }
        } else if (Gfx.hasFlag(flagBits, 8)) {
            sprite.setVelocityX(entry[1] + sprite.pushX);
        } else {
            sprite.setVelocityX(sprite.pushX);
        }
        if (Gfx.hasFlag(flagBits, 4)) {
            if (speedBoostTicks > 0 && sprite.spriteType == 0) {
                sprite.setVelocityY((entry[2] * sprite.moveDirY + sprite.pushY) << 1);
            } else {
                sprite.setVelocityY(entry[2] * sprite.moveDirY + sprite.pushY);
            }
        } else if (Gfx.hasFlag(flagBits, 8)) {
            sprite.setVelocityY(entry[2] + sprite.pushY);
        } else {
            sprite.setVelocityY(sprite.pushY);
        }
        // Pushes are used once; clearing them keeps the same offset from being added again next
        // frame.
        sprite.pushX = 0;
        sprite.pushY = 0;
    }

    private final void switchAnimation(Sprite sprite, int anim, int startFrame) {
        // The animation restarts only when the index changes, so asking again for the current one
        // keeps its frame progress.
        if (anim != sprite.animIndex) {
            sprite.setAnimation(anim, startFrame);
        }
        int[] entry = SettingsSink.moveTable[sprite.spriteType][anim];
        int flagBits = entry[0];
        if (Gfx.hasFlag(flagBits, 1)) {
            // With flag 1 the facing is the index modulo 4; with flag 0 it is reset to 0.
            sprite.facing = (byte) (anim % 4);
        } else if (Gfx.hasFlag(flagBits, 0)) {
            sprite.facing = 0;
        }
        // animState is the state that updateWeapon and tryRoll test against the 0x426 mask.
        sprite.animState = (byte) entry[3];
    }

    private final void processFrameEvents(Sprite sprite) {
        try {
            int[] entry = SettingsSink.eventTable[sprite.spriteType][sprite.animIndex];
            int flagBits = entry[0];
            // With flag 1, a finished animation moves on to the one in entry[1]. If flag 4 is also
            // set, the frame advances twice in one call.
            if (Gfx.hasFlag(flagBits, 1)) {
                if (sprite.advanceFrame()) {
                    setAnimation(sprite, entry[1]);
                }
            }
            if (Gfx.hasFlag(flagBits, 4)) {
                sprite.advanceFrame();
            }
            if (Gfx.hasFlag(flagBits, 2)) {
                sprite.loopFrame();
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("The sprite is ").append(spriteNames[sprite.spriteType]).toString());
        }
    }

    private final boolean tryRoll(Sprite sprite) {
        if ((1 << sprite.animState & 0x426) != 0) {
            if (Gfx.matchesPattern(doubleTapPatterns[0])) {
                switchAnimation(sprite, 133, 0);
                return true;
            }
            if (Gfx.matchesPattern(doubleTapPatterns[1])) {
                switchAnimation(sprite, 132, 0);
                return true;
            }
            if (Gfx.matchesPattern(doubleTapPatterns[2])) {
                switchAnimation(sprite, 134, 0);
                return true;
            }
            if (Gfx.matchesPattern(doubleTapPatterns[3])) {
                switchAnimation(sprite, 135, 0);
                return true;
            }
        }
        return false;
    }
/*
 * Turns collision results into effects on sprites, quest progress and dialogue, and paints the
 * status bar and side image.
 */


    // Resolves the attacker against every sprite it collides with on the given layers;
    // returns whether anything was hit, false at once when an already dead enemy is hit
    private final boolean resolveCollisions(Sprite attacker, int attackerBox, int[] targetLayers, int targetBox, boolean firstPerLayer, byte hitPauseFrames, short dmg) {
        short[][] hitIndices = SpriteRegistry.findCollisions(attacker, attackerBox, targetLayers, targetBox, firstPerLayer);
        boolean hit = false;
        for (int p = 0; p < hitIndices.length; p++) if (hitIndices[p].length > 0) for (int idx = hitIndices[p].length - 1; idx >= 0; idx--) {
            Sprite target = SpriteRegistry.spritesByLayer[targetLayers[p]][hitIndices[p][idx]];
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
                                target.rawBytes[3] = (byte) playerInvinTime;
                                damageHero(dmg);
                                switch (target.facing) {
                                    case 0:
                                        // Effect 117 is jittered by up to 2 either way around a
                                        // point 20 above the target. The facing picks both the effect
                                        // variant and the hurt animation.
                                        createAnimatedEffect(117, target.posX + Gfx.randomRange(-2, 2), target.posY - 20 + Gfx.randomRange(-2, 2), 5);
                                        setAnimation(target, 124);
                                        break;
                                    case 1:
                                        createAnimatedEffect(117, target.posX + Gfx.randomRange(-2, 2), target.posY - 20 + Gfx.randomRange(-2, 2), 4);
                                        setAnimation(target, 125);
                                        break;
                                    case 2:
                                        createAnimatedEffect(117, target.posX + Gfx.randomRange(-2, 2), target.posY - 20 + Gfx.randomRange(-2, 2), 6);
                                        setAnimation(target, 126);
                                        break;
                                    case 3:
                                        createAnimatedEffect(117, target.posX + Gfx.randomRange(-2, 2), target.posY - 20 + Gfx.randomRange(-2, 2), 7);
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
                                    target.setPosition(target.posX - 10, target.posY);
                                    continue;
                                case 2:
                                    target.setPosition(target.posX + 10, target.posY);
                                    continue;
                                case 4:
                                    target.setPosition(target.posX, target.posY - 10);
                                    continue;
                                case 5:
                                    target.setPosition(target.posX, target.posY + 10);
                                    continue;
                                default:
                                    continue;
                            }
                        case 32:
                            if (!target.flags[1]) {
                                target.rawBytes[3] = (byte) playerInvinTime;
                                damageHero(dmg);
                                switch (target.facing) {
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
                            if (GameScreen.wasPressed(2)) {
                                if (attacker.rawBytes[1] == 3) {
                                    giveItem(5, 2, true);
                                    attacker.rawBytes[1] = 0;
                                    continue;
                                }
                                addMessage("什么都没有");
                            }
                            continue;
                        case 106:
                            if (GameScreen.wasPressed(2)) {
                                if (attacker.rawBytes[1] == 2) {
                                    giveItem(16, 1, true);
                                    // Records in column 11 of the matching row that this reward
                                    // has been taken.
                                    ownedWeaponStats[4][11] = 1;
                                    attacker.rawBytes[1] = 0;
                                    continue;
                                }
                                if (attacker.rawBytes[1] == 3) {
                                    giveItem(15, 1, true);
                                    ownedWeaponStats[3][11] = 1;
                                    attacker.rawBytes[1] = 0;
                                    continue;
                                }
                                if (attacker.rawBytes[1] == 4) {
                                    giveItem(14, 1, true);
                                    ownedWeaponStats[2][11] = 1;
                                    attacker.rawBytes[1] = 0;
                                    continue;
                                }
                                if (attacker.rawBytes[1] == 5) {
                                    giveItem(17, 1, true);
                                    ownedWeaponStats[5][11] = 1;
                                    attacker.rawBytes[1] = 0;
                                    continue;
                                }
                                addMessage("什么都没有");
                            }
                            continue;
                        case 107:
                            if (GameScreen.wasPressed(2)) {
                                if (attacker.rawBytes[1] == 2) {
                                    giveItem(13, 1, true);
                                    ownedWeaponStats[1][11] = 1;
                                    attacker.rawBytes[1] = 0;
                                    continue;
                                }
                                addMessage("什么都没有");
                            }
                            continue;
                        case 130:
                            // Same as the 5/8/16 branch, except that targets whose animState is 10 or
                            // 5 are never hurt.
                            if (!target.flags[1] && attacker.rawBytes[3] < target.rawBytes[2] && target.animState != 10 && target.animState != 5) {
                                target.rawBytes[3] = (byte) playerInvinTime;
                                damageHero(dmg);
                                switch (target.facing) {
                                    case 0:
                                        createAnimatedEffect(117, target.posX + Gfx.randomRange(-2, 2), target.posY - 20 + Gfx.randomRange(-2, 2), 5);
                                        setAnimation(target, 124);
                                        break;
                                    case 1:
                                        createAnimatedEffect(117, target.posX + Gfx.randomRange(-2, 2), target.posY - 20 + Gfx.randomRange(-2, 2), 4);
                                        setAnimation(target, 125);
                                        break;
                                    case 2:
                                        createAnimatedEffect(117, target.posX + Gfx.randomRange(-2, 2), target.posY - 20 + Gfx.randomRange(-2, 2), 6);
                                        setAnimation(target, 126);
                                        break;
                                    case 3:
                                        createAnimatedEffect(117, target.posX + Gfx.randomRange(-2, 2), target.posY - 20 + Gfx.randomRange(-2, 2), 7);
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

                                if (attacker.spriteType == 128) createEffect(108, target.posX, target.posY);
                                target.flags[4] = true;
                                // The target survives only while its health stays above 0.
                                // Reaching exactly 0 kills it, unlike types 6 and 7 below.
                                if (target.shortData[0] > 0) {
                                    switch (target.facing) {
                                        case 0:
                                            createAnimatedEffect(117, target.posX + Gfx.randomRange(-3, 3), target.posY + Gfx.randomRange(-3, 3) - 20, 4);
                                            switchAnimation(target, 16, 0);
                                            break;
                                        case 1:
                                            createAnimatedEffect(117, target.posX + Gfx.randomRange(-3, 3), target.posY + Gfx.randomRange(-3, 3) - 20, 5);
                                            switchAnimation(target, 17, 0);
                                            break;
                                        case 2:
                                            createAnimatedEffect(117, target.posX + Gfx.randomRange(-3, 3), target.posY + Gfx.randomRange(-3, 3) - 20, 7);
                                            switchAnimation(target, 18, 0);
                                            break;
                                        case 3:
                                            createAnimatedEffect(117, target.posX + Gfx.randomRange(-3, 3), target.posY + Gfx.randomRange(-3, 3) - 20, 6);
                                            switchAnimation(target, 19, 0);
                                            break;
                                    }
                                    // The hit pause is set only when the target survives. setHitPause
                                    // writes only while the attacker's rawBytes[0] is 0 or less,
                                    // so the first value set is kept.
                                    setHitPause(attacker, target, hitPauseFrames);
                                    continue;
                                }
                                kill(target);
                                switch (target.facing) {
                                    case 0:
                                        createAnimatedEffect(117, target.posX + Gfx.randomRange(-3, 3), target.posY + Gfx.randomRange(-3, 3) - 20, 5);
                                        setAnimation(target, 8);
                                        continue;
                                    case 1:
                                        createAnimatedEffect(117, target.posX + Gfx.randomRange(-3, 3), target.posY + Gfx.randomRange(-3, 3) - 20, 4);
                                        setAnimation(target, 9);
                                        continue;
                                    case 2:
                                        createAnimatedEffect(117, target.posX + Gfx.randomRange(-3, 3), target.posY + Gfx.randomRange(-3, 3) - 20, 6);
                                        setAnimation(target, 10);
                                        continue;
                                    case 3:
                                        createAnimatedEffect(117, target.posX + Gfx.randomRange(-3, 3), target.posY + Gfx.randomRange(-3, 3) - 20, 7);
                                        setAnimation(target, 11);
                                        continue;
                                    default:
                                        continue;
                                }
                            }
                            // Returning here skips every remaining collision on all layers and
                            // discards any hit already found.
                            return false;
                        case 122:
                            // Kills the target whatever its health or flags[3]. The death
                            // animation comes from the attacker's animIndex, not the target's facing.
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
                                if (Gfx.frameCounter % 3 == 0)
                                    createEffect(115, target.posX + Gfx.randomRange(-3, 3), target.posY + Gfx.randomRange(-3, 3) - 20);
                                // Death needs health strictly below 0, so a type 6 or 7 target
                                // left at exactly 0 stays alive.
                                if (target.shortData[0] < 0) {
                                    kill(target);
                                    switch (target.facing) {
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
                                switch (target.facing) {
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
                            createAnimatedEffect(109, attacker.posX, attacker.posY, 3);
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
                            if (chapterRunning && target.animIndex == 32) setAnimation(target, 28);
                            createAnimatedEffect(109, attacker.posX, attacker.posY, 3);
                            SpriteRegistry.getInstance().removeSprite(attacker);
                            break;
                        case 125:
                        case 126:
                        case 128:
                        case 129:
                            if (attacker.spriteType == 128) createEffect(108, target.posX, target.posY);
                            if (target.shortData[0] - dmg > 0) {
                                target.shortData[0] -= dmg;
                                bossHp -= dmg;
                            } else if (target.shortData[0] > 0) {
                                target.shortData[0] = 0;
                                bossHp -= target.shortData[0];
                            }
                            SpriteRegistry.getInstance().removeSprite(attacker);
                            if (Gfx.frameCounter % 3 == 0)
                                createEffect(115, target.posX + Gfx.randomRange(-3, 3), target.posY + Gfx.randomRange(-3, 3) - 20);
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
                            if (Gfx.frameCounter % 3 == 0)
                                createEffect(115, target.posX + Gfx.randomRange(-3, 3), target.posY + Gfx.randomRange(-3, 3) - 20);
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
                                createEffect(115, attacker.posX + Gfx.randomRange(-3, 3), attacker.posY + Gfx.randomRange(-3, 3));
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
                                createAnimatedEffect(109, target.posX, target.posY, 2);
                                target.flags[0] = false;
                                target.setAnimation(1, 0);
                                target.layer = 1;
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
                                        && target.actorId == currentQuest.receiverId) {
                                    // A quest with a single step plays its intro lines at hand-in.
                                    // A longer quest plays its outro lines.
                                    currentQuest.talkedNpcId = (byte) target.actorId;
                                    if (currentQuest.stepCodes.length == 1) {
                                        Dialogue.getInstance().start(currentQuest.introLines);
                                        continue;
                                    }
                                    Dialogue.getInstance().start(currentQuest.outroLines);
                                    continue;
                                }
                                // While messageTimer is nonzero, the quest does not advance, and the
                                // character falls through to branch or ambient lines.
                                if (target.actorId == currentQuest.targetNpcId && messageTimer == 0) {
                                    if (currentQuest.stepIndex == 0 && target.actorId == currentQuest.giverId) {
                                        addMessage("任务列表已更新!");
                                    }
                                    // advance() runs before introLines is read, so the lines shown
                                    // are whatever advance() leaves in that field.
                                    currentQuest.advance();
                                    Dialogue.getInstance().start(currentQuest.introLines);
                                    continue;
                                }
                                boolean found = false;
                                for (int i = 0; i < currentQuest.branchNpcIds.length; i++) {
                                    if (currentQuest.branchNpcIds[i] == target.actorId) {
                                        Dialogue.getInstance().start(currentQuest.branches[i]);
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    // A character with actorId 8 draws a random line from
                                    // dialogText[2]. Ids below 6 get no line at all, and ids of 6
                                    // or more need an entry with at least one line.
                                    int lineRow = target.actorId - 6;
                                    if (lineRow > -1) {
                                        String[][] chosen = {dialogText[lineRow][Gfx.randomRange(0, dialogText[lineRow].length - 1)]};
                                        Dialogue.getInstance().start(chosen);
                                    }
                                }
                                continue;
                            }
                            int lineRow = target.actorId - 6;
                            if (lineRow > -1) {
                                String[][] chosen = {dialogText[lineRow][Gfx.randomRange(0, dialogText[lineRow].length - 1)]};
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
                            createAnimatedEffect(109, target.posX, target.posY, 2);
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
            if (Gfx.randomRange(0, 4) == 1)
                createIcon(0, sp.posX, sp.posY);
        }

        sp.layer = 0;
        // A type 0 sprite keeps flags[0] set when killed. flags[3] is what resolveCollisions checks to
        // treat a target as already dead.
        if (sp.spriteType != 0) sp.flags[0] = false;
        sp.flags[3] = true;
    }

    private final void setHitPause(Sprite attacker, Sprite target, byte pauseFrames) {
        if (attacker.rawBytes[0] <= 0) {
            attacker.rawBytes[0] = pauseFrames;
            target.rawBytes[0] = pauseFrames;
        }
    }

    // Maps a key bit mask to one of five key groups, 0 when none matches
    private final int getKeyType(int key) {
        int keyGroup = 0;
        // The groups are tested in this order, so when bits from several groups are set, the first
        // matching group wins.
        if ((key & 0x1004) != 0) keyGroup = 1;
        else if ((key & 0x2100) != 0) keyGroup = 2;
        else if ((key & 0x4010) != 0) keyGroup = 3;
        else if ((key & 0x8040) != 0) keyGroup = 4;
        else if ((key & 0x40020) != 0) keyGroup = 5;
        return keyGroup;
    }

    public final void paintHud(Graphics g) {
        // The boss panel is drawn second, so it covers the status bar wherever the two overlap.
        paintStatusBar(g);
        paintBossPanel(g);
    }

    // Switches the health icon's animation by the hero's remaining health (below 30%, below 70%, above)
    public void updateHealthIcon() {
        // On map 2 the health icon keeps its current animation.
        if (currentMapIndex != 2) {
            switch (healthIcon.animIndex) {
                case 0:
                    // Thresholds use integer division: a maximum of 100 gives 30 and 70, and a
                    // maximum of 9 gives 2 and 6.
                    if (hero.shortData[0] < hero.shortData[1] * 3 / 10) healthIcon.setAnimation(2, 0);
                    else if (hero.shortData[0] < hero.shortData[1] * 7 / 10) healthIcon.setAnimation(1, 0);
                    break;
                // Leaving animation 1 needs health strictly below 30% or strictly above 70%.
                // Health exactly at a threshold keeps the current animation, and animations 0 and
                // 2 can jump straight to each other.
                case 1:
                    if (hero.shortData[0] < hero.shortData[1] * 3 / 10) healthIcon.setAnimation(2, 0);
                    else if (hero.shortData[0] > hero.shortData[1] * 7 / 10) healthIcon.setAnimation(0, 0);
                    break;
                case 2:
                    if (hero.shortData[0] > hero.shortData[1] * 7 / 10) healthIcon.setAnimation(0, 0);
                    else if (hero.shortData[0] > hero.shortData[1] * 3 / 10) healthIcon.setAnimation(1, 0);
                    break;
            }
        }
    }

/*
 * Draws the status bar and the scene chosen by GameScreen.sceneId. Several paint helpers also
 * advance or reset fields, so how often they are called matters.
 */


  /**
   * These are copied once when the class is initialised, so later changes to the GameScreen values
   * are not seen here.
   */
  public static final int hintX = GameScreen.offsetX;
  public static final int hintY = GameScreen.offsetY;
  public static final int hintWidth = GameScreen.screenWidth;
  public static final int hintHeight = GameScreen.screenHeight;

  /**
   * Six rows, one per value of hero.rawBytes[6]; the six-frame strips images[6] and images[7]
   * use the same index. The status bar reads columns 5 to 9 and 11, so every row must be filled
   * and at least 12 long.
   */

  public final void paintStatusBar(Graphics g)
  {
    Gfx.fillRectAlpha(g, 4, 4, 123, 28, -1157627904);

    this.healthIcon.draw(g, true);
    // The cursor animation advances one frame each time the status bar is painted.
    this.healthIcon.loopFrame();

    Gfx.drawBox(g, 6, 6, 44, 24, 1, -1);
    Gfx.drawBox(g, 7, 7, 42, 22, 1, -1157627904);

    // Clip to the portrait frame so the large image shows only a 40 by 20 window. The full-canvas
    // clip must be restored before the rest of the bar is drawn.
    g.setClip(8, 8, 40, 20);
    g.drawImage(this.images[8], 7, 3, 20);

    g.setClip(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);

    Gfx.drawBox(g, 52, 19, 73, 11, 1, -1);
    g.drawImage(this.images[1], 54, 21, 20);
    // The bar starts one pixel after the icon and is 68 minus the icon width long. It therefore
    // always ends at x 123, inside the 73-wide box drawn at x 52, whatever the icon size.
    drawHealthBar(g, 54 + this.images[1].getWidth() + 1, 21, 68 - this.images[1].getWidth(), this.images[1].getHeight());

    Gfx.fillRectAlpha(g, GameScreen.canvasWidth - 3 - 65, 4, 65, 27, -1157627904);

    // Multiplying before dividing keeps the row start exact when the height is not a multiple of
    // 6. Index 3 of a 62-high strip starts at y 31.
    Gfx.drawRegion(g, this.images[6], 0, this.hero.rawBytes[6] * this.images[6].getHeight() / 6, this.images[6].getWidth(), this.images[6].getHeight() / 6, GameScreen.canvasWidth - 5 - this.images[6].getWidth(), 6, 0);
    drawCooldownGauge(g, GameScreen.canvasWidth - 5 - this.images[6].getWidth(), 6, this.images[6].getWidth() - 2, this.images[6].getHeight() / 6);

    // The digit strip is read as ten equal glyph cells, so width / 10 * 3 skips three digits.
    // Column 9 is drawn first, then the separator images[4], then column 5.
    Gfx.drawDigits(g, this.images[5], GameScreen.canvasWidth - 70, 6 + this.images[6].getHeight() / 6 + 2, ownedWeaponStats[this.hero.rawBytes[6]][9], 3);
    g.drawImage(this.images[4], GameScreen.canvasWidth - 70 + this.images[5].getWidth() / 10 * 3 + 1, 6 + this.images[6].getHeight() / 6 + 2, 20);
    Gfx.drawDigits(g, this.images[5], GameScreen.canvasWidth - 70 + this.images[5].getWidth() / 10 * 3 + 1 + this.images[4].getWidth(), 6 + this.images[6].getHeight() / 6 + 2, ownedWeaponStats[this.hero.rawBytes[6]][5], 3);
    drawChargeBar(g, GameScreen.canvasWidth - 27, 6 + this.images[6].getHeight() / 6 + 3, 20, 5);

    // Column 11 picks the indicator: 0 lights only the upper mark, 1 lights both, and any other
    // value draws neither.
    switch (ownedWeaponStats[this.hero.rawBytes[6]][11]) {
    case 0:
      g.setColor(16777215);
      g.fillRect(GameScreen.canvasWidth - 2 - 61, 6, 6, 3);
      g.setColor(6908265);
      g.fillRect(GameScreen.canvasWidth - 2 - 61, 11, 6, 3);
      break;
    case 1:
      g.setColor(16777215);
      g.fillRect(GameScreen.canvasWidth - 2 - 61, 6, 6, 3);
      g.fillRect(GameScreen.canvasWidth - 2 - 61, 11, 6, 3);
    }

    drawSelectionIcons(g, 7, 8);

    paintQuickSlotIcons(g);
  }

  /**
   * Slots quickSlotA, quickSlotB and quickSlotC are 1-based rows of the 19-frame item strip, and 0
   * means empty. A slot whose type has no objects left in SpriteRegistry is reset to 0 here, so
   * painting also changes these fields.
   */
  public final void paintQuickSlotIcons(Graphics g)
  {
    // Anchor 33 is HCENTER | BOTTOM, so the bar image sits centred on the bottom edge.
    g.drawImage(this.images[0], GameScreen.canvasWidth >> 1, GameScreen.canvasHeight, 33);

    // The item strip holds 19 equally tall frames
    int h = this.images[24].getHeight() / 19;
    int w = this.images[24].getWidth();
    // Shift binds looser than minus, so canvasWidth - w >> 1 is (canvasWidth - w) / 2, which
    // centres the middle slot. The side slots sit images[0].getWidth() / 3 - 10 pixels to either
    // side of it.
    if (this.quickSlotA != 0) {
      if (SpriteRegistry.objectsByType[this.quickSlotA - 1].length > 0)
        Gfx.drawRegion(g, this.images[24], 0, (this.quickSlotA - 1) * h, w, h, (GameScreen.canvasWidth - w >> 1) - (this.images[0].getWidth() / 3 - 10), GameScreen.canvasHeight - h);
      else
        this.quickSlotA = 0;
    }
    if (this.quickSlotB != 0) {
      if (SpriteRegistry.objectsByType[this.quickSlotB - 1].length > 0)
        Gfx.drawRegion(g, this.images[24], 0, (this.quickSlotB - 1) * h, w, h, GameScreen.canvasWidth - w >> 1, GameScreen.canvasHeight - h);
      else
        this.quickSlotB = 0;
    }
    if (this.quickSlotC != 0) {
      if (SpriteRegistry.objectsByType[this.quickSlotC - 1].length > 0)
        Gfx.drawRegion(g, this.images[24], 0, (this.quickSlotC - 1) * h, w, h, (GameScreen.canvasWidth - w >> 1) + (this.images[0].getWidth() / 3 - 10), GameScreen.canvasHeight - h);
      else
        this.quickSlotC = 0;
    }
  }

  public final void paintBossPanel(Graphics g)
  {
    if (this.bossPanelImage != null) {
      Gfx.drawTransformedImage(g, this.bossPanelImage, GameScreen.canvasWidth - this.bossPanelImage.getWidth(), GameScreen.canvasHeight / 4, 0);
      drawBossHealthBar(g, GameScreen.canvasWidth - this.bossPanelImage.getWidth() + 4, GameScreen.canvasHeight / 4 + 23, 49, 4);
    }
  }

  public final void drawHealthBar(Graphics g, int x, int y, int width, int height)
  {
    // The ratio is taken in fixed point so a fraction below one is not lost to integer division.
    // For 30 of 120 hit points and width 40 the bar is 10 pixels. hero.shortData[1] must be nonzero.
    int displayWidth = FixedMath.toInt(FixedMath.multiply(FixedMath.divide(FixedMath.toFixed(this.hero.shortData[0]), FixedMath.toFixed(this.hero.shortData[1])), FixedMath.toFixed(width)));
    g.setColor(10616576);
    g.fillRect(x, y, displayWidth, height);
  }

  public final void drawBossHealthBar(Graphics g, int x, int y, int width, int height)
  {
    int displayWidth;
    // The colour is chosen by how far bossHp has got toward bossMaxHp, in thirds. bossMaxHp must be
    // nonzero for the width computed below.
    if (this.bossHp < this.bossMaxHp / 3)
    {
      g.setColor(16711680);
    }
    else if (this.bossHp < this.bossMaxHp * 2 / 3)
    {
      g.setColor(16776960);
    }
    else
    {
      g.setColor(65416);
    }
    displayWidth = FixedMath.toInt(FixedMath.multiply(FixedMath.divide(FixedMath.toFixed(this.bossHp), FixedMath.toFixed(this.bossMaxHp)), FixedMath.toFixed(width - 1)));
    g.fillRect(x + 1, y + 1, displayWidth, height - 1);
  }

  public final void drawChargeBar(Graphics g, int x, int y, int width, int height)
  {
    int displayWidth;

    g.setColor(16777215);
    // drawRect outlines width + 1 by height + 1 pixels, so filling from x + 1 with width - 1 and
    // height - 1 covers exactly the interior.
    g.drawRect(x, y, width, height);
    g.setColor(62975);
    // The fill is column 9 over column 8 of the hero's row. With 15 of 60 and width 20 it comes to
    // about 4 pixels.
    displayWidth = FixedMath.toInt(FixedMath.multiply(FixedMath.divide(FixedMath.toFixed(ownedWeaponStats[this.hero.rawBytes[6]][9]), FixedMath.toFixed(ownedWeaponStats[this.hero.rawBytes[6]][8])), FixedMath.toFixed(width - 1)));
    g.fillRect(x + 1, y + 1, displayWidth, height - 1);
  }

  public final void drawCooldownGauge(Graphics g, int x, int y, int width, int height)
  {
    // This holds a fixed-point ratio of column 7 to column 6 of the hero's row, not pixels; the
    // next call scales it by width. Column 6 must be nonzero.
    int fillRatio = FixedMath.divide(FixedMath.toFixed(ownedWeaponStats[this.hero.rawBytes[6]][7]), FixedMath.toFixed(ownedWeaponStats[this.hero.rawBytes[6]][6]));

    // The row offset uses the height of images[7] but the copied height uses images[6]. Both
    // strips must have the same height and six equal rows, or the gauge shows part of a
    // neighbouring row.
    Gfx.drawRegion(g, this.images[7], 0, this.hero.rawBytes[6] * this.images[7].getHeight() / 6, FixedMath.toInt(FixedMath.multiply(fillRatio, FixedMath.toFixed(width))), this.images[6].getHeight() / 6, x, y, 0);
  }

  public void paintScene(Graphics g)
  {
    switch (GameScreen.sceneId) {
    case 1:
      TileMap.getInstance().render(g);
      drawQuestMarkers(g);

      // In map 2 the overlay shade takes the place of the beams, the lines of fire and the overlay
      // tiles.
      if (currentMapIndex == 2) {
        TileMap.getInstance().drawOverlayShade(g);
      } else {
        drawRailBeams(g);

        drawDownBeams(g);

        drawLinesOfFire(g);
        TileMap.getInstance().drawOverlayTiles(g, 0, 0);
      }
      paintHud(g);

      // The message line and the dialogue box are never drawn in the same frame.
      if (!Dialogue.active)
        drawMessage(g);
      else {
        Dialogue.getInstance().paint(g);
      }

      break;
    case 27:
      g.setColor(0);
      g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);

      this.introScroller.paint(g, 5, GameScreen.canvasHeight >> 1);

      for (int q = 0; q < 8; q++) {
        // The offset repeats every 34 ticks; at tick 40 the top strip shifts 6 pixels right and
        // the bottom one 6 left. The copies start 34 pixels left so the gap opened by the shift
        // stays covered.
        g.drawImage(this.introImages[0], Gfx.frameCounter % 34 + q * this.introImages[0].getWidth() - 34, 26, 20);
      }
      for (int q = 0; q < 8; q++)
      {
        Gfx.drawTransformedImage(g, this.introImages[0], q * this.introImages[0].getWidth() - Gfx.frameCounter % 34, 154, 1);
      }

      // Intro sequence: each picture fades in and out as the frame counter advances
      if (this.introFrame < 50)
      {
        // Frames 0 to 49 show the first picture plain. Each later one-frame branch changes the
        // overlay alpha, so every fade lasts about five frames.
        g.drawImage(this.introImages[1], 0, 45, 20);
      }
      else if (this.introFrame < 51)
      {
        g.drawImage(this.introImages[1], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), 570425344);
      }
      else if (this.introFrame < 52)
      {
        g.drawImage(this.introImages[1], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), 1140850688);
      }
      else if (this.introFrame < 53)
      {
        g.drawImage(this.introImages[1], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), 1711276032);
      }
      else if (this.introFrame < 54)
      {
        g.drawImage(this.introImages[1], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), -2013265920);
      }
      else if (this.introFrame < 55)
      {
        g.drawImage(this.introImages[1], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), -1442840576);
      }
      else if (this.introFrame < 110)
      {
        g.drawImage(this.introImages[1], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), 0xff000000);
      }
      else if (this.introFrame < 111)
      {
        g.drawImage(this.introImages[2], 0, 45, 20);
        // Every overlay uses the height of introImages[1], so all pictures are expected to share
        // that height.
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), -2013265920);
      }
      else if (this.introFrame < 112)
      {
        g.drawImage(this.introImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), 1711276032);
      }
      else if (this.introFrame < 113)
      {
        g.drawImage(this.introImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), 1140850688);
      }
      else if (this.introFrame < 114)
      {
        g.drawImage(this.introImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), 570425344);
      }
      else if (this.introFrame < 160)
      {
        g.drawImage(this.introImages[2], 0, 45, 20);
      }
      else if (this.introFrame < 161)
      {
        g.drawImage(this.introImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), 570425344);
      }
      else if (this.introFrame < 162)
      {
        g.drawImage(this.introImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), 1140850688);
      }
      else if (this.introFrame < 163)
      {
        g.drawImage(this.introImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), 1711276032);
      }
      else if (this.introFrame < 164)
      {
        g.drawImage(this.introImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), -2013265920);
      }
      else if (this.introFrame < 165)
      {
        g.drawImage(this.introImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), -1442840576);
      }
      else if (this.introFrame < 166)
      {
        g.drawImage(this.introImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), 0xff000000);
      }
      else if (this.introFrame < 167)
      {
        g.drawImage(this.introImages[3], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), -1442840576);
      }
      else if (this.introFrame < 168)
      {
        g.drawImage(this.introImages[3], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), -2013265920);
      }
      else if (this.introFrame < 169)
      {
        g.drawImage(this.introImages[3], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), 1711276032);
      }
      else if (this.introFrame < 170)
      {
        g.drawImage(this.introImages[3], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), 1140850688);
      }
      else if (this.introFrame < 171)
      {
        g.drawImage(this.introImages[3], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.introImages[1].getHeight(), 570425344);
      }
      else if (this.introFrame < 220)
      {
        g.drawImage(this.introImages[3], 0, 45, 20);
      }
      else if (this.introFrame < 271)
      {
        g.drawImage(this.introImages[4], 0, 45, 20);
      }
      else if (this.introFrame < 272)
      {
        g.drawImage(this.introImages[5], 0, 45, 20);
      }
      else if (this.introFrame < 273)
      {
        g.drawImage(this.introImages[6], 0, 45, 20);
      }
      else if (this.introFrame < 274)
      {
        g.drawImage(this.introImages[7], 0, 45, 20);
      }
      else if (this.introFrame < 275)
      {
        Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, 0x33ffffff);
      }
      else if (this.introFrame < 276)
      {
        Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, 0x66ffffff);
      }
      else if (this.introFrame < 277)
      {
        Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, -1711276033);
      }
      else
      {
        Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, 0xffffffff);
      }

      // introFrame counts painted frames and is not capped here, so from 277 on the last branch
      // repeats. The intro timing depends on it advancing exactly once per paintScene call.
      this.introFrame += 1;

      break;
    case 4:
      TileMap.getInstance().render(g);

      drawLinesOfFire(g);

      if (currentMapIndex != 2) {
        TileMap.getInstance().drawOverlayTiles(g, 0, 0);
      }

      this.scriptRunner.drawLetterbox(g);

      if (Dialogue.active) {
        Dialogue.getInstance().paint(g);
      }

      drawTitle(g);

      if (!Dialogue.active)
        drawMessage(g);
      break;
    case 6:
      TileMap.getInstance().render(g);
      Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, -2013265920);

      drawMinimap(g, this.minimapX, this.minimapY);

      drawSelectionIcons(g, -1, 1);
      break;
    case 13:
      paintMenuList(g);

      Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, -2013265920);

      // Shift binds looser than minus, so the 50-high box is centred vertically. Its outline is
      // drawn one pixel inside the box.
      Gfx.fillRectAlpha(g, 6, GameScreen.canvasHeight - 50 >> 1, GameScreen.canvasWidth - 12, 50, -872415232);

      g.setColor(16777215);
      g.drawRect(7, (GameScreen.canvasHeight - 50 >> 1) + 1, GameScreen.canvasWidth - 14, 48);

      Gfx.drawText(g, "是否返回首页?", GameScreen.canvasWidth - Gfx.stringWidth("是否返回首页?") >> 1, GameScreen.canvasHeight - Gfx.fontHeight >> 1, 16777215, 16777215, 0);

      drawSelectionIcons(g, 0, 1);
      break;
    case 16:
      InventoryScreen.getInstance().paintBackpack(g);

      drawMessage(g);

      drawSelectionIcons(g, 0, 1);
      break;
    case 14:
      paintMenuList(g);

      break;
    case 17:
      InventoryScreen.getInstance().paintWeaponShopMenu(g);

      drawSelectionIcons(g, 0, 1);
      break;
    case 18:
      InventoryScreen.getInstance().paintUpgrade(g);

      drawMessage(g);

      drawSelectionIcons(g, 3, 1);
      break;
    case 19:
      InventoryScreen.getInstance().paintBuyTab(g);

      drawMessage(g);

      drawSelectionIcons(g, 4, 1);
      break;
    case 20:
      InventoryScreen.getInstance().paintSellTab(g);

      drawMessage(g);

      drawSelectionIcons(g, 5, 1);
      break;
    case 21:
      InventoryScreen.getInstance().paintShopMenu(g);

      drawSelectionIcons(g, 0, 1);
      break;
    case 22:
      InventoryScreen.getInstance().paintShopBuy(g);

      drawMessage(g);

      drawSelectionIcons(g, 4, 1);
      break;
    case 23:
      InventoryScreen.getInstance().paintSellTab(g);

      drawMessage(g);

      drawSelectionIcons(g, 5, 1);
      break;
    case 24:
      InventoryScreen.getInstance().paintGoldHeader(g);

      drawSelectionIcons(g, -1, 1);
      break;
    case 26:
      InventoryScreen.getInstance().paintQuickSlot(g);

      drawMessage(g);

      drawSelectionIcons(g, 0, 1);
      break;
    case 25:
      InventoryScreen.getInstance().paintItemMenu(g);
      break;
    case 30:
      g.setColor(0);
      g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);
      Gfx.setFont(Font.SIZE_SMALL);

      int stringWidth = Gfx.stringWidth("开始新的游戏会清空存档！");
      Gfx.drawText(g, "开始新的游戏会清空存档！", GameScreen.canvasWidth - stringWidth >> 1, GameScreen.canvasHeight >> 1, 16777215, 16777215, 0);

      g.setColor(16777215);

      g.drawString("确定", 5, GameScreen.canvasHeight - 5, 36);

      g.drawString("返回", GameScreen.canvasWidth - 5, GameScreen.canvasHeight - 5, 40);
      break;
    case 7:
    case 8:
      g.setColor(0);
      g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);

      g.setColor(16777215);
      if (this.soundIcon == null) {
        try {
          // The image is loaded on the first paint of scenes 7 and 8 and kept for later frames.
          this.soundIcon = Image.createImage("/sound.png");
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      g.setColor(-1);
      g.drawRect(GameScreen.canvasWidth - 100 >> 1, GameScreen.canvasHeight / 2 - 60, 100, 50);
      // menuSelection is the highlighted option: 0 is the upper box and 1 the lower one.
      if (this.menuSelection == 0) {
        g.setColor(44799);
        g.fillRect(GameScreen.canvasWidth - 98 >> 1, GameScreen.canvasHeight / 2 - 58, 98, 48);
      }
      g.drawImage(this.soundIcon, GameScreen.canvasWidth - 20 >> 1, GameScreen.canvasHeight / 2 - 10 - (50 - this.soundIcon.getHeight() >> 1), 40);
      g.setColor(16777215);
      // Volume level bars
      for (int i = 0; i < volumeLevel; i++) {
        // Bar i sits 7 pixels right of the previous one and 2 pixels taller, with y raised by the
        // same amount so the bottoms line up. Bar 0 is 7 high and bar 2 is 11.
        g.fillRect(GameScreen.canvasWidth / 2 + i * 7, GameScreen.canvasHeight / 2 - 10 - (50 - this.soundIcon.getHeight() >> 1) - 7 - i * 2, 3, 7 + i * 2);
      }

      if (this.vibrationIcon == null) {
        try {
          this.vibrationIcon = Image.createImage("/shock.png");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      g.setColor(-1);
      g.drawRect(GameScreen.canvasWidth - 100 >> 1, GameScreen.canvasHeight + 10 >> 1, 100, 50);
      if (this.menuSelection == 1) {
        g.setColor(44799);
        g.fillRect(GameScreen.canvasWidth - 98 >> 1, GameScreen.canvasHeight + 12 >> 1, 98, 48);
      }
      g.drawImage(this.vibrationIcon, GameScreen.canvasWidth - 20 >> 1, GameScreen.canvasHeight + 10 + 50 - this.vibrationIcon.getHeight() >> 1, 24);

      Gfx.setFont(Font.SIZE_SMALL);
      Gfx.drawText(g, Gfx.vibrationEnabled ? "开" : "关", GameScreen.canvasWidth / 2, GameScreen.canvasHeight + 10 + 50 - this.vibrationIcon.getHeight() >> 1, -1, -1, 0);

      Gfx.drawText(g, "返回", GameScreen.canvasWidth - 5 - Gfx.stringWidth("返回"), GameScreen.canvasHeight - 5 - Gfx.fontHeight, 16777215, 16777215, 0);
      break;
    case 9:
      g.setColor(0);
      g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);

      Gfx.setFont(Font.SIZE_SMALL);
      for (int i = 0; i < companyInfo.length; i++) {
        Gfx.drawText(g, companyInfo[i], 5, 10 + i * Gfx.fontHeight, 16777215, 16777215, 0);
      }

      Gfx.drawText(g, "返回", GameScreen.canvasWidth - 5 - Gfx.stringWidth("返回"), GameScreen.canvasHeight - 5 - Gfx.fontHeight, 16777215, 16777215, 0);
      break;
    case 10:
    case 11:
      g.setColor(0);
      g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);

      Gfx.setFont(Font.SIZE_SMALL);
      for (int i = 0; i < helpTexts.length; i++) {
        Gfx.drawText(g, helpTexts[i], 20, 20 + i * Gfx.fontHeight, 16777215, 16777215, 0);
      }

      Gfx.drawText(g, "返回", GameScreen.canvasWidth - 5 - Gfx.stringWidth("返回"), GameScreen.canvasHeight - 5 - Gfx.fontHeight, 16777215, 16777215, 0);
      break;
    case 12:
      Mission.paint(g);

      drawMessage(g);

      drawSelectionIcons(g, 0, 1);
      break;
    case 15:
      Mission.paintDetail(g);

      drawSelectionIcons(g, -1, 1);
      break;
    case 31:
      InventoryScreen.getInstance().paintSaleDialog(g);
      InventoryScreen.getInstance().paintSaleQuantity(g);

      drawMessage(g);

      drawSelectionIcons(g, 0, 1);
      break;
    case 2:
      g.setColor(0);
      g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);

      g.drawImage(this.deathImage, GameScreen.canvasWidth >> 1, 0, 17);

      g.drawImage(this.deathLeftImage, 5, GameScreen.canvasHeight - 5, 36);
      g.drawImage(this.deathRightImage, GameScreen.canvasWidth - 5, GameScreen.canvasHeight - 5, 40);
      break;
    default:
      break;
    }

    // "Press any key to continue" overlay
    if (GameScreen.paused) {
      Gfx.fillRectAlpha(g, hintX, hintY + (hintHeight >> 1) - 10, hintWidth, 20, -16777216);
      Gfx.drawTextInRect(g, "按任意键继续", -1, 0xff000000, hintX, hintY, hintWidth, hintHeight, 0, 3);
    }
  }

  private void paintMenuList(Graphics g)
  {
    TileMap.getInstance().render(g);
    Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, -872415232);

    // This is the vertical offset that centres one sixth of images[17] inside half of
    // images[10]. A 40-high button and a 72-high label strip give (20 - 12) >> 1 = 4.
    int labelOffsetY = this.images[10].getHeight() / 2 - this.images[17].getHeight() / 6 >> 1;
    for (int q = 0; q < 6; q++) {
      // The row equal to menuSelection uses the top half of the button image and the others use the
      // bottom half. Rows are canvasHeight / 8 apart, starting at one eighth.
      Gfx.drawRegion(g, this.images[10], 0, q == this.menuSelection ? 0 : this.images[10].getHeight() >> 1, this.images[10].getWidth(), this.images[10].getHeight() >> 1, GameScreen.canvasWidth - this.images[10].getWidth() >> 1, (GameScreen.canvasHeight >> 3) + q * (GameScreen.canvasHeight >> 3));

      Gfx.drawRegion(g, this.images[17], 0, this.images[17].getHeight() / 6 * q, this.images[17].getWidth(), this.images[17].getHeight() / 6, GameScreen.canvasWidth - this.images[17].getWidth() >> 1, (GameScreen.canvasHeight >> 3) + q * (GameScreen.canvasHeight >> 3) + labelOffsetY);
    }

    drawSelectionIcons(g, 0, 1);
  }
/*
 * Holds the minimap drawing and the vertical beam drawing for sprites in fixed registry layers.
 */
    public static short bossTankRayDamage          = 0;
    public static short enemyRDamage         = 0;

 // Draws the minimap: grid, tiles, sprite markers, scan lines and scroll arrows.
 private void drawMinimap(Graphics g, int x, int y) {
    // Saves the caller's clip, because the minimap replaces it at the next setClip and it is
    // restored only after the scan bands.
    int savedClipX = g.getClipX();
    int savedClipY = g.getClipY();
    int savedClipW = g.getClipWidth();
    int savedClipH = g.getClipHeight();
    int i;
    int j;
    g.setClip(this.minimapX, this.minimapY, this.minimapWidth, this.minimapHeight);
    g.setColor(0x374a);
    g.fillRect(this.minimapX, this.minimapY, this.minimapWidth, this.minimapHeight);
    // Each map tile is 4 pixels on the minimap, so one grid line is drawn every 4 pixels. There is
    // one line per tile and no closing line at the far edge.
    for(i = 0; i < TileMap.getInstance().mapWidthTiles; i++) {
       g.setColor(0x24e80);
       g.fillRect(0 - this.minimapScrollX + x + (i << 2), 0 - this.minimapScrollY + y, 1, TileMap.getInstance().mapHeightTiles << 2);
    }
    for(i = 0; i < TileMap.getInstance().mapHeightTiles; i++) {
       g.setColor(0x24e80);
       g.fillRect(0 - this.minimapScrollX + x, 0 - this.minimapScrollY + y + (i << 2), TileMap.getInstance().mapWidthTiles << 2, 1);
    }
    // tileTypes is indexed [row][column], so i drives y and j drives x. Types 0 and 1 get the same
    // fill, and every other type shows the background colour.
    for(i = 0; i < TileMap.tileTypes.length; i++) {
       for(j = 0; j < TileMap.tileTypes[i].length; j++) {
    	   if (TileMap.tileTypes[(i)][(j)] == 0) {
            g.setColor(0xe5ff);
            g.fillRect(0 - this.minimapScrollX + x + (j << 2), 0 - this.minimapScrollY + y + (i << 2), 4, 4);
         }
    	   else if (TileMap.tileTypes[(i)][(j)] == 1) {
            g.setColor(0xe5ff);
            g.fillRect(0 - this.minimapScrollX + x + (j << 2), 0 - this.minimapScrollY + y + (i << 2), 4, 4);
         }
       }
    }
    // Sprite positions go through posX >> 4 to a tile cell, then << 2 to minimap pixels. For
    // example, posX 200 gives 12, then 48 pixels from the minimap origin. Every position inside
    // the same 16-unit cell lands on the same 4-pixel square.
    for(i = 0; i < SpriteRegistry.spritesByLayer.length; i++) {
       for(j = 0; j < SpriteRegistry.spritesByLayer[i].length; j++) {
          switch(SpriteRegistry.spritesByLayer[i][j].spriteType) {
             case 0:
             case 1:
                int heroCellX = ((SpriteRegistry.spritesByLayer[i][j].posX >> 4));
                int heroCellY = ((SpriteRegistry.spritesByLayer[i][j].posY >> 4));
                // The y offset switches between +1 and -1 every 3 ticks of Gfx.frameCounter, so the
                // marker bobs by 2 pixels.
                Gfx.drawTransformedImage(g, this.minimapImages[1], 0 - this.minimapScrollX + x + (heroCellX << 2), 0 - this.minimapScrollY + y + (heroCellY << 2) + (Gfx.frameCounter % 6 < 3 ? 1 : -1), 0);
                break;
             case 2:
             case 3:
                // In currentMapIndex 2, types 2 and 3 have no minimap marker.
                if(currentMapIndex != 2) {
                   int vehicleCellX = ((SpriteRegistry.spritesByLayer[i][j].posX >> 4));
                   int vehicleCellY = ((SpriteRegistry.spritesByLayer[i][j].posY >> 4));
                   Gfx.drawTransformedImage(g, this.minimapImages[1], 0 - this.minimapScrollX + x + (vehicleCellX << 2), 0 - this.minimapScrollY + y + (vehicleCellY << 2) + (Gfx.frameCounter % 6 < 3 ? 1 : -1), 0);
                }
                break;
             case 4:
             case 5:
             case 6:
             case 7:
             case 8:
             case 9:
                int enemyCellX = ((SpriteRegistry.spritesByLayer[i][j].posX >> 4));
                int enemyCellY = ((SpriteRegistry.spritesByLayer[i][j].posY >> 4));
                g.setColor(0xff0000);
                // These types get a plain 2x2 dot with no bob, unlike the image markers.
                g.fillRect(0 - this.minimapScrollX + x + (enemyCellX << 2), 0 - this.minimapScrollY + y + (enemyCellY << 2), 2, 2);
                break;
             case 22:
                int exitCellX = ((SpriteRegistry.spritesByLayer[i][j].posX >> 4));
                int exitCellY = ((SpriteRegistry.spritesByLayer[i][j].posY >> 4));
                Gfx.drawTransformedImage(g, this.minimapImages[0], 0 - this.minimapScrollX + x + (exitCellX << 2), 0 - this.minimapScrollY + y + (exitCellY << 2) + (Gfx.frameCounter % 6 < 3 ? 1 : -1), 0);
                break;
             case 46:
             case 47:
             case 48:
             case 49:
             case 50:
             case 51:
             case 52:
             case 134:
                // Only actorId values 2, 3 and 4 get this marker. The quest markers below
                // are checked on their own, so one sprite can get both.
                if(SpriteRegistry.spritesByLayer[i][j].actorId == 2 || SpriteRegistry.spritesByLayer[i][j].actorId == 3 || SpriteRegistry.spritesByLayer[i][j].actorId == 4) {
                   int npcCellX = ((SpriteRegistry.spritesByLayer[i][j].posX >> 4));
                   int npcCellY = ((SpriteRegistry.spritesByLayer[i][j].posY >> 4));
                   Gfx.drawTransformedImage(g, this.minimapImages[3], 0 - this.minimapScrollX + x + (npcCellX << 2), 0 - this.minimapScrollY + y + (npcCellY << 2) + (Gfx.frameCounter % 6 < 3 ? 1 : -1), 0);
                }
                // Quest markers appear only while a quest is set and not finished. The branches
                // are tested in order and the first match wins. The first branch also requires the
                // quest index to sit on its last frame, and the second requires index 0.
                if(this.currentQuest != null && !this.currentQuest.completed) {
                   int questCellX;
                   int questCellY;
                   if(this.currentQuest.stepIndex == this.currentQuest.stepCodes.length - 1 && this.currentQuest.receiverId == SpriteRegistry.spritesByLayer[i][j].actorId && this.currentQuest.targetNpcId == SpriteRegistry.spritesByLayer[i][j].actorId) {
                      questCellX = (SpriteRegistry.spritesByLayer[i][j].posX >> 4);
                      questCellY = (SpriteRegistry.spritesByLayer[i][j].posY >> 4);
                      Gfx.drawTransformedImage(g, this.minimapImages[8], 0 - this.minimapScrollX + x + (questCellX << 2), 0 - this.minimapScrollY + y + (questCellY << 2) + (Gfx.frameCounter % 6 < 3 ? 1 : -1), 0);
                   } else if(this.currentQuest.stepIndex == 0 && this.currentQuest.giverId == SpriteRegistry.spritesByLayer[i][j].actorId && this.currentQuest.targetNpcId == SpriteRegistry.spritesByLayer[i][j].actorId) {
                      questCellX = (SpriteRegistry.spritesByLayer[i][j].posX >> 4);
                      questCellY = (SpriteRegistry.spritesByLayer[i][j].posY >> 4);
                      Gfx.drawTransformedImage(g, this.minimapImages[6], 0 - this.minimapScrollX + x + (questCellX << 2), 0 - this.minimapScrollY + y + (questCellY << 2) + (Gfx.frameCounter % 6 < 3 ? 1 : -1), 0);
                   } else if(this.currentQuest.receiverId == SpriteRegistry.spritesByLayer[i][j].actorId && this.currentQuest.giverId == SpriteRegistry.spritesByLayer[i][j].actorId) {
                      questCellX = (SpriteRegistry.spritesByLayer[i][j].posX >> 4);
                      questCellY = (SpriteRegistry.spritesByLayer[i][j].posY >> 4);
                      Gfx.drawTransformedImage(g, this.minimapImages[7], 0 - this.minimapScrollX + x + (questCellX << 2), 0 - this.minimapScrollY + y + (questCellY << 2) + (Gfx.frameCounter % 6 < 3 ? 1 : -1), 0);
                   }
                }
                break;
          }
       }
    }
    // Operator precedence makes this (Gfx.frameCounter % (canvasHeight >> 3)) << 3, so the band moves
    // down in 8-pixel steps and wraps at the canvas height. For example, with height 320 and tick
    // 45, the band starts at 5 * 8 = 40. The three 2-pixel bands form a brighter middle stripe.
    // They span the canvas width but still fall under the minimap clip.
    Gfx.fillRectAlpha(g, 0, Gfx.frameCounter % (GameScreen.canvasHeight >> 3) << 3, GameScreen.canvasWidth, 2, 0x44ffffff);
    Gfx.fillRectAlpha(g, 0, 2 + (Gfx.frameCounter % (GameScreen.canvasHeight >> 3) << 3), GameScreen.canvasWidth, 2, 0x77ffffff);
    Gfx.fillRectAlpha(g, 0, 4 + (Gfx.frameCounter % (GameScreen.canvasHeight >> 3) << 3), GameScreen.canvasWidth, 2, 0x44ffffff);
    g.setColor(0xffffff);
    // drawRect covers width + 1 pixels, so width - 1 keeps the outer border inside the clip. The
    // inner border is inset by 1 on each side, which gives width - 3.
    g.drawRect(this.minimapX, this.minimapY, this.minimapWidth - 1, this.minimapHeight - 1);
    g.drawRect(this.minimapX + 1, this.minimapY + 1, this.minimapWidth - 3, this.minimapHeight - 3);
    // The clip must be back to the caller's before the arrows, because they are drawn outside the
    // minimap rectangle.
    g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
    // Each arrow shows only when the view can scroll further that way. Here that is left, because
    // minimapScrollX is above 0.
    if(this.minimapScrollX > 0) {
       // Precedence makes this (canvasHeight - imageHeight) >> 1, which centres the arrow
       // vertically. For example, (320 - 16) >> 1 = 152.
       Gfx.drawTransformedImage(g, this.minimapImages[10], this.minimapX - this.minimapImages[10].getWidth(), GameScreen.canvasHeight - this.minimapImages[10].getHeight() >> 1, 6);
    }
    if(this.minimapScrollY > 0) {
       Gfx.drawTransformedImage(g, this.minimapImages[10], GameScreen.canvasWidth - this.minimapImages[10].getWidth() >> 1, this.minimapY - this.minimapImages[10].getHeight(), 0);
    }
    // The map is mapHeightTiles * 4 pixels tall. For example, with 50 tiles and minimapHeight 120, the
    // down arrow shows while minimapScrollY < 80.
    if(this.minimapScrollY < (TileMap.getInstance().mapHeightTiles << 2) - this.minimapHeight) {
       Gfx.drawTransformedImage(g, this.minimapImages[10], GameScreen.canvasWidth - this.minimapImages[10].getWidth() >> 1, this.minimapY + this.minimapHeight, 1);
    }
    if(this.minimapScrollX < (TileMap.getInstance().mapWidthTiles << 2) - this.minimapWidth) {
       Gfx.drawTransformedImage(g, this.minimapImages[10], this.minimapX + this.minimapWidth, GameScreen.canvasHeight - this.minimapImages[10].getHeight() >> 1, 5);
    }
 }

 
 // Draws a vertical beam below the sprite down to the last tile that is not empty,
 // its width depending on the sprite's delay counter, and checks the covered region.
 private final void drawDownBeam(Graphics g, Sprite sprite, short damage) {
    int beamLength = 0;
    int beamX = sprite.posX;
    int beamY = sprite.posY + sprite.getStartY(2);
    // The beam extends while the tile below is not type 0, up to TileMap.viewHeight steps. beamLength
    // holds the last step that passed. If the starting tile is type 0, beamLength stays 0 and the
    // beam is a single row.
    for(int step = 0; step < TileMap.viewHeight && 0 != TileMap.getInstance().getTileType(beamX, beamY + step); step++) {
       beamLength = step;
    }
    // Converts world coordinates to screen coordinates using the map camera.
    int drawX = beamX - TileMap.cameraX;
    int drawY = beamY - TileMap.cameraY;
    int tipY = drawY + beamLength;
    // A delayCounter of k and one of 20 - k give the same beam, so it widens as the counter rises
    // to 9 and narrows again after 11. For k from 0 to 8, the half-width is k + 1. The centre
    // three columns use beamColors[k], and each column pair further out uses the next lower
    // index, down to beamColors[0] at the edge. beamColors therefore needs at least 9 entries.
    switch(sprite.delayCounter) {
       case 0:
       case 20:
          g.setColor(beamColors[0]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          // The hit region starts at the outermost drawn column and is 2 * halfWidth + 1 wide, so
          // it matches the drawn beam exactly. For example, k = 3 covers drawX - 4 to drawX + 4, a
          // width of 9. Its height is beamLength.
          this.checkRegionHit(drawX - 1, drawY, 2 * (0 + 1) + 1, beamLength, damage);
          break;
       case 1:
       case 19:
          g.setColor(beamColors[1]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(beamColors[0]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          this.checkRegionHit(drawX - 2, drawY, 2 * (1 + 1) + 1, beamLength, damage);
          break;
       case 2:
       case 18:
          g.setColor(beamColors[2]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(beamColors[1]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(beamColors[0]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          this.checkRegionHit(drawX - 3, drawY, 2 * (2 + 1) + 1, beamLength, damage);
          break;
       case 3:
       case 17:
          g.setColor(beamColors[3]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(beamColors[2]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(beamColors[1]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          g.setColor(beamColors[0]);
          g.drawLine(drawX - 4, drawY, drawX - 4, tipY);
          g.drawLine(drawX + 4, drawY, drawX + 4, tipY);
          this.checkRegionHit(drawX - 4, drawY, 2 * (3 + 1) + 1, beamLength, damage);
          break;
       case 4:
       case 16:
          g.setColor(beamColors[4]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(beamColors[3]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(beamColors[2]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          g.setColor(beamColors[1]);
          g.drawLine(drawX - 4, drawY, drawX - 4, tipY);
          g.drawLine(drawX + 4, drawY, drawX + 4, tipY);
          g.setColor(beamColors[0]);
          g.drawLine(drawX - 5, drawY, drawX - 5, tipY);
          g.drawLine(drawX + 5, drawY, drawX + 5, tipY);
          this.checkRegionHit(drawX - 5, drawY, 2 * (4 + 1) + 1, beamLength, damage);
          break;
       case 5:
       case 15:
          g.setColor(beamColors[5]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(beamColors[4]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(beamColors[3]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          g.setColor(beamColors[2]);
          g.drawLine(drawX - 4, drawY, drawX - 4, tipY);
          g.drawLine(drawX + 4, drawY, drawX + 4, tipY);
          g.setColor(beamColors[1]);
          g.drawLine(drawX - 5, drawY, drawX - 5, tipY);
          g.drawLine(drawX + 5, drawY, drawX + 5, tipY);
          g.setColor(beamColors[0]);
          g.drawLine(drawX - 6, drawY, drawX - 6, tipY);
          g.drawLine(drawX + 6, drawY, drawX + 6, tipY);
          this.checkRegionHit(drawX - 6, drawY, 2 * (5 + 1) + 1, beamLength, damage);
          break;
       case 6:
       case 14:
          g.setColor(beamColors[6]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(beamColors[5]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(beamColors[4]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          g.setColor(beamColors[3]);
          g.drawLine(drawX - 4, drawY, drawX - 4, tipY);
          g.drawLine(drawX + 4, drawY, drawX + 4, tipY);
          g.setColor(beamColors[2]);
          g.drawLine(drawX - 5, drawY, drawX - 5, tipY);
          g.drawLine(drawX + 5, drawY, drawX + 5, tipY);
          g.setColor(beamColors[1]);
          g.drawLine(drawX - 6, drawY, drawX - 6, tipY);
          g.drawLine(drawX + 6, drawY, drawX + 6, tipY);
          g.setColor(beamColors[0]);
          g.drawLine(drawX - 7, drawY, drawX - 7, tipY);
          g.drawLine(drawX + 7, drawY, drawX + 7, tipY);
          this.checkRegionHit(drawX - 7, drawY, 2 * (6 + 1) + 1, beamLength, damage);
          break;
       case 7:
       case 13:
          g.setColor(beamColors[7]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(beamColors[6]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(beamColors[5]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          g.setColor(beamColors[4]);
          g.drawLine(drawX - 4, drawY, drawX - 4, tipY);
          g.drawLine(drawX + 4, drawY, drawX + 4, tipY);
          g.setColor(beamColors[3]);
          g.drawLine(drawX - 5, drawY, drawX - 5, tipY);
          g.drawLine(drawX + 5, drawY, drawX + 5, tipY);
          g.setColor(beamColors[2]);
          g.drawLine(drawX - 6, drawY, drawX - 6, tipY);
          g.drawLine(drawX + 6, drawY, drawX + 6, tipY);
          g.setColor(beamColors[1]);
          g.drawLine(drawX - 7, drawY, drawX - 7, tipY);
          g.drawLine(drawX + 7, drawY, drawX + 7, tipY);
          g.setColor(beamColors[0]);
          g.drawLine(drawX - 8, drawY, drawX - 8, tipY);
          g.drawLine(drawX + 8, drawY, drawX + 8, tipY);
          this.checkRegionHit(drawX - 8, drawY, 2 * (7 + 1) + 1, beamLength, damage);
          break;
       case 8:
       case 12:
          g.setColor(beamColors[8]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(beamColors[7]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(beamColors[6]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          g.setColor(beamColors[5]);
          g.drawLine(drawX - 4, drawY, drawX - 4, tipY);
          g.drawLine(drawX + 4, drawY, drawX + 4, tipY);
          g.setColor(beamColors[4]);
          g.drawLine(drawX - 5, drawY, drawX - 5, tipY);
          g.drawLine(drawX + 5, drawY, drawX + 5, tipY);
          g.setColor(beamColors[3]);
          g.drawLine(drawX - 6, drawY, drawX - 6, tipY);
          g.drawLine(drawX + 6, drawY, drawX + 6, tipY);
          g.setColor(beamColors[2]);
          g.drawLine(drawX - 7, drawY, drawX - 7, tipY);
          g.drawLine(drawX + 7, drawY, drawX + 7, tipY);
          g.setColor(beamColors[1]);
          g.drawLine(drawX - 8, drawY, drawX - 8, tipY);
          g.drawLine(drawX + 8, drawY, drawX + 8, tipY);
          g.setColor(beamColors[0]);
          g.drawLine(drawX - 9, drawY, drawX - 9, tipY);
          g.drawLine(drawX + 9, drawY, drawX + 9, tipY);
          this.checkRegionHit(drawX - 9, drawY, 2 * (8 + 1) + 1, beamLength, damage);
          break;
       // This covers 9, 10, 11, values above 20 and negative values. It gives the widest beam:
       // half-width 10, width 21, with the centre five columns in beamColors[8].
       default:
          g.setColor(beamColors[8]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(beamColors[7]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          g.setColor(beamColors[6]);
          g.drawLine(drawX - 4, drawY, drawX - 4, tipY);
          g.drawLine(drawX + 4, drawY, drawX + 4, tipY);
          g.setColor(beamColors[5]);
          g.drawLine(drawX - 5, drawY, drawX - 5, tipY);
          g.drawLine(drawX + 5, drawY, drawX + 5, tipY);
          g.setColor(beamColors[4]);
          g.drawLine(drawX - 6, drawY, drawX - 6, tipY);
          g.drawLine(drawX + 6, drawY, drawX + 6, tipY);
          g.setColor(beamColors[3]);
          g.drawLine(drawX - 7, drawY, drawX - 7, tipY);
          g.drawLine(drawX + 7, drawY, drawX + 7, tipY);
          g.setColor(beamColors[2]);
          g.drawLine(drawX - 8, drawY, drawX - 8, tipY);
          g.drawLine(drawX + 8, drawY, drawX + 8, tipY);
          g.setColor(beamColors[1]);
          g.drawLine(drawX - 9, drawY, drawX - 9, tipY);
          g.drawLine(drawX + 9, drawY, drawX + 9, tipY);
          g.setColor(beamColors[0]);
          g.drawLine(drawX - 10, drawY, drawX - 10, tipY);
          g.drawLine(drawX + 10, drawY, drawX + 10, tipY);
          this.checkRegionHit(drawX - 10, drawY, 2 * (9 + 1) + 1, beamLength, damage);
    }

 }

 /**
  * Beams are drawn only for type-14 sprites in layer 11 that are in animation 2 or 3 and on frame
  * 4.
  */
 private final void drawDownBeams(Graphics g) {
    int i = SpriteRegistry.spritesByLayer[11].length;
    // Walks the layer from the last index down to 0. An empty layer draws nothing.
    while(--i >= 0) {
       Sprite sprite = SpriteRegistry.spritesByLayer[11][i];
       if(sprite.spriteType == 14) {
          if(sprite.animIndex == 3 || sprite.animIndex == 2) {
             if(sprite.frame == 4) {
                this.drawDownBeam(g, sprite, bossTankRayDamage);
             }
          }
          if(sprite.animIndex == 3 || sprite.animIndex == 2) {
             if(sprite.frame == 4) {
                this.drawDownBeam(g, sprite, bossTankRayDamage);
             }
          }
       }
    }
 }

 /**
  * Draws the rail beams of type-6 sprites in layer 15, from the last index down to 0.
  */
 private final void drawRailBeams(Graphics g) {
    int i = SpriteRegistry.spritesByLayer[15].length;
    while(--i >= 0) {
       Sprite sprite = SpriteRegistry.spritesByLayer[15][i];
       if(sprite.spriteType == 6) {
          this.drawRailBeam(g, sprite, enemyRDamage);
       }
    }
 }
  
  
  // Draws the beams cast by a sprite in its facing direction and checks them against the hero
  private void drawRailBeam(Graphics g, Sprite sprite, short damage)
  {
    // Only sprites whose animState is 4 cast beams. Facing 0 to 3 sends both rails down, up, left or
    // right from hitbox 2; any other facing draws nothing.
    if (sprite.animState == 4)
    {
        int offX = 0;
        int offX2 = 0;
        int offY = 0;
        int offY2 = 0;
        int beamWidth = 0;
        int beamHeight = 0;
        switch (sprite.facing)
        {
        case 0:
            offX = sprite.posX + sprite.getStartX(2);
            offY = sprite.posY + sprite.getStartY(2);
            offX2 = offX + sprite.getSpanX(2);
            // Scans from the beam origin one step at a time in world coordinates. It stops at the
            // first step where either rail's column reaches tile type 0. beamHeight keeps the last
            // index that passed: if steps 0 to 4 pass and step 5 fails, the beam length is 4. The
            // length is capped at viewHeight - 1 and stays 0 when the very first step fails.
            for (int i = 0; i < TileMap.viewHeight; i++)
            {
                if (0 == TileMap.getInstance().getTileType(offX, offY + i))
                {
                    break;
                }
                if (0 == TileMap.getInstance().getTileType(offX2, offY + i))
                {
                    break;
                }
                beamHeight = i;
            }
            // The camera is subtracted only after the scan, because getTileType takes world
            // coordinates while drawing and checkRegionHit take screen coordinates.
            offX -= TileMap.cameraX;
            offX2 -= TileMap.cameraX;
            offY -= TileMap.cameraY;
            // The frame sets the beam thickness: 9 and 13 give 5 pixels (offsets -2 to +2), 10 and
            // 12 give 7, and 11 gives 9. Two outer colours are drawn first, then a white core.
            // Each hit rectangle spans the full drawn width, and any other frame neither draws nor
            // tests a hit.
            switch (sprite.frame)
            {
            case 9:
            case 13:
                g.setColor(45785);
                g.drawLine(offX - 2, offY + beamHeight, offX - 2, offY);
                g.drawLine(offX + 2, offY + beamHeight, offX + 2, offY);
                g.drawLine(offX2 - 2, offY + beamHeight, offX2 - 2, offY);
                g.drawLine(offX2 + 2, offY + beamHeight, offX2 + 2, offY);
                g.setColor(7399167);
                g.drawLine(offX - 1, offY + beamHeight, offX - 1, offY);
                g.drawLine(offX + 1, offY + beamHeight, offX + 1, offY);
                g.drawLine(offX2 - 1, offY + beamHeight, offX2 - 1, offY);
                g.drawLine(offX2 + 1, offY + beamHeight, offX2 + 1, offY);
                g.setColor(16777215);
                g.drawLine(offX, offY + beamHeight, offX, offY);
                g.drawLine(offX2, offY + beamHeight, offX2, offY);
                checkRegionHit(offX - 2, offY, 5, beamHeight, damage);
                checkRegionHit(offX2 - 2, offY, 5, beamHeight, damage);
                break;
            case 10:
            case 12:
                g.setColor(45785);
                g.drawLine(offX - 3, offY + beamHeight, offX - 3, offY);
                g.drawLine(offX + 3, offY + beamHeight, offX + 3, offY);
                g.drawLine(offX2 - 3, offY + beamHeight, offX2 - 3, offY);
                g.drawLine(offX2 + 3, offY + beamHeight, offX2 + 3, offY);
                g.setColor(7399167);
                g.drawLine(offX - 2, offY + beamHeight, offX - 2, offY);
                g.drawLine(offX + 2, offY + beamHeight, offX + 2, offY);
                g.drawLine(offX2 - 2, offY + beamHeight, offX2 - 2, offY);
                g.drawLine(offX2 + 2, offY + beamHeight, offX2 + 2, offY);
                g.setColor(16777215);
                g.fillRect(offX - 1, offY, 3, beamHeight);
                g.fillRect(offX2 - 1, offY, 3, beamHeight);
                checkRegionHit(offX - 3, offY, 7, beamHeight, damage);
                checkRegionHit(offX2 - 3, offY, 7, beamHeight, damage);
                break;
            case 11:
                g.setColor(45785);
                g.drawLine(offX - 4, offY + beamHeight, offX - 4, offY);
                g.drawLine(offX + 4, offY + beamHeight, offX + 4, offY);
                g.drawLine(offX2 - 4, offY + beamHeight, offX2 - 4, offY);
                g.drawLine(offX2 + 4, offY + beamHeight, offX2 + 4, offY);
                g.setColor(7399167);
                g.drawLine(offX - 3, offY + beamHeight, offX - 3, offY);
                g.drawLine(offX + 3, offY + beamHeight, offX + 3, offY);
                g.drawLine(offX2 - 3, offY + beamHeight, offX2 - 3, offY);
                g.drawLine(offX2 + 3, offY + beamHeight, offX2 + 3, offY);
                g.setColor(16777215);
                g.fillRect(offX - 2, offY, 5, beamHeight);
                g.fillRect(offX2 - 2, offY, 5, beamHeight);
                checkRegionHit(offX - 4, offY, 9, beamHeight, damage);
                checkRegionHit(offX2 - 4, offY, 9, beamHeight, damage);
            default:
                break;
            }
            break;
        // This mirrors facing 0, but the beam runs upward from offY2, so the drawn and tested
        // rectangles begin at offY - beamHeight.
        case 1:
            offX = sprite.posX + sprite.getStartX(2);
            offY2 = sprite.posY + sprite.getStartY(2);
            offX2 = offX + sprite.getSpanX(2);
            for (int i = 0; i < TileMap.viewHeight; i++)
            {
                if (0 == TileMap.getInstance().getTileType(offX, offY2 - i))
                {
                    break;
                }
                if (0 == TileMap.getInstance().getTileType(offX2, offY2 - i))
                {
                    break;
                }
                beamHeight = i;
            }
            offX -= TileMap.cameraX;
            offX2 -= TileMap.cameraX;
            offY = offY2 - TileMap.cameraY;
            switch (sprite.frame)
            {
            case 9:
            case 13:
                g.setColor(45785);
                g.drawLine(offX - 2, offY - beamHeight, offX - 2, offY);
                g.drawLine(offX + 2, offY - beamHeight, offX + 2, offY);
                g.drawLine(offX2 - 2, offY - beamHeight, offX2 - 2, offY);
                g.drawLine(offX2 + 2, offY - beamHeight, offX2 + 2, offY);
                g.setColor(7399167);
                g.drawLine(offX - 1, offY - beamHeight, offX - 1, offY);
                g.drawLine(offX + 1, offY - beamHeight, offX + 1, offY);
                g.drawLine(offX2 - 1, offY - beamHeight, offX2 - 1, offY);
                g.drawLine(offX2 + 1, offY - beamHeight, offX2 + 1, offY);
                g.setColor(16777215);
                g.drawLine(offX, offY - beamHeight, offX, offY);
                g.drawLine(offX2, offY - beamHeight, offX2, offY);
                checkRegionHit(offX - 2, offY - beamHeight, 5, beamHeight, damage);
                checkRegionHit(offX2 - 2, offY - beamHeight, 5, beamHeight, damage);
                break;
            case 10:
            case 12:
                g.setColor(45785);
                g.drawLine(offX - 3, offY - beamHeight, offX - 3, offY);
                g.drawLine(offX + 3, offY - beamHeight, offX + 3, offY);
                g.drawLine(offX2 - 3, offY - beamHeight, offX2 - 3, offY);
                g.drawLine(offX2 + 3, offY - beamHeight, offX2 + 3, offY);
                g.setColor(7399167);
                g.drawLine(offX - 2, offY - beamHeight, offX - 2, offY);
                g.drawLine(offX + 2, offY - beamHeight, offX + 2, offY);
                g.drawLine(offX2 - 2, offY - beamHeight, offX2 - 2, offY);
                g.drawLine(offX2 + 2, offY - beamHeight, offX2 + 2, offY);
                g.setColor(16777215);
                g.fillRect(offX - 1, offY - beamHeight, 3, beamHeight);
                g.fillRect(offX2 - 1, offY - beamHeight, 3, beamHeight);
                checkRegionHit(offX - 3, offY - beamHeight, 7, beamHeight, damage);
                checkRegionHit(offX2 - 3, offY - beamHeight, 7, beamHeight, damage);
                break;
            case 11:
                g.setColor(45785);
                g.drawLine(offX - 4, offY - beamHeight, offX - 4, offY);
                g.drawLine(offX + 4, offY - beamHeight, offX + 4, offY);
                g.drawLine(offX2 - 4, offY - beamHeight, offX2 - 4, offY);
                g.drawLine(offX2 + 4, offY - beamHeight, offX2 + 4, offY);
                g.setColor(7399167);
                g.drawLine(offX - 3, offY - beamHeight, offX - 3, offY);
                g.drawLine(offX + 3, offY - beamHeight, offX + 3, offY);
                g.drawLine(offX2 - 3, offY - beamHeight, offX2 - 3, offY);
                g.drawLine(offX2 + 3, offY - beamHeight, offX2 + 3, offY);
                g.setColor(16777215);
                g.fillRect(offX - 2, offY - beamHeight, 5, beamHeight);
                g.fillRect(offX2 - 2, offY - beamHeight, 5, beamHeight);
                checkRegionHit(offX - 4, offY - beamHeight, 9, beamHeight, damage);
                checkRegionHit(offX2 - 4, offY - beamHeight, 9, beamHeight, damage);
            default:
                break;
            }
            break;
        // The beam runs left from offX. The two rails are the top and bottom edges of hitbox 2
        // (offY and offY2), and the scan is capped by viewWidth.
        case 2:
            offX = sprite.posX + sprite.getStartX(2);
            offY = sprite.posY + sprite.getStartY(2);
            offY2 = offY + sprite.getSpanY(2);
            for (int i = 0; i < TileMap.viewWidth; i++)
            {
                if (0 == TileMap.getInstance().getTileType(offX - i, offY))
                {
                    break;
                }
                if (0 == TileMap.getInstance().getTileType(offX - i, offY2))
                {
                    break;
                }
                beamWidth = i;
            }
            offX -= TileMap.cameraX;
            offY -= TileMap.cameraY;
            offY2 -= TileMap.cameraY;
            switch (sprite.frame)
            {
            case 9:
            case 13:
                g.setColor(45785);
                g.drawLine(offX - beamWidth, offY - 2, offX, offY - 2);
                g.drawLine(offX - beamWidth, offY + 2, offX, offY + 2);
                g.drawLine(offX - beamWidth, offY2 - 2, offX, offY2 - 2);
                g.drawLine(offX - beamWidth, offY2 + 2, offX, offY2 + 2);
                g.setColor(7399167);
                g.drawLine(offX - beamWidth, offY - 1, offX, offY - 1);
                g.drawLine(offX - beamWidth, offY + 1, offX, offY + 1);
                g.drawLine(offX - beamWidth, offY2 - 1, offX, offY2 - 1);
                g.drawLine(offX - beamWidth, offY2 + 1, offX, offY2 + 1);
                g.setColor(16777215);
                g.drawLine(offX - beamWidth, offY, offX, offY);
                g.drawLine(offX - beamWidth, offY2, offX, offY2);
                checkRegionHit(offX - beamWidth, offY - 2, beamWidth, 5, damage);
                checkRegionHit(offX - beamWidth, offY2 - 2, beamWidth, 5, damage);
                break;
            case 10:
            case 12:
                g.setColor(45785);
                g.drawLine(offX - beamWidth, offY - 3, offX, offY - 3);
                g.drawLine(offX - beamWidth, offY + 3, offX, offY + 3);
                g.drawLine(offX - beamWidth, offY2 - 3, offX, offY2 - 3);
                g.drawLine(offX - beamWidth, offY2 + 3, offX, offY2 + 3);
                g.setColor(7399167);
                g.drawLine(offX - beamWidth, offY - 2, offX, offY - 2);
                g.drawLine(offX - beamWidth, offY + 2, offX, offY + 2);
                g.drawLine(offX - beamWidth, offY2 - 2, offX, offY2 - 2);
                g.drawLine(offX - beamWidth, offY2 + 2, offX, offY2 + 2);
                g.setColor(16777215);
                g.fillRect(offX - beamWidth, offY - 1, beamWidth, 3);
                g.fillRect(offX - beamWidth, offY2 - 1, beamWidth, 3);
                checkRegionHit(offX - beamWidth, offY - 3, beamWidth, 7, damage);
                checkRegionHit(offX - beamWidth, offY2 - 3, beamWidth, 7, damage);
                break;
            case 11:
                g.setColor(45785);
                g.drawLine(offX - beamWidth, offY - 4, offX, offY - 4);
                g.drawLine(offX - beamWidth, offY + 4, offX, offY + 4);
                g.drawLine(offX - beamWidth, offY2 - 4, offX, offY2 - 4);
                g.drawLine(offX - beamWidth, offY2 + 4, offX, offY2 + 4);
                g.setColor(7399167);
                g.drawLine(offX - beamWidth, offY - 3, offX, offY - 3);
                g.drawLine(offX - beamWidth, offY + 3, offX, offY + 3);
                g.drawLine(offX - beamWidth, offY2 - 3, offX, offY2 - 3);
                g.drawLine(offX - beamWidth, offY2 + 3, offX, offY2 + 3);
                g.setColor(16777215);
                g.fillRect(offX - beamWidth, offY - 2, beamWidth, 5);
                g.fillRect(offX - beamWidth, offY2 - 2, beamWidth, 5);
                checkRegionHit(offX - beamWidth, offY - 4, beamWidth, 9, damage);
                checkRegionHit(offX - beamWidth, offY2 - 4, beamWidth, 9, damage);
            default:
                break;
            }
            break;
        // This mirrors facing 2, but the beam runs right, so the rectangles start at offX and extend
        // by beamWidth.
        case 3:
            offX = sprite.posX + sprite.getStartX(2);
            offY = sprite.posY + sprite.getStartY(2);
            offY2 = offY + sprite.getSpanY(2);
            for (int i = 0; i < TileMap.viewWidth; i++)
            {
                if (0 == TileMap.getInstance().getTileType(offX + i, offY))
                {
                    break;
                }
                if (0 == TileMap.getInstance().getTileType(offX + i, offY2))
                {
                    break;
                }
                beamWidth = i;
            }
            offX -= TileMap.cameraX;
            offY -= TileMap.cameraY;
            offY2 -= TileMap.cameraY;
            switch (sprite.frame)
            {
            case 9:
            case 13:
                g.setColor(45785);
                g.drawLine(offX + beamWidth, offY - 2, offX, offY - 2);
                g.drawLine(offX + beamWidth, offY + 2, offX, offY + 2);
                g.drawLine(offX + beamWidth, offY2 - 2, offX, offY2 - 2);
                g.drawLine(offX + beamWidth, offY2 + 2, offX, offY2 + 2);
                g.setColor(7399167);
                g.drawLine(offX + beamWidth, offY - 1, offX, offY - 1);
                g.drawLine(offX + beamWidth, offY + 1, offX, offY + 1);
                g.drawLine(offX + beamWidth, offY2 - 1, offX, offY2 - 1);
                g.drawLine(offX + beamWidth, offY2 + 1, offX, offY2 + 1);
                g.setColor(16777215);
                g.drawLine(offX + beamWidth, offY, offX, offY);
                g.drawLine(offX + beamWidth, offY2, offX, offY2);
                checkRegionHit(offX, offY - 2, beamWidth, 5, damage);
                checkRegionHit(offX, offY2 - 2, beamWidth, 5, damage);
                break;
            case 10:
            case 12:
                g.setColor(45785);
                g.drawLine(offX + beamWidth, offY - 3, offX, offY - 3);
                g.drawLine(offX + beamWidth, offY + 3, offX, offY + 3);
                g.drawLine(offX + beamWidth, offY2 - 3, offX, offY2 - 3);
                g.drawLine(offX + beamWidth, offY2 + 3, offX, offY2 + 3);
                g.setColor(7399167);
                g.drawLine(offX + beamWidth, offY - 2, offX, offY - 2);
                g.drawLine(offX + beamWidth, offY + 2, offX, offY + 2);
                g.drawLine(offX + beamWidth, offY2 - 2, offX, offY2 - 2);
                g.drawLine(offX + beamWidth, offY2 + 2, offX, offY2 + 2);
                g.setColor(16777215);
                g.fillRect(offX, offY - 1, beamWidth, 3);
                g.fillRect(offX, offY2 - 1, beamWidth, 3);
                checkRegionHit(offX, offY - 3, beamWidth, 7, damage);
                checkRegionHit(offX, offY2 - 3, beamWidth, 7, damage);
                break;
            case 11:
                g.setColor(45785);
                g.drawLine(offX + beamWidth, offY - 4, offX, offY - 4);
                g.drawLine(offX + beamWidth, offY + 4, offX, offY + 4);
                g.drawLine(offX + beamWidth, offY2 - 4, offX, offY2 - 4);
                g.drawLine(offX + beamWidth, offY2 + 4, offX, offY2 + 4);
                g.setColor(7399167);
                g.drawLine(offX + beamWidth, offY - 3, offX, offY - 3);
                g.drawLine(offX + beamWidth, offY + 3, offX, offY + 3);
                g.drawLine(offX + beamWidth, offY2 - 3, offX, offY2 - 3);
                g.drawLine(offX + beamWidth, offY2 + 3, offX, offY2 + 3);
                g.setColor(16777215);
                g.fillRect(offX, offY - 2, beamWidth, 5);
                g.fillRect(offX, offY2 - 2, beamWidth, 5);
                checkRegionHit(offX, offY - 4, beamWidth, 9, damage);
                checkRegionHit(offX, offY2 - 4, beamWidth, 9, damage);
            default:
                break;
            }
            break;
        default:
            break;
        }
    }
  }
  
  public void checkRegionHit(int hitX, int hitY, int hitW, int hitH, int damage)
  {
    // Both boxes are compared in screen space. The hero's box 1 is shifted by the camera exactly
    // as the beam rectangles were before this call.
    if (!Gfx.rectsOverlap(this.hero.posX + this.hero.getStartX(1) - TileMap.cameraX, this.hero.posY + this.hero.getStartY(1) - TileMap.cameraY, this.hero.getSpanX(1), this.hero.getSpanY(1), hitX, hitY, hitW, hitH))
    {
      return;
    }
    // The hero only takes the hit when flags[1] is clear, its box 1 is wider and taller than 2,
    // and spriteType is 0. Otherwise the overlap is ignored.
    if (!this.hero.flags[1])
    {
      if (this.hero.getSpanX(1) > 2)
      {
        if (this.hero.getSpanY(1) <= 2) {
          return;
        }
        if (this.hero.spriteType != 0) {
          return;
        }
        // The cast keeps only the low 8 bits of playerInvinTime, so 300 would be stored as 44. It is
        // written before damageHero runs.
        this.hero.rawBytes[3] = (byte)playerInvinTime;
        damageHero(damage);
        // The hit animation 124 to 127 follows hero.facing 0 to 3. Any other facing keeps the current
        // animation although damage was still applied.
        switch (this.hero.facing)
        {
        case 0: 
          setAnimation(this.hero, 124);
          break;
        case 1: 
          setAnimation(this.hero, 125);
          break;
        case 2: 
          setAnimation(this.hero, 126);
          break;
        case 3: 
          setAnimation(this.hero, 127);
        }
      }
    }
  }
  
  public void checkTaskDone()
  {
    // This only runs in currentMapIndex 2 and at most once per quest, because completed is set below.
    if ((this.currentQuest != null) && (!this.currentQuest.completed) && (currentMapIndex == 2)) {
        // It fires when the last step is current and the hero has talked to the receiver
        // (talkedNpcId == receiverId).
        if ((this.currentQuest.stepIndex == (this.currentQuest.stepCodes.length - 1)) && (this.currentQuest.talkedNpcId == this.currentQuest.receiverId))
        {
            // rewardTypes and rewardCounts are read in parallel, so rewardTypes must be at least as
            // long as rewardCounts.
            for (int i = 0; i < this.currentQuest.rewardCounts.length; i++) {
                giveItem(this.currentQuest.rewardTypes[i], this.currentQuest.rewardCounts[i], true);
            }
            this.currentQuest.completed = true;
            addMessage("任务完成!");
            saveGame();
        }
    }
  }
  
  public void showPlayerBubble(Sprite player)
  {
    // linkedSprite serves as the bubble slot. A bubble is spawned only while it is null, so these
    // methods never give a sprite a second bubble. The player's bubble appears only in
    // currentMapIndex 2 while unpaused, 40 pixels above the sprite.
    if ((player.linkedSprite == null) && (currentMapIndex == 2) && (!chapterRunning))
    {
      player.linkedSprite = createAnimatedEffect(112, player.posX, player.posY - 40, 1);
    }
  }
  
  public void showOtherBubble(Sprite other)
  {
    // It appears only outside currentMapIndex 2; the last argument differs from the player's bubble.
    if ((other.linkedSprite == null) && (currentMapIndex != 2))
    {
      other.linkedSprite = createAnimatedEffect(112, other.posX, other.posY - 40, 2);
    }
  }
  
  public void showBubble(Sprite sprite, int iconIndex)
  {
    if (sprite.linkedSprite == null) {
      sprite.linkedSprite = createAnimatedEffect(116, sprite.posX, sprite.posY - 40, iconIndex);
    }
  }
  
  public final void loadImages()
  {
    // Both image arrays are loaded once and kept across calls, while the cursor is recreated on
    // every call.
    if (this.images == null)
    {
      Gfx.loadPak("/ui.pak");
      this.images = new Image[28];
      // Images must be taken from the pak before Gfx.closePak is called.
      for (int i = 0; i < 28; i++) {
        this.images[i] = Gfx.getImage(i);
      }
      Gfx.closePak();
    }
    this.healthIcon = Sprite.create(118, 52, 6, (byte)4);
    if (this.minimapImages == null)
    {
      Gfx.loadPak("/maplet.pak");
      this.minimapImages = new Image[11];
      for (int i = 0; i < 11; i++) {
        this.minimapImages[i] = Gfx.getImage(i);
      }
      Gfx.closePak();
    }
  }
  
  public void enableRow(int row)
  {
    ownedWeaponStats[row] = baseStats[row];
    // ownedWeaponStats receives the same array object as baseStats, not a copy, so clearing element 11
    // here also clears it in baseStats.
    ownedWeaponStats[row][11] = 0;
  }
  
  public void disableRow(int row)
  {
    // Anything reading ownedWeaponStats must expect null for a disabled row.
    ownedWeaponStats[row] = null;
  }
  
  private final void updateSpriteState(Sprite sp)
  {
    // Sprites with flags[3] set, and all sprites while a chapter runs, are skipped. flags[5] must
    // also be set for any update.
    if ((sp.flags[3]) || (chapterRunning)) {
      return;
    }
    if (!sp.flags[5]) {
      return;
    }
    // flags[4] is only re-evaluated while clear, so this path never clears it once it has been
    // set.
    if (!sp.flags[4])
    {
      refreshAlertFlag(sp);
    }
    switch (classifyState(sp))
    {
    case 0:
      switch (sp.facing)
      {
      case 0: 
        switchAnimation(sp, 0, 0);
        break;
      case 1: 
        switchAnimation(sp, 1, 0);
        break;
      case 2: 
        switchAnimation(sp, 2, 0);
        break;
      case 3: 
        switchAnimation(sp, 3, 0);
      }
      break;
    case 1:
      steerTowardTarget(sp);
      break;
    case 2:
      // Direction results 0, 2, 4 and 6 map to frames 24, 26, 25 and 27. Any other result leaves
      // the frame unchanged.
      switch (sp.getDirectionTo4(this.hero.posX, this.hero.posY))
      {
      case 0:
        switchAnimation(sp, 24, 0);
        break;
      case 2:
        switchAnimation(sp, 26, 0);
        break;
      case 4:
        switchAnimation(sp, 25, 0);
        break;
      case 6:
        switchAnimation(sp, 27, 0);
      }
      break;
    case 4:
      setAttackFrame(sp);
      break;
    case 5:
      approachOrAttack(sp);
    }
  }
  
  /**
   * Returns 0 idle, 1 steer, 2 face the hero, 4 attack or 5 approach, and never 3. Any type
   * outside 4 to 8, and any type while flags[4] is clear, gives 0.
   */
  private final int classifyState(Sprite sp)
  {
    switch (sp.spriteType)
    {
    case 4: 
      if (!sp.flags[4]) {
        return 0;
      }
      // For type 4, rawBytes[8] picks the behaviour, and values other than 0 to 2 fall back to 0.
      switch (sp.rawBytes[8])
      {
      case 0: 
        return 4;
      case 1: 
        return 5;
      case 2: 
        return 2;
      }
      return 0;
    case 5: 
      if (!sp.flags[4]) {
        return 0;
      }
      return 1;
    case 6: 
      if (!sp.flags[4]) {
        return 0;
      }
      return 1;
    case 7: 
      if (!sp.flags[4]) {
        return 0;
      }
      return 1;
    case 8: 
      if (!sp.flags[4]) {
        return 0;
      }
      return 5;
    }
    return 0;
  }
  
  public final void refreshAlertFlag(Sprite sp)
  {
    // flags[4] is set while the hero is in sight (isHeroHidden false) and cleared once it is not.
    // The bubble is spawned only on the false-to-true change, not every frame. Types 6 and 7 get no
    // bubble.
    if (!isHeroHidden(sp))
    {
      if (!sp.flags[4])
      {
        sp.flags[4] = true;
        if ((sp.spriteType != 6) && (sp.spriteType != 7))
        {
          Sprite bubble = createEffect(112, sp.posX, sp.posY - 50);
          // This links the bubble back to sp, the reverse of the show*Bubble methods, where the
          // sprite's linkedSprite points at its bubble.
          bubble.linkedSprite = sp;
        }
      }
    }
    else if (sp.flags[4]) {
      sp.flags[4] = false;
    }
  }


    /**
     * Creates a unit for a scripted id; the actorId = aId assignments are what the *ById
     * methods later match on. Always returns true, and an unknown aType creates nothing.
     */
    public boolean spawnUnit(int aId, int aType, int aVisual, int aX, int aY) {
        switch (aType) {
            case 8: {
                Sprite shenghuaEnemy = createEnemyShenghua(aX, aY, 0, aVisual, 0);
                shenghuaEnemy.actorId = aId;
            }
            break;
            case 5: {
                Sprite unit = createEnemyDog(aX, aY, aVisual);
                unit.actorId = aId;
            }
            break;
            case 46:
            case 47:
            case 51:
            case 52:
            case 134: {
                createNpc(aX, aY, aType, aId, aVisual, 8);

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
                Sprite unit = createShenghuaguan(aX, aY, aVisual, 0);
                unit.actorId = aId;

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
                Sprite unit = createEnemy(aX, aY, 0, aVisual);
                unit.actorId = aId;
                break;
            }
            case 10: {
                Sprite unit = createBossShenghua(aX, aY, aVisual);
                unit.actorId = aId;
                break;
            }
            case 1: {
                // The old hero is removed first so the registry keeps only one.
                SpriteRegistry.getInstance().removeSprite(hero);
                hero = createTownHero(aX, aY);
                hero.setAnimation(aVisual, 0);
                hero.actorId = aId;
                // Saved before setPosition, so slot 0 keeps where createTownHero placed the sprite,
                // not (aX, aY).
                savedPositions[0][0] = hero.posX;
                savedPositions[0][1] = hero.posY;
                savedPositions[0][2] = hero.animIndex;

                hero.setPosition(aX, aY);
                activeUnit = hero;
            }
            break;
            case 11: {
                Sprite jiaoguanBoss = createBossJiaoguan(aX, aY, aVisual);
                jiaoguanBoss.actorId = aId;
                break;
            }
            case 33: {
                Sprite trap = createTrap(aX, aY, 33, aVisual, (byte) 2, false);
                trap.actorId = aId;
                trap.rawBytes[2] = 100;
                break;
            }
            case 95: {
                Sprite ornament = createOrnament(aX, aY, 95, aVisual, (byte) 0, 8);
                ornament.actorId = aId;
            }
            break;
            case 112: {
                Sprite bubbleSp = createAnimatedEffect(112, aX, aY, aVisual);
                bubbleSp.actorId = aId;
            }
            break;
        }
        return true;
    }

    /**
     * Removes only the first sprite whose actorId equals aId, scanning layers in order.
     * Every slot of spritesByLayer must hold a sprite because it is read without a null check; the
     * same holds for the other *ById searches.
     */
    public boolean removeUnitById(int aId) {
        for (int i = 0; i < SpriteRegistry.spritesByLayer.length; ++i) {
            for (int j = 0; j < SpriteRegistry.spritesByLayer[i].length; ++j) {
                Sprite unit = SpriteRegistry.spritesByLayer[i][j];
                if (unit.actorId == aId) {
                    if (unit.spriteType == 51) {
                        savedPositions[2][0] = 0;
                        savedPositions[2][1] = 0;
                        savedPositions[2][2] = 0;
                    }

                    if (unit.spriteType == 52) {
                        savedPositions[1][0] = 0;
                        savedPositions[1][1] = 0;
                        savedPositions[1][2] = 0;
                    }

                    if (unit.spriteType == 134) {
                        savedPositions[3][0] = 0;
                        savedPositions[3][1] = 0;
                        savedPositions[3][2] = 0;
                    }

                    SpriteRegistry.getInstance().removeSprite(unit);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only moves the camera toward the matching sprite; the sprite itself is not changed.
     */
    public boolean focusCameraOnUnitById(int aId) {
        for (int i = 0; i < SpriteRegistry.spritesByLayer.length; ++i) {
            for (int j = 0; j < SpriteRegistry.spritesByLayer[i].length; ++j) {
                Sprite unit = SpriteRegistry.spritesByLayer[i][j];
                if (unit.actorId == aId) {
                    TileMap.getInstance().followCamera(unit.posX, unit.posY, 100, 100);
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
                Sprite unit = SpriteRegistry.spritesByLayer[i][j];
                if (unit.actorId == aId) {
                    activeUnit = unit;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Steps a unit toward (aX, aY) one call at a time by setting moveDirX and moveDirY to -1, 0 or
     * 1; only the snap changes the position here. Returns true once both axes are within 10 of the
     * target, or at once when flags[3] is set. While the unit is still travelling, or when no
     * sprite has the id, it returns false, so callers have to poll.
     */
    public boolean moveUnitById(int aId, int aX, int aY) {

        for (int i = 0; i < SpriteRegistry.spritesByLayer.length; ++i) {
            for (int j = 0; j < SpriteRegistry.spritesByLayer[i].length; ++j) {
                Sprite unit = SpriteRegistry.spritesByLayer[i][j];
                if (unit.actorId == aId) {

                    if (unit.flags[3]) {
                        return true;
                    }

                    int snapDistance = 10;

                    // A gap under 10 is closed by snapping to the target, which also stops that
                    // axis.
                    if (FixedMath.abs(unit.posX - aX) < snapDistance) {
                        unit.posX = aX;
                        unit.moveDirX = 0;
                    } else if (unit.posX < aX) {
                        unit.moveDirX = 1;
                    } else if (unit.posX > aX) {
                        unit.moveDirX = -1;
                    }

                    if (FixedMath.abs(unit.posY - aY) < snapDistance) {
                        unit.posY = aY;
                        unit.moveDirY = 0;
                    } else if (unit.posY < aY) {
                        unit.moveDirY = 1;
                    } else if (unit.posY > aY) {
                        unit.moveDirY = -1;
                    }

                    if (unit.moveDirX == 0 && unit.moveDirY == 0) {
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
                Sprite unit = SpriteRegistry.spritesByLayer[i][j];
                if (unit.actorId == aId) {

                    // Types beyond the table length bypass the table-driven setAnimation and set
                    // the state directly.
                    if (unit.spriteType > SettingsSink.spriteTable.length) {
                        unit.setAnimation(aState, 0);
                    } else {
                        setAnimation(unit, aState);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public boolean setUnitFlipX(int aId, int aFlipX) {
        for (int i = 0; i < SpriteRegistry.spritesByLayer.length; ++i) {
            for (int j = 0; j < SpriteRegistry.spritesByLayer[i].length; ++j) {
                Sprite unit = SpriteRegistry.spritesByLayer[i][j];
                if (unit.actorId == aId) {
                    // Values other than 0 and 1 leave the flag unchanged but still report success.
                    if (aFlipX == 0) {
                        unit.flipX = false;
                    } else if (aFlipX == 1) {
                        unit.flipX = true;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public boolean setUnitFlipY(int aId, int aFlipY) {
        for (int i = 0; i < SpriteRegistry.spritesByLayer.length; ++i) {
            for (int j = 0; j < SpriteRegistry.spritesByLayer[i].length; ++j) {
                Sprite unit = SpriteRegistry.spritesByLayer[i][j];
                if (unit.actorId == aId) {
                    // Values other than 0 and 1 leave the flag unchanged but still report success.
                    if (aFlipY == 0) {
                        unit.flipY = false;
                    } else if (aFlipY == 1) {
                        unit.flipY = true;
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
    private final void setAttackFrame(Sprite aUnit) {
        if (aUnit.spriteType == 8) {
            switch (aUnit.getDirectionTo4(hero.posX, hero.posY)) {
                case 0: {
                    switchAnimation(aUnit, 12, 0);
                    break;
                }
                case 2: {
                    switchAnimation(aUnit, 14, 0);
                    break;
                }
                case 4: {
                    switchAnimation(aUnit, 13, 0);
                    break;
                }
                case 6: {
                    switchAnimation(aUnit, 15, 0);
                    break;
                }
            }

        } else {
            switch (aUnit.getDirectionTo8(hero.posX, hero.posY)) {
                case 0: {
                    switchAnimation(aUnit, 12, 0);
                    break;
                }
                case 1: {
                    switchAnimation(aUnit, 34, 0);
                    break;
                }
                case 2: {
                    switchAnimation(aUnit, 14, 0);
                    break;
                }
                case 3: {
                    switchAnimation(aUnit, 35, 0);
                    break;
                }
                case 4: {
                    switchAnimation(aUnit, 13, 0);
                    break;
                }
                case 5: {
                    switchAnimation(aUnit, 36, 0);
                    break;
                }
                case 6: {
                    switchAnimation(aUnit, 15, 0);
                    break;
                }
                case 7: {
                    switchAnimation(aUnit, 37, 0);
                    break;
                }
            }
        }
    }

    // True when the hero is out of range or a blocking tile lies on the line towards it
    private final boolean isHeroHidden(Sprite aUnit) {
        // Squared distances are compared, so no square root is needed; shortData[2] is the range.
        short sightRange = aUnit.shortData[2];

        boolean heroHidden = false;
        {
            int toHeroX = hero.posX - aUnit.posX;
            int toHeroY = hero.posY - aUnit.posY;
            if (toHeroX * toHeroX + toHeroY * toHeroY < sightRange * sightRange) {

                // The line is sampled about every 16 pixels, and at least once. Example: dx 50 and
                // dy -20 give max(3, 1) = 3 steps of (16, -6), probed at offsets (32, -12), (16,
                // -6) and (0, 0). The hero's own spot is never probed, and truncating division can
                // leave the last step short of it.
                int stepCount = Math.max(Math.abs(toHeroX) >> 4, Math.abs(toHeroY) >> 4);
                stepCount = Math.max(stepCount, 1);

                int stepX = toHeroX / stepCount;
                int stepY = toHeroY / stepCount;
                int probe = stepCount;

                while (--probe >= 0) {

                    // Tile type 0 counts as blocking here.
                    if (TileMap.getInstance().getTileType(aUnit.posX + stepX * probe, aUnit.posY + stepY * probe) == 0) {
                        heroHidden = true;
                        break;
                    }
                }
            } else {
                heroHidden = true;
            }
        }

        return heroHidden;
    }

    /**
     * Along the axis with the larger gap, it attacks within shortData[4] and otherwise walks
     * toward the hero. Equal gaps use the vertical gap.
     */
    private final void approachOrAttack(Sprite aUnit) {
        int gapX = Math.abs(aUnit.posX - hero.posX);
        int gapY = Math.abs(aUnit.posY - hero.posY);

        if (gapX > gapY) {
            if (gapX < aUnit.shortData[4]) {
                setAttackFrame(aUnit);
            } else {
                walkTowardHero(aUnit);
            }
        } else {
            if (gapY < aUnit.shortData[4]) {
                setAttackFrame(aUnit);
            } else {
                walkTowardHero(aUnit);
            }
        }
    }

    /**
     * Only the chosen axis's speed is written, and the other keeps its previous value. Equal gaps
     * count as horizontal.
     */
    private final void walkTowardHero(Sprite aUnit) {
        if (Math.abs(aUnit.posX - hero.posX) < Math.abs(aUnit.posY - hero.posY)) {
            if (aUnit.posY > hero.posY) {
                switchAnimation(aUnit, 5, 0); // move up
                aUnit.moveDirY = -1;
            } else {
                switchAnimation(aUnit, 4, 0); // move down
                aUnit.moveDirY = 1;
            }
        } else if (aUnit.posX > hero.posX) {
            switchAnimation(aUnit, 6, 0); // move left
            aUnit.moveDirX = -1;
        } else {
            switchAnimation(aUnit, 7, 0); // move right
            aUnit.moveDirX = 1;
        }
    }

    /**
     * When resolveCollisions succeeds, the unit takes an action frame facing the hero. Otherwise it
     * moves sideways until the minor-axis gap fits within its own span, then closes the major axis.
     * Equal gaps change nothing.
     */
    private final void alignAndStrike(Sprite aUnit) {
        int gapX = Math.abs(aUnit.posX - hero.posX);
        int gapY = Math.abs(aUnit.posY - hero.posY);
        if (gapX < gapY) {
            if (resolveCollisions(aUnit, 2, new int[]{3}, 1, false, (byte) 0, (short) 0)) {
                if (aUnit.posY > hero.posY) {
                    switchAnimation(aUnit, 21, 0);
                } else {
                    switchAnimation(aUnit, 20, 0);
                }
            } else {
                if (aUnit.getSpanX(1) < gapX) {
                    if (aUnit.posX > hero.posX) {
                        aUnit.moveDirX = -1;
                        aUnit.moveDirY = 0;
                    } else {
                        aUnit.moveDirX = 1;
                        aUnit.moveDirY = 0;
                    }
                } else {
                    if (aUnit.posY > hero.posY) {
                        aUnit.moveDirY = -1;
                        aUnit.moveDirX = 0;
                    } else {
                        aUnit.moveDirY = 1;
                        aUnit.moveDirX = 0;
                    }
                }
            }
        } else if (gapX > gapY) {
            if (resolveCollisions(aUnit, 2, new int[]{3}, 1, false, (byte) 0, (short) 0)) {
                if (aUnit.posX > hero.posX) {
                    switchAnimation(aUnit, 22, 0);
                } else {
                    switchAnimation(aUnit, 23, 0);
                }
            } else {
                if (gapY > aUnit.getSpanY(1)) {
                    if (aUnit.posY > hero.posY) {
                        aUnit.moveDirY = -1;
                        aUnit.moveDirX = 0;
                    } else {
                        aUnit.moveDirY = 1;
                        aUnit.moveDirX = 0;
                    }
                } else {
                    if (aUnit.posX > hero.posX) {
                        aUnit.moveDirX = -1;
                        aUnit.moveDirY = 0;
                    } else {
                        aUnit.moveDirX = 1;
                        aUnit.moveDirY = 0;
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
    private final void steerTowardTarget(Sprite aUnit) {
        int gapX = Math.abs(aUnit.posX - hero.posX);
        int gapY = Math.abs(aUnit.posY - hero.posY);
        if (gapX < gapY) {
            if (hero.getSpanX(1) < gapX) {
                if (aUnit.posX > hero.posX) {
                    aUnit.moveDirX = -1;
                    aUnit.moveDirY = 0;
                } else {
                    aUnit.moveDirX = 1;
                    aUnit.moveDirY = 0;
                }
            } else {
                if (gapY < aUnit.shortData[3] || gapY > aUnit.shortData[4]) {
                    if (gapY > aUnit.shortData[4]) {
                        if (aUnit.posY > hero.posY) {
                            aUnit.moveDirY = -1;
                            aUnit.moveDirX = 0;
                        } else {
                            aUnit.moveDirY = 1;
                            aUnit.moveDirX = 0;
                        }
                    } else {
                        if (aUnit.posY > hero.posY) {
                            aUnit.moveDirY = 1;
                            aUnit.moveDirX = 0;
                        } else {
                            aUnit.moveDirY = -1;
                            aUnit.moveDirX = 0;
                        }
                    }
                } else {
                    if (aUnit.posY > hero.posY) {
                        switchAnimation(aUnit, 13, 0);
                    } else {
                        switchAnimation(aUnit, 12, 0);
                    }
                }
            }
        } else if (gapX > gapY) {
            if (gapY > hero.getSpanY(1)) {
                if (aUnit.posY > hero.posY) {
                    aUnit.moveDirY = -1;
                    aUnit.moveDirX = 0;
                } else {
                    aUnit.moveDirY = 1;
                    aUnit.moveDirX = 0;
                }
            } else {
                if (gapX < aUnit.shortData[3] || gapX > aUnit.shortData[4]) {
                    if (gapX > aUnit.shortData[4]) {
                        if (aUnit.posX > hero.posX) {
                            aUnit.moveDirX = -1;
                            aUnit.moveDirY = 0;
                        } else {
                            aUnit.moveDirX = 1;
                            aUnit.moveDirY = 0;
                        }
                    } else {
                        if (aUnit.posX > hero.posX) {
                            aUnit.moveDirX = 1;
                            aUnit.moveDirY = 0;
                        } else {
                            aUnit.moveDirX = -1;
                            aUnit.moveDirY = 0;
                        }
                    }
                } else {
                    if (aUnit.posX > hero.posX) {
                        switchAnimation(aUnit, 14, 0);
                    } else {
                        switchAnimation(aUnit, 15, 0);
                    }
                }
            }
        }
    }

    /**
     * Facings 0 to 3 pick animations 148 to 151. Any other facing keeps the current animation,
     * while the fields above are still reset.
     */
    private void reviveHero() {
        hero.flags[3] = false;
        hero.rawBytes[3] = 60;
        hero.shortData[0] = 24;
        hero.layer = 2;

        switch (hero.facing) {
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

    public void attackTarget(Sprite aAttacker, Sprite aTarget) {

        // Targets with flags[3] or flags[1] set take no damage.
        if (!aTarget.flags[3] && !aTarget.flags[1] && SpriteRegistry.spritesNear(aAttacker, attackRadius, aTarget, 10)) {
            applyHit(aAttacker, aTarget, attackDamage);
        }
    }

    /**
     * Only layer 0 is searched, so type-36 sprites on other layers keep their state.
     */
    public void clearStateOfKind(byte aKind) {
        for (int j = 0; j < SpriteRegistry.spritesByLayer[0].length; ++j) {
            Sprite sprite = SpriteRegistry.spritesByLayer[0][j];

            if (sprite.spriteType == 36 && sprite.rawBytes[1] == aKind) {
                sprite.setAnimation(1, 0);
            }
        }
    }

    /**
     * Only layer 0 is searched for type-37 emitters.
     */
    private final void drawLinesOfFire(Graphics g) {
        for (int i = SpriteRegistry.spritesByLayer[0].length; --i >= 0;) {
            final Sprite emitter = SpriteRegistry.spritesByLayer[0][i];

            if (emitter.spriteType == 37) {
                drawLineOfFire(g, emitter);
            }
        }
    }

    /**
     * images[11] is a vertical strip of nine equal icons; aLeftIcon and aRightIcon pick a row, and -1
     * hides that side. Example: a strip 180 high gives 20-pixel icons, so index 3 reads from y =
     * 60.
     */
    public void drawSelectionIcons(Graphics g, int aLeftIcon, int aRightIcon) {
        if (aLeftIcon != -1) {
            g.drawImage(images[2], 2, GameScreen.canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);

            // Shift binds after subtraction, so (frame - icon) >> 1 centres the icon inside the
            // images[2] frame.
            Gfx.drawRegion(g, images[11], 0, aLeftIcon * (images[11].getHeight() / 9),
                    images[11].getWidth(), images[11].getHeight() / 9, 2 + (images[2].getWidth() - images[11].getWidth() >>
                            1), GameScreen.canvasHeight - 1 - images[2].getHeight() + (images[2].getHeight() - images[11].getHeight() / 9 >> 1));
        }

        if (aRightIcon != -1) {
            g.drawImage(images[2], GameScreen.canvasWidth - 2, GameScreen.canvasHeight - 1, Graphics.BOTTOM |
                    Graphics.RIGHT);

            Gfx.drawRegion(g, images[11], 0, aRightIcon * (images[11].getHeight() / 9),
                    images[11].getWidth(), images[11].getHeight() / 9, GameScreen.canvasWidth - 2 -
                            images[2].getWidth() + (images[2].getWidth() - images[11].getWidth() >> 1),
                    GameScreen.canvasHeight - 1 - images[2].getHeight() + (images[2].getHeight() - images[11].getHeight() / 9 >> 1));
        }
    }

    /**
     * animIndex 4, 5, 6 and 7 fire down, up, left and right; other values draw nothing. The hit
     * test runs inside the draw, so it repeats on every drawn frame.
     */
    private final void drawLineOfFire(Graphics g, final Sprite emitter) {
        int lineLength = 0;

        int screenX = emitter.posX - TileMap.cameraX;
        int screenY = emitter.posY - TileMap.cameraY;
        int i;

        switch (emitter.animIndex) {
            case 4:
                // The length is the last tile index before the first type-0 tile, capped at the
                // view size less one, and a block right at the origin gives 0. Example: a type-0
                // tile at offset 5 gives a length of 4.
                for (i = 0; i < TileMap.viewHeight; ++i) {
                    if (0 == TileMap.getInstance().getTileType(emitter.posX, emitter.posY + i)) {
                        break;
                    }
                    lineLength = i;
                }

                g.setColor(0xe3f5f6);
                g.drawLine(screenX, screenY, screenX, screenY + lineLength);
                g.setColor(0x43f0ff);
                g.drawLine(screenX + 1, screenY, screenX + 1, screenY + lineLength);
                // A pale core with a cyan line on each side makes the beam 3 pixels wide, matching
                // the 3-pixel hit strip.
                g.drawLine(screenX - 1, screenY, screenX - 1, screenY + lineLength);

                checkRegionHit(screenX - 1, screenY, 3, lineLength, 10);
                break;
            case 5:
                for (i = 0; i < TileMap.viewHeight; ++i) {
                    // The upward beam starts 15 above the sprite.
                    if (0 == TileMap.getInstance().getTileType(emitter.posX, emitter.posY - 15 - i)) {
                        break;
                    }
                    lineLength = i;
                }

                g.setColor(0xe3f5f6);
                g.drawLine(screenX, screenY - 15, screenX, screenY - 15 - lineLength);
                g.setColor(0x43f0ff);
                g.drawLine(screenX + 1, screenY - 15, screenX + 1, screenY - 15 - lineLength);
                g.drawLine(screenX - 1, screenY - 15, screenX - 1, screenY - 15 - lineLength);

                checkRegionHit(screenX - 1, screenY - 15 - lineLength, 3, lineLength, 10);
                break;
            case 6:
                for (i = 0; i < TileMap.viewWidth; ++i) {
                    if (0 == TileMap.getInstance().getTileType(emitter.posX - i, emitter.posY)) {
                        break;
                    }
                    lineLength = i;
                }

                // The linked next sprite is moved to the beam's end and keeps its own y.
                emitter.linkedSprite.setPosition(emitter.posX - lineLength, emitter.linkedSprite.posY);

                g.setColor(0xe3f5f6);
                g.drawLine(screenX, screenY, screenX - lineLength, screenY);
                g.setColor(0x43f0ff);
                g.drawLine(screenX, screenY - 1, screenX - lineLength, screenY - 1);
                g.drawLine(screenX, screenY + 1, screenX - lineLength, screenY + 1);

                checkRegionHit(screenX - lineLength, screenY - 1, lineLength, 3, 10);
                break;
            case 7:
                for (i = 0; i < TileMap.viewWidth; ++i) {
                    if (0 == TileMap.getInstance().getTileType(emitter.posX + i, emitter.posY)) {
                        break;
                    }
                    lineLength = i;
                }

                emitter.linkedSprite.setPosition(emitter.posX + lineLength, emitter.linkedSprite.posY);

                g.setColor(0xe3f5f6);
                g.drawLine(screenX, screenY, screenX + lineLength, screenY);
                g.setColor(0x43f0ff);
                g.drawLine(screenX, screenY - 1, screenX + lineLength, screenY - 1);
                g.drawLine(screenX, screenY + 1, screenX + lineLength, screenY + 1);

                checkRegionHit(screenX, screenY - 1, lineLength, 3, 10);
                break;
        }
    }

	public void useItem(int itemId) {
		// stage 2 is the town, where only item 0 may be used
		if (currentMapIndex == 2) {
			if (itemId == 0) {
				openMinimap();
			} else {
				addMessage("\u5728\u57ce\u9547\u4e2d\u65e0\u6cd5\u4f7f\u7528\u7269\u54c1!");
			}
		} else {
			switch (itemId) {
				case 0:
					openMinimap();
					break;
				case 1:
					// The item is removed before the effect, so the heal is always paid for.
					SpriteRegistry.getInstance().removeObjectOfType(1, 0);
					// restore a third of the maximum hit points
					hero.shortData[0] += hero.shortData[1] / 3;
					if (hero.shortData[0] > hero.shortData[1]) {
						hero.shortData[0] = hero.shortData[1];
					}
					break;
				case 2:
					if (hero.spriteType == 0) {
						SpriteRegistry.getInstance().removeObjectOfType(2, 0);
						hero.rawBytes[3] = 60;
						break;
					}
					addMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 3:
					if (hero.spriteType == 0) {
						SpriteRegistry.getInstance().removeObjectOfType(3, 0);
						speedBoostTicks = 100;
						break;
					}
					addMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 4:
					if (hero.spriteType == 0) {
						SpriteRegistry.getInstance().removeObjectOfType(4, 0);
						weaponBoostTicks = 80;
						break;
					}
					addMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 5:
					if (hero.spriteType == 0 && (hero.animState == 1 || hero.animState == 2)) {
						SpriteRegistry.getInstance().removeObjectOfType(5, 0);
						deployAutoGun();
						break;
					}
					addMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 12:
					if (hero.spriteType == 0) {
						hero.rawBytes[6] = 0;
						// Items 12 to 17 store itemId - 12 in rawBytes[6], then fire skill 148
						// plus the facing direction. A direction outside 0 to 3 still sets the
						// attribute but fires no skill, and these items are not removed from the
						// inventory.
						switch (hero.facing) {
							case 0:
								setAnimation(hero, 148);
								break;
							case 1:
								setAnimation(hero, 149);
								break;
							case 2:
								setAnimation(hero, 150);
								break;
							case 3:
								setAnimation(hero, 151);
								break;
							default:
								break;
						}
						break;
					}
					addMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 13:
					// Unlike item 12, items 13 to 17 also require animState 1 or 2.
					if (hero.spriteType == 0 && (hero.animState == 1 || hero.animState == 2)) {
						hero.rawBytes[6] = 1;
						switch (hero.facing) {
							case 0:
								setAnimation(hero, 148);
								break;
							case 1:
								setAnimation(hero, 149);
								break;
							case 2:
								setAnimation(hero, 150);
								break;
							case 3:
								setAnimation(hero, 151);
								break;
							default:
								break;
						}
						break;
					}
					addMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 14:
					if (hero.spriteType == 0 && (hero.animState == 1 || hero.animState == 2)) {
						hero.rawBytes[6] = 2;
						switch (hero.facing) {
							case 0:
								setAnimation(hero, 148);
								break;
							case 1:
								setAnimation(hero, 149);
								break;
							case 2:
								setAnimation(hero, 150);
								break;
							case 3:
								setAnimation(hero, 151);
								break;
							default:
								break;
						}
						break;
					}
					addMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 15:
					if (hero.spriteType == 0 && (hero.animState == 1 || hero.animState == 2)) {
						hero.rawBytes[6] = 3;
						switch (hero.facing) {
							case 0:
								setAnimation(hero, 148);
								break;
							case 1:
								setAnimation(hero, 149);
								break;
							case 2:
								setAnimation(hero, 150);
								break;
							case 3:
								setAnimation(hero, 151);
								break;
							default:
								break;
						}
						break;
					}
					addMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 16:
					if (hero.spriteType == 0 && (hero.animState == 1 || hero.animState == 2)) {
						hero.rawBytes[6] = 4;
						switch (hero.facing) {
							case 0:
								setAnimation(hero, 148);
								break;
							case 1:
								setAnimation(hero, 149);
								break;
							case 2:
								setAnimation(hero, 150);
								break;
							case 3:
								setAnimation(hero, 151);
								break;
							default:
								break;
						}
						break;
					}
					addMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				case 17:
					if (hero.spriteType == 0 && (hero.animState == 1 || hero.animState == 2)) {
						hero.rawBytes[6] = 5;
						switch (hero.facing) {
							case 0:
								setAnimation(hero, 148);
								break;
							case 1:
								setAnimation(hero, 149);
								break;
							case 2:
								setAnimation(hero, 150);
								break;
							case 3:
								setAnimation(hero, 151);
								break;
							default:
								break;
						}
						break;
					}
					addMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u9053\u5177!");
					break;
				// Unknown item ids do nothing and show no message.
				default:
					break;
			}
		}
	}

	public void addMoney(int amount) {
		money += amount;
		// The balance is capped at 999999, so any excess from a gain or sale is lost.
		if (money > 999999) {
			money = 999999;
		}
	}

	public boolean spendMoney(int amount) {
		// Spending the whole balance is allowed and leaves 0. On failure the balance is unchanged.
		if (money >= amount) {
			money -= amount;
			return true;
		}
		return false;
	}

	public void buyEquipment(int index) {
		// Shop equipment starts at item 13, so index 0 buys item 13.
		if (spendMoney(InventoryScreen.ITEMS[index + 13].price)) {
			giveItem(index + 13, 1, true);
		} else {
			addMessage("\u91d1\u94b1\u4e0d\u8db3!");
		}
	}

	public void buyItem(int index) {
		// Shop items start at item 1, so index 0 buys item 1.
		if (spendMoney(InventoryScreen.ITEMS[index + 1].price)) {
			giveItem(index + 1, 1, true);
		} else {
			addMessage("\u91d1\u94b1\u4e0d\u8db3!");
		}
	}

	public void giveItem(int itemId, int count, boolean notify) {
		// item 20 stands for money
		if (itemId == 20) {
			// Money is added directly and no Item is created for it.
			addMoney(count);
			if (notify) {
				addMessage(new StringBuffer().append("\u5f97\u5230\u91d1\u94b1: ").append(count).append("!").toString());
			}
		} else {
			// With a count of 0, nothing is added and the message shows an empty name.
			String name = "";
			for (int n = 0; n < count; n++) {
				InventoryScreen item = InventoryScreen.getItem(itemId);
				SpriteRegistry.getInstance().addObject(item);
				name = item.name;
			}
			switch (itemId) {
				case 0:
					// The value 1 is item 0 plus one, so the key item goes into quick slot C.
					quickSlotC = 1;
					break;
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
					// Items 12 to 17 map to equipment slots 0 to 5.
					enableRow(itemId - 12);
					break;
				default:
					break;
			}
			if (notify) {
				addMessage(new StringBuffer().append("\u5f97\u5230: ").append(name).append("x").append(count).append("!").toString());
			}
		}
	}

	public void sellItem(int itemId, int count) {
		for (int n = 0; n < count; n++) {
			// Removes the first count entries of this type one at a time.
			SpriteRegistry.objectsByType[itemId] = SpriteRegistry.removeObjectAt(SpriteRegistry.objectsByType[itemId], 0);
		}
		String name = InventoryScreen.ITEMS[itemId].name;
		// The payout is count times the unit price, capped by addMoney.
		addMoney(count * InventoryScreen.ITEMS[itemId].price);
		addMessage(new StringBuffer().append("\u5356\u51fa: ").append(name).append("X").append(count).append("!").toString());
	}

	public void discardItem(int itemId, int count, boolean notify) {
		String name = InventoryScreen.ITEMS[itemId].name;
		for (int n = 0; n < count; n++) {
			SpriteRegistry.objectsByType[itemId] = SpriteRegistry.removeObjectAt(SpriteRegistry.objectsByType[itemId], 0);
		}
		// Only items 13 to 17 are unequipped, into slots 1 to 5.
		switch (itemId) {
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				disableRow(itemId - 12);
				break;
			default:
				break;
		}
		if (notify) {
			addMessage(new StringBuffer().append("\u4e22\u5f03: ").append(name).append("X").append(count).append("!").toString());
		}
	}

	public void damageHero(int damage) {
		hero.shortData[0] -= damage;
		// Hit points never go below 0.
		if (hero.shortData[0] < 0) {
			hero.shortData[0] = 0;
		}
		switch (hero.spriteType) {
			case 0:
				heroHp = hero.shortData[0];
				break;
			case 2:
				tankHp = hero.shortData[0];
				break;
			case 3:
				robotHp = hero.shortData[0];
				break;
			default:
				break;
		}
	}

	public void createOverlaySprite() {
		if (overlaySprite == null) {
			// Created once and centred horizontally at y 130; later calls keep the existing
			// sprite.
			overlaySprite = Sprite.create(132, GameScreen.screenWidth >> 1, 130, (byte) 2);
		}
	}

	public void advanceOverlayAnimation() {
		if (overlaySprite != null && overlaySprite.advanceFrame()) {
			int animation = overlaySprite.animIndex;
			// Cycles through animations 0 to 4, moving on only after the current one finishes.
			if (++animation > 4) {
				animation = 0;
			}
			overlaySprite.setAnimation(animation, 0);
		}
	}

	public void checkMissionProgress() {
		if (currentQuest != null) {
			Gfx.log("*********************************************");
			Gfx.log(new StringBuffer().append("The cur list id is:").append(LevelData.getInstance().getListId()).toString());
			// Every check below must pass. Any failure clears this flag, but the remaining checks
			// still log.
			int matches = 1;
			if (LevelData.getInstance().getMapIndex() != currentMapIndex) {
				Gfx.log("the stage num is error.....");
				matches = 0;
			}
			if (LevelData.getInstance().getMissionId() != currentQuest.stageId) {
				Gfx.log(new StringBuffer().append("The mission_id is:").append(LevelData.getInstance().getMissionId()).toString());
				Gfx.log(new StringBuffer().append("The cur mission id is").append(currentQuest.stageId).toString());
				matches = 0;
			}
			if (LevelData.getInstance().getMissionStep() != currentQuest.stepIndex) {
				// step 100 only requires the mission to be finished
				if (LevelData.getInstance().getMissionStep() == 100) {
					if (!currentQuest.completed) {
						Gfx.log("The mission is not finished yet....");
						matches = 0;
					}
				} else {
					Gfx.log(new StringBuffer().append("The mission step is:").append(LevelData.getInstance().getMissionStep()).toString());
					Gfx.log(new StringBuffer().append("The mission status is:").append(currentQuest.stepIndex).toString());
					matches = 0;
				}
			}
			short[] region = LevelData.getInstance().getRegion();
			// A region of all zeros means no position requirement.
			if ((region[0] != 0 || region[1] != 0 || region[2] != 0 || region[3] != 0) && !Gfx.inRect(hero.posX, hero.posY, region[0], region[1], region[2], region[3])) {
				Gfx.log("The region judge is error......");
				matches = 0;
			}
			// An npc id of 0 means no conversation is required.
			if (LevelData.getInstance().getNpcId() != 0 && currentQuest.talkedNpcId != LevelData.getInstance().getNpcId()) {
				Gfx.log(new StringBuffer().append("The curtald id is:").append(currentQuest.talkedNpcId).toString());
				Gfx.log(new StringBuffer().append("The npc id is:").append(LevelData.getInstance().getNpcId()).toString());
				matches = 0;
			}
			if (matches != 0) {
				Gfx.log("Finally come to the update mission.....");
				if (LevelData.getInstance().getActionType() == 0) {
					startEvent(LevelData.getInstance().getActionValue());
				} else if (LevelData.getInstance().getActionType() == 1) {
					// For example, action value 3 loads the script "mission3". Action types other
					// than 0 and 1 run nothing but still advance.
					startMission(new StringBuffer().append("mission").append(LevelData.getInstance().getActionValue()).toString());
				}
				// The talk is consumed and the script advances, so each script entry fires at most
				// once.
				currentQuest.talkedNpcId = 0;
				LevelData.getInstance().nextList();
			}
		}
	}

	public void startEvent(int eventId) {
		// The id is stored before the state change so the event state can read it.
		this.chapterId = eventId;
		GameScreen.setPendingScene(4);
	}

	private final void handleQuickSlotKeys() {
		// Each slot is checked on every call, so several items can be used in the same frame. An
		// empty inventory list skips the slot.
		if (GameScreen.wasPressed(2048) && quickSlotA != 0 && SpriteRegistry.objectsByType[quickSlotA - 1].length > 0) {
			useItem(quickSlotA - 1);
		}
		if (GameScreen.wasPressed(1) && quickSlotB != 0 && SpriteRegistry.objectsByType[quickSlotB - 1].length > 0) {
			useItem(quickSlotB - 1);
		}
		if (GameScreen.wasPressed(1024) && quickSlotC != 0 && SpriteRegistry.objectsByType[quickSlotC - 1].length > 0) {
			useItem(quickSlotC - 1);
		}
	}

	// spawns a fading copy of the sprite that lives longer the higher the index
	private final void spawnAfterimage(Sprite source, int index, int delay) {
		Sprite copy = Sprite.create(source.spriteType, source.posX, source.posY, (byte) 1);
		// For example, index 2 and delay 3 give a lifetime of 9 updates. A delay above 127 does
		// not fit the byte cast.
		copy.lifetime = (short) ((index + 1) * delay);
		copy.delay = (byte) delay;
		copy.setAnimation(source.animIndex, source.frame);
		SpriteRegistry.getInstance().addToLayer(12, copy);
	}

	private final void updateAfterimage(Sprite sprite) {
		// Counts down once per update and removes the copy when it reaches 0.
		if (--sprite.lifetime <= 0) {
			SpriteRegistry.getInstance().removeSprite(sprite);
		}
	}
}
