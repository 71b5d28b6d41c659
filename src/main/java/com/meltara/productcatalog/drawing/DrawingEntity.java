package com.meltara.productcatalog.drawing;

/**
 * The common interface that all vector entities implement.  In other
 * words, anything that can be placed in View (a container for such
 * entities) must implement this interface.
 *
 * The two main types of entity are Polylines and TextEntities,
 * but there can be other types as well.
 */
public interface DrawingEntity {


    /**
     * Sets the line style.
     *
     * @param  lineStyle   one of:
     *   <dl>
     *     <dt> <tt>DrawingConstants.NORMAL_LINE_STYLE</tt>
     *     <dd> normal (solid) line style
     *     <br>
     *     <br> <dt> <tt>DrawingConstants.HIDDEN_LINE_STYLE</tt>
     *     <dd> hidden line style
     *   </dl>
     */
    public void setLineStyle(int lineStyle);


    /**
     * Sets the layer.
     *
     * @param  layer   one of:
     *   <dl>
     *     <dt> <tt>DrawingConstants.NORMAL_LAYER</tt>
     *     <dd> normal layer
     *     <br>
     *     <br> <dt> <tt>DrawingConstants.DIMENSION_LINES_LAYER</tt>
     *     <dd> layer for lines on the metric dimension comb in our
     *          front view blueprint
     *     <br>
     *     <br> <dt> <tt>DrawingConstants.ENGLISH_DIMENSIONS_LAYER</tt>
     *     <dd> layer for the "English" text in the metric dimension
     *          comb in our front view blueprint
     *     <br>
     *     <br> <dt> <tt>DrawingConstants.METRIC_DIMENSIONS_LAYER</tt>
     *     <dd> layer for the "Metric" text in the metric dimension
     *          comb in our front view blueprint
     *   </dl>
     */
    public void setLayer(int layer);

    /**
     * Gets the line style.
     *
     * @return   one of:
     *   <dl>
     *     <dt> <tt>DrawingConstants.NORMAL_LINE_STYLE</tt>
     *     <dd> normal (solid) line style
     *     <br>
     *     <br> <dt> <tt>DrawingConstants.HIDDEN_LINE_STYLE</tt>
     *     <dd> hidden line style
     *   </dl>
     */
    public int getLineStyle();



    /**
     * Gets the layer.
     *
     * @return   one of:
     *   <dl>
     *     <dt> <tt>DrawingConstants.NORMAL_LAYER</tt>
     *     <dd> normal layer
     *     <br>
     *     <br> <dt> <tt>DrawingConstants.DIMENSION_LINES_LAYER</tt>
     *     <dd> layer for lines on the metric dimension comb in our
     *          front view blueprint
     *     <br>
     *     <br> <dt> <tt>DrawingConstants.ENGLISH_DIMENSIONS_LAYER</tt>
     *     <dd> layer for the "English" text in the metric dimension
     *          comb in our front view blueprint
     *     <br>
     *     <br> <dt> <tt>DrawingConstants.METRIC_DIMENSIONS_LAYER</tt>
     *     <dd> layer for the "Metric" text in the metric dimension
     *          comb in our front view blueprint
     *   </dl>
     */
    public int getLayer();


}
