/*
 * Runs a tapping game where the player must find one target image hidden among scattered
 * background images before a per-round countdown ends, all inside this one activity. Each screen
 * is inflated into a shared container, and screenState records which screen is showing so that the
 * back key and the help button can dispatch on it. A round starts in startGame, places the target
 * at random in showNextTarget and ticks through delayHandler and countdownRunnable until
 * finishRound stores scores and unlocks levels. Progress is kept in three SharedPreferences stores
 * and in CloudSync for points. Shop purchases spend points, and BillingClient purchases add points
 * once they are consumed.
 */
package com.eldetec.lukas.kissthefrog;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.eldetec.lukas.kissthefrog.Multiplayer.LoginActivity;
import ext.animation.listener.AnimationListenerAdapter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PurchasesUpdatedListener {

    /**
     * Named screenState values. The other screens use bare numbers: 1 start, 2 level chooser, 3
     * part selection, 5 level list of a part, 7 running round, 8 summary, 9 shop menu, 10 shop, 11
     * skin info, 12 money shop, 13 part statistics, 14 level scores, 15 settings, 16 statistics
     * and 17 upgrade. goBack and showTutorialDialog both branch on these numbers, so a new screen
     * needs an entry in each.
     */
    private static final int STATE_CHOOSE_CHARACTER = 4;
    private static final int STATE_LEVEL_INFO = 6;
    private static final int STATE_CHOOSE_EXTRA_PART = 18;
    private static final int STATE_CHOOSE_EXTRA_LEVEL = 19;
	/**
	 * Points a round must reach to count as passed. loadLevelConfig sets it from value 4 of the
	 * level's LevelConfig row, and finishRound compares roundPoints against it.
	 */
	private int maxPoints;
	ListView levelListView;
	/**
	 * Set by finishRound when the level just played equals highscoreSize, which makes it the last
	 * level of the part or extra. showSummary takes its finish-screen branches from it.
	 */
	private boolean lastLevelPlayed;
	/**
	 * Set by finishRound after the last level of a normal part when the next part's stored highest
	 * level is exactly 1. showSummary then offers the next-level button.
	 */
	private boolean nextPartAtStart;
	/**
	 * Zero-based position chosen on a list screen. Depending on the screen it is a part index, a
	 * shop slot or a position among the bought extras. showPartLevels turns the last of these into
	 * a shop slot before the start dialog reads it.
	 */
	private int selectedIndex;
	/**
	 * Milliseconds by which every countdown tick shortens for each round reached. It comes from
	 * value 3 of the LevelConfig row.
	 */
	private int tickDelayStep;
	/**
	 * Number of unlocked normal parts, stored under alleStationen. Several methods change it, so
	 * callers reload it with loadStationCount before they use it.
	 */
	private int partCount;
	/**
	 * The player's point balance. Code that changes it first calls loadPoints so that it works on
	 * the stored value, then writes it back with savePoints.
	 */
	private long totalPoints;
	/**
	 * Only showPartStatistics sets this to true. Once it is set, showStartScreen skips the title
	 * fade-in.
	 */
	private boolean isPaused;
	/**
	 * Holds the ListView of whichever list screen is showing: part selection, shop skins, shop or
	 * money shop.
	 */
	ListView highscoreList;
	/**
	 * Language code from the preferences. "de" switches several texts to the German skin-name
	 * arrays and to a different word order.
	 */
	private String languageCode;
	/**
	 * Set by finishRound after the second-to-last level of a normal part when this part already
	 * has its last level unlocked and the next part has any progress.
	 */
	private boolean lastLevelReached;
	/**
	 * Multiplier for the number of background images, taken from value 0 of the LevelConfig row.
	 */
	private int imageCountFactor;
	/**
	 * True only when the round beat a nonzero stored score. proceedNext then shows the
	 * congratulation screen before the summary.
	 */
	private boolean highscoreBeaten;
	/**
	 * Set when the level info was reached through the current-level button, so that back from
	 * level info returns to the level chooser.
	 */
	private boolean fromLevelChooser;
	/**
	 * True while the upgrade screen's normal tab is active. getPointBoostPrice, getTimeBoostPrice
	 * and the buy methods read either the standard or the extra boost tables depending on it.
	 */
	private boolean useStandardBoosts;
	/**
	 * One-based level within the active extra, persisted under extraLevel.
	 */
	private int extraLevel;
	/**
	 * True while a bought extra is played rather than a normal part. It selects the _e and extra_
	 * preference keys throughout and is persisted by saveExtraActive.
	 */
	private boolean extraMode;
	/**
	 * Selects the store that loadPoints and savePoints use. initViews sets it only briefly, to
	 * copy the local balance into CloudSync.
	 */
	private boolean useLocalPoints;
	/**
	 * Level number of the round just finished, captured in finishRound before any advance. The
	 * congratulation text shows it.
	 */
	private int playedLevel;
	/**
	 * Zero-based level chosen in a list. advanceStation stores it plus one as the level to play.
	 */
	private int selectedLevelIndex;
	/**
	 * True only in the run that performed the first-start setup. In that run the start button goes
	 * straight to level info and the balance stays hidden.
	 */
	private boolean firstSession;
	private boolean nextPartAdvanced;
	/**
	 * Every screen is inflated into this container, and each switch first removes the previous
	 * screen's views.
	 */
	ViewGroup contentContainer;
	/**
	 * Preview image on the upgrade screen, changed by the arrows and the tab buttons.
	 */
	private ImageView upgradeImage;
	/**
	 * Left margin of the last placed target in pixels. rebuildGameView and addFrogImage reuse it
	 * so that the image stays in place.
	 */
	private int imageLeftMargin;
	private Typeface fontTypeface;
	/**
	 * Top margin of the last placed target, kept for the same reason as imageLeftMargin.
	 */
	private int imageTopMargin;
	/**
	 * Target height in dp, from computeImageSize.
	 */
	private int imageHeight;
	/**
	 * Set when the money shop or the shop was opened from the upgrade screen or its dialogs, so
	 * that goBack returns to the upgrade screen.
	 */
	private boolean returnToUpgrade;
	/**
	 * Copy of the standard time boosts for the upgrade arrows. showUpgrade and buyTimeUpgrade
	 * refresh it.
	 */
	private String[] levelTimeBonus;
	/**
	 * The current tappable target. Its fixed id 212121 routes taps to onTargetHit.
	 */
	private ImageView frogImage;
	/**
	 * Copy of the extra time boosts, indexed by shop slot.
	 */
	private String[] extraTimeBonus;
	/**
	 * Copy of the extra point boosts, indexed by shop slot.
	 */
	private String[] extraPointBonus;
	/**
	 * Seconds shown in the resume dialog. tickCountdown and onPause put it back to 3.
	 */
	private int countdownSeconds = 3;
	/**
	 * Seconds left in the current round. A hit pays 100 points for each second still left.
	 */
	private int secondsLeft;
	/**
	 * Set by finishRound when the stored highest unlocked level was raised. The summary title
	 * reads "unlocked" rather than "unlocked again" when it is set.
	 */
	private boolean newlyUnlocked;
	/**
	 * One-based skin of the normal part. Most moves keep it equal to currentLevel.
	 */
	private int skinIndex;
	/**
	 * Extra seconds per round from the time boost of the active part.
	 */
	private int timeBonus;
	/**
	 * Percent bonus on roundPoints from the point boost. The summary pays it.
	 */
	private int bonusPercent;
	/**
	 * Used by onKeyDown to change the music stream volume.
	 */
	private AudioManager audioManager;
	/**
	 * Set when the round time runs out, so that the next touch or image tap continues through
	 * proceedNext. proceedNext clears it.
	 */
	private boolean isTouchEnabled;
	/**
	 * Null while vibration is turned off. onTargetHit checks it before vibrating.
	 */
	private Vibrator vibrator;
	/**
	 * One-based level within the current normal part, persisted under levelnummer.
	 */
	private int levelNumber;
	private ImageView skinImage;
	/**
	 * Target width in dp, from computeImageSize.
	 */
	private int imageWidth;
	/**
	 * Touches that missed the target during this round. Each one also cost penalty points.
	 */
	private int roundWrongTaps;
	/**
	 * One-based normal part shown on the upgrade screen's normal tab, moved between 1 and
	 * partCount by the arrows.
	 */
	private int boostIndex;
	/**
	 * Set when the shop was opened from the buy-more row of the bought-extras list, so that back
	 * returns there.
	 */
	private boolean buyMode;
	/**
	 * Points earned in the current round.
	 */
	private int roundPoints;
	/**
	 * Billing connection created by setupBilling. It is used for the product query, the purchase
	 * flow and consumption.
	 */
	BillingClient billingClient;
	/**
	 * Set by finishRound when roundPoints reached maxPoints. stepBack, the summary and the
	 * next-level button branch on it.
	 */
	private boolean levelAdvanced;
	/**
	 * Row count of LevelConfig, used as the number of levels per part or extra and as the length
	 * of every score list.
	 */
	private int highscoreSize;
	/**
	 * Point packages for the money shop, built and sorted by queryProducts. It stays null until a
	 * product query succeeds.
	 */
	List<ShopItem> shopItems;
	/**
	 * Base round time in seconds, from value 1 of the LevelConfig row.
	 */
	private int baseCountdown;
	/**
	 * True while a round is running. onResume restarts the clock only when it is set, and wrong
	 * taps are charged only while it is set.
	 */
	private boolean running;
	/**
	 * The three-second resume dialog. tickCountdown and onPause reach it through this field.
	 */
	private Dialog activeDialog;
	/**
	 * Background music player. It is null while music is turned off, and every use checks for
	 * that.
	 */
	private MediaPlayer music;
	/**
	 * One-based normal part number, persisted under station.
	 */
	private int currentLevel;
	/**
	 * Points taken for each touch that misses the target.
	 */
	private int penalty = 500;
	private Random random = new Random();
	/**
	 * Round counter within a level. It starts at 1 and grows with each hit, and it shortens the
	 * tick delay and adds background images.
	 */
	private int roundNumber = 3;
	/**
	 * Coarse screen kind: 0 start, 1 shop menu, 2 shop, 3 skin info, 4 money shop. onClick treats
	 * mode 3 differently for the help and prozent buttons.
	 */
	private int screenMode = 0;
	/**
	 * Which screen is showing, as listed above the STATE_ constants.
	 */
	private int screenState = 0;
	/**
	 * Lets the start-screen logo spin only on the first show after a launch or a resume.
	 */
	private boolean firstLaunch = true;
	/**
	 * In-memory copy of the animation setting, kept in step with the preference by the settings
	 * switch.
	 */
	private boolean animationsEnabled = false;
	/**
	 * Product ids for the billing query, taken from ShopItem.getThresholdLabels.
	 */
	List productIds = new ArrayList<>();
	/**
	 * SkuDetails returned by the product query. A money shop tap matches its row against these
	 * entries by point value.
	 */
	List<SkuDetails> purchases = new ArrayList<>();
	// Countdown before a round: ticks down from 3 seconds, then starts the round after a delay
	private Handler handler = new Handler();
	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			MainActivity.this.tickCountdown();
		}
	};
	/**
	 * Drives the round clock. countdownRunnable calls onCountdownTick, and every pause, hit or
	 * resume removes the pending run or posts a new one.
	 */
	private Handler delayHandler = new Handler();
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			MainActivity.this.onCountdownTick();
		}
	};
	/**
	 * One-based extra number, equal to its shop slot plus one, persisted under extraStation.
	 */
	private int extraStation;
	/**
	 * Shop slots of the bought items in ascending order, filled by loadBoughtItems for the upgrade
	 * screen.
	 */
	private int[] extraBoostLevels;
	/**
	 * Margin in pixels kept free at the right and bottom when the target is placed, from value 2
	 * of the LevelConfig row.
	 */
	private int edgeMargin;
	/**
	 * Image resource for the target, taken from SkinConfig in startGame.
	 */
	private int targetImageRes;
	/**
	 * After loadTheme this holds the skin's display name, which the English texts insert. The
	 * percent methods also write extra score keys into it.
	 */
	private String highscoreKey;
	/**
	 * Position within extraBoostLevels shown on the upgrade screen's extra tab.
	 */
	private int extraBoostIndex;
	/**
	 * Copy of the standard point boosts for the upgrade arrows.
	 */
	private String[] levelPointBonus;

		/**
		 * Point price of each shop item by slot. Its length also sizes every per-extra array, slot
		 * i is extra i + 1, and finishing an extra for the first time pays half its price.
		 */
		String shopPrices[] = {
				"100000"
				, "300000"
				, "400000"
				, "400000"
				, "600000"
				, "800000"
				, "1000000"
				, "1200000"
				, "1200000"
				, "1500000"
				, "1800000"
				, "2000000"
				, "7000000"
		};

	/**
	 * Preview image for each shop slot, in the same order as shopPrices. The money shop list also
	 * uses these images.
	 */
	int[] skinDrawables = {
			R.drawable.frog_yellow_complett,
			R.drawable.frog_red_complett,
			R.drawable.frog_pink_complett,
			R.drawable.t2_death,
			R.drawable.blume_orange_complett,
			R.drawable.blume_blau_complett,
			R.drawable.blume_pink_complett,
			R.drawable.stern_pink_complett,
			R.drawable.stern_tuerkis_complett,
			R.drawable.pumpkin_complett,
			R.drawable.maus_complett,
			R.drawable.buchstabe_complett,
			R.drawable.kuh_complett
	};

	/**
	 * Returns the highest unlocked level of the active part, read from aktuelleLevel_e at
	 * extraStation in extra mode or from aktuelleLevel at currentLevel otherwise. Both are
	 * one-based, so a station of 0 throws ArrayIndexOutOfBoundsException, and a stored value that
	 * is not a number throws NumberFormatException.
	 */
	private int getCurrentLevel() {
		String[] levels;
		int levelIndex;
		if (extraMode) {
			levels = loadStringArray("aktuelleLevel_e", this);
			levelIndex = extraStation;
		} else {
			levels = loadStringArray("aktuelleLevel", this);
			levelIndex = currentLevel;
		}
		int index = levelIndex - 1;
		return Integer.parseInt(levels[index]);
	}

	/**
	 * Shows the details of the shop item at selectedIndex: name, description, image, its percent
	 * and seconds features, its price and the player's balance. The prozent field becomes the buy
	 * or play action. onClick tells the two apart by comparing its text with the buy label plus
	 * four spaces, so the padding written here must match that check.
	 */
	private void showSkinInfo() {
		screenState = 11;
		screenMode = 3;

		contentContainer.removeAllViews();
		contentContainer.addView(getLayoutInflater().inflate(
				R.layout.fragment_skin_info, null));
		this.setTextById(R.id.back3, "");
		// In screenMode 3, onClick sends the help button back to showShop, so it carries the back
		// label on this screen.
		setTextById(R.id.help, buildPadding(3) + getText(R.string.back));

		String[] items = loadStringArray("shopItemsGekauft", this);

		// A stored "false" means the item is not owned yet, so the action offered is buying. Any
		// other value offers playing.
		if (items[selectedIndex].equals("false")) {
			setTextById(R.id.prozent,
					getText(R.string.buy) + buildPadding(4));
		} else
			setTextById(R.id.prozent,
					getText(R.string.play) + buildPadding(3));
		TextView title = ((TextView) findViewById(R.id.name_ofSkin));
		title.setTypeface(fontTypeface);

		TextView starterTextView = ((TextView) findViewById(R.id.description));
		starterTextView.setTypeface(fontTypeface);

		TextView starterTextView12 = ((TextView) findViewById(R.id.preis));
		starterTextView12.setTypeface(fontTypeface);

		TextView starterTextView14 = ((TextView) findViewById(R.id.own_points));
		starterTextView14.setTypeface(fontTypeface);

		TextView starterTextView16 = ((TextView) findViewById(R.id.extra));
		starterTextView16.setTypeface(fontTypeface);

		TextView starterTextView17 = ((TextView) findViewById(R.id.feature1));
		starterTextView17.setTypeface(fontTypeface);

		TextView starterTextView18 = ((TextView) findViewById(R.id.feature2));
		starterTextView18.setTypeface(fontTypeface);

		 scaleTextViews(
		getScreenScale(),
		R.id.name_ofSkin,
		R.id.description,
		R.id.preis,
		R.id.own_points,
		R.id.extra,
		R.id.feature1,
		R.id.feature2
		);

		// From the calculator, getSkinId supplies the percent line and getRequiredLevel the
		// seconds line. A zero hides the matching line.
		BoostCalculator calculator = new BoostCalculator(this, selectedIndex);

		setTextById(R.id.name_ofSkin, calculator.getSkinName());
		setTextById(R.id.description, calculator.getInformation());

		ImageView imageViewImage = (ImageView) this
				.findViewById(R.id.imageInInfo);
		imageViewImage.setImageResource(skinDrawables[selectedIndex]);

		setTextById(R.id.feature1, Integer.toString(calculator
				.getSkinId())
				+ "% " + getText(R.string.more_points));

		setTextById(R.id.feature2, Integer.toString(calculator
				.getRequiredLevel()) + "s " + getText( R.string.more_time));
		setTextById(R.id.preis,
				getText(R.string.price) + ": "
						+ CloudSync.formatGroupedNumber(Long.parseLong(shopPrices[selectedIndex])));
		setTextById(R.id.own_points, getText( R.string.your_points) + ": "
				+ CloudSync.formatGroupedNumber(totalPoints));
		if (calculator.getSkinId() == 0) {
			findViewById(R.id.feature1).setVisibility(View.GONE);
		}
		if (calculator.getRequiredLevel() == 0) {
			findViewById(R.id.feature2).setVisibility(View.GONE);
		}
		if (calculator.getSkinId() == 0 || calculator.getRequiredLevel() == 0) {
			setTextById(R.id.extra, getText( R.string.extra_feature) + ":");
		} else {
			setTextById(R.id.extra, getText( R.string.extra_feature) + ":");
		}
		// With neither feature, the whole feature block is hidden.
		if (calculator.getSkinId() == 0 && calculator.getRequiredLevel() == 0) {
			findViewById(R.id.feature_id).setVisibility(View.GONE);
		}
	}

	/**
	 * Buys the selected item when the balance allows and makes it the active extra at level 1. It
	 * then offers to play it at once or to return to the shop. When the purchase fails, only the
	 * not-enough dialog appears.
	 */
	private void showSkinUnlockedDialog() {

		if (tryBuyItem()) {
			// The extra is stored as active before the dialog opens, so choosing the shop still
			// leaves it as the selected extra.
			startExtraStation();

			final Dialog dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.setContentView(R.layout.dialog_skin_unlocked);
			TextView title = (TextView) dialog.findViewById(R.id.play_new_skin);
			title.setTypeface(fontTypeface);

			TextView starter12 = (TextView) dialog.findViewById(R.id.go_to_shop);
			starter12.setTypeface(fontTypeface);

			dialog.findViewById(R.id.play_new_skin).setOnClickListener(this);
			dialog.findViewById(R.id.go_to_shop).setOnClickListener(this);

			TextView shopTitle = (TextView) dialog.findViewById(R.id.text_dialog);
			shopTitle.setTypeface(fontTypeface);
			dialog.findViewById(R.id.play_new_skin).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							extraMode = true;
							saveExtraActive();
							MainActivity.this.showLevelInfo();
						}
					});
			dialog.findViewById(R.id.go_to_shop).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							showShop();
						}
					});

			dialog.show();

		} else {
			showNotEnoughDialog();
		}
	}

	private int[] buildSkinIds() {
		// Refreshes partCount so that the array length matches the stored number of unlocked
		// parts.
		loadStationCount();
		int[] skinIds = new int[partCount];
		int i = 0;
		// The pre-increment hands SkinConfig the 1-based part number, while the array slot stays
		// 0-based. For example, slot 0 gets part 1 and slot 4 gets part 5.
		while (i < partCount) {
			skinIds[i] = new SkinConfig(this, ++i,
					true, extraStation,
					extraMode).getImageResId();
		}
		return skinIds;
	}

	/**
	 * Lists the unlocked normal parts with their images and adds an extras row once any shop item
	 * is bought. Choosing a part opens its level list in normal mode. Normal mode is forced and
	 * saved on entry, so the images and keys below refer to the normal parts.
	 */
	private void showPartSelection() {
		screenState = 3;
		int n3 = 0;
		extraMode = false;
		saveExtraActive();

		setTextById(R.id.prozent, "");
		setTextById(R.id.back3, getText(R.string.back) + " ");
		setTextById(R.id.help, "?");
		setTextById(R.id.allPoints, "");
		int[] partIds = this.buildSkinIds();
		String[] store = this.loadStringArray("shopItemsGekauft", this);
		int boughtCount = 0;
		for (String item : store) {
			if (item.equals("true")) {
				boughtCount++;
			}
		}
		String[] parts;
		int[] newPartIds;
		// An extras entry is appended once any shop item was bought
		if (boughtCount != 0) {
			newPartIds = new int[partIds.length + 1];
			int n6 = 0;
			while (n6 < partIds.length + 1) {
				if (n6 < partIds.length) {
					newPartIds[n6] = partIds[n6];
				} else {
					newPartIds[n6] = R.drawable.extraskin;
				}
				++n6;
			}
			parts = new String[this.partCount + 1];
			while (n3 < this.partCount + 1) {
				if (n3 < this.partCount) {
					int n7 = n3 + 1;
					// A label with a one-digit number gets two trailing spaces so that the rows
					// line up. Part 3, for example, becomes the part label, one space, "3" and two
					// spaces.
					parts[n3] = Integer.toString(n7).length() < 2 ? getText(R.string.part) + buildPadding(1)
							+ n7 + buildPadding(2) : getText(R.string.part)
							+ buildPadding(1) + n7;
				} else {
					parts[n3] = getText(R.string.extras)
							+ buildPadding(1);
				}
				++n3;
			}
		} else {
			newPartIds = new int[0];
			parts = new String[this.partCount];
			while (n3 < this.partCount) {
				int n8 = n3 + 1;
				parts[n3] = Integer.toString(n8).length() < 2 ? getText(R.string.part) + buildPadding(1)
						+ n8 + buildPadding(2) : getText(R.string.part)
						+ buildPadding(1) + n8;
				++n3;
			}
		}
		// Without bought items the plain image array is enough. Otherwise the array with the
		// extras image appended matches the longer label list.
		PartListAdapter partAdapter = boughtCount == 0 ? new PartListAdapter(this,
				parts, partIds, true, null)
				: new PartListAdapter(this, parts,
				newPartIds, true, null);

		this.contentContainer.removeAllViews();
		this.contentContainer.addView(this.getLayoutInflater().inflate(
				R.layout.part_auswahl, null));
		((TextView)this.findViewById(R.id.title_select_skin)).setTypeface(this.fontTypeface);
		this.highscoreList = (ListView) this.findViewById(R.id.list);
		this.highscoreList.setAdapter(partAdapter);
		this.clearStatusTexts();
		this.loadStationCount();

		this.highscoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
			                        int n, long l) {
				MainActivity.this.selectedIndex = n;

				// The extras entry and position 9 open the shop skins
				boolean opensShop = MainActivity.this.selectedIndex == MainActivity.this.partCount;
				opensShop |= MainActivity.this.selectedIndex == 9;
				if (opensShop) {
					MainActivity.this.showShopSkins();
				} else {
					MainActivity.this.extraMode = false;
					MainActivity.this.saveExtraActive();
					MainActivity.this.showLevelChooseScreen();
				}
			}
		});
	}

	/**
	 * Hides the start-screen image at once. When that zero-length step ends, it rotates the image
	 * to 360 degrees while fading it back in over 800 ms. The rotation target is absolute, so an
	 * image already at 360 degrees only fades.
	 */
	private void animateLogoSpin() {
		skinImage
				.animate()
				.alpha(0)
				.setDuration(0)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						skinImage
								.animate()
								.rotation(360)
								.alpha(1)
								.setDuration(800)

								.setListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(
											Animator animation) {
									}

									@Override
									public void onAnimationEnd(
											Animator animation) {

									}

									@Override
									public void onAnimationCancel(
											Animator animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animator animation) {
									}
								});
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
	}

	/**
	 * Returns the stored size tag, or "" if none was stored. scaleForSize treats "" like any
	 * unknown tag and returns 1.0.
	 */
	private String getSizePreference() {
		return PreferenceManager.getDefaultSharedPreferences(
				this).getString("size", "");
	}

	/**
	 * Shows the lifetime totals kept in the activity preferences: rounds played, targets found,
	 * wrong taps and their ratio. The more button leads to the per-part statistics.
	 */
	private void showStatistics() {
		screenState = 16;
		contentContainer.removeAllViews();
		contentContainer.addView(getLayoutInflater().inflate(
				R.layout.fragment_statistiken, null));

		((TextView) this.findViewById(R.id.statistiken_title))
				.setTypeface(fontTypeface);
		((TextView) this.findViewById(R.id.statistiken_level))
				.setTypeface(fontTypeface);
		((TextView) this.findViewById(R.id.statistiken_tapped))
				.setTypeface(fontTypeface);
		((TextView) this.findViewById(R.id.statistiken_tapped_wrong))
				.setTypeface(fontTypeface);
		((TextView) this.findViewById(R.id.statistiken_relation))
				.setTypeface(fontTypeface);
		((TextView) this.findViewById(R.id.statistiken_more))
				.setTypeface(fontTypeface);
		this.contentContainer.findViewById(R.id.statistiken_more)
				.setOnClickListener(this);
		setTextById(R.id.statistiken_level,
				getText(R.string.stat1) + " : " + CloudSync
						.formatGroupedNumber(getAllLevels()));
		setTextById(R.id.statistiken_tapped,
				getText(R.string.stat2) + " : " + CloudSync
						.formatGroupedNumber(getTapCount()));
		setTextById(R.id.statistiken_tapped_wrong,
				getText(R.string.stat3) + " : " + CloudSync
						.formatGroupedNumber(getWrongTapCount()));

		// The ratio is all taps divided by wrong taps, shown with two decimals. It stays 0.00 when
		// either count is zero. For example, 150 taps and 20 wrong taps give 7.50.
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		double calculatedRatio = 0.0D;

		if ((getTapCount() != 0) & (getWrongTapCount() != 0))
			calculatedRatio = (getTapCount() + 0.0D)
							/ getWrongTapCount();
		setTextById(R.id.statistiken_relation,
		getText(R.string.stat4)
				+ " : " + decimalFormat.format(calculatedRatio));
		clearStatusTexts();

		setTextById(R.id.back3, "back");
		setTextById(R.id.allPoints, "");
		setTextById(R.id.help, "");
		setTextById(R.id.prozent, "");
	}

	/**
	 * Spins the image and fades it out over 500 ms. It then starts a zero-length fade back, and
	 * the start callback of that fade ends the process with System.exit(0).
	 */
	private void animateExit() {
		skinImage
				.animate()
				.rotation(360)
				.alpha(0)
				.setDuration(500)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						skinImage
								.animate()
								.alpha(1)
								.setDuration(0)

								.setListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(
											Animator animation) {
										System.exit(0);
									}

									@Override
									public void onAnimationEnd(
											Animator animation) {
									}

									@Override
									public void onAnimationCancel(
											Animator animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animator animation) {
									}
								});
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
	}

	/**
	 * Returns the stored best score of the level about to be played: highscoreliste plus the part
	 * at levelNumber, or extra_highscoreliste plus the extra at extraLevel. A stored list too
	 * short for the index is replaced by highscoreSize zeros and read again, so highscoreSize must
	 * be loaded before the call.
	 */
	private int getHighscore() {
		int highscore;
		if (!extraMode) {
			String highscoreKey = "highscoreliste" + currentLevel;
			String[] highscoreList = loadStringArray(highscoreKey, this);

			try {
				highscore = Integer.parseInt(highscoreList[levelNumber - 1]);
			} catch (ArrayIndexOutOfBoundsException e) {
				// Stored list is too short: store a zero-filled one instead
				highscoreKey = "highscoreliste" + currentLevel;
				String[] highscoreArray = new String[highscoreSize];
				for (int i = 0; i < highscoreSize; i++) {
					highscoreArray[i] = "0";
				}
				saveStringArray(highscoreArray, highscoreKey, this);
				highscore = Integer.parseInt(loadStringArray(highscoreKey, this)[levelNumber - 1]);
			}
		} else {
			String highscoreKey = "extra_highscoreliste" + extraStation;
			String[] highscoreList = loadStringArray(highscoreKey, this);

			try {
				highscore = Integer.parseInt(highscoreList[extraLevel - 1]);
			} catch (ArrayIndexOutOfBoundsException e) {
				String[] highscoreArray = new String[highscoreSize];
				for (int i = 0; i < highscoreSize; i++) {
					highscoreArray[i] = "0";
				}
				saveStringArray(highscoreArray, highscoreKey, this);
				highscore = Integer.parseInt(loadStringArray(highscoreKey, this)[extraLevel - 1]);
			}

		}
		return highscore;
	}

	/**
	 * Serves the replay button: the level advance that finishRound made is undone before the round
	 * restarts.
	 */
	private void stepBack() {

		// A level is only stepped back when levelAdvanced is set. In extra mode the stored extra
		// level is reloaded first, so the decrement works on the saved value and not on a stale
		// field.
		if (levelAdvanced) {
			if (extraMode) {
				loadExtraLevel();
				extraLevel--;
				saveExtraLevel();
			} else {
				levelNumber--;
				saveLevelNumber();
			}
		}

		// Starts the round again at the level just restored.
		refreshScreen();
	}

	/**
	 * Shared entry for starting a round from level info and from the replay button. It only
	 * forwards to startGame.
	 */
	private void refreshScreen() {

		startGame();
	}

	/**
	 * Maps the configuration's screen-size bits to the tag stored under the size preference.
	 * scaleForSize turns xlarge and large into larger targets.
	 */
	private String getScreenSizeName(Context context) {
		switch (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				return "small";
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				return "normal";
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				return "large";
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				return "xlarge";
			default:
				return "undefined";
		}
	}



    /**
     * Sets up the shared views and listeners and restores the stored progress. On the very first
     * start it writes the initial arrays. It then copies points to CloudSync once, applies the
     * settings and locale, reloads level and skin, starts billing and plays the intro.
     * currentLevel must be loaded before the first-start test, and loadLevelConfig must set
     * highscoreSize before the zero lists are sized.
     */
    private void initViews() {

        contentContainer = (ViewGroup) findViewById(R.id.container);

        // Every screen applies this font to its texts.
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

        // Restores the persisted mode and positions. saveLevelNumber writes back the level number
        // that was just loaded.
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
            // currentLevel is 0 only when no station was ever saved, because loadStation defaults
            // to 0.
            firstSession = true;
            skinIndex = 1;
            saveSkin();
            currentLevel = 1;
            saveStation();
            levelNumber = 1;
            saveLevelNumber();
            loadLevelConfig();
            String[] highscores = new String[highscoreSize];
            for (int i = 0; i < highscoreSize; i++) {
                highscores[i] = "0";
            }
            saveStringArray(highscores, "highscoreliste1", this);

            partCount = 1;
            saveStationCount();

            // Nine entries, one per normal part: every part starts with level 1 unlocked, and each
            // played flag starts as false.
            String[] stationProgress = new String[9];
            for (int i = 0; i < 9; i++) {
                stationProgress[i] = "1";
            }
            saveStringArray(stationProgress, "aktuelleLevel", this);

            for(int i = 0; i < 9; i++) {
                stationProgress[i] = "false";
            }
            saveStringArray(stationProgress, "schonGespielt", this);

            // One purchase flag per shop slot, all set to false.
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

            // Each extra starts with level 1 unlocked and not yet played. The same array is filled
            // twice, once for each key.
            String[] dummy = new String[shopPrices.length];
            for(int i = 0; i < shopPrices.length; i++) {
                dummy [i] = "1";
            }
            saveStringArray(dummy, "aktuelleLevel_e", this);

            for(int i = 0; i < shopPrices.length; i++) {
                dummy [i] = "false";
            }
            saveStringArray(dummy, "schonGespielt_e", this);
            // Zeroes the standard boosts and sets the extra boosts to their defaults.
            initBoosts();

            setSizePref(getScreenSizeName(this));
            applyDefaultSettings();
        }

        // Runs while startedSinceUpdate is unset. It resets the settings to their defaults and
        // copies the locally stored balance into CloudSync by reading with useLocalPoints set to
        // true and writing with it set to false. useLocalPoints stays false afterwards, so later
        // point reads go to CloudSync.
        if (!wasStartedSinceUpdate()) {

            setStartedSinceUpdate(true);

            applyDefaultSettings();
            setSizePref(getScreenSizeName(this));
            useLocalPoints = true;
            loadPoints();
            useLocalPoints = false;
            savePoints(totalPoints);
        }

        // The player exists only when music is enabled. The settings switch creates or releases it
        // later.
        if (isMusicEnabled()) {
            music = MediaPlayer.create(this, R.raw.hintergrundmusik);
        }


        if (isVibrationEnabled()) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }

        if (isAnimationEnabled()) {
            animationsEnabled = true;
        }

        languageCode = getLanguagePref();
        applyLocale();


        // The part's highest unlocked level replaces levelNumber, so play resumes at the furthest
        // level.
        levelNumber = getCurrentLevel();

        loadSkin();
        loadTheme();
        // Billing is set up before the intro, so the products can load while the intro plays.
        setupBilling();
        showIntro();
    }

    /**
     * Opens LoginActivity with request code 1. startActivityForResult returns at once, so the
     * lines below publish the purchase flags and the unlocked part count through CloudSync, under
     * extra_skins and normal_skins, right away.
     */
    private void startLoginAndSync() {
        Intent i = new Intent(this, LoginActivity.class);
        startActivityForResult(i, 1);

        String[] syncArray = loadStringArray("shopItemsGekauft", this);
        CloudSync.putStringArrayPref(syncArray, "extra_skins", this);

        loadStationCount();
        CloudSync.putStringPref(partCount + "", "normal_skins", this);
    }


    /**
     * Image for any part or extra through SkinConfig. The upgrade screen passes a part with level
     * 0 and extra set to false, or 0 with an extra number and extra set to true.
     */
    private int getSkinImage(int skin,int level, boolean extra){
        SkinConfig skinConfig = new SkinConfig(this, skin, true,level, extra);
        return skinConfig.getImageResId();
    }


    // Returns whether the extra level was already unlocked; marks it as unlocked otherwise.
    private boolean unlockExtraLevel(int level) {

        // A missing or too-short flag list throws in the read. It is then replaced by an all-false
        // list of shopPrices.length entries, the flag is set in that new list, and the method
        // reports false.
        String[] extraUnlocked = loadStringArray("extraFreigeschaltet", this);
        String[] dummy = new String[shopPrices.length];
        boolean success = true;
        boolean val = false;
        try {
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
                dummy[level - 1] = "true";
                saveStringArray(dummy, "extraFreigeschaltet", this);
            }
        }
        // false means the extra was finished for the first time. showExtraFinish pays half the
        // item's price for that.
        return val;

    }

    /**
     * Counts the bought shop slots and records their indexes, in ascending order, in
     * extraBoostLevels for the upgrade screen. For example, the flags false, true, false, true
     * give {1, 3} and a return value of 2.
     */
    private int loadBoughtItems() {

        String[] notNormalString = loadStringArray("shopItemsGekauft", this);
        int sumBought = 0;
        for(String item : notNormalString) {
            if(item.equals("true")) {
                sumBought++;
            }
        }

        int[] currentLevels = new int[sumBought];
        int cLIndex = 0;
        for(int i = 0; i < notNormalString.length; i++) {
            if(notNormalString[i].equals("true")) {
                currentLevels[cLIndex] = i;
                cLIndex++;
            }
        }
        extraBoostLevels = currentLevels;
        return sumBought;
    }

    /**
     * Image of the active skin. animated picks the variant that SkinConfig provides for that flag.
     */
    private int getSkinImage(boolean animated) {
        SkinConfig skinConfig = new SkinConfig(this,skinIndex,animated,extraStation,extraMode);
        return skinConfig.getImageResId();
    }


    /**
     * Stores the total of rounds played, read back by getAllLevels.
     */
    private void saveAllLevels(int level) {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("allLevels", level);
        editor.apply();
    }

    /**
     * Writes points/maxPoints, the round number and the seconds left into the three status fields
     * that clearStatusTexts empties.
     */
    private void updateHud() {
        setTextById(R.id.points, Integer.toString(roundPoints) + '/' + Integer.toString(maxPoints));
        setTextById(R.id.round,    ' ' + Integer.toString(roundNumber));
        setTextById(R.id.countdown, Integer.toString(secondsLeft) + " ");
    }


    /**
     * Returns 90 when the smaller screen side is at most 320 dp and 100 otherwise, as the
     * percentage that scaleTextViews applies. For example, 720 by 1280 pixels at density 2.0 gives
     * 360 dp and therefore 100.
     */
    private int getScreenScale() {
        int scale = 100;


        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float dpHeight = displaymetrics.heightPixels;
        float dpWidth = displaymetrics.widthPixels;

        float density = getResources().getDisplayMetrics().density;


        float dpHeightFloat = dpHeight / density;
        float dpWidthFloat = dpWidth / density;
        float dpMin = Math.min(dpHeightFloat, dpWidthFloat);
        if(dpMin <= 320f) {
            scale = 90;
        }
        return scale;
    }

    /**
     * Writes the balance to the activity preferences or, when useLocalPoints is false, as text to
     * CloudSync, where loadPoints parses it back.
     */
    private void savePoints(long x) {
        if(useLocalPoints) {
            SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("allPoints", x);
            editor.apply();
        } else {
            CloudSync.putStringPref(x + "", "allPoints", this);
        }
    }

    /**
     * Makes the level chosen in the start dialog current. In normal mode the part, skin and level
     * all follow selectedIndex and selectedLevelIndex. In extra mode only the extra station and
     * level follow them. Both indexes are zero-based, hence the + 1.
     */
    private void advanceStation() {
        if(!extraMode) {
            levelNumber = selectedLevelIndex + 1;
            saveLevelNumber();
            currentLevel = selectedIndex + 1;
            saveStation();
            skinIndex = selectedIndex + 1;
            saveSkin();
        } else {
            extraLevel = selectedLevelIndex + 1;
            saveExtraLevel();
            extraStation = selectedIndex + 1;
            saveExtraStation();
        }
    }


    /**
     * Builds one step of a round: the clock is reset to baseCountdown plus timeBonus, the screen
     * fills with scattered background images, the target is placed at random and the first tick is
     * scheduled. A hit comes back here through onTargetHit with a higher roundNumber.
     */
    private void showNextTarget() {
        screenState = 7;


        secondsLeft = baseCountdown + timeBonus;


        contentContainer.removeAllViews();
        ScatteredImageView bg = new ScatteredImageView(this, skinIndex, extraStation, extraMode);

        contentContainer.addView(bg,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The background grows busier each round. For example, imageCountFactor 3 in round 2 gives 3 *
        // 12 = 36 images.
        bg.setImageCount(imageCountFactor * (10 + roundNumber));

        frogImage = new ImageView(this);
        // The fixed id 212121 routes taps on this view to onTargetHit in onClick.
        frogImage.setId(212121);
        frogImage.setImageResource(targetImageRes);
        frogImage.setScaleType(ImageView.ScaleType.CENTER);

        Resources r = getResources();
        float dp = r.getDisplayMetrics().density;
        // The size is in dp from computeImageSize and is converted to pixels with the display
        // density.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                Math.round(imageWidth*dp),
                Math.round(imageHeight*dp));

        FrameLayout.LayoutParams frogParams = (FrameLayout.LayoutParams) params;
        frogParams.gravity = Gravity.TOP | Gravity.LEFT;

        // Random.nextInt needs a positive bound, so the container must already be laid out and
        // wider than imageWidth plus edgeMargin. The result is the left margin in [0, bound).
        frogParams.leftMargin = random.nextInt(contentContainer.getWidth()
                - imageWidth - edgeMargin);
        // The margins are saved so that a pause can rebuild the same layout.
        imageLeftMargin = frogParams.leftMargin;

        frogParams.topMargin = random.nextInt(contentContainer.getHeight()
                - imageHeight - edgeMargin);
        imageTopMargin = frogParams.topMargin;

        frogImage.setOnClickListener(this);

        contentContainer.addView(frogImage, frogParams);

        updateHud();
        // The tick delay shortens each round. For example, roundNumber 5 and tickDelayStep 20
        // give 1000 - 100 = 900 ms.
        delayHandler.postDelayed(countdownRunnable, 1000 - roundNumber * tickDelayStep);
    }

    /**
     * Persists partCount, which loadStationCount reads back.
     */
    private void saveStationCount() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("alleStationen", partCount);
        editor.apply();
    }

    /**
     * True when an active network exists and reports itself connected. The multiplayer button
     * needs this.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void setAnimationPref(boolean b) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("animation", b);
        editor.apply();
    }

    /**
     * Offers a way back or a jump to the money shop when the balance cannot pay for a shop item.
     */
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

    /**
     * Charges the selected item's price and marks it as bought, but only when the balance covers
     * it and it is not owned yet. Otherwise it returns false and changes nothing. For example, a
     * balance of 350,000 buys slot 1 at 300,000 and leaves 50,000.
     */
    private boolean tryBuyItem() {
        loadPoints();
        int myPoints = Integer.parseInt(shopPrices[selectedIndex]);
        boolean boughtItems = false;
        String[] allBought = loadStringArray("shopItemsGekauft", this);

        long pointsBuy = myPoints;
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

    /**
     * The key must be spelled exactly as in getBackgroundSetting, which reads it back.
     */
    private void setBackgroundPref(String x) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bakckground_setting", x);
        editor.apply();
    }

    /**
     * Pays 100 points for each second left, so 4 seconds give 400. It cancels the pending tick so
     * that the old clock stops, then starts the next target.
     */
    private void onTargetHit() {
        if (vibrator != null) {
            vibrator.vibrate(20);
        }
        delayHandler.removeCallbacks(countdownRunnable);

        roundPoints += secondsLeft * 100;
        // roundNumber is the round counter shown in the HUD. It also feeds the tick delay and
        // the background image count.
        ++roundNumber;
        showNextTarget();
    }

    /**
     * Persists extraMode, which loadExtraActive restores at start-up and on the start screen.
     */
    private void saveExtraActive() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("extraActive", extraMode);
        editor.apply();
    }

    /**
     * Offers the first two entries of the languages array. Index 0 stores "en" and any other
     * choice stores "de". The locale is then applied and the settings screen rebuilt so that its
     * texts reload.
     */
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
                        String s = which == 0 ? "en" : "de";
                        setLanguagePref(s);
                        languageCode = getLanguagePref();
                        applyLocale();

                        showSettings();
                    }
                }
        );
        alertDialog.show();
    }

    /**
     * Persists extraLevel, which loadExtraLevel reads back.
     */
    private void saveExtraLevel() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("extraLevel", extraLevel);
        editor.apply();
    }

    /**
     * Returns length spaces, or an empty string for 0 or a negative value. It aligns list rows and
     * pads labels that onClick later compares.
     */
    private String buildPadding(int length) {
        String padding = "";
        for(int i = 0; i < length; i++) {
            padding += " ";
        }
        return padding;
    }

    /**
     * Persists extraStation, which loadExtraStation reads back.
     */
    private void saveExtraStation() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("extraStation", extraStation);
        editor.apply();
    }

    /**
     * Number of rounds played with at least one hit, 0 if none was stored.
     */
    private int getAllLevels() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        int allLevels = sp.getInt("allLevels", 0);
        return allLevels;
    }

    /**
     * Marks the one-time points copy in initViews as done.
     */
    private void setStartedSinceUpdate(boolean b) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("startedSinceUpdate", b);
        editor.apply();
    }

    // Reads the points from local preferences while the flag is set, otherwise from the synced store.
    private void loadPoints() {
        // useLocalPoints only selects the store: true reads the local preference, false downloads
        // from CloudSync. The downloaded text must parse as a long.
        if(useLocalPoints) {
            SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
            totalPoints = sp.getLong("allPoints", 0);
        } else {
            String points = CloudSync.getStringPref("allPoints", this);
            totalPoints = Long.parseLong(points);
        }
    }

    /**
     * Stores the language code, which initViews and showLanguageDialog read back.
     */
    private void setLanguagePref(String x) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("language", x);
        editor.apply();
    }

    /**
     * Asks the billing client for the in-app products in productIds, and only while the client is
     * ready. On response code 0 it keeps the SkuDetails in purchases and builds one ShopItem per
     * product, with points taken from the SKU and the label from its price. The items are then
     * sorted for the money shop.
     */
    private void queryProducts() {
        if (billingClient.isReady()) {
            SkuDetailsParams.Builder params =
                    SkuDetailsParams.newBuilder()
                            .setSkusList(productIds)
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
                            if(billingResponseCode == 0) {

                                purchases = productDetailsList;
                                shopItems = new ArrayList<>();

                                for(int i = 0; i < productDetailsList.size(); i++) {
                                    shopItems.add(new ShopItem());
                                    shopItems.get(i).setPoints(CloudSync.formatName(new ShopItem().localizeName(productDetailsList.get(i).getSku())));
                                    shopItems.get(i).setLabel(productDetailsList.get(i).getPrice());
                                }
                                Collections.sort(shopItems);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Stores the music switch, which initViews and the settings screen read.
     */
    private void setMusicPref(boolean b) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("music", b);
        editor.apply();
    }

    /**
     * Reads partCount, which defaults to 0 when it was never saved.
     */
    private void loadStationCount() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        partCount = sp.getInt("alleStationen", 0);
    }

    /**
     * Stores the notification switch, which only the settings screen reads back.
     */
    private void setNotificationPref(boolean b) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("notification", b);
        editor.apply();

    }

    /**
     * Defaults to false when unset. applyDefaultSettings stores true.
     */
    private boolean isAnimationEnabled() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return sp.getBoolean("animation", false);
    }

    /**
     * Persists skinIndex, which loadSkin reads back.
     */
    private void saveSkin() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("skin", skinIndex);
        editor.apply();
    }


    /**
     * Defaults: music off, vibration, animation and notifications on, the standard background and
     * the device's language.
     */
    private void applyDefaultSettings() {
        setMusicPref(false);
        setVibrationPref(true);
        setAnimationPref(true);
        setNotificationPref(true);
        setBackgroundPref("standard");
        setLanguagePref(Locale.getDefault().getLanguage());
    }

    /**
     * Returns "" when unset, which applyTheme matches to neither case.
     */
    private String getBackgroundSetting() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String hintergrund = sp.getString("bakckground_setting", "");
        return hintergrund;
    }

    /**
     * Persists currentLevel, which loadStation reads back.
     */
    private void saveStation() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("station", currentLevel);
        editor.apply();
    }

    /**
     * Makes the item just bought at selectedIndex the active extra, starting at its level 1, and
     * persists all three values.
     */
    private void startExtraStation() {
        extraStation = selectedIndex + 1;
        extraLevel = 1;
        extraMode = true;
        saveExtraActive();

        saveExtraLevel();

        saveExtraStation();
    }


    /**
     * Overwrites the stored tap total. addTaps supplies the new sum.
     */
    private void saveTaps(int addValue) {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("taps", addValue);
        editor.apply();
    }

    /**
     * Colors the status fields with SkinConfig colors 0 to 2. The standard background fills the
     * container with color 3, and black uses a drawable. Any other stored value leaves the
     * background as it is.
     */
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
        switch (backgroundString) {
            case "standard":
                findViewById(R.id.container).setBackgroundColor(colors[3]);
                break;
            case "black":
                findViewById(R.id.container).setBackgroundResource(R.drawable.background_black);
                break;
        }
    }

    /**
     * Stores the vibration switch, which initViews and the settings screen read.
     */
    private void setVibrationPref(boolean b) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("vibration", b);
        edit.apply();
    }


    /**
     * Restores extraMode, false if never saved.
     */
    private void loadExtraActive() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        extraMode = sp.getBoolean("extraActive", false);
    }

    /**
     * Overwrites the stored wrong-tap total. addWrongTaps supplies the new sum.
     */
    private void saveWrongTaps(int x) {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("wrong_taps", x);
        editor.apply();
    }

    /**
     * Reads the active part's percent bonus and extra seconds from the standard or extra boost
     * arrays. The index is the one-based currentLevel or extraStation, so the arrays must already
     * exist.
     */
    private void loadBoosts() {
        if(!extraMode) {
            String[] points = loadStringArray("standardPointBoosts", this);
            String[] times = loadStringArray("standardTimeBoosts", this);
            bonusPercent = Integer.parseInt(points[currentLevel -1]);
            timeBonus = Integer.parseInt(times[currentLevel -1]);
        } else {
            String[] points = loadStringArray("extraPointBoosts", this);
            String[] times = loadStringArray("extraTimeBoosts", this);
            bonusPercent = Integer.parseInt(points[extraStation -1]);
            timeBonus = Integer.parseInt(times[extraStation -1]);
        }
    }

    /**
     * Stores the screen-size tag that scaleForSize turns into a size factor.
     */
    private void setSizePref(String x) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("size", x);
        editor.apply();
    }

    /**
     * Adds one to the stored count of rounds played.
     */
    private void incrementLevels() {
        int allLevels =
                getAllLevels();
        ++allLevels;
        saveAllLevels(allLevels);
    }

    /**
     * Restores extraLevel, 0 if never saved.
     */
    private void loadExtraLevel() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        extraLevel = sp.getInt("extraLevel", 0);
    }

    /**
     * Persists levelNumber. showLevelInfo reloads it, so changes must be saved before that screen
     * opens.
     */
    private void saveLevelNumber() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("levelnummer", levelNumber);
        editor.apply();
    }

    private void addTaps() {
        int allTaps = getTapCount();
        // Adds this run's targets found (the round counter less its start value 1) to the stored total.
        saveTaps(allTaps + roundNumber - 1);
    }

    /**
     * Restores extraStation, 0 if never saved.
     */
    private void loadExtraStation() {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        extraStation = sp.getInt("extraStation", 0);
    }

    /**
     * Puts the skin's display name into highscoreKey for the English texts that insert it.
     */
    private void loadTheme() {
        SkinConfig skinConfig = new SkinConfig(this, skinIndex, true, extraStation, extraMode);
        highscoreKey = skinConfig.getName();
    }

    private void addWrongTaps() {
        int wrongTaps = getWrongTapCount();
        // Adds roundWrongTaps to the stored wrong-tap total.
        saveWrongTaps(wrongTaps + roundWrongTaps);
    }

    /**
     * false until initViews has made its one-time copy of points to CloudSync.
     */
    private boolean wasStartedSinceUpdate() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return sp.getBoolean("startedSinceUpdate", false);
    }


    /**
     * Hooks the continue button of whichever finish layout is showing. The layout must already be
     * inflated, or findViewById finds nothing.
     */
    final void bindWeiterButton() {
        if(!extraMode) {
            contentContainer.findViewById(R.id.weiter).setOnClickListener(this);
        } else {
            contentContainer.findViewById(R.id.weiter_extra_finish).setOnClickListener(this);
        }
    }

    /**
     * Leaves the finished round. isTouchEnabled is cleared first so that further touches do not
     * repeat the step, and a beaten best score is celebrated before the summary.
     */
    private void proceedNext() {
        isTouchEnabled = false;
        if (highscoreBeaten) {
            showOptimizedScreen();
        } else {
            showSummary();
        }
    }

    /**
     * Returns "" when no language was stored.
     */
    private String getLanguagePref() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String language = sp.getString("language", "");
        return language;
    }

    /**
     * Jumps to the newest position. In extra mode that is the extra's highest unlocked level.
     * Otherwise it is the last unlocked part, its skin and its highest level. currentLevel must be
     * set before getCurrentLevel, which reads at that index.
     */
    private void syncStation() {
        if (extraMode) {
            extraLevel = getCurrentLevel();
            saveExtraLevel();
        } else {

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
     * Restores a round after a pause without moving the target or resetting the clock. It works
     * like showNextTarget but reuses the saved margins and keeps secondsLeft and roundPoints.
     */
    private void rebuildGameView() {
        screenState = 7;
        contentContainer.removeAllViews();
        ScatteredImageView bg = new ScatteredImageView(this, skinIndex, extraStation, extraMode);

        contentContainer.addView(bg,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        bg.setImageCount(imageCountFactor * (10 + roundNumber));

        frogImage = new ImageView(this);
        frogImage.setId(212121);
        frogImage.setImageResource(targetImageRes);
        frogImage.setScaleType(ImageView.ScaleType.CENTER);

        Resources r = getResources();
        float dp = r.getDisplayMetrics().density;
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                Math.round(imageWidth*dp),
                Math.round(imageHeight*dp));

        FrameLayout.LayoutParams frogParams = (FrameLayout.LayoutParams) params;
        frogParams.gravity = Gravity.TOP | Gravity.LEFT;

        frogParams.leftMargin = imageLeftMargin;
        frogParams.topMargin = imageTopMargin;

        frogImage.setOnClickListener(this);

        contentContainer.addView(frogImage, frogParams);

        updateHud();
        delayHandler.postDelayed(countdownRunnable, 1000 - roundNumber * tickDelayStep);
    }


		/**
		 * Loads the LevelConfig row of the level about to be played and spreads its five values
		 * into the round fields. highscoreSize comes from the row count.
		 */
		private void loadLevelConfig() {
			LevelConfig cfg;
			if (extraMode) {
				loadExtraLevel();
				cfg = new LevelConfig(extraLevel);
			} else {
				loadCurrentLevel();
				cfg = new LevelConfig(levelNumber);
			}

			highscoreSize = cfg.getRowCount();

			int[] values = cfg.getCurrentRow();
			imageCountFactor = values[0];
			baseCountdown = values[1];
			edgeMargin = values[2];
			tickDelayStep = values[3];
			maxPoints = values[4];
		}

		private void advanceLevel() {
			// Once the last level is reached, normal mode moves to level 1 of the next part and
			// skin. Extra mode makes no further change. Each mode checks its own level number.
			if ((extraMode ? extraLevel : levelNumber) < highscoreSize) {
				if (extraMode) {
					// progress through the extra levels
					loadExtraLevel();
					extraLevel++;
					saveExtraLevel();
				} else {
					// progress through the standard levels
					levelNumber++;
					saveLevelNumber();
				}
			} else if (!extraMode) {
				// in normal mode: advance to the next part
				currentLevel++;
				saveStation();
				skinIndex++;
				saveSkin();
				levelNumber = 1;
				saveLevelNumber();
			}
		}


		/**
		 * Counts the "true" flags among the shop purchases.
		 */
		private int countPurchasedItems() {
			int count = 0;
			String[] purchasedFlags = loadStringArray("shopItemsGekauft", this);
			for (String flag : purchasedFlags) {
				if (flag.equals("true")) {
					count++;
				}
			}
			return count;
		}

		/**
		 * Back navigation for both the back key and the back label, chosen by screenState. In
		 * state 7 it only pauses a running round, and in state 5 the mode decides whether the
		 * bought extras or the normal parts are shown.
		 */
		private void goBack() {
			int state = screenState;
			if (state == 1) {
				showCloseDialog();
			} else if (state == 2) {
				showStartScreen();
			} else if (state == 3) {
				showLevelChooser();
			} else if (state == STATE_CHOOSE_CHARACTER) {
				showPartSelection();
			} else if (state == 5) {
				if (extraMode) {
					showShopSkins();
				} else {
					showPartSelection();
				}
			} else if (state == STATE_LEVEL_INFO) {
				if (firstSession) {
					showStartScreen();
				} else if (fromLevelChooser) {
					showLevelChooser();
				} else {
					showLevelChooseScreen();
				}
			} else if (state == 7) {
				if (running) {
					// Only the round tick is removed here. showPauseScreen stops the resume
					// countdown and the music and clears running.
					delayHandler.removeCallbacks(countdownRunnable);
					showPauseScreen();
				}
			} else if (state == 8) {
				// nothing to do
			} else if (state == 9) {
				showStartScreen();
			} else if (state == 10) {
				// The flags are checked in order, so buyMode wins over returnToUpgrade.
				if (buyMode) {
					showShopSkins();
				} else if (returnToUpgrade) {
					showUpgrade();
				} else {
					openShopMenu();
				}
			} else if (state == 11) {
				showShop();
			} else if (state == 12) {
				if (returnToUpgrade) {
					showUpgrade();
				} else {
					openShopMenu();
				}
			} else if (state == 13) {
				showStatistics();
			} else if (state == 14) {
				showPartStatistics();
			} else if (state == 15) {
				showStartScreen();
			} else if (state == 16) {
				showStartScreen();
			} else if (state == 17) {
				showStartScreen();
			} else if (state == STATE_CHOOSE_EXTRA_PART) {
				showPartStatistics();
			} else if (state == STATE_CHOOSE_EXTRA_LEVEL) {
				showExtraList();
			}
		}

		/**
		 * Reads levelNumber, which defaults to 0 when never saved. showLevelInfo turns 0 into 1.
		 */
		private void loadCurrentLevel() {
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			levelNumber = prefs.getInt("levelnummer", 0);
		}

		/**
		 * Reads skinIndex, 0 if never saved.
		 */
		private void loadSkin() {
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			skinIndex = prefs.getInt("skin", 0);
		}

		/**
		 * Reads currentLevel. initViews uses the default of 0 to recognise the very first start.
		 */
		private void loadStation() {
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			currentLevel = prefs.getInt("station", 0);
		}

		// displayed frog size is in part determined by this method
		private void computeImageSize() {
  SkinConfig skinConfig = new SkinConfig(MainActivity.this, skinIndex, true, extraStation, extraMode);
  
  double scale = scaleForSize(getSizePreference()); // factor based on size setting
  double originalWidth = skinConfig.getWidth();
  // For example, a skin 60 wide with the large size factor of 1.5 gives 90 dp.
  imageWidth = (int)Math.round(originalWidth * scale);
  double originalHeight = skinConfig.getHeight();
  imageHeight = (int)Math.round(originalHeight * scale);
}

		// Adds the tappable image, sized by computeImageSize(), at the current margins
		private void addFrogImage(ViewGroup group) {
			ImageView view = new ImageView(this);
			// The fixed id 545454 routes a tap on this image to proceedNext.
			view.setId(545454);
			// The non-animated variant, placed where the target stood when the time ran out.
			view.setImageResource(getSkinImage(false));
			view.setScaleType(ImageView.ScaleType.CENTER);
			float density = getResources().getDisplayMetrics().density;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(imageWidth * density),
					Math.round(imageHeight * density));
			// Gravity.TOP | Gravity.LEFT measures the left and top margins from the container's
			// top-left corner.
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.leftMargin = imageLeftMargin;
			params.topMargin = imageTopMargin;
			view.setOnClickListener(this);
			group.addView(view, params);
		}

		private boolean isMusicEnabled() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			return prefs.getBoolean("music", false);
		}

		/**
		 * Builds the BillingClient with this activity as the purchase listener, with pending
		 * purchases enabled. Once the connection reports code 0, the products are queried. The
		 * disconnect callback does nothing, so shopItems is filled only after a setup that
		 * succeeded.
		 */
		private void setupBilling() {
			productIds = new ShopItem().getThresholdLabels();
			BillingClient.Builder builder = BillingClient.newBuilder(this);
			builder.enablePendingPurchases();
			builder.setListener(this);
			billingClient = builder.build();
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult result) {
					int responseCode = result.getResponseCode();
					if (responseCode == 0 /* BillingResponse.OK */) {
						queryProducts();
					}
				}

				@Override
				public void onBillingServiceDisconnected() {
				}
			});
		}

		/**
		 * Offers the first two background names. Index 0 stores "standard" and any other choice
		 * stores "black", which applyTheme maps to a color or a drawable. The settings screen is
		 * then rebuilt.
		 */
		private void showBackgroundDialog() {
			String[] options = {
					getResources().getTextArray(R.array.backgrounds)[0].toString(),
					getResources().getTextArray(R.array.backgrounds)[1].toString()
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
			builder.setTitle(R.string.background_button);
			builder.setItems(options, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String value = (which == 0) ? "standard" : "black";
					setBackgroundPref(value);
					showSettings();
				}
			});
			builder.show();
		}

		/**
		 * Defaults to true when unset.
		 */
		private boolean isNotificationEnabled() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			return prefs.getBoolean("notification", true);
		}

		/**
		 * Defaults to false when unset, but applyDefaultSettings stores true on the first start.
		 */
		private boolean isVibrationEnabled() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			return prefs.getBoolean("vibration", false);
		}

		/**
		 * Runs once a second while the resume dialog is open and shows 3, 2 and 1. On the tick
		 * after 1 it closes the dialog, resumes the music and restarts the round clock.
		 * countdownSeconds goes back to 3 for the next resume.
		 */
		private void tickCountdown() {
			if (countdownSeconds > 1) {
				countdownSeconds--;
				TextView textView = (TextView) activeDialog.findViewById(R.id.seconds);
				textView.setText(Integer.toString(countdownSeconds));
				handler.postDelayed(updateRunnable, 1000);
			} else {
				countdownSeconds = 3;
				activeDialog.dismiss();
				if (music != null) {
					music.start();
				}
				// A higher roundNumber or tickDelayStep shortens the wait before the round
				// starts. For example, 2 * 100 gives a wait of 1000 - 200 = 800 ms. A result at or
				// below 0 runs the round start right away.
				int delay = 1000 - (roundNumber * tickDelayStep);
				delayHandler.postDelayed(countdownRunnable, delay);
			}
		}

		/**
		 * Plays the logo sequence: fade in, short pause, blinking image, short pause, normal
		 * image, longer pause, then the start screen. shortPauseAnim is used twice, so its
		 * listener is replaced before the second start.
		 */
		private void showIntro() {
			setTextById(R.id.allPoints, "");
			clearStatusTexts();
			setTextById(R.id.help, "");
			setTextById(R.id.prozent, "");
			setTextById(R.id.back3, "");
			contentContainer.removeAllViews();

			LayoutInflater inflater = getLayoutInflater();
			contentContainer.addView(inflater.inflate(R.layout.beginn_fragment, null));

			final ImageView introImage = (ImageView) findViewById(R.id.beginn);
			introImage.setImageResource(R.drawable.frogstudios2);

			Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.anfang);
			Animation pauseAnim = AnimationUtils.loadAnimation(this, R.anim.pause);
			final Animation shortPauseAnim = AnimationUtils.loadAnimation(this, R.anim.kurze_pause);

			fadeInAnim.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					shortPauseAnim.setAnimationListener(new AnimationListenerAdapter() {
						@Override
						public void onAnimationEnd(Animation animation) {
							introImage.setImageResource(R.drawable.frogstudios2_blinzel);
							shortPauseAnim.setAnimationListener(new AnimationListenerAdapter() {
								@Override
								public void onAnimationEnd(Animation animation) {
									introImage.setImageResource(R.drawable.frogstudios2);
									pauseAnim.setAnimationListener(new AnimationListenerAdapter() {
										@Override
										public void onAnimationEnd(Animation animation) {
											showStartScreen();
										}
									});
									contentContainer.findViewById(R.id.beginn).startAnimation(pauseAnim);
								}
							});
							contentContainer.findViewById(R.id.beginn).startAnimation(shortPauseAnim);
						}
					});
					contentContainer.findViewById(R.id.beginn).startAnimation(shortPauseAnim);
				}
			});

			contentContainer.findViewById(R.id.beginn).startAnimation(fadeInAnim);
		}

		/**
		 * Returns the average percent reached by each unlocked normal part, rounded: each level's
		 * score is divided by its target, value 4 of its LevelConfig row. LevelConfig(0) is used
		 * only for the row count. For example, scores 500 and 0 against targets 1000 and 2000
		 * average (0.5 + 0) / 2, which is 25 %. An empty score list gives NaN, which the int cast
		 * turns into 0.
		 */
		private int[] computeStationScorePercents() {
			loadStationCount();
			double[] totalPercent = new double[partCount];
			int[] resultPercent = new int[partCount];

			LevelConfig levelConfig = new LevelConfig(0);
			highscoreSize = levelConfig.getRowCount();

			for (int i = 0; i < partCount; i++) {
				double totalLevelPart = 0.0;
				int count = 0;

				String key = "highscoreliste" + (i + 1);
				String[] scores = loadStringArray(key, this);

				for (String scoreStr : scores) {
					if (count < highscoreSize) {
						count++;
						LevelConfig lc = new LevelConfig(count);
						int[] cfgValues = lc.getCurrentRow();
						double maxPoints = cfgValues[4];
						// Empty entries are skipped but still counted in the average.
						if (!scoreStr.equals("")) {
							double scoreValue = Double.parseDouble(scoreStr);
							totalLevelPart += scoreValue / maxPoints;
						}
					}
				}

				totalPercent[i] = totalLevelPart / count * 100.0;
				totalPercent[i] = Math.round(totalPercent[i]);

				// The copy runs after every part and rewrites all entries from totalPercent each
				// time. The last pass leaves every part filled in.
				int idx = 0;
				for (int j = 0; j < partCount; j++) {
					resultPercent[idx++] = (int)totalPercent[j];
				}
			}
			return resultPercent;
		}

		/**
		 * Returns the average percent per bought extra in shop-slot order, truncated rather than
		 * rounded. Entries of "0" add nothing but still count in the average.
		 */
		private int[] getPurchasedScorePercents() {
			int purchasedCount = countPurchasedItems();
			int[] purchasedIndices = new int[purchasedCount];
			int idx = 0;
			String[] purchasedFlags = loadStringArray("shopItemsGekauft", this);
			for (int i = 0; i < shopPrices.length; i++) {
				if (purchasedFlags[i].equals("true")) {
					purchasedIndices[idx] = i;
					idx++;
				}
			}

			int purchasedSize = purchasedIndices.length;
			double[] totalPercent = new double[purchasedSize];
			int[] resultPercent = new int[purchasedSize];

			for (int i = 0; i < purchasedSize; i++) {
				int actualIndex = purchasedIndices[i] + 1;
				double totalLevelPart = 0.0;
				int count = 0;
				// This overwrites the shared highscoreKey field; loadTheme sets the skin's name
				// again before any text reads it.
				highscoreKey = "extra_highscoreliste" + actualIndex;
				String[] extraScores = loadStringArray(highscoreKey, this);

				for (String scoreStr : extraScores) {
					count++;
					LevelConfig lc = new LevelConfig(count);
					int[] cfgValues = lc.getCurrentRow();
					double maxPoints = cfgValues[4];

					if (!scoreStr.equals("0")) {
						double scoreValue = Double.parseDouble(scoreStr);
						totalLevelPart += scoreValue / maxPoints;
					}
				}
				totalPercent[i] = totalLevelPart / count * 100.0;
				resultPercent[i] = (int)totalPercent[i];
			}
			return resultPercent;
		}

		// Percent reached in each level of the purchased extra at selectedIndex
		private int[] getSelectedExtraScorePercents() {
			// Returns the percent of the target reached in each level of one bought extra,
			// truncated. Levels still at "0" stay 0.
			int[] purchasedIndices = new int[countPurchasedItems()];
			String[] purchasedFlags = loadStringArray("shopItemsGekauft", this);
			int idx = 0;
			for (int i = 0; i < shopPrices.length; i++) {
				if (purchasedFlags[i].equals("true")) {
					purchasedIndices[idx] = i;
					idx++;
				}
			}

			// Here selectedIndex is a position among the bought extras, as showExtraList set it,
			// and it is mapped to the shop slot.
			highscoreKey = "extra_highscoreliste" + (purchasedIndices[selectedIndex] + 1);
			String[] extraScores = loadStringArray(highscoreKey, this);
			int[] resultPercent = new int[extraScores.length];
			int count = 0;
			int position = 0;
			for (String scoreStr : extraScores) {
				count++;
				int[] cfgValues = new LevelConfig(count).getCurrentRow();
				if (!scoreStr.equals("0")) {
					double maxPoints = cfgValues[4];
					double scoreValue = Double.parseDouble(scoreStr);
					// For example, 1234 of 5000 gives 24.
					resultPercent[position] = (int) (scoreValue / maxPoints * 100.0);
				}
				position++;
			}
			return resultPercent;
		}

		/**
		 * Rounded mean of the per-extra percents computed as in getPurchasedScorePercents. With
		 * nothing bought the double division gives NaN, which Math.round turns into 0.
		 * showPartStatistics calls it only when at least one item is bought.
		 */
		private int computeAverageExtraScore() {
			int purchasedCount = countPurchasedItems();
			int[] purchasedIndices = new int[purchasedCount];
			int idx = 0;
			String[] purchasedFlags = loadStringArray("shopItemsGekauft", this);
			for (int i = 0; i < shopPrices.length; i++) {
				if (purchasedFlags[i].equals("true")) {
					purchasedIndices[idx] = i;
					idx++;
				}
			}

			int purchasedSize = purchasedIndices.length;
			double[] totalPercent = new double[purchasedSize];
			int[] resultPercent = new int[purchasedSize];

			for (int i = 0; i < purchasedSize; i++) {
				int actualIndex = purchasedIndices[i] + 1;
				double totalLevelPart = 0.0;
				int count = 0;
				highscoreKey = "extra_highscoreliste" + actualIndex;
				String[] extraScores = loadStringArray(highscoreKey, this);

				for (String scoreStr : extraScores) {
					count++;
					LevelConfig lc = new LevelConfig(count);
					int[] cfgValues = lc.getCurrentRow();
					double maxPoints = cfgValues[4];

					if (!scoreStr.equals("0")) {
						double scoreValue = Double.parseDouble(scoreStr);
						totalLevelPart += scoreValue / maxPoints;
					}
				}
				totalPercent[i] = totalLevelPart / count * 100.0;
				resultPercent[i] = (int)totalPercent[i];
			}

			double sum = 0.0;
			for (int i = 0; i < purchasedSize; i++) {
				sum += resultPercent[i];
			}
			double numberOfPurchased = purchasedSize;
			double pctAvg = sum / numberOfPurchased;
			int avgMath = (int) Math.round(pctAvg);
			return avgMath;
		}

		/**
		 * Total targets found, 0 if never saved.
		 */
		private int getTapCount() {
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			int taps = prefs.getInt("taps", 0);
			return taps;
		}

		/**
		 * Total wrong taps, 0 if never saved.
		 */
		private int getWrongTapCount() {
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			int wrongTaps = prefs.getInt("wrong_taps", 0);
			return wrongTaps;
		}

		/**
		 * Price of the next +1 % point boost for the part shown on the upgrade screen: 50,000
		 * times one more than the current value. For an extra, only the steps bought above the
		 * item's default count. For example, a standard value of 2 costs 150,000, and an extra at
		 * default 5 that now stands at 7 also costs 150,000.
		 */
		private int getPointBoostPrice() {
			int points = 0;
			if (useStandardBoosts) {
				String[] boostArray = loadStringArray("standardPointBoosts", this);
				int boostVal = Integer.parseInt(boostArray[boostIndex - 1]) + 1;
				points = 50000 * boostVal;
			} else {
				int[] boostLevels = new BoostCalculator(this, 0).getSkinIds();
				String[] extraBoostArray = loadStringArray("extraPointBoosts", this);
				int boostVal = Integer.parseInt(extraBoostArray[extraBoostLevels[extraBoostIndex]])
						- boostLevels[extraBoostLevels[extraBoostIndex]] + 1;
				points = 50000 * boostVal;
			}
			return points;
		}

		/**
		 * Celebrates a beaten best score with the played level and the new points. Its go_on
		 * button leads on to the summary.
		 */
		private void showOptimizedScreen() {
			contentContainer.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();
			contentContainer.addView(inflater.inflate(R.layout.fragment_optimized, null));
			String congratsText = getText(R.string.optimized1)
					+ " " + Integer.toString(playedLevel) + ": " + roundPoints + " " + getText(R.string.optimized2) + "!";
			setTextById(R.id.optimize, congratsText);
			((TextView) findViewById(R.id.congratulation)).setTypeface(fontTypeface);
			((TextView) findViewById(R.id.optimize)).setTypeface(fontTypeface);
			((TextView) findViewById(R.id.go_on)).setTypeface(fontTypeface);
			((TextView) findViewById(R.id.proud)).setTypeface(fontTypeface);

			// The German text uses nominative skin names indexed 1-based. This needs extraStation
			// or currentLevel to be at least 1.
			if (languageCode.equals("de")) {
				Resources res = getResources();
				String progressText = "";
				if (extraMode) {
					progressText = res.getTextArray(R.array.skins_extra_nominativ)[extraStation - 1].toString()
							+ " " + getText(R.string.optimized4) + "!";
				} else {
					progressText = res.getTextArray(R.array.skins_nominativ)[currentLevel - 1].toString()
							+ " " + getText(R.string.optimized4) + "!";
				}
				setTextById(R.id.proud, progressText);
			} else {
				// highscoreKey holds the skin's name, set by loadTheme when the round started.
				String progressText = getText(R.string.optimized3)
						+ " " + highscoreKey + " " + getText(R.string.optimized4) + "!";
				setTextById(R.id.proud, progressText);
			}

			contentContainer.findViewById(R.id.go_on).setOnClickListener(this);
			clearStatusTexts();
		}

		/**
		 * Rewards finishing an extra's last level: half the item's price the first time and 10,000
		 * points afterwards. For example, extra 3, priced 400,000, pays 200,000.
		 * ExtraFinishListener receives the second text and the pause animation to show after the
		 * first fades in.
		 */
		private void showExtraFinish() {
			boolean unlockedAll = unlockExtraLevel(extraStation);
			if (!unlockedAll) {
				totalPoints += (Long.parseLong(shopPrices[extraStation - 1]) / 2);
			} else {
				totalPoints += 10000;
			}
			savePoints(totalPoints);

			contentContainer.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();
			contentContainer.addView(inflater.inflate(R.layout.extra_finish, null));

			clearStatusTexts();

			((TextView) findViewById(R.id.title_extra_finish)).setTypeface(fontTypeface);
			((TextView) findViewById(R.id.text1_extra_finish)).setTypeface(fontTypeface);
			((TextView) findViewById(R.id.text2_extra_finish)).setTypeface(fontTypeface);
			((TextView) findViewById(R.id.weiter_extra_finish)).setTypeface(fontTypeface);

			setTextById(R.id.text1_extra_finish, "");
			setTextById(R.id.text2_extra_finish, "");

			String text1 = "";
			String text2 = "";

			if (!unlockedAll) {
				text1 = "You unlocked all levels in extra " + extraStation;
				text2 = "You win " + CloudSync.formatGroupedNumber(Long.parseLong(shopPrices[extraStation - 1]) / 2) + " points";
			} else {
				text1 = "You still unlocked all levels in extra " + extraStation;
				text2 = "" + getText(R.string.win2);
			}

			Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			final Animation pauseAnim = AnimationUtils.loadAnimation(this, R.anim.pause);

			setTextById(R.id.text1_extra_finish, text1);
			final String finalText = text2;
			fadeInAnim.setAnimationListener(new ExtraFinishListener(this, pauseAnim, finalText, fadeInAnim));
			contentContainer.findViewById(R.id.text1_extra_finish).startAnimation(fadeInAnim);
		}

		/**
		 * Moves to the next normal part after its last level, up to part 9. When this opens a part
		 * beyond the stored count, partCount grows by one and levelNumber is set to 0, so that the
		 * block below writes a fresh zero score list for the new part.
		 */
		private void showFinishScreen() {
			int finishedPart = currentLevel;
			if (currentLevel < 9) {
				currentLevel++;
				saveStation();
				skinIndex++;
				saveSkin();
				levelNumber = 1;
				saveLevelNumber();

				loadStationCount();
				// For example, with partCount 3, leaving part 3 makes currentLevel 4, and 4 - 1 ==
				// 3 opens a new part.
				if (currentLevel - 1 == partCount) {
					levelNumber = 0;
					saveLevelNumber();
					partCount++;
					saveStationCount();
				}
			}
			if (levelNumber == 0) {
				levelNumber = 1;
				saveLevelNumber();
				String key = "highscoreliste" + currentLevel;
				String[] newScores = new String[highscoreSize];
				for (int i = 0; i < highscoreSize; i++) {
					newScores[i] = "0";
				}
				saveStringArray(newScores, key, this);
			}

			contentContainer.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();
			contentContainer.addView(inflater.inflate(R.layout.fragment_finish, null));

			clearStatusTexts();

			((TextView) findViewById(R.id.text1)).setTypeface(fontTypeface);
			((TextView) findViewById(R.id.text2)).setTypeface(fontTypeface);
			((TextView) findViewById(R.id.text3)).setTypeface(fontTypeface);
			((TextView) findViewById(R.id.weiter)).setTypeface(fontTypeface);

			setTextById(R.id.text2, "You unlocked all levels in part " + finishedPart);

			final ImageView imageView = (ImageView) findViewById(R.id.imageView);
			int resourceId = getSkinImage(true);
			Animation fadeInText = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			Animation fadeInImage = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
			Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out);
			// FinishScreenListener receives the image, its resource and the fade animations to run
			// after the text has faded in.
			fadeInText.setAnimationListener(new FinishScreenListener(this, fadeInImage, fadeOut, imageView, resourceId));
			contentContainer.findViewById(R.id.text2).startAnimation(fadeInText);
		}



    /**
     * Size factor for the target: 2.0 for xlarge, 1.5 for large and 1.0 for any other tag,
     * including an empty one.
     */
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

    /**
     * Returns the rounded percent of the target reached in each level of the part at
     * selectedIndex. Empty entries stay 0. The outer loop does work only on the pass where j
     * equals selectedIndex, so partCount must be loaded, and a selectedIndex at or above it
     * returns all zeros.
     */
    private int[] computeHighscorePercents() {
        String[] scores = loadStringArray("highscoreliste" + (selectedIndex + 1), MainActivity.this);
        double[] raw = new double[scores.length];
        double[] rounded = new double[scores.length];
        int[] percents = new int[scores.length];
        for (int j = 0; j < partCount; j++) {
            if (selectedIndex + 1 == j + 1) {
                int position = 0;
                for (String item : scores) {
                    LevelConfig levelConfig = new LevelConfig(position + 1);
                    int[] levelValues = levelConfig.getCurrentRow();
                    if (!item.equals("")) {
                        position++;
                        // Example: a stored "750" against levelValues[4] of 1000 gives 0.75, which
                        // becomes 75 below.
                        raw[position - 1] = Double.parseDouble(item) / (1.0 * levelValues[4]);
                    } else {
                        position++;
                    }
                }
                for (int i = 0; i < scores.length; i++) {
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
     * Builds the end-of-round summary. It pays the point-boost bonus, then picks the title and
     * decides whether the replay and next-level buttons show, using the flags that finishRound
     * set. When a part or extra has just been completed, it shows a finish screen instead and
     * skips the summary texts.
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
        // The balance text is taken before the bonus below is added.
        String prevText = CloudSync.formatGroupedNumber(totalPoints);
        scale = getScreenScale();
        scaleTextViews(scale, R.id.title_gesamt, R.id.tapped_gesamt
                , R.id.wrong_gesamt, R.id.bonus_gesamt, R.id.points_gesamt, R.id.needed_points_gesamt, R.id.playagain_gesamt, R.id.finish_gesamt, R.id.nextLevel_gesamt, R.id.current_gesamt, R.id.allpoints_gesamt);
        // With no wrong taps, the line and its icon are hidden.
        if (roundWrongTaps != 0) {
            setTextById(R.id.wrong_gesamt, getString(R.string.gesamt_wrong) + ": " + roundWrongTaps);
        } else {
            TextView wrongTextView = (TextView) findViewById(R.id.wrong_gesamt);
            wrongTextView.setVisibility(View.GONE);
            View imageView6 = findViewById(R.id.imageView6);
            imageView6.setVisibility(View.GONE);
        }
        //---------------Bonus vergeben---------------
        int bonus = bonusPercent;
        if (bonus <= 0) {
            TextView bonusTextView = (TextView) findViewById(R.id.bonus_gesamt);
            bonusTextView.setVisibility(View.GONE);
            View imageView7 = findViewById(R.id.imageView7);
            imageView7.setVisibility(View.GONE);
        } else {
            // The bonus is bonusPercent of roundPoints, rounded. For example, 12 % of 2,500 is
            // 300. It is added to the balance here, after finishRound has already added
            // roundPoints.
            double fBonus = bonusPercent;
            fBonus /= 100;
            int iBonus = (int) Math.round(roundPoints * fBonus);
            loadPoints();
            totalPoints += iBonus;
            savePoints(totalPoints);
            setTextById(R.id.bonus_gesamt, getString(R.string.gesamt_bonus) + ": " + CloudSync.formatGroupedNumber(iBonus));
        }
        boolean showPlayAgain;
        boolean showNext;

        int level;
        if (extraMode) {
            level = extraLevel;
        } else {
            level = levelNumber;
        }
        // Highest unlocked level of the active part, which the level just played is compared
        // against.
        int stored = getCurrentLevel();
        boolean skipSummaryText = false;
        // lastLevelPlayed is set in finishRound only when the round reached the last station
        // (playedLevel == highscoreSize).
        if (lastLevelPlayed) {
            // Last level of a normal part, not passed: the buttons depend on how far this part and
            // the next one are unlocked.
            if (!extraMode) {
                if (!levelAdvanced) {
                    showPlayAgain = false;
                    showNext = false;
                    if ((level < stored) | nextPartAdvanced) {
                        setTextById(R.id.title_gesamt, getString(R.string.gameover));
                        showPlayAgain = true;
                        showNext = true;
                    } else if ((level == stored - 1) | nextPartAtStart) {
                        setTextById(R.id.title_gesamt, getString(R.string.gameover));
                        showNext = true;
                    } else if (level == stored) {
                        setTextById(R.id.title_gesamt, getString(R.string.gameover));
                    }
                } else {
                    // Last level passed: if a later part is already unlocked the "again" screen
                    // shows, otherwise the next part is opened.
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
                // Last level of an extra: a pass leads to the extra's finish screen, a miss only
                // to the game-over title.
                if (!levelAdvanced) {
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
            // An ordinary level was passed. The title reports the unlock and differs when the
            // level had been unlocked before, and replay is offered when the level lies below the
            // furthest one.
            if (levelAdvanced) {
                showPlayAgain = false;
                showNext = false;
                skipSummaryText = false;
                if (languageCode.equals("de")) {
                    if (!((level < stored) | lastLevelReached)) {
                        if (newlyUnlocked) {
                            setTextById(R.id.title_gesamt, "Level " + level + " freigeschaltet");
                        } else {
                            setTextById(R.id.title_gesamt, "Level " + level + " wieder freigeschaltet");
                        }
                    } else {
                        setTextById(R.id.title_gesamt, "Level " + level + " wieder freigeschaltet");
                        showPlayAgain = true;
                    }
                } else {
                    if (!((level < stored) | lastLevelReached)) {
                        if (newlyUnlocked) {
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
                // Not passed: replay and next show when further levels are already unlocked, next
                // alone one level below the furthest, and neither at the furthest.
                showNext = false;
                showPlayAgain = false;
                if ((level < (stored - 1)) | lastLevelReached) {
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
        // The finish screens above replace the layout, so these texts are written only when the
        // summary itself is still showing.
        if (!skipSummaryText) {
            if (languageCode.equals("de")) {
                Resources res = getResources();
                CharSequence[] currentSkins;
                String currentSkin;
                if (extraMode) {
                    currentSkins = res.getTextArray(R.array.skins_extra_plural);
                    // The skin arrays are indexed 1-based by extraStation and currentLevel, so
                    // both must be at least 1.
                    currentSkin = currentSkins[extraStation - 1].toString();
                } else {
                    currentSkins = res.getTextArray(R.array.skins_plural);
                    currentSkin = currentSkins[currentLevel - 1].toString();
                }
                int found;
                // roundNumber starts at 1 in startGame, so the number found is one less.
                if (roundNumber != 1) {
                    found = roundNumber - 1;
                } else {
                    found = 0;
                }
                setTextById(R.id.tapped_gesamt, getText(R.string.gesamt1) + "" + buildPadding(1) + currentSkin + ": " + found);
            } else {
                loadTheme();
                if (roundNumber != 1) {
                    setTextById(R.id.tapped_gesamt, getText(R.string.gesamt1) + "" + buildPadding(1) + highscoreKey + "s: " + (roundNumber - 1));
                } else {
                    setTextById(R.id.tapped_gesamt, getText(R.string.gesamt1) + "" + buildPadding(1) + highscoreKey + "s: 0");
                }
            }
            setTextById(R.id.needed_points_gesamt, getText(R.string.info2) + ": " + CloudSync.formatGroupedNumber(maxPoints));
            setTextById(R.id.points_gesamt, getText(R.string.gesamt2) + ": " + CloudSync.formatGroupedNumber(roundPoints));
            if (!showNext) {
                setTextById(R.id.nextLevel_gesamt, "");
                View nextLevelView = findViewById(R.id.nextLevel_gesamt);
                nextLevelView.setVisibility(View.GONE);
            }
            if (!showPlayAgain) {
                setTextById(R.id.current_gesamt, "");
                View currentViewGone = findViewById(R.id.current_gesamt);
                currentViewGone.setVisibility(View.GONE);
            }

            setTextById(R.id.allpoints_gesamt, getText(R.string.gesamt3) + ": " + prevText);
            clearStatusTexts();
        }
    }

    /**
     * Same scheme at 250,000 per step: a standard value of 0 costs 250,000. For an extra, only the
     * seconds above its default from getRequiredLevels count.
     */
    private int getTimeBoostPrice() {
        if (useStandardBoosts) {
            int level = Integer.parseInt(loadStringArray("standardTimeBoosts", this)[boostIndex - 1]);
            level++;
            return level * 250000;
        } else {
            BoostCalculator boosts = new BoostCalculator(this, 0);
            int defaultLevel = boosts.getRequiredLevels()[extraBoostLevels[extraBoostIndex]];
            // This local extraLevel shadows the field and holds the extra's stored seconds, not a
            // level.
            int extraLevel = Integer.parseInt(loadStringArray("extraTimeBoosts", this)[extraBoostLevels[extraBoostIndex]]);
            extraLevel = extraLevel - defaultLevel;
            extraLevel++;
            return extraLevel * 250000;
        }
    }

    /**
     * Prepares and starts a round: it sizes and colors the target, resets the round counters,
     * loads the boosts, restarts the music from the beginning and shows the first target.
     * computeImageSize must run before showNextTarget, which reads imageWidth and imageHeight.
     */
    private void startGame() {
        running = true;
        computeImageSize();
        applyTheme();
        loadTheme();

        roundPoints = 0;
        // roundNumber starts at 1, not 0; the summary and finishRound treat 1 as "nothing counted"
        // and compare against it.
        roundNumber = 1;
        roundWrongTaps = 0;
        targetImageRes = getSkinImage(true);
        setTextById(R.id.help, "");
        setTextById(R.id.prozent, "");
        setTextById(R.id.back3, "");
        setTextById(R.id.allPoints, "");
        loadBoosts();
        if (music != null) {
            // The music loops for the whole level, which begins at round 1.
            if (roundNumber == 1) {
                music.setLooping(true);
            }
            music.seekTo(0);
            music.start();
        }
        showNextTarget();
    }

    /**
     * Offers to continue at the furthest level or to pick a part and level.
     */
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
     * Settles a round whose time ran out. It updates the statistics, adds roundPoints to the
     * balance and stores a new best score. It advances the level when maxPoints was reached,
     * checks the next part's progress for the summary, and raises the stored highest unlocked
     * level. showSummary and showOptimizedScreen read the flags set here.
     */
    private void finishRound() {

        // The look-ahead flags are cleared first, because they are set only in some of the
        // branches below.
        lastLevelReached = false;
        nextPartAtStart = false;
        nextPartAdvanced = false;
        newlyUnlocked = false;
        String[] highscorenEdit;
        if (extraMode) {
            playedLevel = extraLevel;
        } else {
            playedLevel = levelNumber;
        }
        // The tap statistics are only added when roundNumber moved past its start value of 1.
        if (roundNumber > 1) {
            addTaps();
            incrementLevels();
            addWrongTaps();
        }

        //Hier wird schauen ob sich der highscore gelohnt hat ansonsten nicht speichern
        // es wird check ob das bonusLevelspiel das bonuslevel geschafft wurde
        loadPoints();
        totalPoints = totalPoints + roundPoints;
        savePoints(totalPoints);
        // Compared before any advance, so it tells whether the level just played was the last one.
        if (playedLevel == highscoreSize) {
            lastLevelPlayed = true;
        } else {
            lastLevelPlayed = false;
        }
        if (!extraMode) {
            String score = "highscoreliste" + currentLevel;
            highscorenEdit = loadStringArray(score, MainActivity.this);

            int storedScore;
            try {
                // A stored list too short for the index is replaced by zeros and read again, as in
                // getHighscore.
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

            if (roundPoints > storedScore) {
                // highscoreBeaten is only true when an earlier nonzero score was beaten; a first
                // score on an empty slot does not count.
                if (storedScore != 0) {
                    highscoreBeaten = true;
                } else {
                    highscoreBeaten = false;
                }

                String newScore = Integer.toString(roundPoints);
                highscorenEdit[levelNumber - 1] = newScore;
                saveStringArray(highscorenEdit, score, MainActivity.this);
            } else {
                highscoreBeaten = false;
            }
        } else {
            // this is for extramode the highscore, it get another string key then score
            String score = "extra_highscoreliste" + extraStation;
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
                score = "extra_highscoreliste" + extraStation;
                highscorenEdit = loadStringArray(score, MainActivity.this);
                storedScore = Integer.parseInt(highscorenEdit[extraLevel - 1]);
            }

            if (roundPoints > storedScore) {
                if (storedScore != 0) {
                    highscoreBeaten = true;
                } else {
                    highscoreBeaten = false;
                }

                String newScore = Integer.toString(roundPoints);
                highscorenEdit[extraLevel - 1] = newScore;
                saveStringArray(highscorenEdit, score, MainActivity.this);
            } else {
                highscoreBeaten = false;
            }
        }

        // Reaching maxPoints always counts as a pass, even on the last level where the level
        // number cannot grow. showSummary then treats the pass as completing the part.
        if (roundPoints >= maxPoints) {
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

            levelAdvanced = true;
        } else {
            levelAdvanced = false;
        }

        boolean lastLevelDone = levelAdvanced & lastLevelPlayed;
        lastLevelDone &= currentLevel == 9;
        if (useStandardBoosts) {
            useStandardBoosts = false;
        }


        boolean levelVar;
        // Only the last two levels of a normal part look ahead to the next part.
        if (!extraMode && playedLevel >= (highscoreSize - 1)) {
            int beforelevel = currentLevel;
            loadStationCount();
            // currentLevel is switched to the next level only to read its progress, then restored

            int cache = 0;
            // The loop counts down and keeps the last j above currentLevel, so cache ends as
            // currentLevel + 1, or as 0 when currentLevel is 9. For example, currentLevel 3 gives
            // 4.
            for (int j = 9; j > 0; --j) {
                if (j > currentLevel) {
                    cache = j;
                }
            }

            levelVar = cache > currentLevel;

            // After the last level, a stored highest level of 2 or more in the next part sets
            // nextPartAdvanced, and exactly 1 sets nextPartAtStart.
            if (levelVar)
                if (playedLevel == highscoreSize) {
                    currentLevel = cache;

                    int nextProgress = getCurrentLevel();
                    if (nextProgress >= 2) {

                        nextPartAdvanced = true;

                    } else if (nextProgress == 1) {

                        nextPartAtStart = true;

                    }
                }

            // After the second-to-last level, when this part already has its last level unlocked,
            // any progress in the next part sets lastLevelReached.
            if (playedLevel == (highscoreSize - 1)) {
                if (levelVar && getCurrentLevel() == highscoreSize) {
                    currentLevel = cache;

                    int out = getCurrentLevel();
                    if (out >= 1) {

                        lastLevelReached = true;

                    }
                }
            }
            currentLevel = beforelevel;
        }


        // Raises the stored highest unlocked level of the current part or extra. A stored 1
        // becomes 2. Otherwise the new level is stored only if it is larger. For example, a stored
        // 3 with levelNumber now 4 stores 4 and sets newlyUnlocked.
        if (levelAdvanced) {
            String[] level;
            if (extraMode) {
                level = loadStringArray("aktuelleLevel_e", MainActivity.this);
            } else {
                level = loadStringArray("aktuelleLevel", MainActivity.this);
            }

            int value;
            if (extraMode) {
                value = extraStation;
            } else {
                value = currentLevel;
            }

            int limit;
            if (extraMode) {
                limit = shopPrices.length;
            } else {
                limit = 9;
            }
            // Only the entry of the active part matches. The limit is 9 normal parts or one entry
            // per shop slot.
            for (int j = 1; j <= limit; ++j) {
                if (j == value) {
                    if (Integer.parseInt(level[j - 1]) == 1) {

                        level[j - 1] = "2";
                        newlyUnlocked = true;

                    } else {
                        if (extraMode) {
                            if (extraLevel > Integer.parseInt(level[j - 1])) {
                                level[j - 1] = extraLevel + "";
                                newlyUnlocked = true;
                            }
                        } else {
                            if (levelNumber > Integer.parseInt(level[j - 1])) {
                                level[j - 1] = levelNumber + "";
                                newlyUnlocked = true;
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
        // The URL comes from a string resource and opens in whatever app handles ACTION_VIEW.
        Uri privacypolicy = Uri.parse(getString(R.string.data_Security));
        startActivity(new Intent(Intent.ACTION_VIEW, privacypolicy));
    }


    // Level-Info
    private void showLevelInfo() {
        // Shows the level about to be played with its time, target points and best score, and
        // prepares the round values.
        screenState = STATE_LEVEL_INFO;

        // levelNumber is reloaded from the preferences, so callers must save it first.
        loadCurrentLevel();
        loadTheme();

        // A level of 0, as showFinishScreen leaves it, becomes 1 with a fresh zero score list for
        // the part.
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

        // The first visit to a part or extra marks it as played and resets its score list to
        // zeros.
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

        // Loaded after the level is settled, so the row matches the level shown.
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

        // Boosts must be loaded before the time line is built, because timeBonus comes from them.
        // Zero bonus seconds shows only the base countdown, and one bonus second uses the singular
        // string.
        loadBoosts();
        if (timeBonus == 0)
            setTextById(R.id.time, getText(R.string.info1) + ": "
                    + Integer.toString(baseCountdown));
        else if (timeBonus == 1)
            setTextById(R.id.time, getText(R.string.info1) + ": "
                    + baseCountdown + " + " + timeBonus + buildPadding(1)
                    + getText(R.string.extra_second));
        else
            setTextById(R.id.time, getText(R.string.info1) + ": "
                    + baseCountdown + " + " + timeBonus + buildPadding(1)
                    + getText(R.string.extra_seconds));
        setTextById(R.id.need_points, getText(R.string.info2) + ": "
                + CloudSync.formatGroupedNumber(maxPoints));

        // A best score of 0 means none yet, and the line is hidden.
        int highscore = getHighscore();
        if (highscore != 0)
            setTextById(R.id.highscore, getText(R.string.info3) + ": "
                    + CloudSync.formatGroupedNumber(highscore));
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
        // Lists each bought extra with its one-based shop slot and average percent. A tap passes
        // the row position to showPartLevels as selectedIndex.
        screenState = STATE_CHOOSE_EXTRA_PART;

        setTextById(R.id.back3, "" + getText(R.string.back));
        setTextById(R.id.help, "?");
        setTextById(R.id.allPoints, "");

        contentContainer.removeAllViews();
        contentContainer.addView(getLayoutInflater().inflate(
                R.layout.listenelement, null));

        ((TextView) findViewById(R.id.info2)).setTypeface(fontTypeface);

        String[] levels = new String[countPurchasedItems()];
        int length = countPurchasedItems();
        int[] items = new int[length];
        String[] bought = loadStringArray("shopItemsGekauft", this);
        int count = 0;
        for (int i = 0; i < shopPrices.length; i++) {
            if (bought[i].equals("true")) {
                items[count] = i;
                count++;
            }
        }
        // The percents come in shop-slot order, which is the same order as items, so the row i
        // entries match.
        int[] prozent = getPurchasedScorePercents();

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
                selectedIndex = position;
                showPartLevels();
            }
        });
    }

    // Dialog "Level X starten?"
    private void showLevelStartDialog() {
        // Asks whether to start the chosen level, showing the one-based level and part. For
        // extras, showPartLevels has already turned selectedIndex into the shop slot.
        final Dialog dialog = new Dialog(MainActivity.this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_level_start);

        ((TextView) dialog.findViewById(R.id.text_dialog)).setTypeface(fontTypeface);
        ((TextView) dialog.findViewById(R.id.back)).setTypeface(fontTypeface);
        ((TextView) dialog.findViewById(R.id.play)).setTypeface(fontTypeface);

        ((TextView) dialog.findViewById(R.id.text_dialog)).setText(
                getText(R.string.levelstart1) + buildPadding(1) + (selectedLevelIndex + 1) + buildPadding(1)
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
                // advanceStation must run before showLevelInfo, which reloads levelNumber from the
                // preferences.
                advanceStation();
                showLevelInfo();
            }
        });
        dialog.show();
    }

    // Punkte-Upgrade kaufen
    private void buyPointUpgrade() {
        // The balance is reloaded first so that the check and the deduction use the stored value.
        loadPoints();
        long price = getPointBoostPrice();
        if (price <= totalPoints) {
            totalPoints -= price;
            savePoints(totalPoints);
            // On the extra tab (useStandardBoosts false) the extra-part boost table is raised, indexed through
            // extraBoostLevels[extraBoostIndex]. On the normal tab, the standard table is raised at
            // boostIndex - 1. Each purchase adds exactly 1 to the stored value.
            if (!useStandardBoosts) {
                String[] extraNames = loadStringArray("extraPointBoosts", this);
                int currentPercent = Integer.parseInt(extraNames[extraBoostLevels[extraBoostIndex]]);
                extraNames[extraBoostLevels[extraBoostIndex]] = "" + (currentPercent + 1);
                saveStringArray(extraNames, "extraPointBoosts", this);
                extraPointBonus = extraNames;
                setTextById(R.id.upgrade_pointValue, buildPadding(1)
                        + getString(R.string.upgrade_plus) +
                        extraPointBonus[extraBoostLevels[extraBoostIndex]] + getText(R.string.prozent));
            } else {
                String[] standardNames = loadStringArray("standardPointBoosts", this);
                int currentPercent = Integer.parseInt(standardNames[boostIndex - 1]);
                standardNames[boostIndex - 1] = "" + (currentPercent + 1);
                saveStringArray(standardNames, "standardPointBoosts", this);
                levelPointBonus = standardNames;
                setTextById(R.id.upgrade_pointValue, buildPadding(1)
                        + getString(R.string.upgrade_plus) +
                        levelPointBonus[boostIndex - 1] + getText(R.string.prozent));
            }
            // The price is recomputed after the increase, so the label shows the cost of the next
            // step.
            String priceText = CloudSync.formatGroupedNumber(getPointBoostPrice());
            setTextById(R.id.upgrade_price_points, buildPadding(1)
                    + priceText + buildPadding(1));
        } else {
            showLessPointsDialog();
        }
    }

    // Level-Auswahl (fuer den gewaehlten Teil)
    private void showPartLevels() {
        // Lists the levels of one bought extra that have a nonzero score. Extra mode is set so
        // that the start dialog's advanceStation writes the extra station and level.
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

        int[] prozent = getSelectedExtraScorePercents();
        int leere = 0;
        for (int a = 0; a < prozent.length; a++)
            if (prozent[a] == 0)
                leere++;

        // The list holds only levels with a non-zero percentage, one after the other; rowLevels
        // keeps each row's level index. For example, percentages {0, 40, 80} give a two-item list
        // of "Level 2" and "Level 3".
        String[] levels = new String[prozent.length - leere];
        final int[] rowLevels = new int[levels.length];
        int row = 0;

        for (int i = 0; i < prozent.length; i++) {
            if (prozent[i] != 0) {
                // One-digit numbers get 8 spaces and two-digit numbers 6, keeping the percent
                // column aligned.
                if (("" + (i + 1)).length() == 1)
                    levels[row] = getText(R.string.level) + buildPadding(1) + (i + 1)
                            + buildPadding(8) + prozent[i] + " %";
                else
                    levels[row] = getText(R.string.level) + buildPadding(1) + (i + 1)
                            + buildPadding(6) + prozent[i] + " %";
                rowLevels[row++] = i;
            }
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, levels);
        levelListView.setAdapter(arrayAdapter);

        // OnClick auf einzelnes Level -> Start-Dialog
        // The shop slot of the part chosen on the previous screen, taken once, so that the start
        // dialog and advanceStation see a shop index rather than a list position on every click.
        final int slot = items[selectedIndex];
        levelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedLevelIndex = rowLevels[position];
                selectedIndex = slot;
                showLevelStartDialog();
            }
        });
    }


    // Pause-Screen
    private void showPauseScreen() {
        // Also cancels a resume countdown. goBack has already removed the round tick.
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
        ((ImageView) findViewById(R.id.pause_image)).setImageResource(getSkinImage(true));

        clearStatusTexts();

        findViewById(R.id.pause_goon).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // running is set before the rebuild so that back and touches act on the
                        // round again.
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
        // Price and deduction follow the same pattern as buyPointUpgrade at 250,000 points per
        // step.
        long price = getTimeBoostPrice();
        if (price <= totalPoints) {
            totalPoints -= price;
            savePoints(totalPoints);
            if (!useStandardBoosts) {
                String[] extraNames = loadStringArray("extraTimeBoosts", this);
                int currentSeconds = Integer.parseInt(extraNames[extraBoostLevels[extraBoostIndex]]);
                extraNames[extraBoostLevels[extraBoostIndex]] = "" + (currentSeconds + 1);
                saveStringArray(extraNames, "extraTimeBoosts", this);
                extraTimeBonus = extraNames;
                setTextById(R.id.upgrade_timeValue, buildPadding(1)
                        + getText(R.string.upgrade_plus) +
                        extraTimeBonus[extraBoostLevels[extraBoostIndex]] + getText(R.string.second));
            } else {
                String[] standardNames = loadStringArray("standardTimeBoosts", this);
                int currentSeconds = Integer.parseInt(standardNames[boostIndex - 1]);
                standardNames[boostIndex - 1] = "" + (currentSeconds + 1);
                saveStringArray(standardNames, "standardTimeBoosts", this);
                levelTimeBonus = standardNames;
                setTextById(R.id.upgrade_timeValue, buildPadding(1)
                        + getText(R.string.upgrade_plus) +
                        levelTimeBonus[boostIndex - 1] + getText(R.string.second));
            }
            String priceText = CloudSync.formatGroupedNumber(getTimeBoostPrice());
            setTextById(R.id.upgrade_price_time, buildPadding(1)
                    + priceText + buildPadding(1));
        } else {
            showLessPointsDialog();
        }
    }

    // Auswahl der gekauften Extra-Teile
    private void showShopSkins() {
        // Lists the bought extras with their images and adds a final buy-more row.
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
        // The extra row holds buy-more. Its image slot stays 0.
        String[] titel = new String[statistik + 1];
        int[] bilder = new int[statistik + 1];

        for (int i = 0; i < statistik; i++) {
            bilder[i] = skinDrawables[items[i]];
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
                // Rows below the bought count open that extra's level list with selectedIndex set
                // to its shop slot. The last row opens the shop in buy mode.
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
        // Confirms before closing the game.
        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.reallyclose);
        ((TextView) dialog.findViewById(R.id.really_text))
                .setTypeface(fontTypeface);
        // The German text puts the app name first.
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
                        // With animations on, the exit is animated. Otherwise the process ends
                        // immediately through System.exit.
                        if (MainActivity.this.animationsEnabled)
                            animateExit();
                        else
                            System.exit(0);
                    }
                });
        dialog.show();
    }

    // Sprache setzen (Locale)
    private void applyLocale() {
        // Sets the default locale and updates the base context's resources, so later getText calls
        // use the chosen language. Views already built keep their text until they are rebuilt.
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
    }


	/**
	 * Lists each unlocked part with its average percent. If anything was bought, an extras row
	 * with the mean over the extras follows. The row at index stationPercents.length opens the
	 * extra list.
	 */
	private void showPartStatistics() {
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
		
		if (this.countPurchasedItems() >= 1){
			partChooseText = new String [stationPercents.length+1];
			partChooseText[stationPercents.length] = getText(R.string.extras) + buildPadding(8)+this.computeAverageExtraScore() + " %";
		}
		else {
			partChooseText = new String [stationPercents.length];
		}
		
		for (int i = 0; i < stationPercents.length; i++){
			// One-digit part numbers get 8 spaces and two-digit numbers 6 to keep the column
			// aligned.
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
				selectedIndex = position;
                if (position != stationPercents.length){
                    showLevelListScreen();
                }else {
                    showExtraList();
                }
			}
		});
	}


	/**
	 * Shows the home screen with the balance (hidden in the first session), the current level and
	 * a skin image whose tap leads to the upgrades once the balance reaches 50,000. The logo spins
	 * only on the first show after a launch or a resume, and not on return from multiplayer.
	 */
	private void showStartScreen() {
		screenState = 1;
		screenMode = 0;
		loadExtraActive();
		contentContainer.removeAllViews();
		contentContainer.addView(getLayoutInflater().inflate(R.layout.fragment_start, null));
		contentContainer.findViewById(R.id.start).setOnClickListener(this);
		findViewById(R.id.multiplayer_start).setOnClickListener(this);
		loadPoints();
		String text = CloudSync.formatGroupedNumber(totalPoints);
		if(!firstSession)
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
        bird.setImageResource(this.getSkinImage(true));
        bird.setOnClickListener(this);
        skinImage = bird;

		if (firstLaunch){
			// The flag is reset to "false" just below, so only the first show after a return from
			// multiplayer skips the spin.
			if (animationsEnabled && CloudSync.getStringPref("multiplayerBack",this).equals("false")){
				this.animateLogoSpin();
			}
			firstLaunch = false;
		}
		CloudSync.putStringPref("false", "multiplayerBack",this);

		if (extraMode) {
			setTextById(R.id.highscore,getText(R.string.level) + ": " + Integer.toString(extraLevel));
		} else {
			setTextById(R.id.highscore,getText(R.string.level) + ": " + Integer.toString(levelNumber));
		}

		// The title fades in only when roundPoints is 0 and the game is not paused.
		if (roundPoints == 0 && !isPaused) {
			final Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
			fadeInAnimation.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			contentContainer.findViewById(R.id.title).startAnimation(fadeInAnimation);
		}
	}

	/**
	 * Scales the view's current text size by percentage. Pixels are converted to dp and passed to
	 * setTextSize, which takes sp. For example, 40 px at density 2 is 20 dp, and 90 % of that sets
	 * 18.
	 */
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

	/**
	 * Applies the same percentage to every listed text view.
	 */
	private void scaleTextViews(int percentage, int ... ids) {
		for (int i = 0; i < ids.length; i++){
			this.scaleTextView(ids[i],percentage);
		}
	}

	/**
	 * Lists the levels of the part at selectedIndex that have a nonzero score, with their
	 * percents. Normal mode is set so that the start dialog stores a normal part and level.
	 */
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

		// Levels whose score is 0 get no row, so the array holds only the non-zero scores, one
		// after the other; rowLevels keeps each row's level index.
		String[] levelItems = new String[partScores.length - zeroCount];
		final int[] rowLevels = new int[levelItems.length];
		int row = 0;
		for (int i = 0; i < partScores.length; i++) {
			if (partScores[i] != 0) {
				if ((i + 1 + "").length() == 1) {
					levelItems[row] = getText(R.string.level)+buildPadding(1)+(i + 1) + buildPadding(8)+(partScores[i]) + " %";
				} else {
					levelItems[row] = getText(R.string.level)+buildPadding(1)+(i + 1) + buildPadding(6)+(partScores[i]) + " %";
				}
				rowLevels[row++] = i;
			}
		}
		
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, levelItems);
		levelListView.setAdapter(arrayAdapter);

		levelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's level index is stored zero-based as selectedLevelIndex before the start
				// dialog opens.
				selectedLevelIndex = rowLevels[position];
				showLevelStartDialog();
			}
		});
	}
	
	/**
	 * Shown when the part after the completed one was unlocked before. It moves to that part and
	 * its highest unlocked level without changing partCount.
	 */
	private void showStillFinishedScreen() {
		contentContainer.removeAllViews();
		contentContainer.addView(getLayoutInflater().inflate(R.layout.fragment_stillfinish, null));
		((TextView) findViewById(R.id.congratulation)).setTypeface(fontTypeface);
		((TextView) findViewById(R.id.stillUnlocked)).setTypeface(fontTypeface);
		((TextView) findViewById(R.id.button_stillUnlocked)).setTypeface(fontTypeface);
		((TextView) findViewById(R.id.button_stillUnlocked)).setOnClickListener(this);
		// The text is written before the increment below, so it names the part being entered.
		setTextById(R.id.stillUnlocked, "You unlocked part " + (currentLevel + 1) + " again!");
		clearStatusTexts();
		this.currentLevel += 1;
		this.saveStation();
		
		
		this.skinIndex++;
		this.saveSkin();
		levelNumber = this.getCurrentLevel();
		this.saveLevelNumber();
	}

	/**
	 * Lists levels 1 up to the selected part's highest unlocked level. selectedIndex indexes
	 * aktuelleLevel by zero-based part, or aktuelleLevel_e by shop slot. For example, a stored 4
	 * gives four rows.
	 */
	private void showLevelChooseScreen() {
		screenState = 5;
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
			levelNumbers = this.loadStringArray("aktuelleLevel_e",this);
		}else {
			levelNumbers = this.loadStringArray("aktuelleLevel",this);
		}
		
		selectedLevel = Integer.parseInt(levelNumbers[selectedIndex]);
		
		String[] levelItems = new String[selectedLevel];

		for (int i = 0; i < selectedLevel; i++) {
				levelItems[i] = getText(R.string.level)+" "+(i+ 1);
			}

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, levelItems);
		levelListView.setAdapter(arrayAdapter);

		levelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedLevelIndex = position;
				showLevelStartDialog();
			}
		});
	}

	/**
	 * Opens the resume dialog showing countdownSeconds. tickCountdown updates and closes it
	 * through activeDialog.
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

	/**
	 * Zeroes the boosts of the nine normal parts. Extras start at BoostCalculator's defaults, so
	 * their prices count only the steps bought above those defaults.
	 */
	private void initBoosts(){
		String [] strings = new String[9];
		for (int i = 0; i < 9; i++){
			strings[i] = "0";
		}
		this.saveStringArray(strings , "standardPointBoosts",this);
		this.saveStringArray(strings,"standardTimeBoosts",this);
		BoostCalculator calculator = new BoostCalculator(this, 0);
		
		String [] pointStrings = new String[shopPrices.length];
        int[] pointArray = calculator.getSkinIds();

		for (int i = 0; i < shopPrices.length; i++){
			pointStrings[i] = pointArray[i] + "";
		}
		
		String [] timeStrings = new String[shopPrices.length];
        int[] timeArray = calculator.getRequiredLevels();
		for (int i = 0; i < shopPrices.length; i++){
			timeStrings[i] = timeArray[i] + "";
		}
		this.saveStringArray(pointStrings, "extraPointBoosts",this);
		this.saveStringArray(timeStrings,"extraTimeBoosts",this);
	}


	/**
	 * Lists the point packages from shopItems, which queryProducts fills, with their prices. A tap
	 * starts the purchase flow for each product whose SKU parses to the same points as the row.
	 */
	private void showMoneyShop(){
		screenState = 12;
		screenMode = 4;
		setTextById(R.id.help, "");
		setTextById(R.id.prozent, "");
		setTextById(R.id.back3, getText(R.string.back) + "");
		String [] itemPrices = new String[shopItems.size()];
		String [] titles = new String[shopItems.size()];
		for(int i = 0; i < shopItems.size(); i++){
			titles[i] = shopItems.get(i).getLabel();
			itemPrices[i] = shopItems.get(i).getPoints();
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
				for(SkuDetails pur: purchases){
					// match the shop entry with the billing entry
					int i = sItem.parsePoints(shopItems.get(position).getPoints());
					int b = sItem.parsePoints(pur.getSku());
					if(i == b){
						launchBillingFlow(pur);
					}
				}
			}
		});
	}

	private void showTutorialDialog(){
		// Loaded first so that the English texts insert the current skin name.
		loadTheme();
		final Dialog helpDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		helpDialog.setContentView(R.layout.dialog_tutorial);
		TextView txt = (TextView)helpDialog.findViewById(R.id.text_dialog);
		txt.setTypeface(fontTypeface);
		TextView okText = (TextView) helpDialog.findViewById(R.id.back);
		okText.setTypeface(fontTypeface);
		// Each listed state gets its own help text. The German texts need extraStation or
		// currentLevel to be at least 1 for the accusative skin names.
		if(screenState == STATE_LEVEL_INFO) {
			if (languageCode.equals("de")){
				Resources res = getResources();
				String skinName ="";
				// German text uses the accusative skin names. The index is one less than
				// extraStation or currentLevel, so those must be at least 1 here.
				if (extraMode) {skinName = res.getTextArray(R.array.skins_extra_akkusativ)[extraStation - 1].toString();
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
				if (extraMode) {skinName = res.getTextArray(R.array.skins_extra_akkusativ)[extraStation - 1].toString();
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
        }else if(screenState == STATE_CHOOSE_EXTRA_PART){
			((TextView)helpDialog.findViewById(R.id.text_dialog)).setText(getText(R.string.help18));
		}else if(screenState == STATE_CHOOSE_EXTRA_LEVEL){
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
		// The dialog is built for every state but shown only for the states that have a help text.
		if(screenState == 1 ||  screenState == STATE_LEVEL_INFO || screenState == 13 || screenState == 10 ||screenState ==17
				|| screenState == 14 || screenState == STATE_CHOOSE_EXTRA_PART|| screenState == STATE_CHOOSE_EXTRA_LEVEL || screenState == 2 || screenState == 3
                || screenState == 5) {
			helpDialog.show();
		}
	}

	/**
	 * Advances the round clock by one step. At zero the round ends: input switches from the game
	 * to proceedNext, a copy of the image is added at the same spot, the target stops reacting and
	 * finishRound settles the result.
	 */
	private void onCountdownTick() {
		secondsLeft--;
		updateHud();
		if (secondsLeft <= 0) {
			running = false;
			isTouchEnabled = true;
			if (music != null) {
				music.pause();
			}
			// The copy, with id 545454, lies above the target and continues to the next screen
			// when tapped.
			this.addFrogImage(contentContainer);
			frogImage.setOnClickListener(null);
			finishRound();
		} else {
			// The next tick gets shorter as roundNumber times tickDelayStep grows. For example,
			// 5 * 20 gives 1000 - 100 = 900 ms. A product of 1000 or more gives a zero or negative
			// delay, which Handler runs as soon as possible.
			delayHandler.postDelayed(countdownRunnable, (1000 - roundNumber * tickDelayStep));
		}
	}



    /**
     * Builds the settings screen with the switches reflecting the stored preferences. The
     * listeners are attached only after setChecked, so showing the screen does not fire
     * onCheckedChanged.
     */
    private void showSettings(){
        screenState = 15;
        contentContainer.removeAllViews();
        View settingsView=getLayoutInflater().inflate(R.layout.settings,null);
        contentContainer.addView(settingsView);
        TextView settingsTitle=(TextView)findViewById(R.id.title_settings);
        settingsTitle.setTypeface(fontTypeface);
        TextView btnLanguage=(TextView)findViewById(R.id.button_language);
        btnLanguage.setTypeface(fontTypeface);
        TextView bgSetting=(TextView)findViewById(R.id.button_background);
        bgSetting.setTypeface(fontTypeface);
        TextView privacyBtn=(TextView)findViewById(R.id.button_privacy);
        privacyBtn.setTypeface(fontTypeface);
        Switch s1=(Switch)findViewById(R.id.switch1);
        s1.setTypeface(fontTypeface);
        Switch s2=(Switch)findViewById(R.id.switch2);
        s2.setTypeface(fontTypeface);
        Switch s3=(Switch)findViewById(R.id.switch3);
        s3.setTypeface(fontTypeface);
        Switch s4=(Switch)findViewById(R.id.switch4);
        s4.setTypeface(fontTypeface);
        Switch switchOne=(Switch)findViewById(R.id.switch1);
        Switch switchTwo=(Switch)findViewById(R.id.switch2);
        Switch switchThree=(Switch)findViewById(R.id.switch3);
        Switch notifSwitch=(Switch)findViewById(R.id.switch4);
        switchOne.setChecked(isMusicEnabled());
        switchTwo.setChecked(isVibrationEnabled());
        switchThree.setChecked(isAnimationEnabled());
        notifSwitch.setChecked(isNotificationEnabled());
        // The material switch drawables are applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            switchOne.setThumbResource(R.drawable.abc_switch_thumb_material);
            switchOne.setTrackResource(R.drawable.abc_switch_track_mtrl_alpha);
            switchTwo.setThumbResource(R.drawable.abc_switch_thumb_material);
            switchTwo.setTrackResource(R.drawable.abc_switch_track_mtrl_alpha);
            switchThree.setThumbResource(R.drawable.abc_switch_thumb_material);
            switchThree.setTrackResource(R.drawable.abc_switch_track_mtrl_alpha);
            notifSwitch.setThumbResource(R.drawable.abc_switch_thumb_material);
            notifSwitch.setTrackResource(R.drawable.abc_switch_track_mtrl_alpha);
        }
        clearStatusTexts();
        setTextById(R.id.allPoints,"");
        setTextById(R.id.prozent,"");
        TextView roundField=(TextView)findViewById(R.id.help);
        roundField.setText("");
        TextView backField=(TextView)findViewById(R.id.back3);
        backField.setText(getText(R.string.back)+" ");
        switchOne.setOnCheckedChangeListener(this);
        switchTwo.setOnCheckedChangeListener(this);
        switchThree.setOnCheckedChangeListener(this);
        notifSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.button_language).setOnClickListener(this);
        findViewById(R.id.button_background).setOnClickListener(this);
        scaleTextViews(getScreenScale(),R.id.switch1,R.id.switch2,R.id.switch3,R.id.switch4,R.id.button_language,R.id.button_background);
        findViewById(R.id.button_privacy).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });
    }

    /**
     * Builds the upgrade screen. Entering it always clears returnToUpgrade, which the
     * not-enough-points dialog sets before it opens the money shop.
     */
    private void showUpgrade(){
        screenState=17;
        returnToUpgrade=false;
        contentContainer.removeAllViews();
        contentContainer.addView(getLayoutInflater().inflate(R.layout.fragment_upgrade, null));
        clearStatusTexts();
        ((TextView)findViewById(R.id.upgrade_title)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_normal)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_extra)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_pointboost)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_timeboost)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_pointValue)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_timeValue)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_plus_point)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_plus_time)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_avaible_points)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_avaible_time)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_price_points)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_price_time)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_for)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_for2)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_buy_points)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.upgrade_buy_times)).setTypeface(fontTypeface);
        scaleTextViews(getScreenScale(),R.id.upgrade_title,R.id.upgrade_normal,R.id.upgrade_extra,R.id.upgrade_pointboost,R.id.upgrade_timeboost,
                R.id.upgrade_pointValue,R.id.upgrade_timeValue,R.id.upgrade_plus_point,R.id.upgrade_plus_time
                ,R.id.upgrade_avaible_points,R.id.upgrade_avaible_time,R.id.upgrade_price_points,R.id.upgrade_price_time,R.id.upgrade_for,
                R.id.upgrade_for2,R.id.upgrade_buy_points,R.id.upgrade_buy_times);
        final ImageView rechtsArrow=(ImageView)findViewById(R.id.upgrade_rechts);
        final ImageView linksArrow=(ImageView)findViewById(R.id.upgrade_links);
        // upgradeImage is kept in a field so both radio listeners below can swap the preview
        // image.
        upgradeImage =(ImageView)findViewById(R.id.upgrade_skin);
        rechtsArrow.setImageResource(R.drawable.pfeil_rechts);
        linksArrow.setImageResource(R.drawable.pfeil_links);
        linksArrow.setOnClickListener(this);
        rechtsArrow.setOnClickListener(this);
        upgradeImage.setImageResource(getSkinImage(true));
        setTextById(R.id.upgrade_plus_point,buildPadding(3)+getString(R.string.upgrade_plus)+buildPadding(1));
        setTextById(R.id.upgrade_plus_time,buildPadding(3)+getString(R.string.upgrade_plus)+buildPadding(1));
        setTextById(R.id.upgrade_avaible_points,buildPadding(1)+"1"+getText(R.string.prozent)+buildPadding(1));
        setTextById(R.id.upgrade_avaible_time,buildPadding(1)+"1"+getText(R.string.second)+buildPadding(1));
        setTextById(R.id.upgrade_buy_points,buildPadding(1)+getString(R.string.buy)+buildPadding(1));
        setTextById(R.id.upgrade_buy_times,buildPadding(1)+getString(R.string.buy)+buildPadding(1));
        contentContainer.findViewById(R.id.upgrade_buy_points).setOnClickListener(this);
        contentContainer.findViewById(R.id.upgrade_buy_times).setOnClickListener(this);
        setTextById(R.id.allPoints,"");
        setTextById(R.id.back3,""+getText(R.string.back));
        setTextById(R.id.prozent,"");
        final String[] pointBoosts=loadStringArray("standardPointBoosts",this);
        final String[] timeBoosts=loadStringArray("standardTimeBoosts",this);
        final String[] extraPointBoosts=loadStringArray("extraPointBoosts",this);
        final String[] extraTimeBoosts=loadStringArray("extraTimeBoosts",this);
        levelPointBonus = pointBoosts;
        levelTimeBonus = timeBoosts;
        extraPointBonus = extraPointBoosts;
        extraTimeBonus = extraTimeBoosts;
        // The arrays are indexed from zero while the levels count from one. currentLevel, or
        // extraStation in extra mode, must be at least 1 and no larger than the array length. A
        // level of 0 throws ArrayIndexOutOfBoundsException.
        if(!extraMode) {
            setTextById(R.id.upgrade_pointValue, buildPadding(1) + getString(R.string.upgrade_plus) + pointBoosts[currentLevel - 1] + getText(R.string.prozent));
            setTextById(R.id.upgrade_timeValue, buildPadding(1) + getString(R.string.upgrade_plus) + timeBoosts[currentLevel - 1] + getText(R.string.second));
        }else{
            setTextById(R.id.upgrade_pointValue, buildPadding(1) + getString(R.string.upgrade_plus) + extraPointBoosts[extraStation - 1] + getText(R.string.prozent));
            setTextById(R.id.upgrade_timeValue, buildPadding(1) + getString(R.string.upgrade_plus) + extraTimeBoosts[extraStation - 1] + getText(R.string.second));
        }
        // The normal tab starts at the current part, and the arrows move it between 1 and
        // partCount.
        boostIndex=currentLevel;
        // Also fills extraBoostLevels, which the extra tab and the prices read.
        final int boughtCount=loadBoughtItems();
        final RadioButton normalRadio=(RadioButton)findViewById(R.id.upgrade_normal);
        final RadioButton extraRadio=(RadioButton)findViewById(R.id.upgrade_extra);
        loadStationCount();
        // useStandardBoosts is true while the normal tab is active and false for the extra tab.
        // extraBoostIndex is the played extra's place among the bought ones in extra mode and 0
        // otherwise. With extras 2, 4 and 5 bought and extra 4 played, for example, it starts at 1.
        if(extraMode){
            extraRadio.setChecked(true);
            useStandardBoosts =false;
            // extraBoostLevels is in ascending slot order, which binarySearch requires.
            extraBoostIndex =java.util.Arrays.binarySearch(extraBoostLevels, extraStation - 1);
        }else{
            normalRadio.setChecked(true);
            useStandardBoosts =true;
            extraBoostIndex =0;
        }
        String pointPrice=CloudSync.formatGroupedNumber(getPointBoostPrice());
        String timePrice=CloudSync.formatGroupedNumber(getTimeBoostPrice());
        setTextById(R.id.upgrade_price_points,buildPadding(1)+pointPrice+buildPadding(1));
        setTextById(R.id.upgrade_price_time,buildPadding(1)+timePrice+buildPadding(1));
        normalRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    extraRadio.setChecked(false);
                    useStandardBoosts =true;
                    upgradeImage.setImageResource(getSkinImage(boostIndex, 0,false));
                    setTextById(R.id.upgrade_pointValue, buildPadding(1) + getString(R.string.upgrade_plus) + pointBoosts[boostIndex - 1] + getText(R.string.prozent));
                    setTextById(R.id.upgrade_timeValue, buildPadding(1) + getString(R.string.upgrade_plus) + timeBoosts[boostIndex - 1] + getText(R.string.second));
                    String pointPrice2=CloudSync.formatGroupedNumber(getPointBoostPrice());
                    String timePrice2=CloudSync.formatGroupedNumber(getTimeBoostPrice());
                    setTextById(R.id.upgrade_price_points,buildPadding(1)+pointPrice2+buildPadding(1));
                    setTextById(R.id.upgrade_price_time,buildPadding(1)+timePrice2+buildPadding(1));
                }
            }
        });
        extraRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // With nothing bought, the tab switches back and a dialog offers the shop.
                    if (boughtCount != 0) {
                        normalRadio.setChecked(false);
                        useStandardBoosts = false;
                        int itemIndex=extraBoostLevels[extraBoostIndex];
                        upgradeImage.setImageResource(getSkinImage(0, itemIndex + 1,true));
                        setTextById(R.id.upgrade_pointValue,buildPadding(1)+getString(R.string.upgrade_plus)+ extraPointBoosts[extraBoostLevels[extraBoostIndex]] + getText(R.string.prozent));
                        setTextById(R.id.upgrade_timeValue,buildPadding(1)+getString(R.string.upgrade_plus)+ extraTimeBoosts[extraBoostLevels[extraBoostIndex]] + getText(R.string.second));
                        // The prices are fetched again after useStandardBoosts changes, so they
                        // follow the newly selected tab.
                        String pointPrice3=CloudSync.formatGroupedNumber(getPointBoostPrice());
                        String timePrice3=CloudSync.formatGroupedNumber(getTimeBoostPrice());
                        setTextById(R.id.upgrade_price_points,buildPadding(1)+pointPrice3+buildPadding(1));
                        setTextById(R.id.upgrade_price_time,buildPadding(1)+timePrice3+buildPadding(1));
                    }else{
                        extraRadio.setChecked(false);
                        showNoExtrasDialog();
                    }
                }
            }
        });
    }

    /**
     * Empties the three round status fields that updateHud fills.
     */
    private void clearStatusTexts(){
        setTextById(R.id.points, "");
        setTextById(R.id.round, "");
        setTextById(R.id.countdown, "");
    }

    /**
     * Lists every shop item with its formatted price. A tap stores the position as selectedIndex
     * and opens that item's details.
     */
    private void showShop() {
        screenState=10;
        screenMode=2;
        setTextById(R.id.prozent, "");
        setTextById(R.id.back3, "" + getText(R.string.back));
        setTextById(R.id.help, "?");
        setTextById(R.id.allPoints, "");
        String[]pricesNames=new String[shopPrices.length];
        // Every entry of shopPrices must be a plain decimal integer. Otherwise Long.parseLong
        // throws NumberFormatException while the screen is built. For example, "1000000" is
        // formatted by CloudSync.formatGroupedNumber before it is displayed.
        for(int i=0;i<shopPrices.length;i++){
            pricesNames[i]=CloudSync.formatGroupedNumber(Long.parseLong(shopPrices[i]));
        }
        PartListAdapter adapter = new PartListAdapter(this, pricesNames, skinDrawables, false,null );
        contentContainer.removeAllViews();
        View view=getLayoutInflater().inflate(R.layout.shop,null);
        contentContainer.addView(view);
        TextView infoField=(TextView)findViewById(R.id.info2);
        infoField.setTypeface(fontTypeface);
        highscoreList=(ListView)findViewById(R.id.list);
        highscoreList.setAdapter(adapter);
        clearStatusTexts();
        highscoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                 @Override
                                                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                     selectedIndex=position;
                                                     showSkinInfo();
                                                 }
                                             }
        );
    }

    private void showLessPointsDialog() {
        final Dialog lessDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        lessDialog.setContentView(R.layout.upgrade_lesspoins);
        ((TextView) lessDialog.findViewById(R.id.less_title)).setTypeface(fontTypeface);
        ((TextView) lessDialog.findViewById(R.id.less_back)).setTypeface(fontTypeface);
        ((TextView) lessDialog.findViewById(R.id.less_shop)).setTypeface(fontTypeface);
        lessDialog.findViewById(R.id.less_shop).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The dialog is dismissed before the shop opens. returnToUpgrade marks that the
                // shop was reached from here, and showUpgrade clears it again.
                lessDialog.dismiss();
                returnToUpgrade=true;
                showMoneyShop();
            }
        });
        lessDialog.findViewById(R.id.less_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lessDialog.dismiss();
            }
        });
        lessDialog.show();
    }

    /**
     * Casts whatever view has this id to TextView. The id must exist in the activity layout or in
     * the screen currently inflated.
     */
    final void setTextById(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }


	/**
	 * Clearing buyMode and returnToUpgrade makes back from the shop and from the money shop return
	 * to this menu.
	 */
	private void openShopMenu() {
		screenState = 9;// state shop menu
		buyMode = false; // modus soll nicht mehr buy sein
		returnToUpgrade = false;
		screenMode = 1;

		clearStatusTexts();
		setTextById(R.id.prozent, "");
		setTextById(R.id.back3, "" + getText(R.string.back));
		setTextById(R.id.help, "");
		setTextById(R.id.allPoints, "");
		contentContainer.removeAllViews();
		contentContainer.addView(getLayoutInflater().inflate(R.layout.shop_menu, null));

		TextView menu_shop_title = (TextView) findViewById(R.id.menu_shop_title);
		menu_shop_title.setTypeface(fontTypeface);

		contentContainer.findViewById(R.id.imageButton).setOnClickListener(this);
		contentContainer.findViewById(R.id.imageButton2).setOnClickListener(this);
	}
	/**
	 * Reuses the close-confirmation layout. Its yes button becomes back, and its no button opens
	 * the shop with returnToUpgrade set, so that back returns to the upgrade screen.
	 */
	private void showNoExtrasDialog() {
		final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.reallyclose);
		((TextView) dialog.findViewById(R.id.really_text)).setTypeface(fontTypeface);
		((TextView) dialog.findViewById(R.id.really_text)).setText(getText(R.string.upgrade_notSelectable));
		((TextView) dialog.findViewById(R.id.really_yes)).setTypeface(fontTypeface);
		((TextView) dialog.findViewById(R.id.really_no)).setTypeface(fontTypeface);
		((TextView) dialog.findViewById(R.id.really_yes)).setText(getText(R.string.back));
		((TextView) dialog.findViewById(R.id.really_no)).setText(getText(R.string.buy));
		dialog.findViewById(R.id.really_no).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				returnToUpgrade = true;
				showShop();
			}
		});
		dialog.findViewById(R.id.really_yes).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Stores an array as a size key plus one key per index in the preferencename file,
	 * synchronously through commit. Keys left over from a longer earlier array stay in the file
	 * but are ignored, because loading reads only _size entries.
	 */
	public boolean saveStringArray(String[] array, String arrayName, Context mContext) {
// Context ist der Zugriff auf deine App-Ressourcen und ermöglicht den Zugriff auf SharedPreferences, Datenbanken usw.
		// SharedPreferences ist eine einfache Speicherlösung für kleine Datenmengen
		SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
		// Beim Aufruf des Editors werden Änderungen an einer Kopie vorgenommen, nicht an der originalen Preferences-Datei.
		SharedPreferences.Editor editor = prefs.edit();// SharedPreferences und seinem eigenen Editor
		editor.putInt(arrayName + "_size", array.length);// Annahme: arrayName="Scores" und Array mit 3Elementen ,es wird gespeichert : "Scores_size", 3
		for (int i = 0; i < array.length; i++)
			editor.putString(arrayName + "_" + i, array[i]);
		return editor.commit();// Commit into storage | im Beispiel : "Scores_0", "wert1"
		// "Scores_1", "wert2"
		// "Scores_2", "wert3"	
	}
	/**
	 * A name never saved gives size 0 and an empty array, so callers that index into it throw
	 * ArrayIndexOutOfBoundsException. A missing element comes back as null.
	 */
	public String[] loadStringArray(String arrayName, Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
		int size = prefs.getInt(arrayName + "_size", 0);
		String array[] = new String[size];
		for (int i = 0; i < size; i++)
			array[i] = prefs.getString(arrayName + "_" + i, null);
		return array;
	}
	public void launchBillingFlow(SkuDetails skuDetails) {//nutzt billingClient um kaufprozess zu starten
		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
		billingClient.launchBillingFlow(this, billingFlowParams);
	}
	/**
	 * Only the first purchase in the list is consumed and credited. After consumption succeeds,
	 * the points are parsed from its SKU, which purchaseToken holds.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {// wird aufgerufen nach einem Kaufversuch
		int responseCode = billingResult.getResponseCode();
		if (responseCode == 0 && purchases != null) {// 0: Kauf erfolgreich
			//1 bestätigt einen Kauf bei Google Play – mit dem entsprechenden purchaseToken
			ConsumeParams.Builder consumeParamsBuilder = ConsumeParams.newBuilder();
			consumeParamsBuilder.setPurchaseToken(purchases.get(0).getPurchaseToken());
			ConsumeParams consumeParams = consumeParamsBuilder.build();
			final String purchaseToken = purchases.get(0).getSku();
			ConsumeResponseListener listener = new ConsumeResponseListener() {
				@Override
				public void onConsumeResponse(BillingResult consumeResponseCode, String s) {//🔔 Callback nach dem Consume
					if (consumeResponseCode.getResponseCode() != 0) {// Punkte nur nach erfolgreichem Consume gutschreiben
						return;
					}
					ShopItem objend = new ShopItem();
					int punktzahl = objend.parsePoints(purchaseToken);
					// The balance is reloaded inside the callback so that the credit adds to the
					// latest stored value.
					loadPoints();
					totalPoints=totalPoints+punktzahl;
					savePoints(totalPoints);
					Context context = getApplicationContext();
					CharSequence text = getString(R.string.afterBought) + buildPadding(1) + CloudSync.formatGroupedNumber(punktzahl) + buildPadding(1)
							+ getString(R.string.afterBought2);
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
			};
			billingClient.consumeAsync(consumeParams, listener);
		} else if (responseCode == 1) {// 1: vom Nutzer abgebrochen
			// Handle an error caused by a user cancelling the purchase flow.
			Toast.makeText(getApplicationContext(), "canceled", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switch1:// Musik
			if (isChecked == true) {
				// A new player is created, but it starts only at the next round or resume.
				music = MediaPlayer.create(MainActivity.this, R.raw.hintergrundmusik);
				setMusicPref(true);// speichert boolean einstellung
			} else {
				if (music != null) {
					music.release();
				}
				music = null;
				setMusicPref(false);
			}
			break;
		case R.id.switch2:// vibration
			if (isChecked == true) {
				vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				setVibrationPref(true);
			} else {
				vibrator = null;
				setVibrationPref(false);
			}
			break;
		case R.id.switch3:// animationen
			if (isChecked == true) {
				setAnimationPref(true);
				animationsEnabled = true;
			} else {
				setAnimationPref(false);
				animationsEnabled = false;
			}
			break;
		case R.id.switch4:// notifications
			if (isChecked == true) {
				setNotificationPref(true);
			} else {
				setNotificationPref(false);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Central click handler for every view registered with this activity, chosen by view id. The
	 * fixed ids 212121 and 545454 are the target and the end-of-round image.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.start) {
			if (firstSession == false) {
				showLevelChooser();
			} else {
				showLevelInfo();
			}
		}
		else if (v.getId() == 212121) {// View mit fest vergebener ID
			onTargetHit();
		}else if (v.getId() == 545454) {// View mit fest vergebener ID
			proceedNext();
		}else if (v.getId() == R.id.help) {// help-Button wurde gedrückt
			if (screenMode != 3) {
				showTutorialDialog();
			} else {
				showShop();
			}
		} else if (v.getId() == R.id.go_on) {
			showSummary();
		}else if (v.getId() == R.id.imageView) {
			if (screenState == 1) {
				if (animationsEnabled) {// nur mit eingeschalteten Animationen
					Animation a = AnimationUtils.loadAnimation(this, R.anim.bewegen);
					a.setAnimationListener(new AnimationListenerAdapter() {
						@Override
						public void onAnimationEnd(Animation animation) {
							if (totalPoints >= 50000) {
								showUpgrade();
							}
						}
					});
					contentContainer.findViewById(R.id.imageView).startAnimation(a);// Animation 'a' auf das View ImageView starten
				} else if (totalPoints >= 50000) {
					showUpgrade();
				}
			}
		} else if (v.getId() == R.id.start_level) {
			refreshScreen();
		} else if (v.getId() == R.id.weiter) {
			showStartScreen();
		} else if (v.getId() == R.id.prozent) {
			if (screenMode != 3) {
				showStatistics();
			} else {
				// The label must match exactly the buy text and four-space padding that
				// showSkinInfo writes.
				if(((TextView)findViewById(R.id.prozent)).getText().equals(getText(R.string.buy)+buildPadding(4))){
					showSkinUnlockedDialog();
				}
				else{
					// The item is already owned: the extra is played from its highest unlocked
					// level.
					extraMode = true;
					saveExtraActive();
					extraStation = selectedIndex + 1;
					extraLevel = getCurrentLevel();
					saveExtraStation();
					saveExtraLevel();
					showLevelInfo();
				}
			}
		} else if (v.getId() == R.id.back3) {// zurück button gedrückt
			goBack();
		}  else if (v.getId() == R.id.button_stillUnlocked) {// ok button gedrückt
			showStartScreen();
		} else if (v.getId() == R.id.allPoints) {// Gesamtpunktedisplay geklickt
			openShopMenu();
		} else if (v.getId() == R.id.imageButton) {
			showShop();
		} else if (v.getId() == R.id.imageButton2) {
			showMoneyShop();
		} else if (v.getId() == R.id.choose_level) {
			fromLevelChooser = false;
			showPartSelection();
		} else if (v.getId() == R.id.current_level) {
			// The current-level button jumps to the last unlocked part and its highest level.
			loadStationCount();
			currentLevel = partCount;
			levelNumber = getCurrentLevel();
			saveLevelNumber();
			saveStation();
			skinIndex = currentLevel;
			saveSkin();
			fromLevelChooser = true;
			showLevelInfo();
		} else if (v.getId() == R.id.einstellungen) {// Einstellungen button wurde geklickt
			if (animationsEnabled)
			{
				Animation a = AnimationUtils.loadAnimation(this, R.anim.drehen);// A new animation object is created each time
				a.setAnimationListener(new AnimationListenerAdapter() {
					@Override
					public void onAnimationEnd(Animation animation) {// wird aufgerufen, wenn die Animation zu Ende ist
						showSettings();// nächste Aktion
					}
				});
				contentContainer.findViewById(
						R.id.einstellungen).startAnimation(a);// nimmt das Objekt und startet die Animation
			}
			else {
				showSettings();
			}
		} else if (v.getId() == R.id.playagain_gesamt) {
			stepBack();
		} else if (v.getId() == R.id.finish_gesamt) {
			showStartScreen();
		} else if (v.getId() == R.id.nextLevel_gesamt) {
			// A passed round has already moved the level. Otherwise advanceLevel moves it on by
			// one.
			if (levelAdvanced) {
				showLevelInfo();
			} else {
				advanceLevel();
				showLevelInfo();
			}
		} else if (v.getId() == R.id.weiter_extra_finish) {
			showStartScreen();
		} else if (v.getId() == R.id.current_gesamt) {
			syncStation();
			showLevelInfo();
		} else if (v.getId() == R.id.statistiken_more) {
			showPartStatistics();
		} else if (v.getId() == R.id.upgrade_rechts) {// im Upgrade-Fenster eins weiter
			if (useStandardBoosts) {
				// partCount was loaded by showUpgrade and bounds the right arrow.
				if (boostIndex < partCount) {
					boostIndex = boostIndex + 1;
					upgradeImage.setImageResource(getSkinImage(boostIndex, 0, false));
					setTextById(R.id.upgrade_pointValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ levelPointBonus[boostIndex - 1] + getText(R.string.prozent));
					setTextById(R.id.upgrade_timeValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ levelTimeBonus[boostIndex - 1] + getText(R.string.second));
				}
			} else {
				if (extraBoostIndex < extraBoostLevels.length - 1) {
					extraBoostIndex = extraBoostIndex + 1;
					upgradeImage.setImageResource(getSkinImage(0, extraBoostLevels[extraBoostIndex] + 1, true));
					setTextById(R.id.upgrade_pointValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ extraPointBonus[extraBoostLevels[extraBoostIndex]] + getText(R.string.prozent));
					setTextById(R.id.upgrade_timeValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ extraTimeBonus[extraBoostLevels[extraBoostIndex]] + getText(R.string.second));
				}
			}
			String pointPrice = CloudSync.formatGroupedNumber(getPointBoostPrice());
			String timePrice = CloudSync.formatGroupedNumber(getTimeBoostPrice());
			setTextById(R.id.upgrade_price_points, " " + pointPrice + " ");
			setTextById(R.id.upgrade_price_time, " " + timePrice + " ");
		} else if (v.getId() == R.id.upgrade_links) {// im Upgrade-Fenster eins zurück
			if (useStandardBoosts) {
				if (boostIndex > 1) {
					boostIndex = boostIndex - 1;
					upgradeImage.setImageResource(getSkinImage(boostIndex, 0, false));
					setTextById(R.id.upgrade_pointValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ levelPointBonus[boostIndex - 1] + getText(R.string.prozent));
					setTextById(R.id.upgrade_timeValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ levelTimeBonus[boostIndex - 1] + getText(R.string.second));
				}
			} else {
				if (extraBoostIndex > 0) {
					extraBoostIndex = extraBoostIndex - 1;
					upgradeImage.setImageResource(getSkinImage(0, extraBoostLevels[extraBoostIndex] + 1, true));
					setTextById(R.id.upgrade_pointValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ extraPointBonus[extraBoostLevels[extraBoostIndex]] + getText(R.string.prozent));
					setTextById(R.id.upgrade_timeValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ extraTimeBonus[extraBoostLevels[extraBoostIndex]] + getText(R.string.second));
				}
			}
			String pointPrice = CloudSync.formatGroupedNumber(getPointBoostPrice());
			String timePrice = CloudSync.formatGroupedNumber(getTimeBoostPrice());
			setTextById(R.id.upgrade_price_points, buildPadding(1) + pointPrice + buildPadding(1));
			setTextById(R.id.upgrade_price_time, buildPadding(1) + timePrice + buildPadding(1));
		} else if (v.getId() == R.id.upgrade_buy_points) {
			buyPointUpgrade();
		} else if (v.getId() == R.id.upgrade_buy_times) {
			buyTimeUpgrade();
		} else if (v.getId() == R.id.button_language) {
			showLanguageDialog();
		} else if (v.getId() == R.id.multiplayer_start) {
			if (isNetworkAvailable()) {
				startLoginAndSync();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.network_off), Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == R.id.button_background) {
			showBackgroundDialog();
		}
	}

	/**
	 * The volume keys adjust the music stream directly. Back goes through goBack and is consumed
	 * here, so the default back handling does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
			return true;
		case KeyEvent.KEYCODE_BACK:
			goBack();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The layout must be set before initViews looks up its views.
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the music player's resources when the activity is destroyed.
		if (music != null) {
			music.release();
			return;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Removing both runnables stops the clock while the activity is hidden. running stays
		// true, so onResume knows to restart the round.
		delayHandler.removeCallbacks(countdownRunnable);
		handler.removeCallbacks(updateRunnable); // Verhindert, dass der Handler weiterläuft
		countdownSeconds = 3; // Reset des Countdowns
		if (activeDialog != null) {
			activeDialog.dismiss();
		}
		if (music != null) {
			music.pause();
			return;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A running round restarts through the three-second dialog, with the first tick one second
		// later.
		if (running == true) {
			showThreeSecondsDialog();
			handler.postDelayed(updateRunnable, 1000); // startet nach einer Sekunde
		}
		// The start screen is rebuilt with firstLaunch set so that the logo can spin again.
		if (screenState == 1) {
			firstLaunch = true;
			showStartScreen();
		}
	}

	/**
	 * Touches that no view consumed arrive here. During a round each one costs penalty points,
	 * floored at 0: 1,200 becomes 700, and 300 becomes 0. After the time has run out, the next
	 * touch continues through proceedNext.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (running == true) {
				if (roundPoints >= penalty)
					roundPoints = roundPoints - penalty;
				else
					roundPoints = 0;
				updateHud();
				roundWrongTaps++;
			}
			if (isTouchEnabled == true) proceedNext();

			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
