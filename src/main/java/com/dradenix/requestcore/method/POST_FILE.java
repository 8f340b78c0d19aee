/*
 * Builds a multipart form POST that sends files or byte arrays together with plain text params.
 * request throws a RuntimeException at once when there are no upload parts. It then adds one
 * form-data part per upload entry: a File keeps its own name, and a byte array gets a time-stamped
 * name. Next comes one text part per param. addExtraHeaderInfo lets a subclass add headers, and
 * the URL, body and RTraceID header are set last. fileType, getBytesFileName and
 * addExtraHeaderInfo are the protected hooks a subclass can override to change the media type, the
 * byte-part name and the headers.
 */
package com.dradenix.requestcore.method;

import com.dradenix.requestcore.NameValuePair;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.TagHelper;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 支持参数和文件一起
 *
 */

public class POST_FILE implements MJMethod {
    /**
     * The media type given to every upload part unless a subclass overrides fileType.
     */
    private static final MediaType fileMediaType = MediaType.parse("file/zip");

    protected MediaType fileType() {
        return fileMediaType;
    }

    protected String getBytesFileName() {
        // The name uses the current time in milliseconds, so two byte-array parts built in the
        // same millisecond get the same file name.
        return "original_bytes_" + System.currentTimeMillis();
    }

    @Override
    public Request request(RequestParams params) {
        Request.Builder builder = new Request.Builder();
        Map<String, Object> uploadImages = params.getUploadDataParts();
        if (uploadImages == null || uploadImages.isEmpty()) {
            // Handle error;
            throw new RuntimeException("Http Unsuccess: UploadImage is null or not exists");
        }
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Set<Map.Entry<String, Object>> entrySet = uploadImages.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            RequestBody body;
            String filename = "";
            Object uploadObj = entry.getValue();
            if (uploadObj instanceof File) {
                File uploadFile = (File) uploadObj;
                filename = uploadFile.getName();
                body = RequestBody.create(fileType(), uploadFile);
            } else if (uploadObj instanceof byte[]) {
                filename = getBytesFileName();
                body = RequestBody.create(fileType(), (byte[]) uploadObj);
            } else {
                body = null;
            }
            multipartBuilder.addFormDataPart(entry.getKey(), filename, body);
            if (RequestManagerCenter.getInstance().isDebug()) {
                MJLogger.i(TagHelper.tagUpload(params.getRequestPath()), (entry.getKey() + " - " + filename));
            }
        }
        List<NameValuePair> paramsList = params.getParamMap();
        if (!paramsList.isEmpty()) {
            for (NameValuePair kv : paramsList) {
                // Each param value must already be a String here, because it is cast before being
                // added as a text part.
                multipartBuilder.addFormDataPart(kv.getName(), (String) kv.getValue());
            }
        }
        // This runs after every part is added but before the URL and body are set; the base
        // version adds nothing.
        addExtraHeaderInfo(builder, entrySet);
        MultipartBody body = multipartBuilder.build();
        builder.url(params.getRequestPath())
                .post(body)
                .addHeader(HEADER_KEY, params.mEventId);
        return builder.build();
    }

    protected void addExtraHeaderInfo(Request.Builder builder, Set<Map.Entry<String, Object>> files) {

    }


}
