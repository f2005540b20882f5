/*
 * Robolectric tests of the client module over the data that DadosClientes.banco() stores. Each
 * test starts Clientes through an ActivityController. escolhe plays the client picker round trip,
 * aba selects a tab and waits for its fragment to be resumed, and lista waits for a list to reach
 * a row count. texto and fundo read text and background resources from laid-out rows and pages.
 * The tests cover the Dados, Pedidos, Títulos and Histórico tabs and the screens they open,
 * visits, route, phone, contacts, new orders, rotation, and the title and note detail screens on
 * their own.
 */
package com.mobile.psi.psipedidos3.moduloClientes;

import static com.mobile.psi.psipedidos3.moduloClientes.DadosClientes.HOJE;
import static com.mobile.psi.psipedidos3.moduloClientes.DadosClientes.bf;
import static com.mobile.psi.psipedidos3.moduloConsultas.DadosConsultas.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.moduloClientes.fragmentPagerAdapter.Clientes;
import com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes.Cliente1DadosFragment;
import com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes.Cliente2PedidosFragment;
import com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes.Cliente2TitulosFragment;
import com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes.Cliente3HistoricoFragment;
import com.mobile.psi.psipedidos3.moduloClientes.historicoDetalhes.HistoricoDetalhes;
import com.mobile.psi.psipedidos3.moduloClientes.historicoDetalhes.notaDetalhes.NotaDetalhes;
import com.mobile.psi.psipedidos3.moduloClientes.titulosDetalhes.TitulosDetalhes;
import com.mobile.psi.psipedidos3.moduloConsultas.ProdutosDocumento;
import com.mobile.psi.psipedidos3.moduloConsultas.ProdutosPedido;
import com.mobile.psi.psipedidos3.moduloPedidos.TipoPedido;
import com.mobile.psi.psipedidos3.moduloPedidos.pedidoPagerAdapter.Pedidos;
import com.mobile.psi.psipedidos3.selecao.DadosProdutos;
import com.mobile.psi.psipedidos3.selecao.SelecaoCLIENTEv2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClientesTest {

    private Application app;
    private DbHelper mydb;
    /**
     * Kept so escolhe can pause, stop, restart and resume Clientes around the picker, and so a
     * test can recreate it.
     */
    private ActivityController<Clientes> controle;

    @Before
    public void dados() throws Exception {
        mydb = DadosClientes.banco();
        app = RuntimeEnvironment.getApplication();
        // The main menu's Clientes tile.
        controle = Robolectric.buildActivity(Clientes.class, new Intent(app, Clientes.class)).setup();
    }

    /** Picks the client on the Dados tab through the client picker, as the seller does. */
    private void escolhe(String codigo) throws Exception {
        // Clicking the client code on Dados must start SelecaoCLIENTEv2 for a result. Clientes is
        // paused and stopped while the picker runs, as when one screen covers another.
        Clientes tela = controle.get();
        tela.findViewById(R.id.cliDados_Cadastro).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(SelecaoCLIENTEv2.class.getName(), pedido.intent.getComponent().getClassName());
        controle.pause().stop();
        // The picker is built from the intent Clientes sent, so it gets the same extras.
        SelecaoCLIENTEv2 selecao = Robolectric.buildActivity(SelecaoCLIENTEv2.class, pedido.intent).setup().get();
        ((EditText) selecao.findViewById(R.id.selecaoClie_pesquisa)).setText(codigo);
        RecyclerView lista = selecao.findViewById(R.id.selecaoClie_recyclerviewClientes);
        // Waits until the search leaves exactly one client and the counter shows "1", so the tap
        // below hits the searched client.
        espera(() -> lista.getAdapter().getItemCount() == 1
                && ((TextView) selecao.findViewById(R.id.selecaoClie_numeroInicial)).getText().toString().equals("1"));
        DadosProdutos.linha(lista, R.id.itemClientesCodigo, codigo).findViewById(R.id.itemClientesCardView).performClick();
        // The picker may stop at a dialog instead of finishing; its Continuar button completes the
        // choice.
        if (!selecao.isFinishing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.alertDeve_Continuar).performClick();
        }
        // Hands the picker's result code and intent back to Clientes, as Android does when the
        // picker closes. Then Clientes is restarted and resumed.
        shadowOf(tela).receiveResult(pedido.intent, shadowOf(selecao).getResultCode(), shadowOf(selecao).getResultIntent());
        controle.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the tab by its label and gives back its page once it is shown. */
    private View aba(int posicao, Class<? extends Fragment> classe) throws Exception {
        // Tabs are chosen by position: 0 Dados, 1 Pedidos, 2 Títulos, 3 Histórico, going by the
        // fragments the tests pair with them.
        Clientes tela = controle.get();
        ((TabLayout) tela.findViewById(R.id.tabs)).getTabAt(posicao).select();
        // A one-slot array, because the waiting lambda cannot assign a local variable.
        View[] pagina = new View[1];
        espera(() -> {
            // Each check advances the main looper by 20 ms, so the tab change and the fragment
            // transaction can complete.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
                // Only a resumed fragment of the class counts, so a page that is created but not
                // yet shown is not returned.
                if (classe.isInstance(f) && f.isResumed()) {
                    pagina[0] = f.getView();
                }
            }
            return pagina[0] != null;
        });
        return pagina[0];
    }

    /**
     * Waits for an exact item count, so a list that is still filling, or that has too many rows,
     * fails through espera.
     */
    private static RecyclerView lista(View pagina, int id, int linhas) throws Exception {
        RecyclerView recycler = pagina.findViewById(id);
        espera(() -> recycler.getAdapter().getItemCount() == linhas);
        DadosProdutos.linha(recycler, View.NO_ID, ""); // lays the rows out
        return recycler;
    }

    /**
     * getChildAt takes the position among laid-out children, which matches the adapter position
     * while all rows fit on screen.
     */
    private static String texto(RecyclerView recycler, int linha, int id) {
        return ((TextView) recycler.getChildAt(linha).findViewById(id)).getText().toString();
    }

    /**
     * Gives the drawable resource the background was inflated from, compared against R.drawable
     * constants.
     */
    private static int fundo(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void abasMostramOClienteEscolhido() throws Exception {
        escolhe("100");
        Clientes tela = controle.get();
        View dados = aba(0, Cliente1DadosFragment.class);
        assertEquals("100", ((TextView) dados.findViewById(R.id.cliDados_Cadastro)).getText().toString());
        assertEquals("Mercado Central", ((TextView) dados.findViewById(R.id.cliDados_Nome)).getText().toString());
        assertEquals("Curitiba", ((TextView) dados.findViewById(R.id.cliDados_Cidade)).getText().toString());
        assertEquals("Vendedor Sete", ((TextView) dados.findViewById(R.id.cliDados_Colaborador)).getText().toString());
        // Client 100's page uses the blue-red background; client 102 gets the light-blue one in a
        // later test.
        assertEquals(R.drawable.layout_azul_vermelho_background, fundo(dados));

        View pedidos = aba(1, Cliente2PedidosFragment.class);
        RecyclerView listaPedidos = lista(pedidos, R.id.clienteHistorico_recyclerview, 1);
        assertEquals("11", texto(listaPedidos, 0, R.id.itemPedi_Codigo));
        assertEquals(R.drawable.layout_azul_vermelho_background, fundo(pedidos));
        listaPedidos.getChildAt(0).findViewById(R.id.itemPedi_Pdf).performClick();
        assertEquals(ProdutosPedido.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        listaPedidos.getChildAt(0).findViewById(R.id.itemPedidosCardview).performClick();
        assertEquals(Pedidos.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        // Opening the order saves its control number, 11, for the order screens.
        assertEquals("11", mydb.recebeValorSalvo(app.getString(R.string.PedidoControle)));

        // The date one month before HOJE. Its yyyy-MM-dd form is cut to MM-yyyy for the title
        // list: characters 5–7 are the month, 0–4 the year.
        String vencido = bf.dataContaMes(HOJE, -1);
        View titulos = aba(2, Cliente2TitulosFragment.class);
        RecyclerView listaTitulos = lista(titulos, R.id.clienteTitulos_recyclerview, 1);
        assertEquals(vencido.substring(5, 7) + "-" + vencido.substring(0, 4), texto(listaTitulos, 0, R.id.listaTITULOS_Data));
        // The overdue total fills in separately from the list, so it is waited for.
        espera(() -> ((TextView) titulos.findViewById(R.id.clienteTitulos_TotalEmAtraso)).getText().toString().equals(bf.formataPreco("50")));
        listaTitulos.getChildAt(0).findViewById(R.id.itemTitulosCardview).performClick();
        Intent abreTitulos = shadowOf(tela).getNextStartedActivity();
        assertEquals(TitulosDetalhes.class.getName(), abreTitulos.getComponent().getClassName());
        Activity detalhesTitulos = Robolectric.buildActivity(TitulosDetalhes.class, abreTitulos).setup().get();
        // The detail activity's decor view serves as the root for finding its list.
        RecyclerView listaDetalhes = lista(detalhesTitulos.getWindow().getDecorView(), R.id.tituloDetalhesRecyclerview, 1);
        assertEquals("5501", texto(listaDetalhes, 0, R.id.itemTitulosDet_NotaDesc));
        assertEquals(bf.ajeitaDataEnviada(vencido), texto(listaDetalhes, 0, R.id.itemTitulosDet_VencimentoDesc));

        View historico = aba(3, Cliente3HistoricoFragment.class);
        RecyclerView listaHistorico = lista(historico, R.id.clienteHistorico_recyclerview, 1);
        assertEquals(bf.formataPreco("200"), texto(listaHistorico, 0, R.id.listaHistorico_Total));
        listaHistorico.getChildAt(0).findViewById(R.id.itemTitulosCardview).performClick();
        Intent abreHistorico = shadowOf(tela).getNextStartedActivity();
        assertEquals(HistoricoDetalhes.class.getName(), abreHistorico.getComponent().getClassName());
        Activity notas = Robolectric.buildActivity(HistoricoDetalhes.class, abreHistorico).setup().get();
        RecyclerView listaNotas = lista(notas.getWindow().getDecorView(), R.id.historicoDetalhesRecyclerview, 2);
        // The note row is picked by its number, 5502, not by its position among the two rows.
        View nota = DadosProdutos.linha(listaNotas, R.id.itemlistaHistoricoDesc_Nota, "5502");
        nota.findViewById(R.id.cardviewHistoricoDetalhes).performClick();
        Intent abreDocumento = shadowOf(notas).getNextStartedActivity();
        assertEquals(ProdutosDocumento.class.getName(), abreDocumento.getComponent().getClassName());
        ProdutosDocumento documento = Robolectric.buildActivity(ProdutosDocumento.class, abreDocumento).setup().get();
        WebView webView = documento.findViewById(R.id.webviewHtmlDocumentoPrevia);
        // The document's HTML is loaded after setup, so the test waits for a load before reading
        // it.
        espera(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("5502") && html.contains("Parafuso Sextavado"));
    }

    /** A title of the month with no master document shows no number, not the one of the title before it. */
    @Test
    public void tituloSemDocumentoMestreFicaSemNumero() throws Exception {
        // The month as yyyy-MM, one month before HOJE.
        String mes = bf.dataContaMes(HOJE, -1).substring(0, 7);
        // Title 900 moves to the first day of that month, and a second title, 902, is added for
        // client 100 on the 28th. Both are listed, 900 first.
        mydb.updatePSi("documentos_vencimento", new String[]{"dcv_data_vencimento"}, new String[]{mes + "-01"}, new String[]{"dcv_controle=900"});
        mydb.insertPSi("documentos_vencimento", new String[]{"dcv_cd_empresa", "dcv_controle", "dcv_cd_cadastro", "dcv_sequencia", "dcv_data_vencimento", "dcv_situacao", "dcv_saldo"},
                new String[]{"1", "902", "100", "1", mes + "-28", "0", "20"});
        // The detail screen is opened directly, so the selected client is saved as the picker
        // would save it.
        mydb.salvaValor(app.getString(R.string.SelecaoModuloClientes), "100");
        Activity detalhes = Robolectric.buildActivity(TitulosDetalhes.class,
                new Intent(app, TitulosDetalhes.class).putExtra("DATA_TITULOS", mes)).setup().get();
        RecyclerView lista = lista(detalhes.getWindow().getDecorView(), R.id.tituloDetalhesRecyclerview, 2);
        assertEquals("5501", texto(lista, 0, R.id.itemTitulosDet_NotaDesc));
        // The second row's number is empty instead of repeating 5501 from the row before it.
        assertEquals("", texto(lista, 1, R.id.itemTitulosDet_NotaDesc));
    }

    @Test
    public void clienteSegueNasAbasAoGirarATela() throws Exception {
        escolhe("100");
        // recreate rebuilds Clientes as a rotation does; the tabs must still show client 100's
        // orders and history without a new pick.
        controle.recreate();
        View pedidos = aba(1, Cliente2PedidosFragment.class);
        assertEquals("11", texto(lista(pedidos, R.id.clienteHistorico_recyclerview, 1), 0, R.id.itemPedi_Codigo));
        View historico = aba(3, Cliente3HistoricoFragment.class);
        lista(historico, R.id.clienteHistorico_recyclerview, 1);
    }

    @Test
    public void registraVisitaEMostraOHistorico() throws Exception {
        escolhe("102");
        View dados = aba(0, Cliente1DadosFragment.class);
        assertEquals(R.drawable.layout_azul_claro_background, fundo(dados));
        dados.findViewById(R.id.cliDados_VisitaHistorico).performClick();
        // Before any visit, the history button shows only this message dialog.
        assertEquals("Cliente não possui histórico de visitas !", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.builderToastTexto)).getText().toString());

        dados.findViewById(R.id.textviewVisita).performClick();
        Dialog confirma = ShadowDialog.getLatestDialog();
        // The confirmation text contains today's date in display form.
        assertTrue(((TextView) confirma.findViewById(R.id.builderTexto)).getText().toString().contains(bf.ajeitaDataEnviada(HOJE)));
        confirma.findViewById(R.id.builderBotaoDireito).performClick();
        // Exactly one visit row for client 102, collaborator 7 and today.
        assertEquals(1, mydb.countWhereTabela("visita", " WHERE vis_cd_cadastro='102' AND vis_cd_colaborador='7' AND vis_data='" + HOJE + "' "));
        assertEquals(bf.ajeitaDataEnviada(HOJE), ((TextView) dados.findViewById(R.id.cliDados_Visita)).getText().toString());

        dados.findViewById(R.id.cliDados_VisitaHistorico).performClick();
        RecyclerView visitas = ShadowDialog.getLatestDialog().findViewById(R.id.alertbuilder_recyclerview);
        // After the visit, the history dialog lists one entry.
        assertEquals(1, visitas.getAdapter().getItemCount());
    }

    @Test
    public void rotaTelefoneContatoENovoPedido() throws Exception {
        // A contact for client 100, added before the pick so the Dados page shows the contact
        // section.
        mydb.insertPSi("cad_esp", new String[]{"cde_controle", "cde_sequencia", "cde_sequencia_01", "cde_campo01"}, new String[]{"100", "10", "1", "Joana Lima"});
        escolhe("100");
        Clientes tela = controle.get();
        View dados = aba(0, Cliente1DadosFragment.class);

        dados.findViewById(R.id.cliDados_Rota).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertRotas_Fantasia).performClick();
        Intent rota = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rota.getAction());
        // The destination "Central, Curitiba, PR" is URL-encoded, with %2C for each comma and +
        // for each space.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=Central%2C+Curitiba%2C+PR&travelmode=driving", rota.getDataString());

        dados.findViewById(R.id.cliDados_TelefoneBotao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertTel_telefone).performClick();
        Intent telefone = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, telefone.getAction());
        assertEquals("tel:4133330000", telefone.getDataString());

        assertEquals(View.VISIBLE, dados.findViewById(R.id.layoutClientesContato).getVisibility());
        dados.findViewById(R.id.cliDados_Contato).performClick();
        RecyclerView contatos = ShadowDialog.getLatestDialog().findViewById(R.id.alertbuilder_recyclerview);
        // The first call lays out the dialog's rows, so the second can find Joana Lima among them.
        DadosProdutos.linha(contatos, R.id.listaCont_Nome, "");
        assertNotNull(DadosProdutos.linha(contatos, R.id.listaCont_Nome, "Joana Lima"));

        dados.findViewById(R.id.textviewNovoPedido).performClick();
        assertEquals(TipoPedido.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        // Starting a new order saves control number 13 for the order screens.
        assertEquals("13", mydb.recebeValorSalvo(app.getString(R.string.PedidoControle)));
    }

    @Test
    public void notaDetalhesListaOsProdutosDaNota() throws Exception {
        // NotaDetalhes is opened directly with note 900 of company 1 and must list its one
        // product.
        Intent i = new Intent(app, NotaDetalhes.class);
        i.putExtra("NOTA_CONTROLE", "900");
        i.putExtra("EMPRESA_CONTROLE", "1");
        Activity nota = Robolectric.buildActivity(NotaDetalhes.class, i).setup().get();
        RecyclerView produtos = lista(nota.getWindow().getDecorView(), R.id.notaDetalhesRecyclerview, 1);
        assertEquals("Parafuso Sextavado", texto(produtos, 0, R.id.itemListaNotaDetalhes_Produto));
        assertEquals("01.01", texto(produtos, 0, R.id.itemListaNotaDetalhes_Estruturado));
    }
}
