/*
 * Robolectric tests of the image sync screen, run against the central and customer databases that
 * ServidorCentral prepares. Before every test a device is created, the databases are loaded and
 * the device is registered, in that order. Each test opens SincronizacaoImagem, presses its sync
 * button and waits for the back-button text. It then reads the local imagem table to check the
 * stored file paths and the files behind them. The second test first adds a customer-side row with
 * a NULL picture, to check that such a row gets no path.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.psi.psipedidos3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SincronizacaoImagemTest {

    /**
     * Robolectric's application, used as the context for ServidorCentral, DbHelper, string
     * resources and the files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A registered device, the central and customer databases loaded. */
    @Before
    public void aparelhoCadastrado() throws Exception {
        ServidorCentral.novoAparelho(app);
        ServidorCentral.carregaBancos(app);
        ServidorCentral.cadastraAparelho(app);
    }

    /** The screen's button, then the wait until it turns into the back button. */
    private SincronizacaoImagem sincroniza() throws Exception {
        // setup() takes the activity through create, start and resume, so the button exists and
        // can be clicked right away.
        SincronizacaoImagem tela = Robolectric.buildActivity(SincronizacaoImagem.class, new Intent(app, SincronizacaoImagem.class)).setup().get();
        Button botao = tela.findViewById(R.id.botaoSincronizaImagens);
        botao.performClick();
        ServidorCentral.espera(() -> botao.getText().toString().equals(app.getString(R.string.sincronizacao_BotaoSincronizacaoVoltar)));
        return tela;
    }

    @Test
    public void gravaImagensAlteradasEmArquivos() throws Exception {
        SincronizacaoImagem tela = sincroniza();

        // Both counters must show 2, which matches the two rows the query below must return.
        assertEquals("2", ((TextView) tela.findViewById(R.id.sincronizacaoImagemNumeroInicial)).getText().toString());
        assertEquals("2", ((TextView) tela.findViewById(R.id.sincronizacaoImagemNumeroFinal)).getText().toString());
        // Each img_imagem value is read as a file path; the loop checks every row, whatever its
        // order.
        try (Cursor c = DbHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT img_controle, img_imagem FROM imagem ORDER BY img_controle", null)) {
            assertEquals(2, c.getCount());
            while (c.moveToNext()) {
                File arquivo = new File(c.getString(1));
                // The expected path is getFilesDir()/IMAGEM_<img_controle>_1.jpeg; for
                // img_controle 5 it would be IMAGEM_5_1.jpeg.
                assertEquals(new File(app.getFilesDir(), "IMAGEM_" + c.getString(0) + "_1.jpeg"), arquivo);
                // A length above zero shows that bytes were written, not just that a path was
                // recorded.
                assertTrue(arquivo.length() > 0);
            }
        }
    }

    /** A product's image row with no picture (img_imagem NULL) after one with a picture is stored with no file, not that one's. */
    @Test
    public void linhaSemImagemNaoLevaAAnterior() throws Exception {
        // The query below finds this row by img_controle 1 and img_sequencia 2.
        ServidorCentral.executaCliente(app, "INSERT INTO imagem VALUES (1, 'PRD', 2, 1, NULL, CURDATE())");

        sincroniza();

        try (Cursor c = DbHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT img_imagem FROM imagem WHERE img_controle = 1 AND img_sequencia = 2", null)) {
            assertTrue(c.moveToFirst());
            // An empty string, so the path of the earlier row with a picture was not carried over.
            assertEquals("", c.getString(0));
        }
    }
}
