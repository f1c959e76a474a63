/*
 * Loads one sprite data file into its image list, modules, frames and actions, in that order,
 * since each later table points into the earlier ones. Source images go into a static cache that
 * all groups share. Module images are cut out lazily by getBuffedModuleImg and kept in a bounded
 * buffer. When that buffer is full, it frees a module that no registered player's current action
 * uses, and grows only when all of them are in use. Players enter and leave that check through
 * addPlayer and removePlayer.
 */
package framework.animation;

import framework.Sys;
import framework.util.CatLog;
import framework.util.ImageEffect;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ActionGroup {
	public int alfLv;
	
	/**
	 * Static image cache shared by every group, keyed by image path, by "index.path" for palette
	 * images, or by path plus "_alf" for translucent copies.
	 */
	public static final Hashtable hash = new Hashtable();
	public Image[] imgSource;
	
	public Image[] alfImgSource;	
	public String[] imgPath;
	
	
	public Module[] modules;

	public Frame[] frames;
	
	public Action[] actions;

	public Module[] moduleBuff;
	/**
	 * Capped in the constructor at the module count, and grown by getBuffedModuleImg no further
	 * than that count.
	 */
	public int BUFF_SIZE = 128;
	public int PLAYER_BUFF_SIZE = 16;
	
	/**
	 * Players added by addPlayer; slots cleared by removePlayer become null and are only reused
	 * once playerBuffIndex reaches PLAYER_BUFF_SIZE.
	 */
	public Playerr[] players= new Playerr[PLAYER_BUFF_SIZE];
	public int playerBuffIndex=0;
	
	public byte[] paletIndex=null;
	
	public String path;
	
	public boolean isLinkFile =false;
	
	public ActionGroup(String path){
		this(path,false);
	}
	
	public ActionGroup(String path,boolean usePng){
		this.path=path;
		
		// A path containing "link" names a palette file: a count byte, then one palette index per
		// image. The sprite data is then read from the path with "link" and the two characters
		// after it removed.
		if (path.indexOf("link")!=-1)
		{
			isLinkFile=true;
			DataInputStream din = Tool.getDataInputStream(path);
			try {
				this.paletIndex = new byte[din.readByte()];
				for (int i = 0; i < this.paletIndex.length; i++) {
					this.paletIndex[i] = din.readByte();
				}
				din.close();
			} catch (IOException e) {
				CatLog.printError(e);
			}
			path = removeLink(path);
		}
		DataInputStream din = Tool.getDataInputStream(path);
		read(din,usePng);
		
		// With 40 modules the buffer gets 40 slots; with 300 it gets 128.
		BUFF_SIZE=(BUFF_SIZE<modules.length?BUFF_SIZE:modules.length);
		moduleBuff = new Module[BUFF_SIZE];
	}
	
	/**
	 * Cuts the module's rectangle from its source image, stores the result in module.img and
	 * records the module in the buffer, taking a free slot first, then evicting, then growing.
	 */
	public Image getBuffedModuleImg(Module module){
		Image img = Tool.getImage(Sys.spriteRoot+this.imgPath[module.index]);
		
		Image moduleImg=null ;
		
		{
			try {
				moduleImg = Image.createImage(img,module.x,module.y,module.width,module.height,0);
			} catch (Exception e) {
				module.img = Image.createImage(0,0);
				e.printStackTrace();
			}
		}
		
		final int size=this.moduleBuff.length;
		module.img = moduleImg;

		for (int i = 0; i < size; i++) {
			if (this.moduleBuff[i]==null)
			{
				this.moduleBuff[i]=module;
				return moduleImg;
			}
		}
		
		// buffer full: evict a buffered module that no current action of a player uses
		boolean flag=false;

		
			// An entry is kept if a frame of any player's current action uses it. The first entry
			// that none uses makes room for the module.
			for (int j = 0; j < this.moduleBuff.length && !flag; j++) {
				
				boolean BuffNoNeedToFree=false;
				
				for (int i = 0; i < this.players.length && !BuffNoNeedToFree; i++)
				{
		
					final Playerr player = this.players[i];
					if(player!=null)
					{
						Frame[] frames = actions[player.currActionId].frames;
		
						for (int k2 = 0; k2 < frames.length; k2++)
						{
						
							
							Frame frame = frames[k2];
		
							for (int k = 0; k < frame.modules.length; k++)
							{
								Module m = frame.modules[k];
								if (m.equals(this.moduleBuff[j])==true)
								{
									BuffNoNeedToFree=true;
									
									break;
								}
								
							}
							
							
							if(BuffNoNeedToFree==true)
								break;
						}
					}
				}
		
				if(BuffNoNeedToFree==false)
				{
		
					 this.moduleBuff[j].img=null;
					 
					
					 this.moduleBuff[j]=module;
		
					 flag=true;
				}
			}
		
			// nothing could be evicted: grow the buffer
			if(flag==false)
			{
		
				// Doubling stops at the module count: with 300 modules, a 128-slot buffer grows to
				// 256 and then to 300.
				if ((BUFF_SIZE<<1)>modules.length)
				{
					BUFF_SIZE=this.modules.length;
				}
				else
				{
					BUFF_SIZE<<=1;
				}
				Module[] moduleBuff=new Module[BUFF_SIZE];
		
				System.arraycopy(this.moduleBuff, 0, moduleBuff, 0, this.moduleBuff.length);
				// the first new slot (the last one when the buffer is already at modules.length)
				moduleBuff[Math.min(this.moduleBuff.length, BUFF_SIZE - 1)]=module;
		
				this.moduleBuff=moduleBuff;
				moduleBuff=null;
			}
		
		
			return moduleImg;
	}
	
	
	
	// drops "link" and the two characters that follow it from the path
	private static String removeLink(String path)
	{
		// For "ab_link01.dat" this gives "ab_.dat".
		return path.substring(0,path.indexOf("link"))+path.substring(path.indexOf("link")+6);
	}

	private Image getImage(String name,byte index){
		// For index 3 and "hero.png" the key is "3.hero.png", so one file used with different
		// palette indices is cached once per index.
		String imgKey = index+"."+name;
		Image img;
		if (hash.containsKey(imgKey))
		{
			img = (Image)hash.get(imgKey);
		}
		else
		{
			img = Tool.getImage(Sys.spriteRoot+name,index);
			hash.put(imgKey,img);
		}
		return img;
	}
	private Image getImage(String name){
		Image img;
		if (hash.containsKey(name))
		{
			img = (Image)hash.get(name);
		}
		else
		{
			img = Tool.getImage(Sys.spriteRoot+name);
			hash.put(name,img);
		}
		return img;
	}
	
	public void addPlayer(Playerr p)
	{

		boolean flag=false;

		// A null slot is only looked for once the index reaches the size; reusing a slot leaves
		// playerBuffIndex unchanged.
		if (this.playerBuffIndex == PLAYER_BUFF_SIZE)
		{
			for (int k = 0; k < this.players.length; k++)
			{
				if (this.players[k] == null)
				{
					this.players[k] = p;
					return;
				}
			}

			if(flag==false)
			{
				// With no free slot the array doubles and the player goes into the first new slot:
				// 16 players give 32 slots, the new one at 16 and the index at 17.
				PLAYER_BUFF_SIZE<<=1;
				Playerr[] players=new Playerr[PLAYER_BUFF_SIZE];
				System.arraycopy(this.players, 0, players, 0, this.players.length);
				this.players=players;
				this.players[(PLAYER_BUFF_SIZE>>1)]=p;
			}

			this.playerBuffIndex++;
		}
		else
		{
			this.players[this.playerBuffIndex++]=p;
		}

	}

	public void removePlayer(Playerr p)
	{
		for (int k = 0; k < players.length; k++)
		{
			if (players[k] != null)
			{

				// Only the first equal entry is cleared, and playerBuffIndex is not lowered.
				if (players[k].equals(p))
				{
					players[k] = null;
					break;
				}
			}
		}
	}
	
	private void read(DataInputStream din,boolean usePng){
		try {
			int size = din.readByte();
			this.imgSource = new Image[size];
			this.imgPath = new String[size];
			for (int i = 0; i < size; i++) {
				this.imgPath[i] = din.readUTF();
				// With usePng the name gets ".png" and no palette index is used, even for a link
				// file.
				if (usePng)
				{
					this.imgPath[i] += ".png";
					this.imgSource[i] = getImage(this.imgPath[i]);
				}
				else
				{
					this.imgSource[i] = isLinkFile?getImage(this.imgPath[i],this.paletIndex[i]):getImage(this.imgPath[i]);
				}
			}
			
			int sum = din.readShort();
			this.modules = new Module[sum];
			for (int i = 0; i < sum; i++) {
				this.modules[i] = new Module();
				this.modules[i].read(i,din,this);
			}
			
			sum = din.readShort();
			this.frames = new Frame[sum];
			for (int i = 0; i < sum; i++) {
				this.frames[i] = new Frame();
				this.frames[i].read(i,din,this);
			}
			
			sum = din.readShort();
			this.actions = new Action[sum];
			for (int i = 0; i < sum; i++) {
				this.actions[i] = new Action();
				this.actions[i].read(i,din,this);
			}
			din.close();
			
			
		} catch (Exception e) {
			
			// On failure, the tables read so far stay as they are and the later ones stay null or
			// partly filled.
			CatLog.printError("path=null "+path);
			CatLog.printError(e);
		}
	}
	
	public void clear(){
		// Removes this group's images from the shared cache (a link file's under their palette
		// key), and other groups that use the same files then load them again.
		for (int i = 0; i < this.imgSource.length; i++) {
			hash.remove(isLinkFile ? this.paletIndex[i]+"."+this.imgPath[i] : this.imgPath[i]);
			this.imgSource[i] = null;
		}
		this.imgSource = null;
		
		if(alfImgSource != null){
			for (int i = 0; i < this.alfImgSource.length; i++) {
				hash.remove(this.imgPath[i]+"_alf");
				this.alfImgSource[i] = null;
			}
			this.alfImgSource = null;
		}
	}
	
	public static void clearAll(){
		hash.clear();
	}
	
	
	public String toString(){
		return "frames="+(frames==null?"null":frames.length+"")+" action="+(actions==null?"null":actions.length+"");
	}	
	
	
	/**
	 * Builds a translucent copy of each source image at level alf, or reuses one cached under the
	 * path plus "_alf". That key holds no level, so a copy cached at another level is reused
	 * unchanged. imgSource must still be loaded.
	 */
	public void addAlfMode(int alf){
		alfLv=alf;
		alfImgSource = new Image[this.imgSource.length];
		for (int i = 0; i < alfImgSource.length; i++) {
			Image alfImg = (Image)hash.get(imgPath[i]+"_alf");
			if (alfImg==null)
			{
				alfImg = ImageEffect.alfImage(this.imgSource[i],alf);
			}
			alfImgSource[i] = alfImg;
			hash.put(this.imgPath[i]+"_alf",alfImg);
		}
	}
}
