/*
 * Names the sound cues of a game session: game, delay and bomb start and end, standby changes,
 * sensor trips and invalid codes.
 */
package zenvadex.com.bombkit;

enum Music {
    STANDBY_TIMER_CANCEL,
    AUTO_DESTRUCT_INITIATED,
    AUTO_SHUTDOWN_INITIATED,
    STANDBY_MODE_MOVEMENT,
    STANDBY_DELAY_MOVEMENT,
    DELAY_START,
    DELAY_END,
    GAME_START,
    GAME_END,
    SENSOR,
    BOMB_START,
    BOMB_END,
    BOMB_DEFUSE,
    STANDBY,
    INVALID_ARM_DISARM_CODE,
    STANDBY_INITIATED,
    STANDBY_CANCELLED,
}
