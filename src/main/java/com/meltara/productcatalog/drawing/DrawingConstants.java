package com.meltara.productcatalog.drawing;

/**
 * Constants used in all types of drawings.
 */
public class DrawingConstants {


    /**
     * Layer number for entities that belong to no specific layer.
     */
    public static final int NORMAL_LAYER = 0;


    /**
     * Layer number for lines, arrows, and location for "English" text in
     * the metric dimension comb in the blueprints for the front view
     * of a product.
     */
    public static final int DIMENSION_LINES_LAYER = 1;


    /**
     * Layer number for the "English" text in the
     * metric dimension comb in the blueprints for the front view
     * of a product.
     */
    public static final int ENGLISH_DIMENSIONS_LAYER = 2;


    /**
     * Layer number for the "Metric" text in
     * the metric dimension comb in the blueprints for the front view
     * of a product.
     */
    public static final int METRIC_DIMENSIONS_LAYER = 3;


    /**
     * Left Bottom justification.
     */
    public static final int TEXT_JUSTIFICATION_LEFT_BOTTOM = 0;


    /**
     * Left Middle justification.
     */
    public static final int TEXT_JUSTIFICATION_LEFT_MIDDLE = 1;


    /**
     * Left Top justification.
     */
    public static final int TEXT_JUSTIFICATION_LEFT_TOP = 2;


    /**
     * Center Bottom justification.
     */
    public static final int TEXT_JUSTIFICATION_CENTER_BOTTOM = 3;


    /**
     * Center Middle justification.
     */
    public static final int TEXT_JUSTIFICATION_CENTER_MIDDLE = 4;


    /**
     * Center Top justification.
     */
    public static final int TEXT_JUSTIFICATION_CENTER_TOP = 5;


    /**
     * Right Bottom justification.
     */
    public static final int TEXT_JUSTIFICATION_RIGHT_BOTTOM = 6;


    /**
     * Right Middle justification.
     */
    public static final int TEXT_JUSTIFICATION_RIGHT_MIDDLE = 7;


    /**
     * Right Top justification.
     */
    public static final int TEXT_JUSTIFICATION_RIGHT_TOP = 8;


    /**
     * Normal line style.
     */
    public static final int NORMAL_LINE_STYLE = 0;


    /**
     * Hidden line style (for Polylines that represent hidden lines).
     */
    public static final int HIDDEN_LINE_STYLE = 1;




    /**
     * Distance between the edge of a drawing or another measurement and
     * a vertical line in the dimension comb.
     */
    public static final double DIMENSION_SPACING = 1;

    /**
     * Max distance of a product's bounding box from the outer edge of
     * the dimension comb.
     */
    public static final double DIMENSION_CLEARANCE = 0.05;


    /**
     * Length of the diagonal on the dimension comb's outside arrows.
     */
    public static final double DIMENSION_OUTSIDE_ARROW_LENGTH = 0.3;


}
