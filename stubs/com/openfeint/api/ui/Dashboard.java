/*
 * Stand-in for OpenFeint's dashboard (a sign-in and social service that cannot be had here).
 * It shows nothing; it only records that the game asked to open it.
 */
package com.openfeint.api.ui;

public class Dashboard {
    /** How many times the dashboard was asked to open. */
    public static int openCount;

    public static void open() {
        openCount++;
    }
}
