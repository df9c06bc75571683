package app.ui;

/**
 * A free junction of the circuit board, made where the user ends or bends a wire.
 */
public class WireNode extends ConnectorNode {
}
