/*
 * Holds one row with an int id and a name and age kept as strings. The no-argument constructor
 * leaves id at 0 and both strings null; the three-argument one sets all three.
 */
package com.zenvonix.cblib.common.model.user;

/**
 * Test row of TEST_DB_BEAN.
 */
public class TestDbBean {
    private int id;
    private String name;
    /**
     * Kept as a String and never parsed as a number.
     */
    private String age;

    public TestDbBean() {
    }

    public TestDbBean(int id, String name, String age) {
        this.id = id;
        this.name = name;
        this.age = age;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
