/*
 * Loads per-enemy combat and reward stats from a binary resource into two static arrays. load
 * first reads an int count and that many bytes into types. It then reads an int count of records
 * into datas, with each record's fields in a fixed order. EnemyPropertyBean holds one record. load
 * must run before anything reads types or datas. A read failure is printed, not thrown, and leaves
 * the arrays filled only as far as reading got.
 */
package framework.user.player;

import framework.util.Tool;

import java.io.DataInputStream;

public class EnemyProperty {


    /**
     * One entry per byte from the resource header, sign-extended to int, so stored byte values
     * above 127 come back negative.
     */
    public static int[] types;

    /**
     * Indexed by record order in the resource; null until load has allocated it.
     */
    public static EnemyPropertyBean[] datas;


    public static void load() {
        try {
            String path = "/rpg/def/EnemyProperty.bin";
            DataInputStream din = Tool.getDataInputStream(path);
            EnemyPropertyBean data;
            int len = din.readInt();
            EnemyProperty.types = new int[len];
            int i = 0;
            for (i = 0; i < EnemyProperty.types.length; i++) {
                EnemyProperty.types[i] = din.readByte();
            }
            len = din.readInt();
            EnemyProperty.datas = new EnemyPropertyBean[len];
            // The stream carries no field tags, so these reads must stay in exactly this order,
            // because moving one shifts every later field. The two drop fields are modified-UTF
            // strings, each prefixed by its byte length.
            for (i = 0; i < len; i++) {
                data = new EnemyPropertyBean();
                data.minMoney = din.readInt();
                data.maxMoney = din.readInt();
                data.dropProperty = din.readUTF();
                data.dropPropertyProbability = din.readUTF();
                data.hp = din.readInt();
                data.lowAp = din.readInt();
                data.highAp = din.readInt();
                data.crit = din.readInt();
                data.def = din.readInt();
                data.bulletPower = din.readInt();
                data.eyeArea = din.readInt();
                data.attackArea = din.readInt();
                data.bigAttackArea = din.readInt();
                data.specialAttack1Area = din.readInt();
                data.specialAttack2Area = din.readInt();
                data.attackDelay = din.readInt();
                EnemyProperty.datas[i] = data;
            }
            din.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * One enemy's values exactly as load read them; nothing adjusts or orders the min/max or
     * low/high pairs.
     */
    public static class EnemyPropertyBean {

        public int minMoney;
        public int maxMoney;
        public String dropProperty;
        public String dropPropertyProbability;
        public int hp;
        public int lowAp;
        public int highAp;
        public int crit;
        public int def;
        public int bulletPower;
        public int eyeArea;
        public int attackArea;
        public int bigAttackArea;
        public int specialAttack1Area;
        public int specialAttack2Area;
        public int attackDelay;

    }
}
