package framework.script;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cat.game.main.GameTest;

import framework.Global;
import framework.script.bean.Const;
import framework.script.bean.Msg;

import org.junit.Test;

public class ScFuncLibTest extends GameTest {

    /** Values put into a message and its colour markers turned into colours, as the text box gets them. */
    @Test
    public void messagesTakeValuesAndColourMarkers() {
        Global.sconst.put("金", new Const("金", 30));
        Script script = new Script(null);
        script.tempVar.addElement(new Const("层", 2));
        // the script's own variables, then the globals; an unknown name or an open brace stays as written
        assertEquals("第2层得30金{无}", ScFuncLib.parseParamInMsg(script, "第{层}层得{金}金{无}"));
        assertEquals("半个{金", ScFuncLib.parseParamInMsg(null, "半个{金"));
        // each marker's colour starts where it stood in the text without markers; no leading one gives D
        ScFuncLib.showMsgBox(script, 0, 0, "拿到R钥匙G了");
        Global.isTextBoxActive = false;
        assertEquals("拿到钥匙了", String.join("", Global.textMsg));
        assertArrayEquals(new int[] { 0, 2, 4 }, Global.colorLoc);
        assertArrayEquals(new int[] { Msg.COLORS[0], Msg.COLORS[1], Msg.COLORS[2] }, Global.colorArray);
    }
}
