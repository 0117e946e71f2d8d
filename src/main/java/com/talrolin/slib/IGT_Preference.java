/*
 * Stores numbers, flags and text in the app's private "scrPref" shared preferences, writing int,
 * double and boolean values as base-29 digit strings and reading them back through matching
 * decoders. A single editor, created in the constructor, is shared by every setter and getter, so
 * puts collect there until a call passes isApply true or commitEditor runs. Getters given a
 * missing key store and return the supplied default, so a first read also seeds the value.
 */
package com.talrolin.slib;

import android.content.Context;
import android.content.SharedPreferences;

public class IGT_Preference {

    private SharedPreferences scorePrefrence;
    private SharedPreferences.Editor scoreEditor;
    /**
     * Set to 10 when the constructor finds no "Exist" marker in the store yet, and 0 otherwise.
     */
    private int isNew = 0;
    /**
     * Digit alphabet: the character at index n stands for digit value n, and the decoders map a
     * letter back by subtracting 'a' and adding 10, so only the first 29 characters serve as
     * digits.
     */
    String key = "0123456789abcdefghijklmnopqrstuvwxyz";

    public IGT_Preference(Context context) {
        isNew=0;
        setPackageName(context);
    }

    private void setPackageName(Context context) {
        scorePrefrence = context.getSharedPreferences("scrPref", Context.MODE_PRIVATE);
        scoreEditor = scorePrefrence.edit();
        // A default of -1 marks a missing entry; the marker is committed at once so later
        // instances find the store already existing.
        if (scorePrefrence.getInt("Exist",-1)==-1) {
            isNew = 10;
            scoreEditor.putInt("Exist", 110);
            scoreEditor.commit();
        }else{
            isNew = 0;
        }
    }

    // Writes the number in base 29, least significant digit first.
    private String customIntEncoding(int num){
        String result = "";
        // The sign goes in front and the digits are built from the absolute value.
        if (num < 0){
            result = "-";
            num = Math.abs(num);
        }
        if (num >= 0) {
            // Example: 100 gives mod 13, so 'd', leaving 3, which ends the loop and is appended as
            // '3', giving "d3".
            do {
                int mod = num % 29;
                num = num / 29;
                result += key.charAt(mod);
            } while (num > 29);
            if (num > 0) {
                result += key.charAt(num);
            }
        }

        return result;
    }

    private String customDoubleEncoding(double num){
        String result = "";
        if (num < 0){
            result = "-";
            num = Math.abs(num);
        }

        // Only the integer part is base-29 encoded and the fraction is kept as written, e.g. 12.5
        // becomes "c.5" and -12.5 becomes "-c.5".
        if ((""+num).contains(".")){
            double fullNum = num;
            String intString = ""+fullNum;
            String num1 = intString.substring(0,intString.indexOf("."));
            String num2 = intString.substring(intString.indexOf(".")+1,intString.length());
            result+=customIntEncoding(Integer.parseInt(num1));
            result+="."+num2;
        } else {
            if (num >= 0) {
                do {
                    int mod = (int) (num % 29);
                    num = num / 29;
                    result += key.charAt(mod);
                } while (num > 29);
                if (num > 0) {
                    result += key.charAt((int) num);
                }
            }
        }

        return result;
    }

    private double customDoubleDecoding(String input){
        double result = 0;
        boolean negative = false;
        if (input.startsWith("-")) {
            negative = true;
            input = input.substring(1);
        }

        int strLen = input.length();
        if (!input.contains(".")) {
            for (int i = 0; i < strLen; i++) {
                if (!Character.isDigit(input.charAt(i))) {
                    // A letter counts as 10 plus its distance from 'a', so 'd' is 13, and position
                    // i is weighted by 29^i to match the low-digit-first order of the encoder.
                    int r = Integer.parseInt("" + (input.charAt(i) - 'a' + 10));
                    // The cast truncates each partial sum back to an int, so this branch only
                    // yields whole numbers.
                    result = (int) (result + r * Math.pow(29, i));
                } else {
                    int r = Integer.parseInt("" + input.charAt(i));
                    result = (int) (result + r * Math.pow(29, i));
                }
            }
        }else{
            String intString = ""+input;
            String num1 = intString.substring(0,intString.indexOf("."));
            String num2 = intString.substring(intString.indexOf(".")+1,intString.length());
            int firstIntVal = customIntDecoding(num1);
            // The decoded integer part is rejoined with the stored fraction text and parsed as one
            // number, so "c.5" reads back as 12.5.
            result = Double.parseDouble(firstIntVal+"."+num2);
        }
        return negative ? -result : result;
    }

    private int customIntDecoding(String input) {
        int result = 0;
        boolean negative = false;
        if (input.startsWith("-")) {
            negative = true;
            input = input.substring(1);
        }

        int strLen = input.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isDigit(input.charAt(i))) {
                int r = Integer.parseInt("" + (input.charAt(i) - 'a' + 10));
                // Example: "d3" decodes as 13 + 3 * 29 = 100.
                result += (r * Math.pow(29, i));
            } else {
                int r = Integer.parseInt("" + input.charAt(i));
                result += (r * Math.pow(29, i));
            }
        }
        return negative ? -result : result;
    }
    /**
     * Save items.
     * */
    public void setInt(int key, int value, boolean isApply) {
        String temp=customIntEncoding(value);
        // The int-keyed setters for ints, doubles and strings all share the "scr" prefix, so the
        // same numeric key in any of them writes to one entry.
        scoreEditor.putString("scr" + key, temp);
        // Without a commit the value only waits in the shared editor until some later commit.
        if (isApply) {
            scoreEditor.commit();
        }
    }

    public void setDouble(int key, double value, boolean isApply) {
        String temp=customDoubleEncoding(value);
        scoreEditor.putString("scr" + key, temp);
        if (isApply) {
            scoreEditor.commit();
        }
    }


    public void setString(int key, String value, boolean isApply) {
        // Non-ASCII characters are removed before trimming, and the text is stored as is, not
        // encoded.
        String s=value.replaceAll("[^\\p{ASCII}]", "");
        value=s.trim();
        scoreEditor.putString("scr" + key, value);
        if (isApply) {
            scoreEditor.commit();
        }
    }

    public void setBoolean(int key, boolean value, boolean isApply) {
        String temp=customIntEncoding(value?1:0);
        // The "scrB" prefix keeps flags apart from the "scr" entries; true is stored as "1" and
        // false as "0".
        scoreEditor.putString("scrB" + key, temp);
        if (isApply) {
            scoreEditor.commit();
        }
    }

    public void commitEditor() {
        scoreEditor.commit();
    }

    public double getDouble(int key, double value, boolean isApply) {
        String result =scorePrefrence.getString("scr" + key, "Null");
        // The "Null" default is compared ignoring case, so a stored text such as "null" is also
        // treated as missing.
        if (result.equalsIgnoreCase("Null")) {
            result=customDoubleEncoding(value);
            scoreEditor.putString("scr" + key, result);
            if (isApply) {
                scoreEditor.commit();
            }
        } else {
            value=customDoubleDecoding(result);
        }
        return value;
    }

    public boolean getBoolean(int key, boolean value, boolean isApply) {
        String result=scorePrefrence.getString("scrB" + key, "Null");
        if (result.equalsIgnoreCase("Null")) {
            scoreEditor.putString("scrB" + key, customIntEncoding((value?1:0)));
            if (isApply) {
                scoreEditor.commit();
            }
        } else {
            // Any decoded value other than 1 reads as false.
            value= customIntDecoding(result) == 1;
        }
        return value;
    }

    /**
     * Unlike the int-keyed methods, the key is used as given, with no prefix.
     */
    public int getInt(String key, int value, boolean isApply) {
        String result=scorePrefrence.getString(key, "Null");
        if (result.equalsIgnoreCase("Null")) {
            String r=customIntEncoding(value);
            scoreEditor.putString(key, r);
            if (isApply) {
                scoreEditor.commit();
            }
        } else {
            value=customIntDecoding(result);
        }
        return value;
    }

    public void setInt(String key, int value, boolean isApply) {
        String temp=customIntEncoding(value);
        scoreEditor.putString(key,temp);
        if (isApply) {
            scoreEditor.commit();
        }
    }
}
