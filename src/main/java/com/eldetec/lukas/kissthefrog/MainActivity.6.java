package com.eldetec.lukas.kissthefrog;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import effects.animation.base.AnimationEndListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, i {

	List<ShopItem> shopItems;
	List<j> purchases = new ArrayList<>();
	List entryList = new ArrayList<>();
	ListView levelListView, highscoreList;
	ViewGroup contentContainer;
	Switch soundSwitch;

	private Typeface fontTypeface;
	private Handler handler = new Handler();
	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			tickCountdown();
		}
	};
	private Handler delayHandler = new Handler();
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			onCountdownTick();
		}
	};
	private MediaPlayer music;
	private AudioManager audioManager;
	private Vibrator vibrator;

	/**
	 * screenMode and screenState are separate values: screenState picks the help text and flow,
	 * while screenMode is set per screen.
	 */
	private int screenMode = 0,currentFrame,currentScore,skinIndex,levelNumber,currentLevel,countdownSeconds2,decayValue,delayMultiplier,selectedIndex;
	private int extraSkinIndex,extraLevel,diamondScore,baseDuration=500,bonusTime,countdownSeconds=3,baseCountdown;

	private int screenState = 0;
	private long totalPoints;
	private boolean extraMode, bonusPending,isHighscoreShown,firstLaunch = true,isTouchEnabled,isPaused,adsRemoved=false,running;

	private String highscoreKey;
	private String languageCode;
	private String[] skinNames;

    private ImageView hintImage,frogImage;
	private Dialog activeDialog;
	private Random random = new Random();

	private void showPartSelection2() {
		// State 13 selects the help text for part selection, and isPaused keeps the start screen
		// from running its title fade.
		screenState = 13;
		isPaused = true;
		setTextById(R.id.back3, getText(R.string.back) + "");
		setTextById(R.id.help, "?");
		setTextById(R.id.allPoints, "");
		contentContainer.removeAllViews();
		contentContainer.addView(getLayoutInflater().inflate(R.layout.listenelement, null));
		((TextView) findViewById(R.id.info2)).setTypeface(fontTypeface);
		final int[] stationPercents = this.computeStationScorePercents();
		
		String[] partChooseText;
		
		// The list gets one more row only when at least one item has been purchased.
		if (this.countPurchasedItems() >= 1){
			partChooseText = new String [stationPercents.length+1];
			// The extras row is the extra slot at the end of the array and shows the average extra
			// score.
			partChooseText[stationPercents.length] = getText(R.string.extras) + buildPadding(8)+this.computeAverageExtraScore() + " %";
		}
		else {
			partChooseText = new String [stationPercents.length];
		}
		
		for (int i = 0; i < stationPercents.length; i++){
			// One-digit numbers get 8 padding units and two-digit numbers get 6, so the
			// percentages line up in the list.
			if((i+1+"").length() == 1){ 
			partChooseText[i]= getText(R.string.part)+buildPadding(1)+(i + 1)+ buildPadding(8)+(stationPercents[i]) + " %";
			}
			else {
				partChooseText[i]= getText(R.string.part)+buildPadding(1)+(i + 1)+ buildPadding(6)+(stationPercents[i]) + " %";
			}
		}
		levelListView = (ListView) findViewById(R.id.list_view);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, partChooseText);
		levelListView.setAdapter(arrayAdapter);
		levelListView.setClickable(true);
		levelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selectedItem = (String) levelListView.getItemAtPosition(position);
				selectedIndex = position;
                // The last row maps to the extras list only when the extras row was appended.
                // Without any purchased item, no position equals stationPercents.length, so every
                // row opens the level list.
                if (position != stationPercents.length){
                    showLevelListScreen();
                }else {
                    showExtraList();
                }
			}
		});
	}


	private void showStartScreen() {
		screenState = 1;
		screenMode = 0;
		loadExtraActive();
		contentContainer.removeAllViews();
		contentContainer.addView(getLayoutInflater().inflate(R.layout.fragment_start, null));
		contentContainer.findViewById(R.id.start).setOnClickListener(this);
		findViewById(R.id.multiplayer_start).setOnClickListener(this);
		loadPoints();
		String text = CloudSync.formatPoints(totalPoints);
		// The points total is left unchanged while a bonus is pending.
		if(!bonusPending)
		setTextById(R.id.allPoints,text);
		clearStatusTexts();
		setTextById(R.id.help, "?");
		setTextById(R.id.prozent, "%");
		setTextById(R.id.back3, "");
		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(fontTypeface);
		TextView startButton = (TextView) findViewById(R.id.start);
		startButton.setTypeface(fontTypeface);
		TextView highScoreLevelView = (TextView) findViewById(R.id.highscore);
		highScoreLevelView.setTypeface(fontTypeface);
		ImageView settings = (ImageView) findViewById(R.id.einstellungen);
		settings.setOnClickListener(this);
        ImageView bird = (ImageView) findViewById(R.id.imageView);
        bird.setImageResource(this.getStationScore(true));
        bird.setOnClickListener(this);
        hintImage = bird;

		// The logo spin can run only on the first start screen after launch. multiplayerBack is
		// then set back to "false" on every visit.
		if (firstLaunch){
			if (adsRemoved && CloudSync.loadString("multiplayerBack",this).equals("false")){
				this.animateLogoSpin();
			}
			firstLaunch = false;
		}
		CloudSync.saveString("false", "multiplayerBack",this);

		if (extraMode) {
			setTextById(R.id.highscore,getText(R.string.level) + ": " + Integer.toString(extraLevel));
		} else {
			setTextById(R.id.highscore,getText(R.string.level) + ": " + Integer.toString(levelNumber));
		}

		// The title fades in only when decayValue is 0 and the game is not paused.
		if (decayValue == 0 && !isPaused) {
			final Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
			fadeInAnimation.setAnimationListener(new AnimationEndListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			contentContainer.findViewById(R.id.title).startAnimation(fadeInAnimation);
		}
	}

	private void scaleTextView(int id, int percentage) {
		
			// Get the current size of the TextView, in pixels:
		TextView highScoreLevel = (TextView) findViewById(id);
			float textSizePx = highScoreLevel.getTextSize();

			// Convert the pixel size to dp:
			float pixelsPerDp = getResources().getDisplayMetrics().density;
			double textSizeDp = textSizePx / pixelsPerDp;

			// Scale the text size:
			textSizePx = (float)(textSizeDp*(percentage/100.0));
			// Set the TextView size:
			((TextView) findViewById(id)).setTextSize(textSizePx);
	 	
	}

	private void scaleTextViews(int percentage, int ... ids) {
		for (int i = 0; i < ids.length; i++){
			this.scaleTextView(ids[i],percentage);
		}
	}

	private void showLevelListScreen() {
		screenState = 14;
        extraMode = false;
		contentContainer.removeAllViews();
		contentContainer.addView(getLayoutInflater().inflate(R.layout.listenelement, null));
		((TextView) findViewById(R.id.info2)).setTypeface(fontTypeface);
		setTextById(R.id.info2, getText(R.string.part)+buildPadding(1)+(selectedIndex + 1));
		levelListView = (ListView) findViewById(R.id.list_view);
		
		int[] partScores = computeHighscorePercents();
		int zeroCount = 0;
		for (int partScore : partScores) {
			if (partScore == 0) {
				zeroCount++;
			}
		}

		// Levels whose score is 0 get no row, so the array holds only the non-zero scores.
		String[] levelItems = new String[partScores.length - zeroCount];
		for (int i = 0; i < partScores.length; i++) {
			if (partScores[i] != 0) {
				if ((i + 1 + "").length() == 1) {
					levelItems[i] = getText(R.string.level)+buildPadding(1)+(i + 1) + buildPadding(8)+(partScores[i]) + " %";
				} else {
					levelItems[i] = getText(R.string.level)+buildPadding(1)+(i + 1) + buildPadding(6)+(partScores[i]) + " %";
				}
			}
		}
		
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, levelItems);
		levelListView.setAdapter(arrayAdapter);

		levelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selectedItem = (String) levelListView.getItemAtPosition(position);
				// The list position is stored zero-based as currentFrame before the start dialog
				// opens.
				currentFrame = position;
				showLevelStartDialog();
			}
		});
	}
	
	private void showStillFinishedScreen() {
		contentContainer.removeAllViews();
		contentContainer.addView(getLayoutInflater().inflate(R.layout.fragment_stillfinish, null));
		((TextView) findViewById(R.id.congratulation)).setTypeface(fontTypeface);
		((TextView) findViewById(R.id.stillUnlocked)).setTypeface(fontTypeface);
		((TextView) findViewById(R.id.button_stillUnlocked)).setTypeface(fontTypeface);
		((TextView) findViewById(R.id.button_stillUnlocked)).setOnClickListener(this);
		setTextById(R.id.stillUnlocked, "You unlocked part " + (currentLevel + 1) + " again!");
		clearStatusTexts();
		// The screen shows the part number before the increment. The new part, the next skin and
		// the matching level number are then saved one after another.
		this.currentLevel += 1;
		this.saveStation();
		
		
		this.skinIndex++;
		this.saveSkin();
		levelNumber = this.getCurrentLevel();
		this.saveLevelNumber();
	}

	private void showLevelChooseScreen() {
		screenState = 5;
		// This local value is set here and not read again below.
		boolean createExtraList = this.extraMode;
		contentContainer.removeAllViews();
		contentContainer.addView(getLayoutInflater().inflate(R.layout.listenelement, null));
		((TextView) findViewById(R.id.info2)).setTypeface(fontTypeface);

		if (extraMode){
			setTextById(R.id.info2, getText(R.string.title_level_choose_extra) + buildPadding(1) + (selectedIndex + 1));
		}else {
			setTextById(R.id.info2, getText(R.string.title_level_choose) + buildPadding(1) + (selectedIndex + 1));
		}

		levelListView = (ListView) findViewById(R.id.list_view);
		
		
		int selectedLevel;
		String[] levelNumbers;
		if (extraMode){
			// Extra mode reads its own level array, kept apart from the normal one.
			levelNumbers = this.loadStringArray("aktuelleLevel_e",this);
		}else {
			levelNumbers = this.loadStringArray("aktuelleLevel",this);
		}
		
		// selectedIndex picks the entry for the chosen part from the stored array. The stored
		// value must parse as an int, or Integer.parseInt throws. It sets how many levels are
		// listed, numbered 1 to n.
		selectedLevel = Integer.parseInt(levelNumbers[selectedIndex]);
		
		String[] levelItems = new String[selectedLevel];

		for (int i = 0; i < selectedLevel; i++) {
				levelItems[i] = getText(R.string.level)+" "+(i+ 1);
			}

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, levelItems);
		levelListView.setAdapter(arrayAdapter);

		levelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selectedItem = (String) levelListView.getItemAtPosition(position);
				currentFrame = position;
				showLevelStartDialog();
			}
		});
	}

	/**
	 * The dialog shows the countdownSeconds value current at the moment it is built.
	 */
	private void showThreeSecondsDialog() {
		activeDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		activeDialog.setContentView(R.layout.dialog_threeseconds);
		TextView text = (TextView) activeDialog.findViewById(R.id.three_seconds_text);
		text.setTypeface(fontTypeface);
		TextView numbers = (TextView) activeDialog.findViewById(R.id.seconds);
		numbers.setTypeface(fontTypeface);
		numbers.setText(Integer.toString(countdownSeconds));
		activeDialog.show();
	}

	private void loadBoostValues(){
		// All nine standard point and time boosts are reset to "0" before the extra boosts are
		// worked out.
		String [] strings = new String[9];
		for (int i = 0; i < 9; i++){
			strings[i] = "0";
		}
		this.saveStringArray(strings , "standardPointBoosts",this);
		this.saveStringArray(strings,"standardTimeBoosts",this);
		BoostCalculator calculator = new BoostCalculator(this, 0);
		
		// The extra boost arrays take one entry per shop price, 13 in all. The calculator's arrays
		// must be at least that long.
		String [] pointStrings = new String[shopPrices.length];
        int[] pointArray = calculator.getPointBoosts();

		for (int i = 0; i < shopPrices.length; i++){
			pointStrings[i] = pointArray[i] + "";
		}
		
		String [] timeStrings = new String[shopPrices.length];
        int[] timeArray = calculator.getTimeBoosts();
		for (int i = 0; i < shopPrices.length; i++){
			timeStrings[i] = timeArray[i] + "";
		}
		this.saveStringArray(pointStrings, "extraPointBoosts",this);
		this.saveStringArray(timeStrings,"extraTimeBoosts",this);
	}

	String [] shopPrices = {"100000","300000","400000","400000","600000","800000","1000000","1200000","1200000","1500000","1800000","2000000","7000000"};

	private void showMoneyShop(){
		screenState = 12;
		screenMode = 4;
		setTextById(R.id.help, "");
		setTextById(R.id.prozent, "");
		setTextById(R.id.back3, getText(R.string.back) + "");
		String [] itemPrices = new String[shopItems.size()];
		String [] titles = new String[shopItems.size()];
		for(int i = 0; i < shopItems.size(); i++){
			titles[i] = shopItems.get(i).getTitle();
			itemPrices[i] = shopItems.get(i).getPrice();
		}
		PartListAdapter adapter = new PartListAdapter(this,itemPrices,skinDrawables,false,titles);
		contentContainer.removeAllViews();
		contentContainer.addView(getLayoutInflater().inflate(R.layout.money_shop,null));
		((TextView)findViewById(R.id.title_money_shop)).setTypeface(fontTypeface);
		highscoreList = (ListView)findViewById(R.id.list);
		highscoreList.setAdapter(adapter);
		clearStatusTexts();
		highscoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShopItem sItem = new ShopItem();
				sItem.init();
				for(j pur: purchases){
					// match the shop entry with the billing entry
					int i = sItem.toNumber(shopItems.get(position).getPrice());
					int b = sItem.toNumber(pur.b());
					if(i == b){
						launchBillingFlow(pur);
					}
				}
			}
		});
	}

	private void showTutorialDialog(){
		loadTheme();
		final Dialog helpDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		helpDialog.setContentView(R.layout.dialog_tutorial);
		TextView txt = (TextView)helpDialog.findViewById(R.id.text_dialog);
		txt.setTypeface(fontTypeface);
		TextView okText = (TextView) helpDialog.findViewById(R.id.back);
		okText.setTypeface(fontTypeface);
		if(screenState == 6) {
			if (languageCode.equals("de")){
				Resources res = getResources();
				String skinName ="";
				// German text uses the accusative skin names. The index is one less than
				// extraSkinIndex or currentLevel, so those must be at least 1 here.
				if (extraMode) {skinName = res.getTextArray(R.array.skins_extra_akkusativ)[extraSkinIndex - 1].toString();
				}
				else {skinName = res.getTextArray(R.array.skins_akkusativ)[currentLevel - 1].toString();}
				((TextView)helpDialog.findViewById(R.id.text_dialog)).setText("Hier siehst du die Punkte, die du brauchts"
						+ " um das nächste Level zu erreichen und die Zeit, die du hast um "+skinName+" zu finden!");
			}else
			((TextView)helpDialog.findViewById(R.id.text_dialog)).setText("Here you can see the points needed to "
					+ "get to the next level and the time to find the "+ highscoreKey+"!"+"\nAttention: The time will be faster in each round!");

		}
		else if(screenState == 1){
			if (languageCode.equals("de")){
				Resources res = getResources();
				String skinName ="";
				if (extraMode) {skinName = res.getTextArray(R.array.skins_extra_akkusativ)[extraSkinIndex - 1].toString();
				}
				else {skinName = res.getTextArray(R.array.skins_akkusativ)[currentLevel - 1].toString();}
				((TextView)helpDialog.findViewById(R.id.text_dialog)).setText("Kannst du "+skinName+" finden, bevor die Zeit vorbei ist?");
			}else
			((TextView)helpDialog.findViewById(R.id.text_dialog)).setText("Can you find the " + highscoreKey + " before the time is up?");
		}
		else if(screenState == 13){
			((TextView)helpDialog.findViewById(R.id.text_dialog)).setText(getText(R.string.help13));
		}
		else if(screenState == 10){
			((TextView)helpDialog.findViewById(R.id.text_dialog)).setText(getText(R.string.help10));
		}
		else if(screenState == 17){
			((TextView)helpDialog.findViewById(R.id.text_dialog)).setText(getText(R.string.help17));
		}
        else if(screenState == 14){
            ((TextView)helpDialog.findViewById(R.id.text_dialog)).setText(getText(R.string.help14));
        }else if(screenState == 18){
			((TextView)helpDialog.findViewById(R.id.text_dialog)).setText(getText(R.string.help18));
		}else if(screenState == 19){
			((TextView)helpDialog.findViewById(R.id.text_dialog)).setText(getText(R.string.help19));
		}
		else if(screenState == 2){
			((TextView)helpDialog.findViewById(R.id.text_dialog)).setText(getText(R.string.help2));
		}
		else if(screenState == 3){
			((TextView)helpDialog.findViewById(R.id.text_dialog)).setText(getText(R.string.help3));
		}
		else if(screenState == 5) {
			((TextView) helpDialog.findViewById(R.id.text_dialog)).setText(getText(R.string.help5));
		}
		helpDialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				helpDialog.dismiss();
			}
		});
		// The dialog is shown only for the states that set a text above. Other states build it but
		// never show it.
		if(screenState == 1 ||  screenState == 6 || screenState == 13 || screenState == 10 ||screenState ==17
				|| screenState == 14 || screenState == 18|| screenState == 19 || screenState == 2 || screenState == 3
                || screenState == 5) {
			helpDialog.show();
		}
	}

	private void onCountdownTick() {
		countdownSeconds2--;
		updateHud();
		// When the count reaches zero or below, the round ends. The countdown stops posting, touch
		// is enabled again, music is paused and the frog is shown before finishRound runs.
		if (countdownSeconds2 <= 0) {
			running = false;
			isTouchEnabled = true;
			if (music != null) {
				music.pause();
			}
			this.addFrogImage(contentContainer);
			// The click listener is cleared so the frog shown after time-out cannot be tapped as a
			// hit.
			frogImage.setOnClickListener(null);
			finishRound();
		} else {
			// The next tick gets shorter as delayMultiplier times diamondScore grows. For example,
			// 5 * 20 gives 1000 - 100 = 900 ms. A product of 1000 or more gives a zero or negative
			// delay, which Handler runs as soon as possible.
			delayHandler.postDelayed(countdownRunnable, (1000 - delayMultiplier * diamondScore));
		}
	}

}
