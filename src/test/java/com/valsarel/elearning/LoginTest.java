/*
 * Logs a freshly created user in and checks that the app opens the demo home, then waits for its
 * subjects to load asynchronously.
 */
package com.valsarel.elearning;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valsarel.elearning.Activity.ActivityDemoHome;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void loginWithSentCodeOpensDemoHome() throws Exception {
        Activity home = login(newUser());
        assertTrue(home instanceof ActivityDemoHome);
        waitFor(() -> texts(home).contains("Mathematics"));
    }
}
