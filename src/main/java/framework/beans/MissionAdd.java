/*
 * Loads mission target and reward text, plus a table of type bytes, into static arrays from a
 * bundled binary file.
 */
package framework.beans;

import framework.util.Tool;

import java.io.DataInputStream;

public class MissionAdd {
	
	public static class MissionAddBean{
		public String target;
		public String reward;
	}
	
	public static MissionAddBean[] datas;
	
	public static int[] types;
	
	/**
	 * Any read failure is only printed, so arrays filled before the error stay set and the rest
	 * remain null or hold earlier contents.
	 */
	public static void load(){
		try{
			String path="/rpg/def/MissionAdd.bin";
			DataInputStream din=Tool.getDataInputStream(path);
			// The file holds an int count and that many type bytes, then an int count of UTF
			// target/reward pairs.
			int len=din.readInt();
			types=new int[len];
			for (int i = 0; i <types.length; i++) {
				types[i]=din.readByte();
			}
			int dataLen=din.readInt();
			datas=new MissionAddBean[dataLen];
			for (int i = 0; i <dataLen; i++) {
				MissionAddBean row=new MissionAddBean();
				row.target=din.readUTF();
				row.reward=din.readUTF();
				datas[i]=row;
			}
			din.close();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
