/*
 * Enemy version of AttRole that loads its name and sprite from Global.enemys and attacks only from
 * E_NORMAL.
 */
package framework.player;

import framework.Global;
import framework.animation.Playerr;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;

public class Enemy extends AttRole {

   /**
    * 敌人类
    * @param id
    * @param focus
    * @param entity
    * @param map
    * @param enemyType
    */
public Enemy(int id, Role focus, Entity entity, PMap map ,int enemyType) {
		// The id is stored as -id-1, which keeps enemy ids negative; init takes that negative id
		// and maps -1 to Global.enemys[0]. Type 3 is what Hero.checkChangeDir looks for.
		super(-id-1,focus,entity,map);
		enemy_type = enemyType;
		type = 3;
	}
	
	public void init(int id){
		this.id=id;
		System.out.println("-id-1 = " +(-id-1));
		this.name=Global.enemys[-id-1].name;
		ag = new Playerr(ag,"/rpg/sprite/"+Global.enemys[-id-1].ani);
	    setState(E_NORMAL);
		setRect();
	}
	/** 是否可以攻击 */
	public boolean canAttack() {
		return state==E_NORMAL;
	}


}
