/*
 * Lets an Activity pick one or several images from the gallery, or take one with the camera,
 * through RxPaparazzo, and emits the resulting files as an Observable. Each overload without a
 * size argument delegates with a limit of 0, so the picked file is emitted as it is. With a
 * positive limit, every FileData goes through compressImage, which derives a quality value and
 * passes it with the file and its original dimensions to the b.a.a.a_2 builder chain. When several
 * images are picked, they are handled one at a time, in order, and gathered into a single list.
 */
package com.didi.ph.foundation.impl.media;

import android.app.Activity;
import android.content.Context;

import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo;
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;
import com.miguelbcr.ui.rx_paparazzo2.interactors.Dimensions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * 调取系统图库的相关功能可以用这个类来实现
 *
 */

public class PhotoUtil {

    /**
     * 图库选择照片
     */
    public static Observable<File> pickImage(Activity activity) {
        // A limit of 0 makes compressImage return the picked file unchanged.
        return pickImage(activity, 0);
    }

    /**
     * 图库选择照片
     */
    public static Observable<List<File>> pickImages(Activity activity) {
        return pickImages(activity, 0);
    }

    public static Observable<File> pickImage(Activity activity, float maxImageSizeKb) {
        // subscribeOn puts the subscription on the io scheduler, and observeOn delivers the file
        // on the Android main thread, so subscribers may touch views.
        return RxPaparazzo.single(activity)
                .usingGallery()
                .flatMap((Function<Response<Activity, FileData>, ObservableSource<File>>) result -> compressImage(activity, maxImageSizeKb, result.data()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<List<File>> pickImages(Activity activity, float maxImageSizeKb) {
        // multiple() yields one Response holding a list, so the whole selection becomes a single
        // List<File> emission rather than one emission per image.
        return RxPaparazzo.multiple(activity)
                .usingGallery()
                .flatMap((Function<Response<Activity, List<FileData>>, ObservableSource<List<File>>>) result -> compressImages(activity, maxImageSizeKb, result.data()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 系统相机
     */
    public static Observable<File> takePhoto(Activity activity) {
        return takePhoto(activity, 0);
    }

    /**
     * 系统相机
     */
    public static Observable<File> takePhoto(Activity activity, float maxImageSizeKb) {
        // Same chain as the single gallery pick, but the image comes from the camera.
        return RxPaparazzo.single(activity)
                .usingCamera()
                .flatMap((Function<Response<Activity, FileData>, ObservableSource<File>>) result -> compressImage(activity, maxImageSizeKb, result.data()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Observable<File> compressImage(Context context, float maxImageSizeKb, FileData fileData) {
        //小于等于0 代表不压缩
        if (maxImageSizeKb <= 0) {
            return Observable.just(fileData.getFile());
        } else {
            File file = fileData.getFile();

            Dimensions dimensions = fileData.getOriginalDimensions();
            // 按目标大小估算压缩质量，最高100
            double quality = Math.min(maxImageSizeKb * 1024 / file.length() * 100 * 1.3, 100);
            // The Observable comes from the builder's last call, b(), so its emissions are what
            // the caller receives.
            return new b.a.a.a_2(context)
                    .a(dimensions.getWidth())
                    .b(dimensions.getHeight())
                    .c((int) quality)
                    .a(file)
                    .b();
        }
    }


    private static Observable<List<File>> compressImages(Context context, float maxImageSizeKb, List<FileData> fileDataList) {
        // concatMap subscribes to each item only after the previous one completes, so the output
        // order matches the input order. toList emits one list on completion, and that list is
        // empty for an empty input.
        return Observable.fromIterable(fileDataList)
                .concatMap(fileData -> compressImage(context, maxImageSizeKb, fileData))
                .toList()
                .toObservable();
    }
}
