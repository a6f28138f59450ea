package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Director
  implements Screen, Runnable, SettingsSink
{
  public static int activeIndex;
  public static int offsetX;
  public static int offsetY;
  private Sprite sceneSprite;
  private Image sceneImage;
  public int selectedIndex;
  public int stateIndex;
  private Quest currentQuest;
  private String[][][] textTable;
  InfoScreen infoscr;
  public static boolean paused;
  private int frameCount;
  private Image[] tileImages;
  
  public static short hitValue = 0;
  public static short damageB = 0;
  public static short gameFlagF = 0;
  public static short ballSpeed = 0;
  public static short bonusCount = 0;
  public static short attackD = 0;
  public static short gameFlagM = 0;
  public static short gameFlagN = 0;
  public static short cellSize = 0;
  
  Sprite hero;
  Sprite cursor;
  public static int gameMode;
  public Image[] uiImages;
  
  // Draws the beams cast by a sprite in its facing direction and checks them against the hero
  private void drawTargetMarker(Graphics g, Sprite s, short weaponType)
  {
    // Only sprites whose extra is 4 cast beams. Tag 0 to 3 sends both rails down, up, left or
    // right from hitbox 2; any other tag draws nothing.
    if (s.extra == 4)
    {
        int offX = 0;
        int offX2 = 0;
        int offY = 0;
        int offY2 = 0;
        int offW2 = 0;
        int offH2 = 0;
        switch (s.tag)
        {
        case 0:
            offX = s.posX + s.getStartX(2);
            offY = s.posY + s.getStartY(2);
            int xoff3 = s.getSpanX(2);
            offX2 = offX + xoff3;
            // Scans from the beam origin one step at a time in world coordinates. It stops at the
            // first step where either rail's column reaches tile type 0. offH2 keeps the last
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
                offH2 = i;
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
            switch (s.frame)
            {
            case 9:
            case 13:
                g.setColor(45785);
                g.drawLine(offX - 2, offY + offH2, offX - 2, offY);
                g.drawLine(offX + 2, offY + offH2, offX + 2, offY);
                g.drawLine(offX2 - 2, offY + offH2, offX2 - 2, offY);
                g.drawLine(offX2 + 2, offY + offH2, offX2 + 2, offY);
                g.setColor(7399167);
                g.drawLine(offX - 1, offY + offH2, offX - 1, offY);
                g.drawLine(offX + 1, offY + offH2, offX + 1, offY);
                g.drawLine(offX2 - 1, offY + offH2, offX2 - 1, offY);
                g.drawLine(offX2 + 1, offY + offH2, offX2 + 1, offY);
                g.setColor(16777215);
                g.drawLine(offX, offY + offH2, offX, offY);
                g.drawLine(offX2, offY + offH2, offX2, offY);
                checkRegionHit(offX - 2, offY, 5, offH2, weaponType);
                checkRegionHit(offX2 - 2, offY, 5, offH2, weaponType);
                break;
            case 10:
            case 12:
                g.setColor(45785);
                g.drawLine(offX - 3, offY + offH2, offX - 3, offY);
                g.drawLine(offX + 3, offY + offH2, offX + 3, offY);
                g.drawLine(offX2 - 3, offY + offH2, offX2 - 3, offY);
                g.drawLine(offX2 + 3, offY + offH2, offX2 + 3, offY);
                g.setColor(7399167);
                g.drawLine(offX - 2, offY + offH2, offX - 2, offY);
                g.drawLine(offX + 2, offY + offH2, offX + 2, offY);
                g.drawLine(offX2 - 2, offY + offH2, offX2 - 2, offY);
                g.drawLine(offX2 + 2, offY + offH2, offX2 + 2, offY);
                g.setColor(16777215);
                g.fillRect(offX - 1, offY, 3, offH2);
                g.fillRect(offX2 - 1, offY, 3, offH2);
                checkRegionHit(offX - 3, offY, 7, offH2, weaponType);
                checkRegionHit(offX2 - 3, offY, 7, offH2, weaponType);
                break;
            case 11:
                g.setColor(45785);
                g.drawLine(offX - 4, offY + offH2, offX - 4, offY);
                g.drawLine(offX + 4, offY + offH2, offX + 4, offY);
                g.drawLine(offX2 - 4, offY + offH2, offX2 - 4, offY);
                g.drawLine(offX2 + 4, offY + offH2, offX2 + 4, offY);
                g.setColor(7399167);
                g.drawLine(offX - 3, offY + offH2, offX - 3, offY);
                g.drawLine(offX + 3, offY + offH2, offX + 3, offY);
                g.drawLine(offX2 - 3, offY + offH2, offX2 - 3, offY);
                g.drawLine(offX2 + 3, offY + offH2, offX2 + 3, offY);
                g.setColor(16777215);
                g.fillRect(offX - 2, offY, 5, offH2);
                g.fillRect(offX2 - 2, offY, 5, offH2);
                checkRegionHit(offX - 4, offY, 9, offH2, weaponType);
                checkRegionHit(offX2 - 4, offY, 9, offH2, weaponType);
            default:
                break;
            }
            break;
        // This mirrors tag 0, but the beam runs upward from offY2, so the drawn and tested
        // rectangles begin at offY - offH2.
        case 1:
            offX = s.posX + s.getStartX(2);
            offY2 = s.posY + s.getStartY(2);
            offX2 = offX + s.getSpanX(2);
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
                offH2 = i;
            }
            offX -= TileMap.cameraX;
            offX2 -= TileMap.cameraX;
            offY = offY2 - TileMap.cameraY;
            switch (s.frame)
            {
            case 9:
            case 13:
                g.setColor(45785);
                g.drawLine(offX - 2, offY - offH2, offX - 2, offY);
                g.drawLine(offX + 2, offY - offH2, offX + 2, offY);
                g.drawLine(offX2 - 2, offY - offH2, offX2 - 2, offY);
                g.drawLine(offX2 + 2, offY - offH2, offX2 + 2, offY);
                g.setColor(7399167);
                g.drawLine(offX - 1, offY - offH2, offX - 1, offY);
                g.drawLine(offX + 1, offY - offH2, offX + 1, offY);
                g.drawLine(offX2 - 1, offY - offH2, offX2 - 1, offY);
                g.drawLine(offX2 + 1, offY - offH2, offX2 + 1, offY);
                g.setColor(16777215);
                g.drawLine(offX, offY - offH2, offX, offY);
                g.drawLine(offX2, offY - offH2, offX2, offY);
                checkRegionHit(offX - 2, offY - offH2, 5, offH2, weaponType);
                checkRegionHit(offX2 - 2, offY - offH2, 5, offH2, weaponType);
                break;
            case 10:
            case 12:
                g.setColor(45785);
                g.drawLine(offX - 3, offY - offH2, offX - 3, offY);
                g.drawLine(offX + 3, offY - offH2, offX + 3, offY);
                g.drawLine(offX2 - 3, offY - offH2, offX2 - 3, offY);
                g.drawLine(offX2 + 3, offY - offH2, offX2 + 3, offY);
                g.setColor(7399167);
                g.drawLine(offX - 2, offY - offH2, offX - 2, offY);
                g.drawLine(offX + 2, offY - offH2, offX + 2, offY);
                g.drawLine(offX2 - 2, offY - offH2, offX2 - 2, offY);
                g.drawLine(offX2 + 2, offY - offH2, offX2 + 2, offY);
                g.setColor(16777215);
                g.fillRect(offX - 1, offY - offH2, 3, offH2);
                g.fillRect(offX2 - 1, offY - offH2, 3, offH2);
                checkRegionHit(offX - 3, offY - offH2, 7, offH2, weaponType);
                checkRegionHit(offX2 - 3, offY - offH2, 7, offH2, weaponType);
                break;
            case 11:
                g.setColor(45785);
                g.drawLine(offX - 4, offY - offH2, offX - 4, offY);
                g.drawLine(offX + 4, offY - offH2, offX + 4, offY);
                g.drawLine(offX2 - 4, offY - offH2, offX2 - 4, offY);
                g.drawLine(offX2 + 4, offY - offH2, offX2 + 4, offY);
                g.setColor(7399167);
                g.drawLine(offX - 3, offY - offH2, offX - 3, offY);
                g.drawLine(offX + 3, offY - offH2, offX + 3, offY);
                g.drawLine(offX2 - 3, offY - offH2, offX2 - 3, offY);
                g.drawLine(offX2 + 3, offY - offH2, offX2 + 3, offY);
                g.setColor(16777215);
                g.fillRect(offX - 2, offY - offH2, 5, offH2);
                g.fillRect(offX2 - 2, offY - offH2, 5, offH2);
                checkRegionHit(offX - 4, offY - offH2, 9, offH2, weaponType);
                checkRegionHit(offX2 - 4, offY - offH2, 9, offH2, weaponType);
            default:
                break;
            }
            break;
        // The beam runs left from offX. The two rails are the top and bottom edges of hitbox 2
        // (offY and offY2), and the scan is capped by viewWidth.
        case 2:
            int yoff3 = 0;
            offX = s.posX + s.getStartX(2);
            offY = s.posY + s.getStartY(2);
            yoff3 = offY + s.getSpanY(2);
            offY2 = yoff3;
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
                offW2 = i;
            }
            offX -= TileMap.cameraX;
            offY -= TileMap.cameraY;
            offY2 -= TileMap.cameraY;
            switch (s.frame)
            {
            case 9:
            case 13:
                g.setColor(45785);
                g.drawLine(offX - offW2, offY - 2, offX, offY - 2);
                g.drawLine(offX - offW2, offY + 2, offX, offY + 2);
                g.drawLine(offX - offW2, offY2 - 2, offX, offY2 - 2);
                g.drawLine(offX - offW2, offY2 + 2, offX, offY2 + 2);
                g.setColor(7399167);
                g.drawLine(offX - offW2, offY - 1, offX, offY - 1);
                g.drawLine(offX - offW2, offY + 1, offX, offY + 1);
                g.drawLine(offX - offW2, offY2 - 1, offX, offY2 - 1);
                g.drawLine(offX - offW2, offY2 + 1, offX, offY2 + 1);
                g.setColor(16777215);
                g.drawLine(offX - offW2, offY, offX, offY);
                g.drawLine(offX - offW2, offY2, offX, offY2);
                checkRegionHit(offX - offW2, offY - 2, offW2, 5, weaponType);
                checkRegionHit(offX - offW2, offY2 - 2, offW2, 5, weaponType);
                break;
            case 10:
            case 12:
                g.setColor(45785);
                g.drawLine(offX - offW2, offY - 3, offX, offY - 3);
                g.drawLine(offX - offW2, offY + 3, offX, offY + 3);
                g.drawLine(offX - offW2, offY2 - 3, offX, offY2 - 3);
                g.drawLine(offX - offW2, offY2 + 3, offX, offY2 + 3);
                g.setColor(7399167);
                g.drawLine(offX - offW2, offY - 2, offX, offY - 2);
                g.drawLine(offX - offW2, offY + 2, offX, offY + 2);
                g.drawLine(offX - offW2, offY2 - 2, offX, offY2 - 2);
                g.drawLine(offX - offW2, offY2 + 2, offX, offY2 + 2);
                g.setColor(16777215);
                g.fillRect(offX - offW2, offY - 1, offW2, 3);
                g.fillRect(offX - offW2, offY2 - 1, offW2, 3);
                checkRegionHit(offX - offW2, offY - 3, offW2, 7, weaponType);
                checkRegionHit(offX - offW2, offY2 - 3, offW2, 7, weaponType);
                break;
            case 11:
                g.setColor(45785);
                g.drawLine(offX - offW2, offY - 4, offX, offY - 4);
                g.drawLine(offX - offW2, offY + 4, offX, offY + 4);
                g.drawLine(offX - offW2, offY2 - 4, offX, offY2 - 4);
                g.drawLine(offX - offW2, offY2 + 4, offX, offY2 + 4);
                g.setColor(7399167);
                g.drawLine(offX - offW2, offY - 3, offX, offY - 3);
                g.drawLine(offX - offW2, offY + 3, offX, offY + 3);
                g.drawLine(offX - offW2, offY2 - 3, offX, offY2 - 3);
                g.drawLine(offX - offW2, offY2 + 3, offX, offY2 + 3);
                g.setColor(16777215);
                g.fillRect(offX - offW2, offY - 2, offW2, 5);
                g.fillRect(offX - offW2, offY2 - 2, offW2, 5);
                checkRegionHit(offX - offW2, offY - 4, offW2, 9, weaponType);
                checkRegionHit(offX - offW2, offY2 - 4, offW2, 9, weaponType);
            default:
                break;
            }
            break;
        // This mirrors tag 2, but the beam runs right, so the rectangles start at offX and extend
        // by offW2.
        case 3:
            int yoff4 = 0;
            offX = s.posX + s.getStartX(2);
            offY = s.posY + s.getStartY(2);
            yoff4 = offY + s.getSpanY(2);
            offY2 = yoff4;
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
                offW2 = i;
            }
            offX -= TileMap.cameraX;
            offY -= TileMap.cameraY;
            offY2 -= TileMap.cameraY;
            switch (s.frame)
            {
            case 9:
            case 13:
                g.setColor(45785);
                g.drawLine(offX + offW2, offY - 2, offX, offY - 2);
                g.drawLine(offX + offW2, offY + 2, offX, offY + 2);
                g.drawLine(offX + offW2, offY2 - 2, offX, offY2 - 2);
                g.drawLine(offX + offW2, offY2 + 2, offX, offY2 + 2);
                g.setColor(7399167);
                g.drawLine(offX + offW2, offY - 1, offX, offY - 1);
                g.drawLine(offX + offW2, offY + 1, offX, offY + 1);
                g.drawLine(offX + offW2, offY2 - 1, offX, offY2 - 1);
                g.drawLine(offX + offW2, offY2 + 1, offX, offY2 + 1);
                g.setColor(16777215);
                g.drawLine(offX + offW2, offY, offX, offY);
                g.drawLine(offX + offW2, offY2, offX, offY2);
                checkRegionHit(offX, offY - 2, offW2, 5, weaponType);
                checkRegionHit(offX, offY2 - 2, offW2, 5, weaponType);
                break;
            case 10:
            case 12:
                g.setColor(45785);
                g.drawLine(offX + offW2, offY - 3, offX, offY - 3);
                g.drawLine(offX + offW2, offY + 3, offX, offY + 3);
                g.drawLine(offX + offW2, offY2 - 3, offX, offY2 - 3);
                g.drawLine(offX + offW2, offY2 + 3, offX, offY2 + 3);
                g.setColor(7399167);
                g.drawLine(offX + offW2, offY - 2, offX, offY - 2);
                g.drawLine(offX + offW2, offY + 2, offX, offY + 2);
                g.drawLine(offX + offW2, offY2 - 2, offX, offY2 - 2);
                g.drawLine(offX + offW2, offY2 + 2, offX, offY2 + 2);
                g.setColor(16777215);
                g.fillRect(offX, offY - 1, offW2, 3);
                g.fillRect(offX, offY2 - 1, offW2, 3);
                checkRegionHit(offX, offY - 3, offW2, 7, weaponType);
                checkRegionHit(offX, offY2 - 3, offW2, 7, weaponType);
                break;
            case 11:
                g.setColor(45785);
                g.drawLine(offX + offW2, offY - 4, offX, offY - 4);
                g.drawLine(offX + offW2, offY + 4, offX, offY + 4);
                g.drawLine(offX + offW2, offY2 - 4, offX, offY2 - 4);
                g.drawLine(offX + offW2, offY2 + 4, offX, offY2 + 4);
                g.setColor(7399167);
                g.drawLine(offX + offW2, offY - 3, offX, offY - 3);
                g.drawLine(offX + offW2, offY + 3, offX, offY + 3);
                g.drawLine(offX + offW2, offY2 - 3, offX, offY2 - 3);
                g.drawLine(offX + offW2, offY2 + 3, offX, offY2 + 3);
                g.setColor(16777215);
                g.fillRect(offX, offY - 2, offW2, 5);
                g.fillRect(offX, offY2 - 2, offW2, 5);
                checkRegionHit(offX, offY - 4, offW2, 9, weaponType);
                checkRegionHit(offX, offY2 - 4, offW2, 9, weaponType);
            default:
                break;
            }
            break;
        default:
            break;
        }
    }
  }
  
  public void checkRegionHit(int hitX, int hitY, int hitW, int hitH, int weaponType)
  {
    // Both boxes are compared in screen space. The hero's box 1 is shifted by the camera exactly
    // as the beam rectangles were before this call.
    if (!Gfx.hitTest(this.hero.posX + this.hero.getStartX(1) - TileMap.cameraX, this.hero.posY + this.hero.getStartY(1) - TileMap.cameraY, this.hero.getSpanX(1), this.hero.getSpanY(1), hitX, hitY, hitW, hitH))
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
        // The cast keeps only the low 8 bits of hitValue, so 300 would be stored as 44. It is
        // written before reduceHp runs.
        this.hero.rawBytes[3] = (byte)hitValue;
        reduceHp(weaponType);
        // The hit animation 124 to 127 follows hero.tag 0 to 3. Any other tag keeps the current
        // animation although damage was still applied.
        switch (this.hero.tag)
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
    // This only runs in gameMode 2 and at most once per quest, because completed is set below.
    if ((this.currentQuest != null) && (!this.currentQuest.completed) && (gameMode == 2)) {
        // It fires when the last task is current and lv has reached mission_tcqd_config_id.
        if ((this.currentQuest.cur_task_idx == (this.currentQuest.tasks.length - 1)) && (this.currentQuest.lv == this.currentQuest.mission_tcqd_config_id))
        {
            // stepTypes and stepArgs are read in parallel, so stepTypes must be at least as long
            // as stepArgs.
            for (int i = 0; i < this.currentQuest.stepArgs.length; i++) {
                spawnObject(this.currentQuest.stepTypes[i], this.currentQuest.stepArgs[i], true);
            }
            this.currentQuest.completed = true;
            addMessage("任务完成!");
            saveGame();
        }
    }
  }
  
  public void showPlayerBubble(Sprite player)
  {
    // next serves as the bubble slot. A bubble is spawned only while it is null, so these methods
    // never give a sprite a second bubble. The player's bubble appears only in gameMode 2 while
    // unpaused, 40 pixels above the sprite.
    if ((player.next == null) && (gameMode == 2) && (!paused))
    {
      player.next = spawnBulletAt(112, player.posX, player.posY - 40, 1);
    }
  }
  
  public void showOtherBubble(Sprite other)
  {
    // It appears only outside gameMode 2; the last argument differs from the player's bubble.
    if ((other.next == null) && (gameMode != 2))
    {
      other.next = spawnBulletAt(112, other.posX, other.posY - 40, 2);
    }
  }
  
  public void showBubble(Sprite sprite, int iconIndex)
  {
    if (sprite.next == null) {
      sprite.next = spawnBulletAt(116, sprite.posX, sprite.posY - 40, iconIndex);
    }
  }
  
  public final void loadImages()
  {
    // Both image arrays are loaded once and kept across calls, while the cursor is recreated on
    // every call.
    if (this.uiImages == null)
    {
      Gfx.loadPak("/ui.pak");
      this.uiImages = new Image[28];
      // Images must be taken from the pak before Gfx.release is called.
      for (int i = 0; i < 28; i++) {
        this.uiImages[i] = Gfx.getImage(i);
      }
      Gfx.release();
    }
    this.cursor = Sprite.create(118, 52, 6, (byte)4);
    if (this.tileImages == null)
    {
      Gfx.loadPak("/maplet.pak");
      this.tileImages = new Image[11];
      for (int i = 0; i < 11; i++) {
        this.tileImages[i] = Gfx.getImage(i);
      }
      Gfx.release();
    }
  }
  
  public static short[][] baseStats = new short[6][12];
  public static short[][] activeRows = new short[6][];
  
  public void enableRow(int rowOffset)
  {
    activeRows[rowOffset] = baseStats[rowOffset];
    // activeRows receives the same array object as baseStats, not a copy, so clearing element 11
    // here also clears it in baseStats.
    activeRows[rowOffset][11] = 0;
  }
  
  public void disableRow(int rowOffset)
  {
    // Anything reading activeRows must expect null for a disabled row.
    activeRows[rowOffset] = null;
  }
  
  private final void updateSpriteState(Sprite sp)
  {
    // Sprites with flags[3] set, and all sprites while paused, are skipped. flags[5] must also be
    // set for any update.
    if ((sp.flags[3]) || (paused)) {
      return;
    }
    if (!sp.flags[5]) {
      return;
    }
    // flags[4] is only re-evaluated while clear, so this path never clears it once it has been
    // set.
    if (!sp.flags[4])
    {
      refreshHiddenFlag(sp);
    }
    switch (classifyState(sp))
    {
    case 0:
      switch (sp.tag)
      {
      case 0: 
        setFrame(sp, 0, 0);
        break;
      case 1: 
        setFrame(sp, 1, 0);
        break;
      case 2: 
        setFrame(sp, 2, 0);
        break;
      case 3: 
        setFrame(sp, 3, 0);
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
        setFrame(sp, 24, 0);
        break;
      case 2:
        setFrame(sp, 26, 0);
        break;
      case 4:
        setFrame(sp, 25, 0);
        break;
      case 6:
        setFrame(sp, 27, 0);
      }
      break;
    case 4:
      setAttackSprite(sp);
      break;
    case 5:
      chooseApproachSprite(sp);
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
  
  public final void refreshHiddenFlag(Sprite sp)
  {
    // flags[4] is set when the path is not clear and cleared once it is. The bubble is spawned
    // only on the false-to-true change, not every frame. Types 6 and 7 get no bubble.
    if (!isPathClear(sp))
    {
      if (!sp.flags[4])
      {
        sp.flags[4] = true;
        if ((sp.spriteType != 6) && (sp.spriteType != 7))
        {
          Sprite bubble = spawnBullet(112, sp.posX, sp.posY - 50);
          // This links the bubble back to sp, the reverse of the show*Bubble methods, where the
          // sprite's next points at its bubble.
          bubble.next = sp;
        }
      }
    }
    else if (sp.flags[4]) {
      sp.flags[4] = false;
    }
  }
}
