/*
 * Holds one animation sequence as references into its group's frame table, with a display time for
 * each frame, and picks the frame to show for an elapsed frame count.
 */
package framework.animation;

import framework.util.CatLog;

import java.io.DataInputStream;

public class Action {
	public int id;
	
	public Frame[] frames;
	public short[] lastTime;

	public Action[] linkedAction;
	
	public void read(int idx,DataInputStream din,ActionGroup data){
		try {
			this.id = idx;
			
			// One byte is skipped before the frame count.
			din.readByte();
			
			int size = din.readShort();
			this.frames = new Frame[size];
			this.lastTime = new short[size];
			for (int i = 0; i < size; i++) {
				// Frames are taken from the group's table, so the group must read its frames
				// before its actions.
				this.frames[i] = data.frames[din.readShort()];
				this.lastTime[i] = din.readShort();
			}
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}
	
	public Frame getFrame(int frameDur){
		int duration = 0;
		int totalDuration = 0;
		// Each count unit is 50 time units: with lastTime {100,200}, frameDur 4 gives 200 and
		// frames[1]; frameDur 7 gives 350, which wraps to 50 and gives frames[0].
		int currDuration = frameDur*50;
		
		for (int i = 0; i < frames.length; i++) {
			totalDuration+=lastTime[i];
		}
		
		// loop the animation once the elapsed time passes its total length
		if ((currDuration)>=(totalDuration)){
			currDuration%=totalDuration;
		}
		
		for (int i = 0; i < frames.length; i++) {
			duration+=lastTime[i];
			if ((duration)>(currDuration)){
				return frames[i];
			}
		}
		return null;
	}
	
	
	
}
