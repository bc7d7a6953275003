/*
 * Maps each beep choice to its raw sound resource id.
 */
package zenvadex.com.bombkit;

enum Beep {
    BEEP_1, BEEP_2, BEEP_3, BEEP_4, BEEP_5, BEEP_6, BEEP_7, NONE;

    public int getResource() {
        switch (this) {
            case BEEP_1:
                return R.raw.beep1;
            case BEEP_2:
                return R.raw.beep2;
            case BEEP_3:
                return R.raw.beep3;
            case BEEP_4:
                return R.raw.beep4;
            case BEEP_5:
                return R.raw.beep5;
            case BEEP_6:
                return R.raw.beep6;
            case BEEP_7:
                return R.raw.beep7;
            // NONE returns 0, which is not a valid resource id, instead of pointing at a sound.
            case NONE:
                return 0;
            default:
                return -1;
        }
    }
}
