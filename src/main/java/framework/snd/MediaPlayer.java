/*
 * Plays background music through a single looping MMAPI Player built from a file under
 * /rpg/sound/. getMediaPlayer chooses the file: map scenes go through getMusicName, which looks
 * the current map's file name up in fixed groups that each share one track. Every other subsystem
 * gets the default track. Callers drive the player through play and stop and close it with
 * release; media errors are logged, not thrown.
 */
package framework.snd;

import framework.SimpleGame;
import framework.SubSys;
import framework.map.MapManager;
import framework.util.CatLog;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MediaPlayer {
	/**
	 * Stays null if createPlayer throws, and release sets it to null.
	 */
	private Player sound;
	/**
	 * Each array lists the map files that share one track in getMusicName.
	 */
	private static String[] bgNames = new String[]{
		"Map01.map", "Map02.map", "Map03.map"			
	};
	private static String[] czNames = new String[]{
		"Map00.map"
	};
	private static String[] ftNames = new String[]{
		"Map04.map", "Map05.map", "Map06.map", "Map07.map", "Map08.map", 
		"Map09.map", "Map10.map", "Map11.map", "Map12.map", "Map13.map", 
		"Map14.map", "Map15.map", "Map16.map", "Map17.map", "Map18.map", 
		"Map19.map", "Map20.map", "Map21.map", "Map22.map", "Map23.map", 
		"Map24.map", "Map25.map", "Map36.map", "Map37.map", "Map38.map", 
		"Map39.map", "Map40.map", "Map41.map", "Map42.map", "Map43.map",
		"Map44.map", "Map45.map", "Map46.map", "Map47.map", "Map48.map",
		"Map49.map", "Map50.map", "Map51.map", "Map52.map", "Map53.map",
		"Map54.map"
	};
	private static String[] dxNames = new String[]{
		"Map26.map", "Map27.map", "Map28.map", "Map29.map", "Map30.map"
	};
	private static String[] dx2Names = new String[]{
		"Map31.map", "Map32.map", "Map33.map", "Map34.map", "Map35.map"
	};
	
	/**
	 * Realizes and prefetches the player when it is built, and a loop count of -1 repeats the
	 * track indefinitely.
	 */
	public MediaPlayer(String name) {
		try {
			sound = Manager.createPlayer("/rpg/sound/" + name);
			sound.realize();
			sound.prefetch();
			sound.setLoopCount(-1);
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}
	
	public static MediaPlayer getMediaPlayer(
			SimpleGame game, SubSys subSys) {
		MediaPlayer m;
		// Only the map subsystem gets a track chosen by map name; any other subsystem plays
		// bg_map04.ogg.
		if (subSys instanceof MapManager) {
			m = new MediaPlayer(getMusicName(MapManager.instance.map.mapName));
		} 
		else {
			m = new MediaPlayer("bg_map04.ogg");
		}
		return m;
	}
	
	/**
	 * Groups are checked in order and the first match wins: "Map30.map" gives map26_map30.ogg, and
	 * a name in no group falls back to bg_map04.ogg.
	 */
	private static String getMusicName(String mapName) {
		for (int i = 0; i < bgNames.length; i++) {
			if (bgNames[i].equals(mapName)) {
				return "bg_map04.ogg";
			}
		}
		for (int i = 0; i < czNames.length; i++) {
			if (czNames[i].equals(mapName)) {
				return "village.ogg";
			}
		}
		for (int i = 0; i < ftNames.length; i++) {
			if (ftNames[i].equals(mapName)) {
				return "other.ogg";
			}
		}
		for (int i = 0; i < dxNames.length; i++) {
			if (dxNames[i].equals(mapName)) {
				return "map26_map30.ogg";
			}
		}
		for (int i = 0; i < dx2Names.length; i++) {
			if (dx2Names[i].equals(mapName)) {
				return "map31_map35.ogg";
			}
		}
		return "bg_map04.ogg";
	}
	
	public void stop() {
		try {
			sound.stop();
		} catch (MediaException e) {
			CatLog.printError(e);
		}
	}
	
	public void play() {
		try {
			sound.start();
		} catch (MediaException e) {
			CatLog.printError(e);
		}
	}

	/**
	 * A second call does nothing, since sound is already null.
	 */
	public void release() {
		if (sound != null) {
			sound.close();
			sound = null;
		}
	}

}
