/*
 * Looks up one extra-skin entry by index. Its name and information text come from two string-array
 * resources, and its skin id and required level come from two fixed 13-entry tables. Copies of
 * both full tables are kept for getSkinIds and getRequiredLevels.
 */
package com.eldetec.lukas.kissthefrog;

import android.content.Context;
import android.content.res.Resources;

public class BoostCalculator {

    //class for fetching all information that is necessary for the extra skins


    String skinName;
    String information;
    int skinId;
    int requiredLevel;

    int[] skinIds;
    int[] requiredLevels;

    /**
     * p_entryNumber must be valid for both resource arrays and both tables (0 to 12), otherwise
     * the array access throws. Example: entry 12 gives skin id 20 and level 2, and entry 3 gives
     * id 4 and level 1.
     */
    public BoostCalculator(Context p_context, int p_entryNumber){

        Resources resources = p_context.getResources();

        skinName = resources.getTextArray(R.array.extra_skins)[p_entryNumber].toString();
        information = resources.getTextArray(R.array.information_texts)[p_entryNumber].toString();

        int[] tempSkinArray = new int[] {1,2,3,4,5,6,7,8,9,10,11,12,20};
        skinId = tempSkinArray[p_entryNumber];

        int[] tempSkinLevels = new int[] {0,0,0,1,1,1,1,1,1,1,1,1,2};
        requiredLevel = tempSkinLevels[p_entryNumber];

        skinIds = tempSkinArray.clone();
        requiredLevels = tempSkinLevels.clone();

    }

    public int[] getSkinIds(){

        return skinIds;

    }

    public int[] getRequiredLevels(){

        return requiredLevels;

    }

    public String getInformation(){

        return information;

    }

    public String getSkinName(){
        return skinName;
    }

    public int getSkinId(){
        return skinId;
    }

    public int getRequiredLevel(){

        return requiredLevel;

    }

}
