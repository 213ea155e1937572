/*
 * Builds the display strings for picker lists. Each method walks an inclusive integer range, adds
 * fixed sub-steps and formats every value, and most lists start with a "Not measured" entry. The
 * inch and pound builders read the current unit from SettingsBO and convert to centimeters or
 * kilograms when it is metric. The centimeter and kilogram builders always format metric. Numbers
 * go through String.format with the default locale, so the decimal separator can differ between
 * devices.
 */
package com.ixsanix.BO;

import java.util.ArrayList;

/**
 * Called to generate spinner options, etc...
 */
public class SpinnerValuesBO {


    /**
     * Each whole inch gets four quarter steps, so the list runs to inchesTo + 0.75: (10, 11) gives
     * "Not measured" then eight values from 10.00 to 11.75; in metric, 10.5 in shows as 26.7 cm.
     */
    public static ArrayList<String> sizeInputsFromQuarterInch(int inchesFrom, int inchesTo){
        ArrayList<String> ret = new ArrayList<String>();
        ret.add("Not measured");
        int measureUnit = SettingsBO.getMeasureUnit();

        for(int i = inchesFrom; i <= inchesTo; i++){
            for(int j = 0; j < 4; j++){
                float modified = i + 0.25f * j;
                if(measureUnit == SettingsBO.MEASURE_UNIT_METRIC){
                    double result = modified * 2.54;
                    ret.add(String.format("%.1f cm", result) );
                }else{
                    ret.add(String.format("%.2f in", modified));
                }
            }

        }

        return ret;
    }


    /**
     * Same quarter steps but always in centimeters with one decimal, so (30, 30) gives 30.0, 30.3,
     * 30.5, 30.8 cm after rounding.
     */
    public static ArrayList<String> sizeInputsFromQuarterCentimeter(int centimeterFrom, int centimeterTo){
        ArrayList<String> ret = new ArrayList<String>();
        ret.add("Not measured");
        for(int i = centimeterFrom; i <= centimeterTo; i++){
            for(int j = 0; j < 4; j++){
                float modified = i + 0.25f * j;
                ret.add(String.format("%.1f cm", modified));
            }

        }

        return ret;
    }




    /**
     * One entry per pound; in metric the same pound value is converted, so 150 becomes 150 ×
     * 0.45359237 ≈ 68.0 kg and the metric steps are not whole kilograms.
     */
    public static ArrayList<String> weightArrayFrom(int poundsFrom, int poundsTo){
        ArrayList<String> ret = new ArrayList<String>();
        ret.add("Not measured");
        int measureUnit = SettingsBO.getMeasureUnit();

        for(int i = poundsFrom; i <= poundsTo; i++){
            if(measureUnit == SettingsBO.MEASURE_UNIT_METRIC){
                double kilograms = i * 0.45359237;
                ret.add(String.format("%.1f kg", kilograms));
            }else{
                ret.add(String.format("%d lb", i));
            }
        }
        return ret;
    }



    public static ArrayList<String> weightArrayFromKilogram(int kgFrom, int kgTo){
        ArrayList<String> ret = new ArrayList<String>();
        ret.add("Not measured");

        for(int i = kgFrom; i <= kgTo; i++){
            ret.add(String.format("%d kg", i));
        }

        return ret;
    }

    /**
     * Two entries per kilogram: (70, 71) gives 70.0, 70.5, 71.0, 71.5 kg.
     */
    public static ArrayList<String> weightArrayFromKilogramHalf(int kgFrom, int kgTo){
        ArrayList<String> ret = new ArrayList<String>();
        ret.add("Not measured");

        for(int i = kgFrom; i <= kgTo; i++){
            for(int j = 0; j < 2; j++ ){
                ret.add(String.format("%.1f kg", i + (0.5* j)));
            }

        }

        return ret;
    }


    /**
     * Imperial splits total inches into feet and inches, 70 becoming "5 ft 10 in"; metric rounds
     * to whole centimeters, 70 × 2.54 = 177.8 shown as "178 cm".
     */
    public static ArrayList<String> sizeInputsFromInch(int inchesFrom, int inchesTo){
        ArrayList<String> ret = new ArrayList<String>();
        ret.add("Not measured");

        int measureUnit = SettingsBO.getMeasureUnit();

        for(int i = inchesFrom; i <= inchesTo; i++){
            if(measureUnit == SettingsBO.MEASURE_UNIT_METRIC){
                double centimeters = i * 2.54;
                ret.add(String.format("%.0f cm", centimeters));
            }else{
                ret.add(String.format("%d ft %d in", (i /12), i % 12));
            }
        }

        return ret;
    }

    public static ArrayList<String> sizeInputsFromCentimeter(int centimeterFrom, int centimeterTo){
        ArrayList<String> ret = new ArrayList<String>();
        ret.add("Not measured");

        for(int i = centimeterFrom; i <= centimeterTo; i++){
            ret.add(String.format("%d cm", i));
        }

        return ret;
    }



    /**
     * No "Not measured" entry here; hours go in half steps, so (1, 2) gives 1.0 to 2.5 h.
     */
    public static ArrayList<String> exerciseInputsFrom(int hoursFrom, int hoursTo){
        ArrayList<String> ret = new ArrayList<String>();


        for(int i = hoursFrom; i <= hoursTo; i++){
            for(int j = 0; j < 2; j++){
                float modified = i + (0.5f * j);
                ret.add(String.format("%.1f h", modified) );
            }
        }

        return ret;
    }

    /**
     * Also has no "Not measured" entry.
     */
    public static ArrayList<String> ageInputsFrom(int yearsFrom, int yearsTo){
        ArrayList<String> ret = new ArrayList<String>();

        for(int i = yearsFrom; i <= yearsTo; i++){
            ret.add(String.format("%d years", i) );
        }


        return ret;
    }

    /**
     * Like the quarter-inch list but with half steps, so (10, 11) ends at 11.50 in, or 29.2 cm in
     * metric.
     */
    public static ArrayList<String> sizeInputsFromHalfInch(int inchesFrom, int inchesTo){
        ArrayList<String> ret = new ArrayList<String>();
        ret.add("Not measured");
        int measureUnit = SettingsBO.getMeasureUnit();

        for(int i = inchesFrom; i <= inchesTo; i++){
            for(int j = 0; j < 2; j++){
                float modified = i + (0.5f * j);
                if(measureUnit == SettingsBO.MEASURE_UNIT_METRIC){
                    double result = modified * 2.54;
                    ret.add(String.format("%.1f cm", result) );
                }else{
                    ret.add(String.format("%.2f in", modified));
                }
            }

        }

        return ret;
    }


    public static ArrayList<String> sizeInputsFromHalfCentimeter(int centimeterFrom, int centimeterTo){
        ArrayList<String> ret = new ArrayList<String>();
        ret.add("Not measured");
        for(int i = centimeterFrom; i <= centimeterTo; i++){
            for(int j = 0; j < 2; j++){
                float modified = i + (0.5f * j);
                ret.add(String.format("%.1f cm", modified));
            }

        }

        return ret;
    }


    /**
     * Plain integers with no leading entry, so an empty range (from > to) gives an empty list,
     * while the builders above still return their single "Not measured" item.
     */
    public static ArrayList<String> numberArrayFrom(int from, int to){
        ArrayList<String> ret = new ArrayList<String>();
        for(int i = from; i <= to; i++){
            ret.add(String.format("%d", i));
        }
        return ret;
    }

}
