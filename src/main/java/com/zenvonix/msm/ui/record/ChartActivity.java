/*
 * Shows two line charts, LineChartView and LineChartView2, fed from the same fixed list of eight
 * ScoreRecords built in onCreate. getDates and getScores turn that list into parallel arrays, so
 * index i in both arrays describes the same record. Both arrays are then passed to each chart.
 */
package com.zenvonix.msm.ui.record;

import android.os.Bundle;

import com.zenvonix.cblib.common.cache.bean.ScoreRecord;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.Chart.LineChartView;
import com.zenvonix.msm.ui.common.widget.Chart.LineChartView2;

import java.util.ArrayList;
import java.util.List;

public class ChartActivity extends BaseActivity{
    LineChartView lineChart;
    LineChartView2 lineChart2;

    /**
     * Returns the dates in list order, and an empty list gives an empty array. Entry i pairs with
     * entry i of getScores.
     */
    String[] getDates(List<ScoreRecord> testScore) {
        String[] dates = new String[testScore.size()];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = testScore.get(i).getDate();
        }
        return dates;
    }

    /**
     * Copies each record's score into a float array for the charts, keeping the same order as
     * getDates.
     */
    float[] getScores(List<ScoreRecord> testScore) {
        float[] score = new float[testScore.size()];
        for (int i = 0; i < score.length; i++) {
            score[i] = testScore.get(i).getScore();
        }
        return score;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charts);

        lineChart = (LineChartView) findViewById(R.id.chart_view);
        lineChart2 = (LineChartView2) findViewById(R.id.chart_view2);

        // Eight points in rising date order, with scores between 25 and 80. The first point is
        // "03-20" with 74 and the last is "05-27" with 45.
        List<ScoreRecord> scores = new ArrayList<>();
        ScoreRecord testScore = new ScoreRecord();
        testScore.setScore(74);
        testScore.setDate("03-20");
        scores.add(testScore);

        testScore = new ScoreRecord();
        testScore.setScore(78);
        testScore.setDate("04-21");
        scores.add(testScore);

        testScore = new ScoreRecord();
        testScore.setScore(66);
        testScore.setDate("05-20");
        scores.add(testScore);

        testScore = new ScoreRecord();
        testScore.setScore(25);
        testScore.setDate("05-21");
        scores.add(testScore);

        testScore = new ScoreRecord();
        testScore.setScore(25);
        testScore.setDate("05-23");
        scores.add(testScore);

        testScore = new ScoreRecord();
        testScore.setScore(78);
        testScore.setDate("05-25");
        scores.add(testScore);

        testScore = new ScoreRecord();
        testScore.setScore(80);
        testScore.setDate("05-26");
        scores.add(testScore);

        testScore = new ScoreRecord();
        testScore.setScore(45);
        testScore.setDate("05-27");
        scores.add(testScore);

        // The arrays are rebuilt for each chart, so the two charts get equal contents in separate
        // arrays.
        lineChart.setData(getDates(scores),getScores(scores));
        lineChart2.setData(getDates(scores),getScores(scores));
    }

}
