/*
 * Loads the equipment table from a binary resource into two static arrays that other code reads
 * directly: a list of byte type codes and one bean per equipment row. load must run before datas
 * or types is read.
 */
package framework.user.item;

import framework.util.Tool;

import java.io.DataInputStream;

public class EquipItem {

    public static EquipItemBean[] datas;
    public static int[] types;

    /**
     * One equipment row, with its fields filled in the exact order they appear in the file.
     */
    public static class EquipItemBean {

        public String description;
        public String idArea;
        public byte iconIndex;
        public byte type;
        public byte isLock;
        public int price;
        public byte level;
        public byte color;
        public int hp;
        public int sp;
        public int lowAttack;
        public int highAttack;
        public int sAtt;
        public int def;
        public int lockPrice;
    }

    public static void load() {
        try {
            String path = "/rpg/def/EquipItem.bin";
            DataInputStream din = Tool.getDataInputStream(path);
            // Layout: an int count, that many bytes of types, then an int row count followed by
            // the rows.
            int len = din.readInt();
            types = new int[len];
            int i = 0;
            for (i = 0; i < types.length; i++) {
                types[i] = din.readByte();
            }
            int dataLen = din.readInt();
            datas = new EquipItemBean[dataLen];
            for (i = 0; i < dataLen; i++) {
                // The field reads must stay in this order, each UTF string, byte and int matching
                // the file layout; changing one shifts every later field.
                EquipItemBean row = new EquipItemBean();
                row.description = din.readUTF();
                row.idArea = din.readUTF();
                row.iconIndex = din.readByte();
                row.type = din.readByte();
                row.isLock = din.readByte();
                row.price = din.readInt();
                row.level = din.readByte();
                row.color = din.readByte();
                row.hp = din.readInt();
                row.sp = din.readInt();
                row.lowAttack = din.readInt();
                row.highAttack = din.readInt();
                row.sAtt = din.readInt();
                row.def = din.readInt();
                row.lockPrice = din.readInt();
                datas[i] = row;
            }
            din.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
