package framework.beans;

/**
 * A character as read from def/Npc.bin; its index there is the role id (0 is the hero).
 */
public class Npc {
    public String name;
    /**
     * Sprite under /rpg/sprite/.
     */
    public String aniFile;
    public String descript;

    public Npc(String name, String aniFile, String descript) {
        this.name = name;
        this.aniFile = aniFile;
        this.descript = descript;
    }
}
