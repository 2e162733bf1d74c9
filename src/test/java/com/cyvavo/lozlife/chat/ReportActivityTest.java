/*
 * Checks that the report screen keeps its submit button disabled while the report text is empty,
 * and that submitting a written report shows the confirmation toast and finishes the screen.
 */
package com.cyvavo.lozlife.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cyvavo.lozlife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    @Before
    public void setUp() {
        Chats.setUp();
    }

    @Test
    public void submitsOnlyAWrittenReport() {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ((EditText) report.findViewById(R.id.edit_report)).setText("x");
        ((EditText) report.findViewById(R.id.edit_report)).setText("");
        // The text is typed and then cleared first, so the check shows the button follows text
        // changes and not only its initial state.
        assertFalse(report.findViewById(R.id.btn_submit).isEnabled());
        ((EditText) report.findViewById(R.id.edit_report)).setText("spam");
        report.findViewById(R.id.btn_submit).performClick();
        // The toast text is compared exactly, so any change to that string resource breaks this
        // test.
        assertEquals("提交成功，后台正在确认中。", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }
}
