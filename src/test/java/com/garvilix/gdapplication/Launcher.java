/*
 * Runs this class through JUnit from a main method. The base class starts the server, and the test
 * opens the splash screen, follows the screen the splash starts and prints that screen's name.
 * Failures print their traces and make the exit code 1.
 */
package com.garvilix.gdapplication;

import android.app.Activity;
import android.content.Intent;

import com.garvilix.gdapplication.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;

/**
 * Starts the app as its host: the replacement server on this machine, then the launcher screen in
 * Robolectric. Prints the screen that the app reached.
 */
public class Launcher extends AppTest {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        // The class is loaded by name from the started intent, so whichever screen the splash
        // chooses gets built.
        Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        System.out.println("The app reached " + next.getComponent().getShortClassName());
    }
}
