/*
 * Asks the start-up sound question. handleKey records an answer, run turns a non-zero answer into
 * soundOn and done, and render draws the question and its two soft-key labels until done. Each new
 * Scene resets both statics.
 */
import javax.microedition.lcdui.Graphics;

// the start-up question: sound on?
public final class Scene {
    static boolean done;
    // the answer was yes
    static boolean soundOn;
    private int width;
    private int height;
    private int answer;
    private String question;

    Scene(int width, int height, int unused) {
        this.width = width;
        this.height = height;
        question = Main.strings[162];
        done = false;
        soundOn = false;
    }

    // 100 yes, 101 no
    void handleKey(int key) {
        answer = key;
    }

    void run() {
        if (answer != 0) {
            // Any non-zero answer other than 100 counts as no.
            soundOn = answer == 100;
            done = true;
        }
    }

    void render(Graphics g) {
        if (done) {
            return;
        }
        g.setColor(0);
        g.drawString(question, width / 2, height / 2, Graphics.HCENTER | Graphics.BASELINE);
        g.drawString(Main.strings[39], 3, height - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(Main.strings[40], width - 3, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    void dispose() {
        question = null;
    }
}
