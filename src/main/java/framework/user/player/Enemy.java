/*
 * Drives one map enemy: a per-tick AI state machine chooses between standing, wandering, closing
 * in and attacking, and a per-type animation handler plays the matching action, fires effects on
 * chosen frames and pays out rewards on death. The constructor places the enemy and records its
 * spawn point. init must run before autoMove or playAniState, because it loads the table data,
 * animations and hp. The AI field aistate and the sprite field state move in step: the AI starts
 * an action through attack, bigAttack or setState, and the animation handlers set state back to
 * E_NORMAL and aistate back to STAND when the action ends. Types 4 to 6 use knightAi or habiAi and
 * their own animation handler; every other type uses the generic branch in autoMove and
 * AttRole.playAniState.
 */
package framework.user.player;

import framework.Global;
import framework.animation.Playerr;
import framework.entity.Entity;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.script.ScFuncLib;
import framework.script.ScInterPreter;
import framework.script.Script;
import framework.util.GPTool;
import framework.util.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Enemy extends AttRole {

	/**
	 * Current hit points. They start from the table in init and relive, and setEnemyHp lowers
	 * them.
	 */
	private int hp;
	/**
	 * AI phase, one of the STAND to SPATTACK2 constants. It is separate from the sprite state
	 * inherited from AttRole.
	 */
	private int aistate;
	/**
	 * Accumulates 50 per dead tick toward reliveTime in deadLogic.
	 */
	private int time;
	/**
	 * Grows by 50 per AI tick while waiting, and attack phases fire only once it reaches
	 * maxStandTime. For example, an attackDelay of 1000 needs 20 ticks.
	 */
	private int standTime;
	private int maxStandTime;
	/**
	 * Spawn point, kept so relive can put the enemy back where it started.
	 */
	private int rx;
	private int ry;
	private boolean isRelive;
	private static final int AUTOMOVE = 1;
	private static final int CLOSEUP = 2;
	private static final int ATTACK = 3;
	private static final int STAND = 0;
	private static final int BIGATTACK = 4;
	private static final int SPATTACK1 = 5;
	private static final int SPATTACK2 = 6;
	/**
	 * At 50 per qualifying tick, 6500 takes 130 ticks of lying dead before relive runs.
	 */
	private static final int reliveTime = 6500;
	/**
	 * Counts attack decisions in the boss AIs. The decision made when it has reached 5 becomes a
	 * special attack instead.
	 */
	private int attTime;
	/**
	 * Phase of the knight's second special: 0 wind-up, 1 charging, 2 landing.
	 */
	private int spAttState;
	/**
	 * Ticks spent charging in spAttState 1. The charge ends once it passes 20, which is 21 ticks.
	 */
	private int keepTime;

	public Enemy(int id, Role target, Entity entity, PMap map, int x, int y,
			boolean isRelive) {
		// The superclass receives the id in encoded form. A table index of 3 becomes -103, and
		// every lookup below turns it back with -(id + 100).
		super(-(id + 100), target, entity, map);
		setLocation(x, y);
		rx = x;
		ry = y;
		this.isRelive = isRelive;
		super.type = 3;
		aistate = STAND;
	}

	/**
	 * Expects the encoded id, such as -103 for table entry 3. All later table lookups depend on
	 * this value.
	 */
	public void init(int id) {
		this.id = id;
		name = Global.enemys[-(id + 100)].name;
		enemy_type = Global.enemys[-(id + 100)].aiType;
		maxStandTime = EnemyProperty.datas[-(id + 100)].attackDelay;
		// Type 1 moves at speed 4. Types 0 and 2 to 6 move at 2, and any other type keeps its
		// current speed.
		switch (enemy_type) {
		case 0:
			setSpeed(2);
			break;
		case 1:
			setSpeed(4);
			break;
		case 2:
			setSpeed(2);
			break;
		case 3:
			setSpeed(2);
			break;
		case 4:
			setSpeed(2);
			break;
		case 5:
			setSpeed(2);
			break;
		case 6:
			setSpeed(2);
			break;

		}
		ag = new Playerr(ag, "/rpg/sprite/" + Global.enemys[-(id + 100)].ani);
		// Only type 0 loads the second sprite that drawBody paints while isShowMushRoom is set.
		if (enemy_type == 0) {
			mushroom = new Playerr(mushroom, "/rpg/sprite/"
					+ Global.enemys[-(id + 100)].ani);
		}
		
		// Types 4, 5 and 6 are registered in Global.bosses. init does not check for duplicates, so
		// calling it twice adds the enemy twice.
		if(enemy_type == 5||enemy_type ==4||enemy_type ==6){
			Global.bosses.addElement(this);
		}

		// The extra sprite loads only on these two map names.
		if (MapManager.instance.map.mapName.equals("Map01.map")
				|| MapManager.instance.map.mapName.equals("Map02.map")) {
			button = new Playerr(button, "/rpg/sprite/A12");
		}

		setState(E_NORMAL);
		setRect();
		// hp is set last, from the same table row that relive uses.
		hp = EnemyProperty.datas[-(id + 100)].hp;
	}

	public void drawBody(Graphics g, int offx, int offy) {
		super.drawBody(g, offx, offy);
		// The extra sprite is painted at its own map position, shifted by the same offset as the
		// body.
		if (isShowMushRoom) {
			mushroom.paint(g, mushroomx - offx, mushroomy - offy);
		}
	}

	public boolean canAttack() {
		// Attacks can start only from E_NORMAL. Once an attack has set another state, later AI
		// ticks do not restart it.
		return (state == E_NORMAL);
	}

	/**
	 * 骑士外形AI
	 */
	private void knightAi(PMap map) {
		// Shared by the knight. Decisions happen in STAND, AUTOMOVE and CLOSEUP, and the attack
		// phases wait out maxStandTime before they act. With attTime starting at 0, decisions one
		// to five are plain attacks, the sixth is a special, and after that every fifth one is.
		switch (aistate) {
		case STAND: // stand
			standTime += 50;
			if (standTime >= maxStandTime) {
				if (inAttactArea()) {
					if (attTime >= 5) {
						attTime = 0;
						if (Tool.getRandom(100) > 50) {
							aistate = SPATTACK1;
						} else {
							aistate = SPATTACK2;
						}
					} else {
						aistate = ATTACK;
					}
					attTime++;
				} else {
					if (inEyesight()) {
						aistate = CLOSEUP;
						setMoveStyle(1);
					} else {
						aistate = AUTOMOVE;
						setMoveStyle(3);
					}
				}
			} else {
				// Before the delay runs out, a random roll can already send the enemy moving:
				// above 80 it closes in, above 50 it wanders, and otherwise it keeps standing.
				// standTime is not reset, so the delay keeps counting across these moves.
				int n = Tool.getRandom(100);
				if (n > 80) {
					aistate = CLOSEUP;
					setMoveStyle(1);
				} else if (n > 50) {
					aistate = AUTOMOVE;
					setMoveStyle(3);
				}
			}
			break;
		case AUTOMOVE: // move
			// Movement happens only in E_NORMAL, so a hurt or attacking enemy stays put while its
			// AI still re-evaluates.
			if (canMove()) {
				super.autoMove(map);
			}
			if (inAttactArea()) {
				if (attTime >= 5) {
					attTime = 0;
					if (Tool.getRandom(100) > 50) {
						aistate = SPATTACK1;
					} else {
						aistate = SPATTACK2;
					}
				} else {
					aistate = ATTACK;
				}
				attTime++;
			} else {
				if (inEyesight()) {
					aistate = CLOSEUP;
					setMoveStyle(1);
				}
			}
			break;
		case CLOSEUP: // close hero
			if (canMove()) {
				super.autoMove(map);
			}
			if (inAttactArea()) {
				if (attTime >= 5) {
					attTime = 0;
					if (Tool.getRandom(100) > 50) {
						aistate = SPATTACK1;
					} else {
						aistate = SPATTACK2;
					}
				} else {
					aistate = ATTACK;
				}
				attTime++;
			} else {
				if (!inEyesight()) {
					aistate = AUTOMOVE;
					setMoveStyle(3);
				}
			}
			break;
		case ATTACK: // attact
			// standTime may still be short if the enemy arrived here from a move, so the attack
			// waits for the rest of the delay.
			if (standTime >= maxStandTime) {
				if (canAttack()) {
					attack();
				}
				if (ag.isEnd()) {
					aistate = STAND;
					standTime = 0;
				}
			} else {
				standTime += 50;
			}
			break;
		case SPATTACK1: // boss base
			if (standTime >= maxStandTime) {
				if (canAttack()) {
					setDirect(calcDirection(target));
					setState(E_SP_ATTACK1);
				}
				if (ag.isEnd()) {
					aistate = STAND;
					standTime = 0;
				}
			} else {
				standTime += 50;
			}
			break;
		case SPATTACK2: // boss base
			// This phase never returns to STAND itself. knightPlayAniState resets aistate when the
			// landing animation ends.
			if (standTime >= maxStandTime) {
				if (canAttack()) {
					setDirect(calcDirection(target));
					setState(E_SP_ATTACK2);
				}
				// charge phase: keep moving, then switch to the landing attack
				if (spAttState == 1) {
					// Moves without the canMove check, because state is E_SP_ATTACK2 during the
					// charge. Speed 8 was set by the animation handler when the wind-up ended.
					super.autoMove(map);
					keepTime++;
					if (keepTime > 20) {
						keepTime = 0;
						spAttState = 2;
						setSpeed(2);
					}
				}
			} else {
				standTime += 50;
			}
			break;
		}

	}
	
	/**
	 * 鹰头AI
	 */
	private void habiAi(PMap map) {
		// Used by both type 5 and type 4. It matches knightAi except that the second special
		// returns to STAND when its animation ends, like the others.
		switch (aistate) {
		case STAND: // stand
			standTime += 50;
			if (standTime >= maxStandTime) {
				if (inAttactArea()) {
					if (attTime >= 5) {
						attTime = 0;
						if (Tool.getRandom(100) > 50) {
							aistate = SPATTACK1;
						} else {
							aistate = SPATTACK2;
						}
					} else {
						aistate = ATTACK;
					}
					attTime++;
				} else {
					if (inEyesight()) {
						aistate = CLOSEUP;
						setMoveStyle(1);
					} else {
						aistate = AUTOMOVE;
						setMoveStyle(3);
					}
				}
			} else {
				int n = Tool.getRandom(100);
				if (n > 80) {
					aistate = CLOSEUP;
					setMoveStyle(1);
				} else if (n > 50) {
					aistate = AUTOMOVE;
					setMoveStyle(3);
				}
			}
			break;
		case AUTOMOVE: // move
			if (canMove()) {
				super.autoMove(map);
			}
			if (inAttactArea()) {
				if (attTime >= 5) {
					attTime = 0;
					if (Tool.getRandom(100) > 50) {
						aistate = SPATTACK1;
					} else {
						aistate = SPATTACK2;
					}
				} else {
					aistate = ATTACK;
				}
				attTime++;
			} else {
				if (inEyesight()) {
					aistate = CLOSEUP;
					setMoveStyle(1);
				}
			}
			break;
		case CLOSEUP: // close hero
			if (canMove()) {
				super.autoMove(map);
			}
			if (inAttactArea()) {
				if (attTime >= 5) {
					attTime = 0;
					if (Tool.getRandom(100) > 50) {
						aistate = SPATTACK1;
					} else {
						aistate = SPATTACK2;
					}
				} else {
					aistate = ATTACK;
				}
				attTime++;
			} else {
				if (!inEyesight()) {
					aistate = AUTOMOVE;
					setMoveStyle(3);
				}
			}
			break;
		case ATTACK: // attact
			if (standTime >= maxStandTime) {
				if (canAttack()) {
					attack();
				}
				if (ag.isEnd()) {
					aistate = STAND;
					standTime = 0;
				}
			} else {
				standTime += 50;
			}
			break;
		case SPATTACK1: // boss base
			if (standTime >= maxStandTime) {
				if (canAttack()) {
					setDirect(calcDirection(target));
					setState(E_SP_ATTACK1);
				}
				if (ag.isEnd()) {
					aistate = STAND;
					standTime = 0;
				}
			} else {
				standTime += 50;
			}
			break;
		case SPATTACK2: // boss base
			if (standTime >= maxStandTime) {
				if (canAttack()) {
					setDirect(calcDirection(target));
					setState(E_SP_ATTACK2);
				}
				if (ag.isEnd()) {
					aistate = STAND;
					standTime = 0;
				}
			} else {
				standTime += 50;
			}
			break;
		}

	}

	public void autoMove(PMap map) {
		// Text boxes, list boxes, story screens, invisibility and hero state 15 freeze the AI.
		// deadLogic runs after this check: a dead enemy is hidden, and its relive timer goes on.
		if (!Global.isTextBoxActive && !Global.isListBoxActive
				&& !Global.isStoryScreenActive && isVisible()
				&& ((Hero) target).state != DIE) {
			// The AI runs only on ticks where ag.currLast equals 50. On other ticks only deadLogic
			// runs.
			if (ag.currLast == 50) {
				// On Map02 the grab hint shows once, when the first enemy the hero can grab
				// (attackEffect: types 0 to 3) comes within its attack range of him.
				if (!MapManager.instance.ui.isShowCatchInfo && enemy_type < 4
						&& map.mapName.equals("Map02.map") && inAttactArea()) {
					MapManager.instance.ui.isShowCatchInfo = true;
					ScFuncLib.showInfo("按0键举起怪物", true);
				}
				// Type 6 uses knightAi, types 4 and 5 use habiAi, and all other types use the
				// generic machine below.
				if (enemy_type == 6) {
					knightAi(map);
				} else if (enemy_type == 5) {
					habiAi(map);
				} else if(enemy_type == 4){
					habiAi(map);
				}else {
					// Generic AI for the remaining types. BIGATTACK is reachable only for type 0,
					// because inBigAttactArea is false for every other type.
					switch (aistate) {
					case STAND: // stand
						standTime += 50;
						if (standTime >= maxStandTime) {
							// The normal range is tested before the big range, so an enemy in both
							// uses the plain attack.
							if (inAttactArea()) {
								aistate = ATTACK;
							} else if (inBigAttactArea()) {
								aistate = BIGATTACK;
							} else {
								if (inEyesight()) {
									aistate = CLOSEUP;
									setMoveStyle(1);
								} else {
									aistate = AUTOMOVE;
									setMoveStyle(3);
								}
							}
						} else {
							int n = Tool.getRandom(100);
							if (n > 80) {
								aistate = CLOSEUP;
								setMoveStyle(1);
							} else if (n > 50) {
								aistate = AUTOMOVE;
								setMoveStyle(3);
							}
						}
						break;
					case AUTOMOVE: // move
						if (canMove()) {
							super.autoMove(map);
						}
						if (inAttactArea()) {
							aistate = ATTACK;
						} else if (inBigAttactArea()) {
							aistate = BIGATTACK;
						} else {
							if (inEyesight()) {
								aistate = CLOSEUP;
								setMoveStyle(1);
							}
						}
						break;
					case CLOSEUP: // close hero
						if (canMove()) {
							super.autoMove(map);
						}
						if (inAttactArea()) {
							aistate = ATTACK;
						} else if (inBigAttactArea()) {
							aistate = BIGATTACK;
						} else {
							if (!inEyesight()) {
								aistate = AUTOMOVE;
								setMoveStyle(3);
							}
						}
						break;
					case ATTACK: // attact
						if (standTime >= maxStandTime) {
							if (canAttack()) {
								attack();
							}
							if (ag.isEnd()) {
								aistate = STAND;
								standTime = 0;
							}
						} else {
							standTime += 50;
						}
						break;
					case BIGATTACK: // bigattact
						// Waits for the delay like ATTACK, then starts E_BIG_ATTACK, and returns
						// to STAND once that animation ends.
						if (standTime >= maxStandTime) {
							if (canAttack()) {
								bigAttack();
							}
							if (ag.isEnd()) {
								aistate = STAND;
								standTime = 0;
							}
						} else {
							standTime += 50;
						}
						break;
					}
				}

			}
		}
		// Runs on every call, including when the freeze conditions above hold.
		deadLogic();
	}
	/**
	 * 骑士外形动作
	 */
	private void knightPlayAniState(PMap map) {
		// Only death and the two specials are special-cased here; other states use the inherited
		// animations.
		switch (state) {
		case E_DIE:
			ag.playAction(16, 1);
			if (ag.currLast == 50 && isVisible()) {
				super.attackEffect(map);
			}
			// Hiding the enemy first makes sure the rewards below are paid once: on later ticks
			// isVisible is false and this branch is skipped.
			if (ag.isEnd() && isVisible()) {
				setVisible(false);
				((Hero) map.mm.getMainHero()).getHeroPreperty().addExp(
						getEnemyExp());
				((Hero) map.mm.getMainHero()).getHeroPreperty().addMoney(
						getEnemyMoney());
				// getEnemyDropProperty may return -1 when nothing drops. It is passed on
				// unchanged.
				map.mm.dpm.addDropProperty(getEnemyDropProperty(), x, y,
						(byte) 0);
				// A non-empty bindScript name is loaded from /rpg/script/ and registered when the
				// enemy dies.
				if (!Global.enemys[-(id + 100)].bindScript.equals("")) {
					Script sc = ScInterPreter.LoadScript("/rpg/script/"
							+ Global.enemys[-(id + 100)].bindScript,
							Global.walkHero, false);
					ScInterPreter.regScript(sc);
				}
			}
			break;
		case E_SP_ATTACK1:
			ag.playAction(direct + 12, 1);
			// Frame 17 of the first special adds a screen splash and a shake.
			if (ag.currLast == 50 && ag.currentFrameID==17) {
				ScFuncLib.splashByPng(9, 0, 0);
				ScFuncLib.shock(9, 1, 4);
			}
			if (ag.currLast == 50 && isVisible()) {
				super.attackEffect(map);
			}
			if (ag.isEnd()) {
				state = E_NORMAL;
				aistate = STAND;
				standTime = 0;
			}

			break;
		case E_SP_ATTACK2:
			// Each phase plays a different action. Phase 1 passes -1 as the second argument, where
			// the other calls pass 1.
			switch (spAttState) {
			case 0:
				ag.playAction(direct + 18, 1);
				break;
			case 1:// keep
				ag.playAction(19, -1);
				break;
			case 2:// attack
				ag.playAction(20, 1);
				if (ag.currLast == 50 && ag.currentFrameID == 1) {
					initFog(ANI_FOG_CIRCLE_2);
					ScFuncLib.shock(5, 0, 10);
				}
				break;
			}
			if (ag.currLast == 50 && isVisible()) {
				super.attackEffect(map);
			}
			// Wind-up end starts the charge: move style 1 at speed 8, with knightAi moving the
			// enemy. Landing end resets everything to E_NORMAL and STAND.
			if (ag.isEnd()) {
				switch (spAttState) {
				case 0:
					spAttState = 1;
					setMoveStyle(1);
					setSpeed(8);
					break;
				case 2:
					spAttState = 0;
					state = E_NORMAL;
					aistate = STAND;
					standTime = 0;
					break;
				}
			}
			break;

		default:
			super.playAniState(map);
		}
	}
	/**
	 * 鹰头动作
	 */
	private void habiPlayAniState(PMap map) {
		// Throw, hurt, air and fly-up states all play the same action and then go straight back to
		// E_NORMAL and STAND.
		switch (state) {
		case E_THROW:
		case E_HURT:
		case E_ON_AIR:
		case E_FLY_UP:
			ag.playAction(direct+20, 1);
			if (ag.currLast == 50 && isVisible()) {
				super.attackEffect(map);
			}
			if (ag.isEnd()) {
				state = E_NORMAL;
				aistate = STAND;
				standTime = 0;
			}
			break;
		case E_DIE:
			ag.playAction(24, 1);
			if (ag.currLast == 50 && isVisible()) {
				super.attackEffect(map);
			}
			if (ag.isEnd() && isVisible()) {
				setVisible(false);
				((Hero) map.mm.getMainHero()).getHeroPreperty().addExp(
						getEnemyExp());
				((Hero) map.mm.getMainHero()).getHeroPreperty().addMoney(
						getEnemyMoney());
				map.mm.dpm.addDropProperty(getEnemyDropProperty(), x, y,
						(byte) 0);
				if (!Global.enemys[-(id + 100)].bindScript.equals("")) {
					Script sc = ScInterPreter.LoadScript("/rpg/script/"
							+ Global.enemys[-(id + 100)].bindScript,
							Global.walkHero, false);
					ScInterPreter.regScript(sc);
				}
			}
			break;
		case E_SP_ATTACK1:
			ag.playAction(direct + 12, 1);
			if (ag.currLast == 50 && isVisible()) {
				super.attackEffect(map);
			}
			// On frame 8, one tornado is made at the enemy's position with the main hero as the
			// target.
			if (ag.currLast == 50 && ag.currentFrameID == 8) {
				map.mm.tf.makeUpTornado(x, y, (AttRole) map.mm.getMainHero(),
						this);
				ScFuncLib.splashByPng(2, 0, 0);
			}
			if (ag.isEnd()) {
				state = E_NORMAL;
				aistate = STAND;
				standTime = 0;
			}
			break;
		case E_SP_ATTACK2:
			ag.playAction(direct + 16, 1);
			if (ag.currLast == 50 && isVisible()) {
				super.attackEffect(map);
			}
			// On frame 9 the second special makes a group of tornadoes instead of one.
			if(ag.currLast==50&&ag.currentFrameID==9){
				map.mm.tf.makeUpTornadoes(x,y,this);
				ScFuncLib.splashByPng(8, 0, 0);
			}
			if (ag.isEnd()) {
				state = E_NORMAL;
				aistate = STAND;
				standTime = 0;
			}
			break;
		default:
			super.playAniState(map);

		}
	}
	
	/**
	 * 猴子形象
	 *
	 */
	private void monkeyPlayAniState(PMap map) {
		// Used for type 4. Only the attack, death and specials are special-cased; other states use
		// the inherited animations.
		switch (state) {
		case E_ATTACT:
			ag.playAction(direct + 8, 1);
			// Frame 7 of the plain attack adds a fog ring and a screen shake.
			if (ag.currLast == 50 && ag.currentFrameID == 7) {
				initFog(ANI_FOG_CIRCLE_2);
				ScFuncLib.shock(3, 0, 8);
			}
			if (ag.currLast == 50 && isVisible()) {
				attackEffect(map);
			}
			if (ag.isEnd()) {
				state = E_NORMAL;
				aistate = STAND;
				standTime = 0;
			}
			break;
			
		case E_DIE:
			ag.playAction(20, 1);
			if (ag.currLast == 50 && isVisible()) {
				super.attackEffect(map);
			}
			if (ag.isEnd() && isVisible()) {
				setVisible(false);
				((Hero) map.mm.getMainHero()).getHeroPreperty().addExp(
						getEnemyExp());
				((Hero) map.mm.getMainHero()).getHeroPreperty().addMoney(
						getEnemyMoney());
				map.mm.dpm.addDropProperty(getEnemyDropProperty(), x, y,
						(byte) 0);
				if (!Global.enemys[-(id + 100)].bindScript.equals("")) {
					Script sc = ScInterPreter.LoadScript("/rpg/script/"
							+ Global.enemys[-(id + 100)].bindScript,
							Global.walkHero, false);
					ScInterPreter.regScript(sc);
				}
			}
			break;
			
		case E_SP_ATTACK1:
			ag.playAction(direct + 12, 1);
			if (ag.currLast == 50 && isVisible()) {
				super.attackEffect(map);
			}
			if (ag.isEnd()) {
				state = E_NORMAL;
				aistate = STAND;
				standTime = 0;
			}
			break;
			
		case E_SP_ATTACK2:
			ag.playAction(direct + 16, 1);
			// Frames 6, 9 and 11 each create fire walls, passing 1, 2 and then 3 as the third
			// argument, each with the same fog and shake.
			if(ag.currLast ==50 && ag.currentFrameID==6){
				map.mm.fwf.makeUpFireWalls(x,y,1,this);
				initFog(ANI_FOG_CIRCLE_2);
				ScFuncLib.shock(3, 0, 8);
			}
			if(ag.currLast ==50 && ag.currentFrameID==9){
				map.mm.fwf.makeUpFireWalls(x,y,2,this);
				initFog(ANI_FOG_CIRCLE_2);
				ScFuncLib.shock(3, 0, 8);
			}
			if(ag.currLast ==50 && ag.currentFrameID==11){
				map.mm.fwf.makeUpFireWalls(x,y,3,this);
				initFog(ANI_FOG_CIRCLE_2);
				ScFuncLib.shock(3, 0, 8);
			}
			if (ag.currLast ==50 && isVisible()) {
				super.attackEffect(map);
			}
			if (ag.isEnd()) {
				state = E_NORMAL;
				aistate = STAND;
				standTime = 0;
			}
			break;
		
		default:
			super.playAniState(map);

		}
	}
	public void playAniState(PMap map) {
		// Type 6 uses the knight handler, 5 the habi handler, 4 the monkey handler, and all other
		// types use AttRole.
		if(enemy_type == 6){
			knightPlayAniState(map);
		}else if(enemy_type == 5){
			habiPlayAniState(map);
		}else if(enemy_type == 4){
			monkeyPlayAniState(map);
		}else {
			super.playAniState(map);
		}
	}

	public void attack() {
		// Turns to face the target before the state change starts the attack animation.
		setDirect(calcDirection(target));
		setState(E_ATTACT);
	}

	public void bigAttack() {
		setDirect(calcDirection(target));
		setState(E_BIG_ATTACK);
	}

	/**
	 * 站立状态下才能移动
	 * 
	 * @return boolean
	 */
	public boolean canMove() {
		// Same rule as canAttack: only E_NORMAL allows movement.
		return (state == E_NORMAL);
	}

	public boolean inEyesight() {
		// Measured to the map's main hero, not to the target field.
		return getDistance(MapManager.instance.getMainHero()) <= getEnemyLookArea();
	}

	public boolean inAttactArea() {
		return getDistance(MapManager.instance.getMainHero()) <= getEnemyAttactArea();
	}

	/**
	 * 只有类型0的敌人有大范围攻击
	 * 
	 * @return boolean
	 */
	public boolean inBigAttactArea() {
		// Every type other than 0 returns false, which keeps BIGATTACK out of reach for them.
		if (enemy_type != 0) {
			return false;
		}
		return getDistance(MapManager.instance.getMainHero()) <= getEnemyBigAttactArea();
	}

	private int getEnemyAttactArea() {
		return EnemyProperty.datas[-(id + 100)].attackArea;
	}

	private int getEnemyBigAttactArea() {
		return EnemyProperty.datas[-(id + 100)].bigAttackArea;
	}

	private int getEnemyLookArea() {
		return EnemyProperty.datas[-(id + 100)].eyeArea;
	}

	public int getEnemyHp() {
		return hp;
	}

	public int getEnemyTotalHp() {
		return EnemyProperty.datas[-(id + 100)].hp;
	}

	public void setEnemyHp(int hp) {
		// Only a drop in hp adds a UI combo. Setting the same value or a higher one does not.
		if (hp < this.hp) {
			MapManager.instance.ui.addCombo();
		}
		this.hp = hp;
	}

	public int getEnemyExp() {
		return Global.enemys[-(id + 100)].exp;
	}

	public int getEnemyAtt() {
		// Picks a value between the row's lowAp and highAp through Tool.getRandomIn, so each hit
		// can differ.
		return Tool.getRandomIn(EnemyProperty.datas[-(id + 100)].lowAp,
				EnemyProperty.datas[-(id + 100)].highAp);
	}

	public int getEnemyDef() {
		return EnemyProperty.datas[-(id + 100)].def;
	}

	public int getEnemyCrit() {
		return EnemyProperty.datas[-(id + 100)].crit;
	}

	public int getEnemyBulletPower() {
		return EnemyProperty.datas[-(id + 100)].bulletPower;
	}

	public int getEnemyMoney() {
		return Tool.getRandomIn(EnemyProperty.datas[-(id + 100)].minMoney,
				EnemyProperty.datas[-(id + 100)].maxMoney);
	}

	/**
	 * 按概率随机选出一个掉落物品，没有掉落时返回 -1
	 * 
	 * @return int
	 */
	public int getEnemyDropProperty() {
		// The table string 无 marks an enemy with no drops and returns -1 without rolling.
		String dropstr = EnemyProperty.datas[-(id + 100)].dropProperty;
		if (!dropstr.equals("无")) {
			int[] drops = GPTool.getIntFromStr(dropstr);
			int[] dropps = GPTool
					.getIntFromStr(EnemyProperty.datas[-(id + 100)].dropPropertyProbability);
			// A single roll is checked against every probability. Each item whose probability is
			// at least the roll qualifies, and one qualifying item is then picked at random. For
			// example, with drops {5, 7}, probabilities {30, 80} and a roll of 50, only 7
			// qualifies; a roll of 20 makes both eligible. drops must hold at least as many
			// entries as the probability list.
			int p = Tool.getRandom(100);
			Vector rp = new Vector(1, 1);
			for (int i = 0; i < dropps.length; i++) {
				if (p <= dropps[i]) {
					rp.addElement(new Integer(drops[i]));
				}
			}
			if (rp.size() > 0) {
				return ((Integer) rp.elementAt(Tool.getRandom(rp.size())))
						.intValue();
			} else {
				return -1;
			}
		} else {
			return -1;
		}

	}

	public boolean canBreak() {
		// Types 4 and 6 always return false. Type 5 returns false in raw states 23, 26, 5 and 6.
		// Types 0 to 3 return false while hurt or dead, and type 0 also during its big attack.
		// Anything else returns true.
		switch (enemy_type) {
		case 0:
			if (state == E_HURT || state == E_DIE || state == E_BIG_ATTACK) {
				return false;
			}
			break;
		case 1:
		case 2:
		case 3:
			if (state == E_HURT || state == E_DIE) {
				return false;
			}
			break;
		case 4:
		case 6:
			return false;
		case 5:
			return !(state == 23 || state == 26 || state == 5 || state == 6);
		}
		return true;
	}

	private void deadLogic() {
		// The timer advances only for enemies built with isRelive, while dead, and on ticks where
		// ag.currLast equals 50.
		if (state == E_DIE && isRelive && ag.currLast == 50) {
			time += 50;
			if (time >= reliveTime) {
				time = 0;
				relive();
			}
		}
	}

	private void relive() {
		// Restores full table hp, E_NORMAL, STAND, the spawn point and visibility, so the enemy
		// starts over as if freshly placed.
		hp = EnemyProperty.datas[-(id + 100)].hp;
		setState(E_NORMAL);
		aistate = STAND;
		setLocation(rx, ry);
		setVisible(true);
	}
}
