/*
 * Lifecycle states for Q1GameState, which logs only onResume and onPause.
 */
package com.q1.platform;

public enum Q1GameStateKeys {
    onStart,
    onRestart,
    onResume,
    onPause,
    onStop,
    onDestroy
}
