package com.meltara.productcatalog.drawing;

/**
 * A named block parameter or dimension: its name, its type ("number", "thread", "string",
 * "boolean" or "integer") and, for numbers, its unit, which may be null.
 */
public class NamedDimension {
    public String name;
    public String type;
    public String unit;

    public NamedDimension(String name, String type, String unit) {
        this.name = name;
        this.type = type;
        this.unit = unit;
    }
}
