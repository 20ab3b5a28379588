/*
 * Feeds GroupListView sections with countries, one section per initial that still has a match.
 * setFilter rebuilds groupTitles and groups together, so section i has title groupTitles[i] and
 * items groups[i]; the constructor runs it with null to list all. Item rows and section headers
 * are built in code, and a recycled view is reused only when it has the expected shape. The shown
 * name is the item's own name, or, when AppUtil.useLocaleCountryName is true, the display name of
 * its country code.
 */
package com.zenvonix.msm.ui.common.widget;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Countries grouped by initial (from AppUtil.getCountryGroups) for the country list. Each item is
 * a String[]: name, dialing code and country code. A filter keeps the countries whose name or
 * country code contains it; groups left empty are dropped.
 */
public class CountryAdapter extends GroupListView.SectionAdapter {

    private final boolean useLocalizedNames = AppUtil.useLocaleCountryName();
    /**
     * Read once per adapter and never changed by setFilter. HashMap iteration order decides the
     * section order, which is not sorted by initial.
     */
    private final HashMap<Character, ArrayList<String[]>> allCountries = AppUtil.getCountryGroups();
    /**
     * groupTitles and groups are parallel lists, cleared and refilled together.
     */
    private final ArrayList<String> groupTitles = new ArrayList<>();
    private final ArrayList<ArrayList<String[]>> groups = new ArrayList<>();

    public CountryAdapter(GroupListView owner) {
        super(owner);
        setFilter(null);
    }

    /**
     * A null or empty keyword keeps every country; the keyword must be lower case.
     */
    public void setFilter(String keyword) {
        groupTitles.clear();
        groups.clear();
        for (Map.Entry<Character, ArrayList<String[]>> entry : allCountries.entrySet()) {
            ArrayList<String[]> kept = new ArrayList<>();
            for (String[] country : entry.getValue()) {
                // An item shorter than 3 entries is kept only when there is no keyword. Example:
                // keyword "pan" keeps a name "Japan", since the name is lowered before the check,
                // but an upper-case keyword never matches.
                if (keyword == null || keyword.length() == 0
                        || country.length >= 3 && (country[0].toLowerCase().contains(keyword)
                        || country[2].toLowerCase().contains(keyword))) {
                    kept.add(country);
                }
            }
            // Drops initials with no match, so no empty section header is shown.
            if (!kept.isEmpty()) {
                groupTitles.add(String.valueOf(entry.getKey()));
                groups.add(kept);
            }
        }
    }

    public int getGroupCount() {
        return groupTitles.size();
    }

    public String getGroupTitle(int group) {
        return groupTitles.get(group);
    }

    /**
     * The country at item of group section, or null when there is none.
     */
    public String[] getItemsInRange(int section, int item) {
        if (section < 0 || section >= groups.size() || item < 0 || item >= groups.get(section).size()) {
            return null;
        }
        return groups.get(section).get(item);
    }

    @Override
    public int getSectionCount() {
        return getGroupCount();
    }

    @Override
    public int getItemCount(int section) {
        // Unlike getItemsInRange there is no bounds check; section must be below getSectionCount.
        return groups.get(section).size();
    }

    @Override
    public Object getItem(int section, int position) {
        return getItemsInRange(section, position);
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // Reuses only a LinearLayout with exactly two children, the shape built below; any other
        // view is replaced by a new row.
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            int padding = AppUtils2.dpToPx(12);
            row.setPadding(padding, padding, padding, padding);
            row.addView(new TextView(parent.getContext()),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(new TextView(parent.getContext()));
        }
        String[] country = getItemsInRange(section, position);
        TextView name = (TextView) row.getChildAt(0);
        TextView code = (TextView) row.getChildAt(1);
        // new Locale(code, code) uses the code as both language and country; getDisplayCountry
        // reads the country part, named in the default locale.
        if (useLocalizedNames && country.length >= 3) {
            name.setText(new Locale(country[2], country[2]).getDisplayCountry());
        } else {
            name.setText(country[0]);
        }
        // Example: a dialing code "1" is shown as "+1".
        code.setText("+" + country[1]);
        return row;
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        // Any recycled TextView is reused; padding, size and colour are reapplied each time.
        TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        title.setBackgroundColor(Color.WHITE);
        int padding = AppUtils2.dpToPx(10);
        title.setPadding(padding, padding, padding, padding);
        title.setText(getSectionTitle(section));
        return title;
    }

    @Override
    public void bindSectionView(View convertView, String sectionTitle) {
        ((TextView) convertView).setText(sectionTitle);
    }

    @Override
    public String getSectionTitle(int section) {
        return getGroupTitle(section);
    }
}
