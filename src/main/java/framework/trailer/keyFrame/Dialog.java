package framework.trailer.keyFrame;

import framework.Global;
import framework.script.ScFuncLib;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Kind 0: opens the text box as the script command does; the movie waits while it is open.
 * Payload: short npc (index into Global.npcList), short face, UTF text.
 */
public class Dialog extends SpecialFrame {
    private int npc;
    private int face;
    private String text;

    public void read(DataInputStream din) throws IOException {
        super.read(din);
        npc = din.readShort();
        face = din.readShort();
        text = din.readUTF();
    }

    public void execute() {
        ScFuncLib.showMsgBox(null, npc, face, "D" + Global.npcList[npc].name + "：" + text);
    }
}
