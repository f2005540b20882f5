/*
 * Drives the construction module end to end under Robolectric, from the internal seller's menu
 * through login, stage choice and part scanning to the ERP records. Each test opens a screen by
 * clicking a view, then builds the next activity from the Intent that click started, so screens
 * are chained by hand rather than by the system. The camera is steered through a
 * shared-preferences entry holding the path of a generated barcode picture, which lets a test
 * choose the label read and switch it between frames. Results are checked on screen, through the
 * latest dialog's toast text and recycler rows, and in the ERP's mensagem_ctr table over JDBC.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConstrucao;

import static com.mobile.psi.psipedidos3.bancoDeDados.ServidorCentral.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.activityMain.MainActivity;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.ServidorCentral;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.selecao.DadosProdutos;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GerenciaPecasTest {

    /**
     * Holds the generated label pictures; JUnit deletes the folder after each test, so names built
     * from the code never clash across tests.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void novoDbHelper() throws Exception {
        // Clearing the static mInstance through reflection makes the next DbHelper.getInstance
        // build a new helper for this test's Application, instead of reusing the one an earlier
        // test created.
        Field instancia = DbHelper.class.getDeclaredField("mInstance");
        instancia.setAccessible(true);
        instancia.set(null, null);
    }

    /** The picture file of a part label (CODE 128) that the test points the camera at. */
    private String etiqueta(String codigo) throws Exception {
        // The encoder may widen the matrix to fit every bar, so the picture below is sized from
        // the matrix it returns, not from the 400 by 80 asked for.
        BitMatrix barras = new MultiFormatWriter().encode(codigo, BarcodeFormat.CODE_128, 400, 80);
        BufferedImage etiqueta = new BufferedImage(barras.getWidth(), barras.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < barras.getHeight(); y++) {
            for (int x = 0; x < barras.getWidth(); x++) {
                // Set bits become black pixels and clear bits white, giving dark bars on a light
                // background.
                etiqueta.setRGB(x, y, barras.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The file is named after the code, e.g. 00009500001991.png; TemporaryFolder.newFile
        // throws if the same code is rendered twice in one test.
        File foto = pasta.newFile(codigo + ".png");
        ImageIO.write(etiqueta, "png", foto);
        // The returned path is what camera() stores for the scanner to load.
        return foto.getPath();
    }

    /**
     * Writes the picture path under ProcessCameraProvider.PICTURE_SETTING in the preferences file
     * named after the package; commit is synchronous, so the path is in place before the looper is
     * advanced and later frames read the new label.
     */
    private void camera(String etiqueta) {
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(ProcessCameraProvider.PICTURE_SETTING, etiqueta).commit();
    }

    /** The text of the app's toast dialog on screen, or "". */
    private static String aviso() {
        // Returns "" when there is no dialog, when the latest one has no builderToastTexto view
        // (such as the login dialog) or when it has closed, so espera loops can poll it until a
        // message appears. Only the most recent dialog is looked at.
        Dialog dialogo = ShadowDialog.getLatestDialog();
        TextView texto = dialogo == null ? null : dialogo.findViewById(R.id.builderToastTexto);
        return texto == null || !dialogo.isShowing() ? "" : texto.getText().toString();
    }

    /**
     * The id must exist in the row; a missing view throws and fails the test at that point.
     */
    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    /**
     * The INTERNO seller's menu opens the construction module, which stores the ERP's stages; its login
     * refuses a wrong password and lets MONTADOR in with his.
     */
    private ConstrucaoActivity entraNaConstrucao() throws Exception {
        // The construction script is loaded after the menu exists but before the construction
        // button is clicked, so the module finds the ERP data when it opens.
        MainActivity menu = ServidorCentral.menuInterno(app, "NNSNNNNN", "5");
        try (Connection c = ServidorCentral.conexao(app, ""); Statement st = c.createStatement()) {
            // The path is relative, so the tests must run with the module directory as working
            // directory.
            st.execute(new String(Files.readAllBytes(Paths.get("src/test/resources/mariadb/erp_construcao.sql")), StandardCharsets.UTF_8));
        }
        menu.findViewById(R.id.mainActivity_Construcao).performClick();
        ConstrucaoActivity construcao = Robolectric.buildActivity(ConstrucaoActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Captured right after setup, this is the login dialog; the reference is kept because the
        // toasts shown later replace it as the latest dialog.
        Dialog login = ShadowDialog.getLatestDialog();
        // Stage 3 reading Expedicao in the local database signals that the module has copied the
        // ERP's stages, so the login starts only after that.
        espera(() -> DbHelper.getInstance(app).retornaEtapa("3").equals("Expedicao"));
        ((EditText) login.findViewById(R.id.alertLogin_Usuario)).setText("MONTADOR");
        ((EditText) login.findViewById(R.id.alertLogin_Senha)).setText("1234");
        // The first attempt uses a wrong password: the dialog must show Senha errada and stay
        // open.
        login.findViewById(R.id.alertLogin_botaoConecta).performClick();
        espera(() -> aviso().equals("Senha errada"));
        ((EditText) login.findViewById(R.id.alertLogin_Senha)).setText("4321");
        login.findViewById(R.id.alertLogin_botaoConecta).performClick();
        // The second attempt uses MONTADOR's password; success is judged only by the dialog
        // closing.
        espera(() -> !login.isShowing());
        return construcao;
    }

    /** The construction module's stage Corte, opened with the camera pointed at the label codigo. */
    private GerenciaPecas etapaCorte(String codigo) throws Exception {
        ConstrucaoActivity construcao = entraNaConstrucao();
        // Permission and first label are in place before the stages screen opens, so GerenciaPecas
        // can scan from its first frame.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        camera(etiqueta(codigo));
        construcao.findViewById(R.id.construcaoAct_etapas).performClick();
        EtapasConstrucao etapas = Robolectric.buildActivity(EtapasConstrucao.class, shadowOf(construcao).getNextStartedActivity()).setup().get();
        // The stage row is found by its name text Corte rather than by its index in the list.
        DadosProdutos.linha(etapas.findViewById(R.id.etapasConstrucao_recyclerview), R.id.listaTipoPedido_Nome, "Corte")
                .findViewById(R.id.cardviewTipoPedido).performClick();
        return Robolectric.buildActivity(GerenciaPecas.class, shadowOf(etapas).getNextStartedActivity()).setup().get();
    }

    /**
     * Stage Corte: the camera reads the label of part 1 of construction 950 (no stage yet) and then that
     * of part 2 (entered in Corte); the label of construction 951, already through Corte, is refused.
     * Salvar stamps part 1's entry and part 2's exit with the user and the time.
     */
    @Test
    public void pecasLidasGravamAEtapa() throws Exception {
        GerenciaPecas pecas = etapaCorte("00009500001991");
        RecyclerView lista = pecas.findViewById(R.id.construcao_recyclerview);
        espera(() -> DadosProdutos.linha(lista, R.id.listaPecas_Sequencia, "1") != null);
        View peca = DadosProdutos.linha(lista, R.id.listaPecas_Sequencia, "1");
        assertEquals("950", texto(peca, R.id.listaPecas_Controle));
        assertEquals("Painel Modular", texto(peca, R.id.listaPecas_Nome));
        assertEquals("Mercado Bom Preço Ltda", texto(peca, R.id.listaPecas_Cliente));
        // Empty entry date, since part 1 had no stage before this scan.
        assertEquals("", texto(peca, R.id.listaPecas_DataEntrada));

        // The camera's next frames see the next labels.
        camera(etiqueta("00009500002991"));
        // Lets 100 ms of main-looper time pass so pending frame work runs against the new picture;
        // espera then waits for the row to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        espera(() -> DadosProdutos.linha(lista, R.id.listaPecas_Sequencia, "2") != null);
        // Part 2 was already in Corte, so its row shows the entry time stored in the ERP.
        assertEquals("02/01/2024 07:45", texto(DadosProdutos.linha(lista, R.id.listaPecas_Sequencia, "2"), R.id.listaPecas_DataEntrada));
        camera(etiqueta("00009510001991"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        espera(() -> aviso().equals("Produto atual já passou por esta etapa!"));
        // The refused label adds no row: the list still holds only parts 1 and 2.
        assertEquals(2, lista.getAdapter().getItemCount());

        pecas.findViewById(R.id.construcao_salvar).performClick();
        // The database is read only once the screen is finishing, after Salvar has written.
        espera(pecas::isFinishing);
        // The time is matched with a pattern below, since the minute of the save is not known in
        // advance.
        String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // Only rows of origin CON, construction 950 and type 1, ordered by msg_sequencia, so part
        // 1's message is read before part 2's.
        try (Connection c = ServidorCentral.conexao(app, "erp_empresa01"); Statement st = c.createStatement();
             ResultSet etapa = st.executeQuery("SELECT msg_sequencia, msg_mensagem FROM mensagem_ctr WHERE msg_origem = 'CON' AND msg_controle = 950 AND msg_tipo = 1 ORDER BY msg_sequencia")) {
            assertTrue(etapa.next());
            // Part 1's message: entry stamped with the user code and today, exit left as zero and
            // an empty date mask; the spaces are part of the fixed-width text and must match
            // exactly.
            assertTrue(etapa.getString(2), etapa.getString(2).matches("   13 " + hoje + " \\d\\d:\\d\\d     0   /  /       :  "));
            assertTrue(etapa.next());
            // Part 2's message keeps its earlier entry by user 9 and gains an exit with the same
            // user code and today.
            assertTrue(etapa.getString(2), etapa.getString(2).matches("    9 02/01/2024 07:45    13 " + hoje + " \\d\\d:\\d\\d"));
            // No third row: only parts 1 and 2 of 950 were read.
            assertFalse(etapa.next());
        }
    }

    /** The label of a part that the ERP doesn't hold (construction 9999) is reported, and the next label is read. */
    @Test
    public void etiquetaSemPecaNaoParaALeitura() throws Exception {
        GerenciaPecas pecas = etapaCorte("00099990001991");
        // This is the first label the scanner sees; after its toast, reading must go on, as the
        // next label shows.
        espera(() -> aviso().equals("Sem etapas cadastradas para o produto!"));

        camera(etiqueta("00009500001991"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView lista = pecas.findViewById(R.id.construcao_recyclerview);
        espera(() -> DadosProdutos.linha(lista, R.id.listaPecas_Sequencia, "1") != null);
        // Only part 1 is listed: the unknown label left no row behind.
        assertEquals(1, lista.getAdapter().getItemCount());
    }

    /**
     * Progress: the constructions with their clients, then the parts of 951 in their current stage.
     * Deleting that stage entry takes the day's password: a wrong one is refused, the right one deletes
     * it and the part is back in Corte.
     */
    @Test
    public void andamentoApagaEtapaSoComSenhaDoDia() throws Exception {
        ConstrucaoActivity construcao = entraNaConstrucao();
        construcao.findViewById(R.id.construcaoAct_andamento).performClick();
        AndamentoConstrucao andamento = Robolectric.buildActivity(AndamentoConstrucao.class, shadowOf(construcao).getNextStartedActivity()).setup().get();
        RecyclerView construcoes = andamento.findViewById(R.id.andamentoConstrucao_recyclerview);
        // Waits for both constructions of the script before picking 951 by its control text.
        espera(() -> construcoes.getAdapter().getItemCount() == 2);
        View obra = DadosProdutos.linha(construcoes, R.id.andamentoC_Controle, "951");
        assertEquals("Padaria Sol Ltda", texto(obra, R.id.andamentoC_NomeCliente));
        obra.findViewById(R.id.andamentoC_Cardview).performClick();

        ProdutosConstrucao produtos = Robolectric.buildActivity(ProdutosConstrucao.class, shadowOf(andamento).getNextStartedActivity()).setup().get();
        RecyclerView pecas = produtos.findViewById(R.id.produtosConstrucao_recyclerview);
        // The part of 951 currently in Montagem; its entry time comes from the ERP.
        espera(() -> DadosProdutos.linha(pecas, R.id.produtoCon_etapaDescricao, "Montagem") != null);
        View peca = DadosProdutos.linha(pecas, R.id.produtoCon_etapaDescricao, "Montagem");
        assertEquals("Painel Modular", texto(peca, R.id.produtoCon_nomeProduto));
        assertEquals("03/01/2024 08:10", texto(peca, R.id.produtoCon_dataEntrada));
        // Tapping the part's card opens the delete dialog for its current stage entry.
        peca.findViewById(R.id.produtoCon_Cardview).performClick();

        Dialog apaga = ShadowDialog.getLatestDialog();
        EditText senha = apaga.findViewById(R.id.alertDeletaEtapa_senha);
        // The day's password is computed with the app's own BancoDeFuncoes, so the test holds on
        // any day; appending a digit gives a wrong one.
        String senhaDoDia = new BancoDeFuncoes().calculaSenhaDiaria();
        senha.setText(senhaDoDia + "1");
        apaga.findViewById(R.id.alertDeletaEtapa_botaoDelete).performClick();
        // Asserted at once without espera, so the refusal must be shown during the click itself.
        assertEquals("Senha errada", aviso());
        senha.setText(senhaDoDia);
        apaga.findViewById(R.id.alertDeletaEtapa_botaoDelete).performClick();
        espera(() -> DadosProdutos.linha(pecas, R.id.produtoCon_etapaDescricao, "Corte") != null);
        // After deletion the part falls back to Corte, showing Corte's exit time from the ERP.
        assertEquals("02/01/2024 17:30", texto(DadosProdutos.linha(pecas, R.id.produtoCon_etapaDescricao, "Corte"), R.id.produtoCon_dataSaida));
        try (Connection c = ServidorCentral.conexao(app, "erp_empresa01"); Statement st = c.createStatement();
             ResultSet etapas = st.executeQuery("SELECT msg_tipo FROM mensagem_ctr WHERE msg_origem = 'CON' AND msg_controle = 951")) {
            assertTrue(etapas.next());
            // Only one CON message remains for 951, of type 1, the type of the Corte rows read in
            // the first test.
            assertEquals(1, etapas.getInt(1));
            assertFalse(etapas.next());
        }
    }

    /**
     * The stage picked in EtapasConstrucao opens GerenciaPecas, whose camera reads a part label
     * (requisition 0001234, sequence 0005, check digits 990). The check digits are tested before
     * the ERP is asked anything: this label is refused with its message.
     */
    @Test
    public void etiquetaLidaPelaCameraChegaAVerificacao() throws Exception {
        // Label and permission are set before GerenciaPecas starts, so its first frame already
        // sees this label.
        camera(etiqueta("00012340005990"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The stage row that ConstrucaoActivity writes from the ERP.
        DbHelper.getInstance(app).gravaEtapa("3", "Montagem");

        // Opens the stages screen directly, with no menu or login; the user control goes in the
        // iden_usuarioControle extra.
        Intent abreEtapas = new Intent(app, EtapasConstrucao.class).putExtra(app.getString(R.string.iden_usuarioControle), "7");
        EtapasConstrucao etapas = Robolectric.buildActivity(EtapasConstrucao.class, abreEtapas).setup().get();
        RecyclerView lista = etapas.findViewById(R.id.etapasConstrucao_recyclerview);
        // Montagem, written just above, is expected as the first row of the list.
        lista.getChildAt(0).findViewById(R.id.cardviewTipoPedido).performClick();
        Intent abrePecas = shadowOf(etapas).getNextStartedActivity();

        GerenciaPecas pecas = Robolectric.buildActivity(GerenciaPecas.class, abrePecas).setup().get();
        // The title shows the name of the stage that was tapped.
        assertEquals("Montagem", pecas.getSupportActionBar().getTitle().toString());

        // No ERP script is loaded in this test, so the only message expected is the check-digit
        // refusal made before any ERP query.
        espera(() -> !aviso().equals(""));
        assertEquals("Digito verificador errado!", aviso());
    }
}
