package com.eldetec.lukas.kissthefrog;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, i {

	private int maxPoints;
	Switch soundSwitch;
	ListView levelListView;
	Switch musicSwitch;
	private boolean isDialogShown;
	Switch notificationSwitch;
	private boolean unlockedSecondLevel;
	Switch vibrationSwitch;
	private int selectedIndex;
	private int diamondScore;
	private int partCount;
	private long totalPoints;
	private boolean isPaused;
	ListView highscoreList;
	private String languageCode;
	private boolean isRunning;
	private int bronzeScore;
	private boolean finishedRound;
	private boolean fromLevelChooser;
	private boolean isHighscoreShown;
	private int extraSet;
	private int extraLevel;
	private boolean extraMode;
	private boolean isTimerRunning;
	private int bestStation;
	private int currentFrame;
	private boolean bonusPending;
	private boolean soundEnabled;
	ViewGroup contentContainer;
	private ImageView backgroundImage;
	private int imageLeftMargin;
	private Typeface fontTypeface;
	private int imageTopMargin;
	private int imageHeight;
	private int[] boostLevels;
	private int imageRightMargin;
	private boolean hasPendingReward;
	private int imageBottomMargin;
	private String[] backgroundNames;
	private ImageView frogImage;
	private String[] extraLevelNames;
	private String[] skinNames;
	private int countdownSeconds;
	private String[] levelNames;
	private int countdownSeconds2;
	private boolean isAnimating;
	private int skinIndex;
	private int bonusCount;
	private int bonusPercent;
	private AudioManager audioManager;
	private boolean isTouchEnabled;
	private Vibrator vibrator;
	private int levelNumber;
	private ImageView hintImage;
	private int currentScore;
	private int boostLevel;
	private int boostIndex;
	private String infoText;
	private int bonusTime;
	private boolean buyMode;
	private int decayValue;
	com.android.billingclient.api.a_2 billingClient;
	private boolean isHighscore;
	private int highscoreSize;
	List<ShopItem> shopItems;
	private int baseCountdown;
	private boolean running;
	private Dialog activeDialog;
	private MediaPlayer music;
	private int currentLevel;
	private int baseDuration = 500;
	private Random random = new Random();
	private int delayMultiplier = 3;
	private int screenMode = 0;
	private int screenState = 0;
	private boolean firstLaunch = true;
	private boolean adsRemoved = false;
	List itemList = new ArrayList<>();
	List<j> purchases = new ArrayList<>();
	private Handler handler = new Handler();
	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			MainActivity.this.tickCountdown();
		}
	};
	private Handler countdownHandler = new Handler();
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			MainActivity.this.onCountdownTick();
		}
	};

	String[] shopPrices = { "100000", "300000", "400000", "400000", "600000",
			"800000", "1000000", "1200000", "1200000", "1500000", "1800000",
			"2000000", "7000000" };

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

	private int getCurrentLevel() {
		String[] levels;
		int levelIndex;
		if (extraMode) {
			levels = loadStringArray("aktuelleLevel_e", this);
			levelIndex = extraSet;
		} else {
			levels = loadStringArray("aktuelleLevel", this);
			levelIndex = currentLevel;
		}
		// Stored level arrays count from 1, so the level or set number is shifted down by one to
		// index. A number of 0, or one past the stored array, throws here, and there is no
		// fallback.
		int index = levelIndex - 1;
		return Integer.parseInt(levels[index]);
	}

	private void showSkinInfo() {
		screenState = 11;
		screenMode = 3;
		int i = 3;

		contentContainer.removeAllViews();
		contentContainer.addView(getLayoutInflater().inflate(
				R.layout.fragment_skin_info, null));
		this.setTextById(R.id.back3, "");
		setTextById(R.id.help, buildPadding(i) + getText(R.string.back));

		String[] items = loadStringArray("shopItemsGekauft", this);

		// The purchase flags are stored as the strings "true" and "false", indexed the same as
		// skinDrawables and shopPrices. selectedIndex must stay within those 13 entries.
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

		SkinInfo calculator = new SkinInfo(this, selectedIndex);

		setTextById(R.id.name_ofSkin, calculator.getName());
		setTextById(R.id.description, calculator.getDescription());

		ImageView imageViewImage = (ImageView) this
				.findViewById(R.id.imageInInfo);
		imageViewImage.setImageResource(skinDrawables[selectedIndex]);

		setTextById(R.id.feature1, Integer.toString(calculator
				.getPointsBonus())
				+ "% " + getText(R.string.more_points));

		setTextById(R.id.feature2, Integer.toString(calculator
				.getTimeBonus()) + "s " + getText( R.string.more_time));
		setTextById(R.id.preis,
				getText(R.string.price) + ": "
						+ PointsFormatter.format(Long.parseLong(shopPrices[selectedIndex])));
		setTextById(R.id.own_points, getText( R.string.your_points) + ": "
				+ PointsFormatter.format(totalPoints));
		// A skin with no bonus of a given kind hides that feature row. With neither bonus, the
		// whole feature block is hidden below.
		if (calculator.getPointsBonus() == 0) {
			findViewById(R.id.feature1).setVisibility(View.GONE);
		}
		if (calculator.getTimeBonus() == 0) {
			findViewById(R.id.feature2).setVisibility(View.GONE);
		}
		if (calculator.getPointsBonus() == 0 || calculator.getTimeBonus() == 0) {
			setTextById(R.id.extra, getText( R.string.extra_feature) + ":");
		} else {
			setTextById(R.id.extra, getText( R.string.extra_feature) + ":");
		}
		if (calculator.getPointsBonus() == 0 && calculator.getTimeBonus() == 0) {
			findViewById(R.id.feature_id).setVisibility(View.GONE);
		}
	}

	private void showSkinUnlockedDialog() {

		// The station is only started, and the dialog only shown, after tryBuyItem reports a
		// successful purchase.
		if (tryBuyItem()) {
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
			// These listeners replace the ones set to this activity just above, so taps go to the
			// anonymous handlers.
			dialog.findViewById(R.id.play_new_skin).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Extra mode is saved before the level info is shown, so that screen
							// reads the extra-mode state.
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
		loadStationCount();
		// partCount must be loaded first, because it sizes the array and bounds the loop. An old
		// value would leave slots unfilled or overrun the array.
		int[] skinIds = new int[partCount];
		int i = 0;
		// The pre-increment hands PartInfo the 1-based part number, while the array slot stays
		// 0-based. For example, slot 0 gets part 1 and slot 4 gets part 5.
		while (i < partCount) {
			skinIds[i] = new PartInfo(this, ++i,
					true, extraSet,
					extraMode).getImageResId();
		}
		return skinIds;
	}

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
					// Single-digit numbers get two extra padding units after the number, so labels
					// for parts 1 to 9 line up with parts 10 and up. For example, part 7 is padded
					// and part 12 is not.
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
		// newPartIds is empty when nothing was bought, so the adapter has to take partIds in that
		// case. Otherwise the images would not match the part labels.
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
				String string = (String) MainActivity.this.highscoreList
						.getItemAtPosition(n);
				MainActivity.this.selectedIndex = n;

				// The extras entry and position 9 open the shop skins
				boolean bl = MainActivity.this.selectedIndex == MainActivity.this.partCount ? true
						: false;
				bl |= MainActivity.this.selectedIndex == 9 ? true : false;
				if (bl) {
					MainActivity.this.showShopSkins();
				} else {
					MainActivity.this.extraMode = false;
					MainActivity.this.saveExtraActive();
					MainActivity.this.showLevelChooseScreen();
				}
			}
		});
	}

	private void animateLogoSpin() {
		hintImage
				.animate()
				.alpha(0)
				.setDuration(0)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The rotation target is absolute. Once the view already sits at 360, a
						// later call to this method no longer rotates it.
						hintImage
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

	private String getSizePreference() {
		// An empty string is returned when no size has been stored.
		return PreferenceManager.getDefaultSharedPreferences(
				this).getString("size", "");
	}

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
				getText(R.string.stat1) + " : " + PointsFormatter
						.format(getAllLevels()));
		setTextById(R.id.statistiken_tapped,
				getText(R.string.stat2) + " : " + PointsFormatter
						.format(getTapCount()));
		setTextById(R.id.statistiken_tapped_wrong,
				getText(R.string.stat3) + " : " + PointsFormatter
						.format(getWrongTapCount()));

		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		double calculatedRatio = 0.0D;

		// The ratio is only computed when both counts are non-zero, so there is no division by
		// zero. With either count at 0 it shows 0.00. For example, 150 taps and 60 wrong taps show
		// 2.50.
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

	private void animateExit() {
		hintImage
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
						hintImage
								.animate()
								.alpha(1)
								.setDuration(0)

								.setListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(
											Animator animation) {
										// The process exits as soon as the second, zero-length
										// animation starts. This happens only after the
										// half-second spin and fade out has ended.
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

	private int getHighscore() {
		int highscore;
		if (!extraMode) {
			String highscoreKey = "highscoreliste" + currentLevel;
			String[] highscoreList = loadStringArray(highscoreKey, this);

			try {
				// levelNumber is 1-based, so level 1 reads entry 0.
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
			String highscoreKey = "extra_highscoreliste" + extraSet;
			String[] highscoreList = loadStringArray(highscoreKey, this);

			try {
				highscore = Integer.parseInt(highscoreList[extraLevel - 1]);
			} catch (ArrayIndexOutOfBoundsException e) {
				String[] highscoreArray = new String[highscoreSize];
				for (int i = 0; i < highscoreSize; i++) {
					highscoreArray[i] = "0";
				}
				saveStringArray(highscoreArray, highscoreKey, this);
				// As in the normal branch, the re-read only succeeds when extraLevel is at most
				// highscoreSize.
				highscore = Integer.parseInt(loadStringArray(highscoreKey, this)[extraLevel - 1]);
			}

		}
		return highscore;
	}

	private void stepBack() {

		// A level is only stepped back when isHighscore is set. In extra mode the stored extra
		// level is reloaded first, so the decrement works on the saved value and not on a stale
		// field.
		if (isHighscore) {
			if (extraMode) {
				loadExtraLevel();
				extraLevel--;
				// The new level is saved before refreshScreen restarts the game, so the restart
				// reads the stepped-back value.
				saveExtraLevel();
			} else {
				levelNumber--;
				saveLevelNumber();
			}
		}

		refreshScreen();
	}

	private void refreshScreen() {

		startGame();
	}

	private String getScreenSizeName(Context context) {
		// The size bits are masked out of screenLayout before they are matched. Any value other
		// than the four listed sizes returns "undefined".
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
}
