/*
 * Walks a user from the home's medium list to the standards screen and a standard's details,
 * checking prices, purchases, semesters and orders. The helpers chain: standards opens a medium,
 * details opens Std. 10 English from it, and loaded waits for the semester and category lists.
 * Billing cannot complete here. After the app reports the failure, the test calls onPaymentSuccess
 * itself with a test payment id, then taps the "Got It" dialog. Each test starts from a user made
 * by newUser and expects it to hold no purchases.
 */
package com.valsarel.elearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.Activity.ActivityAllStandard;
import com.valsarel.elearning.Activity.ActivityStandardDetails;
import com.valsarel.elearning.Activity.ActivitySubject;
import com.valsarel.elearning.Activity.Activity_MyOrder;
import com.valsarel.elearning.Helper.Preference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying a standard or a semester, the standard's details, and the orders. */
public class StandardTest extends AppTest {

    /** The texts of all rows of a list. */
    static String rows(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        // row is only asked for when the list has items, so an empty list still yields its text,
        // the empty string in myOrders.
        if (list.getAdapter().getItemCount() > 0) row(list, 0);
        return texts(list);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The open dialog holding the view with that id. */
    static Dialog dialogWith(int id) {
        // The one-slot array carries the result out of the lambda. When several shown dialogs
        // match, the last one is kept.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Home → medium row → its standards, loaded. */
    static ActivityAllStandard standards(Activity home, int medium) {
        // Medium 0 is English and medium 1 Gujarati, in the home list's order.
        row(home.findViewById(R.id.mediumList), medium).findViewById(R.id.mainLayout).performClick();
        ActivityAllStandard standards = next(home, ActivityAllStandard.class);
        // The standards arrive asynchronously; the 9–10 list getting its adapter marks them
        // loaded.
        waitFor(() -> ((RecyclerView) standards.findViewById(R.id.madhymikList)).getAdapter() != null);
        return standards;
    }

    /** Home → English medium → the "10 English" row → its details, semesters and categories loaded. */
    static ActivityStandardDetails details(Activity home) {
        ActivityAllStandard standards = standards(home, 0);
        // Row 1 of the 9–10 list is Std. 10 English; row 0 is Std. 9.
        row(standards.findViewById(R.id.madhymikList), 1).findViewById(R.id.mainContainer).performClick();
        return loaded(next(standards, ActivityStandardDetails.class));
    }

    static ActivityStandardDetails loaded(ActivityStandardDetails details) {
        // Asking for the first semester row and the fourth category row, the last of four, makes
        // both lists loaded before they are read.
        row(details.findViewById(R.id.semesterList), 0);
        row(details.findViewById(R.id.semesterCategory), 3);
        return details;
    }

    /** Pays for "10 English" on the standards screen (test code stands for the paid checkout); answers "Got It"'s screen. */
    static ActivityStandardDetails buyStandard(ActivityAllStandard standards) {
        row(standards.findViewById(R.id.madhymikList), 1).findViewById(R.id.btnPay).performClick();
        // The Pay Now tap reaches billing, which fails with the Payment Error toast; only then is
        // success called.
        waitFor(() -> "Payment Error".equals(ShadowToast.getTextOfLatestToast()));
        standards.onPaymentSuccess("pay_test_standard");
        // Confirming the dialog opens the details with standardPay set to yes.
        dialogWith(R.id.btnGotIt).findViewById(R.id.btnGotIt).performClick();
        return loaded(next(standards, ActivityStandardDetails.class));
    }

    @Test
    public void buyStandard() throws Exception {
        Activity home = login(newUser());
        ActivityAllStandard standards = standards(home, 0);
        // Standards are split by number into four lists: 1–5 at 500, 6–8 at 800, 9–10 at 1200 and
        // 11–12 at 1500 Rs.
        assertEquals("Std. 1 English\n[ 500 Rs. ]\nPay Now\nStd. 2 English\n[ 500 Rs. ]\nPay Now\n"
                + "Std. 3 English\n[ 500 Rs. ]\nPay Now\nStd. 4 English\n[ 500 Rs. ]\nPay Now\n"
                + "Std. 5 English\n[ 500 Rs. ]\nPay Now\n", rows(standards, R.id.prathmikList));
        assertEquals("Std. 6 English\n[ 800 Rs. ]\nPay Now\nStd. 7 English\n[ 800 Rs. ]\nPay Now\n"
                + "Std. 8 English\n[ 800 Rs. ]\nPay Now\n", rows(standards, R.id.uchaterPrathmikList));
        assertEquals("Std. 9 English\n[ 1200 Rs. ]\nPay Now\nStd. 10 English\n[ 1200 Rs. ]\nPay Now\n",
                rows(standards, R.id.madhymikList));
        assertEquals("Std. 11 Science\n[ 1500 Rs. ]\nPay Now\nStd. 12 Science\n[ 1500 Rs. ]\nPay Now\n",
                rows(standards, R.id.uchterMadhymikList));

        ActivityStandardDetails details = buyStandard(standards);
        assertEquals("yes", details.getIntent().getStringExtra("standardPay"));
        assertEquals("Std. 10 English", text(details, R.id.standardName));
        assertEquals("Semester 1\nSemester 2\n", rows(details, R.id.semesterList));
        // The bought standard shows neither the pay button nor the no-data view.
        assertFalse(shown(details, R.id.btnPay) || shown(details, R.id.nodata));

        ActivityAllStandard again = standards(home, 0);
        // Reopened, the bought standard reads Purchased while Std. 9 still reads Pay Now.
        assertEquals("Std. 9 English\n[ 1200 Rs. ]\nPay Now\nStd. 10 English\n[ 1200 Rs. ]\nPurchased\n",
                rows(again, R.id.madhymikList));
    }

    @Test
    public void standardDetailsAndBuySemester() throws Exception {
        Activity home = login(newUser());
        ActivityStandardDetails details = details(home);
        // Opened by tapping the row rather than paying, the details get standardPay no and offer
        // the selected semester for 700 Rs.
        assertEquals("no", details.getIntent().getStringExtra("standardPay"));
        assertEquals("Std. 10 English", text(details, R.id.standardName));
        assertEquals("Semester 1\nSemester 2\n", rows(details, R.id.semesterList));
        assertEquals("Video\nTest\nChildren Department\nBooks\n", rows(details, R.id.semesterCategory));
        assertTrue(shown(details, R.id.btnPay));
        assertEquals("Pay Now [ 700 Rs. ]", text(details, R.id.btnPay));

        details.findViewById(R.id.btnPay).performClick();
        // The semester payment reports a cancelled payment instead of the standard's Payment
        // Error.
        waitFor(() -> "Payment cancelled: billing is not available".equals(ShadowToast.getTextOfLatestToast()));
        details.onPaymentSuccess("pay_test_semester");
        dialogWith(R.id.btnGotIt).findViewById(R.id.btnGotIt).performClick();
        assertFalse(shown(details, R.id.btnPay));
        // The order is checked on the server: semester 401 is Semester 1 of 10 English.
        String orders = post("api_myorder.php", "userid", Preference.getString(details, "userId"));
        assertTrue(orders, orders.contains("\"semesterid\":\"401\"") && orders.contains("10 English - Semester 1"));

        // The bought semester's videos open as paid.
        row(details.findViewById(R.id.semesterCategory), 0).findViewById(R.id.categoryMain).performClick();
        Intent video = shadowOf(details).getNextStartedActivity();
        assertEquals(ActivitySubject.class.getName(), video.getComponent().getClassName());
        assertEquals("Video", video.getStringExtra("catName"));
        // The semester's id 401 travels as catId, and semesterPay is yes because that semester is
        // bought.
        assertEquals("401", video.getStringExtra("catId"));
        assertEquals("yes", video.getStringExtra("semesterPay"));
    }

    @Test
    public void myOrders() throws Exception {
        Activity home = login(newUser());
        home.findViewById(R.id.menuMyOrder).performClick();
        Activity_MyOrder none = next(home, Activity_MyOrder.class);
        waitFor(() -> shown(none, R.id.nodata));
        // With no orders, the no-data view shows and the list has no rows.
        assertEquals("", rows(none, R.id.orderList));

        buyStandard(standards(home, 0));
        home.findViewById(R.id.menuMyOrder).performClick();
        Activity_MyOrder orders = next(home, Activity_MyOrder.class);
        waitFor(() -> ((RecyclerView) orders.findViewById(R.id.orderList)).getAdapter() != null);
        assertEquals("Std. 10 English\n", rows(orders, R.id.orderList));
        assertFalse(shown(orders, R.id.nodata));
    }

    @Test
    public void gujaratiStandardsGroupedByLeadingNumber() throws Exception {
        Activity home = login(newUser());
        ActivityAllStandard standards = standards(home, 1);
        // Gujarati standards group the same way, by the whole leading number. ૧૦ starts with the
        // digit ૧, yet sits with ૯ in the third list rather than with ૧ in the first.
        assertEquals("Std. ૧ ગુજરાતી\n[ 400 Rs. ]\nPay Now\nStd. ૨ ગુજરાતી\n[ 400 Rs. ]\nPay Now\n"
                + "Std. ૩ ગુજરાતી\n[ 400 Rs. ]\nPay Now\nStd. ૪ ગુજરાતી\n[ 400 Rs. ]\nPay Now\n"
                + "Std. ૫ ગુજરાતી\n[ 400 Rs. ]\nPay Now\n", rows(standards, R.id.prathmikList));
        assertEquals("Std. ૬ ગુજરાતી\n[ 700 Rs. ]\nPay Now\nStd. ૭ ગુજરાતી\n[ 700 Rs. ]\nPay Now\n"
                + "Std. ૮ ગુજરાતી\n[ 700 Rs. ]\nPay Now\n", rows(standards, R.id.uchaterPrathmikList));
        assertEquals("Std. ૯ ગુજરાતી\n[ 1000 Rs. ]\nPay Now\nStd. ૧૦ ગુજરાતી\n[ 1000 Rs. ]\nPay Now\n",
                rows(standards, R.id.madhymikList));
        assertEquals("Std. ૧૧ ગુજરાતી\n[ 1300 Rs. ]\nPay Now\nStd. ૧૨ ગુજરાતી\n[ 1300 Rs. ]\nPay Now\n",
                rows(standards, R.id.uchterMadhymikList));
        assertFalse(shown(standards, R.id.nodata));
    }

    @Test
    public void boughtSemesterHidesOnlyItsOwnPayButton() throws Exception {
        Activity home = login(newUser());
        ActivityStandardDetails first = details(home);
        // Success is called without tapping Pay, so it buys the semester selected on opening,
        // Semester 1.
        first.onPaymentSuccess("pay_test_semester");
        dialogWith(R.id.btnGotIt).findViewById(R.id.btnGotIt).performClick();

        // The standard itself is still for sale; its first semester is not, its second is.
        ActivityAllStandard standards = standards(home, 0);
        assertEquals("Std. 9 English\n[ 1200 Rs. ]\nPay Now\nStd. 10 English\n[ 1200 Rs. ]\nPay Now\n",
                rows(standards, R.id.madhymikList));
        row(standards.findViewById(R.id.madhymikList), 1).findViewById(R.id.mainContainer).performClick();
        ActivityStandardDetails details = loaded(next(standards, ActivityStandardDetails.class));
        // Semester 1 is selected first and is bought, so no pay button shows.
        assertFalse(shown(details, R.id.btnPay));
        // Choosing Semester 2 brings back the button at the semester price.
        row(details.findViewById(R.id.semesterList), 1).findViewById(R.id.semesterName).performClick();
        assertTrue(shown(details, R.id.btnPay));
        assertEquals("Pay Now [ 700 Rs. ]", text(details, R.id.btnPay));
    }
}
