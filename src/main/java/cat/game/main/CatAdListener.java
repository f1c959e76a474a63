package cat.game.main;

/**
 * Whether an advert may be shown now; a new game and a loaded game turn it off.
 */
public class CatAdListener {
    public static boolean couldShowAd = true;
}
