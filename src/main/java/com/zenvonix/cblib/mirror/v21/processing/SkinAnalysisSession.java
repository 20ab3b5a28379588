/*
 * Tracks a skin-analysis run. analyze counts frames, and the first frame starts a Timer that sets
 * sampleDue every 2 seconds after a 2-second delay. reset cancels that Timer and zeroes the count,
 * so the next analyze call starts a fresh Timer.
 */
package com.zenvonix.cblib.mirror.v21.processing;

import android.util.Log;

import com.zenvonix.cblib.mirror.common.alg.SkinAnalysisV2;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;

import java.util.Timer;
import java.util.TimerTask;

public class SkinAnalysisSession {
    private boolean sampleDue;
    private final String tag = SkinAnalysisSession.class.getSimpleName();
    private SkinAnalysisV2 analyzer = new SkinAnalysisV2();
    private int frameCount;
    private int firstScore;
    private int secondScore;
    private int thirdScore;
    private Timer timer = new Timer();

    public int getFirstScore() {
        return firstScore;
    }

    public int getSecondScore() {
        return secondScore;
    }

    public int getThirdScore() {
        return thirdScore;
    }

    public boolean analyze(byte[] imageData, CBImageType type){
        frameCount++;
        if(frameCount == 1){
            startTimer();
        }
        return analyzeFrame(imageData,type);
    }

    private void startTimer(){
        // A cancelled Timer accepts no new tasks, so after stopTimer has set it to null, a new one
        // is built here.
        if(timer==null){
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e("dev","timer excute");
                sampleDue = true;
            }
        },2000, 2000);
    }

    private boolean analyzeFrame(byte[] imageData, CBImageType type){
        return false;
    }

    private void stopTimer(){
        // cancel lets a task that is already running finish, but no further runs of the task that
        // sets sampleDue take place.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    public void reset(){
        stopTimer();
        sampleDue = false;
        frameCount = 0;
    }

    public boolean hasNoScores(){
        return firstScore == 0&&secondScore == 0&&thirdScore == 0;
    }
}
