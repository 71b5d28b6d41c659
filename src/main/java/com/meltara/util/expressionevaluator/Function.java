package com.meltara.util.expressionevaluator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Holds a target object and the name of one of its methods so the
 * method can be invoked later.
 *
 */
public class Function {

  private String methodName;
  private Object target;
  private Class[] argTypes;

  /**
   * Default Constructor<BR>
   * Creates an empty Function Object
   */
  public Function() {}

  /**
   * Creates a Function Object for the given target, method name and
   * parameter types.
   */
  public Function(Object inTarget, String inMethodName, Class[] argTypes) {
    methodName = inMethodName;
    target = inTarget;
    this.argTypes = argTypes;
  }

  /**
   * Invokes the target's method without arguments
   */
  public void evaluate() {
    try {
      // A null parameter-type array is taken as no parameters.
      Method method = target.getClass().getMethod(methodName, null);
      method.invoke(target, null);
    } catch (InvocationTargetException ex) {
       // The method's own failure reaches the caller as it was thrown.
       if (ex.getCause() instanceof RuntimeException)
         throw (RuntimeException) ex.getCause();
       throw new IllegalStateException(ex.getCause());
    } catch (Exception ex) {
        throw new IllegalStateException("Cannot call " + methodName + " on " + target, ex);
    }
  }
  
  /**
   * Returns the parameter list
   */
  public Class[] getArgTypes(){
    return argTypes;
  }

}
