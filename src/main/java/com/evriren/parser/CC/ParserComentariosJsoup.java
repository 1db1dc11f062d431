/*
 * Downloads a comment page with Jsoup and maps each .comment_box element, in page order, to a
 * Comentario with only author and text set. Network errors, and any box lacking a user_box link or
 * a paragraph, throw out of getComentarios, so no partial list is returned.
 */
package com.evriren.parser.CC;

import com.evriren.parser.Comentario;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ParserComentariosJsoup {
    public static ArrayList<Comentario> getComentarios(String urlString) throws Exception {
        ArrayList<Comentario> aComentarios = new ArrayList<Comentario>();

        Document doc = Jsoup.connect(urlString).get();

        Elements comentarios = doc.select(".comment_box");

        // Lee todos los comentarios de la página
        for (Element comentario : comentarios) {
            Comentario v = getComentario(comentario);

            aComentarios.add(v);
        }

        return aComentarios;
    }


    private static Comentario getComentario(Element comment_box) {
        Comentario c = new Comentario();

        // El autor es el primer enlace dentro de "user_box"
            String user = comment_box.getElementsByClass("user_box").get(0).getElementsByTag("a").get(0).text();
        c.setAutor(user);

        // Only the first paragraph is used; text in later paragraphs of the same comment is
        // dropped.
        Element parrafo_com = comment_box.getElementsByTag("p").get(0);
        String coment = parrafo_com.text();
        c.setComentario(coment);

        return c;
    }

}
