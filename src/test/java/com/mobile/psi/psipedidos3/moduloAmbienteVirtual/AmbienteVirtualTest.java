/*
 * A Robolectric test of the virtual-environment list and the HTML viewer it opens. Before the
 * test, DbHelper's static instance is cleared through reflection, so a new database is built. The
 * test stores two psi_html rows with the same file name for two companies and opens
 * AmbienteVirtual. It checks both cards, then clicks the second one. The intent that click starts
 * is used to build VisualizarHtml, and its title and loaded HTML are checked.
 */
package com.mobile.psi.psipedidos3.moduloAmbienteVirtual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AmbienteVirtualTest {

    @Before
    public void novoBanco() throws Exception {
        // DbHelper keeps an earlier test's database in a static.
        Field instancia = DbHelper.class.getDeclaredField("mInstance");
        // setAccessible lets the reflective write go through whatever access the field declares;
        // the null target works because the field is static.
        instancia.setAccessible(true);
        instancia.set(null, null);
    }

    @Test
    public void listaOsDocumentosEAbreOEscolhido() {
        Application app = RuntimeEnvironment.getApplication();
        // The rows the sync (SincronizacaoFuncoes.conectaFtpGravaHtml) stores for each file it fetches.
        String[] campos = {"phl_colaborador", "phl_empresa", "phl_nome_empresa", "phl_nome", "phl_html_texto"};
        DbHelper db = DbHelper.getInstance(app);
        db.insertPSi("psi_html", campos, new String[]{"0007", "12", "EMPRESA UM", "TABELA.HTML", "<html><body>Tabela um</body></html>\n"});
        db.insertPSi("psi_html", campos, new String[]{"0007", "13", "EMPRESA DOIS", "TABELA.HTML", "<html><body>Tabela dois</body></html>\n"});

        AmbienteVirtual lista = Robolectric.buildActivity(AmbienteVirtual.class).setup().get();
        // Idling the main looper lets the list bind its rows before the views are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cartoes = lista.findViewById(R.id.ambienteVirtualRecyclerview);
        // One card per stored row; the second card is the one from the second insert.
        assertEquals(2, cartoes.getChildCount());
        assertEquals("EMPRESA DOIS", ((TextView) cartoes.getChildAt(1).findViewById(R.id.listaHtml_NomeEmpresa)).getText().toString());
        // The card shows the file name without its extension: "TABELA.HTML" becomes "TABELA".
        assertEquals("TABELA", ((TextView) cartoes.getChildAt(1).findViewById(R.id.listaHtml_nomeArrumado)).getText().toString());

        cartoes.getChildAt(1).findViewById(R.id.cardviewAmbienteVirtual).performClick();
        Intent abre = shadowOf(lista).getNextStartedActivity();
        // The viewer is built from the exact intent the click started, so any extras it carries
        // reach it.
        VisualizarHtml documento = Robolectric.buildActivity(VisualizarHtml.class, abre).setup().get();
        WebView pagina = documento.findViewById(R.id.webviewHtmlVisualizacao);
        // The title keeps the full file name, and the HTML is loaded unchanged, trailing newline
        // included.
        assertEquals("TABELA.HTML", documento.getSupportActionBar().getTitle());
        assertEquals("<html><body>Tabela dois</body></html>\n", shadowOf(pagina).getLastLoadDataWithBaseURL().data);
    }
}
