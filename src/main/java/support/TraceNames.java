package support;

/** Names of trace sections. */
public final class TraceNames {
    private TraceNames() {
    }

    /** The name cut to the 127 characters that android.os.Trace takes. */
    public static String sectionName(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
