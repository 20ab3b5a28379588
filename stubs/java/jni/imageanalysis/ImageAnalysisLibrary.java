// Stand-in for the native library "image_analysis" (libimage_analysis.so, which can't be had): the
// skin analysis behind the native methods of com.zenvonix.cblib.mirror.common.alg.NativeAnalysis and
// SkinAnalysisV2. Only the calls the app makes. Every score is computed from the pixels of the images
// it is given (brightness, contrast, dark and red patches); the JSON has the shapes that
// AnalysisResultV1Parser and ResultDataFormatter read. The host binds the native methods to these.
package jni.imageanalysis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImageAnalysisLibrary {

    /** The image is looked at in GRID x GRID cells; a cell far darker (or redder) than the rest is a spot. */
    private static final int GRID = 16;

    private ImageAnalysisLibrary() {
    }

    /**
     * What one image shows: mean brightness and redness, contrast, and the cells that stand out.
     */
    static final class Stats {
        double luma;
        double contrast;
        double redness;
        double darkRatio;
        double redRatio;
        /** Dark cells beside another dark cell in their row (lines), and dark cells of the eye band (rows 1/4..1/2). */
        double lineRatio;
        double eyeDarkRatio;
        final List<int[]> darkSpots = new ArrayList<>();
        final List<int[]> redSpots = new ArrayList<>();
        int cellRadius;
        boolean valid;
    }

    static Stats measure(String path) {
        Stats stats = new Stats();
        Bitmap bitmap = path == null || !new File(path).isFile() ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return stats;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.recycle();

        int cw = Math.max(1, w / GRID);
        int ch = Math.max(1, h / GRID);
        int cols = w / cw;
        int rows = h / ch;
        double[] cellLuma = new double[cols * rows];
        double[] cellRed = new double[cols * rows];
        int[] cellCount = new int[cols * rows];
        double sum = 0;
        double sumSq = 0;
        double red = 0;
        for (int y = 0; y < h; y++) {
            int rowCell = Math.min(rows - 1, y / ch) * cols;
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                int r = Color.red(p);
                int g = Color.green(p);
                int b = Color.blue(p);
                double l = 0.299 * r + 0.587 * g + 0.114 * b;
                double rd = r - (g + b) / 2.0;
                sum += l;
                sumSq += l * l;
                red += rd;
                int c = rowCell + Math.min(cols - 1, x / cw);
                cellLuma[c] += l;
                cellRed[c] += rd;
                cellCount[c]++;
            }
        }
        int n = w * h;
        stats.luma = sum / n;
        stats.contrast = Math.sqrt(Math.max(0, sumSq / n - stats.luma * stats.luma));
        stats.redness = red / n;
        stats.cellRadius = Math.min(cw, ch) / 2;
        int dark = 0;
        int reddish = 0;
        boolean[] darkCell = new boolean[cellLuma.length];
        for (int c = 0; c < cellLuma.length; c++) {
            double l = cellLuma[c] / cellCount[c];
            double rd = cellRed[c] / cellCount[c];
            int[] centre = new int[]{(c % cols) * cw + cw / 2, (c / cols) * ch + ch / 2};
            if (l < stats.luma - 24) {
                dark++;
                darkCell[c] = true;
                stats.darkSpots.add(centre);
            }
            if (rd > stats.redness + 24) {
                reddish++;
                stats.redSpots.add(centre);
            }
        }
        stats.darkRatio = dark / (double) cellLuma.length;
        stats.redRatio = reddish / (double) cellLuma.length;
        int lined = 0;
        int eyeDark = 0;
        for (int c = 0; c < darkCell.length; c++) {
            int col = c % cols;
            if (darkCell[c] && (col > 0 && darkCell[c - 1] || col < cols - 1 && darkCell[c + 1])) {
                lined++;
            }
            if (darkCell[c] && c / cols >= rows / 4 && c / cols < rows / 2) {
                eyeDark++;
            }
        }
        stats.lineRatio = lined / (double) cellLuma.length;
        stats.eyeDarkRatio = eyeDark / (double) Math.max(1, (rows / 2 - rows / 4) * cols);
        stats.valid = true;
        return stats;
    }

    /** A 0..100 score that falls as the ratio of marked cells rises (a quarter of the cells gives 0). */
    private static int ratioScore(double ratio) {
        return clamp((int) Math.round(100 - ratio * 400), 0, 100);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private static int brightnessScore(Stats s) {
        return clamp((int) Math.round(s.luma * 100 / 255), 0, 100);
    }

    private static int smoothScore(Stats s) {
        return clamp((int) Math.round(100 - s.contrast * 100 / 128), 0, 100);
    }

    private static JSONArray points(List<int[]> spots) {
        JSONArray row = new JSONArray();
        for (int[] p : spots) {
            JSONArray point = new JSONArray();
            point.put(p[0]);
            point.put(p[1]);
            row.put(point);
        }
        return row;
    }

    private static JSONArray radii(List<int[]> spots, int radius) {
        JSONArray row = new JSONArray();
        for (int i = 0; i < spots.size(); i++) {
            row.put(radius);
        }
        return row;
    }

    private static String result(int[] scores, List<List<int[]>> spotRows, List<Integer> radius, List<String> images) {
        try {
            JSONObject jo = new JSONObject();
            JSONArray score = new JSONArray();
            for (int v : scores) {
                score.put(v);
            }
            jo.put("score", score);
            JSONArray location = new JSONArray();
            JSONArray radiusRows = new JSONArray();
            for (int i = 0; i < spotRows.size(); i++) {
                location.put(points(spotRows.get(i)));
                radiusRows.put(radii(spotRows.get(i), radius.get(i)));
            }
            jo.put("location", location);
            jo.put("radius", radiusRows);
            jo.put("offsetImg", new JSONArray());
            if (images != null) {
                JSONArray out = new JSONArray();
                for (String image : images) {
                    out.put(image);
                }
                jo.put("outputImage", out);
            }
            return jo.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static List<List<int[]>> rows(List<int[]>... rows) {
        List<List<int[]>> list = new ArrayList<>();
        for (List<int[]> row : rows) {
            list.add(row);
        }
        return list;
    }

    private static List<Integer> sizes(Stats... stats) {
        List<Integer> list = new ArrayList<>();
        for (Stats s : stats) {
            list.add(s.cellRadius);
        }
        return list;
    }

    /**
     * The phone-camera photo: scores 0..10 under the names AnalysisResultV1Parser.parseScore reads;
     * the model files the app names are not needed here. Empty text when the photo can't be read.
     */
    public static String analyzeTakingPhoto(String takePhotoPath, String keyPointUri, String keyPointTypeUri,
                                            String keyPointNumUri, String conflictDetectionUri,
                                            String makeUpDetectionUri, String keyPointHairUri) {
        Stats s = measure(takePhotoPath);
        if (!s.valid) {
            return "";
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("poreSizeScore", smoothScore(s) / 10);
            jo.put("poreClogScore", ratioScore(s.darkRatio) / 10);
            jo.put("acneScore", ratioScore(s.redRatio) / 10);
            jo.put("stainScore", ratioScore(s.darkRatio) / 10);
            // Darker skin gives a higher colour level (1 lightest .. 10 darkest).
            jo.put("skinColorScore", 1 + (int) Math.round(9 * (1 - s.luma / 255)));
            jo.put("oilScore", clamp((int) Math.round(s.luma * 10 / 255), 0, 10));
            jo.put("smoothScore", smoothScore(s) / 10);
            // Wrinkles are the dark cells that join into lines; dark circles the dark cells of the eye band.
            jo.put("wrinkleScore", ratioScore(s.lineRatio) / 10);
            jo.put("blackEyeScore", ratioScore(s.eyeDarkRatio) / 10);
            return jo.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** UV image: score [total, sensitive, residue]; the residue bubbles are the dark cells. */
    public static String detectionCleaning(String imgUvPath, double outsideSensitiveValue, double outsideMoistureValue) {
        Stats uv = measure(imgUvPath);
        int residue = ratioScore(uv.darkRatio);
        int total = clamp((int) Math.round((residue + outsideMoistureValue) / 2), 0, 100);
        return result(new int[]{total, (int) outsideSensitiveValue, residue}, rows(uv.darkSpots), sizes(uv), null);
    }

    /** White and polarised images: score [pigment, surface, dermis]. */
    public static String pigmentation(String imgWlPath, String imgPlPath) {
        Stats wl = measure(imgWlPath);
        Stats pl = measure(imgPlPath);
        int surface = ratioScore(wl.darkRatio);
        int dermis = ratioScore(pl.darkRatio);
        return result(new int[]{(surface + dermis) / 2, surface, dermis}, rows(wl.darkSpots, pl.darkSpots), sizes(wl, pl), null);
    }

    /** Polarised image: score [total, allergy]; the red cells are the marked places. */
    public static String sensitivity(String imgPlPath) {
        Stats pl = measure(imgPlPath);
        int allergy = ratioScore(pl.redRatio);
        return result(new int[]{allergy, allergy}, rows(pl.redSpots), sizes(pl), null);
    }

    /** UV image: score [total, blackhead, pore]. */
    public static String blackhead(String imgUvPath) {
        Stats uv = measure(imgUvPath);
        int blackhead = ratioScore(uv.darkRatio);
        int pore = smoothScore(uv);
        return result(new int[]{(blackhead + pore) / 2, blackhead, pore}, rows(uv.darkSpots), sizes(uv), null);
    }

    /**
     * All three images: the 14 scores of the overall layout (1 skin colour, 6 blackhead, 7 pore,
     * 8 pigment, 9 surface, 10 dermis, 11 allergy, 13 residue); circles of the UV image first.
     */
    public static String overall(String imgWlPath, String imgPlPath, String imgUvPath,
                                 double outsideSensitiveValue, double outsideMoistureValue) {
        Stats wl = measure(imgWlPath);
        Stats pl = measure(imgPlPath);
        Stats uv = measure(imgUvPath);
        int[] scores = new int[14];
        scores[1] = brightnessScore(wl);
        scores[2] = (int) outsideSensitiveValue;
        scores[3] = (int) outsideMoistureValue;
        scores[6] = ratioScore(uv.darkRatio);
        scores[7] = smoothScore(uv);
        scores[9] = ratioScore(wl.darkRatio);
        scores[10] = ratioScore(pl.darkRatio);
        scores[8] = (scores[9] + scores[10]) / 2;
        scores[11] = ratioScore(pl.redRatio);
        scores[13] = ratioScore(uv.darkRatio / 2);
        int sum = 0;
        for (int i = 1; i < scores.length; i++) {
            sum += scores[i];
        }
        scores[0] = sum / (scores.length - 1);
        return result(scores, rows(uv.darkSpots, wl.darkSpots, pl.redSpots), sizes(uv, wl, pl), null);
    }

    /**
     * The later series: the 17 scores by ChildDataDimension code (0 water and 1 oil from the values
     * given, 2 blackhead, 3 pore, 4 skin colour, 5 pigment, 6 sensitive, 7 residue, 8 grease,
     * 9 texture, 10 pore state, 11 sunscreen, 15 surface, 16 dermis), the images looked at and their
     * marked cells. The cmd (detection type) and the tuning parameters don't change the measures.
     */
    public static String skinAnalysis(String outputPath, String imgWlPath, String imgPlPath, String imgUvPath,
                                      double waterPara, double seborrhea, int cmd, double[] sdkParameter) {
        Stats wl = measure(imgWlPath);
        Stats pl = measure(imgPlPath);
        Stats uv = measure(imgUvPath);
        int[] scores = new int[17];
        scores[0] = (int) waterPara;
        scores[1] = (int) seborrhea;
        scores[2] = ratioScore(uv.darkRatio);
        scores[3] = smoothScore(uv);
        scores[4] = brightnessScore(wl);
        scores[5] = ratioScore((wl.darkRatio + pl.darkRatio) / 2);
        scores[6] = ratioScore(pl.redRatio);
        scores[7] = ratioScore(uv.darkRatio / 2);
        scores[8] = 100 - brightnessScore(uv);
        scores[9] = smoothScore(wl);
        scores[10] = smoothScore(wl);
        scores[11] = scores[8];
        scores[12] = brightnessScore(pl);
        scores[13] = brightnessScore(uv);
        scores[14] = smoothScore(wl);
        scores[15] = ratioScore(wl.darkRatio);
        scores[16] = ratioScore(pl.darkRatio);
        List<String> images = new ArrayList<>();
        for (String path : new String[]{imgWlPath, imgPlPath, imgUvPath}) {
            if (path != null && !path.isEmpty()) {
                images.add(path);
            }
        }
        return result(scores, rows(wl.darkSpots, pl.redSpots, uv.darkSpots), sizes(wl, pl, uv), images);
    }
}
