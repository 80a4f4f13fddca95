package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils' PostFormBuilder: a POST of the params as an url-encoded form, or as a
 * multipart form when files were added (each file part with the type guessed from its file name).
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<FileInput> files = new ArrayList<FileInput>();

    /**
     * Adds a file part: form field name, the file name the server sees, and the file to send.
     */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        try {
            RequestBody body;
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            form.add(entry.getKey(), entry.getValue());
                        }
                    }
                }
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            multipart.addFormDataPart(entry.getKey(), entry.getValue());
                        }
                    }
                }
                for (FileInput input : files) {
                    if (input.file == null) {
                        throw new IllegalArgumentException("no file for the part " + input.key);
                    }
                    // A null filename falls back to the file's own name here, where okhttputils
                    // passes the given name on as it is.
                    String filename = input.filename != null ? input.filename : input.file.getName();
                    multipart.addFormDataPart(input.key, filename,
                            RequestBody.create(MediaType.parse(guessMimeType(filename)), input.file));
                }
                body = multipart.build();
            }
            // The body is posted as it is, with no upload-progress reporting, which okhttputils
            // adds by wrapping the body for its callback.
            return new RequestCall(newRequestBuilder(parseUrl()).post(body).build(), id);
        } catch (IllegalArgumentException e) {
            // A null or unparsable url, or a file part with no file, comes back as a RequestCall
            // that reports the error, where okhttputils throws while building.
            return new RequestCall(e, id);
        }
    }

    private static String guessMimeType(String filename) {
        String type = null;
        try {
            type = URLConnection.getFileNameMap().getContentTypeFor(filename);
        } catch (RuntimeException e) {
            type = null;
        }
        return type != null ? type : "application/octet-stream";
    }

    private static class FileInput {
        final String key;
        final String filename;
        final File file;

        FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
