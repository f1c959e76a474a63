/*
 * Reads one map link record: the target map name, a short-valued rectangle in which a zero width
 * or height becomes 16, then the exit coordinates as ints.
 */
package framework.map.perspective;

import java.io.DataInputStream;
import java.io.IOException;

public class MapLink {
    public String mapName;
    public int x, y, width, height;
    public int toX, toY;

    /**
     * The stream order is name, width, x, height, y, toX, toY.
     */
    public void read(DataInputStream din) throws IOException {
        //小地图名字
        mapName = din.readUTF();
        //传送门起始X坐标
        width = din.readShort();
        width = width == 0 ? 16 : width;
        x = din.readShort();
        //传送门起始Y坐标
        height = din.readShort();
        height = height == 0 ? 16 : height;
        y = din.readShort();
        //地图出口X坐标
        toX = din.readInt();
        //地图出口坐标
        toY = din.readInt();
    }
}
