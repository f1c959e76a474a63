/*
 * Holds one enemy definition, with its name, description, AI type, level, experience, script and
 * animation, read from a binary stream.
 */
package framework.beans;

import java.io.DataInputStream;
import java.io.IOException;

public class EnemyTemplate{
	public int aiType;
	public int exp;
	public int lv;
	public String name;
	public String ani;
	public String descript;
	public String bindScript;
	public int id;
	public EnemyTemplate(int id){
		this.id=id;
	}
	/**
	 * The read order must match the data file exactly.
	 */
	public void read(DataInputStream din) throws IOException{
		name=din.readUTF();
		descript=din.readUTF();
		aiType=din.readInt();
		lv=din.readInt();
		exp=din.readInt();
		bindScript=din.readUTF();
		ani=din.readUTF();
	}
	
	public String toString(){
		return name;
	}
}
