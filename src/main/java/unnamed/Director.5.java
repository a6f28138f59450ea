package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Drives each frame: update handles scene input, and updateAll updates the hero and then every
 * sprite by layer.
 */
public class Director implements GameObject2, Runnable, SpriteDataTable
{
    public static int frameCounter ;
    public static int frameCount ;
    public static int clock ;

	private Sprite focusSprite;

	private Image bufferImage;

	private Image backImage;

	private Image cachedImage;

	private Vector actorList=new Vector();

	public static int currentState;

	private int animFrame2;

	private TextScroller player;

	private Image[] frameImages;

	private int dirY;

	public int bonusB3;

	public int state ;

	public int animFrame;

	private Mission currentQuest;

	private String[][][] dialogText;

	ScriptRunner camera;

	public static boolean paused;

	private int cameraX2;

	private int cameraY3;

	public int hitPoints;

	public int counter;

	private int cameraX3;

	private int cameraY;

	private int gridY;

	private int comboCount;

    /**游戏数据****************************/
    public static short level=0;
    public static short exp=0;
    public static short money=0;
    public static short points=0;
    public static short score=0;

    public static int [][] flags=new int[4][3];

	Sprite hero;

	public static int gameMode;

    public  void update()
    {

    	// While paused, only key -1 is read. It unpauses and resumes sound, and nothing else
    	// updates that frame.
    	if(GameScreen.paused)
    	{
    		if (GameScreen.wasPressed(-1))
			{

				GameScreen.paused=false;
				Sound.resume();
			}

    		return;
    	}

    	// While hitPoints is positive and no dialogue is open, only dismissMessage runs and scene
    	// handling is skipped this frame.
    	if(hitPoints>0&&!Dialogue.active)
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
				animFrame2=0;
				GameScreen.setPendingScene(14);
			}
			else
			{
				if (GameScreen.wasPressed(1179648))
				{
					GameScreen.paused=true;
				}
				checkMission();
				drawCursor();

				if(Dialogue.active)
				Dialogue.getInstance().update();
				else

				updateAll();
			}
			break;
			case 2:
			if(GameScreen.wasPressed(65536))
				{
					Sound.stop();
					GameScreen.setPendingSceneNow(29);
				}
				else
				{
					if (GameScreen.wasPressed(1179648))
					{
						Sound.stop();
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
					camera.processCommands();
				}

				// In gameMode above 1, while the script is not waiting for a move, key input and
				// the hero's movement are cleared every frame.
				if(gameMode>1&&hero!=null&&!ScriptRunner.waitingForMove)
				{
					GameScreen.clearInput();
					Draw.reset();
					hero.scratchV=0;
					hero.scratchW=0;
				}

				drawCursor();
				TileMap.getInstance().updateFlash();
				updateAll();

				camera.updateDarkness();

				// The script scene ends only when both command queues are empty. It then clears
				// the pause and script flags and returns to scene 1.
				if(camera.activeCommands.isEmpty()&&camera.pendingCommands.isEmpty())
				{
					paused=false;
					ScriptRunner.dirty=false;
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
					cameraX3-=10;
					if(cameraX3<0)
					{
					cameraX3=0;
					}
					}
			    else if(GameScreen.wasActive(32768))
					{
					cameraX3+=10;
					// The right limit is mapWidthTiles*4 - canvasWidth*2/3. For example, 100 tiles
					// on a 240-wide canvas gives 400 - 160 = 240.
					if(cameraX3>TileMap.getInstance().mapWidthTiles*4-GameScreen.canvasWidth*2/3)
					{
					cameraX3=TileMap.getInstance().mapWidthTiles*4-GameScreen.canvasWidth*2/3;
					}
					}
					else  if(GameScreen.wasActive(4096))
					{
					cameraY-=10;
					if(cameraY<0)
					{
					cameraY=0;
					}
					}
					else if(GameScreen.wasActive(8192))
					{
					cameraY+=10;
					if(cameraY>TileMap.getInstance().mapHeightTiles*4-GameScreen.canvasHeight*2/3)
					{
					cameraY=TileMap.getInstance().mapHeightTiles*4-GameScreen.canvasHeight*2/3;
					}

					}
				break;
				case 7:// 设置

				if(GameScreen.wasPressed(16400))
				{
					if(animFrame2==0)
					{
					currentState--;
					if(currentState<0)
					{
					currentState=0;
					Sound.stop();

					}
					// Volume level 0 to 5 maps to 0 to 100, so level 3 gives 60. Pressing down at
					// level 0 also stops the music.
					Sound.setVolume(currentState*20);

					}
					else if(animFrame2 == 1)
					{
					Draw.vibrationEnabled=!Draw.vibrationEnabled;
					if(Draw.vibrationEnabled)
					Draw.vibrate(1000);
					}
				}
				else  if(GameScreen.wasPressed(32832))
				{
					if(animFrame2==0)
					{
					currentState++;
					if(currentState>5)
					{
					currentState=5;
					}
					Sound.setVolume(currentState*20);
					// Raising the volume restarts track 0 if nothing is playing.
					if(!Sound.isPlaying())
					{
					Sound.stop();
					Sound.play(0);
					}
					}
					else if(animFrame2 == 1)
					{
					Draw.vibrationEnabled=!Draw.vibrationEnabled;
					if(Draw.vibrationEnabled)
					Draw.vibrate(1000);
					}
				}
				else  if(GameScreen.wasPressed(4100))
				{

					// Row 0 is volume and row 1 is vibration; up and down both just toggle between
					// them.
					animFrame2=animFrame2==0?1:0;
				}
				else  if(GameScreen.wasPressed(8448))
				{

					animFrame2=animFrame2==0?1:0;
				}
				else if(GameScreen.wasPressed(1179648))
				{
				 if(this.backImage!=null)
				{
				 backImage=null;
				}
				if(this.cachedImage!=null)
				{
				cachedImage=null;
				}
					// Byte 0 stores the volume level and byte 1 the vibration flag. Scene 8 saves
					// only byte 0.
					GameScreen.setByte(0,currentState);
					GameScreen.setByte(1,Draw.vibrationEnabled?1:0);
					GameScreen.queueSceneNow(2,1);

				}

				break;
				case 8:// 音效设置
				if(GameScreen.wasPressed(16400))
				{
					if(animFrame2==0)
					{
					currentState--;
					if(currentState<0)
					{
					Sound.stop();
					currentState=0;
					}
					Sound.setVolume(currentState*20);
					}
					else if(animFrame2 == 1)
					{
					Draw.vibrationEnabled=!Draw.vibrationEnabled;
					if(Draw.vibrationEnabled)
					Draw.vibrate(1000);
					}
				}
				else  if(GameScreen.wasPressed(32832))
				{  if(animFrame2==0)
					{
					currentState++;
					if(currentState>5)
					{
					currentState=5;
					}
					Sound.setVolume(currentState*20);

					updateMusic();
					}
					else if(animFrame2 == 1)
					{
					Draw.vibrationEnabled=!Draw.vibrationEnabled;
					if(Draw.vibrationEnabled)
					Draw.vibrate(1000);
					}
				}
				else  if(GameScreen.wasPressed(4100))
				{

					animFrame2=animFrame2==0?1:0;
				}
				else  if(GameScreen.wasPressed(8448))
				{

					animFrame2=animFrame2==0?1:0;
				}
				else if(GameScreen.wasPressed(1179648))
				{
				 if(this.backImage!=null)
				{
				 backImage=null;
				}
				if(this.cachedImage!=null)
				{
				cachedImage=null;
				}

					animFrame2=0;
					GameScreen.setByte(0, currentState);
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
				Sound.stop();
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

					if(GameScreen.wasPressed(4100))
					{
					// The main menu cursor wraps over six entries: up from 0 goes to 5, and down
					// from 5 goes to 0.
					animFrame2 = (--animFrame2 < 0)? 5:animFrame2;

					}
					else if(GameScreen.wasPressed(8448))
					{
					animFrame2 = (++animFrame2 > 5)? 0:animFrame2;
					}
                    else

					if(GameScreen.wasPressed(65536)||GameScreen.wasPressed(262176))
					{
					switch(animFrame2)
					{

						case 0:
						animFrame2=0;
						InventoryScreen.getInstance().refreshOwnedList();
						GameScreen.setPendingScene(16);
						break;
						case 1:
						loadMapIndex();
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

					InventoryScreen.getInstance().handleMainMenuInput();
				break;

				case 18: //强化

					InventoryScreen.getInstance().handleUpgradeInput();

				break;
				case 19:

					InventoryScreen.getInstance().handleAttributeInput();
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

					InventoryScreen.getInstance().handleSellConfirmInput();
				break;
				case 24:

				updateMenuCursor();

				if(GameScreen.wasPressed(1179648))
				{
				GameScreen.setPendingScene(1);
				}
				else if(GameScreen.wasPressed(4100))
				{
				animFrame2 = (animFrame2 == 0)? 1:0;
				}
				else if(GameScreen.wasPressed(8448))
				{
				animFrame2 = (animFrame2 == 0)? 1:0;
				}

				break;

				case 25:

					InventoryScreen.getInstance().handleActionInput();
				break;
				case 26: //快速装备

					InventoryScreen.getInstance().handleQuickSlotInput();
				break;
				case 27:
				{
				player.updateScroll();
				// This scene leaves for scene 29 once dirY passes 280.
				if(dirY>280)
				{
				GameScreen.setPendingScene(29);
				}
				}
				break;

				case 30:

				if(GameScreen.wasPressed(65536))
				{
					resetSaveData();
					gameMode=0;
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
    	dispatchAction(hero);
    	stepUnit(hero);
    	for (int i3=0;i3<SpriteRegistry.spritesByLayer.length;i3++)
    	{
    		for (int i4=0;i4<SpriteRegistry.spritesByLayer[i3].length;i4++)
    		{

    			sprite=SpriteRegistry.spritesByLayer[i3][i4];

    			// The handler is chosen by layer index. Layers 1 and 8 share one, and layer 11 and
    			// any layer above 15 get no update.
    			switch(i3)
    			{
    				case 0:
    				updateNpcAction(sprite);
    				break;
    				case 1:
    				case 8:
    				if(sprite.spriteType==135&&sprite.animIndex==0)
    				{

    					int[] mm={0,3,9,8};

    					findCollidingObject(sprite,mm,true,false);

    				}
    				sprite.loopFrame();
    				break;
    				case 2:

    					useItem(sprite);

    				break;
    				case 3:
    				checkTrigger(sprite);
    				break;
    				case 4:
    				tick(sprite);
    				break;
    				case 5:
    				updateTimedFlyer(sprite);
    				break;
    				case 6:
    				stepMover(sprite);
    				break;

    				case 7:
    				updateByType(sprite);
    				break;

    				case 9:
    				updateCarrier(sprite);
    				break;
    				case 10:
    				updateNpc(sprite);
    				break;
    				case 12:
    				updateSpecial(sprite);
    				break;
    				case 13:
    				updateSprite(sprite);
    				break;
    				case 14:
    				handleAim(sprite);
    				break;
    				case 15:

    				updateTimedMover(sprite);

    				break;

    				default:

    				break;

    			}
    		}

    	}
    	GameScreen.flushState();
    }
    public static final boolean isOnScreen(Sprite sprite1)
    {
    	// The visible area is shifted 50 up and left from the camera, and its size grows by 50 in
    	// width and 100 in height.
    	return Draw.inRect(sprite1.posX,sprite1.posY,TileMap.cameraX-50,TileMap.cameraY-50,TileMap.viewWidth+50,TileMap.viewHeight+100);
	}

	public void stepUnit(Sprite sprite)
	{
		int count;
		// rawBytes[0] is a delay. While it is still positive after the decrement, the whole step
		// is skipped this frame, including input, movement and collision.
		if(--sprite.rawBytes[0]>0)
		{

			return;
		}

		// Pins the counter at zero so later calls do not keep running it further down.
		sprite.rawBytes[0]=0;

		Draw.processKey(getKeyType(GameScreen.keyStates),3);

		updateMode();

		updateStats();

		useQuickSlots();

		updateAnimation(sprite);

		if(!ScriptRunner.dirty)
		{
			// Opposite keys cancel, so each axis is -1, 0 or 1. While a script holds input
			// (dirty), the previous values are kept.
			sprite.scratchV=(GameScreen.wasActive(16400)?-1:0)+(GameScreen.wasActive(32832)?1:0);
			sprite.scratchW=(GameScreen.wasActive(4100)?-1:0)+(GameScreen.wasActive(8448)?1:0);
		}

		switch(sprite.spriteType)
		{

			case 0:
			if(!ScriptRunner.dirty)
			{
				if(!hasFreeTarget(sprite))
				{
					tickUnit(sprite);
				}
			}
			if(ScriptRunner.holdScript)
			{
				tryAttack(sprite, sprite.rawBytes[6]);
				ScriptRunner.holdScript=false;
			}

			moveHero(sprite, sprite.scratchV, sprite.scratchW);
			break;
			case 1:
			TileMap.lastTileType=TileMap.getInstance().getOverlayImage(sprite.posX>>TileMap.getInstance().tileShift,sprite.posY>>TileMap.getInstance().tileShift);

			if(!paused&&GameScreen.wasPressed(262176))
			{
				int[] grid2={13};
				applySkill(sprite,1,grid2,1,true,(byte)0,(short)0);
			}

			setDirectionFrame(sprite,sprite.scratchV,sprite.scratchW);

			break;
			case 2:

			if(!paused)
			{
				notifyMovement(sprite,sprite.scratchV,sprite.scratchW);
				// attackNearby is called once for every layer-5 sprite on screen, so several
				// visible sprites trigger it several times per frame.
				for(count=SpriteRegistry.spritesByLayer[5].length;--count>=0;)
				{
					if(isOnScreen(SpriteRegistry.spritesByLayer[5][count]))
					{

						attackNearby(0);
					}

				}

			}
			break;
			case 3:

			processMovement(sprite,sprite.scratchV,sprite.scratchW);

			break;
		}

		processFrameEvents(sprite);

		// cameraX2 counts frames of projectile spawning. A value of 3 spawns on two more frames (3
		// to 2, then 2 to 1) and then stays at 0.
		if(--cameraX2>0)
		{
			spawnProjectile(sprite,3,1);
		}
		else
		{
			cameraX2=0;
		}
		if(--cameraY3<=0)
		{
			cameraY3=0;
		}

		// The layers a unit collides with depend on pause, extra 7 and type 1. The hit found is
		// kept in intData[5].
		if(paused)
		{
			int [] grid2={10};
			sprite.intData[5]=findCollidingObject(sprite,grid2,true,true);
		}
		else
		if(sprite.extra!=7&&sprite.spriteType!=1)
		{
			int[] grid3={15,14,0,10,9,8};
			sprite.intData[5]=findCollidingObject(sprite,grid3,true,true);
		}
		else
		{
			int[] grid4={15,0,13,9,8};
			sprite.intData[5]=findCollidingObject(sprite,grid4,true,true);
		}

	}

	public void checkTrigger(Sprite sprite)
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
				if(Draw.rectsOverlap(hero.posX+hero.getStartX(1),hero.posY+hero.getStartY(1),hero.getSpanX(1),hero.getSpanY(1),sprite.posX+sprite.getStartX(1),sprite.posY+sprite.getStartY(1),sprite.getSpanX(1),sprite.getSpanY(1)))
				{
					sprite.setAnimation(24,0);
					setSelected(sprite);
				}
				break;

			}
			break;
		}

	}

	public void addMessageFor(String id)
	{

		// The mission file name is the id followed by ".dat".
		Mission m=Mission.load(new StringBuffer().append(id).append(".dat").toString());
		SpriteRegistry.getInstance().registerEntry(m);
		currentQuest=m;
		// The notice is shown only when the loaded mission has exactly one step code.
		if(currentQuest.stepCodes.length==1)
		{

			addMessage("\u4efb\u52a1\u5217\u8868\u5df2\u66f4\u65b0!");
		}
	}

	public void updateAnimation(Sprite sprite)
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

		// These checks run after the timer, so when paused or for type 2, flags[1] stays set even
		// after the blink has ended.
		if (paused)
		{
			sprite.flags[1] = true;
		}

		if (sprite.spriteType==2)

		{

			sprite.flags[1] = true;

		}

	}

	public void dispatchAction(Sprite sprite)
	{

		boolean handled=false;

		if(sprite.spriteType==0)
		{
			// Only extra values 5 and 10 pass this mask, since 0x420 has bits 5 and 10 set. Java
			// masks the shift count to 0..31, so extra 37 or 42 would pass as well.
			if((1<<sprite.extra&0x420)!=0)
			{
				Object lvl=null;
				for(int i=0;i<SpriteRegistry.spritesByLayer[14].length;i++)
				{
					Sprite sp=SpriteRegistry.spritesByLayer[14][i];

					if(isOnScreen(sp)&&SpriteRegistry.spritesOverlap(sprite,1,sp,2))
					{
						handled=true;
					}
				}

				if(!handled)
				{
					// Tags 0 to 3 pick animations 152 to 155; any other tag leaves the animation
					// unchanged.
					switch(sprite.tag)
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

	public void setDirectionFrame(Sprite sprite, int i, int j)
	{
		switch(sprite.animIndex)
		{
			// Directions 0 to 3 are idle poses and 4 to 7 the matching moves (idle + 4). From
			// idle, horizontal input wins over vertical.
			case 0:
			case 1:
			case 2:
			case 3:
			if(i==1)
			{
			setAnimation(sprite,7);
			}
			else   if(i==-1)
			{
			setAnimation(sprite,6);
			}
			else   if(j==1)
			{
			setAnimation(sprite,4);
			}
			else   if(j==-1)
			{
			setAnimation(sprite,5);
			}
			break;
			// While moving, a diagonal keeps the current axis. The other axis only takes over once
			// this one is released.
			case 4:
			if(j==0&&i==0)
			{
			setAnimation(sprite,0);
			}
			else   if(j==-1)
			{
			setAnimation(sprite,5);
			}
			else   if(j==0&&i==-1)
			{
			setAnimation(sprite,6);
			}
			else   if(j==0&&i==1)
			{
			setAnimation(sprite,7);
			}
			break;
			case 5:
			if(j==0&&i==0)
			{
			setAnimation(sprite,1);
			}

			if(j==1)
			{
			setAnimation(sprite,4);
			}
			else   if(j==0&&i==-1)
			{
			setAnimation(sprite,6);
			}
			else   if(j==0&&i==1)
			{
			setAnimation(sprite,7);
			}
			break;
			case 6:
			if(j==0&&i==0)
			{
			setAnimation(sprite,2);
			}
			else   if(i==1)
			{
			setAnimation(sprite,7);
			}
			else   if(i==0&&j==-1)
			{
			setAnimation(sprite,5);
			}
			else   if(i==0&&j==1)
			{
			setAnimation(sprite,4);
			}
			break;
			case 7:
			if(j==0&&i==0)
			{
			setAnimation(sprite,3);
			}
			else   if(i==-1)
			{
			setAnimation(sprite,6);
			}
			else   if(i==0&&j==-1)
			{
			setAnimation(sprite,5);
			}
			else   if(i==0&&j==1)
			{
			setAnimation(sprite,4);
			}
			break;
		}
	}

}
