/*
 * Tests that a DispatchRunnable of kind 24 drives a FontLoader through a font provider that the
 * test plays itself. Before each test, a content provider is registered under AUTHORITY and
 * installed as a package signed with CERTIFICATE, so the loader's FontRequest resolves to it. The
 * provider's query reports the static resultCode and its openFile serves the static font file, so
 * each test steers the fetch by setting those fields before running. The shared callback appends
 * each onLoaded record or onFailed throwable to results in arrival order, and the assertions index
 * into that list.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.FontRequest;
import android.provider.FontsContract;

import bridge.TypefaceHelper;
import emoji.FontLoader;
import fontprovider.FontInfo;
import support.LoadCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Kind 24, with the test playing the font provider. */
@RunWith(RobolectricTestRunner.class)
public class FontLoadTest {
    /**
     * Serves as the provider authority, the package name and both the authority and package of the
     * request.
     */
    private static final String AUTHORITY = "fonts.test";
    /**
     * The same bytes sign the installed package and fill the request's certificate list, so the
     * provider's signature check can match.
     */
    private static final byte[] CERTIFICATE = {1, 2, 3};
    /**
     * Static because Robolectric, not the test, creates the provider instance that reads these
     * fields.
     */
    private static File font;
    private static int resultCode;

    private final Application context = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();
    private final LoadCallback callback = new LoadCallback() {
        @Override
        public void onLoaded(CompositeRecord repo) {
            results.add(repo);
        }

        @Override
        public void onFailed(Throwable failure) {
            results.add(failure);
        }
    };

    /** Serves {@code font} for every query, with {@code resultCode}. */
    public static class FontProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single row with _ID 1; any resultCode other than 0 makes the fetch fail.
            MatrixCursor cursor = new MatrixCursor(new String[] {
                    FontsContract.Columns._ID, FontsContract.Columns.RESULT_CODE});
            cursor.addRow(new Object[] {1, resultCode});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Reads the font field at each call, so reassigning font between runs changes the file
            // that is served.
            return ParcelFileDescriptor.open(font, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void installProvider() throws IOException {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.packageName = AUTHORITY;
        info.name = FontProvider.class.getName();
        Robolectric.buildContentProvider(FontProvider.class).create(info);
        PackageInfo provider = new PackageInfo();
        provider.packageName = AUTHORITY;
        provider.providers = new ProviderInfo[] {info};
        provider.signatures = new Signature[] {new Signature(CERTIFICATE)};
        // Installing the package with its signature lets the fetch find the provider and check its
        // certificate.
        shadowOf(context.getPackageManager()).installPackage(provider);
        // Both static fields outlive a test, so they are reset here; the failing test changes
        // both.
        resultCode = 0;
        font = writeFont(true);
    }

    /** A font of one table: a meta table whose Emji map holds "emji", or a table of another tag. */
    private static File writeFont(boolean withMeta) throws IOException {
        // A 60-byte buffer: the short 1 at offset 4 gives one table, and the 4 metadata bytes go
        // at offset 56.
        ByteBuffer data = ByteBuffer.allocate(60).putShort(4, (short) 1).put(56, "emji".getBytes());
        // The tag at 12 picks the meta table or another one; that table starts at 28 and spans 32
        // bytes, to the end of the buffer.
        data.putInt(12, withMeta ? 0x6D657461 : 0x6E616D65).putInt(20, 28).putInt(24, 32);
        // One map whose data lies 28 bytes into the table (28 + 28 = 56) and is 4 long, which is
        // exactly the "emji" written above.
        data.putInt(40, 1).putInt(44, 0x456D6A69).putInt(48, 28).putInt(52, 4);
        File file = File.createTempFile("emoji", ".ttf");
        Files.write(file.toPath(), data.array());
        return file;
    }

    private FontLoader loader(TypefaceHelper helper) {
        FontRequest request = new FontRequest(AUTHORITY, AUTHORITY, "emoji", List.of(List.of(CERTIFICATE)));
        return new FontLoader(context, request, helper, callback);
    }

    @Test
    public void aGoodFontIsLoadedWithItsMetadata() {
        // run() is called directly, so results is filled before the assertions read it.
        new DispatchRunnable(24, loader(new TypefaceHelper())).run();
        CompositeRecord repo = (CompositeRecord) results.get(0);
        assertNotNull(repo.typeface);
        byte[] metadata = new byte[repo.metadata.remaining()];
        repo.metadata.get(metadata);
        assertEquals("emji", new String(metadata));
    }

    @Test
    public void aFailedFetchOrAFontWithoutMetadataFailsTheLoad() throws IOException {
        resultCode = 1;
        FontLoader failing = loader(new TypefaceHelper());
        new DispatchRunnable(24, failing).run();
        // The message carries the result code; after the failure the loader no longer holds a
        // callback.
        assertEquals("fetchFonts result is not OK. (1)", ((Throwable) results.get(0)).getMessage());
        assertNull(failing.callback);

        resultCode = 0;
        font = writeFont(false);
        new DispatchRunnable(24, loader(new TypefaceHelper())).run();
        // Index 1, since the first run's failure took index 0.
        assertTrue(results.get(1) instanceof IOException);
    }

    @Test
    public void aReleasedLoaderFetchesNothing() {
        FontLoader released = loader(new TypefaceHelper() {
            @Override
            public FontInfo fetchFont(Context context, FontRequest request) {
                results.add("fetched");
                return null;
            }
        });
        // Releasing before the run means the helper is never asked to fetch, so neither "fetched"
        // nor a callback result appears.
        released.release();
        new DispatchRunnable(24, released).run();
        assertTrue(results.isEmpty());
    }
}
