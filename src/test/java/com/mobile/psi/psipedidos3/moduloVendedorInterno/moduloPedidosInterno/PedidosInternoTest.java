/*
 * Exercises the internal order screen PedidosInterno against the ERP reached through
 * ServidorCentral. Orders are opened from the client's Pedidos tab or created through TipoPedido,
 * products are added through SelecaoPRODUTOv3 and then its detail or size-grid screen, and Salvar
 * is checked in the ERP's tables. The helpers chain in that order: abaPedidos selects client 100
 * and shows the tab, pedidoDaAba taps an order there, adicionaProduto runs the pick-and-detail
 * round trip. Activity results are handed back by hand with receiveResult, and the order screen is
 * paused and resumed so it reloads what the other screens saved.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloPedidosInterno;

import static com.mobile.psi.psipedidos3.bancoDeDados.ServidorCentral.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.ServidorCentral;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.moduloConsultas.ProdutosPedido;
import com.mobile.psi.psipedidos3.moduloPedidos.TipoPedido;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloClientesInterno.ClientesInterno;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.selecaoInterno.CombinacaoV2Interno;
import com.mobile.psi.psipedidos3.selecao.DadosProdutos;
import com.mobile.psi.psipedidos3.selecao.SelecaoPRODUTOv3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.ResultSet;

/** The internal order: typed, filled from the ERP's products, saved into the ERP. */
@RunWith(RobolectricTestRunner.class)
public class PedidosInternoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null when the view is absent, for instance on a page not yet inflated, so conditions
     * written as "literal".equals(texto(...)) simply stay false until the view exists.
     */
    private static String texto(Activity tela, int id) {
        TextView campo = tela.findViewById(id);
        return campo == null ? null : campo.getText().toString();
    }

    /** The client's Pedidos tab, as the client area shows it once client 100 is picked (what the picker saves). */
    private ClientesInterno abaPedidos() throws Exception {
        ClientesInterno clientes = Robolectric.buildActivity(ClientesInterno.class).setup().get();
        // The client choice and the INTERNO_CARREGA_PEDIDOS flag are set before the Pedidos page
        // is shown, so the page loads the orders of client 100.
        DbHelper.getInstance(app).salvaValor(app.getString(R.string.SelecaoModuloClientes), "100");
        SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PEDIDOS", true);
        ((ViewPager2) clientes.findViewById(R.id.viewpagerClientes)).setCurrentItem(1, false);
        // ViewPager2 inflates the page later, so its recycler is awaited rather than read right
        // away.
        espera(() -> clientes.findViewById(R.id.int_clienteHistorico_recyclerview) != null);
        return clientes;
    }

    /** The order with this code, tapped in the client's Pedidos tab: the Intent that the tap starts. */
    private Intent pedidoDaAba(String codigo) throws Exception {
        // Each call builds a new ClientesInterno, so a test can read the tab again after saving.
        ClientesInterno clientes = abaPedidos();
        RecyclerView pedidos = clientes.findViewById(R.id.int_clienteHistorico_recyclerview);
        espera(() -> DadosProdutos.linha(pedidos, R.id.listaPedidosInt_Codigo, codigo) != null);
        DadosProdutos.linha(pedidos, R.id.listaPedidosInt_Codigo, codigo).findViewById(R.id.itemPedidosIntCardview).performClick();
        // The Intent is returned without being built, so each test builds the activity itself and
        // can keep its controller.
        return shadowOf(clientes).getNextStartedActivity();
    }

    /** Produtos tab: the product picked in SelecaoPRODUTOv3, its quantity and discount typed in ProdutoDetalhesInternov3. */
    private void adicionaProduto(PedidosInterno pedido, String descricao, String quantidade, String desconto, String estoque) throws Exception {
        pedido.findViewById(R.id.botaoNovoProdutoInterno).performClick();
        Intent abreSelecao = shadowOf(pedido).getNextStartedActivity();
        SelecaoPRODUTOv3 selecao = Robolectric.buildActivity(SelecaoPRODUTOv3.class, abreSelecao).setup().get();
        RecyclerView lista = selecao.findViewById(R.id.selecaoPrd_recyclerviewProdutos);
        // The product is found by its description text in the selection list.
        espera(() -> DadosProdutos.linha(lista, R.id.listaUltimate_descricao, descricao) != null);
        DadosProdutos.linha(lista, R.id.listaUltimate_descricao, descricao).findViewById(R.id.itemProdutoUltimateCardview).performClick();
        Intent abreDetalhes = shadowOf(selecao).getNextStartedActivity();
        // Only a product without sizes lands on ProdutoDetalhesInternov3; a sized product opens
        // CombinacaoV2Interno instead, as the grid test shows.
        assertEquals(ProdutoDetalhesInternov3.class.getName(), abreDetalhes.getComponent().getClassName());
        ProdutoDetalhesInternov3 detalhes = Robolectric.buildActivity(ProdutoDetalhesInternov3.class, abreDetalhes).setup().get();
        // Price and stock fill asynchronously; both must be loaded before the stock is checked and
        // the fields are typed.
        espera(() -> !texto(detalhes, R.id.prdDetaINT_Unitario).equals("") && !texto(detalhes, R.id.prdDetaINT_Estoque).equals(""));
        assertEquals(estoque, texto(detalhes, R.id.prdDetaINT_Estoque));
        ((EditText) detalhes.findViewById(R.id.prdDetaINT_Quantidade)).setText(quantidade);
        ((EditText) detalhes.findViewById(R.id.prdDetaINT_Desconto)).setText(desconto);
        detalhes.findViewById(R.id.produtoDetalhesINT_Adicionar).performClick();
        // Adicionar must close the details screen at once.
        assertTrue(detalhes.isFinishing());
        // Activities built one by one are not linked, so the details' OK result is delivered to
        // the selection screen by hand, which must then close too.
        shadowOf(selecao).receiveResult(abreDetalhes, Activity.RESULT_OK, new Intent());
        assertTrue(selecao.isFinishing());
    }

    /**
     * With the discount check on (UTILIZATESTESDESCONTO), an open order whose line takes more off than the
     * ERP's discount rule allows loads with the line marked, and Salvar refuses it.
     */
    @Test
    public void descontoAcimaDaRegraMarcaOItemERecusaOPedido() throws Exception {
        // The flag string turns the discount check on for the order's load and save.
        recusaDescontoAcimaDaRegra("NNSSNNNN");
    }

    /** With the flex check on too (UTILIZAFLEX), a flex balance that is not negative does not clear the discount refusal. */
    @Test
    public void flexEmDiaNaoLiberaDescontoAcimaDaRegra() throws Exception {
        // Differs from the previous test's string only in the fifth character, the flex check
        // named above.
        recusaDescontoAcimaDaRegra("NNSSSNNN");
    }

    private void recusaDescontoAcimaDaRegra(String idCampo) throws Exception {
        ServidorCentral.menuInterno(app, idCampo, "5");
        Intent abrePedido = pedidoDaAba("904");
        assertEquals(PedidosInterno.class.getName(), abrePedido.getComponent().getClassName());
        PedidosInterno pedido = Robolectric.buildActivity(PedidosInterno.class, abrePedido).setup().get();

        RecyclerView itens = pedido.findViewById(R.id.pedidoProdutosint_recyclervieww);
        espera(() -> DadosProdutos.linha(itens, R.id.listaPedidos_Produto, "1") != null);
        CardView item = DadosProdutos.linha(itens, R.id.listaPedidos_Produto, "1").findViewById(R.id.itemProdutoCardview);
        assertEquals(ContextCompat.getColor(app, R.color.vermelhoFundoInicial), item.getCardBackgroundColor().getDefaultColor());

        ((ViewPager) pedido.findViewById(R.id.viewpagerPedidosInterno)).setCurrentItem(1);
        // Waits for the Outros page to load its condition, so Salvar runs on a fully loaded order.
        espera(() -> "A Vista".equals(texto(pedido, R.id.pedidosOutrosInterno_CondicaoDescricao)));
        pedido.findViewById(R.id.botaoSalvarPedidoInterno).performClick();
        // Waits for the toast dialog; its text only has to start with the refusal, so any detail
        // after it is accepted.
        espera(() -> ShadowDialog.getLatestDialog().findViewById(R.id.builderToastTexto) != null);
        String aviso = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.builderToastTexto)).getText().toString();
        assertTrue(aviso, aviso.startsWith("Produtos com desconto acima do permitido."));
        // The screen stays open because nothing was saved.
        assertFalse(pedido.isFinishing());
    }

    /**
     * The freight typed in Outros dados becomes a line of the ERP's freight product (FRETE_CONTROLE_INTERNO),
     * whose details keep quantity 1 and show no stock.
     */
    @Test
    public void freteDoPedidoAbreComQuantidadeFixa() throws Exception {
        ServidorCentral.menuInterno(app, "NNSNNNNN", "5");
        PedidosInterno pedido = Robolectric.buildActivity(PedidosInterno.class, pedidoDaAba("900")).setup().get();
        RecyclerView itens = pedido.findViewById(R.id.pedidoProdutosint_recyclervieww);
        // Order 900 opens with two lines.
        espera(() -> itens.getAdapter().getItemCount() == 2);

        ViewPager abas = pedido.findViewById(R.id.viewpagerPedidosInterno);
        abas.setCurrentItem(1);
        espera(() -> "Entregar pela manhã".equals(texto(pedido, R.id.pedidosOutrosInterno_Observacao)));
        ((EditText) pedido.findViewById(R.id.pedidosOutrosInterno_Frete)).setText("12");
        abas.setCurrentItem(0);
        espera(() -> DadosProdutos.linha(itens, R.id.listaPedidos_Produto, "3") != null);
        DadosProdutos.linha(itens, R.id.listaPedidos_Produto, "3").findViewById(R.id.itemProdutoCardview).performClick();
        Intent abreFrete = shadowOf(pedido).getNextStartedActivity();
        ProdutoDetalhesInternov3 frete = Robolectric.buildActivity(ProdutoDetalhesInternov3.class, abreFrete).setup().get();
        espera(() -> "Frete".equals(texto(frete, R.id.prdDetaINT_Descricao)));
        // The freight line's quantity is fixed at 1 and cannot be edited.
        assertEquals("1", texto(frete, R.id.prdDetaINT_Quantidade));
        assertFalse(frete.findViewById(R.id.prdDetaINT_Quantidade).isEnabled());
        // The freight amount becomes the unit price, shown with two decimals and a comma: 12
        // becomes 12,00.
        assertEquals("12,00", texto(frete, R.id.prdDetaINT_Unitario));
        // The stock block is hidden for freight, which has no stock.
        assertEquals(View.GONE, frete.findViewById(R.id.linearLayoutINT_EstoqueDetalhes).getVisibility());
    }

    /**
     * A product sold in sizes is added from its grid (CombinacaoV2Interno, stock per size) to an open order,
     * which Salvar writes over the ERP's order.
     */
    @Test
    public void tamanhoEscolhidoNaGradeAlteraOPedidoAberto() throws Exception {
        ServidorCentral.menuInterno(app, "NNSNNNNN", "5");
        // The controller is kept so the order screen can be paused and resumed after the grid
        // closes.
        ActivityController<PedidosInterno> controle = Robolectric.buildActivity(PedidosInterno.class, pedidoDaAba("900")).setup();
        PedidosInterno pedido = controle.get();
        RecyclerView itens = pedido.findViewById(R.id.pedidoProdutosint_recyclervieww);
        espera(() -> itens.getAdapter().getItemCount() == 2);

        pedido.findViewById(R.id.botaoNovoProdutoInterno).performClick();
        SelecaoPRODUTOv3 selecao = Robolectric.buildActivity(SelecaoPRODUTOv3.class, shadowOf(pedido).getNextStartedActivity()).setup().get();
        RecyclerView produtos = selecao.findViewById(R.id.selecaoPrd_recyclerviewProdutos);
        espera(() -> DadosProdutos.linha(produtos, R.id.listaUltimate_descricao, "Camiseta Polo") != null);
        DadosProdutos.linha(produtos, R.id.listaUltimate_descricao, "Camiseta Polo").findViewById(R.id.itemProdutoUltimateCardview).performClick();
        Intent abreGrade = shadowOf(selecao).getNextStartedActivity();
        assertEquals(CombinacaoV2Interno.class.getName(), abreGrade.getComponent().getClassName());
        CombinacaoV2Interno grade = Robolectric.buildActivity(CombinacaoV2Interno.class, abreGrade).setup().get();
        RecyclerView tamanhos = grade.findViewById(R.id.combinacaov2_recyclerviewTres);
        espera(() -> DadosProdutos.linha(tamanhos, R.id.combinacaov2_descricao, "M") != null);
        View medio = DadosProdutos.linha(tamanhos, R.id.combinacaov2_descricao, "M");
        // Size M shows 3,00 available before anything is added.
        assertEquals("3,00", ((TextView) medio.findViewById(R.id.combinacaov2_disponivel)).getText().toString());
        // One tap on the plus button adds one unit of size M.
        medio.findViewById(R.id.combinacaov2_BotaoMais).performClick();
        grade.onBackPressed();
        // Leaving the grid with back must set RESULT_OK, the result then passed on to the
        // selection screen.
        assertEquals(Activity.RESULT_OK, shadowOf(grade).getResultCode());
        shadowOf(selecao).receiveResult(abreGrade, Activity.RESULT_OK, new Intent());
        assertTrue(selecao.isFinishing());

        // Pausing and resuming makes the order screen reload its lines, now including product 4.
        controle.pause().resume();
        espera(() -> DadosProdutos.linha(itens, R.id.listaPedidos_Produto, "4") != null);
        assertEquals("M", ((TextView) DadosProdutos.linha(itens, R.id.listaPedidos_Produto, "4").findViewById(R.id.listaPedidos_Combinacao)).getText().toString());
        ((ViewPager) pedido.findViewById(R.id.viewpagerPedidosInterno)).setCurrentItem(1);
        espera(() -> "Entregar pela manhã".equals(texto(pedido, R.id.pedidosOutrosInterno_Observacao)));
        pedido.findViewById(R.id.botaoSalvarPedidoInterno).performClick();
        espera(pedido::isFinishing);
        try (Connection c = ServidorCentral.conexao(app, "erp_empresa01")) {
            // After saving, order 900 has three lines, exactly one of them product 4 with
            // combination 2 at value 25.
            ResultSet linhas = c.createStatement().executeQuery("SELECT COUNT(*), SUM(rqp_cd_produto = 4 AND rqp_sq_combinacao = 2 AND rqp_valor = 25) FROM requisicao_produto WHERE rqp_controle = 900");
            linhas.next();
            assertEquals("3 1", linhas.getString(1) + " " + linhas.getString(2));
            // The observation is found once, so rewriting the order did not duplicate it.
            ResultSet nota = c.createStatement().executeQuery("SELECT COUNT(*) FROM mensagem_ctr WHERE msg_controle = 900 AND msg_mensagem LIKE 'Entregar pela manh%'");
            nota.next();
            assertEquals(1, nota.getInt(1));
        }
    }

    /** Turned while the ERP's order types load, the screen lists each type once. */
    @Test
    public void tiposGiradosAparecemUmaVez() throws Exception {
        ServidorCentral.menuInterno(app, "NNSNNNNN", "5");
        // recreate rebuilds the screen right after setup, while the first instance's types may
        // still be loading.
        TipoPedido tipo = Robolectric.buildActivity(TipoPedido.class).setup().recreate().get();
        RecyclerView tipos = tipo.findViewById(R.id.tipoPedidos_recyclerview);
        espera(() -> DadosProdutos.linha(tipos, R.id.listaTipoPedido_Nome, "VENDA") != null);
        // The pause and the drained looper let late results of the destroyed instance arrive
        // before counting; a count of 1 means they added no duplicate.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tipos.getAdapter().getItemCount());
    }

    /** Left while its products load, the open order loads them again when the seller comes back. */
    @Test
    public void pedidoDeixadoDuranteACargaRecarregaAoVoltar() throws Exception {
        ServidorCentral.menuInterno(app, "NNSNNNNN", "5");
        ActivityController<PedidosInterno> controle = Robolectric.buildActivity(PedidosInterno.class, pedidoDaAba("904")).setup();
        // Waits until the local requisicao_produto table holds rows under control 1000000, so the
        // product load has begun when the screen is left.
        espera(() -> DbHelper.getInstance(app).countWhereTabela("requisicao_produto", " WHERE rqp_controle='1000000' ") > 0);
        // A full leave-and-return: pause, stop, restart and resume.
        controle.pause().stop().restart().resume();
        RecyclerView itens = controle.get().findViewById(R.id.pedidoProdutosint_recyclervieww);
        // Product 1 must be listed again after coming back.
        espera(() -> DadosProdutos.linha(itens, R.id.listaPedidos_Produto, "1") != null);
    }

    @Test
    public void pedidoNovoComDoisProdutosGravadoNoErp() throws Exception {
        ServidorCentral.menuInterno(app, "NNSNNNNN", "5");
        ClientesInterno clientes = abaPedidos();
        clientes.findViewById(R.id.int_textviewNovoPedido).performClick();
        Intent abreTipo = shadowOf(clientes).getNextStartedActivity();
        // TipoPedido is built from the Intent of the client screen's new-order tap, and VENDA is
        // then picked by its name.
        TipoPedido tipo = Robolectric.buildActivity(TipoPedido.class, abreTipo).setup().get();
        RecyclerView tipos = tipo.findViewById(R.id.tipoPedidos_recyclerview);
        espera(() -> DadosProdutos.linha(tipos, R.id.listaTipoPedido_Nome, "VENDA") != null);
        DadosProdutos.linha(tipos, R.id.listaTipoPedido_Nome, "VENDA").findViewById(R.id.cardviewTipoPedido).performClick();
        Intent abrePedido = shadowOf(tipo).getNextStartedActivity();
        assertEquals(PedidosInterno.class.getName(), abrePedido.getComponent().getClassName());
        ActivityController<PedidosInterno> controle = Robolectric.buildActivity(PedidosInterno.class, abrePedido).setup();
        PedidosInterno pedido = controle.get();

        // Stock of both companies, less the blocked balance and the other open orders: 100 + 30 - 5 - 6.
        adicionaProduto(pedido, "Café Torrado 500g", "3", "10", "119,00");
        adicionaProduto(pedido, "Açúcar Cristal 1kg", "10", "10", "30,00");
        // Pausing and resuming makes the order screen reload the two lines saved by the detail
        // screens.
        controle.pause().resume();
        RecyclerView itens = pedido.findViewById(R.id.pedidoProdutosint_recyclervieww);
        // 56,70 + 45,00 less 10 % of each.
        espera(() -> itens.getAdapter().getItemCount() == 2 && "91,53".equals(texto(pedido, R.id.pedidosProdutosInterno_Total)));

        ((ViewPager) pedido.findViewById(R.id.viewpagerPedidosInterno)).setCurrentItem(1);
        // The condition the client used most, and its first payment means.
        espera(() -> "A Vista".equals(texto(pedido, R.id.pedidosOutrosInterno_CondicaoDescricao)));
        assertEquals("Dinheiro", texto(pedido, R.id.pedidosOutrosInterno_MeioControleDescricao));
        ((EditText) pedido.findViewById(R.id.pedidosOutrosInterno_Observacao)).setText("Entregar na doca 2");
        pedido.findViewById(R.id.outrosDadosInterno_configuracao).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.alertDialogOutros_visualizar)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertDialogOutros_fecharConf).performClick();
        pedido.findViewById(R.id.botaoSalvarPedidoInterno).performClick();
        // The ERP is read only once the screen is finishing after Salvar.
        espera(pedido::isFinishing);

        try (Connection c = ServidorCentral.conexao(app, "erp_empresa01")) {
            // rqm_data_registro = CURDATE() yields 1 for an order saved today, so all seven values
            // can be compared as one string.
            ResultSet mestre = c.createStatement().executeQuery("SELECT rqm_codigo, rqm_cd_cadastro, rqm_cd_colaborador, rqm_cd_condicao, rqm_cd_meio_controle, rqm_tipo, rqm_data_registro = CURDATE() FROM requisicao_mestre WHERE rqm_controle = 1001");
            assertTrue(mestre.next());
            // Code 501, client 100 from the tab, seller 5 from the menu, condition and payment
            // means 1 as shown on the Outros page, type 1 and saved today.
            assertEquals("501 100 5 1 1 1 1", mestre.getString(1) + " " + mestre.getString(2) + " " + mestre.getString(3) + " " + mestre.getString(4)
                    + " " + mestre.getString(5) + " " + mestre.getString(6) + " " + mestre.getString(7));
            ResultSet produtos = c.createStatement().executeQuery("SELECT rqp_cd_produto, rqp_quantidade, rqp_valor, rqp_desconto FROM requisicao_produto WHERE rqp_controle = 1001 ORDER BY rqp_sequencia");
            assertTrue(produtos.next());
            // rqp_valor is the gross line total and rqp_desconto 10 % of it: 56.70 × 0.10 = 5.67
            // and 45.00 × 0.10 = 4.50; 101.70 − 10.17 = 91.53, the total the screen showed.
            assertEquals("1 3.0000 56.70 5.67", produtos.getString(1) + " " + produtos.getString(2) + " " + produtos.getString(3) + " " + produtos.getString(4));
            assertTrue(produtos.next());
            assertEquals("2 10.0000 45.00 4.50", produtos.getString(1) + " " + produtos.getString(2) + " " + produtos.getString(3) + " " + produtos.getString(4));
            ResultSet nota = c.createStatement().executeQuery("SELECT msg_mensagem FROM mensagem_ctr WHERE msg_controle = 1001 AND msg_origem = 'REQ'");
            assertTrue(nota.next());
            // trim removes the padding around the stored message text.
            assertEquals("Entregar na doca 2", nota.getString(1).trim());
            // Descending order puts REQUISICAO before CTR.REQ. 00001; each counter has moved past
            // the value just used, 1001 and 501.
            ResultSet sequencia = c.createStatement().executeQuery("SELECT sqe_entidade, sqe_proximo FROM erp_entidade.sequencia_entidade ORDER BY sqe_entidade DESC");
            sequencia.next();
            assertEquals("REQUISICAO 1002", sequencia.getString(1) + " " + sequencia.getString(2));
            sequencia.next();
            assertEquals("CTR.REQ. 00001 502", sequencia.getString(1) + " " + sequencia.getString(2));
        }

        // The preview asked for in the settings shows the saved order as the ERP holds it.
        Intent abrePrevia = shadowOf(pedido).getNextStartedActivity();
        assertEquals(ProdutosPedido.class.getName(), abrePrevia.getComponent().getClassName());
        ProdutosPedido previa = Robolectric.buildActivity(ProdutosPedido.class, abrePrevia).setup().get();
        WebView pagina = previa.findViewById(R.id.webviewHtmlPedidoPrevia);
        espera(() -> shadowOf(pagina).getLastLoadDataWithBaseURL() != null);
        // The HTML handed to loadDataWithBaseURL must name the client, both products and the same
        // total.
        String html = shadowOf(pagina).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Mercado Bom Preço Ltda") && html.contains("Café Torrado 500g") && html.contains("Açúcar Cristal 1kg")
                && html.contains("91,53"));

        // The client's Pedidos tab reads the order back with the total the order screen showed.
        RecyclerView pedidos = abaPedidos().findViewById(R.id.int_clienteHistorico_recyclerview);
        espera(() -> DadosProdutos.linha(pedidos, R.id.listaPedidosInt_Codigo, "1001") != null);
        assertEquals("91,53", ((TextView) DadosProdutos.linha(pedidos, R.id.listaPedidosInt_Codigo, "1001").findViewById(R.id.listaPedidosInt_ValorTotal)).getText().toString());
    }
}
