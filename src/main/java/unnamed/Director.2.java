package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

public class Director implements GameObject2, Runnable, SpriteDataTable {

    public static int frameCount;
    public static int clock;
    /**
     * The single instance is created eagerly when the class loads.
     */
    private static Director instance = new Director();
    public static int[][] flags = new int[4][3];
    private Sprite enemy;
    private Image backgroundImage;
    private Image backImage;
    private Image iconImage;
    private Image cachedImage;
    private Vector actorList = new Vector<>();
    private Image[] frameImages;
    public int state;
    public int subState;
    public int stateCounter;
    public Sprite target;
    public int animFrame;
    private Effect currentQuest;
    private String[][][] dialogText;
    public Sprite activeUnit;
    public String currentText;
    public static short levelFlag = 0;
    public static short stageFlag = 0;
    public static short progressFlag = 0;
    /**
     * This is copied into each mine's rawBytes[0] when the mine spawns. Changing it afterwards
     * affects only mines spawned later.
     */
    public static short mineFlag = 0;
    /**
     * Assigned by spawnObject from "player" or "playerInTown" entries, always together with
     * activeUnit.
     */
    Sprite hero;
    public static int gameMode;

    // Creates the map object at the given index according to its type name.
    public final boolean spawnObject(int p2, boolean fromSaveLoad) {
        // Each entry is matched by exact, case-sensitive equality on its text, so "Obs_qiping" and
        // "Obs_sys_qiping" are separate types. A text with no matching branch spawns nothing and
        // still returns true. A null text throws NullPointerException here. p2 must be a valid
        // index into TileMap.mapObjects.
        if (TileMap.mapObjects[p2].text.equals("player")) {
            // hero and activeUnit end up pointing to the same sprite. If a map holds more than one
            // player entry, the last one processed wins.
            hero = createHero(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y);
            activeUnit = hero;
        } else if (TileMap.mapObjects[p2].text.equals("playerInTown")) {
            hero = createAlly(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y);
            activeUnit = hero;
        } else if (TileMap.mapObjects[p2].text.equals("player_jiqiren")) {
            // Only gameMode 2 passes the map kind on, through createCrate. In every other mode
            // createCrateSmall is used and the kind is ignored.
            if (gameMode == 2) {
                createCrate(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, TileMap.mapObjects[p2].kind);
            } else {
                createCrateSmall(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y);
            }
        } else if (TileMap.mapObjects[p2].text.equals("player_tank")) {
            createTurret(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y);
        } else if (TileMap.mapObjects[p2].text.equals("Enemy_normal")) {
            Sprite sprite = createEnemy(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, TileMap.mapObjects[p2].slot, TileMap.mapObjects[p2].kind);
            // The check is strict, so only kind 38 and above gets flags[0] cleared, flags[3] set
            // and layer 0. Kind 37 keeps whatever createEnemy set.
            if (TileMap.mapObjects[p2].kind > 37) {
                sprite.flags[0] = false;
                sprite.flags[3] = true;
                sprite.layer = 0;
            }
        } else if (TileMap.mapObjects[p2].text.equals("Enemy_dog")) {
            createMonster(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, TileMap.mapObjects[p2].kind);
        } else if (TileMap.mapObjects[p2].text.equals("Enemy_Robots")) {
            createTrap(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y);
        } else if (TileMap.mapObjects[p2].text.equals("Enemy_tank")) {
            createFlyer(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y);
        } else if (TileMap.mapObjects[p2].text.equals("Enemy_shenghua")) {
            Sprite sprite = createEnemyKind(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, TileMap.mapObjects[p2].slot, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].mask);
            // Unlike the other branches that fill slots 7 to 10, this one does not allocate
            // intData first. It relies on createEnemyKind returning a sprite whose intData already
            // has at least 11 entries, or these writes throw ArrayIndexOutOfBoundsException.
            // Example with x=100, height=10, y=50, range=20, speed=200 and width=150: slots 7 to
            // 10 become 110, 70, 190 and 130.
            sprite.intData[7] = TileMap.mapObjects[p2].x + TileMap.mapObjects[p2].height;
            sprite.intData[8] = TileMap.mapObjects[p2].y + TileMap.mapObjects[p2].range;
            sprite.intData[9] = TileMap.mapObjects[p2].speed - TileMap.mapObjects[p2].height;
            sprite.intData[10] = TileMap.mapObjects[p2].width - TileMap.mapObjects[p2].range;
        } else if (TileMap.mapObjects[p2].text.equals("Enemy_sys_zhizhulei")) {
            Sprite sprite = createGuard(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y);
            // This replaces whatever intData createGuard set with a fresh 7-slot array. Slots 0 to
            // 2 start at zero, and the same four derived values go into slots 3 to 6 instead of 7
            // to 10.
            sprite.intData = new int[7];
            sprite.intData[3] = TileMap.mapObjects[p2].x + TileMap.mapObjects[p2].height;
            sprite.intData[4] = TileMap.mapObjects[p2].y + TileMap.mapObjects[p2].range;
            sprite.intData[5] = TileMap.mapObjects[p2].speed - TileMap.mapObjects[p2].height;
            sprite.intData[6] = TileMap.mapObjects[p2].width - TileMap.mapObjects[p2].range;
        } else if (TileMap.mapObjects[p2].text.equals("Boss_tank")) {
            // The last argument is always 2 for this type. The map entry's kind is not passed on.
            createBoss(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, (byte) 2);
        } else if (TileMap.mapObjects[p2].text.equals("Boss_jiaoguan")) {
            createItem(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, TileMap.mapObjects[p2].kind);
        } else if (TileMap.mapObjects[p2].text.equals("Npc_jiaoguan")) {
            // This entry is skipped silently unless both coordinates are strictly positive, so a
            // placement at x=0 or y=0 spawns nothing.
            if (TileMap.mapObjects[p2].x > 0 && TileMap.mapObjects[p2].y > 0) {
                createLaser(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x86, TileMap.mapObjects[p2].flags, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].variant);
            }
        } else if (TileMap.mapObjects[p2].text.equals("Npc_npc1")) {
            createLaser(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x2E, TileMap.mapObjects[p2].flags, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Npc_npc2")) {
            Sprite sprite = createLaser(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x2F, TileMap.mapObjects[p2].flags, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].variant);
            if (TileMap.mapObjects[p2].flags == 2) {
                // The array is replaced only when flags is 2. For any other flags value the sprite
                // keeps the intData that createLaser gave it, and the derived values are not
                // stored.
                sprite.intData = new int[11];
                sprite.intData[7] = TileMap.mapObjects[p2].x + TileMap.mapObjects[p2].height;
                sprite.intData[8] = TileMap.mapObjects[p2].y + TileMap.mapObjects[p2].range;
                sprite.intData[9] = TileMap.mapObjects[p2].speed - TileMap.mapObjects[p2].height;
                sprite.intData[10] = TileMap.mapObjects[p2].width - TileMap.mapObjects[p2].range;
            }
        } else if (TileMap.mapObjects[p2].text.equals("Npc_npc3")) {
            Sprite sprite = createLaser(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x30, TileMap.mapObjects[p2].flags, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].variant);
            sprite.intData = new int[11];
            sprite.intData[7] = TileMap.mapObjects[p2].x + TileMap.mapObjects[p2].height;
            sprite.intData[8] = TileMap.mapObjects[p2].y + TileMap.mapObjects[p2].range;
            sprite.intData[9] = TileMap.mapObjects[p2].speed - TileMap.mapObjects[p2].height;
            sprite.intData[10] = TileMap.mapObjects[p2].width - TileMap.mapObjects[p2].range;
        } else if (TileMap.mapObjects[p2].text.equals("Npc_npc4")) {
            Sprite sprite = createLaser(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x31, TileMap.mapObjects[p2].flags, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].variant);
            sprite.intData = new int[11];
            sprite.intData[7] = TileMap.mapObjects[p2].x + TileMap.mapObjects[p2].height;
            sprite.intData[8] = TileMap.mapObjects[p2].y + TileMap.mapObjects[p2].range;
            sprite.intData[9] = TileMap.mapObjects[p2].speed - TileMap.mapObjects[p2].height;
            sprite.intData[10] = TileMap.mapObjects[p2].width - TileMap.mapObjects[p2].range;
        } else if (TileMap.mapObjects[p2].text.equals("Npc_npcboss")) {
            createLaser(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x32, TileMap.mapObjects[p2].flags, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Npc_girl_1")) {
            // The same positive-coordinate rule applies as for Npc_jiaoguan. A zero or negative
            // coordinate spawns nothing.
            if (TileMap.mapObjects[p2].x > 0 && TileMap.mapObjects[p2].y > 0) {
                createLaser(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x33, TileMap.mapObjects[p2].flags, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].variant);
            }
        } else if (TileMap.mapObjects[p2].text.equals("Npc_girl_2")) {
            if (TileMap.mapObjects[p2].x > 0 && TileMap.mapObjects[p2].y > 0) {
                createLaser(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x34, TileMap.mapObjects[p2].flags, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].variant);
            }
        } else if (TileMap.mapObjects[p2].text.equals("Obs_bangongzhuo")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x35, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_bossyi")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x36, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_chuang")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x37, TileMap.mapObjects[p2].kind, (byte) 1, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_dianxiangan")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x38, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_gewang")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x39, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_guitai")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x3A, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_kaoyi")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x3B, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_dhzawu")) {
            Sprite sprite = createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x87, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
            // Only kinds 1 through 6 get flags[0] cleared and layer 0. Every other kind keeps what
            // createProjectile set.
            switch (TileMap.mapObjects[p2].kind) {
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
        } else if (TileMap.mapObjects[p2].text.equals("Obs_penjing")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x3C, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_pingfeng")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x3D, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_qiangjia2")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x3E, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_qiche1")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x3F, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_qiche2")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x40, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_shafa")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x41, TileMap.mapObjects[p2].kind, (byte) 1, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_shebei1")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x42, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_shebei2")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x43, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_shebei3")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x44, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_shu")) {
            // The same sprite id 0x45 goes through createProjectile only for kind 3. All other
            // kinds go through createBullet.
            if (TileMap.mapObjects[p2].kind == 3) {
                createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x45, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
            } else {
                createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x45, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
            }
        } else if (TileMap.mapObjects[p2].text.equals("Obs_shuita")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x46, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_sys_diaogan")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x47, TileMap.mapObjects[p2].kind, (byte) 4, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_sys_jisuanji")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x48, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_kongzhiqi")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x49, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_qiping")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x4A, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_sys_shebei1")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x4B, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_sys_shebei2")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x4C, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_sys_shebei3")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x4D, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_tiesiwang")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x4E, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_wenjianxiang")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x4F, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_yiqi1")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x50, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_zhuangshi")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x51, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Obs_zhuozi")) {
            createProjectile(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x52, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_biaozhi1")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x53, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_deng")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x83, TileMap.mapObjects[p2].kind, (byte) 1, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_jianceyi")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x54, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_jinyan")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x55, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_kongtiao")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x56, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_kuloubiao")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x57, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_leida")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x58, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_liewen")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x59, TileMap.mapObjects[p2].kind, (byte) 1, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_menkuang")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x5A, TileMap.mapObjects[p2].kind, (byte) 3, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_ptjiantou")) {
            // The kind argument is fixed at 0 rather than taken from the map. The entry's mask is
            // stored in byte 2 of the returned sprite's rawBytes.
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x5B, 0, (byte) 2, false).rawBytes[2] = TileMap.mapObjects[p2].mask;
        } else if (TileMap.mapObjects[p2].text.equals("Orn_wc")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x5E, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_zawu1")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x61, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_zawu2")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x62, TileMap.mapObjects[p2].kind, (byte) 2, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_xue")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x5F, TileMap.mapObjects[p2].kind, (byte) 0, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_sys_jiantou")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x60, TileMap.mapObjects[p2].kind, (byte) 0, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_sys_paomo")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x5C, TileMap.mapObjects[p2].kind, (byte) 0, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Orn_sys_piaofuwu")) {
            createBullet(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x5D, TileMap.mapObjects[p2].kind, (byte) 0, TileMap.mapObjects[p2].variant);
        } else if (TileMap.mapObjects[p2].text.equals("Trap_artillery")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x11, TileMap.mapObjects[p2].kind, (byte) 2, true);
        } else if (TileMap.mapObjects[p2].text.equals("Trap_box")) {
            Sprite sprite = createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x12, TileMap.mapObjects[p2].kind, (byte) 2, false);
            setupSprite(sprite, new byte[]{0, 1}, (byte) 7);
            // The mask is written after setupSprite. Whatever setupSprite did to byte 3, the map's
            // mask is the value that remains.
            sprite.rawBytes[3] = TileMap.mapObjects[p2].mask;
        } else if (TileMap.mapObjects[p2].text.equals("Obs_sys_qiping")) {
            // This uses the same sprite id 0x4A as Obs_qiping, but through createPanelAlt plus
            // setupSprite instead of createProjectile.
            setupSprite(createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x4A, TileMap.mapObjects[p2].kind, (byte) 2, false), new byte[]{0, 1}, (byte) 7);
        } else if (TileMap.mapObjects[p2].text.equals("Trap_canqiang")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x13, TileMap.mapObjects[p2].kind, (byte) 2, true);
        } else if (TileMap.mapObjects[p2].text.equals("Trap_chuansong")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x14, TileMap.mapObjects[p2].kind, (byte) 0, false);
        } else if (TileMap.mapObjects[p2].text.equals("Trap_dilei")) {
            Sprite sprite = createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x17, TileMap.mapObjects[p2].kind, (byte) 2, false);
            sprite.layer = 1;
            sprite.visible = false;
            // This replaces rawBytes with a single-byte array. Only index 0 exists afterwards, so
            // the rawBytes[3] writes used for other traps cannot be applied to this sprite.
            sprite.rawBytes = new byte[1];
            // The value is copied when the mine is spawned, so a later change to mineFlag does not
            // reach mines that already exist. The byte cast keeps only the low 8 bits, so 300 is
            // stored as 44.
            sprite.rawBytes[0] = (byte) mineFlag;
        } else if (TileMap.mapObjects[p2].text.equals("Trap_guoguan")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x16, TileMap.mapObjects[p2].kind, (byte) 0, false);
        } else if (TileMap.mapObjects[p2].text.equals("Trap_men1")) {
            Sprite sprite = createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x18, TileMap.mapObjects[p2].kind, (byte) 2, false);
            // Each sum or difference is cast to short and wraps outside -32768..32767. Example:
            // x=32760 and height=10 gives 32770, which is stored as -32766.
            sprite.minY = (short) (TileMap.mapObjects[p2].x + TileMap.mapObjects[p2].height);
            sprite.minX = (short) (TileMap.mapObjects[p2].y + TileMap.mapObjects[p2].range);
            sprite.maxY = (short) (TileMap.mapObjects[p2].speed - TileMap.mapObjects[p2].height);
            sprite.maxX = (short) (TileMap.mapObjects[p2].width - TileMap.mapObjects[p2].range);
        } else if (TileMap.mapObjects[p2].text.equals("Trap_men2")) {
            Sprite sprite = createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x19, TileMap.mapObjects[p2].kind, (byte) 2, false);
            sprite.minY = (short) (TileMap.mapObjects[p2].x + TileMap.mapObjects[p2].height);
            sprite.minX = (short) (TileMap.mapObjects[p2].y + TileMap.mapObjects[p2].range);
            sprite.maxY = (short) (TileMap.mapObjects[p2].speed - TileMap.mapObjects[p2].height);
            sprite.maxX = (short) (TileMap.mapObjects[p2].width - TileMap.mapObjects[p2].range);
        } else if (TileMap.mapObjects[p2].text.equals("Trap_men3")) {
            Sprite sprite = createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x1A, TileMap.mapObjects[p2].kind, (byte) 2, false);
            sprite.minY = (short) (TileMap.mapObjects[p2].x + TileMap.mapObjects[p2].height);
            sprite.minX = (short) (TileMap.mapObjects[p2].y + TileMap.mapObjects[p2].range);
            sprite.maxY = (short) (TileMap.mapObjects[p2].speed - TileMap.mapObjects[p2].height);
            sprite.maxX = (short) (TileMap.mapObjects[p2].width - TileMap.mapObjects[p2].range);
        } else if (TileMap.mapObjects[p2].text.equals("Trap_qiang1")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x1B, TileMap.mapObjects[p2].kind, (byte) 2, true);
        } else if (TileMap.mapObjects[p2].text.equals("Trap_shadai1")) {
            // Setting index 3 needs the rawBytes array from createPanel to hold at least 4
            // entries. The same holds for every other "rawBytes[3] = 15" branch.
            createPanel(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x1C, TileMap.mapObjects[p2].kind, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[p2].text.equals("Trap_shadai2")) {
            createPanel(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x1D, TileMap.mapObjects[p2].kind, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[p2].text.equals("Trap_sys_chuansongdai")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x1E, TileMap.mapObjects[p2].kind, (byte) 0, false).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[p2].text.equals("Trap_sys_jianshiqi")) {
            Sprite sprite = createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x1F, TileMap.mapObjects[p2].kind, (byte) 2, true);
            sprite.intData = new int[7];
            sprite.intData[3] = TileMap.mapObjects[p2].x + TileMap.mapObjects[p2].height;
            sprite.intData[4] = TileMap.mapObjects[p2].y + TileMap.mapObjects[p2].range;
            sprite.intData[5] = TileMap.mapObjects[p2].speed - TileMap.mapObjects[p2].height;
            sprite.intData[6] = TileMap.mapObjects[p2].width - TileMap.mapObjects[p2].range;
            // This is set after intData is replaced and goes into the rawBytes array that
            // createPanelAlt created.
            sprite.rawBytes[1] = 4;
        } else if (TileMap.mapObjects[p2].text.equals("Trap_sys_jiguang")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x20, TileMap.mapObjects[p2].kind, (byte) 2, false).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[p2].text.equals("Trap_sys_men1")) {
            // The kind is fixed at 2 here. The map entry's kind is not used for this type.
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x22, 2, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[p2].text.equals("Trap_sys_men2")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x23, TileMap.mapObjects[p2].kind, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[p2].text.equals("Trap_sys_shenghuaguan")) {
            spawnSprite(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].mask);
        } else if (TileMap.mapObjects[p2].text.equals("Trap_sys_shexian")) {
            Sprite sprite = createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x25, TileMap.mapObjects[p2].kind, (byte) 0, false);
            // This write goes into the rawBytes array that createPanelAlt created, so that array
            // needs at least 4 entries. Only intData is replaced after it.
            sprite.rawBytes[3] = 15;
            sprite.intData = new int[7];
            sprite.intData[3] = TileMap.mapObjects[p2].x + TileMap.mapObjects[p2].height;
            sprite.intData[4] = TileMap.mapObjects[p2].y + TileMap.mapObjects[p2].range;
            sprite.intData[5] = TileMap.mapObjects[p2].speed - TileMap.mapObjects[p2].height;
            sprite.intData[6] = TileMap.mapObjects[p2].width - TileMap.mapObjects[p2].range;
            // This reads animIndex after createPanelAlt has returned. Only animIndex 6 or 7 gets a
            // linked sprite, which is created with animIndex - 4, so 2 or 3.
            if (sprite.animIndex == 6 || sprite.animIndex == 7) {
                sprite.next = spawnBulletAt(0x25, sprite.posX, sprite.posY, sprite.animIndex - 4);
            }
        } else if (TileMap.mapObjects[p2].text.equals("Trap_sys_xiangzi1")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x26, TileMap.mapObjects[p2].kind, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[p2].text.equals("Trap_sys_xiangzi2")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x27, TileMap.mapObjects[p2].kind, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[p2].text.equals("Trap_sys_xiangzi3")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x28, TileMap.mapObjects[p2].kind, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[p2].text.equals("Trap_duanqiangyanti")) {
            createPanel(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x15, TileMap.mapObjects[p2].kind, (byte) 2, true).rawBytes[3] = 15;
        } else if (TileMap.mapObjects[p2].text.equals("Trap_youtong")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x29, TileMap.mapObjects[p2].kind, (byte) 2, true);
        } else if (TileMap.mapObjects[p2].text.equals("Trap_ZDmen1")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x2A, TileMap.mapObjects[p2].kind, (byte) 2, false);
        } else if (TileMap.mapObjects[p2].text.equals("Trap_ZDmen2")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x2B, TileMap.mapObjects[p2].kind, (byte) 2, false);
        } else if (TileMap.mapObjects[p2].text.equals("Trap_ZDmen3")) {
            createPanelAlt(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x2C, TileMap.mapObjects[p2].kind, (byte) 2, false);
        } else if (TileMap.mapObjects[p2].text.equals("Detec_danyaoxiang")) {
            createEnemyKind(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x63, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].mask);
        } else if (TileMap.mapObjects[p2].text.equals("Detec_diannao")) {
            createEnemyKind(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x64, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].mask);
        } else if (TileMap.mapObjects[p2].text.equals("Detec_feizhilou")) {
            createEnemyKind(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x65, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].mask);
        } else if (TileMap.mapObjects[p2].text.equals("Detec_guizice")) {
            createEnemyKind(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x66, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].mask);
        } else if (TileMap.mapObjects[p2].text.equals("Detec_guizizheng")) {
            createEnemyKind(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x67, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].mask);
        } else if (TileMap.mapObjects[p2].text.equals("Detec_huojia")) {
            showOtherBubble(createEnemyKind(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x68, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].mask));
        } else if (TileMap.mapObjects[p2].text.equals("Detec_lajitong")) {
            createEnemyKind(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x69, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].mask);
        } else if (TileMap.mapObjects[p2].text.equals("Detec_wuqijia3")) {
            showOtherBubble(createEnemyKind(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x6A, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].mask));
        } else if (TileMap.mapObjects[p2].text.equals("Detec_zhongwuqijia")) {
            showOtherBubble(createEnemyKind(TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y, 0x6B, TileMap.mapObjects[p2].kind, TileMap.mapObjects[p2].mask));
        } else if (TileMap.mapObjects[p2].text.equals("Effect_dialog")) {
            Sprite sprite = spawnBullet(0x85, TileMap.mapObjects[p2].x, TileMap.mapObjects[p2].y);
            // This is a fresh 3-byte array. Index 0 stays 0, index 1 gets the mask and index 2
            // gets the slot.
            sprite.rawBytes = new byte[3];
            sprite.rawBytes[2] = TileMap.mapObjects[p2].slot;
            sprite.rawBytes[1] = TileMap.mapObjects[p2].mask;
            // Slots 0 to 6 of this fresh array stay zero. Only slots 7 to 10 get the derived
            // values.
            sprite.intData = new int[11];
            sprite.intData[7] = TileMap.mapObjects[p2].x + TileMap.mapObjects[p2].height;
            sprite.intData[8] = TileMap.mapObjects[p2].y + TileMap.mapObjects[p2].range;
            sprite.intData[9] = TileMap.mapObjects[p2].speed - TileMap.mapObjects[p2].height;
            sprite.intData[10] = TileMap.mapObjects[p2].width - TileMap.mapObjects[p2].range;
        }
        // This is the only return, so the result is always true, even when nothing was spawned or
        // a branch skipped creation.
        return true;
    }
}
