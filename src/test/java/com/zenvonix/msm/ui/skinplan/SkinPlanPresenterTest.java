/*
 * Tests SkinPlanPresenter's check-record handling without a view. It builds a day grid from plan
 * options, reads a record into it, skipping cells that are not numbers or lie outside the grid,
 * writes the grid back to a record, and judges whether a plan's record covers every cell.
 */
package com.zenvonix.msm.ui.skinplan;

import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SkinPlanPresenterTest {

    /**
     * Builds an option that has only its number string set, which is all the grid setup reads
     * here.
     */
    private static SkinPlanJsonMode.OptionUnit option(String number) {
        SkinPlanJsonMode.OptionUnit option = new SkinPlanJsonMode.OptionUnit();
        option.number = number;
        return option;
    }

    /** The check record is read into the day grid (bad or outside cells skipped), written back, and counts towards completion. */
    @Test
    public void checkRecordRoundTripAndCompletion() {
        // The presenter is given a null view, because these calls do not need one.
        SkinPlanPresenter presenter = new SkinPlanPresenter(null);
        SkinPlanJsonMode.PlanUnit unit = new SkinPlanJsonMode.PlanUnit();
        // The option "x" is not a number, so its row in the grid gets no cells.
        unit.allOptions = Arrays.asList(option("2"), option("x"), option("3"));

        List<List<Boolean>> grid = new ArrayList<>();
        presenter.initCheckGrid(grid, unit.allOptions);
        // The number strings 2, x and 3 give rows of 2, 0 and 3 cells.
        assertEquals(Arrays.asList(2, 0, 3), Arrays.asList(grid.get(0).size(), grid.get(1).size(), grid.get(2).size()));
        presenter.parseCheckRecord("1:1,|2:0,|3:0,y,2,7,|", grid);
        // Trace: option 1 keeps cell 1 (valid for its 2 cells). Option 2 has no cells, so its "0"
        // is dropped along with the whole group. Option 3 keeps 0 and 2 but drops "y" (not a
        // number) and 7 (beyond its 3 cells). This gives "1:1,|3:0,2,|".
        assertEquals("1:1,|3:0,2,|", presenter.buildCheckRecord(grid));

        SkinPlanBean plan = new SkinPlanBean();
        plan.setCheckRecord("1:0,1,|3:0,1,2,|");
        // Cells 0–1 of option 1 and 0–2 of option 3 fill every cell, so the record is complete.
        assertTrue(presenter.isCheckRecordComplete(plan, unit));
        plan.setCheckRecord("1:0,1,|3:0,2,|");
        // Cell 1 of option 3 is missing, and an empty record counts as incomplete too.
        assertFalse(presenter.isCheckRecordComplete(plan, unit));
        plan.setCheckRecord("");
        assertFalse(presenter.isCheckRecordComplete(plan, unit));
    }
}
