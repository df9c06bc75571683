/*
 * Holder for a function's arity, argument names, argument types and handler. The constructor keeps
 * the arrays by reference, so later changes by the caller show through.
 */
package app.ui;

/**
 * Signature of a function.
 */
public class FunctionSignature {
   public int arity;

   public String[] argNames;

   public String[] argTypes;

   public ConstructionStep2 handler;

   public FunctionSignature(int arity, String[] argNames, String[] argTypes, ConstructionStep2 handler) {
      this.arity = arity;
      this.argNames = argNames;
      this.argTypes = argTypes;
      this.handler = handler;
   }
}
