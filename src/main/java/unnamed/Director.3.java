package unnamed;
import javax.microedition.lcdui.Image;

/**
 * Builds each kind of game sprite, fills its per-kind arrays from the shared static tuning values
 * and registers it on a SpriteRegistry layer. The array sizes chosen here fix which indices a kind
 * can use; a rawBytes of length 15, for instance, allows indices 0 to 14.
 */
public class Director implements Screen, Runnable, SettingsSink {
    public static int frameCounter;
    public static int frameCount;
    public static int enemySpeed;
    public static int turretHealth;
    private static Director instance = new Director();
    public static int[][] valueTable = new int[4][3];
    private Sprite focusSprite;
    private Image backgroundImage;
    private int cameraX;
    private int cameraY2;
    private Image overlayImage;
    private Image frameImage;
    public int viewX;
    public int viewY;
    public int viewMode;
    private MenuView menuView;
    private String[][][] textTable;
    GameState gameState;
    private boolean paused;
    private int boostTimer;
    /**
     * Tuning values read by the factories below. Each is copied into a sprite when the sprite is
     * created, so changing one later affects only sprites created afterwards.
     */
    public static short bonusA = 0;
    public static short damageB = 0;
    public static short keySpecial2 = 0;
    public static short keyStar = 0;
    public static short hpB = 0;
    public static short armorA = 0;
    public static short hpA = 0;
    public static short enemyDamage = 0;
    public static short gameFlagN = 0;
    public static short armorB = 0;
    public static short gameFlagP = 0;
    public static short gameFlagQ = 0;
    public static short gameFlagR = 0;
    public static short bossSpeed = 0;
    public static short bonusA3 = 0;
    public static short bonusB = 0;
    public static short monsterDelay = 0;
    public static short monsterSpeed = 0;
    public static short monsterRangeX = 0;
    public static short monsterRangeY = 0;
    public static short monsterHealth = 0;
    public static short monsterDamage = 0;
    public static short monsterScore = 0;
    public static short trapDelay = 0;
    public static short trapSpeed = 0;
    public static short trapRangeX = 0;
    public static short trapRangeY = 0;
    public static short trapHealth = 0;
    public static short trapDamage = 0;
    public static short trapScore = 0;
    public static short gameFlagZZ = 0;
    public static short cooldownA = 0;
    public static short cooldownB = 0;
    public static short cooldownC = 0;
    public static short crateDamage = 0;
    public static short gameFlagAf = 0;
    public static short kindDelay = 0;
    public static short kindSpeed = 0;
    public static short kindRangeX = 0;
    public static short kindRangeY = 0;
    public static short kindHealth = 0;
    public static short kindScore = 0;
    Sprite hero;
    /**
     * Rows start unallocated. The spawners decrement entry 9 of rows 0 to 5 and read entry 11 of
     * rows 1 and 5. Rows 1 and 5 therefore need at least twelve entries, and the others at least
     * ten.
     */
    public static short[][] flags = new short[6][];

    // Box type 9 takes the hit box from the sprite's own frame, any other type from the shared table.
    public void setupSprite(Sprite sprite, byte[] hitGroups, byte boxType) {
        // The caller must have allocated flags with at least one entry; every factory here does so
        // before calling. Within these factories, flags[0] is true exactly for the sprites passed
        // through this method.
        sprite.flags[0] = true;
        if (boxType == 9) {
            // The byte cast keeps only the low eight bits and sign-extends them, so frame box
            // values must lie in -128..127; 200 would become -56.
            sprite.boxX = (short) (byte) sprite.getBoxX(1);
            sprite.boxY = (short) (byte) sprite.getBoxY(1);
            sprite.boxWidth = (short) (byte) sprite.getBoxWidth(1);
            sprite.boxHeight = (short) (byte) sprite.getBoxHeight(1);
        } else {
            // boxType indexes the shared table directly, so it must name an existing row. Every
            // caller passes a fresh hitGroups array, so sprites never share one.
            sprite.boxX = (short) SettingsSink.hitBoxes[boxType][0];
            sprite.boxY = (short) SettingsSink.hitBoxes[boxType][1];
            sprite.boxWidth = (short) SettingsSink.hitBoxes[boxType][2];
            sprite.boxHeight = (short) SettingsSink.hitBoxes[boxType][3];
        }
        sprite.hitGroups = hitGroups;
    }

    public Sprite createHero(int spriteId, int layer) {
        Sprite kind;
        kind = Sprite.create(0, spriteId, layer, (byte)2);
        kind.rawBytes = new byte[11];
        kind.shortData = new short[2];
        kind.flags = new boolean[6];
        kind.intData = new int[11];
        // Both counters are cut to short when copied, and rawBytes[2] starts at 100.
        kind.shortData[1] = (short)frameCounter;
        kind.shortData[0] = (short)frameCount;
        kind.intData[2] = damageB;
        kind.rawBytes[9] = (byte)bonusA;
        kind.rawBytes[2] = 100;
        kind.extra = 1;
        kind.spriteOriginX = 1;
        this.setupSprite(kind, new byte[] { 0, 1 }, (byte)0);
        SpriteRegistry.getInstance().addToLayer(3, kind);
        return kind;
    }
    public Sprite createAlly(int spriteId, int layer) {
        Sprite kind;
        kind = Sprite.create(1, spriteId, layer, (byte)2);
        kind.rawBytes = new byte[11];
        kind.shortData = new short[2];
        // Unlike the hero, both entries start from frameCount.
        kind.shortData[1] = (short)frameCount;
        kind.shortData[0] = (short)frameCount;
        kind.flags = new boolean[6];
        kind.intData = new int[11];
        kind.extra = 1;
        kind.spriteOriginX = 1;
        this.setupSprite(kind, new byte[] { 0, 1 }, (byte)0);
        SpriteRegistry.getInstance().addToLayer(3, kind);
        return kind;
    }

    public Sprite createBoss(int layer, int layer2, byte action) {
        Sprite kind;
        kind = Sprite.create(12, layer, layer2, action);
        kind.children = new Sprite[6];
        kind.rawBytes = new byte[5];
        kind.shortData = new short[7];
        kind.intData = new int[11];
        kind.flags = new boolean[7];
        kind.shortData[2] = bossSpeed;
        // Each child is created, and added to layer 11, before the boss reaches layer 10 below. A
        // child sits at the boss position plus its row of childOffsets, so rows 0 to 5 must exist.
        // Creating the six children also adds gameFlagP, gameFlagR and gameFlagQ to cameraX and
        // cameraY2, twice each.
        kind.children[0] = this.createShotLeft(layer + SettingsSink.childOffsets[0][0], layer2 + SettingsSink.childOffsets[0][1]);
        kind.children[1] = this.createShotLeft(layer + SettingsSink.childOffsets[1][0], layer2 + SettingsSink.childOffsets[1][1]);
        kind.children[2] = this.createShotRight(layer + SettingsSink.childOffsets[2][0], layer2 + SettingsSink.childOffsets[2][1]);
        kind.children[3] = this.createShotRight(layer + SettingsSink.childOffsets[3][0], layer2 + SettingsSink.childOffsets[3][1]);
        kind.children[4] = this.createShotUp(layer + SettingsSink.childOffsets[4][0], layer2 + SettingsSink.childOffsets[4][1]);
        kind.children[5] = this.createShotUp(layer + SettingsSink.childOffsets[5][0], layer2 + SettingsSink.childOffsets[5][1]);
        this.setupSprite(kind, new byte[] { 0, 1 }, (byte)3);
        SpriteRegistry.getInstance().addToLayer(10, kind);
        return kind;
    }
    public Sprite createCoin(int layer, int layer2, int list_xOld) {
        byte target_state = 0;
        Sprite kind;
        kind = Sprite.create(10, layer, layer2, (byte)2);
        kind.rawBytes = new byte[4];
        kind.shortData = new short[2];
        kind.intData = new int[11];
        kind.flags = new boolean[7];
        this.setupSprite(kind, new byte[] { 0, 1 }, (byte)0);
        // The chained assignment resets both cameraX and cameraY2 to bonusA3 before storing it.
        // The createShot methods later add their gameFlag value to both, so the two fields count
        // up from the last coin or item created. For example, with bonusA3 at 3, two left shots
        // with gameFlagP at 2 leave both at 7, before any right or up shots add theirs.
        kind.shortData[1] = (short)(cameraX = cameraY2 = bonusA3);
        kind.shortData[0] = bonusA3;
        kind.setAnimation(list_xOld, target_state);
        kind.extra = 1;
        SpriteRegistry.getInstance().addToLayer(10, kind);
        return kind;
    }
    public Sprite createItem(int layer, int layer2, int list_xOld) {
        byte target_state = 0;
        Sprite kind;
        kind = Sprite.create(11, layer, layer2, (byte)2);
        kind.rawBytes = new byte[4];
        kind.shortData = new short[2];
        kind.intData = new int[11];
        kind.flags = new boolean[7];
        this.setupSprite(kind, new byte[] { 0, 1 }, (byte)0);
        // Same reset of cameraX and cameraY2 as in createCoin, but from bonusB.
        kind.shortData[1] = (short)(cameraX = cameraY2 = bonusB);
        kind.shortData[0] = bonusB;
        kind.setAnimation(list_xOld, target_state);
        SpriteRegistry.getInstance().addToLayer(10, kind);
        return kind;
    }
    public Sprite createShotLeft(int layer, int layer2) {
        Sprite kind;
        kind = Sprite.create(14, layer, layer2, (byte)3);
        kind.shortData = new short[5];
        kind.intData = new int[11];
        kind.flags = new boolean[7];
        // Adds to the running totals last reset by createCoin or createItem. Shots never pass
        // through setupSprite, so they get no hit box and flags[0] stays false.
        cameraX += gameFlagP;
        cameraY2 += gameFlagP;
        kind.shortData[1] = gameFlagP;
        kind.shortData[0] = gameFlagP;
        SpriteRegistry.getInstance().addToLayer(11, kind);
        return kind;
    }
    public Sprite createShotRight(int layer, int layer2) {
        Sprite kind;
        kind = Sprite.create(15, layer, layer2, (byte)3);
        kind.shortData = new short[5];
        kind.intData = new int[11];
        kind.flags = new boolean[7];
        cameraX += gameFlagR;
        cameraY2 += gameFlagR;
        kind.shortData[1] = gameFlagR;
        kind.shortData[0] = gameFlagR;
        SpriteRegistry.getInstance().addToLayer(11, kind);
        return kind;
    }
    public Sprite createShotUp(int layer, int layer2) {
        Sprite kind;
        kind = Sprite.create(13, layer, layer2, (byte)3);
        kind.shortData = new short[5];
        kind.intData = new int[11];
        kind.flags = new boolean[7];
        cameraX += gameFlagQ;
        cameraY2 += gameFlagQ;
        kind.shortData[1] = gameFlagQ;
        kind.shortData[0] = gameFlagQ;
        SpriteRegistry.getInstance().addToLayer(11, kind);
        return kind;
    }
    public Sprite createEnemy(int layer, int layer2, int list_xOld, int target_state) {
        Sprite kind;
        kind = Sprite.create(4, layer, layer2, (byte)2);
        kind.flags = new boolean[7];
        kind.shortData = new short[5];
        kind.rawBytes = new byte[15];
        kind.intData = new int[11];
        kind.flags[5] = true;
        kind.shortData[1] = (short)hpA;
        kind.shortData[0] = hpA;
        kind.shortData[3] = (short)hpB;
        kind.shortData[4] = (short)armorA;
        kind.shortData[2] = (short)keyStar;
        kind.rawBytes[4] = (byte)keySpecial2;
        // list_xOld and the byte-sized tuning values below are cut to eight bits; 130 would read
        // back as -126.
        kind.rawBytes[8] = (byte)list_xOld;
        kind.rawBytes[10] = 8;
        kind.rawBytes[11] = (byte)armorB;
        kind.rawBytes[13] = (byte)gameFlagN;
        kind.intData[2] = enemyDamage;
        // Enemies in target states 8 to 11 get flags[3] instead of setupSprite, so they have no
        // hit box and flags[0] stays false.
        if (target_state == 8 || target_state == 9 || target_state == 11 || target_state == 10) {
            kind.flags[3] = true;
        } else {
            this.setupSprite(kind, new byte[] { 0, 1 }, (byte)0);
        }
        kind.setAnimation(target_state, 0);
        SpriteRegistry.getInstance().addToLayer(5, kind);
        return kind;
    }

    public Sprite createEnemyKind(int layer, int layer2, int list_xOld, int target_state, int dir) {
        byte list_index = 0;
        Sprite kind;
        kind = Sprite.create(8, layer, layer2, (byte)2);
        kind.flags = new boolean[7];
        kind.shortData = new short[5];
        kind.rawBytes = new byte[15];
        kind.intData = new int[11];
        kind.rawBytes[8] = (byte)1;
        kind.flags[5] = true;
        kind.shortData[1] = (short)kindHealth;
        kind.shortData[0] = kindHealth;
        kind.shortData[3] = (short)kindRangeX;
        kind.shortData[4] = (short)kindRangeY;
        kind.shortData[2] = (short)kindSpeed;
        kind.rawBytes[4] = (byte)kindDelay;
        kind.rawBytes[10] = 8;
        kind.rawBytes[11] = (byte)kindScore;
        kind.rawBytes[14] = (byte)dir;
        kind.setAnimation(target_state, list_index);
        this.setupSprite(kind, new byte[] { 0, 1 }, (byte)0);
        SpriteRegistry.getInstance().addToLayer(5, kind);
        return kind;
    }
    /**
     * Uses the same tuning values as createMonster, but sets no animation, assigns no hit box and
     * registers on layer 0 rather than 5.
     */
    public Sprite createGuard(int layer, int layer2) {
        byte list_index = 0;
        byte target_state = 8;
        Sprite kind;
        kind = Sprite.create(9, layer, layer2, (byte)2);
        kind.flags = new boolean[7];
        kind.shortData = new short[5];
        kind.rawBytes = new byte[15];
        kind.intData = new int[11];
        kind.flags[5] = true;
        kind.rawBytes[4] = (byte)monsterDelay;
        kind.rawBytes[8] = (byte)list_index;
        kind.rawBytes[10] = target_state;
        kind.rawBytes[11] = (byte)monsterScore;
        kind.shortData[2] = (short)monsterSpeed;
        kind.shortData[1] = (short)monsterHealth;
        kind.shortData[0] = monsterHealth;
        kind.shortData[3] = (short)monsterRangeX;
        kind.shortData[4] = (short)monsterRangeY;
        kind.intData[2] = monsterDamage;
        SpriteRegistry.getInstance().addToLayer(0, kind);
        return kind;
    }
    public Sprite createMonster(int layer, int layer2, int list_xOld) {
        byte list_index = 0;
        byte target_state = 8;
        Sprite kind;
        kind = Sprite.create(5, layer, layer2, (byte)2);
        kind.flags = new boolean[7];
        kind.shortData = new short[5];
        kind.rawBytes = new byte[15];
        kind.intData = new int[11];
        kind.flags[5] = true;
        kind.rawBytes[4] = (byte)monsterDelay;
        kind.rawBytes[8] = (byte)list_index;
        kind.rawBytes[10] = target_state;
        kind.rawBytes[11] = (byte)monsterScore;
        kind.shortData[2] = (short)monsterSpeed;
        kind.shortData[1] = (short)monsterHealth;
        kind.shortData[0] = monsterHealth;
        kind.shortData[3] = (short)monsterRangeX;
        kind.shortData[4] = (short)monsterRangeY;
        kind.intData[2] = monsterDamage;
        this.setupSprite(kind, new byte[] { 0, 1 }, (byte)6);
        kind.setAnimation(list_xOld, list_index);
        SpriteRegistry.getInstance().addToLayer(5, kind);
        return kind;
    }
    public Sprite attackTrap(int layer, int layer2) {
        byte list_index = 0;
        byte target_state = 3;
        Sprite kind;
        kind = Sprite.create(6, layer, layer2, (byte)2);
        kind.flags = new boolean[7];
        kind.shortData = new short[5];
        kind.rawBytes = new byte[15];
        kind.intData = new int[11];
        kind.flags[5] = true;
        kind.shortData[3] = (short)trapRangeX;
        kind.shortData[4] = (short)trapRangeY;
        kind.shortData[1] = (short)trapHealth;
        kind.shortData[0] = trapHealth;
        kind.shortData[2] = (short)trapSpeed;
        kind.rawBytes[4] = (byte)trapDelay;
        kind.rawBytes[8] = (byte)list_index;
        kind.rawBytes[10] = target_state;
        kind.intData[2] = trapDamage;
        kind.rawBytes[11] = (byte)trapScore;
        this.setupSprite(kind, new byte[] { 0, 1 }, (byte)2);
        SpriteRegistry.getInstance().addToLayer(15, kind);
        return kind;
    }
    public Sprite createCrate(int layer, int layer2, int list_xOld) {
        byte target_state = 0;
        Sprite kind;
        kind = Sprite.create(3, layer, layer2, (byte)2);
        kind.rawBytes = new byte[11];
        kind.shortData = new short[2];
        kind.flags = new boolean[6];
        kind.intData = new int[11];
        kind.intData[2] = (int)crateDamage;
        // Besides seeding both health entries with 5000, this overwrites the shared static
        // enemySpeed on every crate created.
        kind.shortData[1] = 5000;
        enemySpeed = 5000;
        kind.shortData[0] = (short)enemySpeed;
        kind.extra = 1;
        kind.spriteOriginX = 2;
        kind.setAnimation(list_xOld, target_state);
        this.setupSprite(kind, new byte[] { 0, 1 }, (byte)9);
        SpriteRegistry.getInstance().addToLayer(8, kind);
        return kind;
    }
    public Sprite createCrateSmall(int layer, int layer2) {
        byte list_index = 0;
        Sprite kind;
        kind = Sprite.create(3, layer, layer2, (byte)2);
        kind.rawBytes = new byte[11];
        kind.shortData = new short[2];
        kind.flags = new boolean[6];
        kind.intData = new int[11];
        kind.intData[2] = (int)crateDamage;
        kind.shortData[1] = 5000;
        enemySpeed = 5000;
        kind.shortData[0] = (short)enemySpeed;
        kind.extra = 1;
        kind.spriteOriginX = 2;
        // Always plays animation 25 and registers on layer 3, where createCrate uses list_xOld and
        // layer 8.
        kind.setAnimation(25, list_index);
        this.setupSprite(kind, new byte[] { 0, 1 }, (byte)9);
        SpriteRegistry.getInstance().addToLayer(3, kind);
        return kind;
    }
    public Sprite createTurret(int layer, int layer2) {
        Sprite kind;
        kind = Sprite.create(2, layer, layer2, (byte)2);
        kind.rawBytes = new byte[11];
        kind.shortData = new short[2];
        kind.flags = new boolean[6];
        kind.intData = new int[11];
        kind.intData[2] = (int)crateDamage;
        kind.shortData[1] = 20000;
        // As with crates, the static turretHealth is reset on every call. 20000 still fits in a
        // short, whose maximum is 32767.
        turretHealth = 20000;
        kind.shortData[0] = (short)turretHealth;
        kind.extra = 1;
        kind.spriteOriginX = 2;
        this.setupSprite(kind, new byte[] { 0, 1 }, (byte)1);
        // focusSprite keeps only the most recently created turret.
        this.focusSprite = kind;
        SpriteRegistry.getInstance().addToLayer(3, kind);
        return kind;
    }
    public Sprite createFlyer(int layer, int layer2) {
        byte list_index = 0;
        byte target_state = 2;
        Sprite kind;
        kind = Sprite.create(7, layer, layer2, (byte)2);
        kind.flags = new boolean[7];
        kind.shortData = new short[5];
        kind.rawBytes = new byte[15];
        kind.intData = new int[11];
        kind.flags[5] = true;
        kind.shortData[1] = (short)cooldownC;
        kind.shortData[0] = cooldownC;
        kind.shortData[3] = (short)cooldownA;
        kind.shortData[4] = (short)cooldownB;
        kind.shortData[2] = (short)gameFlagZZ;
        // Fixed at 10 instead of coming from a tuning value as in the other kinds.
        kind.rawBytes[4] = 10;
        kind.rawBytes[8] = (byte)list_index;
        kind.rawBytes[10] = target_state;
        kind.rawBytes[11] = (byte)gameFlagAf;
        this.setupSprite(kind, new byte[] { 0, 1 }, (byte)1);
        SpriteRegistry.getInstance().addToLayer(15, kind);
        return kind;
    }
    public void spawnSmoke(int dir, int layer, int list_xOld) {
        byte target_state = 3;
        byte list_index = 4;
        Sprite kind;
        // Counts down the shared counter in row 4. That row must be allocated before any smoke is
        // spawned, or this throws NullPointerException.
        --flags[list_index][9];
        kind = Sprite.create(129, dir, layer, target_state);
        kind.setAnimation(list_xOld, 0);
        kind.rawBytes = new byte[5];
        kind.flags = new boolean[1];
        this.setupSprite(kind, new byte[] { list_index }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(list_index, kind);
    }
    public void spawnSpark(int dir, int layer, int list_xOld) {
        byte target_state = 3;
        byte list_index = 0;
        Sprite kind;
        --flags[list_index][9];
        kind = Sprite.create(126, dir, layer, target_state);
        kind.setAnimation(list_xOld, 0);
        kind.rawBytes = new byte[5];
        kind.flags = new boolean[1];
        this.setupSprite(kind, new byte[] { list_index }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(4, kind);
    }
    public void spawnFlame(int dir, int layer, int list_xOld) {
        byte list_index = 1;
        byte target_state = 3;
        Sprite kind;
        --flags[list_index][9];
        kind = Sprite.create(125, dir, layer, target_state);
        kind.setAnimation(list_xOld, 0);
        kind.flags = new boolean[1];
        kind.rawBytes = new byte[5];
        // While boostTimer is positive the flame is forced to 1. Otherwise the value comes from
        // flags[1][11], cut to a byte.
        kind.rawBytes[1] = (byte)(boostTimer > 0 ? 1 : flags[list_index][11]);
        this.setupSprite(kind, new byte[] { 0 }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(4, kind);
    }
    public void spawnFlash(int dir, int layer, int list_xOld) {
        byte target_state = 3;
        byte list_index = 1;
        Sprite kind;
        kind = Sprite.create(125, dir, layer, target_state);
        kind.setAnimation(list_xOld, 0);
        kind.flags = new boolean[1];
        kind.rawBytes = new byte[5];
        kind.rawBytes[1] = (byte)(boostTimer > 0 ? 1 : flags[list_index][11]);
        this.setupSprite(kind, new byte[] { 0 }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(6, kind);
    }
    public void spawnDust(int dir, int layer, int list_xOld) {
        byte target_state = 3;
        byte list_index = 3;
        Sprite kind;
        // Only this spawner allows an unallocated row, here row 3, by skipping the countdown.
        if (flags[list_index] != null) {
            --flags[list_index][9];
        }
        kind = Sprite.create(123, dir, layer, target_state);
        kind.rawBytes = new byte[5];
        kind.flags = new boolean[1];
        this.setupSprite(kind, new byte[] { 0 }, (byte)4);
        kind.setAnimation(list_xOld, 0);
        SpriteRegistry.getInstance().addToLayer(4, kind);
    }
    public void spawnRing(int dir, int layer, int list_xOld) {
        byte target_state = 3;
        Sprite kind;
        kind = Sprite.create(123, dir, layer, target_state);
        kind.rawBytes = new byte[4];
        kind.flags = new boolean[1];
        this.setupSprite(kind, new byte[] { 0 }, (byte)4);
        kind.setAnimation(list_xOld, 0);
        SpriteRegistry.getInstance().addToLayer(6, kind);
    }
    public void spawnBurst(int dir, int layer, int list_xOld) {
        byte target_state = 3;
        byte list_index = 4;
        Sprite kind;
        --flags[list_index][9];
        kind = Sprite.create(122, dir, layer, target_state);
        kind.setAnimation(list_xOld, 0);
        kind.rawBytes = new byte[1];
        kind.rawBytes = new byte[5];
        kind.flags = new boolean[1];
        this.setupSprite(kind, new byte[] { 0 }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(list_index, kind);
    }
    public void spawnWave(int dir, int layer, int list_xOld) {
        byte list_index = 9;
        byte target_state = 3;
        byte list_index2 = 5;
        Sprite kind;
        --flags[list_index2][list_index];
        kind = Sprite.create(127, dir, layer, target_state);
        Sprite sprite = null;
        // The value is always 1 while boostTimer is positive, and 1 adds a second wave sprite on
        // layer 7. The main sprite then plays frame list_xOld + 8 and the companion list_xOld + 4,
        // so list_xOld 2 gives frames 10 and 6. With 0 the main sprite plays list_xOld; with any
        // other value no animation is set on it.
        switch (boostTimer > 0 ? 1 : flags[list_index2][11]) {
          case 0: 
            kind.setAnimation(list_xOld, 0);
            break;
          case 1: 
            // The companion gets no rawBytes, flags or hit box, unlike the main sprite.
            sprite = Sprite.create(127, dir, layer, target_state);
            kind.setAnimation(list_xOld + 8, 0);
            sprite.setAnimation(list_xOld + 4, 0);
            SpriteRegistry.getInstance().addToLayer(7, sprite);
            break;
        }
        kind.rawBytes = new byte[5];
        kind.flags = new boolean[1];
        this.setupSprite(kind, new byte[] { 0 }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(4, kind);
    }
    public void spawnDoubleWave(int dir, int layer, int list_xOld) {
        byte target_state = 3;
        Sprite kind;
        kind = Sprite.create(127, dir, layer, target_state);
        // Same pair as case 1 of spawnWave, but no flags counter is decremented and the hit box
        // type is 8 instead of 4.
        Sprite sprite = Sprite.create(127, dir, layer, target_state);
        kind.setAnimation(list_xOld + 8, 0);
        sprite.setAnimation(list_xOld + 4, 0);
        SpriteRegistry.getInstance().addToLayer(7, sprite);
        kind.rawBytes = new byte[5];
        kind.flags = new boolean[1];
        this.setupSprite(kind, new byte[] { 0 }, (byte)8);
        SpriteRegistry.getInstance().addToLayer(4, kind);
    }
    public void spawnOrb(int dir, int layer, int list_xOld) {
        byte target_state = 3;
        byte list_index = 2;
        Sprite kind;
        --flags[list_index][9];
        kind = Sprite.create(128, dir, layer, target_state);
        kind.rawBytes = new byte[5];
        kind.rawBytes[4] = (byte)list_xOld;
        kind.flags = new boolean[1];
        this.setupSprite(kind, new byte[] { 0 }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(4, kind);
    }
    public void spawnBeam(int dir, int layer, int list_xOld) {
        byte target_state = 3;
        Sprite kind;
        kind = Sprite.create(130, dir, layer, target_state);
        kind.setAnimation(0, 0);
        kind.rawBytes = new byte[5];
        kind.rawBytes[4] = (byte)list_xOld;
        // hero must be set before any beam is spawned. rawBytes[3] becomes 12 when hero.extra is
        // 10 or 5, and 18 otherwise.
        if (this.hero.extra == 10 || this.hero.extra == 5) {
            kind.rawBytes[3] = 12;
        } else {
            kind.rawBytes[3] = 18;
        }
        kind.flags = new boolean[1];
        this.setupSprite(kind, new byte[] { 0 }, (byte)4);
        SpriteRegistry.getInstance().addToLayer(6, kind);
    }
    public void spawnSplash(int dir, int layer, int list_xOld, int target_state) {
        Sprite kind;
        kind = Sprite.create(16, dir, layer, (byte)4);
        kind.flags = new boolean[1];
        kind.rawBytes = new byte[5];
        // Stores list_xOld offset by 3, so 2 is kept as 5. The splash never passes through
        // setupSprite, so it has no hit box and flags[0] stays false.
        kind.rawBytes[1] = (byte)(list_xOld + 3);
        kind.rawBytes[2] = (byte)target_state;
        kind.rawBytes[3] = 18;
        SpriteRegistry.getInstance().addToLayer(6, kind);
    }
    public void spawnPuff(int dir, int layer, int list_xOld, int target_state) {
        byte list_index = 0;
        byte target_state2 = 9;
        Sprite kind;
        kind = Sprite.create(121, dir, layer, (byte)4);
        kind.flags = new boolean[1];
        kind.rawBytes = new byte[5];
        kind.rawBytes[1] = (byte)list_xOld;
        kind.rawBytes[2] = (byte)target_state;
        this.setupSprite(kind, new byte[] { list_index }, target_state2);
        SpriteRegistry.getInstance().addToLayer(4, kind);
    }
    public Sprite createProjectile(int x, int y, int kind, int frame, byte action, int mode) {
        byte list_index = 9;
        Sprite kind2;
        kind2 = Sprite.create(kind, x, y, action);
        kind2.setAnimation(frame, 0);
        kind2.rawBytes = new byte[1];
        kind2.flags = new boolean[1];
        // Mode 9 is the only value that changes anything here, and every projectile takes its hit
        // box from its own frame.
        if (mode == 9) {
            kind2.dragging = true;
        }
        this.setupSprite(kind2, new byte[] { 0, 1 }, list_index);
        SpriteRegistry.getInstance().addToLayer(8, kind2);
        return kind2;
    }
    public Sprite createLaser(int x, int y, int kind, int originX, int frame, int mode) {
        Sprite kind2;
        byte list_index = 0;
        kind2 = Sprite.create(kind, x, y, (byte)2);
        kind2.setAnimation(frame, 0);
        if (mode == 9) {
            kind2.dragging = true;
        }
        kind2.rawBytes = new byte[1];
        kind2.flags = new boolean[6];
        kind2.spriteOriginX = originX;
        this.setupSprite(kind2, new byte[] { 0, 1 }, list_index);
        SpriteRegistry.getInstance().addToLayer(13, kind2);
        return kind2;
    }
    /**
     * Bullets get no rawBytes and never pass through setupSprite, so flags[0] stays false.
     */
    public Sprite createBullet(int x, int y, int kind, int frame, byte action, int mode) {
        Sprite kind2;
        kind2 = Sprite.create(kind, x, y, action);
        kind2.flags = new boolean[1];
        kind2.setAnimation(frame, 0);
        if (mode == 9) {
            kind2.dragging = true;
        }
        SpriteRegistry.getInstance().addToLayer(1, kind2);
        return kind2;
    }


    protected final Sprite createIcon(int frame, int x, int y) {
        byte list_index = 2;
        byte target_state = 1;
        Sprite kind;
        kind = Sprite.create(45, x, y, target_state);
        kind.rawBytes = new byte[2];
        // Icons start with rawBytes of 50 and 40.
        kind.rawBytes[0] = 50;
        kind.rawBytes[1] = 40;
        kind.setAnimation(frame, 0);
        kind.flags = new boolean[1];
        SpriteRegistry.getInstance().addToLayer(list_index, kind);
        return kind;
    }
    public Sprite createPanel(int x, int y, int kind, int frame, byte action, boolean leftover) {
        byte list_index = 14;
        Sprite kind2;
        kind2 = Sprite.create(kind, x, y, action);
        kind2.setAnimation(frame, 0);
        kind2.shortData = new short[4];
        kind2.rawBytes = new byte[5];
        kind2.flags = new boolean[1];
        // With leftover false the panel has no hit box and flags[0] stays false. createPanelAlt
        // differs only in registering on layer 0 instead of 14.
        if (leftover) {
            this.setupSprite(kind2, new byte[] { 0, 1 }, (byte)9);
        }
        SpriteRegistry.getInstance().addToLayer(list_index, kind2);
        return kind2;
    }
    public Sprite createPanelAlt(int x, int y, int kind, int frame, byte action, boolean leftover) {
        byte list_index = 0;
        Sprite kind2;
        kind2 = Sprite.create(kind, x, y, action);
        kind2.setAnimation(frame, 0);
        kind2.shortData = new short[4];
        kind2.rawBytes = new byte[5];
        kind2.flags = new boolean[1];
        if (leftover) {
            this.setupSprite(kind2, new byte[] { 0, 1 }, (byte)9);
        }
        SpriteRegistry.getInstance().addToLayer(list_index, kind2);
        return kind2;
    }


}
