/*
 * Mutable holder of one grade for the ScoreGrade interface, with named levels GOOD, NORMAL and
 * SERIOUS (1 to 3); grade starts at 0, outside those levels, until setGrade is called.
 */
package com.zenvonix.cblib.common.model.detection;

public class ScoreGrade3 implements ScoreGrade {

    public static final int GOOD = 1;
    public static final int NORMAL = 2;
    public static final int SERIOUS = 3;

    private int grade;

    public ScoreGrade3(){
        grade = 0;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    @Override
    public int getGrade() {
        return this.grade;
    }

}
