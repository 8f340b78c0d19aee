/*
 * Downloads every shake-interaction image of a splash ad together with its main image, checks each
 * file against the MD5 carried in its URL, and reports the result to a listener. The constructor
 * builds one single-item Observable per image through prepareShakeImage, zips them, and reports on
 * the main thread. It reports success only when all of them succeed; one invalid URL, failed
 * download or MD5 mismatch fails the whole batch. Work starts as soon as the object is
 * constructed, and nothing is reported when the ad has no shake images.
 */
package com.dradenix.mjad.splash.network;

import android.text.TextUtils;

import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.data.AdSplashShakeInfo;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdSplashShakeImagesDownloader {
	/**
	 * Log tag for this class's messages, except the MD5 and file-name trace in prepareShakeImage,
	 * which logs under its own tag.
	 */
	String logTag = "zdxsplashshake";

	public AdSplashShakeImagesDownloader(final AdSplash adSplash, final AdSplashDownloadListener listener) {
		// Without shake images the constructor does nothing, so neither listener callback fires.
		if (adSplash != null && adSplash.adSplashShakeInfoList != null && !adSplash.adSplashShakeInfoList.isEmpty()) {
			List<Observable<String>> observables = new ArrayList<>();
			for (AdSplashShakeInfo shakeInfo : adSplash.adSplashShakeInfoList) {
				observables.add(prepareShakeImage(shakeInfo));
			}
			// The main splash image is wrapped in a fresh shake-info holder so it goes through the
			// same validate, download and verify steps; if adSplash.imageInfo is null, its
			// Observable errors and the whole batch fails.
			final AdSplashShakeInfo imageShakeInfo = new AdSplashShakeInfo();
			imageShakeInfo.setImageInfo(adSplash.imageInfo);
			observables.add(prepareShakeImage(imageShakeInfo));
			MJLogger.v(logTag, " 摇一摇素材下载--  " + observables.size());
			// zip emits once, after every source has emitted its single item, and ends with
			// onError as soon as any source errors; the combined array is ignored.
			Observable.zip(observables, new Function<Object[], Object>() {
				@Override
				public Object apply(Object[] objects) throws Exception {
					return objects;
				}
			}).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new DefaultObserver<Object>() {
						@Override
						public void onNext(Object objectStringMap) {
							MJLogger.v(logTag, " 摇一摇素材下载-- 全部成功 ");
							// The wrapper only gets a local path when its image was downloaded and
							// verified in this run; if the file already existed, adSplash keeps
							// its current image fields.
							if (imageShakeInfo.getLocalFilePath() != null) {
								adSplash.imageInfo = imageShakeInfo.getImageInfo();
								adSplash.bitmap = imageShakeInfo.getLocalFileBitmap();
								adSplash.filePath = imageShakeInfo.getLocalFilePath();
								adSplash.md5 = imageShakeInfo.getMd5();
							}
							if (listener != null) {
								listener.onSuccess(adSplash);
							}
						}

						@Override
						public void onError(Throwable e) {
							MJLogger.v(logTag, " 摇一摇素材下载-- 出错 " + (e != null ? e.getMessage() : ""));

							if (listener != null) {
								listener.onFailed(adSplash);
							}
						}

						@Override
						public void onComplete() {

						}
					});
		}
	}

	private Observable<String> prepareShakeImage(final AdSplashShakeInfo info) {
		// A URL is usable only when it is non-empty and MD5Parser yields both a non-empty md5 and
		// a non-empty filename; short-circuiting keeps info.getImageInfo() from being read once
		// info is known to be bad.
		boolean isNetBadUrl = info == null || info.getImageInfo() == null || TextUtils.isEmpty(info.getImageInfo().imageUrl);
		MD5Parser md5Parser = new MD5Parser();
		String md5A = null;
		String fileNameA = null;
		Map<String, String> md5AndFileName = isNetBadUrl ? null : md5Parser.parse(info.getImageInfo().imageUrl);
		isNetBadUrl = isNetBadUrl || TextUtils.isEmpty(info.getImageInfo().imageUrl) || md5AndFileName == null || md5AndFileName.isEmpty() || !md5AndFileName.containsKey("md5")
				|| !md5AndFileName.containsKey("md5") || TextUtils.isEmpty(md5AndFileName.get("md5")) || TextUtils.isEmpty(md5AndFileName.get("filename"));
		if (isNetBadUrl) {
			//链接不合法
			return Observable.just("")
					.flatMap(new Function<String, ObservableSource<String>>() {
						@Override
						public ObservableSource<String> apply(final String s) throws Exception {
							return Observable.create(new ObservableOnSubscribe<String>() {
								@Override
								public void subscribe(ObservableEmitter<String> emitter) throws Exception {
									if (!emitter.isDisposed()) {
										emitter.onError(new Exception("url链接不合法"));
									}
								}
							});
						}
					});
		} else {
			md5A = md5AndFileName.get("md5");
			fileNameA = md5AndFileName.get("filename");
			MJLogger.v("AdSplashRequestCallback", "   获取开屏摇一摇素材的 md5和文件名字  --" + md5A + "     " + fileNameA);
			// Files are stored under PATH_SPLASH_AD by the name parsed from the URL, so an
			// existing file counts as downloaded: this branch completes at once, without
			// re-checking its MD5 or setting the info's path or bitmap.
			final File splashfolder = new File(AdUtil.PATH_SPLASH_AD + fileNameA);
			if (splashfolder.exists()) {
				//已经有了开屏素材了
				return Observable.just(info.getImageInfo().imageUrl)
						.flatMap(new Function<String, ObservableSource<String>>() {
							@Override
							public ObservableSource<String> apply(String s) throws Exception {
								return Observable.create(new ObservableOnSubscribe<String>() {
									@Override
									public void subscribe(ObservableEmitter<String> emitter) throws Exception {
										if (!emitter.isDisposed()) {
											emitter.onNext("");
											emitter.onComplete();
										}
									}
								});
							}
						});
			} else {

				//开始下载
				String finalFileNameA = fileNameA;
				String finalMd5A = md5A;
				// Only this branch moves to the io scheduler, because downloadSync blocks and the
				// bitmap is decoded synchronously inside its callback.
				return Observable.just(info.getImageInfo().imageUrl)
						.flatMap(new Function<String, ObservableSource<String>>() {
							@Override
							public ObservableSource<String> apply(String url) throws Exception {
								return Observable.create(new ObservableOnSubscribe<String>() {
									@Override
									public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
										final File file = new File(AdUtil.PATH_SPLASH_AD + finalFileNameA);
										DownloadRequest downloadRequest = new DownloadRequest(file, info.getImageInfo().imageUrl);
										downloadRequest.downloadSync(new DownloadRequest.DownloadCallback() {
											@Override
											public void onFailed(MJException e) {
												// A failed download errors the stream and removes
												// any partial file, so a later run does not take it
												// for a finished download through the exists check.
												if (!emitter.isDisposed()) {
													emitter.onError(new Exception("url  下载失败"));
												}
												if (file != null) {
													FileTool.deleteFile(file.getAbsolutePath());
												}
											}

											@Override
											public void onSuccess() {
												// The MD5 from the URL must match the downloaded
												// file; on mismatch the file is deleted for the same
												// reason before the stream errors.
												if (!AdFileUtil.checkFilePassword(file, finalMd5A)) {
													//md5校验不通过
													MJLogger.i(logTag, " " + info.getImageInfo().imageUrl + "   开屏摇一摇素材下载成功  但校验失败  " + file.getPath().toString());
													FileTool.deleteFile(file.getAbsolutePath());
													if (!emitter.isDisposed()) {
														emitter.onError(new Exception("md5校验不合法"));
													}
												} else {
													if (info != null) {
														if (file != null && file.exists()) {
															info.setMd5(finalMd5A);
															info.setLocalFilePath(file.getPath());
															try {
																// Picasso's get() decodes synchronously on this io
																// thread; if it throws, the error is only logged and
																// the image still counts as a success, with a path
																// but no bitmap.
																info.setLocalFileBitmap(Picasso.get().load(file).get());
															} catch (IOException e) {
																MJLogger.e(logTag, e);
															}
														}
													}
													MJLogger.i(logTag, file.getPath() + " 开屏摇一摇素材下载成功   校验成功 " + Thread.currentThread().getName());
													if (!emitter.isDisposed()) {
														emitter.onNext("");
														emitter.onComplete();
													}
												}
											}
										});
									}
								});
							}
						}).subscribeOn(Schedulers.io());
			}
		}
	}


}
