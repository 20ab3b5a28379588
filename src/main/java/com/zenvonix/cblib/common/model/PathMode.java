/*
 * Parcelable holder for a titled sequence of steps: a title, a jump tag and type, a random value,
 * three text lists and PathModeItem steps, each step holding ItemModeItem reasons with a name and
 * image. Each of the three classes writes its fields in a fixed order and reads them back in the
 * same order, and the nested lists are rebuilt through their own CREATOR objects. The random value
 * is rolled once by the no-argument constructor and then carried unchanged through parcelling.
 */
package com.zenvonix.cblib.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PathMode implements Parcelable {

    String title;
    List<PathModeItem> step;
    List<String> text;
    List<String> topText;
    List<String> analysisText;

    public List<String> getTopText() {
        return topText;
    }

    public void setTopText(List<String> topText) {
        this.topText = topText;
    }

    public List<String> getAnalysisText() {
        return analysisText;
    }

    public void setAnalysisText(List<String> analysisText) {
        this.analysisText = analysisText;
    }

    public List<String> getText() {
        return text;
    }

    public void setText(List<String> text) {
        this.text = text;
    }

    String jumpTap;
    private int jumpType;
    public int random;

    /**
     * Reads in the exact order that writeToParcel writes, which differs from the field declaration
     * order (jumpTap comes second). It does not roll random again. createTypedArrayList and
     * createStringArrayList return null for a list written as null.
     */
    protected PathMode(Parcel in) {
        title = in.readString();
        jumpTap = in.readString();
        step = in.createTypedArrayList(PathModeItem.CREATOR);
        text = in.createStringArrayList();
        topText = in.createStringArrayList();
        analysisText = in.createStringArrayList();
        jumpType = in.readInt();
        random = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(jumpTap);
        dest.writeTypedList(step);
        dest.writeStringList(text);
        dest.writeStringList(topText);
        dest.writeStringList(analysisText);
        dest.writeInt(jumpType);
        dest.writeInt(random);
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * Math.random is in [0,1), so random is 0, 1 or 2; for example 0.7 × 3 = 2.1 truncates to 2.
     */
    public PathMode() {
        random = (int) (Math.random() * 3);
    }

    public String getJumpTap() {
        return jumpTap;
    }

    public void setJumpTap(String jumpTap) {
        this.jumpTap = jumpTap;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PathModeItem> getStep() {
        return step;
    }

    public void setStep(List<PathModeItem> step) {
        this.step = step;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PathMode> CREATOR = new Creator<PathMode>() {
        @Override
        public PathMode createFromParcel(Parcel in) {
            return new PathMode(in);
        }

        @Override
        public PathMode[] newArray(int size) {
            return new PathMode[size];
        }
    };

    /**
     * Shows only title and step; the text lists, jumpTap, jumpType and random are left out.
     */
    @Override
    public String toString() {
        return "PathMode{" +
                "title='" + title + '\'' +
                ", step=" + step +
                '}';
    }

    /**
     * A step with a title, a description and ItemModeItem reasons. It has only the implicit
     * no-argument constructor, which its CREATOR uses before filling fields through the setters.
     */
    public static class PathModeItem implements Parcelable {
        String stepTitle;
        String describe;
        List<ItemModeItem> reason;

        public String getStepTitle() {
            return stepTitle;
        }

        public void setStepTitle(String stepTitle) {
            this.stepTitle = stepTitle;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public List<ItemModeItem> getReason() {
            return reason;
        }

        public void setReason(List<ItemModeItem> reason) {
            this.reason = reason;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(stepTitle);
            dest.writeString(describe);
            dest.writeList(reason);
        }

        public static final Creator<PathModeItem> CREATOR = new Creator<PathModeItem>() {

            @Override
            public PathModeItem createFromParcel(Parcel source) {
                PathModeItem pathModeItem = new PathModeItem();
                pathModeItem.setStepTitle(source.readString());
                pathModeItem.setDescribe(source.readString());
                pathModeItem.setReason(source.readArrayList(ItemModeItem.class.getClassLoader()));
                return pathModeItem;
            }

            @Override
            public PathModeItem[] newArray(int size) {
                return new PathModeItem[size];
            }
        };

        @Override
        public String toString() {
            return "PathModeItem{" +
                    "stepTitle='" + stepTitle + '\'' +
                    ", describe='" + describe + '\'' +
                    ", reason=" + reason +
                    '}';
        }
    }

    /**
     * Leaf item pairing a name with an image string, written and read in that order.
     */
    public static class ItemModeItem implements Parcelable {
        String name;
        String image;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(image);
        }

        public static final Creator<ItemModeItem> CREATOR = new Creator<ItemModeItem>() {
            @Override
            public ItemModeItem createFromParcel(Parcel source) {
                ItemModeItem itemModeItem = new ItemModeItem();
                itemModeItem.setName(source.readString());
                itemModeItem.setImage(source.readString());
                return itemModeItem;
            }

            @Override
            public ItemModeItem[] newArray(int size) {
                return new ItemModeItem[size];
            }
        };

        @Override
        public String toString() {
            return "ItemModeItem{" +
                    "name='" + name + '\'' +
                    ", image='" + image + '\'' +
                    '}';
        }
    }
}
