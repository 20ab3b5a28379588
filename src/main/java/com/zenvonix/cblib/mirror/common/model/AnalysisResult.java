package com.zenvonix.cblib.mirror.common.model;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a mirror skin analysis. The current analysis (SkinAnalysisV2, read by
 * ResultDataFormatter from the native JSON) gives 17 scores, the output images with the three
 * source photos, and the measuring boxes. The first-series analysis (NativeAnalysis) gives its JSON
 * text and the water and oil curve values instead.
 */
public class AnalysisResult {
    private Score score;
    private Photo photo;
    private Coordinate coordinate;
    private int curveOne;
    private int curveTwo;
    private String resultPath;

    public Score getScore() {
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Same as getPhoto, seen as the images of the result.
     */
    public Photo getImages() {
        return photo;
    }

    /**
     * Same as getScore, seen as the skin values.
     */
    public Score getSkinData() {
        return score;
    }

    /**
     * Same as getCoordinate, seen as the per-image points and their values.
     */
    public Coordinate getResultData() {
        return coordinate;
    }

    public void setCurveOne(int curveOne) {
        this.curveOne = curveOne;
    }

    public void setCurveTwo(int curveTwo) {
        this.curveTwo = curveTwo;
    }

    /**
     * First series: water value (curve one).
     */
    public int getWater() {
        return curveOne;
    }

    /**
     * First series: oil value (curve two).
     */
    public int getOil() {
        return curveTwo;
    }

    /**
     * First series: what NativeAnalysis returned, its result JSON.
     */
    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    public String getResultJson() {
        return resultPath;
    }

    public String getPigmentJson() {
        return resultPath;
    }

    /**
     * The 17 scores. Index i is the value of ChildDataDimension code i (0 water, 1 oil, 2 blackhead,
     * 3 pore, 4 skin color, 5 pigment, 6 sensitive, 7 residue, 8 grease, 9 texture, 10 pore state,
     * 11 sunscreen, 15 surface, 16 dermis); water and oil are also set from the test's curve values.
     */
    public static class Score {
        private int[] scores = new int[17];

        public void setScore0(int v) { scores[0] = v; }
        public void setScore1(int v) { scores[1] = v; }
        public void setScore2(int v) { scores[2] = v; }
        public void setScore3(int v) { scores[3] = v; }
        public void setScore4(int v) { scores[4] = v; }
        public void setScore5(int v) { scores[5] = v; }
        public void setScore6(int v) { scores[6] = v; }
        public void setScore7(int v) { scores[7] = v; }
        public void setScore8(int v) { scores[8] = v; }
        public void setScore9(int v) { scores[9] = v; }
        public void setScore10(int v) { scores[10] = v; }
        public void setScore11(int v) { scores[11] = v; }
        public void setScore12(int v) { scores[12] = v; }
        public void setScore13(int v) { scores[13] = v; }
        public void setScore14(int v) { scores[14] = v; }
        public void setScore15(int v) { scores[15] = v; }
        public void setScore16(int v) { scores[16] = v; }

        public int getScore9() { return scores[9]; }

        public int getWater() { return scores[0]; }
        public int getOil() { return scores[1]; }
        public int getBlackHead() { return scores[2]; }
        public int getPore() { return scores[3]; }
        public int getSkinColor() { return scores[4]; }
        public int getSensitive() { return scores[6]; }
        public int getResidue() { return scores[7]; }
        public int getTexture() { return scores[9]; }
        public int getPoreState() { return scores[10]; }
        public int getSunscreen() { return scores[11]; }
        public int getSurface() { return scores[15]; }
        public int getDermis() { return scores[16]; }

        public void setWaterPara(int waterPara) { scores[0] = waterPara; }
        public void setSeborrhea(int seborrhea) { scores[1] = seborrhea; }
    }

    public static class Photo {
        private List<String> images = new ArrayList<>();
        private String whitePath;
        private String polarizedPath;
        private String uvPath;

        public List<String> getImages() { return images; }
        public void setImages(List<String> images) { this.images = images; }

        public String getWlPath() { return whitePath; }
        public void setWhitePath(String whitePath) { this.whitePath = whitePath; }
        public String getPlPath() { return polarizedPath; }
        public void setPolarizedPath(String polarizedPath) { this.polarizedPath = polarizedPath; }
        public String getUvPath() { return uvPath; }
        public void setUvPath(String uvPath) { this.uvPath = uvPath; }

        public String getWlImage() { return whitePath; }
        public String getPlImage() { return polarizedPath; }
        public String getUvImage() { return uvPath; }
        public List<String> getAnalysisImages() { return images; }
    }

    /**
     * Measuring boxes: for each output image, its points and their radii.
     */
    public static class Coordinate {
        private ArrayList<ArrayList<Point>> locations;
        private ArrayList<ArrayList<Float>> radii;

        public ArrayList<ArrayList<Point>> getLocations() { return locations; }
        public void setLocations(ArrayList<ArrayList<Point>> locations) { this.locations = locations; }
        public ArrayList<ArrayList<Float>> getRadii() { return radii; }
        public void setRadii(ArrayList<ArrayList<Float>> radii) { this.radii = radii; }

        public ArrayList<ArrayList<Point>> getPointLists() { return locations; }
        public ArrayList<ArrayList<Float>> getScoreLists() { return radii; }
    }
}
