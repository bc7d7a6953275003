/*
 * States of the game that GameActivity switches on for input handling and display.
 */
package zenvadex.com.bombkit;

public enum GameState {

    NONE,IDEL,WAITING,STANDBY_IDEL,READY,ACTIVE;
}
