/*
 * Holds the static magic table read from a binary resource. load fills types with one byte per
 * entry and datas with one MagicBean per record. Other classes such as PlayerMagic index datas
 * directly by magic id.
 */
package framework.user.magic;

import framework.util.Tool;

import java.io.DataInputStream;

public class Magic {
	public static MagicBean[] datas;
	public static int[] types;

	/**
	 * One record of the table; lv1Effect to lv5Effect hold the per-level effect values that
	 * PlayerMagic picks by level.
	 */
	public static class MagicBean {
		public int id;
		public String name;
		public String description;
		public int studyLevel;
		public int spendSp;
		public int coolDown;
		public int coolDownAdd;
		public int lv1Effect;
		public int lv2Effect;
		public int lv3Effect;
		public int lv4Effect;
		public int lv5Effect;
		public int maxLevel;
		public byte isAtt;
		public byte isAoe;
		public byte effect;
		public int spendMoney;
		public int moneyAdd;
		public byte sIconIndex;
		public byte bIconIndex;
	}

	public static void load() {
		try {

			String path = "/rpg/def/Magic.bin";
			DataInputStream din = Tool.getDataInputStream(path);

			// 魔法类型
			int len = din.readInt();
			types = new int[len];
			for (int i = 0; i < types.length; i++)
				types[i] = din.readByte();

			// 魔法数据
			len = din.readInt();
			datas = new MagicBean[len];
			MagicBean row;

			// Fields must be read in exactly this order and width (int, UTF string or byte), since
			// the stream carries no field markers; adding a field means changing the file layout
			// as well.
			for (int i = 0; i < len; i++) {
				row = new MagicBean();
				row.id = din.readInt();
				row.name = din.readUTF();
				row.description = din.readUTF();

				row.studyLevel = din.readInt();
				row.spendSp = din.readInt();
				row.coolDown = din.readInt();
				row.coolDownAdd = din.readInt();

				row.lv1Effect = din.readInt();
				row.lv2Effect = din.readInt();
				row.lv3Effect = din.readInt();
				row.lv4Effect = din.readInt();
				row.lv5Effect = din.readInt();

				row.maxLevel = din.readInt();
				row.isAtt = din.readByte();
				row.isAoe = din.readByte();
				row.effect = din.readByte();

				row.spendMoney = din.readInt();
				row.moneyAdd = din.readInt();
				row.sIconIndex = din.readByte();
				row.bIconIndex=din.readByte();

				datas[i] = row;
			}
			din.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
