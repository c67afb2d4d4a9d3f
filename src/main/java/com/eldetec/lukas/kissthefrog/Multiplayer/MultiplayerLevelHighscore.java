/*
 * Shows the ranked highscores of one multiplayer level from a Firebase Realtime Database, with
 * each player's image, and lets the user pick a skin and start that level. onCreate turns the
 * "level_index" extra into a level number, sets up the toolbar and skin spinner, and starts
 * waitForData. onStart attaches two value listeners, and onStop removes them. The first delivery
 * from both listeners is parsed on the UI thread into three parallel lists, and the list is built.
 * Later deliveries parse again and refresh it. A malformed entry raises an index exception, which
 * opens a dialog that links to an app update.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.lukas.kissthefrog.CloudSync;
import com.eldetec.lukas.kissthefrog.R;
import com.eldetec.lukas.kissthefrog.SkinConfig;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Map;

public class MultiplayerLevelHighscore extends AppCompatActivity {

    /**
     * Parallel lists that share an index, which is the rank minus one: email, formatted score and
     * image URL. They are static and replaced in each onCreate.
     */
    static ArrayList<String> playerEmails;
    static ArrayList<String> playerScores;
    static ArrayList<String> imageUrls;

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Raw snapshot values, cast to maps. Firebase gives null when the node does not exist, and the
     * readers check for that.
     */
    Map<String,String> levelData;
    Map<String,String> userData;

    /**
     * Field initializers run when the activity is constructed, so the database references exist
     * before onCreate.
     */
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    DatabaseReference usersReference = databaseReference.child("users");

    DatabaseReference levelReference;
    ValueEventListener levelListener, usersListener;

    /**
     * The two loaded flags are set by the database listeners and polled by waitForData's thread;
     * listInitialized decides between building the list and refreshing it.
     */
    private boolean listInitialized;
    private volatile boolean levelLoaded;
    private volatile boolean usersLoaded;

    private int levelNumber;
    /**
     * selectedSkin is the 1-based spinner position. Positions above normalSkinCount belong to
     * extra skins.
     */
    private int selectedSkin,normalSkinCount;
    /**
     * Stays 0 when the stored email is not among the ranked entries, and the shared text then
     * reports 0 points.
     */
    private int ownHighscore;

    Toolbar toolbar;

    /**
     * Filled by loadSkins with one doubled width and height per icon, at the same index as the
     * icon.
     */
    private ArrayList<Integer> skinWidths,skinHeights;

    private void setupRecyclerView(){
        recyclerView = findViewById(R.id.recyclerview2);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));
        adapter=new HighscoreAdapter();
        recyclerView.setAdapter(adapter);
    }

    private String getEmail(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getString("email","");
    }

    /**
     * Builds one icon for each normal skin 1..n, then one for each extra skin whose flag is
     * "true". Example: normal_skins "3" and extra_skins {"false","true","true"} give 5 icons,
     * normalSkinCount 3, and extra skin ids 2 and 3 at positions 4 and 5. A non-numeric
     * "normal_skins" throws NumberFormatException.
     */
    private Integer[] loadSkins(){
        int number = Integer.parseInt(CloudSync.getStringPref("normal_skins",this));
        String[] subArray = CloudSync.getStringArrayPref("extra_skins",this);
        ArrayList<Integer> array = new ArrayList<>();
        skinWidths = new ArrayList<>();
        skinHeights = new ArrayList<>();
        SkinConfig config;
        for (int i=0;i<number;i++){
            config = new SkinConfig(this,i+1,true,0,false);
            skinWidths.add(2*config.getWidth());
            skinHeights.add(2*config.getHeight());
            array.add(config.getImageResId());
        }
        // Recorded before extras are appended, so it marks where the extra range starts. startGame
        // depends on this.
        normalSkinCount = array.size();
        for (int i=0;i<subArray.length;i++){
            if (subArray[i].equals("true")){
                config = new SkinConfig(this,0,true,i+1,true);
                skinWidths.add(2*config.getWidth());
                skinHeights.add(2*config.getHeight());
                array.add(config.getImageResId());
            }
        }
        Integer[] newArray = new Integer[array.size()];
        newArray=array.toArray(newArray);
        return newArray;
    }

    private void readHighscores(){
        // a level without any highscore yet has no node: the list stays empty
        if (levelData == null) {
            return;
        }
        for (Map.Entry<String,String> entry:levelData.entrySet()){
            playerEmails.add("");
            playerScores.add("");
        }
        // the key suffix is the rank, the value holds player and score after the separator
        for (Map.Entry entry:levelData.entrySet()){
            // A key such as "nr_3" gives index 2. A key without "_", or a rank above the entry
            // count, throws ArrayIndexOutOfBoundsException (or IndexOutOfBoundsException from
            // set), which the callers report through the update dialog.
            int index = Integer.parseInt(entry.getKey().toString().split("_")[1])-1;
            String _highscore = entry.getValue().toString();
            // Takes the text after the first "§" and splits it at spaces. Part 0 is the email and
            // part 1 the raw score.
            String[] highscore = _highscore.split("§")[1].split(" ");
            playerEmails.set(index,highscore[0]);
            playerScores.set(index,CloudSync.formatGroupedNumber(Long.parseLong(highscore[1])));
            // Compares with the email that MultiplayerMenu saved in preferences. This keeps the
            // user's own score for the share text.
            if (highscore[0].equals(getEmail())){
                ownHighscore=Integer.parseInt(highscore[1]);
            }
        }
    }

    /**
     * Must run after readHighscores, because it sizes imageUrls by playerEmails. The empty URLs
     * are added first, so every row has an entry even when there is no user data.
     */
    private void readUserImages(){
        for (String item:playerEmails){
            imageUrls.add("");
        }
        // without any user entry there is no node: every player keeps an empty URL
        if (userData == null) {
            return;
        }
        for (int i=0;i<playerEmails.size();i++){
            for (Map.Entry entry:userData.entrySet()){
                if (entry.getKey().toString().replace(' ','.').equals(playerEmails.get(i))) {
                    String userEntry = entry.getValue().toString();
                    String[] userEntryParts = userEntry.split("§");
                    imageUrls.set(i,userEntryParts[1].replace("§","").replace("}",""));
                }
            }
        }
    }

    private String getLanguage(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getString("language","");
    }

    private void openLink(String link){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        startActivity(intent);
    }

    /**
     * Feeds loadSkins' icons and sizes to the spinner. Selecting an item stores the 1-based
     * selectedSkin and persists the 0-based position under "skin_selection".
     */
    private void setupSkinSpinner(){
        final Context context = getApplicationContext();
        Integer[] skinIcons = loadSkins();
        Spinner spinner_skin = findViewById(R.id.spinner_skin);
        IconSpinnerAdapter iconSpinnerAdapter = new IconSpinnerAdapter(MultiplayerLevelHighscore.this,skinIcons,skinWidths.toArray(new Integer[skinWidths.size()]),skinHeights.toArray(new Integer[skinWidths.size()]));
        spinner_skin.setAdapter(iconSpinnerAdapter);
        spinner_skin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedSkin = position+1;
                CloudSync.putStringPref(position+"","skin_selection",context);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Restores the saved position after the listener is attached, so the listener's selection
        // handling covers it. An empty or non-numeric stored value falls back to the first skin.
        try {
            spinner_skin.setSelection(Integer.parseInt(CloudSync.getStringPref("skin_selection",this)));
        }
        catch (NumberFormatException e){
            spinner_skin.setSelection(0);
        }
    }

    private void shareText(String text){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,text);
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Polls every 50 ms on a background thread until both listeners have delivered, then parses
     * and builds the list on the UI thread, since views may only be touched there. It gives up
     * when the screen is closed first.
     */
    private void waitForData(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // wait until both the level and the user data have arrived
                while (true) {
                    if (levelLoaded&&usersLoaded) {
                        break;
                    }
                    else if (isFinishing()) {
                        // Stops polling when the screen is closing, so nothing is built for a
                        // finished activity.
                        return;
                    }
                    else {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The readers only append, so the lists are cleared first. Without this,
                        // every run would duplicate rows.
                        playerEmails.clear();playerScores.clear();imageUrls.clear();
                        try {
                            readHighscores();
                            readUserImages();
                            // The first completed load builds the list. From then on, the
                            // listeners refresh it themselves.
                            if (!listInitialized) {
                                setupRecyclerView();
                                listInitialized = true;
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        catch (IndexOutOfBoundsException e){
                            showUpdateDialog();
                        }
                    }
                });

            }
        });
        thread.start();
    }

    /**
     * The update button opens the app's store link. Cancel closes this screen.
     */
    private void showUpdateDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        alert.setTitle(getString(R.string.update_head));
        alert.setMessage(getString(R.string.update_text));
        alert.setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                openLink(getString(R.string.linkToTapIt));
            }

        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        alert.show();
    }

    /**
     * Maps the selected skin to the ids MutilplayerGame expects. For an extra skin, the id is the
     * 1-based index of the matching "true" flag. Example: flags {"false","true","true"},
     * normalSkinCount 3 and selectedSkin 5 give array [2,3], index 5-3-1=1, so extra_id is 3.
     */
    private void startGame(int level){
        int extra_id=0;
        if (selectedSkin>normalSkinCount){
            String[] extraSkins = CloudSync.getStringArrayPref("extra_skins",this);
            ArrayList<Integer> array = new ArrayList<>();
            for (int i=0;i<extraSkins.length;i++){
                if (extraSkins[i].equals("true")){
                    extra_id=i+1;
                    array.add(extra_id);
                }
            }
            extra_id = array.get(selectedSkin-normalSkinCount-1);
        }
        Intent intent = new Intent(this,MutilplayerGame.class);
        intent.putExtra("level",level);
        intent.putExtra("normal_level",selectedSkin);
        intent.putExtra("extra_level",extra_id);
        // Marks an extra skin. normal_level still carries selectedSkin in that case.
        intent.putExtra("isActive",selectedSkin>normalSkinCount);
        startActivityForResult(intent,7);
        // Closes this screen, so leaving the game does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_level_highscore);

        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            // level_index is the 0-based row from the menu, so index 0 reads node "level_1".
            // Without extras the number stays 0, and node "level_0" is read.
            levelNumber = Integer.parseInt(extras.get("level_index").toString())+1;
        }

        levelReference = databaseReference.child("levels").child("level_"+levelNumber);

        playerEmails = new ArrayList<>();
        playerScores = new ArrayList<>();
        imageUrls = new ArrayList<>();

        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar has just installed the toolbar, so an action bar is present here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupSkinSpinner();

        waitForData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.multiplayer_levelhighscore, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.share:
                // Builds the share text in German when the language preference is "de", and in
                // English otherwise. Both name the level and ownHighscore.
                if (getLanguage().equals("de")) {
                    shareText(String.format("Hey, mein Rekord bei Tap It in Level %d beträgt %d Punkte.\nKomm und übertrumpfe das!\nWenn du Tap It noch nicht heruntergeladen hast kannst du es jetzt machen: ",levelNumber,ownHighscore)+getString(R.string.linkToTapIt));
                }
                else{shareText(String.format("Hey, my highscore at Tap It in level %d is %d points.\nOutdo this score!\nIf you still haven't downloaded Tap It, you can do that now: ",levelNumber,ownHighscore)+getString(R.string.linkToTapIt));}
                break;
            case R.id.play:
                startGame(levelNumber);
                break;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first delivery of each listener only sets its loaded flag for waitForData's thread.
        // Once the list exists, a level change parses the scores and the URLs again in the
        // listener.
        levelListener = levelReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                levelData = (Map<String,String>) dataSnapshot.getValue();
                levelLoaded = true;
                if (listInitialized){
                    playerEmails.clear();playerScores.clear();imageUrls.clear();
                    try {
                        readHighscores();
                        readUserImages();
                        adapter.notifyDataSetChanged();
                    }
                    catch (IndexOutOfBoundsException e){
                        showUpdateDialog();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                closeOnReadError(databaseError);
            }
        });
        usersListener = usersReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                userData = (Map<String,String>) dataSnapshot.getValue();
                usersLoaded = true;
                if (listInitialized){
                    // A users change leaves the ranking as it is, so only the URLs are rebuilt,
                    // again sized by playerEmails.
                    imageUrls.clear();
                    try {
                        readUserImages();
                        adapter.notifyDataSetChanged();
                    }
                    catch (IndexOutOfBoundsException e){
                        showUpdateDialog();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                closeOnReadError(databaseError);
            }
        });
    }

    /** Without its data the ranking cannot be shown: the screen closes with the error. */
    private void closeOnReadError(DatabaseError databaseError){
        Toast.makeText(getApplicationContext(),databaseError.getMessage(),Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart. After a restart, the listeners deliver the current data again, and
        // because listInitialized is true they refresh the list directly.
        levelReference.removeEventListener(levelListener);
        usersReference.removeEventListener(usersListener);
    }
}
