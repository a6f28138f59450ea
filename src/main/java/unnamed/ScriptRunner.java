/*
 * Loads one chapter's script from a binary resource into a queue of commands, then runs that queue
 * a little on each call to processCommands. loadChapter decodes each opcode and its operands into
 * a String array, with the opcode in element 0 and the numbers as decimal text. processCommands
 * parses those fields back. Each call can move the head of pendingCommands into activeCommands,
 * and most opcodes move only once activeCommands is empty, so the script advances step by step. It
 * then runs every active command once, and each command removes itself when its condition holds.
 * The command bodies act through Director, TileMap, Dialogue and GameScreen, and the public static
 * flags here outlast any one runner. updateLetterbox and drawLetterbox animate and paint the bars
 * that opcode 28 switches.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// This class manages the game's scripting system.
// Scripts are sequences of commands (defined by opcodes) read from chapter files (e.g., chapter1.dat)
// that control cutscenes, NPCs, camera movement, and events.
public class ScriptRunner
{

    /**
     * Set when an opcode-8 move is started and cleared when any opcode-8 entry reports completion.
     * With several concurrent moves it therefore drops as soon as the first of them ends.
     */
    public static boolean waitingForMove = false;
    /**
     * Set to true by the constructor and by an opcode-33 command whose awaited key index was
     * pressed; no code in this class sets it to false.
     */
    public static boolean scriptRunning;
    public static boolean letterboxOn = false;
    public static int letterboxHeight = 0;
    public Vector pendingCommands;  // Commands waiting to be started; moved to activeCommands when their prerequisites are met.
    public Vector activeCommands;
    /**
     * Set when an opcode-33 command starts. An opcode-33 entry with awaitPress 0 keeps pressing
     * its key on each call until this becomes false.
     */
    public static boolean scriptedAttack;
    /**
     * One static counter serves every opcode-9 delay. Only one delay can be active at a time,
     * because opcode 9 starts only when activeCommands is empty. The counter returns to 0 when
     * that delay ends.
     */
    public static int delayCounter = 0;
    private int panTicks;
    /**
     * Indexed by opcode number, so opcodeNames[8] is "MOVE_TO " and opcodeNames[29] is
     * "SHOCK_CAMERA ". Most entries carry a trailing space.
     */
    public static final String[] opcodeNames = new String[] {
        "SCRIPT_NONE ", "CREATE_ROLE ", "DEL_ROLE ", "MOVE_CAMERA ", "SET_CAMERA_POS_TOROLE ", 
        "SET_CAMERA_FOLLOW ", "SET_CAMERA_POS ", "SAY ", "MOVE_TO ", "SCRIPT_DELAY ", 
        "SET_SPRITE_ACTION ", "CREATE_MISSION ", "SHOW_PIC ", "SHOW_TIP ", "CHANGE_ROOM ", 
        "CHANGE_EMOTION ", "DARK_SCREEN ", "UN_DARK_SCREEN ", "LIGHT_SCREEN ", "UN_LIGHT_SCREEN ", 
        "LOCK_ROLE ", "UNLOCK_ROLE ", "SET_ROLE_POS ", "RUN_TO ", "DARK_SCREEN_STR ", 
        "END_DARK_SREEN_STR ", "SHOW_BIG_TIP ", "END_SHOWPIC ", "MOVIE_EFFECT ", "SHOCK_CAMERA ", 
        "CORUSCATE ", "SET_SPR_TRANSH ", "SET_SPR_TRANSV ", "SET_PLAYER_ATTACK ", "INPUT_DOWN", 
        "GIFT", "SCRIPT_MAX "
    };

    /**
     * Both queues start empty until loadChapter fills pendingCommands. scriptRunning and
     * scriptedAttack are static, so building a runner resets them for everyone, while
     * waitingForMove, delayCounter and the letterbox fields keep their current values.
     */
    public ScriptRunner()
    {
        pendingCommands = new Vector();
        activeCommands = new Vector();
        scriptRunning = true;
        scriptedAttack = false;
    }

    // Loads script commands from a chapter file into pendingCommands.
    public void loadChapter(int chapterNumber)
    {
        // Opens the resource "/chapterN.dat"; for chapterNumber 3 the path is "/chapter3.dat". The
        // stream stays in Gfx.stream after this method returns.
        Gfx.stream = Gfx.openStream((new StringBuffer()).append("/chapter").append(chapterNumber).append(".dat").toString());
        try
        {
            // The data opens with a signed 16-bit command count. Each command then follows as one
            // opcode byte and that opcode's own operands, whose widths differ: opcode 29 takes two
            // bytes and a short, and opcode 31 takes two bytes. A count of 0 or less loads
            // nothing.
            short commandCount = Gfx.stream.readShort();
            for(int i = 0; i < commandCount; i++)
            {
                // Every command becomes a String array with the opcode first, so commands of all
                // shapes share one Vector. For example, opcode 2 with unitId 7 is stored as {"2",
                // "7"}.
                byte opcode = Gfx.stream.readByte();
                switch(opcode)
                {
                // An opcode with no case here adds no command and reads no operand bytes.
                default:
                    break;

                case 1:
                {
                    // The five shorts keep this order as elements 1 to 5, and processCommands
                    // reads them back by the same indices.
                    short unitId = Gfx.stream.readShort();
                    short unitType = Gfx.stream.readShort();
                    short visual = Gfx.stream.readShort();
                    short x = Gfx.stream.readShort();
                    short y = Gfx.stream.readShort();
                    pendingCommands.addElement(new String[] {
                        "1", (new StringBuffer()).append(unitId).append("").toString(), (new StringBuffer()).append(unitType).append("").toString(), (new StringBuffer()).append(visual).append("").toString(), (new StringBuffer()).append(x).append("").toString(), (new StringBuffer()).append(y).append("").toString()
                    });
                    break;
                }

                case 2:
                {
                    short unitId = Gfx.stream.readShort();
                    pendingCommands.addElement(new String[] {
                        "2", (new StringBuffer()).append(unitId).append("").toString()
                    });
                    break;
                }

                case 3:
                {
                    short x = Gfx.stream.readShort();
                    short y = Gfx.stream.readShort();
                    pendingCommands.addElement(new String[] {
                        "3", (new StringBuffer()).append(x).append("").toString(), (new StringBuffer()).append(y).append("").toString()
                    });
                    break;
                }

                case 4:
                {
                    short unitId = Gfx.stream.readShort();
                    pendingCommands.addElement(new String[] {
                        "4", (new StringBuffer()).append(unitId).append("").toString()
                    });
                    break;
                }

                case 5:
                {
                    short unitId = Gfx.stream.readShort();
                    pendingCommands.addElement(new String[] {
                        "5", (new StringBuffer()).append(unitId).append("").toString()
                    });
                    break;
                }

                case 6:
                {
                    short x = Gfx.stream.readShort();
                    short y = Gfx.stream.readShort();
                    pendingCommands.addElement(new String[] {
                        "6", (new StringBuffer()).append(x).append("").toString(), (new StringBuffer()).append(y).append("").toString()
                    });
                    break;
                }

                case 7:
                {
                    // The text goes in unchanged as element 1. faceId and side are signed bytes,
                    // so they hold -128..127 and are stored as, for example, "-1".
                    String content = Gfx.stream.readUTF();
                    byte faceId = Gfx.stream.readByte();
                    byte side = Gfx.stream.readByte();
                    pendingCommands.addElement(new String[] {
                        "7", content, (new StringBuffer()).append(faceId).append("").toString(), (new StringBuffer()).append(side).append("").toString()
                    });
                    break;
                }

                case 8:
                {
                    short unitId = Gfx.stream.readShort();
                    short x = Gfx.stream.readShort();
                    short y = Gfx.stream.readShort();
                    // Stored as element 4. A non-zero value lets processCommands start this move
                    // while other commands are still active.
                    byte concurrent = Gfx.stream.readByte();
                    pendingCommands.addElement(new String[] {
                        "8", (new StringBuffer()).append(unitId).append("").toString(), (new StringBuffer()).append(x).append("").toString(), (new StringBuffer()).append(y).append("").toString(), (new StringBuffer()).append(concurrent).append("").toString()
                    });
                    break;
                }

                case 9:
                {
                    // Measured in calls to processCommands. An opcode-9 entry with duration n
                    // stays active for n + 1 calls.
                    short duration = Gfx.stream.readShort();
                    pendingCommands.addElement(new String[] {
                        "9", (new StringBuffer()).append(duration).append("").toString()
                    });
                    break;
                }

                case 10:
                {
                    short unitId = Gfx.stream.readShort();
                    short actionId = Gfx.stream.readShort();
                    // Stored as element 3, with the same meaning as the concurrent byte of opcode
                    // 8.
                    byte concurrent = Gfx.stream.readByte();
                    pendingCommands.addElement(new String[] {
                        "10", (new StringBuffer()).append(unitId).append("").toString(), (new StringBuffer()).append(actionId).append("").toString(), (new StringBuffer()).append(concurrent).append("").toString()
                    });
                    break;
                }

                case 11:
                {
                    String missionName = Gfx.stream.readUTF();
                    pendingCommands.addElement(new String[] {
                        "11", missionName
                    });
                    break;
                }

                case 13:
                {
                    String tipContent = Gfx.stream.readUTF();
                    pendingCommands.addElement(new String[] {
                        "13", tipContent
                    });
                    break;
                }

                case 14:
                {
                    byte roomId = Gfx.stream.readByte();
                    pendingCommands.addElement(new String[] {
                        "14", (new StringBuffer()).append(roomId).append("").toString()
                    });
                    break;
                }

                // Opcodes 16 to 19 carry no operands. Their start and target colours are set in
                // processCommands when each one starts.
                case 16:
                    pendingCommands.addElement(new String[] {
                        "16"
                    });
                    break;

                case 17:
                    pendingCommands.addElement(new String[] {
                        "17"
                    });
                    break;

                case 18:
                    pendingCommands.addElement(new String[] {
                        "18"
                    });
                    break;

                case 19:
                    pendingCommands.addElement(new String[] {
                        "19"
                    });
                    break;

                case 24:
                {
                    String message = Gfx.stream.readUTF();
                    pendingCommands.addElement(new String[] {
                        "24", message
                    });
                    break;
                }

                case 28:
                {
                    // Any non-zero byte turns the letterbox on when the command runs; 0 turns it
                    // off.
                    byte enable = Gfx.stream.readByte();
                    pendingCommands.addElement(new String[] {
                        "28", (new StringBuffer()).append(enable).append("").toString()
                    });
                    break;
                }

                case 29:
                {
                    // The x and y bytes and the short length reach GameScreen.startShake in this
                    // order.
                    byte x = Gfx.stream.readByte();
                    byte y = Gfx.stream.readByte();
                    short length = Gfx.stream.readShort();
                    pendingCommands.addElement(new String[] {
                        "29", (new StringBuffer()).append(x).append("").toString(), (new StringBuffer()).append(y).append("").toString(), (new StringBuffer()).append(length).append("").toString()
                    });
                    break;
                }

                case 30:
                {
                    short duration = Gfx.stream.readShort();
                    pendingCommands.addElement(new String[] {
                        "30", (new StringBuffer()).append(duration).append("").toString()
                    });
                    break;
                }

                case 31:
                {
                    byte unitId = Gfx.stream.readByte();
                    byte flip = Gfx.stream.readByte();
                    pendingCommands.addElement(new String[] {
                        "31", (new StringBuffer()).append(unitId).append("").toString(), (new StringBuffer()).append(flip).append("").toString()
                    });
                    break;
                }

                case 32:
                {
                    byte unitId = Gfx.stream.readByte();
                    byte flip = Gfx.stream.readByte();
                    pendingCommands.addElement(new String[] {
                        "32", (new StringBuffer()).append(unitId).append("").toString(), (new StringBuffer()).append(flip).append("").toString()
                    });
                    break;
                }

                case 33:
                {
                    // flagIndex is later used as a GameScreen key index, and awaitPress chooses
                    // between pressing that key and waiting for it.
                    byte flagIndex = Gfx.stream.readByte();
                    byte awaitPress = Gfx.stream.readByte();
                    pendingCommands.addElement(new String[] {
                        "33", (new StringBuffer()).append(flagIndex).append("").toString(), (new StringBuffer()).append(awaitPress).append("").toString()
                    });
                    break;
                }

                case 34:
                {
                    // itemId is a signed byte and count a signed short. Both go to
                    // Director.giveItem unchanged.
                    byte itemId = Gfx.stream.readByte();
                    short count = Gfx.stream.readShort();
                    pendingCommands.addElement(new String[] {
                        "34", (new StringBuffer()).append(itemId).append("").toString(), (new StringBuffer()).append(count).append("").toString()
                    });
                    break;
                }
                }
            }

        }
        catch(Exception e)
        {
            // Any exception thrown while reading ends the loop. Commands added before it stay in
            // pendingCommands, and the rest of the chapter is not queued.
            e.printStackTrace();
        }
    }

    /**
     * Runs once per frame. While letterboxOn is set, the bars grow 3 pixels a frame up to 30, which
     * takes 10 frames from 0. Once letterboxOn is cleared they shrink back to 0 at the same rate.
     */
    public final void updateLetterbox()
    {
        if(letterboxOn)
        {
            letterboxHeight += 3;
            letterboxHeight = letterboxHeight < 30 ? letterboxHeight : 30;
        } else
        if(letterboxHeight > 0)
        {
            letterboxHeight -= 3;
            letterboxHeight = letterboxHeight >= 0 ? letterboxHeight : 0;
        }
    }

    /**
     * Paints two black bars across the full width, one at the top and one at the bottom, each
     * letterboxHeight tall. At height 0 both have zero height. On a 240x320 canvas with height 30,
     * the bottom bar covers rows 290 to 319.
     */
    public final void drawLetterbox(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, unnamed.GameScreen.canvasWidth, letterboxHeight);
        g.fillRect(0, unnamed.GameScreen.canvasHeight - letterboxHeight, unnamed.GameScreen.canvasWidth, letterboxHeight);
    }

    /**
     * Works in two phases on each call. First it looks only at the head of pendingCommands and may
     * move it into activeCommands, so at most one command starts per call. Then it runs each
     * active command one step.
     */
    public void processCommands()
    {
        if(!pendingCommands.isEmpty())
        {
            String commandData[] = (String[])pendingCommands.elementAt(0);
            switch(Integer.parseInt(commandData[0]))
            {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 11:
            case 14:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 34:
                // Because these wait for an empty activeCommands, each one starts only after every
                // earlier command has finished, and nothing sequential can start while it runs.
                if(activeCommands.isEmpty())
                {
                    activeCommands.addElement(pendingCommands.elementAt(0));
                    pendingCommands.removeElementAt(0);
                }
                break;

            case 8:
                // Element 4 is the concurrent byte. With 0 the move waits its turn like any
                // sequential command. Otherwise it joins activeCommands at once. A following
                // sequential command still waits for this move to finish, but a following
                // concurrent opcode 8 or 10 can start beside it.
                if(Short.parseShort(commandData[4]) == 0)
                {
                    if(activeCommands.isEmpty())
                    {
                        waitingForMove = true;
                        activeCommands.addElement(pendingCommands.elementAt(0));
                        pendingCommands.removeElementAt(0);
                    }
                } else
                {
                    waitingForMove = true;
                    activeCommands.addElement(pendingCommands.elementAt(0));
                    pendingCommands.removeElementAt(0);
                }
                break;

            case 10:
                // Element 3 is the concurrent byte, handled in the same way as for opcode 8.
                if(Short.parseShort(commandData[3]) == 0)
                {
                    if(activeCommands.isEmpty())
                    {
                        activeCommands.addElement(pendingCommands.elementAt(0));
                        pendingCommands.removeElementAt(0);
                    }
                } else
                {
                    activeCommands.addElement(pendingCommands.elementAt(0));
                    pendingCommands.removeElementAt(0);
                }
                break;

            case 17:
                if(activeCommands.isEmpty())
                {
                    // Sets fadeColor to 0xff000000 with target 0. Unlike opcodes 16 and 18, this
                    // does not set fadeActive; the second phase clears it once the target is
                    // reached.
                    unnamed.TileMap.fadeDirection = 2;
                    unnamed.TileMap.fadeStep = 0xff000000;
                    unnamed.TileMap.fadeColor = 0xff000000;
                    unnamed.TileMap.fadeTargetColor = 0;
                    activeCommands.addElement(pendingCommands.elementAt(0));
                    pendingCommands.removeElementAt(0);
                }
                break;

            case 33:
                // Starts without waiting for activeCommands to empty. scriptedAttack then keeps a
                // command with awaitPress 0 alive until something outside this class clears it.
                activeCommands.addElement(pendingCommands.elementAt(0));
                scriptedAttack = true;
                pendingCommands.removeElementAt(0);
                break;

            case 13:
                if(activeCommands.isEmpty())
                {
                    // The tip is shown once, when the command starts. The active entry then waits
                    // on Director's titleTimer dropping below 1.
                    unnamed.Director.getInstance().setTitle(commandData[1]);
                    activeCommands.addElement(pendingCommands.elementAt(0));
                    pendingCommands.removeElementAt(0);
                }
                break;

            case 16:
                if(activeCommands.isEmpty())
                {
                    // The fade starts at colour 0 with target 0xff000000. The second phase ends
                    // the command when fadeColor equals fadeTargetColor, but it leaves fadeActive
                    // set.
                    unnamed.TileMap.fadeActive = true;
                    unnamed.TileMap.fadeDirection = 1;
                    unnamed.TileMap.fadeStep = 0;
                    unnamed.TileMap.fadeColor = 0;
                    unnamed.TileMap.fadeTargetColor = 0xff000000;
                    activeCommands.addElement(pendingCommands.elementAt(0));
                    pendingCommands.removeElementAt(0);
                }
                break;

            case 18:
                if(activeCommands.isEmpty())
                {
                    // Like opcode 16, but the colour runs from 0xffffff to -1, which is
                    // 0xffffffff.
                    unnamed.TileMap.fadeDirection = 3;
                    unnamed.TileMap.fadeActive = true;
                    unnamed.TileMap.fadeStep = 0xffffff;
                    unnamed.TileMap.fadeColor = 0xffffff;
                    unnamed.TileMap.fadeTargetColor = -1;
                    activeCommands.addElement(pendingCommands.elementAt(0));
                    pendingCommands.removeElementAt(0);
                }
                break;

            case 19:
                if(activeCommands.isEmpty())
                {
                    // Runs from -1 back to 0xffffff. As with opcode 17, fadeActive is not set here
                    // and is cleared when the target is reached.
                    unnamed.TileMap.fadeDirection = 4;
                    unnamed.TileMap.fadeStep = -1;
                    unnamed.TileMap.fadeColor = -1;
                    unnamed.TileMap.fadeTargetColor = 0xffffff;
                    activeCommands.addElement(pendingCommands.elementAt(0));
                    pendingCommands.removeElementAt(0);
                }
                break;

            case 24:
                if(activeCommands.isEmpty())
                {
                    // The banner is canvasWidth - 40 wide and half canvasHeight tall, so a 240x320
                    // canvas gives 200 by 160. It replaces any earlier TileMap.banner object.
                    unnamed.TileMap.banner = new TextScroller(TextScroller.TYPE_CREDITS, unnamed.GameScreen.canvasWidth - 40, unnamed.GameScreen.canvasHeight >> 1, 0xffffffff, -65536, 0, 0);
                    unnamed.TileMap.banner.fontSize = Font.SIZE_SMALL;
                    unnamed.TileMap.banner.setText(commandData[1]);
                    unnamed.TileMap.bannerVisible = true;
                    activeCommands.addElement(pendingCommands.elementAt(0));
                    pendingCommands.removeElementAt(0);
                }
                break;
            }
        }
        if(!activeCommands.isEmpty())
        {
            // size() is read again on every iteration, so the loop bound follows removals. An
            // entry that is not done stays in place and runs again on the next call.
            for(int i = 0; i < activeCommands.size(); i++)
            {
                String commandData[] = (String[])activeCommands.elementAt(i);
                switch(Integer.parseInt(commandData[0]))
                {
                case 1:
                {
                    short unitId = Short.parseShort(commandData[1]);
                    short unitType = Short.parseShort(commandData[2]);
                    short visual = Short.parseShort(commandData[3]);
                    short x = Short.parseShort(commandData[4]);
                    short y = Short.parseShort(commandData[5]);
                    // Retried on every call until spawnUnit returns true, and the script stays
                    // blocked behind it meanwhile. Opcodes 2, 4, 5 and 10 retry their Director
                    // calls in the same way.
                    boolean roleCreated = unnamed.Director.getInstance().spawnUnit(unitId, unitType, visual, x, y);
                    if(roleCreated)
                    {
                        activeCommands.removeElementAt(i);
                    }
                    break;
                }

                case 2:
                {
                    int unitId = Integer.parseInt(commandData[1]);
                    boolean roleDeleted = unnamed.Director.getInstance().removeUnitById(unitId);
                    if(roleDeleted)
                    {
                        activeCommands.removeElementAt(i);
                    }
                    break;
                }

                case 3:
                {
                    // Clears Director's activeUnit before the camera is moved; opcodes 4 and 6 do
                    // the same.
                    if(unnamed.Director.getInstance().activeUnit != null)
                    {
                        unnamed.Director.getInstance().activeUnit = null;
                    }
                    int x = Integer.parseInt(commandData[1]);
                    int y = Integer.parseInt(commandData[2]);
                    // panTicks is a single instance field shared by every opcode-3 command.
                    // Each one pans for 10 frames and is removed on the 11th call.
                    panTicks++;
                    if(panTicks > 10)
                    {
                        panTicks = 0;
                        activeCommands.removeElementAt(i);
                    } else
                    {
                        TileMap.getInstance().followCamera(x, y, 25, 25);
                    }
                    break;
                }

                case 4:
                {
                    if(unnamed.Director.getInstance().activeUnit != null)
                    {
                        unnamed.Director.getInstance().activeUnit = null;
                    }
                    int unitId = Integer.parseInt(commandData[1]);
                    boolean cameraSet = unnamed.Director.getInstance().focusCameraOnUnitById(unitId);
                    if(cameraSet)
                    {
                        activeCommands.removeElementAt(i);
                    }
                    break;
                }

                case 5:
                {
                    int unitId = Integer.parseInt(commandData[1]);
                    boolean followSet = unnamed.Director.getInstance().selectUnitById(unitId);
                    if(followSet)
                    {
                        activeCommands.removeElementAt(i);
                    }
                    break;
                }

                case 6:
                {
                    if(unnamed.Director.getInstance().activeUnit != null)
                    {
                        unnamed.Director.getInstance().activeUnit = null;
                    }
                    int x = Integer.parseInt(commandData[1]);
                    int y = Integer.parseInt(commandData[2]);
                    // Places the camera in a single call with 100, 100 and finishes on that same
                    // call. Opcode 3 instead calls followCamera with 25, 25 over ten calls.
                    unnamed.TileMap.getInstance().followCamera(x, y, 100, 100);
                    activeCommands.removeElementAt(i);
                    break;
                }

                case 7:
                {
                    // Builds a one-line dialogue of text, faceId and side. The command finishes as
                    // soon as the dialogue starts, not when the player closes it.
                    String messageStrings[][] = {
                        {
                            commandData[1], commandData[2], commandData[3]
                        }
                    };
                    unnamed.Dialogue.getInstance().start(messageStrings);
                    activeCommands.removeElementAt(i);
                    break;
                }

                case 8:
                {
                    int unitId = Integer.parseInt(commandData[1]);
                    int x = Integer.parseInt(commandData[2]);
                    int y = Integer.parseInt(commandData[3]);
                    // moveUnitById is called again on each call until it returns true. Only then
                    // is the shared waitingForMove flag cleared.
                    boolean moveComplete = unnamed.Director.getInstance().moveUnitById(unitId, x, y);
                    if(moveComplete)
                    {
                        waitingForMove = false;
                        activeCommands.removeElementAt(i);
                    }
                    break;
                }

                case 9:
                {
                    int duration = Integer.parseInt(commandData[1]);
                    // Counts this delay's calls. With duration 5, the counter reaches 6 on the
                    // sixth call, so the entry is removed and the counter reset. A duration of 0
                    // or below ends on the first call.
                    delayCounter++;
                    if(delayCounter > duration)
                    {
                        delayCounter = 0;
                        activeCommands.removeElementAt(i);
                    }
                    break;
                }

                case 10:
                {
                    int unitId = Integer.parseInt(commandData[1]);
                    int actionId = Integer.parseInt(commandData[2]);
                    boolean actionSet = unnamed.Director.getInstance().setUnitStateById(unitId, actionId);
                    if(actionSet)
                    {
                        activeCommands.removeElementAt(i);
                    }
                    break;
                }

                case 11:
                {
                    String missionName = commandData[1];
                    // Opcodes 11, 14 and 28 to 34 (apart from 33) act once and finish on the call
                    // in which they run.
                    unnamed.Director.getInstance().startMission(missionName);
                    activeCommands.removeElementAt(i);
                    break;
                }

                case 13:
                    if(unnamed.Director.getInstance().titleTimer < 1)
                    {
                        activeCommands.removeElementAt(i);
                    }
                    break;

                case 14:
                {
                    int roomId = Integer.parseInt(commandData[1]);
                    unnamed.Director.getInstance().changeMap(roomId);
                    activeCommands.removeElementAt(i);
                    break;
                }

                case 16:
                    // Ends once fadeColor has reached its target. fadeActive stays true
                    // afterwards, unlike in opcodes 17 and 19.
                    if(unnamed.TileMap.fadeColor == unnamed.TileMap.fadeTargetColor)
                    {
                        activeCommands.removeElementAt(i);
                    }
                    break;

                case 17:
                    if(unnamed.TileMap.fadeColor == unnamed.TileMap.fadeTargetColor)
                    {
                        unnamed.TileMap.fadeActive = false;
                        activeCommands.removeElementAt(i);
                    }
                    break;

                case 18:
                    if(unnamed.TileMap.fadeColor == unnamed.TileMap.fadeTargetColor)
                    {
                        activeCommands.removeElementAt(i);
                    }
                    break;

                case 19:
                    if(unnamed.TileMap.fadeColor == unnamed.TileMap.fadeTargetColor)
                    {
                        unnamed.TileMap.fadeActive = false;
                        activeCommands.removeElementAt(i);
                    }
                    break;

                case 24:
                    // Each call advances the banner through updateScroll. Once that returns true,
                    // the banner is hidden and the command ends.
                    if(unnamed.TileMap.banner.updateScroll())
                    {
                        unnamed.TileMap.bannerVisible = false;
                        activeCommands.removeElementAt(i);
                    }
                    break;

                case 28:
                    // This only sets the target state. updateLetterbox animates the bars over the
                    // following frames, and the command finishes at once, before that animation
                    // ends.
                    letterboxOn = Integer.parseInt(commandData[1]) != 0;
                    activeCommands.removeElementAt(i);
                    break;

                case 29:
                {
                    int x = Integer.parseInt(commandData[1]);
                    int y = Integer.parseInt(commandData[2]);
                    int length = Integer.parseInt(commandData[3]);
                    GameScreen.startShake(x, y, length);
                    activeCommands.removeElementAt(i);
                    break;
                }

                case 30:
                {
                    int duration = Integer.parseInt(commandData[1]);
                    unnamed.TileMap.getInstance().startFlash(duration);
                    activeCommands.removeElementAt(i);
                    break;
                }

                case 31:
                {
                    int unitId = Integer.parseInt(commandData[1]);
                    int flip = Integer.parseInt(commandData[2]);
                    // Opcode 31 passes its flip byte to setUnitFlipX and opcode 32 passes its flip
                    // byte to setUnitFlipY, both as read.
                    unnamed.Director.getInstance().setUnitFlipX(unitId, flip);
                    activeCommands.removeElementAt(i);
                    break;
                }

                case 32:
                {
                    int unitId = Integer.parseInt(commandData[1]);
                    int flip = Integer.parseInt(commandData[2]);
                    unnamed.Director.getInstance().setUnitFlipY(unitId, flip);
                    activeCommands.removeElementAt(i);
                    break;
                }

                case 33:
                {
                    int flagIndex = Integer.parseInt(commandData[1]);
                    int awaitPress = Integer.parseInt(commandData[2]);
                    // With awaitPress 0 the key is pressed on every tick while scriptedAttack is
                    // true. With a non-zero awaitPress the command waits until the flag is set,
                    // then sets scriptRunning.
                    if(awaitPress == 0)
                    {
                        GameScreen.pressKey(flagIndex);
                        if(!scriptedAttack)
                        {
                            activeCommands.removeElementAt(i);
                        }
                    } else
                    if(GameScreen.wasKeyIndexPressed(flagIndex))
                    {
                        scriptRunning = true;
                        activeCommands.removeElementAt(i);
                    }
                    break;
                }

                case 34:
                {
                    int itemId = Integer.parseInt(commandData[1]);
                    int count = Integer.parseInt(commandData[2]);
                    // The third argument is always true for script gifts.
                    unnamed.Director.getInstance().giveItem(itemId, count, true);
                    activeCommands.removeElementAt(i);
                    break;
                }
                }
            }

        }
    }

}
