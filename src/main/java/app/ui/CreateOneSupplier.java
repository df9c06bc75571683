/*
 * Returns a new CreateOneOp with the stored type and extra on every get call; the rules argument
 * is not kept.
 */
package app.ui;

public class CreateOneSupplier implements Supplier {

  private int type;

  private Integer extra;

  public CreateOneSupplier(ConstructionRules rules, int type, Integer extra) {
    this.type = type;
    this.extra = extra;
  }

  public ConnectableObject get() {
    return new CreateOneOp(type, extra);
  }

}
