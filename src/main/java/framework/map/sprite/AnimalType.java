/*
 * Four int codes, 0 to 3, for animal action states.
 */
package framework.map.sprite;

public interface AnimalType {
    int STAND_FLY_LEFT_TOP = 0;
    int STAND_FLY_LEFT_BOTTOM = 1;
    int MOVE_ATT = 2;
    int MOVE_STAND = 3;
}
