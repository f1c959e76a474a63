/*
 * Loads the per-level hero stat table from a binary resource into static arrays. The file holds an
 * int count and that many bytes for types, then an int count of records for datas. HeroPreperty
 * reads datas[lv - 1], so it treats record i as level i + 1. load must run before any HeroPreperty
 * is built. Read errors are printed, not thrown.
 */
package framework.user.player;

import framework.util.Tool;

import java.io.DataInputStream;

public class HeroData {

    public static int[] types;

    public static heroDataBean[] datas;


    public static void load() {
        try {
            String path = "/rpg/def/heroData.bin";
            DataInputStream din = Tool.getDataInputStream(path);
            heroDataBean data;
            int len = din.readInt();
            HeroData.types = new int[len];
            int i = 0;
            for (i = 0; i < HeroData.types.length; i++) {
                HeroData.types[i] = din.readByte();
            }
            len = din.readInt();
            HeroData.datas = new heroDataBean[len];
            for (i = 0; i < len; i++) {
                data = new heroDataBean();
                // Field widths differ (int, short, byte) and must match the file exactly: hp, sp,
                // attack and def are 16-bit values, so they lie within -32768 to 32767, and cirt
                // lies within -128 to 127.
                data.lv = din.readInt();
                data.hp = din.readShort();
                data.sp = din.readShort();
                data.lowAtt = din.readShort();
                data.highAtt = din.readShort();
                data.cirt = din.readByte();
                data.def = din.readShort();
                data.exp = din.readInt();
                HeroData.datas[i] = data;
            }
            din.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One level's base stats and the exp needed to leave that level.
     */
    public static class heroDataBean {

        public int lv;
        public short hp;
        public short sp;
        public short lowAtt;
        public short highAtt;
        public byte cirt;
        public short def;
        public int exp;


    }
}
