/*
 * Holds one parsed comment, with its votes kept as the text that was read, so a field can be empty
 * or hold something like "+12 / 15" rather than a number.
 */
package com.evriren.parser;

public class Comentario {
    private String autor;
    private String comentario;
    private String votosPositivos;
    private String votosTotales;

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getVotosPositivos() {
        return votosPositivos;
    }

    public void setVotosPositivos(String votosPositivos) {
        this.votosPositivos = votosPositivos;
    }

    public String getVotosTotales() {
        return votosTotales;
    }

    public void setVotosTotales(String votosTotales) {
        this.votosTotales = votosTotales;
    }
}
