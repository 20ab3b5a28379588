/*
 * Turns the JSON text returned by skin analysis into an AnalysisResult with four parts: the 17
 * scores, the output image strings, the per-region point lists, and the per-region radii. parse
 * calls the helpers in that order inside one try block. If a later step throws, the parts already
 * set stay and the rest keep their defaults. Each helper can also be called on its own.
 */
package com.zenvonix.cblib.mirror.common.utils;

import android.graphics.Point;

import com.zenvonix.cblib.mirror.common.model.AnalysisResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultDataFormatter {
    private final String tag = "ResultDataFormatter";


    public AnalysisResult parse(String data){
        AnalysisResult analysisResult = new AnalysisResult();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray aryScore = jsonObject.optJSONArray("score");//肌肤分析评分
            JSONArray imgs = jsonObject.optJSONArray("outputImage");//分析图片

            JSONArray radii = jsonObject.optJSONArray("radius");//测量框大小
            JSONArray rects = jsonObject.optJSONArray("location");//测量框位置

            AnalysisResult.Score score = parseScore(aryScore);
            analysisResult.setScore(score);

            AnalysisResult.Photo photo = new AnalysisResult.Photo();
            List<String> photos = parseOutputImages(imgs);
            photo.setImages(photos);
            analysisResult.setPhoto(photo);

            AnalysisResult.Coordinate coordinate = new AnalysisResult.Coordinate();
            ArrayList<ArrayList<Point>> rectPoints = parseCoordinates(rects);
            coordinate.setLocations(rectPoints);
            ArrayList<ArrayList<Float>> radius = parseRadii(radii);
            coordinate.setRadii(radius);
            analysisResult.setCoordinate(coordinate);
        }catch (Exception e){
            LogUtils.error(tag, "e:" + e.toString());
        }

        return analysisResult;
    }

    public AnalysisResult.Score parseScore(JSONArray jsonArray){
        AnalysisResult.Score score = new AnalysisResult.Score();
        // Exactly 17 entries are required. Any other count, or a null array, returns a Score with
        // nothing set.
        if(jsonArray == null || jsonArray.length() != 17){
            return score;
        }
        try {
            // optInt gives 0 for a missing or non-numeric entry.
            score.setScore0(jsonArray.optInt(0));
            score.setScore1(jsonArray.optInt(1));
            score.setScore2(jsonArray.optInt(2));
            score.setScore3(jsonArray.optInt(3));
            score.setScore4(jsonArray.optInt(4));
            score.setScore5(jsonArray.optInt(5));
            score.setScore6(jsonArray.optInt(6));
            score.setScore7(jsonArray.optInt(7));
            score.setScore8(jsonArray.optInt(8));
            score.setScore9(jsonArray.optInt(9));
            score.setScore10(jsonArray.optInt(10));
            score.setScore11(jsonArray.optInt(11));
            score.setScore12(jsonArray.optInt(12));
            score.setScore13(jsonArray.optInt(13));
            score.setScore14(jsonArray.optInt(14));
            score.setScore15(jsonArray.optInt(15));
            int me = jsonArray.optInt(16);
            // 缺少第17项时，由第10项加一个随机偏移得出
            if(me <= 0){
                // nextInt(15) yields 0 to 14. For example, with score9 = 60 the result falls
                // between 60 and 74.
                me = score.getScore9() + new Random().nextInt(15);
            }
            score.setScore16(me);

        }catch (Exception e){
            LogUtils.error(tag, "e:" + e.toString());
        }

        return score;
    }

    public List<String> parseOutputImages(JSONArray jsonArray){
        List<String> photos = new ArrayList<>();
        try {
            // A null array throws here and is caught, giving an empty list.
            for(int i=0; i<jsonArray.length(); i++){
                photos.add(jsonArray.optString(i));
            }
        }catch (Exception e){
            LogUtils.error(tag, "e:" + e.toString());
        }

        return photos;
    }

    public ArrayList<ArrayList<Point>> parseCoordinates(JSONArray jsonArray){
        ArrayList<ArrayList<Point>> rectTotal = new ArrayList<>();
        // Expected shape is a list of regions, each a list of [x, y] pairs. For example,
        // [[[10,20],[30,40]]] gives one list holding Point(10,20) and Point(30,40). A null
        // jsonArray throws here, and that is caught in parse.
        for(int i=0; i<jsonArray.length(); i++){
            ArrayList<Point> points = new ArrayList<>();
            JSONArray rectsTmp = jsonArray.optJSONArray(i);
            if (rectsTmp!=null&&rectsTmp.length()>0) {
                for(int k=0; k<rectsTmp.length(); k++) {
                    JSONArray rectTmp = rectsTmp.optJSONArray(k);
                    // optInt drops any fraction, so 10.7 becomes 10.
                    points.add(new Point(rectTmp.optInt(0), rectTmp.optInt(1)));
                }
            }
            // A region that is not an array still adds an empty list, so region indexes line up
            // with the radius lists.
            rectTotal.add(points);
        }

        return rectTotal;
    }

    public ArrayList<ArrayList<Float>> parseRadii(JSONArray jsonArray){
        ArrayList<ArrayList<Float>> radiusTotal = new ArrayList<>();
        for(int i=0; i<jsonArray.length(); i++){
            JSONArray radiusTmp = jsonArray.optJSONArray(i);
            ArrayList<Float> radius = new ArrayList<>();
            if(radiusTmp!=null && radiusTmp.length()>0){
                for(int j=0; j<radiusTmp.length(); j++) {
                    // optDouble gives NaN for non-numeric entries, which is then narrowed to
                    // float.
                    radius.add((float)radiusTmp.optDouble(j));
                }
            }
            // An empty list is added even for a missing region, so indexes stay aligned with the
            // location lists.
            radiusTotal.add(radius);
        }

        return radiusTotal;
    }
}
