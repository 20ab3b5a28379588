/*
 * Holds the state of one skin test session for activities built on it: the current user, page
 * index, test type, water and oil percentages, integer counters and lists of TestData grouped by
 * test type. onCreate loads the current user and, only if one exists, seeds the counters and
 * creates empty lists for types 1 and 2. Without a user a login prompt toast is shown and both
 * maps stay empty. Callers select a group with setTestType before reading or indexing its list.
 */
package com.zenvonix.msm.ui.devices.common;

import android.os.Bundle;
import android.util.SparseArray;

import com.zenvonix.cblib.common.model.TestData;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.ui.base.BaseActivity;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class BaseTestActivity extends BaseActivity{
    /**
     * Consecutive message codes, 0 through 4.
     */
    public static final  int MSG_SHOW_TEST_PAUSE = 0;
    public static final int MSG_SHOW_TEST_VERIFY = MSG_SHOW_TEST_PAUSE + 1;
    public static final int MSG_SHOW_TEST_ANIMATION = MSG_SHOW_TEST_VERIFY + 1;
    public static final int MSG_SHOW_TEST_NOTICE = MSG_SHOW_TEST_ANIMATION + 1;
    public static final int MSG_SHOW_TEST_UPDATE_PAGE = MSG_SHOW_TEST_NOTICE + 1;  

    private User user;//当前用户    
    private int currentPageIndex;//当前试肤页面    
    private int testType;//试肤类型  
    
    private int waterPercent = 0;//水分百分比 
    private int oilyPercent = 0;//出油百分比    
    private int reservedValueD = 0;
    private int reservedValueE = 0;
    private int reservedValueF = 1;
    private int skinTestType = 1;//试肤类型    
    private int skinTestPlace = 0;//试肤 部位    
    /**
     * Counter values keyed by an int type; count only increments keys already present.
     */
    private SparseArray<Integer> counts = new SparseArray<>();
    /**
     * Lists of TestData keyed by test type, filled only through initPageData.
     */
    private SparseArray<List<TestData>> testDataByType = new SparseArray<>();

    /**
     * Puts a new empty list for the type, replacing any list already stored there.
     */
    protected void initPageData(int i) {        
        List<TestData> testData = new ArrayList<TestData>();      
        testDataByType.put(i, testData);    
    }  

    private void initCounters() {       
        // Reads the user assigned in onCreate, so this must run after that assignment.
        User user = getUser_2();
        if(user==null){
            AppUtils2.showToast("请登录");
        }else {
             // Each counter starts at 1; keys 11 to 15 are the only ones seeded.
             counts.put(11, 1);          
             counts.put(14, 1);           
             counts.put(13, 1);           
             counts.put(12, 1);       
             counts.put(15, 1);     
             
             this.initPageData(1);            
             this.initPageData(2);         
        }
    } 

    @Override    
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);        
        user = AppUtil.getCurrentUser();   
        initCounters();    
    }    

    @Override    
    public void onPause() {        
        super.onPause();    
    }    

    @Override    
    protected void onResume() {        
        super.onResume();    
    } 
    
    @Override    
    protected void onDestroy()    {        
        super.onDestroy();       
        // After super, the grouped lists are dropped, so getSparseArray then returns null for
        // every type.
        testDataByType.clear();   
    }   
   
    @Override    
    protected void onStop(){        
        super.onStop();   
    }    
       
    @Override    
    protected void onStart() {       
         super.onStart();   
    }    

    public Date getCurrentDate() {      
        // A java.sql.Date for the current instant.
        return new Date(System.currentTimeMillis());
    }  
    
    public User getUser_2() {  
        return this.user;
    }
    
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }   
    
    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }
    
    public List<TestData> getSparseArray() {
        // Null when testType has no list, for example the default 0, or any type when no user was
        // found in onCreate.
        return this.testDataByType.get(testType);
    }  

    public int getCurrentOilyPercent() {
        return oilyPercent;
    }   
    
    public void setCurrentOilyPercent(int oilyPercent) {
        this.oilyPercent = oilyPercent;
    }
    
    public int getCurrentWaterPercent() {
        return waterPercent;
    }  
    
    public void setCurrentWaterPercent(int water) {
        this.waterPercent = water;
    }
    
    public int getSkinTestType() {
        return skinTestType;
    }
    
    public void setSkinTestType(int type) {
        this.skinTestType = type;
    } 

    public int getSkinTestPlace() {
        return skinTestPlace;
    }
    
    public void setSkinTestPlace(int place) {
        this.skinTestPlace = place;
    }
    
    public TestData getPlaceTestData(int i) {
       return getPlaceForType(i);
    } 
    
    public TestData getPlaceForType(int i) {
        // Returns null for an index at or past the end, e.g. i = 3 with three entries; a negative
        // index throws from List.get, and a testType with no list throws NullPointerException on
        // size().
        return i >= testDataByType.get(testType).size() ? null : testDataByType.get(testType).get(i);
    }

    public int getTestType() {
        return testType;
    }    

    public void setTestType(int testType) {
        this.testType = testType;
    }
    
    public void clearCount() {
        counts.clear();
    }
    
    public void clearCount(int i) {
        counts.remove(i);
    }
    
    /**
     * Example: with counts 11 -> 1, count(11) makes it 2. A type never seeded, one removed by
     * clearCount, or one holding a negative value is left unchanged.
     */
    public void count(int type) {
        Integer countV = counts.get(type);
        if ((countV == null) || (countV.intValue() < 0))
            return;
            countV = Integer.valueOf(countV.intValue() + 1);
            counts.put(type, countV);
    }   
    
    public void dataClearZero() {
        for (int i = 0; i < this.testDataByType.size(); i++) {
            // keyAt returns an int that is boxed here, so type is never null and the check below
            // always passes.
            Integer type = (Integer) this.testDataByType.keyAt(i);
            if (type != null) {
                List<TestData> datas = this.testDataByType.get(type.intValue());
                // Lists are emptied, not removed, so each type keeps its key.
                datas.clear();
            }
        }
    }
    
    public void dataClearAvg() {
        for (int i = 0; i < this.testDataByType.size(); i++) {
            Integer type = (Integer) this.testDataByType.keyAt(i);
            if (type != null) {
                List<TestData> datas = this.testDataByType.get(type.intValue());
                if (datas != null)
                    for (int j = 0; j < datas.size(); j++) {
                        TestData data = datas.get(j);
                        // Entries stay in place; only their average values are reset through
                        // clearAvgValue, and null entries are skipped.
                        if (data != null)
                            data.clearAvgValue();
                    }
                }
            }
     }
}
