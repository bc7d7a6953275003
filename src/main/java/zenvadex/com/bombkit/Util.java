/*
 * Converts between a count of seconds and the "HH : MM : SS" text shown to users, turns a file
 * path into a bare file name, and looks up the display name of a Beep by its position in
 * Beep.values(). The beep names are read from resources once and then cached in a static field.
 */
package zenvadex.com.bombkit;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

public class Util {

    private static String[] beepNamesList;

    public static final String stringFromTime(int time) {

        // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, formatted as "01 : 02 :
        // 05"; more than 99 hours prints extra digits.
        int hours = time / 3600;
        int minutes = (time - hours * 3600) / 60;
        int seconds = time - hours * 3600 - minutes * 60;

        return String.format(Locale.US, "%02d : %02d : %02d", hours, minutes, seconds);
    }

    public static final String formattedTimeFromNumbers(String numbers){
        // Expects at least six digits, so "010205" becomes "01 : 02 : 05".
        return numbers.substring(0,2)+" : " +numbers.substring(2,4)+" : " +numbers.substring(4,6);
    }

    //Only supports formated time input
    public static final int timeFromString(String s){
        Log.d("test", s);
        // After separators are stripped, minutes and seconds above 59 are clamped, so "01 : 75 :
        // 05" gives 3600 + 3540 + 5 = 7145.
        s = s.replace(":", "").replace(" ","");
        Log.d("test", s);
        int hours = Integer.valueOf(s.substring(0,2)) * 3600;
        int minutes = Integer.valueOf(s.substring(2,4));
        if(minutes > 59){
            minutes = 59;
        }
        minutes *= 60;
        int seconds = Integer.valueOf(s.substring(4,6));
        if(seconds > 59){
            seconds = 59;
        }
        return  hours + minutes + seconds;
    }

    public static final String timeNumbersFromString(String text) {
        return text.replace(":", "").replace(" ", "");
    }

    public static final String musicFileNameFromPath(String path){

        String name = null;

        if(path !=null){
            String[] slashComponents = path.split("/");

            // For example, "/music/song.mp3" gives "song"; only the text before the first dot is
            // kept.
            String lastComponent = slashComponents[ slashComponents.length - 1];

            String[] dotComponents = lastComponent.split("\\.");

            name = dotComponents[0];

        }

        return name;

    }

    public static final String nameForBeep(Beep beep, Context context){
        // The array is cached on the first call, and later calls reuse it whatever context they
        // pass.
        if(beepNamesList == null){
            beepNamesList = context.getResources().getStringArray(R.array.beep_array);
        }
        int index = Arrays.asList(Beep.values()).indexOf(beep);
        return beepNamesList[index];

    }

}
