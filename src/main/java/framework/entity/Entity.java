package framework.entity;

import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.user.player.AttRole;
import framework.user.player.Hero;

/**
 * Finds walking paths over the current map's pass grid.
 */
public class Entity {
    private MapManager mm;

    public Entity(MapManager mm) {
        this.mm = mm;
    }

    /**
     * Breadth-first search over tiles, four neighbours, from the role's tile to the tile holding
     * targetX, targetY (pixels). Each entry packs a tile as (row << 16) | col; the first entry is
     * the start tile and the last the goal. The path, or null when the goal cannot be reached, is
     * also stored in r.path with r.pIndex reset to 0.
     */
    public int[] request(Role r, int targetX, int targetY) {
        PMap map = mm.map;
        int tile = map.getCellWidth();
        int cols = map.getColumns();
        int rows = map.getRows();
        int sx = r.x / tile;
        int sy = r.y / tile;
        int gx = targetX / tile;
        int gy = targetY / tile;
        int[] path = null;
        if (inMap(sx, sy, cols, rows) && inMap(gx, gy, cols, rows)) {
            int start = sy * cols + sx;
            int goal = gy * cols + gx;
            // prev[i] is the cell the search came from, -1 while unvisited.
            int[] prev = new int[cols * rows];
            for (int i = 0; i < prev.length; i++) {
                prev[i] = -1;
            }
            int[] queue = new int[cols * rows];
            int head = 0;
            int tail = 0;
            prev[start] = start;
            queue[tail++] = start;
            while (head < tail && prev[goal] == -1) {
                int cur = queue[head++];
                int cx = cur % cols;
                int cy = cur / cols;
                for (int d = 0; d < 4; d++) {
                    int nx = cx + (d == 2 ? -1 : d == 3 ? 1 : 0);
                    int ny = cy + (d == 0 ? 1 : d == 1 ? -1 : 0);
                    if (inMap(nx, ny, cols, rows) && prev[ny * cols + nx] == -1 && passable(map, r, nx, ny)) {
                        prev[ny * cols + nx] = cur;
                        queue[tail++] = ny * cols + nx;
                    }
                }
            }
            if (prev[goal] != -1) {
                int len = 1;
                for (int c = goal; c != start; c = prev[c]) {
                    len++;
                }
                path = new int[len];
                int c = goal;
                for (int i = len - 1; i >= 0; i--) {
                    path[i] = ((c / cols) << 16) | (c % cols);
                    c = prev[c];
                }
            }
        }
        r.path = path;
        r.pIndex = 0;
        return path;
    }

    private static boolean inMap(int x, int y, int cols, int rows) {
        return x >= 0 && y >= 0 && x < cols && y < rows;
    }

    /**
     * The rule of PMap.canPass for the pass grid, without its side effect on the hero: free tiles
     * (0) for everyone, clamp tiles (2) for a hero that holds nothing.
     */
    private static boolean passable(PMap map, Role r, int x, int y) {
        byte p = map.pass[y][x];
        if (p == 0) {
            return true;
        }
        return p == 2 && r.type == 1 && ((Hero) r).playerAddState != AttRole.HOLDING;
    }
}
