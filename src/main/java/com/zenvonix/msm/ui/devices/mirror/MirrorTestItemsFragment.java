/*
 * Grid of test items, five by default, where each cell shows an icon taken from currentValues, a
 * label from labelIds and a spinner overlay. Callers set currentValues before the grid draws and
 * targetValues before the spinners stop. startSelectAnimation spins every visible cell. Then
 * startCountdownAnim stops one cell per tick and copies that cell's target value, while
 * applyTargets and applyTargetsIfStopped stop all cells at once and switch every value.
 * resetSelectedItems cancels the timer and hides the spinners before a new run.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;

import java.util.ArrayList;
import java.util.List;

public class MirrorTestItemsFragment extends BaseDeviceFragment {
    private GridView testGrid;
    private TestItemsAdapter adapter;

    private final int cellCount = 3;
    private int[] labelIds = new int[]{
            R.string.common_water,
            R.string.mirror_test_blackhead,
            R.string.common_oil,
            R.string.mirror_test_heitu,
            R.string.mirror_test_makeup_remain
    };

    private List<View> rotateViews = new ArrayList<>();

    /**
     * Entries are used as drawable resource ids in getView, and there must be at least one per
     * label before the grid draws.
     */
    private int[] currentValues;
    private int[] targetValues;

    public void setLabelIds(int[] ids) {
        this.labelIds = ids;
    }

    public void setCurrentValues(int[] values) {
        currentValues = values;
        // Before onViewBound there is no adapter; the grid reads the new values when it is first
        // drawn.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setTargetValues(int[] values) {
        targetValues = values;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frm_micro_mirror_test_item, container, false);
        onViewBound(view);
        return view;
    }

    @Override
    public void onViewBound(View view) {
        testGrid = (GridView) view.findViewById(R.id.gv_test_items);
        adapter = new TestItemsAdapter();
        testGrid.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }
        super.onDestroyView();
    }

    public void startSelectAnimation() {
        LogUtils.debug("MicroMirrorTestItemsFrm", "startSelectAnimation ,length:" + labelIds.length);
        if (rotateViews.size() > 0) {
            rotateViews.clear();
        }

        // Only cells currently laid out get a spinner, and rotateViews follows child order, which
        // is the order the countdown stops them in.
        for (int i = 0; i < testGrid.getChildCount(); i++) {
            View cell = testGrid.getChildAt(i);
            View rotateView = cell.findViewById(R.id.iv_rotate);
            rotateViews.add(rotateView);
            startRotation(rotateView);
        }
    }

    /**
     * Next cell the countdown will stop. It is only reset to 0 in resetSelectedItems, not when a
     * countdown starts.
     */
    private int animIndex = 0;
    private CountDownTimer animTimer = null;

    // Stops one spinning item per tick and shows its target value
    public void startCountdownAnim(long period) {
        // Integer division: a period of 3000 ms with five labels gives 600 ms ticks, and 1000 ms
        // with three labels gives 333 ms ticks over 999 ms.
        long tickSection = period / labelIds.length;
        if (animTimer != null) {
            animTimer.cancel();
        }
        animTimer = new CountDownTimer(tickSection * labelIds.length, tickSection) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.debug("MicroMirrorTestItemsFrm", "stopAnim index : " + animIndex);
                if (rotateViews.size() > 0) {
                    // Ticks past the last spinner only advance animIndex.
                    if (animIndex >= 0 && animIndex < rotateViews.size()) {
                        stopRotation(rotateViews.get(animIndex));
                        // The value is copied only when both arrays have the same length; the
                        // spinner stops either way.
                        if (currentValues.length == targetValues.length) {
                            currentValues[animIndex] = targetValues[animIndex];
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                animIndex++;
            }

            @Override
            public void onFinish() {
                LogUtils.debug("MicroMirrorTestItemsFrm", " stopAnim onFinish");

            }
        }.start();
    }

    public void applyTargetsIfStopped(boolean autoStop) {
        // With autoStop true nothing happens, and the countdown is left to stop the cells.
        if (!autoStop) {
            for (int i = rotateViews.size() - 1; i >= 0; i--) {
                stopRotation(rotateViews.get(i));
            }
            // currentValues now refers to the same array as targetValues, so later writes through
            // either field show in both.
            currentValues = targetValues;
            adapter.notifyDataSetChanged();
        }
    }

    public void applyTargets() {
        for (int i = rotateViews.size() - 1; i >= 0; i--) {
            stopRotation(rotateViews.get(i));
        }
        currentValues = targetValues;
        adapter.notifyDataSetChanged();
    }

    public void resetSelectedItems() {
        LogUtils.debug("MicroMirrorTestItemsFrm", "resetSelectedItems");
        animIndex = 0;
        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }

        // rotateViews is kept here; startSelectAnimation clears and rebuilds it.
        for (View view : rotateViews) {
            view.setVisibility(View.GONE);
        }
    }

    private RotateAnimation rotateAnimation = null;

    private void startRotation(View view) {
        LogUtils.debug("MicroMirrorTestItemsFrm", "startAnim index:" + animIndex);
        view.setVisibility(View.VISIBLE);
        // One full turn around the view's center every 500 ms, repeated until stopRotation clears
        // it.
        RotateAnimation animation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        view.startAnimation(animation);
    }

    private void stopRotation(View view) {
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }


    private class TestItemsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return labelIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // position indexes both arrays, so a currentValues shorter than labelIds throws
            // ArrayIndexOutOfBoundsException.
            int labelId = labelIds[position];
            int value = currentValues[position];
            ItemViewHolder holder;
            // Recycled cells reuse their holder from the tag instead of looking the views up
            // again.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_mirror_test_items, null);
                holder = new ItemViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.rotateView = (ImageView) convertView.findViewById(R.id.iv_rotate);
                holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            holder.iconView.setImageResource(value);
            holder.descView.setText(labelId);
            return convertView;
        }
    }

    class ItemViewHolder {
        public ImageView iconView;
        public ImageView rotateView;
        public TextView descView;
    }
}
