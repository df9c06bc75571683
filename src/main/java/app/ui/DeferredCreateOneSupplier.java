/*
 * Returns a new DeferredCreateOneType with the stored type and extra on every get call; the rules
 * argument is not kept.
 */
package app.ui;

public class DeferredCreateOneSupplier implements Supplier {

  private int type;

  private Integer extra;

  public DeferredCreateOneSupplier(ConstructionRules rules, int type, Integer extra) {
    this.type = type;
    this.extra = extra;
  }

  public ConnectableObject get() {
    return new DeferredCreateOneType(type, extra);
  }

}
