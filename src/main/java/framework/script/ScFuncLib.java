package framework.script;

import framework.Global;
import framework.SimpleGame;
import framework.animation.Playerr;
import framework.beans.Item;
import framework.beans.Mission;
import framework.cover.CoverManager;
import framework.entity.Entity;
import framework.map.MapManager;
import framework.map.event.Event;
import framework.map.perspective.PMap;
import framework.map.sprite.AnimatedBlock;
import framework.map.sprite.Block;
import framework.map.sprite.Role;
import framework.notifier.InfoNotify;
import framework.screen.AnimatedItem;
import framework.screen.UIItem;
import framework.script.bean.Calcable;
import framework.script.bean.Const;
import framework.script.bean.Msg;
import framework.snd.MediaPlayer;
import framework.trailer.Movie;
import framework.user.player.AttRole;
import framework.user.player.AttState;
import framework.user.player.Enemy;
import framework.user.player.Hero;
import framework.user.player.HeroPreperty;
import framework.util.Rectangle;
import framework.util.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * What the script commands do, as static calls the interpreter and the engine share: variable
 * and bean lookups, the text boxes, map and battle set-up, screen effects, sound and game flow.
 */
public class ScFuncLib {

    /**
     * Talk panel with heads (SimpleGame.msgIcon): frame 1 holds the text area as collision area 0,
     * and each action shows one head; action 0 is used when no face is given.
     */
    private static final String MSG_ICON = "/rpg/sprite/head";

    /**
     * Lines per text box page. SimpleGame.logicScriptAgent counts the first two lines of a page.
     */
    private static final int PAGE_LINES = 2;

    // ************************************ lookups ************************************

    /**
     * The global variable of that name, or null.
     */
    public static Const getConst(String name) {
        return (Const) Global.sconst.get(name);
    }

    /**
     * Looks in the script's temporaries (the current method), then its local variables, then the
     * globals. script may be null; null when no variable has the name.
     */
    public static Const getVar(Script script, String name) {
        if (script != null) {
            Const con = script.getTempVar(name);
            if (con != null) {
                return con;
            }
            for (int i = 0; i < script.localVar.size(); i++) {
                con = (Const) script.localVar.elementAt(i);
                if (con.name.equals(name)) {
                    return con;
                }
            }
        }
        return getConst(name);
    }

    /**
     * A variable, else an item of that name. An unknown name becomes a new global at 0, so Calc
     * can define variables.
     */
    public static Calcable getCalcable(Script script, String name) {
        Calcable calc = getVar(script, name);
        if (calc == null) {
            calc = getItem(name);
        }
        if (calc == null) {
            Const con = new Const(name, 0);
            Global.sconst.put(name, con);
            calc = con;
        }
        return calc;
    }

    /**
     * The item with that name, or null.
     */
    public static Item getItem(String name) {
        for (int i = 0; i < Global.itemList.length; i++) {
            if (Global.itemList[i].name.equals(name)) {
                return Global.itemList[i];
            }
        }
        return null;
    }

    /**
     * The mission at that index of Global.missions, or null when there is none.
     */
    public static Mission getMission(int id) {
        if (id < 0 || id >= Global.missions.length) {
            return null;
        }
        return Global.missions[id];
    }

    /**
     * The mission with that name, or null.
     */
    public static Mission getMission(String name) {
        for (int i = 0; i < Global.missions.length; i++) {
            if (Global.missions[i].name.equals(name)) {
                return Global.missions[i];
            }
        }
        return null;
    }

    /**
     * Replaces each {name} in msg with the value of that variable (see getVar), e.g. "获得{gold}金"
     * with gold 30 gives "获得30金". A name that is no variable is left as written.
     */
    public static String parseParamInMsg(Script script, String msg) {
        StringBuffer buf = new StringBuffer();
        int from = 0;
        while (true) {
            int start = msg.indexOf('{', from);
            if (start == -1) {
                break;
            }
            int end = msg.indexOf('}', start + 1);
            if (end == -1) {
                break;
            }
            buf.append(msg.substring(from, start));
            Const con = getVar(script, msg.substring(start + 1, end));
            if (con != null) {
                buf.append(con.getValue());
            } else {
                buf.append(msg.substring(start, end + 1));
            }
            from = end + 1;
        }
        buf.append(msg.substring(from));
        return buf.toString();
    }

    // ************************************ text and ui ************************************

    /**
     * Opens the text box SimpleGame.drawScript draws. msg starts with a colour marker (Msg).
     * A face below 0 puts a speech bubble over role npc when the map shows that role, else the
     * head panel with action 0; a face of 0 or more shows the head panel playing action face.
     */
    public static void showMsgBox(Script script, int npc, int face, String msg) {
        SimpleGame game = SimpleGame.instance;
        Global.textBoxNPC = npc;
        int width;
        int height;
        Role role = null;
        if (face < 0 && game.currSubSys == game.mm) {
            role = game.mm.map.roleList.getRole(npc);
        }
        if (role != null && role.ag != null) {
            Global.textState = 0;
            width = SimpleGame.sboxWidth;
            height = SimpleGame.sboxHeight;
        } else {
            Global.textState = 1;
            Global.textNPCHeadId = face < 0 ? 0 : face;
            if (SimpleGame.msgIcon == null) {
                SimpleGame.msgIcon = new Playerr(MSG_ICON);
            }
            SimpleGame.msgIcon.playAction(Global.textNPCHeadId, -1);
            width = SimpleGame.bboxWidth;
            height = SimpleGame.bboxHeight;
        }
        Global.textMsg = splitColors(parseParamInMsg(script, msg), width);
        SimpleGame.maxLine = Math.max(1, Math.min(PAGE_LINES, height / Global.fontHeight));
        SimpleGame.drawNum = 0;
        Global.isTextBoxActive = true;
    }

    /**
     * Strips the colour markers into Global.colorArray and Global.colorLoc (offsets in the text
     * without markers) and wraps the rest to width pixels. A message without a leading marker
     * gets 'D', so colorLoc[0] is 0.
     */
    private static String[] splitColors(String msg, int width) {
        if (msg.length() == 0 || Msg.getColorId(msg.charAt(0)) == -1) {
            msg = 'D' + msg;
        }
        int count = 0;
        for (int i = 0; i < msg.length(); i++) {
            if (Msg.getColorId(msg.charAt(i)) != -1) {
                count++;
            }
        }
        Global.colorArray = new int[count];
        Global.colorLoc = new int[count];
        count = 0;
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < msg.length(); i++) {
            char ch = msg.charAt(i);
            int colorId = Msg.getColorId(ch);
            if (colorId != -1) {
                Global.colorArray[count] = Msg.COLORS[colorId];
                Global.colorLoc[count] = i - count;
                count++;
            } else {
                text.append(ch);
            }
        }
        return Tool.cutString(Global.font, text.toString(), width);
    }

    /**
     * Says the prompt from the script's owner when there is one, so the question shows before
     * the answer is taken (and ShowDialog's text).
     */
    static void showPrompt(Script script, String prompt) {
        if (prompt.length() == 0) {
            return;
        }
        Role owner = script != null ? script.owner : null;
        if (owner == null) {
            owner = SimpleGame.instance.mm.getMainHero();
        }
        showMsgBox(script, owner.id, -1, prompt);
    }

    /**
     * Offers two options: Global.choiceSelect1 and choiceSelect2. The answer belongs in
     * ScGlobalVars.vars[1] (0 first, 1 second), which starts at 0.
     */
    public static void showChoice(Script script, String prompt, String choice1, String choice2) {
        showPrompt(script, prompt);
        Global.choiceSelect1 = parseParamInMsg(script, choice1);
        Global.choiceSelect2 = parseParamInMsg(script, choice2);
        setGlobalVar(ScGlobalVars.vars[1], 0);
        Global.isChoiceActive = true;
    }

    /**
     * Opens the list box over choices; SimpleGame.logicScriptAgent moves the selection in
     * ScGlobalVars.vars[2] (starting at 0) and closes the box on Fire.
     */
    public static void showListChoice(Script script, String prompt, String[] choices) {
        showPrompt(script, prompt);
        Global.listBoxMsg = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            Global.listBoxMsg[i] = parseParamInMsg(script, choices[i]);
        }
        setGlobalVar(ScGlobalVars.vars[2], 0);
        Global.isListBoxActive = true;
    }

    private static void setGlobalVar(String name, int value) {
        Const con = getConst(name);
        if (con == null) {
            con = new Const(name, value);
            Global.sconst.put(name, con);
        } else {
            con.setValue(value);
        }
    }

    /**
     * Scrolls the strings of the script's current line up the black story screen, each string a
     * paragraph wrapped to SimpleGame.stboxWidth.
     */
    public static void showStory(SimpleGame game, Script script) {
        String[] paragraphs = script.strScript[script.currentScriptLine];
        Vector lines = new Vector();
        for (int i = 0; i < paragraphs.length; i++) {
            String[] cut = Tool.cutString(Global.font, parseParamInMsg(script, paragraphs[i]), SimpleGame.stboxWidth);
            for (int j = 0; j < cut.length; j++) {
                lines.addElement(cut[j]);
            }
        }
        Global.textMsg = new String[lines.size()];
        lines.copyInto(Global.textMsg);
        Global.storyX = (Global.scrWidth - SimpleGame.stboxWidth) >> 1;
        // Starts below the screen and scrolls up.
        Global.storyY = Global.scrHeight;
        Global.isStoryScreenActive = true;
    }

    /**
     * Queues a one-line notice; a leading 'R' makes it red (InfoNotify).
     */
    public static void showInfo(String info, boolean blocking) {
        Global.notify.addElement(new InfoNotify(parseParamInMsg(null, info), blocking));
    }

    /**
     * Shows emotion emo (Role.QUES, TANHAO, ...) over role npc.
     */
    public static void showNpcEmo(SimpleGame game, int npc, int emo) {
        Role role = game.mm.map.roleList.getRole(npc);
        if (role != null) {
            role.showEmo(emo);
        }
    }

    // ************************************ flow ************************************

    public static void saveGame(SimpleGame game, int location) {
        game.save.saveGame(location);
    }

    /**
     * Drops the running scripts and open boxes, then loads the slot (which loads its map).
     */
    public static void loadGame(SimpleGame game, int location) {
        stopScripts();
        game.save.loadGame(location);
    }

    /**
     * Back to the cover on its end screen.
     */
    public static void gameFinish(SimpleGame game) {
        stopScripts();
        game.setCurrSys(game.cover, -1, true, true, true);
        game.cover.setState(CoverManager.SCREEN_GAMEFINISH);
    }

    /**
     * Back to the cover on its game over screen.
     */
    public static void gameOver(SimpleGame game) {
        stopScripts();
        game.setCurrSys(game.cover, -1, true, true, true);
        game.cover.setState(CoverManager.SCREEN_GAMEOVER);
    }

    /**
     * Brings the main hero back with full hp and mp and leaves the dead state.
     */
    public static void revive(SimpleGame game) {
        Hero hero = (Hero) game.mm.getMainHero();
        HeroPreperty p = hero.getHeroPreperty();
        p.setNowHp(p.getTotalHp());
        p.setNowMp(p.getTotalMp());
        hero.resetState();
        game.mm.state = MapManager.NORMAL;
    }

    /**
     * Ends every script (so a quick script stops at once) and what they wait on, closes the
     * script boxes and removes the UI animations.
     */
    private static void stopScripts() {
        for (int i = 0; i < ScInterPreter.scriptList.size(); i++) {
            ((Script) ScInterPreter.scriptList.elementAt(i)).alive = false;
        }
        ScInterPreter.scriptList.removeAllElements();
        ScInterPreter.blockingAction = null;
        SimpleGame.instance.parser.currOwner = null;
        Global.isTextBoxActive = false;
        Global.isListBoxActive = false;
        Global.isChoiceActive = false;
        Global.isStoryScreenActive = false;
        Global.focusMoveX = 0;
        Global.focusMoveY = 0;
        for (int i = 0; i < Global.uiItem.size(); i++) {
            ((UIItem) Global.uiItem.elementAt(i)).clear();
        }
        Global.uiItem.removeAllElements();
    }

    /**
     * Loads a map and puts the hero on tile (bornXTile, bornYTile) unless the map places it; auto
     * events run.
     */
    public static void loadMap(SimpleGame game, String mapName, int bornXTile, int bornYTile) {
        game.mm.map.loadMap(mapName, bornXTile, bornYTile, false, true);
    }

    /**
     * Opens the shop selling the items ids (MapManager.SHOP, run by UserInterface.shopLogic).
     */
    public static void enterShop(SimpleGame game, int type, int[] ids) {
        game.mm.ui.enterShop(ids);
    }

    /**
     * Shows hero id (an index of MapManager.heroes) next to the main hero.
     */
    public static void addTeam(SimpleGame game, int id) {
        Role main = game.mm.getMainHero();
        Role hero = game.mm.heroes[id];
        hero.setLocation(main.x, main.y);
        hero.setVisible(true);
    }

    public static void removeTeam(SimpleGame game, int id) {
        game.mm.heroes[id].setVisible(false);
    }

    /**
     * Makes hero id the one the player walks, path-finding with entity, and the camera follows it.
     */
    public static void setMainHero(MapManager mm, int id, Entity entity) {
        mm.heroes[id].entity = entity;
        mm.setMainHero(id);
        mm.map.needResetOffset = true;
    }

    // ************************************ map and battle ************************************

    public static void loadEnemy(MapManager mm, int id, int lv, int xTile, int yTile, boolean relive) {
        mm.addEnemy(id, lv, xTile, yTile, relive);
    }

    /**
     * Adds an event over the pixel rectangle x, y, width, height. An NPC event belongs to the
     * role standing in the rectangle; the other events (and an NPC event with no role there) run
     * their script for the main hero.
     */
    public static void loadEvent(PMap map, int x, int y, int width, int height, int type, boolean inBussy,
            String script, int level, boolean quick) {
        Rectangle rect = new Rectangle(x, y, width, height);
        Role npc = null;
        if (type == Event.NPC_EVENT) {
            for (Role r = map.roleList.start; r != null; r = r.next) {
                if (r.id >= 0 && r.type != 1 && rect.inside(r.x, r.y)) {
                    npc = r;
                    break;
                }
            }
        }
        if (npc == null) {
            npc = map.mm.getMainHero();
        }
        Event evt = new Event(inBussy, npc);
        evt.setLoacation(map, x, y, width, height);
        evt.setEventStyle(map.mm, type);
        evt.scriptName = script;
        evt.setQuick(quick);
        map.evtList.addElement(evt);
    }

    /**
     * Fires a bullet from x, y (map pixels) moving vx, vy pixels a tick, the speeds changing by
     * ax, ay each tick. It plays action animId of ag and takes hurt hp from each role of role type
     * type (1 heroes, 3 enemies) it touches; unless multiHurt it is gone after the first hit. It
     * is also gone once it leaves the map.
     */
    public static void addBullet(MapManager mm, int x, int y, int vx, int vy, int ax, int ay, int hurt, int type,
            int level, boolean multiHurt, boolean flag, Playerr ag, int animId) {
        Bullet b = new Bullet(mm.map, ag, animId);
        b.x = x;
        b.y = y;
        b.vx = vx;
        b.vy = vy;
        b.ax = ax;
        b.ay = ay;
        b.hurt = hurt;
        b.hurtType = type;
        b.multiHurt = multiHurt;
        mm.map.roleList.add(b);
    }

    public static void setWeather(MapManager mm, int type, int level, int wind) {
        mm.setEffect(type, level, wind);
    }

    /**
     * Shows or hides the map sprite id of layer level (PMap.LEVEL_BOTTOM, NORMAL or TOP).
     */
    public static void setMapSpriteVisible(SimpleGame game, int id, int level, boolean visible) {
        PMap map = game.mm.map;
        Block[] spr = level == PMap.LEVEL_BOTTOM ? map.mapSprite_bottom
                : level == PMap.LEVEL_TOP ? map.mapSprite_top : map.mapSprite;
        for (int i = 0; i < spr.length; i++) {
            if (spr[i].id == id) {
                spr[i].setVisible(visible);
            }
        }
        map.needSortSpr = true;
    }

    /**
     * Walks the role to x, y (pixels) along a found path.
     */
    public static void walkNpc(Role role, int x, int y) {
        role.walkTo(x, y);
    }

    /**
     * Scrolls the view by dx, dy pixels; the interpreter scrolls it 10 a tick and waits.
     */
    public static void moveFocus(SimpleGame game, int dx, int dy) {
        Global.focusMoveX = dx;
        Global.focusMoveY = dy;
    }

    /**
     * While shut down the map draws only its roles on its background colour.
     */
    public static void shutDownMap(SimpleGame game, boolean shutDown) {
        game.mm.map.shutDownMap = shutDown;
    }

    // ************************************ effects ************************************

    /**
     * Shakes the screen for times frames, type SimpleGame.shockType_I, _V or _H, stepping displace
     * pixels a frame.
     */
    public static void shock(int times, int type, int displace) {
        SimpleGame.shockRemain = times;
        SimpleGame.shockType = (byte) type;
        SimpleGame.shock_displace = (byte) displace;
        SimpleGame game = SimpleGame.instance;
        game.shockLimit = displace;
        game.shockX = 0;
        game.shockY = 0;
        game.shockUp = true;
    }

    /**
     * I type shake with the default step of 4.
     */
    public static void shock(int times) {
        shock(times, SimpleGame.shockType_I, 4);
    }

    /**
     * Fills the screen for times frames, alternating the colours color1 and color2.
     */
    public static void splash(int times, int color1, int color2) {
        SimpleGame.isUsePng = false;
        SimpleGame.splashColor = color1;
        SimpleGame.splashColor2 = color2;
        SimpleGame.splashRemain = times;
    }

    /**
     * As splash, tiling MapManager.splashImg[img1] and [img2] over the screen.
     */
    public static void splashByPng(int times, int img1, int img2) {
        SimpleGame.isUsePng = true;
        SimpleGame.splashImageIndex1 = img1;
        SimpleGame.splashImageIndex2 = img2;
        SimpleGame.splashRemain = times;
    }

    /**
     * light false blacks the screen out (only the text boxes and notices are drawn); true shows
     * it again.
     */
    public static void blackScreen(SimpleGame game, boolean light) {
        game.blackScreen(!light);
    }

    /**
     * Letterboxes the screen to the rectangle x, y to x2, y2; the edges move there a pixel at a
     * time and scripts wait until they arrive.
     */
    public static void setSceneSize(SimpleGame game, int x, int y, int x2, int y2) {
        game.x = x;
        game.y = y;
        game.x2 = x2;
        game.y2 = y2;
        Global.sceneWidth = x2 - x;
        Global.sceneHeight = y2 - y;
    }

    /**
     * Plays action animId of sprite name count times (count 0 or less loops) with its origin at
     * x, y (map pixels), in map sprite layer level. The block hides itself when the plays are over.
     */
    public static AnimatedBlock playAnimation(SimpleGame game, String name, int count, int x, int y, int level,
            int animId) {
        AnimatedBlock block = new AnimatedBlock(name, animId, count);
        Rectangle rect = block.ag.getCurrFrame().getRectangle();
        block.width = rect.width;
        block.height = rect.height;
        // AnimatedBlock draws at (x + width / 2, y + height), so this puts the origin at x, y.
        block.x = x - (rect.width >> 1);
        block.y = y - rect.height;
        block.isFromScript = true;
        // Not one of the map's own sprites, whose ids SetMapSpriteVisible names.
        block.id = -1;
        game.mm.map.insertSprite(block, level);
        return block;
    }

    /**
     * Plays action animId of sprite name count times at screen point x, y above the map; id names
     * it for StopUIAnim.
     */
    public static AnimatedItem playUIAnimation(SimpleGame game, String name, String id, int count, int x, int y,
            int animId) {
        AnimatedItem item = new AnimatedItem(name, id, count, x, y, animId);
        Global.uiItem.addElement(item);
        return item;
    }

    /**
     * Loads the scene /rpg/scene/name.scene and starts it; the interpreter waits while it plays.
     */
    public static Movie playMovie(SimpleGame game, String name) {
        Movie movie = game.movie;
        movie.read(name);
        movie.start();
        return movie;
    }

    /**
     * Plays /rpg/sound/name in a loop in place of the current music, when sound is on.
     */
    public static void playSound(SimpleGame game, String name, int type) {
        if (Global.enableSound) {
            game.stopSound();
            game.player = new MediaPlayer(name);
            game.player.play();
        }
    }

    public static void stopSound(SimpleGame game) {
        game.stopSound();
    }

    /**
     * A flying script bullet (addBullet); a role so the map moves and draws it.
     */
    private static class Bullet extends Role {
        int vx, vy, ax, ay;
        int hurt;
        int hurtType;
        boolean multiHurt;
        private int action;
        private Vector hit = new Vector();

        Bullet(PMap map, Playerr ag, int action) {
            super(-990, null, null, map);
            this.ag = ag;
            this.action = action;
            ag.playAction(action, -1);
        }

        public void paint(Graphics g, int offx, int offy) {
            if (isVisible()) {
                ag.paint(g, x - offx, y - offy);
            }
        }

        /**
         * Bullets have no name to show.
         */
        public void drawName(Graphics g) {
        }

        public void move(PMap map) {
            ag.playAction(action, -1);
            x += vx;
            y += vy;
            vx += ax;
            vy += ay;
            for (Role r = map.roleList.start; r != null; r = r.next) {
                if (r.type == hurtType && r instanceof AttRole && r.isVisible() && r.ag != null && !hit.contains(r)
                        && Playerr.isCollision(ag.getCurrFrame().getCollisionAreas(), x, y,
                                r.ag.getCurrFrame().getCollisionAreas(), r.getPaintX(), r.getBottomY())) {
                    hurt(map, (AttRole) r);
                    if (!multiHurt) {
                        map.roleList.remove(this);
                        return;
                    }
                    hit.addElement(r);
                }
            }
            if (x < 0 || y < 0 || x > map.mapRealWidth || y > map.mapRealHeight) {
                map.roleList.remove(this);
            }
        }

        private void hurt(PMap map, AttRole r) {
            int frameH = r.ag.getCurrFrame().getRectangle().height;
            if (r instanceof Hero) {
                HeroPreperty p = ((Hero) r).getHeroPreperty();
                p.setNowHp(p.getNowHp() - hurt);
                if (p.getNowHp() <= 0) {
                    r.setState(AttState.DIE);
                }
                map.mm.addAttNumber(hurt, r.x, r.getBottomY(), r.getDirect(), frameH, 2);
            } else if (r instanceof Enemy) {
                Enemy e = (Enemy) r;
                e.setEnemyHp(e.getEnemyHp() - hurt);
                if (e.getEnemyHp() <= 0) {
                    e.setState(AttState.E_DIE);
                }
                map.mm.addAttNumber(hurt, r.x, r.getBottomY(), r.getDirect(), frameH, 0);
            }
        }
    }
}
