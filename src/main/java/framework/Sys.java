/*
 * Holds the game's global settings as static fields: feature flags, render and shadow values,
 * resource root paths, and the names of definition sets, the start map and the start script.
 * loadSetting reads the settings file under infoRoot line by line and replaces some of these
 * defaults. Any two-token line with an unknown key goes into properties, which getProperty reads.
 * Code that reads these fields before loadSetting runs sees the defaults.
 */
package framework;

import framework.util.CatLog;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class Sys
{
	/**
	 * The three debug flags start off and are switched together, on or off, by a "debug" line in
	 * the settings file.
	 */
	public static boolean ENABLE_LOG=false;	
	public static boolean ALPHA=false;
	public static boolean DEBUG_ON=false;
	public final static boolean DEFINE_J2ME = false;
																								
	public final static boolean ENABLE_BLUR = false;
	public final static boolean BYTE_LOGIC_MAP = true;															
	public final static int FRAME_PER_MM=50;
	public final static boolean PRE_BUFSCRIPT=true;
	
	public final static boolean BFF_REGION=false;
	public final static boolean LIMIT_FPS=true;
	public final static boolean USE_ACTION_BUF=true;
	public final static boolean BUF_SCREEN = false;
	public final static boolean BUFF_ALL_FRAME=false;
	public final static boolean ENABLE_AVATAR=false;
	public final static boolean CARMACKSCROLL_ON=false;
	public final static boolean ENABLE_REFRESHENEMY=true;
	public static boolean Show_MapName=true;
	public static final int NPC_CLOSE_DISTANCE = 32;	
	public static final boolean NPC_COLLIDABLE = true;	

	public static boolean SHADOW_LEFT=true;
	public static boolean SHADOW_UP=true;
	public static int SHADOW_DOWN_FIXPIX=-6;

	public final static boolean ENABLE_MAP_PALET=false;

	public static int alfLevel=96;		
	/**
	 * Set by a "usePng" setting line; only the exact value "true" turns it on.
	 */
	public static boolean USE_ORIGINAL_PNG=false;
	public static boolean ENABLE_MAP_ALPHA=true;
	
	public static boolean ENABLE_SHADOW=true;
	public static boolean ENABLE_HERO_SHADOW=false;
	public static int Shadow_Xper=150;
	public static int Shadow_Yper=50;
	
	public static int Shadow_GrayLevel=0x66000000;

	/**
	 * Resource roots within the packaged resources; the settings file itself lives under infoRoot.
	 */
	public final static String infoRoot="/rpg/";  
	public final static String setting="/rpg/setting.ini";
	public final static String mapRoot="/rpg/map/";  
	public final static String spriteRoot="/rpg/sprite/";    
	public final static String scriptRoot="/rpg/script/";   
	public final static String soundRoot="/rpg/sound/";   
	public final static String sceneRoot="/rpg/scene/";   
	public final static String imgRoot="/rpg/img/";
	public final static String defRoot="/rpg/def/";   
	public final static String addPngRoot="/rpg/add/";   
	public final static String rootSuffix="";   

	
	/**
	 * Replaced by the "initScript" and "map" setting lines.
	 */
	public static String initScript="init";
	public static String initMap="map01";
	
	public final static int cameraMoveStep=10;
	public static int INTERVAL=50;	
	
	/**
	 * Fixed at ten slots; nothing shown resizes it.
	 */
	public static String[] logString=new String[10];
	
	public static final String debugFile = "/rpg/debug.property";
	public static boolean AUTO_FIRE=false;
	public static boolean MODE_UNDEAD=false;
	
	
	/**
	 * Replaced by the "roleEmo", "roleTask" and "mapLink" setting lines.
	 */
	public static String roleEmo="Emo00";															
	public static String roleTask="task";															
	public static String mapLink="fire";		
		

	/**
	 * Each of these has a setting key (boxSpr, magic, item, mission, npc, enemy, box) that
	 * replaces it, except defBuf, which no setting line changes.
	 */
	public static String boxSpr="Nxz"; 
	public static String defMagic="Magic";
	public static String defItem="Item";
	public static String defBuf="Buf";
	public static String defMission="Mission";
	public static String defNpc="Npc";
	public static String defEnemy="Enemy";
	public static String defBox="Box";
		
	/**
	 * Holds every two-token setting line whose key matched none of the known keys; a repeated key
	 * keeps its last value.
	 */
	public static Hashtable properties=new Hashtable();
	
	public static void loadSetting()
	{
		try
		{
    		DataInputStream din = Tool.getDataInputStream(Sys.setting);
    		// The buffer is sized from available(), and one read call fills it, so the whole file
    		// becomes one string.
    		byte[] b = new byte[din.available()];
			din.read(b);
			din.close();
    		String txt = new String(b);
    		
    		// Lines are split on CRLF and then on spaces, so the line "map map02" sets initMap to
    		// "map02".
    		String[] infos = Tool.split(txt,"\r\n");
    		Vector v1 =new Vector();
    		Vector v2 =new Vector();
    		Vector hero=new Vector();
    		for (int i=0;i<infos.length;i++)
    		{
    			String[] string = Tool.split(infos[i]," ");
    			// Lines with fewer than two tokens, blank lines among them, are ignored.
    			if (string.length<2)
    				continue;
    			
    			if (string[0].equals("magic"))
    				defMagic=string[1]; 
    			else if (string[0].equals("item"))
    				defItem=string[1]; 
    			else if (string[0].equals("enemy"))
    				defEnemy=string[1]; 
    			else if (string[0].equals("mission"))
    				defMission=string[1]; 
    			else if (string[0].equals("npc"))
    				defNpc=string[1]; 
    			else if (string[0].equals("box"))
    				defBox=string[1]; 
    			else if (string[0].equals("map"))
    				initMap=string[1]; 
    			else if (string[0].equals("voc"))
    			{
    				// A "voc" line needs three tokens, since the third one is read as well; a shorter
    				// one is skipped.
    				if (string.length > 2)
    				{
    					v1.addElement(string[1]);
    					v2.addElement(string[2]);
    				}
    			}
    			else if (string[0].equals("hero"))
    				hero.addElement(string[1]);
    			else if (string[0].equals("roleTask"))
    				roleTask=string[1]; 
    			else if (string[0].equals("mapLink"))
    				mapLink=string[1]; 
    			else if (string[0].equals("roleEmo"))
    				roleEmo=string[1]; 
    			else if (string[0].equals("initScript"))
    				initScript=string[1]; 
    			else if (string[0].equals("boxSpr"))
    				boxSpr=string[1]; 
    			else if (string[0].equals("debug"))
    			{
    				// Any value other than "true" turns all three flags off.
    				if(string[1].equals("true"))
    				{
    					ENABLE_LOG = true;
    			        	ALPHA = true;
    			        	DEBUG_ON = true;
    				}
    				else
    				{
    					ENABLE_LOG=false;
    					ALPHA=false;
    					DEBUG_ON=false;
    				}
    				
    			}
    			else if (string[0].equals("usePng"))
    			{
    				if(string[1].equals("true"))
    				{
    				        	USE_ORIGINAL_PNG=true;
    				}
    				else
    				{
    					USE_ORIGINAL_PNG=false;
    				}
    				
    			}
    			else if (string.length==2)
    			{
    				// any other two-token line is kept as a generic property
    				properties.put(string[0], string[1]);
    			}
    			
    		}

		}
    	catch (IOException e)
		{
    		// A read failure is only logged, and every field keeps the value it had before this
    		// call.
    		CatLog.printError(e);
		}
	}
	
	
	/**
	 * Returns null for a key that no generic setting line supplied.
	 */
	public static String getProperty(String key){
		
		return (String)properties.get(key);
	}
	
}
