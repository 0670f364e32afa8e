public final class StageData {
    // levels in a group of each mode
    static final byte[] groupSizes = GameState.gridHeights;
}
