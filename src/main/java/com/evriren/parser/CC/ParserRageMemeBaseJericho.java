package com.evriren.parser.CC;

import com.evriren.parser.Vineta;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class ParserRageMemeBaseJericho {
    /**
     * Unlike the CC parser there is no per-item catch or gif filter: one malformed new-content
     * block throws and the caller gets no list at all.
     */
    public static ArrayList<Vineta> getVinetas(String urlString) throws Exception {
        URL netURL = new URL(urlString);

        ArrayList<Vineta> aVinetas = new ArrayList<Vineta>();

        // Setup parser
        Source source            = new Source(netURL);

        // Busca las new-content: ahí están las viñetas
        List<Element> elementList = source.getAllElementsByClass("new-content");

        // Lee todas las new-content en la página
        for (Element box_story : elementList) {
            // Only used to skip "PUBLI" entries; the name itself comes from the h2 link in
            // getVineta.
            Element a = box_story.getAllElements("a").get(0);
            String titulo = a.getTextExtractor().toString();
            // Solo añado las viñetas que no sean PUBLI
            if ((!titulo.equals("PUBLI"))) {
                Vineta v = getVineta(box_story);
                aVinetas.add(v);
            }
        }

        return aVinetas;
    }

    // El primer enlace del primer h2 da el nombre y la URL de detalles
    private static Vineta getVineta(Element content) {
        Vineta v = new Vineta();

        List<Element> l = content.getAllElements("h2");
        Element a = l.get(0).getAllElements("a").get(0);

        String nombre = a.getTextExtractor().toString();
        v.setNombre(nombre);

        String urlVineta = a.getAttributeValue("href");
        v.setUrlVinetaDetalles(urlVineta);

        // Takes the first img inside the first event-item-lol-image element; either one missing
        // throws.
        Element img_cont = content.getAllElementsByClass("event-item-lol-image").get(0);
        List<Element> img_v = img_cont.getAllElements("img");
        String img = img_v.get(0).getAttributeValue("src");
        v.setImgUrl(img);

        return v;
    }
}
