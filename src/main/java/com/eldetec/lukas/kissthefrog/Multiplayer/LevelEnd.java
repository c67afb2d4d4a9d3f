/*
 * Runs after a multiplayer level ends: it updates local progress through CloudSync preferences
 * and, on a new personal best, enters the player into the shared ranking list for that level.
 * onCreate adds the points to the allPoints total, compares them with the stored per-level
 * highscore, unlocks the next level in levelSystem once neededPoints is reached, and sets up the
 * result buttons. onStart listens to levels/level_N in Firebase. On a new best, waitForData's
 * thread polls until that listener has fired, then saveHighscore on the UI thread rebuilds the
 * names and scores lists, replaces the player's old entry at its sorted position and writes every
 * rank back.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetec.lukas.kissthefrog.CloudSync;
import com.eldetec.lukas.kissthefrog.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Map;

public class LevelEnd extends Activity {

    private int points;
    private int highscore;
    private int levelNumber;
    private int neededPoints;
    private String playerEmail;

    /**
     * Indexed by level number minus one.
     */
    private String[] highscores;
    private int levelCount;

    private int normalLevel;
    private int extraLevel;
    private boolean isActive;

    ProgressDialog progressDialog;

    DatabaseReference database;
    DatabaseReference levelRef;
    ValueEventListener levelListener;
    /**
     * Keys look like "nr_<rank>" and values like marker, name, space, score, marker, as
     * formatRanking writes and loadRankings reads them.
     */
    Map<String, String> levelsSnapshot;
    ArrayList<String> names;
    ArrayList<String> scores;

    // set by the listener on the main thread, polled by waitForData's thread
    private volatile boolean dataLoaded;
    /**
     * Set in onCancelled before dataLoaded, then checked on the UI thread after the wait ends.
     */
    private boolean readFailed;

    private void saveHighscore() {
        // The lists must be filled before the old entry is removed and the new one inserted.
        loadRankings();
        removeOwnEntry();
        int position = findInsertPosition();
        // The same index in both lists keeps each name paired with its score.
        scores.add(position,Integer.toString(points));
        names.add(position,playerEmail);
        if(isOnline()) {
            uploadRankings();
        }
        else {
            Toast.makeText(getApplicationContext(),getString(R.string.save_highcore_network_problem),Toast.LENGTH_SHORT).show();
        }
    }

    private void storeHighscore() {
        // Copies the stored array into one of levelCount length, padding missing entries with "",
        // then writes this level's points.
        String[] storedHighscores = CloudSync.getStringArrayPref("highscores",this);
        LevelConfig config = new LevelConfig(1);
        int number = config.getLevelCount();
        String[] newArray = new String[number];
        for (int i=0; i<newArray.length;i++) {
            try {
                newArray[i] = storedHighscores[i];
            }
            catch (ArrayIndexOutOfBoundsException e) {
                newArray[i] = "";
            }
        }
        // For example level 3 writes index 2.
        newArray[levelNumber-1] = Integer.toString(points);
        CloudSync.putStringArrayPref(newArray,"highscores",this);
    }

    private void removeOwnEntry() {
        for(int i=0; i<names.size(); i++) {
            // Entries are matched by email, and only the first match is removed.
            if(playerEmail.equals(names.get(i))) {
                names.remove(i);
                scores.remove(i);
                break;
            }
        }
    }

    private void setTextById(int id, String text) {
        TextView textView = findViewById(id);
        textView.setText(text);
    }

    private String getStoredEmail() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Returns "" when no email is stored.
        return sharedPreferences.getString("email","");
    }

    private int findInsertPosition() {
        for(int i=0; i<scores.size(); i++) {
            // The list is in descending order, so the first smaller score is the insert point: for
            // scores [900, 500, 200] and 600 points, index 1 is returned; 500 points returns 2,
            // after the equal score; 100 points returns 3, the end.
            long scorePoints = CloudSync.parseLocalizedInt(scores.get(i));
            if(points > scorePoints) {
                return i;
            }
        }
        return scores.size();
    }

    private void loadRankings() {
        // a level without any ranking yet has no node: the lists stay empty
        if (levelsSnapshot == null) {
            return;
        }
        // The first pass sizes both lists with placeholders so the second pass can set entries by
        // rank index whatever order the map gives.
        for (Map.Entry<String, String> entry: levelsSnapshot.entrySet()) {
            names.add("");
            scores.add("");
        }
        for (Map.Entry<String, String> entry: levelsSnapshot.entrySet()) {
            String nr = entry.getKey().toString();
            String[] nrString = nr.split("_");
            nr = nrString[1];
            // For example "nr_3" gives index 2.
            int number = Integer.parseInt(nr) - 1;
            String rank = entry.getValue().toString();
            // A value "§x 700§" splits into "" and "x 700", whose parts give name x and score 700.
            String[] array = rank.split("\u00a7");
            String output = array[1];
            String[] outputArray = output.split(" ");
            names.set(number,outputArray[0]); //player name
            scores.set(number,outputArray[1]); //points
        }
    }

    private String formatRanking(int number) {
        // Produces the same format that loadRankings parses.
        String result = "\u00a7" + "";
        result += names.get(number) + " ";
        result += scores.get(number) + "\u00a7";
        return result;
    }

    private void exitGame(){
        if (playerEmail != null) {
            // playerEmail is only set on a new highscore, so only then is the whole process ended;
            // otherwise the activity just finishes.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        finish();
    }

    private boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    private void updateLevelSystem() {

        String[] levelSystem = CloudSync.getStringArrayPref("levelSystem",this);

        try {
            // Index levelNumber is the level after this one, since the array is zero-based.
            levelSystem[levelNumber] = "true";
            CloudSync.putStringArrayPref(levelSystem,"levelSystem",this);
        }
        catch (ArrayIndexOutOfBoundsException e) {

            // When the array is too short it is rebuilt to levelCount entries padded with "false";
            // the first level is always unlocked and the next one only if it exists.
            String[] newArray = new String[levelCount];

            for (int i=0; i<levelCount; i++) {
                try {
                    newArray[i] = levelSystem[i];
                }
                catch (ArrayIndexOutOfBoundsException arrayException) {
                    newArray[i] = "false";
                }
            }
            newArray[0] = "true";

            if(levelNumber < levelCount) {
                newArray[levelNumber] = "true";
            }

            CloudSync.putStringArrayPref(newArray,"levelSystem",this);
        }
    }

    private void uploadRankings() {
        for(int i=0; i<scores.size(); i++) {
            // Rewrites ranks nr_1 to nr_n, so every entry shifted by the insert gets its new
            // position.
            levelRef.child("nr_" + (i+1)).setValue(formatRanking(i));
        }
    }

    private void waitForData() {
        // An indeterminate dialog shown until the rankings arrive.
        progressDialog = ProgressDialog.show(LevelEnd.this,getString(R.string.progress_head), getString(R.string.progress_text), true);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Checks every 50 ms for the onStart listener to set dataLoaded.
                while (!dataLoaded) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissing the dialog, showing Toasts and saving must happen on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        if (readFailed) {
                            Toast.makeText(getApplicationContext(),getString(R.string.save_highcore_network_problem),Toast.LENGTH_SHORT).show();
                        } else {
                            saveHighscore();
                        }
                    }
                });
            }
        });
        thread.start();
    }

    private void startLevel(int level) {
        Intent intent = new Intent(this,MutilplayerGame.class);
        intent.putExtra("level",level);
        intent.putExtra("normal_level",normalLevel);
        intent.putExtra("extra_level",extraLevel);
        intent.putExtra("isActive",isActive);
        // Started under request code 7, and this screen finishes right away.
        startActivityForResult(intent,7);
        finish();
    }

    private void showResults() {

        setTextById(R.id.end_points,getString(R.string.points) + ": " + CloudSync.formatGroupedNumber(points) + "/" + CloudSync.formatGroupedNumber(neededPoints));
        setTextById(R.id.end_highcore,getString(R.string.highscore) + ": " + CloudSync.formatGroupedNumber(highscore));

        findViewById(R.id.end_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitGame();
            }
        });

        findViewById(R.id.end_playagain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLevel(levelNumber);
            }
        });

        findViewById(R.id.end_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next level needs another level to exist, and either the stored best or this
                // round's points must reach neededPoints.
                if(levelNumber+1 <= levelCount) {
                    if(highscore >= neededPoints || points >= neededPoints) {
                        startLevel(levelNumber+1);
                    }
                    else {
                        Toast.makeText(getApplicationContext(),"Um das nächste Level spielen zu können musst du mindestens " + CloudSync.formatGroupedNumber(neededPoints) + " Punkte erreichen!",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),getString(R.string.moreLevels),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_end);

        names = new ArrayList<> ();
        scores = new ArrayList<> ();

        LevelConfig config = new LevelConfig(1);
        levelCount = config.getLevelCount();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            points = Integer.parseInt(extras.get("level_points").toString());
            levelNumber = Integer.parseInt(extras.get("level").toString());
            neededPoints = Integer.parseInt(extras.get("needed_points").toString());
            normalLevel = Integer.parseInt(extras.get("normal_level").toString());
            extraLevel = Integer.parseInt(extras.get("extra_level").toString());
            isActive = Boolean.parseBoolean(extras.get("isActive").toString());
        }

        database = FirebaseDatabase.getInstance().getReference();
        // Each level has its own ranking node.
        levelRef = database.child("levels").child("level_" + levelNumber);
        highscore = 0;

        //save current points
        long allPoints = Long.parseLong(CloudSync.getStringPref("allPoints",this)) + points;
        CloudSync.putStringPref(Long.toString(allPoints),"allPoints",this);

        //load highscore
        highscores = CloudSync.getStringArrayPref("highscores",this);
        try {
            // When the array has no entry for this level, storeHighscore pads it and stores the
            // current points; highscore stays 0 here.
            highscore = CloudSync.parseLocalizedInt(highscores[levelNumber - 1]);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            storeHighscore();
        }

        if (points > highscore) {
            // Reloaded since storeHighscore may just have rewritten the array; in that path the
            // reread value already equals points.
            highscores = CloudSync.getStringArrayPref("highscores",this);
            highscore = CloudSync.parseLocalizedInt(highscores[levelNumber - 1]);
            Toast.makeText(getApplicationContext(),getString(R.string.newHighscore),Toast.LENGTH_LONG).show();
            highscores[levelNumber - 1] = Integer.toString(points);

            CloudSync.putStringArrayPref(highscores, "highscores",this);

            playerEmail = getStoredEmail();
            // The shared ranking is only updated on a new personal best.
            waitForData();
        }
        //unlock next level
        if(points >= neededPoints) {
            updateLevelSystem();
        }

        // load layout elements
        showResults();
    }

    @Override
    protected void onStart() {
        super.onStart();
        levelListener = levelRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // Null when the level has no ranking node yet; loadRankings then leaves the lists
                // empty.
                levelsSnapshot = (Map) dataSnapshot.getValue();
                dataLoaded = true;
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                // without the rankings the highscore cannot be ranked; the wait ends with a message
                readFailed = true;
                dataLoaded = true;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        levelRef.removeEventListener(levelListener);
    }
}
