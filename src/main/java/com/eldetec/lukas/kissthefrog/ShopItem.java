/*
 * Holds a points string and a label, and orders items by the integer parsed from the points
 * string. localizeName and getThresholdLabels convert between plain numbers and the dotted
 * product-id form through CloudSync's formatters.
 */
package com.eldetec.lukas.kissthefrog;

import java.util.ArrayList;
import java.util.List;

public class ShopItem implements Comparable {

    //holds the points and label of an entry; entries compare by their points


    private int[] thresholds = new int[]{
            10000,
            20000,
            50000,
            100000,
            200000,
            500000,
            1000000,
            1500000,
            3000000
    };

    private String points;
    private String label;

    /**
     * Example: "1.500.000_points" is reduced to "1500000" and parsed. Any other leftover
     * character, or a value above Integer.MAX_VALUE, throws NumberFormatException, which compareTo
     * passes on.
     */
    public int parsePoints(String string){

        //strips separators and the points suffix before parsing
        int intToReturn = Integer.parseInt(
                string.replace(".", "")
                        .replace("_", "")
                        .replace(",", "")
                        .replace(" ", "")
                        .replace("points", "")
        );

        return intToReturn;

    }

    /**
     * Casts o to ShopItem, so comparing with any other type throws ClassCastException. Equal point
     * values compare as 0 whatever the labels.
     */
    @Override
    public int compareTo(Object o) {

        int firstValue = parsePoints(points);
        int secondValue = parsePoints(((ShopItem) o).getPoints());

        if (firstValue == secondValue){

            return 0;

        } else if (firstValue > secondValue){

            return 1;

        } else {

            return -1;

        }

    }

    //turns a product id such as "10.000_points" into its number grouped the way the current language groups digits
    public String localizeName(String productId){

        return CloudSync.formatGroupedNumber(parsePoints(productId));

    }

    public String getPoints() {
        return points;
    }

    public String getLabel() {
        return label;
    }

    public List getThresholdLabels(){

        List<String> thresholdLabels = new ArrayList<String>();

        for (int i = 0; i < thresholds.length; i++) {

            String tempLabel = CloudSync.formatDottedNumber(thresholds[i]);

            // Index 6 (1000000) gets three underscores, as in "1.000.000___points", and every
            // other threshold gets one, as in "10.000_points". parsePoints drops all underscores,
            // so both forms parse back to the number.
            if (i != 6) {
                tempLabel += "_points";
            }
            else {
                tempLabel += "___points";
            }

            thresholdLabels.add(tempLabel);

        }

        return thresholdLabels;

    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
