package framework.map.sprite;

public interface EnemyType {
    /**
     * Enemy kind codes, numbered from 0.
     */
    int MUSHROOM = 0;
    int PENGUIN = 1;
    int BONE = 2;
    int BEAR = 3;
    int MONKEY = 4;
    int HABI = 5;
    int KNIGHT = 6;
}
