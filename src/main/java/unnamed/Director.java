package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

public class Director implements SpriteDataTable, Runnable, GameObject2 {
   /**
    * The origin and area fields are static, so every user reads the same values.
    */
   public static int originX;
   public static int originY;
   public static int areaWidth;
   public static int areaHeight;
   private int offsetX;
   private int offsetY;
   /**
    * Created when the class is initialised, so getInstance never returns null.
    */
   private static Director instance = new Director();
   /**
    * Four rows of three ints, all starting at 0.
    */
   public static int[][] slotTable = new int[4][3];
   private Sprite focusSprite;
   private Image backgroundImage;
   private Image panelImage;
   private Image frameImage;
   private Image iconImage;
   private int panelX;
   private int panelY;
   private Image arrowImage;
   private Image starImage;
   /**
    * Vector methods are synchronized, which matters if run executes on a thread other than the one
    * adding events.
    */
   private Vector pendingEvents = new Vector();
   public static int stageIndex;
   private int timer;
   private Effect effect;
   private Image[] iconImages;
   private int iconIndex;
   public int mode;
   public int step;
   public int tick;
   public Sprite mainSprite;
   public int selection;
   private DialogBox dialog;
   private String[][][] dialogTexts;
   Stage stage;
   public int dialogIndex;
   /**
    * Static, so the paused state is shared rather than tied to one Director.
    */
   public static boolean paused;
   private boolean loading;
   private int cursorX;
   private int cursorY;
   private Image[] digitImages;
   public Sprite targetSprite;
   public String message;
   public int messageTimer;
   public String title;
   public int titleTimer;
   private int scrollX;
   private int scrollY;
   private int scrollSpeed;
   private int fadeLevel;
   private int fadeStep;
   private int waitTicks;
   /**
    * These counters are static and shared by all code. A short holds values from -32768 to 32767,
    * and going past that wraps around silently.
    */
   public static short stateAlpha = 0;
   public static short stateBravo = 0;
   public static short stateCharlie = 0;
   public static short stateDelta = 0;
   public static short stateEcho = 0;
   public static short stateFoxtrot = 0;
   public static short stateGolf = 0;
   public static short stateHotel = 0;
   public static short stateIndia = 0;
   public static short stateJuliet = 0;
   public static short stateKilo = 0;
   public static short stateLima = 0;
   public static short stateMike = 0;
   public static short stateNovember = 0;
   public static short stateOscar = 0;
   public static short statePapa = 0;
   public static short stateQuebec = 0;
   public static short stateRomeo = 0;
   public static short stateSierra = 0;
   public static short stateTango = 0;
   public static short stateUniform = 0;
   public static short stateVictor = 0;
   public static short stateWhiskey = 0;
   public static short stateXray = 0;
   public static short stateYankee = 0;
   public static short stateZulu = 0;
   public static short flagAlpha = 0;
   public static short flagBravo = 0;
   public static short flagCharlie = 0;
   public static short flagDelta = 0;
   public static short flagEcho = 0;
   public static short flagFoxtrot = 0;
   public static short flagGolf = 0;
   public static short flagHotel = 0;
   public static short flagIndia = 0;
   public static short flagJuliet = 0;
   public static short flagKilo = 0;
   public static short flagLima = 0;
   public static short flagMike = 0;
   public static short flagNovember = 0;
   public static short flagOscar = 0;
   public static short flagPapa = 0;
   public static short flagQuebec = 0;
   public static short flagRomeo = 0;
   public static short flagSierra = 0;
   public static short flagTango = 0;
   public static short flagUniform = 0;
   public static short flagVictor = 0;
   public static short flagWhiskey = 0;
   public static short flagXray = 0;
   public static short flagYankee = 0;
   public static short flagZulu = 0;
   public static short markAlpha = 0;
   public static short markBravo = 0;
   public static short markCharlie = 0;
   public static short markDelta = 0;
   public static short markEcho = 0;
   public static short markFoxtrot = 0;
   public static short markGolf = 0;
   public static short markHotel = 0;
   public static short markIndia = 0;
   public static short markJuliet = 0;
   public static short markKilo = 0;
   public static short markLima = 0;
   public static short markMike = 0;
   public static short markNovember = 0;
   /**
    * Bytes hold values from -128 to 127 only.
    */
   public static byte modeAlpha = 0;
   public static byte modeBravo = 0;
   public static byte modeCharlie = 0;
   public static byte modeDelta = 0;
   public static short valueAlpha = 0;
   public static short valueBravo = 0;
   public static short valueCharlie = 0;
   public static short valueDelta = 0;
   public static short valueEcho = 0;
   public static short valueFoxtrot = 0;
   public static short valueGolf = 0;
   public static short valueHotel = 0;
   public static short valueIndia = 0;
   public static short valueJuliet = 0;
   public static short valueKilo = 0;
   Sprite leftSprite;
   Sprite rightSprite;
   public static int frameCount;
   /**
    * Each row pairs a value with itself, from 1 to 4.
    */
   byte[][] pairTable = {{1, 1}, {2, 2}, {3, 3}, {4, 4}};
   public Image[] tileImages;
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
    * These four are fixed when Director is initialised. If the GameScreen fields change later, the
    * copies here keep the old values.
    */
   public static final int screenW = GameScreen.screenWidth;
   public static final int screenH = GameScreen.screenHeight;
   public static final int viewW = GameScreen.viewWidth;
   public static final int viewH = GameScreen.viewHeight;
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
    * Six rows of twelve entries, all starting at 0.
    */
   public static short[][] statTable = new short[6][12];
   /**
    * Only the outer array exists. Each of the six rows is null until assigned, so reading a row
    * before that fails.
    */
   public static short[][] statRows = new short[6][];
   /**
    * Same 6 by 12 shape as statTable.
    */
   public static short[][] statDefaults = new short[6][12];

   /**
    * Entry point for Runnable, so this may run on its own thread. Steps run in a fixed order:
    * settings, reset tile map state, drop old images, load resources, then start the level.
    */
   public void run() {
      SettingsLoader loader = new SettingsLoader();
      // The config file is read only while loaded is false. The flag is set after the load
      // returns, so a load that throws leaves it false.
      if(!loader.loaded) {
         loader.load("/config1.ini");
         loader.loaded = true;
      }

      // Cleared before prepareResources and startLevel run, so the tile map is treated as not
      // loaded on every pass through run.
      TileMap.loaded = false;
      // backgroundImage stands as the marker for all three images. Panel and frame are cleared
      // only when a background exists. Dropping the references before prepareResources lets the
      // old images be collected before new ones are loaded.
      if(this.backgroundImage != null) {
         this.backgroundImage = null;
         this.panelImage = null;
         this.frameImage = null;
      }

      this.prepareResources();
      // Runs only after prepareResources has returned.
      this.startLevel(false);
   }

   /**
    * Private so that the eagerly created instance is the only Director.
    */
   private Director() {}

   public static Director getInstance() {
      return instance;
   }

}
