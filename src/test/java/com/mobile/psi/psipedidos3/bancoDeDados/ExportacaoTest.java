/*
 * Runs the export screen end to end against the test MariaDB. setUp registers the device, runs the
 * sync's account step and saves three orders on the device. exporta presses the screen's button
 * and waits for an outcome. remoto reads customer-database rows as pipe-joined strings, and
 * fechamento reads an order's closing date and external control on the device. One test checks
 * what is sent and closed, the other that a device with no authorization goes to Login with
 * nothing sent.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.activityMain.Login;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExportacaoTest {

    /**
     * The same date is used for the saved orders and the expected rows, so the assertions hold on
     * any day.
     */
    private static final String HOJE = new BancoDeFuncoes().dataAtual();
    /**
     * The note is longer than 80 characters, so the export stores it as two message rows: its
     * first 80 characters at sequence 0 and the rest at sequence 1.
     */
    private static final String NOTA = "Entregar na doca 3 pela manhã, com nota fiscal em duas vias e canhoto assinado pelo conferente";

    private Application app;
    private DbHelper mydb;

    /** A registered device after its sync's account step, with the seller's saved orders 21 and 22 (to send) and 23 (not to send). */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServidorCentral.novoAparelho(app);
        ServidorCentral.carregaBancos(app);
        ServidorCentral.cadastraAparelho(app);
        // A one-element array lets the callback lambda flip the flag that espera polls.
        final boolean[] fim = {false};
        // The account step must report back before any order is written to the device.
        new SincronizacaoFuncoes.atualizaUsuarioDatabase(app, (resposta, observacao) -> fim[0] = true).execute();
        ServidorCentral.espera(() -> fim[0]);
        mydb = DbHelper.getInstance(app);
        pedido("21", "1", "2030-01-15", "SS", NOTA);
        // Gives order 21 a second product line: product 2, quantity 1, value 30, sequence 2.
        mydb.requisicaoProdutoSQLv2(false, false, "21", "2", "0", "1", "0", "30", "", "2", "0", "", "0");
        pedido("22", "2", "", "SS", "Ligar antes");
        pedido("23", "1", "", "NS", "Aguardar");
    }

    /**
     * Each order gets a REQ message, a master row with purchase order "OC-" plus its control, and
     * product 1 at quantity 2.5, discount 0.5, value 12.5. "SS" marks it to send and "NS" not to
     * send.
     */
    private void pedido(String controle, String cliente, String previsao, String parametros, String nota) {
        mydb.mensagemCtrSQLv2(controle, "REQ", "1", nota, HOJE);
        mydb.requisicaoMestreSQLv2(controle, cliente, "7", "1", "1", HOJE, controle, "1", "OC-" + controle, "0", previsao, parametros);
        mydb.requisicaoProdutoSQLv2(false, false, controle, "1", "0", "2.5", "0.5", "12.5", "", "1", "0", "", "0");
    }

    /** As the Exportação tile does: the screen with no extras, then its button, until the export ends or Login opens. */
    private Exportacao exporta() throws Exception {
        final Exportacao tela = Robolectric.buildActivity(Exportacao.class, new Intent(app, Exportacao.class)).setup().get();
        final Button botao = tela.findViewById(R.id.button_Exportacao);
        botao.performClick();
        // Stops on either outcome: the button relabelled Voltar when the export ends, or any
        // activity started, as Login is when the device is not authorized.
        ServidorCentral.espera(() -> botao.getText().toString().equals(app.getString(R.string.sincronizacao_BotaoSincronizacaoVoltar))
                || shadowOf(tela).peekNextStartedActivity() != null);
        return tela;
    }

    private List<String> remoto(String select) throws Exception {
        List<String> linhas = new ArrayList<>();
        try (Connection c = ServidorCentral.conexao(app, ServidorCentral.BANCO_CLIENTE); ResultSet rs = c.createStatement().executeQuery(select)) {
            while (rs.next()) {
                StringBuilder linha = new StringBuilder();
                // JDBC columns start at 1; a "|" goes before each column after the first, and a
                // null column appears as "null".
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    linha.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                linhas.add(linha.toString());
            }
        }
        return linhas;
    }

    private String[] fechamento(String controle) {
        // Assumes the order row exists; the date column is null for an order that was not closed.
        try (Cursor c = mydb.getReadableDatabase().rawQuery("SELECT rqm_data_fechamento, rqm_controle_externo FROM requisicao_mestre WHERE rqm_controle = ?", new String[]{controle})) {
            c.moveToFirst();
            return new String[]{c.getString(0), c.getString(1)};
        }
    }

    @Test
    public void pedidosProntosVaoParaOBancoDoClienteEFechamNoAparelho() throws Exception {
        Exportacao tela = exporta();

        // The remote database numbers the orders 1 and 2 for device orders 21 and 22. The forecast
        // 2030-01-15 arrives as 20300115, and an empty forecast arrives as 0.
        assertEquals(java.util.Arrays.asList(
                "1|1|7|1|1|" + HOJE + "|21|1|OC-21|0|20300115",
                "2|2|7|1|1|" + HOJE + "|22|1|OC-22|0|0"),
                remoto("SELECT rqm_controle, rqm_cd_cadastro, rqm_cd_colaborador, rqm_cd_condicao, rqm_tipo, rqm_data_registro, rqm_codigo,"
                        + " rqm_cd_meio_controle, rqm_ordem_compra, psi_ctr_empresa, rqm_data_previsao FROM requisicao_mestre ORDER BY rqm_controle"));
        // The 12.5 saved on the device reads back as 12 from the remote table.
        assertEquals(java.util.Arrays.asList("1|1|2.5|0.5|12|1", "1|2|1|0|30|2", "2|1|2.5|0.5|12|1"),
                remoto("SELECT rqp_controle, rqp_cd_produto, rqp_quantidade, rqp_desconto, rqp_valor, rqp_sequencia FROM requisicao_produto ORDER BY rqp_controle, rqp_sequencia"));
        assertEquals(java.util.Arrays.asList(
                "1|REQ|0|0|" + NOTA.substring(0, 80) + "|" + HOJE,
                "1|REQ|0|1|" + NOTA.substring(80) + "|" + HOJE,
                "2|REQ|0|0|Ligar antes|" + HOJE),
                remoto("SELECT msg_controle, msg_origem, msg_tipo, msg_sequencia, msg_mensagem, msg_data_registro FROM mensagem_ctr ORDER BY msg_controle, msg_sequencia"));

        // Each sent order is closed with today's date, and its remote control is kept as the
        // external control: 21 gets 1 and 22 gets 2.
        assertEquals(HOJE + "|1", String.join("|", fechamento("21")));
        assertEquals(HOJE + "|2", String.join("|", fechamento("22")));
        // Order 23, marked NS, stays open on the device.
        assertNull(fechamento("23")[0]);
        // The status text reports that no order is left to send and one is marked not to send.
        assertEquals(" Não existem pedidos para enviar.\n 1 pedido marcado para não enviar existente, para exportá-lo marque-o para exportação. ",
                ((TextView) tela.findViewById(R.id.exportacaoPedidoStatus)).getText().toString());
    }

    @Test
    public void aparelhoDescadastradoVaiParaLoginSemExportar() throws Exception {
        try (Connection c = ServidorCentral.conexao(app, app.getString(R.string.conexaoDatabaseDefault))) {
            // Removes every authorization except the HTML row, so this device's number is no
            // longer authorized.
            c.createStatement().executeUpdate("DELETE FROM psi_autorizacoes WHERE aut_identificador <> 'HTML'");
        }

        Exportacao tela = exporta();

        assertEquals(Login.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        // Nothing reached the remote database, and order 21 stays open on the device.
        assertEquals(0, remoto("SELECT * FROM requisicao_mestre").size());
        assertNull(fechamento("21")[0]);
    }
}
