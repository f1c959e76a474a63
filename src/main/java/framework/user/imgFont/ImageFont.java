/*
 * Draws strings either from bitmap glyph sheets or, for type STRING, with the system font in
 * white. init builds one lookup table per sheet that maps each character to its cell index in that
 * sheet. It also loads the matching sheet images and fixes each sheet's cell width and height.
 * drawString then reads these three parallel arrays by the same type number. init must run before
 * drawString, and clear drops every table and image, so init must run again before any further
 * drawing.
 */
package framework.user.imgFont;

import framework.Global;
import framework.util.GPTool;
import framework.util.Tool;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageFont {

    /**
     * Indexed by font type: entry 0 is the word sheet, and entries 1 to 4 come from the f_0 series
     * of images.
     */
    private Image[] wordImages;//图片数组

    /**
     * One table per font type, keyed by a one-character string, with the character's cell index
     * stored as a decimal string.
     */
    private Hashtable[] words;//字  图片位置 字符散列表

    /**
     * Cell width in pixels per font type; every glyph in a sheet uses the same cell, so a string's
     * width is its length times this value.
     */
    private int[] imgWidths;//图片宽度 数组

    private int[] imgHeights;//图片 高度 数组

    public ImageFont() {
    }

    public static byte WORD = 0;//文字图片

    public static byte RED_BIG_NUM = 1;//红色 大体力数字 图片

    public static byte WHITE_BIG_NUM = 2;//白色 大体力数字 图片

    public static byte WHITE_SMALL_NUM = 3;//白色 小体力数字 图片

    public static byte WHITE_MID_NUM = 4;//白色 中体力数字 图片

    /**
     * Not a sheet index: a type equal to this value draws with the system font instead of an
     * image.
     */
    public static byte STRING = 5;//文字类型

    /**
     * 根据 文字数组  初始化 散列表
     */
    public void init() {
        // Row order must match the type constants 0 to 4, and each character's position in its row
        // is its cell index in that sheet image.
        String[][] allwords = {
                //文字   图片中的文字
                {"属", "性", "物", "品", "技", "能", "任", "务", "商", "等", "级", "生", "命", "怒", "气",
                        "经", "验", "低", "攻", "高", "防", "御", "暴", "击", "补", "血", "武", "器", "头",
                        "部", "衣", "服", "鞋", "子", "其", "他", "设", "置", "升", "习", "得", "百", "裂",
                        "冲", "落", "天", "斩", "艾", "尔", "之", "光", "被", "主", "次", "空", "价", "格",
                        "完", "未", "数", "量", "合", "计", "确", "定", "放", "弃", "解", "锁", "系", "统",
                        "菜", "单", "道", "具", "店", "存", "档", "帮", "助", "退", "出", "强", "身", "提",
                        "增", "加", "开", "关", "从", "囧", "熊", "手", "中", "救", "人", "清", "障", "碍",
                        "向", "围", "墙", "村", "发", "寻", "找", "郊", "外", "的", "莉", "萝", "了", "黑",
                        "暗", "同", "盟", "庄", "周", "魔", "与", "作", "战", "拯", "安", "乐", "森", "林",
                        "通", "往", "废", "矿", "坑", "路", "漆", "洞", "穴", "神", "秘", "古", "代", "遗",
                        "迹", "炎", "热", "沙", "漠", "真", "相", "破", "损", "拳", "套", "精", "致", "初",
                        "闪", "见", "灵", "实", "月", "骑", "士", "辉", "耀", "圣", "盔", "甲", "铠", "现",
                        "重", "新", "体", "力", "药", "水", "浓", "缩", "級", "成", "适", "用", "烈", "装",
                        "备", "自", "动", "售", "继", "续", "游", "戏", "读", "描", "述", "目", "标", "奖",
                        "励", "保", "虚", "弱", "腥", "愤", "凶", "哈", "比", "壮", "门", "钉", "兽", "枫",
                        "叶", "谷", "姊", "妹", "一", "二", "取", "金", "币", "使", "音", "钱", "平", "静",
                        "峡", "失", "殿", "萨", "拉", "帝", "王", "庙", "是", "否", "覆", "盖", "返", "回",
                        "除", "购", "买", "背", "包"
                },

                //红色大体力 数字 图片中对应 数字
                {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "+", "-"},

                //白色大体力 数字 图片中对应 数字
                {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "+", "-"},

                //白色小体力 数字 图片中对应 数字
                {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "/"},

                //技能等级数字
                {"1", "3", "7", "9", "*", "#"},
        };

        //数据结构及图片的初始化
        int i = 0;
        words = new Hashtable[allwords.length];
        for (i = 0; i < allwords.length; i++) {
            words[i] = new Hashtable();
            for (int j = 0; j < allwords[i].length; j++) {
                // The index is stored as a string and parsed back in drawString; for example "级"
                // at position 10 maps to "10".
                words[i].put(allwords[i][j], Integer.toString(j));
            }
        }

        wordImages = new Image[words.length];
        imgWidths = new int[words.length];
        imgHeights = new int[words.length];
        for (i = 0; i < wordImages.length; i++) {
            if (i == 0) {
                wordImages[i] = Tool.getImage("/rpg/img/Word");
            } else {
                // Type 1 loads f_00, type 2 loads f_01, and so on up to f_03 for type 4.
                wordImages[i] = Tool.getImage("/rpg/img/f_0" + (i - 1));
            }
        }
        //设置文字宽高
        imgWidths[0] = 14;
        imgHeights[0] = 14;
        imgWidths[1] = 10;
        imgHeights[1] = 11;
        imgWidths[2] = 9;
        imgHeights[2] = 11;
        imgWidths[3] = 6;
        imgHeights[3] = 7;
        imgWidths[4] = 9;
        imgHeights[4] = 10;
    }

    /**
     * @param x    起始位置
     * @param y    起始位置
     * @param str  需要打印的子符串
     * @param type 图片字体种类
     * @param mode 坐标模式
     * @return 字符串宽度
     */
    public int drawString(Graphics g, String str, int x, int y, int type, int mode) {
        if (type != STRING) { //图片显示文字
            // The width comes from the character count before drawing, so it also counts
            // characters missing from the table, which are drawn into a cell of the same size.
            int strWidth = str.length() * imgWidths[type];
            //获得字符串高度
            int strHeight = imgHeights[type];
            //获得原点位置和大小
            x = GPTool.mathModeX(x, strWidth, mode);
            y = GPTool.mathModeY(y, strHeight, mode);
            for (int i = 0; i < str.length(); i++) {
                String ch = new Character(str.charAt(i)).toString();
                if (words[type].containsKey(ch)) {
                    //查表 获得此 在 图片中对应的 位置 的索引  xi
                    int xi = Integer.parseInt((String) words[type].get(ch));
                    //设置剪切区域（虚拟框）
                    g.setClip(x, y, imgWidths[type], imgHeights[type]);
                    // The word sheet holds ten glyphs per row: "级" at index 10 is column 0, row 1,
                    // so the sheet is drawn 0 px left and 14 px up, which puts that cell under the
                    // clip.
                    if (type == 0) {
                        //绘制 字
                        g.drawImage(wordImages[type], x - (xi % 10) * (imgWidths[type]),//图片起始点x-
                                y - xi / 10 * imgHeights[type], Graphics.TOP | Graphics.LEFT);//图片起始点y-
                    } else {
                        // Digit sheets are a single row, so only x shifts; for type 1, "+" at
                        // index 10 shifts the sheet 100 px left.
                        g.drawImage(wordImages[type], x - imgWidths[type] * xi//图片起始点x-
                                , y, Graphics.TOP | Graphics.LEFT);//图片起始点y-
                    }
                    x += imgWidths[type];

                } else {
                    // Characters with no glyph fall back to the system font, still clipped to one
                    // cell and still advancing by one cell width.
                    g.setColor(0xffffff);
                    g.setClip(x, y, imgWidths[type], imgHeights[type]);
                    g.drawString(ch, x, y, Graphics.TOP | Graphics.LEFT);
                    x += imgWidths[type];
                }
            }
            // Resets the clip to the full screen so later drawing is not confined to the last
            // cell.
            g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
            // Returns the measured width, not the adjusted x position.
            return strWidth;
        } else {
            //获得字符串宽度
            int strWidth = Global.font.stringWidth(str);
            //获得字符串高度
            int strHeight = Global.fontHeight;
            //获得原点位置和大小
            x = GPTool.mathModeX(x, strWidth, mode);
            y = GPTool.mathModeY(y, strHeight, mode);
            g.setColor(0xffffff);
            g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
            return strWidth;
        }


    }

    public void clear() {
        int i = 0;

        // Each table is emptied before the arrays are dropped; afterwards words and wordImages are
        // null, and drawString fails until init runs again.
        for (i = 0; i < words.length; i++) {
            words[i].clear();
            words[i] = null;
        }
        words = null;

        for (i = 0; i < wordImages.length; i++) {
            wordImages[i] = null;
        }
        wordImages = null;

        imgWidths = null;

        imgHeights = null;
    }
}
