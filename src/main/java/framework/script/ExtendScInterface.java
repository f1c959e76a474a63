package framework.script;

/**
 * Handler for script command 71 (ExtendCmd), set with ScInterPreter.setExtendScInterface. It reads
 * its own arguments from the script's current line.
 */
public interface ExtendScInterface {
    void execute(Script script);
}
