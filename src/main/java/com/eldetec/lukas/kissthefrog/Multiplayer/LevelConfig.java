package com.eldetec.lukas.kissthefrog.Multiplayer;

/**
 * Static table of per-level tuning; level is one-based.
 */
public class LevelConfig {

    //Konfiguration aller Level
    static final int[][] LEVEL_CONFIG = {
            // Faktor für die Menge an Bildern im Hintergrund
            // Der Countdown für eine Runde
            // Margin des Frosches,
            // Verkürzung der Tick-Verzögerung pro Runde
            // Benötigte Punkte für das Level
            {1, 12, 150, 40, 10000},
            {1, 12, 150, 35, 18000},
            {2, 12, 150, 35, 20000},
            {3, 12, 150, 20, 25000},
            {3, 12, 130, 20, 30000},
            {4, 11, 130, 32, 15000},
            {4, 11, 130, 28, 20000},
            {4, 11, 120, 23, 25000},
            {5, 11, 120, 18, 30000},
            {5, 11, 120, 15, 35000},
            {5, 10, 120, 40, 10000},
            {5, 10, 120, 30, 15000},
            {6, 10, 100, 20, 20000},
            {6, 10, 100, 18, 25000},
            {6, 10, 100, 12, 30000}};

    private int[] levelValues;

    public LevelConfig(int level) {
        // A level above the table size leaves levelValues null, so getValues returns null. Level 0
        // or less passes the check and throws on the index.
        if (level <= LEVEL_CONFIG.length) {
            levelValues = new int[LEVEL_CONFIG[0].length];
            for (int i = 0; i < LEVEL_CONFIG[0].length; i++) {
                // Copies the row so callers cannot change the shared table.
                levelValues[i] = LEVEL_CONFIG[level - 1][i];
            }
        }
    }

    public int[] getValues() {
        return levelValues;
    }

    public int getLevelCount() {
        return LEVEL_CONFIG.length;
    }
}
