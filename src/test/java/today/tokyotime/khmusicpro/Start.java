package today.tokyotime.khmusicpro;

import org.junit.runner.JUnitCore;

/** The README's start: opens the app's launcher screen under Robolectric, prints it and saves a screenshot. */
public class Start {

    public static void main(String[] args) {
        System.setProperty("start.show", "true");
        System.exit(JUnitCore.runClasses(StartTest.class).wasSuccessful() ? 0 : 1);
    }
}
