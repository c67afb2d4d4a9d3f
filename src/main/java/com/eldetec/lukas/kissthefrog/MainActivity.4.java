package com.eldetec.lukas.kissthefrog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import com.android.billingclient.api.i;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressWarnings("Convert2Lambda")
public class MainActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, i {

    private int totalTaps, wrongTaps;
    private int bonusPercent;
    private long totalPoints;
    private int maxPoints;
    private int bestStation;
    private int levelNumber;
    private boolean isHighscore;
    private boolean finishedRound;
    private String highscoreKey;

    private MediaPlayer music;
    private boolean isRunning;
    private boolean unlockedSecondLevel;
    private boolean soundEnabled;
    private boolean isDialogShown;
    private String languageCode;
    private boolean isHighscoreShown;
    private boolean extraMode;
    private Vibrator vibrator;
    private boolean isAnimating;
    private int highscoreSize;
    ViewGroup contentContainer;
    Switch soundSwitch;
    ListView listView;
    List itemList = new ArrayList<>();
    private int partCount;
    private Handler handler = new Handler();
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            tickCountdown();
        }
    };
    private int currentLevel;
    private int extraLevel;
    private int extraSkinIndex;
    private int extraBoostIndex;
    private int[] extraBoostLevels;
    private int selectedIndex;
    private boolean running;
    private int hintImageRes;
    private int boostIndex;
    private boolean useStandardBoosts;
    private int boostLevel;
    private Typeface fontTypeface;
    private ImageView mainImageView;
    private ImageView secondImageView;
    private Random random = new Random();
    private int screenState = 0;
    private boolean firstStart = true;
    String[] shopPrices = {"100000", "300000", "400000", "400000", "600000", "800000", "1000000", "1200000", "1200000",
            "1500000", "1800000", "2000000", "7000000"};

    private double scaleForSize(String sizeTag) {
        switch (sizeTag) {
            case "xlarge":
                return 2.0;

            case "large":
                return 1.5;

            default:
                return 1.0;
        }
    }

    private int[] computeHighscorePercents() {
        // The key is 1-based ("highscoreliste1" for selectedIndex 0), so the stored list for the
        // selected entry is read here.
        String[] scores = loadStringArray("highscoreliste" + (selectedIndex + 1), MainActivity.this);
        double[] raw = new double[scores.length];
        double[] rounded = new double[scores.length];
        int[] percents = new int[scores.length];
        // The outer loop only acts on the pass where j equals selectedIndex, so with partCount at
        // or below selectedIndex the result stays all zeros.
        for (int j = 0; j < partCount; j++) {
            if (selectedIndex + 1 == j + 1) {
                int i3 = 0;
                for (String item : scores) {
                    // Each entry is divided by element 4 of the config for its own 1-based
                    // position, so entry 0 uses LevelConfig(1), entry 1 uses LevelConfig(2) and so
                    // on.
                    LevelConfig getvalues = new LevelConfig(i3 + 1);
                    int[] Array = getvalues.getValues();
                    // Empty entries still advance the position counter but leave raw at 0.0, so
                    // they show as 0 percent.
                    if (!item.equals("")) {
                        i3++;
                        // Example: a stored "750" against Array[4] of 1000 gives 0.75, which
                        // becomes 75 below.
                        raw[i3 - 1] = Double.parseDouble(item) / (1.0 * Array[4]);
                    } else {
                        i3++;
                    }
                }
                for (int i = 0; i < scores.length; i++) {
                    // Math.round on the scaled ratio rounds half up, so 0.745 gives 75 and 0.744
                    // gives 74.
                    rounded[i] = Math.round(raw[i] * 100);
                }
                int k = 0;
                for (int i = 0; i < rounded.length; i++) {
                    percents[k] = (int) rounded[i];
                    k++;
                }
            }

        }
        return percents;
    }

    /**
     * Builds the round summary screen; point totals can change here, so it should run once per
     * finished round.
     */
    private void showSummary() {
        screenState = 8;
        contentContainer.removeAllViews();
        contentContainer.addView(getLayoutInflater().inflate(R.layout.gesamt, null));
        TextView titleView = (TextView) findViewById(R.id.title_gesamt);
        titleView.setTypeface(fontTypeface);
        TextView tappedView = (TextView) findViewById(R.id.tapped_gesamt);
        tappedView.setTypeface(fontTypeface);
        TextView wrongView = (TextView) findViewById(R.id.wrong_gesamt);
        wrongView.setTypeface(fontTypeface);
        TextView bonusView = (TextView) findViewById(R.id.bonus_gesamt);
        bonusView.setTypeface(fontTypeface);
        TextView pointsView = (TextView) findViewById(R.id.points_gesamt);
        pointsView.setTypeface(fontTypeface);
        TextView needView = (TextView) findViewById(R.id.needed_points_gesamt);
        needView.setTypeface(fontTypeface);
        TextView yesBtn = (TextView) findViewById(R.id.playagain_gesamt);
        yesBtn.setTypeface(fontTypeface);
        TextView noBtn = (TextView) findViewById(R.id.finish_gesamt);
        noBtn.setTypeface(fontTypeface);
        TextView nextBtn = (TextView) findViewById(R.id.nextLevel_gesamt);
        nextBtn.setTypeface(fontTypeface);
        TextView currentBtn = (TextView) findViewById(R.id.current_gesamt);
        currentBtn.setTypeface(fontTypeface);
        TextView totalView = (TextView) findViewById(R.id.allpoints_gesamt);
        totalView.setTypeface(fontTypeface);
        int scale;
        contentContainer.findViewById(R.id.playagain_gesamt)
                .setOnClickListener(this);
        contentContainer.findViewById(R.id.finish_gesamt)
                .setOnClickListener(this);
        contentContainer.findViewById(R.id.nextLevel_gesamt)
                .setOnClickListener(this);
        contentContainer.findViewById(R.id.current_gesamt)
                .setOnClickListener(this);
        // The total is formatted before the bonus is added below, so the "all points" line shows
        // the value without this round's bonus.
        String prevText = CloudSync.formatNumber(totalPoints);
        scale = getScreenScale();
        scaleTextViews(scale, R.id.title_gesamt, R.id.tapped_gesamt
                , R.id.wrong_gesamt, R.id.bonus_gesamt, R.id.points_gesamt, R.id.needed_points_gesamt, R.id.playagain_gesamt, R.id.finish_gesamt, R.id.nextLevel_gesamt, R.id.current_gesamt, R.id.allpoints_gesamt);
        if (boostLevel != 0) {
            setTextById(R.id.wrong_gesamt, getString(R.string.gesamt_wrong) + ": " + boostLevel);
        } else {
            TextView wrongTextView = (TextView) findViewById(R.id.wrong_gesamt);
            wrongTextView.setVisibility(View.GONE);
            View imageView6 = (View) findViewById(R.id.imageView6);
            imageView6.setVisibility(View.GONE);
        }
        //---------------Bonus vergeben---------------
        int bonus = bonusPercent;
        if (bonus <= 0) {
            TextView bonusTextView = (TextView) findViewById(R.id.bonus_gesamt);
            bonusTextView.setVisibility(View.GONE);
            View imageView7 = (View) findViewById(R.id.imageView7);
            imageView7.setVisibility(View.GONE);
        } else {
            // The bonus is a percentage of this round's taps. Example: 20 percent of 1234 taps
            // gives round(246.8) = 247 points.
            double fBonus = bonusPercent;
            fBonus /= 100;
            int iBonus = (int) Math.round(totalTaps * fBonus);
            // Points are reloaded before adding so the bonus lands on the stored total, not on a
            // copy read earlier.
            loadPoints();
            totalPoints += iBonus;
            savePoints(totalPoints);
            setTextById(R.id.bonus_gesamt, getString(R.string.gesamt_bonus) + ": " + CloudSync.formatNumber(iBonus));
        }
        boolean showPlayAgain;
        boolean showNext;

        int level;
        if (extraMode) {
            level = extraLevel;
        } else {
            level = levelNumber;
        }
        int stored = getCurrentLevel();
        boolean skipSummaryText = false;
        // isDialogShown is set in finishRound only when the round reached the last station
        // (bestStation == highscoreSize).
        if (isDialogShown) {
            if (!extraMode) {
                if (!isHighscore) {
                    showPlayAgain = false;
                    showNext = false;
                    // A non-short-circuit | is used, so both sides are always evaluated; the flags
                    // set in finishRound can force these branches regardless of level.
                    if ((level < stored) | soundEnabled) {
                        setTextById(R.id.title_gesamt, getString(R.string.gameover));
                        showPlayAgain = true;
                        showNext = true;
                    } else if ((level == stored - 1) | unlockedSecondLevel) {
                        setTextById(R.id.title_gesamt, getString(R.string.gameover));
                        showNext = true;
                    } else if (level == stored) {
                        setTextById(R.id.title_gesamt, getString(R.string.gameover));
                    }
                } else {
                    // Refreshes partCount and currentLevel before deciding which finish screen
                    // fits.
                    loadStationCount();

                    if (partCount > currentLevel) {
                        showStillFinishedScreen();
                    } else {
                        showFinishScreen();
                    }
                    showPlayAgain = false;
                    showNext = false;
                    skipSummaryText = true;
                }
            } else {
                if (!isHighscore) {
                    setTextById(R.id.title_gesamt, getString(R.string.gameover));
                    showPlayAgain = false;
                    showNext = false;
                } else {
                    showExtraFinish();
                    showNext = false;
                    showPlayAgain = false;
                    skipSummaryText = true;
                }
            }
        } else {
            if (isHighscore) {
                showPlayAgain = false;
                showNext = false;
                skipSummaryText = false;
                // German titles are built inline here instead of from string resources.
                if (languageCode.equals("de")) {
                    if (!((level < stored) | isRunning)) {
                        if (isAnimating) {
                            setTextById(R.id.title_gesamt, "Level " + level + " freigeschaltet");
                        } else {
                            setTextById(R.id.title_gesamt, "Level " + level + " wieder freigeschaltet");
                        }
                    } else {
                        setTextById(R.id.title_gesamt, "Level " + level + " wieder freigeschaltet");
                        showPlayAgain = true;
                    }
                } else {
                    if (!((level < stored) | isRunning)) {
                        if (isAnimating) {
                            setTextById(R.id.title_gesamt, "You unlocked Level " + level);
                        } else {
                            setTextById(R.id.title_gesamt, "You unlocked Level " + level + " again");
                        }

                    } else {
                        setTextById(R.id.title_gesamt, "You unlocked Level " + level + " again");
                        showPlayAgain = true;
                    }
                }
                showNext = true;

            } else {
                showNext = false;
                showPlayAgain = false;
                if ((level < (stored - 1)) | isRunning) {
                    setTextById(R.id.title_gesamt, getString(R.string.gameover));
                    showPlayAgain = true;
                    showNext = true;
                } else if (level == stored) {
                    setTextById(R.id.title_gesamt, getString(R.string.gameover));
                } else if (level == stored - 1) {
                    setTextById(R.id.title_gesamt, getString(R.string.gameover));
                    showNext = true;
                }
            }
        }
        // The finish screens replace the layout, so the summary texts are only filled when none of
        // them was shown.
        if (!skipSummaryText) {
            if (languageCode.equals("de")) {
                Resources res = getResources();
                CharSequence[] currentSkins;
                String currentSkin;
                if (extraMode) {
                    currentSkins = res.getTextArray(R.array.skins_extra_plural);
                    // The skin arrays are indexed 1-based by extraSkinIndex and currentLevel, so
                    // both must be at least 1.
                    currentSkin = currentSkins[extraSkinIndex - 1].toString();
                } else {
                    currentSkins = res.getTextArray(R.array.skins_plural);
                    currentSkin = currentSkins[currentLevel - 1].toString();
                }
                int i1;
                // wrongTaps starts at 1 in startGame, so a value of 1 is shown as 0.
                if (wrongTaps != 1) {
                    i1 = wrongTaps;
                } else {
                    i1 = 0;
                }
                setTextById(R.id.tapped_gesamt, getText(R.string.gesamt1) + "" + buildPadding(1) + currentSkin + ": " + i1);
            } else {
                loadTheme();
                if (wrongTaps != 1) {
                    setTextById(R.id.tapped_gesamt, getText(R.string.gesamt1) + "" + buildPadding(1) + highscoreKey + "s: " + wrongTaps);
                } else {
                    setTextById(R.id.tapped_gesamt, getText(R.string.gesamt1) + "" + buildPadding(1) + highscoreKey + "s: 0");
                }
            }
            setTextById(R.id.needed_points_gesamt, getText(R.string.info2) + ": " + CloudSync.formatNumber(maxPoints));
            setTextById(R.id.points_gesamt, getText(R.string.gesamt2) + ": " + CloudSync.formatNumber(totalTaps));
            if (!showNext) {
                setTextById(R.id.nextLevel_gesamt, "");
                View nextLevelView = (View) findViewById(R.id.nextLevel_gesamt);
                nextLevelView.setVisibility(View.GONE);
            }
            if (!showPlayAgain) {
                setTextById(R.id.current_gesamt, "");
                View currentViewGone = (View) findViewById(R.id.current_gesamt);
                currentViewGone.setVisibility(View.GONE);
            }

            setTextById(R.id.allpoints_gesamt, getText(R.string.gesamt3) + ": " + prevText);
            clearStatusTexts();
        }
    }

    private int getTimeBonusAmount() {
        if (useStandardBoosts) {
            // standardTimeBoosts is indexed 1-based by boostIndex.
            int level = Integer.parseInt(loadStringArray("standardTimeBoosts", this)[boostIndex - 1]);
            level++;
            // Each stored level adds one step of 250000. Example: a stored "2" gives (2 + 1) *
            // 250000 = 750000.
            return level * 250000;
        } else {
            BoostCalculator boosts = new BoostCalculator(this, 0);
            int defaultLevel = boosts.getBaseLevels()[extraBoostLevels[extraBoostIndex]];
            int extraLevel = Integer.parseInt(loadStringArray("extraTimeBoosts", this)[extraBoostLevels[extraBoostIndex]]);
            // Only the levels above the base level count. Example: stored 5 with base 3 gives (5 -
            // 3 + 1) * 250000 = 750000.
            extraLevel = extraLevel - defaultLevel;
            extraLevel++;
            return extraLevel * 250000;
        }
    }

    private void startGame() {
        running = true;
        computeImageSize();
        applyTheme();
        loadTheme();

        totalTaps = 0;
        // wrongTaps starts at 1, not 0; the summary and finishRound treat 1 as "nothing counted"
        // and compare against it.
        wrongTaps = 1;
        boostLevel = 0;
        hintImageRes = getStationScore(true);
        setTextById(R.id.help, "");
        setTextById(R.id.prozent, "");
        setTextById(R.id.back3, "");
        setTextById(R.id.allPoints, "");
        loadBoosts();
        if (music != null) {
            // Because wrongTaps was just set to 1, this check does not pass at this point, so
            // looping is not switched on here.
            if (wrongTaps == 0) {
                music.setLooping(true);
            }
            // Rewinds so every round's music starts from the beginning.
            music.seekTo(0);
            music.start();
        }
        showNextTarget();
    }

    private void showLevelChooser() {
        screenState = 2;
        contentContainer.removeAllViews();
        contentContainer.addView(getLayoutInflater().inflate(R.layout.fragment_choose_level, null));
        clearStatusTexts();
        TextView title = (TextView) findViewById(R.id.title_level_choose);
        title.setTypeface(fontTypeface);
        TextView current = (TextView) findViewById(R.id.current_level);
        current.setTypeface(fontTypeface);
        TextView chooser = (TextView) findViewById(R.id.choose_level);
        chooser.setTypeface(fontTypeface);
        contentContainer.findViewById(R.id.current_level)
                .setOnClickListener(this);
        contentContainer.findViewById(R.id.choose_level)
                .setOnClickListener(this);
        setTextById(R.id.allPoints, "");
        setTextById(R.id.back3, "" + getText(R.string.back));
        setTextById(R.id.prozent, "");
    }

    /**
     * Stores this round's result: totals, per-level highscore, level unlocks and the progress
     * flags read by showSummary.
     */
    private void finishRound() {

        // These flags are cleared first because below they are only ever set to true.
        isRunning = false;
        unlockedSecondLevel = false;
        soundEnabled = false;
        isAnimating = false;
        String[] highscorenEdit;
        if (extraMode) {
            bestStation = extraLevel;
        } else {
            bestStation = levelNumber;
        }
        // The tap statistics are only added when wrongTaps moved past its start value of 1.
        if (wrongTaps > 1) {
            addTaps();
            incrementLevels();
            addWrongTaps();
        }

        //Hier wird schauen ob sich der highscore gelohnt hat ansonsten nicht speichern
        // es wird check ob das bonusLevelspiel das bonuslevel geschafft wurde
        loadPoints();
        // Taps are saved as points before the bonus, which showSummary adds separately.
        totalPoints = totalPoints + totalTaps;
        savePoints(totalPoints);
        if (bestStation == highscoreSize) {
            isDialogShown = true;
        } else {
            isDialogShown = false;
        }
        if (!extraMode) {
            String score = "highscoreliste" + currentLevel;
            highscorenEdit = loadStringArray(score, MainActivity.this);

            int storedScore;
            try {
                storedScore = Integer.parseInt(highscorenEdit[levelNumber - 1]);
            } catch (ArrayIndexOutOfBoundsException outOfBounds) {
                score = "highscoreliste" + currentLevel;
                highscorenEdit = new String[highscoreSize];

                for (int j = 0; j < highscoreSize; ++j) {
                    highscorenEdit[j] = "0";
                }

                saveStringArray(highscorenEdit, score, MainActivity.this);
                score = "highscoreliste" + currentLevel;
                highscorenEdit = loadStringArray(score, MainActivity.this);
                storedScore = Integer.parseInt(highscorenEdit[levelNumber - 1]);
            }

            if (totalTaps > storedScore) {
                // finishedRound is only true when an earlier nonzero score was beaten; a first
                // score on an empty slot does not count.
                if (storedScore != 0) {
                    finishedRound = true;
                } else {
                    finishedRound = false;
                }

                String newScore = Integer.toString(totalTaps);
                highscorenEdit[levelNumber - 1] = newScore;
                saveStringArray(highscorenEdit, score, MainActivity.this);
            } else {
                finishedRound = false;
            }
        } else {
            // this is for extramode the highscore, it get another string key then score
            String score = "extra_highscoreliste" + extraSkinIndex;
            highscorenEdit = loadStringArray(score, MainActivity.this);

            int storedScore;
            try {
                storedScore = Integer.parseInt(highscorenEdit[extraLevel - 1]);
            } catch (ArrayIndexOutOfBoundsException outOfBounds) {
                highscorenEdit = new String[highscoreSize];

                for (int j = 0; j < highscoreSize; ++j) {
                    highscorenEdit[j] = "0";
                }

                saveStringArray(highscorenEdit, score, MainActivity.this);
                score = "extra_highscoreliste" + extraSkinIndex;
                highscorenEdit = loadStringArray(score, MainActivity.this);
                storedScore = Integer.parseInt(highscorenEdit[extraLevel - 1]);
            }

            if (totalTaps > storedScore) {
                if (storedScore != 0) {
                    finishedRound = true;
                } else {
                    finishedRound = false;
                }

                String newScore = Integer.toString(totalTaps);
                highscorenEdit[extraLevel - 1] = newScore;
                saveStringArray(highscorenEdit, score, MainActivity.this);
            } else {
                finishedRound = false;
            }
        }

        // Reaching maxPoints unlocks the next level, but the stored level never goes past
        // highscoreSize.
        if (totalTaps >= maxPoints) {
            if (!extraMode) {
                if (levelNumber < highscoreSize) {
                    int nextLevel = levelNumber;
                    ++nextLevel;
                    levelNumber = nextLevel;
                    saveLevelNumber();
                }
            } else if (extraLevel < highscoreSize) {
                int nextLevel = extraLevel;
                ++nextLevel;
                extraLevel = nextLevel;
                saveExtraLevel();
            }

            isHighscore = true;
        } else {
            isHighscore = false;
        }

        boolean lastLevelDone = isHighscore & isDialogShown;
        lastLevelDone &= currentLevel == 9;
        if (isHighscoreShown) {
            isHighscoreShown = false;
        }


        boolean levelVar;
        // Only near the end of a normal level set, the progress of a following set is read to
        // choose the summary buttons.
        if (!extraMode && bestStation >= (highscoreSize - 1)) {
            int beforelevel = currentLevel;
            loadStationCount();
            // currentLevel is switched to the next level only to read its progress, then restored

            int cache = 0;
            // Counting down and keeping the last match leaves cache as the smallest index above
            // currentLevel, or 0 if currentLevel is 9 or more.
            for (int j = 9; j > 0; --j) {
                if (j > currentLevel) {
                    cache = j;
                }
            }

            levelVar = cache > currentLevel;

            if (levelVar)
                if (bestStation == highscoreSize) {
                    currentLevel = cache;

                    int nextProgress = getCurrentLevel();
                    if (nextProgress >= 2) {

                        soundEnabled = true;

                    } else if (nextProgress == 1) {

                        unlockedSecondLevel = true;

                    }
                }

            if (bestStation == (highscoreSize - 1)) {
                if (levelVar && getCurrentLevel() == highscoreSize) {
                    currentLevel = cache;

                    int out = getCurrentLevel();
                    if (out >= 1) {

                        isRunning = true;

                    }
                }
            }
            // currentLevel was switched only to read the other set's progress, so it must be
            // restored before the code below uses it.
            currentLevel = beforelevel;
        }


        if (isHighscore) {
            String[] level;
            if (extraMode) {
                level = loadStringArray("aktuelleLevel_e", MainActivity.this);
            } else {
                level = loadStringArray("aktuelleLevel", MainActivity.this);
            }

            int value;
            if (extraMode) {
                value = extraSkinIndex;
            } else {
                value = currentLevel;
            }

            int limit;
            if (extraMode) {
                // Extra mode has one progress entry per shop price, normal mode has 9.
                limit = shopPrices.length;
            } else {
                limit = 9;
            }
            for (int j = 1; j <= limit; ++j) {
                if (j == value) {
                    // A stored 1 is raised to 2 on the first success; other values only grow, so
                    // progress is never lowered.
                    if (Integer.parseInt(level[j - 1]) == 1) {

                        level[j - 1] = "2";
                        isAnimating = true;

                    } else {
                        if (extraMode) {
                            if (extraLevel > Integer.parseInt(level[j - 1])) {
                                level[j - 1] = extraLevel + "";
                                isAnimating = true;
                            }
                        } else {
                            if (levelNumber > Integer.parseInt(level[j - 1])) {
                                level[j - 1] = levelNumber + "";
                                isAnimating = true;
                            }
                        }

                    }
                }
            }
            if (extraMode) {
                saveStringArray(level, "aktuelleLevel_e", MainActivity.this);
            } else {
                saveStringArray(level, "aktuelleLevel", MainActivity.this);
            }
        }
    }

    private void openPrivacyPolicy() {
        Uri privacypolicy = Uri.parse(getString(R.string.data_Security));
        startActivity(new Intent(Intent.ACTION_VIEW, privacypolicy));
    }
}
