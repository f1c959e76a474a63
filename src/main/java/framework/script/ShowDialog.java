package framework.script;

import framework.util.CatLog;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;

public class ShowDialog implements ExtendScInterface{

	/**
	 * Shows topic topicIndex of the dialog file /rpg/dialog/fileIndex.bin (short topic count, then
	 * each topic as a UTF text), said by the script's owner.
	 */
	@Override
	public void execute(Script script) {
		// Both arguments go through getIntValue, so either one may be a variable reference.
		int fileIndex = script.getIntValue(0);
		int topicIndex = script.getIntValue(1);
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/dialog/" + fileIndex + ".bin");
			din.readShort();
			for (int i = 0; i < topicIndex; i++) {
				din.readUTF();
			}
			ScFuncLib.showPrompt(script, din.readUTF());
			din.close();
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

}
