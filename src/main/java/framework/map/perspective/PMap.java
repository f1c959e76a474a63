/*
 * Loads one map from a binary stream under /rpg/map/ and draws it every frame from back to front.
 * loadMap reads the stream sections in a fixed order: tilesets and the tile grid, passability,
 * three levels of blocks, NPCs, events, map links, then the background and foreground layers. It
 * then places the hero, centres the view and prerenders the tile layers plus bottom blocks into
 * mapBuff. Shared state includes the static tileWH, the roleList chain and sortedSprite, which is
 * rebuilt only while needSortSpr is set. clear and reload drop and restore images in the same
 * palette order as the first load, and save and load write and read the same records in the same
 * order.
 */
package framework.map.perspective;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.animation.Playerr;
import framework.beans.Box;
import framework.map.MapManager;
import framework.map.event.Event;
import framework.map.sprite.AnimatedBlock;
import framework.map.sprite.Block;
import framework.map.sprite.Role;
import framework.map.sprite.RoleList;
import framework.map.sprite.StillBlock;
import framework.notifier.InfoNotify;
import framework.script.ScFuncLib;
import framework.storage.DataBase;
import framework.storage.Saveable;
import framework.user.player.Animal;
import framework.user.player.Hero;
import framework.util.CatLog;
import framework.util.ImageEffect;
import framework.util.ResManager;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * getImage, putImage, imgTable and super.clear() come from ResManager; load and save meet Saveable
 * and must keep their field order matched.
 */
public class PMap extends ResManager implements Saveable {
    /**
     * Levels picked by insertSprite(s) and removeSprite(s): bottom maps to mapSprite_bottom,
     * normal to mapSprite and top to mapSprite_top.
     */
    public static final int LEVEL_BOTTOM = 0;
    public static final int LEVEL_NORMAL = 1;
    public static final int LEVEL_TOP = 2;
    public static final int MORNING = 0;
    public static final int NIGHT = 3;
    public static final int NOON = 1;
    public static final int SUNSET = 2;
    /**
     * Pixel size of a square tile, shared by every PMap because it is static and reset by each
     * loadBaseMap. Every tile-to-pixel step multiplies or divides by it; with 16, tile 3 starts at
     * pixel 48 and its centre is 56.
     */
    public static int tileWH = 16;
    /**
     * Read as the last int of the map stream; paint fills the whole screen with it before any
     * layer, so it shows wherever nothing else is drawn.
     */
    private int bgColor;
    /**
     * Size of the wrap-around tile buffer, set by initMapData to the screen size rounded up by
     * whole tiles.
     */
    private int bufHeight;
    private int bufWidth;
    /**
     * Wrap-around buffer that drawSurface fills through bufg and drawTile copies out; loadMap
     * calls initMapData only while it is null.
     */
    private Image bufferImg;
    private Graphics bufg;
    /**
     * Set by clear and reset by reload and loadMap; reload does nothing unless it is set.
     */
    public boolean cleared;
    /**
     * Tileset file names from the stream, kept after loading so reload can slice the same tiles
     * again.
     */
    private String[] imgName;
    /**
     * One animated marker per map link, centred on the link's rectangle and drawn right after the
     * bottom blocks.
     */
    public Block[] jumpSprite;
    public MapLayer[] layer;
    /**
     * Cursor into paletPrecept[pIndex]. Each image load takes the next entry: first the tilesets,
     * then the still blocks of the bottom, normal and top levels. reload resets it to 0 and
     * repeats that order so each image gets the same entry.
     */
    private int loadedIndex;
    /**
     * Link rectangles in map pixels that checkJump tests.
     */
    public MapLink[] mapLinkList;
    /**
     * Normal-level blocks, kept sorted by bottom Y and merged with the roles in paint.
     */
    public Block[] mapSprite;
    public Block[] mapSprite_bottom;
    public Block[] mapSprite_top;
    /**
     * Every tile layer and the bottom blocks rendered at full map size; paint draws it shifted by
     * the view position.
     */
    private Image mapBuff;
    /**
     * Set by scrollTo whenever the view moves.
     */
    public boolean needRepaintBuf;

    /**
     * While set, paint sorts the bottom (or, for the next flag, top) blocks once and then clears
     * it.
     */
    public boolean needSortBottomSpr;
    public boolean needSortTopSpr;
    /**
     * Map size in pixels, tileWH times the tile count on that axis.
     */
    public int mapRealHeight;
    public int mapRealWidth;
    public int no;
    /**
     * Palette table built by readPalet as one row of 512 entries, so pIndex must be 0 and at most
     * 512 images can be loaded through loadedIndex.
     */
    public byte[][] paletPrecept;
    /**
     * Passability indexed [row][column]: 0 is free, 2 is the special tile that canPass handles for
     * heroes, any other value blocks.
     */
    public byte[][] pass;
    public boolean pauseNpcAction;
    /**
     * Always ends in ".map" once loadMap has run.
     */
    public String mapName;
    /**
     * Place name read from the stream; when not empty, loadMap posts it as an InfoNotify.
     */
    public String mapPlace;
    private int scrHeight;
    private int scrWidth;
    /**
     * While set, paint draws only the roles that are on screen, over the background colour.
     */
    public boolean shutDownMap;
    private Image smallMapBuff;
    public Image smallMapImg;
    /**
     * Roles and normal blocks in merged draw order, with only the first spriteSum entries valid.
     * Its length must stay roleList.size + mapSprite.length, so loadMap and every normal-level
     * insert or remove reallocate it.
     */
    public Block[] sortedSprite;
    public int spriteSum;
    /**
     * Number of tile layers, read as a byte and used as the first dimension of mapArray.
     */
    public int tileLayer;
    public int tileXSum;
    public int tileYSum;
    /**
     * Tiles indexed [layer][row][column]; a null cell is empty and is skipped by every draw loop.
     */
    private MapTile[][][] mapArray;
    /**
     * First visible tile column and row, recomputed from viewX and viewY by adjustViewPort,
     * flushBuffer and drawNormalTile.
     */
    private int viewTileXStart;
    /**
     * Holds the index of the last visible tile column, not a count. The same applies to
     * viewTileYEnd for rows.
     */
    private int viewTileXEnd;
    private int viewTileYStart;
    private int viewTileYEnd;
    /**
     * Top-left map pixel shown on screen, kept within 0 and mapReal size minus screen size by the
     * clamping code.
     */
    public int viewX;
    public int viewY;

    /**
     * Events of this map; emptied by loadMap and scanned by runAutoEvent and the debug overlay.
     */
    public Vector evtList = new Vector(10, 10);
    public Vector items = new Vector(4, 4);
    /**
     * Animated blocks whose animation has a collision block; the next vector holds those with a
     * hurt block. Only the bottom and normal levels feed them.
     */
    public Vector excitableBlock = new Vector(8, 8);
    public Vector hittableBlock = new Vector(8, 8);
    /**
     * Row of paletPrecept used for every image load; the part id from the constructor.
     */
    private int pIndex = 0;
    /**
     * Makes the next normal-level draw sort roleList and rebuild sortedSprite; sortSpr and sprite
     * changes set it.
     */
    public boolean needSortSpr = true;
    /**
     * Small-map pixels per tile; a 40 x 30 tile map becomes 160 x 120.
     */
    int zoom = 4;
    /**
     * Lets setFocusByRole recentre the view once; setFocusByRole and setMapOffset clear it.
     */
    public boolean needResetOffset = true;
    /**
     * Roles as a chain linked through start and next, holding the heroes, NPCs and boxes.
     */
    public RoleList roleList = new RoleList(this);
    public MapManager mm;

    public PMap(MapManager mm) {
        this.mm = mm;
    }

    /**
     * Builds and loads in one step; pIndex is set first because loadMap already reads
     * paletPrecept[pIndex].
     */
    public PMap(MapManager mm, String mapName, int bornX, int bornY, boolean movieMode, boolean runAutoEvent,
            int partId) {
        this(mm);
        this.pIndex = partId;
        loadMap(mapName, bornX, bornY, movieMode, runAutoEvent);
    }

    public int getpIndex() {
        return pIndex;
    }

    public void setpIndex(int pIndex) {
        this.pIndex = pIndex;
    }

    /**
     * Drops tile images and block and role resources but keeps mapArray and the block arrays, so
     * reload can refill them.
     */
    public void clear() {
        if (Sys.ENABLE_LOG) {
            System.out.println("PMap.clear()");
        }
        bufferImg = null;
        // The block arrays are created together with mapArray, so this check also keeps the loops
        // from running before the first map is loaded.
        if (mapArray != null) {
            int i;
            for (int j = 0; j < mapArray.length; j++) {
                for (i = 0; i < mapArray[j].length; i++) {
                    for (int k = 0; k < mapArray[j][i].length; k++) {
                        if (mapArray[j][i][k] != null) {
                            mapArray[j][i][k].img = null;
                        }
                    }

                }

            }

            for (i = 0; i < mapSprite_bottom.length; i++) {
                mapSprite_bottom[i].clear();
            }

            for (i = 0; i < mapSprite.length; i++) {
                mapSprite[i].clear();
            }

            for (i = 0; i < mapSprite_top.length; i++) {
                mapSprite_top[i].clear();
            }

            for (Role role = roleList.start; role != null; role = role.next) {
                role.clear();
            }

        }
        super.clear();
        cleared = true;
    }

    /**
     * Runs clear, then drops the grids and arrays themselves; loadMap calls readPalet after this
     * because paletPrecept is also set to null.
     */
    public void release() {
        clear();
        if (mapArray != null) {
            int i;
            for (i = 0; i < mapArray.length; i++) {
                mapArray[i] = null;
            }

            mapArray = null;
            for (i = 0; i < pass.length; i++) {
                pass[i] = null;
            }

            pass = null;
            jumpSprite = null;
            mapSprite_bottom = null;
            mapSprite = null;
            mapSprite_top = null;
            mapLinkList = null;
            layer = null;
            for (i = 0; i < paletPrecept.length; i++) {
                paletPrecept[i] = null;
            }

            paletPrecept = null;

        }
    }

    /**
     * Restores images only after clear, taking palette entries in the same order as loadBaseMap so
     * each image gets its first-load palette.
     */
    public void reload() {
        loadedIndex = 0;
        if (cleared) {
            if (Sys.ENABLE_LOG) {
                System.out.println("=================map reload=================");
            }
            // sum holds running tile counts per tileset: a 64x32 and a 32x32 sheet with 16-pixel
            // tiles give 8 and 4 tiles, so sum is {8, 12} and len is 12. Tile numbers 0-7 come
            // from the first sheet and 8-11 from the second.
            Image imgs[] = new Image[imgName.length];
            int sum[] = new int[imgName.length];
            int len = 0;
            int i;
            for (i = 0; i < imgs.length; i++) {
                imgs[i] = Tool.getImage((new StringBuilder("/rpg/img/")).append(imgName[i]).toString(),
                        paletPrecept[pIndex][loadedIndex++]);
                int s = (imgs[i].getWidth() / getCellWidth()) * (imgs[i].getHeight() / getCellHeight());
                sum[i] = i != 0 ? sum[i - 1] + s : s;
                len += s;
            }

            Image mapImg[] = new Image[len];
            // m is the first global number of this sheet; l - m is the local index. With k = 4
            // tiles per row, local 5 gives column 1 and row 1, so the slice starts at (16, 16). py
            // holds the x and px the y passed to createImage.
            for (i = 0; i < sum.length; i++) {
                int k = imgs[i].getWidth() / tileWH;
                int m = i != 0 ? sum[i - 1] : 0;
                for (int l = m; l < sum[i]; l++) {
                    int col = (l - m) % k;
                    int py = tileWH * col;
                    int n = (l - m) / k;
                    int px = tileWH * n;
                    mapImg[l] = Image.createImage(imgs[i], py, px, tileWH, tileWH, 0);
                }

            }

            // Each kept cell takes its image back by its stored tile number; cells with a negative
            // number have no image.
            for (int j = 0; j < mapArray.length; j++) {
                for (i = 0; i < mapArray[j].length; i++) {
                    for (int l = 0; l < mapArray[j][i].length; l++) {
                        if (mapArray[j][i][l] != null && mapArray[j][i][l].no >= 0) {
                            mapArray[j][i][l].img = mapImg[mapArray[j][i][l].no];
                        }
                    }

                }

            }

            initMapData();
            for (i = 0; i < len; i++) {
                mapImg[i] = null;
            }

            mapImg = null;
            // Still blocks take the next palette entry in the same level order as loading;
            // animated blocks reload on their own and take no entry.
            for (i = 0; i < mapSprite_bottom.length; i++) {
                if (mapSprite_bottom[i] instanceof StillBlock) {
                    StillBlock tmp = (StillBlock) mapSprite_bottom[i];
                    tmp.img = getImage(tmp.name, paletPrecept[pIndex][loadedIndex++]);
                } else {
                    mapSprite_bottom[i].reload();
                }
            }

            for (i = 0; i < mapSprite.length; i++) {
                if (mapSprite[i] instanceof StillBlock) {
                    StillBlock tmp = (StillBlock) mapSprite[i];
                    tmp.img = getImage(tmp.name, paletPrecept[pIndex][loadedIndex++]);
                } else {
                    mapSprite[i].reload();
                }
            }

            for (i = 0; i < mapSprite_top.length; i++) {
                if (mapSprite_top[i] instanceof StillBlock) {
                    StillBlock tmp = (StillBlock) mapSprite_top[i];
                    tmp.img = getImage(tmp.name, paletPrecept[pIndex][loadedIndex++]);
                } else {
                    mapSprite_top[i].reload();
                }
            }

            // Shadows and translucent copies are rebuilt only after the block images are back, as
            // in loadBaseMap.
            if (Sys.ENABLE_SHADOW) {
                createShadow(mapSprite_bottom);
                createShadow(mapSprite);
                createShadow(mapSprite_top);
            }
            if (Sys.ENABLE_MAP_ALPHA) {
                createAlpha(mapSprite);
                createAlpha(mapSprite_top);
            }
            for (Role role = roleList.start; role != null; role = role.next) {
                role.reload();
            }

            // Clamps the view and recomputes the visible tile window for the rebuilt images.
            adjustViewPort();
            cleared = false;
        }
    }

    /**
     * Gives each block a shadow image cached in imgTable. Still blocks use the key name + rotate +
     * "_shd", so each rotation gets its own shadow. Animated blocks use the animation path + aniNo
     * + "_shd", built from frame 0. A cached image is reused; otherwise ImageEffect builds one,
     * and putImage's result becomes the block's shadow.
     */
    private void createShadow(Block obj[]) {
        if (obj != null) {
            for (int i = 0; i < obj.length; i++) {
                if (obj[i] instanceof StillBlock) {
                    StillBlock tmp = (StillBlock) obj[i];
                    Image shadow = (Image) imgTable.get((new StringBuilder(String.valueOf(tmp.name)))
                            .append(tmp.rotate).append("_shd").toString());
                    if (shadow == null) {
                        shadow = ImageEffect.createShade(tmp.img, tmp.rotate, Sys.Shadow_Xper, Sys.Shadow_Yper,
                                Sys.SHADOW_LEFT);
                    }
                    tmp.shadowImg[tmp.rotate] = putImage(shadow, (new StringBuilder(String.valueOf(tmp.name)))
                            .append(tmp.rotate).append("_shd").toString());
                } else if (obj[i] instanceof AnimatedBlock) {
                    AnimatedBlock tmp = (AnimatedBlock) obj[i];
                    Image shadow = (Image) imgTable.get((new StringBuilder(String.valueOf(tmp.ag.ag.path)))
                            .append(tmp.aniNo).append("_shd").toString());
                    Image me = tmp.ag.getFrameBuff(tmp.aniNo, 0);
                    if (shadow == null) {
                        shadow = ImageEffect.createShade(me, 0, Sys.Shadow_Xper, Sys.Shadow_Yper, Sys.SHADOW_LEFT);
                    }
                    tmp.shadowImg = putImage(shadow, (new StringBuilder(String.valueOf(tmp.ag.ag.path)))
                            .append(tmp.aniNo).append("_shd").toString());
                }
            }

        }
    }

    /**
     * Gives each still block a translucent copy cached under name + "_alf", so rotations of one
     * image share a copy; animated blocks set their own through setAniAlf.
     */
    private void createAlpha(Block obj[]) {
        for (int i = 0; i < obj.length; i++) {
            if (obj[i] instanceof StillBlock) {
                StillBlock tmp = (StillBlock) obj[i];
                Image alfImg = (Image) imgTable.get((new StringBuilder(String.valueOf(tmp.name))).append("_alf")
                        .toString());
                if (alfImg == null) {
                    alfImg = ImageEffect.alfImage(tmp.img, Sys.alfLevel);
                }
                tmp.alfImg = putImage(alfImg, (new StringBuilder(String.valueOf(tmp.name))).append("_alf")
                        .toString());
            } else if (obj[i] instanceof AnimatedBlock) {
                AnimatedBlock tmp = (AnimatedBlock) obj[i];
                tmp.setAniAlf();
            }
        }

    }

    /**
     * With map alpha on, a block whose bottom lies below the walking hero's bottom and that
     * overlaps him is drawn translucent, so the hero behind it stays visible. Example: hero bottom
     * 100, block bottom 120, overlapping, gives paintAlf.
     */
    private void paintBlock(Block spr, Graphics g, int xOff, int yOff) {
        if (Sys.ENABLE_MAP_ALPHA && spr.getBottomY() > Global.walkHero.getBottomY()
                && spr.intersects(Global.walkHero)) {
            spr.paintAlf(g, xOff, yOff);
        } else {
            spr.paint(g, xOff, yOff);
        }
    }

    /**
     * Drives the loading screen by raising SimpleGame.loadingStop through 5, 20, 40, 80 and 100;
     * each private repaint() call redraws from loadingProgress up to that value.
     */
    public void loadMap(String mapName, int bornX, int bornY, boolean movieMode, boolean runAutoEvent) {
        SimpleGame.loadingProgress = 0;
        SimpleGame.loadingStop = 5;
        mm.game.repaint();
        loadedIndex = 0;
        // "town" and "town.map" open the same file.
        if (!mapName.endsWith(".map")) {
            mapName = (new StringBuilder(String.valueOf(mapName))).append(".map").toString();
        }
        this.mapName = mapName;
        // The stream is opened before the old map is released; every read below follows the file's
        // section order.
        DataInputStream dis = Tool.getDataInputStream((new StringBuilder("/rpg/map/")).append(mapName).toString());
        mm.game.parser.clearBufScript();
        repaint();
        release();
        roleList.removeAll();
        items.removeAllElements();
        excitableBlock.removeAllElements();
        hittableBlock.removeAllElements();
        evtList.removeAllElements();
        roleList.removeAll();
        // Must follow release, which sets paletPrecept to null, and come before loadBaseMap, which
        // reads it.
        readPalet(mapName);
        repaint();
        try {
            loadBaseMap(dis);
            boolean loadedHero = false;
            SimpleGame.loadingStop = 20;
            repaint();
            // In movie mode the NPC and event sections are skipped but still read past, so the
            // stream stays aligned for the links. loadedHero is true, so the hero keeps his place
            // instead of going to the born tile.
            if (movieMode) {
                loadedHero = true;
                skipNpc(dis);
                skipEvent(dis);
            } else {
                loadedHero = loadNpc(dis);
                loadEvent(dis, runAutoEvent);
            }
            repaint();
            // Runs after the NPCs so boxes join the rebuilt role list.
            loadBox();
            SimpleGame.loadingStop = 40;
            repaint();
            // The link count is a signed byte.
            int len = dis.readByte();
            mapLinkList = new MapLink[len];
            jumpSprite = new Block[len];
            for (int i = 0; i < len; i++) {
                mapLinkList[i] = new MapLink();
                mapLinkList[i].read(dis);
                AnimatedBlock jumpBlock = new AnimatedBlock();
                // The marker sits at the centre of the link rectangle.
                jumpBlock.x = mapLinkList[i].x + mapLinkList[i].width / 2;
                jumpBlock.y = mapLinkList[i].y + mapLinkList[i].height / 2;
                Playerr player = new Playerr((new StringBuilder("/rpg/sprite/")).append(Sys.mapLink).toString());
                jumpBlock.setAni(player, 0);
                jumpSprite[i] = jumpBlock;
            }

            repaint();
            loadBgNFg(dis);
            dis.close();
            SimpleGame.loadingStop = 80;
            // The hero goes to the centre of the born tile only when no NPC record placed him;
            // bornX 3 with 16-pixel tiles gives x 56.
            if (!loadedHero) {
                mm.setHeroesLoc(tileWH * bornX + tileWH / 2, tileWH * bornY + tileWH / 2);
            }
            repaint();
            mm.clearFollowPath();
            repaint();
            // Sized only now, after NPCs and boxes have joined roleList.
            sortedSprite = new Block[roleList.size + mapSprite.length];
            needSortSpr = true;
            repaint();
            if (bufferImg == null) {
                initMapData();
            }
            repaint();
            // Centres the view on the focused role; movie mode leaves the view where it is.
            if (!movieMode) {
                needResetOffset = true;
                setFocusByRole();
            }
            repaint();
            SimpleGame.loadingStop = 100;
            repaint();
            if (!movieMode) {
                // setCurrSys gets different flags depending on whether mm is already the current
                // subsystem.
                if (mm.equals(mm.game.currSubSys)) {
                    mm.game.setCurrSys(mm, 0, false, false, true);
                } else {
                    mm.game.setCurrSys(mm, 0, true, true, true);
                }
            }
            if (runAutoEvent) {
                runAutoEvent();
            }
        } catch (IOException e) {
            CatLog.printError(e);
        }
        if (mapPlace != null && !mapPlace.equals("")) {
            Global.notify.addElement(new InfoNotify(mapPlace, true));
        }
        mm.ui.resetLittleMap();
        // The prerendered map is built last, once the tiles and bottom blocks are all in place.
        createAllMapBuff();
        cleared = false;
    }

    private void createAllMapBuff() {
        // a fresh (transparent) image: empty cells must not keep the last map's picture over the
        // background layers
        mapBuff = Image.createImage(mapRealWidth, mapRealHeight);
        // Draws each layer in order at tile-size steps, so later layers cover earlier ones at the
        // same cell.
        Graphics g = mapBuff.getGraphics();
        int i;
        for (int l = 0; l < mapArray.length; l++) {
            for (i = 0; i < mapArray[l].length; i++) {
                for (int j = 0; j < mapArray[l][i].length; j++) {
                    if (mapArray[l][i][j] != null) {
                        mapArray[l][i][j].drawCell(g, tileWH * j, tileWH * i);
                    }
                }

            }

        }

        // The normal and top layers are drawn over it every frame (paint), so a sprite hidden
        // later does not stay in the picture.
        for (i = 0; i < mapSprite_bottom.length; i++) {
            Block spr = mapSprite_bottom[i];
            spr.paint(g, 0, 0);
        }

    }

    /**
     * Draws the whole map at full size for createSmallMap, reusing the old buffer when its size
     * still matches. It adds all three block levels, fills each link rectangle with one colour and
     * frames the edge in black.
     */
    private void createSmallMapBuff() {
        if (smallMapBuff == null || smallMapBuff.getWidth() != mapRealWidth
                || smallMapBuff.getHeight() != mapRealHeight) {
            smallMapBuff = Image.createImage(mapRealWidth, mapRealHeight);
        }
        Graphics g = smallMapBuff.getGraphics();
        int i;
        for (int l = 0; l < mapArray.length; l++) {
            for (i = 0; i < mapArray[l].length; i++) {
                for (int j = 0; j < mapArray[l][i].length; j++) {
                    if (mapArray[l][i][j] != null) {
                        mapArray[l][i][j].drawCell(g, tileWH * j, tileWH * i);
                    }
                }

            }

        }

        for (i = 0; i < mapSprite_bottom.length; i++) {
            Block spr = mapSprite_bottom[i];
            spr.paint(g, 0, 0);
        }

        for (i = 0; i < mapSprite.length; i++) {
            Block spr = mapSprite[i];
            spr.paint(g, 0, 0);
        }

        for (i = 0; i < mapSprite_top.length; i++) {
            Block spr = mapSprite_top[i];
            spr.paint(g, 0, 0);
        }

        for (i = 0; i < mapLinkList.length; i++) {
            g.setColor(0x580242);
            g.fillRect(mapLinkList[i].x, mapLinkList[i].y, mapLinkList[i].width, mapLinkList[i].height);
        }

        g.setColor(0);
        // Eight nested one-pixel rectangles, each inset by one more pixel, make an 8-pixel border:
        // i = 0 spans the full map and i = 7 is inset 7 on every side.
        for (i = 0; i < 8; i++) {
            g.drawRect(i, i, (mapRealWidth - 1) - i * 2, (mapRealHeight - 1) - i * 2);
        }

    }

    /**
     * Like createAllMapBuff but reuses an image of matching size, and after drawing drops every
     * tile image, so tiles can be drawn again only after reload.
     */
    private void createMapBuff() {
        if (mapBuff == null || mapBuff.getWidth() != mapRealWidth || mapBuff.getHeight() != mapRealHeight) {
            mapBuff = Image.createImage(mapRealWidth, mapRealHeight);
        }
        Graphics g = mapBuff.getGraphics();
        int i;
        for (int l = 0; l < mapArray.length; l++) {
            for (i = 0; i < mapArray[l].length; i++) {
                for (int j = 0; j < mapArray[l][i].length; j++) {
                    if (mapArray[l][i][j] != null) {
                        mapArray[l][i][j].drawCell(g, tileWH * j, tileWH * i);
                    }
                }

            }

        }

        for (int j = 0; j < mapArray.length; j++) {
            for (i = 0; i < mapArray[j].length; i++) {
                for (int l = 0; l < mapArray[j][i].length; l++) {
                    if (mapArray[j][i][l] != null) {
                        mapArray[j][i][l].img = null;
                    }
                }

            }

        }

        for (i = 0; i < mapSprite_bottom.length; i++) {
            Block spr = mapSprite_bottom[i];
            spr.paint(g, 0, 0);
        }

    }

    /**
     * The name is ignored; the table always has one row of 512 entries.
     */
    private void readPalet(String name) {
        int dim[] = {
                1, 512
        };
        paletPrecept = (byte[][]) Array.newInstance(Byte.TYPE, dim);
    }

    /**
     * Blocks the caller with one redraw and a 10 ms sleep per step; going from 0 to 20 costs 20
     * redraws and at least 200 ms.
     */
    private void repaint() {
        for (int i = SimpleGame.loadingProgress; i < SimpleGame.loadingStop; i++) {
            mm.game.repaint();
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                CatLog.printError(e);
            }
        }

    }

    /**
     * Checks every auto event in list order against mm.
     */
    private void runAutoEvent() {
        for (int i = 0; i < evtList.size(); i++) {
            Event evt = (Event) evtList.elementAt(i);
            if (evt.type == Event.AUTO_EVENT) {
                evt.checkEvent(mm);
            }
        }

    }

    /**
     * Adds to roleList each global box whose mapName is a prefix of this map's name, so a box for
     * "town" also matches "town2.map".
     */
    private void loadBox() {
        Vector boxes = new Vector(8, 8);
        int i;
        for (i = 0; i < Global.boxList.length; i++) {
            if (mapName.startsWith(Global.boxList[i].mapName)) {
                boxes.addElement(Global.boxList[i]);
            }
        }

        for (i = 0; i < boxes.size(); i++) {
            Box box = (Box) boxes.elementAt(i);
            // a box back from an earlier load was cleared by release() and is still linked
            if (box.ag == null) {
                box.reload();
            }
            // The links are cleared so roleList.add can chain the box into the fresh list.
            box.pre = null;
            box.next = null;
            // Places the box at the centre of its tile: tile 2 with 16-pixel tiles gives 40.
            box.setLocation(((box.tileX * tileWH) + (tileWH >> 1)), (box.tileY * tileWH) + (tileWH >> 1));
            roleList.add(box);
        }

        boxes.removeAllElements();
    }

    /**
     * Final section of the map stream: a byte layer count, each layer's own data, then the
     * background colour.
     */
    private void loadBgNFg(DataInputStream dis) throws IOException {
        int len = dis.readByte();
        layer = new MapLayer[len];
        for (int i = 0; i < len; i++) {
            layer[i] = new MapLayer(this);
            layer[i].read(dis);
        }

        bgColor = dis.readInt();
    }

    /**
     * Must match loadEvent's record: four shorts and a byte are the 9 skipped bytes, then a
     * boolean, a UTF name, a 2-byte level and a boolean.
     */
    private void skipEvent(DataInputStream dis) throws IOException {
        int evtSum = dis.readInt();
        for (int i = 0; i < evtSum; i++) {
            dis.skip(9L);
            dis.readBoolean();
            dis.readUTF();
            dis.skip(2L);
            dis.readBoolean();
        }

    }

    /**
     * Each record is read in full even when dropped, so the stream stays aligned; auto events are
     * registered only when runAutoEvent is set.
     */
    private void loadEvent(DataInputStream dis, boolean runAutoEvent) throws IOException {
        int evtSum = dis.readInt();
        for (int i = 0; i < evtSum; i++) {
            int x = dis.readShort();
            int y = dis.readShort();
            int width = dis.readShort();
            int height = dis.readShort();
            int type = dis.readByte();
            boolean inBussy = dis.readBoolean();
            String file = (new StringBuilder("/rpg/script/")).append(dis.readUTF()).toString();
            int level = dis.readShort();
            boolean quickLoad = dis.readBoolean();
            if (runAutoEvent || type != Event.AUTO_EVENT) {
                ScFuncLib.loadEvent(this, x, y, width, height, type, inBussy, file, level, quickLoad);
            }
        }

    }

    /**
     * Each NPC record is 14 bytes: three ints and two bytes, as read in loadNpc.
     */
    private void skipNpc(DataInputStream dis) throws IOException {
        int npcSum = dis.readInt();
        dis.skip(npcSum * 14);
    }

    /**
     * Puts the heroes into roleList first, then reads each NPC record. A record whose id equals
     * the main hero's moves the heroes there instead of adding a role. Returns true when that
     * happened, so loadMap skips the born tile.
     */
    private boolean loadNpc(DataInputStream dis) throws IOException {
        boolean heroFound = false;
        mm.addHeroes(roleList);
        int npcSum = dis.readInt();
        for (int i = 0; i < npcSum; i++) {
            Role npc = null;
            int npcX = dis.readInt();
            int npcY = dis.readInt();
            int id = dis.readInt();
            byte moveStyle = dis.readByte();
            byte dir = dis.readByte();
            if (id == mm.getMainHero().id) {
                npc = mm.getMainHero();
                mm.setHeroesLoc(npcX, npcY);
                heroFound = true;
                if (Sys.ENABLE_LOG) {
                    System.out.println((new StringBuilder("hero load at ")).append(npcX).append(" ").append(npcY)
                            .toString());
                }
            } else {
                // Ids from 38 up become Animal and get no move style; lower ids become Role and
                // take the stored move style.
                if (id >= 38) {
                    npc = new Animal(id, mm.getMainHero(), mm.entity, this);
                } else {
                    npc = new Role(id, mm.getMainHero(), mm.entity, this);
                }
                roleList.add(npc);
            }
            npc.setLocation(npcX, npcY);
            if (id < 38) {
                npc.setMoveStyle(moveStyle);
            }
            npc.setDirForce(dir);
        }

        return heroFound;
    }

    /**
     * Reads the tile part of the stream: tileset names, place name, cell size, tile counts and
     * layers, tile numbers, rotations, passability, an optional enemy list, then the three block
     * levels.
     */
    private void loadBaseMap(DataInputStream dis) throws IOException {
        imgName = new String[dis.readByte()];
        int i;
        for (i = 0; i < imgName.length; i++) {
            imgName[i] = dis.readUTF();
        }

        mapPlace = dis.readUTF();
        int cellW = dis.readInt();
        int cellH = dis.readInt();
        tileWH = cellW;
        tileWH = cellH;
        Image imgs[] = new Image[imgName.length];
        int sum[] = new int[imgName.length];
        int len = 0;
        // sum ends as running totals, the same values reload computes another way.
        for (i = 0; i < imgs.length; i++) {
            imgs[i] = Tool.getImage((new StringBuilder("/rpg/img/")).append(imgName[i]).toString(),
                    paletPrecept[pIndex][loadedIndex++]);
            int s = (imgs[i].getWidth() / cellW) * (imgs[i].getHeight() / cellH);
            len += s;
            sum[i] = len;
        }

        tileXSum = dis.readInt();
        tileYSum = dis.readInt();
        tileLayer = dis.readByte();
        // A 40 x 30 tile map with 16-pixel tiles is 640 x 480 pixels.
        mapRealWidth = tileWH * tileXSum;
        mapRealHeight = tileWH * tileYSum;
        scrWidth = Global.scrWidth;
        scrHeight = Global.scrHeight;
        int dim[] = {
                tileLayer, tileYSum, tileXSum
        };
        mapArray = (MapTile[][][]) Array.newInstance(MapTile.class, dim);
        // Every tile of every sheet is sliced once; the grid cells then share these images by
        // number.
        Image mapImg[] = new Image[len];
        for (i = 0; i < sum.length; i++) {
            int k = imgs[i].getWidth() / tileWH;
            int m = i != 0 ? sum[i - 1] : 0;
            for (int j1 = m; j1 < sum[i]; j1++) {
                int col = (j1 - m) % k;
                int py = tileWH * col;
                int n = (j1 - m) / k;
                int px = tileWH * n;
                mapImg[j1] = Image.createImage(imgs[i], py, px, tileWH, tileWH, 0);
            }

        }

        // Tile numbers are stored column by column: with 2 columns and 3 rows the order is (0,0),
        // (0,1), (0,2), then (1,0). A negative number leaves the cell null.
        for (int j = 0; j < tileLayer; j++) {
            for (i = 0; i < tileXSum; i++) {
                for (int k1 = 0; k1 < tileYSum; k1++) {
                    int no = dis.readInt();
                    if (no >= 0) {
                        mapArray[j][k1][i] = new MapTile(mapImg[no], no);
                    }
                }

            }

        }

        // Only the slice array is dropped; the cells keep their own image references.
        for (i = 0; i < len; i++) {
            mapImg[i] = null;
        }

        mapImg = null;
        // One rotation byte per cell in the same column order, read even for empty cells so the
        // stream stays aligned.
        for (int j = 0; j < tileLayer; j++) {
            for (i = 0; i < tileXSum; i++) {
                for (int k1 = 0; k1 < tileYSum; k1++) {
                    byte rotate = dis.readByte();
                    if (mapArray[j][k1][i] != null) {
                        mapArray[j][k1][i].setRotate(rotate);
                    }
                }

            }

        }

        int dim1[] = {
                tileYSum, tileXSum
        };
        pass = (byte[][]) Array.newInstance(Byte.TYPE, dim1);
        // Passability also comes column by column, one byte per cell.
        for (i = 0; i < tileXSum; i++) {
            for (int l = 0; l < tileYSum; l++) {
                pass[l][i] = dis.readByte();
            }

        }

        // An optional list of enemies given by id and tile position.
        if (dis.readBoolean()) {
            int size = dis.readInt();
            for (i = 0; i < size; i++) {
                int id = dis.readInt();
                int xTile = dis.readInt();
                int yTile = dis.readInt();
                ScFuncLib.loadEnemy(mm, id, 0, xTile, yTile, true);
            }

        }
        // Each block record starts with an animated flag. Animated: animation number and path.
        // Still: rotation byte and image name, whose image takes the next palette entry. Then
        // position, size, hurt value and depth. id is the index within its own level.
        int blockSum = dis.readInt();
        mapSprite_bottom = new Block[blockSum];
        for (i = 0; i < blockSum; i++) {
            Block spr = null;
            if (dis.readBoolean()) {
                int aniNo = dis.readInt();
                String location = dis.readUTF();
                AnimatedBlock ab = new AnimatedBlock();
                ab.setAni(location, aniNo);
                // Only the bottom and normal levels feed the collision and hurt vectors; top-level
                // blocks are never added.
                if (ab.ag.withCollisionBlock(aniNo)) {
                    excitableBlock.addElement(ab);
                }
                if (ab.ag.withHurtBlock(aniNo)) {
                    hittableBlock.addElement(ab);
                }
                spr = ab;
            } else {
                StillBlock tmp = new StillBlock();
                tmp.setRotate(dis.readByte());
                tmp.name = dis.readUTF();
                tmp.img = getImage(tmp.name, paletPrecept[pIndex][loadedIndex++]);
                spr = tmp;
            }
            spr.id = i;
            spr.x = dis.readInt();
            spr.y = dis.readInt();
            spr.width = dis.readInt();
            spr.height = dis.readInt();
            spr.hurtValue = dis.readShort();
            spr.depth = dis.readShort();
            mapSprite_bottom[i] = spr;
        }

        blockSum = dis.readInt();
        mapSprite = new Block[blockSum];
        for (i = 0; i < blockSum; i++) {
            Block spr = null;
            if (dis.readBoolean()) {
                int aniNo = dis.readInt();
                String location = dis.readUTF();
                AnimatedBlock ab = new AnimatedBlock();
                ab.setAni(location, aniNo);
                if (ab.ag.withCollisionBlock(aniNo)) {
                    excitableBlock.addElement(ab);
                }
                if (ab.ag.withHurtBlock(aniNo)) {
                    hittableBlock.addElement(ab);
                }
                spr = ab;
            } else {
                StillBlock tmp = new StillBlock();
                tmp.setRotate(dis.readByte());
                tmp.name = dis.readUTF();
                tmp.img = getImage(tmp.name, paletPrecept[pIndex][loadedIndex++]);
                spr = tmp;
            }
            spr.id = i;
            spr.x = dis.readInt();
            spr.y = dis.readInt();
            spr.width = dis.readInt();
            spr.height = dis.readInt();
            spr.hurtValue = dis.readShort();
            spr.depth = dis.readShort();
            mapSprite[i] = spr;
        }

        blockSum = dis.readInt();
        mapSprite_top = new Block[blockSum];
        for (i = 0; i < blockSum; i++) {
            Block spr = null;
            if (dis.readBoolean()) {
                int aniNo = dis.readInt();
                String location = dis.readUTF();
                AnimatedBlock ab = new AnimatedBlock();
                ab.setAni(location, aniNo);
                spr = ab;
            } else {
                StillBlock tmp = new StillBlock();
                tmp.setRotate(dis.readByte());
                tmp.name = dis.readUTF();
                tmp.img = getImage(tmp.name, paletPrecept[pIndex][loadedIndex++]);
                spr = tmp;
            }
            spr.id = i;
            spr.x = dis.readInt();
            spr.y = dis.readInt();
            spr.width = dis.readInt();
            spr.height = dis.readInt();
            spr.hurtValue = dis.readShort();
            spr.depth = dis.readShort();
            mapSprite_top[i] = spr;
        }

        // Shadows and translucent copies are made after all three levels exist; the bottom level
        // gets no translucent copies.
        if (Sys.ENABLE_SHADOW) {
            createShadow(mapSprite_bottom);
            createShadow(mapSprite);
            createShadow(mapSprite_top);
        }
        if (Sys.ENABLE_MAP_ALPHA) {
            createAlpha(mapSprite);
            createAlpha(mapSprite_top);
        }
    }

    /**
     * Exchange sort by bottom Y, rising, so blocks lower on screen are drawn later and cover those
     * above. Bottoms [50, 30, 40] become [30, 40, 50].
     */
    public void sortSprite(Block spr[]) {
        for (int i = 0; i < spr.length; i++) {
            for (int j = i + 1; j < spr.length; j++) {
                Block a = spr[i];
                Block b = spr[j];
                if (a.getBottomY() > b.getBottomY()) {
                    spr[i] = b;
                    spr[j] = a;
                }
            }

        }

    }

    /**
     * Appends sprites to the chosen level in a new array; level must be one of the LEVEL
     * constants, since any other leaves spr null and the first length read throws. For the normal
     * level, sortedSprite is resized and a resort is flagged. The new array is sorted after it is
     * stored, so the field ends sorted.
     */
    public void insertSprites(Block sprites[], int level) {
        Block spr[] = null;
        switch (level) {
        case LEVEL_BOTTOM:
            spr = mapSprite_bottom;
            break;
        case LEVEL_NORMAL:
            spr = mapSprite;
            System.out.println((new StringBuilder("before insert ")).append(mapSprite.length).toString());
            break;
        case LEVEL_TOP:
            spr = mapSprite_top;
            break;
        }
        Vector vec = new Vector(spr.length + sprites.length);
        int i;
        for (i = 0; i < spr.length; i++) {
            Block obj = spr[i];
            vec.addElement(obj);
        }

        for (i = 0; i < sprites.length; i++) {
            Block obj = sprites[i];
            vec.addElement(obj);
        }

        spr = new Block[vec.size()];
        vec.copyInto(spr);
        switch (level) {
        case LEVEL_BOTTOM:
            mapSprite_bottom = spr;
            break;
        case LEVEL_NORMAL:
            mapSprite = spr;
            System.out.println((new StringBuilder("after insert ")).append(mapSprite.length).toString());
            sortedSprite = new Block[roleList.size + mapSprite.length];
            needSortSpr = true;
            break;
        case LEVEL_TOP:
            mapSprite_top = spr;
            break;
        }
        sortSprite(spr);
    }

    /**
     * Appends one block to the chosen level in a new array, under the same rules as insertSprites.
     */
    public void insertSprite(Block sprite, int level) {
        Block spr[] = null;
        switch (level) {
        case LEVEL_BOTTOM:
            spr = mapSprite_bottom;
            break;
        case LEVEL_NORMAL:
            spr = mapSprite;
            break;
        case LEVEL_TOP:
            spr = mapSprite_top;
            break;
        }
        Vector vec = new Vector(spr.length + 1);
        for (int i = 0; i < spr.length; i++) {
            Block obj = spr[i];
            vec.addElement(obj);
        }

        vec.addElement(sprite);
        spr = new Block[vec.size()];
        vec.copyInto(spr);
        switch (level) {
        case LEVEL_BOTTOM:
            mapSprite_bottom = spr;
            break;
        case LEVEL_NORMAL:
            mapSprite = spr;
            sortedSprite = new Block[roleList.size + mapSprite.length];
            needSortSpr = true;
            break;
        case LEVEL_TOP:
            mapSprite_top = spr;
            break;
        }
        sortSprite(spr);
    }

    /**
     * Keeps every block not equal to one in sprites, calls clear on each removed one and stores a
     * new, sorted array.
     */
    public void removeSprites(Block sprites[], int level) {
        Block spr[] = null;
        switch (level) {
        case LEVEL_BOTTOM:
            spr = mapSprite_bottom;
            break;
        case LEVEL_NORMAL:
            spr = mapSprite;
            break;
        case LEVEL_TOP:
            spr = mapSprite_top;
            break;
        }
        Vector vec = new Vector(spr.length);
        for (int i = 0; i < spr.length; i++) {
            Block obj = spr[i];
            boolean remove = false;
            for (int j = 0; j < sprites.length; j++) {
                if (obj.equals(sprites[j])) {
                    remove = true;
                    break;
                }
            }

            if (remove) {
                obj.clear();
                continue;
            }
            vec.addElement(obj);
        }

        spr = new Block[vec.size()];
        vec.copyInto(spr);
        switch (level) {
        case LEVEL_BOTTOM:
            mapSprite_bottom = spr;
            break;
        case LEVEL_NORMAL:
            mapSprite = spr;
            sortedSprite = new Block[roleList.size + mapSprite.length];
            needSortSpr = true;
            break;
        case LEVEL_TOP:
            mapSprite_top = spr;
            break;
        }
        sortSprite(spr);
    }

    /**
     * Removes every entry equal to sprite and calls clear on sprite even when it was not in the
     * level.
     */
    public void removeSprite(Block sprite, int level) {
        Block spr[] = null;
        switch (level) {
        case LEVEL_BOTTOM:
            spr = mapSprite_bottom;
            break;
        case LEVEL_NORMAL:
            spr = mapSprite;
            break;
        case LEVEL_TOP:
            spr = mapSprite_top;
            break;
        }
        Vector vec = new Vector(spr.length - 1);
        for (int i = 0; i < spr.length; i++) {
            Block obj = spr[i];
            if (!obj.equals(sprite)) {
                vec.addElement(obj);
            }
        }

        sprite.clear();
        spr = new Block[vec.size()];
        vec.copyInto(spr);
        switch (level) {
        case LEVEL_BOTTOM:
            mapSprite_bottom = spr;
            break;
        case LEVEL_NORMAL:
            mapSprite = spr;
            sortedSprite = new Block[roleList.size + mapSprite.length];
            needSortSpr = true;
            break;
        case LEVEL_TOP:
            mapSprite_top = spr;
            break;
        }
        sortSprite(spr);
    }

    /**
     * Clamps the view, then draws into the wrap-around buffer only the tile columns and rows that
     * just came into view. Example: 16-pixel tiles, 240-pixel screen, viewX 0 to 20: the window
     * goes from 0-15 to 1-16, so only column 16 is drawn.
     */
    private final void flushBuffer(int offx, int offy) {
        if (viewX < 0) {
            viewX = 0;
        }
        if (viewY < 0) {
            viewY = 0;
        }
        if (viewX > mapRealWidth - scrWidth) {
            viewX = mapRealWidth - scrWidth;
        }
        if (viewY > mapRealHeight - scrHeight) {
            viewY = mapRealHeight - scrHeight;
        }
        int tile_x_start = viewX / tileWH;
        int tile_y_start = viewY / tileWH;
        int tile_x_end = (viewX + scrWidth) / tileWH;
        int tile_y_end = (viewY + scrHeight) / tileWH;
        if (tile_x_start != viewTileXStart || tile_x_end != viewTileXEnd) {
            // Only one side per axis is drawn per call, the newly exposed far or near edge.
            if (tile_x_end > viewTileXEnd) {
                drawSurface(viewTileXEnd + 1, tile_y_start, tile_x_end, tile_y_end);
            } else if (tile_x_start < viewTileXStart) {
                drawSurface(tile_x_start, tile_y_start, viewTileXStart - 1, tile_y_end);
            }
            viewTileXStart = tile_x_start;
            viewTileXEnd = tile_x_end;
        }
        if (tile_y_start != viewTileYStart || tile_y_end != viewTileYEnd) {
            if (tile_y_end > viewTileYEnd) {
                drawSurface(tile_x_start, viewTileYEnd + 1, tile_x_end, tile_y_end);
            } else if (tile_y_start < viewTileYStart) {
                drawSurface(tile_x_start, tile_y_start, tile_x_end, viewTileYStart - 1);
            }
            viewTileYStart = tile_y_start;
            viewTileYEnd = tile_y_end;
        }
    }

    /**
     * Copies the visible area out of the wrap-around buffer. Positions are taken modulo the buffer
     * size; when the left edge exceeds the right one, the view wraps and is split. Example: buffer
     * 256, screen 240, viewX 100 gives left 100 and right 84, so buffer x 100-255 goes to screen 0
     * and buffer x 0-83 to screen 156.
     */
    private void drawTile(Graphics g) {
        int bufferW = bufWidth;
        int bufferH = bufHeight;
        int leftSide = viewX % bufferW;
        int topSide = viewY % bufferH;
        int rightSide = (viewX + scrWidth) % bufferW;
        int bottomSide = (viewY + scrHeight) % bufferH;
        boolean horizontal = leftSide <= rightSide;
        boolean vertical = topSide <= bottomSide;
        if (horizontal && vertical) {
            drawBufferToScreen(g, leftSide, topSide, scrWidth, scrHeight, 0, 0);
        } else if (vertical) {
            int leftMargin = bufferW - leftSide;
            drawBufferToScreen(g, leftSide, topSide, leftMargin, scrHeight, 0, 0);
            drawBufferToScreen(g, 0, topSide, rightSide, scrHeight, leftMargin, 0);
        } else if (horizontal) {
            int bottomMargin = bufferH - topSide;
            drawBufferToScreen(g, leftSide, topSide, scrWidth, bottomMargin, 0, 0);
            drawBufferToScreen(g, leftSide, 0, scrWidth, bottomSide, 0, bottomMargin);
        } else {
            int leftMargin = bufferW - leftSide;
            int bottomMargin = bufferH - topSide;
            drawBufferToScreen(g, leftSide, topSide, leftMargin, bottomMargin, 0, 0);
            drawBufferToScreen(g, 0, topSide, rightSide, bottomMargin, leftMargin, 0);
            drawBufferToScreen(g, leftSide, 0, leftMargin, bottomSide, 0, bottomMargin + 0);
            drawBufferToScreen(g, 0, 0, rightSide, bottomSide, leftMargin, bottomMargin);
        }
    }

    /**
     * Clips to the target rectangle and draws the whole buffer shifted so buffer point (offx,
     * offy) lands on (clipX, clipY); the caller's clip is then restored.
     */
    private final void drawBufferToScreen(Graphics g, int offx, int offy, int clipWidth, int clipHeight, int clipX,
            int clipY) {
        int ox = g.getClipX();
        int oy = g.getClipY();
        int ow = g.getClipWidth();
        int oh = g.getClipHeight();
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.drawImage(bufferImg, clipX - offx, clipY - offy, 0);
        g.setClip(ox, oy, ow, oh);
    }

    /**
     * Does no clamping; both callers clamp before calling.
     */
    private void scrollTo(int x, int y) {
        viewX = x;
        viewY = y;
        needRepaintBuf = true;
    }

    /**
     * Buffer size is the screen plus room for partial tiles: a 240-pixel screen with 16-pixel
     * tiles gives 256, and a 250-pixel screen gives 15 * 16 + 32 = 272.
     */
    private final void initMapData() {
        bufWidth = scrWidth;
        bufHeight = scrHeight;
        if (scrWidth % tileWH != 0) {
            bufWidth = (scrWidth / tileWH) * tileWH + tileWH * 2;
        } else {
            bufWidth += tileWH;
        }
        if (scrHeight % tileWH != 0) {
            bufHeight = (scrHeight / tileWH) * tileWH + tileWH * 2;
        } else {
            bufHeight += tileWH;
        }
    }

    /**
     * The same clamping as flushBuffer, then the visible tile window is set with no drawing.
     */
    private final void adjustViewPort() {
        if (viewX < 0) {
            viewX = 0;
        }
        if (viewY < 0) {
            viewY = 0;
        }
        if (viewX > mapRealWidth - scrWidth) {
            viewX = mapRealWidth - scrWidth;
        }
        if (viewY > mapRealHeight - scrHeight) {
            viewY = mapRealHeight - scrHeight;
        }
        viewTileXStart = viewX / tileWH;
        viewTileYStart = viewY / tileWH;
        viewTileXEnd = (viewX + scrWidth) / tileWH;
        viewTileYEnd = (viewY + scrHeight) / tileWH;
    }

    /**
     * Tile (x, y) goes to buffer cell (x mod tx, y mod ty); with a 256-pixel buffer and 16-pixel
     * tiles, tx is 16, so column 17 lands at buffer x 16. Tiles past the map edge are skipped.
     */
    private final void drawSurface(int x_start, int y_start, int x_end, int y_end) {
        int tx = bufWidth / tileWH;
        int ty = bufHeight / tileWH;
        for (int layer = 0; layer < tileLayer; layer++) {
            for (int y = y_start; y <= y_end && y < tileYSum; y++) {
                for (int x = x_start; x <= x_end && x < tileXSum; x++) {
                    int clipX = (x % tx) * tileWH;
                    int clipY = (y % ty) * tileWH;
                    if (mapArray[layer][y][x] != null) {
                        mapArray[layer][y][x].drawCell(bufg, clipX, clipY);
                    }
                }

            }

        }

    }

    /**
     * Paint order from back to front: background layers, prerendered map, bottom sprites (item
     * drops), link sprites, the merged roles and normal sprites, the top sprites, then foreground
     * layers. While shutDownMap is set, only the roles are drawn.
     */
    public void paint(Graphics g, int xOff, int yOff, boolean drawHeroes) {
        // The whole screen is filled first so any area the map does not cover shows bgColor.
        g.setColor(bgColor);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        if (shutDownMap) {
            for (Role role = roleList.start; role != null; role = role.next) {
                if (role.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                    role.paint(g, viewX, viewY);
                }
            }

            return;
        }
        drawBg(g, true);
        // Anchor 20 is TOP | LEFT, so the prerendered map's pixel (viewX, viewY) lands on the
        // screen's top-left corner.
        g.drawImage(mapBuff, -viewX, -viewY, 20);
        if (needSortBottomSpr) {
            sort(mapSprite_bottom);
            needSortBottomSpr = false;
        }
        drawSprites(mapSprite_bottom, g, viewX, viewY, false);
        drawSprites(jumpSprite, g, viewX, viewY, false);
        // Roles and normal blocks are painted as one merged list ordered by bottom Y.
        drawSprites(roleList, mapSprite, g, viewX, viewY, drawHeroes);
        if (needSortTopSpr) {
            sort(mapSprite_top);
            needSortTopSpr = false;
        }
        // Top blocks may go translucent over the hero.
        drawSprites(mapSprite_top, g, viewX, viewY, true);
        drawBg(g, false);
    }

    /**
     * Same rising bottom-Y exchange sort as sortSprite, used for the bottom and top levels.
     */
    public void sort(Block bs[]) {
        for (int i = 0; i < bs.length; i++) {
            for (int j = i + 1; j < bs.length; j++) {
                if (bs[i].getBottomY() > bs[j].getBottomY()) {
                    Block tmp = bs[i];
                    bs[i] = bs[j];
                    bs[j] = tmp;
                }
            }

        }

    }

    /**
     * Draws the visible tiles straight to g, shifted by the view's offset within its first tile;
     * with debug on, blocked tiles get a red fill and the event rectangles a blue one.
     */
    private void drawNormalTile(Graphics g, int offx, int offy) {
        if (viewX < 0) {
            viewX = 0;
        }
        if (viewY < 0) {
            viewY = 0;
        }
        if (viewX > mapRealWidth - scrWidth) {
            viewX = mapRealWidth - scrWidth;
        }
        if (viewY > mapRealHeight - scrHeight) {
            viewY = mapRealHeight - scrHeight;
        }
        viewTileXStart = viewX / tileWH;
        viewTileYStart = viewY / tileWH;
        viewTileXEnd = (viewX + scrWidth) / tileWH;
        viewTileYEnd = (viewY + scrHeight) / tileWH;
        int startOffx = viewX % tileWH;
        int startOffy = viewY % tileWH;
        for (int j = 0; j < tileLayer; j++) {
            for (int y = viewTileYStart; y <= viewTileYEnd && y < tileYSum; y++) {
                for (int x = viewTileXStart; x <= viewTileXEnd && x < tileXSum; x++) {
                    if (mapArray[j][y][x] != null) {
                        int clipX = -startOffx + (x - viewTileXStart) * tileWH;
                        int clipY = -startOffy + (y - viewTileYStart) * tileWH;
                        mapArray[j][y][x].drawCell(g, clipX, clipY);
                        if (Sys.DEBUG_ON) {
                            if (pass[y][x] != 0) {
                                g.setColor(0xffff0000);
                                g.fillRect(clipX, clipY, tileWH, tileWH);
                            } else {
                                for (int i = 0; i < evtList.size(); i++) {
                                    Event evt = (Event) evtList.elementAt(i);
                                    g.setColor(0xff0000ff);
                                    g.fillRect(evt.rect.x, evt.rect.y, evt.rect.width, evt.rect.height);
                                }

                            }
                        }
                    }
                }

            }

        }

    }

    /**
     * true draws the background layers, false the foreground ones.
     */
    private void drawBg(Graphics g, boolean isBg) {
        for (int i = 0; i < layer.length; i++) {
            if (layer[i].isBg == isBg) {
                layer[i].paint(g);
            }
        }

    }

    /**
     * alf sends each block through paintBlock so it may go translucent; otherwise blocks are
     * painted as they are.
     */
    private void drawSprites(Block mapSprite[], Graphics g, int offx, int offy, boolean alf) {
        for (int i = 0; i < mapSprite.length; i++) {
            Block temp = mapSprite[i];
            if (alf) {
                paintBlock(temp, g, offx, offy);
            } else {
                temp.paint(g, offx, offy);
            }
        }

    }

    /**
     * While needSortSpr is set, sorts the role list and merges it with the bottom-Y-sorted blocks,
     * painting and writing that order into sortedSprite. Later frames replay sortedSprite until a
     * resort is flagged. When drawNPC is false, roles are left out of sortedSprite and stay out of
     * every replayed frame.
     */
    private void drawSprites(RoleList list, Block mapSprite[], Graphics g, int offx, int offy, boolean drawNPC) {
        if (needSortSpr) {
            if (sortedSprite.length != roleList.size + mapSprite.length) {
                sortedSprite = new Block[roleList.size + mapSprite.length];
            }
            list.sort();
            needSortSpr = false;
            spriteSum = 0;
            Role role = list.start;
            if (mapSprite == null || mapSprite.length == 0) {
                if (drawNPC) {
                    sortedSprite[spriteSum] = role;
                    spriteSum++;
                    if (role.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                        role.paint(g, offx, offy);
                    }
                    while (role.next != null) {
                        role = role.next;
                        sortedSprite[spriteSum] = role;
                        spriteSum++;
                        if (role.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                            role.paint(g, offx, offy);
                        }
                    }
                }
            } else {
                // Before each block, every role with a smaller bottom is emitted; i-- re-checks
                // the same block against the next role. Blocks [40, 90] and roles [60, 100] give
                // 40, 60, 90, then 100 after the loop.
                for (int i = 0; i < mapSprite.length; i++) {
                    Block mapBlock = mapSprite[i];
                    if (drawNPC) {
                        if (role != null) {
                            int roleBtm = role.getBottomY();
                            if (mapBlock.getBottomY() > roleBtm) {
                                sortedSprite[spriteSum] = role;
                                spriteSum++;
                                if (role.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                                    role.paint(g, offx, offy);
                                }
                                role = role.next;
                                i--;
                            } else {
                                sortedSprite[spriteSum] = mapBlock;
                                spriteSum++;
                                if (mapBlock.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                                    paintBlock(mapBlock, g, offx, offy);
                                }
                            }
                        } else {
                            sortedSprite[spriteSum] = mapBlock;
                            spriteSum++;
                            if (mapBlock.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                                paintBlock(mapBlock, g, offx, offy);
                            }
                        }
                    } else {
                        sortedSprite[spriteSum] = mapBlock;
                        spriteSum++;
                        if (mapBlock.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                            paintBlock(mapBlock, g, offx, offy);
                        }
                    }
                }

                if (drawNPC && role != null) {
                    sortedSprite[spriteSum] = role;
                    spriteSum++;
                    if (role.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                        role.paint(g, offx, offy);
                    }
                    while (role.next != null) {
                        role = role.next;
                        sortedSprite[spriteSum] = role;
                        spriteSum++;
                        if (role.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                            role.paint(g, offx, offy);
                        }
                    }
                }
            }
        } else {
            // Replay path: every entry, roles included, goes through paintBlock, so roles can also
            // be drawn translucent here.
            for (int i = 0; i < spriteSum; i++) {
                Block b = sortedSprite[i];
                if (b.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                    paintBlock(b, g, offx, offy);
                }
            }

        }
    }

    /**
     * Renders the full map, scales it to zoom pixels per tile, frees the full-size bitmap and
     * returns a translucent copy with alpha level 120, also stored in smallMapImg.
     */
    public Image createSmallMap() {
        createSmallMapBuff();
        smallMapImg = Tool.zoomImage(smallMapBuff, tileXSum * zoom, tileYSum * zoom);
        smallMapBuff.bitmap.recycle();
        smallMapBuff = null;
        return smallMapImg = ImageEffect.alfImage(smallMapImg, 120);
    }

    /**
     * Picks random tiles until canPass accepts one with no role and returns it as {column, row};
     * the loop does not end on a map with no passable tile.
     */
    public int[] getAvailablePt() {
        int pt[] = new int[2];
        int x = Tool.getRandomIn(0, tileXSum);
        int y = Tool.getRandomIn(0, tileYSum);
        for (; !canPass(null, x, y); y = Tool.getRandomIn(0, tileYSum)) {
            x = Tool.getRandomIn(0, tileXSum);
        }

        pt[0] = x;
        pt[1] = y;
        return pt;
    }

    /**
     * Checks whether a tile can be entered. Out of bounds is false; the role's own tile is true; a
     * tile under another collidable role is false. Otherwise the result follows pass. For a hero
     * this also changes speed state, so every probe can change his speed.
     */
    public boolean canPass(Role role, int x, int y) {
        if (x < 0 || y < 0 || x >= pass[0].length || y >= pass.length) {
            return false;
        }
        // A role may always stay on the tile it already holds.
        if (role != null && (role.xTile == x && role.yTile == y)) {
            return true;
        }
        // Any role standing on the tile blocks it, except the asking role itself and the role the
        // main hero holds.
        Role npc = roleList.start;
        do {
            if (npc == null) {
                break;
            }
            // a role stands in the way, unless it is the one the hero holds
            if (npc.collidable() && !npc.equals(role) && npc.x / tileWH == x && npc.y / tileWH == y
                    && (((Hero) mm.getMainHero()).beCatchRole == null || !npc.equals(((Hero) mm.getMainHero()).beCatchRole))) {
                return false;
            }
            npc = npc.next;
        } while (true);
        // a hero speeds up on tiles marked 2 and returns to normal speed on free tiles
        if (role != null && role.type == Role.HERO) {
            // A hero in state 1 cannot enter a tile marked 2; in any other state he enters, and
            // his state becomes 2 with speed 2.
            if (pass[y][x] == 2) {
                if (((Hero) role).playerAddState != 1) {
                    ((Hero) role).playerAddState = 2;
                    ((Hero) role).setSpeed(2);
                    return true;
                } else {
                    return false;
                }
            } else if (pass[y][x] == 0) {
                if (((Hero) role).playerAddState == 2) {
                    ((Hero) role).playerAddState = 0;
                    ((Hero) role).setSpeed(8);
                }
                // On a free tile a hero in state 2 drops back to state 0 and speed 8.
                return true;
            } else {
                return false;
            }
        }
        // Roles other than heroes, and the null role, pass only on tiles marked 0.
        return pass[y][x] == 0;
    }

    /**
     * Unlike canPass, row 0 and column 0 count as blocked here, and roles are not checked.
     */
    public boolean getPassable(int x, int y) {
        if (x < 1 || y < 1 || x >= pass[0].length || y >= pass.length) {
            return false;
        } else {
            return pass[y][x] == 0;
        }
    }

    public final int getCellWidth() {
        return tileWH;
    }

    public final int getCellHeight() {
        return tileWH;
    }

    public final int getRows() {
        return tileYSum;
    }

    public final int getColumns() {
        return tileXSum;
    }

    /**
     * Centres the view on the role with id Global.focusNpc, or on the main hero when none matches,
     * storing his id as the new focus. It runs only while needResetOffset is set. Example: screen
     * 240, role x 100 gives 100 - 120 < 0, so offx is 0.
     */
    public void setFocusByRole() {
        if (!needResetOffset) {
            return;
        }
        Role role = roleList.getRole(Global.focusNpc);
        if (role == null) {
            role = mm.getMainHero();
            Global.focusNpc = role.id;
        }
        int offx;
        int offy;
        if (role.x - (scrWidth >> 1) > 0) {
            offx = role.x - (scrWidth >> 1);
        } else {
            offx = 0;
        }
        if (role.y - (scrHeight >> 1) > 0) {
            offy = role.y - (scrHeight >> 1);
        } else {
            offy = 0;
        }
        // The upper clamp runs before the zero clamp, so a map smaller than the screen, whose
        // limit is negative, still ends at 0.
        if (offx >= mapRealWidth - scrWidth) {
            offx = mapRealWidth - scrWidth;
        }
        if (offy >= mapRealHeight - scrHeight) {
            offy = mapRealHeight - scrHeight;
        }
        if (offx <= 0) {
            offx = 0;
        }
        if (offy <= 0) {
            offy = 0;
        }
        scrollTo(offx, offy);
        needResetOffset = false;
    }

    /**
     * Same clamping as setFocusByRole, applied to a given top-left pixel.
     */
    public void setMapOffset(int x, int y) {
        int offx;
        int offy;
        if (x > 0) {
            offx = x;
        } else {
            offx = 0;
        }
        if (y > 0) {
            offy = y;
        } else {
            offy = 0;
        }
        if (offx >= mapRealWidth - scrWidth) {
            offx = mapRealWidth - scrWidth;
        }
        if (offy >= mapRealHeight - scrHeight) {
            offy = mapRealHeight - scrHeight;
        }
        if (offx <= 0) {
            offx = 0;
        }
        if (offy <= 0) {
            offy = 0;
        }
        scrollTo(offx, offy);
        needResetOffset = false;
    }

    public void setTime(int time) {
    }

    /**
     * Both arguments are ignored; any call just flags a full resort on the next draw.
     */
    public void sortSpr(Role role, boolean forward) {
        needSortSpr = true;
    }

    /**
     * Reads what save wrote in the same order: map name, hero tile, role records, UI flags, hero
     * properties. The map is loaded with auto events before the role records are applied.
     */
    public void load(DataInputStream dis) throws IOException {
        String file = dis.readUTF();
        int xTile = dis.readInt();
        int yTile = dis.readInt();
        boolean runAutoEvent = true;
        loadMap(file, xTile, yTile, false, runAutoEvent);
        int npcSum = dis.readInt();
        if (Sys.ENABLE_LOG) {
            System.out.println((new StringBuilder("load npc ")).append(roleList.size - npcSum).toString());
        }
        // Each saved id must match a role that loadMap has just added to roleList.
        for (int i = 0; i < npcSum; i++) {
            readNPC(dis, this);
        }

        mm.ui.teachState = dis.readByte();
        mm.ui.isAutoTeachItem = dis.readBoolean();
        mm.ui.isAutoTeachSkill = dis.readBoolean();
        mm.ui.isOverTeachItem = dis.readBoolean();
        mm.ui.isOverTeachSkill = dis.readBoolean();
        mm.ui.isShowCatchInfo = dis.readBoolean();
        mm.ui.isShowThrowInfo = dis.readBoolean();
        ((Hero) mm.getMainHero()).getHeroPreperty().load(dis);
    }

    /**
     * Writes the map name and the main hero's tile (x 56 with 16-pixel tiles gives 3). It then
     * writes a role count and the role records, the UI teaching and info flags, and the hero
     * properties.
     */
    public void save(DataBase dataBase) {
        dataBase.putUTF(mm.map.mapName);
        dataBase.putInt(mm.getMainHero().x / tileWH);
        dataBase.putInt(mm.getMainHero().y / tileWH);
        Role role;
        int removeSum = 0;
        role = roleList.start;
        // The count skips roles with negative ids and fireball, tornado and firewall roles, the
        // same filter as the write loop below, so the count matches the records written.
        do {
            if (role == null) {
                break;
            }
            // the roles that are not written below
            if (role.id < 0 || role.type == Role.FIREBALL || role.type == Role.TORNADO || role.type == Role.FIREWALL) {
                removeSum++;
            }
            role = role.next;
        } while (true);
        dataBase.putInt(roleList.size - removeSum);
        if (Sys.ENABLE_LOG) {
            System.out.println((new StringBuilder("saved npc ")).append(roleList.size - removeSum).toString());
        }
        for (role = roleList.start; role != null; role = role.next) {
            if (role.id > -1 && role.type != Role.FIREBALL && role.type != Role.TORNADO && role.type != Role.FIREWALL) {
                saveNPC(dataBase, role);
            }
        }

        dataBase.putByte(mm.ui.teachState);
        dataBase.putBool(mm.ui.isAutoTeachItem);
        dataBase.putBool(mm.ui.isAutoTeachSkill);
        dataBase.putBool(mm.ui.isOverTeachItem);
        dataBase.putBool(mm.ui.isOverTeachSkill);
        dataBase.putBool(mm.ui.isShowCatchInfo);
        dataBase.putBool(mm.ui.isShowThrowInfo);
        ((Hero) mm.getMainHero()).getHeroPreperty().save(dataBase);
    }

    /**
     * Reads id, x, y, direction and status in saveNPC's order and applies them to the role already
     * in the list with that id.
     */
    private void readNPC(DataInputStream dis, PMap map) throws IOException {
        int id = dis.readInt();
        int x = dis.readInt();
        int y = dis.readInt();
        int direct = dis.readInt();
        int status = dis.readInt();
        Role role = map.roleList.getRole(id);
        role.x = x;
        role.y = y;
        role.setDirForce(direct);
        role.status = status;
        if (Sys.ENABLE_LOG) {
            System.out.println((new StringBuilder("load npc ")).append(id).toString());
        }
    }

    /**
     * Five ints per role: id, pixel x, pixel y, direction, status.
     */
    private void saveNPC(DataBase dataBase, Role role) {
        dataBase.putInt(role.id);
        dataBase.putInt(role.x);
        dataBase.putInt(role.y);
        dataBase.putInt(role.getDirect());
        dataBase.putInt(role.status);
        if (Sys.ENABLE_LOG) {
            System.out.println((new StringBuilder("save npc ")).append(role.id).toString());
        }
    }

    /**
     * Uses the first link whose rectangle holds the point, edges included: a link at x 32 with
     * width 16 takes x from 32 to 48. It then resets the added effect and loads the target map at
     * the link's destination.
     */
    public void checkJump(int x, int y) {
        for (int i = 0; i < mapLinkList.length; i++) {
            MapLink e = mapLinkList[i];
            if (e.x <= x && e.x + e.width >= x && e.y <= y && e.y + e.height >= y) {
                mm.resetAddEffect();
                ScFuncLib.loadMap(mm.game, e.mapName, e.toX, e.toY);
                break;
            }
        }

    }
}
