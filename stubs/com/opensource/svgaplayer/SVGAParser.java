// Stand-in for the SVGA player (no reachable registry serves it): a small replacement that reads
// an SVGA 2 file (a zlib-deflated protobuf MovieEntity) for its frame count and fps, and an
// SVGAImageView that plays that many frames at that rate per loop, with the player's callbacks.
// It draws no sprites. Completions come on the main thread.
package com.opensource.svgaplayer;

import android.os.Handler;
import android.os.Looper;

import com.opensource.svgaplayer.utils.log.SVGALogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private final SVGAParser mShareParser = new SVGAParser();

        public SVGAParser shareParser() {
            return mShareParser;
        }
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());

    /**
     * Decoding runs right on the calling thread, and cacheKey only names the movie in the log,
     * while the library's parser decodes on its own thread pool and caches under that key. SVGA
     * 1.x zip files, which the library also reads, end in onError here.
     */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, final ParseCompletion callback,
            boolean closeInputStream) {
        SVGAVideoEntity entity;
        try {
            entity = decode(inputStream);
        } catch (Exception e) {
            SVGALogger.INSTANCE.info("SVGAParser", "cannot read " + cacheKey + ": " + e);
            entity = null;
        } finally {
            if (closeInputStream) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        final SVGAVideoEntity videoItem = entity;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (videoItem != null) {
                    callback.onComplete(videoItem);
                } else {
                    callback.onError();
                }
            }
        });
    }

    private static SVGAVideoEntity decode(InputStream inputStream) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = inputStream.read(buffer)) > 0; ) {
            raw.write(buffer, 0, n);
        }
        Inflater inflater = new Inflater();
        inflater.setInput(raw.toByteArray());
        ByteArrayOutputStream movie = new ByteArrayOutputStream();
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new IOException("not an SVGA 2 file");
            }
            movie.write(buffer, 0, n);
        }
        int[] params = new int[2];
        byte[] bytes = movie.toByteArray();
        scan(bytes, 0, bytes.length, params, false);
        if (params[0] <= 0 || params[1] <= 0) {
            throw new IOException("no fps or frames");
        }
        // Only fps and frame count are kept, whereas the library's SVGAVideoEntity also holds the
        // movie's sprites, images and audio.
        return new SVGAVideoEntity(params[0], params[1]);
    }

    /**
     * Walks protobuf fields: MovieEntity.params is field 2, and in MovieParams fps is field 3 and
     * frames field 4 (both varints), which go to params[0] and params[1].
     */
    private static void scan(byte[] b, int pos, int end, int[] params, boolean inParams) throws IOException {
        int[] at = {pos};
        while (at[0] < end) {
            int key = (int) varint(b, at);
            int field = key >>> 3;
            switch (key & 7) {
                case 0:
                    long value = varint(b, at);
                    if (inParams && (field == 3 || field == 4)) {
                        params[field - 3] = (int) value;
                    }
                    break;
                case 1:
                    at[0] += 8;
                    break;
                case 2:
                    int length = (int) varint(b, at);
                    if (!inParams && field == 2) {
                        scan(b, at[0], at[0] + length, params, true);
                    }
                    at[0] += length;
                    break;
                case 5:
                    at[0] += 4;
                    break;
                default:
                    throw new IOException("bad protobuf wire type");
            }
        }
    }

    private static long varint(byte[] b, int[] at) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte x = b[at[0]++];
            value |= (long) (x & 0x7f) << shift;
            if (x >= 0) {
                return value;
            }
        }
    }
}
