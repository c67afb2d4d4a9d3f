package com.eldetec.lukas.kissthefrog;

public class LevelConfig {

    //parameters of the different level difficulties, one row per level

    int rows[][] = {

            {1, 12, 150, 40, 10000}, //level 1
            {1, 12, 150, 35, 18000}, //level 2
            {2, 12, 150, 35, 20000}, //level 3
            {3, 12, 150, 20, 25000}, //level 4
            {3, 12, 130, 20, 30000}, //level 5
            {4, 11, 130, 32, 15000}, //level 6
            {4, 11, 130, 28, 20000}, //level 7
            {4, 11, 120, 23, 25000}, //level 8
            {5, 11, 120, 18, 30000}, //level 9
            {5, 11, 120, 15, 35000}, //level 10

            {5, 10, 120, 40, 10000}, //level 11
            {5, 10, 120, 30, 15000}, //level 12
            {6, 10, 100, 20, 20000}, //level 13
            {6, 10, 100, 18, 25000}, //level 14
            {6, 10, 100, 12, 30000}, //level 15

    };

    int rowCount;
    int[] currentRow;

    public LevelConfig(int levelNumber){

        // currentRow stays all zeros when levelNumber is outside 1..rows.length; no exception is
        // thrown.
        currentRow = new int[rows[0].length]; //initialization of currentRow; length = number of level parameters
        rowCount = rows.length;

        for (int i = 0; i < rows.length; i++){

            // Copies row levelNumber-1. For example, level 3 gives {2, 12, 150, 35, 20000}.
            if (i == (levelNumber-1)){

                for (int ii = 0; ii < rows[0].length; ii++) {

                    currentRow[ii] = rows[levelNumber - 1][ii];

                }

            }

        }

    }

    public int[] getCurrentRow(){

        // Returns the internal array, so a change made by the caller alters this config.
        return currentRow;

    }

    public int getRowCount(){

        // The number of defined levels, 15 with the table shown.
        return rowCount;

    }

}
