package norterex;

/**
 * What the host hands to a background action: it receives the job's messages and errors, on the
 * job's thread.
 */
public interface JobCallback extends MessageSink, ErrorSink {
}
