/*
 * Robolectric tests of a new order from the seller's choice of type through the Pedidos tabs to
 * Salvar and back. The setup builds the shared product fixture and an open order 5, then adds
 * client 100 with collaborator 9, a VENDA type row, payment condition 1 "A VISTA" linked through
 * conjunto 3 to meio_controle 4, and a line for product 1. abrePedido clicks the VENDA type and
 * builds Pedidos from the recorded intent. Each test then saves or presses back and checks the
 * stored order or whether the activity finishes.
 */
package com.mobile.psi.psipedidos3.moduloPedidos;

import static com.mobile.psi.psipedidos3.selecao.DadosProdutos.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.moduloPedidos.pedidoPagerAdapter.Pedidos;
import com.mobile.psi.psipedidos3.selecao.DadosProdutos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** New order: type, then the Pedidos tabs, Salvar and the exit checks. */
@RunWith(RobolectricTestRunner.class)
public class PedidosTest {

    /**
     * Fresh helper from DadosProdutos.novoBanco for each test; the tests read the rows the screen
     * writes through it.
     */
    private DbHelper db;

    @Before
    public void dados() throws Exception {
        db = DadosProdutos.novoBanco();
        DadosProdutos.pedidoAberto(db);
        db.insertPSi("cadastro", new String[]{"Cds_controle", "Cds_nome", "Cds_cd_colaborador"}, new String[]{"100", "LOJA", "9"});
        db.insertPSi("usu_diverso", new String[]{"Usd_tipo", "Usd_chr_01", "Usd_chr_02", "usd_dec_02"}, new String[]{"100810", "REQUISICAO", "VENDA", "1"});
        db.insertPSi("condicao", new String[]{"cnd_controle", "cnd_descricao", "cnd_cd_cnj_mct", "cnd_uso"}, new String[]{"1", "A VISTA", "3", "S"});
        db.insertPSi("conjunto", new String[]{"cnj_controle", "cnj_tipo", "cnj_cd_controle"}, new String[]{"3", "MCT", "4"});
        db.insertPSi("meio_controle", new String[]{"Mct_controle", "Mct_descricao"}, new String[]{"4", "DINHEIRO"});
        db.requisicaoProdutoSQLv2(false, false, "5", "1", "0", "3", "0", "30", "0", "1", "", "", "0");
    }

    /** The seller picks the order type; the order opens on its tabs. */
    private Pedidos abrePedido() throws Exception {
        // TIPOVENDEDOR is written before TipoPedido is built, so the screen starts as an EXTERNO
        // seller's.
        SharedPrefe.atualizaStringSD("TIPOVENDEDOR", "EXTERNO");
        TipoPedido tipo = Robolectric.buildActivity(TipoPedido.class).setup().get();
        RecyclerView tipos = tipo.findViewById(R.id.tipoPedidos_recyclerview);
        // Picks the row showing VENDA, the Usd_chr_02 of the type inserted in setup.
        DadosProdutos.linha(tipos, R.id.listaTipoPedido_Nome, "VENDA").findViewById(R.id.cardviewTipoPedido).performClick();
        Intent pedido = shadowOf(tipo).getNextStartedActivity();
        assertEquals(Pedidos.class.getName(), pedido.getComponent().getClassName());
        Pedidos p = Robolectric.buildActivity(Pedidos.class, pedido).setup().get();
        // Waits until the Salvar button is in the view tree, as the tab content may not be
        // attached right after setup.
        espera(() -> p.findViewById(R.id.botaoSalvarPedidov2) != null);
        return p;
    }

    @Test
    public void salvarGravaOutrosDadosDoPedido() throws Exception {
        Pedidos p = abrePedido();
        ((EditText) p.findViewById(R.id.pedidosOutrosv2_OrdemCompra)).setText("OC-77");
        ((EditText) p.findViewById(R.id.pedidosOutrosv2_Observacao)).setText("entregar cedo");
        // A successful Salvar finishes the order screen.
        p.findViewById(R.id.botaoSalvarPedidov2).performClick();
        assertTrue(p.isFinishing());

        Cursor mestre = db.selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_tipo", "rqm_cd_colaborador", "rqm_cd_ordem_compra", "rqm_parametros"},
                "rqm_controle=?", new String[]{"5"}, null);
        assertTrue(mestre.moveToFirst());
        assertEquals("1", mestre.getString(0));
        assertEquals("A VISTA", ((TextView) p.findViewById(R.id.pedidosOutrosv2_CondicaoDescricao)).getText().toString());
        // Collaborator 9 matches the Cds_cd_colaborador of client 100.
        assertEquals("9", mestre.getString(1));
        assertEquals("OC-77", mestre.getString(2));
        assertEquals("SS", mestre.getString(3));
        mestre.close();
        // The observation is not in the mestre columns read above; it is read back through
        // retornaObservaçãoPedido.
        assertEquals("entregar cedo", db.retornaObservaçãoPedido("5"));
    }

    @Test
    public void precoZeradoImpedeSaida() throws Exception {
        db.requisicaoProdutoSQLv2(false, false, "5", "2", "0", "1", "0", "0", "0", "2", "", "", "0");
        db.requisicaoMestreSQLv2("5", "100", "9", "1", "1", "2024-01-01", "1", "0", "", "0", "", "SS");
        Pedidos p = abrePedido();
        // With a zero-priced line, back shows a warning and keeps the screen; once rqp_valor of
        // product 2 is 25, back finishes it.
        p.onBackPressed();
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        assertFalse(p.isFinishing());

        db.updatePSi("requisicao_produto", new String[]{"rqp_valor"}, new String[]{"25"}, new String[]{"rqp_cd_produto='2'"});
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    /** A total of exactly the minimum order value (bd_id_pedido_minimo, for the order types in TIPO_PEDIDO_MINIMO_) may leave. */
    @Test
    public void totalIgualAoMinimoSai() throws Exception {
        db.requisicaoMestreSQLv2("5", "100", "9", "1", "1", "2024-01-01", "1", "0", "", "0", "", "SS");
        // The minimum is the string retornaTotalPedido gives for order 5, so the total equals it
        // exactly and the boundary case is tested.
        db.updatePSi("banco_dados", new String[]{"bd_id_pedido_minimo"}, new String[]{db.retornaTotalPedido("5")}, new String[]{"bd_nome='CONEXAO_01'"});
        SharedPrefe.atualizaStringSD("TIPO_PEDIDO_MINIMO_", "1");
        Pedidos p = abrePedido();
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }
}
