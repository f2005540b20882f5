/*
 * Robolectric tests that drive the options screen by clicks and check what each click changes in
 * the SQLite helper, the shared preferences, app files and the intents it starts. Before each
 * test, two static singletons are reset by reflection, so each test seeds a fresh database and
 * preferences before opening the screen through abreOpcoes. The update test serves a fixed random
 * file from a local ServidorWeb at the path of the configured update URL. It then idles the main
 * looper until the installer intent is recorded.
 */
package com.mobile.psi.psipedidos3.moduloOpcoes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.GenericFileProvider;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;

import servidorweb.ServidorWeb;

@RunWith(RobolectricTestRunner.class)
public class OpcoesTest {

    /**
     * Application of the current test; the context passed to DbHelper, SharedPrefe and the raw
     * preferences read by tipoVendedor.
     */
    private Application app;

    /**
     * Nulling the statics makes the next DbHelper.getInstance or
     * SharedPrefe.inicializaSharedPreferences build new objects on this test's application; a
     * renamed field makes getDeclaredField throw, failing every test in setup.
     */
    @Before
    public void novoBanco() throws Exception {
        // DbHelper and SharedPrefe keep the first test's database and preferences in statics.
        for (Field campo : new Field[]{DbHelper.class.getDeclaredField("mInstance"), SharedPrefe.class.getDeclaredField("mSharedPref")}) {
            campo.setAccessible(true);
            // Both fields are static, so set takes null as its target object.
            campo.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Both storage permissions are granted on the shadow application before the activity is built,
     * so it already holds them when setup() takes it through create, start and resume.
     */
    private Opcoes abreOpcoes() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As MainActivity's Opções tile starts it.
        Intent intent = new Intent(app, Opcoes.class).putExtra("ATUALIZACAO_DISPONIVEL", "NAO");
        return Robolectric.buildActivity(Opcoes.class, intent).setup().get();
    }

    @Test
    public void atualizacaoBaixaEAbreOArquivoBaixado() throws Exception {
        // A seeded Random(7) gives the same 50000 bytes on every run, and the byte-for-byte check
        // at the end shows the whole body was saved.
        byte[] apk = new byte[50000];
        new Random(7).nextBytes(apk);
        File pasta = Files.createTempDirectory("atualizacao").toFile();
        Uri url = Uri.parse(app.getString(R.string.opcoesUrlAtualizacao));
        // The file sits under pasta at the URL's path, so the server rooted at pasta answers the
        // exact URL the screen downloads; mkdirs returns false if the parent exists, so the URL
        // path must have a directory level.
        File arquivo = new File(pasta, url.getPath());
        assertTrue(arquivo.getParentFile().mkdirs());
        Files.write(arquivo.toPath(), apk);
        // Listens on the URL's own port; the finally block stops it even when an assertion fails.
        ServidorWeb servidor = new ServidorWeb(url.getPort(), pasta);
        try {
            Robolectric.setupContentProvider(GenericFileProvider.class);
            Opcoes tela = abreOpcoes();
            tela.findViewById(R.id.botaoAtualizacaoOpcoes).performClick();
            // Polls at most 200 times, idling the main looper and sleeping 50 ms each time, about
            // 10 s in all; on timeout the next started activity is null and the getAction call
            // below throws.
            for (int i = 0; i < 200 && shadowOf(tela).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            Intent instala = shadowOf(tela).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, instala.getAction());
            assertEquals("application/vnd.android.package-archive", instala.getType());
            assertEquals("content", instala.getData().getScheme());
            // A bar at 100 shows that the final progress update reached the UI.
            assertEquals(100, ((NumberProgressBar) tela.findViewById(R.id.atualizacao_progress_barr)).getProgress());
            // The installer gets the file the download saved (the provider maps external_files/ there).
            assertEquals("/external_files/PSi_Pedidos.apk", instala.getData().getPath());
            assertArrayEquals(apk, Files.readAllBytes(new File(tela.getExternalFilesDir(null), "PSi_Pedidos.apk").toPath()));
        } finally {
            servidor.para();
        }
    }

    @Test
    public void formatarLimpaOsDadosSincronizadosEMantemOsPedidos() {
        DbHelper db = DbHelper.getInstance(app);
        db.insertPSi("cadastro", new String[]{"Cds_controle", "Cds_nome"}, new String[]{"10", "CLIENTE"});
        db.insertPSi("psi_html", new String[]{"phl_nome", "phl_html_texto"}, new String[]{"A.HTML", "<p>a</p>"});
        db.insertPSi("requisicao_mestre", new String[]{"rqm_controle"}, new String[]{"1"});
        Opcoes tela = abreOpcoes();
        // Only a seller of type 2 (banco_dados.bd_tipo) may switch between EXTERNO and INTERNO.
        assertEquals(View.GONE, tela.findViewById(R.id.linearLayoutTipoUsuario).getVisibility());

        tela.findViewById(R.id.botaoFormataDatabase).performClick();
        // The latest dialog is the confirmation opened by the click just made.
        Dialog pergunta = ShadowDialog.getLatestDialog();
        pergunta.findViewById(R.id.builderBotaoEsquerdo).performClick();
        // The left button cancels, so the client row survives.
        assertEquals(1, db.numeroItensTabela("cadastro"));

        // A second click opens a new confirmation, and its right button confirms: synced tables
        // empty while the order row stays.
        tela.findViewById(R.id.botaoFormataDatabase).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.builderBotaoDireito).performClick();
        assertEquals(0, db.numeroItensTabela("cadastro"));
        assertEquals(0, db.numeroItensTabela("psi_html"));
        assertEquals(1, db.numeroItensTabela("requisicao_mestre"));
    }

    /**
     * A banco_dados row named by conexaoNome with bd_tipo 2 shows the selector; each choice writes
     * TIPOVENDEDOR at once, and INTERNO hides the format button.
     */
    @Test
    public void trocaTipoDeVendedor() {
        DbHelper.getInstance(app).insertPSi("banco_dados", new String[]{"bd_nome", "bd_tipo"},
                new String[]{app.getString(R.string.conexaoNome), "2"});
        Opcoes tela = abreOpcoes();
        View formatar = tela.findViewById(R.id.botaoFormataDatabase);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.linearLayoutTipoUsuario).getVisibility());

        tela.findViewById(R.id.botaoVendedorInterno).performClick();
        assertEquals("INTERNO", tipoVendedor());
        assertEquals(View.GONE, formatar.getVisibility());

        tela.findViewById(R.id.botaoVendedorExterno).performClick();
        assertEquals("EXTERNO", tipoVendedor());
        assertEquals(View.VISIBLE, formatar.getVisibility());
    }

    /**
     * Each flag on the advanced screen has two views, a plain one and a "false" one, and exactly
     * one of each pair is visible; the screen is built from the intent the button recorded.
     */
    @Test
    public void avancadasMostramAsBandeirasDoServidor() {
        SharedPrefe.inicializaSharedPreferences(app);
        SharedPrefe.atualizaBooleanSD("COLABORADORTELEFONE", true);
        Opcoes tela = abreOpcoes();
        tela.findViewById(R.id.botaoOpcoesAvancadas).performClick();
        OpcoesAvancadas avancadas = Robolectric.buildActivity(OpcoesAvancadas.class,
                shadowOf(tela).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, avancadas.findViewById(R.id.opcoesAvanc_campo01).getVisibility());
        assertEquals(View.GONE, avancadas.findViewById(R.id.opcoesAvanc_campo01false).getVisibility());
        assertEquals(View.GONE, avancadas.findViewById(R.id.opcoesAvanc_campo08).getVisibility());
        assertEquals(View.VISIBLE, avancadas.findViewById(R.id.opcoesAvanc_campo08false).getVisibility());
    }

    @Test
    public void apagaImagensEAlternaPeso() throws Exception {
        // As the image sync leaves them: files IMAGEM_<controle>_<sequencia>.jpeg and their imagem rows.
        DbHelper db = DbHelper.getInstance(app);
        File[] imagens = {new File(app.getFilesDir(), "IMAGEM_1_1.jpeg"), new File(app.getFilesDir(), "IMAGEM_12_2.jpeg")};
        for (File imagem : imagens) {
            Files.write(imagem.toPath(), new byte[]{1, 2, 3});
            // "IMAGEM_12_2.jpeg" becomes ["IMAGEM", "12", "2"], so img_controle is 12 and
            // img_sequencia is 2.
            String[] partes = imagem.getName().replace(".jpeg", "").split("_");
            db.insertPSi("imagem", new String[]{"img_controle", "img_tipo", "img_sequencia", "img_imagem"},
                    new String[]{partes[1], "PRD", partes[2], imagem.getAbsolutePath()});
        }
        SharedPrefe.inicializaSharedPreferences(app);
        SharedPrefe.atualizaStringSD("TIPOVENDEDOR", "EXTERNO"); // as MainActivity sets it
        Opcoes tela = abreOpcoes();
        View apagar = tela.findViewById(R.id.botaoFormataImagem);
        assertEquals(View.VISIBLE, apagar.getVisibility());

        apagar.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.builderBotaoDireito).performClick();
        assertEquals(0, db.numeroItensTabela("imagem"));
        // Rows and the files on disk are both removed.
        assertFalse(imagens[0].exists() || imagens[1].exists());

        // Each click flips PESO_PEDIDO; the defaults passed are the opposite of the expected
        // value, so a missing key fails the check.
        tela.findViewById(R.id.botaoPesoProduto).performClick();
        assertTrue(SharedPrefe.leituraBooleanSD("PESO_PEDIDO", false));
        tela.findViewById(R.id.botaoPesoProduto).performClick();
        assertFalse(SharedPrefe.leituraBooleanSD("PESO_PEDIDO", true));
    }

    /**
     * Reads the preferences file named after the package directly, to check the value actually
     * stored rather than SharedPrefe's view of it.
     */
    private String tipoVendedor() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("TIPOVENDEDOR", "");
    }
}
