/*
 * Runs the game's front-end screens as a state machine on a 240x320 canvas: intro scene, logo
 * sequence, loading step, main menu, play-mode menus, level picker, help and option pages,
 * settings and exit screens. handleInput records most transitions in nextState, and the next
 * tickState call compares it with currentState and calls setState. setState does the entry work
 * for the new state, mostly rebuilding the menu item rows and their target states and handing them
 * to Sprite. render draws the current state and also copies the menu cursor into selectedPlayItem,
 * which setState reads on entering state 16 to pick the start level. The per-state tables and
 * per-mode score and time grids built in the static block are shared static data read by all three
 * phases.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameState {
    /**
     * State whose logic, input and drawing run this frame; only setState assigns it.
     */
    static int currentState;
    /**
     * Pending state requested by handleInput or tickState; it takes effect at the start of the
     * next tickState call, not immediately.
     */
    private static int nextState;
    /**
     * State that was active before the last setState call; states 1 and 99 branch on it to tell
     * how they were reached.
     */
    static int previousState;
    /**
     * Frames spent in the current state, reset by setState and counted up in tickState.
     */
    private static int stateTicks;
    /**
     * Incremented by render only when a state leaves its switch by break; states 0, 1 and 2 return
     * early and are not counted.
     */
    static int frameCount;
    /**
     * Menu index chosen when the loading screen's Sprite finished.
     */
    static int lastSelection;
    /**
     * Time in milliseconds when the current logo started showing; compared with lastFrameTime to
     * pace the logo sequence.
     */
    private static long stateStartTime;
    private static long lastFrameTime;
    /**
     * Position within logoFrameOrder; once it passes logoMaxIndex the logo sequence ends.
     */
    private static int logoIndex = 0;
    private static int menuIndex;
    /**
     * Rows of Renderer.imageTable shown as logos, in order: logoIndex 0 shows row 0 and logoIndex
     * 1 shows row 2.
     */
    private static int[] logoFrameOrder = new int[]{0, 2};
    private static int[] logoColors = new int[]{0xFFFFFF, 0xFFFFFF};
    /**
     * Last valid logoIndex, 1 here because logoColors has two entries, so two logos are shown.
     */
    private static byte logoMaxIndex = (byte)(logoColors.length - 1);
    /**
     * Indexed by state: item rows for that state's menu, null for states 0, 7 and 8, which draw no
     * Sprite menu.
     */
    private static short[][][] stateItems;
    static final short[][] exitItems;
    /**
     * Indexed by state and then by item: the state to queue when that item is chosen; -1 means
     * choosing it changes no state, and 99 makes setState leave the menus.
     */
    private static short[][] stateTargets;
    /**
     * Hint rows for the main menu, indexed by an item's position in stateItems[3], so each hint
     * follows its item when state 3 reorders them.
     */
    private static short[][] stateHints;
    /**
     * Indexed by state: where key 5 leads from that state, -1 for nowhere; states 15 and up lie
     * outside the array and are never looked up.
     */
    private static short[] keyTargetStates;
    /**
     * Indexed by state: the Main.strings key drawn as the screen title; e.g. state 7 uses 66, the
     * same key as the main menu item whose target is 7.
     */
    private static short[] stateTitleKeys;
    /**
     * Item rows, target states and hints of the menu now on screen; for states 3, 4, 6, 11 and 14
     * setState builds fresh arrays, and other menu states share the static rows.
     */
    private static short[][] currentItems;
    private static short[] currentTargets;
    private static short[][] currentHints;
    /**
     * Number of entries in the menu built by the latest setState; state 6 also uses it to find the
     * bonus toggle as the last item.
     */
    private static byte itemCount;
    /**
     * Set only on entering state 0; it adds the settings entry to the main menu and sends the
     * loading screen to state 6 instead of 3.
     */
    private static boolean hasSettings;
    private static int helpPageIndex;
    /**
     * Help text per page as key arrays passed to Renderer.drawText; helpPageIndex runs from 0 to
     * helpPageCount - 1.
     */
    private static short[][] helpPages;
    private static int helpPageCount;
    private static int optionPageIndex;
    /**
     * Option page lines as Main.strings keys; a 0 leaves that line blank.
     */
    private static short[][] optionPages;
    private static int optionPageCount;
    /**
     * Active play-menu entry: 0 starts a new run from group 0, 1 resumes at the reached position,
     * and 2 keeps selectedGroup and selectedSlot as set by the level picker or by states 12 and
     * 13.
     */
    static int selectedPlayItem;
    static int selectedGroup;
    static int selectedSlot;
    /**
     * Game mode 0 to 4, set from the play-menu state entered (4, 11, 12, 13, 14 in that order); it
     * indexes every per-mode table.
     */
    static int selectedGameMode;
    /**
     * Slot count of each group for the current mode, read from StageData when the level picker
     * opens.
     */
    private static int slotsInGroup;
    /**
     * Per mode: the first and second sizes of that mode's score and time grids, walked as groups
     * and slots; modes 0, 1 and 4 get 6 by 5, and modes 2 and 3 get 1 by 3.
     */
    static final byte[] gridWidths;
    static final byte[] gridHeights;
    /**
     * Furthest group reached in each mode, starting at 0.
     */
    static byte[] reachedGroups;
    /**
     * Furthest slot reached in each mode's furthest group, -1 for none; together with
     * reachedGroups it decides whether the resume and level-select entries appear.
     */
    static byte[] reachedSlots;
    private static int[][] stageScores0;
    private static int[][] stageTimes0;
    private static int[][] stageTimes1;
    private static int[][] stageScores2;
    private static int[][] stageScores3;
    private static int[][] stageTimes4;
    /**
     * Per mode: whether scoreTable holds a grid; where this is false the table entry is null, so
     * readers test the flag first.
     */
    static boolean[] hasScoreFlags;
    static int[][][] scoreTable;
    /**
     * Per mode: whether timeTable holds a grid of values shown as mm:ss in state 15; null where
     * false.
     */
    static boolean[] hasTimeFlags;
    static int[][][] timeTable;
    static int[] stageProgress;
    static short[] stageStars;
    static int[] stageBestTimes;
    /**
     * Five rows by seven columns of image ids for the main-menu sweep; each column lists the
     * images drawn together on one step, and 0 means nothing.
     */
    private static int[][] iconGrid;
    private static int[] cheatCodeSequence;
    /**
     * Next expected position in cheatCodeSequence; reset to 0 by any input call that does not
     * match.
     */
    private static int cheatIndex;
    /**
     * Set once the whole sequence has been entered; nothing in this class clears it.
     */
    static boolean cheatActivated;
    /**
     * Opened by key 4 on states 10 and 17.
     */
    private static String siteUrl;
    private static int exitBackgroundWidth;
    private static int exitBackgroundHeight;
    /**
     * Loaded on the first entry to state 3 and drawn centered on states 10 and 17; its size is
     * cached in the two fields above.
     */
    private static Image exitBackground;
    /**
     * Scene created on entering state 2; run on state 2 ticks, drawn in states 0 and 2, and
     * disposed when the logo sequence ends.
     */
    private static Scene activeScene;
    private static int animationTicks;
    /**
     * Screen position of the animated HUD icon drawn by drawHud.
     */
    private static int[] iconPosition;
    /**
     * Gates cheat tracking on the option pages.
     */
    private static boolean cheatEnabled;
    public static Image splashImage;
    public static boolean paused;

    static {
        stateItems = new short[][][]{null, {{1}}, {{44}, {45}, {46}, {47}}, {{63}, {64}, {65}, {66}, {67}, {68}, {69}}, {{70}, {71}, {78}}, {{74}, {75}, {76}, {77}}, {{44, 45, 46, 47}, {42, 41}}, null, null, {{39}, {40}}, {{39}, {40}}, {{70}, {71}, {78}}, {{79}, {80}, {81}}, {{82}, {83}, {84}}, {{70}, {71}, {78}}};
        exitItems = new short[][]{{39}, {40}};
        // Example: main menu item 6 targets state 10, the exit confirmation, whose first item
        // targets 99.
        stateTargets = new short[][]{null, {2, 2, 2, 2, 2, 2, 2}, {3, 3, 3, 3}, {4, 5, 6, 7, 8, 9, 10}, {16, 16, 15}, {11, 12, 13, 14}, {-1, -1}, null, null, {17, 3}, {99, 3}, {16, 16, 15}, {16, 16, 16}, {16, 16, 16}, {16, 16, 15}};
        stateHints = new short[][]{{155}, {156}, {157}, {158}, {159}, {160}, {161}};
        // States 4 to 10 go back to the main menu (3), and play menus 11 to 14 go back to state 5.
        keyTargetStates = new short[]{-1, -1, -1, -1, 3, 3, 3, 3, 3, 3, 3, 5, 5, 5, 5};
        stateTitleKeys = new short[]{-1, 72, -1, -1, 63, 64, 65, 66, 67, 68, 69, 74, 75, 76, 77, 78};
        helpPages = new short[][]{{88}, {89, 0, 90}, {89, 0, 91}, {92, 0, 93}, {92, 0, 94}, {95, 0, 96}, {97, 0, 98}, {99, 0, 100}, {101, 102, 0, 103, 104, 105}, {101, 106, 0, 107, 108, 109, 110}};
        helpPageCount = helpPages.length;
        optionPages = new short[][]{{1, 2, 0, 3, 4, 5}, {6, 7, 0, 8, 9}};
        optionPageCount = optionPages.length;
        gridWidths = new byte[]{6, 6, 1, 1, 6};
        gridHeights = new byte[]{5, 5, 3, 3, 5};
        reachedGroups = new byte[gridWidths.length];
        reachedSlots = new byte[]{-1, -1, -1, -1, -1, -1};
        stageScores0 = new int[gridWidths[0]][gridHeights[0]];
        stageTimes0 = new int[gridWidths[0]][gridHeights[0]];
        stageTimes1 = new int[gridWidths[1]][gridHeights[1]];
        stageScores2 = new int[gridWidths[2]][gridHeights[2]];
        stageScores3 = new int[gridWidths[3]][gridHeights[3]];
        stageTimes4 = new int[gridWidths[4]][gridHeights[4]];
        hasScoreFlags = new boolean[]{true, false, true, true, false};
        // Modes without scores get null here, matching the false entries of hasScoreFlags.
        scoreTable = new int[][][]{stageScores0, null, stageScores2, stageScores3, null};
        hasTimeFlags = new boolean[]{true, true, false, false, true};
        timeTable = new int[][][]{stageTimes0, stageTimes1, null, null, stageTimes4};
        stageProgress = new int[gridWidths.length];
        stageStars = new short[gridWidths.length];
        stageBestTimes = new int[gridWidths.length];
        // Each row is a three-image band shifted one column to the right of the row above, so
        // column c lights rows c - 2 to c.
        iconGrid = new int[][]{{162, 167, 162, 0, 0, 0, 0}, {0, 163, 168, 163, 0, 0, 0}, {0, 0, 164, 169, 164, 0, 0}, {0, 0, 0, 165, 170, 165, 0}, {0, 0, 0, 0, 166, 171, 166}};
        // key sequence entered on the option pages to unlock the cheat
        cheatCodeSequence = new int[]{0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3};
        cheatActivated = false;
        siteUrl = "http://portal.example/gamecms/go/jpgd";
        animationTicks = 80;
        iconPosition = new int[] { 170, 187 };
        cheatEnabled = true;
        splashImage = null;
        paused = false;
    }

    /**
     * Entry point for the front end: initialises Main with 20, loads the HUD images when the game
     * does not start at state 0, then enters Main.startState directly.
     */
    static void startGame() {
        Main.init((byte)20);
        // Non-zero start states skip the logo path, which would otherwise load these images when
        // it enters state 1.
        if (Main.startState != 0) {
            Renderer.hudVisible = true;
            Renderer.setImages(new short[]{6, 8, 9, 11, 12, 35, 36, 37});
            Renderer.loadImages();
        }
        currentState = Main.startState;
        // nextState must equal currentState, or the first tickState call would run setState again.
        nextState = Main.startState;
        GameState.setState(Main.startState);
        Sprite.disabled = false;
    }

    /**
     * Switches to state and does its one-time entry work: soft-key defaults, loading the exit
     * background, starting menu music and building the Sprite menu. The work is keyed on the new
     * state, with previousState available to tell how it was reached.
     */
    private static void setState(int state) {
        // Soft-key defaults for a new state; most cases below override them.
        Player.leftKey = 1;
        Player.rightKey = 2;
        previousState = currentState;
        currentState = state;
        stateTicks = 0;
        // Loaded only once, on the first entry to state 3; states 10 and 17 draw it.
        if (exitBackground == null && state == 3) {
            try {
                exitBackground = Image.createImage("/logo/exitBg.png");
            }
            catch (IOException iOException) {
                System.out.print("load exitBg.png error");
            }
            exitBackgroundWidth = exitBackground.getWidth();
            exitBackgroundHeight = exitBackground.getHeight();
        }
        // Every state from 3 on restarts looping music track 0 on entry unless music is disabled.
        if (state > 2) {
            if (!Main.musicDisabled) {
                SoundPlayer.play((byte)0, true, 0);
            }
        }
        switch (state) {
            case 0: {
                // Resets the menu flags and records the start time for the first logo, then falls
                // through into case 17, which also clears both soft keys.
                menuIndex = 0;
                Player.bonusSettingAvailable = false;
                hasSettings = true;
                Main.setMode(1);
                Main.setMode(0);
                stateStartTime = System.currentTimeMillis();
            }
            case 17: {
                Player.leftKey = 0;
                Player.rightKey = 0;
                break;
            }
            case 1: {
                // Only a pass through the loading state that comes from the logo sequence loads
                // resources and the HUD images.
                if (previousState == 0) {
                    Main.loadResources((byte)0);
                    Main.loadResources((byte)1);
                    Renderer.hudVisible = true;
                    Renderer.setImages(new short[]{6, 8, 9, 11, 12, 35, 37});
                    Renderer.loadImages();
                }
                GameState.currentItems = stateItems[state];
                GameState.currentTargets = stateTargets[state];
                Sprite.init(currentItems, 120, 176, 0, 0);
                Player.rightKey = 0;
                Player.leftKey = 0;
                break;
            }
            case 2: {
                GameState.currentItems = stateItems[state];
                GameState.currentTargets = stateTargets[state];
                Sprite.init(currentItems, 120, 176, 0, 0);
                Player.leftKey = 0;
                Player.rightKey = 0;
                // Intro scene sized to the full 240x320 screen; the HUD is hidden while it runs.
                GameState.activeScene = new Scene(240, 320, 0);
                Renderer.hudVisible = false;
                break;
            }
            case 3: {
                Renderer.setImages(new short[]{6, 8, 9, 11, 12, 35, 36, 37});
                Renderer.loadImages();
                // Base count is seven rows minus one; with hasSettings and no cheat flag this
                // gives 7 entries, with neither it gives 6.
                itemCount = (byte)(stateItems[state].length - 1);
                // One extra slot when Main.cheatFlag is set in mode 1.
                if (Main.cheatFlag != 0 && Main.mode == 1) {
                    itemCount = (byte)(itemCount + 1);
                }
                if (hasSettings) {
                    itemCount = (byte)(itemCount + 1);
                }
                GameState.currentItems = new short[itemCount][];
                GameState.currentTargets = new short[itemCount];
                GameState.currentHints = new short[itemCount][];
                // Entries are copied in a fixed display order: rows 0, 1 and 6 first, the settings
                // row 2 only when hasSettings is set, then rows 3, 4 and 5, each with its own
                // target and hint. With hasSettings the targets read 4, 5, 10, 6, 7, 8, 9.
                int slot = 0;
                GameState.currentItems[slot] = stateItems[state][0];
                GameState.currentTargets[slot] = stateTargets[state][0];
                GameState.currentHints[slot] = stateHints[0];
                GameState.currentItems[++slot] = stateItems[state][1];
                GameState.currentTargets[slot] = stateTargets[state][1];
                GameState.currentHints[slot] = stateHints[1];
                GameState.currentItems[++slot] = stateItems[state][6];
                GameState.currentTargets[slot] = stateTargets[state][6];
                GameState.currentHints[slot] = stateHints[6];
                if (hasSettings) {
                    GameState.currentItems[++slot] = stateItems[state][2];
                    GameState.currentTargets[slot] = stateTargets[state][2];
                    GameState.currentHints[slot] = stateHints[2];
                }
                GameState.currentItems[++slot] = stateItems[state][3];
                GameState.currentTargets[slot] = stateTargets[state][3];
                GameState.currentHints[slot] = stateHints[3];
                GameState.currentItems[++slot] = stateItems[state][4];
                GameState.currentTargets[slot] = stateTargets[state][4];
                GameState.currentHints[slot] = stateHints[4];
                GameState.currentItems[++slot] = stateItems[state][5];
                GameState.currentTargets[slot] = stateTargets[state][5];
                GameState.currentHints[slot] = stateHints[5];
                // Unlike the other menus, the main menu's Sprite also gets the hint rows.
                Sprite.init(GameState.currentItems, GameState.currentHints, 0);
                Player.leftKey = 1;
                Player.rightKey = 0;
                break;
            }
            case 4: 
            case 11: 
            case 12: 
            case 13: 
            case 14: {
                Player.leftKey = 1;
                Player.rightKey = 2;
                // currentState already equals state here, so these tests map the entered state to
                // its mode.
                if (GameState.currentState == 4) {
                    selectedGameMode = 0;
                } else if (GameState.currentState == 11) {
                    selectedGameMode = 1;
                } else if (GameState.currentState == 12) {
                    selectedGameMode = 2;
                    // Moves the menu up by half of Renderer.frames[22][4], the same offset render
                    // uses to draw image 23 below image 22.
                    Sprite.y -= Renderer.frames[22][4] / 2;
                } else if (GameState.currentState == 13) {
                    selectedGameMode = 3;
                    Sprite.y -= Renderer.frames[22][4] / 2;
                } else if (GameState.currentState == 14) {
                    selectedGameMode = 4;
                }
                selectedPlayItem = 0;
                // Modes 2 and 3 always start from the slot under the cursor, because tickState
                // copies Sprite.index into selectedSlot.
                if (GameState.currentState == 12 || GameState.currentState == 13) {
                    selectedPlayItem = 2;
                }
                if (GameState.currentState != 12 && GameState.currentState != 13) {
                    // Three rows minus two leaves only the first entry. Any progress in this mode
                    // adds the other two, giving new run (target 16), resume (16) and level picker
                    // (15).
                    itemCount = (byte)(stateItems[state].length - 2);
                    if (reachedGroups[selectedGameMode] > 0 || reachedSlots[selectedGameMode] > -1) {
                        itemCount = (byte)(itemCount + 2);
                    }
                    GameState.currentItems = new short[itemCount][];
                    GameState.currentTargets = new short[itemCount];
                    GameState.currentItems[0] = stateItems[state][0];
                    GameState.currentTargets[0] = stateTargets[state][0];
                    if (reachedGroups[selectedGameMode] > 0 || reachedSlots[selectedGameMode] > -1) {
                        GameState.currentItems[1] = stateItems[state][1];
                        GameState.currentTargets[1] = stateTargets[state][1];
                        GameState.currentItems[2] = stateItems[state][2];
                        GameState.currentTargets[2] = stateTargets[state][2];
                    }
                } else {
                    GameState.currentItems = stateItems[state];
                    GameState.currentTargets = stateTargets[state];
                }
                // The selection is reset on each visit; states 15 and 16 fill it in later.
                selectedSlot = 0;
                selectedGroup = 0;
                Sprite.init(currentItems, 120, 176, 0, 0);
                break;
            }
            case 5: {
                GameState.currentItems = stateItems[state];
                GameState.currentTargets = stateTargets[state];
                Sprite.init(currentItems, 120, 176, 0, 0);
                break;
            }
            case 6: {
                itemCount = 0;
                itemCount = (byte)(itemCount + 1);
                if (Player.bonusSettingAvailable) {
                    itemCount = (byte)(itemCount + 1);
                }
                GameState.currentItems = new short[itemCount][];
                GameState.currentTargets = new short[itemCount];
                GameState.currentItems[0] = stateItems[state][0];
                GameState.currentTargets[0] = stateTargets[state][0];
                if (Player.bonusSettingAvailable) {
                    GameState.currentItems[itemCount - 1] = stateItems[state][1];
                    GameState.currentTargets[itemCount - 1] = stateTargets[state][1];
                }
                Sprite.init(currentItems, 120, 176, 0, 0);
                // Shows the current track as the sound item's value; the optional last item shows
                // the bonus flag as 1 or 0.
                Sprite.setValue(0, SoundPlayer.track);
                if (Player.bonusSettingAvailable) {
                    Sprite.setValue(itemCount - 1, Player.bonusAvailable ? 1 : 0);
                }
                break;
            }
            case 7: {
                helpPageIndex = 0;
                break;
            }
            case 8: {
                optionPageIndex = 0;
                break;
            }
            case 9: {
                GameState.currentItems = stateItems[state];
                GameState.currentTargets = stateTargets[state];
                Sprite.init(currentItems, 120, 176, 0, 0);
                // Pre-selects the second item.
                Sprite.index = 1;
                break;
            }
            case 10: {
                GameState.currentItems = stateItems[state];
                GameState.currentTargets = stateTargets[state];
                Sprite.init(currentItems, 120, 176, 0, 0);
                Player.leftKey = 1;
                Player.rightKey = 2;
                break;
            }
            case 15: {
                slotsInGroup = StageData.groupSizes[selectedGameMode];
                // selectedSlot can be -1 here, because state 16 sets it for a new run, so it is
                // raised to 0.
                if (selectedSlot < 0) {
                    selectedSlot = 0;
                }
                // A level started from the picker through state 16 is exactly the one shown, since
                // state 16 leaves the selection alone for item 2.
                selectedPlayItem = 2;
                break;
            }
            case 16: {
                // selectedPlayItem is render's copy of the play-menu cursor: 0 starts at group 0
                // with slot -1, 1 resumes at reachedGroups and reachedSlots, and 2 keeps the
                // current choice.
                if (selectedPlayItem == 0) {
                    selectedGroup = 0;
                    selectedSlot = -1;
                } else if (selectedPlayItem == 1) {
                    selectedGroup = reachedGroups[selectedGameMode];
                    selectedSlot = reachedSlots[selectedGameMode];
                }
                Main.setScreen(2, 0);
                break;
            }
            case 99: {
                // From the exit confirmation (state 10), Main switches to the mode in
                // stageOrder[0]; any other path exits the MIDlet.
                if (previousState == 10) {
                    Main.setMode(Main.stageOrder[0]);
                    break;
                }
                Main.midlet.exit();
                break;
            }
        }
        // Reset again after the case work.
        stateTicks = 0;
    }

    static void tickState() {
        // Pending transitions are applied here, one per call, before the state logic runs, so a
        // request made during input handling takes effect on this tick.
        if (nextState != currentState) {
            GameState.setState(nextState);
        }
        switch (currentState) {
            case 0: {
                // After the last logo the HUD is re-enabled, the track follows Scene.soundOn (3 or
                // 0), the intro scene is released and the loading state is entered at once.
                if (logoIndex > logoMaxIndex) {
                    Renderer.hudVisible = true;
                    SoundPlayer.track = Scene.soundOn ? 3 : 0;
                    GameState.activeScene.dispose();
                    GameState.activeScene = null;
                    GameState.setState(1);
                    // Queuing 3 means the next tickState moves on to the main menu unless input
                    // handling changes nextState first.
                    nextState = 3;
                    return;
                }
                GameState.lastFrameTime = System.currentTimeMillis();
                // advance to the next logo every two seconds
                if (lastFrameTime - stateStartTime > 2000L) {
                    // logoIndex advances even past logoMaxIndex; the next call then finds it out
                    // of range and leaves the logos.
                    if (++logoIndex <= logoMaxIndex) {
                        ((Image)Renderer.imageTable[logoFrameOrder[logoIndex]][0]).getWidth();
                        ((Image)Renderer.imageTable[logoFrameOrder[logoIndex]][0]).getHeight();
                    }
                    stateStartTime = System.currentTimeMillis();
                    break;
                }
                break;
            }
            case 2: {
                GameState.activeScene.run();
                // The scene signals its end through Scene.done, which queues state 0, the logo
                // sequence.
                if (Scene.done) {
                    nextState = 0;
                }
                break;
            }
            case 12: 
            case 13: {
                // Modes 2 and 3 have one group of three slots, so the cursor index is the slot
                // itself.
                selectedGroup = 0;
                selectedSlot = Sprite.index;
                break;
            }
        }
        ++stateTicks;
    }

    /**
     * Draws the current state with the screen center at (120, 160). For some states it also sets
     * selectedPlayItem or the left soft-key value, which input handling and setState then read.
     */
    static void render(Graphics g) {
        switch (currentState) {
            case 0: 
            case 2: {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 240, 320);
                GameState.activeScene.render(g);
                // The logo is drawn only while logoIndex is in range, centered on the screen.
                if (currentState == 0 && logoIndex <= logoMaxIndex) g.drawImage((Image)Renderer.imageTable[logoFrameOrder[logoIndex]][0], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                return;
            }
            case 1: {
                return;
            }
            case 3: 
            case 4: 
            case 5: 
            case 9: 
            case 11: 
            case 12: 
            case 13: 
            case 14: {
                GameState.drawHud();
                // The icon sweep plays during the first 28 of every 112 frames; frame / 4 % 7
                // steps one column every 4 frames, so 28 frames cover the 7 columns once. E.g.
                // frame 10 gives column 2, drawing 162, 168 and 164 from rows 0 to 2.
                if (currentState == 3 && Main.frame % 112 < 28) {
                    int row = 0;
                    while (row < 5) {
                        if (iconGrid[row][Main.frame / 4 % 7] != 0) {
                            Renderer.drawImage(iconGrid[row][Main.frame / 4 % 7], 120, 17, 0, 0);
                        }
                        ++row;
                    }
                }
                Sprite.draw(g);
                if (currentState == 12 || currentState == 13) {
                    // Image 23 is drawn directly below image 22, offset by frames[22][4].
                    Renderer.drawImage(22, Sprite.frameX, Sprite.frameY, 0, 0);
                    Renderer.drawImage(23, Sprite.frameX, Sprite.frameY + Renderer.frames[22][4], 0, 0);
                    if (!Sprite.fadeIn && !Sprite.disabled) {
                        // Shows the score label and the stored score of the highlighted slot,
                        // hidden while Sprite is fading in or disabled.
                        Renderer.drawText(g, 1, new StringBuffer().append(Main.strings[54]).append(scoreTable[selectedGameMode][selectedGroup][selectedSlot]).toString(), Sprite.x - Renderer.frames[24][5] + 1, Sprite.y + Sprite.height, 0);
                    }
                }
                // Only the play menus go on: there the cursor becomes selectedPlayItem for
                // setState's state 16 branch, and modes 2 and 3 force it to 2 so the slot chosen
                // in tickState is used.
                if (currentState != 4 && currentState != 11 && currentState != 12 && currentState != 13 && currentState != 14) break;
                selectedPlayItem = Sprite.index;
                if (currentState != 12 && currentState != 13) break;
                selectedPlayItem = 2;
                break;
            }
            case 10: {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                // The background is centered; e.g. a 200-pixel-wide image starts at x = 20.
                g.drawImage(exitBackground, (240 - exitBackgroundWidth) / 2, (320 - exitBackgroundHeight) / 2, Graphics.TOP | Graphics.LEFT);
                // The title key for state 10 is 69, the same key as the main menu item that leads
                // here.
                Renderer.drawText(g, 1, Main.strings[GameState.stateTitleKeys[currentState]].toUpperCase(), 120, 16, Graphics.HCENTER | Graphics.VCENTER);
                // Three lines centered around y = 160, spaced by the first font's line height plus
                // 5 pixels.
                Renderer.drawText(g, 1, "你确定访问", 120, 160 - Renderer.lineHeights[0] - 5, Graphics.HCENTER | Graphics.VCENTER);
                Renderer.drawText(g, 1, "游戏频道", 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                Renderer.drawText(g, 1, "并退出游戏吗？", 120, 160 + Renderer.lineHeights[0] + 5, Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            case 17: {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(exitBackground, (240 - exitBackgroundWidth) / 2, (320 - exitBackgroundHeight) / 2, Graphics.TOP | Graphics.LEFT);
                Renderer.drawText(g, 1, "更多精彩游戏", 120, 160 - Renderer.lineHeights[0] - 5, Graphics.HCENTER | Graphics.VCENTER);
                Renderer.drawText(g, 1, "尽在游戏频道", 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                Renderer.drawText(g, 1, "wap.portal.example", 120, 160 + Renderer.lineHeights[0] + 5, Graphics.HCENTER | Graphics.VCENTER);
                // Soft-key labels are drawn with the device font in the bottom-left and
                // bottom-right corners.
                g.drawString("选择", 5, 315, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("退出", 235, 315, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            }
            case 15: {
                String levelLabel;
                GameState.drawHud();
                Renderer.drawText(g, 1, Main.strings[GameState.stateTitleKeys[currentState]].toUpperCase(), 120, Renderer.charHeights[1] << 1, Graphics.HCENTER | Graphics.VCENTER);
                // The label is one-based: group 0 slot 2 reads as strings[49] followed by " 1-3".
                levelLabel = new StringBuffer().append(Main.strings[49]).append(" ").append(selectedGroup + 1).append("-").append(selectedSlot + 1).toString();
                int labelWidth = Renderer.textWidth(1, levelLabel);
                Renderer.drawImage(24, 120, 106, 0, 0);
                Renderer.drawText(g, 1, levelLabel, 120, 106, Graphics.HCENTER | Graphics.VCENTER);
                // Arrows show only when the mode has progress past its first slot, so there is
                // somewhere to move.
                if (reachedSlots[selectedGameMode] > 0 || reachedGroups[selectedGameMode] > 0) {
                    // The arrows pulse outward: frame / 2 % 10 counts 0 to 9 over 20 frames,
                    // adding that many tenths of frames[14][3] past half the label width. E.g.
                    // label width 60, frames[14][3] = 10 and frame 14 give 30 + 10 * 7 / 10 = 37.
                    int arrowOffset = labelWidth / 2 + (Renderer.frames[14][3] * (Main.frame / 2 % 10)) / 10;
                    Renderer.drawImage(14, 120 - arrowOffset, 105, 0, 0);
                    Renderer.drawImage(15, 120 + arrowOffset, 105, 0, 0);
                }
                // One line of padding plus one line per stat the mode records, so mode 0 gets
                // three lines and every other mode two.
                int panelHeight = Renderer.lineHeights[1];
                if (hasScoreFlags[selectedGameMode]) {
                    panelHeight += Renderer.lineHeights[1];
                }
                if (hasTimeFlags[selectedGameMode]) {
                    panelHeight += Renderer.lineHeights[1];
                }
                Renderer.drawPanel(g, -2, 160, 244, panelHeight);
                int rowY = 160 + Renderer.lineHeights[1];
                if (hasScoreFlags[selectedGameMode]) {
                    Renderer.drawText(g, 1, Main.strings[54], Sprite.x - Renderer.frames[24][5] - 10, rowY, Graphics.VCENTER);
                    Renderer.drawText(g, 1, new StringBuffer().append(scoreTable[selectedGameMode][selectedGroup][selectedSlot]).toString(), Sprite.x + Renderer.frames[24][5] + 10, rowY, Graphics.RIGHT | Graphics.VCENTER);
                    rowY += Renderer.lineHeights[1];
                }
                if (hasTimeFlags[selectedGameMode]) {
                    String timeText;
                    // The stored value is split by 60 into minutes and seconds; e.g. 125 gives 2
                    // and 5, shown as "02:05". Minutes of 10 or more are printed without padding.
                    int seconds = timeTable[selectedGameMode][selectedGroup][selectedSlot] % 60;
                    int minutes = timeTable[selectedGameMode][selectedGroup][selectedSlot] / 60;
                    String minutesText;
                    if (minutes < 10) {
                        minutesText = new StringBuffer().append("0").append(minutes).append(":").toString();
                    } else {
                        minutesText = new StringBuffer().append(minutes).append(":").toString();
                    }
                    if (seconds < 10) {
                        timeText = new StringBuffer().append(minutesText).append("0").append(seconds).toString();
                    } else {
                        timeText = new StringBuffer().append(minutesText).append(seconds).toString();
                    }
                    Renderer.drawText(g, 1, Main.strings[53], Sprite.x - Renderer.frames[24][5] - 10, rowY, Graphics.VCENTER);
                    Renderer.drawText(g, 1, timeText, Sprite.x + Renderer.frames[24][5] + 10, rowY, Graphics.RIGHT | Graphics.VCENTER);
                }
                break;
            }
            case 7: {
                GameState.drawHud();
                int textY = 0;
                Renderer.drawImage(24, 120, 16, 0, 0);
                Renderer.drawText(g, 1, Main.strings[GameState.stateTitleKeys[currentState]].toUpperCase(), 120, 16, Graphics.HCENTER | Graphics.VCENTER);
                textY = 16 + Renderer.frames[24][4];
                // The panel starts just under the title image and its height leaves room for
                // frames[24][4] plus one text line at the bottom.
                Renderer.drawPanel(g, -2, textY, 244, 320 - Renderer.frames[24][4] - Renderer.lineHeights[1] - textY);
                textY += Renderer.lineHeights[1];
                Renderer.drawText(g, 1, helpPages[helpPageIndex], 24, textY, 192, Renderer.lineHeights[1] - 1, Graphics.LEFT | Graphics.VCENTER, 1000);
                // Page counter, e.g. "3/10" on the third of the ten help pages.
                Renderer.drawText(g, 1, new StringBuffer().append(helpPageIndex + 1).append("/").append(helpPageCount).toString(), 120, 318, Graphics.HCENTER | Graphics.BASELINE);
                // The left soft key is cleared on the last page and set to 4 on earlier ones.
                if (helpPageIndex == helpPageCount - 1) {
                    Player.leftKey = 0;
                    break;
                }
                if (helpPageIndex < helpPageCount) {
                    Player.leftKey = 4;
                    break;
                }
                Player.leftKey = 1;
                break;
            }
            case 6: {
                GameState.drawHud();
                Sprite.draw(g);
                break;
            }
            case 8: {
                GameState.drawHud();
                int panelTop = 0;
                Renderer.drawImage(24, 120, 16, 0, 0);
                Renderer.drawText(g, 1, Main.strings[GameState.stateTitleKeys[currentState]].toUpperCase(), 120, 16, Graphics.HCENTER | Graphics.VCENTER);
                panelTop = 16 + Renderer.frames[24][4];
                Renderer.drawPanel(g, -2, panelTop, 244, 320 - Renderer.frames[24][4] - Renderer.lineHeights[1] - panelTop);
                int lineStep = Renderer.lineHeights[1] - 2;
                // Lines are centered vertically on 160: with lineHeights[1] = 20, lineStep is 18,
                // and the six-line first page starts at 160 - 54 = 106, putting lines at 106, 124,
                // 142 and so on; its third entry is 0 and stays blank.
                int startY = 160 - (optionPages[optionPageIndex].length * lineStep) / 2;
                int line = 0;
                while (line < optionPages[optionPageIndex].length) {
                    if (optionPages[optionPageIndex][line] != 0) {
                        Renderer.drawText(g, 1, Main.strings[optionPages[optionPageIndex][line]], 120, startY + line * lineStep, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    ++line;
                }
                Renderer.drawText(g, 1, new StringBuffer().append(optionPageIndex + 1).append("/").append(optionPageCount).toString(), 120, 318, Graphics.HCENTER | Graphics.BASELINE);
                if (optionPageIndex == optionPageCount - 1) {
                    Player.leftKey = 0;
                    break;
                }
                if (optionPageIndex < optionPageCount) {
                    Player.leftKey = 4;
                    break;
                }
                Player.leftKey = 1;
                break;
            }
        }
        ++frameCount;
    }

    /**
     * Draws the HUD background image 9 at the origin and, at iconPosition, an icon that cycles
     * through images 16 to 20, changing every 5 frames; it also counts up animationTicks.
     */
    private static void drawHud() {
        ++animationTicks;
        Renderer.drawImage(9, 0, 0, 0, 0);
        Renderer.drawImage(16 + Main.frame / 5 % 5, iconPosition[0], iconPosition[1], 0, 0);
    }

    /**
     * Reads keys for the current state. Screen changes are only queued in nextState, while page
     * turns, sound toggles, URL opening and exit take effect right away.
     */
    static void handleInput() {
        // Shared back handling: key 5 follows keyTargetStates except on states 1, 2, 15 and 17,
        // which read key 5 themselves; the length test keeps states 15 and up out of the table.
        if (currentState != 1 && currentState != 15 && currentState != 2 && currentState != 17 && currentState < keyTargetStates.length && Main.isPressed(5, true) && keyTargetStates[currentState] != -1) {
            if (GameState.currentState != 3) {
                Sprite.confirm();
            }
            nextState = keyTargetStates[currentState];
            return;
        }
        switch (currentState) {
            case 0: {
                return;
            }
            case 1: {
                // Key 5 skips the loading menu only when it was not reached from the logo
                // sequence.
                if (previousState != 0 && Main.isPressed(5, true)) {
                    nextState = hasSettings ? 6 : 3;
                }
                Sprite.update();
                if (Sprite.finished) {
                    lastSelection = Sprite.index;
                    Main.loadResources((byte)1);
                    if (previousState == 0) {
                        // The first pass after the logos goes to the intro scene when
                        // Player.loggedIn is set, else straight to the main menu.
                        nextState = Player.loggedIn ? 2 : 3;
                        return;
                    }
                    nextState = hasSettings ? 6 : 3;
                    return;
                }
                break;
            }
            case 2: {
                // Key 4, or key 11 or 5, answers the intro scene directly, sending it 100 or 101
                // and moving the cursor to match.
                if (Main.isPressed(4, true)) {
                    GameState.activeScene.handleKey(100);
                    Sprite.index = 1;
                    SoundPlayer.enabled = true;
                } else if (Main.isPressed(11, true) || Main.isPressed(5, true)) {
                    GameState.activeScene.handleKey(101);
                    Sprite.index = 0;
                    SoundPlayer.enabled = false;
                }
                Sprite.update();
                if (Sprite.finished) {
                    // The chosen index also becomes the track, with index 0 meaning sound off.
                    SoundPlayer.enabled = Sprite.index != 0;
                    SoundPlayer.track = Sprite.index;
                    return;
                }
                break;
            }
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 9: 
            case 11: 
            case 12: 
            case 13: 
            case 14: {
                Sprite.update();
                if (Sprite.finished) {
                    // Items with target -1 stay on the menu; before leaving, the main menu calls
                    // Sprite.select and the other menus Sprite.confirm.
                    if (currentTargets[Sprite.index] != -1) {
                        if (currentState == 3) {
                            Sprite.select();
                        } else {
                            Sprite.confirm();
                        }
                        nextState = currentTargets[Sprite.index];
                        return;
                    }
                    break;
                }
                // Settings changes apply as soon as Sprite reports a changed value, without
                // leaving the menu.
                if (!Sprite.changed || currentState != 6) break;
                if (Player.bonusSettingAvailable) {
                    // The bonus toggle is always the last item, so itemCount - 1 finds it.
                    Player.bonusAvailable = Sprite.values[itemCount - 1] != 0;
                }
                if (Player.bonusAvailable && Sprite.index == 1) {
                    Player.addScore(150);
                }
                if (Sprite.index != 0) break;
                // Item 0 is the sound choice: its value is both the on flag and the track, and
                // turning it on plays sound 2 once.
                SoundPlayer.enabled = Sprite.values[0] != 0;
                SoundPlayer.track = Sprite.values[0];
                if (SoundPlayer.enabled) {
                    SoundPlayer.play((byte)2, false, 0);
                    return;
                }
                SoundPlayer.stop();
                return;
            }
            case 7: {
                if (Main.isPressed(2, true)) {
                    System.out.println(new StringBuffer().append("ms_iHelpPage = ").append(helpPageIndex).toString());
                    // Page moves are clamped to 0 and helpPageCount - 1, so there is no wrap.
                    helpPageIndex = Math.max(0, helpPageIndex - 1);
                    return;
                }
                if (!Main.isPressed(3, true) && !Main.isPressed(4, true)) {
                    if (!Main.isPressed(5, true) || helpPageIndex != helpPageCount - 1) break;
                    nextState = 3;
                    return;
                }
                helpPageIndex = Math.min(helpPageCount - 1, helpPageIndex + 1);
                return;
            }
            case 8: {
                if (cheatEnabled) {
                    // Each call advances cheatIndex when the expected key of the sequence is
                    // pressed and otherwise resets it to 0, so the twelve keys 0, 1, 2, 3 repeated
                    // three times must match on successive calls. Keys 2 and 3 here also turn
                    // option pages.
                    if (Main.isPressed(0, true) && cheatCodeSequence[cheatIndex] == 0 || Main.isPressed(1, true) && cheatCodeSequence[cheatIndex] == 1 || Main.isPressed(2, false) && cheatCodeSequence[cheatIndex] == 2 || Main.isPressed(3, false) && cheatCodeSequence[cheatIndex] == 3) {
                        ++cheatIndex;
                    } else {
                        cheatIndex = 0;
                    }
                    if (cheatIndex == cheatCodeSequence.length) {
                        cheatActivated = true;
                        cheatIndex = 0;
                    }
                }
                if (Main.isPressed(2, true)) {
                    optionPageIndex = Math.max(0, optionPageIndex - 1);
                    return;
                }
                if (!Main.isPressed(3, true) && !Main.isPressed(4, true)) {
                    if (!Main.isPressed(5, true) || optionPageIndex != optionPageCount - 1) break;
                    nextState = 3;
                    return;
                }
                optionPageIndex = Math.min(optionPageCount - 1, optionPageIndex + 1);
                return;
            }
            case 10: {
                if (Main.isPressed(4, true)) {
                    Main.openUrl(siteUrl);
                }
                return;
            }
            case 15: {
                if (Main.isPressed(2, true)) {
                    // Moving left past slot 0 goes to the last slot of the previous group; left of
                    // group 0 wraps to the furthest reached group and slot.
                    if (--selectedSlot < 0) {
                        selectedSlot = slotsInGroup - 1;
                        if (--selectedGroup < 0) {
                            selectedSlot = reachedSlots[selectedGameMode];
                            selectedGroup = reachedGroups[selectedGameMode];
                            return;
                        }
                    }
                    break;
                }
                if (Main.isPressed(3, true)) {
                    // Moving right stays within the reached range: going past the last slot of an
                    // earlier group, or past the reached slot in the furthest group, moves to the
                    // next group and wraps to group 0. E.g. with slotsInGroup 5, reachedGroups 1
                    // and reachedSlots 2, (0,4) goes to (1,0) and (1,2) goes to (0,0).
                    ++selectedSlot;
                    if ((selectedGroup < reachedGroups[selectedGameMode] && selectedSlot > slotsInGroup - 1) || (selectedGroup == reachedGroups[selectedGameMode] && selectedSlot > reachedSlots[selectedGameMode])) {
                        selectedSlot = 0;
                        if (++selectedGroup > reachedGroups[selectedGameMode]) {
                            selectedGroup = 0;
                            return;
                        }
                    }
                    break;
                }
                // Key 5 returns to the play menu of the current mode.
                if (Main.isPressed(5, true)) {
                    if (selectedGameMode == 0) {
                        nextState = 4;
                        return;
                    }
                    if (selectedGameMode == 1) {
                        nextState = 11;
                        return;
                    }
                    if (selectedGameMode == 2) {
                        nextState = 12;
                        return;
                    }
                    if (selectedGameMode == 3) {
                        nextState = 13;
                        return;
                    }
                    if (selectedGameMode == 4) {
                        nextState = 14;
                        return;
                    }
                    break;
                }
                // Key 4 starts the shown level through state 16, with selectedPlayItem still 2
                // from setState.
                if (Main.isPressed(4, true)) {
                    nextState = 16;
                    return;
                }
                break;
            }
            case 17: {
                if (Main.isPressed(4, true)) {
                    Main.openUrl(siteUrl);
                    return;
                }
                if (Main.isPressed(5, true)) {
                    Main.midlet.exit();
                }
                break;
            }
            case 99: {
                return;
            }
        }
    }
}
