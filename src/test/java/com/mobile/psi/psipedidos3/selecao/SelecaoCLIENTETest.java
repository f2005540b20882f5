/*
 * Exercises SelecaoCLIENTE and SelecaoCIDADE over the client data from DadosClientes.banco.
 * Searches go by name words and by code, an empty result hides the list, and clicking a row picks
 * a client. The city picker is reached through the intent the client screen records; its choice is
 * saved as CIDADE_CONTROLE and filters the clients once the client screen resumes. digita types
 * and lets the search start, and textos reads the codes of the laid-out rows.
 */
package com.mobile.psi.psipedidos3.selecao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesViewModel;
import com.mobile.psi.psipedidos3.moduloClientes.DadosClientes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older client and city pickers, which nothing starts: reached by their intents. */
@RunWith(RobolectricTestRunner.class)
public class SelecaoCLIENTETest {

    private Application app;
    private DbHelper mydb;

    @Before
    public void dados() throws Exception {
        mydb = DadosClientes.banco();
        app = RuntimeEnvironment.getApplication();
    }

    /** Types into the field and lets the pause after typing pass (a second, half of it on the wall clock), which starts the search. */
    private static void digita(Activity tela, int campo, String texto) throws InterruptedException {
        ((EditText) tela.findViewById(campo)).setText(texto);
        Thread.sleep(600);
        // Advancing the paused main looper by one second of virtual time runs the delayed search
        // that typing posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns an empty list when the RecyclerView is not visible, so comparing with an empty list
     * also covers a hidden list. Calling linha with "" only forces the layout that creates the
     * rows.
     */
    private static List<String> textos(Activity tela, int lista, int campo) {
        RecyclerView recycler = tela.findViewById(lista);
        List<String> textos = new ArrayList<>();
        if (recycler.getVisibility() == View.VISIBLE) {
            DadosProdutos.linha(recycler, campo, "");
            for (int i = 0; i < recycler.getChildCount(); i++) {
                textos.add(((TextView) recycler.getChildAt(i).findViewById(campo)).getText().toString());
            }
        }
        return textos;
    }

    @Test
    public void pesquisaPorNomeECodigoEEscolhe() throws Exception {
        SelecaoCLIENTE tela = Robolectric.buildActivity(SelecaoCLIENTE.class).setup().get();
        // Both words have to match, so "porto merc" narrows the list to client 102 alone.
        digita(tela, R.id.selecaoCliente_pesquisaa, "porto merc");
        assertEquals(Arrays.asList("102"), textos(tela, R.id.selecaoCliente_recyclerview, R.id.itemClientesCodigo));
        digita(tela, R.id.selecaoCliente_pesquisaa, "xyz");
        assertEquals(View.GONE, tela.findViewById(R.id.selecaoCliente_recyclerview).getVisibility());

        // This click switches to search by code and hides the city bar. After it, "10" matches
        // codes 100, 101 and 102.
        tela.findViewById(R.id.selecaoCLientes_pesquisaControle).performClick();
        assertEquals(View.GONE, tela.findViewById(R.id.selecaoMunicipioLinearLayout).getVisibility());
        digita(tela, R.id.selecaoCliente_pesquisaa, "10");
        assertEquals(Arrays.asList("100", "101", "102"), textos(tela, R.id.selecaoCliente_recyclerview, R.id.itemClientesCodigo));
        RecyclerView lista = tela.findViewById(R.id.selecaoCliente_recyclerview);
        // Client 100 is the one with an overdue amount, so its overdue field is visible.
        assertEquals(View.VISIBLE, DadosProdutos.linha(lista, R.id.itemClientesCodigo, "100").findViewById(R.id.itemClientesValorAtraso).getVisibility());
        DadosProdutos.linha(lista, R.id.itemClientesCodigo, "101").findViewById(R.id.itemClientesCardView).performClick();

        // Picking a row finishes the screen with result code 1 and saves the code under
        // SelecaoModuloClientes. ClientesViewModel reads that same saved value back.
        assertTrue(tela.isFinishing());
        assertEquals(1, shadowOf(tela).getResultCode());
        assertEquals("101", mydb.recebeValorSalvo(app.getString(R.string.SelecaoModuloClientes)));
        assertEquals("101", new ClientesViewModel().getCodigoCliente());
    }

    @Test
    public void cidadeEscolhidaFiltraOsClientes() throws Exception {
        ActivityController<SelecaoCLIENTE> controle = Robolectric.buildActivity(SelecaoCLIENTE.class).setup();
        SelecaoCLIENTE clientes = controle.get();
        // Robolectric records the started intent instead of launching it. The test then builds
        // SelecaoCIDADE from that same intent.
        clientes.findViewById(R.id.selecaoCliente_municipio).performClick();
        Intent abre = shadowOf(clientes).getNextStartedActivity();
        assertEquals(SelecaoCIDADE.class.getName(), abre.getComponent().getClassName());

        // Pausing the client screen here and resuming it later follows the real return from the
        // picker, and the resume is where the list reloads with the city filter.
        controle.pause();
        SelecaoCIDADE cidades = Robolectric.buildActivity(SelecaoCIDADE.class, abre).setup().get();
        digita(cidades, R.id.selecaoCidade_pesquisa, "curi");
        // The city row shows its client count, 2 for Curitiba.
        assertEquals(Arrays.asList("2"), textos(cidades, R.id.selecaoCidade_recyclerview, R.id.listaCidade_numeroClientes));
        DadosProdutos.linha(cidades.findViewById(R.id.selecaoCidade_recyclerview), R.id.listaCidade_Nome, "Curitiba")
                .findViewById(R.id.itemCidadeCardview).performClick();
        assertTrue(cidades.isFinishing());
        // The chosen city's control, 30, is saved for the client screen to read.
        assertEquals("30", mydb.recebeValorSalvo("CIDADE_CONTROLE"));

        controle.resume();
        // After resume the city name appears as the hint, and the list already holds only that
        // city's clients, with no search text typed.
        assertEquals("Curitiba", ((TextView) clientes.findViewById(R.id.selecaoCliente_municipio)).getHint().toString());
        assertEquals(Arrays.asList("100", "101"), textos(clientes, R.id.selecaoCliente_recyclerview, R.id.itemClientesCodigo));
        digita(clientes, R.id.selecaoCliente_pesquisaa, "merc");
        assertEquals(Arrays.asList("100"), textos(clientes, R.id.selecaoCliente_recyclerview, R.id.itemClientesCodigo));

        // Removing the city saves "" as CIDADE_CONTROLE. The same "merc" search then finds 102
        // again.
        clientes.findViewById(R.id.botaoRemoveMunicipio).performClick();
        assertEquals("", mydb.recebeValorSalvo("CIDADE_CONTROLE"));
        digita(clientes, R.id.selecaoCliente_pesquisaa, "merc");
        assertEquals(Arrays.asList("100", "102"), textos(clientes, R.id.selecaoCliente_recyclerview, R.id.itemClientesCodigo));
    }
}
