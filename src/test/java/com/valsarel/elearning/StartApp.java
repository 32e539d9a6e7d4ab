package com.valsarel.elearning;

import com.valsarel.elearning.Activity.SendOTPActivity;

import org.junit.Test;

/**
 * Starts the app as it runs here (README): the school backend from stubs/, then the launcher screen
 * under Robolectric, and prints what the screen shows. Run with: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void launcher() {
        System.out.println("SendOTPActivity shows:\n" + texts(start(SendOTPActivity.class, null)));
    }
}
