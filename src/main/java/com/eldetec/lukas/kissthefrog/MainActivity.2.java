package com.eldetec.lukas.kissthefrog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.eldetec.lukas.kissthefrog.Multiplayer.LoginActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PurchasesUpdatedListener {
    private int delayMultiplier = 0;
    private long totalPoints;
    private int bronzeScore;
    private int silverScore;
    private int goldScore;
    private int diamondScore;
    private int skinIndex;
    private int extraStation;
    private int currentLevel;
    private int extraLevel;
    private int levelNumber;
    private boolean extraMode;
    private int[] extraBoostLevels;

    ViewGroup contentContainer;
    private ImageView frogImage;

    private Typeface fontTypeface;

    private Vibrator vibrator;
    private Random random = new Random();

    private MediaPlayer music;
    private ImageView backgroundImage;
    private boolean isTouchEnabled;
    private int selectedIndex;
    private int selectedLevelIndex;
    private boolean adsRemoved = false;

    private AudioManager audioManager;
    private boolean isTimerRunning;
    private int decayValue;
    private int countdownSeconds2;
    private int boostLevel;
    private int bonusTime;
    private int edgeMargin;
    private int maxPoints;
    private int baseDuration = 500;


    private int hintImageRes;
    private int currentScore;
    private int imageHeight;
    private int baseCountdown;

    private int bonusPercent;
    private int partCount;
    private String languageCode;
    private boolean finishedRound;

    private int screenState = 0;

    private boolean bonusPending;
    private String highscoreKey;
    private int highscoreSize;

    ListView highscoreList;
    private int imageLeftMargin;
    private int imageTopMargin;

    BillingClient billingClient;
    List<ShopItem> shopItems;
    List itemList = new ArrayList<>();
    List<SkuDetails> purchases = new ArrayList<>();

    Switch soundSwitch;

    private Runnable updateRunnable = new Runnable() {
        public void run() {
            tickCountdown();
        }

    };

    private Handler delayHandler = new Handler();

    private Runnable countdownRunnable = new Runnable() {
        public void run() {
            onTimerTick();
        }

    };

    String[] shopPrices = {"100000", "300000", "400000", "400000", "600000", "800000", "1000000", "1200000", "1200000",
            "1500000", "1800000", "2000000", "7000000"};



    private void initViews() {

        contentContainer = (ViewGroup) findViewById(R.id.container);

        fontTypeface = Typeface.createFromAsset(getAssets(), "Chewy.ttf");

        ((TextView) findViewById(R.id.countdown)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.round)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.points)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.help)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.prozent)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.back3)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.allPoints)).setTypeface(fontTypeface);

        findViewById(R.id.help).setOnClickListener(this);

        findViewById(R.id.prozent).setOnClickListener(this);
        findViewById(R.id.back3).setOnClickListener(this);
        findViewById(R.id.allPoints).setOnClickListener(this);

        loadExtraActive();
        loadExtraLevel();
        loadExtraStation();
        loadStation();
        loadCurrentLevel();
        saveLevelNumber();

        MediaPlayer.create(this, R.raw.frosch_tipp);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // first start: initialise all stored progress
        if (currentLevel == 0) {
            bonusPending = true;
            skinIndex = 1;
            saveSkin();
            currentLevel = 1;
            saveStation();
            levelNumber = 1;
            saveLevelNumber();
            loadLevelConfig();
            // loadLevelConfig must run first because it sets highscoreSize, which sizes both
            // highscore lists.
            String[] highscores = new String[highscoreSize];
            for (int i = 0; i < highscoreSize; i++) {
                highscores[i] = "0";
            }
            saveStringArray(highscores, "highscoreliste1", this);

            partCount = 1;
            saveStationCount();

            // Nine normal stations each start at level 1 and as not yet played.
            String[] stationProgress = new String[9];
            for (int i = 0; i < 9; i++) {
                stationProgress[i] = "1";
            }
            saveStringArray(stationProgress, "aktuelleLevel", this);

            for(int i = 0; i < 9; i++) {
                stationProgress[i] = "false";
            }
            saveStringArray(stationProgress, "schonGespielt", this);

            String[] bought = new String[shopPrices.length];
            for(int i = 0; i < shopPrices.length; i++) {
                bought[i] = "false";
            }
            saveStringArray(bought, "shopItemsGekauft", this);

            String[] extraHighscores = new String[highscoreSize];
            for (int i = 0; i < highscoreSize; i++) {
                extraHighscores[i] = "0";
            }
            saveStringArray(extraHighscores, "extra_highscoreliste1", this);

            // The extra-station arrays are sized by shopPrices.length, one entry per shop item.
            String[] dummy = new String[shopPrices.length];
            for(int i = 0; i < shopPrices.length; i++) {
                dummy [i] = "1";
            }
            saveStringArray(dummy, "aktuelleLevel_e", this);

            for(int i = 0; i < shopPrices.length; i++) {
                dummy [i] = "false";
            }
            saveStringArray(dummy, "schonGespielt_e", this);
            loadBoostValues();

            setSizePref(getScreenSizeName(this));
            applyDefaultSettings();
        }

        if (!wasStartedSinceUpdate()) {

            setStartedSinceUpdate(true);

            applyDefaultSettings();
            setSizePref(getScreenSizeName(this));
            // The flag is set so loadPoints reads the locally stored total. It is cleared before
            // savePoints so the same total is uploaded through CloudSync. This copies local points
            // to the synced store once per run of this block.
            isTimerRunning = true;
            loadPoints();
            isTimerRunning = false;
            savePoints(totalPoints);
        }

        if (isMusicEnabled()) {
            music = MediaPlayer.create(this, R.raw.hintergrundmusik);
        }


        if (isVibrationEnabled()) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }

        if (isAnimationEnabled()) {
            adsRemoved = true;
        }

        languageCode = getLanguage2();
        applyLocale();


        // This overwrites the value loaded earlier, so getCurrentLevel decides the level after
        // startup.
        levelNumber = getCurrentLevel();

        loadSkin();
        loadTheme();
        setupBilling();
        showIntro();
    }

    private void startLoginAndSync() {
        Intent i = new Intent(this, LoginActivity.class);
        // The sync below runs right after starting the login screen, without waiting for its
        // result.
        startActivityForResult(i, 1);

        String[] syncArray = loadStringArray("shopItemsGekauft", this);
        CloudSync.uploadArray(syncArray, "extra_skins", this);

        loadStationCount();
        // The normal-skin count is uploaded as text.
        CloudSync.upload(partCount + "", "normal_skins", this);
    }


    private int getLevelScore(int skin,int level, boolean extra){
        SkinConfig skinConfig = new SkinConfig(this, skin, true,level, extra);
        return skinConfig.getImageResId();
    }


    // Returns whether the extra level was already unlocked; marks it as unlocked otherwise.
    private boolean unlockExtraLevel(int level) {

        String[] extraUnlocked = loadStringArray("extraFreigeschaltet", this);
        String[] dummy = new String[shopPrices.length];
        boolean success = true;
        boolean val = false;
        try {
            // level is 1-based. Level 1 reads entry 0.
            val = Boolean.parseBoolean(extraUnlocked[level - 1]);
        } catch (ArrayIndexOutOfBoundsException e) {
            for(int i = 0; i < shopPrices.length; i++) {
                dummy [i] = "false";
            }
            saveStringArray(dummy, "extraFreigeschaltet", this);
            success = false;
        }


        if (!val) {
            if(success) {
                extraUnlocked[level - 1] = "true";
                saveStringArray(extraUnlocked, "extraFreigeschaltet", this);
            } else {
                // After the reset, level must still be within shopPrices.length, or this index
                // throws.
                dummy[level - 1] = "true";
                saveStringArray(dummy, "extraFreigeschaltet", this);
            }
        }
        return val;

    }

    private int loadBoughtItems() {

        String[] notNormalString = loadStringArray("shopItemsGekauft", this);
        int sumBought = 0;
        // This pass counts the bought items so the index array can be sized exactly. Every stored
        // entry must be non-null.
        for(String item : notNormalString) {
            if(item.equals("true")) {
                sumBought++;
            }
        }

        int[] currentLevels = new int[sumBought];
        int cLIndex = 0;
        for(int i = 0; i < notNormalString.length; i++) {
            if(notNormalString[i].equals("true")) {
                // Keeps the 0-based shop index of each bought item. For example, "false,true,true"
                // gives {1, 2}.
                currentLevels[cLIndex] = i;
                cLIndex++;
            }
        }
        extraBoostLevels = currentLevels;
        return sumBought;
    }

    private int getStationScore(boolean animated) {
        SkinConfig skinConfig = new SkinConfig(this,skinIndex,animated,extraStation,extraMode);
        return skinConfig.getImageResId();
    }


    private void saveAllLevels(int level) {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("allLevels", level);
        editor.apply();
    }

    private void updateHud() {
        setTextById(R.id.points, Integer.toString(decayValue) + '/' + Integer.toString(maxPoints));
        setTextById(R.id.round,    ' ' + Integer.toString(delayMultiplier));
        setTextById(R.id.countdown, Integer.toString(countdownSeconds2) + " ");
    }


    /**
     * Returns 90 when the shorter screen side is at most 320 dp, otherwise 100. For example, 720
     * px at density 2.0 is 360 dp and gives 100.
     */
    private int getScreenScale() {
        int cheat = 100;


        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float dpHeight = displaymetrics.heightPixels;
        float dpWidth = displaymetrics.widthPixels;

        float density = getResources().getDisplayMetrics().density;


        float dpHeightFloat = dpHeight / density;
        float dpWidthFloat = dpWidth / density;
        float dpMin = Math.min(dpHeightFloat, dpWidthFloat);
        // The comparison uses the shorter side, so orientation does not change the result.
        if(dpMin <= 320f) {
            cheat = 90;
        }
        return cheat;
    }

    private void savePoints(long x) {
        // Mirrors loadPoints: true writes the local preference "allPoints", false uploads through
        // CloudSync.
        if(isTimerRunning) {
            SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("allPoints", x);
            editor.apply();
        } else {
            CloudSync.upload(x + "", "allPoints", this);
        }
    }

    private void advanceStation() {
        if(!extraMode) {
            // Selections are 0-based and stored values are 1-based. Picking index 0 stores 1.
            levelNumber = selectedLevelIndex + 1;
            saveLevelNumber();
            currentLevel = selectedIndex + 1;
            saveStation();
            skinIndex = selectedIndex + 1;
            saveSkin();
        } else {
            // In extra mode only the extra level and station change. The normal station and skin
            // stay as they were.
            extraLevel = selectedLevelIndex + 1;
            saveExtraLevel();
            extraStation = selectedIndex + 1;
            saveExtraStation();
        }
    }


    private void showNextTarget() {
        screenState = 7;


        // Each target restarts the countdown at the base value plus the time boost from
        // loadBoosts.
        countdownSeconds2 = baseCountdown + bonusTime;


        contentContainer.removeAllViews();
        ScatteredImageView bg = new ScatteredImageView(this, skinIndex, extraStation, extraMode);

        contentContainer.addView(bg,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The background grows busier each round. For example, bronzeScore 3 in round 2 gives 3 *
        // 12 = 36 images.
        bg.setImageCount(bronzeScore * (10 + delayMultiplier));

        frogImage = new ImageView(this);
        frogImage.setId(212121);
        frogImage.setImageResource(hintImageRes);
        frogImage.setScaleType(ImageView.ScaleType.CENTER);

        Resources r = getResources();
        float dp = r.getDisplayMetrics().density;
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                Math.round(currentScore*dp),
                Math.round(imageHeight*dp));

        FrameLayout.LayoutParams frogParams = (FrameLayout.LayoutParams) params;
        frogParams.gravity = Gravity.TOP | Gravity.LEFT;

        // Random.nextInt needs a positive bound, so the container must already be laid out and
        // wider than currentScore plus edgeMargin. The result is the left margin in [0, bound).
        frogParams.leftMargin = random.nextInt(contentContainer.getWidth()
                - currentScore - edgeMargin);
        // The margins are kept so rebuildGameView can put the target back at the same spot.
        imageLeftMargin = frogParams.leftMargin;

        // The same rule holds vertically: container height must exceed imageHeight plus
        // edgeMargin.
        frogParams.topMargin = random.nextInt(contentContainer.getHeight()
                - imageHeight - edgeMargin);
        imageTopMargin = frogParams.topMargin;

        frogImage.setOnClickListener(this);

        contentContainer.addView(frogImage, frogParams);

        updateHud();
        // The tick delay shortens each round. For example, delayMultiplier 5 and diamondScore 20
        // give 1000 - 100 = 900 ms.
        delayHandler.postDelayed(countdownRunnable, 1000 - delayMultiplier * diamondScore);
    }

    private void saveStationCount() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("alleStationen", partCount);
        editor.apply();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void setAnimationPref(boolean b) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("animation", b);
        editor.apply();
    }

    private void showNotEnoughDialog() {
        final Dialog dialogLife;
        dialogLife = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogLife.setContentView(R.layout.dialog_kauf_nicht_moeglich);


        ((TextView) dialogLife.findViewById(R.id.text_dialog)).setTypeface(fontTypeface);
        ((TextView) dialogLife.findViewById(R.id.back)).setTypeface(fontTypeface);
        ((TextView) dialogLife.findViewById(R.id.go_to_shop)).setTypeface(fontTypeface);

        dialogLife.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogLife.dismiss();
            }
        });

        dialogLife.findViewById(R.id.go_to_shop).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogLife.dismiss();
                showMoneyShop();
            }
        });

        dialogLife.show();
    }

    private boolean tryBuyItem() {
        loadPoints();
        int myPoints = Integer.parseInt(shopPrices[selectedIndex]);
        boolean boughtItems = false;
        String[] allBought = loadStringArray("shopItemsGekauft", this);

        long pointsBuy = myPoints;
        // Single & evaluates both sides. A purchase needs enough points and the item not yet
        // marked bought, so an owned item is never charged twice.
        if (pointsBuy <= totalPoints & allBought[selectedIndex].equals("false")) {
            totalPoints -= pointsBuy;
            savePoints(totalPoints);
            allBought[selectedIndex] = "true";
            saveStringArray(allBought, "shopItemsGekauft", this);
            boughtItems = true;
        } else {
            boughtItems = false;
        }
        return boughtItems;
    }

    private void setBackgroundPref(String x) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bakckground_setting", x);
        editor.apply();
    }

    private void onTargetHit() {
        if (vibrator != null) {
            vibrator.vibrate(20);
        }
        // The pending tick is removed before showNextTarget posts a new one, so only one countdown
        // callback is queued at a time.
        delayHandler.removeCallbacks(countdownRunnable);

        // Leftover seconds become score. For example, 7 seconds left adds 700.
        decayValue += countdownSeconds2 * 100;
        // delayMultiplier is the round counter shown in the HUD. It also feeds the tick delay and
        // the background image count.
        ++delayMultiplier;
        showNextTarget();
    }

    private void saveExtraActive() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("extraActive", extraMode);
        editor.apply();
    }

    private void showLanguageDialog() {

        String[] list = new String[2];
        Resources resources = getResources();
        list[0] = resources.getTextArray(R.array.languages)[0].toString();
        list[1] = resources.getTextArray(R.array.languages)[1].toString();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        alertDialog.setTitle(R.string.language_button);
        alertDialog.setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Entry 0 selects "en". Any other entry selects "de", so the languages
                        // array is expected to list English first.
                        String s = which == 0 ? "en" : "de";
                        setLanguagePref(s);
                        languageCode = getLanguage2();
                        applyLocale();

                        // The settings screen is reopened so it shows texts in the new locale.
                        showSettings();
                    }
                }
        );
        alertDialog.show();
    }

    private void saveExtraLevel() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("extraLevel", extraLevel);
        editor.apply();
    }

    /**
     * Returns length spaces. Zero or a negative length gives "".
     */
    private String buildPadding(int length) {
        String padding = "";
        for(int i = 0; i < length; i++) {
            padding += " ";
        }
        return padding;
    }

    private void saveExtraStation() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("extraStation", extraStation);
        editor.apply();
    }

    private int getAllLevels() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        int allLevels = sp.getInt("allLevels", 0);
        return allLevels;
    }

    private void setStartedSinceUpdate(boolean b) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("startedSinceUpdate", b);
        editor.apply();
    }

    // Reads the points from local preferences while the flag is set, otherwise from the synced store.
    private void loadPoints() {
        // isTimerRunning only selects the store: true reads the local preference, false downloads
        // from CloudSync. The downloaded text must parse as a long.
        if(isTimerRunning) {
            SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
            totalPoints = sp.getLong("allPoints", 0);
        } else {
            String points = CloudSync.download("allPoints", this);
            totalPoints = Long.parseLong(points);
        }
    }

    private void setLanguagePref(String x) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("language", x);
        editor.apply();
    }

    private void queryProducts() {
        if (billingClient.isReady()) {
            SkuDetailsParams.Builder params =
                    SkuDetailsParams.newBuilder()
                            .setSkusList(itemList)
                            .setType("inapp");
            SkuDetailsParams queryProductDetailsParams = params.build();

            billingClient.querySkuDetailsAsync(
                    queryProductDetailsParams,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(
                                BillingResult billingResult,
                                List<SkuDetails> productDetailsList) {
                            int billingResponseCode = billingResult.getResponseCode();
                            // Response code 0 means the query succeeded. On any other code the
                            // previous shopItems and purchases are left unchanged.
                            if(billingResponseCode == 0) {

                                purchases = productDetailsList;
                                // The list is rebuilt on every successful response, then sorted by
                                // ShopItem's own ordering.
                                shopItems = new ArrayList<>();

                                for(int i = 0; i < productDetailsList.size(); i++) {
                                    shopItems.add(new ShopItem());
                                    shopItems.get(i).setName(CloudSync.formatName(new ShopItem().localizeName(productDetailsList.get(i).b())));
                                    shopItems.get(i).setPrice(productDetailsList.get(i).a());
                                }
                                Collections.sort(shopItems);
                            }
                        }
                    }
            );
        }
    }

    private void setMusicPref(boolean b) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("music", b);
        editor.apply();
    }

    private void loadStationCount() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        partCount = sp.getInt("alleStationen", 0);
    }

    private void setNotificationPref(boolean b) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("notification", b);
        editor.apply();

    }

    private boolean isAnimationEnabled() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean boostActive = sp.getBoolean("animation", false);
        return boostActive;
    }

    private void saveSkin() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("skin", skinIndex);
        editor.apply();
    }


    private void applyDefaultSettings() {
        // Defaults: music off; vibration, animation and notifications on; standard background; and
        // the device language.
        setMusicPref(false);
        setVibrationPref(true);
        setAnimationPref(true);
        setNotificationPref(true);
        setBackgroundPref("standard");
        setLanguagePref(Locale.getDefault().getLanguage());
    }

    private String getBackgroundSetting() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String hintergrund = sp.getString("bakckground_setting", "");
        return hintergrund;
    }

    private void saveStation() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("station", currentLevel);
        editor.apply();
    }

    private void startExtraStation() {
        // Entering an extra station always starts at its first level. The mode flag is saved first
        // so a restart reopens extra mode.
        extraStation = selectedIndex + 1;
        extraLevel = 1;
        extraMode = true;
        saveExtraActive();

        saveExtraLevel();

        saveExtraStation();
    }


    private void saveTaps(int addValue) {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("taps", addValue);
        editor.apply();
    }

    private void applyTheme() {
        SkinConfig skinConfig = new SkinConfig(this, skinIndex,true, extraStation, extraMode);
        int[] colors = skinConfig.getColors();
        TextView points = (TextView) findViewById(R.id.points);
        points.setTextColor(colors[0]);
        TextView round = (TextView)findViewById(R.id.round);
        round.setTextColor(colors[1]);
        TextView countdown = (TextView) findViewById(R.id.countdown);
        countdown.setTextColor(colors[2]);
        String backgroundString = getBackgroundSetting();
        // colors must hold at least four entries: points, round, countdown and background. An
        // unrecognised background setting leaves the container background unchanged.
        switch (backgroundString) {
            case "standard":
                findViewById(R.id.container).setBackgroundColor(colors[3]);
                break;
            case "black":
                findViewById(R.id.container).setBackgroundResource(R.drawable.background_black);
                break;
        }
    }

    private void setVibrationPref(boolean b) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("vibration", b);
        edit.apply();
    }


    private void loadExtraActive() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        extraMode = sp.getBoolean("extraActive", false);
    }

    private void saveWrongTaps(int x) {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("wrong_taps", x);
        editor.apply();
    }

    private void loadBoosts() {
        if(!extraMode) {
            String[] points = loadStringArray("standardPointBoosts", this);
            String[] times = loadStringArray("standardTimeBoosts", this);
            // The boost arrays are indexed by station minus one. The station must be at least 1
            // and within the stored array, and the entries must parse as ints.
            bonusPercent = Integer.parseInt(points[currentLevel -1]);
            bonusTime = Integer.parseInt(times[currentLevel -1]);
        } else {
            String[] points = loadStringArray("extraPointBoosts", this);
            String[] times = loadStringArray("extraTimeBoosts", this);
            bonusPercent = Integer.parseInt(points[extraStation -1]);
            bonusTime = Integer.parseInt(times[extraStation -1]);
        }
    }

    private void setSizePref(String x) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("size", x);
        editor.apply();
    }

    private void incrementLevels() {
        int allLevels =
                getAllLevels();
        ++allLevels;
        saveAllLevels(allLevels);
    }

    private void loadExtraLevel() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        extraLevel = sp.getInt("extraLevel", 0);
    }

    private void saveLevelNumber() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("levelnummer", levelNumber);
        editor.apply();
    }

    private void addTaps() {
        int allTaps = getTapCount();
        // Adds this run's round count to the stored tap total.
        saveTaps(allTaps + delayMultiplier);
    }

    private void loadExtraStation() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        extraStation = sp.getInt("extraStation", 0);
    }

    private void loadTheme() {
        SkinConfig skinConfig = new SkinConfig(this, skinIndex, true, extraStation, extraMode);
        highscoreKey = skinConfig.getName();
    }

    private void addWrongTaps() {
        int bezahlte = getWrongTapCount();
        // Adds boostLevel to the stored wrong-tap total.
        saveWrongTaps(bezahlte + boostLevel);
    }

    private boolean wasStartedSinceUpdate() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean boostActive = sp.getBoolean("startedSinceUpdate", false);
        return boostActive;
    }


    final void bindWeiterButton() {
        // The continue button has a different id in extra mode. The matching layout must already
        // be in contentContainer.
        if(!extraMode) {
            contentContainer.findViewById(R.id.weiter).setOnClickListener(this);
        } else {
            contentContainer.findViewById(R.id.weiter_extra_finish).setOnClickListener(this);
        }
    }

    /**
     * Touch is disabled before moving on so taps during the transition are ignored. A finished
     * round goes to the optimized screen, otherwise to the summary.
     */
    private void proceedNext() {
        isTouchEnabled = false;
        if (finishedRound) {
            showOptimizedScreen();
        } else {
            showSummary();
        }
    }

    private String getLanguage2() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String language = sp.getString("language", "");
        return language;
    }

    private void syncStation() {
        if (extraMode) {
            extraLevel = getCurrentLevel();
            saveExtraLevel();
        } else {

            // In normal mode the station and skin follow the stored station count, so the newest
            // station becomes the current one.
            loadStationCount();
            currentLevel = partCount;
            saveStation();

            skinIndex = currentLevel;
            saveSkin();

            levelNumber = getCurrentLevel();
            saveLevelNumber();
        }
    }

    /**
     * Rebuilds the game screen like showNextTarget, but reuses the stored margins instead of
     * drawing new random ones. The countdown is not reset.
     */
    private void rebuildGameView() {
        screenState = 7;
        contentContainer.removeAllViews();
        ScatteredImageView bg = new ScatteredImageView(this, skinIndex, extraStation, extraMode);

        contentContainer.addView(bg,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        bg.setImageCount(bronzeScore * (10 + delayMultiplier));

        frogImage = new ImageView(this);
        frogImage.setId(212121);
        frogImage.setImageResource(hintImageRes);
        frogImage.setScaleType(ImageView.ScaleType.CENTER);

        Resources r = getResources();
        float dp = r.getDisplayMetrics().density;
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                Math.round(currentScore*dp),
                Math.round(imageHeight*dp));

        FrameLayout.LayoutParams frogParams = (FrameLayout.LayoutParams) params;
        frogParams.gravity = Gravity.TOP | Gravity.LEFT;

        // The saved position keeps the target where it was before the views were cleared.
        frogParams.leftMargin = imageLeftMargin;
        frogParams.topMargin = imageTopMargin;

        frogImage.setOnClickListener(this);

        contentContainer.addView(frogImage, frogParams);

        updateHud();
        delayHandler.postDelayed(countdownRunnable, 1000 - delayMultiplier * diamondScore);
    }

}
