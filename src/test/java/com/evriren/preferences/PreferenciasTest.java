/*
 * Robolectric tests of Preferencias, mainly the cleanup of stored images. Each test starts with
 * one current panel, actual.png, in the shared list, with both its image and its thumbnail on
 * disk. Other files count as old panels, and the tests check the summary, the confirmation dialog,
 * the toast and which files survive. They also cover the version summary and the about link.
 */
package com.evriren.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.TextView;

import com.evriren.gatos.R;
import com.evriren.parser.Vineta;
import com.evriren.values.ArrayVineta;
import com.evriren.values.ResourcesMemes;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferenciasTest {
    private String imagenes, thumbnails;

    @Before
    public void preparar() throws Exception {
        // The list is static, so it is reset; the file name comes from the last URL segment, here
        // actual.png.
        ArrayVineta.getInstance().clear();
        Vineta v = new Vineta();
        v.setImgUrl("http://sitio/i/actual.png");
        ArrayVineta.getInstance().add(v);
        imagenes = ResourcesMemes.getPathImages(RuntimeEnvironment.getApplication());
        thumbnails = ResourcesMemes.getPathThumbnails(RuntimeEnvironment.getApplication());
        // Both copies exist, so the current panel counts as downloaded and must survive every
        // cleanup.
        Files.write(new File(imagenes + "actual.png").toPath(), new byte[10]);
        Files.write(new File(thumbnails + "actual.png").toPath(), new byte[10]);
    }

    /**
     * Fires the click listener directly, then idles the main looper so dialogs and toasts are
     * ready to check.
     */
    private static Preference pulsar(Preferencias a, String clave) {
        Preference p = a.getPreferenceManager().findPreference(clave);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        shadowOf(Looper.getMainLooper()).idle();
        return p;
    }

    private String resumen(Preferencias a) {
        // The almacenamiento_usado summary reports how many old panels there are and their size.
        return a.getPreferenceManager().findPreference("almacenamiento_usado").getSummary().toString();
    }

    @Test
    public void siBorraLasViejasYGuardaLasActuales() throws Exception {
        // 3 MiB of image plus 1 MiB of thumbnail give "4 MB", and one file name present in both
        // folders counts as one old panel.
        Files.write(new File(imagenes + "vieja.png").toPath(), new byte[3 * 1048576]);
        Files.write(new File(thumbnails + "vieja.png").toPath(), new byte[1048576]);
        Preferencias a = Robolectric.setupActivity(Preferencias.class);
        assertEquals("Hay 1 viñetas antiguas que ocupan 4 MB", resumen(a));

        pulsar(a, "borrar_imagenes");
        // Only the positive button deletes; the summary must then drop to zero.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(imagenes + "vieja.png").exists());
        assertFalse(new File(thumbnails + "vieja.png").exists());
        assertTrue(new File(imagenes + "actual.png").exists());
        assertTrue(new File(thumbnails + "actual.png").exists());
        assertEquals("1 viñetas eliminadas", ShadowToast.getTextOfLatestToast());
        assertEquals("Hay 0 viñetas antiguas que ocupan 0 MB", resumen(a));
    }

    @Test
    public void noCancelaSinBorrar() throws Exception {
        // With an old file present, the click shows a dialog; cancelling must leave the file in
        // place.
        Files.write(new File(imagenes + "vieja.png").toPath(), new byte[10]);
        Preferencias a = Robolectric.setupActivity(Preferencias.class);

        pulsar(a, "borrar_imagenes");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(imagenes + "vieja.png").exists());
    }

    @Test
    public void sinViejasSoloAvisaYMuestraLaVersion() {
        // Without old files the click only shows a toast and never opens a dialog.
        Preferencias a = Robolectric.setupActivity(Preferencias.class);
        assertEquals("1.0", a.getPreferenceManager().findPreference("version").getSummary());

        pulsar(a, "borrar_imagenes");

        assertEquals(a.getString(R.string.novinetasantiguas), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aboutAbreLaPantallaConSuTexto() {
        Preferencias a = Robolectric.setupActivity(Preferencias.class);

        pulsar(a, "about_dev");

        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(About.class.getName(), i.getComponent().getClassName());
        About about = Robolectric.buildActivity(About.class, i).setup().get();
        assertEquals(a.getString(R.string.about_texto), ((TextView) about.findViewById(R.id.about_texto)).getText().toString());
    }
}
