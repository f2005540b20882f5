package com.mobile.psi.psipedidos3.bancoDeDados;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.activityMain.MainActivity;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

/**
 * Test side of the central server and of the INTERNO seller's ERP: the MariaDB that .ci/run starts (README),
 * loaded from the stubs/mariadb schemas and the test rows in src/test/resources/mariadb, and the waits for
 * the app's nested tasks.
 */
public final class ServidorCentral {

    static final String BANCO_CLIENTE = "psi_cliente";

    private ServidorCentral() {
    }

    /** A fresh app: DbHelper and SharedPrefe singletons cleared, the ERP connection closed, the device id set. */
    public static void novoAparelho(Context app) throws Exception {
        if (DatabaseInterna.getConexaoInterna() != null) {
            DatabaseInterna.getConexaoInterna().close();
        }
        for (String[] campo : new String[][]{{"DbHelper", "mInstance"}, {"SharedPrefe", "mSharedPref"}}) {
            Field f = Class.forName("com.mobile.psi.psipedidos3.bancoDeDados." + campo[0]).getDeclaredField(campo[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abcdefghij");
    }

    public static Connection conexao(Context app, String banco) throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        return DriverManager.getConnection("jdbc:mysql://" + app.getString(R.string.conexaoIpServidor) + ":" + app.getString(R.string.conexaoPorta)
                + "/" + banco + "?allowMultiQueries=true&useUnicode=true&characterEncoding=UTF-8",
                app.getString(R.string.conexaoUsuario), app.getString(R.string.conexaoSenha));
    }

    /** Recreates the central and the customer database from the stubs schema and the test rows. */
    public static void carregaBancos(Context app) throws Exception {
        String central = app.getString(R.string.conexaoDatabaseDefault);
        try (Connection c = conexao(app, ""); Statement st = c.createStatement()) {
            for (String[] banco : new String[][]{{central, "central.sql"}, {BANCO_CLIENTE, "cliente.sql"}}) {
                st.execute("DROP DATABASE IF EXISTS " + banco[0] + "; CREATE DATABASE " + banco[0] + " CHARACTER SET utf8mb4; USE " + banco[0]);
                st.execute(new String(Files.readAllBytes(Paths.get("stubs/mariadb", banco[1])), StandardCharsets.UTF_8));
                st.execute(new String(Files.readAllBytes(Paths.get("src/test/resources/mariadb", banco[1])), StandardCharsets.UTF_8));
            }
        }
    }

    /** The ERP's schemas (entity, its images, two companies) from stubs/mariadb, then the test rows. */
    public static void carregaErp(Context app) throws Exception {
        try (Connection c = conexao(app, ""); Statement st = c.createStatement()) {
            for (String[] banco : new String[][]{{"erp_entidade", "erp_entidade.sql"}, {"erp_entidade_imagem", "erp_imagem.sql"},
                    {"erp_empresa01", "erp_empresa.sql"}, {"erp_empresa02", "erp_empresa.sql"}}) {
                st.execute("DROP DATABASE IF EXISTS " + banco[0] + "; CREATE DATABASE " + banco[0] + " CHARACTER SET utf8mb4; USE " + banco[0]);
                st.execute(new String(Files.readAllBytes(Paths.get("stubs/mariadb", banco[1])), StandardCharsets.UTF_8));
            }
            st.execute(new String(Files.readAllBytes(Paths.get("src/test/resources/mariadb", "erp.sql")), StandardCharsets.UTF_8));
        }
    }

    /**
     * The administrator's part for an INTERNO seller: account 20, whose id_conexao (scrambled) points at
     * the ERP on this machine, entity schema erp_entidade; the device registered as seller type 1 of the
     * collaborator given (5: the ERP's seller), ERP user 12. idCampo holds the account's option flags.
     */
    public static void cadastraVendedorInterno(Context app, String idCampo, String colaborador) throws Exception {
        String acesso = app.getString(R.string.conexaoIpServidor) + " " + app.getString(R.string.conexaoUsuario) + " "
                + app.getString(R.string.conexaoSenha) + " " + app.getString(R.string.conexaoPorta) + " 0 erp_entidade";
        try (Connection c = conexao(app, app.getString(R.string.conexaoDatabaseDefault));
             PreparedStatement id = c.prepareStatement("INSERT INTO psi_id (id_codigo, id_database, id_empresa, id_conexao, id_campo, id_cd_empresa) VALUES ('20', 'erp_entidade', 'Empresa Interna', ?, ?, 1)");
             PreparedStatement aut = c.prepareStatement("INSERT INTO psi_autorizacoes (aut_identificador, aut_codigo, aut_cd_colaborador, aut_email, aut_tipo, aut_cd_usuario) VALUES (?, '20', ?, 'interno@empresa.teste', '1', '12')")) {
            id.setString(1, embaralha(acesso));
            id.setString(2, idCampo);
            id.executeUpdate();
            aut.setString(1, new BancoDeFuncoes().retornaNumeroUnico(app));
            aut.setString(2, colaborador);
            aut.executeUpdate();
        }
    }

    /**
     * The INTERNO seller's start: a fresh app, the central server and the ERP loaded, the device registered
     * (idCampo: the account's option flags, colaborador: the device's collaborator) and the seller type INTERNO. The main menu's probe opens the
     * connection to the ERP, which unlocks the tiles; the settings
     * that the connection reads from the ERP without waiting are awaited too.
     */
    public static MainActivity menuInterno(Context app, String idCampo, String colaborador) throws Exception {
        novoAparelho(app);
        carregaBancos(app);
        carregaErp(app);
        cadastraVendedorInterno(app, idCampo, colaborador);
        Robolectric.setupContentProvider(PicassoProvider.class);
        SharedPrefe.inicializaSharedPreferences(app);
        SharedPrefe.atualizaStringSD("TIPOVENDEDOR", "INTERNO");
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        espera(() -> menu.findViewById(R.id.mainActivity_Clientes).isEnabled()
                && !SharedPrefe.leituraStringSD("INTERNO_REQUISICAO", "").equals("")
                && !SharedPrefe.leituraStringSD("FRETE_CONTROLE_INTERNO", "").equals("")
                && !SharedPrefe.leituraStringSD("INTERNO_CONTROLESALDO", "").equals(""));
        return menu;
    }

    /**
     * The scrambled form of texto that BancoDeFuncoes.desembaralharTexto reads back (test data only):
     * the text shifted up by two with the marker psi13579, the text reversed with the marker 86420inf,
     * woven into two halves, with D and T put at 5 and 14.
     */
    static String embaralha(String texto) {
        StringBuilder deslocado = new StringBuilder();
        for (char c : texto.toCharArray()) {
            deslocado.append(c > 32 ? (char) (c + 2) : c);
        }
        String enchimento = "";
        while (true) {
            String w = deslocado + "psi13579" + enchimento + new StringBuilder(texto).reverse() + "86420inf";
            StringBuilder impares = new StringBuilder(), pares = new StringBuilder();
            for (int i = 0; i < w.length(); i++) {
                (i % 2 == 0 ? pares : impares).append(w.charAt(i));
            }
            String s = impares.toString() + pares;
            if (s.charAt(13) > ' ') {
                return s.substring(0, 5) + "D" + s.substring(5, 13) + "T" + s.substring(13);
            }
            enchimento += "xx";
        }
    }

    /** What the server's administrator does: a psi_autorizacoes row with the device number, EXTERNO seller 7 of account 10. */
    public static void cadastraAparelho(Context app) throws Exception {
        try (Connection c = conexao(app, app.getString(R.string.conexaoDatabaseDefault));
             PreparedStatement ps = c.prepareStatement("INSERT INTO psi_autorizacoes (aut_identificador, aut_codigo, aut_cd_colaborador, aut_email, aut_tipo, aut_cd_usuario) VALUES (?, '10', 7, 'vendedor@empresa.teste', '0', 'vendedor')")) {
            ps.setString(1, new BancoDeFuncoes().retornaNumeroUnico(app));
            ps.executeUpdate();
        }
    }

    static void executaCliente(Context app, String sql) throws Exception {
        try (Connection c = conexao(app, BANCO_CLIENTE); Statement st = c.createStatement()) {
            st.execute(sql);
        }
    }

    /** The status of a screen's sync task (its class is private to the screen). */
    static AsyncTask.Status estado(AsyncTask<?, ?, ?> tarefa) {
        return tarefa.getStatus();
    }

    /** Runs the main looper, where the app's tasks answer, until fim holds (60 s at most). */
    public static void espera(BooleanSupplier fim) throws InterruptedException {
        long limite = System.currentTimeMillis() + 60000;
        while (!fim.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) fail("tempo esgotado");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
