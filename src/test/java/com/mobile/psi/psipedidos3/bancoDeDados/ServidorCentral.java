package com.mobile.psi.psipedidos3.bancoDeDados;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;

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
 * Test side of the central server: the MariaDB that .ci/run starts (README), loaded from the stubs/mariadb
 * schema and the test rows in src/test/resources/mariadb, and the waits for the app's nested tasks.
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

    static Connection conexao(Context app, String banco) throws Exception {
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
