package b.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import io.reactivex.Observable;

/**
 * Stand-in for an image compressor library (obfuscated name b.a.a.a_2; not served): scales the
 * image down to fit the largest width and height and writes it as JPEG at the given quality into
 * the app's cache folder. a(int) max width, b(int) max height, c(int) quality, a(File) source,
 * b() the compressed file.
 */
public class a_2 {
    private final Context context;
    private int maxWidth = 612;
    private int maxHeight = 816;
    private int quality = 80;
    private File source;

    public a_2(Context context) {
        this.context = context;
    }

    public a_2 a(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public a_2 b(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public a_2 c(int quality) {
        this.quality = quality;
        return this;
    }

    public a_2 a(File source) {
        this.source = source;
        return this;
    }

    public Observable<File> b() {
        return Observable.fromCallable(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new java.io.IOException("not an image: " + source);
            }
            File dir = new File(context.getCacheDir(), "compressor");
            dir.mkdirs();
            File out = new File(dir, source.getName());
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            }
            return out;
        });
    }
}
