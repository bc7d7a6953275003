/*
 * Gives each configuration setting a fixed integer id and converts in both directions:
 * Values.getValue turns a constant into its id, and getValueById turns an id back into the
 * constant. The 50 constants use ids 0 through 49 with no repeats, and the two switches are exact
 * inverses, so getValueById(x.getValue()) returns x for every constant. Ids do not follow
 * declaration order, so any id that is stored or exchanged must go through these methods, not
 * ordinal(). A new setting needs a new constant plus a case with the same new id in both switches.
 */
package zenvadex.com.bombkit;

public class ConfigValues {
    /**
     * For the first sixteen constants (DELAY_MUSIC_START to STANDBY_INITIATED) the id equals the
     * ordinal. STANDBY_CANCELLED (ordinal 16) has id 49, and STANDBY_TIMER_CANCEL_SOUND (ordinal
     * 43) has id 48. Every other constant gets its ordinal minus one, or minus two after ordinal
     * 43: SCREEN_REVERSED is ordinal 17 and id 16, and GAME_TIME is ordinal 44 and id 42.
     * Reordering the constants changes ordinal() but not these ids.
     */
    enum Values {
        DELAY_MUSIC_START, DELAY_MUSIC_END, GAME_MUSIC_START, SENSOR_MUSIC, SENSOR_DELAY,
        GAME_MUSIC_END, BOMB_MUSIC_START, STANDBY_MUSIC_START, BOMB_MUSIC_END, BOMB_DEFUSE,
        INVALID_ARM_DISARM, BOMB_TICK, DELAY_TICK, GAME_TICK, STANDBY_TICK, STANDBY_INITIATED, STANDBY_CANCELLED,
        SCREEN_REVERSED, SENSOR_FACTOR, EXTERNAL_KEYBOARD_ENABLED, PREGAME_TIMER_ENABLED, MUTE_STANDBY, STOP_TIMER_DEFUSE,
        STOP_TIMER_ACTIVATION, STANDBY_ENABLED, STANDBY_TIMER_ENABLED, STANDBY_DELAY_TIME_SOUND,
        STOP_GAME_TIMER, STANDBY_MODE_MOVEMENT_SOUND, STANDBY_DELAY_MOVEMENT_SOUND,
        STANDBY_MODE_PROGRESS, STANDBY_DELAY_PROGRESS, RESET_STANDBY_DELAY,
        DISABLE_GAME_TIMER, DISABLE_BOMB_TIMER, ARMING_NUMBER, GAME_ACCELERATION, LOCK_KEYPAD,
        AUTOSHUTDOWN_INITIATED_MUSIC, DISARMING_NUMBER, BOMB_ACCELERATION, LOCK_KEYPAD_IF_DESTRUCT,
        AUTODESTRUCT_INITIATED_MUSIC, STANDBY_TIMER_CANCEL_SOUND, GAME_TIME, DELAY_TIME, DEFUSE_TIME,
        DEFUSE_CODE, SENSITIVITY, STANDBY_DELAY_TIME;


        /**
         * Cases are sorted by name, not by id, and each constant has exactly one case. For
         * example, DEFUSE_CODE returns 45, and getValueById(45) gives DEFUSE_CODE back.
         */
        public int getValue() {
            switch (this) {
                case ARMING_NUMBER:
                    return 34;
                case AUTODESTRUCT_INITIATED_MUSIC:
                    return 41;
                case AUTOSHUTDOWN_INITIATED_MUSIC:
                    return 37;
                case BOMB_ACCELERATION:
                    return 39;
                case BOMB_DEFUSE:
                    return 9;
                case BOMB_MUSIC_END:
                    return 8;
                case BOMB_MUSIC_START:
                    return 6;
                case BOMB_TICK:
                    return 11;
                case DEFUSE_CODE:
                    return 45;
                case DEFUSE_TIME:
                    return 44;
                case DELAY_MUSIC_END:
                    return 1;
                case DELAY_MUSIC_START:
                    return 0;
                case DELAY_TICK:
                    return 12;
                case DELAY_TIME:
                    return 43;
                case DISABLE_BOMB_TIMER:
                    return 33;
                case DISABLE_GAME_TIMER:
                    return 32;
                case DISARMING_NUMBER:
                    return 38;
                case EXTERNAL_KEYBOARD_ENABLED:
                    return 18;
                case GAME_ACCELERATION:
                    return 35;
                case GAME_MUSIC_END:
                    return 5;
                case GAME_MUSIC_START:
                    return 2;
                case GAME_TICK:
                    return 13;
                case GAME_TIME:
                    return 42;
                case INVALID_ARM_DISARM:
                    return 10;
                case LOCK_KEYPAD:
                    return 36;
                case LOCK_KEYPAD_IF_DESTRUCT:
                    return 40;
                case MUTE_STANDBY:
                    return 20;
                case PREGAME_TIMER_ENABLED:
                    return 19;
                case RESET_STANDBY_DELAY:
                    return 31;
                case SCREEN_REVERSED:
                    return 16;
                case SENSITIVITY:
                    return 46;
                case SENSOR_DELAY:
                    return 4;
                case SENSOR_FACTOR:
                    return 17;
                case SENSOR_MUSIC:
                    return 3;
                case STANDBY_DELAY_MOVEMENT_SOUND:
                    return 28;
                case STANDBY_DELAY_PROGRESS:
                    return 30;
                case STANDBY_DELAY_TIME:
                    return 47;
                case STANDBY_DELAY_TIME_SOUND:
                    return 25;
                case STANDBY_ENABLED:
                    return 23;
                case STANDBY_INITIATED:
                    return 15;
                // STANDBY_CANCELLED has the highest id even though it is declared among the early
                // tick and standby entries, so its id cannot be worked out from its position.
                case STANDBY_CANCELLED:
                    return 49;
                case STANDBY_MODE_MOVEMENT_SOUND:
                    return 27;
                case STANDBY_MODE_PROGRESS:
                    return 29;
                case STANDBY_MUSIC_START:
                    return 7;
                case STANDBY_TICK:
                    return 14;
                // STANDBY_TIMER_CANCEL_SOUND has id 48 and sits between the ids for
                // STANDBY_DELAY_TIME (47) and STANDBY_CANCELLED (49).
                case STANDBY_TIMER_CANCEL_SOUND:
                    return 48;
                case STANDBY_TIMER_ENABLED:
                    return 24;
                case STOP_GAME_TIMER:
                    return 26;
                case STOP_TIMER_ACTIVATION:
                    return 22;
                case STOP_TIMER_DEFUSE:
                    return 21;
            }
            // The switch has no default, so Java requires a return after it; with all 50 constants
            // handled, only a constant that has no case would reach this line.
            return -1;
        }
    }

    /**
     * Reverse lookup, with cases in ascending id order. Any id outside 0 to 49 gives null,
     * including the -1 that getValue falls back to, so the result must be checked for null before
     * use.
     */
    public static Values getValueById(int id) {
        switch (id) {
            case 0:
                return Values.DELAY_MUSIC_START;
            case 1:
                return Values.DELAY_MUSIC_END;
            case 2:
                return Values.GAME_MUSIC_START;
            case 3:
                return Values.SENSOR_MUSIC;
            case 4:
                return Values.SENSOR_DELAY;
            case 5:
                return Values.GAME_MUSIC_END;
            case 6:
                return Values.BOMB_MUSIC_START;
            case 7:
                return Values.STANDBY_MUSIC_START;
            case 8:
                return Values.BOMB_MUSIC_END;
            case 9:
                return Values.BOMB_DEFUSE;
            case 10:
                return Values.INVALID_ARM_DISARM;
            case 11:
                return Values.BOMB_TICK;
            case 12:
                return Values.DELAY_TICK;
            case 13:
                return Values.GAME_TICK;
            case 14:
                return Values.STANDBY_TICK;
            case 15:
                return Values.STANDBY_INITIATED;
            case 16:
                return Values.SCREEN_REVERSED;
            case 17:
                return Values.SENSOR_FACTOR;
            case 18:
                return Values.EXTERNAL_KEYBOARD_ENABLED;
            case 19:
                return Values.PREGAME_TIMER_ENABLED;
            case 20:
                return Values.MUTE_STANDBY;
            case 21:
                return Values.STOP_TIMER_DEFUSE;
            case 22:
                return Values.STOP_TIMER_ACTIVATION;
            case 23:
                return Values.STANDBY_ENABLED;
            case 24:
                return Values.STANDBY_TIMER_ENABLED;
            case 25:
                return Values.STANDBY_DELAY_TIME_SOUND;
            case 26:
                return Values.STOP_GAME_TIMER;
            case 27:
                return Values.STANDBY_MODE_MOVEMENT_SOUND;
            case 28:
                return Values.STANDBY_DELAY_MOVEMENT_SOUND;
            case 29:
                return Values.STANDBY_MODE_PROGRESS;
            case 30:
                return Values.STANDBY_DELAY_PROGRESS;
            case 31:
                return Values.RESET_STANDBY_DELAY;
            case 32:
                return Values.DISABLE_GAME_TIMER;
            case 33:
                return Values.DISABLE_BOMB_TIMER;
            case 34:
                return Values.ARMING_NUMBER;
            case 35:
                return Values.GAME_ACCELERATION;
            case 36:
                return Values.LOCK_KEYPAD;
            case 37:
                return Values.AUTOSHUTDOWN_INITIATED_MUSIC;
            case 38:
                return Values.DISARMING_NUMBER;
            case 39:
                return Values.BOMB_ACCELERATION;
            case 40:
                return Values.LOCK_KEYPAD_IF_DESTRUCT;
            case 41:
                return Values.AUTODESTRUCT_INITIATED_MUSIC;
            case 42:
                return Values.GAME_TIME;
            case 43:
                return Values.DELAY_TIME;
            case 44:
                return Values.DEFUSE_TIME;
            case 45:
                return Values.DEFUSE_CODE;
            case 46:
                return Values.SENSITIVITY;
            case 47:
                return Values.STANDBY_DELAY_TIME;
            case 48:
                return Values.STANDBY_TIMER_CANCEL_SOUND;
            // Id 49 is the highest in use, so it marks the end of the valid range for a new
            // setting's id to follow.
            case 49:
                return Values.STANDBY_CANCELLED;
            // Unknown ids end up here and give null instead of throwing.
            default:
                return null;
        }
    }

}
