package com.eldetec.lukas.kissthefrog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import com.android.billingclient.api.i;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, i {
    private static final int STATE_CHOOSE_CHARACTER = 4;
    private static final int STATE_LEVEL_INFO = 6;
    private static final int STATE_CHOOSE_EXTRA_PART = 18;
    private static final int STATE_CHOOSE_EXTRA_LEVEL = 19;
    private int baseDuration = 500;
    Switch settingSwitch;
    private Random random = new Random();
    private int screenState = 0;
    private boolean isHighscoreShown;
    private boolean extraMode;
    private boolean running;
    private int boostIndex;
    private int extraBoostIndex;
    private int levelNumber;
    private long totalPoints;
    private boolean isTimerRunning;
    private boolean adsRemoved = false;
    private Handler handler = new Handler();
    private int baseCountdown;
    private int currentFrame;
    private boolean buyMode;
    private int highscoreSize;
    private int currentLevel;
    private int extraLevel;
    private int[] extraBoostLevels;
    private int extraStation;
    private int maxPoints;
    private int boostLevel;
    private int bonusCount;
    private MediaPlayer music;
    private Typeface fontTypeface;
    private boolean hasPendingReward;
    private String languageCode;
    ViewGroup contentContainer;
    com.android.billingclient.api.a_2 billingClient;
    private ImageView hintImage;
    private int selectedIndex;
    private String[] partNames;
    ListView levelListView;
    ListView highscoreList;
    private String[] backgroundNames;
    private String[] skinNames;
    private String[] extraLevelNames;
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            tickCountdown();
        }
    };
    String[] shopPrices = new String[]{"100000", "300000", "400000", "400000",
            "600000", "800000", "1000000", "1200000", "1200000", "1500000",
            "1800000", "2000000", "7000000",};

    // Level-Info
    private void showLevelInfo() {
        screenState = STATE_LEVEL_INFO;

        loadCurrentLevel();
        loadTheme();

        // A level number of 0 means this level has never been stored. It starts at 1 and gets an
        // empty highscore table of highscoreSize "0" entries, so getHighscore has a list to read.
        if (levelNumber == 0) {
            levelNumber = 1;
            saveLevelNumber();
            String key = "highscoreliste" + currentLevel;
            String[] highscoreListe = new String[highscoreSize];
            for (int i = 0; i < highscoreSize; i++) {
                highscoreListe[i] = "0";
            }
            saveStringArray(highscoreListe, key, this);
        }

        // The first visit to a level marks it as played and resets its highscore table. Normal
        // levels use the "schonGespielt" flags indexed by currentLevel - 1, and extra parts use
        // "schonGespielt_e" indexed by extraStation - 1. Both counters are 1-based.
        if (!extraMode) {
            String[] levels = loadStringArray("schonGespielt", this);
            if (levels[currentLevel - 1].equals("false")) {
                levels[currentLevel - 1] = "true";
                saveStringArray(levels, "schonGespielt", this);
                String key = "highscoreliste" + currentLevel;
                String[] highscoreListe = new String[highscoreSize];
                for (int i = 0; i < highscoreSize; i++) {
                    highscoreListe[i] = "0";
                }
                saveStringArray(highscoreListe, key, this);
            }
        } else {
            String[] levels = loadStringArray("schonGespielt_e", this);
            if (levels[extraStation - 1].equals("false")) {
                levels[extraStation - 1] = "true";
                saveStringArray(levels, "schonGespielt_e", this);
                String key = "extra_highscoreliste" + extraStation;
                String[] highscoreListe = new String[highscoreSize];
                for (int i = 0; i < highscoreSize; i++) {
                    highscoreListe[i] = "0";
                }
                saveStringArray(highscoreListe, key, this);
            }
        }

        loadLevelConfig();

        contentContainer.removeAllViews();
        contentContainer.addView(getLayoutInflater().inflate(
                R.layout.fragment_level_info, null));

        ((TextView) findViewById(R.id.level)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.time)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.need_points)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.highscore)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.start_level)).setTypeface(fontTypeface);

        if (!extraMode)
            setTextById(R.id.level, getText(R.string.levelinfo_title)
                    + buildPadding(1) + Integer.toString(levelNumber));
        else
            setTextById(R.id.level, getText(R.string.levelinfo_title)
                    + buildPadding(1) + Integer.toString(extraLevel));

        // Boosts must be loaded before the time line is built, because bonusCount comes from them.
        // Zero bonus seconds shows only the base countdown, and one bonus second uses the singular
        // string.
        loadBoosts();
        if (bonusCount == 0)
            setTextById(R.id.time, getText(R.string.info1) + ": "
                    + Integer.toString(baseCountdown));
        else if (bonusCount == 1)
            setTextById(R.id.time, getText(R.string.info1) + ": "
                    + baseCountdown + " + " + bonusCount + buildPadding(1)
                    + getText(R.string.extra_second));
        else
            setTextById(R.id.time, getText(R.string.info1) + ": "
                    + baseCountdown + " + " + bonusCount + buildPadding(1)
                    + getText(R.string.extra_seconds));
        setTextById(R.id.need_points, getText(R.string.info2) + ": "
                + CloudSync.formatPoints(maxPoints));

        int highscore = getHighscore();
        // A highscore of 0 means nothing has been scored yet, so the row is hidden instead of
        // showing zero.
        if (highscore != 0)
            setTextById(R.id.highscore, getText(R.string.info3) + ": "
                    + CloudSync.formatPoints(highscore));
        else
            findViewById(R.id.highscore).setVisibility(View.GONE);

        contentContainer.findViewById(R.id.start_level).setOnClickListener(this);
        setTextById(R.id.points, "");
        setTextById(R.id.round, "");
        setTextById(R.id.countdown, "");
        setTextById(R.id.prozent, "");
        setTextById(R.id.back3, "" + getText(R.string.back));
        setTextById(R.id.allPoints, "");
        setTextById(R.id.help, "?");
    }

    // Extra-Auswahl (gekaufte Teile)
    private void showExtraList() {
        screenState = STATE_CHOOSE_EXTRA_PART;

        setTextById(R.id.back3, "" + getText(R.string.back));
        setTextById(R.id.help, "?");
        setTextById(R.id.allPoints, "");

        contentContainer.removeAllViews();
        contentContainer.addView(getLayoutInflater().inflate(
                R.layout.listenelement, null));

        ((TextView) findViewById(R.id.info2)).setTypeface(fontTypeface);

        // Purchases are counted twice, once for the labels and once for the index table. Both
        // arrays must have the same length as the number of "true" entries the loop below finds,
        // or items[count] runs past the end.
        String[] levels = new String[countPurchasedItems()];
        int length = countPurchasedItems();
        int[] items = new int[length];
        String[] bought = loadStringArray("shopItemsGekauft", this);
        int count = 0;
        // The loop walks shopPrices.length entries of the stored purchase flags, so the stored
        // "shopItemsGekauft" array must have at least as many entries as there are shop prices.
        for (int i = 0; i < shopPrices.length; i++) {
            if (bought[i].equals("true")) {
                items[count] = i;
                count++;
            }
        }
        int[] prozent = getPurchasedScorePercents();

        // prozent must have one entry per purchased item in the same order as items, because both
        // are read with the same index i.
        for (int i = 0; i < length; i++) {
            levels[i] = getText(R.string.extra) + buildPadding(1) + (items[i] + 1)
                    + buildPadding(8) + prozent[i] + " %";
        }
        levelListView = ((ListView) findViewById(R.id.list_view));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, levels);
        levelListView.setAdapter(arrayAdapter);
        levelListView.setClickable(true);
        levelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = (String) levelListView.getItemAtPosition(position);
                selectedIndex = position;
                showPartLevels();
            }
        });
    }

    // Dialog "Level X starten?"
    private void showLevelStartDialog() {
        final Dialog dialog = new Dialog(MainActivity.this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_level_start);

        ((TextView) dialog.findViewById(R.id.text_dialog)).setTypeface(fontTypeface);
        ((TextView) dialog.findViewById(R.id.back)).setTypeface(fontTypeface);
        ((TextView) dialog.findViewById(R.id.play)).setTypeface(fontTypeface);

        ((TextView) dialog.findViewById(R.id.text_dialog)).setText(
                getText(R.string.levelstart1) + buildPadding(1) + (currentFrame + 1) + buildPadding(1)
                        + getText(R.string.levelstart2) + buildPadding(1) + (selectedIndex + 1) + "?");

        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                advanceStation();
                showLevelInfo();
            }
        });
        dialog.show();
    }

    // Punkte-Upgrade kaufen
    private void buyPointUpgrade() {
        loadPoints();
        // The price is read before the boost is raised and read again afterwards for the label, so
        // the shown price follows the new boost level.
        long price = getPointBoostValue();
        // A price equal to the balance is allowed and leaves 0 points. Points are saved before the
        // boost so the deduction is stored even if the boost update fails.
        if (price <= totalPoints) {
            totalPoints -= price;
            savePoints(totalPoints);
            // Without a pending reward the extra-part boost table is raised, indexed through
            // extraBoostLevels[extraBoostIndex]. With one, the standard table is raised at
            // boostIndex - 1. Each purchase adds exactly 1 to the stored value.
            if (!hasPendingReward) {
                String[] extraNames = loadStringArray("extraPointBoosts", this);
                int currentPercent = Integer.parseInt(extraNames[extraBoostLevels[extraBoostIndex]]);
                extraNames[extraBoostLevels[extraBoostIndex]] = "" + (currentPercent + 1);
                saveStringArray(extraNames, "extraPointBoosts", this);
                skinNames = extraNames;
                setTextById(R.id.upgrade_pointValue, buildPadding(1)
                        + getString(R.string.upgrade_plus) +
                        skinNames[extraBoostLevels[extraBoostIndex]] + getText(R.string.prozent));
            } else {
                String[] standardNames = loadStringArray("standardPointBoosts", this);
                int currentPercent = Integer.parseInt(standardNames[boostIndex - 1]);
                standardNames[boostIndex - 1] = "" + (currentPercent + 1);
                saveStringArray(standardNames, "standardPointBoosts", this);
                partNames = standardNames;
                setTextById(R.id.upgrade_pointValue, buildPadding(1)
                        + getString(R.string.upgrade_plus) +
                        partNames[boostIndex - 1] + getText(R.string.prozent));
            }
            String priceText = CloudSync.formatPoints(getPointBoostValue());
            setTextById(R.id.upgrade_price_points, buildPadding(1)
                    + priceText + buildPadding(1));
        } else {
            showLessPointsDialog();
        }
    }

    // Level-Auswahl (fuer den gewaehlten Teil)
    private void showPartLevels() {
        extraMode = true;
        screenState = STATE_CHOOSE_EXTRA_LEVEL;

        contentContainer.removeAllViews();
        contentContainer.addView(getLayoutInflater().inflate(R.layout.listenelement, null));
        ((TextView) findViewById(R.id.info2)).setTypeface(fontTypeface);
        levelListView = ((ListView) findViewById(R.id.list_view));

        int[] items = new int[countPurchasedItems()];
        String[] bought = loadStringArray("shopItemsGekauft", this);
        int count = 0;
        for (int i = 0; i < shopPrices.length; i++) {
            if (bought[i].equals("true")) {
                items[count] = i;
                count++;
            }
        }

        setTextById(R.id.info2, getText(R.string.part) + buildPadding(1) + (items[selectedIndex] + 1));

        int[] prozent = getExtraScorePercents();
        int leere = 0;
        for (int a = 0; a < prozent.length; a++)
            if (prozent[a] == 0)
                leere++;

        // The list holds only levels with a non-zero percentage. It is written at index i, the
        // level's own position, so this only fills correctly while every zero entry comes after
        // all non-zero ones. For example, percentages {80, 40, 0} give a two-item list of "Level
        // 1" and "Level 2".
        String[] levels = new String[prozent.length - leere];

        for (int i = 0; i < prozent.length; i++) {
            if (prozent[i] != 0) {
                // One-digit level numbers get two more spaces of padding than two-digit ones, so
                // the percentage column lines up: 8 spaces after "1" to "9", 6 after "10" and up.
                if (("" + (i + 1)).length() == 1)
                    levels[i] = getText(R.string.level) + buildPadding(1) + (i + 1)
                            + buildPadding(8) + prozent[i] + " %";
                else
                    levels[i] = getText(R.string.level) + buildPadding(1) + (i + 1)
                            + buildPadding(6) + prozent[i] + " %";
            }
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, levels);
        levelListView.setAdapter(arrayAdapter);

        // OnClick auf einzelnes Level -> Start-Dialog
        levelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = (String) levelListView.getItemAtPosition(position);
                currentFrame = position;
                // Index the purchase list with the part chosen on the previous screen, then
                // overwrite selectedIndex with that part's shop slot so the start dialog and
                // advanceStation see a shop index rather than a list position. A second click in
                // the same list would index items with the already replaced value.
                selectedIndex = items[selectedIndex];
                showLevelStartDialog();
            }
        });
    }


    // Pause-Screen
    private void showPauseScreen() {
        // Remove the pending countdown tick before pausing, so no tick changes the game while the
        // pause screen is shown. Resuming rebuilds the game view.
        handler.removeCallbacks(updateRunnable);
        if (music != null) {
            music.pause();
        }
        running = false;
        contentContainer.removeAllViews();
        contentContainer.addView(getLayoutInflater().inflate(R.layout.pause,
                null));
        ((TextView) findViewById(R.id.pause_text)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.pause_goon)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.pause_finish)).setTypeface(fontTypeface);
        ((ImageView) findViewById(R.id.pause_image)).setImageResource(getStationScore(true));

        clearStatusTexts();

        findViewById(R.id.pause_goon).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        running = true;
                        if (music != null) {
                            music.start();
                        }
                        rebuildGameView();
                    }
                });
        findViewById(R.id.pause_finish).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        showStartScreen();
                    }
                });
    }

    // Zeit-Upgrade kaufen
    private void buyTimeUpgrade() {
        loadPoints();
        // Works the same way as the point upgrade, but with the time tables. Each purchase adds
        // one second to the selected boost entry.
        long price = getTimeBonusAmount();
        if (price <= totalPoints) {
            totalPoints -= price;
            savePoints(totalPoints);
            if (!hasPendingReward) {
                String[] extraNames = loadStringArray("extraTimeBoosts", this);
                int currentSeconds = Integer.parseInt(extraNames[extraBoostLevels[extraBoostIndex]]);
                extraNames[extraBoostLevels[extraBoostIndex]] = "" + (currentSeconds + 1);
                saveStringArray(extraNames, "extraTimeBoosts", this);
                extraLevelNames = extraNames;
                setTextById(R.id.upgrade_timeValue, buildPadding(1)
                        + getText(R.string.upgrade_plus) +
                        extraLevelNames[extraBoostLevels[extraBoostIndex]] + getText(R.string.second));
            } else {
                String[] standardNames = loadStringArray("standardTimeBoosts", this);
                int currentSeconds = Integer.parseInt(standardNames[boostIndex - 1]);
                standardNames[boostIndex - 1] = "" + (currentSeconds + 1);
                saveStringArray(standardNames, "standardTimeBoosts", this);
                backgroundNames = standardNames;
                setTextById(R.id.upgrade_timeValue, buildPadding(1)
                        + getText(R.string.upgrade_plus) +
                        backgroundNames[boostIndex - 1] + getText(R.string.second));
            }
            String priceText = CloudSync.formatPoints(getTimeBonusAmount());
            setTextById(R.id.upgrade_price_time, buildPadding(1)
                    + priceText + buildPadding(1));
        } else {
            showLessPointsDialog();
        }
    }

    // Auswahl der gekauften Extra-Teile
    private void showShopSkins() {
        screenState = STATE_CHOOSE_CHARACTER;
        buyMode = false;
        setTextById(R.id.prozent, "");
        setTextById(R.id.back3, "" + getText(R.string.back));
        setTextById(R.id.help, "?");
        setTextById(R.id.allPoints, "");

        int statistik = 0;
        String[] gekauft = loadStringArray("shopItemsGekauft", this);
        for (String item : gekauft) {
            if (item.equals("true"))
                statistik++;
        }

        int[] items = new int[statistik];
        int count = 0;
        int index = 0;
        for (String item : gekauft) {
            if (item.equals("true")) {
                items[count] = index;
                count++;
            }
            index++;
        }
        // There is one more row than purchases. The last row is the "buy more" entry, and it has
        // no image, so its slot in bilder stays 0.
        String[] titel = new String[statistik + 1];
        int[] bilder = new int[statistik + 1];

        for (int i = 0; i < statistik; i++) {
            bilder[i] = skinDrawables[items[i]];
            // Single-digit part numbers get two padding spaces so the titles line up with
            // two-digit ones.
            if (Integer.toString(items[i] + 1).length() < 2)
                titel[i] = getText(R.string.extra) + buildPadding(1)
                        + (items[i] + 1) + buildPadding(2);
            else
                titel[i] = getText(R.string.extra) + buildPadding(1)
                        + (items[i] + 1);
        }
        titel[statistik] = "" + getText(R.string.buy_more);

        PartListAdapter adapter = new PartListAdapter(this, titel, bilder,
                true, null);

        contentContainer.removeAllViews();
        contentContainer.addView(getLayoutInflater().inflate(
                R.layout.part_auswahl, null));
        ((TextView) findViewById(R.id.title_select_skin))
                .setTypeface(fontTypeface);
        highscoreList = (ListView) findViewById(R.id.list);
        highscoreList.setAdapter(adapter);

        clearStatusTexts();

        int finalStatistik = statistik;
        highscoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                String selectedItem = (String) (highscoreList
                        .getItemAtPosition(i));

                // Positions below the purchase count map to a bought part through items. The extra
                // last position opens the shop.
                if (i < finalStatistik) {
                    selectedIndex = items[i];
                    extraMode = true;
                    saveExtraActive();
                    showLevelChooseScreen();
                } else {
                    buyMode = true;
                    showShop();
                }
            }
        });
    }

    // Bestaetigungsdialog "Spiel wirklich schliessen?"
    private void showCloseDialog() {
        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.reallyclose);
        ((TextView) dialog.findViewById(R.id.really_text))
                .setTypeface(fontTypeface);
        // German puts the app name before the close message. Other languages put it after.
        if (languageCode.equals("de"))
            ((TextView) dialog.findViewById(R.id.really_text)).setText(
                    getText(R.string.app_name) + " "
                            + getText(R.string.close_message) + "?");
        else
            ((TextView) dialog.findViewById(R.id.really_text)).setText(
                    getText(R.string.close_message) + " "
                            + getText(R.string.app_name) + "?");
        ((TextView) dialog.findViewById(R.id.really_yes))
                .setTypeface(fontTypeface);
        ((TextView) dialog.findViewById(R.id.really_no))
                .setTypeface(fontTypeface);
        dialog.findViewById(R.id.really_no).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.really_yes).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // With ads removed, the exit is animated. Otherwise the process ends
                        // immediately through System.exit.
                        if (MainActivity.this.adsRemoved)
                            animateExit();
                        else
                            System.exit(0);
                    }
                });
        dialog.show();
    }

    // Sprache setzen (Locale)
    private void applyLocale() {
        // This replaces the default locale and the resource configuration with one that only has
        // the language set, so later getText calls resolve in languageCode.
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
    }

}
