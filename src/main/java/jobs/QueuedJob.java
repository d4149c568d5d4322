package jobs;

/** A job that kind 22 executes. */
public interface QueuedJob {
    void execute();
}
