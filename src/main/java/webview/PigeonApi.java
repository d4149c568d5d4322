package webview;

import channels.Codec;
import io.flutter.plugin.common.BinaryMessenger;
import kotlin.Lazy;
import kotlin.LazyKt;

/** The Dart side's instance manager API, reached through {@code messenger}. */
public final class PigeonApi {
    public static final Lazy<Codec> codec = LazyKt.lazy(Codec::new);
    public final BinaryMessenger messenger;

    public PigeonApi(BinaryMessenger messenger) {
        this.messenger = messenger;
    }
}
