/*
 * Keeps roles in a doubly linked chain so they can be put in order of getBottomY. add appends at
 * the tail and skips a role whose non-negative id is already present; remove clears a role and
 * then unlinks it. sort() runs a full selection sort ascending by bottom, fixing only next links
 * during the passes and rebuilding pre links afterwards, while sort(Role, boolean) moves a single
 * role by at most one neighbour.
 */
package framework.map.sprite;

import framework.Sys;
import framework.map.perspective.PMap;

/**
 * A linked list of roles through next and pre. add, remove and removeAll set map.needSortSpr (a
 * list made from one role has no map).
 */
public class RoleList {
    private PMap map;
    public Role start;
    public int size;

    public RoleList(PMap curMap) {
        map = curMap;
    }

    public RoleList(Role s) {
        start = s;
        size++;
    }

    public void add(Role r) {
        if (start == null) {
            start = r;
            if (Sys.ENABLE_LOG) System.out.println("add new role");
        } else {
            // Duplicate ids are checked only when the id is zero or more, so two roles with id -1
            // are both added.
            if (r.id >= 0 && getRole(r.id) != null) {
                if (Sys.ENABLE_LOG) System.out.println(" already contain ");
                return;
            } else {
                if (Sys.ENABLE_LOG) System.out.println(" not contain " + r.id);
                // Finding the tail walks the whole chain, so each add costs time in proportion to
                // size.
                Role tail = getTail();
                tail.next = r;
                r.pre = tail;
            }
        }
        size++;
        if (map != null) {
            map.needSortSpr = true;
        }
    }

    private Role getTail() {
        Role p = start;
        if (p.next == null) {
            return p;
        } else {
            while (p.next != null) {
                p = p.next;
            }
            return p;
        }
    }

    public Role getRole(int id) {
        Role p = start;
        while (p != null) {
            if (p.id == id) {
                return p;
            }
            p = p.next;
        }
        if (Sys.ENABLE_LOG) System.out.println("Sprite get null of id " + id);
        return null;
    }

    public void remove(Role r) {
        r.clear();
        // Removing the head moves start along; otherwise the neighbours are joined around r, and
        // r's own links are left as they were.
        if (start.equals(r)) {
            start = start.next;
            if (start != null) {
                start.pre = null;
            }
        } else {
            if (r.pre != null) {
                r.pre.next = r.next;
            }
            if (r.next != null) {
                r.next.pre = r.pre;
            }
        }
        size--;
        if (map != null) {
            map.needSortSpr = true;
        }
    }

    private void swap(Role r, Role r2) {
        // r2 must directly follow r: afterwards r2 takes r's place, linked to r's old predecessor
        // or becoming start, and r follows r2.
        Role head = r.pre;
        r.next = r2.next;
        if (r2.next != null) {
            r2.next.pre = r;
        }
        r2.next = r;
        r.pre = r2;
        r2.pre = head;
        if (head != null) {
            head.next = r2;
        } else {
            start = r2;
        }
    }

    public void sort(Role r, boolean forward) {
        if (forward) {
            if (r.next == null) {
                return;
            }
            // This makes only one step: a role whose bottom now exceeds its next neighbour's swaps
            // once, so moving it further needs repeated calls.
            if (r.getBottomY() > r.next.getBottomY()) {
                swap(r, r.next);
            }
        } else {
            if (r.pre == null) {
                return;
            }
            if (r.getBottomY() < r.pre.getBottomY()) {
                swap(r.pre, r);
            }
        }
    }

    public void sort() {
        if (start == null) {
            return;
        }
        Role p1, p2, min;
        p1 = start;
        p2 = null;
        Role pre_p1 = null;
        Role pre_p2 = null;
        Role tmp;
        // Each pass finds the role with the smallest bottom from p1 onward, keeping the node
        // before it in pre_p2, and splices it into p1's place; with equal bottoms the earlier role
        // stays, since the test is strict.
        while (p1.next != null) {
            min = p1;
            p2 = p1;
            while (p2.next != null) {
                if (min.getBottomY() > p2.next.getBottomY()) {
                    pre_p2 = p2;
                    min = p2.next;
                }
                p2 = p2.next;
            }
            if (p1 != min) {//进行交换
                tmp = p1;
                if (tmp == start) {
                    start = min;
                } else {
                    pre_p1.next = min;
                }
                tmp = min.next;
                // When min directly follows p1, the two simply trade places.
                if (p1.next == min) {
                    min.next = p1;
                    p1.next = tmp;
                } else {
                    // Otherwise min takes p1's old next, and p1 moves into min's old slot after
                    // pre_p2.
                    min.next = p1.next;
                    pre_p2.next = p1;
                    p1.next = tmp;
                }
            }
            // min now ends the sorted prefix, and the next pass starts right after it.
            pre_p1 = min;
            p1 = min.next;
        }
        // The passes set only next links, so every pre link is rebuilt in one walk.
        tmp = start;
        while (tmp != null) {
            if (tmp.next != null) {
                tmp.next.pre = tmp;
            }
            tmp = tmp.next;
        }
        tmp = null;
    }

    public void removeAll() {
        if (start != null) {
            Role r = start;
            // Every role's pre link is cleared, but only start's next link; the other roles keep
            // their next links.
            while (r != null) {
                r.pre = null;
                r = r.next;
            }
            start.pre = null;
            start.next = null;
            start = null;
            size = 0;
            if (map != null) {
                map.needSortSpr = true;
            }
        }
    }
}
