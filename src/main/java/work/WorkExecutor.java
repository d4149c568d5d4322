package work;

/** The observer's own executor. */
public interface WorkExecutor {
    void submit(Runnable task);
}
