/*
 * Builds a fresh product database for the selection tests and gives them helpers to drive the
 * screens. novoBanco clears the two process-wide singletons, creates the preferences and the
 * DbHelper again, and writes every row through insertPSi, using produto and estoque for the
 * repeated tables. pedidoAberto is called afterwards on the returned DbHelper to store the keys of
 * an open order. espera runs the main looper until a condition holds. linha forces a layout on a
 * RecyclerView so that its rows exist before it searches them by text.
 */
package com.mobile.psi.psipedidos3.selecao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Test data for the product screens, written through DbHelper into the local tables as the sync
 * leaves them: products with and without combinations, an inactive one, the price table "0",
 * stock, one promotion (10 units of product 1 for 9.00) and an open order 5 of client 100.
 */
public final class DadosProdutos {

    private DadosProdutos() {
    }

    /**
     * Clearing the singletons comes before getInstance. Otherwise getInstance could hand back the
     * DbHelper built on an earlier test's application, and the rows below would go into that
     * database.
     */
    public static DbHelper novoBanco() throws Exception {
        // DbHelper and SharedPrefe keep process-wide instances; each test gets a fresh app.
        for (Class<?> classe : new Class<?>[]{DbHelper.class, SharedPrefe.class}) {
            // The two classes keep their instance in differently named static fields. Passing null
            // as the target sets the static field itself.
            Field campo = classe.getDeclaredField(classe == DbHelper.class ? "mInstance" : "mSharedPref");
            campo.setAccessible(true);
            campo.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefe.inicializaSharedPreferences(app);
        DbHelper db = DbHelper.getInstance(app);
        // The connection row takes its name from the conexaoNome resource and sets 2 decimals for
        // both quantity and unit price. The product tests rely on this when they expect values
        // such as "10,00".
        db.insertPSi("banco_dados", new String[]{"bd_nome", "bd_id_database", "bd_id_decimais_qtd", "bd_id_decimais_unt"},
                new String[]{app.getString(R.string.conexaoNome), "PSi_Teste", "2", "2"});
        // Product 2 gets combinacao01 "10", which matches the cmp_controle of the combination rows
        // below. Product 3 is inactive ("S") and has no alternative code. Product 1 is the one the
        // promotion names.
        produto(db, "1", "PARAFUSO SEXTAVADO", "PS-10", "0", "", "10.00");
        produto(db, "2", "CAMISETA POLO", "CP-01", "10", "", "25.00");
        produto(db, "3", "PORCA ANTIGA", "", "0", "S", "1.00");
        // Product 1 has a single stock row with an empty combination, holding 50. Product 2 has
        // one row for each combination sequence, 1 and 2, holding 5 and 3, so its stock dialog
        // lists two rows.
        estoque(db, "1", "", "50");
        estoque(db, "2", "1", "5");
        estoque(db, "2", "2", "3");
        // These write two values under combination 10, position 1: sequence 1 is "P" and sequence
        // 2 is "M". The tests pick "M", which is why they expect sequence 2.
        for (String[] cmb : new String[][]{{"1", "P"}, {"2", "M"}}) {
            db.insertPSi("combinacao_produto", new String[]{"cmp_controle", "cmp_posicao", "cmp_sequencia", "cmp_seq_apr", "cmp_codigo"},
                    new String[]{"10", "1", cmb[0], cmb[0], cmb[1]});
        }
        // Promotion 7 has a validity range wide enough to cover the date of any test run. Its
        // product row sells 10 units of product 1 for 9.00.
        db.insertPSi("promocao", new String[]{"prm_controle", "prm_descricao", "prm_data_inicial", "prm_data_final", "prm_tipo"},
                new String[]{"7", "LEVE 10", "2000-01-01", "2999-12-31", "V"});
        db.insertPSi("promocao_produto", new String[]{"prp_controle", "prp_cd_produto", "prp_quantidade", "prp_valor"},
                new String[]{"7", "1", "10", "9.00"});
        // The external price table is set to "0", the same prv_tipo that produto writes for every
        // price row.
        db.salvaValor("TABELA_PRECO_EXTERNO", "0");
        return db;
    }

    /**
     * The description is written twice, once as the unaccented search text as well. Each product
     * gets unit "UN", combinacao02 "0", combinacao03 "N" and one price row of type "0", sequence
     * 1.
     */
    private static void produto(DbHelper db, String controle, String descricao, String alternativo, String combinacao01,
                                String inativo, String preco) {
        db.insertPSi("produto", new String[]{"Prd_controle", "Prd_descricao", "Prd_descricao_sem_acento", "Prd_alternativo",
                        "Prd_unidade", "prd_cd_combinacao01", "prd_cd_combinacao02", "prd_combinacao03", "prd_inativo"},
                new String[]{controle, descricao, descricao, alternativo, "UN", combinacao01, "0", "N", inativo});
        db.insertPSi("produto_valor", new String[]{"prv_cd_produto", "prv_data", "prv_tipo", "prv_valor", "prv_sequencia"},
                new String[]{controle, "2000-01-01", "0", preco, "1"});
    }

    /**
     * Balance and requisition start at 0 and the company is 1. An empty combinacao stands for a
     * product without a grid.
     */
    private static void estoque(DbHelper db, String produto, String combinacao, String quantidade) {
        db.insertPSi("estoque_externo", new String[]{"ese_cd_produto", "ese_sq_combinacao", "ese_estoque", "ese_saldo", "ese_requisicao", "ese_cd_empresa"},
                new String[]{produto, combinacao, quantidade, "0", "0", "1"});
    }

    /** The open order that the order screens keep in salvaDados. */
    public static void pedidoAberto(DbHelper db) {
        // Stores an open order: control 5 under both the order control key and the orders module
        // key, client 100, description "Venda" and condition 1.
        Application app = RuntimeEnvironment.getApplication();
        db.salvaValor(app.getString(R.string.PedidoControle), "5");
        db.salvaValor(app.getString(R.string.SelecaoModuloPedidos), "5");
        db.salvaValor(app.getString(R.string.SelecaoModuloClientes), "100");
        db.salvaValor(app.getString(R.string.TipoDescricao), "Venda");
        db.salvaValor(app.getString(R.string.CondicaoPedidoAtual), "1");
    }

    /** Runs the main looper (and so the AsyncTask results) until the condition holds. */
    public static void espera(Callable<Boolean> condicao) throws Exception {
        // The limit is 15 seconds of wall-clock time. Each pass idles the main looper and then
        // sleeps 20 ms so background work can advance. The condition is checked before the first
        // idle, and once it holds, one last idle runs whatever the final step posted.
        long limite = System.currentTimeMillis() + 15000;
        while (!condicao.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > limite) {
                fail("condição não atingida");
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid-out row of the list whose view idTexto shows texto. */
    public static View linha(RecyclerView lista, int idTexto, String texto) {
        // Measuring and laying out at an exact 1080x4000 makes the RecyclerView create its child
        // views, and without this getChildCount can stay 0. Only rows that fit in those 4000 px
        // are searched. The method returns the first row whose text matches, or null. Callers pass
        // "" just to force the layout.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 4000);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View filho = lista.getChildAt(i);
            TextView campo = filho.findViewById(idTexto);
            if (campo != null && campo.getText().toString().equals(texto)) {
                return filho;
            }
        }
        return null;
    }
}
