/*
 * Holds a named reference coordinate whose value is kept as a string.
 */
package com.meltara.productcatalog.drawing;

public class ReferenceCoordinate {
    public String name;
    public String value;

    public ReferenceCoordinate(String name, String value) {
        this.name = name; this.value = value;
    }
}
