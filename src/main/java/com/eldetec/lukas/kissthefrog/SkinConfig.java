/*
 * Turns a skin number, or a shop item number, into one fixed set of display values: a localized
 * name, a width and a height, four colors and a drawable resource id. The constructor does all the
 * work once, in one chain of branches per catalog, and the getters only hand back what it stored.
 * The boolean Shop picks which catalog and which index is read, and Complett picks between the
 * "complett" image and the "death" image of the chosen skin. An index with no matching branch
 * leaves every field at its Java default: 0 for the sizes and the image id, null for the name and
 * the colors.
 */
package com.eldetec.lukas.kissthefrog;

import android.content.Context;
import android.graphics.Color;

public class SkinConfig {
    /**
     * Set only by the constructor and never changed afterwards. All three stay 0 when the index
     * matches no branch, so callers cannot tell "no skin" from a real value except by checking for
     * 0.
     */
    private int width, height, imageResId;
    /**
     * Every branch stores exactly four colors, so callers can rely on indexes 0 to 3 whenever this
     * is not null.
     */
    private int[] colors;
    private String name;

    /**
     * c is used only to load the name string, and each call builds its own color array. When Shop
     * is false only skinid (1 to 9) is read. When Shop is true only currentSkinShoppitem (1 to 13)
     * is read. For example, Shop false, skinid 4, Complett false gives name skin4, 84 by 84, and
     * uhr_death.
     */
    public SkinConfig(Context c, int skinid, boolean Complett, int currentSkinShoppitem, boolean Shop) {
        // The regular catalog. currentSkinShoppitem is ignored on this path, so a caller may pass
        // any value for it.
        if (Shop == false) {
            if (skinid == 1) {
                name = c.getString(R.string.skin1);
                width = 88;
                height = 75;
                // Skin 9 uses this same color array, while its sizes (75 by 76) and images differ,
                // so changing one entry does not change the other.
                colors = new int[] {Color.YELLOW, Color.BLUE, Color.rgb(205, 0, 0), Color.rgb(154, 205, 50)};
                if (Complett == true) {
                    // Each branch chooses only the drawable from Complett. The name, sizes and
                    // colors of a skin stay the same in both states.
                    imageResId = R.drawable.frog_green_complett;
                } else {
                    imageResId = R.drawable.frog_green_death;
                }

            } else if (skinid == 2) {
                name = c.getString(R.string.skin2);
                width = 91;
                height = 75;
                // Color.parseColor reads the "#RRGGBB" text at run time and throws
                // IllegalArgumentException on malformed text. A new hex literal in any branch must
                // follow this form.
                colors = new int[] {Color.YELLOW, Color.BLUE, Color.RED, Color.parseColor("#F08080")};
                if (Complett == true) {
                    imageResId = R.drawable.schwein_complett;
                } else {
                    imageResId = R.drawable.schwein_death;
                }

            } else if (skinid == 3) {
                name = c.getString(R.string.skin3);
                width = 88;
                height = 75;
                colors = new int[] {Color.YELLOW, Color.BLUE, Color.RED, Color.parseColor("#CD853F")};
                if (Complett == true) {
                    imageResId = R.drawable.katze_complett;
                } else {
                    imageResId = R.drawable.katze_death;
                }
            } else if (skinid == 4) {
                name = c.getString(R.string.skin4);
                // Skins 4 and 5 are square, 84 by 84, unlike the 88 by 75 frog skins 1 and 6.
                width = 84;
                height = 84;
                colors = new int[] {Color.YELLOW, Color.BLUE, Color.rgb(205, 0, 0), Color.parseColor("#BEBEBE")};
                if (Complett == true) {
                    imageResId = R.drawable.uhr_complett;
                } else {
                    imageResId = R.drawable.uhr_death;
                }
            } else if (skinid == 5) {
                name = c.getString(R.string.skin5);
                width = 84;
                height = 84;
                // The first slot is dark green here and not yellow, so callers that read a slot
                // get a skin-specific value.
                colors = new int[] {Color.parseColor("#006400"), Color.BLUE, Color.rgb(139, 0, 0), Color.rgb(255, 160, 122)};
                if (Complett == true) {
                    imageResId = R.drawable.blume_rot_complett;
                } else {
                    imageResId = R.drawable.blume_rot_death;
                }
            } else if (skinid == 6) {
                name = c.getString(R.string.skin6);
                width = 88;
                height = 75;
                colors = new int[] {Color.YELLOW, Color.BLUE, Color.rgb(205, 0, 0), Color.parseColor("#00CD00")};
                if (Complett == true) {
                    imageResId = R.drawable.frog_darkgreen_complett;
                } else {
                    imageResId = R.drawable.frog_darkgreen_death;
                }

            } else if (skinid == 7) {
                name = c.getString(R.string.skin7);
                width = 84;
                height = 87;
                colors = new int[] {Color.YELLOW, Color.BLUE, Color.rgb(205, 0, 0), Color.parseColor("#7A8B8B")};
                if (Complett == true) {
                    imageResId = R.drawable.gespenst_complett;
                } else {
                    imageResId = R.drawable.gespenst_death;
                }
            } else if (skinid == 8) {
                name = c.getString(R.string.skin8);
                width = 73;
                height = 100;
                // Only this regular skin uses the plain Color constants in all four slots.
                colors = new int[] {Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED};
                if (Complett == true) {
                    imageResId = R.drawable.drachen_complett;
                } else {
                    imageResId = R.drawable.drachen_death;
                }
            }else if (skinid == 9) {
                name = c.getString(R.string.skin9);
                width = 75;
                height = 76;
                colors = new int[] {Color.YELLOW, Color.BLUE, Color.rgb(205, 0, 0), Color.rgb(154, 205, 50)};
                if (Complett == true) {
                    imageResId = R.drawable.stern_gruen_complett;
                } else {
                    imageResId = R.drawable.stern_gruen_death;
                }
            }

        } else {
            // The shop catalog. skinid is ignored on this path, so a shop item is fully described
            // by its own index.
            if (currentSkinShoppitem == 1) {
                name = c.getString(R.string.skin_shop1);
                width = 88;
                height = 75;
                // This is the first slot that is not yellow in a frog skin. Shop items 1 to 3
                // share the 88 by 75 frog size with regular skins 1 and 6.
                colors = new int[] {Color.rgb(238, 48, 167), Color.BLUE, Color.rgb(205, 0, 0), Color.parseColor("#FFD700")};
                if (Complett == true) {
                    imageResId = R.drawable.frog_yellow_complett;
                } else {
                    imageResId = R.drawable.frog_yellow_death;
                }

            } else if (currentSkinShoppitem == 2) {
                name = c.getString(R.string.skin_shop2);
                width = 88;
                height = 75;
                // "#00FF00" gives the same color value as Color.GREEN, written as a hex string
                // instead of the constant.
                colors = new int[] {Color.YELLOW, Color.BLUE, Color.parseColor("#00FF00"), Color.parseColor("#CD2626")};
                if (Complett == true) {
                    imageResId = R.drawable.frog_red_complett;
                } else {
                    imageResId = R.drawable.frog_red_death;
                }

            } else if (currentSkinShoppitem == 3) {
                name = c.getString(R.string.skin_shop3);
                width = 88;
                height = 75;
                colors = new int[] {Color.parseColor("#006400"), Color.BLUE, Color.rgb(205, 0, 0), Color.parseColor("#FFB5C5")};
                if (Complett == true) {
                    imageResId = R.drawable.frog_pink_complett;
                } else {
                    imageResId = R.drawable.frog_pink_death;
                }

            } else if (currentSkinShoppitem == 4) {
                name = c.getString(R.string.skin_shop4);
                width = 70;
                height = 72;
                // Shop item 4 is the smallest in width so far, 70 by 72, so code that lays out by
                // getWidth and getHeight must not assume 88 by 75.
                colors = new int[] {Color.RED, Color.BLUE, Color.parseColor("#008B00"), Color.CYAN};
                if (Complett == true) {
                    imageResId = R.drawable.bus_blue_complett;
                } else {
                    imageResId = R.drawable.bus_blue_death;
                }
            } else if (currentSkinShoppitem == 5) {
                name = c.getString(R.string.skin_shop5);
                width = 84;
                height = 84;
                // Shop items 5 and 10 both end with "#FFA500" but differ in their other slots and
                // their sizes.
                colors = new int[] {Color.parseColor("#00FF00"), Color.BLUE, Color.RED, Color.parseColor("#FFA500")};
                if (Complett == true) {
                    imageResId = R.drawable.blume_orange_complett;
                } else {
                    imageResId = R.drawable.blume_orange_death;
                }

            } else if (currentSkinShoppitem == 6) {
                name = c.getString(R.string.skin_shop6);
                width = 84;
                height = 84;
                colors = new int[] {Color.YELLOW, Color.parseColor("#00EEEE"), Color.parseColor("#00CD00"), Color.parseColor("#9B30FF")};
                if (Complett == true) {
                    imageResId = R.drawable.blume_blau_complett;
                } else {
                    imageResId = R.drawable.blume_blau_death;
                }
            } else if (currentSkinShoppitem == 7) {
                name = c.getString(R.string.skin_shop7);
                width = 84;
                height = 84;
                colors = new int[] {Color.YELLOW, Color.BLUE, Color.RED, Color.parseColor("#E066FF")};
                if (Complett == true) {
                    imageResId = R.drawable.blume_pink_complett;
                } else {
                    imageResId = R.drawable.blume_pink_death;
                }
            } else if (currentSkinShoppitem == 8) {
                name = c.getString(R.string.skin_shop8);
                // Shop items 8 and 9 share the 75 by 76 star size of regular skin 9, so every star
                // skin here has the same bounds.
                width = 75;
                height = 76;
                colors = new int[] {Color.YELLOW, Color.BLUE, Color.RED, Color.parseColor("#8B008B")};
                if (Complett == true) {
                    imageResId = R.drawable.stern_pink_complett;
                } else {
                    imageResId = R.drawable.stern_pink_death;
                }
            } else if (currentSkinShoppitem == 9) {
                name = c.getString(R.string.skin_shop9);
                width = 75;
                height = 76;
                colors = new int[] {Color.YELLOW, Color.GREEN, Color.RED, Color.parseColor("#551A8B")};
                if (Complett == true) {
                    imageResId = R.drawable.stern_tuerkis_complett;
                } else {
                    imageResId = R.drawable.stern_tuerkis_death;
                }
            } else if (currentSkinShoppitem == 10) {
                name = c.getString(R.string.skin_shop10);
                width = 80;
                height = 83;
                colors = new int[] {Color.YELLOW, Color.BLUE, Color.RED, Color.parseColor("#FFA500")};
                if (Complett == true) {
                    imageResId = R.drawable.pumpkin_complett;
                } else {
                    imageResId = R.drawable.pumpkin_death;
                }

            }else if (currentSkinShoppitem == 11) {
                name = c.getString(R.string.skin_shop11);
                width = 79;
                height = 75;
                colors = new int[] {Color.YELLOW, Color.BLUE, Color.RED, Color.parseColor("#9C9C9C")};
                if (Complett == true) {
                    imageResId = R.drawable.maus_complett;
                } else {
                    imageResId = R.drawable.maus_death;
                }
            }else if (currentSkinShoppitem == 12) {
                name = c.getString(R.string.skin_shop12);
                // At 70 by 66, shop item 12 has the smallest area of all entries in either
                // catalog.
                width = 70;
                height = 66;
                colors = new int[] {Color.GREEN, Color.BLUE, Color.RED, Color.parseColor("#838B8B")};
                if (Complett == true) {
                    imageResId = R.drawable.buchstabe_complett;
                } else {
                    imageResId = R.drawable.buchstabe_death;
                }
            }else if (currentSkinShoppitem == 13) {
                // This is the last shop branch. currentSkinShoppitem 0, 14 or any other value
                // leaves name and colors null and the sizes and image id 0.
                name = c.getString(R.string.skin_shop13);
                width = 92;
                height = 77;
                colors = new int[] {Color.YELLOW, Color.BLUE, Color.RED, Color.parseColor("#996633")};
                if (Complett == true) {
                    imageResId = R.drawable.kuh_complett;
                } else {
                    imageResId = R.drawable.kuh_death;
                }
            }


        }
    }


    /**
     * Returns the width chosen in the constructor, for example 88 for regular skin 1, or 0 when no
     * branch matched.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes the
     * colors every later call to getColors sees.
     */
    public int[] getColors() {
        return colors;
    }

    /**
     * Returns the height chosen in the constructor, for example 100 for regular skin 8, the
     * tallest entry.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns an R.drawable id, the complett or death image depending on the Complett flag given
     * to the constructor. It is 0 for an unmatched index, and 0 is not a valid resource id.
     */
    public int getImageResId() {
        return imageResId;
    }

    /**
     * Returns the string loaded once through the constructor's Context, so a later locale change
     * is not reflected. It is null when no branch matched.
     */
    public String getName() {
        return name;
    }

}
