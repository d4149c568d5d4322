package resources;

/** A resource that the default kind closes. */
public interface ManagedResource {
    void close() throws Exception;
}
