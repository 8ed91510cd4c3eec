/*
 * Starts the assignment detail screen directly with the extras the list would supply, taps its
 * category row and checks the category screen's name and description.
 */
package com.melvivik.powerschool.android.assignment.detail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssignmentCategoryDetailActivityTest {

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void categoryRowOfAnAssignmentOpensTheCategory() {
        // the extras the assignment list puts
        Intent intent = new Intent(fixture.app, AssignmentDetailActivity.class).putExtra("studentDcid", 101L).putExtra("assignmentId", 501L);
        // The explicit intent already names the class, so the ScreenFlow start here skips the list
        // screen entirely.
        ScreenFlow flow = ScreenFlow.start(AssignmentDetailActivity.class, intent);
        // Gives the detail screen time to load its data before the category container is tapped.
        flow.settle(500, 5000);

        flow.top().findViewById(R.id.assignment_category_container).performClick();
        // The category screen is held in its own variable; later reads go to it, not to
        // flow.top().
        Activity category = flow.waitFor(activity -> activity instanceof AssignmentCategoryDetailActivity, 5000);
        flow.settle(500, 5000);

        // Name and description are separate fields, here "Test" and its plural "Tests".
        assertEquals("Test", ((TextView) category.findViewById(R.id.categoryName)).getText().toString());
        assertEquals("Tests", ((TextView) category.findViewById(R.id.categoryDescription)).getText().toString());
    }
}
