package com.belrania.iebapp.model;

/**
 * One spinner entry: an id sent to the server and the text shown. Subclasses such as District or
 * Doctor keep their own fields and mirror them into these two through the setters.
 */
public class SpinnerItem extends Model {

    private String id;
    private String text;

    /**
     * Leaves id and text null.
     */
    public SpinnerItem() {
    }

    public SpinnerItem(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The text, so an ArrayAdapter row and getSelectedItem().toString() show the name.
     */
    @Override
    public String toString() {
        return text;
    }
}
