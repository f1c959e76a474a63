package framework.map.sprite;

/**
 * Marks roles that walk by themselves (move styles and path following in Role).
 */
public interface IntelligentMove {
}
