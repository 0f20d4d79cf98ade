package com.miguelbcr.ui.rx_paparazzo2;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;
import com.miguelbcr.ui.rx_paparazzo2.interactors.Dimensions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for the RxPaparazzo library (not served): opens the system gallery or camera through a
 * headless fragment and copies what comes back into the app's cache folder. A cancelled pick
 * completes without a value.
 */
public final class RxPaparazzo {
    private static final int REQUEST = 0x5a5a;

    public static SingleBuilder single(Activity activity) {
        return new SingleBuilder(activity);
    }

    public static MultipleBuilder multiple(Activity activity) {
        return new MultipleBuilder(activity);
    }

    public static final class SingleBuilder {
        private final Activity activity;

        SingleBuilder(Activity activity) {
            this.activity = activity;
        }

        public Observable<Response<Activity, FileData>> usingGallery() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            return start(activity, intent).map(files -> new Response<>(activity, files.get(0)));
        }

        public Observable<Response<Activity, FileData>> usingCamera() {
            // No EXTRA_OUTPUT is passed, so the camera app returns only a small thumbnail Bitmap
            // in the "data" extra, which copy saves as JPEG, while RxPaparazzo has the camera
            // write the full-size photo to a file.
            return start(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE))
                    .map(files -> new Response<>(activity, files.get(0)));
        }
    }

    public static final class MultipleBuilder {
        private final Activity activity;

        MultipleBuilder(Activity activity) {
            this.activity = activity;
        }

        public Observable<Response<Activity, List<FileData>>> usingGallery() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            return start(activity, intent).map(files -> new Response<>(activity, files));
        }
    }

    private static Observable<List<FileData>> start(Activity activity, Intent intent) {
        PickFragment fragment = new PickFragment();
        fragment.intent = intent;
        activity.getFragmentManager().beginTransaction().add(fragment, "RxPaparazzo").commitAllowingStateLoss();
        return fragment.result;
    }

    public static class PickFragment extends Fragment {
        final PublishSubject<List<FileData>> result = PublishSubject.create();
        Intent intent;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) {
                startActivityForResult(intent, REQUEST);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST) {
                return;
            }
            try {
                List<FileData> files = resultCode == Activity.RESULT_OK && data != null ? copy(data) : new ArrayList<>();
                if (!files.isEmpty()) {
                    result.onNext(files);
                }
                result.onComplete();
            } catch (Exception e) {
                result.onError(e);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        private List<FileData> copy(Intent data) throws Exception {
            List<FileData> files = new ArrayList<>();
            Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
            if (thumbnail instanceof Bitmap) {
                File file = newFile();
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                files.add(fileData(file));
            }
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    files.add(fileData(copy(clip.getItemAt(i).getUri())));
                }
            } else if (data.getData() != null) {
                files.add(fileData(copy(data.getData())));
            }
            return files;
        }

        private File copy(Uri uri) throws Exception {
            File file = newFile();
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return file;
        }

        private File newFile() {
            File dir = new File(getActivity().getCacheDir(), "RxPaparazzo");
            dir.mkdirs();
            return new File(dir, "IMG-" + System.nanoTime() + ".jpg");
        }

        private static FileData fileData(File file) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            return new FileData(file, new Dimensions(options.outWidth, options.outHeight));
        }
    }
}
