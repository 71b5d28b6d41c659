package com.meltara.productcatalog.drawing;

/**
 * Layout constraints for a Drawing's underlying Part.
 * These constraints determine the components of a drawing
 * to be displayed.
 */
public class DrawingLayoutConstraints {

    /**
     * A constraint specifying whether rear views are to be shown.
     */
    public    boolean displayRearView = false;

    /**
     * A constraint specifying whether left views are to be shown.
     */
    public    boolean displayLeftSideView = false;

    /**
     * A constraint specifying whether front views are to be shown.
     */
    public    boolean displayFrontView = false;

    /**
     * A constraint specifying whether right views are to be shown.
     */
    public    boolean displayRightSideView = false;

    /**
     * A constraint specifying whether top views are to be shown.
     */
    public    boolean displayTopView = false;

    /**
     * A constraint specifying whether bottom views are to be shown.
     */
    public    boolean displayBottomView = false;

    /**
     * A constraint specifying whether accessories to the Part in this
     * Drawing should be drawn on this drawing as well.
     */
    public    boolean displayAccessories = false;

    /**
     * A constraint specifying whether the summary view should be shown.
     */
    public    boolean displaySummary = false;

    /**
     * A constraint specifying whether the title block view should be shown.
     */
    public    boolean displayTitleBlock = true;

    /**
     * The white space between the bounds of any two views.
     */
    public    double    viewSpacing = 0.0;
}
