package com.eldetec.lukas.kissthefrog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import util.animation.listener.AnimationEndListener;

	public class MainActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PurchasesUpdatedListener {


		private boolean isHighscoreShown;
		private boolean fromLevelChooser;
		private boolean buyMode;

		private int skinIndex;
		private int levelNumber;
		private int currentLevel;
		private int extraLevel;
		private int extraNumber;
		private boolean extraMode;
		private int partCount;
		private boolean finishedRound;
		private long totalPoints;
		private int bestStation;
		private int decayValue;


		private Dialog activeDialog;


		private int score;
		private boolean hasPendingReward;
		private boolean bonusPending;
		private int imageLeftMargin;
		private int imageTopMargin;
		private int boostIndex;
		private int extraBoostIndex;
		private int[] extraBoostLevels;

		private int currentScore;
		private int imageHeight;
		private int baseDuration = 500;
		private boolean running;
		private Random random = new Random();
		private int baseCountdown;
		private int bonusTime;

		private int diamondScore;
		private int bronzeScore;
		private int maxPoints;

		private int delayMultiplier;

		private int highscoreSize;
		private int screenState = 0;
		private String highscoreKey;

		private Typeface fontTypeface;

		private String[] partNames;
		private String[] skinNames;
		private String[] backgroundNames;
		private String[] extraLevelNames;

		private MediaPlayer music;
		private AudioManager audioManager;

		ViewGroup contentContainer;

		Switch musicSwitch;

		private String languageCode;
		private int selectedIndex;

		List itemList = new ArrayList();
		BillingClient billingClient;

		// Countdown before a round: ticks down from 3 seconds, then starts the round after a delay

		private Handler handler = new Handler();
		private Runnable updateRunnable = new Runnable() {
			@Override
			public void run() {
				tickCountdown();
			}
		};

		private int countdownSeconds = 3;

		private Handler delayHandler = new Handler();
		private Runnable countdownRunnable = new Runnable() {
			@Override
			public void run() {
				onCountdownTick();
			}
		};

		private void loadLevelConfig() {
			LevelConfig cfg;
			if (extraMode) {
				loadExtraLevel();
				cfg = new LevelConfig(extraLevel);
			} else {
				loadCurrentLevel();
				cfg = new LevelConfig(levelNumber);
			}

			// highscoreSize is the number of levels in the chosen config. advanceLevel uses it as
			// the upper bound.
			highscoreSize = cfg.getCount();

			// The config array must have at least 5 entries. Index 4 is the maximum score that
			// percentages are measured against.
			int[] values = cfg.getValues();
			bronzeScore = values[0];
			baseCountdown = values[1];
			bonusTime = values[2];
			diamondScore = values[3];
			maxPoints = values[4];
		}

		private void advanceLevel() {
			// Once the last level is reached, normal mode moves to level 1 of the next part and
			// skin. Extra mode makes no further change.
			if (levelNumber < highscoreSize) {
				if (extraMode) {
					// progress through the extra levels
					loadExtraLevel();
					// The saved extra level is reloaded first, so the increment builds on the
					// stored value.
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
		 * Prices are stored as strings and parsed as long. Entry n - 1 belongs to extra n.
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

		private int countPurchasedItems() {
			int count = 0;
			String[] purchasedFlags = loadStringArray("shopItemsGekauft", this);
			for (String flag : purchasedFlags) {
				// Only the exact string "true" counts as a purchase.
				if (flag.equals("true")) {
					count++;
				}
			}
			return count;
		}

		/**
		 * This handles going back: screenState selects the screen to return to. State 8
		 * deliberately does nothing.
		 */
		private void dispatchPendingAction() {
			int state = screenState;
			if (state == 1) {
				showCloseDialog();
			} else if (state == 2) {
				showStartScreen();
			} else if (state == 3) {
				showLevelChooser();
			} else if (state == 4) {
				showPartSelection();
			} else if (state == 5) {
				if (extraMode) {
					showShopSkins();
				} else {
					showPartSelection();
				}
			} else if (state == 6) {
				if (bonusPending) {
					showStartScreen();
				} else if (fromLevelChooser) {
					showLevelChooser();
				} else {
					showLevelChooseScreen();
				}
			} else if (state == 7) {
				if (running) {
					// If the delayed round start is still pending, it is cancelled first so the
					// round cannot begin behind the pause screen.
					delayHandler.removeCallbacks(countdownRunnable);
					showPauseScreen();
				}
			} else if (state == 8) {
				// nothing to do
			} else if (state == 9) {
				showStartScreen();
			} else if (state == 10) {
				// The flags are checked in order, so buyMode wins over hasPendingReward.
				if (buyMode) {
					showShopSkins();
				} else if (hasPendingReward) {
					showUpgrade();
				} else {
					openShopMenu();
				}
			} else if (state == 11) {
				showShop();
			} else if (state == 12) {
				if (hasPendingReward) {
					showUpgrade();
				} else {
					openShopMenu();
				}
			} else if (state == 13) {
				showStatistics();
			} else if (state == 14) {
				showPartSelection2();
			} else if (state == 15) {
				showStartScreen();
			} else if (state == 16) {
				showStartScreen();
			} else if (state == 17) {
				showStartScreen();
			} else if (state == 18) {
				showPartSelection2();
			} else if (state == 19) {
				showExtraList();
			}
		}

		private void loadCurrentLevel() {
			SharedPreferences prefs = getPreferences(0);
			levelNumber = prefs.getInt("levelnummer", 0);
		}

		private void loadSkin() {
			SharedPreferences prefs = getPreferences(0);
			skinIndex = prefs.getInt("skin", 0);
		}

		private void loadStation() {
			SharedPreferences prefs = getPreferences(0);
			currentLevel = prefs.getInt("station", 0);
		}

		// displayed frog size is in part determined by this method
		private void computeImageSize() {
  SkinConfig skinConfig = new SkinConfig(MainActivity.this, skinIndex, true, extraNumber, extraMode);
  
  double scale = scaleForSize(getSizePreference()); // factor based on size setting
  double originalWidth = skinConfig.getWidth();
  // Example: a skin 100 wide with a size factor of 1.5 is shown 150 wide. The result is in dp, not
  // pixels.
  currentScore = (int)Math.round(originalWidth * scale);
  double originalHeight = skinConfig.getHeight();
  imageHeight = (int)Math.round(originalHeight * scale);
}

		// Adds the tappable image, sized by computeImageSize(), at the current margins
		private void addFrogImage(ViewGroup group) {
			ImageView view = new ImageView(this);
			view.setId(545454);
			view.setImageResource(getStationScore(false));
			view.setScaleType(ImageView.ScaleType.CENTER);
			float density = getResources().getDisplayMetrics().density;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(currentScore * density),
					Math.round(imageHeight * density));
			// 51 is Gravity.TOP | Gravity.LEFT, so the left and top margins are measured from the
			// container's top-left corner.
			params.gravity = 51; // Gravity.TOP | Gravity.LEFT
			params.leftMargin = imageLeftMargin;
			params.topMargin = imageTopMargin;
			view.setOnClickListener(this);
			group.addView(view, params);
		}

		private boolean isMusicEnabled() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			return prefs.getBoolean("music", false);
		}

		private void setupBilling() {
			itemList = new ShopItem().getItems();
			BillingClient.Builder builder = BillingClient.newBuilder(this);
			builder.b();
			builder.setListener(this);
			billingClient = builder.a();
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult result) {
					int responseCode = result.a();
					// Products are queried only when setup reports response code 0. A disconnect
					// is left unhandled, and no retry is made.
					if (responseCode == 0 /* BillingResponse.OK */) {
						queryProducts();
					}
				}

				@Override
				public void onBillingServiceDisconnected() {
				}
			});
		}

		private void showBackgroundDialog() {
			String[] options = {
					getResources().getTextArray(R.array.backgrounds)[0].toString(),
					getResources().getTextArray(R.array.backgrounds)[1].toString()
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
			builder.l(R.string.background_button);
			builder.setItems(options, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Any choice other than the first saves "black". showSettings then rebuilds
					// the screen so the change is visible.
					String value = (which == 0) ? "standard" : "black";
					setBackgroundPref(value);
					showSettings();
				}
			});
			builder.n();
		}

		private boolean isNotificationEnabled() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			return prefs.getBoolean("notification", true);
		}

		private boolean isVibrationEnabled() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			return prefs.getBoolean("vibration", false);
		}

		private void tickCountdown() {
			if (countdownSeconds > 1) {
				countdownSeconds--;
				// This runs once a second from handler, and activeDialog must still be the
				// countdown dialog holding R.id.seconds.
				TextView textView = (TextView) activeDialog.findViewById(R.id.seconds);
				textView.setText(Integer.toString(countdownSeconds));
				handler.postDelayed(updateRunnable, 1000);
			} else {
				// The counter is reset before the dialog closes, so the next countdown starts
				// again at 3.
				countdownSeconds = 3;
				activeDialog.dismiss();
				if (music != null) {
					music.start();
				}
				// A higher delayMultiplier or diamondScore shortens the wait before the round
				// starts. For example, 2 * 100 gives a wait of 1000 - 200 = 800 ms. A result at or
				// below 0 runs the round start right away.
				int delay = 1000 - (delayMultiplier * diamondScore);
				delayHandler.postDelayed(countdownRunnable, delay);
			}
		}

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

			// Sequence: fade in, short pause, blink image, short pause, normal image, long pause,
			// start screen. shortPauseAnim is reused, and its listener is replaced before each
			// restart so each run moves one step forward.
			fadeInAnim.setAnimationListener(new AnimationEndListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					shortPauseAnim.setAnimationListener(new AnimationEndListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							introImage.setImageResource(R.drawable.frogstudios2_blinzel);
							shortPauseAnim.setAnimationListener(new AnimationEndListener() {
								@Override
								public void onAnimationEnd(Animation animation) {
									introImage.setImageResource(R.drawable.frogstudios2);
									pauseAnim.setAnimationListener(new AnimationEndListener() {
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

		private int[] computeStationScorePercents() {
			loadStationCount();
			double[] totalPercent = new double[partCount];
			int[] resultPercent = new int[partCount];

			LevelConfig levelConfig = new LevelConfig(0);
			highscoreSize = levelConfig.getCount();

			for (int i = 0; i < partCount; i++) {
				double totalLevelPart = 0.0;
				int count = 0;

				String key = "highscoreliste" + (i + 1);
				String[] scores = loadStringArray(key, this);

				for (String scoreStr : scores) {
					// Only the first highscoreSize entries count. This assumes every part has as
					// many levels as LevelConfig(0) reports.
					if (count < highscoreSize) {
						count++;
						LevelConfig lc = new LevelConfig(count);
						int[] cfgValues = lc.getValues();
						// Level n is scored against LevelConfig(n)'s max points. For example, 750
						// of 1000 adds 0.75 to the part's total.
						double maxPoints = cfgValues[4];
						if (!scoreStr.equals("")) {
							double scoreValue = Double.parseDouble(scoreStr);
							totalLevelPart += scoreValue / maxPoints;
						}
					}
				}

				// An empty score list leaves count at 0. The 0.0 / 0 gives NaN, Math.round(NaN)
				// gives 0, so that part shows 0 percent.
				totalPercent[i] = totalLevelPart / count * 100.0;
				totalPercent[i] = Math.round(totalPercent[i]);

				// This copies every part on each pass of the outer loop. Parts not yet reached are
				// still 0 here; resultPercent is complete only after the last pass.
				int idx = 0;
				for (int j = 0; j < partCount; j++) {
					resultPercent[idx++] = (int)totalPercent[j];
				}
			}
			return resultPercent;
		}

		private int[] getPurchasedScorePercents() {
			int purchasedCount = countPurchasedItems();
			int[] purchasedIndices = new int[purchasedCount];
			int idx = 0;
			String[] purchasedFlags = loadStringArray("shopItemsGekauft", this);
			// The purchase flags must have at least as many entries as shopPrices. Indices are
			// 0-based, but the score-list keys are 1-based.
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
				// This overwrites the shared highscoreKey field. Its last value is what
				// showOptimizedScreen prints in the non-German text.
				highscoreKey = "extra_highscoreliste" + actualIndex;
				String[] extraScores = loadStringArray(highscoreKey, this);

				for (String scoreStr : extraScores) {
					count++;
					LevelConfig lc = new LevelConfig(count);
					int[] cfgValues = lc.getValues();
					double maxPoints = cfgValues[4];

					// An unplayed level is stored as "0". It adds nothing, but it still counts
					// toward the divisor.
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
			int[] purchasedIndices = new int[countPurchasedItems()];
			String[] purchasedFlags = loadStringArray("shopItemsGekauft", this);
			int idx = 0;
			for (int i = 0; i < shopPrices.length; i++) {
				if (purchasedFlags[i].equals("true")) {
					purchasedIndices[idx] = i;
					idx++;
				}
			}

			// selectedIndex counts among purchased extras only, not among all shop items.
			highscoreKey = "extra_highscoreliste" + (purchasedIndices[selectedIndex] + 1);
			String[] extraScores = loadStringArray(highscoreKey, this);
			int[] resultPercent = new int[extraScores.length];
			int count = 0;
			int position = 0;
			for (String scoreStr : extraScores) {
				count++;
				int[] cfgValues = new LevelConfig(count).getValues();
				// "0" entries keep the array default of 0 percent and are never parsed.
				if (!scoreStr.equals("0")) {
					double maxPoints = cfgValues[4];
					double scoreValue = Double.parseDouble(scoreStr);
					resultPercent[position] = (int) (scoreValue / maxPoints * 100.0);
				}
				position++;
			}
			return resultPercent;
		}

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
					int[] cfgValues = lc.getValues();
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
			// This averages percents that were already truncated, then rounds. For example, 40 and
			// 55 give 47.5, which rounds to 48. With no purchases this is 0 / 0, and
			// Math.round(NaN) returns 0.
			int avgMath = (int) Math.round(pctAvg);
			return avgMath;
		}

		private int getTapCount() {
			SharedPreferences prefs = getPreferences(0);
			int taps = prefs.getInt("taps", 0);
			return taps;
		}

		private int getWrongTapCount() {
			SharedPreferences prefs = getPreferences(0);
			int wrongTaps = prefs.getInt("wrong_taps", 0);
			return wrongTaps;
		}

		private int getPointBoostValue() {
			int points = 0;
			if (isHighscoreShown) {
				String[] boostArray = loadStringArray("standardPointBoosts", this);
				// boostIndex is 1-based. A stored value of "2" gives 3 * 50000 = 150000 points.
				int boostVal = Integer.parseInt(boostArray[boostIndex - 1]) + 1;
				points = 50000 * boostVal;
			} else {
				int[] boostLevels = new BoostCalculator(this, 0).getValues();
				String[] extraBoostArray = loadStringArray("extraPointBoosts", this);
				// In extra mode the stored level is reduced by BoostCalculator's base for the same
				// slot, so only the levels bought above the base add 50000 each.
				int boostVal = Integer.parseInt(extraBoostArray[extraBoostLevels[extraBoostIndex]])
						- boostLevels[extraBoostLevels[extraBoostIndex]] + 1;
				points = 50000 * boostVal;
			}
			return points;
		}

		private void showOptimizedScreen() {
			contentContainer.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();
			contentContainer.addView(inflater.inflate(R.layout.fragment_optimized, null));
			String congratsText = getText(R.string.optimized1)
					+ " " + Integer.toString(bestStation) + ": " + decayValue + " " + getText(R.string.optimized2) + "!";
			setTextById(R.id.optimize, congratsText);
			((TextView) findViewById(R.id.congratulation)).setTypeface(fontTypeface);
			((TextView) findViewById(R.id.optimize)).setTypeface(fontTypeface);
			((TextView) findViewById(R.id.go_on)).setTypeface(fontTypeface);
			((TextView) findViewById(R.id.proud)).setTypeface(fontTypeface);

			// The German text uses nominative skin names indexed 1-based. This needs extraNumber
			// or currentLevel to be at least 1.
			if (languageCode.equals("de")) {
				Resources res = getResources();
				String progressText = "";
				if (extraMode) {
					progressText = res.getTextArray(R.array.skins_extra_nominativ)[extraNumber - 1].toString()
							+ " " + getText(R.string.optimized4) + "!";
				} else {
					progressText = res.getTextArray(R.array.skins_nominativ)[currentLevel - 1].toString()
							+ " " + getText(R.string.optimized4) + "!";
				}
				setTextById(R.id.proud, progressText);
			} else {
				// highscoreKey here is whatever the last percent calculation stored.
				String progressText = getText(R.string.optimized3)
						+ " " + highscoreKey + " " + getText(R.string.optimized4) + "!";
				setTextById(R.id.proud, progressText);
			}

			contentContainer.findViewById(R.id.go_on).setOnClickListener(this);
			clearStatusTexts();
		}

		private void showExtraFinish() {
			boolean unlockedAll = unlockExtraLevel(extraNumber);
			if (!unlockedAll) {
				// The first completion of an extra pays half its shop price. For example, extra 2
				// pays 300000 / 2 = 150000. Later completions pay a flat 10000.
				totalPoints += (Long.parseLong(shopPrices[extraNumber - 1]) / 2);
			} else {
				totalPoints += 10000;
			}
			// The points are saved before the screen is rebuilt, so the reward is kept even if
			// leaving happens during the animation.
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
				text1 = "You unlocked all levels in extra " + extraNumber;
				text2 = "You win " + CloudSync.formatPoints(Long.parseLong(shopPrices[extraNumber - 1]) / 2) + " points";
			} else {
				text1 = "You still unlocked all levels in extra " + extraNumber;
				text2 = "" + getText(R.string.win2);
			}

			Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			final Animation pauseAnim = AnimationUtils.loadAnimation(this, R.anim.pause);

			setTextById(R.id.text1_extra_finish, text1);
			final String finalText = text2;
			fadeInAnim.setAnimationListener(new ExtraFinishListener(this, pauseAnim, finalText, fadeInAnim));
			contentContainer.findViewById(R.id.text1_extra_finish).startAnimation(fadeInAnim);
		}

		private void showFinishScreen() {
			int finishedPart = currentLevel;
			// Part advance stops at part 9. After that only the finish screen is shown again.
			if (currentLevel < 9) {
				currentLevel++;
				saveStation();
				skinIndex++;
				saveSkin();
				levelNumber = 1;
				saveLevelNumber();

				loadStationCount();
				// Reaching a part for the first time uses levelNumber = 0 as a marker. This makes
				// the block below create that part's highscore list.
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
				// The new list has highscoreSize entries, all "0", one per level of the part.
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
			int resourceId = getStationScore(true);
			Animation fadeInText = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			Animation fadeInImage = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
			Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out);
			fadeInText.setAnimationListener(new FinishScreenListener(this, fadeInImage, fadeOut, imageView, resourceId));
			contentContainer.findViewById(R.id.text2).startAnimation(fadeInText);
		}

	}
