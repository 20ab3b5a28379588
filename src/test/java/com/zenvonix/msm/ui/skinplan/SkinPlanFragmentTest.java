/*
 * Tests the skin-plan list inside the mine tab through three flows. Joining a plan from the list
 * header must add a local plan and a backend row. Checking in on the new plan must write the same
 * check record locally and in the backend. Confirming the end of the seeded plan, whose time is
 * over, must set its status locally and in the backend. Results from the plan screens are handed
 * back to the main activity by hand with receiveResult, and the adapter count is checked after
 * each one.
 */
package com.zenvonix.msm.ui.skinplan;

import static com.zenvonix.msm.host.TestHost.await;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshListView;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.enums.SkinPlanStatus;
import com.zenvonix.cblib.common.enums.SkinPlanType;
import com.zenvonix.cblib.common.db.SqliteDao;
import com.zenvonix.msm.R;
import com.zenvonix.msm.skinplan.view.SkinPlanAdapter;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.discover.EditProfileFragment;

import com.zenvonix.msm.host.TestHost.Condition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinPlanFragmentTest {
    /**
     * The backend starts with one plan for the signed-in user, id 41, which the list shows once it
     * has loaded.
     */
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withAppDatabase().signedIn();

    /**
     * Unwraps the list's header adapter and returns null until a SkinPlanAdapter is in place, so
     * polling code can call it before the list has loaded.
     */
    private static SkinPlanAdapter planAdapter(SkinPlanFragment fragment) {
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_plans)).getRefreshableView();
        Object adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return adapter instanceof SkinPlanAdapter ? (SkinPlanAdapter) adapter : null;
    }

    /**
     * Adds up the local plans of every SkinPlanType, giving the total number of plans stored in
     * the local table.
     */
    private static int localPlanCount() {
        int count = 0;
        for (SkinPlanType type : SkinPlanType.values()) {
            count += SqliteDao.getInstance().getSkinPlansByType(type).size();
        }
        return count;
    }

    /**
     * Searches the backend's plan rows one by one for the given id and returns null if none
     * matches.
     */
    private static JsonObject plan(JsonArray plans, int id) {
        for (int i = 0; i < plans.size(); i++) {
            if (plans.get(i).getAsJsonObject().get("id").getAsInt() == id) {
                return plans.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    /** From the mine tab a plan is joined, checked in on, and an ended plan finished. */
    @Test
    public void planIsJoinedCheckedInAndFinished() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestHost.openTab(main, R.id.rb_tab_mine);
        EditProfileFragment mine = TestHost.fragment(main, EditProfileFragment.class);
        final SkinPlanFragment fragment = (SkinPlanFragment) mine.getChildFragmentManager().findFragmentById(R.id.fl_container);
        // Waits for the fragment's view, its adapter and exactly one plan, which is the seeded
        // one.
        await(100, new Condition() {
            @Override
            public boolean met() {
                return fragment.getView() != null && planAdapter(fragment) != null && planAdapter(fragment).getCount() == 1;
            }
        });

        // Join: the header opens the plan choice (request 306); joining sends the plan to the backend.
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_plans)).getRefreshableView();
        // Child 0 of the refreshable list is the header, which opens the plan choice.
        TestHost.tap(list.getChildAt(0));
        ShadowActivity.IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(306, choose.requestCode);
        ActivityController<NewSkinPlanActivity> newPlan = Robolectric.buildActivity(NewSkinPlanActivity.class, choose.intent).setup();
        ListView choices = (ListView) newPlan.get().findViewById(R.id.lv_plans);
        // Picking the first offered plan shows a dialog, and its confirm joins the plan.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(100, new Condition() {
            @Override
            public boolean met() {
                // The join is awaited by the local count reaching 2: the seeded plan plus the new
                // one. The backend must then hold 2 rows as well.
                return localPlanCount() == 2;
            }
        });
        assertEquals(2, backend.server().rows("plans").size());
        newPlan.get().onBackPressed();
        // The plan-choice screen's result is handed to the main activity by hand, after which the
        // list shows both plans.
        shadowOf(main).receiveResult(choose.intent, shadowOf(newPlan.get()).getResultCode(), shadowOf(newPlan.get()).getResultIntent());
        assertEquals(2, planAdapter(fragment).getCount());

        // Check in on the new plan (request 305): the record reaches the backend and the local table.
        SkinPlanBean joined = null;
        int joinedRow = -1;
        // With exactly two rows, the one whose id is not 41 is the joined plan, and its row index
        // is kept.
        for (int i = 0; i < 2; i++) {
            if (planAdapter(fragment).getPlan(i).getPlanId() != 41) {
                joined = planAdapter(fragment).getPlan(i);
                joinedRow = i;
            }
        }
        // Clicking the joined plan must start the detail screen with request 305.
        planAdapter(fragment).getView(joinedRow, null, list).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(305, detail.requestCode);
        SkinPlanDetailActivity detailActivity = Robolectric.buildActivity(SkinPlanDetailActivity.class, detail.intent).setup().visible().get();
        android.view.ViewGroup icons = (android.view.ViewGroup) ((android.view.ViewGroup) detailActivity.findViewById(R.id.scrollViewRoot)).getChildAt(1);
        // The first icon in the detail screen's second child is the check-in for the first cell.
        icons.getChildAt(0).performClick();
        // The title bar's stop icon asks before ending the plan; cancel keeps it.
        TestHost.tap(detailActivity.findViewById(R.id.iv_title_bar_right_1));
        TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_text);
        assertEquals(detailActivity.getString(R.string.skincare_interrupt), question.getText().toString());
        // The right button is the cancel, so the plan keeps running.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        detailActivity.onBackPressed();
        // The id and type are copied into finals so the polling condition can use them.
        final int joinedId = joined.getPlanId();
        final SkinPlanType joinedType = joined.getSkinPlanType();
        await(100, new Condition() {
            @Override
            public boolean met() {
                // "1:0,|" is the check record for option 1, cell 0, which is the cell just
                // checked. It must be written to the first local plan of that type.
                return "1:0,|".equals(SqliteDao.getInstance().getSkinPlansByType(joinedType).get(0).getCheckRecord());
            }
        });
        assertEquals("1:0,|", plan(backend.server().rows("plans"), joinedId).get("checkRecord").getAsString());
        shadowOf(main).receiveResult(detail.intent, shadowOf(detailActivity).getResultCode(), shadowOf(detailActivity).getResultIntent());
        // The detail screen reports result code 304, and the list still shows both plans.
        assertEquals(304, shadowOf(detailActivity).getResultCode());
        assertEquals(2, planAdapter(fragment).getCount());

        // Finish the seeded plan, whose time is over: the detail screen offers to end it.
        int seededRow = joinedRow == 0 ? 1 : 0;
        planAdapter(fragment).getView(seededRow, null, list).performClick();
        detail = shadowOf(main).getNextStartedActivityForResult();
        final SkinPlanDetailActivity seeded = Robolectric.buildActivity(SkinPlanDetailActivity.class, detail.intent).setup().get();
        // Building the seeded plan's detail screen shows the end dialog right away, because its
        // time is over. Its confirm finishes the plan.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(100, new Condition() {
            @Override
            public boolean met() {
                return seeded.isFinishing();
            }
        });
        // The backend row for plan 41 must now hold planStatus 3.
        assertEquals(3, plan(backend.server().rows("plans"), 41).get("planStatus").getAsInt());
        shadowOf(main).receiveResult(detail.intent, shadowOf(seeded).getResultCode(), shadowOf(seeded).getResultIntent());
        // After the result comes back, the seeded plan is found by id in either row, and its local
        // status must be success.
        SkinPlanBean finished = planAdapter(fragment).getPlan(0).getPlanId() == 41 ? planAdapter(fragment).getPlan(0) : planAdapter(fragment).getPlan(1);
        assertEquals(SkinPlanStatus.SkinPlanStatusSuccess, finished.getSkinPlanStatus());
    }
}
