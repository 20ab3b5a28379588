/*
 * Plain holders for login screen items. BannerBean wraps one image source of any type T;
 * LoginActivity2 fills it with drawable resource ids. DeviceBean adds a device number and a
 * checked flag for selectable entries.
 */
package com.zenvonix.user.model.bean;

/**
 * 登录实体类
 */

public class LoginBean {

    public static class DeviceBean<T> {
        private T imagePath;
        private int userDeviceNo;
        private boolean isChecked;
        /**
         * A new entry always starts unchecked; setChecked is the only way to select it.
         */
        public DeviceBean(T imagePath,int userDeviceNo) {
                    this.imagePath = imagePath;
            this.isChecked = false;
            this.userDeviceNo=userDeviceNo;
        }

        public int getUserDeviceNo() {
            return userDeviceNo;
        }

        public void setUserDeviceNo(int userDeviceNo) {
            this.userDeviceNo = userDeviceNo;
        }

        public T getImagePath() {
            return imagePath;
        }

        public void setImagePath(T imagePath) {
            this.imagePath = imagePath;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }

    public static class BannerBean<T> {
        private T imagePath;
        /**
         * Call sites such as LoginActivity2 use the raw type, so the compiler does not check the
         * image type.
         */
        public BannerBean(T imagePath) {
            this.imagePath = imagePath;
        }

        public T getImagePath() {
            return imagePath;
        }

        public void setImagePath(T imagePath) {
            this.imagePath = imagePath;
        }
    }
}
