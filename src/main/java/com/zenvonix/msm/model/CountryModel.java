/*
 * Plain data holders for a three-level region tree: a country holds provinces, and each province
 * holds cities. Most fields have only getters. At every level, toString returns the region name,
 * and cities also return it from getText, so wheels and pickers show names without extra mapping.
 * Provinces compare and hash by name alone, so a province list can be searched with a bean that
 * carries nothing but a name.
 */
package com.zenvonix.msm.model;

import com.zenvonix.cblib.common.widget.pickerview.PickerItem;

import java.util.List;

/**
 * A country with its provinces and their cities, as parsed from the region asset
 * (json/ja/CountryBean.json). Wheels show each entry by its region name.
 */
public class CountryModel {

    private int regionId;
    private String regionName;
    private List<ProvinceListBean> provinceList;

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public List<ProvinceListBean> getProvinceList() {
        return provinceList;
    }

    @Override
    public String toString() {
        return regionName;
    }

    public static class ProvinceListBean {

        private int regionId;
        private String regionName;
        private List<CityListBean> cityList;

        public int getRegionId() {
            return regionId;
        }

        public String getRegionName() {
            return regionName;
        }

        /**
         * Renaming changes equals and hashCode, so take a province out of any hash-based
         * collection before renaming it and put it back after.
         */
        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public List<CityListBean> getCityList() {
            return cityList;
        }

        /**
         * Provinces are looked up by name (indexOf with a bean carrying only the name).
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ProvinceListBean)) {
                return false;
            }
            String otherName = ((ProvinceListBean) o).regionName;
            // Two provinces with null names are equal; regionId and cityList take no part, so
            // same-named provinces of different countries also compare equal.
            return regionName == null ? otherName == null : regionName.equals(otherName);
        }

        @Override
        public int hashCode() {
            // Hashes only the name, 0 for null, so beans that equals treats as the same always
            // share a hash.
            return regionName == null ? 0 : regionName.hashCode();
        }

        @Override
        public String toString() {
            return regionName;
        }

        /**
         * Implements PickerItem so the library picker can show a city through getText, which
         * returns the region name.
         */
        public static class CityListBean implements PickerItem {

            private int regionId;
            private String regionName;

            public int getRegionId() {
                return regionId;
            }

            public String getRegionName() {
                return regionName;
            }

            public void setRegionName(String regionName) {
                this.regionName = regionName;
            }

            @Override
            public String getText() {
                return regionName;
            }

            @Override
            public String toString() {
                return regionName;
            }
        }
    }
}
