package framework.beans;

/**
 * A mission as read from def/Mission.bin, with its progress: state 0 not taken, 1 taken, 2 done.
 */
public class Mission {
    public int id;
    public int type;
    public String name;
    public String descript;
    public int state;

    public Mission(int id, int type, String name, String descript) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.descript = descript;
    }

    /**
     * Takes the mission.
     */
    public void putMission() {
        state = 1;
    }

    public void finishMission() {
        state = 2;
    }

    /**
     * Gives the mission up; it can be taken again.
     */
    public void dropMission() {
        state = 0;
    }
}
