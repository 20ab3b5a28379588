/*
 * Holds a user's name, gender, description and age, taking gender as an int and storing it as
 * text.
 */
package com.zenvonix.cblib.mirror.v20.profile;

public class UserProfile2 {
    private String name;
    private String gender;
    private String description;
    private int age;

    public UserProfile2(String name, int gender, String description, int age) {
        this.name = name;
        setGender(gender);
        this.description = description;
        this.age = age;
    }

    /**
     * Only 0 maps to "male"; any other value, such as 1 or -1, becomes "female".
     */
    public void setGender(int gender) {
        this.gender = gender == 0 ? "male" : "female";
    }
}
