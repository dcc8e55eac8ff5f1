package com.privorix.youclean.function.trash;

import java.util.Arrays;
import java.util.List;

/**
 * Tells file kinds apart by the extension of a path, ignoring case. A path without an extension is
 * none of them.
 */
public class FileTypeChecker {

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv");
    private static final List<String> AUDIOS = Arrays.asList("mp3", "wav", "aac", "m4a", "ogg", "flac", "amr", "mid", "wma");

    public static boolean isImageFile(String path) {
        return IMAGES.contains(extension(path));
    }

    public static boolean isVideoFile(String path) {
        return VIDEOS.contains(extension(path));
    }

    public static boolean isAudioFile(String path) {
        return AUDIOS.contains(extension(path));
    }

    /**
     * Image, video or audio.
     */
    public static boolean isMediaFile(String path) {
        return isImageFile(path) || isVideoFile(path) || isAudioFile(path);
    }

    private static String extension(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }
}
