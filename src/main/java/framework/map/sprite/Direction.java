package framework.map.sprite;

/**
 * Marks roles that face one of four directions (0 down, 1 up, 2 left, 3 right).
 */
public interface Direction {
}
