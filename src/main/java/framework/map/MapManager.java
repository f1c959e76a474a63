/*
 * Runs the map screen of the game: it owns the hero party, the map, the attack numbers and
 * effects, the magic factories, the pop-up and drop managers and an optional weather overlay. Each
 * frame, logic() dispatches on state; in NORMAL it moves roles, checks map events, ages attack
 * effects and reads keys for the main hero, and paint() then layers the map, labels, effects,
 * weather and UI. The constructor builds only the entity, the map and the state, so init() must
 * run before logic() or paint() touch ui, pmm, dpm or the effect vectors, and clear() releases
 * them again. Heroes come from resetSettings() via initHero(), and save() and load() must write
 * and read in the same order.
 */
package framework.map;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.Sys;
import framework.entity.Entity;
import framework.map.event.Event;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.map.sprite.RoleList;
import framework.script.ScFuncLib;
import framework.script.ScInterPreter;
import framework.script.Script;
import framework.storage.DataBase;
import framework.user.item.dropPropertyManager;
import framework.user.magic.FireBall;
import framework.user.magic.FireBallFactory;
import framework.user.magic.FireWall;
import framework.user.magic.FireWallFactory;
import framework.user.magic.Tornado;
import framework.user.magic.TornadoFactory;
import framework.user.player.Enemy;
import framework.user.player.Hero;
import framework.user.ui.UserInterface;
import framework.user.ui.attEffect;
import framework.user.ui.attNumber;
import framework.user.ui.popMessageManager;
import framework.util.Painter;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen subsystem for map play; the static instance is replaced by each newly constructed
 * manager.
 */
public class MapManager implements SubSys {

    // state
    public static final int NORMAL = 0;
    /**
     * Game-over screen: only a Fire press is handled, and it leaves through the cover system.
     */
    public static final int DEAD = 1;
    /**
     * The two menu states share one logic branch and, like BIGMAP and SHOP, paint the normal map
     * underneath.
     */
    public static final int LEFTMENU = 2;
    public static final int RIGHTMENU = 3;
    public static final int BIGMAP = 4;
    public static final int SHOP = 5;
    // weather type
    public static final int RAIN = 1;
    public static final int SNOW = 2;
    public static final int FOG = 3;
    // param
    public static MapManager instance;
    /**
     * Party members, sized by heroSum; null until initHero() runs, and getMainHero() returns null
     * until then.
     */
    public Hero[] heroes;
    public int heroSum = 1;
    public Entity entity;
    public PMap map;
    public SimpleGame game;
    /**
     * One of the state constants above; logic() and paint() both switch on it.
     */
    public int state;
    public UserInterface ui;
    /**
     * Live attNumber objects; entries are removed once their isDead flag is set, in
     * checkAttNumbersDead().
     */
    public Vector attNumbers;
    public Vector attEffects;
    public int blur = -1;
    public int blurIndex;
    public popMessageManager pmm;
    public FireBallFactory fbf;
    public TornadoFactory tf;
    public FireWallFactory fwf;
    public dropPropertyManager dpm;
    public Image[] splashImg;
    public int[] amount = new int[]{100, 103, 106, 109, 112, 114, 116};

    /**
     * Creates only the map and entity; the UI, effect lists and managers are built later by
     * init().
     */
    public MapManager(SimpleGame game) {
        instance = this;

        this.game = game;
        entity = new Entity(this);
        map = new PMap(this);
        state = NORMAL;


    }

    private void initHero() {
        heroes = new Hero[heroSum];

        // Hero 0 is created with no name and bound to the shared entity and map.
        heroes[0] = new Hero(0, null, entity, map);
        // walking speed 8 from the start, as after each map change (Role's 6 misses 16 px tiles)
        heroes[0].resetState();
        heroes[0].setVisible(false);
        Global.walkHero = heroes[0];
    }

    /**
     * Tile coordinates are multiplied by PMap.tileWH to get pixels, so tile (3, 2) becomes (3 *
     * tileWH, 2 * tileWH); the enemy is linked to the current main hero.
     */
    public void addEnemy(int id, int lv, int xTile, int yTile, boolean isRelive) {
        Enemy e = new Enemy(id, getMainHero(), entity, map, xTile * PMap.tileWH, yTile * PMap.tileWH, isRelive);
        map.roleList.add(e);
    }

    public Role getMainHero() {
        // heroes[mainHeroId] can only be read once initHero() has filled the array.
        return heroes == null ? null : heroes[mainHeroId];
    }

    /**
     * Makes hero id the visible, player-controlled leader and chains every other hero behind it.
     */
    public void setMainHero(int id) {
        if (Sys.ENABLE_LOG) {
            System.out.println("==================setMainHero " + id);
        }
        mainHeroId = id;

        Role last = heroes[id];
        last.setVisible(true);

        // Move style 0 with no target leaves this hero to direct input, while style 4 with a
        // target makes a hero follow that target.
        last.setMoveStyle(0);
        last.setTarget(null);

        // every other hero follows the one before it
        for (int i = 0; i < heroes.length; i++) {
            if (id != i) {
                if (Sys.ENABLE_LOG) {
                    System.out.println(heroes[i].id + " follow " + last.id);
                }
                heroes[i].setMoveStyle(4);
                heroes[i].setTarget(last);

                // Each follower becomes the target of the next one; with three heroes and id 1,
                // hero 0 follows hero 1 and hero 2 follows hero 0.
                last = heroes[i];
            }
        }

        // Camera focus and the walking hero both switch to the new leader.
        Global.focusNpc = id;
        Global.walkHero = heroes[id];
    }

    public void logic() {
        switch (state) {
            case NORMAL:
                caseNormal();

                // UI and drop logic run only while no script is active, but pop-up messages and
                // the level-up display advance every frame.
                if (Global.noneActiveScript) {
                    ui.logic();
                    dpm.logic();
                }

                pmm.logic();
                ui.logicLevelUp();
                break;
            case DEAD:
                caseDead();
                break;
            case LEFTMENU:
            case RIGHTMENU:
                pmm.logic();
                ui.logic();
                break;
            case BIGMAP:
                ui.bigMapLogic();
                break;
            case SHOP:
                ui.shopLogic();
                break;
        }
    }

    /**
     * On the game-over screen, Fire clears all queued scripts, moves roles once more, restores
     * NORMAL, drops leftover combat effects and hands control to the cover subsystem.
     */
    private void caseDead() {
        if (Global.Fire()) {
            Global.resetKeyState();

            ScInterPreter.scriptList.removeAllElements();

            // A zero focus offset means the camera is not being panned, so it is snapped back to
            // the main hero.
            if (Global.focusMoveX == 0 && Global.focusMoveY == 0) {
                map.setFocusByRole();
            }

            roleMove();

            state = NORMAL;     // main state
            resetAddEffect();

            // set cover layer
            SimpleGame.instance.setCurrSys(SimpleGame.instance.cover, -1, true, true, true);
        }
    }

    /**
     * One NORMAL frame: camera, role movement, events, effect ageing, jump tiles, then input for
     * the main hero.
     */
    private void caseNormal() {
        // follow the role unless the focus is being moved
        if (Global.focusMoveX == 0 && Global.focusMoveY == 0) {
            map.setFocusByRole();
        }

        roleMove();
        // event logic
        if (Global.noneActiveScript) {
            // Events are tested only while the main hero stands still, and the first event that
            // fires ends the scan for this frame.
            for (int i = 0; i < map.evtList.size(); i++) {
                Event e = (Event) map.evtList.elementAt(i);
                if (getMainHero().isStand()) {
                    boolean happen = e.checkEvent(this);
                    if (happen) {
                        break;
                    }
                }
            }
        }

        // attack effects and numbers logic
        attEffectsLogic();
        // Each list is advanced first and then pruned, so an effect that finishes this frame is
        // drawn no more.
        checkAttEffectsDead();
        fbf.logic();
        attNumbersLogic();
        checkAttNumbersDead();

        // check jump tile event
        if (Global.noneActiveScript && heroes[mainHeroId].notifyChangedTile) {
            // Jump tiles are checked only after the hero reports a tile change, using its pixel
            // position.
            map.checkJump(heroes[mainHeroId].x, heroes[mainHeroId].y);
        }

        // While a script runs, player input is ignored for the rest of the frame.
        if (!Global.noneActiveScript) {
            return;
        }

        // hero moving logic
        if (heroes[mainHeroId].moveX != 0 || heroes[mainHeroId].moveY != 0 || heroes[mainHeroId].inPath()) {
            // hero moving...
        } else {
            // Input is read only when the hero is idle, with priority Up, Down, Left, Right, Fire,
            // then the numeric, star and pound keys.
            if (Global.Up()) {
                heroes[mainHeroId].moveUp(map, true);
            } else if (Global.Down()) {
                heroes[mainHeroId].moveDown(map, true);
            } else if (Global.Left()) {
                heroes[mainHeroId].moveLeft(map, true);
            } else if (Global.Right()) {
                heroes[mainHeroId].moveRight(map, true);
            } else if (Global.Fire()) {
                heroes[mainHeroId].firePressed(map);
            } else if (Global.Key1()) {
                // Key state is reset before each of these handlers, unlike the direction and Fire
                // branches.
                Global.resetKeyState();
                heroes[mainHeroId].keyNum1Pressed();
            } else if (Global.Key3()) {
                Global.resetKeyState();
                heroes[mainHeroId].keyNum3Pressed();
            } else if (Global.Key7()) {
                Global.resetKeyState();
                heroes[mainHeroId].keyNum7Pressed();
            } else if (Global.Key9()) {
                Global.resetKeyState();
                heroes[mainHeroId].keyNum9Pressed();
            } else if (Global.Key0()) {
                Global.resetKeyState();
                heroes[mainHeroId].keyNum0Pressed();
            } else if (Global.Star()) {
                Global.resetKeyState();
                heroes[mainHeroId].keyNumSPressed();
            } else if (Global.Pound()) {
                Global.resetKeyState();
                heroes[mainHeroId].keyNumPPressed();
            }
        }
    }

    public void roleMove() {
        // When NPC actions are paused only the main hero moves; otherwise every role in the map's
        // linked list moves, from start along next.
        if (map.pauseNpcAction) {
            getMainHero().move(map);
        } else {
            for (Role temp = map.roleList.start; temp != null; temp = temp.next) {
                temp.move(map);
            }
        }
    }

    /**
     * Every state except DEAD paints the normal map; DEAD draws the hero's animation centred on
     * the screen with two messages.
     */
    public void paint(Graphics g) {
        switch (state) {
            case NORMAL:
            case LEFTMENU:
            case RIGHTMENU:
            case BIGMAP:
            case SHOP:
                drawNormal(g);
                break;
            case DEAD: {
                getMainHero().ag.paint(g, Global.scrWidth >> 1, Global.scrHeight >> 1);
                g.setFont(Global.fontLarge);
                // Anchor 17 is HCENTER|TOP, 10 px below the top edge; the two colours are opaque
                // black and red in ARGB.
                Painter.drawString(g, "游戏失败", Global.scrWidth / 2, 10, 17, -16777216, -65536);
                g.setFont(Global.font);

                // Anchor 65 is HCENTER|BOTTOM, 10 px above the bottom edge.
                Painter.drawString(g, "按确定键返回主菜单", Global.scrWidth / 2, Global.scrHeight - 10, 65, -16777216, -65536);
                break;
            }
        }

    }

    /**
     * Paint order sets the layering: map, nearby name label, attack effects, attack numbers,
     * weather, pop-up messages, UI, debug event boxes, then the place name.
     */
    private void drawNormal(Graphics g) {
        map.paint(g, 0, 0, true);
        
        // Only the first qualifying role in list order has its name drawn.
        Role entityAt = null;
        for (Role temp = map.roleList.start; temp != null; temp = temp.next) {
            // first visible role near the hero, skipping the hero itself and magic
            if (temp.id != getMainHero().id && temp.isVisible() && getMainHero().closeTo(temp)
                    && !(temp instanceof FireBall) && !(temp instanceof Tornado)
                    && !(temp instanceof FireWall)) {
                entityAt = temp;
                break;
            }
        }

        if (entityAt != null) {
            entityAt.drawName(g);
        }

        // Effects and numbers are in map coordinates and are shifted by the map view origin.
        drawAttEffects(g, map.viewX, map.viewY);
        drawAttNumbers(g, map.viewX, map.viewY);

        // A weatherType of 0 means no weather.
        if (weatherType > 0) {
            renderEffect(g);
        }

        pmm.paint(g);
        ui.drawUserInterface(g);

        // draw trigger block
        if (Sys.DEBUG_ON) {
            for (int i = 0; i < map.evtList.size(); i++) {
                Event e = (Event) map.evtList.elementAt(i);
                e.paint(g, map.viewX, map.viewY);
            }
        }

        // Anchor 20 is TOP|LEFT at (0, 40), with colours black and white.
        Painter.drawString(g, map.mapPlace, 0, 40, 20, 0, 16777215);
    }
    /**
     * Current weather, one of RAIN, SNOW or FOG, or 0 for none; wLevel scales the particle count
     * and wWind the drift.
     */
    public int weatherType;
    public int wLevel;
    public int wWind;

    /**
     * Switches weather: the old effect is released first, then buffers for the new one are built.
     */
    public void setEffect(int type, int level, int wind) {
        // releaseEffect reads the weatherType field, so it must run before the field is
        // overwritten or the old buffers would not be dropped.
        releaseEffect(weatherType);
        weatherType = type;
        wLevel = level;
        wWind = wind;

        switch (weatherType) {
            case RAIN:
                initRain();
                break;
            case SNOW:
                initSnow();
                break;
            case FOG:
                initFog();
                break;
        }
    }

    private void releaseEffect(int effectState) {
        switch (weatherType) {
            case RAIN:
                releaseRain();
                break;
            case SNOW:
                releaseSnow();
                break;
            case FOG:
                releaseFog();
                break;
        }
    }
    /**
     * Rain splash state per drop: position of the last splash and a countdown from 3 to 0.
     */
    int[] dotx;
    int[] doty;
    int[] dotr;
    /**
     * Particle count shared by rain and fog (and set by snow); setEffect rebuilds it for whichever
     * weather is current.
     */
    int sum;
    int min;
    int ranLen;
    int slope;

    private void releaseRain() {
        dotx = null;
        doty = null;
        dotr = null;
    }

    private void initRain() {
        // Rain at level 2 gives 20 drops; with wind 2, ranLen is 30 - 10 = 20 and the slope is 2.
        sum = 10 * wLevel;
        min = 10;
        ranLen = 30 - (Math.abs(wWind)) * 5;
        slope = wWind;

        dotx = new int[sum];
        doty = new int[sum];
        dotr = new int[sum];

        // Splash countdowns start staggered so splashes do not all appear on the same frame.
        for (int i = 0; i < sum; i++) {
            dotr[i] = Tool.getRandom() % 3;
        }
    }
    /**
     * Snow flake state per flake: position, horizontal direction, horizontal and vertical speed,
     * and a size of 0 or 1 px.
     */
    int[] snowx;
    int[] snowy;
    int size[];
    boolean[] left;
    int[] speedy;
    int[] speed;

    private void releaseSnow() {
        snowx = null;
        snowy = null;
        speed = null;
        speedy = null;
        size = null;
    }

    private void initSnow() {
        // Snow at level 1 gives 64 flakes, spread at random over the screen.
        sum = 64 * wLevel;
        snowx = new int[sum];
        snowy = new int[sum];
        left = new boolean[sum];
        speed = new int[sum];
        speedy = new int[sum];

        size = new int[sum];
        for (int i = 0; i < snowx.length; i++) {
            snowx[i] = Tool.getRandom() % Global.scrWidth;
            snowy[i] = Tool.getRandom() % Global.scrHeight;
            left[i] = Tool.random.nextInt() % 2 == 0;
            // Horizontal speed is a random part plus wWind, and vertical speed is 1 or 2 px per
            // frame.
            speed[i] = Tool.getRandom() % 2 + wWind;
            speedy[i] = Tool.getRandom() % 2 + 1;
            size[i] = Tool.getRandom() % 3 < 1 ? 1 : 0;
        }
    }
    /**
     * imgFog is the background tile; imgFog1 and imgFog2 are the two drifting patch images chosen
     * by fogType.
     */
    private Image imgFog, imgFog1, imgFog2;
    private int[] fogx, fogy;
    private int fogSpeed;
    private boolean[] fogType;

    private void releaseFog() {
        fogx = null;
        fogy = null;
        fogType = null;
        imgFog = null;
        imgFog1 = null;
        imgFog2 = null;
    }

    private void initFog() {
        imgFog = Tool.getImage("/rpg/add/fog.png");
        imgFog1 = Tool.getImage("/rpg/add/fog01.png");
        imgFog2 = Tool.getImage("/rpg/add/fog02.png");

        // Fog level 2 gives four patches, each moving fogSpeed = wWind px per frame.
        sum = 2 * wLevel;
        fogSpeed = wWind;

        fogx = new int[sum];
        fogy = new int[sum];
        fogType = new boolean[sum];

        for (int i = 0; i < sum; i++) {
            fogx[i] = Tool.getRandom(Global.scrWidth);
            fogy[i] = Tool.getRandom(Global.scrHeight);
            fogType[i] = Tool.getRandomBoolean();
        }
    }

    private void renderEffect(Graphics g) {
        switch (weatherType) {
            case RAIN:
                renderRain(g);
                break;
            case SNOW:
                renderSnow(g);
                break;
            case FOG:
                renderFog(g);
                break;
        }
    }

    private void renderFog(Graphics g) {
        int i, j;
        // The tile is repeated one column and row past the screen edge; a 240 px wide screen with
        // a 64 px tile gives 240 / 64 + 1 = 4 columns, covering 256 px.
        for (i = 0; i < Global.scrWidth / imgFog.getWidth() + 1; i++) {
            for (j = 0; j < Global.scrHeight / imgFog.getHeight() + 1; j++) {
                g.drawImage(imgFog, imgFog.getWidth() * i, imgFog.getHeight() * j, 20);
            }
        }

        for (i = 0; i < sum; i++) {
            g.drawImage(fogType[i] ? imgFog1 : imgFog2, fogx[i], fogy[i], 20);
            fogx[i] += fogSpeed;

            // A patch leaving on the right re-enters just off the left edge at a new height, and
            // one fully off the left re-enters at the right edge.
            if (fogx[i] > Global.scrWidth) {
                fogx[i] = -(fogType[i] ? imgFog1.getWidth() : imgFog2.getWidth());
                fogy[i] = Tool.getRandom(Global.scrHeight);
            } else if (fogx[i] + (fogType[i] ? imgFog1.getWidth() : imgFog2.getWidth()) < 0) {
                fogx[i] = Global.scrWidth;
                fogy[i] = Tool.getRandom(Global.scrHeight);
            }
        }
    }

    /**
     * wind
     */
    private int randomWind;      // remaining frames of the current gust, if > 0 continue

    private void renderSnow(Graphics g) {
        // calculate wind here
        if (randomWind > 0) {
            // During a gust every flake moves 1 px per frame in windDirect, on top of its own
            // motion.
            randomWind--;

            switch (windDirect) {
                case 0: {
                    // down
                    for (int i = 0; i < snowy.length; i++) {
                        snowy[i]++;
                    }
                }
                break;
                case 1: {
                    // up
                    for (int i = 0; i < snowy.length; i++) {
                        snowy[i]--;
                    }
                }
                break;
                case 2: {
                    // left
                    for (int i = 0; i < snowx.length; i++) {
                        snowx[i]--;
                    }
                }
                break;
                case 3: {
                    // right
                    for (int i = 0; i < snowx.length; i++) {
                        snowx[i]++;
                    }
                }
                break;
            }

        } else {
            // When Tool.getProb(1, 100) succeeds, a 120-frame gust starts in a random one of the
            // four directions.
            if (Tool.getProb(1, 100)) {
                randomWind = 2 * 60;
            } else {
                randomWind = 0;
            }

            if (randomWind > 0) {
                // random next wind direction
                windDirect = Tool.getRandom() % 4;
            }
        }

        int i;
        // Colour -1 is white, since its low 24 bits are all set.
        g.setColor(-1);
        for (i = 0; i < snowx.length; i++) {
            g.drawRect(snowx[i], snowy[i], size[i], size[i]);
        }
        // Adding 20 modulo 19 steps by 1, so cycle returns to 0 every 19 frames: 18 gives (18 +
        // 20) % 19 = 0.
        cycle = (cycle + 20) % 19;
        if (cycle == 0) {
            int start = Tool.getRandom() % 10;
            int step = Tool.getRandom() % 10 + 1;
            // Every 19 frames a random stride of flakes, starting at index 0 to 9, gets a new
            // direction and speeds.
            for (i = start; i < snowx.length; i += step) {
                left[i] = Tool.getRandom() % 2 == 0;
                speed[i] = Tool.getRandom() % 2 + wWind;
                speedy[i] = Tool.getRandom() % 2 + 1;
            }
        }

        for (i = 0; i < snowx.length; i++) {
            snowy[i] = snowy[i] + speedy[i];
            snowx[i] = left[i] ? snowx[i] - speed[i] : snowx[i] + speed[i];
            // Horizontal position wraps across the screen; with width 240, x = -3 becomes 237.
            snowx[i] = (snowx[i] + Global.scrWidth) % Global.scrWidth;
            // A flake that reaches the bottom restarts at the top with a new column, speeds and
            // size.
            if (snowy[i] >= Global.scrHeight) {
                snowy[i] = 0;
                snowx[i] = Tool.getRandom() % Global.scrWidth;
                left[i] = Tool.getRandom() % 2 == 0;
                speed[i] = Tool.getRandom() % 2 + wWind;
                speedy[i] = Tool.getRandom() % 2 + 1;
                size[i] = Tool.getRandom() % 3 < 1 ? 1 : 0;
            }
        }
    }
    private int windDirect;
    int cycle;

    /**
     * Rain is redrawn at new random places each frame rather than tracked between frames; only the
     * splashes keep state.
     */
    private void renderRain(Graphics g) {
        int i;
        int x;
        int y;
        int len;
        g.setColor(-1);
        for (i = 0; i < sum; i++) {
            x = Tool.getRandom() % Global.scrWidth;
            y = Tool.getRandom() % Global.scrHeight;
            // Drop length is min plus a random part below ranLen, so 10 to 29 px when ranLen is
            // 20.
            len = Tool.getRandom() % ranLen + min;
            // The line leans by slope tenths of its length; slope 2 and length 20 shift the top 4
            // px left of the bottom.
            int slopex = (slope * len) / 10;
            g.drawLine(x - slopex, y, x, y + len);
            // When a drop's countdown reaches 0, a splash is placed at its lower end and the
            // countdown restarts at 3.
            if (dotr[i] == 0) {
                dotx[i] = x;
                doty[i] = y + len;
                dotr[i] = 3;
            } else {
                dotr[i]--;
            }
        }
        for (i = 0; i < sum; i++) {
            // Two single-pixel side droplets appear only while the countdown is above 1.
            if (dotr[i] > 1) {
                g.drawLine(dotx[i] - 3 - dotr[i], doty[i] - 3, dotx[i] - 3 - dotr[i], doty[i] - 3);
                g.drawLine(dotx[i] + 3 + dotr[i], doty[i] - 3, dotx[i] + 3 + dotr[i], doty[i] - 3);
            }
            int arcX = dotx[i] - dotr[i];
            int arcY = doty[i];
            // The splash ring shrinks as the countdown falls: countdown 3 gives a 10 x 6 ellipse,
            // 2 gives 7 x 4, and 1 gives 4 x 2.
            g.drawArc(arcX, 6 - dotr[i] + arcY, 10 - (3 - dotr[i]) * 3, 6 - (3 - dotr[i]) * 2, 0, 360);
        }
    }

    public void initDefaultStart() {
        if (Sys.ENABLE_LOG) {
            System.out.println("MapManager.initDefaultStart()");
        }
        resetSettings();
    }

    /**
     * reset items, missions, variables, heroes and boxes
     */
    public void resetSettings() {
        // reset attribute
        resetItems();
        resetMission();

        // Script constants and variables are cleared and reloaded before the heroes are rebuilt.
        Global.sconst.clear();

        game.parser.loadDefaultVars();

        // reset hero by loading
        initHero();
        
        // All heroes start hidden; setMainHero then shows only the leader and reuses the current
        // mainHeroId.
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].setVisible(false);
        }
        
        setMainHero(mainHeroId);

        // clear box
        for (int i = 0; i < Global.boxList.length; i++) {
            // Every box is reset to false.
            Global.boxList[i].setBoxState(false);
        }
    }

    private void resetMission() {
        for (int i = 0; i < Global.missions.length; i++) {
            Global.missions[i].state = 0;
        }
    }

    private void resetItems() {
        for (int i = 0; i < Global.itemList.length; i++) {
            Global.itemList[i].setValue(0);
        }
    }

    /**
     * Loads the initial map at (0, 0), then registers the start script with the main hero as its
     * owner.
     */
    public void loadDefaultMap() {
        ScFuncLib.loadMap(game, Sys.initMap, 0, 0);

        Script script = ScInterPreter.LoadScript("/rpg/script/" + Sys.initScript,
                heroes[mainHeroId], true);
        ScInterPreter.regScript(script);

    }
    private int mainHeroId;

    /**
     * Write order is the main hero id, one visibility flag per hero, then map data; load() must
     * read the same order.
     */
    public void save(DataBase dataBase) {
        // save mainheroid
        dataBase.putInt(mainHeroId);

        // save hero list state
        for (int i = 0; i < heroes.length; i++) {
            dataBase.putBool(heroes[i].isVisible());
        }

        map.save(dataBase);
    }

    /**
     * Needs heroes already built with the same count as when saved, since one boolean is read per
     * hero.
     */
    public void load(DataInputStream din) throws IOException {
        // read main hero id
        mainHeroId = din.readInt();

        // hero visible
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].setVisible(din.readBoolean());
        }
        // set main hero
        setMainHero(mainHeroId);

        map.load(din);
    }

    /**
     * Stale links to the previous list are cut before each hero is reloaded and added to the new
     * role list.
     */
    public void addHeroes(RoleList roleList) {
        // clear link
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].pre = null;
            heroes[i].next = null;
        }
        
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].reload();
            roleList.add(heroes[i]);
        }
    }

    /**
     * All heroes are placed at the same pixel location, so followers start stacked on the leader.
     */
    public void setHeroesLoc(int x, int y) {
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].setLocation(x, y);
        }
    }

    /**
     * Resets the main hero and empties attack numbers, attack effects, drops and the boss list;
     * the main hero must exist.
     */
    public void resetAddEffect() {
        ((Hero) getMainHero()).resetState();
        attNumbers.removeAllElements();
        attEffects.removeAllElements();
        dpm.resetDps();
        Global.bosses.removeAllElements();
    }

    /**
     * Releases what init() built and nulls the references, so init() must run again before the
     * next logic() or paint().
     */
    public void clear() {
        game.resetRect();

        map.clear();

        for (int i = 0; i < splashImg.length; i++) {
            splashImg[i] = null;
        }
        splashImg = null;

        ui.clearLittleMap();

        ui.clear();
        ui = null;

        attNumber.clearNumImage();

        attNumbers.removeAllElements();
        attNumbers = null;

        attEffects.removeAllElements();
        attEffects = null;

        fbf = null;
        tf = null;
        fwf = null;

        pmm.clear();
        pmm = null;
        dpm.clear();
        dpm = null;
    }

    /**
     * Rebuilds the map, splash images, UI, attack lists, the three magic factories and the pop-up
     * and drop managers.
     */
    public void init() {
        map.reload();

        splashImg = new Image[2];
        for (int i = 0; i < splashImg.length; i++) {
            splashImg[0] = Tool.getImage("/rpg/img/c05");
            splashImg[1] = Tool.getImage("/rpg/img/c09");
        }

        ui = new UserInterface(this);

        attNumber.initNumImage();
        attNumbers = new Vector(1, 1);
        attEffects = new Vector(1, 1);

        fbf = new FireBallFactory(this);
        tf = new TornadoFactory(this);
        fwf = new FireWallFactory(this);
        pmm = new popMessageManager();
        dpm = new dropPropertyManager();

        System.out.println("???????");
    }

    /**
     * Clears the follow path of every hero in the party.
     */
    public void clearFollowPath() {
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].clearFollowPath();
        }
    }

    public void resetHeroActions() {
        for (int i = 0; i < heroes.length; i++) {
        }
    }

    /**
     * Numbers and effects added here are advanced in caseNormal() and removed once they report
     * isDead.
     */
    public void addAttNumber(int num,int x,int y,int dir,int height,int type){
        attNumbers.addElement(new attNumber(num,x,y,dir,height,type));
    }

    public void addAttEffect(int x, int y, int type) {
        attEffects.addElement(new attEffect(x, y, type));
    }
    
    /**
     * Offsets are the map view origin, so items stored in map coordinates are drawn relative to
     * the screen.
     */
    private void drawAttNumbers(Graphics g,int offx,int offy){
        for (int i = 0; i < attNumbers.size(); i++) {
            attNumber att = (attNumber) attNumbers.elementAt(i);
            att.drawNum(g,offx,offy);
        }
    }
    
    private void drawAttEffects(Graphics g,int offx,int offy){
        for (int i = 0; i < attEffects.size(); i++) {
            attEffect effect = (attEffect) attEffects.elementAt(i);
            effect.drawEffect(g,offx,offy);
        }
    }
    
    private void attNumbersLogic(){
        for (int i = 0; i < attNumbers.size(); i++) {
            attNumber att = (attNumber) attNumbers.elementAt(i);
            att.numLogic();
        }
    }
    
    private void attEffectsLogic(){
        for (int i = 0; i < attEffects.size(); i++) {
            attEffect att = (attEffect) attEffects.elementAt(i);
            att.effectLogic();
        }
    }
    
    /**
     * After a removal, i is stepped back so the element that shifted into slot i is not skipped:
     * removing at 2 moves the old entry 3 into slot 2.
     */
    private void checkAttNumbersDead(){
        for (int i = 0; i < attNumbers.size(); i++) {
            attNumber att = (attNumber) attNumbers.elementAt(i);
            if(att.isDead){
                attNumbers.removeElementAt(i--);
            }
        }
    }
    
    private void checkAttEffectsDead(){
        for (int i = 0; i < attEffects.size(); i++) {
            attEffect att = (attEffect) attEffects.elementAt(i);
            if(att.isDead){
                attEffects.removeElementAt(i--);
            }
        }
    }

    /**
     * Pointer input is not handled on this screen.
     */
    public void pointerReleased(int x, int y) {
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }
}
