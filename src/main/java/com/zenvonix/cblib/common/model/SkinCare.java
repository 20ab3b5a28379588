/*
 * Serializable record of an int id and seven strings (brand, name, use times, lock-water ability,
 * test plan, test area and product function), each with a plain getter and setter. No
 * serialVersionUID is declared, so Java serialization computes one from the class's shape, and
 * adding or changing members makes earlier serialized instances incompatible.
 */
package com.zenvonix.cblib.common.model;

import java.io.Serializable;

public class SkinCare  implements Serializable {
    private String brand;
    private String name;
    private int id;
    private String useTimes;
    private String lockWaterAbility;
    private String testPlan;
    private String testArea;
    private String proFunction;

    public String getProFunction() {
        return proFunction;
    }

    public void setProFunction(String proFunction) {
        this.proFunction = proFunction;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUseTimes() {
        return useTimes;
    }

    public void setUseTimes(String useTimes) {
        this.useTimes = useTimes;
    }

    public String getLockWaterAbility() {
        return lockWaterAbility;
    }

    public void setLockWaterAbility(String lockWaterAbility) {
        this.lockWaterAbility = lockWaterAbility;
    }

    public String getTestPlan() {
        return testPlan;
    }

    public void setTestPlan(String testPlan) {
        this.testPlan = testPlan;
    }

    public String getTestArea() {
        return testArea;
    }

    public void setTestArea(String testArea) {
        this.testArea = testArea;
    }
}
