/*
 * Pairs a model constant with a title and a checked flag.
 */
package com.dev.lei.mode.bean;

public class DayCheckBean extends BaseModel {
    /**
     * The three model values are 1, 2 and 3.
     */
    public static final int MODEL_1=0x001;
    public static final int MODEL_2=0x002;
    public static final int MODEL_3=0x003;
    private int model;
    private String title;
    private boolean check;

    /**
     * The checked flag starts false, and the model argument is not checked against the constants.
     */
    public DayCheckBean(int model, String title) {
        this.model = model;
        this.title = title;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
