/*
 * Holds one compile-time game identifier that is shared across the app.
 */
package com.xl.config;

public class GameConfig {
    public static final int GAME_ID = 1;
}
