/*
 * Tests SelecaoCLIENTEv2, whose searches finish off the main thread and post their results to the
 * main looper. Each query therefore waits through DadosConsultas.espera until the adapter count
 * and the numeroInicial label both reach the expected number. The tests cover search by name, code
 * and document, filtering by city, a blank search, the confirmation dialog for an overdue client,
 * a direct pick for a client in good standing, and a configurable page size. Each test builds the
 * screen into tela before the helpers read it.
 */
package com.mobile.psi.psipedidos3.selecao;

import static com.mobile.psi.psipedidos3.moduloConsultas.DadosConsultas.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesViewModel;
import com.mobile.psi.psipedidos3.moduloClientes.DadosClientes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelecaoCLIENTEv2Test {

    private Application app;
    private DbHelper mydb;
    /**
     * Stays null until a test builds the activity, so clientes, codigos and pesquisa may only be
     * called after that.
     */
    private SelecaoCLIENTEv2 tela;

    @Before
    public void dados() throws Exception {
        mydb = DadosClientes.banco();
        app = RuntimeEnvironment.getApplication();
    }

    private RecyclerView clientes() {
        return tela.findViewById(R.id.selecaoClie_recyclerviewClientes);
    }

    /** The codes the client list shows, once the search has loaded them all. */
    private List<String> codigos(int quantos) throws Exception {
        RecyclerView lista = clientes();
        espera(() -> lista.getAdapter().getItemCount() == quantos
                && ((TextView) tela.findViewById(R.id.selecaoClie_numeroInicial)).getText().toString().equals("" + quantos));
        DadosProdutos.linha(lista, R.id.itemClientesCodigo, "");
        List<String> codigos = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            codigos.add(((TextView) lista.getChildAt(i).findViewById(R.id.itemClientesCodigo)).getText().toString());
        }
        return codigos;
    }

    /**
     * Setting the text starts the search. The wait inside codigos lets the looper and the
     * background search run.
     */
    private List<String> pesquisa(String texto, int quantos) throws Exception {
        ((EditText) tela.findViewById(R.id.selecaoClie_pesquisa)).setText(texto);
        return codigos(quantos);
    }

    @Test
    public void pesquisaPorNomeCodigoEDocumentoNaCidade() throws Exception {
        tela = Robolectric.buildActivity(SelecaoCLIENTEv2.class).setup().get();
        // numeroFinal shows the total found, 2 for "merc".
        assertEquals(Arrays.asList("100", "102"), pesquisa("merc", 2));
        assertEquals("2", ((TextView) tela.findViewById(R.id.selecaoClie_numeroFinal)).getText().toString());
        assertEquals(Arrays.asList("102"), pesquisa("porto merc", 1));
        assertEquals(Arrays.asList("100", "101", "102"), pesquisa("10", 3));
        // A full code finds only that client, while "10" above matched codes 100 to 102.
        assertEquals(Arrays.asList("101"), pesquisa("101", 1));
        // A fragment of the document number finds client 102.
        assertEquals(Arrays.asList("102"), pesquisa("44.555", 1));
        // No match gives zero rows, and the empty-result message becomes visible.
        pesquisa("xyz", 0);
        espera(() -> tela.findViewById(R.id.selecaoClie_textoSemValor).getVisibility() == View.VISIBLE);

        // The city list counts each city's clients; picking one lists them.
        ((EditText) tela.findViewById(R.id.selecaoClie_municipio)).setText("curi");
        RecyclerView cidades = tela.findViewById(R.id.selecaoClie_recyclerviewCidades);
        espera(() -> cidades.getAdapter().getItemCount() == 1);
        View curitiba = DadosProdutos.linha(cidades, R.id.listaCidade_Nome, "Curitiba");
        assertEquals("2", ((TextView) curitiba.findViewById(R.id.listaCidade_numeroClientes)).getText().toString());
        curitiba.findViewById(R.id.itemCidadeCardview).performClick();
        // Picking the city saves control 30 and lists its clients, 100 and 101, with no search
        // text.
        assertEquals("30", mydb.recebeValorSalvo("CIDADE_CONTROLE"));
        assertEquals(Arrays.asList("100", "101"), codigos(2));
        assertEquals(View.VISIBLE, clientes().getVisibility());
        assertEquals(Arrays.asList("100"), pesquisa("merc", 1));

        // Blanks are no search: the list empties and nothing fails.
        pesquisa("   ", 0);
        // The total label drops to "0".
        assertEquals("0", ((TextView) tela.findViewById(R.id.selecaoClie_numeroFinal)).getText().toString());

        // Removing the city saves "" and widens the search back to 102.
        tela.findViewById(R.id.botaoRemoveMunicipioClie).performClick();
        assertEquals("", mydb.recebeValorSalvo("CIDADE_CONTROLE"));
        assertEquals(Arrays.asList("100", "102"), pesquisa("merc", 2));
    }

    @Test
    public void clienteEmAtrasoPedeConfirmacao() throws Exception {
        tela = Robolectric.buildActivity(SelecaoCLIENTEv2.class).setup().get();
        pesquisa("10", 3);
        // Client 100 is the overdue one; its overdue field is visible while 101's is gone.
        View devedor = DadosProdutos.linha(clientes(), R.id.itemClientesCodigo, "100");
        assertEquals(View.VISIBLE, devedor.findViewById(R.id.itemClientesValorAtraso).getVisibility());
        assertEquals(View.GONE, DadosProdutos.linha(clientes(), R.id.itemClientesCodigo, "101").findViewById(R.id.itemClientesValorAtraso).getVisibility());

        // The first click opens the warning dialog with the overdue amount, formatted the same way
        // as DadosClientes.bf. Choosing Sair closes the dialog without picking: the screen stays
        // open and the saved client stays "".
        devedor.findViewById(R.id.itemClientesCardView).performClick();
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals(DadosClientes.bf.formataPreco("50"), ((TextView) aviso.findViewById(R.id.alertDeve_Valor)).getText().toString());
        aviso.findViewById(R.id.alertDeve_Sair).performClick();
        assertFalse(aviso.isShowing());
        assertFalse(tela.isFinishing());
        assertEquals("", mydb.recebeValorSalvo(app.getString(R.string.SelecaoModuloClientes)));

        // Choosing Continuar completes the pick. The result code is 1, and ClientesViewModel then
        // reads client 100, collaborator 7 and the overdue flag.
        devedor.findViewById(R.id.itemClientesCardView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertDeve_Continuar).performClick();
        assertTrue(tela.isFinishing());
        assertEquals(1, shadowOf(tela).getResultCode());
        assertEquals("100", mydb.recebeValorSalvo(app.getString(R.string.SelecaoModuloClientes)));
        ClientesViewModel model = new ClientesViewModel();
        assertEquals("100", model.getCodigoCliente());
        assertEquals("7", model.getCodigoColaborador());
        assertTrue(model.clienteAtrasado());
    }

    @Test
    public void clienteEmDiaVoltaDireto() throws Exception {
        tela = Robolectric.buildActivity(SelecaoCLIENTEv2.class).setup().get();
        // "padaria" finds only 101. A client with nothing overdue gets no dialog and the screen
        // finishes straight away.
        pesquisa("padaria", 1);
        DadosProdutos.linha(clientes(), R.id.itemClientesCodigo, "101").findViewById(R.id.itemClientesCardView).performClick();
        assertTrue(tela.isFinishing());
        assertEquals(1, shadowOf(tela).getResultCode());
        assertEquals("101", mydb.recebeValorSalvo(app.getString(R.string.SelecaoModuloClientes)));
        assertFalse(new ClientesViewModel().clienteAtrasado());
    }

    @Test
    public void paginasDoTamanhoConfigurado() throws Exception {
        for (int i = 103; i < 107; i++) {
            // Adds clients 103 to 106 in city 30, so seven codes (100 to 106) contain "1".
            mydb.insertPSi("cadastro", new String[]{"Cds_controle", "Cds_nome", "Cds_cd_cidade", "Cds_cd_colaborador"},
                    new String[]{"" + i, "Cliente " + i, "30", "7"});
        }
        tela = Robolectric.buildActivity(SelecaoCLIENTEv2.class).setup().get();
        // The configuration dialog starts at 20. A value of 4 is below the minimum of 5: a message
        // dialog shows "Mínimo 5" and the configuration stays open. A value of 5 is accepted,
        // closes the dialog and is saved as CLIENTESRETORNO.
        tela.findViewById(R.id.selecaoClie_configuracao).performClick();
        Dialog configuracao = ShadowDialog.getLatestDialog();
        EditText tamanho = configuracao.findViewById(R.id.alertDialogClie_ClientesCarregadosConf);
        assertEquals("20", tamanho.getText().toString());
        tamanho.setText("4");
        configuracao.findViewById(R.id.alertDialogClie_BotaoAplicarCarregaClientes).performClick();
        assertEquals("Mínimo 5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.builderToastTexto)).getText().toString());
        assertTrue(configuracao.isShowing());
        tamanho.setText("5");
        configuracao.findViewById(R.id.alertDialogClie_BotaoAplicarCarregaClientes).performClick();
        assertFalse(configuracao.isShowing());
        assertEquals("5", SharedPrefe.leituraStringSD("CLIENTESRETORNO", ""));

        ((EditText) tela.findViewById(R.id.selecaoClie_pesquisa)).setText("1");
        // With pages of 5, the first load shows at least 5 rows, while numeroFinal already counts
        // all 7 matches.
        espera(() -> clientes().getAdapter().getItemCount() >= 5);
        assertEquals("7", ((TextView) tela.findViewById(R.id.selecaoClie_numeroFinal)).getText().toString());
        // Reaching the end of the first page loads the next one.
        clientes().scrollToPosition(4);
        // Laying out after the scroll binds the last row of the first page, which triggers the
        // next page. The 100 ms idle runs the work that binding posted, and the wait then requires
        // 7 rows plus a numeroInicial of "7".
        DadosProdutos.linha(clientes(), R.id.itemClientesCodigo, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        espera(() -> clientes().getAdapter().getItemCount() == 7
                && ((TextView) tela.findViewById(R.id.selecaoClie_numeroInicial)).getText().toString().equals("7"));
        assertNotNull(DadosProdutos.linha(clientes(), R.id.itemClientesCodigo, "106"));
    }
}
