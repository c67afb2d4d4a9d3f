package com.eldetec.lukas.kissthefrog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import util.animation.listener.AnimationEndListener;
import java.util.List;
import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PurchasesUpdatedListener {
	Switch settingSwitch;
	private boolean bonusPending;
	private int selectedIndex;
	private int partCount;
	private long totalPoints;
	private boolean running;
	private int pendingLevel;
	private int extraLevel;
	private boolean extraMode;
	private boolean fromLevelChooser;
	private boolean isTouchEnabled;
	private boolean buyMode;
	ViewGroup contentContainer;
	private ImageView upgradeImage;
	private int upgradeLevel;// gewähltes Level im Upgrade-Fenster
	private Typeface fontTypeface;// Spielschriftart
	private int upgradeExtraIndex;// Index in unlockedExtraLevels im Upgrade-Fenster
	private int decayValue;
	private int[] unlockedExtraLevels;
	private boolean upgradeNormalLevels;// true: normale Level, false: Extra-Level
	private String[] levelPointBonus, levelTimeBonus, extraPointBonus, extraTimeBonus;
	private int currentScore;
	private boolean hasPendingReward;
	private int boostLevel;
	private AudioManager audioManager;
	private Vibrator vibrator;
	private int levelNumber;
	private ImageView secondImage;
	private String storedText;
	private boolean optionEnabled;
	BillingClient billingClient;
	private boolean levelAdvanced;
	private Dialog activeDialog;
	private MediaPlayer music;
	private int currentLevel;
	private int baseDuration = 500;
	private Random random = new Random();
	private int countdownSeconds = 3;
	private int screenMode = 0;
	private int screenState = 0;
	private boolean firstLaunch = true;
	private boolean adsRemoved = false;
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

	private void openShopMenu() {
		screenState = 9;// state shop menu
		buyMode = false; // modus soll nicht mehr buy sein
		hasPendingReward = false;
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
	private void showReallyCloseDialog() {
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
				hasPendingReward = true;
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
	public boolean saveStringArray(String[] array, String arrayName, Context mContext) {
//1 Context ist der Zugriff auf deine App-Ressourcen und ermöglicht den Zugriff auf SharedPreferences, Datenbanken usw.
		// SharedPreferences ist eine einfache Speicherlösung für kleine Datenmengen
		SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);// 1
		// Beim Aufruf des Editors werden Änderungen an einer Kopie vorgenommen, nicht an der originalen Preferences-Datei.
		SharedPreferences.Editor editor = prefs.edit();//1SharedPreferences und seinem eigenen Editor
		editor.putInt(arrayName + "_size", array.length);//1 annahme : arrayName="Scores" und Array mit 3Elementen ,es wird gespeichert : "Scores_size", 3
		for (int i = 0; i < array.length; i++)
			editor.putString(arrayName + "_" + i, array[i]);
		return editor.commit();// Commit into storage | im Beispiel : "Scores_0", "wert1"
		// "Scores_1", "wert2"
		// "Scores_2", "wert3"	
	}
	public String[] loadStringArray(String arrayName, Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
		int size = prefs.getInt(arrayName + "_size", 0);
		String array[] = new String[size];
		for (int i = 0; i < size; i++)
			array[i] = prefs.getString(arrayName + "_" + i, null);
		return array;
	}
	public void launchBillingFlow(SkuDetails skuDetails) {//nutzt billingClient um kaufprozess zu starten
		BillingFlowParams billingFlowParams = BillingFlowParams.e().setSkuDetails(skuDetails).a();
		billingClient.launchBillingFlow(this, billingFlowParams);
	}
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {// wird aufgerufen nach einem Kaufversuch
		int responseCode = billingResult.a();
		if (responseCode == 0 && purchases != null) {// 0: Kauf erfolgreich
			//1 bestätigt einen Kauf bei Google Play – mit dem entsprechenden purchaseToken
			ConsumeParams.Builder consumeParamsBuilder = ConsumeParams.b();
			consumeParamsBuilder.b(purchases.get(0).b());
			ConsumeParams consumeParams = consumeParamsBuilder.a();
			final String purchaseToken = purchases.get(0).d();
			ConsumeResponseListener listener = new ConsumeResponseListener() {
				@Override
				public void onConsumeResponse(BillingResult consumeResponseCode, String s) {//🔔 Callback nach dem Consume
					if (consumeResponseCode.a() != 0) {// Punkte nur nach erfolgreichem Consume gutschreiben
						return;
					}
					ShopItem objend = new ShopItem();
					int punktzahl = objend.getPointsFor(purchaseToken);
					loadPoints();
					totalPoints=totalPoints+punktzahl;
					savePoints(totalPoints);
					Context context = getApplicationContext();
					CharSequence text = getString(R.string.afterBought) + buildPadding(1) + CloudSync.formatNumber(punktzahl) + buildPadding(1)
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
				music = MediaPlayer.create(MainActivity.this, R.raw.hintergrundmusik);
				setMusicPref(true);// speichert boolean einstellung
			} else {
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
				adsRemoved = true;
			} else {
				music = null;
				setAnimationPref(false);
				adsRemoved = false;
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
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.start) {
			if (bonusPending == false) {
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
				if (adsRemoved) {// nur mit eingeschalteten Animationen
					Animation a = AnimationUtils.loadAnimation(this, R.anim.bewegen);
					a.setAnimationListener(new AnimationEndListener() {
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
				if(((TextView)findViewById(R.id.prozent)).getText().equals(getText(R.string.buy)+buildPadding(4))){
					showSkinUnlockedDialog();
				}
				else{
					extraMode = true;
					saveExtraActive();
					pendingLevel = selectedIndex + 1;
					extraLevel = getCurrentLevel();
					saveExtraStation();
					saveExtraLevel();
					showLevelInfo();
				}
			}
		} else if (v.getId() == R.id.back3) {// zurück button gedrückt
			dispatchPendingAction();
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
			loadStationCount();
			currentLevel = partCount;
			levelNumber = getCurrentLevel();
			saveLevelNumber();
			loadSkin();
			fromLevelChooser = true;
			showLevelInfo();
		} else if (v.getId() == R.id.einstellungen) {// Einstellungen button wurde geklickt
			if (adsRemoved)
			{
				Animation a = AnimationUtils.loadAnimation(this, R.anim.drehen);// 1A new animation object is each time created new
				a.setAnimationListener(new AnimationEndListener() {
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
			showPartSelection2();
		} else if (v.getId() == R.id.upgrade_rechts) {// im Upgrade-Fenster eins weiter
			if (upgradeNormalLevels) {
				if (upgradeLevel < partCount) {
					upgradeLevel = upgradeLevel + 1;
					upgradeImage.setImageResource(getLevelScore(upgradeLevel, 0, false));
					setTextById(R.id.upgrade_pointValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ levelPointBonus[upgradeLevel - 1] + getText(R.string.prozent));
					setTextById(R.id.upgrade_timeValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ levelTimeBonus[upgradeLevel - 1] + getText(R.string.second));
				}
			} else {
				if (upgradeExtraIndex < unlockedExtraLevels.length - 1) {
					upgradeExtraIndex = upgradeExtraIndex + 1;
					upgradeImage.setImageResource(getLevelScore(0, unlockedExtraLevels[upgradeExtraIndex] + 1, true));
					setTextById(R.id.upgrade_pointValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ extraPointBonus[unlockedExtraLevels[upgradeExtraIndex]] + getText(R.string.prozent));
					setTextById(R.id.upgrade_timeValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ extraTimeBonus[unlockedExtraLevels[upgradeExtraIndex]] + getText(R.string.second));
				}
			}
			String pointPrice = CloudSync.formatNumber(getPointBoostValue());
			String timePrice = CloudSync.formatNumber(getTimeBonusAmount());
			setTextById(R.id.upgrade_price_points, " " + pointPrice + " ");
			setTextById(R.id.upgrade_price_time, " " + timePrice + " ");
		} else if (v.getId() == R.id.upgrade_links) {// im Upgrade-Fenster eins zurück
			if (upgradeNormalLevels) {
				if (upgradeLevel > 1) {
					upgradeLevel = upgradeLevel - 1;
					upgradeImage.setImageResource(getLevelScore(upgradeLevel, 0, false));
					setTextById(R.id.upgrade_pointValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ levelPointBonus[upgradeLevel - 1] + getText(R.string.prozent));
					setTextById(R.id.upgrade_timeValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ levelTimeBonus[upgradeLevel - 1] + getText(R.string.second));
				}
			} else {
				if (upgradeExtraIndex > 0) {
					upgradeExtraIndex = upgradeExtraIndex - 1;
					upgradeImage.setImageResource(getLevelScore(0, unlockedExtraLevels[upgradeExtraIndex] + 1, true));
					setTextById(R.id.upgrade_pointValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ extraPointBonus[unlockedExtraLevels[upgradeExtraIndex]] + getText(R.string.prozent));
					setTextById(R.id.upgrade_timeValue, buildPadding(1) + getString(R.string.upgrade_plus)
							+ extraTimeBonus[unlockedExtraLevels[upgradeExtraIndex]] + getText(R.string.second));
				}
			}
			String pointPrice = CloudSync.formatNumber(getPointBoostValue());
			String timePrice = CloudSync.formatNumber(getTimeBonusAmount());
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
			dispatchPendingAction();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (music != null) {
			music.pause();
			return;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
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
		if (running == true) {
			showThreeSecondsDialog();
			handler.postDelayed(updateRunnable, 1000); // startet nach einer Sekunde
		}
		if (screenState == 1) {
			firstLaunch = true;
			showStartScreen();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (running == true) {
				if (decayValue >= baseDuration)
					decayValue = decayValue - baseDuration;
				else
					decayValue = 0;
				updateHud();
				boostLevel++;
			}
			if (isTouchEnabled == true) proceedNext();

			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
