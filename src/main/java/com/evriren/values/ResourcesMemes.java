package com.evriren.values;

import android.content.Context;

import java.io.File;

public class ResourcesMemes {
    // Carpeta de las imágenes descargadas; se crea si falta
    public static String getPathImages(Context c) {
        return carpeta(c.getFilesDir() + "/imagenes/");
    }

    // Carpeta de las miniaturas, dentro de la de imágenes
    public static String getPathThumbnails(Context c) {
        return carpeta(getPathImages(c) + "thumbnails/");
    }

    private static String carpeta(String path) {
        new File(path).mkdirs();
        return path;
    }
}
