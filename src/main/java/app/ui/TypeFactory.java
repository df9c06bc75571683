package app.ui;

/**
 * A supplier that names its method create.
 */
public interface TypeFactory extends Supplier {

    ConnectableObject create();

    default ConnectableObject get() {
        return create();
    }
}
