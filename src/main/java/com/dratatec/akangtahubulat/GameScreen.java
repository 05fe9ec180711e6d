/*
 * Runs the whole game screen of an idle merge game: akangs (workers) on five working areas earn
 * yellow coins per minute, envelopes turn into new akangs, and two equal akangs merge into the
 * next level, up to a dewa on the sixth area. The constructor builds the widgets, loads the save,
 * credits the income and auto-merges earned while away, and queues envelopes. After that, update()
 * runs once per frame: it advances the envelope and speaker timers, draws the current screen
 * (splash, field, list page or main menu) into an offscreen buffer, handles touches, popups and
 * the tutorial, and presents the buffer. Most state lives in fields shared by update(), the
 * purchase and merge helpers and the save getters and setters. Income is banked lazily:
 * collectIncome() adds GameClock's elapsed time times incomePerMinute, and saveGame() and both buy
 * helpers call it first. A screen change is requested by setting nextScreen, and changeScreen()
 * applies it only at the end of update().
 */
package com.dratatec.akangtahubulat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.Log;

import com.google.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshots;
import com.dratatec.engine.Action;
import com.dratatec.engine.DelayedAction;
import com.dratatec.engine.GameActivity;
import com.dratatec.engine.GameEngine;
import com.dratatec.engine.ImageLayer;
import com.dratatec.engine.InputManager;
import com.dratatec.engine.Screen;
import com.dratatec.engine.analytics.Analytics;
import com.dratatec.audio.SoundManager;
import com.dratatec.animation.Animation;
import com.dratatec.animation.Canvas2;
import com.dratatec.animation.Emitter;
import com.dratatec.animation.EmitterBuilder;
import com.dratatec.animation.EmitterListener;
import com.dratatec.animation.OffscreenBuffer;
import com.dratatec.animation.ParallelAnimation;
import com.dratatec.engine.graphics.ScreenSize;
import static com.dratatec.engine.GameTime.deltaTime;
import com.dratatec.animation.SequenceAnimation;
import com.dratatec.animation.Texture;
import com.dratatec.ui.widget.BigNumber;
import com.dratatec.ui.widget.Button;
import com.dratatec.ui.widget.Container;
import com.dratatec.ui.widget.Label;
import com.dratatec.ui.widget.Paragraph;
import com.dratatec.ui.widget.Sprite;
import com.dratatec.ui.widget.TextButton;
import com.dratatec.ui.widget.Widget;

import java.util.LinkedList;

/**
 * The one-letter methods near the end (a, b, c, d, e and the two a overloads) are the overrides
 * for the ad listener interface named here. onPurchaseSuccess, onPurchaseFailed and
 * onInventoryReady come from BillingManager.BillingListener.
 */
public class GameScreen extends Screen implements com.google.android.gms.ads.d.c, BillingManager.BillingListener
{
    /**
     * Sound ids returned by SoundManager.loadSfx. They are static and public, and they are
     * assigned in the constructor after the widgets that pass sfxClick have already been built.
     */
    public static int sfxPopupClose;
    public static int sfxClick;
    public static int sfxPopupOpen;
    /**
     * Seconds between automatic envelopes. 0 turns the timer off. setEnvelopeLevel sets it to 11 -
     * level, so level 1 gives 10 s and level 10 gives 1 s. It is static, so every instance shares
     * it.
     */
    private static float envelopeInterval = 0.0F;
    /**
     * Seconds between automatic speaker merges: 0 while speakerLevel is 0, otherwise a fixed 15.
     * update() and the offline revenue both read it.
     */
    private static int speakerInterval = 0;
    /**
     * Tiers per area. The code reads a level as area * COLUMNS + tier: level % COLUMNS is the tier
     * and level / COLUMNS is the area.
     */
    public static int COLUMNS = 4;
    /**
     * Number of areas. areaCounts holds only AREA_COUNT - 1 entries, because the last area (index
     * 5) shows the dewa and never receives a counted akang from mergeAkang.
     */
    public static int AREA_COUNT = 6;
    /**
     * Created only by buildPageHeader for menu 4. update() case 2 uses it, and the Tahupedia
     * button shows it.
     */
    private LevelScreen statsPopup;
    private ImageLayer akangBackground;
    private Container careerPanel;
    /**
     * The akang, or the new dewa, being shown off during states 1 and 2. It is skipped by the
     * random walk, and it is cleared when the career board's OK button is pressed.
     */
    private Akang selectedAkang;
    /**
     * An akang promoted into an area beyond the one on screen. While it lives in another area,
     * update() calls drawOffAreaHint on it until that returns true, then clears the field.
     */
    private Akang pendingAkang;
    private Button[] playServiceButtons;
    /**
     * The akang under the finger. While dragged, it is out of both akangList and sortedItems. On
     * touch-up it is either merged or put back into both.
     */
    private Akang draggedAkang;
    /**
     * Volumes on a 0 to 10 scale. SoundManager receives the value divided by 10.
     */
    private int sfxVolume = 8;
    private Container pagePanel;
    private Container pageTitlePanel;
    private Container listPanel;
    private Label titleLabel;
    /**
     * Upgrade levels bought on the Tingkatkan page. envelopeLevel tops out at 10, walletLevel at
     * 16 and speakerLevel at 4; at those levels the offer shows "Maksimum".
     */
    private int envelopeLevel;
    private int walletLevel;
    private int resetCount;
    /**
     * Seconds since the last speaker merge started. It resets only when tryAutoMerge starts a
     * merge.
     */
    private float speakerTimer;
    /**
     * Also the number of areas that auto-merging covers: an akang qualifies only when its area
     * index is below speakerLevel.
     */
    private int speakerLevel;
    /**
     * Seconds counted toward the next automatic envelope. It keeps growing past envelopeInterval
     * while area 0 is full.
     */
    private float envelopeTimer;
    private DewaSprite dewaSprite;
    private Texture[] areaLayers;
    /**
     * Sub-state of the field screen. 0 is normal play and input, 1 runs the level-up animation, 2
     * shows the career board, 3 fades to white, 4 holds white while resetGame runs, and 5 fades
     * back. changeScreen sets it back to 0.
     */
    private int state;
    private Button[] bgmButtons;
    private Button[] sfxButtons;
    private Label[] volumeLabels;
    private Button restoreButton;
    private int bgmVolume = 5;
    /**
     * Set by the share button on the career board. It is consumed after buffer.present(), when the
     * finished frame can be copied.
     */
    private boolean pendingShare;
    private Emitter[] particleEmitters;
    private boolean tutorialPaused;
    /**
     * Set by refreshCoinRate whenever income is doubled. Only update() clears it, once the two ad
     * hours end.
     */
    private boolean doubleIncomeActive;
    /**
     * Alpha, from 0 to 255, of the white overlay used by the reset fade in states 3 to 5.
     */
    private int fadeAlpha;
    private Button okButton;
    private Button shareButton;
    /**
     * Which reward the next finished ad grants: "plus1Koin" or "tako2jam". It is read in
     * a(reward).
     */
    private String pendingAdReward;
    /**
     * SystemClock.elapsedRealtime() in milliseconds when the double-income ad reward was granted,
     * which counts from device boot. 0 means no such reward. The doubled window lasts 7200 s from
     * this moment.
     */
    private long adRewardTime;
    private Label subtitleLabel;
    private Button closeButton;
    /**
     * Views for the list page on screen. Index i matches menuPageItems[i] in buildMenuPage, and
     * the click actions use the same index for both arrays.
     */
    private BaseScreen[] pageItems;
    private Container playServicesPanel;
    private Sprite statsHeader;
    private Sprite statsFooter;
    private Sprite[] statsMidBoxes;
    private Texture menuTopBg;
    private Texture menuBottomBg;
    private Texture menuMidBg;
    private Button drataTecButton;
    private Button tahupediaButton;
    private Container tahupediaPanel;
    private Button tahupediaCloseButton;
    private Texture propTexture;
    private PopupDialog popup;
    private Button[] linkButtons;
    private Button confirmCloudButton;
    private Button cancelCloudButton;
    private Button loadCloudButton;
    private Button overwriteButton;
    private boolean pendingSave;
    /**
     * True while a rewarded ad request is in flight. It is read and written only under adLock,
     * because the ad callbacks may run on another thread.
     */
    private boolean adLoading;
    /**
     * Round-robin index into commentSfx, wrapped modulo its length.
     */
    private int commentIndex;
    private String adUnitId = "YOUR_AD_UNIT_ID";
    private Object adLock = new Object();
    /**
     * Most counted items one area may hold. Area 0 counts unopened envelopes as well as akangs.
     */
    private int areaCapacity = 12;
    /**
     * Per-area item counts for areas 0 to AREA_COUNT - 2. Constructor and loadCloudData rebuild
     * them from akangList. spawn, merge and envelope code keep them current.
     */
    private int[] areaCounts = new int[GameScreen.AREA_COUNT - 1];
    private int propOffsetY = 0;
    private boolean settingsRequested = false;
    private SoundManager soundManager;
    public com.google.android.gms.ads.d.b rewardedVideoAd;
    /**
     * Purchase counters indexed by akang level 0 to 19, one per area and tier: 5 working areas
     * times COLUMNS.
     */
    private int[] buyCounts;
    private int[] upgradeCounts;
    /**
     * Highest akang level reached, read as area * COLUMNS + tier. -1 means none yet, which still
     * gives area 0 under integer division. It becomes 20 once a dewa is made.
     */
    private int topAkangLevel;
    private BigNumber blueCoins;
    private BigNumber yellowCoins;
    /**
     * Current yellow-coin income per minute, already doubled when a bonus applies. refreshCoinRate
     * sets it.
     */
    private BigNumber incomePerMinute;
    /**
     * Everything drawn on the field, both akangs and envelopes. It is sorted every frame before
     * drawing, and the order comes from SortableList and RankedItem.
     */
    private SortableList<RankedItem> sortedItems;
    private LinkedList<Akang> akangList;
    private LinkedList<EnvelopeSprite> envelopeList;
    /**
     * Envelopes still to be created by refillEnvelopes. It is capped at the free slots of area 0
     * before use.
     */
    private int pendingEnvelopes;
    /**
     * Highest tier, 0 to 3, that an opened envelope can yield. Each purchase of the fifth upgrade
     * offer raises it by one.
     */
    private int envelopeMaxTier;
    /**
     * How many dewas of each of the five types were ever made. resetGame keeps these counts, and
     * pickDewaType uses them to balance the types.
     */
    private int[] dewaTypeCounts;
    /**
     * Lifetime yellow coins. resetGame keeps it, and the leaderboard score is this value divided
     * by 1,000,000.
     */
    private BigNumber totalEarned;
    private boolean tutorialActive;
    /**
     * Tutorial progress. 0 open the first envelope, 1 reveal the Akang Tahu button, 2 buy an
     * akang, 3 return to the field, 4 merge hint, 5 merged, 6 reveal the upgrade button, 7 buy the
     * envelope upgrade, 8 close the page, 9 finish.
     */
    private int tutorialStep;
    private InputManager input;
    private int screenWidth;
    private int screenHeight;
    private GameActivity activity;
    private OffscreenBuffer buffer;
    private Canvas2 drawCanvas;
    private GameSaveManager saveManager;
    /**
     * Seconds the finger has held the dragged akang. The akang starts following only after 0.1 s.
     */
    private float dragTime;
    /**
     * Fixed pools of 50 slots each. A null slot is free. When every slot is busy, a new floating
     * text or golden tahu is simply not shown.
     */
    private Container[] floatingTexts;
    private Sprite[] goldenTahus;
    private int currentArea;
    private TickerBanner tickerBanner;
    private Container rootPanel;
    private Container headerPanel;
    private Sprite envelopeFull;
    private Container alertPanel;
    private Label yellowCoinLabel;
    private Sprite yellowCoinIcon;
    private Label incomeLabel;
    private Label blueCoinLabel;
    private Container rewardPanel;
    private Button videoAdButton;
    private Container navPanel;
    private Sprite areaBackdrop;
    private Button prevAreaButton;
    private Sprite prevAreaIcon;
    private Button nextAreaButton;
    private Sprite nextAreaIcon;
    private Button areaButton;
    private Sprite areaIcon;
    private Container bottomMenuPanel;
    private ModeSwitchSprite[] navButtons;
    private Label[] navLabels;
    private int selectedMenu;
    private Label trophyCountLabel;
    private Sprite trophySprite;
    private Button resetButton;
    private Container trophyPanel;
    private boolean checkCloudOnLogin;
    private Container doubleIncomePanel;
    private Label doubleIncomeTimer;
    /**
     * Field rectangle that akangs walk in: x from spawnX across spawnWidth, y from spawnY down
     * spawnHeight. An akang's y is the bottom edge of its hit box.
     */
    private int spawnX;
    private int spawnHeight;
    private int spawnY;
    private int spawnWidth;
    private int spawnPadding;
    private Container tutorialPanel;
    private Paragraph tutorialText;
    private SpeakerMagnet speakerMagnet;
    private Mission mission;
    private ImageLayer splash;
    /**
     * Screen ids: -1 first splash frame, -2 splash waiting, 0 field, 1 list page, 2 main menu. A
     * screen changes when nextScreen differs from screen at the end of update().
     */
    private int screen;
    private int nextScreen;
    private int sfxAkangJoin;
    private int sfxNewAkang;
    private int sfxSpeaker;
    private int sfxOpenEnvelope;
    /**
     * Sound ids loaded from the sfx_com string array. playNextComment plays them in turn.
     */
    private int[] commentSfx;

    public GameScreen(GameActivity activity)
    {
        super(activity);
        // The save manager is given this screen before load() further down. Every field set after
        // load() in this constructor overrides whatever the load put there.
        GameSaveManager.init(this);
        soundManager = SoundManager.getInstance();
        BillingManager.getInstance().setListener(this);
        rewardedVideoAd = com.google.android.gms.ads.i.a(activity);
        rewardedVideoAd.a(this);
        buyCounts = new int[20];
        upgradeCounts = new int[20];
        // -1 marks that no akang level has been reached. load() below may replace it.
        topAkangLevel = -1;
        blueCoins = new BigNumber("0");
        yellowCoins = new BigNumber("0");
        incomePerMinute = new BigNumber("0");
        sortedItems = new SortableList<>();
        akangList = new LinkedList<>();
        envelopeList = new LinkedList<>();
        pendingEnvelopes = 0;
        envelopeMaxTier = 0;
        dewaTypeCounts = new int[5];
        totalEarned = BigNumber.fromInt(0);
        GameSaveManager.getInstance().load();
        // Only a new game runs the tutorial, and that also decides the cloud check after sign-in
        // further down.
        tutorialActive = GameSaveManager.getInstance().isNewGame();
        tutorialStep = 0;
        // incomeLabel is still null here. refreshCoinRate checks for that and only sets
        // incomePerMinute and doubleIncomeActive.
        refreshCoinRate();
        input = InputManager.getInstance();
        screenWidth = ScreenSize.getInstance().getWidth();
        screenHeight = ScreenSize.getInstance().getHeight();
        this.activity = activity;
        buffer = new OffscreenBuffer(screenWidth, screenHeight);
        drawCanvas = buffer.getCanvas();
        saveManager = GameSaveManager.getInstance();
        dragTime = 0.0F;
        floatingTexts = new Container[50];
        goldenTahus = new Sprite[50];
        currentArea = 0;

        tickerBanner = new TickerBanner();
        tickerBanner.addMessage("Jualan Tahu Bulat di kampung sambil jalan-jalan santai.");
        tickerBanner.addMessage("Cara bermain: geser akang tahu ke akang tahu lainya yang sejenis untuk meningkatkan karir akang tahu.");
        tickerBanner.addMessage("Keliling-keliling kampung bisa pakai sepatu roda, skateboard, atau sepeda.");
        tickerBanner.addMessage("Tahu Bulat mulai menjamur. Maksudnya pedagangnya, bukan tahunya.");
        // Ticker lines unlock by the highest area reached, which is topAkangLevel / COLUMNS. For
        // example, level 9 gives 2 and adds the first two extra lines.
        if ((topAkangLevel / COLUMNS) >= 1)
        {
            tickerBanner.addMessage("Akang Tahu Bulat pun sebetulnya bisa bawa Motor sih..");
        }
        if ((topAkangLevel / COLUMNS) >= 2)
        {
            tickerBanner.addMessage("Tidak hanya motor, Akang Tahu Bulat juga punya SIM B untuk bawa Mobil");
        }
        if ((topAkangLevel / COLUMNS) >= 3)
        {
            tickerBanner.addMessage("Akang Tahu Bulat pergi melaut, sambil jualan tahu bulat.");
        }
        if ((topAkangLevel / COLUMNS) >= 4)
        {
            tickerBanner.addMessage("Akang Tahu Bulat sekarang bisa terbang sambil jualan Tahu Bulat");
        }
        // buildLabels runs after the last addMessage, so it sees every message added above.
        tickerBanner.buildLabels();

        rootPanel = new Container(0, 0);
        headerPanel = new Container(0, 0);
        headerPanel.addChild(new Sprite("ui/tbeui_header.png", 0, 0));
        headerPanel.setHeight(157);

        envelopeFull = new Sprite("ui/tbeui_ic_amplopPenuh.png", 23, 20);
        headerPanel.addChild(new Sprite("ui/tbeui_ic_amplopKosong.png", 23, 20));
        headerPanel.addChild(envelopeFull);

        alertPanel = new Container(59, 73);
        Sprite alertPenuh = new Sprite("ui/tbeui_alertPenuh.png", 0, -10);
        alertPenuh.setAnchor(Widget.Anchor.CENTER);
        alertPanel.addChild(alertPenuh);

        Label alertLabel = new Label(0, 0, "Penuh", GameSaveManager.getInstance().boldFont, 16777215, 26);
        alertLabel.setAnchor(Widget.Anchor.TOP);
        alertPanel.addChild(alertLabel);
        alertPanel.hide();

        headerPanel.addChild(alertPanel);

        Texture coinYellow = TextureCache.getInstance().get("ui/iconUangKuning.png");
        // The text starts as the loaded coin amount. update() rewrites it every frame with income
        // that is not yet collected.
        yellowCoinLabel = new Label(screenWidth / 2 - 45, 53, yellowCoins.toString(), GameSaveManager.getInstance().boldFont, 0, 45);
        yellowCoinLabel.setAnchor(Widget.Anchor.TOP);

        // Placed from the label's x for now. update() moves it every frame as the label's width
        // changes.
        yellowCoinIcon = new Sprite(coinYellow, yellowCoinLabel.getX() - 20, 15);
        yellowCoinIcon.setAnchor(Widget.Anchor.TOPRIGHT);

        headerPanel.addChild(yellowCoinIcon);

        incomeLabel = new Label(324, 85, "+hitung/menit", GameSaveManager.getInstance().regularFont, 0, 28);
        incomeLabel.setAnchor(Widget.Anchor.TOP);
        headerPanel.addChild(yellowCoinLabel);
        headerPanel.addChild(incomeLabel);

        Container moneyContainer = new Container(582, 10);
        Texture coinBlue = TextureCache.getInstance().get("ui/iconUangBiru.png");
        moneyContainer.addChild(new Sprite(coinBlue, 15, 3));
        blueCoinLabel = new Label(104, 45, blueCoins.toString(), GameSaveManager.getInstance().boldFont, 0, 50);
        blueCoinLabel.setAnchor(Widget.Anchor.TOP);

        rewardPanel = new Container(0, 0);
        moneyContainer.addChild(blueCoinLabel);
        // rewardPanel holds the ad button. loadRewardedAd hides it, and a() shows it again.
        videoAdButton = new Button(TextureCache.getInstance().get("ui/tbeui_btnVideoAds.png"), null, -16, 52, Widget.Anchor.TOPLEFT);
        rewardPanel.addChild(videoAdButton);
        moneyContainer.addChild(rewardPanel);
        Label rewardLabel = new Label(43, 77, "Koin Gratis", GameSaveManager.getInstance().boldFont, 16777215, 20);
        rewardLabel.setAnchor(Widget.Anchor.TOPLEFT);
        rewardPanel.addChild(rewardLabel);
        headerPanel.addChild(moneyContainer);

        //HEADER PANEL DONE
        rootPanel.addChild(headerPanel);

        //AREA CHANGE PANEL START
        navPanel = new Container(screenWidth - 110, headerPanel.getHeight() + 15);
        areaBackdrop = new Sprite(TextureCache.getInstance().get("ui/tbeui_bg_btnarea.png"), 0, 70);
        areaBackdrop.setAnchor(Widget.Anchor.TOP);
        // The backdrop is stretched to 278 when both arrows show and to 141 when only one shows.
        // refreshAreaButtons and the toggle animations in update() change it.
        areaBackdrop.setScaleY(278.0F, 0.0F);
        navPanel.addChild(areaBackdrop);
        prevAreaButton = new Button(TextureCache.getInstance().get("ui/tbeui_btn_prevarea.png"), null, -16, 287, Widget.Anchor.TOP, sfxClick);
        navPanel.addChild(prevAreaButton);
        prevAreaIcon = new Sprite(TextureCache.getInstance().get("ui/tbeui_icarea_1.png"), -4, 348);
        prevAreaIcon.setAnchor(Widget.Anchor.CENTER);
        navPanel.addChild(prevAreaIcon);
        nextAreaButton = new Button(TextureCache.getInstance().get("ui/tbeui_btn_nextarea.png"), null, 16, 150, Widget.Anchor.TOP, sfxClick);
        navPanel.addChild(nextAreaButton);
        rootPanel.addChild(navPanel);
        nextAreaIcon = new Sprite(TextureCache.getInstance().get("ui/tbeui_icarea_2.png"), 4, 211);
        nextAreaIcon.setAnchor(Widget.Anchor.CENTER);
        navPanel.addChild(nextAreaIcon);
        areaButton = new Button(TextureCache.getInstance().get("ui/tbeui_btn_area.png"), null, 0, 0, Widget.Anchor.TOP, sfxClick);
        navPanel.addChild(areaButton);
        areaIcon = new Sprite(TextureCache.getInstance().get("ui/tbeui_icarea_1.png"), 0, 70);
        areaIcon.setAnchor(Widget.Anchor.CENTER);
        navPanel.addChild(areaIcon);
        //AREA CHANGE PANEL END

        //AREA BOTTOM CONTAINER START
        bottomMenuPanel = new Container(0, screenHeight);
        bottomMenuPanel.setHeight(96);
        // Two texture sets: the big pair for the first button and the small pair for the other
        // four.
        Texture btnBesarKuning = new Texture("ui/tbeui_btnBesarKuning.png");
        Texture btnBesarBiru = new Texture("ui/tbeui_btnBesarBiru.png");
        Texture btnKuning = new Texture("ui/tbeui_btnKuning.png");
        Texture btnBiru = new Texture("ui/tbeui_btnBiru.png");
        Sprite bottomBar = new Sprite("ui/tbeui_Layer-14-copy.png", 0, 0);
        bottomBar.setAnchor(Widget.Anchor.BOTTOMLEFT);
        bottomMenuPanel.addChild(bottomBar);
        Texture[] menuTexture = {new Texture("ui/tbeui_ic_akang.png"),
                new Texture("ui/tbeui_ic_upgrade.png"), new Texture("ui/tbeui_ic_Blanja.png"),
                new Texture("ui/tbeui_ic_misi.png"), new Texture("ui/tbeui_ic_menu-copy-2.png")};
        String[] menuTitles = {"Akang Tahu", "Tingkatkan", "Toko", "Misi", "Menu"};
        navButtons = new ModeSwitchSprite[5];
        navLabels = new Label[5];
        // Five bottom buttons: Akang Tahu, Tingkatkan, Toko, Misi and Menu. Their indices are the
        // selectedMenu values that update() acts on.
        for (int i = 0; i < navButtons.length; i++)
        {
            // The first button has a wider slot. For example, i = 0 gives x 15, i = 1 gives 187
            // and i = 4 gives 628, with 147 px between the small buttons.
            int buttonX = (i >= 1 ? (i - 1) * 147 + 172 : 0) + 15;
            navButtons[i] = new ModeSwitchSprite(buttonX, -49, Widget.Anchor.BOTTOMLEFT, i == 0 ? btnBesarKuning : btnKuning, i == 0 ? btnBesarBiru : btnBiru, i == 0 ? btnBesarKuning : btnKuning);
            navButtons[i].setIcon(menuTexture[i]);
            bottomMenuPanel.addChild(navButtons[i]);

            // Label x sits at the button's centre: 89 for the big button, and button x + 61 for
            // the small ones (i = 1 gives 248).
            int labelX = (i >= 1 ? (i - 1) * 147 + 233 : 74) + 15;
            Label title = new Label(labelX, 0, menuTitles[i], saveManager.regularFont, 16777215, 25);
            title.setAnchor(Widget.Anchor.BOTTOM);
            navLabels[i] = title;
            bottomMenuPanel.addChild(title);
        }
        rootPanel.addChild(bottomMenuPanel);
        //AREA BOTTOM CONTAINER DONE
        selectedMenu = -1;

        // Trophy counter and reset button shown in the last area
        trophyCountLabel = new Label("X 1", GameSaveManager.getInstance().boldFont, 16777215, 45);
        trophySprite = new Sprite(TextureCache.getInstance().get("ui/ui baru/tbeui_lbl_piala.png"), 0, 0);
        resetButton = new Button(TextureCache.getInstance().get("ui/ui baru/tbeui_btn_reset.png"),
                TextureCache.getInstance().get("ui/ui baru/tbeui_btn_reset.png"));
        // The reset button straddles the right edge of the trophy plate and is centred vertically
        // on it.
        resetButton.setX(trophySprite.getWidth() - resetButton.getWidth() / 2);
        resetButton.setY(trophySprite.getHeight() / 2 - resetButton.getHeight() / 2);
        trophyCountLabel.setY(trophySprite.getHeight() / 2 + 15);
        trophyCountLabel.setX(148);
        trophyPanel = new Container(screenWidth / 2 - 280, screenHeight - 330);
        trophyPanel.setWidth(561);
        trophyPanel.setHeight(127);
        trophyPanel.addChild(trophySprite);
        trophyPanel.addChild(resetButton);
        trophyPanel.addChild(trophyCountLabel);
        resetButton.hide();

        // The tutorial starts with no header and no bottom buttons. Its steps reveal them one by
        // one.
        if (tutorialActive)
        {
            headerPanel.hide();
            for (int i = 0; i < navButtons.length; i++)
            {
                navButtons[i].hide();
                navLabels[i].hide();
            }
            // Only a new game offers to load cloud data once sign-in completes. The check runs at
            // the end of update().
            checkCloudOnLogin = true;
        }

        // Banner with a countdown for double income. update() shows or hides it every frame.
        doubleIncomePanel = new Container(10, headerPanel.getHeight() + 20);
        doubleIncomeTimer = new Label(223, 40, "00:00", GameSaveManager.getInstance().boldFont, 16777215, 35);
        doubleIncomeTimer.setAnchor(Widget.Anchor.TOPRIGHT);
        doubleIncomePanel.addChild(new Sprite("ui/ui3_labelTako.png", 0, 0));
        doubleIncomePanel.addChild(doubleIncomeTimer);

        rootPanel.addChild(doubleIncomePanel);

        spawnX = 35;
        spawnHeight = 825;
        // Centres the 825 px field between header and bottom menu. For example, a 1280 px screen
        // with a 157 px header and a 96 px menu gives (1280 - 157 - 96 - 825) / 2 + 157 = 258.
        spawnY = (screenHeight - headerPanel.getHeight() - bottomMenuPanel.getHeight() - spawnHeight) / 2 + headerPanel.getHeight();
        spawnWidth = 698;
        spawnPadding = 20;

        if (tutorialActive)
        {
            // Keeps tutorial akangs in the top 400 px of the band, above the tutorial panel. Step
            // 9 and loadCloudData set it back to 825.
            spawnHeight = 400;
            tutorialPanel = new Container(0, screenHeight - bottomMenuPanel.getHeight() - 300 + headerPanel.getHeight() + 20);

            Sprite statusBar = new Sprite(TextureCache.getInstance().get("ui/ui baru/tbeui_lbl_kteranganKarirBar.png"), 17, -82);
            statusBar.setAnchor(Widget.Anchor.BOTTOMLEFT);
            tutorialText = new Paragraph(34, statusBar.getY() - statusBar.getHeight() + 65, "Wah, ada surat lamaran kerja! Ayo kita buka!", 30, GameSaveManager.getInstance().regularFont, 700, 0);
            tutorialPanel.addChild(statusBar);
            tutorialPanel.addChild(tutorialText);
        }

        // Loaded akangs get fresh random spots, since no position is kept. Their areas are counted
        // here, and envelopes are counted later as refillEnvelopes adds them.
        int akangIndex = 0;
        for (Akang akang : akangList)
        {
            areaCounts[akang.getArea()]++;
            akang.setX(GameEngine.getInstance().randomInt(spawnX, spawnX + spawnWidth - akang.getWidth()));
            akang.setY(GameEngine.getInstance().randomInt(spawnY + akang.getHeight() / 2, spawnY + spawnHeight));
            Log.d("orang xy" + akangIndex, akang.getX() + "," + akang.getY());
            akangIndex++;
        }

        //COMPUTE OFFLINE GAIN
        addYellowCoins(buildOfflineRevenue());
        // Envelopes earned while away: one per envelopeInterval seconds. For example, 300 s offline at
        // a rate of 10 s gives 30.
        long offlineSeconds = GameClock.getInstance().getOfflineSeconds();
        if (envelopeInterval > 0.0F)
        {
            pendingEnvelopes += (int) (offlineSeconds / envelopeInterval);
        }
        Log.d("amplopoff", offlineSeconds + " " + envelopeInterval);
        // Caps the queue at the free slots of area 0. For example, a capacity of 12 with 9 items
        // already there allows at most 3 new envelopes.
        pendingEnvelopes = pendingEnvelopes > (areaCapacity - areaCounts[0]) ? (areaCapacity - areaCounts[0]) : pendingEnvelopes;

        speakerMagnet = new SpeakerMagnet();

        // Each envelope added calls saveGame, which banks income and sets pendingSave.
        refillEnvelopes();
        // A mission restored during load() is kept. Only when none was restored is a new one made.
        if (mission == null)
        {
            mission = createQuest();
        }

        Texture splashTexture = new Texture("splashScreenDrataTec.png", screenWidth, screenHeight);
        splash = new ImageLayer(splashTexture);

        // Starts on the splash. update() moves on to screen -2 and then to 0.
        screen = -1;
        nextScreen = -1;

        SoundManager.getInstance().addJingle("lagu/LaguLogoDrataTec.mp3");
        SoundManager.getInstance().addMusic("lagu/Tahu Bulat.ogg");
        // SoundManager takes 0 to 1. The stored volumes are on a 0 to 10 scale, so 8 becomes 0.8.
        soundManager.setSfxVolume(sfxVolume / 10.0F);
        soundManager.setMusicVolume(bgmVolume / 10.0F);
        sfxClick = soundManager.loadSfx("lagu/sfx/click.mp3");
        sfxPopupOpen = soundManager.loadSfx("lagu/sfx/pop up masuk.mp3");
        sfxPopupClose = soundManager.loadSfx("lagu/sfx/pop up keluar.mp3");
        sfxAkangJoin = soundManager.loadSfx("lagu/sfx/akangGabung.mp3");
        sfxNewAkang = soundManager.loadSfx("lagu/sfx/kang tahu baru.mp3");
        sfxSpeaker = soundManager.loadSfx("lagu/sfx/speakermuncul.mp3");
        sfxOpenEnvelope = soundManager.loadSfx("lagu/sfx/bukaamplop.mp3");

        String[] sfxStringArray = GameEngine.getInstance().getResources().getStringArray(R.array.sfx_com);

        commentSfx = new int[sfxStringArray.length];
        for (int i = 0; i < commentSfx.length; i++)
        {
            commentSfx[i] = SoundManager.getInstance().loadSfx(sfxStringArray[i]);
        }

        // Last in the constructor because it hides rewardPanel, which has to exist by then.
        loadRewardedAd();
    }

    public void setWalletLevel(int walletLevel)
    {
        this.walletLevel = walletLevel;
    }

    public void setEnvelopeLevel(int envelopeLevel)
    {
        this.envelopeLevel = envelopeLevel;
        // Level 0 means the upgrade is not bought, so no envelopes arrive on their own.
        if (envelopeLevel == 0)
        {
            envelopeInterval = 0.0F;
        }
        else
        {
            // Each level removes one second. For example, level 3 gives an 8 s interval.
            envelopeInterval = 11 - envelopeLevel;
        }
    }

    public int getWalletLevel()
    {
        return walletLevel;
    }

    public int getEnvelopeLevel()
    {
        return envelopeLevel;
    }

    public int[] getBuyCounts()
    {
        return buyCounts;
    }

    public int[] getUpgradeCounts()
    {
        return upgradeCounts;
    }

    public int getSpeakerLevel()
    {
        return speakerLevel;
    }

    public void setSpeakerLevel(int speakerLevel)
    {
        this.speakerLevel = speakerLevel;
        // Level 0 turns auto-merging off. Every bought level uses the same 15 s interval and only
        // widens the areas covered.
        if (speakerLevel == 0)
        {
            speakerInterval = 0;
        }
        else
        {
            speakerInterval = 15;
        }
    }

    /**
     * amount is a decimal string. Both the balance and the lifetime total grow by it. The
     * leaderboard score is the total in millions, so a total of 2,500,000 submits 2.
     */
    private void addYellowCoins(String amount)
    {
        yellowCoins = yellowCoins.add(amount);
        totalEarned = totalEarned.add(amount);
        if (GooglePlayManager.getInstance() != null)
        {
            GooglePlayManager.getInstance().submitScore(Long.parseLong(totalEarned.divide("1000000").toString()));
        }
    }

    private Mission createQuest()
    {
        return Mission.create(topAkangLevel);
    }

    public int getDewaType()
    {
        // -1 means no dewa. setDewaType ignores -1, so the value round-trips.
        return dewaSprite == null ? -1 : dewaSprite.getType();
    }

    public void setDewaType(int dewaType)
    {
        if (dewaType != -1)
        {
            dewaSprite = new DewaSprite(dewaType);
        }
    }

    public int getDewaCount()
    {
        return dewaSprite == null ? 0 : dewaSprite.getCount();
    }

    public void setDewaCount(int count)
    {
        // Ignored while no dewa exists, so setDewaType has to come before this setter.
        if (dewaSprite != null)
        {
            dewaSprite.setCount(count);
        }
    }

    public void setDewaTypeCount(int dewaType, int count)
    {
        // Types outside the array are dropped without error.
        if (dewaType < dewaTypeCounts.length)
        {
            dewaTypeCounts[dewaType] = count;
        }
    }

    public int[] getDewaTypeCounts()
    {
        return dewaTypeCounts;
    }

    private int sumDewaTypeCounts()
    {
        int dewaTotal = 0;
        for (int i = 0; i < dewaTypeCounts.length; i++)
        {
            dewaTotal += dewaTypeCounts[i];
        }
        return dewaTotal;
    }

    public int getResetCount()
    {
        return resetCount;
    }

    public void setResetCount(int resetCount)
    {
        this.resetCount = resetCount;
    }

    public int getEnvelopeMaxTier()
    {
        return envelopeMaxTier;
    }

    public void setEnvelopeMaxTier(int envelopeMaxTier)
    {
        this.envelopeMaxTier = envelopeMaxTier;
    }

    private void refillEnvelopes()
    {
        // Adds pendingEnvelopes envelopes one by one. Each one raises areaCounts[0] and saves.
        for (int i = 0; i < pendingEnvelopes; i++)
        {
            addAkangEnvelope();
        }
    }

    public int getPendingEnvelopes()
    {
        // Returns the unopened envelopes actually on the field, not the pendingEnvelopes field.
        // setPendingEnvelopes stores that number so it can be recreated later.
        return envelopeList.size();
    }

    public void setPendingEnvelopes(int pendingEnvelopes)
    {
        this.pendingEnvelopes = pendingEnvelopes;
    }

    private String buildOfflineRevenue()
    {
        // Base rate per minute, without the ×2 bonus. The doubled part is worked out below.
        BigNumber coinRate = sumCoinRate();
        // Offline seconds that earn money, capped by the wallet upgrade. With no wallet the cap is
        // 0 and nothing is earned.
        long timeDiff = Math.min(GameClock.getInstance().getOfflineSeconds(), getMaxOfflineSeconds());

        // Seconds since boot at the moment the player left, measured on the same clock as
        // adRewardTime.
        long realTimeDiff = SystemClock.elapsedRealtime() / 1000L - GameClock.getInstance().getOfflineSeconds();

        // realTimeDiff becomes the part of the offline time that earned double income
        if (ShopItem.find("tako").isOwned())
        {
            // With tako, every counted second earns double.
            realTimeDiff = timeDiff;
        }
        else if (adRewardTime != 0L && realTimeDiff > adRewardTime / 1000L)
        {
            // Double time still left at departure is 7200 minus the seconds from the ad to
            // leaving, clamped to 0 and timeDiff. For example, an ad at 1000 s and leaving at 4600
            // s leaves 3600 s of the bonus.
            realTimeDiff = Math.min(Math.max(7200L - (realTimeDiff - adRewardTime / 1000L), 0L), timeDiff);
        }
        else
        {
            realTimeDiff = 0L;
        }

        Log.d("TIME", realTimeDiff + " " + timeDiff);
        BigNumber totalRevenue = new BigNumber("0");
        // With the speaker, the time away is replayed in speakerInterval steps. Each step performs
        // one real merge and credits that slice at the rate after the merge.
        if (speakerLevel > 0)
        {
            // Number of merge steps that fit in the whole time away. For example, 600 s at a 15 s
            // interval allows 40 steps.
            long mergesLeft = (long) Math.floor(GameClock.getInstance().getOfflineSeconds() / speakerInterval);
            // Stops early when findMergeableAkang finds no pair. That call merges the pair it
            // finds, so akangList changes on every pass.
            while (mergesLeft > 0L && findMergeableAkang() != null)
            {
                coinRate = sumCoinRate();
                mergesLeft -= 1L;
                if (timeDiff > 0L)
                {
                    // Each step credits speakerInterval seconds at rate / 60, and takes the same
                    // seconds from the doubled budget. Merges go on after timeDiff reaches 0 but
                    // add no more coins.
                    totalRevenue = totalRevenue.add(coinRate.multiply("" + speakerInterval).divide("60").toString());
                    timeDiff -= speakerInterval;
                    realTimeDiff = Math.max(realTimeDiff - speakerInterval, 0L);
                }
            }

            // Whatever time the steps did not use is credited at the rate reached after the last
            // merge.
            if (timeDiff > 0L)
            {
                if (realTimeDiff == 0L)
                {
                    totalRevenue = totalRevenue.add(coinRate.multiply("" + timeDiff).divide("60").toString());
                }
                else if (realTimeDiff == timeDiff)
                {
                    totalRevenue = totalRevenue.add(coinRate.multiply("" + timeDiff).divide("30").toString());
                }
                else
                {
                    // Split time: the doubled seconds pay rate / 30 and the rest pay rate / 60.
                    // For example, 600/min, timeDiff 5000 and 3600 doubled seconds give 72000 +
                    // 14000 = 86000.
                    totalRevenue = totalRevenue.add(coinRate.multiply("" + realTimeDiff).divide("30").add(coinRate.multiply("" + (timeDiff - realTimeDiff)).divide("60").toString()).toString());
                }
            }
        }
        else if (realTimeDiff == 0L)
        {
            // Same three cases without the speaker. /60 turns a per-minute rate into per-second
            // pay, and /30 pays double.
            totalRevenue = totalRevenue.add(coinRate.multiply("" + timeDiff).divide("60").toString());
        }
        else if (realTimeDiff == timeDiff)
        {
            totalRevenue = totalRevenue.add(coinRate.multiply("" + timeDiff).divide("30").toString());
        }
        else
        {
            totalRevenue = totalRevenue.add(coinRate.multiply("" + realTimeDiff).divide("30").add(coinRate.multiply("" + (timeDiff - realTimeDiff)).divide("60").toString()).toString());
        }
        Log.d("OFFLINE REV", "" + totalRevenue);

        // Returned as a string, because addYellowCoins takes its amount as text.
        return totalRevenue.toString();
    }

    private Akang findMergeableAkang()
    {
        // One slot per akang level, 0 to 19. It holds the first akang of that level seen in list
        // order.
        Akang[] firstOfLevel = new Akang[20];
        for (Akang akang : akangList)
        {
            // Only areas with an index below speakerLevel take part. For example, level 2 covers
            // areas 0 and 1.
            if (akang.getArea() + 1 > speakerLevel)
            {
                continue;
            }
            if (firstOfLevel[akang.getLevel()] != null)
            {
                // Both leave akangList first, as for the other merges: a pair that can't move up
                // is put back once, not twice.
                akangList.remove(akang);
                akangList.remove(firstOfLevel[akang.getLevel()]);
                // The method returns straight after changing akangList. Carrying on with the
                // for-each over a list that was just changed would throw
                // ConcurrentModificationException.
                mergeAkang(akang, firstOfLevel[akang.getLevel()]);
                return akang;
            }
            firstOfLevel[akang.getLevel()] = akang;
        }
        // null means no pair of equal level exists in the covered areas. Callers use the result
        // only as a found flag.
        return null;
    }

    /**
     * Picks the dewa type for a new dewa, keeping the types level. maxCount ends as the highest
     * count, and maxCountTies as how many types share it. If every type has the same count, any
     * of the 5 may be picked. Otherwise only types below the highest count qualify. For example,
     * counts {2,1,2,0,2} allow only 1 or 3.
     */
    public int pickDewaType()
    {
        LinkedList<Integer> candidateTypes = new LinkedList<>();
        int maxCountTies = 0;
        int maxCount = -1;
        for (int i = 0; i < dewaTypeCounts.length; i++)
        {
            if (maxCount < dewaTypeCounts[i])
            {
                maxCount = dewaTypeCounts[i];
                maxCountTies = 1;
            }
            else if (maxCount == dewaTypeCounts[i])
            {
                maxCountTies++;
            }
        }
        int dewaType;
        if (maxCountTies == dewaTypeCounts.length)
        {
            dewaType = GameEngine.getInstance().randomInt(0, 4);
        }
        else
        {
            for (int i = 0; i < dewaTypeCounts.length; i++)
            {
                if (dewaTypeCounts[i] != maxCount)
                {
                    candidateTypes.add(i);
                }
            }
            // This branch runs only when some count is below maxCount, so candidateTypes is never
            // empty here.
            dewaType = candidateTypes.get(GameEngine.getInstance().randomInt(0, candidateTypes.size() - 1));
        }
        return dewaType;
    }

    /**
     * Mission as "level,progress,target,reward". setMissionString() reads the same four fields back
     * in this order.
     */
    public String getMissionString()
    {
        return mission == null ? null : mission.getType() + "," + mission.getProgress() + "," + mission.getTarget() + "," + mission.getReward();
    }

    public void setMissionString(String missionString)
    {
        // Expects exactly the four comma-separated fields written by getMissionString. For
        // example, "2,15,30,5000" restores type 2, progress 15, target 30 and reward 5000.
        String[] fields = missionString.split(",");
        mission = Mission.restore(Integer.parseInt(fields[0]), BigNumber.fromString(fields[1]), BigNumber.fromString(fields[2]), BigNumber.fromString(fields[3]));
    }

    /**
     * Builds the "new career" board for level careerIndex. Dewas use indices 20 and up, which is why
     * mergeAkang() passes getType() + 20. The name and description arrays must therefore have
     * entries past the 20 akang levels.
     */
    private void showCareerBoard(final int careerIndex)
    {
        // Hidden while the board shows. showArea or refreshAreaButtons shows it again when OK is
        // pressed.
        navPanel.hide();
        // The backdrop and the eight particle emitters are built on the first call and reused
        // after that. careerPanel is built fresh on every call.
        if (akangBackground == null)
        {
            akangBackground = new ImageLayer(new Texture("new akang bg.png", screenWidth, screenHeight - headerPanel.getHeight() - bottomMenuPanel.getHeight()));
            akangBackground.setY(headerPanel.getHeight() + (screenHeight - headerPanel.getHeight() - bottomMenuPanel.getHeight()) / 2 - akangBackground.getHeight() / 2);
            particleEmitters = new Emitter[8];
            particleEmitters[0] = new EmitterBuilder(1, TextureCache.getInstance().get("particle/craft_pt_green1.png"), 0, 0, 1.5F, 1.0F, 1, 0.875F).setAngle(0, 360).setMode(0).setBounds(screenWidth, false, 0.0F).build();
            particleEmitters[1] = new EmitterBuilder(1, TextureCache.getInstance().get("particle/craft_pt_green2.png"), 0, 0, 1.5F, 1.0F, 1, 0.625F).setAngle(0, 360).setMode(0).setBounds(screenWidth, false, 0.0F).build();
            particleEmitters[2] = new EmitterBuilder(10, TextureCache.getInstance().get("particle/craft_pt_green3.png"), 0, 0, 3.0F, 1.0F, 1, 0.1F).setAngle(0, 360).setMode(1).setBounds(screenWidth, false, 0.0F).build();
            particleEmitters[3] = new EmitterBuilder(1, TextureCache.getInstance().get("particle/craft_pt_red1.png"), 0, 0, 1.5F, 1.0F, 1, 0.75F).setAngle(0, 360).setMode(0).setBounds(screenWidth, false, 0.0F).build();
            particleEmitters[4] = new EmitterBuilder(1, TextureCache.getInstance().get("particle/craft_pt_red2.png"), 0, 0, 1.5F, 1.0F, 1, 0.5F).setAngle(0, 360).setMode(0).setBounds(screenWidth, false, 0.0F).build();
            particleEmitters[5] = new EmitterBuilder(10, TextureCache.getInstance().get("particle/craft_pt_red3.png"), 0, 0, 3.0F, 1.0F, 1, 0.1F).setAngle(0, 360).setMode(0).setBounds(screenWidth, false, 0.0F).build();
            particleEmitters[6] = new EmitterBuilder(1, TextureCache.getInstance().get("particle/craft_pt_star1.png"), 0, 0, 2.0F, 1.0F, 1, 0.125F).setAngle(0, 360).setMode(1).setBounds(screenWidth, false, 0.0F).build();
            particleEmitters[7] = new EmitterBuilder(1, TextureCache.getInstance().get("particle/craft_pt_Star2.png"), 0, 0, 2.0F, 1.0F, 1, 1.0F).setAngle(0, 360).setMode(1).setBounds(screenWidth, false, 0.0F).build();
        }

        // Rebuilt on every call, so okButton and shareButton always point at the board being drawn
        // in state 2.
        careerPanel = new Container(0, headerPanel.getHeight() + 20);
        careerPanel.setHeight(screenHeight);
        careerPanel.setWidth(screenWidth);

        String[] namaAkangTahu = GameEngine.getInstance().getResources().getStringArray(R.array.list_nama_akang_tahu);

        Label areaUnlockedLabel = new Label("Karir Baru Tercapai!!", GameSaveManager.getInstance().boldFont, 0, 23);
        Label areaTitleLabel = new Label(namaAkangTahu[careerIndex] + "!!", GameSaveManager.getInstance().boldFont, 0, 50);

        // Text box placed 300 px above the bottom menu, measured inside careerPanel, which itself
        // starts below the header.
        Container kotakInformasi = new Container(0, screenHeight - bottomMenuPanel.getHeight() - 300);

        Sprite boardTitle = new Sprite(TextureCache.getInstance().get("ui/ui baru/tbeui_lbl_KarirBaru.png"), 0, 0);
        okButton = new TextButton(TextureCache.getInstance().get("ui/tbeui_btnBeli.png"), null, 128, 0, Widget.Anchor.BOTTOMLEFT, "Asik!", 16777215, 0, 0.0F, GameSaveManager.getInstance().boldFont, 30);
        shareButton = new TextButton(TextureCache.getInstance().get("ui/tbeui_btnBeli.png"), null, 434, 0, Widget.Anchor.BOTTOMLEFT, "Bagikan!", 16777215, 0, 0.0F, GameSaveManager.getInstance().boldFont, 30);
        Sprite statusBar = new Sprite(TextureCache.getInstance().get("ui/ui baru/tbeui_lbl_kteranganKarirBar.png"), 17, -okButton.getHeight() - 20);
        String[] descArray = GameEngine.getInstance().getResources().getStringArray(R.array.deskrips_akang_tahu);
        Paragraph statusText = new Paragraph(34, statusBar.getY() - statusBar.getHeight() + 65, descArray[careerIndex], 30, GameSaveManager.getInstance().regularFont, 700, 0);
        statusText.setLineSpacing(5);
        statusBar.setAnchor(Widget.Anchor.BOTTOMLEFT);

        kotakInformasi.addChild(okButton);
        kotakInformasi.addChild(shareButton);
        kotakInformasi.addChild(statusBar);
        kotakInformasi.addChild(statusText);

        careerPanel.addChild(boardTitle);
        careerPanel.addChild(areaUnlockedLabel);
        careerPanel.addChild(areaTitleLabel);
        careerPanel.addChild(kotakInformasi);

        boardTitle.setX(5);
        areaUnlockedLabel.setX(screenWidth / 2 - areaUnlockedLabel.getWidth() / 2);
        areaUnlockedLabel.setY(30);
        areaTitleLabel.setX(screenWidth / 2 - areaTitleLabel.getWidth() / 2);
        areaTitleLabel.setY(115);

        // Starts transparent. The caller starts a fade to 255 right after this method returns.
        akangBackground.setAlpha(0);
        // Every emitter is moved to the screen centre and started again for this board.
        for (int i = 0; i < particleEmitters.length; i++)
        {
            particleEmitters[i].setX(screenWidth / 2);
            particleEmitters[i].setY((screenHeight - headerPanel.getHeight()) / 2);
            particleEmitters[i].start();
        }

        // The new-akang sound is played with the 0 to 10 value as given, and then the usual scaled
        // volume is set again.
        soundManager.setSfxVolume(sfxVolume);
        soundManager.playSfx(sfxNewAkang);
        soundManager.setSfxVolume(sfxVolume / 10.0F);
    }

    public void showMainMenu()
    {
        playServicesPanel = new Container(0, 0);
        // selectedMenu is 4 here, so buildPageHeader also builds the hidden statsPopup.
        buildPageHeader(selectedMenu);

        playServiceButtons = new Button[6];
        String[] playGameServiceTextureStrings = {"ui/play service/ui3_ic_playgames.png", "ui/play service/ui3_ic_achievements.png",
                "ui/play service/ui3_ic_leaderboard.png", "ui/play service/ui3_ic_cloud.png",
                "ui/play service/ui3_ic_settings.png", "ui/play service/ui3_ic_credits.png"};

        // Four round buttons on the left at x 10, 104, 198 and 292: sign-in, achievements,
        // leaderboard and cloud load. update() case 2 maps these indices to actions.
        for (int i = 0; i < 4; i++)
        {
            playServiceButtons[i] = new Button(TextureCache.getInstance().get("ui/play service/ui3_btn_Gplay.png"), null, (i + 1) * 10 + i * 84, 335, Widget.Anchor.TOPLEFT);
            playServiceButtons[i].setIcon(TextureCache.getInstance().get(playGameServiceTextureStrings[i]));
            playServicesPanel.addChild(playServiceButtons[i]);
        }

        // Two buttons anchored to the right edge, 94 px apart: index 4 settings and index 5 about.
        for (int i = 0; i < 2; i++)
        {
            playServiceButtons[i + 4] = new Button(TextureCache.getInstance().get("ui/play service/ui3_btnSettings.png"), null, screenWidth - 10 - i * 94, 335, Widget.Anchor.TOPRIGHT);
            playServiceButtons[i + 4].setIcon(TextureCache.getInstance().get(playGameServiceTextureStrings[i + 4]));
            playServicesPanel.addChild(playServiceButtons[i + 4]);
        }

        statsHeader = new Sprite(TextureCache.getInstance().get("ui/tbeui_StatistikBox_top.png"), 0, 0);
        statsMidBoxes = new Sprite[5];

        menuTopBg = TextureCache.getInstance().get("ui/tbeui_bgMenuAtas.png");
        menuMidBg = TextureCache.getInstance().get("ui/tbeui_bgMenuTengah.png");
        menuBottomBg = TextureCache.getInstance().get("ui/tbeui_bgMenuBawah.png");

        tahupediaButton = new Button(TextureCache.getInstance().get("ui/tbeui_btnKuningPanjang.png"), null);
        drataTecButton = new Button(TextureCache.getInstance().get("ui/tbeui_btnKuningPanjang.png"), null);

        Sprite tahupedia = new Sprite(TextureCache.getInstance().get("ui/tbeui_tahupedia.png"), 0, 0);
        Sprite tako = new Sprite(TextureCache.getInstance().get("ui/tbeui_tako.png"), 0, 0);

        Label tahupediaLabel = new Label(0, 0, "Tahupedia", GameSaveManager.getInstance().boldFont, 0, 38);
        Label drataTecLabel = new Label(0, 0, "Studio Contoh", GameSaveManager.getInstance().boldFont, 0, 38);

        Container statsContainer = new Container(8, 508);
        int rowY = statsHeader.getY() + statsHeader.getHeight();
        // Stacks five middle rows under the header box. rowY ends just below the fifth row.
        for (int i = 0; i < statsMidBoxes.length; i++)
        {
            statsMidBoxes[i] = new Sprite(TextureCache.getInstance().get("ui/tbeui_StatistikBox_mid.png"), 0, rowY);
            rowY = statsMidBoxes[0].getHeight() + rowY;
            statsContainer.addChild(statsMidBoxes[i]);
        }

        // Area and type numbers come from topAkangLevel. For example, level 9 shows area 3 and 10
        // types, and a dewa (level 20) shows area 6 and 21 types.
        statsContainer.addChild(new Label(80, statsHeader.getY() + statsHeader.getHeight() + 30, "Area tertinggi: " + (topAkangLevel / COLUMNS + 1), GameSaveManager.getInstance().regularFont, 0, 28));
        statsContainer.addChild(new Label(80, statsHeader.getY() + statsHeader.getHeight() + statsMidBoxes[0].getHeight() + 30, "Jenis Akang yang dipunya: " + (topAkangLevel + 1), GameSaveManager.getInstance().regularFont, 0, 28));
        statsContainer.addChild(new Label(80, statsHeader.getY() + statsHeader.getHeight() + statsMidBoxes[0].getHeight() * 2 + 30, "Penghasilan seumur hidup: " + totalEarned.toGroupedString(), GameSaveManager.getInstance().regularFont, 0, 28));
        statsContainer.addChild(new Label(80, statsHeader.getY() + statsHeader.getHeight() + statsMidBoxes[0].getHeight() * 3 + 30, "Jumlah konglomerat: " + sumDewaTypeCounts(), GameSaveManager.getInstance().regularFont, 0, 28));
        // Same score that addYellowCoins submits: the lifetime total in millions.
        statsContainer.addChild(new Label(80, statsHeader.getY() + statsHeader.getHeight() + statsMidBoxes[0].getHeight() * 4 + 30, "Skor leaderboard: " + totalEarned.divide("1000000").toGroupedString(), GameSaveManager.getInstance().regularFont, 0, 28));

        Analytics.instance.logEvent("LEVEL AKANG TERTINGGI", "STATISTIC MENU", "LEVEL " + topAkangLevel, topAkangLevel);

        // 'rowY' now points just below the fifth row, so the footer closes the box.
        statsFooter = new Sprite(TextureCache.getInstance().get("ui/tbeui_StatistikBox_bwh.png"), 0, rowY);

        // Height of header, five rows and footer, matching the sprites placed above.
        statsContainer.setHeight(statsFooter.getHeight() + statsHeader.getHeight() + statsMidBoxes[0].getHeight() * 5);
        statsContainer.setWidth(screenWidth);
        statsContainer.addChild(statsHeader);
        statsContainer.addChild(statsFooter);

        // Both long buttons sit just above the bottom menu background, side by side with a 20 px
        // gap.
        Container tahupediaButtonPanel = new Container(10, screenHeight - bottomMenuPanel.getHeight() - menuBottomBg.getHeight() - tahupediaButton.getHeight());
        tahupediaButtonPanel.setWidth(tahupediaButton.getWidth());
        tahupediaButtonPanel.setHeight(tahupediaButton.getHeight());
        tahupediaButtonPanel.addChild(tahupediaButton);
        tahupediaButtonPanel.addChild(tahupediaLabel);
        tahupediaButtonPanel.addChild(tahupedia);
        tahupediaLabel.setY(tahupediaButton.getY() + tahupediaButton.getHeight() + 5);
        tahupediaLabel.setX(122);
        tahupediaLabel.setAnchor(Widget.Anchor.BOTTOMLEFT);
        tahupedia.setX(20);
        tahupedia.setY(tahupediaButton.getY() + tahupediaButton.getHeight() - 3);
        tahupedia.setAnchor(Widget.Anchor.BOTTOMLEFT);

        new Container(0, 0);
        Container drataTecButtonPanel = new Container(tahupediaButton.getWidth() + 10 + 20, screenHeight - bottomMenuPanel.getHeight() - menuBottomBg.getHeight() - tahupediaButton.getHeight());
        drataTecButtonPanel.setWidth(tahupediaButton.getWidth());
        drataTecButtonPanel.setHeight(tako.getHeight());
        drataTecButtonPanel.addChild(drataTecButton);
        drataTecButtonPanel.addChild(drataTecLabel);
        drataTecButtonPanel.addChild(tako);
        drataTecLabel.setY(tahupediaButton.getY() + tahupediaButton.getHeight() + 5);
        drataTecLabel.setX(122);
        drataTecLabel.setAnchor(Widget.Anchor.BOTTOMLEFT);
        tako.setX(13);
        tako.setY(tahupediaButton.getY() + tahupediaButton.getHeight() - 3);
        tako.setAnchor(Widget.Anchor.BOTTOMLEFT);

        playServicesPanel.addChild(statsContainer);
        playServicesPanel.addChild(tahupediaButtonPanel);
        playServicesPanel.addChild(drataTecButtonPanel);
    }

    public void showTahupedia()
    {
        Label pageNumberLabel = new Label(503, 102, "01/99", GameSaveManager.getInstance().boldFont, 0, 45);
        tahupediaCloseButton = new Button(TextureCache.getInstance().get("ui/tbeui_btnSilang.png"), null);

        Texture bookTexture = TextureCache.getInstance().get("ui/tbeui_bukuTahuPedia.png");

        // Two copies of the book texture form the spread. The right copy is mirrored with a scale
        // of -1.
        tahupediaPanel = new Container(0, screenHeight / 2 - 390);
        Sprite leftPage = new Sprite(bookTexture, 18, 45);
        tahupediaPanel.addChild(leftPage);

        Sprite rightPage = new Sprite(bookTexture, 768 - 14, 45);
        tahupediaPanel.addChild(rightPage);
        rightPage.setScaleX(-1.0F, 0.0F);

        Label tahupediaTitleLabel = new Label(90, 102, "Tahupedia", GameSaveManager.getInstance().boldFont, 0, 40);
        tahupediaPanel.addChild(tahupediaTitleLabel);

        tahupediaPanel.addChild(tahupediaCloseButton);
        tahupediaPanel.addChild(pageNumberLabel);

        tahupediaCloseButton.setX(screenWidth - tahupediaCloseButton.getWidth());
    }

    /**
     * Builds the title bar for a page and returns the bottom of its background, 30 + height.
     * buildMenuPage uses that as the smallest list height.
     */
    private int buildPageHeader(int selectedMenu)
    {
        pageTitlePanel = new Container(0, headerPanel.getY() + headerPanel.getHeight());
        Sprite titleBackground = new Sprite(TextureCache.getInstance().get("ui/tbeui_judul-halaman-.png"), 0, 0);
        titleLabel = new Label("", saveManager.boldFont, 0, 40);
        subtitleLabel = new Label("", saveManager.regularFont, 0, 25);
        // A new close button on every call. update() checks whichever one was built last.
        closeButton = new Button(TextureCache.getInstance().get("ui/tbeui_btnSilang.png"), null);

        if (selectedMenu == 0)
        {
            titleLabel.setText("Akang Tahu Bulat");
            subtitleLabel.setText("Didatangkan langsung dari Asosiasi Tahu Bulat.");
        }
        else if (selectedMenu == 1)
        {
            titleLabel.setText("Tingkatkan");
            subtitleLabel.setText("Jadikan perjalanan karirmu semakin mulus.");
        }
        else if (selectedMenu == 2)
        {
            titleLabel.setText("Toko");
            subtitleLabel.setText("Barang premium untuk kamu yang premium.");
        }
        else if (selectedMenu == 4)
        {
            titleLabel.setText("Statistik");
            subtitleLabel.setText("Karena hidup jadi lebih mudah dalam angka.");
            // The statistics popup exists only once menu 4 has been opened. Code that reads it
            // elsewhere checks it for null.
            statsPopup = new LevelScreen(0, screenHeight / 2 - 390);
            statsPopup.hide();
        }

        pageTitlePanel.setHeight(titleBackground.getHeight());
        pageTitlePanel.setWidth(screenWidth);
        pageTitlePanel.addChild(titleBackground);
        pageTitlePanel.addChild(titleLabel);
        pageTitlePanel.addChild(subtitleLabel);
        pageTitlePanel.addChild(closeButton);
        titleBackground.setX(pageTitlePanel.getWidth() / 2 - titleBackground.getWidth() / 2);
        titleBackground.setY(30);
        closeButton.setY(titleBackground.getHeight() / 2 - closeButton.getHeight() / 2 + 18);
        closeButton.setX(pageTitlePanel.getWidth() - closeButton.getWidth() - 65);
        titleLabel.setX(70);
        titleLabel.setY(75);
        subtitleLabel.setX(70);
        subtitleLabel.setY(titleLabel.getY() + titleLabel.getHeight());

        return titleBackground.getY() + titleBackground.getHeight();
    }

    /**
     * Returns true and saves when the balance covers price. Otherwise it shows the shortfall and
     * returns false without touching the balance.
     */
    private boolean tryBuyWithBlue(String price)
    {
        boolean bought = true;
        // Banks idle income first, so a purchase also saves the yellow coins earned up to now.
        collectIncome();
        BigNumber currentBlueCoin = blueCoins.subtract(price);
        if (currentBlueCoin.compareTo(BigNumber.fromInt(0)) >= 0)
        {
            blueCoins = currentBlueCoin;
            blueCoinLabel.setText(blueCoins.formatDigits(3));
            saveGame();
        }
        else
        {
            // The difference is negative here, and substring(1) drops its minus sign. For example,
            // 30 coins against a price of 100 shows 70.
            popup = PopupDialog.create("Informasi", "Maaf uang anda kurang " + BigNumber.fromString(currentBlueCoin.toString().substring(1)).toGroupedString());
            popup.show();
            bought = false;
        }
        return bought;
    }

    /**
     * Opens the link in whatever app handles ACTION_VIEW, then logs the click with a value of 1.
     */
    public void openUrl(String urlString, String category, String action, String label)
    {
        Uri url = Uri.parse(urlString);
        Intent intentBrowser = new Intent(Intent.ACTION_VIEW, url);
        activity.startActivity(intentBrowser);
        Analytics.instance.logEvent(category, action, label, 1L);
    }

    private boolean tryBuyWithYellow(String price)
    {
        boolean bought = true;
        // Collecting first lets income earned since the last collection count toward the price.
        collectIncome();
        BigNumber currentYellowCoin = yellowCoins.subtract(price);
        if (currentYellowCoin.compareTo(BigNumber.fromInt(0)) >= 0)
        {
            yellowCoins = currentYellowCoin;
            saveGame();
        }
        else
        {
            popup = PopupDialog.create("Informasi", "Maaf uang anda kurang " + BigNumber.fromString(currentYellowCoin.toString().substring(1)).toGroupedString());
            popup.show();
            bought = false;
        }
        return bought;
    }

    private void buildMenuPage(final int selectedMenu)
    {
        // Each page opens scrolled to the top.
        GameSaveManager.getInstance().resetScroll();
        pagePanel = new Container(0, 0);
        pagePanel.setWidth(screenWidth);
        // Starts as the title bar's bottom. The loop below raises it to the bottom of the last
        // item.
        int totalListHeight = buildPageHeader(selectedMenu);
        menuTopBg = TextureCache.getInstance().get("ui/tbeui_bgMenuAtas.png");
        menuMidBg = TextureCache.getInstance().get("ui/tbeui_bgMenuTengah.png");
        menuBottomBg = TextureCache.getInstance().get("ui/tbeui_bgMenuBawah.png");
        // The akang page lists levels from 0 up to four below the best reached. For example, a top
        // of 9 lists 6 akangs, and anything up to 4 lists only level 0.
        int itemCount = topAkangLevel - 3 <= 0 ? 1 : topAkangLevel - 3;

        if (selectedMenu == 1)
        {
            // Five upgrade offers. The ad offer for two hours of double income is left out while
            // the bonus runs.
            itemCount = 5;
            if (doubleIncomeActive)
            {
                itemCount = 4;
            }
        }
        else if (selectedMenu == 2)
        {
            itemCount = ShopItem.values().length;
        }

        final ShopItem2[] menuPageItems = new ShopItem2[itemCount];
        String[] namaAkangTahu = GameEngine.getInstance().getResources().getStringArray(R.array.list_nama_akang_tahu);
        for (int i = 0; i < menuPageItems.length; i++)
        {
            if (selectedMenu == 0)
            {
                // Icon names are 1-based area and tier. For example, level 6 (area 1, tier 2) uses
                // ic_akang_2-03.png.
                menuPageItems[i] = new UpgradeItem(namaAkangTahu[i], "Uang/mnt: " + Akang.incomeTexts[i] + "\nJumlah beli: " + buyCounts[i], i + 1, "ui/ic_akang_" + (i / COLUMNS + 1) + "-0" + (i % COLUMNS + 1) + ".png");
                UpgradeItem upgradeItem = (UpgradeItem) menuPageItems[i];
                upgradeItem.setBuyCount(buyCounts[i]);
                upgradeItem.setCount(upgradeCounts[i]);
                final int fi = i;
                menuPageItems[i].setOnClick(new Action()
                {
                    @Override
                    public void perform()
                    {
                        // The akang's area must have a free slot, counting envelopes in area 0.
                        if (areaCounts[fi / COLUMNS] < areaCapacity)
                        {
                            if (tryBuyWithYellow(menuPageItems[fi].getPrice()))
                            {
                                if (fi == 0 && tutorialActive)
                                {
                                    tutorialStep = 3;
                                    tutorialText.setText("Kamu sudah berhasil mempekerjakan Akang Tahu Bulat yang lain. Ayo kita lihat dengan menekan tombol Akang Tahu di bawah!");
                                }
                                // Tier is level % COLUMNS and area is level / COLUMNS, the reverse
                                // of how levels are built.
                                spawnAkang(fi % COLUMNS, fi / COLUMNS);
                                buyCounts[fi]++;
                                upgradeCounts[fi]++;
                                Analytics.instance.logEvent("BELI", "KOIN KUNING", "ORANG " + fi, buyCounts[fi]);
                                ((UpgradeItem) menuPageItems[fi]).incrementBuyCount();
                                ((UpgradeItem) menuPageItems[fi]).incrementCount();
                                pageItems[fi].setDescription("Uang/mnt: " + Akang.incomeTexts[fi] + "\nJumlah beli: " + buyCounts[fi]);
                            }
                        }
                        else
                        {
                            popup = PopupDialog.create("INFORMASI", "Area " + (fi / COLUMNS + 1) + " sudah penuh!\nKosongkan terlebih dahulu.");
                            popup.show();
                        }
                    }
                });
                ((UpgradeItem) menuPageItems[i]).setOnBlueClick(new Action()
                {
                    @Override
                    public void perform()
                    {
                        if (areaCounts[fi / COLUMNS] < areaCapacity)
                        {
                            // The blue-coin purchase leaves upgradeCounts and the item's count as
                            // they were. Only buyCounts and the buy counter go up.
                            if (tryBuyWithBlue(((UpgradeItem) menuPageItems[fi]).getBluePrice()))
                            {
                                spawnAkang(fi % COLUMNS, fi / COLUMNS);
                                buyCounts[fi]++;
                                Analytics.instance.logEvent("BELI", "KOIN BIRU", "ORANG " + fi, buyCounts[fi]);
                                ((UpgradeItem) menuPageItems[fi]).incrementBuyCount();
                                pageItems[fi].setDescription("Uang/mnt: " + Akang.incomeTexts[fi] + "\nJumlah beli: " + buyCounts[fi]);
                            }
                        }
                        else
                        {
                            popup = PopupDialog.create("INFORMASI", "Area " + (fi / COLUMNS + 1) + " sudah penuh!\nKosongkan terlebih dahulu.");
                            popup.show();
                        }
                    }
                });
            }
            else if (selectedMenu == 1)
            {
                // With double income active the two-hour offer is hidden, shifting every index by one
                int unlockAreaOffset = doubleIncomeActive ? 1 : 0;
                // Text arrays indexed by offer, not by row: 0 ad double income, 1 envelope level,
                // 2 wallet, 3 speaker, 4 envelope tier.
                String[] upgradeNames = GameEngine.getInstance().getResources().getStringArray(R.array.list_nama_item_upgrade);
                final String[] upgradeDescriptions = GameEngine.getInstance().getResources().getStringArray(R.array.list_deskripsi_item_upgrade);
                String desc;
                // Offer index = row + offset. With the bonus active, row 0 is the envelope offer.
                if (i + unlockAreaOffset == 1)
                {
                    if (envelopeLevel == 10)
                    {
                        desc = "Maksimum";
                    }
                    else if (envelopeLevel == 0)
                    {
                        desc = "Mendatangkan lamaran pekerjaan secara otomatis";
                    }
                    else
                    {
                        // Shows the current interval and the interval after the next level. For
                        // example, level 3 shows 8.0 and 7.0 seconds.
                        desc = String.format(upgradeDescriptions[i + unlockAreaOffset], envelopeInterval, envelopeInterval - 1.0F);
                    }
                }
                else if (i + unlockAreaOffset == 2)
                {
                    if (walletLevel == 16)
                    {
                        desc = "Maksimum";
                    }
                    else
                    {
                        // Shows the offline cap that the next level gives. For example, level 2
                        // shows 3.0 jam, and getMaxOfflineSeconds(3) is 10800 s.
                        desc = String.format(upgradeDescriptions[i + unlockAreaOffset], String.format("%.1f jam", (walletLevel * 30 + 120) / 60.0F));
                    }
                }
                else if (i + unlockAreaOffset == 3)
                {
                    if (speakerLevel == 4)
                    {
                        desc = "Maksimum";
                    }
                    else
                    {
                        // Shows the area count covered after the next level.
                        desc = String.format(upgradeDescriptions[i + unlockAreaOffset], speakerLevel + 1);
                    }
                }
                else if (i + unlockAreaOffset == 4)
                {
                    if (envelopeMaxTier == 3)
                    {
                        desc = "Maksimum";
                    }
                    else
                    {
                        desc = upgradeDescriptions[i + unlockAreaOffset];
                    }
                }
                else
                {
                    desc = upgradeDescriptions[i + unlockAreaOffset];
                }

                String imagePath;
                int level;
                if (i + unlockAreaOffset == 0)
                {
                    imagePath = "ui/ic_tako2jam.png";
                    level = 0;
                }
                else if (i + unlockAreaOffset == 1)
                {
                    imagePath = "ui/ic_loker.png";
                    level = envelopeLevel;
                }
                else if (i + unlockAreaOffset == 2)
                {
                    imagePath = "ui/ic_dompet.png";
                    level = walletLevel;
                }
                else if (i + unlockAreaOffset == 3)
                {
                    imagePath = "ui/ic_speaker.png";
                    level = speakerLevel;
                }
                else if (envelopeMaxTier == 3)
                {
                    imagePath = "ui/ic_akang_1-04.png";
                    level = envelopeMaxTier;
                }
                else
                {
                    // Shows the tier that the next unlock adds to envelope spawns: envelopeMaxTier +
                    // 2 in the 1-based file names.
                    imagePath = "ui/ic_akang_1-0" + (envelopeMaxTier + 2) + ".png";
                    // At the top tier the icon stays on tier 4 (ic_akang_1-04).
                    level = envelopeMaxTier;
                }
                menuPageItems[i] = new ShopItem2(upgradeNames[i + unlockAreaOffset], desc, i + unlockAreaOffset + 1, imagePath, selectedMenu);

                // Each level appends a zero to the base price, multiplying it by ten. For example,
                // base "500" at level 2 costs "50000".
                String zeros = "";
                for (int j = 0; j < level; j++)
                {
                    zeros = zeros + "0";
                }
                // The ad offer always shows its base price.
                if (i + unlockAreaOffset == 0)
                {
                    menuPageItems[i].setPrice(ShopItem2.BASE_PRICES[i + unlockAreaOffset]);
                }
                else if (desc.compareTo("Maksimum") == 0)
                {
                    menuPageItems[i].setPrice("N/A");
                }
                else
                {
                    menuPageItems[i].setPrice(ShopItem2.BASE_PRICES[i + unlockAreaOffset] + zeros);
                }
                // Each buy action below raises its level, rebuilds the price with one more zero,
                // and swaps in "Maksimum" and "N/A" at the cap.
                if (i + unlockAreaOffset == 1)
                {
                    final int fi = i;
                    // fi indexes rows in both menuPageItems and pageItems, and fi + fj recovers
                    // the offer index for the text and price arrays.
                    final int fj = unlockAreaOffset;
                    menuPageItems[i].setOnClick(new Action()
                    {
                        @Override
                        public void perform()
                        {
                            if (tryBuyWithYellow(menuPageItems[fi].getPrice()))
                            {
                                if (tutorialActive && tutorialStep == 7)
                                {
                                    tutorialStep = 8;
                                    tutorialText.setText("Booth di Job Expo berhasil dibeli! Mari kita lihat hasilnya.");
                                }
                                mission.progress(1, 1);
                                // Also sets envelopeInterval, which the description below reads.
                                setEnvelopeLevel(envelopeLevel + 1);
                                String zeros = "";
                                for (int j = 0; j < envelopeLevel; j++)
                                {
                                    zeros = zeros + "0";
                                }
                                // Priced from the new level. For example, going to level 4 turns
                                // base "100" into "1000000".
                                menuPageItems[fi].setPrice(ShopItem2.BASE_PRICES[fi + fj] + zeros);
                                pageItems[fi].refresh();
                                String desc;
                                if (envelopeLevel == 10)
                                {
                                    menuPageItems[fi].setPrice("N/A");
                                    desc = "Maksimum";
                                }
                                else
                                {
                                    desc = String.format(upgradeDescriptions[fi + fj], envelopeInterval, envelopeInterval - 1.0F);
                                }
                                pageItems[fi].setDescription(desc);
                            }
                        }
                    });
                }
                else if (i + unlockAreaOffset == 2)
                {
                    final int fi = i;
                    final int fj = unlockAreaOffset;
                    menuPageItems[i].setOnClick(new Action()
                    {
                        @Override
                        public void perform()
                        {
                            if (tryBuyWithYellow(menuPageItems[fi].getPrice()))
                            {
                                mission.progress(1, 1);
                                // Raising walletLevel also raises getMaxOfflineSeconds by 1800 s
                                // from the next load on.
                                setWalletLevel(walletLevel + 1);
                                String zeros = "";
                                for (int j = 0; j < walletLevel; j++)
                                {
                                    zeros = zeros + "0";
                                }
                                menuPageItems[fi].setPrice(ShopItem2.BASE_PRICES[fi + fj] + zeros);
                                pageItems[fi].refresh();
                                String desc;
                                if (walletLevel == 16)
                                {
                                    menuPageItems[fi].setPrice("N/A");
                                    desc = "Maksimum";
                                }
                                else
                                {
                                    desc = String.format(upgradeDescriptions[fi + fj], String.format("%.1f jam", (walletLevel * 30 + 120) / 60.0F));
                                }
                                pageItems[fi].setDescription(desc);
                            }
                        }
                    });
                }
                else if (i + unlockAreaOffset == 3)
                {
                    final int fi = i;
                    final int fj = unlockAreaOffset;
                    menuPageItems[i].setOnClick(new Action()
                    {
                        @Override
                        public void perform()
                        {
                            if (tryBuyWithYellow(menuPageItems[fi].getPrice()))
                            {
                                mission.progress(1, 1);
                                // From the next frame the speaker covers one more area and uses a
                                // 15 s interval.
                                setSpeakerLevel(speakerLevel + 1);
                                String zeros = "";
                                for (int j = 0; j < speakerLevel; j++)
                                {
                                    zeros = zeros + "0";
                                }
                                menuPageItems[fi].setPrice(ShopItem2.BASE_PRICES[fi + fj] + zeros);
                                pageItems[fi].refresh();
                                String desc;
                                if (speakerLevel == 4)
                                {
                                    menuPageItems[fi].setPrice("N/A");
                                    desc = "Maksimum";
                                }
                                else
                                {
                                    desc = String.format(upgradeDescriptions[fi + fj], speakerLevel + 1);
                                }
                                pageItems[fi].setDescription(desc);
                            }
                        }
                    });
                }
                else if (i + unlockAreaOffset == 4)
                {
                    final int fi = i;
                    final int fj = unlockAreaOffset;
                    menuPageItems[i].setOnClick(new Action()
                    {
                        @Override
                        public void perform()
                        {
                            if (tryBuyWithYellow(menuPageItems[fi].getPrice()))
                            {
                                mission.progress(1, 1);
                                // envelopeMaxTier is the highest tier an opened envelope can give: 0
                                // gives only tier 0, and 3 gives tiers 0 to 3.
                                setEnvelopeMaxTier(envelopeMaxTier + 1);
                                // The new tier count sets the zeros, as for the other offers.
                                String zeros = "";
                                for (int j = 0; j < envelopeMaxTier; j++)
                                {
                                    zeros = zeros + "0";
                                }
                                // At tier 3 the offer is spent: its price is "N/A" and it keeps
                                // the last icon.
                                if (envelopeMaxTier == 3)
                                {
                                    menuPageItems[fi].setPrice("N/A");
                                    menuPageItems[fi].setImage(TextureCache.getInstance().get("ui/ic_akang_1-04.png"));
                                    pageItems[fi].setDescription("Maksimum");
                                }
                                else
                                {
                                    menuPageItems[fi].setPrice(ShopItem2.BASE_PRICES[fi + fj] + zeros);
                                    menuPageItems[fi].setImage(TextureCache.getInstance().get("ui/ic_akang_1-0" + (envelopeMaxTier + 2) + ".png"));
                                    pageItems[fi].refresh();
                                    String desc = upgradeDescriptions[fi + fj];
                                    pageItems[fi].setDescription(desc);
                                }
                            }
                        }
                    });
                }
                else if (i == 0)
                {
                    // Reached only when the ad offer is row 0. The ad's finish callback grants the
                    // bonus, not this click.
                    menuPageItems[i].setOnClick(new Action()
                    {
                        @Override
                        public void perform()
                        {
                            showRewardedAd("tako2jam");
                        }
                    });
                }
            }
            else if (selectedMenu == 2)
            {
                String title = ShopItem.values()[i].getTitle();
                String desc = ShopItem.values()[i].getDescription();
                menuPageItems[i] = new ShopItem2(title, desc, i + 1, ShopItem.values()[i].getImagePath(), selectedMenu);
                menuPageItems[i].setPrice(ShopItem.values()[i].getPrice());
                final int fi = i;
                menuPageItems[i].setOnClick(new Action()
                {
                    @Override
                    public void perform()
                    {
                        // Coins or ownership are granted later, in onPurchaseSuccess().
                        BillingManager.getInstance().purchase(ShopItem.values()[fi].getProductId());
                    }
                });
            }
        }

        // Views are built in the same order as menuPageItems, so index i names the same offer in
        // both arrays.
        pageItems = new BaseScreen[menuPageItems.length];
        // The list starts 148 px below the header, under the title bar.
        listPanel = new Container(0, headerPanel.getHeight() + 128 + 20);
        listPanel.setWidth(screenWidth);
        listPanel.setHeight(screenHeight);
        for (int i = 0; i < pageItems.length; i++)
        {
            if (selectedMenu == 0)
            {
                pageItems[i] = new AkangInfoPanel(0, 0, (UpgradeItem) menuPageItems[i]);
                if (tutorialActive)
                {
                    ((AkangInfoPanel) pageItems[i]).enableTutorialMode();
                }
            }
            else if (selectedMenu == 1 && doubleIncomeActive)
            {
                pageItems[i] = new ShopItemView(0, 0, menuPageItems[i]);
                // With the ad offer hidden, row 3 is the tier offer, which gets the badge.
                if (i == 3 && selectedMenu == 1)
                {
                    ((ShopItemView) pageItems[i]).setBadge(TextureCache.getInstance().get("ui/ic_upgradeLamaran.png"));
                }
                // During the tutorial, only the envelope offer (row 0 here) stays visible.
                if (selectedMenu == 1 && tutorialActive && i != 0)
                {
                    pageItems[i].hide();
                }
            }
            else
            {
                pageItems[i] = new ShopItemView(0, 0, menuPageItems[i]);
                // Without the offset the tier offer is row 4.
                if (i == 4 && selectedMenu == 1)
                {
                    ((ShopItemView) pageItems[i]).setBadge(TextureCache.getInstance().get("ui/ic_upgradeLamaran.png"));
                }
                // Without the offset the envelope offer is row 1, so every other row is hidden
                // during the tutorial.
                if (selectedMenu == 1 && tutorialActive && i != 1)
                {
                    pageItems[i].hide();
                }
            }
        }

        // Items stack with 10 px gaps. totalListHeight becomes the bottom of the lowest item, or
        // stays at the title bar's bottom if that is lower.
        int listY = 20;
        for (int i = 0; i < pageItems.length; i++)
        {
            pageItems[i].setX(4);
            pageItems[i].setY(listY);
            listY += pageItems[i].getHeight() + 10;
            if (totalListHeight < listY)
            {
                totalListHeight = listY;
            }
            listPanel.addChild(pageItems[i]);
        }

        // 300 px of extra height lets the last item scroll clear of the bottom menu.
        pagePanel.setHeight(totalListHeight + 300);
        pagePanel.addChild(pageTitlePanel);
        pagePanel.addChild(listPanel);
        Log.d("tinggi", "" + totalListHeight);
    }

    private long getMaxOfflineSeconds()
    {
        // Level 0 earns nothing offline. Level L allows 7200 + (L - 1) × 1800 s. For example,
        // level 3 gives 10800 s (3 h), and level 16 gives 34200 s.
        return walletLevel == 0 ? 0L : (walletLevel - 1) * 1800 + 7200;
    }

    @Override
    protected void changeScreen(int nextScreen, int unused)
    {
        screen = nextScreen;
        // Every switch returns the field to normal play, so a state left from another screen does
        // not carry over.
        state = 0;
        switch (screen)
        {
            case 0:
                navPanel.setVisible(true);
                if (doubleIncomeActive)
                {
                    doubleIncomePanel.setVisible(true);
                }
                // Reloads the area textures and arrows, then the income label.
                showArea(currentArea);
                refreshCoinRate();
                break;
            case 1:
                doubleIncomePanel.hide();
                navPanel.hide();
                // The page is also built when its button is clicked, so this builds it again from
                // the same selectedMenu.
                buildMenuPage(selectedMenu);
                break;
            case 2:
                doubleIncomePanel.hide();
                navPanel.hide();
                // Screen 2 needs the menu widgets and the book built before update() draws them.
                showMainMenu();
                showTahupedia();
                break;
            default:
                break;
        }
    }

    private void loadAreaBackground(int areaNo)
    {
        // The last area's layers are freed before the array is made anew.
        for (int i = 0; areaLayers != null && i < areaLayers.length; i++)
        {
            areaLayers[i].dispose();
        }
        // Layer counts per area: 4, 2, 2, 2, 1, 1. Layer 0 is the backdrop. The rest are drawn
        // over the akangs in update().
        if (areaNo == 0)
        {
            areaLayers = new Texture[4];
        }
        else if (areaNo == 1)
        {
            areaLayers = new Texture[2];
        }
        else if (areaNo == 2)
        {
            areaLayers = new Texture[2];
        }
        else if (areaNo == 3)
        {
            areaLayers = new Texture[2];
        }
        else if (areaNo == 4)
        {
            areaLayers = new Texture[1];
        }
        else if (areaNo == 5)
        {
            areaLayers = new Texture[1];
            // Area 5 needs dewaSprite. It is reachable only after a dewa has set topAkangLevel to
            // 20, which opens the sixth area.
            propTexture = TextureCache.getInstance().get("bg/area " + (areaNo + 1) + "/prop_" + (areaNo + 1) + "_0" + (dewaSprite.getType() + 1) + ".png");
            if (dewaSprite.getType() == 0)
            {
                propOffsetY = -30;
            }
            else if (dewaSprite.getType() == 1)
            {
                propOffsetY = -100;
            }
            else if (dewaSprite.getType() == 2)
            {
                propOffsetY = 0;
            }
            else if (dewaSprite.getType() == 3)
            {
                propOffsetY = 130;
            }
            else if (dewaSprite.getType() == 4)
            {
                propOffsetY = 0;
            }
            // Below spriteCount the label shows progress as "n dari 4". From then on it shows "X
            // n" and offers the reset.
            if (dewaSprite.getCount() < DewaSprite.spriteCount)
            {
                trophyCountLabel.setText(dewaSprite.getCount() + " dari 4");
            }
            else
            {
                trophyCountLabel.setText("X " + dewaSprite.getCount());
            }
            if (dewaSprite.getCount() >= DewaSprite.spriteCount)
            {
                resetButton.setVisible(true);
            }
            else
            {
                resetButton.hide();
            }
        }

        for (int i = 0; i < areaLayers.length; i++)
        {
            // Files are 1-based, for example bg/area 2/bg02-01.png for area 1, layer 0.
            areaLayers[i] = new Texture("bg/area " + (areaNo + 1) + "/bg0" + (areaNo + 1) + "-0" + (i + 1) + ".png");
        }
    }

    private void showArea(int areaIndex)
    {
        currentArea = areaIndex;
        loadAreaBackground(currentArea);
        // Icon files are 1-based, so area 0 uses tbeui_icarea_1.png.
        areaIcon.setImage(TextureCache.getInstance().get("ui/tbeui_icarea_" + (currentArea + 1) + ".png"));
        refreshAreaButtons();
    }

    private void refreshAreaButtons()
    {
        // With only area 0 reached, the whole selector is hidden.
        if (topAkangLevel / COLUMNS == 0)
        {
            navPanel.hide();
        }
        else
        {
            navPanel.setVisible(true);
            nextAreaButton.setVisible(true);
            prevAreaButton.setVisible(true);
            prevAreaIcon.setVisible(true);
            nextAreaIcon.setVisible(true);
            // First area: only the next arrow, at the top slot, with the short backdrop.
            if (currentArea == 0)
            {
                nextAreaButton.setY(150);
                nextAreaIcon.setY(211);
                nextAreaIcon.setImage(TextureCache.getInstance().get("ui/tbeui_icarea_" + (currentArea + 2) + ".png"));
                prevAreaButton.hide();
                prevAreaIcon.hide();
                areaBackdrop.setScaleY(141.0F, 0.0F);
            }
            else if (currentArea == topAkangLevel / COLUMNS || currentArea == AREA_COUNT - 1)
            {
                nextAreaButton.hide();
                nextAreaIcon.hide();
                prevAreaButton.setY(150);
                prevAreaIcon.setY(211);
                prevAreaIcon.setImage(TextureCache.getInstance().get("ui/tbeui_icarea_" + currentArea + ".png"));
                areaBackdrop.setScaleY(141.0F, 0.0F);
            }
            else
            {
                // Middle area: next arrow at 150 and previous arrow at 287, with the tall
                // backdrop.
                nextAreaButton.setY(150);
                nextAreaIcon.setY(211);
                nextAreaIcon.setImage(TextureCache.getInstance().get("ui/tbeui_icarea_" + (currentArea + 2) + ".png"));
                prevAreaButton.setY(287);
                prevAreaIcon.setY(348);
                prevAreaIcon.setImage(TextureCache.getInstance().get("ui/tbeui_icarea_" + currentArea + ".png"));
                areaBackdrop.setScaleY(278.0F, 0.0F);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // No local save during the tutorial, as in saveGame.
        if (!tutorialActive)
        {
            saveGame();
        }
    }

    private boolean tryAutoMerge()
    {
        // Same pairing rule as findMergeableAkang. This version animates the pair through the
        // speaker instead of merging at once.
        Akang[] firstOfLevel = new Akang[20];
        for (Akang akang : akangList)
        {
            if (akang.getArea() + 1 > speakerLevel)
            {
                continue;
            }
            if (firstOfLevel[akang.getLevel()] == null)
            {
                firstOfLevel[akang.getLevel()] = akang;
                continue;
            }
            // PairAnimator works out where the two akangs meet. The magnet is placed there, and
            // both akangs leave akangList, so walking and dragging skip them.
            int[] magPosition = new PairAnimator(this).buildAnimation(firstOfLevel[akang.getLevel()], akang, 1);
            akangList.remove(firstOfLevel[akang.getLevel()]);
            akangList.remove(akang);
            speakerMagnet.setX(magPosition[0]);
            speakerMagnet.setY(magPosition[1]);
            speakerMagnet.attract(firstOfLevel[akang.getLevel()], akang);
            soundManager.playSfx(sfxSpeaker);
            // Returns straight after changing akangList, so the for-each never goes on after the
            // change.
            return true;
        }
        return false;
    }

    private void playNextComment()
    {
        // Plays the sounds in order and starts over after the last one.
        soundManager.playSfx(commentSfx[commentIndex]);
        commentIndex++;
        commentIndex %= commentSfx.length;
    }

    @Override
    public void update()
    {
        // With envelopeInterval at 0 the icon and the timer both stay frozen.
        if (envelopeInterval > 0.0F)
        {
            // The full-envelope icon fills up as the timer runs: the fraction envelopeTimer /
            // envelopeInterval of its height is shown. For example, a 5 s interval at 2.5 s on an 80 px
            // icon shows 40 px.
            envelopeFull.cropTop(envelopeFull.getHeight() - (int) (envelopeTimer * envelopeFull.getHeight() / envelopeInterval), (int) (envelopeTimer * envelopeFull.getHeight() / envelopeInterval));
            // The timer keeps growing while area 0 is full. The envelope appears on the first
            // frame with room, and then the timer restarts at 0.
            envelopeTimer += deltaTime;
            if (envelopeTimer >= envelopeInterval && areaCounts[0] < areaCapacity)
            {
                alertPanel.setVisible(false);
                addAkangEnvelope();
                envelopeTimer = 0.0F;
                refreshCoinRate();
            }
        }
        // The "Penuh" alert shows while area 0 has no free slot.
        if (areaCounts[0] < areaCapacity)
        {
            alertPanel.setVisible(false);
        }
        else
        {
            alertPanel.setVisible(true);
        }

        speakerTimer += deltaTime;
        // The timer resets only when a merge actually starts. With no pair, it stays above the
        // interval, so every frame tries again.
        if (speakerInterval > 0 && speakerTimer > speakerInterval && tryAutoMerge())
        {
            speakerTimer = 0.0F;
        }

        // Shows the balance plus income not yet collected: elapsed × rate / 60. For example, 30 s
        // at 120 per minute shows 60 more. yellowCoins itself is not changed.
        BigNumber yCoin = yellowCoins.add(BigNumber.valueOf(GameClock.getInstance().getElapsed()).multiply(incomePerMinute.toString())
                .divide(BigNumber.fromInt(60).toString()).toString());
        yellowCoinLabel.setText(yCoin.formatDigits(6));
        yellowCoinIcon.setX(screenWidth / 2 - yellowCoinLabel.getWidth() / 2 - yellowCoinIcon.getWidth() - 50);

        // The countdown shows 7200 s minus the time since the ad. For example, 1800 s after the ad
        // it shows 5400 s.
        if (doubleIncomeActive)
        {
            if (ShopItem.find("tako").isOwned())
            {
                doubleIncomePanel.setVisible(true);
                doubleIncomeTimer.setText("FOREVER");
            }
            else if ((SystemClock.elapsedRealtime() - adRewardTime) / 1000L <= 7200L)
            {
                doubleIncomePanel.setVisible(true);
                // formatTime receives the seconds left in the bonus.
                doubleIncomeTimer.setText(GameSaveManager.getInstance().formatTime(7200L - (SystemClock.elapsedRealtime() - adRewardTime) / 1000L));
            }
            else
            {
                // The bonus has ended. Income up to now is collected at the doubled rate first,
                // and only then is the rate worked out again without the ×2.
                doubleIncomeActive = false;
                doubleIncomePanel.hide();
                collectIncome();
                refreshCoinRate();
            }
            // The banner only shows on the field.
            if (screen != 0)
            {
                doubleIncomePanel.hide();
            }
        }
        else
        {
            doubleIncomePanel.hide();
        }

        // Each case draws one screen into drawCanvas. Shared overlays, popups and the buffer
        // present follow after the switch.
        switch (screen)
        {
            // Splash held while the timers started by case -1 run.
            case -2://splash screen gameplay
                splash.draw(drawCanvas);
                break;
            // Runs once only: it sets nextScreen to -2 at once, and the switch at the end of this
            // frame applies it.
            case -1:
                splash.draw(drawCanvas);
                nextScreen = -2;
                // Play services are set up and connect during the splash, before any cloud or
                // score call.
                GooglePlayManager.init((MainActivity) activity);
                GooglePlayManager.getInstance().connect();
                // After 0.5 s the jingle plays. After another 4 s the field opens with track 1 and
                // the splash fades out over 0.5 s.
                new DelayedAction(new Action()
                {
                    @Override
                    public void perform()
                    {
                        soundManager.changeMusic(0);
                        new DelayedAction(new Action()
                        {
                            @Override
                            public void perform()
                            {
                                nextScreen = 0;
                                soundManager.changeMusic(1);
                                // splash stays drawn on top every frame while it is not null.
                                // Setting it to null after the fade ends that.
                                Animation.fadeTo(splash, 0, 0.5F).setListener(new EmitterListener()
                                {
                                    @Override
                                    public void onFinish(Animation animation)
                                    {
                                        splash.dispose();
                                        splash = null;
                                    }
                                }).start();
                            }
                        }, 4.0F);
                    }
                }, 0.5F);
                break;
            case 0://karir utama
                // Backdrop drawn 336 px above the field's top edge.
                areaLayers[0].draw(drawCanvas, 0, spawnY - 336);

                // Items in the current area are drawn, which happens in sort order. Items
                // elsewhere are not drawn but are still updated.
                sortedItems.sort();
                for (RankedItem item : sortedItems)
                {
                    if (item.getArea() == currentArea)
                    {
                        item.draw(drawCanvas);
                        continue;
                    }
                    // Once the promoted akang's hint reports done, pendingAkang is cleared and the
                    // hint stops.
                    if (item == pendingAkang && ((Akang) item).drawOffAreaHint(drawCanvas))
                    {
                        pendingAkang = null;
                    }
                    item.update();
                }

                // The magnet only draws in its own area.
                if (speakerMagnet.getArea() == currentArea)
                {
                    speakerMagnet.draw(drawCanvas);
                }
                // Walk logic runs only for akangs in the area on screen. The one showing on the
                // career board is left still.
                for (int i = 0; i < akangList.size(); i++)
                {
                    if (akangList.get(i).getArea() == currentArea)
                    {
                        // After 60 frames standing still the akang picks a new random walk.
                        if (!akangList.get(i).stepping)
                        {
                            akangList.get(i).idleFrames++;
                        }
                        // selectedAkang is left still while it is shown off.
                        if (akangList.get(i).idleFrames >= 60 && (selectedAkang == null || akangList.get(i) != selectedAkang))
                        {
                            akangList.get(i).idleFrames = 0;
                            // A random step of up to a full field width and height in each
                            // direction.
                            int randomX = GameEngine.getInstance().randomInt(-spawnWidth, spawnWidth);
                            int randomY = GameEngine.getInstance().randomInt(-spawnHeight, spawnHeight);
                            // Keep the random walk at least 200 pixels long
                            if (Math.abs(randomX + randomY) < 200)
                            {
                                // A coin toss decides which side is stretched.
                                if (GameEngine.getInstance().randomInt(0, 1000) % 2 == 0)
                                {
                                    // Stretches one side so that x + y becomes 200 in that side's
                                    // direction. For example, x = 50 and y = 30 sum to 80, so x
                                    // becomes 170.
                                    randomX = randomX > 0 ? 200 - (randomX + randomY) + randomX : randomX - (200 - (randomX + randomY));
                                }
                                else
                                {
                                    randomY = randomY > 0 ? 200 - (randomX + randomY) + randomY : randomY - (200 - (randomX + randomY));
                                }
                            }
                            // Clamps the target to the field. Past the right edge the akang stops
                            // flush with it, and past the left edge it stops at spawnX.
                            if (akangList.get(i).getX() + randomX + akangList.get(i).marginX >= spawnX + spawnWidth - akangList.get(i).marginX)
                            {
                                randomX = spawnX + spawnWidth - akangList.get(i).getX() - akangList.get(i).getWidth();
                            }
                            else if (akangList.get(i).getX() + randomX < spawnX + akangList.get(i).marginX)
                            {
                                randomX = spawnX - akangList.get(i).getX();
                            }
                            // y is the akang's bottom edge. It may go down to the field's bottom,
                            // and at the top it stops half its height below spawnY.
                            if (akangList.get(i).getY() + randomY >= spawnY + spawnHeight)
                            {
                                randomY = spawnY + spawnHeight - akangList.get(i).getY();
                            }
                            else if (akangList.get(i).getY() + randomY < spawnY + akangList.get(i).marginY)
                            {
                                randomY = spawnY - akangList.get(i).getY() + akangList.get(i).getHeight() / 2;
                            }
                            akangList.get(i).walkBy(randomX, randomY);
                        }
                    }
                }

                // Drawn after all others so the dragged akang stays on top.
                if (draggedAkang != null)
                {
                    draggedAkang.draw(drawCanvas);
                }

                // The final area holds the dewa, its prop, the golden tahus and the trophy plate
                // instead of akangs.
                if (currentArea == AREA_COUNT - 1)
                {
                    if (currentArea == AREA_COUNT - 1)
                    {
                        // Prop centred on screen, shifted by the offset chosen for this dewa type.
                        propTexture.draw(drawCanvas, screenWidth / 2 - propTexture.getWidth() / 2, screenHeight / 2 - propTexture.getHeight() / 2 + propOffsetY);
                    }
                    dewaSprite.draw(drawCanvas);

                    // The reset button is only visible once enough dewas have been made.
                    // Confirming the popup moves to state 3.
                    if (resetButton.isClicked())
                    {
                        popup = PopupDialog.createWithButton("INFORMASI", "Kamu akan mengulangi permainan ini dari awal untuk bisa mendapatkan Akang Bos lainnya!\n\nItem premium, tahupedia, statistik, dan koin biru akan tetap dipertahankan.\n\nApakah kamu mau menemukan jati diri Akang Tahu Bulat yang lainnya?", "YA!");
                        popup.setTag("reset");
                        popup.show();
                    }
                    else if (input.isTouchUp(0, headerPanel.getHeight(), screenWidth, screenHeight - headerPanel.getHeight()))
                    {
                        // Any tap below the header counts as a tap on the dewa and pays its tap
                        // reward.
                        mission.progress(1, 2);
                        addYellowCoins("" + dewaSprite.getTapReward());
                        showFloatingCoins(BigNumber.valueOf(dewaSprite.getTapReward()).formatDigits(3), dewaSprite.getX() + dewaSprite.getWidth() / 2, dewaSprite.getY());
                        // A golden tahu pops up at a random x and within half the dewa's height of
                        // its middle.
                        spawnGoldenTahu(GameEngine.getInstance().randomInt(100, screenWidth - 100),
                                GameEngine.getInstance().randomInt(-dewaSprite.getHeight() / 2, dewaSprite.getHeight() / 2) + dewaSprite.getY() + dewaSprite.getHeight() / 2);
                        playNextComment();
                    }

                    // Each golden tahu frees its own slot when its animation ends.
                    for (int i = 0; i < goldenTahus.length; i++)
                    {
                        if (goldenTahus[i] != null)
                        {
                            goldenTahus[i].draw(drawCanvas);
                        }
                    }

                    trophyPanel.draw(drawCanvas);
                }
                // Foreground layers are drawn after the akangs so they cover them. Areas 4 and 5
                // have none.
                switch (currentArea)
                {
                    case 0:
                        areaLayers[1].draw(drawCanvas, areaLayers[0].getWidth() / 2 - areaLayers[1].getWidth() / 2, spawnY - 336 + areaLayers[0].getHeight() - areaLayers[1].getHeight());
                        areaLayers[2].draw(drawCanvas, 0, spawnY - 336 + areaLayers[0].getHeight() / 4 + 20);
                        areaLayers[3].draw(drawCanvas, areaLayers[0].getWidth() - areaLayers[3].getWidth(), 115);
                        break;
                    case 1:
                        areaLayers[1].draw(drawCanvas, areaLayers[0].getWidth() / 2 - areaLayers[1].getWidth() / 2, spawnY - 336 + areaLayers[0].getHeight() - areaLayers[1].getHeight());
                        break;
                    case 2:
                        areaLayers[1].draw(drawCanvas, areaLayers[0].getWidth() - areaLayers[1].getWidth(), spawnY - 336 + areaLayers[0].getHeight() - areaLayers[1].getHeight());
                        break;
                    case 3:
                        areaLayers[1].draw(drawCanvas, areaLayers[0].getWidth() / 2 - areaLayers[1].getWidth() / 2, spawnY - 336 + areaLayers[0].getHeight() - areaLayers[1].getHeight());
                        break;
                    default:
                        break;
                }
                // While the level-up animation runs, only the featured akang is drawn again on
                // top. Touch input is off, because it runs only in state 0.
                if (state == 1)
                {
                    if (selectedAkang != null)
                    {
                        selectedAkang.draw(drawCanvas);
                    }
                }
                else if (state == 2)
                {
                    // Career board: dimmed backdrop, particles, featured akang, then the board
                    // itself.
                    doubleIncomePanel.hide();
                    akangBackground.draw(drawCanvas);
                    for (int i = 0; i < particleEmitters.length; i++)
                    {
                        particleEmitters[i].draw(drawCanvas);
                    }
                    if (selectedAkang != null)
                    {
                        selectedAkang.draw(drawCanvas);
                    }
                    careerPanel.draw(drawCanvas);
                    // OK returns to play. If the akang was promoted into another area, that area
                    // is shown.
                    if (okButton.isClicked())
                    {
                        state = 0;
                        if (currentArea != selectedAkang.getArea())
                        {
                            showArea(selectedAkang.getArea());
                        }
                        else
                        {
                            refreshAreaButtons();
                        }
                        // In the tutorial, the board's OK moves to step 6. tutorialPaused stops
                        // the same touch from going on to the next step.
                        if (tutorialActive)
                        {
                            tutorialStep = 6;
                            tutorialPaused = true;
                        }
                        selectedAkang = null;
                    }
                    // The share itself waits until after buffer.present(), when the frame is
                    // complete.
                    if (shareButton.isClicked())
                    {
                        pendingShare = true;
                    }
                }
                else if (state == 3)
                {
                    // Fades to white at perSecond(128) per frame. At 255 it moves to state 4.
                    doubleIncomePanel.hide();
                    navPanel.hide();
                    drawCanvas.fillRect(0, 0, screenWidth, screenHeight, 16777215, fadeAlpha);
                    fadeAlpha += perSecond(128);
                    if (fadeAlpha >= 255)
                    {
                        fadeAlpha = 255;
                        state = 4;
                        // Music is muted for the white pause, and state 5 turns it back on.
                        soundManager.setMusicVolume(0.0F);
                        // A 1 s pause on white, then the run is reset and saved. State 5 then
                        // fades back.
                        Animation.delay(1.0F).setListener(new EmitterListener()
                        {
                            @Override
                            public void onFinish(Animation animation)
                            {
                                resetGame();
                                saveGame();
                                resetButton.hide();
                                state = 5;
                            }
                        }).start();
                    }
                }
                else if (state == 4)
                {
                    // Holds full white until the reset above finishes.
                    doubleIncomePanel.hide();
                    drawCanvas.fillRect(0, 0, screenWidth, screenHeight, 16777215, fadeAlpha);
                }
                else if (state != 5)
                {
                    // Input on the field runs only in state 0. Every other state draws its own
                    // overlay above.
                    if (draggedAkang == null)
                    {
                        if (input.isTouchDown(0, 0, screenWidth, screenHeight))
                        {
                            // Picks the first akang in list order whose box holds the touch. y is
                            // the bottom edge, so the box runs from y - height to y.
                            for (int i = 0; i < akangList.size(); i++)
                            {
                                Akang akang = akangList.get(i);
                                if (akang.getArea() == currentArea && input.getX() > akang.getX() && input.getX() < akang.getX() + akang.getWidth() && input.getY() < akang.getY() && input.getY() > akang.getY() - akang.getHeight())
                                {
                                    // Grabbing an akang also pays its tap reward at once.
                                    addYellowCoins(BigNumber.valueOf(akang.getTapReward()).toString());
                                    mission.progress(1, 2);
                                    playNextComment();
                                    showFloatingCoins(BigNumber.valueOf(akang.getTapReward()).formatDigits(3), akang.getX() + akang.getWidth() / 2, akang.getY() - akang.getHeight());
                                    draggedAkang = akang;
                                    draggedAkang.walkBy(0, 0);
                                    draggedAkang.stepping = false;
                                    draggedAkang.idleFrames = 0;
                                    // Out of both lists while dragged: the walk loop ignores it,
                                    // and it is drawn last.
                                    akangList.remove(draggedAkang);
                                    sortedItems.remove(draggedAkang);
                                    break;
                                }
                            }
                            // dragTime restarts at every touch, whether or not an akang was hit.
                            dragTime = 0.0F;
                        }
                    }
                    else if (input.isTouchUp(0, 0, screenWidth, screenHeight))
                    {
                        // Merge with the closest overlapping akang of the same level
                        float closestDist = 2.1474836E09F;
                        // The starting distance is larger than any on-screen distance, so the
                        // first match always wins.
                        int closestIndex = -1;
                        for (int i = 0; i < akangList.size(); i++)
                        {
                            Akang otherAkang = akangList.get(i);
                            // Only akangs in the same area, overlapping and of equal level,
                            // qualify.
                            if (otherAkang.getArea() == currentArea && saveManager.overlaps(otherAkang, draggedAkang) && draggedAkang.getLevel() == otherAkang.getLevel())
                            {
                                float distance = GameSaveManager.getInstance().distance(otherAkang, draggedAkang);
                                if (distance < closestDist)
                                {
                                    closestIndex = i;
                                    closestDist = distance;
                                }
                            }
                        }
                        if (closestIndex != -1)
                        {
                            Akang targetAkang = akangList.get(closestIndex);
                            akangList.remove(targetAkang);
                            // The target leaves akangList. PairAnimator gets both akangs in mode
                            // 0, and the dragged one goes back into sortedItems.
                            new PairAnimator(this).buildAnimation(draggedAkang, targetAkang, 0);
                            sortedItems.add(draggedAkang);
                            draggedAkang = null;
                        }
                        // No partner: the akang stays where it was dropped and returns to both
                        // lists.
                        if (draggedAkang != null)
                        {
                            draggedAkang.moving = false;
                            draggedAkang.stopMoving();
                            akangList.add(draggedAkang);
                            sortedItems.add(draggedAkang);
                            draggedAkang = null;
                        }
                    }
                    else if (input.isTouchHeld(0, 0, screenWidth, screenHeight))
                    {
                        // Holds the akang still while touched and keeps it from starting an idle
                        // walk.
                        draggedAkang.walkBy(0, 0);
                        draggedAkang.idleFrames = 0;
                        dragTime += deltaTime;
                        // Follows the finger only after 0.1 s, so a quick tap only collects the
                        // reward.
                        if (dragTime >= 0.1F)
                        {
                            // Keeps the finger near the top of the sprite: x is centred, and the
                            // bottom sits half a height minus 25 px below the finger.
                            int newDestinationY = input.getY() + draggedAkang.getHeight() / 2 - 25;
                            int newDestinationX = input.getX() - draggedAkang.getWidth() / 2;
                            // Clamps to the field. y is the bottom edge and may not rise above
                            // half a height below spawnY.
                            if (newDestinationY < spawnY + draggedAkang.getHeight())
                            {
                                newDestinationY = spawnY + draggedAkang.getHeight() / 2;
                            }
                            else if (newDestinationY > spawnY + spawnHeight)
                            {
                                newDestinationY = spawnY + spawnHeight;
                            }
                            if (newDestinationX < spawnX)
                            {
                                newDestinationX = spawnX;
                            }
                            else if (newDestinationX > spawnX + spawnWidth - draggedAkang.getWidth())
                            {
                                newDestinationX = spawnX + spawnWidth - draggedAkang.getWidth();
                            }
                            // Eased over 0.1 s so the sprite trails the finger.
                            draggedAkang.moveTo(newDestinationX, newDestinationY, 0.1F);
                        }
                    }

                    // Envelopes can only be opened in area 0, and one opens per frame at most.
                    EnvelopeSprite openedEnvelope = null;
                    for (int i = 0; i < envelopeList.size(); i++)
                    {
                        EnvelopeSprite envelope = envelopeList.get(i);
                        // y is the envelope's bottom edge, so the tap box runs up from it.
                        if (currentArea != 0 || !input.isTouchUp(envelope.getX(), envelope.getY() - envelope.getHeight(), envelope.getWidth(), envelope.getHeight()))
                        {
                            continue;
                        }
                        openedEnvelope = envelope;
                        soundManager.playSfx(sfxOpenEnvelope);
                        sortedItems.remove(openedEnvelope);
                        // The envelope's slot is freed here and spawnAkangAt takes it back, so
                        // areaCounts[0] ends unchanged.
                        areaCounts[0]--;
                        // The tier is random between 0 and envelopeMaxTier, and the akang appears
                        // where the envelope was.
                        spawnAkangAt(GameEngine.getInstance().randomInt(0, envelopeMaxTier), 0, openedEnvelope.getX(), openedEnvelope.getY());
                        // Opening the first envelope moves the tutorial to step 1. The pause flag
                        // keeps this touch from also counting for step 1.
                        if (tutorialActive)
                        {
                            tutorialStep = 1;
                            tutorialText.setText("Ini adalah Akang Tahu Bulat waktu masih kecil. Selain rajin belajar, Akang Tahu Bulat juga suka berdagang keliling kampung.");
                            tutorialPaused = true;
                        }
                        break;
                    }
                    // Removed after the loop, which stopped at the break.
                    if (openedEnvelope != null)
                    {
                        envelopeList.remove(openedEnvelope);
                    }
                }
                else
                {
                    // State 5 fades back from white at perSecond(255) per frame. At 0 it restores
                    // the music and shows the welcome popup.
                    doubleIncomePanel.hide();
                    drawCanvas.fillRect(0, 0, screenWidth, screenHeight, 16777215, fadeAlpha);
                    fadeAlpha -= perSecond(255);
                    if (fadeAlpha <= 0)
                    {
                        state = 0;
                        soundManager.setMusicVolume(bgmVolume / 10.0F);
                        popup = PopupDialog.createWithButton("Selamat!!", "Kamu telah bereinkarnasi untuk mencari jati diri Akang Tahu Bulat yang baru. Data-data kamu sudah diulang dari nol kecuali item premium, tahupedia, statistik, dan koin biru.", "Ayo!");
                        popup.show();
                    }
                }

                // A floating text frees its slot on the first frame its alpha is 0, after its 0.9
                // s fade.
                for (int i = 0; i < floatingTexts.length; i++)
                {
                    if (floatingTexts[i] != null)
                    {
                        floatingTexts[i].draw(drawCanvas);
                        if (floatingTexts[i].getAlpha() == 0)
                        {
                            floatingTexts[i] = null;
                        }
                    }
                }

                // Area selector input. The arrows are clickable only while visible.
                if (navPanel.isVisible())
                {
                    if (areaButton.isClicked())
                    {
                        // Collapsing drops everything 32 px, then shrinks the backdrop and slides
                        // the arrows up into the main button. The end listener hides them.
                        if (areaBackdrop.isVisible())
                        {
                            // Collapse the area selector
                            new SequenceAnimation(new Animation[]
                                    {
                                            new ParallelAnimation(new Animation[]
                                                    {
                                                            Animation.scaleYTo(areaBackdrop, areaBackdrop.getScaleY() + 32.0F, 0.1F, 0.0F),
                                                            Animation.moveYTo(nextAreaButton, nextAreaButton.getY() + 32, 0.1F),
                                                            Animation.moveYTo(prevAreaButton, prevAreaButton.getY() + 32, 0.1F),
                                                            Animation.moveYTo(nextAreaIcon, nextAreaIcon.getY() + 32, 0.1F),
                                                            Animation.moveYTo(prevAreaIcon, prevAreaIcon.getY() + 32, 0.1F)
                                                    }),
                                            new ParallelAnimation(new Animation[]
                                                    {
                                                            Animation.scaleYTo(areaBackdrop, 0.0F, 0.2F, 0.0F),
                                                            Animation.moveYTo(nextAreaButton, 0, 0.2F),
                                                            Animation.moveYTo(prevAreaButton, 0, 0.2F),
                                                            Animation.moveYTo(nextAreaIcon, areaIcon.getY(), 0.2F),
                                                            Animation.moveYTo(prevAreaIcon, areaIcon.getY(), 0.2F)
                                                    })
                                    }).setListener(new EmitterListener()
                            {
                                @Override
                                public void onFinish(Animation animation)
                                {
                                    areaBackdrop.hide();
                                    nextAreaButton.hide();
                                    prevAreaButton.hide();
                                    nextAreaIcon.hide();
                                    prevAreaIcon.hide();
                                }
                            }).start();
                        }
                        else
                        {
                            // Opening shows only the arrows that lead somewhere: next while a
                            // higher area is reached, previous after area 0.
                            areaBackdrop.setVisible(true);
                            if (topAkangLevel / COLUMNS > currentArea)
                            {
                                nextAreaButton.setVisible(true);
                                nextAreaIcon.setVisible(true);
                            }
                            if (currentArea > 0)
                            {
                                prevAreaButton.setVisible(true);
                                prevAreaIcon.setVisible(true);
                            }
                            // The backdrop grows from zero width about its centre.
                            areaBackdrop.setScaleX(0.0F, areaBackdrop.getWidth() / 2);
                            if (nextAreaButton.isVisible() && prevAreaButton.isVisible())
                            {
                                // Three steps overshoot and settle: buttons at 182, then 134, then
                                // 150. The backdrop is the button's y plus 128 (118 in the first
                                // step), the previous arrow is 137 lower, and the icons are about
                                // 61 and 198 lower.
                                new SequenceAnimation(new Animation[]
                                        {
                                                new ParallelAnimation(new Animation[]
                                                        {
                                                                Animation.scaleXTo(areaBackdrop, 0.8F, 0.2F, areaBackdrop.getWidth() / 2),
                                                                Animation.scaleYTo(areaBackdrop, 182 + 118, 0.2F, 0.0F),
                                                                Animation.moveYTo(nextAreaButton, 182, 0.2F),
                                                                Animation.moveYTo(prevAreaButton, 182 + 137, 0.2F),
                                                                Animation.moveYTo(nextAreaIcon, 182 + 61, 0.2F),
                                                                Animation.moveYTo(prevAreaIcon, 182 + 198, 0.2F)
                                                        }),
                                                new ParallelAnimation(new Animation[]
                                                        {
                                                                Animation.scaleXTo(areaBackdrop, 1.1F, 0.1F, areaBackdrop.getWidth() / 2),
                                                                Animation.scaleYTo(areaBackdrop, 134 + 128, 0.1F, 0.0F),
                                                                Animation.moveYTo(nextAreaButton, 134, 0.1F),
                                                                Animation.moveYTo(prevAreaButton, 134 + 137, 0.1F),
                                                                Animation.moveYTo(nextAreaIcon, 134 + 62, 0.1F),
                                                                Animation.moveYTo(prevAreaIcon, 134 + 198, 0.1F)
                                                        }),
                                                new ParallelAnimation(new Animation[]
                                                        {
                                                                Animation.scaleXTo(areaBackdrop, 1.0F, 0.1F, areaBackdrop.getWidth() / 2),
                                                                Animation.scaleYTo(areaBackdrop, 150 + 128, 0.1F, 0.0F),
                                                                Animation.moveYTo(nextAreaButton, 150, 0.1F),
                                                                Animation.moveYTo(prevAreaButton, 150 + 137, 0.1F),
                                                                Animation.moveYTo(nextAreaIcon, 150 + 61, 0.1F),
                                                                Animation.moveYTo(prevAreaIcon, 150 + 198, 0.1F)
                                                        })
                                        }).setListener(new EmitterListener()
                                {
                                    @Override
                                    public void onFinish(Animation animation)
                                    {
                                    }
                                }).start();
                            }
                            else
                            {
                                // With one arrow, that arrow and its icon take the top slot and
                                // the backdrop stays short.
                                Button theButton = prevAreaButton.isVisible() ? prevAreaButton : nextAreaButton;
                                Sprite theIcon = prevAreaButton.isVisible() ? prevAreaIcon : nextAreaIcon;
                                new SequenceAnimation(new Animation[]
                                        {
                                                new ParallelAnimation(new Animation[]
                                                        {
                                                                Animation.scaleXTo(areaBackdrop, 0.8F, 0.2F, areaBackdrop.getWidth() / 2),
                                                                Animation.scaleYTo(areaBackdrop, 182.0F, 0.2F, 0.0F),
                                                                Animation.moveYTo(theButton, 182, 0.2F),
                                                                Animation.moveYTo(theIcon, 182 + 61, 0.2F)
                                                        }),
                                                new ParallelAnimation(new Animation[]
                                                        {
                                                                Animation.scaleXTo(areaBackdrop, 1.1F, 0.1F, areaBackdrop.getWidth() / 2),
                                                                Animation.scaleYTo(areaBackdrop, 134.0F, 0.1F, 0.0F),
                                                                Animation.moveYTo(theButton, 134, 0.1F),
                                                                Animation.moveYTo(theIcon, 134 + 62, 0.1F)
                                                        }),
                                                new ParallelAnimation(new Animation[]
                                                        {
                                                                Animation.scaleXTo(areaBackdrop, 1.0F, 0.1F, areaBackdrop.getWidth() / 2),
                                                                Animation.scaleYTo(areaBackdrop, 150.0F, 0.1F, 0.0F),
                                                                Animation.moveYTo(theButton, 150, 0.1F),
                                                                Animation.moveYTo(theIcon, 150 + 61, 0.1F)
                                                        })
                                        }).setListener(new EmitterListener()
                                {
                                    @Override
                                    public void onFinish(Animation animation)
                                    {
                                    }
                                }).start();
                            }
                        }
                    }
                    else if (nextAreaButton.isClicked())
                    {
                        // The next arrow shows only while a higher area is reached, so the index
                        // stays in range.
                        showArea(currentArea + 1);
                    }
                    else if (prevAreaButton.isClicked())
                    {
                        showArea(currentArea - 1);
                    }
                }
                break;
            case 1://Menu Dalam
            {
                // Page background: a top piece, middle pieces repeated until the bottom piece's
                // start, then the bottom piece.
                menuTopBg.draw(drawCanvas, 0, headerPanel.getHeight());
                int tileY = headerPanel.getHeight() + menuTopBg.getHeight();
                int tileEnd = screenHeight - bottomMenuPanel.getHeight() - menuBottomBg.getHeight();
                for (; tileY < tileEnd; tileY += menuMidBg.getHeight())
                {
                    menuMidBg.draw(drawCanvas, 0, tileY);
                }
                menuBottomBg.draw(drawCanvas, 0, screenHeight - bottomMenuPanel.getHeight() - menuBottomBg.getHeight());
                pageTitlePanel.draw(drawCanvas);
                // Scroll limits: 0 at the top, and the lowest is minus the part of the page taller
                // than the visible area. For example, a 1500 px page in 1027 px allows -473, and a
                // page that fits cannot scroll.
                int pageY = GameSaveManager.getInstance().scroll(0, headerPanel.getHeight(), screenWidth, screenHeight - headerPanel.getHeight(),
                        -pagePanel.getHeight() + (screenHeight - headerPanel.getHeight() - bottomMenuPanel.getHeight()) > 0 ? 0 : -pagePanel.getHeight() + (screenHeight - headerPanel.getHeight() - bottomMenuPanel.getHeight()), 0);
                // The page moves with the scroll, and the -145 lines its title bar up under the
                // header.
                pagePanel.setY(pageY + headerPanel.getHeight() - 145);
                pagePanel.draw(drawCanvas);
                // A visible popup takes input, so the page's buttons are skipped this frame.
                if (popup != null && popup.isVisible())
                {
                    break;
                }
                if (closeButton.isClicked())
                {
                    // Closing the Akang page at step 3 moves the tutorial on and points the hand
                    // at the first two akangs. This needs at least two in akangList.
                    if (selectedMenu == 0 && tutorialActive)
                    {
                        if (tutorialStep == 3)
                        {
                            tutorialStep = 4;
                            TutorialHand.getInstance().pointAt(akangList.get(0), akangList.get(1));
                            tutorialText.setText("Koq mereka mirip ya?! Apakah kalau digabung bisa berubah???");
                        }
                    }
                    else if (selectedMenu == 1 && tutorialActive && tutorialStep == 8)
                    {
                        tutorialStep = 9;
                        tutorialPaused = true;
                        tutorialText.setText("Surat lamaran pekerjaan datang otomatis dari langit! Buka dan gabungkan terus Akang Tahu Bulat untuk mengikuti perjalanan karirnya!");
                    }
                    // Closing a page always goes back to the field and resets every bottom button.
                    nextScreen = 0;
                    selectedMenu = -1;
                    for (int i = 0; i < navButtons.length; i++)
                    {
                        navButtons[i].setMode(0);
                    }
                }
                for (int i = 0; i < pageItems.length; i++)
                {
                    // The blue-coin button buys the akang with blue coins.
                    if (selectedMenu == 0 && ((AkangInfoPanel) pageItems[i]).isBlueBuyClicked())
                    {
                        ((UpgradeItem) pageItems[i].getItem()).performBlueClick();
                    }
                    // A ready, visible item runs its buy action. Items hidden by the tutorial are
                    // skipped.
                    if (pageItems[i].isReady() && pageItems[i].isVisible())
                    {
                        pageItems[i].getItem().performClick();
                    }
                }
                break;
            }
            case 2:
            {
                menuTopBg.draw(drawCanvas, 0, headerPanel.getHeight());
                int tileY = headerPanel.getHeight() + menuTopBg.getHeight();
                int tileEnd = screenHeight - bottomMenuPanel.getHeight() - menuBottomBg.getHeight();
                for (; tileY < tileEnd; tileY += menuMidBg.getHeight())
                {
                    menuMidBg.draw(drawCanvas, 0, tileY);
                }
                menuBottomBg.draw(drawCanvas, 0, screenHeight - bottomMenuPanel.getHeight() - menuBottomBg.getHeight());
                playServicesPanel.draw(drawCanvas);
                pageTitlePanel.draw(drawCanvas);

                // The statistics popup takes input first. While it is open, nothing else on the
                // menu reacts.
                if (statsPopup.isVisible())
                {
                    statsPopup.update(topAkangLevel, dewaTypeCounts);
                    if (statsPopup.getCloseButton().isClicked())
                    {
                        statsPopup.setVisible(false);
                    }
                    break;
                }
                if (popup != null && popup.isVisible())
                {
                    break;
                }
                // Same close as on the list page, without tutorial steps.
                if (closeButton.isClicked())
                {
                    nextScreen = 0;
                    selectedMenu = -1;
                    for (int i = 0; i < navButtons.length; i++)
                    {
                        navButtons[i].setMode(0);
                    }
                }
                if (drataTecButton.isClicked())
                {
                    openUrl("http://store.example/moregames", "STATISTIK", "MORE GAMES", "GPLAY");
                }
                // The Tahupedia button opens the statistics popup built by buildPageHeader.
                if (tahupediaButton.isClicked())
                {
                    statsPopup.setVisible(true);
                }
                for (int i = 0; i < playServiceButtons.length; i++)
                {
                    if (playServiceButtons[i].isClicked())
                    {
                        // Button 0 toggles the Play sign-in.
                        if (i == 0)
                        {
                            if (GooglePlayManager.getInstance().isSignedIn())
                            {
                                GooglePlayManager.getInstance().signOut();
                            }
                            else
                            {
                                GooglePlayManager.getInstance().connect();
                            }
                        }
                        else if (i == 1)
                        {
                            GooglePlayManager.getInstance().showAchievements();
                        }
                        else if (i == 2)
                        {
                            GooglePlayManager.getInstance().showLeaderboards();
                        }
                        else if (i == 3)
                        {
                            // Cloud load asks to sign in first, then asks to confirm. The popup
                            // tagged "konfirmasi cloud" is handled after the switch.
                            if (!GooglePlayManager.getInstance().isSignedIn())
                            {
                                GooglePlayManager.getInstance().connect();
                            }
                            Texture purpleButtonTexture = TextureCache.getInstance().get("ui/popup/p2_btnActive.png");
                            confirmCloudButton = new TextButton(purpleButtonTexture, null, 501, 400, Widget.Anchor.TOP, "Yakin", 5902337, 0, 0.0F, GameSaveManager.getInstance().boldFont, 30);
                            cancelCloudButton = new TextButton(purpleButtonTexture, null, 237, 400, Widget.Anchor.TOP, "Batal", 5902337, 0, 0.0F, GameSaveManager.getInstance().boldFont, 30);
                            // The blank lines in the text leave room for the two buttons added to
                            // the popup just below.
                            popup = PopupDialog.createWithButton("Konfirmasi", "Kamu akan mengambil data dari cloud. Data di cloud mungkin sedikit berbeda dengan datamu sekarang dikarenakan perbedaan waktu upload ke server. Apakah kamu yakin?\n\n\n\n\n", "");
                            popup.setTag("konfirmasi cloud");
                            Container cloudContainer = new Container(popup.getX(), popup.getY());
                            cloudContainer.addChild(confirmCloudButton);
                            cloudContainer.addChild(cancelCloudButton);
                            popup.addContent(cloudContainer);
                            popup.show();
                        }
                        else if (i == 5)
                        {
                            // About popup. Its three invisible link buttons lie over the link
                            // lines near the bottom of the text and are handled under the "about"
                            // tag.
                            popup = PopupDialog.createWithButton("Tentang Game", "Game Akang Tahu Bulat dikembangkan oleh pembuat Tahu Bulat: Studio Contoh. Apabila ada masukan, saran, ataupun kritik mohon agar disampaikan kepada kami via Fan Page \"Tahu Bulat\" di Facebook.\n\nTim pengembang:\nAndi, Budi, Citra, Dedi, Eka, Fajar, Gita, Hadi dan Intan.\n\nMusik oleh:\nMusisi Contoh.\n\nAkang Tahu Bulat dipersembahkan oleh:\n\n\n\n\nwww.studio.example\nfanpage.example\nphotos.example\n\n", "");
                            popup.addImage(TextureCache.getInstance().get("ui/credits/logoDrataTec.png"), screenWidth / 2 - 77, 660);
                            Container drataTecContainer = new Container(popup.getX(), popup.getY());
                            Texture whiteButtonTexture = TextureCache.getInstance().get("ui/credits/btn_link.png");
                            linkButtons = new Button[3];
                            linkButtons[0] = new Button(whiteButtonTexture, null, 560, 790, Widget.Anchor.TOPLEFT);
                            linkButtons[1] = new Button(whiteButtonTexture, null, 630, 830, Widget.Anchor.TOPLEFT);
                            linkButtons[2] = new Button(whiteButtonTexture, null, 560, 865, Widget.Anchor.TOPLEFT);
                            drataTecContainer.addChild(linkButtons[0]);
                            drataTecContainer.addChild(linkButtons[1]);
                            drataTecContainer.addChild(linkButtons[2]);
                            popup.addContent(drataTecContainer);
                            popup.setTag("about");
                            popup.show();
                        }
                        else if (i == 4)
                        {
                            // Settings popup: minus and plus buttons for music and effects, plus a
                            // purchase restore. The "settings" tag branch below acts on them.
                            popup = PopupDialog.createEmpty(GameEngine.getInstance().getResources().getString(R.string.text_btn_settings), 490);
                            popup.show();
                            Container settingsContainer = new Container(popup.getX(), popup.getY());

                            Label bgmLabel = new Label(30, 190, "BGM", GameSaveManager.getInstance().boldFont, 0, 70);
                            bgmLabel.setAnchor(Widget.Anchor.TOPLEFT);
                            settingsContainer.addChild(bgmLabel);

                            Label sfxLabel = new Label(30, 310, "SFX", GameSaveManager.getInstance().boldFont, 0, 70);
                            sfxLabel.setAnchor(Widget.Anchor.TOPLEFT);
                            settingsContainer.addChild(sfxLabel);

                            bgmButtons = new Button[2];
                            sfxButtons = new Button[2];

                            Texture smallButtonTexture = TextureCache.getInstance().get("ui/p2_btnKecil.png");
                            Texture plusIconTexture = TextureCache.getInstance().get("ui/ui3_ic_plus.png");
                            Texture minIconTexture = TextureCache.getInstance().get("ui/ui3_ic_min.png");

                            bgmButtons[0] = new Button(smallButtonTexture, null, 300, 130, Widget.Anchor.TOPLEFT, sfxClick);
                            bgmButtons[0].setIcon(minIconTexture);
                            bgmButtons[1] = new Button(smallButtonTexture, null, 600, 130, Widget.Anchor.TOPLEFT, sfxClick);
                            bgmButtons[1].setIcon(plusIconTexture);

                            sfxButtons[0] = new Button(smallButtonTexture, null, 300, 250, Widget.Anchor.TOPLEFT, sfxClick);
                            sfxButtons[0].setIcon(minIconTexture);
                            sfxButtons[1] = new Button(smallButtonTexture, null, 600, 250, Widget.Anchor.TOPLEFT, sfxClick);
                            sfxButtons[1].setIcon(plusIconTexture);

                            settingsContainer.addChild(bgmButtons[0]);
                            settingsContainer.addChild(bgmButtons[1]);
                            settingsContainer.addChild(sfxButtons[0]);
                            settingsContainer.addChild(sfxButtons[1]);

                            volumeLabels = new Label[2];
                            // Shown on the 0 to 10 scale, read back from SoundManager.
                            volumeLabels[0] = new Label(497, 190, "" + (int) (soundManager.getMusicVolume() * 10.0F), GameSaveManager.getInstance().boldFont, 0, 70);
                            volumeLabels[0].setAnchor(Widget.Anchor.TOP);

                            volumeLabels[1] = new Label(497, 310, "" + (int) (soundManager.getSfxVolume() * 10.0F), GameSaveManager.getInstance().boldFont, 0, 70);
                            volumeLabels[1].setAnchor(Widget.Anchor.TOP);

                            settingsContainer.addChild(volumeLabels[0]);
                            settingsContainer.addChild(volumeLabels[1]);

                            settingsContainer.addChild(new Paragraph(30, 400, "Sudah Pernah Beli Tako?\nPulihkan data transaksi Tako dan yang pernah dibeli dengan menekan tombol berikut.", 30, GameSaveManager.getInstance().regularFont, 710, 0));

                            restoreButton = new TextButton(TextureCache.getInstance().get("ui/popup/p2_btnActive.png"), null, 378, 480, Widget.Anchor.TOP, "Pulihkan", 5902337, 0, 0.0F, GameSaveManager.getInstance().boldFont, 30);

                            settingsContainer.addChild(restoreButton);

                            popup.addContent(settingsContainer);
                            popup.setTag("settings");
                        }
                    }
                }
                break;
            }
            default:
                break;
        }

        // Popup actions run only while a popup is visible. Otherwise the bottom buttons below get
        // the input.
        if (popup != null && popup.isVisible())
        {
            if (popup.hasTag("EXIT"))
            {
                // Exit ends the process directly. onBackPressed already saved before it showed
                // this popup.
                if (popup.isConfirmed())
                {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
            else if (popup.hasTag("settings"))
            {
                // Each button moves the volume one step on the 0 to 10 scale, clamped. For
                // example, plus at 10 gives 1.1, which is clamped to 1.0, so it stays at 10.
                if (bgmButtons[0].isClicked())
                {
                    float musicVol = (bgmVolume - 1) / 10.0F;
                    if (musicVol < 0.0F)
                    {
                        musicVol = 0.0F;
                    }
                    bgmVolume = (int) (10.0F * musicVol);
                    soundManager.setMusicVolume(musicVol);
                    volumeLabels[0].setText("" + (int) (soundManager.getMusicVolume() * 10.0F));
                }
                else if (bgmButtons[1].isClicked())
                {
                    float musicVol = (bgmVolume + 1) / 10.0F;
                    if (musicVol > 1.0F)
                    {
                        musicVol = 1.0F;
                    }
                    bgmVolume = (int) (10.0F * musicVol);
                    soundManager.setMusicVolume(musicVol);
                    volumeLabels[0].setText("" + (int) (soundManager.getMusicVolume() * 10.0F));
                }
                else if (sfxButtons[0].isClicked())
                {
                    float sfxVol = (sfxVolume - 1) / 10.0F;
                    if (sfxVol < 0.0F)
                    {
                        sfxVol = 0.0F;
                    }
                    sfxVolume = (int) (10.0F * sfxVol);
                    soundManager.setSfxVolume(sfxVol);
                    volumeLabels[1].setText("" + (int) (soundManager.getSfxVolume() * 10.0F));
                }
                else if (sfxButtons[1].isClicked())
                {
                    float sfxVol = (sfxVolume + 1) / 10.0F;
                    if (sfxVol > 1.0F)
                    {
                        sfxVol = 1.0F;
                    }
                    sfxVolume = (int) (10.0F * sfxVol);
                    soundManager.setSfxVolume(sfxVol);
                    volumeLabels[1].setText("" + (int) (soundManager.getSfxVolume() * 10.0F));
                }
                else if (restoreButton.isClicked())
                {
                    // Checks the billing inventory for a past tako purchase and, if one is found,
                    // turns on lasting double income.
                    grantTakoPurchase();
                }
            }
            else if (popup.hasTag("about"))
            {
                if (linkButtons[0].isClicked())
                {
                    openUrl("http://www.studio.example", "GO TO URL", "CREDITS", "STUDIO CONTOH");
                }
                else if (linkButtons[1].isClicked())
                {
                    openUrl("http://fanpage.example", "GO TO URL", "CREDITS", "FANPAGE");
                }
                else if (linkButtons[2].isClicked())
                {
                    openUrl("http://photos.example", "GO TO URL", "CREDITS", "PHOTO PAGE");
                }
            }
            else if (popup.hasTag("permission"))
            {
                if (popup.isConfirmed())
                {
                    GameSaveManager.getInstance().requestPermission();
                }
            }
            else if (popup.hasTag("settings permission"))
            {
                if (popup.isConfirmed())
                {
                    // Opens this app's system details page, where permissions can be changed.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
            else if (popup.hasTag("ambil hadiah quest"))
            {
                if (popup.isConfirmed())
                {
                    // Claiming pays the mission reward and replaces the mission with a new one for
                    // the current top level.
                    addYellowCoins(mission.getReward());
                    mission = createQuest();
                }
            }
            else if (popup.hasTag("reset"))
            {
                // Confirming starts the fade to white. resetGame runs once the screen is fully
                // white.
                if (popup.isConfirmed())
                {
                    state = 3;
                }
            }
            else if (popup.hasTag("konfirmasi cloud"))
            {
                if (confirmCloudButton.isClicked())
                {
                    // The cloud data comes back through GooglePlayManager. The popup closes right
                    // away.
                    GooglePlayManager.getInstance().loadFromCloud();
                    popup.hide();
                }
                else if (cancelCloudButton.isClicked())
                {
                    popup.hide();
                }
            }
            else if (popup.hasTag("tawaran load"))
            {
                // First load offer after sign-in: Load reads the snapshot, and the other button
                // asks again before giving up the cloud data.
                if (loadCloudButton.isClicked())
                {
                    loadCloudData(GooglePlayManager.getInstance().loadSnapshot("Akang_tahu_bulat_data.own"));
                    popup.hide();
                }
                else if (overwriteButton.isClicked())
                {
                    // Replaces the popup with a second confirmation. New Load and Timpa buttons
                    // take over the same fields, placed lower.
                    popup = PopupDialog.createCustom("Konfirmasi", "Apakah kamu yakin untuk tidak mengambil data kamu sebelumnya dari cloud?\nApabila kamu tidak mengambil data dari cloud, maka data kamu akan ditimpa dengan data yang baru.", "no button");
                    popup.setTag("tawaran load 2");
                    Texture purpleButtonTexture = TextureCache.getInstance().get("ui/popup/p2_btnActive.png");
                    loadCloudButton = new TextButton(purpleButtonTexture, null, 501, 360, Widget.Anchor.TOP, "Load", 5902337, 0, 0.0F, GameSaveManager.getInstance().boldFont, 30);
                    overwriteButton = new TextButton(purpleButtonTexture, null, 237, 360, Widget.Anchor.TOP, "Timpa", 5902337, 0, 0.0F, GameSaveManager.getInstance().boldFont, 30);
                    Container popupContainer = new Container(popup.getX(), popup.getY());
                    popupContainer.addChild(loadCloudButton);
                    popupContainer.addChild(overwriteButton);
                    popup.addContent(popupContainer);
                    popup.show();
                }
            }
            else if (popup.hasTag("tawaran load 2"))
            {
                if (loadCloudButton.isClicked())
                {
                    loadCloudData(GooglePlayManager.getInstance().loadSnapshot("Akang_tahu_bulat_data.own"));
                    popup.hide();
                }
                else if (overwriteButton.isClicked())
                {
                    // Declining keeps the local data. The next saveGame will upload it over the
                    // cloud copy.
                    popup.hide();
                }
            }
        }
        else
        {
            // Bottom buttons react only while no popup is open.
            for (int i = 0; i < navButtons.length; i++)
            {
                if (navButtons[i].isClicked())
                {
                    // Tutorial steps that advance on the Akang Tahu and Tingkatkan buttons.
                    if (i == 0 && tutorialActive)
                    {
                        if (tutorialStep == 1)
                        {
                            tutorialStep = 2;
                            tutorialText.setText("Tombol itu sepertinya menarik untuk ditekan. Ayo tekan tombol itu untuk mempekerjakan Akang Tahu Bulat yang lain!");
                        }
                        else if (tutorialStep == 3)
                        {
                            tutorialStep = 4;
                            TutorialHand.getInstance().pointAt(akangList.get(0), akangList.get(1));
                            tutorialText.setText("Koq mereka mirip ya?! Apakah kalau digabung bisa berubah???");
                        }
                    }
                    else if (i == 1 && tutorialActive)
                    {
                        if (tutorialStep == 6)
                        {
                            tutorialStep = 7;
                            tutorialText.setText("Mari kita buka booth di Job Expo untuk mendapatkan lamaran pekerjaan secara otomatis!");
                        }
                        else if (tutorialStep == 8)
                        {
                            tutorialStep = 9;
                            tutorialPaused = true;
                            tutorialText.setText("Surat lamaran pekerjaan datang otomatis dari langit! Buka dan gabungkan terus Akang Tahu Bulat untuk mengikuti perjalanan karirnya!");
                        }
                    }
                    // Tapping the button of the open page closes it again.
                    if (navButtons[i].getMode() == 1)
                    {
                        nextScreen = 0;
                        navButtons[i].setMode(0);
                    }
                    else if (i == 3)
                    {
                        // The mission button opens only a popup. A finished mission gets a claim
                        // button and the tag that pays the reward.
                        if (mission.isComplete())
                        {
                            popup = PopupDialog.createWithButton("Misi", mission.getDescription(), "Ambil");
                            popup.setTag("ambil hadiah quest");
                        }
                        else
                        {
                            popup = PopupDialog.create("Misi", mission.getDescription());
                        }
                        popup.show();
                    }
                    else
                    {
                        // Only one bottom button is highlighted at a time.
                        if (selectedMenu != -1)
                        {
                            navButtons[selectedMenu].setMode(0);
                        }
                        selectedMenu = i;
                        navButtons[selectedMenu].setMode(1);
                        // The last button opens the main menu. The others open a list page built
                        // here, and changeScreen builds it once more.
                        if (i == navButtons.length - 1)
                        {
                            nextScreen = 2;
                        }
                        else
                        {
                            nextScreen = 1;
                            buildMenuPage(selectedMenu);
                        }
                    }
                }
            }
        }

        // The reward button is clickable only while rewardPanel shows, which is after a() has
        // shown it.
        if (rewardPanel.isVisible() && videoAdButton.isClicked())
        {
            showRewardedAd("plus1Koin");
        }

        // Header, area selector, double-income banner and bottom menu are drawn over every screen
        // except the splash.
        if (screen >= 0)
        {
            rootPanel.draw(drawCanvas);
            if (headerPanel.isVisible())
            {
                tickerBanner.render(drawCanvas);
            }
        }

        // Tutorial hand and text box drawn over the screen. Each step points at what the player
        // has to press.
        if (tutorialActive && screen >= 0)
        {
            switch (tutorialStep)
            {
                case 0:
                {
                    // Step 0 needs an envelope in envelopeList to point at.
                    RankedItem targetEnvelope = envelopeList.get(0);
                    TutorialHand.getInstance().setX(targetEnvelope.getX() - targetEnvelope.getWidth());
                    TutorialHand.getInstance().setY(targetEnvelope.getY() - targetEnvelope.getHeight());
                    TutorialHand.getInstance().draw(drawCanvas);
                    break;
                }
                case 1:
                    // The first frame after a step change skips touch checks, so the touch that
                    // made the change cannot also advance it.
                    if (tutorialPaused)
                    {
                        tutorialPaused = false;
                    }
                    else if (!navButtons[0].isVisible())
                    {
                        TutorialHand.getInstance().setX(screenWidth / 2 - TutorialHand.getInstance().getWidth() / 2);
                        TutorialHand.getInstance().setY(screenHeight - 200);
                        TutorialHand.getInstance().draw(drawCanvas);
                        // Any tap here reveals the header and the first bottom button. The next
                        // frames point the hand at that button.
                        if (input.isTouchUp(0, 0, screenWidth, screenHeight))
                        {
                            tutorialText.setText("Dagang Tahu Bulat keliling kampung sendirian tentu melelahkan. Ayo kita cari Akang Tahu Bulat yang lainnya dengan menekan tombol menu Akang Tahu.");
                            headerPanel.setVisible(true);
                            navButtons[0].setVisible(true);
                            navLabels[0].setVisible(true);
                        }
                    }
                    else
                    {
                        TutorialHand.getInstance().setX(-50);
                        TutorialHand.getInstance().setY(screenHeight - 200);
                        TutorialHand.getInstance().draw(drawCanvas);
                    }
                    break;
                case 2:
                    TutorialHand.getInstance().setX(screenWidth - 250);
                    TutorialHand.getInstance().setY(headerPanel.getHeight() + 150);
                    TutorialHand.getInstance().draw(drawCanvas);
                    break;
                case 3:
                    TutorialHand.getInstance().setX(-50);
                    TutorialHand.getInstance().setY(screenHeight - 200);
                    TutorialHand.getInstance().draw(drawCanvas);
                    break;
                case 4:
                    // Step 4 keeps the target set by pointAt.
                    TutorialHand.getInstance().draw(drawCanvas);
                    break;
                // Same as step 1, for the Tingkatkan button.
                case 6:
                    if (tutorialPaused)
                    {
                        tutorialPaused = false;
                    }
                    else if (!navButtons[1].isVisible())
                    {
                        TutorialHand.getInstance().setX(screenWidth / 2 - TutorialHand.getInstance().getWidth() / 2);
                        TutorialHand.getInstance().setY(screenHeight - 200);
                        TutorialHand.getInstance().draw(drawCanvas);
                        if (input.isTouchUp(0, 0, screenWidth, screenHeight))
                        {
                            tutorialText.setText("Coba tekan tombol tingkatkan");
                            headerPanel.setVisible(true);
                            navButtons[1].setVisible(true);
                            navLabels[1].setVisible(true);
                        }
                    }
                    else
                    {
                        TutorialHand.getInstance().setX(128 + 2);
                        TutorialHand.getInstance().setY(screenHeight - 200);
                        TutorialHand.getInstance().draw(drawCanvas);
                    }
                    break;
                case 7:
                    TutorialHand.getInstance().setX(screenWidth - 250);
                    // Points at the envelope offer, which is one row higher while the ad offer is
                    // hidden.
                    if (doubleIncomeActive)
                    {
                        TutorialHand.getInstance().setY(headerPanel.getHeight() + 150);
                    }
                    else
                    {
                        TutorialHand.getInstance().setY(headerPanel.getHeight() + 350);
                    }
                    TutorialHand.getInstance().draw(drawCanvas);
                    break;
                case 8:
                    TutorialHand.getInstance().setX(128 + 2);
                    TutorialHand.getInstance().setY(screenHeight - 200);
                    TutorialHand.getInstance().draw(drawCanvas);
                    break;
                case 9:
                    if (tutorialPaused)
                    {
                        tutorialPaused = false;
                    }
                    else
                    {
                        TutorialHand.getInstance().setX(screenWidth / 2 - TutorialHand.getInstance().getWidth() / 2);
                        TutorialHand.getInstance().setY(screenHeight - 200);
                        TutorialHand.getInstance().draw(drawCanvas);
                        if (input.isTouchUp(0, 0, screenWidth, screenHeight))
                        {
                            // Ends the tutorial: the full field height comes back, and the last
                            // three bottom buttons appear.
                            tutorialActive = false;
                            spawnHeight = 825;
                            for (int i = 2; i < navButtons.length; i++)
                            {
                                navButtons[i].setVisible(true);
                                navLabels[i].setVisible(true);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Step 5, right after the tutorial merge, hides the text box until the career board.
            if (tutorialStep != 5)
            {
                tutorialPanel.draw(drawCanvas);
            }
        }

        // Popups and the statistics popup draw over a dark veil.
        if (popup != null && popup.isVisible())
        {
            drawCanvas.fillRect(0, 0, screenWidth, screenHeight, 0, 180);
            popup.draw(drawCanvas);
        }

        if (statsPopup != null && statsPopup.isVisible())
        {
            drawCanvas.fillRect(0, 0, screenWidth, screenHeight, 0, 180);
            statsPopup.draw(drawCanvas);
        }

        // Drawn once more after the statistics popup, so a popup always ends on top.
        if (popup != null && popup.isVisible())
        {
            popup.draw(drawCanvas);
        }
        // The fading splash covers everything else until it is disposed.
        if (splash != null)
        {
            splash.draw(drawCanvas);
        }
        buffer.present();
        // Only one of share, cloud check and cloud save runs per frame. A pending save waits for a
        // frame with neither of the others.
        if (pendingShare)
        {
            pendingShare = false;
            // The picture skips the header and leaves out the bottom of the field. Its height is H
            // - 155, with H the space between header and bottom menu.
            Bitmap shareBitmap = Bitmap.createBitmap(screenWidth, screenHeight - headerPanel.getHeight() - bottomMenuPanel.getHeight() - 155, Bitmap.Config.RGB_565);
            Canvas bitmapCanvas = new Canvas(shareBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // Drawing the full frame 157 px higher (the header height) cuts off the header.
            bitmapCanvas.drawBitmap(buffer.getBitmap(), 0.0F, -headerPanel.getHeight(), paint);
            TextPaint watermarkPaint = new TextPaint();
            String watermark = GameEngine.getInstance().getResources().getString(R.string.watermark_share);
            watermarkPaint.setTextAlign(Paint.Align.RIGHT);
            // These color ints carry no alpha byte. setAlpha(255) after setColor is what makes the
            // paint opaque.
            watermarkPaint.setColor(3355443);
            watermarkPaint.setAlpha(255);
            watermarkPaint.setTypeface(saveManager.regularFont);
            watermarkPaint.setTextSize(25.0F);
            Paint watermarkBgPaint = new Paint();
            watermarkBgPaint.setColor(16777215);
            watermarkBgPaint.setStyle(Paint.Style.FILL);
            watermarkBgPaint.setAlpha(255);
            // A white band over the last 40 px of the picture, with the watermark right-aligned 20
            // px from the edge and its baseline 10 px above the bottom.
            bitmapCanvas.drawRect(0.0F, screenHeight - headerPanel.getHeight() - bottomMenuPanel.getHeight() - 195, 768.0F, screenHeight - headerPanel.getHeight() - bottomMenuPanel.getHeight() - 155, watermarkBgPaint);
            bitmapCanvas.drawText(watermark, screenWidth - 20, screenHeight - headerPanel.getHeight() - bottomMenuPanel.getHeight() - 165, watermarkPaint);
            GameSaveManager.getInstance().share(shareBitmap, GameEngine.getInstance().getResources().getString(R.string.text_share), activity, this);
        }
        else if (checkCloudOnLogin && GooglePlayManager.getInstance() != null)
        {
            // Runs once: the flag is cleared before the check starts.
            if (GooglePlayManager.getInstance().isSignedIn())
            {
                checkCloudOnLogin = false;
                // The snapshot lookup runs on its own thread. The popup it may build is picked up
                // by later frames through the popup field.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Snapshots.OpenSnapshotResult openSnapshotResult = Games.t.a(GooglePlayManager.getInstance().getApiClient(), "Akang_tahu_bulat_data.own", false).a();
                        Log.d("HASIL LOAD DARI LOGIN", "" + openSnapshotResult);
                        // When the check on the result holds, a popup tagged "tawaran load" offers
                        // to load the cloud data.
                        if (openSnapshotResult.e().c())
                        {
                            Texture purpleButtonTexture = TextureCache.getInstance().get("ui/popup/p2_btnActive.png");
                            loadCloudButton = new TextButton(purpleButtonTexture, null, 501, 260, Widget.Anchor.TOP, "Load", 5902337, 0, 0.0F, GameSaveManager.getInstance().boldFont, 30);
                            overwriteButton = new TextButton(purpleButtonTexture, null, 237, 260, Widget.Anchor.TOP, "Tidak", 5902337, 0, 0.0F, GameSaveManager.getInstance().boldFont, 30);
                            popup = PopupDialog.createCustom("INFORMASI", "Kamu memiliki data di cloud. Apakah kamu ingin meloadnya?", "no button");
                            popup.setTag("tawaran load");
                            Container popupContainer = new Container(popup.getX(), popup.getY());
                            popupContainer.addChild(loadCloudButton);
                            popupContainer.addChild(overwriteButton);
                            popup.addContent(popupContainer);
                            popup.show();
                        }
                    }
                }).start();
            }
        }
        else if (pendingSave && !tutorialActive && GooglePlayManager.getInstance() != null)
        {
            // A local save comes first, then the cloud copy, with the current frame as its picture
            // and the coin balance as its text.
            saveLocal();
            GooglePlayManager.getInstance().saveSnapshot("Akang_tahu_bulat_data.own", buffer.getBitmap(), GameSaveManager.getInstance().getSaveData(), "Uang anda: " + yellowCoins.toString(), null);
            pendingSave = false;
        }

        // The requested screen takes effect only after the whole frame is drawn.
        if (nextScreen != screen)
        {
            changeScreen(nextScreen, -1);
        }
    }

    public void onResumeGame()
    {
        GameSaveManager.getInstance().shareImage();
    }

    public void showPermissionPopup()
    {
        // Both permission popups share the "permission" tag. Confirming either one asks for the
        // permission again.
        popup = PopupDialog.create(GameEngine.getInstance().getResources().getString(R.string.title_popup_permission), GameEngine.getInstance().getResources().getString(R.string.text_popup_permission_1));
        popup.setTag("permission");
        popup.show();
    }

    public void showSharePermissionPopup()
    {
        popup = PopupDialog.createWithButton(GameEngine.getInstance().getResources().getString(R.string.title_popup_permission), GameEngine.getInstance().getResources().getString(R.string.text_popup_permission_2), GameEngine.getInstance().getResources().getString(R.string.text_btn_share));
        popup.setTag("permission");
        popup.show();
    }

    public void showSettingsPermissionPopup()
    {
        // This popup's confirm opens the app's system settings.
        settingsRequested = true;
        popup = PopupDialog.createWithButton(GameEngine.getInstance().getResources().getString(R.string.title_popup_permission), GameEngine.getInstance().getResources().getString(R.string.text_popup_permission_3), GameEngine.getInstance().getResources().getString(R.string.text_btn_settings));
        popup.setTag("settings permission");
        popup.show();
    }

    // Rewarded ads
    private void showRewardedAd(String rewardId)
    {
        // Stored before the UI thread runs. a(reward) reads it to decide the grant.
        pendingAdReward = rewardId;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // When rewardedVideoAd.a() is false, nothing is shown and a new load is started.
                if (rewardedVideoAd.a())
                {
                    rewardedVideoAd.b();
                }
                else
                {
                    loadRewardedAd();
                }
            }
        });
    }

    public void loadCloudData(String data)
    {
        // Clears the whole run before loadData fills it again. Counters and areaCounts are rebuilt
        // from what is loaded.
        envelopeList.clear();
        sortedItems.clear();
        akangList.clear();
        dewaSprite = null;
        buyCounts = new int[20];
        upgradeCounts = new int[20];
        areaCounts = new int[AREA_COUNT - 1];
        envelopeTimer = 0.0F;
        GameSaveManager.getInstance().loadData(data);

        Log.d("Orang Size", "" + akangList.size());

        showArea(0);
        nextScreen = 0;
        // Loading cloud data skips the rest of the tutorial and reveals every control.
        if (tutorialActive)
        {
            spawnHeight = 825;
            headerPanel.setVisible(true);
            tutorialActive = false;
            for (int i = 0; i < navButtons.length; i++)
            {
                navButtons[i].setVisible(true);
                navLabels[i].setVisible(true);
            }
        }

        // Akangs get random spots and are counted per area, as in the constructor.
        for (Akang akang : akangList)
        {
            areaCounts[akang.getArea()]++;
            akang.setX(GameEngine.getInstance().randomInt(spawnX, spawnX + spawnWidth - akang.getWidth()));
            akang.setY(GameEngine.getInstance().randomInt(spawnY + akang.getHeight() / 2, spawnY + spawnHeight));
        }
        // Offline income and envelopes are worked out again from the loaded data, in the same
        // order as the constructor.
        addYellowCoins(buildOfflineRevenue());
        long offlineSeconds = GameClock.getInstance().getOfflineSeconds();
        if (envelopeInterval > 0.0F)
        {
            pendingEnvelopes += (int) (offlineSeconds / envelopeInterval);
        }
        Log.d("amplopoff", offlineSeconds + " " + envelopeInterval);
        pendingEnvelopes = pendingEnvelopes > (areaCapacity - areaCounts[0]) ? (areaCapacity - areaCounts[0]) : pendingEnvelopes;
        refillEnvelopes();
        // A new mission always replaces the loaded one here.
        mission = createQuest();
        refreshCoinRate();
        blueCoinLabel.setText(blueCoins.formatDigits(3));
    }

    public int getSfxVolume()
    {
        return sfxVolume;
    }

    public int getBgmVolume()
    {
        return bgmVolume;
    }

    public void setSfxVolume(int sfxVolume)
    {
        // Only stores the 0 to 10 value. SoundManager gets it divided by 10 in the constructor and
        // in the settings popup.
        this.sfxVolume = sfxVolume;
    }

    public void setBgmVolume(int bgmVolume)
    {
        this.bgmVolume = bgmVolume;
    }

    public String getYellowCoinTotal()
    {
        // Returns the lifetime total, not the balance. getYellowCoinText returns the balance.
        return totalEarned.toString();
    }

    public void setYellowCoinTotal(String totalEarned)
    {
        this.totalEarned = BigNumber.fromString(totalEarned);
    }

    @Override
    public void onMenuPressed()
    {
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the topmost layer first: popup, then the statistics popup. On the field it
        // saves and asks to exit. On a page it behaves like that page's close button.
        if (popup != null && popup.isVisible())
        {
            popup.close();
        }
        else if (statsPopup != null && statsPopup.isVisible())
        {
            statsPopup.setVisible(false);
        }
        else if (screen == 0)
        {
            saveGame();
            popup = PopupDialog.createWithButton("Konfirmasi", "Apakah anda yakin ingin keluar?", "Ya!");
            popup.setTag("EXIT");
            popup.show();
        }
        else
        {
            if (selectedMenu == 0 && tutorialActive)
            {
                if (tutorialStep == 3)
                {
                    tutorialStep = 4;
                    TutorialHand.getInstance().pointAt(akangList.get(0), akangList.get(1));
                    tutorialText.setText("Koq mereka mirip ya?! Apakah kalau digabung bisa berubah???");
                }
            }
            else if (selectedMenu == 1 && tutorialActive && tutorialStep == 8)
            {
                tutorialStep = 9;
                tutorialPaused = true;
                tutorialText.setText("Surat lamaran pekerjaan datang otomatis dari langit! Buka dan gabungkan terus Akang Tahu Bulat untuk mengikuti perjalanan karirnya!");
            }
            nextScreen = 0;
            selectedMenu = -1;
            for (int i = 0; i < navButtons.length; i++)
            {
                navButtons[i].setMode(0);
            }
        }
    }

    private void spawnAkang(int tier, int area)
    {
        Akang akang = new Akang(tier, area);
        // x is drawn between spawnX and spawnWidth - width, and y stays spawnPadding inside the
        // field's top and bottom.
        akang.setX(GameEngine.getInstance().randomInt(spawnX, spawnWidth - akang.getWidth()));
        akang.setY(GameEngine.getInstance().randomInt(spawnY + spawnPadding, spawnY + spawnHeight - spawnPadding));
        akangList.add(akang);
        sortedItems.add(akang);
        // Counts toward the area's capacity, which buyers check before calling.
        areaCounts[area]++;
        refreshCoinRate();
        saveGame();
    }

    private void spawnAkangAt(int tier, int area, int x, int y)
    {
        // Placed exactly where an opened envelope was.
        Akang akang = new Akang(tier, area);
        akang.setX(x);
        akang.setY(y);
        akangList.add(akang);
        sortedItems.add(akang);
        areaCounts[area]++;
        refreshCoinRate();
        saveGame();
    }

    private void addAkangEnvelope()
    {
        // Random spot in area 0, kept spawnPadding inside the field vertically.
        EnvelopeSprite envelope = new EnvelopeSprite(GameEngine.getInstance().randomInt(spawnX, spawnWidth - 179),
                GameEngine.getInstance().randomInt(spawnY + spawnPadding, spawnY + spawnHeight - spawnPadding));
        sortedItems.add(envelope);
        envelopeList.add(envelope);
        // Envelopes use area 0 slots, so a full area 0 stops them.
        areaCounts[0]++;
        saveGame();
    }

    private BigNumber sumCoinRate()
    {
        // Sum of every akang's income plus the dewa's, without the ×2 bonus. Offline revenue
        // applies its own doubling.
        BigNumber rate = new BigNumber("0");
        for (Akang akang : akangList)
        {
            rate = rate.add(new BigNumber(akang.getIncomePerMinute()).toString());
        }
        return dewaSprite != null ? rate.add(dewaSprite.getIncomeText()) : rate;
    }

    private void refreshCoinRate()
    {
        BigNumber rate = new BigNumber("0");
        for (Akang akang : akangList)
        {
            rate = rate.add(new BigNumber(akang.getIncomePerMinute()).toString());
        }
        if (dewaSprite != null)
        {
            rate = rate.add(dewaSprite.getIncomeText());
        }
        // Income is doubled for two hours after a rewarded ad, or forever with the tako purchase
        if (adRewardTime != 0L && (SystemClock.elapsedRealtime() - adRewardTime) / 1000L <= 7200L || ShopItem.find("tako").isOwned())
        {
            rate = rate.multiply("2");
            if (incomeLabel != null)
            {
                incomeLabel.setText("+" + rate.formatDigits(3) + "/menit (x2 on)");
            }
            // Only ever set to true here. update() clears it when the ad bonus ends.
            doubleIncomeActive = true;
        }
        else if (incomeLabel != null)
        {
            incomeLabel.setText("+" + rate.formatDigits(3) + "/menit");
        }
        // The new rate applies from the next collectIncome on.
        incomePerMinute = rate;
    }

    private void spawnGoldenTahu(int pivotX, int pivotY)
    {
        int emptyIndex = 0;
        // Uses the first free slot. With all 50 busy, nothing is shown.
        while (emptyIndex < goldenTahus.length)
        {
            if (goldenTahus[emptyIndex] != null)
            {
                emptyIndex++;
                continue;
            }
            goldenTahus[emptyIndex] = new Sprite(TextureCache.getInstance().get("tahu_emas.png"), pivotX, pivotY);
            goldenTahus[emptyIndex].setScaleX(0.0F, goldenTahus[emptyIndex].getWidth() / 2);
            goldenTahus[emptyIndex].setScaleY(0.0F, goldenTahus[emptyIndex].getHeight() / 2);
            final int slot = emptyIndex;
            // Pops from zero to 1.2 in 0.3 s, settles at 1.0, waits 0.1 s, then eases out. The end
            // listener frees the slot.
            new SequenceAnimation(new Animation[]
                    {
                            new ParallelAnimation(new Animation[]
                                    {
                                            Animation.scaleXTo(goldenTahus[emptyIndex], 1.2F, 0.3F, goldenTahus[emptyIndex].getWidth() / 2),
                                            Animation.scaleYTo(goldenTahus[emptyIndex], 1.2F, 0.3F, goldenTahus[emptyIndex].getHeight() / 2)
                                    }),
                            new ParallelAnimation(new Animation[]
                                    {
                                            Animation.scaleXTo(goldenTahus[emptyIndex], 1.0F, 0.2F, goldenTahus[emptyIndex].getWidth() / 2),
                                            Animation.scaleYTo(goldenTahus[emptyIndex], 1.0F, 0.2F, goldenTahus[emptyIndex].getHeight() / 2)
                                    }),
                            Animation.delay(0.1F),
                            Animation.easeTo(goldenTahus[emptyIndex], 0, 0.3F, Animation.PlayMode.SEMAKIN_CEPAT)
                    }).setListener(new EmitterListener()
            {
                @Override
                public void onFinish(Animation animation)
                {
                    goldenTahus[slot] = null;
                }
            }).start();
            break;
        }
    }

    private void showFloatingCoins(String amountText, int pivotX, int pivotY)
    {
        int emptyIndex = 0;
        // Uses the first free slot, or shows nothing if every slot is busy.
        while (emptyIndex < floatingTexts.length)
        {
            if (floatingTexts[emptyIndex] != null)
            {
                emptyIndex++;
                continue;
            }
            Container root = new Container(pivotX, pivotY - 50);
            Label plus = new Label("+", GameSaveManager.getInstance().boldFont, 0, 50);
            plus.setY(plus.getHeight());
            Sprite coinSprite = new Sprite(TextureCache.getInstance().get("ui/iconUangKuning.png"), plus.getX() + plus.getWidth() + 10, 10);
            Label floatText = new Label(amountText, GameSaveManager.getInstance().boldFont, 0, 50);
            floatText.setY(plus.getHeight());
            floatText.setX(coinSprite.getX() + coinSprite.getWidth() + 10);
            root.addChild(coinSprite);
            root.addChild(plus);
            root.addChild(floatText);
            // Centres the "+", the coin and the amount on pivotX, including the two 10 px gaps.
            root.setX(pivotX - (plus.getWidth() + coinSprite.getWidth() + floatText.getWidth() + 20) / 2);
            // Fades out in 0.9 s while rising 200 px over 1 s. update() frees the slot once alpha
            // is 0.
            new ParallelAnimation(new Animation[]
                    {
                            Animation.fadeTo(root, 0, 0.9F),
                            Animation.moveYTo(root, root.getY() - 200, 1.0F)
                    }).start();
            floatingTexts[emptyIndex] = root;
            break;
        }
    }

    /**
     * Saves locally, but not while the tutorial runs (see onPause), and, if Play services are set
     * up, marks a cloud upload for the end of the frame.
     */
    public void saveGame()
    {
        collectIncome();
        // The cloud flag is set whenever Play services exist, even during the tutorial. The upload
        // itself in update() waits until the tutorial ends.
        if (!tutorialActive)
        {
            GameSaveManager.getInstance().save();
        }
        if (GooglePlayManager.getInstance() != null)
        {
            pendingSave = true;
        }
    }

    public void saveLocal()
    {
        // Saves locally even during the tutorial, unlike saveGame.
        collectIncome();
        GameSaveManager.getInstance().save();
    }

    private void collectIncome()
    {
        // Banks elapsed × incomePerMinute / 60. For example, 90 s at 200 per minute adds 300.
        // Resetting the clock makes each second count only once, at the rate in effect now.
        addYellowCoins(BigNumber.valueOf(GameClock.getInstance().getElapsed()).multiply(incomePerMinute.toString()).divide(BigNumber.fromInt(60).toString()).toString());
        yellowCoinLabel.setText(yellowCoins.formatDigits(6));
        GameClock.getInstance().reset();
    }

    public void setYellowCoinText(String value)
    {
        // Sets the balance directly, with no change to the lifetime total.
        yellowCoins = new BigNumber(value);
        Log.d("uang pemain rev", yellowCoins.toString());
    }

    public String getYellowCoinText()
    {
        return yellowCoins.toString();
    }

    public String getRevenueText()
    {
        // "0" while the rate is not set.
        return incomePerMinute == null ? "0" : incomePerMinute.toString();
    }

    public void setRevenueText(String revenue)
    {
    }

    public LinkedList<Akang> getAkangList()
    {
        return akangList;
    }

    public void setAkangList(LinkedList<Akang> akangList)
    {
        // Replaces the list and adds each akang to the draw list in mode 0. areaCounts is not
        // touched, and the constructor or loadCloudData recounts it.
        this.akangList = akangList;
        for (Akang akang : akangList)
        {
            sortedItems.add(akang);
            akang.setMode(0);
        }
    }

    public int getTopAkangLevel()
    {
        return topAkangLevel;
    }

    public void setTopAkangLevel(int topAkangLevel)
    {
        this.topAkangLevel = topAkangLevel;
    }

    private void addBlueCoins(int value)
    {
        // Updates the label too, with up to 3 digits shown.
        blueCoins = blueCoins.add(BigNumber.fromInt(value).toString());
        blueCoinLabel.setText(blueCoins.formatDigits(3));
    }

    public int getSpawnX()
    {
        return spawnX;
    }

    public int getSpawnY()
    {
        return spawnY;
    }

    public int getSpawnWidth()
    {
        return spawnWidth;
    }

    public int getSpawnHeight()
    {
        return spawnHeight;
    }

    public int getSpawnPadding()
    {
        return spawnPadding;
    }

    public void mergeAkang(Akang a, Akang b)
    {
        // During the constructor's offline merges the sounds are not loaded yet and sfxAkangJoin
        // is still 0, so no sound plays.
        if (soundManager != null && sfxAkangJoin != 0)
        {
            soundManager.playSfx(sfxAkangJoin);
        }
        // No mission exists yet when the constructor's offline merges run.
        if (mission != null)
        {
            mission.progress(1, 3);
        }
        // Any merge during the tutorial moves it to step 5 and stops the hand.
        if (tutorialActive)
        {
            tutorialStep = 5;
            TutorialHand.getInstance().stop();
            tutorialText.setText("Menggabungkan 2 Akang Tahu Bulat akan meningkatkan karirnya. Gabungkan terus akang-akang tahu bulat demi kemajuan karirnya!");
        }
        // Tiers 0 to 2 move up one tier in the same area. b becomes the new akang and a is
        // removed, freeing one slot. For example, level 5 (area 1, tier 1) becomes level 6.
        if (a.getLevel() == b.getLevel() && a.getLevel() % COLUMNS + 1 < COLUMNS)
        {
            akangList.remove(a);
            sortedItems.remove(a);
            akangList.remove(b);
            sortedItems.remove(b);
            areaCounts[a.getArea()]--;
            b.setType(a.getLevel() % COLUMNS + 1, a.getArea());
            b.walkBy(0, 0);
            akangList.add(b);
            sortedItems.add(b);
            b.resumeBob();
        }
        else if (a.getLevel() == b.getLevel() && a.getLevel() % COLUMNS + 1 >= COLUMNS && a.getArea() + 1 < AREA_COUNT - 1)
        {
            // The last tier of an area promotes the akang into the next area
            if (areaCounts[a.getArea() + 1] < areaCapacity)
            {
                akangList.remove(a);
                sortedItems.remove(a);
                akangList.remove(b);
                sortedItems.remove(b);
                // Both leave this area and b enters the next one. If the next area is full,
                // both stay on the field as they were.
                areaCounts[a.getArea()] -= 2;
                areaCounts[a.getArea() + 1]++;
                b.setType(0, a.getArea() + 1);
                b.walkBy(0, 0);
                akangList.add(b);
                sortedItems.add(b);
                b.resumeBob();
                if (currentArea < b.getArea())
                {
                    pendingAkang = b;
                }
            }
            else
            {
                // The next area is full. Both akangs go back into akangList where they stood, and
                // the merge does nothing.
                a.moving = false;
                a.stopMoving();
                a.resumeBob();
                akangList.add(a);
                akangList.add(b);
            }
        }
        else if (a.getLevel() == b.getLevel() && a.getLevel() % COLUMNS + 1 >= COLUMNS && a.getArea() + 1 == AREA_COUNT - 1)
        {
            // Merging two top-level akangs summons a dewa
            akangList.remove(a);
            akangList.remove(b);
            sortedItems.remove(a);
            sortedItems.remove(b);
            areaCounts[a.getArea()] -= 2;
            b = null;
        }
        // Income changes before any showcase starts, since the new akang or the dewa earns from
        // now on.
        refreshCoinRate();
        if (b == null)
        {
            // Only the first dewa is created and shown. Later ones only raise its count.
            if (dewaSprite == null)
            {
                int dewaType = pickDewaType();
                // 20 is one past the last akang level, which opens the sixth area in the area
                // selector.
                topAkangLevel = 20;
                dewaSprite = new DewaSprite(dewaType);
                refreshCoinRate();
                dewaTypeCounts[dewaType]++;
                Log.d("jenis dewa", "" + dewaType);
                // The dewa grows and bounces in state 1, then its career board shows with index
                // type + 20.
                selectedAkang = dewaSprite;
                dewaSprite.pauseBob();
                if (GooglePlayManager.getInstance() != null)
                {
                    GooglePlayManager.getInstance().unlockAchievement("ACHIEVEMENT_ID_DEWA");
                    if (sumDewaTypeCounts() >= 3)
                    {
                        GooglePlayManager.getInstance().unlockAchievement("ACHIEVEMENT_ID_THREE_DEWA");
                    }
                }
                new SequenceAnimation(new Animation[]
                        {
                                new ParallelAnimation(new Animation[]
                                        {
                                                Animation.scaleXTo(dewaSprite, 1.2F, 0.5F, dewaSprite.getWidth() / 2),
                                                Animation.scaleYTo(dewaSprite, 1.2F, 0.5F, dewaSprite.getHeight())
                                        }),
                                new ParallelAnimation(new Animation[]
                                        {
                                                Animation.scaleXTo(dewaSprite, 0.8F, 0.3F, dewaSprite.getWidth() / 2),
                                                Animation.scaleYTo(dewaSprite, 0.8F, 0.3F, dewaSprite.getHeight())
                                        }),
                                new ParallelAnimation(new Animation[]
                                        {
                                                Animation.scaleXTo(dewaSprite, 1.1F, 0.2F, dewaSprite.getWidth() / 2),
                                                Animation.scaleYTo(dewaSprite, 1.1F, 0.2F, dewaSprite.getHeight())
                                        }),
                                new ParallelAnimation(new Animation[]
                                        {
                                                Animation.scaleXTo(dewaSprite, 1.0F, 0.1F, dewaSprite.getWidth() / 2),
                                                Animation.scaleYTo(dewaSprite, 1.0F, 0.1F, dewaSprite.getHeight())
                                        })
                        }).setListener(new EmitterListener()
                {
                    @Override
                    public void onFinish(Animation animation)
                    {
                        dewaSprite.resumeBob();
                        showCareerBoard(dewaSprite.getType() + 20);
                        state = 2;
                        Animation.fadeTo(akangBackground, 255, 1.0F).start();
                    }
                }).start();
                state = 1;
            }
            else
            {
                dewaSprite.setCount(dewaSprite.getCount() + 1);
                // At spriteCount the reset button becomes available.
                if (dewaSprite.getCount() >= DewaSprite.spriteCount)
                {
                    resetButton.setVisible(true);
                }
            }
        }
        else if (b != null)
        {
            // A new best level gets the showcase. Any other merge only plays a bounce on b.
            if (topAkangLevel < b.getLevel())
            {
                topAkangLevel = b.getLevel();
                String[] areaAchievementIds = {"ACHIEVEMENT_ID_AREA_1", "ACHIEVEMENT_ID_AREA_2", "ACHIEVEMENT_ID_AREA_3", "ACHIEVEMENT_ID_AREA_4",
                        "ACHIEVEMENT_ID_AREA_5"};
                // Reaching tier 3 of an area unlocks that area's achievement. For example, level 7
                // unlocks index 1, "ACHIEVEMENT_ID_AREA_2".
                if (topAkangLevel % COLUMNS == COLUMNS - 1 && GooglePlayManager.getInstance() != null)
                {
                    GooglePlayManager.getInstance().unlockAchievement(areaAchievementIds[topAkangLevel / COLUMNS]);
                }
                // Shrinks to 0.2, bounces up to 1.0, and moves to the middle of the field. Then
                // the career board for its level opens in state 2.
                selectedAkang = b;
                selectedAkang.walkBy(0, 0);
                selectedAkang.pauseBob();
                selectedAkang.setScaleX(0.2F, selectedAkang.getWidth() / 2);
                selectedAkang.setScaleY(0.2F, selectedAkang.getHeight());
                new SequenceAnimation(new Animation[]
                        {
                                new ParallelAnimation(new Animation[]
                                        {
                                                Animation.scaleXTo(b, 1.2F, 0.5F, b.getWidth() / 2),
                                                Animation.scaleYTo(b, 1.2F, 0.5F, b.getHeight())
                                        }),
                                new ParallelAnimation(new Animation[]
                                        {
                                                Animation.scaleXTo(b, 0.8F, 0.3F, b.getWidth() / 2),
                                                Animation.scaleYTo(b, 0.8F, 0.3F, b.getHeight())
                                        }),
                                new ParallelAnimation(new Animation[]
                                        {
                                                Animation.scaleXTo(b, 1.1F, 0.2F, b.getWidth() / 2),
                                                Animation.scaleYTo(b, 1.1F, 0.2F, b.getHeight())
                                        }),
                                new ParallelAnimation(new Animation[]
                                        {
                                                Animation.scaleXTo(b, 1.0F, 0.1F, b.getWidth() / 2),
                                                Animation.scaleYTo(b, 1.0F, 0.1F, b.getHeight())
                                        }),
                                new ParallelAnimation(new Animation[]
                                        {
                                                Animation.moveX(b, screenWidth / 2 - b.getWidth() / 2, 0.5F),
                                                Animation.moveYTo(b, (screenHeight - headerPanel.getHeight() - bottomMenuPanel.getHeight()) / 2 + b.getHeight(), 0.5F)
                                        })
                        }).setListener(new EmitterListener()
                {
                    @Override
                    public void onFinish(Animation animation)
                    {
                        selectedAkang.resumeBob();
                        showCareerBoard(selectedAkang.getLevel());
                        state = 2;
                        Animation.fadeTo(akangBackground, 255, 1.0F).start();
                    }
                }).start();
                state = 1;
            }
            else
            {
                SequenceAnimation idleAnimation = new SequenceAnimation(new Animation[]
                        {
                                new ParallelAnimation(new Animation[]
                                        {
                                                Animation.scaleXTo(b, 1.2F, 0.5F, b.getWidth() / 2),
                                                Animation.scaleYTo(b, 1.2F, 0.5F, b.getHeight())
                                        }),
                                new ParallelAnimation(new Animation[]
                                        {
                                                Animation.scaleXTo(b, 0.8F, 0.3F, b.getWidth() / 2),
                                                Animation.scaleYTo(b, 0.8F, 0.3F, b.getHeight())
                                        }),
                                new ParallelAnimation(new Animation[]
                                        {
                                                Animation.scaleXTo(b, 1.1F, 0.2F, b.getWidth() / 2),
                                                Animation.scaleYTo(b, 1.1F, 0.2F, b.getHeight())
                                        }),
                                new ParallelAnimation(new Animation[]
                                        {
                                                Animation.scaleXTo(b, 1.0F, 0.1F, b.getWidth() / 2),
                                                Animation.scaleYTo(b, 1.0F, 0.1F, b.getHeight())
                                        })
                        });
                // A repeat level only bounces in place through its idle animation slot.
                b.setIdleAnimation(idleAnimation);
                idleAnimation.start();
            }
        }
        // Each merge ends with a save, which also banks income and marks a cloud upload.
        saveGame();
    }

    private void resetGame()
    {
        // Starts a new run. Blue coins, dewa type counts, lifetime total, tako ownership and
        // resetCount (raised by one) are kept.
        envelopeList.clear();
        sortedItems.clear();
        akangList.clear();
        dewaSprite = null;
        resetCount++;
        areaCounts = new int[AREA_COUNT - 1];
        // The new run begins with one envelope in area 0.
        addAkangEnvelope();
        buyCounts = new int[20];
        upgradeCounts = new int[20];
        topAkangLevel = 0;
        setEnvelopeMaxTier(0);
        setSpeakerLevel(0);
        setWalletLevel(0);
        setEnvelopeLevel(0);
        // Every run starts with 2500 yellow coins. collectIncome then restarts the income clock.
        yellowCoins = new BigNumber("2500");
        collectIncome();
        refreshCoinRate();
        showArea(0);
        envelopeTimer = 0.0F;
        mission = createQuest();
        // Saves locally at once, whether or not the tutorial is active.
        saveLocal();
    }

    public String getBlueCoins()
    {
        return blueCoins.toString();
    }

    public void setBlueCoins(String value)
    {
        blueCoins = new BigNumber(value);
    }

    @Override
    public void onPurchaseSuccess(String productId)
    {
        Analytics.instance.logEvent("IAP", "BUY", productId, 1L);
        // Each coin pack adds a fixed number of blue coins. tako gives lasting double income.
        if (productId.compareTo("celengan1") == 0)
        {
            addBlueCoins(60);
        }
        else if (productId.compareTo("celengan2") == 0)
        {
            addBlueCoins(200);
        }
        else if (productId.compareTo("celengan3") == 0)
        {
            addBlueCoins(600);
        }
        else if (productId.compareTo("celengan4") == 0)
        {
            addBlueCoins(1500);
        }
        else if (productId.compareTo("celengang5") == 0)
        {
            addBlueCoins(4500);
        }
        else if (productId.compareTo("tako") == 0)
        {
            ShopItem.find("tako").setOwned(true);
            refreshCoinRate();
        }
    }

    private void grantTakoPurchase()
    {
        // Grants tako only when BillingManager reports the product as bought.
        if (BillingManager.getInstance().isPurchased(ShopItem.find("tako").getProductId()))
        {
            ShopItem.find("tako").setOwned(true);
            refreshCoinRate();
        }
    }

    @Override
    public void onPurchaseFailed(String productId)
    {
    }

    @Override
    public void onInventoryReady()
    {
        // Once the inventory is ready, a past tako purchase is granted again.
        grantTakoPurchase();
    }

    private void loadRewardedAd()
    {
        // Only one request at a time. The flag stays set until a() or a(errorCode) clears it.
        synchronized (adLock)
        {
            if (!adLoading)
            {
                adLoading = true;
                Bundle extras = new Bundle();
                // The request names the mediation adapter class with empty extras.
                c_2 adRequest = new c_2.a().a(UnityAdapter.class, extras).a();
                rewardedVideoAd.a(adUnitId, adRequest);
                // The reward button stays hidden until a() shows it.
                rewardPanel.hide();
            }
        }
    }

    @Override
    public void a()
    {
        synchronized (adLock)
        {
            // Clears the in-flight flag under the same lock and shows the reward button.
            adLoading = false;
        }
        rewardPanel.setVisible(true);
    }

    @Override
    public void b()
    {
    }

    @Override
    public void c()
    {
    }

    @Override
    public void d()
    {
    }

    public void setAdRewardTime(long adRewardTime)
    {
        this.adRewardTime = adRewardTime;
    }

    public long getAdRewardTime()
    {
        return adRewardTime;
    }

    @Override
    public void a(com.google.android.gms.ads.d.a_2 reward)
    {
        // Starts the next load right away. The reward id picks the grant: one blue coin, or two
        // hours of double income from now.
        Analytics.instance.logEvent("REWARDED ADS", "FINISH", pendingAdReward, 1L);
        loadRewardedAd();
        if (pendingAdReward.compareTo("plus1Koin") == 0)
        {
            addBlueCoins(1);
        }
        else
        {
            // Same boot-based clock that refreshCoinRate and the offline revenue compare against.
            adRewardTime = SystemClock.elapsedRealtime();
            refreshCoinRate();
        }
    }

    @Override
    public void e()
    {
    }

    @Override
    public void a(int errorCode)
    {
        synchronized (adLock)
        {
            // Clears the flag and tries again right away, so the button reappears once a later
            // load completes.
            adLoading = false;
        }
        loadRewardedAd();
    }
}
