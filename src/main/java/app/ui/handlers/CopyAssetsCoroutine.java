/*
 * Copies the bundled geo data assets from the top of the app's asset folder into dirPath, skipping
 * any that already exist there. invoke builds a fresh instance through create with the same
 * activity and dirPath and runs invokeSuspend once; the body has no suspension points. Names are
 * filtered in two passes, first those in the known list and then those missing on disk, before any
 * copying starts. An Exception stops the remaining copies and is only logged, so the coroutine
 * still returns Unit.
 */
package app.ui.handlers;

import android.content.Context;
import android.util.Log;

import com.belvetec.ang.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.belvetec.ang.ui.MainActivity$copyAssets$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class CopyAssetsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    // Context used to reach the asset manager; create passes it on to each new instance.
    public final MainActivity activity;

    // Target directory; each file is written as dirPath/name, so the directory must already exist
    // for FileOutputStream to open the file.
    public final String dirPath;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CopyAssetsCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Context context = this.activity;
        // Rethrows if the coroutine was resumed with a failure, before any work starts.
        ResultKt.throwOnFailure(result);
        // Copy the bundled geo data files that are not yet in the target directory
        try {
            // Only these three names are copied; other root assets are ignored, and a listed name
            // that is not bundled is skipped without error.
            String[] assetNames = {"geosite.dat", "geoip.dat", "iran.dat"};
            // list("") returns only the names at the top of the assets folder, not those inside
            // subfolders.
            String[] files = context.getAssets().list("");
            if (files == null)
                return Unit.INSTANCE;
            ArrayList bundled = new ArrayList();
            for (String file : files) {
                if (ArraysKt.contains(assetNames, file))
                    bundled.add(file);
            }
            ArrayList missing = new ArrayList();
            Iterator it = bundled.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                // Only existence is checked, so a file already present is never overwritten.
                // Example: with geoip.dat present and geosite.dat absent, only geosite.dat (and
                // iran.dat, if absent) is copied.
                if (!new File(this.dirPath, name).exists()) {
                    missing.add(name);
                }
            }
            Iterator it2 = missing.iterator();
            while (it2.hasNext()) {
                String name = (String) it2.next();
                File file = new File(this.dirPath, name);
                // The input is opened before the output, so on both success and failure the output
                // is closed first and the input second.
                InputStream input = context.getAssets().open(name);
                try {
                    FileOutputStream output = new FileOutputStream(file);
                    try {
                        Intrinsics.checkNotNullExpressionValue(input, "input");
                        // Copies in DEFAULT_BUFFER_SIZE chunks; read returns -1 at end of stream,
                        // which ends the loop.
                        byte[] buffer = new byte[ConstantsKt.DEFAULT_BUFFER_SIZE];
                        while (true) {
                            int read = input.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            output.write(buffer, 0, read);
                        }
                    } catch (Throwable outputError) {
                        // closeFinally closes the output and attaches any close failure to
                        // outputError as suppressed; the original error is then rethrown to the
                        // input handler.
                        CloseableKt.closeFinally(output, outputError);
                        throw outputError;
                    }
                    CloseableKt.closeFinally(output, null);
                } catch (Throwable inputError) {
                    // The input is closed the same way and the error reaches the outer catch.
                    // Files copied before the failure stay in place, and later files are not
                    // attempted.
                    CloseableKt.closeFinally(input, inputError);
                    throw inputError;
                }
                CloseableKt.closeFinally(input, null);
                // One log line is written per copied file.
                Log.i("com.example.app", "Copied from apk assets folder to " + file.getAbsolutePath());
            }
        } catch (Exception e) {
            // Only Exception is caught here; an Error thrown during copying propagates out of
            // invokeSuspend.
            Log.e("com.example.app", "asset copy failed", e);
        }
        return Unit.INSTANCE;
    }

    public CopyAssetsCoroutine(MainActivity activity, String dirPath, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.dirPath = dirPath;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // Each start gets a new instance carrying the same activity and dirPath.
        return new CopyAssetsCoroutine(activity, dirPath, continuation);
    }
}
