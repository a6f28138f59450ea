package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the status bar and the scene chosen by GameScreen.sceneId. Several paint helpers also
 * advance or reset fields, so how often they are called matters.
 */
public class Director
  implements Screen, Runnable, SettingsSink
{
  public static int clock;
  public static int frameCounter;
  private Sprite focusSprite;
  private Image backBuffer;
  private Image backgroundImage;
  private Image cacheImage;
  private Image iconImage;
  private int cameraX;
  private int cameraY2;
  private Image backImage;
  private Image cachedImage;
  public static int currentState;
  private int animFrame2;
  private TextScroller player;
  private Image frameImages[];
  private int dirY;
  public int bonusA2;
  public int bonusB3;
  public int state;
  public int bonusA;
  Camera camera;
  public int bonusB;
  private int deadZoneX;
  private int comboCount;
  Sprite hero;
  Sprite cursor;
  public static int gameMode;
  public Image[] uiImages;

  public static final String[] about = { "示例游戏", "工作室", "客服电话：", "00000000000", "邮箱：support@", "mail.example" };

  /**
   * These are copied once when the class is initialised, so later changes to the GameScreen values
   * are not seen here.
   */
  public static final int hintX = GameScreen.offsetX;
  public static final int hintY = GameScreen.offsetY;
  public static final int hintWidth = GameScreen.screenWidth;
  public static final int hintHeight = GameScreen.screenHeight;

  /**
   * Six rows, one per value of hero.rawBytes[6]; the six-frame strips uiImages[6] and uiImages[7]
   * use the same index. The status bar reads columns 5 to 9 and 11, so every row must be filled
   * and at least 12 long.
   */
  public static short[][] activeRows = new short[6][];

  public final void paintStatusBar(Graphics g)
  {
    Gfx.fillRectAlpha(g, 4, 4, 123, 28, -1157627904);

    this.cursor.draw(g, true);
    // The cursor animation advances one frame each time the status bar is painted.
    this.cursor.loopFrame();

    Gfx.drawBox(g, 6, 6, 44, 24, 1, -1);
    Gfx.drawBox(g, 7, 7, 42, 22, 1, -1157627904);

    // Clip to the portrait frame so the large image shows only a 40 by 20 window. The full-canvas
    // clip must be restored before the rest of the bar is drawn.
    g.setClip(8, 8, 40, 20);
    g.drawImage(this.uiImages[8], 7, 3, 20);

    g.setClip(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);

    Gfx.drawBox(g, 52, 19, 73, 11, 1, -1);
    g.drawImage(this.uiImages[1], 54, 21, 20);
    // The bar starts one pixel after the icon and is 68 minus the icon width long. It therefore
    // always ends at x 123, inside the 73-wide box drawn at x 52, whatever the icon size.
    drawBar(g, 54 + this.uiImages[1].getWidth() + 1, 21, 68 - this.uiImages[1].getWidth(), this.uiImages[1].getHeight());

    Gfx.fillRectAlpha(g, GameScreen.canvasWidth - 3 - 65, 4, 65, 27, -1157627904);

    // Multiplying before dividing keeps the row start exact when the height is not a multiple of
    // 6. Index 3 of a 62-high strip starts at y 31.
    Gfx.drawImageRegion(g, this.uiImages[6], 0, this.hero.rawBytes[6] * this.uiImages[6].getHeight() / 6, this.uiImages[6].getWidth(), this.uiImages[6].getHeight() / 6, GameScreen.canvasWidth - 5 - this.uiImages[6].getWidth(), 6, 0);
    drawGauge(g, GameScreen.canvasWidth - 5 - this.uiImages[6].getWidth(), 6, this.uiImages[6].getWidth() - 2, this.uiImages[6].getHeight() / 6);

    // The digit strip is read as ten equal glyph cells, so width / 10 * 3 skips three digits.
    // Column 9 is drawn first, then the separator uiImages[4], then column 5.
    Gfx.drawDigits(g, this.uiImages[5], GameScreen.canvasWidth - 70, 6 + this.uiImages[6].getHeight() / 6 + 2, activeRows[this.hero.rawBytes[6]][9], 3);
    g.drawImage(this.uiImages[4], GameScreen.canvasWidth - 70 + this.uiImages[5].getWidth() / 10 * 3 + 1, 6 + this.uiImages[6].getHeight() / 6 + 2, 20);
    Gfx.drawDigits(g, this.uiImages[5], GameScreen.canvasWidth - 70 + this.uiImages[5].getWidth() / 10 * 3 + 1 + this.uiImages[4].getWidth(), 6 + this.uiImages[6].getHeight() / 6 + 2, activeRows[this.hero.rawBytes[6]][5], 3);
    drawTimerBar(g, GameScreen.canvasWidth - 27, 6 + this.uiImages[6].getHeight() / 6 + 3, 20, 5);

    // Column 11 picks the indicator: 0 lights only the upper mark, 1 lights both, and any other
    // value draws neither.
    switch (activeRows[this.hero.rawBytes[6]][11]) {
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

    paintSlotPicks(g);
  }

  /**
   * Slots bonusA2, bonusB3 and state are 1-based rows of the 19-frame item strip, and 0 means
   * empty. A slot whose type has no objects left in SpriteRegistry is reset to 0 here, so painting
   * also changes these fields.
   */
  public final void paintSlotPicks(Graphics g)
  {
    // Anchor 33 is HCENTER | BOTTOM, so the bar image sits centred on the bottom edge.
    g.drawImage(this.uiImages[0], GameScreen.canvasWidth >> 1, GameScreen.canvasHeight, 33);

    // The item strip holds 19 equally tall frames
    int h = this.uiImages[24].getHeight() / 19;
    int w = this.uiImages[24].getWidth();
    // Shift binds looser than minus, so canvasWidth - w >> 1 is (canvasWidth - w) / 2, which
    // centres the middle slot. The side slots sit uiImages[0].getWidth() / 3 - 10 pixels to either
    // side of it.
    if (this.bonusA2 != 0) {
      if (SpriteRegistry.objectsByType[this.bonusA2 - 1].length > 0)
        Gfx.drawImageRegion(g, this.uiImages[24], 0, (this.bonusA2 - 1) * h, w, h, (GameScreen.canvasWidth - w >> 1) - (this.uiImages[0].getWidth() / 3 - 10), GameScreen.canvasHeight - h);
      else
        this.bonusA2 = 0;
    }
    if (this.bonusB3 != 0) {
      if (SpriteRegistry.objectsByType[this.bonusB3 - 1].length > 0)
        Gfx.drawImageRegion(g, this.uiImages[24], 0, (this.bonusB3 - 1) * h, w, h, GameScreen.canvasWidth - w >> 1, GameScreen.canvasHeight - h);
      else
        this.bonusB3 = 0;
    }
    if (this.state != 0) {
      if (SpriteRegistry.objectsByType[this.state - 1].length > 0)
        Gfx.drawImageRegion(g, this.uiImages[24], 0, (this.state - 1) * h, w, h, (GameScreen.canvasWidth - w >> 1) + (this.uiImages[0].getWidth() / 3 - 10), GameScreen.canvasHeight - h);
      else
        this.state = 0;
    }
  }

  public final void paintSideImage(Graphics g)
  {
    if (this.iconImage != null) {
      Gfx.drawImageAnchor(g, this.iconImage, GameScreen.canvasWidth - this.iconImage.getWidth(), GameScreen.canvasHeight / 4, 0);
      drawProgressBar(g, GameScreen.canvasWidth - this.iconImage.getWidth() + 4, GameScreen.canvasHeight / 4 + 23, 49, 4);
    }
  }

  public final void drawBar(Graphics g, int x, int y, int width, int height)
  {
    // The ratio is taken in fixed point so a fraction below one is not lost to integer division.
    // For progress 30 of 120 and width 40 the bar is 10 pixels. progress[1] must be nonzero.
    int displayWidth = FixedMath.toInt(FixedMath.multiply(FixedMath.divide(FixedMath.toFixed(this.hero.progress[0]), FixedMath.toFixed(this.hero.progress[1])), FixedMath.toFixed(width)));
    g.setColor(10616576);
    g.fillRect(x, y, displayWidth, height);
  }

  public final void drawProgressBar(Graphics g, int x, int y, int width, int height)
  {
    int displayWidth;
    // The colour is chosen by how far cameraY2 has got toward cameraX, in thirds. cameraX must be
    // nonzero for the width computed below.
    if (this.cameraY2 < this.cameraX / 3)
    {
      g.setColor(16711680);
    }
    else if (this.cameraY2 < this.cameraX * 2 / 3)
    {
      g.setColor(16776960);
    }
    else
    {
      g.setColor(65416);
    }
    displayWidth = FixedMath.toInt(FixedMath.multiply(FixedMath.divide(FixedMath.toFixed(this.cameraY2), FixedMath.toFixed(this.cameraX)), FixedMath.toFixed(width - 1)));
    g.fillRect(x + 1, y + 1, displayWidth, height - 1);
  }

  public final void drawTimerBar(Graphics g, int x, int y, int width, int height)
  {
    int displayWidth;

    g.setColor(16777215);
    // drawRect outlines width + 1 by height + 1 pixels, so filling from x + 1 with width - 1 and
    // height - 1 covers exactly the interior.
    g.drawRect(x, y, width, height);
    g.setColor(62975);
    // The fill is column 9 over column 8 of the hero's row. With 15 of 60 and width 20 it comes to
    // about 4 pixels.
    displayWidth = FixedMath.toInt(FixedMath.multiply(FixedMath.divide(FixedMath.toFixed(activeRows[this.hero.rawBytes[6]][9]), FixedMath.toFixed(activeRows[this.hero.rawBytes[6]][8])), FixedMath.toFixed(width - 1)));
    g.fillRect(x + 1, y + 1, displayWidth, height - 1);
  }

  public final void drawGauge(Graphics g, int x, int y, int width, int height)
  {
    // This holds a fixed-point ratio of column 7 to column 6 of the hero's row, not pixels; the
    // next call scales it by width. Column 6 must be nonzero.
    int displayWidth = FixedMath.divide(FixedMath.toFixed(activeRows[this.hero.rawBytes[6]][7]), FixedMath.toFixed(activeRows[this.hero.rawBytes[6]][6]));

    // The row offset uses the height of uiImages[7] but the copied height uses uiImages[6]. Both
    // strips must have the same height and six equal rows, or the gauge shows part of a
    // neighbouring row.
    Gfx.drawImageRegion(g, this.uiImages[7], 0, this.hero.rawBytes[6] * this.uiImages[7].getHeight() / 6, FixedMath.toInt(FixedMath.multiply(displayWidth, FixedMath.toFixed(width))), this.uiImages[6].getHeight() / 6, x, y, 0);
  }

  public void paint2(Graphics g)
  {
    switch (GameScreen.sceneId) {
    case 1:
      TileMap.getInstance().render(g);
      drawTargetMarkers(g);

      // In mode 2 the animated tiles take the place of items, markers and overlay tiles.
      if (gameMode == 2) {
        TileMap.getInstance().drawAnimatedTiles(g);
      } else {
        drawItems(g);

        drawLinkedItems(g);

        drawMarkers(g);
        TileMap.getInstance().drawOverlayTiles(g, 0, 0);
      }
      paint(g);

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

      this.player.paint(g, 5, GameScreen.canvasHeight >> 1);

      for (int q = 0; q < 8; q++) {
        // The offset repeats every 34 ticks; at tick 40 the top strip shifts 6 pixels right and
        // the bottom one 6 left. The copies start 34 pixels left so the gap opened by the shift
        // stays covered.
        g.drawImage(this.frameImages[0], Gfx.tick % 34 + q * this.frameImages[0].getWidth() - 34, 26, 20);
      }
      for (int q = 0; q < 8; q++)
      {
        Gfx.drawImageAnchor(g, this.frameImages[0], q * this.frameImages[0].getWidth() - Gfx.tick % 34, 154, 1);
      }

      // Intro sequence: each picture fades in and out as the frame counter advances
      if (this.dirY < 50)
      {
        // Frames 0 to 49 show the first picture plain. Each later one-frame branch changes the
        // overlay alpha, so every fade lasts about five frames.
        g.drawImage(this.frameImages[1], 0, 45, 20);
      }
      else if (this.dirY < 51)
      {
        g.drawImage(this.frameImages[1], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), 570425344);
      }
      else if (this.dirY < 52)
      {
        g.drawImage(this.frameImages[1], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), 1140850688);
      }
      else if (this.dirY < 53)
      {
        g.drawImage(this.frameImages[1], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), 1711276032);
      }
      else if (this.dirY < 54)
      {
        g.drawImage(this.frameImages[1], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), -2013265920);
      }
      else if (this.dirY < 55)
      {
        g.drawImage(this.frameImages[1], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), -1442840576);
      }
      else if (this.dirY < 110)
      {
        g.drawImage(this.frameImages[1], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), 0 - 16777216);
      }
      else if (this.dirY < 111)
      {
        g.drawImage(this.frameImages[2], 0, 45, 20);
        // Every overlay uses the height of frameImages[1], so all pictures are expected to share
        // that height.
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), -2013265920);
      }
      else if (this.dirY < 112)
      {
        g.drawImage(this.frameImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), 1711276032);
      }
      else if (this.dirY < 113)
      {
        g.drawImage(this.frameImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), 1140850688);
      }
      else if (this.dirY < 114)
      {
        g.drawImage(this.frameImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), 570425344);
      }
      else if (this.dirY < 160)
      {
        g.drawImage(this.frameImages[2], 0, 45, 20);
      }
      else if (this.dirY < 161)
      {
        g.drawImage(this.frameImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), 570425344);
      }
      else if (this.dirY < 162)
      {
        g.drawImage(this.frameImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), 1140850688);
      }
      else if (this.dirY < 163)
      {
        g.drawImage(this.frameImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), 1711276032);
      }
      else if (this.dirY < 164)
      {
        g.drawImage(this.frameImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), -2013265920);
      }
      else if (this.dirY < 165)
      {
        g.drawImage(this.frameImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), -1442840576);
      }
      else if (this.dirY < 166)
      {
        g.drawImage(this.frameImages[2], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), 0 - 16777216);
      }
      else if (this.dirY < 167)
      {
        g.drawImage(this.frameImages[3], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), -1442840576);
      }
      else if (this.dirY < 168)
      {
        g.drawImage(this.frameImages[3], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), -2013265920);
      }
      else if (this.dirY < 169)
      {
        g.drawImage(this.frameImages[3], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), 1711276032);
      }
      else if (this.dirY < 170)
      {
        g.drawImage(this.frameImages[3], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), 1140850688);
      }
      else if (this.dirY < 171)
      {
        g.drawImage(this.frameImages[3], 0, 45, 20);
        Gfx.fillRectAlpha(g, 0, 45, GameScreen.canvasWidth, this.frameImages[1].getHeight(), 570425344);
      }
      else if (this.dirY < 220)
      {
        g.drawImage(this.frameImages[3], 0, 45, 20);
      }
      else if (this.dirY < 271)
      {
        g.drawImage(this.frameImages[4], 0, 45, 20);
      }
      else if (this.dirY < 272)
      {
        g.drawImage(this.frameImages[5], 0, 45, 20);
      }
      else if (this.dirY < 273)
      {
        g.drawImage(this.frameImages[6], 0, 45, 20);
      }
      else if (this.dirY < 274)
      {
        g.drawImage(this.frameImages[7], 0, 45, 20);
      }
      else if (this.dirY < 275)
      {
        Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, 2013265920 - 1140850689);
      }
      else if (this.dirY < 276)
      {
        Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, 2013265920 - 285212673);
      }
      else if (this.dirY < 277)
      {
        Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, -1711276033);
      }
      else
      {
        Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, 2013265920 - 2013265921);
      }

      // dirY counts painted frames and is not capped here, so from 277 on the last branch repeats.
      // The intro timing depends on it advancing exactly once per paint2 call.
      this.dirY += 1;

      break;
    case 4:
      TileMap.getInstance().render(g);

      drawMarkers(g);

      if (gameMode != 2) {
        TileMap.getInstance().drawOverlayTiles(g, 0, 0);
      }

      this.camera.drawLetterbox(g);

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

      drawViewport(g, this.deadZoneX, this.comboCount);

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

      Gfx.drawText(g, "是否返回首页?", GameScreen.canvasWidth - Gfx.stringWidth("是否返回首页?") >> 1, GameScreen.canvasHeight - Gfx.lineHeight >> 1, 16777215, 16777215, 0);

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
      InventoryScreen.getInstance().paintMainMenu(g);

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
      InventoryScreen.getInstance().paintBuyConfirm(g);

      drawMessage(g);

      drawSelectionIcons(g, 4, 1);
      break;
    case 23:
      InventoryScreen.getInstance().paintSellConfirm(g);

      drawMessage(g);

      drawSelectionIcons(g, 5, 1);
      break;
    case 24:
      InventoryScreen.getInstance().paintGoldHeader(g);

      drawSelectionIcons(g, -1, 1);
      break;
    case 26:
      InventoryScreen.getInstance().paintSlotPicker(g);

      drawMessage(g);

      drawSelectionIcons(g, 0, 1);
      break;
    case 25:
      InventoryScreen.getInstance().paintActionMenu(g);
      break;
    case 30:
      g.setColor(0);
      g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);
      Gfx.setFontSize(8);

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
      if (this.backImage == null) {
        try {
          // The image is loaded on the first paint of scenes 7 and 8 and kept for later frames.
          this.backImage = Image.createImage("/sound.png");
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      g.setColor(-1);
      g.drawRect(GameScreen.canvasWidth - 100 >> 1, GameScreen.canvasHeight / 2 - 60, 100, 50);
      // animFrame2 is the highlighted option: 0 is the upper box and 1 the lower one.
      if (this.animFrame2 == 0) {
        g.setColor(44799);
        g.fillRect(GameScreen.canvasWidth - 98 >> 1, GameScreen.canvasHeight / 2 - 58, 98, 48);
      }
      g.drawImage(this.backImage, GameScreen.canvasWidth - 20 >> 1, GameScreen.canvasHeight / 2 - 10 - (50 - this.backImage.getHeight() >> 1), 40);
      g.setColor(16777215);
      // Volume level bars
      for (int i = 0; i < currentState; i++) {
        // Bar i sits 7 pixels right of the previous one and 2 pixels taller, with y raised by the
        // same amount so the bottoms line up. Bar 0 is 7 high and bar 2 is 11.
        g.fillRect(GameScreen.canvasWidth / 2 + i * 7, GameScreen.canvasHeight / 2 - 10 - (50 - this.backImage.getHeight() >> 1) - 7 - i * 2, 3, 7 + i * 2);
      }

      if (this.cachedImage == null) {
        try {
          this.cachedImage = Image.createImage("/shock.png");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      g.setColor(-1);
      g.drawRect(GameScreen.canvasWidth - 100 >> 1, GameScreen.canvasHeight + 10 >> 1, 100, 50);
      if (this.animFrame2 == 1) {
        g.setColor(44799);
        g.fillRect(GameScreen.canvasWidth - 98 >> 1, GameScreen.canvasHeight + 12 >> 1, 98, 48);
      }
      g.drawImage(this.cachedImage, GameScreen.canvasWidth - 20 >> 1, GameScreen.canvasHeight + 10 + 50 - this.cachedImage.getHeight() >> 1, 24);

      Gfx.setFontSize(8);
      Gfx.drawText(g, Gfx.optionOn ? "开" : "关", GameScreen.canvasWidth / 2, GameScreen.canvasHeight + 10 + 50 - this.cachedImage.getHeight() >> 1, -1, -1, 0);

      Gfx.drawText(g, "返回", GameScreen.canvasWidth - 5 - Gfx.stringWidth("返回"), GameScreen.canvasHeight - 5 - Gfx.lineHeight, 16777215, 16777215, 0);
      break;
    case 9:
      g.setColor(0);
      g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);

      Gfx.setFontSize(8);
      for (int i = 0; i < about.length; i++) {
        Gfx.drawText(g, about[i], 5, 10 + i * Gfx.lineHeight, 16777215, 16777215, 0);
      }

      Gfx.drawText(g, "返回", GameScreen.canvasWidth - 5 - Gfx.stringWidth("返回"), GameScreen.canvasHeight - 5 - Gfx.lineHeight, 16777215, 16777215, 0);
      break;
    case 10:
    case 11:
      g.setColor(0);
      g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);

      Gfx.setFontSize(8);
      for (int i = 0; i < helpText.length; i++) {
        Gfx.drawText(g, helpText[i], 20, 20 + i * Gfx.lineHeight, 16777215, 16777215, 0);
      }

      Gfx.drawText(g, "返回", GameScreen.canvasWidth - 5 - Gfx.stringWidth("返回"), GameScreen.canvasHeight - 5 - Gfx.lineHeight, 16777215, 16777215, 0);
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

      drawMessage(g);

      drawSelectionIcons(g, 0, 1);
      break;
    case 2:
      g.setColor(0);
      g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);

      g.drawImage(this.backBuffer, GameScreen.canvasWidth >> 1, 0, 17);

      g.drawImage(this.backgroundImage, 5, GameScreen.canvasHeight - 5, 36);
      g.drawImage(this.cacheImage, GameScreen.canvasWidth - 5, GameScreen.canvasHeight - 5, 40);
      break;
    default:
      break;
    }

    // "Press any key to continue" overlay
    if (GameScreen.paused) {
      Gfx.fillRectAlpha(g, hintX, hintY + (hintHeight >> 1) - 10, hintWidth, 20, -16777216);
      Gfx.drawTextInRect(g, "按任意键继续", -1, 0 - 16777216, hintX, hintY, hintWidth, hintHeight, 0, 3);
    }
  }

  private void paintMenuList(Graphics g)
  {
    TileMap.getInstance().render(g);
    Gfx.fillRectAlpha(g, 0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight, -872415232);

    // This is the vertical offset that centres one sixth of uiImages[17] inside half of
    // uiImages[10]. A 40-high button and a 72-high label strip give (20 - 12) >> 1 = 4.
    int temp3 = this.uiImages[10].getHeight() / 2 - this.uiImages[17].getHeight() / 6 >> 1;
    for (int q = 0; q < 6; q++) {
      // The row equal to animFrame2 uses the top half of the button image and the others use the
      // bottom half. Rows are canvasHeight / 8 apart, starting at one eighth.
      Gfx.drawImageRegion(g, this.uiImages[10], 0, q == this.animFrame2 ? 0 : this.uiImages[10].getHeight() >> 1, this.uiImages[10].getWidth(), this.uiImages[10].getHeight() >> 1, GameScreen.canvasWidth - this.uiImages[10].getWidth() >> 1, (GameScreen.canvasHeight >> 3) + q * (GameScreen.canvasHeight >> 3));

      Gfx.drawImageRegion(g, this.uiImages[17], 0, this.uiImages[17].getHeight() / 6 * q, this.uiImages[17].getWidth(), this.uiImages[17].getHeight() / 6, GameScreen.canvasWidth - this.uiImages[17].getWidth() >> 1, (GameScreen.canvasHeight >> 3) + q * (GameScreen.canvasHeight >> 3) + temp3);
    }

    drawSelectionIcons(g, 0, 1);
  }
}
