/*
 * Export target: receives width, height and positioned views; finish() may throw IOException.
 */
package com.meltara.productcatalog.drawing;

import java.io.IOException;

public interface ExportFormat {
public void setWidth(double width);
public void setHeight(double height);
public void exportPositionedView(PositionedView positionedView);
public void finish() throws IOException;	
}
