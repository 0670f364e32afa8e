import javax.microedition.lcdui.Graphics;

/*
 * Stand-in for the gameplay, which is not part of this code. Main runs it while a level is played:
 * it shows the mode, the level, the seconds played and the score; fire adds points, the right soft
 * key ends the level as cleared, keeps its best results and progress, and hands back to the menus.
 */
public final class Gameplay {
    // by mode (GameState.selectedGameMode): its menu state and its title
    private static final int[] modeStates = new int[]{4, 11, 12, 13, 14};
    private static final short[] modeTitles = new short[]{63, 74, 75, 76, 77};
    private static int mode;
    private static int group;
    private static int slot;
    private static long startTime;

    static void start() {
        mode = GameState.selectedGameMode;
        group = GameState.selectedGroup;
        slot = Math.max(0, GameState.selectedSlot);
        Player.score = 0;
        startTime = System.currentTimeMillis();
    }

    private static int seconds() {
        return (int)((System.currentTimeMillis() - startTime) / 1000L);
    }

    static void tick() {
        if (Main.isPressed(4, true)) {
            Player.addScore(100);
        }
        if (Main.isPressed(5, true)) {
            Gameplay.clear();
        }
    }

    private static void clear() {
        if (GameState.hasScoreFlags[mode] && Player.score > GameState.scoreTable[mode][group][slot]) {
            GameState.scoreTable[mode][group][slot] = Player.score;
        }
        if (GameState.hasTimeFlags[mode] && (GameState.timeTable[mode][group][slot] == 0 || seconds() < GameState.timeTable[mode][group][slot])) {
            GameState.timeTable[mode][group][slot] = seconds();
        }
        int nextGroup = group;
        int nextSlot = slot + 1;
        if (nextSlot == StageData.groupSizes[mode]) {
            nextSlot = 0;
            ++nextGroup;
        }
        if (nextGroup < GameState.gridWidths[mode] && (nextGroup > GameState.reachedGroups[mode] || nextGroup == GameState.reachedGroups[mode] && nextSlot > GameState.reachedSlots[mode])) {
            GameState.reachedGroups[mode] = (byte)nextGroup;
            GameState.reachedSlots[mode] = (byte)nextSlot;
        }
        Main.startState = modeStates[mode];
        GameState.startGame();
    }

    static void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        Renderer.drawText(g, 1, Main.strings[modeTitles[mode]], 120, 40, Graphics.HCENTER | Graphics.VCENTER);
        Renderer.drawText(g, 1, new StringBuffer().append(Main.strings[49]).append(" ").append(group + 1).append("-").append(slot + 1).toString(), 120, 100, Graphics.HCENTER | Graphics.VCENTER);
        Renderer.drawText(g, 1, new StringBuffer().append(Main.strings[53]).append(Gameplay.seconds()).toString(), 120, 140, Graphics.HCENTER | Graphics.VCENTER);
        Renderer.drawText(g, 1, new StringBuffer().append(Main.strings[54]).append(Player.score).toString(), 120, 170, Graphics.HCENTER | Graphics.VCENTER);
    }
}
