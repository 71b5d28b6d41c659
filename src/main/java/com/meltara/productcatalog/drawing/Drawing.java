package com.meltara.productcatalog.drawing;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawing consists of a main part, optional accessory parts, and
 * title block and summary views.
 */
public class Drawing {


    /**
     *  The main part of the drawing.
     */
    private Part mainPart;


    /**
     * Title block of the drawing.
     */
    private View titleBlock;


    /**
     * Summary of the product.
     */
    private View summary;


    /**
     * List of accessory Part objects; no duplicates are allowed.
     */
    private List accessoryParts = new ArrayList();


    public void setTitleBlock(View titleBlock) {
        this.titleBlock = titleBlock;
    }

    public View getTitleBlock() {
        return titleBlock;
    }

    public void setSummary(View summary) {
        this.summary = summary;
    }

    public View getSummary() {
        return summary;
    }

    public void setMainPart(Part part) {
        mainPart = part;
    }

    public Part getMainPart() {
        return mainPart;
    }

    /**
     * Copies the given elements into the internal list, so later changes to the argument list do
     * not affect this drawing.
     */
    public void setAccessoryParts(List parts) {
        accessoryParts.clear();
        accessoryParts.addAll(parts);
    }

    /**
     * Duplicates are detected with equals() through contains(). The list is unchanged when the
     * exception is thrown.
     */
    public void addAccessoryPart(Part part) {
        if (accessoryParts.contains(part)) {
            throw new IllegalArgumentException("trying to add duplicate accessory part");
        }
        accessoryParts.add(part);
    }

    /**
     * Returns a new list on each call, so changes to it never reach the drawing's own list.
     */
    public java.util.List getAccessoryParts() {
        return new ArrayList(accessoryParts);
    }

}
