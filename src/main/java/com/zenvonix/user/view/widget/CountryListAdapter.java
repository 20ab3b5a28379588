/*
 * Supplies a GroupListView with country rows grouped under single-character keys, plus a
 * SideBarView built from the same rows. The constructor fills the side bar from the full map, then
 * calls filterCountries(null), so the visible lists start with every non-empty group. Every count,
 * name and row lookup below indexes into the two parallel lists that filterCountries rebuilds.
 * Each row is a String array: element 0 is shown as the name, element 1 is shown after "+", and
 * element 2 builds a Locale.
 */
package com.zenvonix.user.view.widget;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.widget.SideBarView;
import com.zenvonix.user.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class CountryListAdapter extends GroupListView.GroupAdapter {

    private SideBarView indexBar;
    /**
     * Read once at construction, so a later change in AppUtil is not seen here; getChildView uses
     * it to choose between the Locale display name from element 2 and the raw element 0.
     */
    private boolean useLocalizedNames = AppUtil.useLocaleCountryName();
    private HashMap<Character,ArrayList<String[]>> allCountries = AppUtil.getCountryGroups();
    private ArrayList<String> sectionLetters;//首字母
    /**
     * Aligned with sectionLetters by index: filteredCountries.get(i) holds the rows shown under
     * sectionLetters.get(i).
     */
    private ArrayList<ArrayList<String[]>> filteredCountries;

    public CountryListAdapter(GroupListView groupListView) {
        super(groupListView);
        initIndexBar();
        filterCountries(null);
    }

    private void initIndexBar() {
        indexBar = new SideBarView();
        ArrayList<String> list = new ArrayList<>();
        Iterator<Map.Entry<Character,ArrayList<String[]>>> iter = allCountries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Character,ArrayList<String[]>> entry = iter.next();
            ArrayList<String[]> val = entry.getValue();
            // The side bar gets element 0 of every row across all groups, flattened in map
            // iteration order, not the group keys; it is built once and filterCountries never
            // touches it.
            for (String[] c : val) {
                list.add(c[0]);
            }
        }
        indexBar.setItems(list);
    }

    /**
     * Rebuilds both lists from allCountries. A null query keeps every row; otherwise a row needs at
     * least 3 elements and a match in element 0 or 2. Only the rows are lowercased, so query must
     * already be lowercase; an empty string matches every row of length 3 or more. Groups left
     * empty are dropped, which keeps the two lists aligned, and groups follow the iteration order
     * of allCountries.
     */
    public void filterCountries(String query) {
        sectionLetters = new ArrayList<>();
        filteredCountries = new ArrayList<>();
        Iterator<Map.Entry<Character,ArrayList<String[]>>> iter = allCountries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Character,ArrayList<String[]>> entry = iter.next();
            ArrayList<String[]> val = entry.getValue();
            ArrayList<String[]> newVal = new ArrayList<>();
            for (String[] c : val) {
                // Example: query "chi" keeps a row whose element 0 lowercases to "china". For any
                // non-null query a two-element row is dropped, because the length check runs
                // before either index is read.
                if (null == query
                        || c.length >= 3 && (c[0].toLowerCase().contains(query)
                        || c[2].toLowerCase().contains(query))) {
                    newVal.add(c);
                }
            }
            if (newVal.size() > 0) {
                sectionLetters.add(String.valueOf(entry.getKey()));
                filteredCountries.add(newVal);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return sectionLetters == null ? 0 : sectionLetters.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // The constructor already set both lists, so the null branches only matter before
        // filterCountries first runs; a groupPosition at or past getGroupCount throws from get.
        if (filteredCountries == null) {
            return 0;
        } else {
            ArrayList<String[]> letterList = filteredCountries.get(groupPosition);
            return letterList == null ? 0 : letterList.size();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getCountry(groupPosition, childPosition);
    }

    @Override
    public String getGroupName(int groupPosition) {
        // Returns null when the last filter left no groups; otherwise an out-of-range position
        // throws.
        return (sectionLetters.size() != 0 ? sectionLetters.get(groupPosition).toString() : null);
    }

    public String[] getCountry(int groupPosition, int childPosition) {
        String[] result = null;
        // Unlike the count methods this returns null for any bad position: the empty check covers
        // a filter with no matches, and the caught Throwable covers out-of-range indexes, e.g.
        // child 5 of a group holding 2 rows.
        if (filteredCountries.size() != 0) {
            try {
                result = filteredCountries.get(groupPosition).get(childPosition);
            } catch (Throwable ignored) {
            }
        }
        return result;
    }

    @Override
    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        if (convertView == null) {

            // Child 0 must stay the section TextView, because both the binding below and
            // bindHeader read it with getChildAt(0); the 1-pixel grey line is added after it as
            // child 1.
            LinearLayout ll = new LinearLayout(parent.getContext());
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setBackgroundColor(Color.WHITE);

            TextView section = new TextView(parent.getContext());
            section.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            int padding = AppUtils2.dpToPx(10);
            section.setPadding(0, padding, 0, padding);
            section.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.addView(section);

            View sectionBottomLine = new View(parent.getContext());
            sectionBottomLine.setBackgroundColor(0xffe3e3e3);
            ll.addView(sectionBottomLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            convertView = ll;
        }

        String name = getGroupName(groupPosition);
        TextView section = (TextView) ((LinearLayout) convertView).getChildAt(0);

        // Chinese shows the letter and English hides the TextView; in any other language neither
        // branch runs, so a new view stays blank and a recycled one keeps its earlier text and
        // visibility.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.CHINA.getLanguage())) {
            section.setText(name);
        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.US.getLanguage())) {
            section.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void bindHeader(View headerView, String header) {
        TextView section = (TextView) ((LinearLayout) headerView).getChildAt(0);
        section.setText(header);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        CountryViewHolder holder;
        if (convertView == null) {
            holder = new CountryViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_country, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_country_name);
            holder.codeText = (TextView) convertView.findViewById(R.id.tv_country_code);
            convertView.setTag(holder);
        } else {
            holder = (CountryViewHolder) convertView.getTag();
        }
        String[] country = getCountry(groupPosition, childPosition);
        if (country != null) {
            if (useLocalizedNames) {
                // Element 2 serves as both language and country of the Locale; getDisplayCountry
                // then names its country part in the device's default locale.
                Locale loc = new Locale(country[2], country[2]);
                holder.nameText.setText(loc.getDisplayCountry());
            } else {
                holder.nameText.setText(country[0]);
            }
            holder.codeText.setText("+" + country[1]);
        }
        return convertView;
    }

    class CountryViewHolder {
        TextView nameText;
        TextView codeText;
    }
}
