/*
 * Parcelable record for one captured image: database and group ids, light type, upload and save
 * status, local and cloud paths for the full and small image, a date code, and capture and upload
 * times. builder creates a record from a file path, stamping the current time and deriving the
 * name from the path. ImageType converts between the enum, its integer code and file-name
 * patterns. equals and hashCode depend only on name, path and type. writeToParcel and CREATOR must
 * read and write the same fields in the same order.
 */
package com.zenvonix.cblib.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.SkinTypeUtils;

import java.io.File;
import java.util.Date;

/**
 * <p>图片信息</p>
 */
public class DataImageMode implements Parcelable{

    /**
     * 数据库id
     */
    long id;

    /**
     * 是否已展示分析图
     */
    boolean isDraw;

    /**
     * 所属分组id
     */
    long groupId;

    /**
     * -1.未知类型
     * 1.白光
     * 2.偏光
     * 3.紫外光
     */
    ImageType imageType = ImageType.ImageTypeUnknown;

    /**
     * 是否已上传状态
     */
    int status;

    /**
     * 图片是否保存状态
     */
    int storeStatus;
    /**
     * 图片名称
     */
    String imageName = "";

    /**
     * 版本号
     */
    String version = "";
    /**
     * 图片地址
     */
    String imagePath = "";

    /**
     * 云地址
     */
    String imageUrl = "";

    /**
     * 小图
     */
    String smallImagePath = "";
    /**
     * Cloud address of the small image, paired with smallImagePath. As with imageUrl, its setter
     * ignores null.
     */
    String smallImageUrl = "";

    /**
     * 时间码
     */
    String fileDate = "";
    /**
     * 拍摄时间
     */
    Date takeTime = DataSectionMode.currentDate();

    /**
     * 上传时间
     */
    Date uploadTime = DataSectionMode.currentDate();

    /**
     * 圈评结果
     */
    String circleResult;

    public void setDraw(boolean isDraw){
        this.isDraw = isDraw;
    }

    public boolean isDraw(){
        return isDraw;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * A null argument is ignored, so the field keeps its current value, which starts as the empty
     * string.
     */
    public void setImageUrl(String imageUrl) {
        if (imageUrl != null) {
            this.imageUrl = imageUrl;
        }
    }


    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    /**
     * Same null guard as setImageUrl: null leaves the previous value in place.
     */
    public void setSmallImageUrl(String smallImageUrl) {
        if (smallImageUrl != null) {
            this.smallImageUrl = smallImageUrl;
        }
    }

    public String getSmallImagePath() {
        return smallImagePath;
    }

    public void setSmallImagePath(String smallImagePath) {
        this.smallImagePath = smallImagePath;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }


    public Date getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(Date takeTime) {
        this.takeTime = takeTime;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    /**
     * 根据图片路径和类型创建图片信息，路径为null时返回null
     * @param path 图片路径
     * @return DataImageMode
     */
    public static DataImageMode builder(String path, ImageType type){
        // A null path returns null before any object is built. The caller must check the result.
        DataImageMode model = null;
        if(path==null)
            return model;
        // One Date is captured and used for both takeTime and fileDate, so the two always describe
        // the same instant.
        Date takeTime = DataSectionMode.currentDate();
        model  = new DataImageMode();
        model.setImagePath(path);
        model.setTakeTime(takeTime);
        model.setImageType(type);
        model.setFileDate(DateFormats.dateFormat.format(takeTime));
        // The name is the last path segment, for example "/sdcard/scan/face_PIC1.jpg" gives
        // "face_PIC1.jpg".
        model.setImageName(new File(path).getName());
        return model;
    }

    /**
     * Each constant carries the integer code used in parcels and documented on imageType: -1
     * unknown, 1 white light, 2 polarized, 3 ultraviolet.
     */
    public enum ImageType{
        ImageTypeUnknown(-1),
        ImageTypeWL(1),
        ImageTypePL(2),
        ImageTypeUV(3);
        private int value = 0;
        private ImageType(int value) {
            this.value = value;
        }

        /**
         * This overload takes an integer code and sits alongside the built-in valueOf(String),
         * which looks up a constant by its name. Any code other than 1, 2 or 3 gives
         * ImageTypeUnknown, so a parcelled -1 round-trips correctly, while an out-of-range code
         * such as 0 or 7 also becomes unknown.
         */
        public static ImageType valueOf(int value) {
            switch (value) {
                case 1:
                    return ImageTypeWL;
                case 2:
                    return ImageTypePL;
                case 3:
                    return ImageTypeUV;
                default:
                    return ImageTypeUnknown;
            }
        }

        /**
         * Any input that EmptyUtils.isEmptyString accepts returns unknown before a string method
         * is called. The tests run in a fixed order: white light, then polarized, then
         * ultraviolet, and the first match wins. For example, "uv_wl.png" gives white light, and
         * "skin_pl_uv" gives polarized even though it also contains "uv". The PICn suffix checks
         * are case-sensitive, while the word checks are not.
         */
        public static ImageType stringOf(String imageFileName) {
            if(EmptyUtils.isEmptyString(imageFileName))
                return ImageTypeUnknown;
            else if(imageFileName.endsWith("PIC1")
                    || imageFileName.toLowerCase().contains("white")
                    || imageFileName.toLowerCase().contains("wl"))
                return ImageTypeWL;
            else if(imageFileName.endsWith("PIC2")
                    || imageFileName.toLowerCase().contains("polarized")
                    || imageFileName.toLowerCase().contains("pl"))
                return ImageTypePL;
            else if(imageFileName.endsWith("PIC3")
                    || imageFileName.toLowerCase().contains("uv"))
                return ImageTypeUV;
            // Reached when no pattern matches, for example "face.jpg".
            return ImageTypeUnknown;
        }

        /**
         * The code that writeToParcel stores, which valueOf(int) maps back to a constant.
         */
        public int value() {
            return value;
        }
    }
    public String getImageTypeText(){
        return SkinTypeUtils.getImageTypeName(imageType);
    }

    /**
     * Two records are equal when imageName, imagePath and imageType match. Ids, group, statuses,
     * URLs and dates are ignored. The exact-class test means a subclass instance never equals a
     * base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DataImageMode imgMode = (DataImageMode) o;
        return (imageName != null ? imageName.equals(imgMode.imageName) : imgMode.imageName == null) &&
                (imagePath != null ? imagePath.equals(imgMode.imagePath) : imgMode.imagePath == null) && imageType == imgMode.imageType;
    }

    /**
     * Built from the same three fields as equals, so equal records hash the same. The factor 31
     * folds each field into the running result.
     */
    @Override
    public int hashCode() {
        int result = imageName != null ? imageName.hashCode() : 0;
        result = 31 * result + (imagePath != null ? imagePath.hashCode() : 0);
        result = 31 * result + (imageType != null ? imageType.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with createFromParcel. Adding, removing or reordering a
     * field in one place without the other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        // The boolean is sent as 1 or 0, and createFromParcel treats only 1 as true.
        out.writeInt(isDraw?1:0);
        out.writeLong(groupId);
        // The enum crosses the parcel as its integer code, not its name.
        out.writeInt(imageType.value());
        out.writeInt(status);
        out.writeInt(storeStatus);
        // null is written too, so createFromParcel always reads the same sequence
        out.writeString(version);
        out.writeString(imageName);
        out.writeString(imagePath);
        out.writeString(imageUrl);
        out.writeString(smallImagePath);
        out.writeString(smallImageUrl);
        out.writeString(fileDate);
        // Dates travel as Serializable objects, which is what createFromParcel casts back to Date.
        out.writeSerializable(takeTime);
        out.writeSerializable(uploadTime);
    }

    /**
     * Parcelable requires a static field with this name. Android uses it to rebuild instances and
     * arrays of instances.
     */
    public static final Creator<DataImageMode> CREATOR = new Creator<DataImageMode>() {

        @Override
        public DataImageMode[] newArray(int size) {
            return new DataImageMode[size];
        }

        @Override
        public DataImageMode createFromParcel(Parcel in) {
            DataImageMode mode = new DataImageMode();
            mode.id = in.readLong();
            mode.isDraw = (in.readInt()==1);
            mode.groupId = in.readLong();
            // An unrecognised code falls back to ImageTypeUnknown rather than failing.
            mode.imageType = ImageType.valueOf(in.readInt());
            mode.status = in.readInt();
            mode.storeStatus = in.readInt();
            // Fields are assigned directly, bypassing the null guards in the URL setters. A null
            // that was written comes back as null.
            mode.version = in.readString();
            mode.imageName = in.readString();
            mode.imagePath = in.readString();
            mode.imageUrl = in.readString();
            mode.smallImagePath = in.readString();
            mode.smallImageUrl = in.readString();
            mode.fileDate = in.readString();
            mode.takeTime = (Date) in.readSerializable();
            mode.uploadTime =(Date) in.readSerializable();
            return mode;
        }
    };
}
