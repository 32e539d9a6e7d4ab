/*
 * Shared base for the Robolectric tests: before a test class runs, it starts a separate JVM
 * serving the school backend on local port 443, unless something already listens there. Screens
 * are built through Robolectric controllers, and waitFor idles the main looper until a condition
 * holds, which is how asynchronous network replies reach the UI. A test typically calls newUser to
 * register a fresh contact with a direct POST, then login to walk through the OTP screens to a
 * home screen. After that it moves on with next, row and texts, and checks stored data with post.
 */
package com.valsarel.elearning;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.Activity.ActivityDemoHome;
import com.valsarel.elearning.Activity.ActivityOtpVerification;
import com.valsarel.elearning.Activity.HomeActivity;
import com.valsarel.elearning.Activity.SendOTPActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: starts the school backend stand-in from stubs/ and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Runs once for each test class; the listening check lets later classes reuse the process the
     * first class started.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        if (listening()) return;
        // Uses the class path Surefire passes in, falling back to the JVM's own, so the backend
        // class is found in the same build output.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Starts the backend with the same Java binary, pointing it at a keystore and a data
        // folder, and sends all its output into one log file.
        Process backend = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", cp, "-Dbackend.keystore=target/certs/backend.p12", "-Dbackend.data=stubs/backend/data",
                "schoolbackend.SchoolBackend").redirectErrorStream(true)
                .redirectOutput(new File("target/backend.log")).start();
        // Destroys the backend process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        // Polls every 100 ms for up to 300 tries, about 30 seconds, before the assert fails the
        // class.
        for (int i = 0; i < 300 && !listening(); i++) Thread.sleep(100);
        assertTrue("school backend did not start", listening());
    }

    /**
     * True when a TCP connect to local port 443 succeeds within 200 ms; any exception, such as a
     * refusal or a timeout, counts as not listening.
     */
    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, as the app's network callbacks arrive. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives the condition 15 seconds of wall time; each idle runs callbacks already posted, so
        // a condition that already holds returns without sleeping.
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting");
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // A null intent builds the activity with Robolectric's default intent; setup then drives
        // it through create, start and resume.
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(screen) : Robolectric.buildActivity(screen, intent);
        return c.setup().get();
    }

    /** The screen the activity opened next, started as the app would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Consumes one recorded start intent; a screen that opened nothing fails the first assert.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen opened", intent != null);
        // Compares class names, so a wrong target fails with the opened component in the message.
        assertTrue("opened " + intent.getComponent(), expected.getName().equals(intent.getComponent().getClassName()));
        return start(expected, intent);
    }

    /** Every text the screen shows, joined by new lines. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // A hidden or gone view adds nothing, and neither does its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Any TextView subclass counts, such as a Button, EditText or RadioButton; its text comes
        // before its children's, each followed by a newline.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Row i of the list once its data has arrived, with every row laid out as on a long screen. */
    public static View row(RecyclerView list, int i) {
        // Waits until the adapter holds more than i items; for example, i = 0 needs at least one
        // row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        // A 1080 px width and an unbounded height make the list lay out every row, so a row below
        // the first screen still has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Posts a form to the backend as the app does; answers the reply body. */
    public static String post(String endpoint, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Joins key=value pairs with & and URL-encodes only the values; the arguments must
            // alternate key and value, and an odd count throws at keyValues[i + 1].
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://school.example/myclass/api/" + endpoint).openConnection();
        // Enabling output turns the request into a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // The \A delimiter reads the whole body as one token; an empty body yields an empty
        // string.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** A new unpaid user of the seed's school 1, English medium, standard "10 English"; answers the contact. */
    public static String newUser() throws Exception {
        // Ten digits: a 7 and then nine zero-padded random digits, so 42 gives 7000000042.
        String contact = String.format("7%09d", new Random().nextInt(1000000000));
        // Registers through the API with fixed school, medium, standard, course and division ids;
        // the reply is not checked.
        post("api_registration.php", "fullname", "Test Student", "contact", contact, "emailid", "test@school.example",
                "dob", "01-01-2010", "SEX", "Female", "schoolid", "1", "mediumid", "11", "standardid", "110",
                "courseid", "201", "devisionid", "301");
        return contact;
    }

    /** Logs in through the launcher and the OTP screen with the code the sign-in stand-in sent; answers the home. */
    public static Activity login(String contact) {
        SendOTPActivity launcher = start(SendOTPActivity.class, null);
        ((EditText) launcher.findViewById(R.id.textMobile)).setText(contact);
        launcher.findViewById(R.id.btnSendOtp).performClick();
        ActivityOtpVerification otp = next(launcher, ActivityOtpVerification.class);
        // The code comes asynchronously as a log line, so idling continues until sentCode can
        // parse one.
        waitFor(() -> sentCode() != null);
        ((EditText) otp.findViewById(R.id.pinView)).setText(sentCode());
        otp.findViewById(R.id.btnVerify).performClick();
        // Peek leaves the intent in place for getNextStartedActivity to take on the next line.
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        Intent home = shadowOf(otp).getNextStartedActivity();
        // Verification can open either home screen; the component name picks the class, and both
        // are handled as HomeActivity.
        Class<? extends HomeActivity> screen = home.getComponent().getClassName().endsWith("ActivityDemoHome")
                ? ActivityDemoHome.class : HomeActivity.class;
        return start(screen, home);
    }

    /** The last code the sign-in stand-in "sent" by SMS. */
    public static String sentCode() {
        String code = null;
        // Keeps only the last matching log line, so after several sends the newest code wins; with
        // none logged the result stays null.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuthStub")) {
            // The greedy pattern drops everything up to and including the last "verification code
            // " phrase, leaving the code itself.
            code = item.msg.replaceAll(".*verification code ", "").trim();
        }
        return code;
    }
}
