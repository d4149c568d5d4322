package scheduling;

/** The work of one frame. */
public interface FrameRequest extends Runnable {
}
