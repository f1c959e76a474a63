/*
 * Runs the game by holding one current SubSys at a time, which gets logic, painting and pointer
 * input. setCurrSys swaps that subsystem and can clear the old one, initialise the new one, start
 * a screen transition and change the music. Each frame, logic() first serves any open script box
 * (text, list, choice or story screen) from key input, or else runs the script interpreter. It
 * then lets the subsystem act unless loading, a transition or a blocking notification holds it
 * back. render() paints fixed layers over a black background: the shake offset, then either the
 * loading bar or the subsystem with its letterbox, UI items, script boxes, notifications, splash
 * flashes, the transition and the debug text.
 */
package framework;

import framework.animation.CollisionArea;
import framework.animation.Playerr;
import framework.cover.CoverManager;
import framework.map.MapManager;
import framework.notifier.Notify;
import framework.screen.UIItem;
import framework.script.ScFuncLib;
import framework.script.ScGlobalVars;
import framework.script.ScInterPreter;
import framework.script.ShowDialog;
import framework.script.bean.Const;
import framework.snd.MediaPlayer;
import framework.storage.SaveManager;
import framework.trailer.Movie;
import framework.util.CatLog;
import framework.util.Painter;
import framework.util.Rectangle;
import framework.util.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 整个基础游戏的类
 */
public class SimpleGame extends BaseGame {
    
    /**
     * Field initialisers run before this body, so mm and movie already exist when they are added.
     * The final setCurrSys starts on the cover: it initialises the cover, runs no transition,
     * leaves the music alone and keeps the NullSystem as lastSubSys.
     */
    public SimpleGame() {
        /*
         * 设置脚本解释器所用到的脚本
         */
        parser.setExtendScInterface(new ShowDialog());
        subSys.addElement(mm);
        subSys.addElement(movie);
        //储存地图管理
        save.needStore.addElement(mm);
        setCurrSys(cover, -1, false, true,false);
        // instance is set only after the cover's init has run, so code reached from that init
        // cannot reach this object through instance yet.
        instance=this;
    }

    /**
     * Transition styles passed as changeScene to setCurrSys, where -1 means no transition.
     */
    public static final int CHANGE_BLOCK = 0;
    public static final int CHANGE_ROLL_SUB = 1;
    public static final int CHANGE_ROLL_ADD = 100;
    public static final int CHANGE_RANDOM_RECT = 3;

    public Vector subSys = new Vector();
    public SubSys currSubSys = new NullSystem();
    public CoverManager cover = new CoverManager(this);
    public MapManager mm = new MapManager(this);
    public SaveManager save = new SaveManager(this);
    public Movie movie = new Movie(this);
    public ScInterPreter parser = new ScInterPreter(this);
    public MediaPlayer player;// 播放声音
    /**
     * x, y, x2, y2 are the target visible rectangle and currX, currY, currX2, currY2 the current
     * one. drawSceneRect moves the current one toward the target and blacks out everything outside
     * it.
     */
    public int x, y;// 原矩形顶点
    public int x2 = Global.scrWidth, y2 = Global.scrHeight;// 原矩形底点
    public int currX2 = Global.scrWidth, currY2 = Global.scrHeight;// 当前矩形底点
    public int currX, currY;// 真实矩形顶点
    public SubSys lastSubSys;
    /**
     * Portrait shown with the large text box (textState 1); it is cleared and set to null when
     * that box closes.
     */
    public static Playerr msgIcon;
    public Playerr storyScreen;
    public static SimpleGame instance;
    /**
     * ************************************震动*****************************************
     */    
    public static int shockRemain;// 震动剩余时间
    public static byte shockType;// 震动模式默认为I型
    public static final int shockType_I = 0;// I型震动
    public static final int shockType_V = 1;// V型震动
    public static final int shockType_H = 2;// H型震动
    public static byte shock_displace = 4;// 震动位移
    /**
     * Offset that drawShock applies with g.translate while shaking. shockLimit bounds shockY, and
     * shockUp and shockLeft hold the current direction of travel.
     */
    public int shockX;
    public int shockY;
    public int shockLimit;
    public boolean shockUp = true;
    public boolean shockLeft = true;
    /**
     * ************************************场景切换*****************************************
     */    
    private Rectangle[][] rect;// 场景切换时每块图片矩形
    private boolean changingScene;// 是否正在切换
    private int changeState;// 当前切换状态
    /**
     * rollCounter is the sweep, in degrees, of each of the five transition arcs; blockCounter is
     * the side length of each black transition square.
     */
    private int rollCounter;// 旋转画笔
    private int blockCounter;// 画笔大小
    /**
     * Snapshot of the screen that the random-rect blocks are cut from; it is dropped once every
     * block has left the screen.
     */
    private Image buf;// 缓存图像
    /**
     * Also fixes the grid size, since the screen is divided by it with remainders dropped: a
     * 240x320 screen gives 10x13 blocks covering 240x312.
     */
    private int blockLen = 24;// 默认块的大小
    /**
     * ************************************状态&剧情*****************************************
     */    
    private boolean paused;
    private boolean black;
    /**
     * maxLine is the number of lines on one text box page. drawNum is how many characters of that
     * page are typed so far; drawMsg raises it by one per frame.
     */
    public static int maxLine;
    private int startLine;
    public static int drawNum;
    /**
     * The story text scrolls storyScrollSpeed pixels once every storyScrollSpeedDelayLimit frames.
     * storyFontMinY is the top edge above which story lines are hidden.
     */
    private int storyScrollSpeed = 1;
    private int storyScrollSpeedDelay;
    private int storyScrollSpeedDelayLimit = 2;
    public int storyFontMinY = 40;
    /**
     ******************************加载************************************************
     * 
     * loading0为背景图，loading1为进度条图
     */
    private Image[] loading;
    /**
     * loadingProgress starts at loadingMax, so no loading screen shows until it is lowered. It
     * then climbs one step per frame while it is below loadingStop.
     */
    public static int loadingProgress = 100;
    public static int loadingStop;
    private Platform platform;
    public static final int loadingMax = 100;
    /**
     ************************************闪屏************************************************
     */
    public static int splashColor;
    public static int splashColor2;
    public static int splashImageIndex1;
    public static int splashImageIndex2;
    public static int splashRemain;
    public static boolean isUsePng;
    /**
     * **********************************************************************************************
     */
    public static int brboxWidth=168;
    public static int brboxHeight=64;
    public static int bboxWidth=brboxWidth-8;
    public static int bboxHeight=brboxHeight-8;
    public static int srboxWidth=144;
    public static int srboxHeight=48;
    public static int sboxWidth=srboxWidth-8;
    public static int sboxHeight=srboxHeight-8;
    public static int stboxWidth=Global.scrWidth-40;
    public void render(Graphics g) {
        g.setFont(Global.font);
        g.setColor(0xff000000);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        // The shake translates g before any layer is drawn, so everything painted later in this
        // frame is offset.
        if (shockRemain > 0)// 震动
            drawShock(g);
        // While progress is below the maximum, only the loading screen can appear. The subsystem,
        // boxes and notifications are not drawn.
        if (loadingProgress < loadingMax) {
            drawLoading(g);
        } else {
            // blackScreen(true) hides only the subsystem itself; the layers after it are still
            // painted.
            if (!black)
                /*
                 * 进行绘图
                 */
                currSubSys.paint(g);
            if (currSubSys instanceof MapManager) {
                drawSceneRect(g);
                // Each call moves every edge of the current rectangle one pixel toward its target,
                // so these two calls move it two pixels per frame.
                drawSceneRect(g);
            }
            if (currSubSys instanceof MapManager) {
                // 绘制UI精灵元素
                for (int i = 0; i < Global.uiItem.size(); i++) {
                    UIItem item = (UIItem) Global.uiItem.elementAt(i);
                    item.paint(g, 0, 0);
                }
            }
            drawScript(g);
            // When nothing is showing and notifications are queued, an open one is closed first,
            // otherwise the head of the queue is started. A showing notification that has timed
            // out is closed but still painted this frame.
            if (!Global.notifing) {
                if (Global.notify.size() > 0) {
                    if (Global.currNotify != null)
                        Global.currNotify.notifyClose();
                    else
                        nextNotify();
                }
            } else {
                if (Global.currNotify.isTimeOut()) {
                    Global.currNotify.notifyClose();
                    Global.currNotify.paint(g);
                } else {
                    Global.currNotify.paint(g);
                }
            }
            if (splashRemain > 0) {
                drawSplash(g);
            }
            // The transition is painted after the game, UI and boxes so it covers them; only the
            // debug text lies above it.
            if (changingScene)
                renderScene(g);
            if (Sys.DEBUG_ON && mm.getMainHero() != null) {
                try {
                    g.setColor(0xff0000ff);
                    // Shows the hero's x and y divided by 16, and the map name on the next row.
                    String line0 = "Debug-On 坐标：" + mm.getMainHero().x / 16
                            + "-" + mm.getMainHero().y / 16;
                    Painter.drawString(g, line0, 0, 0, 20);
                    String line1 = "地图：" + mm.map.mapName;
                    Painter.drawString(g, line1, 0, Global.fontHeight, 20);
                } catch (Exception e) {
                    CatLog.printError(e);
                }
            }
            if(Sys.ALPHA){
                g.setColor(0xff0000ff);
                // Free and total heap in kilobytes, on the third text row.
                Painter.drawString(g, Runtime.getRuntime().freeMemory()/1024+"/"+Runtime.getRuntime().totalMemory()/1024, 0, Global.fontHeight*2, 20);
            }
            if(Sys.ALPHA){
                if(Sys.logString!=null){
                    g.setFont(Global.font);
                    g.setColor(0xffffffff);
                    for(int i=0;i<Sys.logString.length;i++){
                        if(Sys.logString[i]!=null){
                            // Log lines start on the fourth row, below the two debug rows and the
                            // memory row.
                            g.drawString(Sys.logString[i], 0, Global.fontHeight * (i+3), 20);
                        }
                    }
                }

            }
        }

    }

    /**
     * Sets the target and current rectangles to the full screen at once, so drawSceneRect has
     * nothing to black out and nothing to animate.
     */
    public void resetRect() {
        currY = 0;
        currX = 0;
        y = 0;
        x = 0;
        x2 = currX2 = Global.scrWidth;
        y2 = currY2 = Global.scrHeight;
    }

    private void drawSceneRect(Graphics g) {
        // Each edge moves one pixel per call toward its target. For example, with x=20 and
        // currX=0, the left strip takes 20 calls (10 frames of render) to reach full width.
        if (currX < x)
            currX++;
        else if (currX > x)
            currX--;
        if (currX2 > x2)
            currX2--;
        else if (currX2 < x2)
            currX2++;
        if (currY < y)
            currY++;
        else if (currY > y)
            currY--;
        if (currY2 > y2)
            currY2--;
        else if (currY2 < y2)
            currY2++;
        // Blacks out the top band, the bottom band, and the left and right strips between them;
        // each fill is skipped when its size is zero.
        g.setColor(0xff000000);
        if (currY > 0)
            g.fillRect(0, 0, Global.scrWidth, currY);
        if (Global.scrHeight - currY2 > 0)
            g.fillRect(0, currY2, Global.scrWidth, Global.scrHeight - currY2);
        if (currY2 - currY > 0)
            g.fillRect(0, currY, currX, currY2 - currY);
        if (currY2 - currY > 0 && Global.scrWidth - currX2 > 0)
            g.fillRect(currX2, currY, Global.scrWidth - currX2, currY2 - currY);
    }

    /**
     * Starts the head of the queue: it marks notifing, calls sendNotify, removes the item and
     * records the start time used for the timeout. currNotify is not assigned here. An empty queue
     * clears both notifing and currNotify.
     */
    public void nextNotify() {
        if (Global.notify.size() != 0) {
            Global.notifing = true;
            Notify n = (Notify) Global.notify.elementAt(0);
            n.sendNotify();
            Global.notify.removeElement(n);
            Global.notifyStartTime = System.currentTimeMillis();
        } else {
            Global.notifing = false;
            Global.currNotify = null;
        }
    }

    /**
     * shockY moves shock_displace pixels per frame and turns back after passing a limit. With
     * displace 4 and limit 8 it runs 0,-4,-8,-12, then turns and climbs to 12 before turning
     * again. The V type turns upward as soon as it is back at 0 or below, so it only swings on the
     * negative side. shockLeft flips at every upper turn.
     */
    public void drawShock(Graphics g) {
        shockRemain--;
        if (shockUp) {
            shockY -= shock_displace;
            if (shockY < -shockLimit) {
                shockUp = false;
                shockLeft = !shockLeft;
            }
        } else {
            shockY += shock_displace;
            if (shockType == shockType_V) {
                if (shockY >= 0)
                    shockUp = true;
            } else {
                if (shockY > shockLimit)
                    shockUp = true;
            }
        }
        // Only the V type sets shockX, to plus or minus shockY, so its motion is diagonal and
        // mirrored each cycle through shockLeft. Other types keep whatever shockX already holds.
        if (shockType == shockType_V)
            if (shockLeft) {
                shockX = shockUp ? shockY : -shockY;
            } else {
                shockX = shockUp ? -shockY : shockY;
            }
        g.translate(shockX, shockY);
    }

    public void drawSplash(Graphics g) {
        if (!isUsePng) {
            // The parity of the remaining count alternates the two colours or images frame by
            // frame.
            if (splashRemain % 2 == 0)
                g.setColor(splashColor);
            else
                g.setColor(splashColor2);
            g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        } else {
            Image img = null;
            if (splashRemain % 2 == 0) {
                img = mm.splashImg[splashImageIndex1];
            } else {
                img = mm.splashImg[splashImageIndex2];
            }
            int cols;
            int rows;
            // Ceiling division makes a partial tile cover the edge: a 240-pixel width with a
            // 50-pixel image gives 240%50=40, so 5 columns covering 250 pixels.
            if ((Global.scrWidth % img.getWidth()) == 0) {
                cols = Global.scrWidth / img.getWidth();
            } else {
                cols = (Global.scrWidth / img.getWidth()) + 1;
            }
            if ((Global.scrHeight % img.getHeight()) == 0) {
                rows = Global.scrHeight / img.getHeight();
            } else {
                rows = (Global.scrHeight / img.getHeight()) + 1;
            }
            for (int j = 0; j < rows; j++) {
                for (int k = 0; k < cols; k++) {
                    g.drawImage(img, k * img.getWidth(), j * img.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        splashRemain--;
    }

    /**
     * Draws and advances only while progress is below loadingStop, adding 1 per call. At or above
     * loadingStop, but under loadingMax, the screen stays black.
     */
    public void drawLoading(Graphics g) {
        if (loadingProgress < loadingStop) {
            if (loading == null) {
                loading = new Image[2];
                loading[0] = Tool.getImage("/rpg/img/loading");
                loading[1] = Tool.getImage("/rpg/img/loading1");
            }
            loadingProgress++;
            g.drawImage(loading[0], Global.scrWidth >> 1, Global.scrHeight >> 1, 0x21);
            int x = (Global.scrWidth - loading[1].getWidth()) / 2;
            int y = (Global.scrHeight >> 1) - loading[1].getHeight();
            // The clip shows a share of the bar in proportion to progress: a 200-pixel bar at
            // progress 50 reveals 50*200/100 = 100 pixels.
            g.setClip(x, y, loadingProgress * loading[1].getWidth() / loadingMax,
                    loading[1].getHeight());
            g.drawImage(loading[1], Global.scrWidth >> 1, Global.scrHeight >> 1, 0x21);
            g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
            g.setColor(0xffffffff);
            Painter.drawString(g, "载入中" + loadingProgress +"%", Global.scrWidth >> 1, Global.scrHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            // On reaching the maximum, loadingStop drops to 0, so a loader must set both values
            // again to show another loading screen.
            if (loadingProgress == loadingMax) {
                loadingStop = 0;
            }
        }
    }

    /**
     * 用newSys代表的subSys替代当前的currSubSys 若needClearMem为true， 则先会调用上一个SubSys的clear方法。
     * 如果needReloadSys为true，则会调用newSys的init方法。
     * 
     * @param newSys
     * @param changeScene
     *            -1 代表不需要场景切换
     * @param needClearMem
     * @param needReloadSys
     * @param needChangeSound
     */
    public void setCurrSys(SubSys newSys, int changeScene, boolean needClearMem,
            boolean needReloadSys, boolean needChangeSound) {
        if (Sys.ENABLE_LOG)
            System.out.print("====SimpleGame.setGameState from" + currSubSys + " ");
        // The old system is kept before being replaced, so it can be cleared below and stays
        // reachable afterwards.
        lastSubSys = currSubSys;
        currSubSys = newSys;
        if (Sys.ENABLE_LOG)
            System.out.println("====to " + currSubSys);
        if (needClearMem) {
            if (Sys.ENABLE_LOG)
                System.out.println("====" + lastSubSys + " clear");
            // The old system is cleared before the new one is initialised, so its resources are
            // released first.
            lastSubSys.clear();
        }
        if (needReloadSys) {
            if (Sys.ENABLE_LOG)
                System.out.println("====" + currSubSys + " init");
            currSubSys.init();
        }
        // -1 also cancels any transition still running.
        if (changeScene != -1)
            setChangeScene(changeScene);
        else
            changingScene = false;
        // playSound chooses the track from currSubSys, so it must run after the assignment above.
        if (needChangeSound) {
            if (Global.enableSound)
                playSound();
        }
        // Clears key state so that the press which caused the switch does not also act in the new
        // system.
        Global.resetKeyState();
        // Returning to the cover drops the walking hero reference.
        if (currSubSys.equals(cover)) {
            Global.walkHero = null;
        }
    }

    /**
     * Stops, releases and forgets the player, so the next playSound builds a new one.
     */
    public void stopSound() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void blackScreen(boolean b) {
        black = b;
    }

    /**
     * Replaces any playing track with the player MediaPlayer picks for the current subsystem. A
     * null result leaves the game silent.
     */
    public void playSound() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        player = MediaPlayer.getMediaPlayer(this, currSubSys);
        if (player != null)
            player.play();
        if (Sys.ENABLE_LOG)
            System.out.println("play");
    }

    /**
     * Seeds the counter for the chosen style. Squares start 40 wide and shrink; ROLL_SUB arcs
     * start at 72 degrees and shrink; ROLL_ADD arcs grow from 0; the random-rect style builds its
     * blocks and snapshot.
     */
    private void setChangeScene(int s) {
        changeState = s;
        switch (changeState) {
        case CHANGE_BLOCK:
            blockCounter = 40;
            break;
        case CHANGE_ROLL_SUB:
            rollCounter = 72;
            break;
        case CHANGE_RANDOM_RECT:
            createRects();
            break;
        case CHANGE_ROLL_ADD:
            rollCounter = 0;
            break;
        }
        changingScene = true;
    }

    private void createRects() {
        rect = new Rectangle[Global.scrWidth / blockLen][Global.scrHeight / blockLen];
        for (int i = 0; i < rect.length; i++)
            for (int j = 0; j < rect[i].length; j++) {
                rect[i][j] = new Rectangle();
                rect[i][j].x = blockLen * i;
                rect[i][j].y = blockLen * j;
                // The random remainder minus 5 becomes the block's horizontal step per frame
                // (width) and its initial vertical step (height).
                rect[i][j].width = (Tool.getRandom() % 10) - 5;
                rect[i][j].height = (Tool.getRandom() % 10) - 5;
            }
        buf = Image.createImage(Global.scrWidth, Global.scrHeight);
        // Runs the full render into buf as a snapshot of the current frame. render's per-frame
        // counters (shake, splash, loading, scene rectangle) advance one step during this call as
        // well.
        render(buf.getGraphics());
    }

    private void renderScene(Graphics g) {
        switch (changeState) {
        case CHANGE_BLOCK: // block shrink
            // Squares shrink by 2 per frame, so 40 reaches 0 after 20 frames. Each square stays
            // centred in its 40-pixel cell through the (40-blockCounter)/2 offset.
            if (blockCounter > 0)
                blockCounter -= 2;
            else
                changingScene = false;
            g.setColor(0xff000000);
            for (int i = 0; i < (Global.scrWidth / 40) + 1; i++) {
                for (int j = 0; j < (Global.scrHeight / 40) + 1; j++) {
                    g.fillRect((i * 40) + ((40 - blockCounter) >> 1),
                            (j * 40) + ((40 - blockCounter) >> 1), blockCounter,
                            blockCounter);
                }
            }
            break;
        case CHANGE_ROLL_SUB:
            // Five arcs, 72 degrees apart, lie on a 640-pixel circle centred on the screen. With a
            // 72-degree sweep they cover the full circle, and shrinking by 3 per frame empties it
            // in 24 frames. Each arc keeps its end at 162+i*72 while its start moves.
            if (rollCounter > 0)
                rollCounter -= 3;
            else
                changingScene = false;
            g.setColor(0xff000000);
            int left = (Global.scrWidth - 640) >> 1;
            int top = (Global.scrHeight - 640) >> 1;
            for (int i = 0; i < 5; i++) {
                g.fillArc(left, top, 640, 640, 162 - rollCounter + i * 72, rollCounter);
            }
            break;
        case CHANGE_ROLL_ADD:
            // Arcs start at 90+i*72 and widen by 3 per frame until each spans 72 degrees and the
            // screen is covered.
            if (rollCounter < 72)
                rollCounter += 3;
            else
                changingScene = false;
            g.setColor(0xff000000);
            left = (Global.scrWidth - 640) >> 1;
            top = (Global.scrHeight - 640) >> 1;
            for (int i = 0; i < 5; i++) {
                g.fillArc(left, top, 640, 640, (i * 72) + 90, rollCounter);
            }
            break;
        case CHANGE_RANDOM_RECT:
            int minY = Integer.MAX_VALUE;
            for (int i = 0; i < rect.length; i++) {
                for (int j = 0; j < rect[i].length; j++) {
                    Rectangle r = rect[i][j];
                    // The clip keeps one block, and offsetting buf by the block's starting cell
                    // shows that cell's pixels at the moved spot. A block from cell i=2 (x 48) now
                    // at x 51 draws buf at x 3, showing pixels 48..71 at 51..74.
                    g.setClip(r.x, r.y, blockLen, blockLen);
                    g.drawImage(buf, rect[i][j].x - blockLen * i, rect[i][j].y
                            - blockLen * j, Graphics.TOP | Graphics.LEFT);
                    r.x += r.width;
                    r.y += r.height;
                    // Vertical speed grows by one each frame, so blocks accelerate downward.
                    r.height++;
                    minY = Math.min(r.y, minY);
                }
            }
            // Ends once even the highest block is below the screen, then drops the snapshot and
            // the blocks.
            if (minY > Global.scrHeight) {
                changingScene = false;
                buf = null;
                for (int i = 0; i < rect.length; i++)
                    for (int j = 0; j < rect[i].length; j++) {
                        rect[i][j] = null;
                    }
            }
            break;
        }
    }

    private void drawScript(Graphics g) {
        if (Global.isTextBoxActive) {
            if (Global.textState == 0) {
                // Places the balloon from the NPC's first frame of its current action. rx is its
                // on-screen centre: paint x plus frame offset, minus view scroll, plus half the
                // width. ry is the bottom plus the frame's y offset and height, minus view scroll.
                Rectangle rt = mm.map.roleList.getRole(Global.textBoxNPC).ag
                        .getCurrAction().getFrame(0).getRectangle();
                int rx = mm.map.roleList.getRole(Global.textBoxNPC).getPaintX()
                        + rt.x - mm.map.viewX + rt.width / 2;
                int ry = mm.map.roleList.getRole(Global.textBoxNPC).getBottomY()
                        + rt.y - mm.map.viewY + rt.height;
                int rw = rt.width;
                int rh = rt.height;
                // drawTalkBox returns the text origin, which drawMsg uses with the balloon's inner
                // size.
                int[] xy=Painter.drawTalkBox(g, rx, ry, rw, rh, srboxWidth,srboxHeight, true);
                drawMsg(g, xy[0], xy[1], sboxWidth, sboxHeight);
            } else if (Global.textState == 1) {
                msgIcon.paint(g, Global.scrWidth >> 1, Global.scrHeight >> 1);
                CollisionArea rt = msgIcon.getFrame(1).getCollisionArea(0);
                // The large box is anchored to collision area 0 of portrait frame 1, with the
                // portrait drawn at the screen centre.
                int rx = (Global.scrWidth + rt.width >> 1) + rt.x;
                int ry = (Global.scrHeight >> 1) + rt.y + rt.height / 5 * 4;
                int rw = rt.width;
                int rh = rt.height;
                int[] xy=Painter.drawTalkBox(g, rx, ry, rw, rh, brboxWidth,brboxHeight, false);
                drawMsg(g, xy[0], xy[1], bboxWidth, bboxHeight);
                // The head action comes from textNPCHeadId, with -1 passed as the second argument.
                msgIcon.playAction(Global.textNPCHeadId, -1);
            }
        }
        else if (Global.isStoryScreenActive) {
            g.setColor(0xff000000);
            g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
            drawStoryScreen(g);
        }
        if (Global.isListBoxActive)
            drawOptions(g, Global.listBoxMsg, ScFuncLib.getConst(ScGlobalVars.vars[2]).getValue());
        if (Global.isChoiceActive)
            drawOptions(g, new String[] { Global.choiceSelect1, Global.choiceSelect2 },
                    ScFuncLib.getConst(ScGlobalVars.vars[1]).getValue());
    }

    /**
     * The list box and the two-way choice: one option a line in a box at the screen centre, the
     * selected one yellow.
     */
    private void drawOptions(Graphics g, String[] options, int selected) {
        // The box is as wide as the widest option.
        int w = 0;
        for (int i = 0; i < options.length; i++)
            w = Math.max(w, Global.font.stringWidth(options[i]));
        int x = (Global.scrWidth - w) >> 1;
        // Example: options 60 and 80 wide, font 16 high, screen 240x320 give x=80 and
        // y=(320-32)/2=144. The box is then drawn at (64,136) with size 112x48.
        int y = (Global.scrHeight - options.length * Global.fontHeight) >> 1;
        Painter.drawBox(g, x - 16, y - 8, w + 32, options.length * Global.fontHeight + 16);
        for (int i = 0; i < options.length; i++) {
            g.setColor(i == selected ? 0xffffe040 : 0xffffffff);
            g.drawString(options[i], x, y + i * Global.fontHeight, Graphics.LEFT | Graphics.TOP);
        }
    }

    private void drawStoryScreen(Graphics g) {
        g.setColor(0xffffffff);
        for (int i = 0; i < Global.textMsg.length; i++) {
          // A line is drawn only while its top lies strictly between storyFontMinY and the screen
          // bottom.
          if(Global.storyY + (g.getFont().getHeight() * i)>storyFontMinY&&Global.storyY + (g.getFont().getHeight() * i)<Global.scrHeight)
            Painter.drawString(g, Global.textMsg[i], Global.storyX, Global.storyY
                    + (g.getFont().getHeight() * i), 20);
        }
        if (storyScreen != null) {
            storyScreen.playAction(0, -1);
            storyScreen.paint(g, Global.scrWidth >> 1, Global.scrHeight >> 1);
        }
        // With a limit of 2 the delay cycles 0,1, so storyY moves every second frame.
        storyScrollSpeedDelay = (storyScrollSpeedDelay + 1)
                % storyScrollSpeedDelayLimit;
        if (storyScrollSpeedDelay == 0)
            Global.storyY -= storyScrollSpeed;
        // Hides the screen once the last line is above storyFontMinY: 10 lines of 16 pixels with a
        // minimum of 40 end when storyY drops below -120.
        if ((Global.storyY + (Global.textMsg.length * g.getFont().getHeight())) < storyFontMinY) {
            hideStoryScreen();
        }
        g.setColor(0xffffffff);
        // Skip label at the top right; logicScriptAgent hides the screen on Cancel.
        Painter.drawString(g, "跳过", Global.scrWidth - 60, 0, Graphics.RIGHT | Graphics.TOP);
    }

    /**
     * Ends the story screen and frees its animation, if one is set.
     */
    private void hideStoryScreen() {
        Global.isStoryScreenActive = false;
        if (storyScreen != null) {
            storyScreen.clear();
            storyScreen = null;
        }
    }
    /**
     * Typewriter drawing: each call shows one more character (drawNum) of the page that begins at
     * startLine, up to maxLine lines.
     */
    private void drawMsg(Graphics g, int x, int y, int width, int height) {
        drawNum++;
        g.setColor(0xffffffff);
        int offx = x;
        int offy = y;
        int fontHeight = g.getFont().getHeight();/* get the font height */

        int drawedIndex = 0;/* specify the color drawed */
        int drawedSum = 0;/* specify how much drawed totally */
        // Counts the characters of earlier pages, so colour offsets keep counting across pages.
        for (int i = 0; i < startLine; i++) {
            drawedIndex += Global.textMsg[i].length();
        }
        // colorLoc holds character offsets where the colour changes and colorArray the colour used
        // from each one. This picks the colour in force at the page's first character.
        if (drawedIndex <= Global.colorLoc[Global.colorLoc.length - 1]) {
            for (int k = 0; k < Global.colorLoc.length; k++) {
                if (drawedIndex < Global.colorLoc[k]) {
                    g.setColor(Global.colorArray[k - 1]);
                    break;
                }
            }
        } else {
            g.setColor(Global.colorArray[Global.colorLoc.length - 1]);
        }
        for (int i = startLine; (i < Global.textMsg.length)
                && (i < startLine + maxLine); i++) {
            for (int j = 0; j < Global.textMsg[i].length(); j++) {
                for (int k = 0; k < Global.colorLoc.length; k++) {
                    // Switches colour exactly at a listed offset: with colorLoc {0,5}, characters
                    // 0-4 use colorArray[0] and 5 onward colorArray[1].
                    if (drawedIndex == Global.colorLoc[k]) {
                        g.setColor(Global.colorArray[k]);
                        break;
                    }
                }
                char c = Global.textMsg[i].charAt(j);
                g.drawChar(c, offx, offy, 20);
                offx += g.getFont().charWidth(c);
                drawedIndex += 1;
                drawedSum += 1;
                // Stops after drawNum characters, so the page reveals one more character each
                // frame.
                if (drawedSum == drawNum) {
                    return;
                }
            }
            offx = x;
            offy += fontHeight;
        }
    }

    /**
     * A paused game runs neither scripts nor subsystem logic.
     */
    public void logic() {
        if (!isPaused()) {
        	/*
        	 * 处理脚本系统
        	 */
            if((Global.isTextBoxActive)||(Global.isListBoxActive)||(Global.isStoryScreenActive)||(Global.isChoiceActive)){
                logicScriptAgent();
            }
            else if((!Global.notifing)||(!Global.currNotify.blocking)){
                parser.run();
            }
            checkLogic();
        }
    }

    public void checkLogic() {
        // The subsystem waits until loading is finished and no transition is running.
        if ((loadingProgress >= loadingMax) && (!changingScene))
            if ((Global.notifing)&&(Global.currNotify.blocking)) {
                // Confirm closes a blocking notification and clears keys, so the same press does
                // nothing else.
                if (Global.Confirm()) {
                    Global.currNotify.notifyClose();
                    Global.resetKeyState();
                }
            } else {
                if (!changingScene)
                    currSubSys.logic();
            }
    }

    private void logicScriptAgent() {
        if (Global.isTextBoxActive) {
            if (Global.Fire()) {
                // screenNum counts the characters of the page's first two lines: 12 and 8 give 20.
                // Fire at drawNum 7 finishes the typing at once; the next Fire turns the page.
                int screenNum = Global.textMsg[startLine].length();
                if (Global.textMsg.length > startLine + 1) {
                    screenNum += Global.textMsg[startLine + 1].length();
                }
                if (drawNum < screenNum) {
                    drawNum = screenNum;
                } else {
                    // On the last page, closes the box, rewinds startLine for the next text and
                    // frees the portrait.
                    if (startLine + maxLine >= Global.textMsg.length) {
                        startLine = 0;
                        Global.isTextBoxActive = false;
                        if (msgIcon != null) {
                            msgIcon.clear();
                            msgIcon = null;
                        }
                    } else {
                        // Restarts the typing for the next page.
                        drawNum = 0;
                        startLine += maxLine;
                        if (Sys.ENABLE_LOG)
                            System.out.println("nextLine maxline=" + maxLine + " start="
                                    + startLine);
                    }
                }
            }
        } else if (Global.isStoryScreenActive) {
            if (Global.Cancel())
                hideStoryScreen();
            else
                storyScrollSpeed = Global.AnyKey() ? 2 : 1;
        } else if (Global.isListBoxActive) {
            Const con = ScFuncLib.getConst(ScGlobalVars.vars[2]);
            if (Global.Up()) {
                // Adding the length keeps the value non-negative before the modulo. With 3 rows,
                // Up from 0 gives (0+3-1)%3=2, and Down from 2 gives (2+3+1)%3=0.
                con.setValue((con.getValue() + Global.listBoxMsg.length - 1)
                        % Global.listBoxMsg.length);
            } else if (Global.Down()) {
                con.setValue((con.getValue() + Global.listBoxMsg.length + 1)
                        % Global.listBoxMsg.length);
            } else if (Global.Fire()) {
                Global.isListBoxActive = false;
            }
        } else if (Global.isChoiceActive) {
            // The answer is kept in the script constant named by vars[1]: 0 the first option, 1
            // the second. Any arrow key switches it.
            Const con = ScFuncLib.getConst(ScGlobalVars.vars[1]);
            if (Global.Up() || Global.Down() || Global.Left() || Global.Right()) {
                con.setValue(1 - con.getValue());
            } else if (Global.Fire()) {
                Global.isChoiceActive = false;
            }
        }
        // checkLogic runs right after in the same logic call, so the subsystem does not see keys
        // the box consumed.
        Global.resetKeyState();
    }

    /**
     * Needs setPlatform to have been called; the exit itself is left to the platform.
     */
    public void stop() {
        System.out.println("退出游戏~~~~~~~~~~~");
        platform.exit();
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }
    
    public void repaint() {
        // Asks the platform to repaint, then calls serviceRepaints on it.
        platform.repaint();
        platform.serviceRepaints();
    }
 
    /**
     * Stops the music only when sound is enabled, then blocks logic through isPaused.
     */
    public void pause() {
        if (Global.enableSound) {
            stopSound();
        }
        paused = true;
    }
    public boolean isPaused() {
        return paused;
    }

    /**
     * Builds a new player for the current subsystem, since pause released the old one.
     */
    public void resume() {
        if (Global.enableSound) {
            playSound();
        }
        paused = false;
    }
        
    public void clear() {
    }

    public void init() {
    }
    public void pointerDragged(int x,int y) {
        // Pointer input goes only to the current subsystem; the three pointer methods forward
        // unchanged.
        currSubSys.pointerDragged(x,y);
    }

    public void pointerPressed(int x,int y) {
        currSubSys.pointerPressed(x,y);
    }

    public void pointerReleased(int x,int y) {
        currSubSys.pointerReleased(x,y);
    }
}
