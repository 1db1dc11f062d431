/*
 * Plain JUnit tests of the four page parsers against an in-process HTTP server. Each test
 * registers HTML under a path in a shared map, gets back its URL from servir, and checks which
 * boxes the parser keeps and which fields it reads. The server starts once for the class, on a
 * free port, and stops after all tests.
 */
package com.evriren.parser.CC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.evriren.parser.Comentario;
import com.evriren.parser.Vineta;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ParsersTest {
    /**
     * Shared by every test; the handler serves only paths that were registered here.
     */
    private static final Map<String, String> paginas = new HashMap<String, String>();
    private static HttpServer server;

    @BeforeClass
    public static void arrancar() throws Exception {
        // Port 0 lets the system choose a free port; servir reads the real one back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = paginas.get(ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            // Declared UTF-8 so the parsers read the bytes just as they were encoded.
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
    }

    @AfterClass
    public static void parar() {
        server.stop(0);
    }

    /**
     * Wraps the fragment in html/body and overwrites any page already stored under the same path.
     */
    private static String servir(String path, String html) {
        paginas.put(path, "<html><body>" + html + "</body></html>");
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * When img is null the image div is left out, producing a box without an image.
     */
    private static String box(String clase, String nombre, String imgClase, String img) {
        return "<div class='" + clase + "'><h2><a href='/v/" + nombre + "'>" + nombre + "</a></h2>"
                + (img == null ? "" : "<div class='" + imgClase + "'><img src='" + img + "'></div>") + "</div>";
    }

    @Test
    public void ccDejaFueraPubliGifYCajasSinImagen() throws Exception {
        String url = servir("/cc", box("box_content", "Uno", "img_cont", "/i/uno.jpg")
                + box("box_content", "PUBLI", "img_cont", "/i/publi.jpg")
                + box("box_content", "Gif", "img_cont", "/i/gato.gif")
                + box("box_content", "SinImagen", "img_cont", null)
                + box("box_content", "Dos", "img_cont", "/i/dos.png"));

        // The parser is called with a null context.
        ArrayList<Vineta> v = ParserCCJericho.getVinetas(url, null);

        // Five boxes go in, and the PUBLI, gif and imageless ones are expected to be dropped,
        // leaving Uno and Dos in page order.
        assertEquals(2, v.size());
        assertEquals("Uno", v.get(0).getNombre());
        assertEquals("/v/Uno", v.get(0).getUrlVinetaDetalles());
        assertEquals("/i/uno.jpg", v.get(0).getImgUrl());
        assertEquals("Dos", v.get(1).getNombre());
    }

    @Test
    public void rageMemeBaseLeeSuListaYUnBloqueMalFormadoLanza() throws Exception {
        String url = servir("/rmb", box("new-content", "Uno", "event-item-lol-image", "/i/uno.gif")
                + box("new-content", "PUBLI", "event-item-lol-image", "/i/p.jpg")
                + box("new-content", "Dos", "event-item-lol-image", "/i/dos.jpg"));

        ArrayList<Vineta> v = ParserRageMemeBaseJericho.getVinetas(url);

        assertEquals(2, v.size());
        // Unlike the CC parser, this one keeps gif images.
        assertEquals("/i/uno.gif", v.get(0).getImgUrl());
        assertEquals("/v/Dos", v.get(1).getUrlVinetaDetalles());

        String mala = servir("/rmb-mala", box("new-content", "Uno", "event-item-lol-image", "/i/uno.jpg")
                + box("new-content", "SinImagen", "event-item-lol-image", null));
        // Here a box without an image makes the parser throw IndexOutOfBoundsException instead of
        // being skipped.
        assertThrows(IndexOutOfBoundsException.class, () -> ParserRageMemeBaseJericho.getVinetas(mala));
    }

    @Test
    public void comentariosLeeAutorYTextoDeCadaCommentBox() throws Exception {
        // Each comment_box holds the author in user_box's link and the text in a paragraph.
        String c = "<div class='comment_box'><div class='user_box'><a href='/u'>%s</a></div><div><p>%s</p></div></div>";
        String url = servir("/com", String.format(c, "ana", "Muy bueno") + String.format(c, "luis", "Jaja"));

        ArrayList<Comentario> com = ParserComentariosJsoup.getComentarios(url);

        assertEquals(2, com.size());
        assertEquals("ana", com.get(0).getAutor());
        assertEquals("Muy bueno", com.get(0).getComentario());
        assertEquals("luis", com.get(1).getAutor());
        assertEquals("Jaja", com.get(1).getComentario());
    }

    @Test
    public void desmoQuitaSieteCaracteresYLeeLosVotosTotales() throws Exception {
        String url = servir("/desmo", "<div class='break-word'><div class='aboveComment'><a>ana</a></div>"
                + "<p>Muy bueno Report</p><span class='float-right'>+12 / 15</span></div>");

        Comentario c = ParserComentariosDesmoJsoup.getComentarios(url).get(0);

        assertEquals("ana", c.getAutor());
        assertEquals("Muy bueno", c.getComentario());
        assertEquals("", c.getVotosPositivos());
        assertEquals("+12 / 15", c.getVotosTotales());
    }
}
