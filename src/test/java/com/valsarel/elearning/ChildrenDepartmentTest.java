/*
 * Walks a new user from the home medium list to the Std. 10 details screen and into its Children
 * Department. The test then checks the department's three areas, each reached from the same
 * department screen. The first area is the category list and the items of a category. The second
 * is the multiplication-table pager, moved forward and back with Next and Previous. The third is
 * the magazine list, whose tap downloads the PDF into external storage and then opens it in the
 * PDF viewer.
 */
package com.valsarel.elearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.Activity.ActivityAllStandard;
import com.valsarel.elearning.Activity.ActivityBalBhavan;
import com.valsarel.elearning.Activity.ActivityBalBhavanDetails;
import com.valsarel.elearning.Activity.ActivityBalShrusti;
import com.valsarel.elearning.Activity.ActivityPDFView;
import com.valsarel.elearning.Activity.ActivityStandardDetails;
import com.valsarel.elearning.Activity.ActivityTable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class ChildrenDepartmentTest extends AppTest {

    @Test
    public void childrenDepartmentShowsCategoriesItemsTablesAndMagazines() throws Exception {
        Activity home = login(newUser());
        // Taps the first medium row's mainLayout view, which opens the standards list.
        row(home.findViewById(R.id.mediumList), 0).findViewById(R.id.mainLayout).performClick();
        ActivityAllStandard standards = next(home, ActivityAllStandard.class);
        // Row 1 of the list is Std. 10. Its mainContainer view opens the standard's details.
        View std10 = row(standards.findViewById(R.id.madhymikList), 1);
        assertTrue(texts(std10).contains("Std. 10 English"));
        std10.findViewById(R.id.mainContainer).performClick();
        ActivityStandardDetails details = next(standards, ActivityStandardDetails.class);
        // Row 2 of the standard's categories is the Children Department.
        View children = row(details.findViewById(R.id.semesterCategory), 2);
        assertEquals("Children Department\n", texts(children));
        children.findViewById(R.id.categoryMain).performClick();
        ActivityBalBhavan balBhavan = next(details, ActivityBalBhavan.class);

        // categories → items
        RecyclerView categories = balBhavan.findViewById(R.id.categoryList);
        // Fetching row 2 first makes sure all three categories are listed before their text is
        // compared.
        row(categories, 2);
        assertTrue(texts(categories).equals("Alphabet\nAnimals\nFruits\n"));
        row(categories, 0).findViewById(R.id.mainContainer).performClick();
        ActivityBalBhavanDetails alphabet = next(balBhavan, ActivityBalBhavanDetails.class);
        // The tapped category's id reaches the items screen as the cateId extra.
        assertEquals("1101", alphabet.getIntent().getStringExtra("cateId"));
        RecyclerView items = alphabet.findViewById(R.id.itemList);
        row(items, 1);
        assertTrue(texts(alphabet).contains("Alphabet\n"));
        // Each item shows a letter, its English line and its Gujarati line.
        assertEquals("A\nA for Apple\nઅ અનાર\nB\nB for Ball\nબ બતક\n", texts(items));

        // Ghadiyo: multiplication tables
        balBhavan.findViewById(R.id.menuGhadiyo).performClick();
        ActivityTable table = next(balBhavan, ActivityTable.class);
        // The first page is the table of 1, so Previous is invisible there.
        assertTrue(texts(table).contains("1    x    10    =    10\n"));
        assertEquals(View.INVISIBLE, table.findViewById(R.id.btnPrevious).getVisibility());
        // Two Next taps reach the table of 3. The screen's text also holds the neighbouring tables
        // of 2 and 4.
        table.findViewById(R.id.btnNext).performClick();
        table.findViewById(R.id.btnNext).performClick();
        assertTrue(texts(table).contains("3    x    7    =    21\n3    x    8    =    24\n"));
        assertTrue(texts(table).contains("Table of 2\n") && texts(table).contains("Table of 4\n"));
        // Two Previous taps return to the first page, and Previous is hidden again.
        table.findViewById(R.id.btnPrevious).performClick();
        table.findViewById(R.id.btnPrevious).performClick();
        assertTrue(texts(table).contains("1    x    2    =    2\n"));
        assertEquals(View.INVISIBLE, table.findViewById(R.id.btnPrevious).getVisibility());

        // Bal Shrusti: magazines, fetched as PDF and shown
        balBhavan.findViewById(R.id.balShrusti).performClick();
        ActivityBalShrusti shrusti = next(balBhavan, ActivityBalShrusti.class);
        RecyclerView magazines = shrusti.findViewById(R.id.balShrustiList);
        row(magazines, 1);
        assertEquals("Bal Shrusti Spring Issue\n2024\nBal Shrusti Winter Issue\n2023\n", texts(magazines));
        // Tapping a magazine row fetches the file before starting the viewer, so the wait covers
        // the download.
        row(magazines, 0).performClick();
        waitFor(() -> shadowOf(shrusti).peekNextStartedActivity() != null);
        Intent open = shadowOf(shrusti).peekNextStartedActivity();
        assertEquals("uploads/balshrusti/balshrusti_2024_spring.pdf", open.getStringExtra("pdfLink"));
        assertEquals("Bal Shrusti Spring Issue", open.getStringExtra("title"));
        // The downloaded file is written under external storage in Documents/temp. Its first bytes
        // must be the PDF signature.
        File pdf = new File(Environment.getExternalStorageDirectory(), "Documents/temp/balshrusti_2024_spring.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // Permissions are granted before next returns the viewer, so the viewer opens the stored
        // file with storage allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityPDFView viewer = next(shrusti, ActivityPDFView.class);
        // The viewer shows the file name once the file is open, and the magazine's title as well.
        waitFor(() -> texts(viewer).contains("balshrusti_2024_spring.pdf"));
        assertTrue(texts(viewer).contains("Bal Shrusti Spring Issue"));
    }
}
