public final class Player {
    // soft-key labels: 0 none, 1 OK, 2 back, 4 next
    static int leftKey;
    static int rightKey;
    static boolean bonusSettingAvailable;
    static boolean bonusAvailable;
    static boolean loggedIn;
    static int score;

    static void addScore(int points) {
        // points add with no cap; an int sum wraps past its maximum.
        score += points;
    }
}
