package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the minimap drawing and the vertical beam drawing for sprites in fixed registry layers.
 */
public class Director 
  implements GameObject2, Runnable, SpriteDataTable 
{
    public static int frameCounter         = 0;
    public static int frameCount;
    public static int clock;
    public static int[][] flags             = new int[4][3];
    private Sprite focusSprite;
    private Image iconImage;
    private Image cachedImage;
    private Image[] frameImages;
    public int state;
    private Effect currentQuest;
    private String[][][] dialogText;
    private Image[] tileImages;
    private int cameraX3;
    private int cameraY;
    private int gridY;
    private int gridW;
    private int deadZoneX;
    private int comboCount;
    public static short gameFlagX          = 0;
    public static short gameFlagUU         = 0;
    public static int gameMode;

 // Draws the minimap: grid, tiles, sprite markers, scan lines and scroll arrows.
 private void drawViewport(Graphics g, int x, int y) {
    // Saves the caller's clip, because the minimap replaces it at the next setClip and it is
    // restored only after the scan bands.
    int bcx = g.getClipX();
    int bcy = g.getClipY();
    int bcw = g.getClipWidth();
    int bch = g.getClipHeight();
    int i;
    int j;
    g.setClip(this.deadZoneX, this.comboCount, this.gridY, this.gridW);
    g.setColor(0x374a);
    g.fillRect(this.deadZoneX, this.comboCount, this.gridY, this.gridW);
    // Each map tile is 4 pixels on the minimap, so one grid line is drawn every 4 pixels. There is
    // one line per tile and no closing line at the far edge.
    for(i = 0; i < TileMap.getInstance().mapWidthTiles; i++) {
       g.setColor(0x24e80);
       g.fillRect(0 - this.cameraX3 + x + (i << 2), 0 - this.cameraY + y, 1, TileMap.getInstance().mapHeightTiles << 2);
    }
    for(i = 0; i < TileMap.getInstance().mapHeightTiles; i++) {
       g.setColor(0x24e80);
       g.fillRect(0 - this.cameraX3 + x, 0 - this.cameraY + y + (i << 2), TileMap.getInstance().mapWidthTiles << 2, 1);
    }
    // tileTypes is indexed [row][column], so i drives y and j drives x. Types 0 and 1 get the same
    // fill, and every other type shows the background colour.
    for(i = 0; i < TileMap.tileTypes.length; i++) {
       for(j = 0; j < TileMap.tileTypes[i].length; j++) {
    	   if (TileMap.tileTypes[(i)][(j)] == 0) {
            g.setColor(0xe5ff);
            g.fillRect(0 - this.cameraX3 + x + (j << 2), 0 - this.cameraY + y + (i << 2), 4, 4);
         }
    	   else if (TileMap.tileTypes[(i)][(j)] == 1) {
            g.setColor(0xe5ff);
            g.fillRect(0 - this.cameraX3 + x + (j << 2), 0 - this.cameraY + y + (i << 2), 4, 4);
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
                int ipx13 = 0;
                int ipy13 = 0;
                ipx13 = ((SpriteRegistry.spritesByLayer[i][j].posX >> 4));
                ipy13 = ((SpriteRegistry.spritesByLayer[i][j].posY >> 4));
                // The y offset switches between +1 and -1 every 3 ticks of Draw.frameTick, so the
                // marker bobs by 2 pixels.
                Draw.drawTransformedImage(g, this.tileImages[1], 0 - this.cameraX3 + x + (ipx13 << 2), 0 - this.cameraY + y + (ipy13 << 2) + (Draw.frameTick % 6 < 3 ? 1 : -1), 0);
                break;
             case 2:
             case 3:
                // In gameMode 2, types 2 and 3 have no minimap marker.
                if(gameMode != 2) {
                   int ipx12 = 0;
                   int ipy12 = 0;
                   ipx12 = ((SpriteRegistry.spritesByLayer[i][j].posX >> 4));
                   ipy12 = ((SpriteRegistry.spritesByLayer[i][j].posY >> 4));
                   Draw.drawTransformedImage(g, this.tileImages[1], 0 - this.cameraX3 + x + (ipx12 << 2), 0 - this.cameraY + y + (ipy12 << 2) + (Draw.frameTick % 6 < 3 ? 1 : -1), 0);
                }
                break;
             case 4:
             case 5:
             case 6:
             case 7:
             case 8:
             case 9:
                int ipx10 = 0;
                int ipy10 = 0;
                ipx10 = ((SpriteRegistry.spritesByLayer[i][j].posX >> 4));
                ipy10 = ((SpriteRegistry.spritesByLayer[i][j].posY >> 4));
                g.setColor(0xff0000);
                // These types get a plain 2x2 dot with no bob, unlike the image markers.
                g.fillRect(0 - this.cameraX3 + x + (ipx10 << 2), 0 - this.cameraY + y + (ipy10 << 2), 2, 2);
                break;
             case 22:
                int ipx4 = 0;
                int ipy4 = 0;
                ipx4 = ((SpriteRegistry.spritesByLayer[i][j].posX >> 4));
                ipy4 = ((SpriteRegistry.spritesByLayer[i][j].posY >> 4));
                Draw.drawTransformedImage(g, this.tileImages[0], 0 - this.cameraX3 + x + (ipx4 << 2), 0 - this.cameraY + y + (ipy4 << 2) + (Draw.frameTick % 6 < 3 ? 1 : -1), 0);
                break;
             case 46:
             case 47:
             case 48:
             case 49:
             case 50:
             case 51:
             case 52:
             case 134:
                // Only spriteOriginX values 2, 3 and 4 get this marker. The quest markers below
                // are checked on their own, so one sprite can get both.
                if(SpriteRegistry.spritesByLayer[i][j].spriteOriginX == 2 || SpriteRegistry.spritesByLayer[i][j].spriteOriginX == 3 || SpriteRegistry.spritesByLayer[i][j].spriteOriginX == 4) {
                   int ipx5 = 0;
                   int ipy5 = 0;
                   ipx5 = ((SpriteRegistry.spritesByLayer[i][j].posX >> 4));
                   ipy5 = ((SpriteRegistry.spritesByLayer[i][j].posY >> 4));
                   Draw.drawTransformedImage(g, this.tileImages[3], 0 - this.cameraX3 + x + (ipx5 << 2), 0 - this.cameraY + y + (ipy5 << 2) + (Draw.frameTick % 6 < 3 ? 1 : -1), 0);
                }
                // Quest markers appear only while a quest is set and not finished. The branches
                // are tested in order and the first match wins. The first branch also requires the
                // quest index to sit on its last frame, and the second requires index 0.
                if(this.currentQuest != null && !this.currentQuest.finished) {
                   int ipx6;
                   int ipy6;
                   if(this.currentQuest.index == this.currentQuest.frames.length - 1 && this.currentQuest.startCode == SpriteRegistry.spritesByLayer[i][j].spriteOriginX && this.currentQuest.endCode == SpriteRegistry.spritesByLayer[i][j].spriteOriginX) {
                      ipx6 = (SpriteRegistry.spritesByLayer[i][j].posX >> 4);
                      ipy6 = (SpriteRegistry.spritesByLayer[i][j].posY >> 4);
                      Draw.drawTransformedImage(g, this.tileImages[8], 0 - this.cameraX3 + x + (ipx6 << 2), 0 - this.cameraY + y + (ipy6 << 2) + (Draw.frameTick % 6 < 3 ? 1 : -1), 0);
                   } else if(this.currentQuest.index == 0 && this.currentQuest.midCode == SpriteRegistry.spritesByLayer[i][j].spriteOriginX && this.currentQuest.endCode == SpriteRegistry.spritesByLayer[i][j].spriteOriginX) {
                      ipx6 = (SpriteRegistry.spritesByLayer[i][j].posX >> 4);
                      ipy6 = (SpriteRegistry.spritesByLayer[i][j].posY >> 4);
                      Draw.drawTransformedImage(g, this.tileImages[6], 0 - this.cameraX3 + x + (ipx6 << 2), 0 - this.cameraY + y + (ipy6 << 2) + (Draw.frameTick % 6 < 3 ? 1 : -1), 0);
                   } else if(this.currentQuest.startCode == SpriteRegistry.spritesByLayer[i][j].spriteOriginX && this.currentQuest.midCode == SpriteRegistry.spritesByLayer[i][j].spriteOriginX) {
                      ipx6 = (SpriteRegistry.spritesByLayer[i][j].posX >> 4);
                      ipy6 = (SpriteRegistry.spritesByLayer[i][j].posY >> 4);
                      Draw.drawTransformedImage(g, this.tileImages[7], 0 - this.cameraX3 + x + (ipx6 << 2), 0 - this.cameraY + y + (ipy6 << 2) + (Draw.frameTick % 6 < 3 ? 1 : -1), 0);
                   }
                }
                break;
          }
       }
    }
    // Operator precedence makes this (frameTick % (canvasHeight >> 3)) << 3, so the band moves
    // down in 8-pixel steps and wraps at the canvas height. For example, with height 320 and tick
    // 45, the band starts at 5 * 8 = 40. The three 2-pixel bands form a brighter middle stripe.
    // They span the canvas width but still fall under the minimap clip.
    Draw.fillBand(g, 0, Draw.frameTick % (GameCanvas.canvasHeight >> 3) << 3, GameCanvas.canvasWidth, 2, 0x44ffffff);
    Draw.fillBand(g, 0, 2 + (Draw.frameTick % (GameCanvas.canvasHeight >> 3) << 3), GameCanvas.canvasWidth, 2, 0x77ffffff);
    Draw.fillBand(g, 0, 4 + (Draw.frameTick % (GameCanvas.canvasHeight >> 3) << 3), GameCanvas.canvasWidth, 2, 0x44ffffff);
    g.setColor(0xffffff);
    // drawRect covers width + 1 pixels, so width - 1 keeps the outer border inside the clip. The
    // inner border is inset by 1 on each side, which gives width - 3.
    g.drawRect(this.deadZoneX, this.comboCount, this.gridY - 1, this.gridW - 1);
    g.drawRect(this.deadZoneX + 1, this.comboCount + 1, this.gridY - 3, this.gridW - 3);
    // The clip must be back to the caller's before the arrows, because they are drawn outside the
    // minimap rectangle.
    g.setClip(bcx, bcy, bcw, bch);
    // Each arrow shows only when the view can scroll further that way. Here that is left, because
    // cameraX3 is above 0.
    if(this.cameraX3 > 0) {
       // Precedence makes this (canvasHeight - imageHeight) >> 1, which centres the arrow
       // vertically. For example, (320 - 16) >> 1 = 152.
       Draw.drawTransformedImage(g, this.tileImages[10], this.deadZoneX - this.tileImages[10].getWidth(), GameCanvas.canvasHeight - this.tileImages[10].getHeight() >> 1, 6);
    }
    if(this.cameraY > 0) {
       Draw.drawTransformedImage(g, this.tileImages[10], GameCanvas.canvasWidth - this.tileImages[10].getWidth() >> 1, this.comboCount - this.tileImages[10].getHeight(), 0);
    }
    // The map is mapHeightTiles * 4 pixels tall. For example, with 50 tiles and gridW 120, the
    // down arrow shows while cameraY < 80.
    if(this.cameraY < (TileMap.getInstance().mapHeightTiles << 2) - this.gridW) {
       Draw.drawTransformedImage(g, this.tileImages[10], GameCanvas.canvasWidth - this.tileImages[10].getWidth() >> 1, this.comboCount + this.gridW, 1);
    }
    if(this.cameraX3 < (TileMap.getInstance().mapWidthTiles << 2) - this.gridY) {
       Draw.drawTransformedImage(g, this.tileImages[10], this.deadZoneX + this.gridY, GameCanvas.canvasHeight - this.tileImages[10].getHeight() >> 1, 5);
    }
 }

 
 // Draws a vertical beam below the sprite down to the last tile that is not empty,
 // its width depending on the sprite's delay counter, and checks the covered region.
 private final void drawTrail(Graphics g, Sprite t, short flag) {
    int myrange = 0;
    int myrange2 = 0;
    int startTileX = t.posX;
    int startTileY = t.posY + t.getStartY(2);
    // The beam extends while the tile below is not type 0, up to TileMap.viewHeight steps. myrange
    // holds the last step that passed. If the starting tile is type 0, myrange stays 0 and the
    // beam is a single row.
    for(int step = 0; step < TileMap.viewHeight && 0 != TileMap.getInstance().getTileType(startTileX, startTileY + step); step++) {
       myrange = step;
    }
    // Converts world coordinates to screen coordinates using the map camera.
    int drawX = startTileX - TileMap.cameraX;
    int drawY = startTileY - TileMap.cameraY;
    int tipY = drawY + myrange;
    // A delayCounter of k and one of 20 - k give the same beam, so it widens as the counter rises
    // to 9 and narrows again after 11. For k from 0 to 8, the half-width is k + 1. The centre
    // three columns use trailColors[k], and each column pair further out uses the next lower
    // index, down to trailColors[0] at the edge. trailColors therefore needs at least 9 entries.
    switch(t.delayCounter) {
       case 0:
       case 20:
          g.setColor(trailColors[0]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          // The hit region starts at the outermost drawn column and is 2 * halfWidth + 1 wide, so
          // it matches the drawn beam exactly. For example, k = 3 covers drawX - 4 to drawX + 4, a
          // width of 9. Its height is myrange.
          this.checkRegionHit(drawX - 1, drawY, 2 * (0 + 1) + 1, myrange, flag);
          break;
       case 1:
       case 19:
          g.setColor(trailColors[1]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(trailColors[0]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          this.checkRegionHit(drawX - 2, drawY, 2 * (1 + 1) + 1, myrange, flag);
          break;
       case 2:
       case 18:
          g.setColor(trailColors[2]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(trailColors[1]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(trailColors[0]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          this.checkRegionHit(drawX - 3, drawY, 2 * (2 + 1) + 1, myrange, flag);
          break;
       case 3:
       case 17:
          g.setColor(trailColors[3]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(trailColors[2]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(trailColors[1]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          g.setColor(trailColors[0]);
          g.drawLine(drawX - 4, drawY, drawX - 4, tipY);
          g.drawLine(drawX + 4, drawY, drawX + 4, tipY);
          this.checkRegionHit(drawX - 4, drawY, 2 * (3 + 1) + 1, myrange, flag);
          break;
       case 4:
       case 16:
          g.setColor(trailColors[4]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(trailColors[3]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(trailColors[2]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          g.setColor(trailColors[1]);
          g.drawLine(drawX - 4, drawY, drawX - 4, tipY);
          g.drawLine(drawX + 4, drawY, drawX + 4, tipY);
          g.setColor(trailColors[0]);
          g.drawLine(drawX - 5, drawY, drawX - 5, tipY);
          g.drawLine(drawX + 5, drawY, drawX + 5, tipY);
          this.checkRegionHit(drawX - 5, drawY, 2 * (4 + 1) + 1, myrange, flag);
          break;
       case 5:
       case 15:
          g.setColor(trailColors[5]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(trailColors[4]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(trailColors[3]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          g.setColor(trailColors[2]);
          g.drawLine(drawX - 4, drawY, drawX - 4, tipY);
          g.drawLine(drawX + 4, drawY, drawX + 4, tipY);
          g.setColor(trailColors[1]);
          g.drawLine(drawX - 5, drawY, drawX - 5, tipY);
          g.drawLine(drawX + 5, drawY, drawX + 5, tipY);
          g.setColor(trailColors[0]);
          g.drawLine(drawX - 6, drawY, drawX - 6, tipY);
          g.drawLine(drawX + 6, drawY, drawX + 6, tipY);
          this.checkRegionHit(drawX - 6, drawY, 2 * (5 + 1) + 1, myrange, flag);
          break;
       case 6:
       case 14:
          g.setColor(trailColors[6]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(trailColors[5]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(trailColors[4]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          g.setColor(trailColors[3]);
          g.drawLine(drawX - 4, drawY, drawX - 4, tipY);
          g.drawLine(drawX + 4, drawY, drawX + 4, tipY);
          g.setColor(trailColors[2]);
          g.drawLine(drawX - 5, drawY, drawX - 5, tipY);
          g.drawLine(drawX + 5, drawY, drawX + 5, tipY);
          g.setColor(trailColors[1]);
          g.drawLine(drawX - 6, drawY, drawX - 6, tipY);
          g.drawLine(drawX + 6, drawY, drawX + 6, tipY);
          g.setColor(trailColors[0]);
          g.drawLine(drawX - 7, drawY, drawX - 7, tipY);
          g.drawLine(drawX + 7, drawY, drawX + 7, tipY);
          this.checkRegionHit(drawX - 7, drawY, 2 * (6 + 1) + 1, myrange, flag);
          break;
       case 7:
       case 13:
          g.setColor(trailColors[7]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(trailColors[6]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(trailColors[5]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          g.setColor(trailColors[4]);
          g.drawLine(drawX - 4, drawY, drawX - 4, tipY);
          g.drawLine(drawX + 4, drawY, drawX + 4, tipY);
          g.setColor(trailColors[3]);
          g.drawLine(drawX - 5, drawY, drawX - 5, tipY);
          g.drawLine(drawX + 5, drawY, drawX + 5, tipY);
          g.setColor(trailColors[2]);
          g.drawLine(drawX - 6, drawY, drawX - 6, tipY);
          g.drawLine(drawX + 6, drawY, drawX + 6, tipY);
          g.setColor(trailColors[1]);
          g.drawLine(drawX - 7, drawY, drawX - 7, tipY);
          g.drawLine(drawX + 7, drawY, drawX + 7, tipY);
          g.setColor(trailColors[0]);
          g.drawLine(drawX - 8, drawY, drawX - 8, tipY);
          g.drawLine(drawX + 8, drawY, drawX + 8, tipY);
          this.checkRegionHit(drawX - 8, drawY, 2 * (7 + 1) + 1, myrange, flag);
          break;
       case 8:
       case 12:
          g.setColor(trailColors[8]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.setColor(trailColors[7]);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(trailColors[6]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          g.setColor(trailColors[5]);
          g.drawLine(drawX - 4, drawY, drawX - 4, tipY);
          g.drawLine(drawX + 4, drawY, drawX + 4, tipY);
          g.setColor(trailColors[4]);
          g.drawLine(drawX - 5, drawY, drawX - 5, tipY);
          g.drawLine(drawX + 5, drawY, drawX + 5, tipY);
          g.setColor(trailColors[3]);
          g.drawLine(drawX - 6, drawY, drawX - 6, tipY);
          g.drawLine(drawX + 6, drawY, drawX + 6, tipY);
          g.setColor(trailColors[2]);
          g.drawLine(drawX - 7, drawY, drawX - 7, tipY);
          g.drawLine(drawX + 7, drawY, drawX + 7, tipY);
          g.setColor(trailColors[1]);
          g.drawLine(drawX - 8, drawY, drawX - 8, tipY);
          g.drawLine(drawX + 8, drawY, drawX + 8, tipY);
          g.setColor(trailColors[0]);
          g.drawLine(drawX - 9, drawY, drawX - 9, tipY);
          g.drawLine(drawX + 9, drawY, drawX + 9, tipY);
          this.checkRegionHit(drawX - 9, drawY, 2 * (8 + 1) + 1, myrange, flag);
          break;
       // This covers 9, 10, 11, values above 20 and negative values. It gives the widest beam:
       // half-width 10, width 21, with the centre five columns in trailColors[8].
       default:
          g.setColor(trailColors[8]);
          g.drawLine(drawX, drawY, drawX, tipY);
          g.drawLine(drawX - 1, drawY, drawX - 1, tipY);
          g.drawLine(drawX + 1, drawY, drawX + 1, tipY);
          g.drawLine(drawX - 2, drawY, drawX - 2, tipY);
          g.drawLine(drawX + 2, drawY, drawX + 2, tipY);
          g.setColor(trailColors[7]);
          g.drawLine(drawX - 3, drawY, drawX - 3, tipY);
          g.drawLine(drawX + 3, drawY, drawX + 3, tipY);
          g.setColor(trailColors[6]);
          g.drawLine(drawX - 4, drawY, drawX - 4, tipY);
          g.drawLine(drawX + 4, drawY, drawX + 4, tipY);
          g.setColor(trailColors[5]);
          g.drawLine(drawX - 5, drawY, drawX - 5, tipY);
          g.drawLine(drawX + 5, drawY, drawX + 5, tipY);
          g.setColor(trailColors[4]);
          g.drawLine(drawX - 6, drawY, drawX - 6, tipY);
          g.drawLine(drawX + 6, drawY, drawX + 6, tipY);
          g.setColor(trailColors[3]);
          g.drawLine(drawX - 7, drawY, drawX - 7, tipY);
          g.drawLine(drawX + 7, drawY, drawX + 7, tipY);
          g.setColor(trailColors[2]);
          g.drawLine(drawX - 8, drawY, drawX - 8, tipY);
          g.drawLine(drawX + 8, drawY, drawX + 8, tipY);
          g.setColor(trailColors[1]);
          g.drawLine(drawX - 9, drawY, drawX - 9, tipY);
          g.drawLine(drawX + 9, drawY, drawX + 9, tipY);
          g.setColor(trailColors[0]);
          g.drawLine(drawX - 10, drawY, drawX - 10, tipY);
          g.drawLine(drawX + 10, drawY, drawX + 10, tipY);
          this.checkRegionHit(drawX - 10, drawY, 2 * (9 + 1) + 1, myrange, flag);
    }

 }

 /**
  * Beams are drawn only for type-14 sprites in layer 11 that are in animation 2 or 3 and on frame
  * 4.
  */
 private final void drawLinkedItems(Graphics g) {
    int i = SpriteRegistry.spritesByLayer[11].length;
    // Walks the layer from the last index down to 0. An empty layer draws nothing.
    while(--i >= 0) {
       Sprite y = SpriteRegistry.spritesByLayer[11][i];
       if(y.spriteType == 14) {
          if(y.animIndex == 3 || y.animIndex == 2) {
             if(y.frame == 4) {
                this.drawTrail(g, y, gameFlagX);
             }
          }
          if(y.animIndex == 3 || y.animIndex == 2) {
             if(y.frame == 4) {
                this.drawTrail(g, y, gameFlagX);
             }
          }
       }
    }
 }

 /**
  * Draws target markers for type-6 sprites in layer 15, from the last index down to 0.
  */
 private final void drawItems(Graphics g) {
    int i = SpriteRegistry.spritesByLayer[15].length;
    while(--i >= 0) {
       Sprite y = SpriteRegistry.spritesByLayer[15][i];
       if(y.spriteType == 6) {
          this.drawTargetMarker(g, y, gameFlagUU);
       }
    }
 }
}
