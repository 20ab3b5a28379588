/*
 * Holds one captured image record together with circle and polygon annotations, each kept in two
 * forms: parsed lists and delimited strings. The list setters (setPolygon, setLocation, setRadius)
 * rebuild the matching string when given a non-empty list, while setPointResult and
 * setCircleResult parse a string back into the lists. Location strings are stored shifted by the
 * image offset, and only parsing with isMainScreen true shifts them back. The record is passed
 * between components as a Parcelable whose write and read orders mirror each other.
 */
package com.zenvonix.cblib.common.model;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenvonix.cblib.common.utils.EmptyUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DataSectionImageMode implements android.os.Parcelable {
    public static final int IMAGE_WIDTH = 960;
    public static final int IMAGE_HEIGHT = 820;
    /**
     * IMAGE_OFFSET_X and IMAGE_OFFSET_Y are added to each point in setLocation and subtracted
     * again when setCircleResult parses with isMainScreen true, so the point (10,20) is stored as
     * 490:150.
     */
    public static final int IMAGE_OFFSET_X = 480;
    public static final int IMAGE_OFFSET_Y = 130;
    private String imagePath;// 圖片路徑
    private String imageName;// 圖片名稱
    private String imageType;// 圖片類型
    private String uploadDate;// 上傳時間
    private String takeDate;// 截圖時間

    private String radiusResult;// 半径，以~分隔
    private String locationResult;// 圆心位置，x:y以~分隔
    /**
     * Each point is written as x:y~ and each polygon ends with |, so two polygons give
     * 1:2~3:4~|5:6~|.
     */
    private String pointResult;// 多边形的点，以|分隔各个多边形

    /**
     * getCircleResult recomputes this from locationResult and radiusResult on every call, and it
     * is not written to the parcel.
     */
    private String circleResult;// 位置|半径

    private ArrayList<Float> labColor;
    private ArrayList<Float> area;

    private ArrayList<Point> location;
    private ArrayList<Float> radius;// 半径

    private ArrayList<ArrayList<Point>> polygon;// 多边形的点

    public ArrayList<ArrayList<Point>> getPolygon() {
        return polygon;
    }

    /**
     * Encodes the polygons into pointResult without the image offset. An empty outer list leaves
     * pointResult at its previous value, and the list must not be null because size() is called on
     * it.
     */
    public void setPolygon(ArrayList<ArrayList<Point>> polygon) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < polygon.size(); i++) {
            ArrayList<Point> list = polygon.get(i);
            for (Point p : list) {
                sb.append(p.x);
                sb.append(":");
                sb.append(p.y);
                sb.append("~");
            }
            sb.append("|");
        }
        if (sb.length() > 0) {
            pointResult = sb.toString();
        }
        this.polygon = polygon;
    }

    /**
     * Parses the setPolygon format back into polygon. String.split drops trailing empty strings,
     * so the final | adds no empty polygon: 1:2~3:4~|5:6~| yields [(1,2),(3,4)] and [(5,6)].
     * Pieces with fewer than two : parts are skipped, a non-integer coordinate throws
     * NumberFormatException, and null leaves both fields untouched.
     */
    public void setPointResult(String pointStr) {
        if (pointStr != null) {
            String[] polygonTexts = pointStr.split("\\|");
            // split never returns null and returns at least one element, so an empty string still
            // replaces polygon with a single empty polygon.
            if (polygonTexts != null && polygonTexts.length > 0) {
                ArrayList<ArrayList<Point>> polygon = new ArrayList<ArrayList<Point>>();
                for (String polygonText : polygonTexts) {
                    String[] pointTexts = polygonText.split("~");
                    if (pointTexts != null && pointTexts.length > 0) {
                        ArrayList<Point> list = new ArrayList<Point>();
                        for (String pointText : pointTexts) {
                            String[] coords = pointText.split(":");
                            if (coords != null && coords.length > 1) {
                                Point p = new Point();
                                p.x = Integer.parseInt(coords[0]);
                                p.y = Integer.parseInt(coords[1]);
                                list.add(p);
                            }
                        }
                        polygon.add(list);
                    }
                }
                this.polygon = polygon;
                this.pointResult = pointStr;
            }
        }

    }

    /**
     * Stamps takeDate by formatting DataSectionMode.currentDate() with sdf; createFromParcel later
     * overwrites it with the value from the parcel.
     */
    public DataSectionImageMode() {
        takeDate = sdf.format(DataSectionMode.currentDate());
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * A non-null path also sets imageName to its last segment through File.getName, so
     * dir/face.jpg gives face.jpg; null changes neither field.
     */
    public void setImagePath(String imagePath) {
        if (imagePath != null) {
            File file = new File(imagePath);
            setImageName(file.getName());
            this.imagePath = imagePath;
        }
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageType(String _imageType) {
        imageType = _imageType;
    }

    public String getImageType() {
        return imageType;
    }

    public String getTakeDate() {
        return takeDate;
    }

    public void setTakeDate(String takeDate) {
        this.takeDate = takeDate;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public ArrayList<Float> getLabColor() {
        return labColor;
    }

    public void setLabColor(ArrayList<Float> labColor) {
        this.labColor = labColor;
    }

    public ArrayList<Float> getArea() {
        return area;
    }

    public void setArea(ArrayList<Float> area) {
        this.area = area;
    }

    public ArrayList<Point> getLocation() {
        return location;
    }

    /**
     * The stored list keeps the caller's coordinates, and only locationResult carries the offset.
     * An empty list leaves locationResult unchanged.
     */
    public void setLocation(ArrayList<Point> location) {
        StringBuilder sb = new StringBuilder();
        for (Point p : location) {
            // 保存时将点平移到图片偏移后的位置
            sb.append(p.x + IMAGE_OFFSET_X);
            sb.append(":");
            sb.append(p.y + IMAGE_OFFSET_Y);
            sb.append("~");
        }
        if (sb.length() > 0) {
            locationResult = sb.toString();
        }
        this.location = location;
    }

    public ArrayList<Float> getRadius() {
        return radius;
    }

    /**
     * Each value is written in Float's string form followed by ~, so [12.5, 8.0] becomes
     * 12.5~8.0~; an empty list keeps the old radiusResult.
     */
    public void setRadius(ArrayList<Float> radius) {
        StringBuilder sb = new StringBuilder();
        for (Float f : radius) {
            sb.append(f);
            sb.append("~");
        }
        if (sb.length() > 0) {
            radiusResult = sb.toString();
        }
        this.radius = radius;
    }

    /**
     * Expects location|radius, the form built by getCircleResult. Only when there are exactly two
     * | parts are locationResult, radiusResult, location and radius replaced; otherwise only
     * circleResult is stored. With isMainScreen true, 490:150~|12.5~ gives location (10,20) and
     * radius 12.5; with false the point stays (490,150).
     */
    public void setCircleResult(String circleResult, boolean isMainScreen) {// 解析圆的位置和半径
        if (circleResult != null) {
            String[] parts = circleResult.split("\\|");
            // A string missing either half has one part and is not parsed, as with a result from
            // getCircleResult when locationResult was empty.
            if (parts != null && parts.length == 2) {
                locationResult = parts[0];
                radiusResult = parts[1];
                String[] locationTexts = locationResult.split("~");
                String[] radiusTexts = radiusResult.split("~");
                if (locationTexts != null && locationTexts.length > 0) {
                    ArrayList<Point> list = new ArrayList<Point>();
                    for (String locationText : locationTexts) {
                        String[] coords = locationText.split(":");
                        if (coords != null && coords.length > 1) {
                            Point p = new Point();
                            p.x = Integer.parseInt(coords[0]);
                            p.y = Integer.parseInt(coords[1]);
                            if (isMainScreen) {// 显示时需要将这些点平移回原来的位置
                                p.x = p.x - IMAGE_OFFSET_X;
                                p.y = p.y - IMAGE_OFFSET_Y;
                            }
                            list.add(p);
                        }
                    }
                    this.location = list;
                }
                if (radiusTexts != null && radiusTexts.length > 0) {
                    ArrayList<Float> list = new ArrayList<Float>();
                    for (String radiusText : radiusTexts) {
                        // split already drops trailing empty pieces, so this check only skips
                        // empty pieces from a doubled ~~ in the middle.
                        if (radiusText != null && radiusText.length() > 0) {
                            Float f = Float.parseFloat(radiusText);
                            list.add(f);
                        }
                    }
                    this.radius = list;
                }
            }
            this.circleResult = circleResult;
        }
    }

    /**
     * Parses without undoing the offset, leaving points in stored coordinates.
     */
    public void setCircleResult(String circleResult) {
        setCircleResult(circleResult, false);
    }

    /**
     * Rebuilds the string from the current locationResult and radiusResult rather than returning
     * the stored field, inserts | only when both halves are present, and overwrites circleResult
     * with the result.
     */
    public String getCircleResult() {
        StringBuilder sb = new StringBuilder();
        if (!EmptyUtils.isEmptyString(locationResult)) {
            sb.append(locationResult);
        }
        if (!EmptyUtils.isEmptyString(radiusResult)) {
            if (sb.length() > 0) {
                sb.append("|");
            }
            sb.append(radiusResult);
        }
        circleResult = sb.toString();
        return circleResult;
    }

    /**
     * The formatter is static, so it is initialised before any constructor runs, even though it is
     * declared after the constructor.
     */
    static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());// 时间格式化

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(imagePath);
        dest.writeString(imageName);
        dest.writeString(radiusResult);
        dest.writeString(locationResult);
        dest.writeList(radius);
        dest.writeValue(location);
        dest.writeValue(polygon);
        dest.writeString(imageType);
        dest.writeString(uploadDate);
        dest.writeString(takeDate);
        dest.writeString(pointResult);
        dest.writeList(labColor);
        dest.writeList(area);
    }

    public static final Parcelable.Creator<DataSectionImageMode> CREATOR = new Parcelable.Creator<DataSectionImageMode>() {
        @Override
        public DataSectionImageMode[] newArray(int size) {
            return new DataSectionImageMode[size];
        }

        @Override
        public DataSectionImageMode createFromParcel(Parcel source) {
            DataSectionImageMode mode = new DataSectionImageMode();
            mode.imagePath = source.readString();
            mode.imageName = source.readString();
            mode.radiusResult = source.readString();
            mode.locationResult = source.readString();
            // readArrayList and readValue rebuild what writeList and writeValue wrote, and a list
            // written as null comes back as null.
            mode.radius = source.readArrayList(Float.class.getClassLoader());
            mode.location = (ArrayList<Point>) source.readValue(Point.class.getClassLoader());
            mode.polygon = (ArrayList<ArrayList<Point>>) source.readValue(ArrayList.class.getClassLoader());
            mode.imageType = source.readString();
            mode.uploadDate = source.readString();
            mode.takeDate = source.readString();
            mode.pointResult = source.readString();
            mode.labColor = source.readArrayList(Float.class.getClassLoader());
            mode.area = source.readArrayList(Float.class.getClassLoader());
            return mode;
        }
    };
}
