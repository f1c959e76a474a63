/*
 * Offers a static player lookup that always returns null.
 */
package framework.animation;

public class Animation {

	public static Playerr getPlayer(String path){
		return null;
	}
}
