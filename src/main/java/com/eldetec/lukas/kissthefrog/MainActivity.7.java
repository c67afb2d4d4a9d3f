package com.eldetec.lukas.kissthefrog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import com.android.billingclient.api.i;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The activity itself is the click listener for buttons and arrows and the checked-change listener
 * for the settings switches, so every screen below hands `this` to its views.
 */
public class MainActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,i{

    /**
     * screenMode is set to 2 by the shop screen.
     */
    private int screenMode=0;
    private int currentLevel;
    /**
     * screenState records which screen is showing: 15 for settings, 17 for upgrade, 10 for shop.
     */
    private int screenState = 0;
    private int boostLevel;
    private int selectedIndex;
    ViewGroup contentContainer;
    String[] shopPrices={"100000","300000","400000","400000","600000",
            "800000","1000000","1200000","1200000","1500000","1800000","2000000","7000000"};
    private int[] extraBoostLevels;
    ListView highscoreList;
    Switch soundSwitch;
    Switch notificationSwitch;
    Switch musicSwitch;
    Switch switchTwo;
    private boolean hasPendingReward;
    List itemList=new ArrayList<>();
    private int delayMultiplier;
    private int storedCount;
    private ImageView backgroundImage;
    private boolean isHighscoreShown;
    private int boostIndex;
    private int extraBoostIndex;
    private boolean extraMode;
    private int extraLevel;
    private Typeface fontTypeface;
    private ImageView hintImage;
    private String[] partNames;
    private String[] backgroundNames;
    private String[] skinNames;
    private String[] extraLevelNames;
    private Random random = new Random();
    private Handler handler = new Handler();
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };
    private Runnable delayedRunnable = new Runnable() {
        @Override
        public void run() {
            runDelayed();
        }
    };

    /**
     * Builds the settings screen in place of whatever contentContainer held before.
     */
    private void showSettings(){
        screenState = 15;
        // findViewById searches the whole activity, so the old content must be removed and the new
        // layout added before any lookups below. Otherwise a lookup could return a view from the
        // previous screen.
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
        soundSwitch = switchOne;
        Switch switchFour=(Switch)findViewById(R.id.switch2);
        switchTwo = switchFour;
        Switch switchThree=(Switch)findViewById(R.id.switch3);
        musicSwitch = switchThree;
        Switch notifSwitch=(Switch)findViewById(R.id.switch4);
        notificationSwitch = notifSwitch;
        // The switches get their stored states before the listeners are attached further down.
        // Calling setChecked here therefore does not fire onCheckedChanged and does not write the
        // same value back.
        switchOne.setChecked(isMusicEnabled());
        switchFour.setChecked(isVibrationEnabled());
        switchThree.setChecked(isAnimationEnabled());
        notifSwitch.setChecked(isNotificationEnabled());
        // setThumbResource and setTrackResource are only called on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            switchOne.setThumbResource(R.drawable.abc_switch_thumb_material);
            switchOne.setTrackResource(R.drawable.abc_switch_track_mtrl_alpha);
            switchFour.setThumbResource(R.drawable.abc_switch_thumb_material);
            switchFour.setTrackResource(R.drawable.abc_switch_track_mtrl_alpha);
            switchThree.setThumbResource(R.drawable.abc_switch_thumb_material);
            switchThree.setTrackResource(R.drawable.abc_switch_track_mtrl_alpha);
            notifSwitch.setThumbResource(R.drawable.abc_switch_thumb_material);
            notifSwitch.setTrackResource(R.drawable.abc_switch_track_mtrl_alpha);
        }
        // The settings layout has no point, round or countdown values, so the shared status fields
        // are blanked.
        clearStatusTexts();
        setTextById(R.id.allPoints,"");
        setTextById(R.id.prozent,"");
        TextView roundField=(TextView)findViewById(R.id.help);
        roundField.setText("");
        TextView backField=(TextView)findViewById(R.id.back3);
        backField.setText(getText(R.string.back)+" ");
        // Listeners are attached only after the initial states are set.
        switchOne.setOnCheckedChangeListener(this);
        switchFour.setOnCheckedChangeListener(this);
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
     * Builds the upgrade screen. Entering it always clears hasPendingReward, which the
     * not-enough-points dialog sets before it opens the money shop.
     */
    private void showUpgrade(){
        screenState=17;
        hasPendingReward=false;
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
        // backgroundImage is kept in a field so both radio listeners below can swap the preview
        // image.
        backgroundImage =(ImageView)findViewById(R.id.upgrade_skin);
        rechtsArrow.setImageResource(R.drawable.pfeil_rechts);
        linksArrow.setImageResource(R.drawable.pfeil_links);
        linksArrow.setOnClickListener(this);
        rechtsArrow.setOnClickListener(this);
        backgroundImage.setImageResource(getStationScore(true));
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
        // The four boost arrays are also stored in fields, so other methods can read the loaded
        // names after this screen is built.
        partNames = pointBoosts;
        backgroundNames = timeBoosts;
        skinNames = extraPointBoosts;
        extraLevelNames = extraTimeBoosts;
        // The arrays are indexed from zero while the levels count from one. currentLevel, or
        // extraLevel in extra mode, must be at least 1 and no larger than the array length. A
        // level of 0 throws ArrayIndexOutOfBoundsException.
        if(!extraMode) {
            setTextById(R.id.upgrade_pointValue, buildPadding(1) + getString(R.string.upgrade_plus) + pointBoosts[currentLevel - 1] + getText(R.string.prozent));
            setTextById(R.id.upgrade_timeValue, buildPadding(1) + getString(R.string.upgrade_plus) + timeBoosts[currentLevel - 1] + getText(R.string.second));
        }else{
            setTextById(R.id.upgrade_pointValue, buildPadding(1) + getString(R.string.upgrade_plus) + extraPointBoosts[extraLevel - 1] + getText(R.string.prozent));
            setTextById(R.id.upgrade_timeValue, buildPadding(1) + getString(R.string.upgrade_plus) + extraTimeBoosts[extraLevel - 1] + getText(R.string.second));
        }
        // boostIndex starts at currentLevel and is what the normal-radio listener uses for its
        // lookups. It keeps the same one-based rule.
        boostIndex=currentLevel;
        final int boughtCount=loadBoughtItems();
        final RadioButton normalRadio=(RadioButton)findViewById(R.id.upgrade_normal);
        final RadioButton extraRadio=(RadioButton)findViewById(R.id.upgrade_extra);
        loadStationCount();
        // isHighscoreShown is true while the normal tab is active and false for the extra tab.
        // extraBoostIndex is boughtCount - 1 in extra mode and 0 otherwise. With boughtCount 3,
        // for example, it starts at 2.
        if(extraMode){
            extraRadio.setChecked(true);
            isHighscoreShown =false;
            extraBoostIndex =boughtCount-1;
        }else{
            normalRadio.setChecked(true);
            isHighscoreShown =true;
            extraBoostIndex =0;
        }
        // Prices are read only after the mode flags above are set, so the displayed prices match
        // the tab that starts out checked.
        String pointPrice=CloudSync.formatNumber(getPointBoostValue());
        String timePrice=CloudSync.formatNumber(getTimeBonusAmount());
        setTextById(R.id.upgrade_price_points,buildPadding(1)+pointPrice+buildPadding(1));
        setTextById(R.id.upgrade_price_time,buildPadding(1)+timePrice+buildPadding(1));
        // Both radio listeners are attached after the initial setChecked calls, so building the
        // screen does not trigger them.
        normalRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each listener unchecks the other button so only one tab stays selected. That
                // call fires the other listener with isChecked false, which the guard ignores.
                if(isChecked) {
                    extraRadio.setChecked(false);
                    isHighscoreShown =true;
                    backgroundImage.setImageResource(getLevelScore(boostIndex, 0,false));
                    setTextById(R.id.upgrade_pointValue, buildPadding(1) + getString(R.string.upgrade_plus) + pointBoosts[boostIndex - 1] + getText(R.string.prozent));
                    setTextById(R.id.upgrade_timeValue, buildPadding(1) + getString(R.string.upgrade_plus) + timeBoosts[boostIndex - 1] + getText(R.string.second));
                    String pointPrice2=CloudSync.formatNumber(getPointBoostValue());
                    String timePrice2=CloudSync.formatNumber(getTimeBonusAmount());
                    setTextById(R.id.upgrade_price_points,buildPadding(1)+pointPrice2+buildPadding(1));
                    setTextById(R.id.upgrade_price_time,buildPadding(1)+timePrice2+buildPadding(1));
                }
            }
        });
        extraRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // With no bought extra items the extra tab cannot be opened. The check is
                    // undone and a dialog is shown instead.
                    if (boughtCount != 0) {
                        normalRadio.setChecked(false);
                        isHighscoreShown = false;
                        // extraBoostLevels maps the position in the bought list to an index into
                        // the extra arrays. Those arrays are indexed directly here, without the
                        // minus one used for normal levels, and the preview uses that index plus
                        // one.
                        int itemIndex=extraBoostLevels[extraBoostIndex];
                        backgroundImage.setImageResource(getLevelScore(0, itemIndex + 1,true));
                        setTextById(R.id.upgrade_pointValue,buildPadding(1)+getString(R.string.upgrade_plus)+ extraPointBoosts[extraBoostLevels[extraBoostIndex]] + getText(R.string.prozent));
                        setTextById(R.id.upgrade_timeValue,buildPadding(1)+getString(R.string.upgrade_plus)+ extraTimeBoosts[extraBoostLevels[extraBoostIndex]] + getText(R.string.second));
                        // The prices are fetched again after isHighscoreShown changes, so they
                        // follow the newly selected tab.
                        String pointPrice3=CloudSync.formatNumber(getPointBoostValue());
                        String timePrice3=CloudSync.formatNumber(getTimeBonusAmount());
                        setTextById(R.id.upgrade_price_points,buildPadding(1)+pointPrice3+buildPadding(1));
                        setTextById(R.id.upgrade_price_time,buildPadding(1)+timePrice3+buildPadding(1));
                    }else{
                        extraRadio.setChecked(false);
                        showReallyCloseDialog();
                    }
                }
            }
        });
    }

    /**
     * Blanks the shared point, round and countdown fields, which only the game screen fills.
     */
    private void clearStatusTexts(){
        setTextById(R.id.points, "");
        setTextById(R.id.round, "");
        setTextById(R.id.countdown, "");
    }

    /**
     * Builds the shop list. Entry i of the list shows shopPrices[i].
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
        // formatted by CloudSync.formatNumber before it is displayed.
        for(int i=0;i<shopPrices.length;i++){
            pricesNames[i]=CloudSync.formatNumber(Long.parseLong(shopPrices[i]));
        }
        // The adapter is created before the view swap. It only needs the price strings and
        // skinDrawables.
        PartListAdapter adapter = new PartListAdapter(this, pricesNames, skinDrawables, false,null );
        contentContainer.removeAllViews();
        View view=getLayoutInflater().inflate(R.layout.shop,null);
        contentContainer.addView(view);
        TextView infoField=(TextView)findViewById(R.id.info2);
        infoField.setTypeface(fontTypeface);
        highscoreList=(ListView)findViewById(R.id.list);
        highscoreList.setAdapter(adapter);
        clearStatusTexts();
        // The click position is stored in selectedIndex. Because the list order matches
        // shopPrices, the position also indexes that array and the matching skin.
        highscoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                 @Override
                                                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                     String selectedValue = (String) highscoreList.getItemAtPosition(position);
                                                     selectedIndex=position;
                                                     showSkinInfo();
                                                 }
                                             }
        );
    }

    /**
     * Shown when the player cannot afford an upgrade. It offers a way to the money shop or just
     * closes.
     */
    private void showLessPointsDialog() {
        // Uses a translucent full-screen theme without a title bar, so the dialog's layout draws
        // over the current screen.
        final Dialog lessDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        lessDialog.setContentView(R.layout.upgrade_lesspoins);
        ((TextView) lessDialog.findViewById(R.id.less_title)).setTypeface(fontTypeface);
        ((TextView) lessDialog.findViewById(R.id.less_back)).setTypeface(fontTypeface);
        ((TextView) lessDialog.findViewById(R.id.less_shop)).setTypeface(fontTypeface);
        lessDialog.findViewById(R.id.less_shop).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The dialog is dismissed before the shop opens. hasPendingReward marks that the
                // shop was reached from here, and showUpgrade clears it again.
                lessDialog.dismiss();
                hasPendingReward=true;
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
     * Looks the id up in the whole activity. The id must belong to a view currently in the
     * hierarchy, or the result is null and setText throws NullPointerException. A view that is not
     * a TextView makes the cast fail.
     */
    final void setTextById(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
