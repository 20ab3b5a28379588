/*
 * Holds the skin, product type and effect filter lists and the list of selected modes, and builds
 * a scrolling panel that shows the selected modes in a FlowLayout. show() inflates the layout and
 * gives the FlowLayout the selected list and the update listener, so setUpdateListener must be
 * called before show(). applyFilter changes a mode's selected flag by its group's rule, then
 * redraws the FlowLayout.
 */
package com.zenvonix.msm.ui.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.widget.Flow.FilterMode;
import com.zenvonix.msm.ui.common.widget.Flow.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品筛选面板
 *
 */
public class FilterPanel {
    private static final String LOG_TAG = FilterPanel.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    private int layoutRes;

    private View panelView;
    ScrollView scrollView;
    FlowLayout flowLayout;
    FlowLayout.FilterUpdateListener updateListener;

    List<FilterMode> selectedModes = new ArrayList<>();
    List<FilterMode> skinModes = new ArrayList<>();
    List<FilterMode> productTypeModes = new ArrayList<>();
    List<FilterMode> effectModes = new ArrayList<>();

    public FilterPanel(Context context, int layoutRes, List<FilterMode> skinModes,
                       List<FilterMode> productTypeModes, List<FilterMode> effectModes, List<FilterMode> selectedModes) {
        this.skinModes = skinModes;
        this.productTypeModes = productTypeModes;
        this.effectModes = effectModes;
        this.selectedModes = selectedModes;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
    }

    /**
     * The root of the layout must be a ScrollView for this cast to work. The listener is read only
     * here, so a listener set after show() never reaches the FlowLayout.
     */
    private void inflatePanel() {
        panelView = inflater.inflate(layoutRes, null);
        scrollView = (ScrollView)panelView;
        flowLayout = (FlowLayout) panelView.findViewById(R.id.flowLayout);
        flowLayout.setFilterList(selectedModes);
        flowLayout.setUpdateListener(updateListener);
        refresh();
    }

    /**
     * Null until show() has run.
     */
    public View getView() {
        return panelView;
    }

    public void setUpdateListener(FlowLayout.FilterUpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * 筛选条件调整
     */
    public void applyFilter(FilterMode filter, int filterType) {
       // Types 1 (skin group) and 2 (product type group) allow one choice: the group is cleared
       // and then this mode is selected. Type 3 toggles, so an effect picked twice ends up
       // unselected. Any other type changes no flag but still redraws. show() must have run first.
       if (filterType == 1) {
            clearSelection(skinModes);
            filter.setSelected(true);
        }
        else if (filterType == 2) {
            clearSelection(productTypeModes);
            filter.setSelected(true);
        }
        else if (filterType == 3) {
            boolean selected = !filter.isSelected();
            filter.setSelected(selected);
        }
        scrollView.setVisibility(View.VISIBLE);
        flowLayout.notifyDataChanged();
    }

    /**
     * Sets every mode in the list to unselected; an empty list does nothing.
     */
    private void clearSelection(List<FilterMode> modes) {
        for (int i = 0; i < modes.size(); i++) {
            FilterMode sm = modes.get(i);
            sm.setSelected(false);
        }
    }

    public void show() {
        inflatePanel();
    }

    /**
     * Needs show() first, because scrollView and flowLayout are only assigned in inflatePanel.
     */
    public void refresh() {
        scrollView.setVisibility(View.VISIBLE);
        flowLayout.notifyDataChanged();
    }

    /**
     * Only swaps the list references; the FlowLayout keeps the selected list it was given in
     * show().
     */
    public void setFilterLists(List<FilterMode> skinModes,List<FilterMode> productTypeModes, List<FilterMode> effectModes, List<FilterMode> selectedModes) {
        this.skinModes = skinModes;
        this.productTypeModes = productTypeModes;
        this.effectModes = effectModes;
        this.selectedModes = selectedModes;
    }
}
