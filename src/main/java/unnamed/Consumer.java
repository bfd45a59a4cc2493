/* Takes one value: the shape of ConfigIntentConsumer and the bridge's JS listeners. */
package unnamed;

public interface Consumer {
    void accept(Object value);
}
