/*
 * Drives SelecaoPRODUTOv3 and the two combination screens over the products from
 * DadosProdutos.novoBanco. abre sends the extras that the screen's callers send, either in
 * catalogue mode (INICIAL, no client) or in order mode (NORMAL, client 100) after pedidoAberto has
 * stored order 5. The tests cover word search, price, stock and promotion labels, stock per
 * combination, the search settings, the special ordering by what the client bought, the round trip
 * to the CombinacaoV2 grid, the choice in CombinacaoProduto, and paging. pesquisa waits until the
 * list, the total label and the empty-result message all agree.
 */
package com.mobile.psi.psipedidos3.selecao;

import static com.mobile.psi.psipedidos3.selecao.DadosProdutos.espera;
import static com.mobile.psi.psipedidos3.selecao.DadosProdutos.linha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.moduloPedidos.produtoDetalhes.CombinacaoProduto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelecaoPRODUTOv3Test {

    private Application app;
    private DbHelper db;

    @Before
    public void dados() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = DadosProdutos.novoBanco();
    }

    /** The extras the products tile of the main menu and the order screen send. */
    private SelecaoPRODUTOv3 abre(String modo, String cliente) {
        String[] promocoes = db.produtosComPromocaoV2(cliente.equals("") ? "INICIAL" : cliente, "0");
        Intent i = new Intent(app, SelecaoPRODUTOv3.class);
        i.putExtra(app.getString(R.string.pedidosProdutos_identificador), modo);
        i.putExtra(app.getString(R.string.pedidosProdutos_identificadorDois), cliente);
        i.putExtra(app.getString(R.string.listaPromocaoAtiva_identificador), promocoes[0]);
        i.putExtra(app.getString(R.string.listaPromocaoProdutos_identificador), promocoes[1]);
        i.putExtra("ETAPADESCRICAO", "Venda");
        return Robolectric.buildActivity(SelecaoPRODUTOv3.class, i).setup().get();
    }

    private static RecyclerView lista(Activity a) {
        return a.findViewById(R.id.selecaoPrd_recyclerviewProdutos);
    }

    /**
     * Waits for three things together: the adapter count, the numeroFinal total, and the
     * empty-result message visible only when the count is 0. Checking them together keeps a
     * half-updated screen from passing.
     */
    private static void pesquisa(final Activity a, String texto, final int encontrados) throws Exception {
        ((EditText) a.findViewById(R.id.selecaoPrd_pesquisa)).setText(texto);
        espera(() -> lista(a).getAdapter().getItemCount() == encontrados
                && ((TextView) a.findViewById(R.id.selecaoPrd_numeroFinal)).getText().toString().equals("" + encontrados)
                && a.findViewById(R.id.selecaoPrd_textoSemValor).getVisibility() == (encontrados == 0 ? View.VISIBLE : View.GONE));
    }

    @Test
    public void catalogoPesquisaMostraProdutosEEstoquePorCombinacao() throws Exception {
        final SelecaoPRODUTOv3 a = abre(app.getString(R.string.pedidosProdutos_ident_INICIAL), "");
        // The inactive product stays out of the catalogue.
        espera(() -> lista(a).getAdapter().getItemCount() == 2);

        // The words match in any order, so "sextav paraf" finds product 1. Its price 10.00 and
        // stock 50 show with two decimals and a comma, and the label is filled by promotion 7.
        pesquisa(a, "sextav paraf", 1);
        View parafuso = linha(lista(a), R.id.listaUltimate_descricao, "PARAFUSO SEXTAVADO");
        assertNotNull(parafuso);
        assertEquals("10,00", ((TextView) parafuso.findViewById(R.id.listaUltimate_preco)).getText().toString());
        assertEquals("50,00", ((TextView) parafuso.findViewById(R.id.listaUltimate_disponivel)).getText().toString());
        assertFalse(((TextView) parafuso.findViewById(R.id.listaUltimate_promocao)).getText().toString().isEmpty());

        pesquisa(a, "camiseta", 1);
        View camiseta = linha(lista(a), R.id.listaUltimate_descricao, "CAMISETA POLO");
        // A product with combinations shows the full-stock button in place of a single figure. Its
        // dialog lists one row for each combination in stock, 2 for the shirt.
        TextView estoqueCompleto = camiseta.findViewById(R.id.listaUltimate_botaoAdicionaCmb);
        assertEquals(app.getString(R.string.estoqueCompleto), estoqueCompleto.getText().toString());
        estoqueCompleto.performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        RecyclerView combinacoes = dialogo.findViewById(R.id.alertbuilder_recyclerview_estoque);
        assertEquals(2, combinacoes.getAdapter().getItemCount());
        // A catalogue row opens nothing: there is no order.
        camiseta.findViewById(R.id.itemProdutoUltimateCardview).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void pesquisaSegueConfiguracoes() throws Exception {
        final SelecaoPRODUTOv3 a = abre(app.getString(R.string.pedidosProdutos_ident_INICIAL), "");
        espera(() -> lista(a).getAdapter().getItemCount() == 2);
        // Digits alone look for the product code.
        pesquisa(a, "2", 1);
        assertNotNull(linha(lista(a), R.id.listaUltimate_descricao, "CAMISETA POLO"));
        // By default the alternative code is not searched, so "CP-01" finds nothing.
        pesquisa(a, "CP-01", 0);

        a.findViewById(R.id.selecaoPrd_configuracao).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        EditText carregados = dialogo.findViewById(R.id.alertDialogPrd_ProdutosCarregadosConf);
        // A value of 3 is refused and the dialog stays open. A value of 5 is accepted and saved as
        // PRODUTOSRETORNO, together with the joint-search and show-inactive options.
        carregados.setText("3");
        dialogo.findViewById(R.id.alertDialogPrd_BotaoAplicar).performClick();
        assertTrue(dialogo.isShowing());
        carregados.setText("5");
        ((CheckBox) dialogo.findViewById(R.id.alertDialogPrd_BuscaConjunta)).setChecked(true);
        ((CheckBox) dialogo.findViewById(R.id.alertDialogPrd_MostraInativo)).setChecked(true);
        dialogo.findViewById(R.id.alertDialogPrd_BotaoAplicar).performClick();
        assertFalse(dialogo.isShowing());
        assertEquals("5", SharedPrefe.leituraStringSD("PRODUTOSRETORNO", ""));
        assertTrue(SharedPrefe.leituraBooleanSD("PRD_MOSTRA_INATIVO", false));

        // The joint search also reads the alternative code.
        pesquisa(a, "CP-01", 1);
        // An empty search with inactive products shown lists all 3, including product 3.
        pesquisa(a, "", 3);
        assertNotNull(linha(lista(a), R.id.listaUltimate_descricao, "PORCA ANTIGA"));
    }

    @Test
    public void ordemEspecialPoeCompradosPeloClientePrimeiro() throws Exception {
        // Links product 1 to client 100 through an order document. With PRODUTOSODEMESPECIAL on,
        // that product comes first in the list and is the only row whose star is visible.
        db.insertPSi("documentos_produto", new String[]{"dcp_controle", "dcp_cd_produto", "dcp_cd_cadastro"}, new String[]{"1", "1", "100"});
        SharedPrefe.atualizaBooleanSD("PRODUTOSODEMESPECIAL", true);
        DadosProdutos.pedidoAberto(db);
        final SelecaoPRODUTOv3 a = abre(app.getString(R.string.pedidosProdutos_ident_NORMAL), "100");
        espera(() -> lista(a).getAdapter().getItemCount() == 2);
        View primeira = linha(lista(a), R.id.listaUltimate_descricao, "PARAFUSO SEXTAVADO");
        assertEquals(lista(a).getChildAt(0), primeira);
        assertEquals(View.VISIBLE, primeira.findViewById(R.id.listaUltimate_Estrela).getVisibility());
        assertEquals(View.GONE, lista(a).getChildAt(1).findViewById(R.id.listaUltimate_Estrela).getVisibility());
    }

    @Test
    public void produtoComCombinacaoVaiParaGradeEVolta() throws Exception {
        DadosProdutos.pedidoAberto(db);
        final SelecaoPRODUTOv3 a = abre(app.getString(R.string.pedidosProdutos_ident_NORMAL), "100");
        espera(() -> lista(a).getAdapter().getItemCount() == 2);
        // In order mode a product with combinations opens CombinacaoV2 for a result and passes its
        // combinacao01, "10".
        linha(lista(a), R.id.listaUltimate_descricao, "CAMISETA POLO").findViewById(R.id.itemProdutoUltimateCardview).performClick();
        Intent grade = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CombinacaoV2.class.getName(), grade.getComponent().getClassName());
        assertEquals("10", grade.getStringExtra(app.getString(R.string.cmbv2_combinacao01)));

        final CombinacaoV2 c = Robolectric.buildActivity(CombinacaoV2.class, grade).setup().get();
        final RecyclerView combinacoes = c.findViewById(R.id.combinacaov2_recyclerviewTres);
        espera(() -> combinacoes.getAdapter() != null && combinacoes.getAdapter().getItemCount() == 2);
        View tamanhoM = linha(combinacoes, R.id.combinacaov2_descricao, "M");
        ((EditText) tamanhoM.findViewById(R.id.combinacaov2_quantidade)).setText("2");
        Cursor linhaPedido = db.selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_quantidade", "rqp_valor"},
                "rqp_controle=? AND rqp_cd_produto=? AND rqp_sq_combinacao=?", new String[]{"5", "2", "2"}, null);
        assertTrue(linhaPedido.moveToFirst());
        assertEquals(50.0, Double.parseDouble(linhaPedido.getString(1)), 0.001);
        linhaPedido.close();

        // Sair sets RESULT_OK. Passing that result back to the product screen makes it finish.
        c.findViewById(R.id.combinacaov2_botaoSair).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        shadowOf(a).receiveResult(grade, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void combinacaoProdutoGuardaEscolha() throws Exception {
        // Saves order 5 and product 2, which CombinacaoProduto reads in order to list that
        // product's two values. The button does nothing until a value is picked; after "M" is
        // picked it saves sequence "2" as PRDSQCOMBINACAO and finishes.
        db.salvaPedidoControleProduto("5", "2", "");
        final CombinacaoProduto c = Robolectric.buildActivity(CombinacaoProduto.class).setup().get();
        final RecyclerView valores = c.findViewById(R.id.combinacaoProduto_recyclerview1);
        espera(() -> valores.getAdapter() != null && valores.getAdapter().getItemCount() == 2);
        c.findViewById(R.id.botao_combinacaoProduto).performClick();
        assertFalse(c.isFinishing());
        linha(valores, R.id.listaComRed_Combinacao, "M").findViewById(R.id.cardviewCombinacaoResumida).performClick();
        c.findViewById(R.id.botao_combinacaoProduto).performClick();
        assertEquals("2", SharedPrefe.leituraStringSD("PRDSQCOMBINACAO", ""));
        assertTrue(c.isFinishing());
    }

    @Test
    public void fimDaListaCarregaProximaPagina() throws Exception {
        // Adds products 10 to 16 with no inactive flag. Together with products 1 and 2 that makes
        // 9 listed, since product 3 stays out.
        for (int i = 10; i < 17; i++) {
            db.insertPSi("produto", new String[]{"Prd_controle", "Prd_descricao", "Prd_descricao_sem_acento"},
                    new String[]{"" + i, "ARRUELA " + i, "ARRUELA " + i});
        }
        SharedPrefe.atualizaStringSD("PRODUTOSRETORNO", "5");
        final SelecaoPRODUTOv3 a = abre(app.getString(R.string.pedidosProdutos_ident_INICIAL), "");
        // With pages of 5, the first load holds 5 rows while numeroFinal already shows all 9.
        espera(() -> lista(a).getAdapter().getItemCount() == 5);
        assertEquals("9", ((TextView) a.findViewById(R.id.selecaoPrd_numeroFinal)).getText().toString());
        lista(a).scrollToPosition(4);
        // Laying out after the scroll binds the last row of the page, which loads the rest.
        // numeroInicial then reaches "9".
        linha(lista(a), R.id.listaUltimate_descricao, "");
        espera(() -> lista(a).getAdapter().getItemCount() == 9);
        assertEquals("9", ((TextView) a.findViewById(R.id.selecaoPrd_numeroInicial)).getText().toString());
    }
}
