/*
 * Debug start-up driven by the text file /rpg/debug.property. debugProperty reads CRLF-separated
 * key=value lines and collects the map, start position, movie, debug type, hero mode, and
 * space-separated item and mission number lists. If debugOn is true, it loads the map and init
 * script, optionally plays a movie, and then applies items, hero mode and missions. The static
 * helpers reach into SimpleGame.instance and Global, so both must already be set up before they
 * run.
 */
package framework;

import framework.script.ScFuncLib;
import framework.script.ScInterPreter;
import framework.script.Script;
import framework.util.CatLog;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class Debugger
{
	public static final int ITEM_NONE = 0;
	public static final int ITEM_ALL = 1;
	
	/**
	 * Loads the binary data and resets the map manager before placing the map at (bornX, bornY),
	 * then registers the init script named by Sys.initScript for the walking hero.
	 */
	public static void loadMap( String mapName , int bornX , int bornY )
	{
		Global.loadBin();
		SimpleGame.instance.mm.initDefaultStart();
		SimpleGame.instance.mm.init();
		ScFuncLib.loadMap( SimpleGame.instance , mapName , bornX , bornY );
		Script script = ScInterPreter.LoadScript( "/rpg/script/" + Sys.initScript, Global.walkHero, true );
		ScInterPreter.regScript( script );
	}
	
	public static void playMovie( String movieName )
	{
		SimpleGame.instance.movie.read( movieName );
		SimpleGame.instance.movie.start();
	}

	/**
	 * Only 0 and 1 change MODE_UNDEAD; any other value leaves it as it was.
	 */
	public static void setHeroMode( int mode )
	{
		if ( mode == 0 )
			Sys.MODE_UNDEAD = false;
		else if ( mode == 1 )
			Sys.MODE_UNDEAD = true;
	}

	// Entries come in pairs: mission index, state
	public static void defineMission( int[] state )
	{
		for ( int i = 0 ; i < state.length ; i += 2 )
			Global.missions[ state[i] ].state = state[i+1];
	}

	// Entries come in pairs: item index, value
	public static void defineItem( int[] sum )
	{
		for ( int i = 0 ; i < sum.length ; i += 2 )
			Global.itemList[ sum[i] ].setValue( sum[i+1] );
	}

	public static void debugProperty()
	{
		boolean debugOn = false;
		String mapName = "";
		int bornX = 0;
		int bornY = 0;
		String movieName = null;
		int heroMode = 0;
		int[] missionState = null;
		int[] itemSum = null;
		String debugType = null;
		try
		{
			DataInputStream din = Tool.getDataInputStream( "/rpg/debug.property" );
			// available() is used as the whole file size, and the bytes are decoded with the
			// platform default charset.
			byte[] b = new byte[ din.available() ];
			din.read( b );
			din.close();
			String[] lines = Tool.split( new String(b) , "\r\n" );
			for ( int i = 0 ; i < lines.length ; i ++ )
			{
				String[] attrs = Tool.split( lines[i] , "=" );
				if ( attrs[0].equals( "debugOn" ) )
				{
					debugOn = attrs[1].equals( "true" ) ? true : false;
					// debugOn=false stops parsing at once, so later keys are ignored; earlier keys
					// are still parsed but never used because debugOn stays false.
					if ( !debugOn )
						break;
				}
				else if ( attrs[0].equals( "mapName" ) )
					mapName = attrs[1];
				else if ( attrs[0].equals( "movieName" ) )
					movieName = attrs[1];
				else if ( attrs[0].equals( "debugType" ) )
					debugType = attrs[1];
				else if ( attrs[0].equals( "bornX" ) )
					bornX = Integer.parseInt( attrs[1] );
				else if ( attrs[0].equals( "bornY" ) )
					bornY = Integer.parseInt( attrs[1] );
				else if ( attrs[0].equals( "mode" ) )
					heroMode = Integer.parseInt( attrs[1] );
				else if ( attrs[0].equals( "item" ) )
				{
					// Example: "item=3 5 7 1" yields {3,5,7,1}, which later gives item 3 value 5
					// and item 7 value 1.
					String[] strState = Tool.split( attrs[1] , " " );
					Vector v = new Vector();
					for ( int j = 0 ; j < strState.length ; j ++ )
						v.addElement( new Integer( Integer.parseInt( strState[j] ) ) );
					itemSum = new int[ v.size() ];
					for ( int j = 0 ; j < v.size() ; j ++ )
						itemSum[j] = ( (Integer) v.elementAt(j) ).intValue();
				}
				else if ( attrs[0].equals( "mission" ) )
				{
					String[] strState = Tool.split( attrs[1] , " " );
					Vector v = new Vector();
					for ( int j = 0 ; j < strState.length ; j ++ )
						v.addElement( new Integer( Integer.parseInt( strState[j] ) ) );
					missionState = new int[ v.size() ];
					for ( int j = 0 ; j < v.size() ; j ++ )
						missionState[j] = ( (Integer) v.elementAt(j) ).intValue();
				}
			}
		}
		catch ( IOException e )
		{
			// On a read failure nothing from the file is applied.
			debugOn = false;
			if ( Sys.ENABLE_LOG )
				System.out.println( "exception on debug" );
			CatLog.printError( e );
		}
		if ( debugOn )
		{
			loadMap( mapName , bornX , bornY );
			// For "map", only the map is loaded. "trailer" also starts a movie, and other types
			// (or no debugType line) add nothing.
			if ( !"map".equals( debugType ) )
			{
				if ( "trailer".equals( debugType ) )
					playMovie( movieName );
			}
			// An odd-length list is skipped entirely instead of applying its complete pairs.
			if ( itemSum != null && itemSum.length % 2 == 0 )
				defineItem( itemSum );
			setHeroMode( heroMode );
			if ( missionState != null && missionState.length % 2 == 0 )
				defineMission( missionState );
		}
	}
}
