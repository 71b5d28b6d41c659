/*
 * Evaluates postfix (reverse Polish) expressions on one shared evaluator. evaluate splits the text
 * on spaces and braces and looks each token up in a chain of symbol maps. It then pushes the found
 * value, a parsed number or the raw token onto a stack, or runs a registered function that pops
 * its operands and pushes its result. The reserved map sits first in the chain and holds the
 * built-in operators, constants and functions, while callers add and remove local maps around
 * evaluations to add or shadow names. The stack, the maps and the current expression all live on
 * the single instance, so symbols added through addSymbol or addSymbols persist between calls.
 */
package com.meltara.util.expressionevaluator;

import com.meltara.productcatalog.FixedDoubleOption;
import com.meltara.productcatalog.Option;
import com.meltara.productcatalog.ProductLine;
import com.meltara.productcatalog.SelectionOption;
import com.meltara.productcatalog.ThreadSpec;
import com.meltara.productcatalog.drawing.DrawingRenderer;
import com.meltara.util.quantity.DoubleQuantity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;

public class ExpressionEvaluator {
  
  /**
   * Created on the first call to getInstance, so the stack, symbol maps and current expression
   * below are shared by every caller.
   */
  private static ExpressionEvaluator instance = null;
  /**
   * Operand stack whose index 0 is the top; the function methods pop their operands from it and
   * push their results back.
   */
  private DeeplyPeekingStack stack = new DeeplyPeekingStack();
  /**
   * Ordered chain of symbol maps searched from the last added to the first; the constructor places
   * the reserved map at index 0, so any map added later shadows the built-ins.
   */
  private List localSymbolMapList = new ArrayList();
  /**
   * Built-in symbols plus anything given to addSymbol or addSymbols: operator and function entries
   * and constants such as pi.
   */
  private Map reservedSymbolMap = new HashMap();
  
  /**
   * Sentinel for the token null, or for a symbol whose value is the string "null". It is kept
   * apart from Java null, which getValueOfToken returns to mean that no symbol was found.
   */
  public static Object NULL_VALUE = new Object();
  
  /**
   * Kept only so the operator methods can quote the whole expression in their error messages.
   */
  private String currentExpression = null;
  
  /**
   * Creates the evaluator on the first call; later calls return the same one.
   */
  public static ExpressionEvaluator getInstance() {
    if (instance == null)
      instance = new ExpressionEvaluator();
    return instance;
  }
  
  /**
   * Registers the reserved map as the first lookup scope, then every built-in. Each Function entry
   * pairs this evaluator with the name of one of its public methods and the operand types it
   * expects, listed top of stack first: argTypes[0] is checked against the top and argTypes[1]
   * against the value below it. A null type array, as for dimensionSpacing, textHeight and
   * catalogNumber, skips the check.
   */
  private ExpressionEvaluator() {
    getLocalSymbolMapList().add(getReservedSymbolMap());
    getReservedSymbolMap().put("null", NULL_VALUE);
    // Each Class field is looked up once, on first use, and then reused, so the repeated
    // conditional expressions all resolve to the same Class objects.
    getReservedSymbolMap().put("+", new Function(this, "add", new Class[] { (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass), (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass) }));
    getReservedSymbolMap().put("-", new Function(this, "subtract", new Class[] { (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass), (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass) }));
    getReservedSymbolMap().put("*", new Function(this, "multiply", new Class[] { (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass), (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass) }));
    getReservedSymbolMap().put("/", new Function(this, "divide", new Class[] { (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass), (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass) }));
    // A plain constant, pushed unchanged whenever the token pi is read.
    getReservedSymbolMap().put("pi", new Double(3.14159265358979323846));
    getReservedSymbolMap().put("threadDiameter", new Function(this, "threadDiameter", new Class[] { (threadSpecClass == null ? (threadSpecClass = classForName("com.meltara.productcatalog.ThreadSpec")) : threadSpecClass) }));
    getReservedSymbolMap().put("fixedDoubleValue", new Function(this, "fixedDoubleValue", new Class[] { (selectionOptionClass == null ? (selectionOptionClass = classForName("com.meltara.productcatalog.SelectionOption")) : selectionOptionClass) }));
    getReservedSymbolMap().put("sqrt", new Function(this, "sqrt", new Class[] { (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass) }));
    getReservedSymbolMap().put("sin", new Function(this, "sin", new Class[] { (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass) }));
    getReservedSymbolMap().put("cos", new Function(this, "cos", new Class[] { (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass) }));
    getReservedSymbolMap().put("tan", new Function(this, "tan", new Class[] { (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass) }));
    getReservedSymbolMap().put("arcsin", new Function(this, "arcsin", new Class[] { (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass) }));
    getReservedSymbolMap().put("arccos", new Function(this, "arccos", new Class[] { (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass) }));
    getReservedSymbolMap().put("arctan", new Function(this, "arctan", new Class[] { (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass) }));
    getReservedSymbolMap().put("and", new Function(this, "and", new Class[] { (booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass), (booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass) }));
    getReservedSymbolMap().put("or", new Function(this, "or", new Class[] { (booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass), (booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass) }));
    getReservedSymbolMap().put("not", new Function(this, "not", new Class[] { (booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass) }));
    getReservedSymbolMap().put("greaterThan", new Function(this, "greaterThan", new Class[] { (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass), (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass) }));
    getReservedSymbolMap().put("lessThan", new Function(this, "lessThan", new Class[] { (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass), (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass) }));
    // Declared with Object types, so evaluate only checks that two operands exist; equal itself
    // decides how to compare them.
    getReservedSymbolMap().put("equal", new Function(this, "equal", new Class[] { (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass), (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass) }));
    getReservedSymbolMap().put("dimensionSpacing", new Function(this, "dimensionSpacing", null));
    getReservedSymbolMap().put("textHeight", new Function(this, "textHeight", null));
    getReservedSymbolMap().put("textWidth", new Function(this, "textWidth", new Class[] { (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass) }));
    getReservedSymbolMap().put("catalogNumber", new Function(this, "catalogNumber", null));
  }

  /**
   * Walks the tokens left to right in postfix order, so operands must come before the function
   * that uses them. For example, "5 3 -" pushes 5.0 and 3.0, then subtract leaves 2.0, which is
   * returned. Symbol lookup runs before number parsing, so a symbol named like a number hides that
   * literal.
   */
  public Object evaluate(String expression) {
    setCurrentExpression(expression);
    // Each expression starts from an empty stack, whatever an earlier one left or failed on.
    getStack().clear();
    StringBuffer sb = new StringBuffer();
    // The delimiters come back as tokens themselves, which lets braces be detected and lets spaces
    // inside braces survive into the grouped token.
    StringTokenizer st = new StringTokenizer(expression.trim(), " {}", true);
    Object object;
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (token.equals("{")) {
        // braces group everything up to the closing brace into one token
        sb.setLength(0);
        token = st.nextToken();
        // Space tokens are appended too, so "{Part No}" becomes the single token "Part No", which
        // is then looked up, parsed or pushed as a string like any other token.
        while (!token.equals("}")) {
        
          // Stops at the end of the input when no closing brace follows, and uses what was
          // collected up to that point as the token.
          if (!st.hasMoreTokens())
            break;
            
          sb.append(token);
          token = st.nextToken();
        }
        token = sb.toString();
      }

      // Outside braces, spaces only separate tokens.
      if (token.equals(" "))
        continue;

      object = getValueOfToken(token);

      // No symbol matched. A token that Double can parse becomes a number; anything else is pushed
      // as a literal string, as textWidth expects.
      if (object == null) {
        try {
          Double number = new Double(token);
          getStack().push(number);
        } catch (NumberFormatException ex) {
          getStack().push(token);
        }
      } else if (object instanceof Function) {
        Function function = (Function) object;

        // check to make sure that the arguments on the stack are the
        // same types as the function is expecting

        Class[] argTypes = function.getArgTypes();
        // Checks from the deepest operand up to the top without popping, so a failed check leaves
        // the stack untouched. A missing operand shows up as null because peek returns null past
        // the end; for example, "3 +" fails on peek(1).
        if (argTypes != null) {
          for (int i = argTypes.length - 1; i >= 0; --i) {
            Object obj = getStack().peek(i);
            if (obj == null)
              throw new IllegalStateException("ExpressionEvaluator expected " + argTypes[i].getName() + ", but found null" + " in expression: " + expression);
            if (!argTypes[i].isInstance(obj))
              throw new IllegalStateException("ExpressionEvaluator expected " + argTypes[i].getName() + ", but found " + obj.getClass().getName() + " in expression: " + expression);
          }
        }
        // The function pops its own operands and pushes its own result; only the type check
        // happens here.
        function.evaluate();
      } else if (object instanceof String)
        getStack().push(object);
      else if (object.equals(NULL_VALUE))
        getStack().push(object);
      else if (object instanceof Double)
        getStack().push(object);
      else if (object instanceof Integer)
        getStack().push(object);
      else if (object instanceof Boolean)
        getStack().push(object);
      else if (object instanceof ThreadSpec)
        getStack().push(object);
      else if (object instanceof Option)
        getStack().push(object);
      else if (object instanceof DoubleQuantity) {
        // Only the bare double from getValue is kept on the stack, not the quantity object.
        double value = ((DoubleQuantity) object).getValue();
        getStack().push(new Double(value));
      } else
        throw new IllegalArgumentException("Expression contains unknown object type: " + object.getClass().getName());
    }

    // Only the top value is returned; anything below it is cleared by the next call. An empty
    // stack returns null.
    Object returnValue = null;
    if (!getStack().isEmpty())
      returnValue = getStack().pop();
    return returnValue;
  }
  
  /**
   * Searches from the most recently added local map back to the reserved map and stops at the
   * first non-null hit, so an inner map shadows outer ones for the same name. Null maps in the
   * list are skipped, and a name mapped to null counts as not found.
   */
  private Object getValueOfToken(String token) {
    Object value = null;
    ListIterator iter = getLocalSymbolMapList().listIterator(getLocalSymbolMapList().size());
    while (iter.hasPrevious() && value == null) {
      Map map = (Map) iter.previous();
      if (map != null)
        value = map.get(token);
    }
    // A symbol stored as the string "null" is treated exactly like the null token.
    if (value instanceof String && ((String) value).equals("null"))
      value = NULL_VALUE;
    return value;
  }
  
  /**
   * Pops the top (obj1) and then the value beneath it (obj2). Both must be Double, so an Integer
   * that passes the Number check in evaluate is still rejected here.
   */
  public void add() {
    Object obj1 = getStack().pop();
    Object obj2 = getStack().pop();
    if (!(obj1 instanceof Double))
      throw new IllegalStateException("Tried to add non-Double value: " + obj1 + " in expression: " + getCurrentExpression());
    if (!(obj2 instanceof Double))
      throw new IllegalStateException("Tried to add non-Double value: " + obj2 + " in expression: " + getCurrentExpression());
    double arg1 = ((Double) obj1).doubleValue();
    double arg2 = ((Double) obj2).doubleValue();
    getStack().push(new Double((arg1 + arg2)));
  }

  /**
   * Subtracts the top from the value beneath it, which matches the written order: "10 4 -" gives
   * 10.0 - 4.0 = 6.0.
   */
  public void subtract() {
    Object obj1 = getStack().pop();
    Object obj2 = getStack().pop();
    if (!(obj1 instanceof Double))
      throw new IllegalStateException("Tried to subtract non-Double value: " + obj1 + " in expression: " + getCurrentExpression());
    if (!(obj2 instanceof Double))
      throw new IllegalStateException("Tried to subtract non-Double value: " + obj2 + " in expression: " + getCurrentExpression());
    double arg1 = ((Double) obj1).doubleValue();
    double arg2 = ((Double) obj2).doubleValue();
    getStack().push(new Double((arg2 - arg1)));
  }

  /**
   * Order does not matter for the product, but both operands must still be Double.
   */
  public void multiply() {
    Object obj1 = getStack().pop();
    Object obj2 = getStack().pop();
    if (!(obj1 instanceof Double))
      throw new IllegalStateException("Tried to multiply non-Double value: " + obj1 + " in expression: " + getCurrentExpression());
    if (!(obj2 instanceof Double))
      throw new IllegalStateException("Tried to multiply non-Double value: " + obj2 + " in expression: " + getCurrentExpression());
    double arg1 = ((Double) obj1).doubleValue();
    double arg2 = ((Double) obj2).doubleValue();
    getStack().push(new Double((arg1 * arg2)));
  }

  /**
   * Divides the value beneath by the top: "12 4 /" gives 3.0. A zero divisor follows double
   * arithmetic and gives Infinity or NaN rather than an exception.
   */
  public void divide() {
    Object obj1 = getStack().pop();
    Object obj2 = getStack().pop();
    if (!(obj1 instanceof Double))
      throw new IllegalStateException("Tried to divide non-Double value: " + obj1 + " in expression: " + getCurrentExpression());
    if (!(obj2 instanceof Double))
      throw new IllegalStateException("Tried to divide non-Double value: " + obj2 + " in expression: " + getCurrentExpression());
    double arg1 = ((Double) obj1).doubleValue();
    double arg2 = ((Double) obj2).doubleValue();
    getStack().push(new Double((arg2 / arg1)));
  }

  /**
   * Replaces a ThreadSpec on top of the stack with the numeric value of its diameter.
   */
  public void threadDiameter() {
    Object object = getStack().pop();
    if (object instanceof ThreadSpec) {
      double diameter = ((ThreadSpec) object).getDiameter().getValue();
      getStack().push(new Double(diameter));
    } else
      throw new IllegalArgumentException("Tried to get thread diameter from non-ThreadSpec object: " + object.toString() + " in expression: " + getCurrentExpression());
  }

  /**
   * Reads only the first entry of the option's selections. No entry yields 0.0, a
   * FixedDoubleOption yields its value, and any other kind of option throws.
   */
  public void fixedDoubleValue() {
    Object object = getStack().pop();
    if (object instanceof SelectionOption) {
      SelectionOption selectionOption = (SelectionOption) object;
      Option selection = null;
      if (selectionOption.getSelections().size() > 0)
        selection = (Option) ((SelectionOption) object).getSelections().get(0);
      if (selection == null)
        getStack().push(new Double(0));
      else {
        if (selection instanceof FixedDoubleOption) {
          double value = ((FixedDoubleOption) selection).getValue().getValue();
          getStack().push(new Double(value));
        } else
          throw new IllegalArgumentException("Tried to get double value from non-FixedDoubleOption object: " + object.toString() + " in expression: " + getCurrentExpression());
      }
    } else
      throw new IllegalArgumentException("Tried to get double value from incompatible object: " + object.toString() + " in expression: " + getCurrentExpression());
  }
  
  /**
   * Math.sqrt gives NaN for a negative operand instead of throwing.
   */
  public void sqrt() {
    Object obj = getStack().pop();
    if (!(obj instanceof Double))
      throw new IllegalStateException("Tried to take square root of non-Double value: " + obj + " in expression: " + getCurrentExpression());
    double arg = ((Double) obj).doubleValue();
    getStack().push(new Double(Math.sqrt(arg)));
  }

  /**
   * Angles are read in degrees and converted before Math.sin, so "30 sin" gives about 0.5 rather
   * than the sine of 30 radians.
   */
  public void sin() {
    Object obj = getStack().pop();
    if (!(obj instanceof Double))
      throw new IllegalStateException("Tried to find sine of non-Double value: " + obj + " in expression: " + getCurrentExpression());
    double arg = ((Double) obj).doubleValue();
    arg = Math.toRadians(arg);
    double result = Math.sin(arg);
    getStack().push(new Double(result));
  }

  /**
   * Degrees as well: "60 cos" gives about 0.5.
   */
  public void cos() {
    Object obj = getStack().pop();
    if (!(obj instanceof Double))
      throw new IllegalStateException("Tried to find cosine of non-Double value: " + obj + " in expression: " + getCurrentExpression());
    double arg = ((Double) obj).doubleValue();
    arg = Math.toRadians(arg);
    double result = Math.cos(arg);
    getStack().push(new Double(result));
  }
  
  /**
   * Degrees as well. At 90 the converted angle is not exactly pi/2, so the result is a very large
   * finite number, not an error.
   */
  public void tan() {
    Object obj = getStack().pop();
    if (!(obj instanceof Double))
      throw new IllegalStateException("Tried to find tangent of non-Double value: " + obj + " in expression: " + getCurrentExpression());
    double arg = ((Double) obj).doubleValue();
    arg = Math.toRadians(arg);
    double result = Math.tan(arg);
    getStack().push(new Double(result));
  }
  
  /**
   * Returns degrees, the inverse of sin's convention: "0.5 arcsin" gives about 30. Inputs outside
   * -1 to 1 give NaN.
   */
  public void arcsin() {
    Object obj = getStack().pop();
    if (!(obj instanceof Double))
      throw new IllegalStateException("Tried to find arcsine of non-Double value: " + obj + " in expression: " + getCurrentExpression());
    double arg = ((Double) obj).doubleValue();
    double result = Math.asin(arg);
    result = Math.toDegrees(result);
    getStack().push(new Double(result));
  }
  
  /**
   * Also returns degrees: "0 arccos" gives 90.
   */
  public void arccos() {
    Object obj = getStack().pop();
    if (!(obj instanceof Double))
      throw new IllegalStateException("Tried to find arccosine of non-Double value: " + obj + " in expression: " + getCurrentExpression());
    double arg = ((Double) obj).doubleValue();
    double result = Math.acos(arg);
    result = Math.toDegrees(result);
    getStack().push(new Double(result));
  }
  
  /**
   * Result is in degrees between -90 and 90: "1 arctan" gives 45.
   */
  public void arctan() {
    Object obj = getStack().pop();
    if (!(obj instanceof Double))
      throw new IllegalStateException("Tried to find arctangent of non-Double value: " + obj + " in expression: " + getCurrentExpression());
    double arg = ((Double) obj).doubleValue();
    double result = Math.atan(arg);
    result = Math.toDegrees(result);
    getStack().push(new Double(result));
  }

  /**
   * Both operands are popped and checked before they are combined, so a non-Boolean on either side
   * throws even when the other side is false.
   */
  public void and() {
    Object obj1 = getStack().pop();
    Object obj2 = getStack().pop();
    if (!(obj1 instanceof Boolean))
      throw new IllegalStateException("Tried to and non-Boolean value: " + obj1 + " in expression: " + getCurrentExpression());
    if (!(obj2 instanceof Boolean))
      throw new IllegalStateException("Tried to and non-Boolean value: " + obj2 + " in expression: " + getCurrentExpression());
    Boolean arg1 = (Boolean) obj1;
    Boolean arg2 = (Boolean) obj2;
    getStack().push(new Boolean(arg1.booleanValue() && arg2.booleanValue()));
  }

  /**
   * Like and, both operands must be Boolean even when the first is already true.
   */
  public void or() {
    Object obj1 = getStack().pop();
    Object obj2 = getStack().pop();
    if (!(obj1 instanceof Boolean))
      throw new IllegalStateException("Tried to or non-Boolean value: " + obj1 + " in expression: " + getCurrentExpression());
    if (!(obj2 instanceof Boolean))
      throw new IllegalStateException("Tried to or non-Boolean value: " + obj2 + " in expression: " + getCurrentExpression());
    Boolean arg1 = (Boolean) obj1;
    Boolean arg2 = (Boolean) obj2;
    getStack().push(new Boolean(arg1.booleanValue() || arg2.booleanValue()));
  }

  public void not() {
    Object obj = getStack().pop();
    if (!(obj instanceof Boolean))
      throw new IllegalStateException("Tried to not non-Boolean value: " + obj + " in expression: " + getCurrentExpression());
    Boolean arg = (Boolean) obj;
    boolean notArg = !(arg.booleanValue());
    getStack().push(new Boolean(notArg));
  }

  /**
   * Compares the value beneath against the top, in written order: "5 3 greaterThan" means 5 > 3
   * and pushes true. Integer and Double operands both work and are widened to double.
   */
  public void greaterThan() {
    Object obj1 = getStack().pop();
    Object obj2 = getStack().pop();
    double arg1 = 0.0;
    double arg2 = 0.0;
    if (obj1 instanceof Double)
      arg1 = ((Double) obj1).doubleValue();
    else if (obj1 instanceof Integer)
      arg1 = ((Integer) obj1).intValue();
    else
      throw new IllegalArgumentException("Not a Double or Integer: " + obj1.toString() + " in expression: " + getCurrentExpression());
    if (obj2 instanceof Double)
      arg2 = ((Double) obj2).doubleValue();
    else if (obj2 instanceof Integer)
      arg2 = ((Integer) obj2).intValue();
    else
      throw new IllegalArgumentException("Not a Double or Integer: " + obj2.toString() + " in expression: " + getCurrentExpression());
    getStack().push(new Boolean(arg2 > arg1));
  }

  /**
   * Same operand order as greaterThan: "2 7 lessThan" means 2 < 7 and pushes true.
   */
  public void lessThan() {
    Object obj1 = getStack().pop();
    Object obj2 = getStack().pop();
    double arg1 = 0.0;
    double arg2 = 0.0;
    if (obj1 instanceof Double)
      arg1 = ((Double) obj1).doubleValue();
    else if (obj1 instanceof Integer)
      arg1 = ((Integer) obj1).intValue();
    else
      throw new IllegalArgumentException("Not a Double or Integer: " + obj1.toString() + " in expression: " + getCurrentExpression());
    if (obj2 instanceof Double)
      arg2 = ((Double) obj2).doubleValue();
    else if (obj2 instanceof Integer)
      arg2 = ((Integer) obj2).intValue();
    else
      throw new IllegalArgumentException("Not a Double or Integer: " + obj2.toString() + " in expression: " + getCurrentExpression());
    getStack().push(new Boolean(arg2 < arg1));
  }

  /**
   * Null handling comes first. If either side is Java null or NULL_VALUE, both are mapped to
   * NULL_VALUE and compared by identity, so "null null equal" is true and "null 3 equal" is false.
   * Otherwise both sides must be numeric, and Integer 2 equals Double 2.0.
   */
  public void equal() {
    boolean isEqual = false;
    Object obj1 = getStack().pop();
    Object obj2 = getStack().pop();
    if (obj1 == null || obj1 == NULL_VALUE || obj2 == null || obj2 == NULL_VALUE) {
      if (obj1 == null)
        obj1 = NULL_VALUE;
      if (obj2 == null)
        obj2 = NULL_VALUE;
      isEqual = obj1 == obj2;
    } else {
      double arg1 = 0.0;
      double arg2 = 0.0;
      if (obj1 instanceof Double)
        arg1 = ((Double) obj1).doubleValue();
      else if (obj1 instanceof Integer)
        arg1 = ((Integer) obj1).intValue();
      else
        throw new IllegalArgumentException("Not a Double or Integer: " + obj1.toString() + " in expression: " + getCurrentExpression());
      if (obj2 instanceof Double)
        arg2 = ((Double) obj2).doubleValue();
      else if (obj2 instanceof Integer)
        arg2 = ((Integer) obj2).intValue();
      else
        throw new IllegalArgumentException("Not a Double or Integer: " + obj2.toString() + " in expression: " + getCurrentExpression());
      isEqual = arg2 == arg1;
    }
    getStack().push(new Boolean(isEqual));
  }

  /**
   * Takes no operand and pushes the renderer's spacing as a Double.
   */
  public void dimensionSpacing() {
    getStack().push(new Double(DrawingRenderer.getDimensionSpacing()));
  }
  
  /**
   * Measures the single letter M as a line height and does not read any string from the stack.
   */
  public void textHeight() {
    getStack().push(new Double(DrawingRenderer.textHeight("M")));
  }
  
  /**
   * Pops a string, usually a literal token or a braced group, and pushes its rendered width. For
   * example, "{Part No} textWidth" measures "Part No".
   */
  public void textWidth() {
    Object obj = getStack().pop();
    if (!(obj instanceof String))
      throw new IllegalStateException("textWidth expected String, found: " + obj);
    String string = (String) obj;
    getStack().push(new Double(DrawingRenderer.textWidth(string)));
  }
  
  /**
   * Pushes whatever the current product line reports, without converting its type.
   */
  public void catalogNumber() {
    ProductLine productLine = ProductLine.getCurrentProductLine();
    getStack().push(productLine.getCatalogNumber());
  }
  
  /**
   * Entries go into the reserved map, so they persist across all later evaluations. They replace
   * any built-in with the same name, including operators such as +.
   */
  public void addSymbols(Map symbols) {
    getReservedSymbolMap().putAll(symbols);
  }
  
  public void addSymbol(String name, Object value) {
    getReservedSymbolMap().put(name, value);
  }
  
  /**
   * Adds a scope that is searched before all earlier ones. Pair each call with
   * removeLocalSymbolMap.
   */
  public void addLocalSymbolMap(Map map) {
    getLocalSymbolMapList().add(map);
  }
  
  /**
   * Drops only the last map in the list, so nested scopes must be removed in the reverse order of
   * adding.
   */
  public void removeLocalSymbolMap() {
    if (getLocalSymbolMapList().isEmpty())
      throw new IllegalStateException("Tried to remove local dimension map without first adding one.");
    getLocalSymbolMapList().remove(getLocalSymbolMapList().size() - 1);
  }
  
  protected DeeplyPeekingStack getStack() {
    return stack;
  }
  
  protected List getLocalSymbolMapList() {
    return localSymbolMapList;
  }
  
  protected Map getReservedSymbolMap() {
    return reservedSymbolMap;
  }
  
  private void setCurrentExpression(String expression) {
    currentExpression = expression;
  }
  
  private String getCurrentExpression() {
    return currentExpression;
  }

  /**
   * Filled lazily by the constructor's type lists; being static, they are shared by all instances.
   */
  static Class selectionOptionClass, threadSpecClass, booleanClass, numberClass, objectClass, stringClass;

  /**
   * Rethrows a missing class as NoClassDefFoundError, an unchecked error, so the constructor's
   * inline lookups need no try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  interface Marker {
  }

  /**
   * A list used as a stack with index 0 as the top, so push inserts at the front and shifts every
   * other element. pop on an empty stack throws IndexOutOfBoundsException from ArrayList.remove.
   */
  private class DeeplyPeekingStack extends ArrayList {
    public void push(Object object) {
      add(0, object);
    }

    public Object pop() {
      return remove(0);
    }

    /**
     * Returns null for any index out of range instead of throwing; evaluate relies on this to
     * report missing operands.
     */
    public Object peek(int i) {
      try {
        return get(i);
      } catch (Exception ex) {
        return null;
      }
    }
    
    public Object peek() {
      return peek(0);
    }
  }
}
