/*
 * Exposes a numeric z-order that callers can set and read on implementers.
 */
package com.meltara.productcatalog.drawing;

public interface ClippingParticipant
{
    public abstract void setZOrder(double z);
    public abstract double getZOrder();
}
