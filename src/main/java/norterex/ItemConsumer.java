package norterex;

/**
 * Callback that receives one item per call of accept.
 */
public interface ItemConsumer {

    void accept(Object item);
}
