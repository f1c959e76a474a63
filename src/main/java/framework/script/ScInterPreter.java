/*
 * Interprets compiled game scripts. A binary script file is parsed into per-line command codes
 * with string and integer arguments, and parsed scripts are cached by file name. Each call to
 * run() advances every script in a shared static list. Before a step, a script that is not in
 * multi mode waits while a dialog is open, a movie plays, the camera is catching up, a blocking
 * animation runs, the current role is moving, or a focus pan is under way. Otherwise the current
 * command goes to a handler, mostly forwarding to ScFuncLib, and the line counter moves on; jumps
 * therefore store the target minus one. Variables live globally in Global.sconst and per script in
 * its local and temp lists, and regScript relies on the static instance set by the constructor.
 */
package framework.script;

import com.openfeint.api.resource.Achievement;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.Sys;
import framework.animation.Playerr;
import framework.beans.Item;
import framework.beans.Mission;
import framework.map.perspective.PMap;
import framework.notifier.MissionNotify;
import framework.map.sprite.AnimatedBlock;
import framework.map.sprite.Role;
import framework.screen.AnimatedItem;
import framework.screen.UIItem;
import framework.script.bean.Calcable;
import framework.script.bean.Const;
import framework.script.bean.Method;
import framework.trailer.Movie;
import framework.util.CatLog;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * 脚本解释器
 */
public class ScInterPreter implements ScCmdList {
    /**
     * Shared by every script. While set and not ended, each non-multi script waits. PlayAnim and
     * PlayUIAnim set it when their blocking flag is nonzero, and runScript clears it once isEnd()
     * reports true.
     */
    public static Playerr blockingAction;
    /**
     * Set by the constructor and used by the static regScript, so an interpreter must exist before
     * any script is registered; building another one replaces it.
     */
    private static ScInterPreter instance;
    /**
     * Scripts stepped in order by run(). regScript appends to it and removeScript drops from it.
     */
    public static Vector scriptList = new Vector();
    /**
     * Parsed scripts keyed by file name including the ".sc" suffix. LoadScript hands back the same
     * Script object on every later load of that name.
     */
    private static Hashtable bufScript = new Hashtable();
    /**
     * Role targeted by the last role command (move, direction, status, position, walk). runScript
     * holds non-multi scripts while this role still has a move offset or a path; a lookup that
     * found no role leaves it null, so nothing waits.
     */
    public Role currOwner;
    private ExtendScInterface extend;
    /**
     * Code of the last command dispatched. Command 52 returns before this is written, so it keeps
     * the previous code.
     */
    public int lastCmd;
    /**
     * Set by command 51. While it plays, non-multi scripts wait; it is dropped on the first check
     * after it stops.
     */
    public Movie movie;
    /**
     * Identifiers passed to the Achievement constructor when a mission is finished.
     */
    private String[] achievementIds = new String[]{"1073559292", "1073559302", "1073559312", "1073559322", "1073559332", "1073559342", "1073559352", "1073559362", "1073559372", "1073559382", "1073559422", "1073559392", "1073559402", "1073559412"};
    /**
     * Source of the map manager, camera positions, key handling and subsystems used by the
     * handlers.
     */
    private SimpleGame game;

    /**
     * Defaults are loaded before the static instance is published, so the global names exist by
     * the time any script is registered.
     */
    public ScInterPreter(SimpleGame game) {
        this.game = game;
        loadDefaultVars();
        instance = this;
    }

    /**
     * Gives each name in ScGlobalVars.vars and SysVars.vars a global Const of 0 when getConst does
     * not find it; names already present keep their values, so calling this again resets nothing.
     */
    public void loadDefaultVars() {
        int i;
        for (i = 0; i < ScGlobalVars.vars.length; i++) {
            if (ScFuncLib.getConst(ScGlobalVars.vars[i]) == null) {
                Const cont = new Const(ScGlobalVars.vars[i], 0);
                Global.sconst.put(ScGlobalVars.vars[i], cont);
            }
        }
        for (i = 0; i < SysVars.vars.length; i++) {
            if (ScFuncLib.getConst(SysVars.vars[i]) == null) {
                Const cont = new Const(SysVars.vars[i], 0);
                Global.sconst.put(SysVars.vars[i], cont);
            }
        }
    }

    /**
     * Registers a script not yet in the list: it is marked alive, reset, appended and stepped once
     * at once, so a quick script may run up to its first wait inside this call. noneActiveScript
     * then reports whether that first step ended the script. A script already listed is not reset
     * or run again.
     */
    public static void regScript(Script sc) {
        if (!scriptList.contains(sc)) {
            sc.alive = true;
            sc.resetScript();
            scriptList.addElement(sc);
            instance.runScript(sc);
            Global.noneActiveScript = !sc.alive;
            return;
        }
        if (Sys.ENABLE_LOG) {
            System.out.println("script have been reg-ed already");
        }
    }

    /**
     * Besides leaving the list, the script's local variable list is emptied. Constants LoadScript
     * also put in Global.sconst stay there.
     */
    public static void removeScript(Script sc) {
        scriptList.removeElement(sc);
        sc.localVar.removeAllElements();
    }

    /**
     * After this, LoadScript reparses files instead of returning cached Script objects.
     */
    public void clearBufScript() {
        bufScript.clear();
    }

    /**
     * File layout: a short line count; per line a short command code, its argument strings as UTF
     * and its ints; then a short method count with UTF name, byte parameter count and short
     * entrance line each; then a short count of constants (UTF name, int value) and a short count
     * of variables in the same form. A script is cached only after the whole file was read; on an
     * IOException the error is logged and the partly filled, uncached Script is returned.
     */
    public static Script LoadScript(String filename, Role role, boolean isQuick) {
        Script script = null;
        // The suffixed name is also the cache key, so "town" and "town.sc" share one entry.
        if (!filename.endsWith(".sc")) {
            filename = new StringBuilder(String.valueOf(filename)).append(".sc").toString();
        }
        // A cached script is returned as-is; the role and isQuick passed on this call are not
        // applied to it.
        if (bufScript.containsKey(filename)) {
            script = (Script) bufScript.get(filename);
        } else {
            try {
                script = new Script(role);
                script.isQuickScript = isQuick;
                if (Sys.ENABLE_LOG) {
                    System.out.println(filename);
                }
                DataInputStream din = Tool.getDataInputStream(filename);
                int lineSum = din.readShort();
                script.scriptSize = lineSum;
                script.cmdScript = new short[lineSum];
                script.intScript = new int[lineSum][];
                script.strScript = new String[lineSum][];
                for (int line = 0; line < lineSum; line++) {
                    short cmd = din.readShort();
                    if (Sys.ENABLE_LOG) {
                        System.out.println("line=" + line + " " + cmdNames[cmd]);
                    }
                    script.cmdScript[line] = cmd;
                    // Argument counts come from tables indexed by command code. A count of -1
                    // means the line carries its own count as an int, string count before int
                    // count; e.g. tables giving 1 and -1 mean the stream holds the code, an int
                    // such as 2, one UTF string and two ints.
                    int strSum = strVarSum[cmd];
                    int intSum = intVarSum[cmd];
                    if (Sys.ENABLE_LOG) {
                        System.out.println(" cmd var " + strSum + " " + intSum);
                    }
                    if (strSum == -1) {
                        strSum = din.readInt();
                    }
                    script.strScript[line] = new String[strSum];
                    if (intSum == -1) {
                        intSum = din.readInt();
                    }
                    script.intScript[line] = new int[intSum];
                    // Must follow the two array allocations above, since readCmdVars reads exactly
                    // as many values as those arrays hold.
                    readCmdVars(script, line, din);
                }
                int size = din.readShort();
                for (int i = 0; i < size; i++) {
                    String name = din.readUTF();
                    int param = din.readByte();
                    int entrance = din.readShort();
                    // Entrance is a script line index where the method's code starts.
                    script.method.put(name, new Method(name, param, entrance));
                }
                int constSum = din.readShort();
                for (int i = 0; i < constSum; i++) {
                    String name = din.readUTF();
                    int value = din.readInt();
                    Const cont = new Const(name, value);
                    // Constants go both into the global table, where any script can read them, and
                    // into this script's local list.
                    Global.sconst.put(name, cont);
                    script.localVar.addElement(cont);
                }
                // Variables are kept only in the script's local list and are not published
                // globally.
                int varSum = din.readShort();
                for (int i = 0; i < varSum; i++) {
                    script.localVar.addElement(new Const(din.readUTF(), din.readInt()));
                }
                din.close();
                bufScript.put(filename, script);
            } catch (IOException e) {
                CatLog.printError(e);
            }
        }
        return script;
    }

    /**
     * Reads strings before ints, the same order LoadScript sized the arrays in, so the stream
     * position matches the file layout.
     */
    private static void readCmdVars(Script script, int line, DataInputStream is) throws IOException {
        for (int i = 0; i < script.strScript[line].length; i++) {
            script.strScript[line][i] = is.readUTF();
            if (Sys.ENABLE_LOG) {
                System.out.print(new StringBuilder(String.valueOf(script.strScript[line][i])).append(" ").toString());
            }
        }
        for (int i = 0; i < script.intScript[line].length; i++) {
            script.intScript[line][i] = is.readInt();
            if (Sys.ENABLE_LOG) {
                System.out.print(new StringBuilder(String.valueOf(script.intScript[line][i])).append(" ").toString());
            }
        }
        if (Sys.ENABLE_LOG) {
            System.out.println();
        }
    }

    /**
     * One tick for all registered scripts.
     */
    public void run() {
        // Reset first so it ends true unless a running non-enemy script clears it during this
        // pass.
        Global.noneActiveScript = true;
        // size() is re-read each pass, so a script registered by another script during this loop
        // is stepped in the same tick.
        for (int i = 0; i < scriptList.size(); i++) {
            Script script = (Script) scriptList.elementAt(i);
            runScript(script);
            // a dead script left the list: the next one moved into its place
            if (!scriptList.contains(script)) {
                i--;
            }
        }
    }

    /**
     * Steps one script by at most one line, unless it is a quick script. A dead script is removed
     * here, so scripts marked dead leave the list on their next visit.
     */
    private void runScript(Script script) {
        if (!script.alive) {
            removeScript(script);
        } else {
            // Enemy scripts run without marking the game as having an active script.
            if (!script.isEnemyScript) {
                Global.noneActiveScript = false;
            }
            // Reaching the last stored line ends the script without executing that line; it is
            // removed on the following call.
            if (script.currentScriptLine >= script.scriptSize - 1) {
                script.alive = false;
                if (Sys.ENABLE_LOG) {
                    System.out.println("脚本结束");
                }
            } else {
                script.alive = true;
                // Pauses apply even in multi mode. Each call takes 50 off the remaining time; e.g.
                // a pause of 120 leaves 70 and then 20, both skipping the call, and the third call
                // reaches -30, clears the pause and runs the next line in that same call.
                if (script.isPaused) {
                    script.pauseTime -= 50;
                    if (script.pauseTime >= 0) {
                        return;
                    }
                    script.isPaused = false;
                }
                // Multi-mode scripts skip every wait below and run alongside dialogs, movies and
                // moves.
                if (!script.multiMode) {
                    if (Global.isTextBoxActive || Global.isListBoxActive || Global.isStoryScreenActive || Global.isChoiceActive) {
                        return;
                    }
                    if (this.movie != null) {
                        if (this.movie.playing) {
                            return;
                        }
                        this.movie = null;
                    }
                    // Waits until the game's x, y, x2 and y2 equal currX, currY, currX2 and
                    // currY2.
                    if (this.game.x != this.game.currX || this.game.y != this.game.currY || this.game.x2 != this.game.currX2 || this.game.y2 != this.game.currY2) {
                        return;
                    }
                    if (blockingAction != null) {
                        if (!blockingAction.isEnd()) {
                            return;
                        }
                        blockingAction = null;
                    }
                    // A role started by MoveChr, SetCharLoc or WalkNPC holds the script until its
                    // offsets are 0 and it has no path.
                    if (this.currOwner != null && (this.currOwner.moveX != 0 || this.currOwner.moveY != 0 || this.currOwner.inPath())) {
                        return;
                    }
                    // Pans the view up to ten steps per axis per call, each step moving viewX or
                    // viewY by one within the map bounds. The counters drop even when the view is
                    // clamped at an edge. No command runs until both counters are 0; e.g.
                    // focusMoveX 25 goes to 15, 5 and then 0 over three calls, and the line
                    // executes on the fourth.
                    if (Global.focusMoveX != 0 || Global.focusMoveY != 0) {
                        PMap map = this.game.mm.map;
                        int i = 0;
                        while (i < 10) {
                            if (Global.focusMoveX > 0) {
                                Global.focusMoveX--;
                                if (map.viewX < map.mapRealWidth - Global.scrWidth) {
                                    map.viewX++;
                                }
                            } else if (Global.focusMoveX < 0) {
                                Global.focusMoveX++;
                                if (map.viewX > 0) {
                                    map.viewX--;
                                }
                            }
                            if (Global.focusMoveY > 0) {
                                Global.focusMoveY--;
                                if (map.viewY < map.mapRealHeight - Global.scrHeight) {
                                    map.viewY++;
                                }
                            } else if (Global.focusMoveY < 0) {
                                Global.focusMoveY++;
                                if (map.viewY > 0) {
                                    map.viewY--;
                                }
                            }
                            i++;
                        }
                        map.needRepaintBuf = true;
                        map.needResetOffset = false;
                        return;
                    }
                }
                // Codes with no case (25, 29, 75 and any above 77) do nothing, but the line still
                // advances.
                short cmd = script.cmdScript[script.currentScriptLine];
                if (Sys.ENABLE_LOG) {
                    System.out.println("run. cmd " + script.currentScriptLine + " " + cmdNames[cmd] + " " + script.toString());
                }
                switch (cmd) {
                    case 0:
                        DefConst(script);
                        break;
                    case 1:
                        JME(script);
                        break;
                    case 2:
                        JMB(script);
                        break;
                    case 3:
                        JMS(script);
                        break;
                    case 4:
                        Calc(script);
                        break;
                    case 5:
                        SetNpcPos(script);
                        break;
                    case 6:
                        MoveChr(script);
                        break;
                    case 7:
                        SetNpcDir(script);
                        break;
                    case 8:
                        SetCharLoc(script);
                        break;
                    case 9:
                        ShowBoxMsg(script);
                        break;
                    case 10:
                        // Commands 10, 12, 16 and 18 only clear the flag of their dialog kind,
                        // which ends the matching wait above.
                        Global.isTextBoxActive = false;
                        break;
                    case 11:
                        ShowStory(script);
                        break;
                    case 12:
                        Global.isStoryScreenActive = false;
                        break;
                    case 13:
                        Pause(script);
                        break;
                    case 14:
                        Goto(script);
                        break;
                    case 15:
                        ShowList(script);
                        break;
                    case 16:
                        Global.isListBoxActive = false;
                        break;
                    case 17:
                        ShowChoice(script);
                        break;
                    case 18:
                        Global.isChoiceActive = false;
                        break;
                    case 19:
                        Scan(script);
                        break;
                    case 20:
                        PutMission(script);
                        break;
                    case 21:
                        FinishMission(script);
                        break;
                    case 22:
                        SetGameState(script);
                        break;
                    case 23:
                        LoadEnemy(script);
                        break;
                    case 24:
                        LoadEvent(this.currOwner, script);
                        break;
                    case 26:
                        MoveFocus(script);
                        break;
                    case 27:
                        LoadMap(script);
                        break;
                    case 28:
                        SetNpcStatus(script);
                        break;
                    case 30:
                        Random(script);
                        break;
                    case 31:
                        AddTeam(script);
                        break;
                    case 32:
                        RemoveTeam(script);
                        break;
                    case 33:
                        ScFuncLib.saveGame(this.game, 2);
                        break;
                    case 34:
                        // The first int chooses the saved game to load.
                        int location = script.getIntValue(0);
                        ScFuncLib.loadGame(this.game, location);
                        break;
                    case 35:
                        ShowInfo(script);
                        break;
                    case 36:
                        Global.currNotify.notifyClose();
                        if (Sys.ENABLE_LOG) {
                            System.out.println("不建议使用");
                        }
                        break;
                    case 37:
                        EnterShop(script);
                        break;
                    case 38:
                        PlayAnim(script);
                        break;
                    case 39:
                        SetMapSpriteVisible(script);
                        break;
                    case 40:
                        PlaySound(script);
                        break;
                    case 41:
                        StopSound(script);
                        break;
                    case 42:
                        // A role id with no role on the map is ignored.
                        int npc = script.getIntValue(0);
                        boolean visible = script.getIntValue(1) != 0;
                        Role role = this.game.mm.map.roleList.getRole(npc);
                        if (role != null) {
                            role.setVisible(visible);
                        }
                        break;
                    case 43:
                        // Records the role to keep in focus and asks the map to recompute its view
                        // offset.
                        Global.focusNpc = script.getIntValue(0);
                        this.game.mm.map.needResetOffset = true;
                        break;
                    case 44:
                        SetNpcEmo(script);
                        break;
                    case 45:
                        // Feeds the key to the game as if pressed and runs one logic update at
                        // once, so its effects are seen by the next script line.
                        int keyCode = script.getIntValue(0);
                        this.game.keyPressed(keyCode);
                        if (Sys.ENABLE_LOG) {
                            System.out.println(new StringBuilder("press ").append(keyCode).toString());
                        }
                        this.game.checkLogic();
                        break;
                    case 46:
                        WalkNPC(script);
                        break;
                    case 47:
                        DropMission(script);
                        break;
                    case 48:
                        SwitchHero(script);
                        break;
                    case 49:
                        // One flag sets both quick and multi mode: 1 makes the script run line
                        // after line in one call and ignore the waits, 0 restores stepping one
                        // line per call.
                        script.isQuickScript = script.getIntValue(0) != 0;
                        script.multiMode = script.isQuickScript;
                        break;
                    case 50:
                        LoadWeather(script);
                        break;
                    case 51:
                        Trailer(script);
                        break;
                    case 52:
                        // Returning here skips the line increment and the quick-mode recursion;
                        // the script is removed on its next visit.
                        script.alive = false;
                        return;
                    case 53:
                        setNpcAI(script);
                        break;
                    case 54:
                        ScFuncLib.gameFinish(this.game);
                        break;
                    case 55:
                        ScFuncLib.revive(this.game);
                        break;
                    case 56:
                        ScFuncLib.gameOver(this.game);
                        break;
                    case 57:
                        AddBullet(script);
                        break;
                    case 58:
                        // A nonzero int is passed as true.
                        boolean light = script.getIntValue(0) != 0;
                        ScFuncLib.blackScreen(this.game, light);
                        break;
                    case 59:
                        PlayUIAnim(script);
                        break;
                    case 60:
                        DefInt(script);
                        break;
                    case 61:
                        int value;
                        // A numeric string is a literal, e.g. "-3" pushes -3; any other string is
                        // read as a variable of this script.
                        String name = script.getStrValue(0);
                        try {
                            value = Integer.parseInt(name);
                        } catch (Exception e) {
                            value = ScFuncLib.getVar(script, name).getValue();
                        }
                        // This stack belongs to the script, so scripts that run side by side keep
                        // their values apart. Commands 62 and 63 pop from it.
                        script.stack.push(new Integer(value));
                        break;
                    case 62:
                        String localName = script.getStrValue(0);
                        // Binds the most recently pushed value to a name, adding it to both the
                        // temp and local lists.
                        Const cont = new Const(localName, ((Integer) script.stack.pop()).intValue());
                        script.tempVar.addElement(cont);
                        script.localVar.addElement(cont);
                        break;
                    case 63:
                        if (!script.stack.isEmpty()) {
                            script.outMethod();
                            GotoLine(script, ((Integer) script.stack.pop()).intValue());
                        } else {
                            script.alive = false;
                            if (Sys.ENABLE_LOG) {
                                System.out.println("script end!");
                            }
                        }
                        break;
                    case 64:
                        GetAttr(script);
                        break;
                    case 65:
                        GetHeroAttr(script);
                        break;
                    case 66:
                        script.inMethod();
                        break;
                    case 67:
                        // Removes a global name; later lookups of it fail unless something defines
                        // it again.
                        Global.sconst.remove(script.getStrValue(0));
                        break;
                    case 68:
                        int times = script.getIntValue(0);
                        int type = script.getIntValue(1);
                        // The third argument is fixed at 4.
                        ScFuncLib.shock(times, type, 4);
                        break;
                    case 69:
                        int times2 = script.getIntValue(0);
                        // The two colours are hexadecimal strings, e.g. "FF0000" gives 16711680. A
                        // value above 7FFFFFFF, such as an eight-digit alpha colour starting with
                        // 8 or higher, makes parseInt throw NumberFormatException.
                        int color = Integer.parseInt(script.getStrValue(0), 16);
                        int color2 = Integer.parseInt(script.getStrValue(1), 16);
                        ScFuncLib.splash(times2, color, color2);
                        break;
                    case 70:
                        boolean shutDown = script.getBoolValue(0);
                        ScFuncLib.shutDownMap(this.game, shutDown);
                        break;
                    case 71:
                        ExtendCmd(script);
                        break;
                    case 72:
                        SetSceneSize(script);
                        break;
                    case 73:
                        JMNE(script);
                        break;
                    case 74:
                        StopUIAnim(script);
                        break;
                    case 76:
                        JMNS(script);
                        break;
                    case 77:
                        JMNB(script);
                        break;
                }
                this.lastCmd = cmd;
                // Incremented after every handled command, which is why jump targets and Scan's
                // retry are stored one lower.
                script.currentScriptLine++;
                // A quick script keeps executing lines within the same call by recursion, one
                // stack frame per line. It stops when it dies or hits one of the waits above.
                // Pause (13) is excluded so its delay takes effect before the next line, and a
                // Scan (19) still waiting for its key so the key can come on a later call.
                if (script.isQuickScript && cmd != 13 && !(cmd == 19 && Global.scaning)) {
                    runScript(script);
                }
            }
        }
    }

    /**
     * Removes every UI item whose animId equals the first string, clearing each. The index steps
     * back after a removal so the element shifted into that slot is also checked; two matching
     * items in a row are both removed.
     */
    private void StopUIAnim(Script script) {
        String id = script.getStrValue(0);
        for (int i = 0; i < Global.uiItem.size(); i++) {
            UIItem item = (UIItem) Global.uiItem.elementAt(i);
            if (id.equals(item.animId)) {
                item.clear();
                Global.uiItem.removeElementAt(i--);
            }
        }
    }

    private void SetSceneSize(Script script) {
        // Forwards the line's first four ints in order.
        ScFuncLib.setSceneSize(this.game, script.getIntValue(0), script.getIntValue(1), script.getIntValue(2), script.getIntValue(3));
    }

    private void GetHeroAttr(Script script) {
        script.getIntValue(0);
        script.getStrValue(0);
    }

    private void GetAttr(Script script) {
    }

    private void AddBullet(Script script) {
        // Ints 0 to 8 are position, velocity, acceleration, damage, type and level; ints 9 and 10
        // are flags where nonzero means true. The first string names a sprite file under
        // /rpg/sprite/.
        int x = script.getIntValue(0);
        int y = script.getIntValue(1);
        int vx = script.getIntValue(2);
        int vy = script.getIntValue(3);
        int ax = script.getIntValue(4);
        int ay = script.getIntValue(5);
        int hurtValue = script.getIntValue(6);
        int type = script.getIntValue(7);
        int level = script.getIntValue(8);
        boolean multiHurt = script.getIntValue(9) != 0;
        ScFuncLib.addBullet(this.game.mm, x, y, vx, vy, ax, ay, hurtValue, type, level, multiHurt, script.getIntValue(10) != 0, new Playerr("/rpg/sprite/" + script.getStrValue(0)), 0);
    }

    private void setNpcAI(Script script) {
        // The first int picks the role and the second is its new move style.
        this.game.mm.map.roleList.getRole(script.getIntValue(0)).setMoveStyle(script.getIntValue(1));
    }

    private void Trailer(Script script) {
        // Keeping the movie makes non-multi scripts wait until it stops playing.
        this.movie = ScFuncLib.playMovie(this.game, script.getStrValue(0));
    }

    private void LoadWeather(Script script) {
        // Weather type, level and wind are the line's first three ints.
        int type = script.getIntValue(0);
        int level = script.getIntValue(1);
        int wind = script.getIntValue(2);
        ScFuncLib.setWeather(this.game.mm, type, level, wind);
    }

    private void SwitchHero(Script script) {
        // The first int chooses the new main hero; the map manager's current entity is passed
        // along.
        ScFuncLib.setMainHero(this.game.mm, script.getIntValue(0), this.game.mm.entity);
    }

    private void SetNpcEmo(Script script) {
        // The first int chooses the role and the second the emotion to show.
        ScFuncLib.showNpcEmo(this.game, script.getIntValue(0), script.getIntValue(1));
    }

    private void PlaySound(Script script) {
        if (Sys.ENABLE_LOG) {
            System.out.println("ScInterPreter.PlaySound()");
        }
        // The first string names the sound and the first int is passed with it.
        ScFuncLib.playSound(this.game, script.getStrValue(0), script.getIntValue(0));
    }

    private void StopSound(Script script) {
        ScFuncLib.stopSound(this.game);
    }

    private void SetMapSpriteVisible(Script script) {
        // Ints 0 and 1 are forwarded, and int 2 becomes a flag where nonzero means true.
        ScFuncLib.setMapSpriteVisible(this.game, script.getIntValue(0), script.getIntValue(1), script.getIntValue(2) != 0);
    }

    /**
     * Arguments: string 0 is the animation file; ints are count, x, y, level, animation id and a
     * blocking flag. With the flag nonzero, the new block's player becomes blockingAction and
     * every non-multi script waits until it ends.
     */
    private void PlayAnim(Script script) {
        String gifName = script.getStrValue(0);
        int count = script.getIntValue(0);
        int x = script.getIntValue(1);
        int y = script.getIntValue(2);
        int level = script.getIntValue(3);
        int animId = script.getIntValue(4);
        int blocking = script.getIntValue(5) == 0 ? 0 : 1;
        AnimatedBlock block = ScFuncLib.playAnimation(this.game, gifName, count, x, y, level, animId);
        if (blocking != 0) {
            blockingAction = block.ag;
        }
    }

    /**
     * Like PlayAnim but on the UI layer: string 1 is an id that StopUIAnim can match later, and
     * there is no level argument.
     */
    private void PlayUIAnim(Script script) {
        String gifName = script.getStrValue(0);
        String id = script.getStrValue(1);
        int count = script.getIntValue(0);
        int x = script.getIntValue(1);
        // An x of exactly 120 is passed as 240; every other x is passed unchanged.
        if (x == 120) {
            x = 240;
        }
        int y = script.getIntValue(2);
        int animId = script.getIntValue(3);
        int blocking = script.getIntValue(4) == 0 ? 0 : 1;
        AnimatedItem item = ScFuncLib.playUIAnimation(this.game, gifName, id, count, x, y, animId);
        if (blocking != 0) {
            blockingAction = item.ag;
        }
    }

    /**
     * The first int is the shop type and the remaining ints are ids; e.g. ints {1, 5, 9} give type
     * 1 and ids {5, 9}. A line with no ints makes the array size negative and throws.
     */
    private void EnterShop(Script script) {
        int type = script.getIntValue(0);
        int[] ids = new int[(script.intScript[script.currentScriptLine].length - 1)];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = script.getIntValue(i + 1);
        }
        ScFuncLib.enterShop(this.game, type, ids);
    }

    private void ShowInfo(Script script) {
        String param = script.getStrValue(0);
        // The first int is a flag where nonzero means true.
        ScFuncLib.showInfo(param, script.getIntValue(0) != 0);
    }

    private void AddTeam(Script script) {
        ScFuncLib.addTeam(this.game, script.getIntValue(0));
    }

    private void RemoveTeam(Script script) {
        ScFuncLib.removeTeam(this.game, script.getIntValue(0));
    }

    /**
     * Writes a random value from Tool.getRandomIn(from, to) into the named variable. A name getVar
     * cannot find becomes a new global constant first.
     */
    private void Random(Script script) {
        String cnst = script.getStrValue(0);
        int from = script.getIntValue(0);
        int to = script.getIntValue(1);
        Const cont = ScFuncLib.getVar(script, cnst);
        if (cont == null) {
            cont = new Const(cnst, 0);
            Global.sconst.put(cnst, cont);
        }
        cont.setValue(Tool.getRandomIn(from, to));
        if (Sys.ENABLE_LOG) {
            System.out.println("random " + cont.getValue());
        }
    }

    /**
     * The line's first string is the target; the rest is a postfix expression.
     */
    private void Calc(Script script) {
        doEval(script, script.strScript[script.currentScriptLine]);
    }

    /**
     * Evaluates postfix tokens with a stack of strings. Each operator pops the right operand
     * first, then the left; e.g. tokens "x", "a", "3", "+", "2", "*" with a = 4 push a and 3, add
     * to "7", push 2, multiply to "14", and set x to 14. Division truncates toward zero and a zero
     * divisor throws ArithmeticException.
     */
    private static void doEval(Script script, String[] list) {
        Stack stack = new Stack();
        Calcable calc = ScFuncLib.getCalcable(script, list[0]);
        for (int i = 1; i < list.length; i++) {
            String element = list[i];
            if (isOperator(element)) {
                int n1 = parseInt(script, (String) stack.pop());
                int n2 = parseInt(script, (String) stack.pop());
                // Results go back on the stack as strings so they mix with raw tokens; a negative
                // result starts with '-' and is read as a literal.
                stack.push(new Integer(doOperate(n2, n1, element)).toString());
            } else {
                stack.push(element);
            }
        }
        calc.setValue(parseInt(script, (String) stack.pop()));
    }

    /**
     * A token starting with a digit or a minus sign (a negative result) is a literal. Otherwise it
     * is looked up as a variable, then as an item, and an unknown name counts as 0.
     */
    private static int parseInt(Script script, String str) {
        if (Character.isDigit(str.charAt(0)) || str.charAt(0) == '-') {
            return Integer.parseInt(str);
        }
        Const con = ScFuncLib.getVar(script, str);
        if (con != null) {
            return con.getValue();
        }
        Item item = ScFuncLib.getItem(str);
        if (item != null) {
            return item.getValue();
        }
        if (Sys.ENABLE_LOG) {
            System.out.println("get null of calc var");
        }
        return 0;
    }

    /**
     * Any operator other than +, - or * divides; only tokens accepted by isOperator reach here.
     */
    private static int doOperate(int n1, int n2, String operator) {
        return operator.equals("+") ? n1 + n2 : operator.equals("-") ? n1 - n2 : operator.equals("*") ? n1 * n2 : n1 / n2;
    }

    /**
     * Only exact one-character tokens count, so "-5" is an operand and not a minus sign.
     */
    private static boolean isOperator(String str) {
        return str.equals("+") || str.equals("-") || str.equals("*") || str.equals("/");
    }

    /**
     * A name that getVar finds is updated in place, wherever it lives; a new name becomes a global
     * constant visible to every script.
     */
    private void DefConst(Script script) {
        String name = script.getStrValue(0);
        int value = script.getIntValue(0);
        Const cont = ScFuncLib.getVar(script, name);
        if (cont == null) {
            cont = new Const(name, value);
            Global.sconst.put(name, cont);
        } else {
            cont.setValue(value);
        }
        if (Sys.ENABLE_LOG) {
            System.out.println("def " + name + " " + value);
        }
    }

    /**
     * Works only on the script's temp list via getTempVar, so a global of the same name is not
     * changed.
     */
    private void DefInt(Script script) {
        String name = script.getStrValue(0);
        int value = script.getIntValue(0);
        Const cont = script.getTempVar(name);
        if (cont == null) {
            cont = new Const(name, value);
            script.tempVar.addElement(cont);
        } else {
            cont.setValue(value);
        }
        if (Sys.ENABLE_LOG) {
            System.out.println("def local " + name + " " + value);
        }
    }

    /**
     * The first int is the mission id; a mission that getMission does not return is only logged.
     */
    private void FinishMission(Script script) {
        int id = script.getIntValue(0);
        Mission m = ScFuncLib.getMission(id);
        if (m != null) {
            m.finishMission();
            // achievementIds is indexed by mission id, so ids run 0 to 13. Unlock errors are swallowed,
            // so the mission stays finished even if the achievement cannot be sent.
            Achievement achievement = new Achievement(this.achievementIds[id]);
            try {
                achievement.unlock(null);
            } catch (Exception e) {
            }
        } else if (Sys.ENABLE_LOG) {
            System.out.println("脚本逻辑错误：未领取此任务！");
        }
    }

    /**
     * The first int is the mission id. A mission that getMission does not return is logged and
     * nothing is dropped.
     */
    private void DropMission(Script script) {
        int id = script.getIntValue(0);
        Mission m = ScFuncLib.getMission(id);
        if (m != null) {
            m.dropMission();
        } else if (Sys.ENABLE_LOG) {
            System.out.println("脚本逻辑错误：未领取此任务！");
        }
    }

    private void Goto(Script script) {
        // The first int is the script line to run next.
        GotoLine(script, script.getIntValue(0));
    }

    /**
     * Stores one less than the target because runScript increments the counter after every
     * command; e.g. a jump to 12 stores 11, and 12 runs next.
     */
    private void GotoLine(Script script, int lineNum) {
        script.currentScriptLine = lineNum - 1;
    }

    /**
     * Jumps to the line in int 1 when the named value is at most int 0; e.g. a value of 3 against
     * 5 jumps. The name is tried as a variable, then an item, then a mission's state; an unknown
     * name always jumps.
     */
    private void JMB(Script script) {
        String param = script.getStrValue(0);
        int var = script.getIntValue(0);
        int jump = script.getIntValue(1);
        Const con = ScFuncLib.getVar(script, param);
        if (con != null) {
            if (con.getValue() <= var) {
                GotoLine(script, jump);
                return;
            }
            return;
        }
        Item i = ScFuncLib.getItem(param);
        if (i != null) {
            if (i.getValue() <= var) {
                GotoLine(script, jump);
                return;
            }
            return;
        }
        Mission m = ScFuncLib.getMission(param);
        if (m != null) {
            if (m.state <= var) {
                GotoLine(script, jump);
            }
        } else {
            GotoLine(script, jump);
        }
    }

    /**
     * Jumps when the named value differs from int 0, so equal values fall through to the next
     * line. Lookup goes variable, item, then mission state, and an unknown name always jumps.
     */
    private void JME(Script script) {
        String param = script.getStrValue(0);
        int var = script.getIntValue(0);
        int jump = script.getIntValue(1);
        Const con = ScFuncLib.getVar(script, param);
        if (con != null) {
            if (con.getValue() != var) {
                GotoLine(script, jump);
                return;
            }
            return;
        }
        Item i = ScFuncLib.getItem(param);
        if (i != null) {
            if (i.getValue() != var) {
                GotoLine(script, jump);
                return;
            }
            return;
        }
        Mission m = ScFuncLib.getMission(param);
        if (m != null) {
            if (m.state != var) {
                GotoLine(script, jump);
            }
        } else {
            GotoLine(script, jump);
        }
    }

    /**
     * Jumps when the named value is at least int 0; e.g. 5 against 5 jumps. Lookup is the same as
     * in JME, and an unknown name always jumps.
     */
    private void JMS(Script script) {
        String param = script.getStrValue(0);
        int var = script.getIntValue(0);
        int jump = script.getIntValue(1);
        if (Sys.ENABLE_LOG) {
            System.out.println("jms " + param + " " + var + " " + jump);
        }
        Const con = ScFuncLib.getVar(script, param);
        if (con != null) {
            if (Sys.ENABLE_LOG) {
                System.out.println(new StringBuilder(String.valueOf(con.name)).append("=").append(con.getValue()).append("?").append(var).toString());
            }
            if (con.getValue() >= var) {
                GotoLine(script, jump);
                if (Sys.ENABLE_LOG) {
                    System.out.println("jump to line " + script.currentScriptLine);
                }
            }
        } else {
            Item i = ScFuncLib.getItem(param);
            if (i != null) {
                if (i.getValue() >= var) {
                    GotoLine(script, jump);
                }
            } else {
                Mission m = ScFuncLib.getMission(param);
                if (m != null) {
                    if (m.state >= var) {
                        GotoLine(script, jump);
                    }
                } else {
                    GotoLine(script, jump);
                }
            }
        }
    }

    /**
     * Jumps when the named value equals int 0 and falls through otherwise. Lookup and the
     * unknown-name jump are the same as in JMS.
     */
    private void JMNE(Script script) {
        String param = script.getStrValue(0);
        int var = script.getIntValue(0);
        int jump = script.getIntValue(1);
        if (Sys.ENABLE_LOG) {
            System.out.println("jms " + param + " " + var + " " + jump);
        }
        Const con = ScFuncLib.getVar(script, param);
        if (con != null) {
            if (Sys.ENABLE_LOG) {
                System.out.println(new StringBuilder(String.valueOf(con.name)).append("=").append(con.getValue()).append("?").append(var).toString());
            }
            if (con.getValue() == var) {
                GotoLine(script, jump);
                if (Sys.ENABLE_LOG) {
                    System.out.println("jump to line " + script.currentScriptLine);
                }
            }
        } else {
            Item i = ScFuncLib.getItem(param);
            if (i != null) {
                if (i.getValue() == var) {
                    GotoLine(script, jump);
                }
            } else {
                Mission m = ScFuncLib.getMission(param);
                if (m != null) {
                    if (m.state == var) {
                        GotoLine(script, jump);
                    }
                } else {
                    GotoLine(script, jump);
                }
            }
        }
    }

    /**
     * Jumps when the named value is strictly greater than int 0; e.g. 5 against 5 falls through.
     * An unknown name always jumps.
     */
    private void JMNB(Script script) {
        String param = script.getStrValue(0);
        int var = script.getIntValue(0);
        int jump = script.getIntValue(1);
        if (Sys.ENABLE_LOG) {
            System.out.println("jms " + param + " " + var + " " + jump);
        }
        Const con = ScFuncLib.getVar(script, param);
        if (con != null) {
            if (Sys.ENABLE_LOG) {
                System.out.println(new StringBuilder(String.valueOf(con.name)).append("=").append(con.getValue()).append("?").append(var).toString());
            }
            if (con.getValue() > var) {
                GotoLine(script, jump);
                if (Sys.ENABLE_LOG) {
                    System.out.println("jump to line " + script.currentScriptLine);
                }
            }
        } else {
            Item i = ScFuncLib.getItem(param);
            if (i != null) {
                if (i.getValue() > var) {
                    GotoLine(script, jump);
                }
            } else {
                Mission m = ScFuncLib.getMission(param);
                if (m != null) {
                    if (m.state > var) {
                        GotoLine(script, jump);
                    }
                } else {
                    GotoLine(script, jump);
                }
            }
        }
    }

    /**
     * Jumps when the named value is strictly less than int 0; e.g. 4 against 5 jumps. An unknown
     * name always jumps.
     */
    private void JMNS(Script script) {
        String param = script.getStrValue(0);
        int var = script.getIntValue(0);
        int jump = script.getIntValue(1);
        if (Sys.ENABLE_LOG) {
            System.out.println("jms " + param + " " + var + " " + jump);
        }
        Const con = ScFuncLib.getVar(script, param);
        if (con != null) {
            if (Sys.ENABLE_LOG) {
                System.out.println(new StringBuilder(String.valueOf(con.name)).append("=").append(con.getValue()).append("?").append(var).toString());
            }
            if (con.getValue() < var) {
                GotoLine(script, jump);
                if (Sys.ENABLE_LOG) {
                    System.out.println("jump to line " + script.currentScriptLine);
                }
            }
        } else {
            Item i = ScFuncLib.getItem(param);
            if (i != null) {
                if (i.getValue() < var) {
                    GotoLine(script, jump);
                }
            } else {
                Mission m = ScFuncLib.getMission(param);
                if (m != null) {
                    if (m.state < var) {
                        GotoLine(script, jump);
                    }
                } else {
                    GotoLine(script, jump);
                }
            }
        }
    }

    private void LoadEnemy(Script script) {
        // Ints 0, 1 and 2 are forwarded, with 0 and false fixed in the second and last places.
        ScFuncLib.loadEnemy(this.game.mm, script.getIntValue(0), 0, script.getIntValue(1), script.getIntValue(2), false);
    }

    /**
     * Ints are style, x, y, width, height, a flag, a value and a second flag; the flags mean true
     * when nonzero. String 0 names the event's script file under /rpg/script/.
     */
    private void LoadEvent(Role owner, Script script) {
        int style = script.getIntValue(0);
        int x = script.getIntValue(1);
        int y = script.getIntValue(2);
        int width = script.getIntValue(3);
        int height = script.getIntValue(4);
        // When x or y is -1, a random cell is drawn from Tool.getRandom() modulo half of tileXSum
        // and tileYSum. It retries until pass[y][x] is 0; if no such cell exists in that range,
        // the loop never ends. The cell's corner in pixels is then the event's place.
        if (x == -1 || y == -1) {
            x = Tool.getRandom() % (this.game.mm.map.tileXSum >> 1);
            for (y = Tool.getRandom() % (this.game.mm.map.tileYSum >> 1); this.game.mm.map.pass[y][x] != 0; y = Tool.getRandom() % (this.game.mm.map.tileYSum >> 1)) {
                x = Tool.getRandom() % (this.game.mm.map.tileXSum >> 1);
            }
            x *= this.game.mm.map.getCellWidth();
            y *= this.game.mm.map.getCellHeight();
            if (Sys.ENABLE_LOG) {
                System.out.println("x=" + x + " y=" + y);
            }
        }
        String scriptName = script.getStrValue(0);
        ScFuncLib.loadEvent(this.game.mm.map, x, y, width, height, style, script.getIntValue(5) != 0, "/rpg/script/" + scriptName, script.getIntValue(6), script.getIntValue(7) != 0);
        if (Sys.ENABLE_LOG) {
            System.out.println(scriptName);
        }
    }

    private void LoadMap(Script script) {
        // The first string names the map and the first two ints are passed with it.
        String param = script.getStrValue(0);
        ScFuncLib.loadMap(this.game, param, script.getIntValue(0), script.getIntValue(1));
    }

    /**
     * Offsets are relative to the role's current place. The role becomes currOwner, so non-multi
     * scripts wait until both offsets are back to 0.
     */
    private void MoveChr(Script script) {
        this.currOwner = this.game.mm.map.roleList.getRole(script.getIntValue(0));
        if (this.currOwner != null) {
            this.currOwner.moveX = script.getIntValue(1);
            this.currOwner.moveY = script.getIntValue(2);
        }
    }

    private void MoveFocus(Script script) {
        // The focus counters logged below are the ones runScript consumes ten steps per call
        // before the next line runs.
        ScFuncLib.moveFocus(this.game, script.getIntValue(0), script.getIntValue(1));
        if (Sys.ENABLE_LOG) {
            System.out.println("Global.focusMoveX=" + Global.focusMoveX);
        }
        if (Sys.ENABLE_LOG) {
            System.out.println("Global.focusMoveY=" + Global.focusMoveY);
        }
    }

    /**
     * The time counts down by 50 on each runScript call; the pause ends when it drops below 0.
     */
    private void Pause(Script script) {
        int pauseTime = script.getIntValue(0);
        script.isPaused = true;
        script.pauseTime = pauseTime;
    }

    /**
     * The first int is the mission id.
     */
    private void PutMission(Script script) {
        int id = script.getIntValue(0);
        Mission m = ScFuncLib.getMission(id);
        // A mission is put only when its state is 0: its panel shows, and closing it takes the
        // mission (MissionNotify). Any other state is logged and ignored.
        if (m.state == 0) {
            Global.notify.addElement(new MissionNotify(id));
        } else if (Sys.ENABLE_LOG) {
            System.out.println("脚本逻辑错误：已经领取任务！");
        }
    }

    /**
     * Waits for a key. With int arguments only those key codes count; without any, every nonzero
     * key does. Until a key counts, the line counter steps back so this command runs again next
     * call. An accepted key is stored in the global named by ScGlobalVars.vars[0], and the scan
     * state is cleared; e.g. arguments {4, 6} with key 6 store 6, while key 2 keeps waiting and is
     * not cleared.
     */
    private void Scan(Script script) {
        int sum = script.intScript[script.currentScriptLine].length;
        Global.scaning = true;
        if (sum != 0) {
            int[] keyCode = new int[sum];
            for (int i = 0; i < keyCode.length; i++) {
                keyCode[i] = script.getIntValue(i);
            }
            boolean rightKey = false;
            for (int i = 0; i < keyCode.length; i++) {
                if (Global.scanKey == keyCode[i]) {
                    rightKey = true;
                }
            }
            if (!rightKey) {
                script.currentScriptLine--;
            } else {
                int intParam = Global.scanKey;
                Const cont = ScFuncLib.getVar(script, ScGlobalVars.vars[0]);
                if (cont == null) {
                    cont = new Const(ScGlobalVars.vars[0], intParam);
                } else {
                    cont.setValue(intParam);
                }
                // Put back into the global table so a newly created Const is also stored, not only
                // updated ones.
                Global.sconst.put(ScGlobalVars.vars[0], cont);
                Global.scaning = false;
                Global.scanKey = 0;
            }
        } else if (Global.scanKey != 0) {
            int intParam = Global.scanKey;
            Const cont = ScFuncLib.getVar(script, ScGlobalVars.vars[0]);
            if (cont == null) {
                cont = new Const(ScGlobalVars.vars[0], intParam);
            } else {
                cont.setValue(intParam);
            }
            Global.sconst.put(ScGlobalVars.vars[0], cont);
            Global.scaning = false;
            Global.scanKey = 0;
        } else {
            script.currentScriptLine--;
        }
        if (Sys.ENABLE_LOG) {
            System.out.println("scan key=" + Global.scanKey);
        }
    }

    private void SetNpcDir(Script script) {
        // The first int picks the role and the second is the direction forced on it.
        this.currOwner = this.game.mm.map.roleList.getRole(script.getIntValue(0));
        if (this.currOwner != null) {
            this.currOwner.setDirForce(script.getIntValue(1));
        }
    }

    private void SetNpcStatus(Script script) {
        this.currOwner = this.game.mm.map.roleList.getRole(script.getIntValue(0));
        // The marker is printed whether or not logging is on.
        if (this.currOwner == null) {
            System.out.println("~~~~~~~~");
        } else {
            this.currOwner.status = script.getIntValue(1);
        }
    }

    /**
     * Moves the role at once. The ints give a cell's corner in pixels and half a cell is added to
     * centre the role; e.g. with 16-pixel cells, x 32 places it at 40. Sprite order and view
     * offset are then refreshed.
     */
    private void SetNpcPos(Script script) {
        this.currOwner = this.game.mm.map.roleList.getRole(script.getIntValue(0));
        if (this.currOwner != null) {
            if (Sys.ENABLE_LOG) {
                System.out.println("setpos owner=" + this.currOwner.id);
            }
            this.currOwner.x = script.getIntValue(1) + (this.game.mm.map.getCellWidth() >> 1);
            this.currOwner.y = script.getIntValue(2) + (this.game.mm.map.getCellHeight() >> 1);
            this.game.mm.map.needSortSpr = true;
            this.game.mm.map.needResetOffset = true;
            if (Sys.ENABLE_LOG) {
                System.out.println("setpos loc=" + this.currOwner.x + " " + this.currOwner.y);
            }
        }
    }

    private void SetGameState(Script script) {
        // The first int indexes the game's subsystem list.
        this.game.setCurrSys((SubSys) this.game.subSys.elementAt(script.getIntValue(0)), -1, true, true, true);
        if (Sys.ENABLE_LOG) {
            System.out.println("不建议使用!");
        }
    }

    /**
     * The message shown is "D", the speaker's name from Global.npcList at the first int, a
     * full-width colon and the first string; the second int is the face passed along.
     */
    private void ShowBoxMsg(Script script) {
        String param = script.getStrValue(0);
        int npcId = script.getIntValue(0);
        int face = script.getIntValue(1);
        ScFuncLib.showMsgBox(script, npcId, face, "D" + Global.npcList[npcId].name + "：" + param);
    }

    private void ShowChoice(Script script) {
        // Passes the first three strings of the line to the choice box.
        ScFuncLib.showChoice(script, script.getStrValue(0), script.getStrValue(1), script.getStrValue(2));
    }

    /**
     * String 0 is the prompt and the remaining strings are the options; e.g. strings {q, a, b}
     * give options {a, b}.
     */
    private void ShowList(Script script) {
        String param = script.getStrValue(0);
        String[] choice = new String[(script.strScript[script.currentScriptLine].length - 1)];
        for (int i = 0; i < choice.length; i++) {
            choice[i] = script.getStrValue(i + 1);
        }
        ScFuncLib.showListChoice(script, param, choice);
    }

    private void ShowStory(Script script) {
        ScFuncLib.showStory(this.game, script);
    }

    /**
     * Turns a cell target into a move offset from where the role stands; e.g. with 16-pixel cells,
     * a role at x 100 and a target x of 64 gets moveX 72 - 100 = -28. As with MoveChr, non-multi
     * scripts then wait for the move.
     */
    private void SetCharLoc(Script script) {
        this.currOwner = this.game.mm.map.roleList.getRole(script.getIntValue(0));
        if (this.currOwner != null) {
            int x = script.getIntValue(1) + (this.game.mm.map.getCellWidth() >> 1);
            int y = script.getIntValue(2) + (this.game.mm.map.getCellHeight() >> 1);
            int iXDist = x - this.currOwner.x;
            int iYDist = y - this.currOwner.y;
            this.currOwner.moveX = iXDist;
            this.currOwner.moveY = iYDist;
            if (Sys.ENABLE_LOG) {
                System.out.println("move x=" + iXDist + " y=" + iYDist);
            }
        }
    }

    /**
     * The target is the centre of the cell whose corner the ints give. runScript waits while the
     * role still has a path.
     */
    private void WalkNPC(Script script) {
        this.currOwner = this.game.mm.map.roleList.getRole(script.getIntValue(0));
        if (this.currOwner != null) {
            ScFuncLib.walkNpc(this.currOwner, script.getIntValue(1) + (this.game.mm.map.getCellWidth() >> 1), script.getIntValue(2) + (this.game.mm.map.getCellHeight() >> 1));
        }
    }

    /**
     * Handler for command 71; with none set, that command only logs.
     */
    public void setExtendScInterface(ExtendScInterface extendScInterface) {
        this.extend = extendScInterface;
    }

    /**
     * Gives the whole script to the extension, which reads the current line's arguments itself.
     */
    private void ExtendCmd(Script script) {
        if (this.extend != null) {
            this.extend.execute(script);
        } else if (Sys.ENABLE_LOG) {
            System.out.println("无扩展接口！");
        }
    }
}
