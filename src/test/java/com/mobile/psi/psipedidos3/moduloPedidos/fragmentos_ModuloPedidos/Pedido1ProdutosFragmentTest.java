/*
 * Robolectric tests of the order's Produtos tab, hosted alone in a bare AppCompatActivity, and of
 * the screens its buttons start. Started activities are only recorded, so abreSeguinte builds each
 * one from its captured intent. The tests then check the requisicao_product row of order 5 through
 * linhaPedido. voltaAba pauses and resumes the host and waits for the row count and the displayed
 * total, such as "30,00" with a comma decimal. Background loads are waited for with espera, as
 * lists fill after setup.
 */
package com.mobile.psi.psipedidos3.moduloPedidos.fragmentos_ModuloPedidos;

import static com.mobile.psi.psipedidos3.selecao.DadosProdutos.espera;
import static com.mobile.psi.psipedidos3.selecao.DadosProdutos.linha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.moduloPedidos.produtoDetalhes.ProdutoDetalhes;
import com.mobile.psi.psipedidos3.selecao.DadosProdutos;
import com.mobile.psi.psipedidos3.selecao.SelecaoPRODUTOv3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Produtos tab of the order, as the order screen holds it, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class Pedido1ProdutosFragmentTest {

    private DbHelper db;
    /**
     * Controller of the host activity, kept so voltaAba can pause and resume it.
     */
    private ActivityController<AppCompatActivity> tela;
    /**
     * Set by abreAba; the tab's order list, read by mostra and the tests.
     */
    private RecyclerView linhasPedido;

    @Before
    public void dados() throws Exception {
        db = DadosProdutos.novoBanco();
        DadosProdutos.pedidoAberto(db);
    }

    /**
     * commitNow attaches the fragment synchronously, so its views exist on the next line; then the
     * test waits for the expected number of rows.
     */
    private void abreAba(final int linhas) throws Exception {
        tela = Robolectric.buildActivity(AppCompatActivity.class).setup();
        tela.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Pedido1ProdutosFragment()).commitNow();
        linhasPedido = tela.get().findViewById(R.id.pedidoProdutos_recyclerview);
        espera(() -> linhasPedido.getAdapter().getItemCount() == linhas);
    }

    /**
     * Takes the next recorded intent, which removes it from the queue, checks its target class and
     * builds that activity to resumed.
     */
    private <T extends Activity> T abreSeguinte(Activity origem, Class<T> classe) {
        Intent seguinte = shadowOf(origem).getNextStartedActivity();
        assertEquals(classe.getName(), seguinte.getComponent().getClassName());
        return Robolectric.buildActivity(classe, seguinte).setup().get();
    }

    private static RecyclerView lista(Activity a) {
        return a.findViewById(R.id.selecaoPrd_recyclerviewProdutos);
    }

    /** The tab reloads on its return, as CARREGA_PRODUTOS_PEDIDO asks. */
    private void voltaAba(final int linhas, String total) throws Exception {
        tela.pause().resume();
        mostra(linhas, total);
    }

    /**
     * The total is compared as the text shown, so formatting counts: 90 must appear as "90,00".
     */
    private void mostra(final int linhas, final String total) throws Exception {
        espera(() -> linhasPedido.getAdapter().getItemCount() == linhas
                && total.equals(((TextView) tela.get().findViewById(R.id.pedidosProdutos_Total)).getText().toString()));
    }

    /**
     * Returns quantity, value and combination of the order 5 line; assertTrue fails if no line
     * exists, and the cursor is closed even then.
     */
    private String[] linhaPedido(String produto) {
        Cursor c = db.selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_quantidade", "rqp_valor", "rqp_sq_combinacao"},
                "rqp_controle=? AND rqp_cd_produto=?", new String[]{"5", produto}, null);
        try {
            assertTrue(c.moveToFirst());
            return new String[]{c.getString(0), c.getString(1), c.getString(2)};
        } finally {
            c.close();
        }
    }

    @Test
    public void novoProdutoEntraPeloDetalhe() throws Exception {
        abreAba(0);
        tela.get().findViewById(R.id.botaoNovoProduto).performClick();
        final SelecaoPRODUTOv3 selecao = abreSeguinte(tela.get(), SelecaoPRODUTOv3.class);
        espera(() -> lista(selecao).getAdapter().getItemCount() == 2);
        linha(lista(selecao), R.id.listaUltimate_descricao, "PARAFUSO SEXTAVADO").findViewById(R.id.itemProdutoUltimateCardview).performClick();

        // The selection starts the detail for a result, so its intent comes from the for-result
        // queue; it is reused below to return the detail's result.
        Intent paraDetalhe = shadowOf(selecao).getNextStartedActivityForResult().intent;
        ProdutoDetalhes detalhe = Robolectric.buildActivity(ProdutoDetalhes.class, paraDetalhe).setup().get();
        ((EditText) detalhe.findViewById(R.id.prdDeta_Quantidade)).setText("3");
        detalhe.findViewById(R.id.produtoDetalhes_Adicionar).performClick();
        assertTrue(detalhe.isFinishing());
        // rqp_valor holds the line total: 3 units at 10.00 give 30.00.
        assertEquals(30.0, Double.parseDouble(linhaPedido("1")[1]), 0.001);

        // Delivers the detail's result back to the selection, which then finishes.
        shadowOf(selecao).receiveResult(paraDetalhe, shadowOf(detalhe).getResultCode(), shadowOf(detalhe).getResultIntent());
        assertTrue(selecao.isFinishing());
        voltaAba(1, "30,00");
    }

    @Test
    public void selecaoMultiplaLevaQuantidadesAoPedido() throws Exception {
        abreAba(0);
        tela.get().findViewById(R.id.botaoSelecaoMultipla).performClick();
        final SelecaoPRODUTOv3 selecao = abreSeguinte(tela.get(), SelecaoPRODUTOv3.class);
        espera(() -> lista(selecao).getAdapter().getItemCount() == 2);
        View parafuso = linha(lista(selecao), R.id.listaUltimate_descricao, "PARAFUSO SEXTAVADO");
        // Ten units reach the promotion: 9.00 each instead of 10.00.
        ((EditText) parafuso.findViewById(R.id.listaUltimate_quantidade)).setText("10");
        // The typed quantity is written to the order at once, stored as "10,00".
        assertEquals("10,00", db.quantidadeProduto("5", "1"));

        selecao.onBackPressed();
        assertTrue(selecao.isFinishing());
        // The comma is swapped for a dot before parseDouble; 10 units at 9.00 give 90.00.
        assertEquals(90.0, Double.parseDouble(linhaPedido("1")[1].replace(",", ".")), 0.001);
        // No produtosListaMultiplos rows remain in salvaDados after leaving the selection.
        assertEquals(0, db.countWhereTabela("salvaDados", " WHERE sd_controle='produtosListaMultiplos' "));
        voltaAba(1, "90,00");
    }

    @Test
    public void linhaComCombinacaoTrocaPeloSeletorDoDetalhe() throws Exception {
        // Product 2, value 50, entered with a combination, so the tab has one line.
        db.requisicaoProdutoSQLv2(true, false, "5", "2", "0", "2", "0", "50", "0", "1", "1", "", "0");
        abreAba(1);
        linha(linhasPedido, R.id.listaPedidos_Produto, "2").findViewById(R.id.itemProdutoCardview).performClick();
        ProdutoDetalhes detalhe = abreSeguinte(tela.get(), ProdutoDetalhes.class);

        detalhe.findViewById(R.id.prdDeta_SelecionaCombinacao).performClick();
        final Dialog seletor = ShadowDialog.getLatestDialog();
        final RecyclerView valores = seletor.findViewById(R.id.alertcombinacaoProduto_recyclerview1);
        // The selector's list fills after the dialog shows, so the test waits for an adapter with
        // both values.
        espera(() -> valores.getAdapter() != null && valores.getAdapter().getItemCount() == 2);
        linha(valores, R.id.listaComRed_Combinacao, "M").findViewById(R.id.cardviewCombinacaoResumida).performClick();
        seletor.findViewById(R.id.alertcombinacaoProduto_botaoAdicionar).performClick();
        assertEquals("M", ((TextView) detalhe.findViewById(R.id.prdDeta_Combinacao01)).getText().toString());

        detalhe.findViewById(R.id.produtoDetalhes_Adicionar).performClick();
        assertTrue(detalhe.isFinishing());
        // After choosing M, the stored rqp_sq_combinacao is 2, and the value stays 50,00.
        assertEquals("2", linhaPedido("2")[2]);
        voltaAba(1, "50,00");
    }

    @Test
    public void descontoPercentualEmTodasAsLinhas() throws Exception {
        db.requisicaoProdutoSQLv2(false, false, "5", "2", "0", "2", "0", "50", "0", "1", "", "", "0");
        abreAba(1);
        tela.get().findViewById(R.id.botaoDesconto).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        EditText porcentagem = dialogo.findViewById(R.id.alertDialog_Descontoo);
        // Typing 150 leaves the field empty, refusing a percentage over 100; 10% then turns 50,00
        // into 45,00.
        porcentagem.setText("150");
        assertEquals("", porcentagem.getText().toString());
        porcentagem.setText("10");
        dialogo.findViewById(R.id.alertDialog_BotaoAplicarDesconto).performClick();
        mostra(1, "45,00");
    }

    @Test
    public void copiaProdutosDaNotaDoHistorico() throws Exception {
        // Invoice 123 (controle 70) of client 100 carries product 1, 4 units for 40.
        db.insertPSi("documentos_mestre", new String[]{"dcm_cd_empresa", "dcm_controle", "dcm_cd_cadastro", "dcm_data_registro", "dcm_documento", "dcm_valor"},
                new String[]{"1", "70", "100", "2024-03-01", "123", "40"});
        db.insertPSi("documentos_produto", new String[]{"dcp_cd_empresa", "dcp_controle", "dcp_cd_produto", "dcp_quantidade", "dcp_vlr_produto"},
                new String[]{"1", "70", "1", "4", "40"});
        abreAba(0);
        tela.get().findViewById(R.id.botaoHistorico).performClick();
        Activity historico = abreSeguinte(tela.get(), com.mobile.psi.psipedidos3.moduloPedidos.historicoPedidos.HistoricoNotasv2.class);
        final RecyclerView notas = historico.findViewById(R.id.historicoNotasRecyclerviewv2);
        espera(() -> notas.getAdapter() != null && notas.getAdapter().getItemCount() == 1);
        // Clicking the invoice replaces its row with its detail rows in the same list, so the
        // count stays 1 while the product row appears.
        linha(notas, R.id.itemlistaHistoricoNotas_Nota, "123").findViewById(R.id.cardviewHistoricoNotas).performClick();
        espera(() -> notas.getAdapter().getItemCount() == 1 && linha(notas, R.id.itemListaHistoricoNotasDetalhes_Codigo, "1") != null);
        // The product is marked first, then the Adicionar button copies it into the order and
        // closes the history.
        linha(notas, R.id.itemListaHistoricoNotasDetalhes_Codigo, "1").findViewById(R.id.adicionaNotaDetalhes).performClick();
        historico.findViewById(R.id.botao_AdicionarProdutosHistoricov2).performClick();
        assertTrue(historico.isFinishing());
        assertEquals(40.0, Double.parseDouble(linhaPedido("1")[1].replace(",", ".")), 0.001);
        voltaAba(1, "40,00");
    }
}
