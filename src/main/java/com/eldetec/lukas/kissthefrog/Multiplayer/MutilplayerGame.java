/*
 * Runs one timed level of a tap-the-frog game. A frog image sits at a random spot over a scattered
 * background. Each tap on it scores the remaining countdown times 100, advances the round and
 * moves the frog. onCreate reads the level and skin values from the intent. startGame then loads
 * the level's LevelConfig row and places the first frog, and a Handler tick lowers the countdown,
 * faster each round. Missed touches cost points. At zero, play stops and the next touch opens
 * LevelEnd. Back opens a pause menu. Returning from an activity pause shows a three-second
 * countdown before ticking resumes.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.lukas.kissthefrog.R;
import com.eldetec.lukas.kissthefrog.ScatteredImageView;
import com.eldetec.lukas.kissthefrog.SkinConfig;

import java.util.Random;

public class MutilplayerGame extends Activity implements View.OnClickListener {

    private AudioManager audioManager;
    private Vibrator vibrator;
    private MediaPlayer musicPlayer;
    private ImageView target;
    private ViewGroup container;
    private Random random = new Random();
    private Handler handler = new Handler(), dialogHandler = new Handler();
    private Dialog countdownDialog;
    private Typeface typeface;
    /**
     * targetX and targetY are the frog's pixel margins, kept so showTarget can redraw it in place.
     * countdown is reset to initialCountdown on every new placement.
     */
    private int screenWidth, screenHeight, targetX, targetY, targetWidth,
            targetHeight, countdown, round, points, initialCountdown, margin, delayStep, imageFactor, level,
            normalLevel, extraLevel, neededPoints, clickCount;
    /**
     * The first two are view ids for the frog and the time-up image, so onClick can tell them
     * apart. LEVEL_END_REQUEST is the request code used for LevelEnd.
     */
    private static final int TARGET_ID = 212121,
            REMOVE_ID = 545454,
            LEVEL_END_REQUEST = 7;
    /**
     * penalty is subtracted for each missed touch. countdownSeconds is reset to 3 after each
     * dialog run and on every pause. targetImage holds the frog's large skin image.
     */
    private int penalty = 500,
            // Anzahl der Sekunden für den Countdown-Dialog
            countdownSeconds = 3,
            targetImage;
    /**
     * running is true while a round counts down and missed touches are penalized. timeUp is true
     * from the moment the countdown hits zero until endLevel runs. started lets only the first
     * onResume start play. active is passed on to SkinConfig and ScatteredImageView.
     */
    private boolean timeUp, active, running, started;
    /* Runnable, der bei jedem Tick den Countdown der Runde herunterzählt
     * und die Beschriftungen aktualisiert */
    private Runnable tickRunnable = new Runnable() {
        public void run() {
            onCountdownTick();
        }
    };
    // Runnable, der regelmäßig ausgeführt wird, wenn der Countdown-Bildschirm angezeigt wird
    private Runnable dialogTickRunnable = new Runnable() {
        public void run() {
            onDialogTick();
        }
    };

    /**
     * Fügt nach Ablauf der Zeit ein Bild an der aktuellen Position hinzu.
     * Ein Klick auf dieses Bild beendet das Level.
     *
     * @param container view
     */
    private void addTargetView(ViewGroup container) {
        // This view is added after the frog, so it is drawn on top at the same spot, using the
        // small skin image. Its click goes through onClick to endLevel.
        ImageView target = new ImageView(this);//Ziel an der aktuellen Position hinzugefügt
        target.setId(REMOVE_ID);//Für Event-Handler
        target.setImageResource(getTargetImage(false));
        target.setScaleType(ImageView.ScaleType.CENTER);
        float scale = getResources().getDisplayMetrics().density;//für richtige Ausrichtung
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(targetWidth * scale), Math.round(targetHeight * scale));
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = targetX;
        params.topMargin = targetY;
        target.setOnClickListener(this);
        container.addView(target, params);
    }

    /**
     * Zeigt den Pausenbildschirm an
     */
    private void showPauseMenu() {
        //Countdown-Dialog anhalten
        dialogHandler.removeCallbacks(dialogTickRunnable);
        // onKeyDown has already removed the tick. Clearing running makes later Back presses and
        // touches stop acting as play.
        if (null != musicPlayer) musicPlayer.pause();
        running = false;
        // The board is replaced by the pause layout, so continuing has to rebuild it through
        // showTarget.
        container.removeAllViews();
        container.addView(getLayoutInflater().inflate(R.layout.pause, null));
        ((TextView) findViewById(R.id.pause_text)).setTypeface(typeface);
        ((TextView) findViewById(R.id.pause_goon)).setTypeface(typeface);
        ((TextView) findViewById(R.id.pause_finish)).setTypeface(typeface);
        ((ImageView) findViewById(R.id.pause_image)).setImageResource(getTargetImage(true));

        setLabel(R.id.round, "");
        setLabel(R.id.points, "");
        setLabel(R.id.countdown, "");

        // Weiter
        findViewById(R.id.pause_goon).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                running = true;
                if (null != musicPlayer) musicPlayer.start();
                // showTarget keeps countdown and the frog's position, so the round continues where
                // it stopped.
                showTarget();
            }
        });

        findViewById(R.id.pause_finish).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaves the level without going through LevelEnd and opens the highscore list for
                // this level.
                openHighscore();
            }
        });
    }

    /**
     * Zeigt den Countdown-Bildschirm an
     */
    @SuppressWarnings("deprecation")
    private void showCountdownDialog() {
        // A full-screen translucent dialog shows countdownSeconds; onDialogTick counts it down and
        // then dismisses it.
        countdownDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        countdownDialog.setContentView(R.layout.dialog_threeseconds);
        ((TextView) countdownDialog.findViewById(R.id.three_seconds_text))
                .setTypeface(typeface);
        ((TextView) countdownDialog.findViewById(R.id.seconds)).setTypeface(typeface);
        ((TextView) countdownDialog.findViewById(R.id.seconds)).setText(Integer
                .toString(countdownSeconds));
        countdownDialog.show();
    }

    /**
     * Startet das Level
     */
    private void startLevel() {

        // Platzieren Sie den Frosch zufällig auf dem Bildschirm
        placeTargetRandomly();
    }

    /**
     * Aktualisiert den Countdown, die Runde und die Punkte.
     */
    private void updateLabels() {
        // For example, 900 points with 10000 needed shows "900/10000".
        setLabel(R.id.points, Integer.toString(points) + "/" + Integer.toString(neededPoints));
        setLabel(R.id.round, " " + Integer.toString(round));
        setLabel(R.id.countdown, Integer.toString(countdown) + " ");
    }

    /**
     * Beendet das Level.
     */
    private void endLevel() {
        // timeUp is cleared before leaving, so the time-up state no longer sends touches to
        // endLevel.
        timeUp = false;
        openLevelEnd();
    }

    /**
     * Baut das Spielfeld mit der levelspezifischen Anzahl von Objekten
     * im Hintergrund wieder auf und zeigt den Frosch an seiner bisherigen Position.
     */
    private void showTarget() {
        // Bestehende Views löschen
        container.removeAllViews();

        // Hintergrund
        ScatteredImageView backgroundImages = new ScatteredImageView(this, normalLevel, extraLevel, active);
        container.addView(backgroundImages, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The background gets denser each round: round 1 with factor 1 gives (1 + 10) × 1 = 11
        // images, and round 5 with factor 3 gives 45.
        backgroundImages.setImageCount((round + 10) * imageFactor);

        // Frosch
        target = new ImageView(this);
        // Unlike placeTargetRandomly, this reuses targetX and targetY and leaves countdown
        // unchanged.
        target.setId(TARGET_ID);
        target.setImageResource(targetImage);
        target.setScaleType(ImageView.ScaleType.CENTER);
        // Größe in Pixel umrechnen
        float scale = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(targetWidth * scale), Math.round(targetHeight * scale));
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = targetX;
        params.topMargin = targetY;
        target.setOnClickListener(this);
        container.addView(target, params);
        // Beschriftungen aktualisieren
        updateLabels();
        // Nächsten Tick mit rundenabhängiger Verzögerung planen
        handler.postDelayed(tickRunnable, 1000 - round * delayStep);
    }

    // Tick-Aktion
    private void onCountdownTick() {
        // Each tick lowers countdown by one. At zero nothing is rescheduled, so ticking stops
        // until a new placement posts the tick again.
        countdown--;
        // Beschriftungen aktualisieren
        updateLabels();
        if (countdown <= 0) {
            running = false;// Level stop
            timeUp = true;// Die Zeit ist abgelaufen!
            if (null != musicPlayer)
                musicPlayer.pause();
            addTargetView(container);
            // The frog's listener is removed, so a tap there now reaches only the time-up image on
            // top, not onTargetTapped.
            target.setOnClickListener(null);
        } else {// Den Tick-Handler neu planen
            // The delay shrinks each round. Level 1 has delayStep 40, so round 1 waits 960 ms and
            // round 10 waits 600 ms. Once round × delayStep reaches 1000, the delay is zero or
            // less and the tick runs as soon as the queue allows.
            handler.postDelayed(tickRunnable, 1000 - round * delayStep);
        }
    }

    // Ansichten initialisieren
    private void initViews() {
        typeface = Typeface.createFromAsset(getAssets(), "Chewy.ttf");
        container = findViewById(R.id.container_multi);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras are parsed from their string form, so values work whether they were stored as
            // strings or as numbers and booleans.
            level = Integer.parseInt(extras.get("level").toString());
            normalLevel = Integer.parseInt(extras.get("normal_level").toString());
            extraLevel = Integer.parseInt(extras.get("extra_level").toString());
            active = Boolean.parseBoolean(extras.get("isActive").toString());
        }
        // The player and the vibrator exist only when their preferences are on; later code checks
        // them for null instead of reading the preferences again.
        if (isMusicEnabled()) {
            musicPlayer = MediaPlayer.create(this, R.raw.hintergrundmusik);
        }

        if (isVibrationEnabled()) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Labels konfigurieren
        ((TextView) findViewById(R.id.countdown)).setTypeface(typeface);
        ((TextView) findViewById(R.id.round)).setTypeface(typeface);
        ((TextView) findViewById(R.id.points)).setTypeface(typeface);

        Display display = getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation")
        Point size = new Point();
        // The screen size in pixels for the current orientation bounds the random frog placement.
        display.getSize(size);
        // Die Abmessungen des Bildschirms auf der Grundlage von
        // dem verwendeten Anzeigemodus (z.B. Landschaft oder Portrait)
        screenWidth = size.x;
        screenHeight = size.y;
    }

    private void setLabel(int labelId, String value) {
        ((TextView) findViewById(labelId)).setText(value);
    }

    private String getSizePreference() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("size", "");
    }

    private int getTargetImage(boolean isLargeImage) {
        SkinConfig skinConfig = new SkinConfig(this, normalLevel, isLargeImage, extraLevel, active);
        return skinConfig.getImageResId();
    }

    private void openHighscore() {
        Intent intent = new Intent(this, MultiplayerLevelHighscore.class);
        // MultiplayerLevelHighscore gets a 0-based index, so level 1 sends 0.
        intent.putExtra("level_index", level - 1);
        startActivityForResult(intent, 7);
        // finish closes the game, so Back from the next screen does not return into it.
        finish();
    }

    private void openLevelEnd() {
        Intent intent = new Intent(this, LevelEnd.class);
        // Passes the score and the level and skin values that LevelEnd needs.
        intent.putExtra("level_points", points);
        intent.putExtra("level", level);
        intent.putExtra("needed_points", neededPoints);
        intent.putExtra("normal_level", normalLevel);
        intent.putExtra("extra_level", extraLevel);
        intent.putExtra("isActive", active);
        startActivityForResult(intent, LEVEL_END_REQUEST);
        finish();
    }

    /**
     * Der Frosch wird an einer anderen zufälligen Stelle auf dem Bildschirm platziert
     */
    private void placeTargetRandomly() {
        // Setzen Sie die Runde Countdown
        countdown = initialCountdown;
        // Bestehende Views löschen
        container.removeAllViews();
        //Hintergrund
        ScatteredImageView backgroundImages = new ScatteredImageView(this, normalLevel, extraLevel, active);
        container.addView(backgroundImages, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundImages.setImageCount((round + 10) * imageFactor);
        // Frosch
        target = new ImageView(this);
        target.setId(TARGET_ID);
        target.setImageResource(targetImage);
        target.setScaleType(ImageView.ScaleType.CENTER);
        // Größe in Pixel umrechnen
        float scale = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(targetWidth * scale), Math.round(targetHeight * scale));
        params.gravity = Gravity.TOP | Gravity.LEFT;

        // Random top-left margins in pixels. nextInt needs a positive bound, so the screen must be
        // larger than the target size plus margin. For example, width 1080, targetWidth 90 and
        // margin 150 give x from 0 to 839.
        targetX = params.leftMargin = random
                .nextInt(screenWidth - targetWidth - margin);
        targetY = params.topMargin = random
                .nextInt(screenHeight - targetHeight - margin);
        target.setOnClickListener(this);
        container.addView(target, params);
        // Beschriftungen aktualisieren
        updateLabels();

        handler.postDelayed(tickRunnable, 1000 - round * delayStep);
    }

    // Der Frosch wird geklickt
    private void onTargetTapped() {
        if (null != vibrator)
            vibrator.vibrate(20);
        // The pending tick is removed, so only the one posted by placeTargetRandomly runs;
        // otherwise two ticks would lower the countdown at once.
        handler.removeCallbacks(tickRunnable);
        // Neuen Punktestand vergeben
        points += countdown * 100;
        // The score uses the seconds left: a tap with 9 of 12 left adds 900. The higher round also
        // shortens the tick delay and adds background images.
        round++;
        // Den Frosch zufällig platzieren
        placeTargetRandomly();
    }

    private String getBackgroundSetting() {
        // applyColors changes the background only for "standard" and "black"; any other value
        // keeps the layout's own background.
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString("bakckground_setting", "");
    }

    private void applyColors() {

        // labelColors holds the points, round and countdown text colors at indexes 0 to 2, and the
        // standard background color at index 3.
        SkinConfig skinConfig = new SkinConfig(this, normalLevel, true, extraLevel, active);
        //Labelfarbe
        int[] labelColors = skinConfig.getColors();
        ((TextView) findViewById(R.id.points)).setTextColor(labelColors[0]);
        ((TextView) findViewById(R.id.round)).setTextColor(labelColors[1]);
        ((TextView) findViewById(R.id.countdown)).setTextColor(labelColors[2]);
        //Hintergrund
        switch (getBackgroundSetting()) {
            case "standard":
                findViewById(R.id.container_multi).setBackgroundColor(
                        labelColors[3]);
                break;
            case "black":
                findViewById(R.id.container_multi).setBackgroundResource(
                        R.drawable.background_black);
                break;
        }
    }

    private void loadLevelConfig() {
        LevelConfig levelConfig = new LevelConfig(level);
        int[] levelValues = levelConfig.getValues();
        // Columns of a LevelConfig row: level 3 gives {2, 12, 150, 35, 20000}, meaning factor 2, a
        // 12-second countdown, margin 150, delay step 35 and 20000 points needed.
        imageFactor = levelValues[0];
        initialCountdown = levelValues[1];
        margin = levelValues[2];
        delayStep = levelValues[3];
        neededPoints = levelValues[4];
    }

    private boolean isMusicEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("music", false);
    }

    private boolean isVibrationEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("vibration", false);
    }

    private double sizeScale(String setting) {
        double scale = 1;
        // "large" gives 1.5 and "xlarge" gives 2. Any other value, including the default from
        // getSizePreference, keeps 1.
        switch (setting) {
            case "normal":
                scale = 1;
                break;
            case "large":
                scale = 1.5;
                break;
            case "xlarge":
                scale = 2;
                break;
        }

        return scale;
    }

    // Startet das Spiel
    private void startGame() {
        // Order matters: the level values and sizes must be set before the first placement reads
        // margin, countdown and targetWidth.
        loadLevelConfig();
        computeSizes();
        applyColors();
        // Setze den Punktestand und die Runde
        points = 0;
        round = 1;
        clickCount = 0;
        // Das ausgewählte Zielbild
        targetImage = getTargetImage(true);
        // Starte die Musik
        if (null != musicPlayer) {
            // The music loops for the whole game, which begins at round 1.
            if (round == 1)
                musicPlayer.setLooping(true);
            // Restarts the music from the beginning for the new game.
            musicPlayer.seekTo(0);
            musicPlayer.start();
        }
        // Starte Level
        startLevel();
    }

    private void computeSizes() {
        SkinConfig skinConfig = new SkinConfig(this, normalLevel, true, extraLevel, active);

        double scale = sizeScale(getSizePreference());
        // These are the skin's size times the preference scale, and they are later multiplied by
        // display density. For example, a skin width of 60 at "large" gives 90, drawn 180 px wide
        // at density 2.
        targetWidth = (int) Math.round(skinConfig.getWidth() * scale);
        targetHeight = (int) Math.round(skinConfig.getHeight() * scale);
    }

    /**
     * Tick-Aktion für den Countdown-Dialog
     */
    private void onDialogTick() {
        // With countdownSeconds starting at 3, the dialog shows 3, 2, 1 one second apart. The tick
        // that sees 1 closes the dialog and resets the value for the next pause.
        if (countdownSeconds > 1) {
            // Den Sekundenstand aktualisieren und den Handler neu planen
            countdownSeconds--;
            ((TextView) countdownDialog.findViewById(R.id.seconds)).setText(Integer
                    .toString(countdownSeconds));
            dialogHandler.postDelayed(dialogTickRunnable, 1000);
        } else {
            /*
             * Der Countdown ist abgelaufen: Dialog schließen
             * und das Level fortsetzen.
             */
            countdownSeconds = 3;
            // Close dialog
            countdownDialog.dismiss();
            if (null != musicPlayer)
                musicPlayer.start();

            // Ticking resumes with the round's current countdown unchanged.
            handler.postDelayed(tickRunnable, 1000 - round * delayStep);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the frog and the time-up image use this activity as their click listener; any other
        // id does nothing.
        switch (v.getId()) {
            case TARGET_ID:
                onTargetTapped();
                break;
            case REMOVE_ID:
                endLevel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutilplayer_game);
        // initViews must run before startGame, which needs the intent's level values, the
        // container and the screen size.
        initViews();
        startGame();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != musicPlayer)
            musicPlayer.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Lautstärke der Musik anpassen
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys adjust the music stream directly with no flags and return true, so
                // the system does not handle them as well.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, 0);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, 0);
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed. It pauses only while running and is ignored in the
                // pause menu or after time is up.
                if (running) {
                    handler.removeCallbacks(tickRunnable);
                    showPauseMenu();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All pending ticks and the dialog are stopped while paused. onResume restarts them
        // through the countdown dialog if running is still true.
        handler.removeCallbacks(tickRunnable);
        dialogHandler.removeCallbacks(dialogTickRunnable);
        countdownSeconds = 3;
        if (null != countdownDialog)
            countdownDialog.dismiss();
        if (null != musicPlayer)
            musicPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // running is false on the first resume after onCreate, so the countdown dialog only
        // appears when returning from a pause of the activity. Only the first resume starts play;
        // a later one leaves the pause menu or an ended round as it was.
        if (running) {
            showCountdownDialog();
            dialogHandler.postDelayed(dialogTickRunnable, 1000);
        }
        if (!started)
            running = started = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Only touches that no view consumed, such as a tap on the clickable frog, reach this
        // method, so a lift while running counts as a miss. 1200 points become 700, and 300 become
        // 0.
        if (me.getAction() == MotionEvent.ACTION_UP) {
            if (running) {
                points = points >= penalty ? points - penalty : 0;// Strafpunkte
                // für einen Fehlklick.
                updateLabels();
                clickCount++;
            }
            // After time is up, any such touch ends the level, just as tapping the time-up image
            // does.
            if (timeUp)
                endLevel();
        }
        return super.onTouchEvent(me);
    }
}
