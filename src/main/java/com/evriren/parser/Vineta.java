package com.evriren.parser;

import android.content.Context;

import com.evriren.values.ResourcesMemes;

import java.io.File;

public class Vineta {
    private String nombre;
    private String urlVinetaDetalles;
    private String imgUrl;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getUrlVinetaDetalles() {
        return urlVinetaDetalles;
    }

    public void setUrlVinetaDetalles(String urlVinetaDetalles) {
        this.urlVinetaDetalles = urlVinetaDetalles;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    // El nombre del archivo es el último segmento de la URL de la imagen
    public String getFileName() {
        return imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
    }

    // Descargada cuando ya existe su miniatura
    public boolean getDownloaded(Context c) {
        return new File(ResourcesMemes.getPathThumbnails(c) + getFileName()).exists();
    }
}
