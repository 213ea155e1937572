/*
 * Holds one workout record as a mutable bean of nullable boxed fields: an id, an input number, a
 * Date, six Integer values, a Float index, ten body measurements stored as text, and four photo
 * fields. The constructors build it empty, with only the id, or with all twenty-four fields in
 * declaration order. Getters and setters store and return references with no checks or conversion,
 * so any field may be null and no value is range-checked.
 */
package com.ixsanix.db;

import java.util.Date;

public class WorkoutInput {

    private Long id;
    /**
     * The field and both accessors use this exact spelling, so a rename must change all three
     * along with the constructor parameter.
     */
    private Integer wourkoutInputId;
    /**
     * Date is mutable and the getter and setter pass the same instance through, so changing a
     * returned Date changes this record.
     */
    private Date date;
    private Integer protein;
    private Integer calories;
    private Integer cardio;
    private Integer workout;
    /**
     * Integer, not Boolean, and the class gives its values no meaning, so callers set the
     * convention.
     */
    private Integer fasted;
    private Integer intensity;
    /**
     * Boxed Float that can be null, so unboxing it into a float throws NullPointerException when
     * unset.
     */
    private Float adonisIndex;
    /**
     * Measurements are Strings, so no unit or number is checked here; turning text such as "42.5"
     * into a number is left to callers.
     */
    private String hips;
    private String calves;
    private String chest;
    private String shoulders;
    private String waist;
    private String arms;
    private String forearms;
    private String legs;
    private String weight;
    private String height;
    /**
     * Four fixed photo slots instead of a list; an unused slot stays null.
     */
    private String photo1;
    private String photo2;
    private String photo3;
    private String photo4;

    /**
     * Leaves all twenty-four fields null.
     */
    public WorkoutInput() {
    }

    public WorkoutInput(Long id) {
        this.id = id;
    }

    /**
     * Twenty-four arguments in declaration order, including ten Strings in a row from hips to
     * height, so swapping two of them still compiles.
     */
    public WorkoutInput(Long id, Integer wourkoutInputId, Date date, Integer protein, Integer calories, Integer cardio, Integer workout, Integer fasted, Integer intensity, Float adonisIndex, String hips, String calves, String chest, String shoulders, String waist, String arms, String forearms, String legs, String weight, String height, String photo1, String photo2, String photo3, String photo4) {
        this.id = id;
        this.wourkoutInputId = wourkoutInputId;
        this.date = date;
        this.protein = protein;
        this.calories = calories;
        this.cardio = cardio;
        this.workout = workout;
        this.fasted = fasted;
        this.intensity = intensity;
        this.adonisIndex = adonisIndex;
        this.hips = hips;
        this.calves = calves;
        this.chest = chest;
        this.shoulders = shoulders;
        this.waist = waist;
        this.arms = arms;
        this.forearms = forearms;
        this.legs = legs;
        this.weight = weight;
        this.height = height;
        this.photo1 = photo1;
        this.photo2 = photo2;
        this.photo3 = photo3;
        this.photo4 = photo4;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getWourkoutInputId() {
        return wourkoutInputId;
    }

    public void setWourkoutInputId(Integer wourkoutInputId) {
        this.wourkoutInputId = wourkoutInputId;
    }

    public Date getDate() {
        // Returns the stored Date itself, not a copy.
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getProtein() {
        return protein;
    }

    public void setProtein(Integer protein) {
        this.protein = protein;
    }

    public Integer getCalories() {
        return calories;
    }

    public void setCalories(Integer calories) {
        this.calories = calories;
    }

    public Integer getCardio() {
        return cardio;
    }

    public void setCardio(Integer cardio) {
        this.cardio = cardio;
    }

    public Integer getWorkout() {
        return workout;
    }

    public void setWorkout(Integer workout) {
        this.workout = workout;
    }

    public Integer getFasted() {
        return fasted;
    }

    public void setFasted(Integer fasted) {
        this.fasted = fasted;
    }

    public Integer getIntensity() {
        return intensity;
    }

    public void setIntensity(Integer intensity) {
        this.intensity = intensity;
    }

    public Float getAdonisIndex() {
        return adonisIndex;
    }

    public void setAdonisIndex(Float adonisIndex) {
        this.adonisIndex = adonisIndex;
    }

    public String getHips() {
        return hips;
    }

    public void setHips(String hips) {
        this.hips = hips;
    }

    public String getCalves() {
        return calves;
    }

    public void setCalves(String calves) {
        this.calves = calves;
    }

    public String getChest() {
        return chest;
    }

    public void setChest(String chest) {
        this.chest = chest;
    }

    public String getShoulders() {
        return shoulders;
    }

    public void setShoulders(String shoulders) {
        this.shoulders = shoulders;
    }

    public String getWaist() {
        return waist;
    }

    public void setWaist(String waist) {
        this.waist = waist;
    }

    public String getArms() {
        return arms;
    }

    public void setArms(String arms) {
        this.arms = arms;
    }

    public String getForearms() {
        return forearms;
    }

    public void setForearms(String forearms) {
        this.forearms = forearms;
    }

    public String getLegs() {
        return legs;
    }

    public void setLegs(String legs) {
        this.legs = legs;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getPhoto1() {
        return photo1;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }

    public String getPhoto4() {
        return photo4;
    }

    public void setPhoto4(String photo4) {
        this.photo4 = photo4;
    }

}
