/*
 * Builds the shared fixture for the report screen tests under Robolectric. reinicia empties the
 * static holders of DbHelper and SharedPrefe and starts the preferences for this test's
 * application. banco then fills a database through DbHelper's own insert, order and visit methods,
 * so it must run after reinicia. documento adds further invoices, registraCompartilhamento gives
 * PDF share intents an activity to resolve to, and espera drives the main looper until a screen
 * has finished its background work.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The data the report and preview tests share, written with DbHelper's own methods: seller 7,
 * clients 100 and 101, products 500 and 501, open order 11 (client 100), sent order 12 (client
 * 101), invoices 900 and 901 (client 100) and two visits.
 */
public final class DadosConsultas {

    /**
     * HOJE is computed once when the class loads, so the fixture's dates and the tests'
     * expectations that import it agree on the same day even if a run crosses midnight.
     */
    static final BancoDeFuncoes bf = new BancoDeFuncoes();
    static final String HOJE = bf.dataAtual();

    private DadosConsultas() {
    }

    /** This test's application, with DbHelper and SharedPrefe opened afresh for it. */
    public static Application reinicia() throws Exception {
        // If either private field is renamed, getDeclaredField throws and every test using this
        // fixture fails during setup.
        for (Field campo : new Field[]{DbHelper.class.getDeclaredField("mInstance"), SharedPrefe.class.getDeclaredField("mSharedPref")}) {
            campo.setAccessible(true);
            campo.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Preferences are started before returning, so callers may use SharedPrefe's static
        // readers and writers at once.
        SharedPrefe.inicializaSharedPreferences(app);
        return app;
    }

    public static DbHelper banco(Application app) {
        DbHelper mydb = DbHelper.getInstance(app);
        // Seller 7 here matches the colaborador row below and the seller of every order, visit and
        // client in this fixture.
        mydb.insertPSi("banco_dados", new String[]{"bd_nome", "bd_aut_cd_colaborador", "bd_id_decimais_qtd", "bd_id_decimais_unt", "bd_id_database"},
                new String[]{"CONEXAO_01", "7", "2", "2", "PSi_Teste"});
        mydb.insertPSi("colaborador", new String[]{"Clb_controle", "Clb_nome"}, new String[]{"7", "Vendedor Sete"});
        // Country 1058 and state PR are what ProdutosPedidoTest's tax rule matches on, so clients
        // in city 30 pick up that rule.
        mydb.insertPSi("cidade", new String[]{"Cid_controle", "Cid_nome", "Cid_cd_estado", "Cid_cd_pais"}, new String[]{"30", "Curitiba", "PR", "1058"});
        String[] camposCliente = {"Cds_controle", "Cds_nome", "Cds_cd_cidade", "Cds_cd_colaborador", "cds_email", "Cds_tipo", "Cds_documento1", "Cds_documento2"};
        // Only client 100 has an e-mail; the share tests expect it as the recipient of both the
        // order PDF and the invoice.
        mydb.insertPSi("cadastro", camposCliente, new String[]{"100", "Mercado Central", "30", "7", "compras@mercado.test", "J", "11222333000181", "ISENTO"});
        mydb.insertPSi("cadastro", camposCliente, new String[]{"101", "Padaria Sol", "30", "7", "", "F", "12345678909", ""});
        String[] camposProduto = {"Prd_controle", "Prd_descricao", "Prd_unidade", "Prd_alternativo", "Prd_estruturado"};
        // Product 500 has an alternative code and 501 has none, which lets a preview test see both
        // PAR-1 and the structured code 01.02.
        mydb.insertPSi("produto", camposProduto, new String[]{"500", "Parafuso Sextavado", "CX", "PAR-1", "01.01"});
        mydb.insertPSi("produto", camposProduto, new String[]{"501", "Arruela Lisa", "UN", "", "01.02"});
        mydb.insertPSi("condicao", new String[]{"cnd_controle", "cnd_descricao", "cnd_uso"}, new String[]{"3", "30 dias", "S"});
        mydb.insertPSi("meio_controle", new String[]{"Mct_controle", "Mct_descricao"}, new String[]{"4", "Boleto"});

        // Order 11 gets no closing date and stays among the orders not yet sent, the one the
        // not-sent list and the counters find.
        mydb.requisicaoMestreSQLv2("11", "100", "7", "3", "1", HOJE, "11", "4", "OC-9", "0", "", "SS");
        // The tests treat 40 and 15 as the line values and 2 as product 500's discount, so order
        // 11 totals 40 - 2 + 15 = 53.
        mydb.requisicaoProdutoSQLv2(false, false, "11", "500", "0", "4", "2", "40", "", "1", "0", "", "0");
        mydb.requisicaoProdutoSQLv2(false, false, "11", "501", "0", "10", "0", "15", "", "2", "0", "", "0");
        mydb.mensagemCtrSQLv2("11", "REQ", "1", "Entregar pela manhã", HOJE);
        mydb.requisicaoMestreSQLv2("12", "101", "7", "3", "1", HOJE, "12", "4", "", "0", "", "SS");
        mydb.requisicaoProdutoSQLv2(false, false, "12", "501", "0", "3", "0", "9", "", "1", "0", "", "0");
        // Setting rqm_data_fechamento is what turns order 12 into a sent order for this year and
        // month.
        mydb.updatePSi("requisicao_mestre", new String[]{"rqm_data_fechamento"}, new String[]{HOJE}, new String[]{"rqm_controle=12"});

        // Two invoices dated today worth 120 and 80: the Consultas counter shows 2 and the chart
        // shows 200 for this month.
        documento(mydb, "900", "5501", HOJE, "120");
        documento(mydb, "901", "5502", HOJE, "80");

        // One visit a month ago for client 100 and one today for client 101, so the visit filters
        // can tell them apart by date.
        mydb.gravaVisita("7", "100", bf.dataContaMes(HOJE, -1));
        mydb.gravaVisita("7", "101", HOJE);
        return mydb;
    }

    /** An invoice of client 100 with one line of product 500. */
    public static void documento(DbHelper mydb, String controle, String numero, String data, String valor) {
        // Every invoice belongs to client 100 with condition 3, and its single line repeats the
        // invoice value, so chart sums follow the valor argument.
        mydb.insertPSi("documentos_mestre", new String[]{"dcm_cd_empresa", "dcm_controle", "dcm_cd_cadastro", "dcm_data_registro", "dcm_documento", "dcm_cd_condicao", "dcm_valor"},
                new String[]{"1", controle, "100", data, numero, "3", valor});
        mydb.insertPSi("documentos_produto", new String[]{"dcp_cd_empresa", "dcp_controle", "dcp_cd_produto", "dcp_quantidade", "dcp_vlr_produto", "dcp_vlr_imposto"},
                new String[]{"1", controle, "500", "2", valor, "0"});
    }

    /** An app that takes the PDF the screens share. */
    static void registraCompartilhamento(Application app) throws Exception {
        // The component is only registered in Robolectric's package manager; no real activity
        // backs it.
        ComponentName alvo = new ComponentName("share", "Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(alvo);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_SEND);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(alvo, filtro);
    }

    /** Runs the main looper, while background tasks work, until the condition holds (10 s at most). */
    public static void espera(Callable<Boolean> condicao) throws Exception {
        // The looper is idled before each check so results posted by background work reach the
        // views; a condition that holds on the last pass still succeeds before the timeout is
        // checked.
        long limite = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("tempo esgotado");
            }
            Thread.sleep(10);
        }
    }
}
