/*
 * Hands out reusable Playerr instances for one animation path, creating them lazily and growing
 * the slot arrays by doubling. Each pooled player holds this pool, so its clear calls cyclePlayer,
 * which resets it and frees its slot instead of releasing the shared file. clear detaches every
 * player first so that each player's own clear releases its file use count, then drops the arrays.
 */
package framework.animation;

import framework.Sys;

public class PlayerrPool {
	
	/**
	 * Slot count; it must be positive for the doubling in getPlayer to grow the arrays.
	 */
	private int pool;
	private Playerr players[];
	private boolean used[];
	private String path;
	
	
	public PlayerrPool(int pool,String path){
		this.pool=pool;
		players=new Playerr[pool];
		used=new boolean[pool];
		this.path=path;
	}
	
	/**
	 * A player not found in any slot is ignored.
	 */
	public void cyclePlayer(Playerr player){
		for(int i=0;i<players.length;i++){
			if(player.equals(players[i])) {
				player.reset();
				used[i]=false;
				if(Sys.ENABLE_LOG) System.out.println("recycle player "+i);
				return;
			}
		}
	}
	
	/**
	 * Prefers an idle existing player, then an empty slot. When every slot is in use, the arrays
	 * are doubled and the new player goes into the first new slot; for example, 4 slots grow to 8
	 * and index 4 is used.
	 */
	public Playerr getPlayer(){
		for(int i=0;i<players.length;i++){
			if(players[i]!=null && !used[i]){
				used[i]=true;
				if(Sys.ENABLE_LOG) System.out.println("use player "+i);
				return players[i];
			}
		}
		for(int i=0;i<players.length;i++){
			if(players[i]==null){
				players[i]=new Playerr(path);
				players[i].setPool(this);
				used[i]=true;
				if(Sys.ENABLE_LOG) System.out.println("new player "+i);
				return players[i];
			}
		}
		// all slots taken: double the pool and use the first new slot
		pool=pool<<1;
		if(Sys.ENABLE_LOG) System.out.println("resize pool with "+pool);
		Playerr[] newPlayerPool=new Playerr[pool];
		boolean[] newUsedPool=new boolean[pool];
		for(int i=0;i<players.length;i++){
			newPlayerPool[i]=players[i];
			newUsedPool[i]=used[i];
		}
		int index=pool/2;
		newPlayerPool[index]=new Playerr(path);
		newPlayerPool[index].setPool(this);
		newUsedPool[index]=true;
		players=newPlayerPool;
		used=newUsedPool;
		return newPlayerPool[index];
	}
	
	
	public void clear(){
		for(int i=0;i<players.length;i++){
			if(players[i]!=null){
				// The pool is unset first; otherwise the player's clear would call cyclePlayer
				// instead of releasing its file use count.
				players[i].setPool(null);
				players[i].clear();
				players[i]=null;
			}
		}
		players=null;
		used=null;
	}

}
