/*
 * Multiplayer entry screen: one row per unlocked level, showing that level's top player, score and
 * image from a Firebase Realtime Database. onCreate saves the user id and email from the extras
 * and loads the unlock flags, defaulting to only level 1. When signed in, it shows a progress
 * dialog while a background thread waits for both value listeners that onStart attaches. The
 * thread then parses the data on the UI thread into three static parallel lists, which the inner
 * LevelAdapter binds. Later deliveries parse again and refresh. Tapping a row opens
 * MultiplayerLevelHighscore with that row's position.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.lukas.kissthefrog.CloudSync;
import com.eldetec.lukas.kissthefrog.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Map;

public class MultiplayerMenu extends AppCompatActivity {

    /**
     * Binds one row per entry of playerEmails and labels each row "Level n" with n = position + 1.
     * The row position is therefore used as the level index, both for the label and for the click.
     */
    public class LevelAdapter extends RecyclerView.Adapter<HighscoreViewHolder> {
        @Override
        public int getItemCount() {
            return playerEmails.size();
        }

        @Override
        public void onBindViewHolder(HighscoreViewHolder holder, final int position) {
            holder.levelText.setText(getString(R.string.level)+" "+(position+1));
            holder.nameText.setText(playerEmails.get(position));
            holder.pointsText.setText(playerScores.get(position));
            // Picasso rejects an empty path. A missing URL is therefore replaced by a string that
            // cannot load, so the error image icon3 shows instead. The same icon is the
            // placeholder while loading.
            if (imageUrls.get(position).isEmpty()){
                imageUrls.set(position,"§noURL");
            }
            RequestCreator requestCreator = Picasso.get().load(imageUrls.get(position));
            requestCreator.placeholder(R.mipmap.icon3);
            requestCreator.error(R.mipmap.icon3);
            requestCreator.fit();
            requestCreator.into(holder.iconView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLevel(position);
                }
            });
        }

        @Override
        public HighscoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout is not attached to the RecyclerView
            // here.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout1,null);
            return new HighscoreViewHolder(v);
        }

        private void openLevel(int position){
            openLevelHighscore(position);
        }
    }

    /**
     * Parallel lists indexed by row, filled by readTopScores and readUserImages and read by
     * LevelAdapter. context holds the last created instance.
     */
    static ArrayList<String> playerEmails;
    static ArrayList<String> playerScores;
    static ArrayList<String> imageUrls;
    /**
     * Unlock flags as "true"/"false" strings. Index i stands for level i+1, and readTopScores
     * indexes by both map order and level number.
     */
    static String[] levelSystem;

    static Context context;

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;

    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

    Map<String,String> levelData;
    Map<String,String> userData;

    DatabaseReference levelsReference = databaseReference.child("levels");
    DatabaseReference usersReference = databaseReference.child("users");
    ValueEventListener levelsListener, usersListener;

    // the loaded flags are set on the main thread and polled by waitForData's thread
    private boolean listInitialized;
    private volatile boolean levelsLoaded,usersLoaded;

    Toolbar toolbar;

    ProgressDialog progressDialog;

    private void setupRecyclerView(){
        recyclerView = findViewById(R.id.recyclerview1);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));
        adapter=new LevelAdapter();
        recyclerView.setAdapter(adapter);
    }

    private String getEmail(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getString("email","");
    }

    /**
     * The first pass adds one row for each level node whose counter-th flag is "true". The second
     * pass reads the level index from the key suffix, so "level_3" gives 2. Example: nodes level_1
     * and level_2 with flags {"true","false"} give one row, and level_2's entry is skipped. A
     * level index with no matching row throws, and the callers report that through the update
     * dialog.
     */
    private void readTopScores(){
        // without any level node there is no row
        if (levelData == null) {
            return;
        }
        // one row for every unlocked level
        int counter = 0;
        for (Map.Entry<String,String> entry: levelData.entrySet()){
            // counter follows map iteration order. More level nodes than flags throw
            // ArrayIndexOutOfBoundsException, which the callers' IndexOutOfBoundsException handler
            // also catches.
            if (levelSystem[counter++].equals("true")) {
                    playerEmails.add("");
                    playerScores.add("");
            }
        }
        for (Map.Entry entry: levelData.entrySet()){
            int levelIndex = Integer.parseInt(entry.getKey().toString().split("_")[1])-1;
            String _high_score = entry.getValue().toString();
            // The node's text is split at "§". The segment after the one containing "nr_1=" starts
            // with the top player's email and score, separated by a space.
            String[] high_score = _high_score.split("§");
            for (int i=0;i<high_score.length;i++){
                if (high_score[i].contains("nr_1=")){
                    String[] insideScore;
                    insideScore = high_score[i+1].split(" ");
                    if (levelSystem[levelIndex].equals("true")) {
                        playerEmails.set(levelIndex, insideScore[0]);
                        playerScores.set(levelIndex, CloudSync.formatGroupedNumber(Long.parseLong(insideScore[1])));
                        // Stops at the first "nr_1=" match, so each level fills its row at most
                        // once.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Must follow readTopScores, because it adds one empty URL per row first. User keys carry
     * spaces where the email has dots. For a match, the URL is the text after the first "§", with
     * "}" removed, and the last matching key wins.
     */
    private void readUserImages(){
        for (String item:playerEmails){
            imageUrls.add("");
        }
        // without any user entry there is no node: every row keeps an empty URL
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

    private void openLink(String link){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        startActivity(intent);
    }

    /**
     * The email stored here is what getEmail reads, here and in MultiplayerLevelHighscore.
     */
    private void saveEmail(String mail){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("email",mail).apply();
    }

    private void saveUniqueId(String id){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("unique_id",id).apply();
    }

    private void showHelpDialog(){
        AlertDialog.Builder adb=new AlertDialog.Builder(this, R.style.MultiplayerDialogTheme);
        adb.setTitle(getText(R.string.help));
        adb.setMessage(getText(R.string.help_text)).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        adb.show();
    }

    private void waitForData(){
        // The progress dialog stays up until the parsed data arrives or a read error closes the
        // screen.
        progressDialog = ProgressDialog.show(this, getString(R.string.progress_head), getString(R.string.progress_text), false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // wait until both the level and the user data have arrived
                while (true) {
                    // The loaded flags are polled every 50 ms. The views are only touched inside
                    // runOnUiThread.
                    if (levelsLoaded&&usersLoaded) {
                        break;
                    }
                    else if (isFinishing()) {
                        return;
                    }
                    else {
                        try {
                            Thread.sleep(50);
                        }
                        catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // The readers only append, so the lists are cleared first, or rows would
                        // repeat on every run.
                        playerEmails.clear();playerScores.clear();imageUrls.clear();
                        try {
                            readTopScores();
                            readUserImages();
                            if (!listInitialized) {
                                setupRecyclerView();
                                listInitialized = true;
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        catch (IndexOutOfBoundsException e){
                            showUpdateDialog();
                            progressDialog.dismiss();
                        }

                    }
                });

            }
        });
        thread.start();
    }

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
     * Passes the 0-based row position. MultiplayerLevelHighscore adds 1 to get the level number.
     */
    public void openLevelHighscore(int level_index){
        Intent intent = new Intent(this,MultiplayerLevelHighscore.class);
        intent.putExtra("level_index",level_index);
        startActivityForResult(intent,7);
    }

    public void openAccount(String email){
        Intent intent = new Intent(this,Account.class);
        intent.putExtra("email",email);
        startActivityForResult(intent,1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_multiplayer_menu);
        playerEmails = new ArrayList<>();
        playerScores = new ArrayList<>();
        imageUrls = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            // When extras are present, both "Uid" and "email" are read, and both are saved to
            // default preferences.
            saveUniqueId(extras.get("Uid").toString());
            saveEmail(extras.get("email").toString());
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        levelSystem = CloudSync.getStringArrayPref("levelSystem",this);
        // Reading the first element detects an empty stored array. An empty array throws, which
        // leads to the defaults.
        try {
            String firstLevel = levelSystem[0];
        }
        catch (ArrayIndexOutOfBoundsException e){
            // nothing stored yet: only the first level is unlocked
            LevelConfig config = new LevelConfig(1);
            // The array is sized by LevelConfig's level count, so every level has a flag.
            levelSystem = new String[config.getLevelCount()];
            levelSystem[0]="true";
            for (int i=1;i<config.getLevelCount();i++){
                levelSystem[i]="false";
            }
        }

        // Without a signed-in user the screen closes and no data is loaded.
        if (FirebaseAuth.getInstance().getCurrentUser()!=null){
            waitForData();
        }
        else{
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.multiplayer_menu, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // A back press stores "true" under "multiplayerBack" before the default handling
            // closes the screen.
            CloudSync.putStringPref("true","multiplayerBack",this);
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.help:
                showHelpDialog();
                break;
            case R.id.account:
                openAccount(getEmail());
                break;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first deliveries only set the loaded flags for waitForData's thread. Once the list
        // exists, a levels change parses rows and URLs again in the listener.
        levelsListener = levelsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                levelData = (Map<String,String>) dataSnapshot.getValue();
                levelsLoaded = true;
                if (listInitialized){
                    playerEmails.clear();playerScores.clear();imageUrls.clear();
                    try {
                        readTopScores();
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
                    // A users change keeps the rows, so only the URLs are rebuilt, sized by
                    // playerEmails.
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

    /** Without its data the level list cannot be shown: the screen closes with the error. */
    private void closeOnReadError(DatabaseError databaseError){
        // a signed-out start closes at once and has no progress dialog
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(getApplicationContext(),databaseError.getMessage(),Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart. On restart the listeners deliver again and refresh the list
        // directly.
        levelsReference.removeEventListener(levelsListener);
        usersReference.removeEventListener(usersListener);
    }
}
