/*
 * Downloads a comment page with Jsoup and turns each div with class break-word into a Comentario
 * holding the author, the trimmed text and the feedback text. Any comment missing the expected
 * author link, second child or float-right element throws out of getComentarios, so one malformed
 * comment fails the whole page.
 */
package com.evriren.parser.CC;

import com.evriren.parser.Comentario;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ParserComentariosDesmoJsoup {
    public static ArrayList<Comentario> getComentarios(String urlString) throws Exception {
        ArrayList<Comentario> aComentarios = new ArrayList<Comentario>();

        Document doc = Jsoup.connect(urlString).get();

        Elements comentarios = doc.select("div.break-word");

        // Lee todos los comentarios de la página
        for (Element comentario : comentarios) {
            Comentario v = getComentario(comentario);

            aComentarios.add(v);
        }

        return aComentarios;
    }


    private static Comentario getComentario(Element comment_box) {
        Comentario c = new Comentario();

        // El autor es el primer enlace dentro de "aboveComment"
        String user = comment_box.getElementsByClass("aboveComment").get(0).getElementsByTag("a").get(0).text();
        c.setAutor(user);

        // The comment text is taken from the box's second child element.
        Element parrafo_com = comment_box.child(1);

        // Se quitan los últimos 7 caracteres del texto
        String coment = parrafo_com.text().substring(0, parrafo_com.text().length() - 7);
        c.setComentario(coment);

        Element feedback = comment_box.getElementsByClass("float-right").get(0);
        String votos_pos = "";
        // The whole text of the first float-right element is stored as the total, with no further
        // parsing.
        String votos_tot = feedback.text();

        c.setVotosPositivos(votos_pos);
        c.setVotosTotales(votos_tot);

        return c;
    }

}
