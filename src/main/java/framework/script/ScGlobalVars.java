package framework.script;

/**
 * Names of the global variables the interpreter itself writes. ScInterPreter.loadDefaultVars
 * registers each at 0 in Global.sconst.
 */
public interface ScGlobalVars {
    /**
     * [0] the key accepted by Scan, [1] the option picked in a choice (0 first, 1 second),
     * [2] the entry selected in the list box (0 based).
     */
    String vars[] = {"scanKey", "choiceIndex", "listIndex"};
}
