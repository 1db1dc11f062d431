package com.evriren.parser.CC;

import android.content.Context;

import com.evriren.parser.Vineta;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class ParserCCJericho {
    /**
     * Network or parse errors propagate. Items that fail to parse or point to gif images are left
     * out, so the list may be shorter than the number of boxes.
     */
    public static ArrayList<Vineta> getVinetas(String urlString, Context c) throws Exception {
        URL netURL = new URL(urlString);

        ArrayList<Vineta> aVinetas = new ArrayList<Vineta>();

        // Setup parser
        Source source            = new Source(netURL);

        // Busca las box_content: ahí están las viñetas
        List<Element> elementList = source.getAllElementsByClass("box_content");

        // Lee todas las box_content en la página
        for (Element box_story : elementList) {
            // A box with no link throws here, outside getVineta's catch, and aborts the whole
            // page.
            Element a = box_story.getAllElements("a").get(0);
            String titulo = a.getTextExtractor().toString();
            // Solo añado las viñetas que no sean PUBLI
            if ((!titulo.equals("PUBLI"))) {
                Vineta v = getVineta(box_story, c);
                if (v!=null) aVinetas.add(v);
            }
        }

        return aVinetas;
    }

    // El primer enlace del primer h2 da el nombre y la URL de detalles
    private static Vineta getVineta(Element box_story, Context c) {

        try {
            Vineta vineta = new Vineta();

            List<Element> l = box_story.getAllElements("h2");
            Element a = l.get(0).getAllElements("a").get(0);

            String nombre = a.getTextExtractor().toString();
            vineta.setNombre(nombre);

            String urlVineta = a.getAttributeValue("href");
            vineta.setUrlVinetaDetalles(urlVineta);

            Element img_cont = box_story.getAllElementsByClass("img_cont").get(0);
            Element img_v = img_cont.getAllElements("img").get(0);
            String img = img_v.getAttributeValue("src");
            vineta.setImgUrl(img);

            // Se descartan las imágenes gif (según los últimos 3 caracteres)
            String str = img.subSequence(img.length() - 3, img.length()).toString();
            if(str.equals("gif")) {
                return null;
            }

            return vineta;
        } catch (Exception e) {
            return null;
        }
    }
}
