/*
 * Stand-in for OpenFeint's achievement resource (a sign-in and social service that cannot be had
 * here). Unlocking sends nothing; the unlocked ids are kept so a caller can see what was asked.
 */
package com.openfeint.api.resource;

import java.util.Vector;

public class Achievement {
    /** Ids of the achievements unlocked so far, in order. */
    public static final Vector unlocked = new Vector();

    public final String resourceID;

    public Achievement(String resourceID) {
        this.resourceID = resourceID;
    }

    public void unlock(Object callback) {
        unlocked.addElement(resourceID);
    }
}
