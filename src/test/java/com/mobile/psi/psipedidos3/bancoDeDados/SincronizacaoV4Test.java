/*
 * Robolectric tests of the V4 sync screen against the central and customer databases and, in one
 * test, a local Apache FTP server. setUp creates a device and loads the databases but does not
 * register it. Tests that need a registered device call cadastraAparelho themselves. The
 * sincroniza helper opens the screen, presses Sync and waits until the sync task finishes or
 * another activity has been started. An unregistered device is sent to Login without the task ever
 * running. Results are read back from the local database through valor, or from SharedPrefe.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.activityMain.Login;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SincronizacaoV4Test {

    /**
     * A fresh temporary folder for each test, used as the FTP user's home by servidorFtp.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private Application app;
    private DbHelper mydb;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServidorCentral.novoAparelho(app);
        ServidorCentral.carregaBancos(app);
        // DbHelper's shared instance, the same local database the sync writes to.
        mydb = DbHelper.getInstance(app);
    }

    /** As the Sincronização tile does: the screen with no extras, then its Sync button, until the sync ends. */
    private SincronizacaoV4 sincroniza() throws Exception {
        final SincronizacaoV4 tela = Robolectric.buildActivity(SincronizacaoV4.class, new Intent(app, SincronizacaoV4.class)).setup().get();
        tela.findViewById(R.id.botaoSincv5).performClick();
        // Both exits are needed: on the Login path the task is never started, so its status stays
        // PENDING and would never reach FINISHED.
        ServidorCentral.espera(() -> ServidorCentral.estado(tela.asynctaskSincronizacao) == AsyncTask.Status.FINISHED
                || shadowOf(tela).peekNextStartedActivity() != null);
        return tela;
    }

    /**
     * Returns the first column of the first row. Callers pass only queries that yield one row,
     * such as COUNT(*) or a lookup by key.
     */
    private String valor(String select) {
        try (Cursor c = mydb.getReadableDatabase().rawQuery(select, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void aparelhoSemCadastroVaiParaLogin() throws Exception {
        SincronizacaoV4 tela = sincroniza();

        assertEquals(Login.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        // PENDING shows the sync task was never executed, which matches the empty sync date and
        // the empty produto table below.
        assertEquals(AsyncTask.Status.PENDING, ServidorCentral.estado(tela.asynctaskSincronizacao));
        assertEquals("", mydb.ultimaSincronizacaoData());
        assertEquals("0", valor("SELECT COUNT(*) FROM produto"));
    }

    @Test
    public void aparelhoCadastradoCopiaTabelasHtmlEData() throws Exception {
        ServidorCentral.cadastraAparelho(app);
        // The collaborator code made from "7" names the folder the sync reads from on the FTP
        // server.
        String colaborador = new BancoDeFuncoes().calculaCodigoPSi("7");
        File html = new File(pasta.getRoot(), "public_html/Arquivos.HTML/10/" + colaborador + "/tabela.html");
        // mkdirs must report success, or the page would not be where the sync looks.
        assertTrue(html.getParentFile().mkdirs());
        // Written as ISO-8859-1 bytes; the expected stored text below keeps the "ç".
        Files.write(html.toPath(), "<html>Tabela de preços</html>".getBytes(StandardCharsets.ISO_8859_1));
        // The server is stopped in finally, so its port is freed even if the sync throws.
        FtpServer ftp = servidorFtp();
        try {
            sincroniza();
        } finally {
            ftp.stop();
        }

        assertEquals("2", valor("SELECT COUNT(*) FROM cadastro"));
        assertEquals("Cafe Torrado", valor("SELECT Prd_descricao_sem_acento FROM produto WHERE Prd_controle = 1"));
        assertEquals("S", valor("SELECT prd_inativo FROM produto WHERE Prd_controle = 2"));
        assertEquals("2", valor("SELECT COUNT(*) FROM colaborador"));
        assertEquals("2", valor("SELECT dcp_cd_cadastro FROM documentos_produto WHERE dcp_controle = '101'"));
        // The stored text ends with a newline after the file's only line.
        assertEquals("<html>Tabela de preços</html>\n", valor("SELECT phl_html_texto FROM psi_html WHERE phl_nome = 'tabela.html'"));
        // The sync records today's date in the usd_diverso row of type -1, code SINCRONIZACAO.
        assertEquals(new BancoDeFuncoes().dataAtual(), valor("SELECT usd_dta_01 FROM usu_diverso WHERE Usd_tipo = '-1' AND Usd_codigo = 'SINCRONIZACAO'"));
        assertEquals("2", SharedPrefe.leituraStringSD("FRETE_CONTROLE", ""));
        assertTrue(SharedPrefe.leituraBooleanSD("BANCOTEMIMAGEM", false));
    }

    @Test
    public void segundaSincronizacaoTrazSoOQueMudou() throws Exception {
        ServidorCentral.cadastraAparelho(app);
        sincroniza();
        // On the customer side, product 1 changes with today's movement date and product 2 changes
        // without one. Product 3 is added with today's date, and the value of document 101
        // changes.
        ServidorCentral.executaCliente(app, "UPDATE produto SET Prd_descricao = 'Café Moído', prd_data_movimento = CURDATE() WHERE Prd_controle = 1;"
                + "UPDATE produto SET Prd_descricao = 'Frete Expresso' WHERE Prd_controle = 2;"
                + "INSERT INTO produto (Prd_controle, Prd_estruturado, Prd_descricao, prd_data_movimento) VALUES (3, '01.003', 'Chá', CURDATE());"
                + "UPDATE documentos_mestre SET dcm_valor = 90 WHERE dcm_controle = 101");

        sincroniza();

        assertEquals("Café Moído", valor("SELECT Prd_descricao FROM produto WHERE Prd_controle = 1"));
        // Product 2 keeps its old description because its movement date was not set, so the second
        // sync did not fetch it again.
        assertEquals("Frete", valor("SELECT Prd_descricao FROM produto WHERE Prd_controle = 2"));
        assertEquals("3", valor("SELECT COUNT(*) FROM produto"));
        // dcm_valor is read back as a real ("90.0"). There is still one row for document 101, so
        // the update replaced it and did not duplicate it.
        assertEquals("90.0", valor("SELECT dcm_valor FROM documentos_mestre WHERE dcm_controle = '101'"));
        assertEquals("1", valor("SELECT COUNT(*) FROM documentos_mestre WHERE dcm_controle = '101'"));
    }

    /** A document of last year (stored as yyyy-MM-dd) also gets its client on its product lines. */
    @Test
    public void documentoDoAnoPassadoRecebeOCliente() throws Exception {
        ServidorCentral.cadastraAparelho(app);
        // MAKEDATE(year, 15) is the 15th day of that year, so the document is dated in January of
        // the previous year.
        ServidorCentral.executaCliente(app, "UPDATE documentos_mestre SET dcm_data_registro = MAKEDATE(YEAR(CURDATE()) - 1, 15) WHERE dcm_controle = 101");
        sincroniza();

        assertEquals("2", valor("SELECT dcp_cd_cadastro FROM documentos_produto WHERE dcp_controle = '101'"));
    }

    /** The FTP server of the settings ftpServidor/ftpPorta/ftpUsuario/ftpSenha, its user's home in pasta. */
    private FtpServer servidorFtp() throws Exception {
        // Listens on the ftpServidor address and ftpPorta port from resources, the same values the
        // sync connects with.
        FtpServerFactory fabrica = new FtpServerFactory();
        ListenerFactory escuta = new ListenerFactory();
        escuta.setServerAddress(app.getString(R.string.ftpServidor));
        escuta.setPort(Integer.parseInt(app.getString(R.string.ftpPorta)));
        fabrica.addListener("default", escuta.createListener());
        BaseUser usuario = new BaseUser();
        usuario.setName(app.getString(R.string.ftpUsuario));
        usuario.setPassword(app.getString(R.string.ftpSenha));
        // The user's home is the temporary folder, so the path written in the test above is what
        // the sync finds.
        usuario.setHomeDirectory(pasta.getRoot().getAbsolutePath());
        fabrica.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        fabrica.getUserManager().save(usuario);
        FtpServer servidor = fabrica.createServer();
        // Started before it is returned; the caller must stop it.
        servidor.start();
        return servidor;
    }
}
