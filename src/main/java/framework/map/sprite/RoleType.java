/*
 * Seven int role kind codes from 1 to 7; none uses 0.
 */
package framework.map.sprite;

public interface RoleType {
    int HERO = 1;
    int NPC = 2;
    int ENEMY = 3;
    int FIREBALL = 4;
    int TORNADO = 5;
    int FIREWALL = 6;
    int ANIMAL = 7;
}
