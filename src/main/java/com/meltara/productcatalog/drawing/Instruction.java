/*
 * Lets each instruction append what it contributes for a product line to a list.
 */
package com.meltara.productcatalog.drawing;

import com.meltara.productcatalog.ProductLine;

import java.util.List;

public interface Instruction {
    public void getInstructions(ProductLine productLine, List instructions);
}
