/*
 * Describes every script command in three parallel tables indexed by command code: a name for
 * logs, and how many string and int arguments one line of that command carries. A command's data
 * sits at the same index in all three arrays, and each array holds 78 entries for codes 0 to 77.
 * Adding or reordering a command therefore means changing all three arrays together. Otherwise the
 * names and counts drift apart, and a code past the end of a shorter array has no entry.
 */
package framework.script;

/**
 * The script commands, indexed by command code. cmdNames names each command for logging. strVarSum
 * and intVarSum give how many string and int arguments a line of that command carries; -1 means
 * the count varies and is stored in the file before the arguments (ScInterPreter.LoadScript).
 * Codes with no handler in ScInterPreter (25, 29, 75) and the open-ended ones (GetAttr 64,
 * ExtendCmd 71) store both counts.
 */
public interface ScCmdList {
    /**
     * Position is the command code, and the trailing comment on each name repeats that code. A
     * name's text does not set its code, so renaming leaves the code as it is, but inserting a
     * name in the middle shifts every later code.
     */
    String[] cmdNames = {
            "DefConst",            // 0
            "JME",                 // 1
            "JMB",                 // 2
            "JMS",                 // 3
            "Calc",                // 4
            "SetNpcPos",           // 5
            "MoveChr",             // 6
            "SetNpcDir",           // 7
            "SetCharLoc",          // 8
            "ShowBoxMsg",          // 9
            "CloseBoxMsg",         // 10
            "ShowStory",           // 11
            "CloseStory",          // 12
            "Pause",               // 13
            "Goto",                // 14
            "ShowList",            // 15
            "CloseList",           // 16
            "ShowChoice",          // 17
            "CloseChoice",         // 18
            "Scan",                // 19
            "PutMission",          // 20
            "FinishMission",       // 21
            "SetGameState",        // 22
            "LoadEnemy",           // 23
            "LoadEvent",           // 24
            "Unused25",            // 25
            "MoveFocus",           // 26
            "LoadMap",             // 27
            "SetNpcStatus",        // 28
            "Unused29",            // 29
            "Random",              // 30
            "AddTeam",             // 31
            "RemoveTeam",          // 32
            "SaveGame",            // 33
            "LoadGame",            // 34
            "ShowInfo",            // 35
            "CloseInfo",           // 36
            "EnterShop",           // 37
            "PlayAnim",            // 38
            "SetMapSpriteVisible", // 39
            "PlaySound",           // 40
            "StopSound",           // 41
            "SetNpcVisible",       // 42
            "SetFocusNpc",         // 43
            "SetNpcEmo",           // 44
            "PressKey",            // 45
            "WalkNPC",             // 46
            "DropMission",         // 47
            "SwitchHero",          // 48
            "SetQuick",            // 49
            "LoadWeather",         // 50
            "Trailer",             // 51
            "End",                 // 52
            "SetNpcAI",            // 53
            "GameFinish",          // 54
            "Revive",              // 55
            "GameOver",            // 56
            "AddBullet",           // 57
            "BlackScreen",         // 58
            "PlayUIAnim",          // 59
            "DefInt",              // 60
            "Push",                // 61
            "Pop",                 // 62
            "Return",              // 63
            "GetAttr",             // 64
            "GetHeroAttr",         // 65
            "InMethod",            // 66
            "RemoveConst",         // 67
            "Shock",               // 68
            "Splash",              // 69
            "ShutDownMap",         // 70
            "ExtendCmd",           // 71
            "SetSceneSize",        // 72
            "JMNE",                // 73
            "StopUIAnim",          // 74
            "Unused75",            // 75
            "JMNS",                // 76
            "JMNB",                // 77
    };

    /**
     * Besides the five codes already named, Calc (4), ShowStory (11) and ShowList (15) have a
     * varying string count and a fixed int count. For example, ShowChoice (17) carries 3 strings,
     * matching the prompt and two choices that ScFuncLib.showChoice takes. ShowStory's strings
     * become its paragraphs, which showStory reads from strScript at the current line.
     */
    int[] strVarSum = {
            1, 1, 1, 1, -1, 0, 0, 0, 0, 1,      // 0-9
            0, -1, 0, 0, 0, -1, 0, 3, 0, 0,     // 10-19
            0, 0, 0, 0, 1, -1, 0, 1, 0, -1,     // 20-29
            1, 0, 0, 0, 0, 1, 0, 0, 1, 0,       // 30-39
            1, 0, 0, 0, 0, 0, 0, 0, 0, 0,       // 40-49
            0, 1, 0, 0, 0, 0, 0, 1, 0, 2,       // 50-59
            1, 1, 1, 0, -1, 1, 0, 1, 0, 2,      // 60-69
            0, -1, 0, 1, 1, -1, 1, 1,           // 70-77
    };

    /**
     * Scan (19) and EnterShop (37) vary only in their ints; EnterShop's ints become the ids array
     * that ScFuncLib.enterShop passes on. As an example of a fixed count, ShowBoxMsg (9) carries 2
     * ints and 1 string, which fit showMsgBox's npc, face and msg. LoadEvent (24) carries 8 ints
     * and 1 string, which fit the eight non-string parameters of loadEvent and its script name.
     */
    int[] intVarSum = {
            1, 2, 2, 2, 0, 3, 3, 2, 3, 2,       // 0-9
            0, 0, 0, 1, 1, 0, 0, 0, 0, -1,      // 10-19
            1, 1, 1, 3, 8, -1, 2, 2, 2, -1,     // 20-29
            2, 1, 1, 0, 1, 1, 0, -1, 6, 3,      // 30-39
            1, 0, 2, 1, 2, 1, 3, 1, 1, 1,       // 40-49
            3, 0, 0, 2, 0, 0, 0, 11, 1, 5,      // 50-59
            1, 0, 0, 0, -1, 1, 0, 0, 2, 1,      // 60-69
            1, -1, 4, 2, 0, -1, 2, 2,           // 70-77
    };
}
