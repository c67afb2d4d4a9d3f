/*
 * Static helpers for replacing characters, grouping and parsing digits by device language, and
 * storing strings and string arrays in the default SharedPreferences. formatGroupedNumber writes
 * the separator of the current language and parseLocalizedInt strips the same one, so a value
 * formatted and read back under one language round-trips. formatDottedNumber always uses a dot,
 * which ShopItem's parsing also strips.
 */
package com.eldetec.lukas.kissthefrog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public class CloudSync extends Activity{

    //general helper methods for text replacement, number formatting and preferences

    public static String replaceChar(String p_text, char p_charToBeReplaced, char p_charToBeInserted){

        // Builds the result one character at a time, swapping every match. For example,
        // replaceChar("a_b_c", '_', ' ') gives "a b c", and empty text gives "".
        String returnString = "";

        for (int i = 0; i < p_text.length(); i++){

            if (p_text.charAt(i) != p_charToBeReplaced){

                returnString += p_text.charAt(i);

            } else {

                returnString += p_charToBeInserted;

            }

        }

        return returnString;

    }

    /**
     * Drops the grouping separator of the device language ('.' for German, ',' otherwise) and
     * parses the rest, so in German "1.234" gives 1234. Text that still fails to parse returns 0
     * instead of throwing. That includes empty text, an overflowing value and a German "1,5" whose
     * comma remains.
     */
    public static int parseLocalizedInt(String text){

        int temp_result;
        String temp_result_text = "";

        String language = Locale.getDefault().getLanguage();

        for (int i = 0; i < text.length(); i++){

            switch (language) {
                case "de":
                    if (text.charAt(i) != '.') temp_result_text += text.charAt(i);
                    break;
                case "en":
                    if (text.charAt(i) != ',') temp_result_text += text.charAt(i);
                    break;
                default:
                    if (text.charAt(i) != ',') temp_result_text += text.charAt(i);
                    break;
            }

        }

        try {

            temp_result = Integer.parseInt(temp_result_text);

        } catch(NumberFormatException e) {

            temp_result = 0;

        }

        return temp_result;

    }

    /**
     * apply saves asynchronously and reports no failure, unlike the commit used in
     * putStringArrayPref.
     */
    public static void putStringPref(String string, String key, Context context) {

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, string).apply();

    }

    /**
     * A missing key yields the empty string.
     */
    public static String getStringPref(String key, Context context){

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPref.getString(key, "");

    }

    /**
     * Stores the length under key_size and each element under key_0, key_1 and so on, then returns
     * commit's success flag. A shorter array written later leaves older higher-index entries
     * behind, but the reader stops at the stored size.
     */
    public static boolean putStringArrayPref(String[] stringArray, String key, Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(key + "_size", stringArray.length);

        for (int i = 0; i < stringArray.length; i++)
            editor.putString(key + "_" + i, stringArray[i]);

        return editor.commit();

    }

    /**
     * Nothing stored gives an empty array, and a missing element reads as null.
     */
    public static String[] getStringArrayPref(String key, Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];

        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(key + "_" + i, null);

        return array;

    }

    //groups the digits in threes using the separator of the current language
    public static String formatGroupedNumber(long number){

        // dotSet marks the positions followed by a separator, every third digit counted from the
        // right. Example 1234567: length 7, marks at indexes 3 and 0, giving "1,234,567" in
        // English or "1.234.567" in German.
        boolean[] dotSet = new boolean[Long.toString(number).length()];
        int tempCount = 0;

        for (int i = Long.toString(number).length(); i > 0; i--){

            if (tempCount % 3 == 0){

                // A minus sign in front of the digits gets no separator after it.
                if (tempCount != 0 && (i > 1 || number >= 0)){

                    dotSet[i-1] = true;

                }

            } else {

                dotSet[i-1] = false;

            }

            tempCount++;

        }

        String returnString = "";
        String numberToString = Long.toString(number);
        String language = Locale.getDefault().getLanguage();

        for (int i = 0; i < Long.toString(number).length(); i++){

            returnString += numberToString.charAt(i);

            if (dotSet[i]) {

                switch (language) {
                    case "de":
                        returnString += ".";
                        break;
                    case "en":
                        returnString += ",";
                        break;
                    default:
                        returnString += ",";
                        break;
                }

            }

        }

        return returnString;

    }

    //readable name of a point pack, for example "10,000 points"; ShopItem.parsePoints reads its number back
    public static String formatName(String groupedNumber){

        return groupedNumber + " points";

    }

    //formats big numbers in a readable way using points on digit positions divisible by three
    public static String formatDottedNumber(long number){

        // Same three-digit marking as formatGroupedNumber, but always with a dot whatever the
        // language. For example, 1500000 gives "1.500.000".
        boolean[] dotSet = new boolean[Long.toString(number).length()];
        int tempCount = 0;

        for (int i = Long.toString(number).length(); i > 0; i--){

            if (tempCount % 3 == 0){

                if (tempCount != 0){

                    dotSet[i-1] = true;

                }

            } else {

                dotSet[i-1] = false;

            }

            tempCount++;

        }

        String returnString = "";
        String numberToString = Long.toString(number);

        for (int i = 0; i < Long.toString(number).length(); i++){

            returnString += numberToString.charAt(i);

            if (dotSet[i]) {

                returnString += ".";

            }

        }

        return returnString;

    }

}
