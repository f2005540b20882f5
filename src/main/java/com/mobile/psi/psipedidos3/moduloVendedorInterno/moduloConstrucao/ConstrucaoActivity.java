/*
 * Entry screen for the construction module: it loads step data, asks for a login, and launches the
 * steps or progress screens with the logged user's control code. onCreate calls limpaEtapas on
 * DbHelper and then stores rows from a combinacao_produto query through gravaEtapa. It then shows
 * a non-cancelable login dialog whose button looks up the user by name and compares the stored
 * password with bf.encriptaPSi of the control code and typed password. A successful login stores
 * the control code in controleUsuario and closes the dialog; both buttons pass controleUsuario to
 * the screen they open.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConstrucao;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Objects;

public class ConstrucaoActivity extends AppCompatActivity {
    BancoDeFuncoes bf = new BancoDeFuncoes();
    private String controleUsuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construcao);

        DbHelper mydb = DbHelper.getInstance(this);
        // Default user control code until a login succeeds; each button forwards whatever value
        // this holds at the moment it is tapped.
        controleUsuario = "0";

        Button etapas = findViewById(R.id.construcaoAct_etapas);
        Button andamento = findViewById(R.id.construcaoAct_andamento);

        etapas.setOnClickListener(btnETAPAS);
        andamento.setOnClickListener(btnANDAMENTO);

        // Runs before the step query is launched, so it precedes every gravaEtapa call made by
        // that query's callback.
        mydb.limpaEtapas();
        // Shared by the step query and every login attempt; the login handler clears it before
        // adding its own statement.
        final ArrayList<String> valores = new ArrayList<>();
        // Reads sequence and code pairs where cmp_controle is 1 and cmp_posicao is 91, in
        // cmp_seq_apr order; each value is trimmed and stored through gravaEtapa.
        String selectTipos = " SELECT cmp_sequencia, cmp_codigo "+
                " FROM 's_database_entidade'.combinacao_produto "+
                " WHERE cmp_controle = 1 AND "+
                " cmp_posicao = 91"+
                " ORDER BY cmp_seq_apr ";
        valores.add(selectTipos);
        new DatabaseInterna.operacaoDatabaseInterna(this, true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
            @Override
            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                if (realizouOperacao) {
                    if (resultado != null) {
                        try {
                            if (resultado.next()){
                                do {
                                    mydb.gravaEtapa(
                                            resultado.getString("cmp_sequencia").trim(),
                                            resultado.getString("cmp_codigo").trim()
                                    );
                                }while (resultado.next());
                            }
                            resultado.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customLayout = LayoutInflater.from(this).inflate(R.layout.alertbuilder_usuario_login, null);
        final TextView loginUsuario = customLayout.findViewById(R.id.alertLogin_Usuario);
        final TextView loginSenha = customLayout.findViewById(R.id.alertLogin_Senha);
        TextView botaoConecta = customLayout.findViewById(R.id.alertLogin_botaoConecta);

        // Not cancelable, so back presses and outside taps do not close it; the only dismiss call
        // follows a matching password.
        builder.setView(customLayout).setCancelable(false);
        final AlertDialog alert = builder.create();
        // Transparent window background so only the custom layout's own drawing is visible.
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        View.OnClickListener loginListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String logUsu = loginUsuario.getText().toString().trim();
                String logSen = loginSenha.getText().toString().trim();

                // Both fields must be non-empty after trimming; otherwise a toast asks for them
                // and no query runs.
                if (!logUsu.equalsIgnoreCase("") && !logSen.equalsIgnoreCase("")) {
                    valores.clear();
                    String selectUsuario = " SELECT Usr_controle, Usr_senha "+
                            " FROM 's_database_entidade'.usuario "+
                            " WHERE Usr_nome = '" + logUsu.replace("'", "''") + "' AND "+
                            " Usr_ativo = 'S' ";
                    valores.add(selectUsuario);
                    new DatabaseInterna.operacaoDatabaseInterna(ConstrucaoActivity.this, true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao) {
                                if (resultado != null) {
                                    String controle = "", senha = "";
                                    try {
                                        // Only the first matching active user is used; with no
                                        // row, a toast reports the user as not registered and
                                        // senha stays empty.
                                        if (resultado.next()) {
                                            controle = resultado.getString("Usr_controle").trim();
                                            senha = resultado.getString("Usr_senha").trim();
                                        } else {
                                            bf.mostraToast(ConstrucaoActivity.this,"Usuário não cadastrado", Toast.LENGTH_SHORT);
                                        }
                                        resultado.close();
                                        // An empty stored password skips the comparison, so
                                        // neither the login nor the wrong-password toast follows.
                                        if (!senha.equalsIgnoreCase("")) {
                                            // The stored value is compared case-sensitively with
                                            // bf.encriptaPSi computed from the user's control code
                                            // and the typed password.
                                            if (senha.equals(bf.encriptaPSi(controle, logSen))) {
                                                controleUsuario = controle;
                                                alert.dismiss();
                                            } else {
                                                bf.mostraToast(ConstrucaoActivity.this,"Senha errada", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else {
                    bf.mostraToast(ConstrucaoActivity.this,"Usuário e senha precisam estar preenchidos", Toast.LENGTH_SHORT);
                }
            }
        };
        botaoConecta.setOnClickListener(loginListener);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Opens the steps screen with the current controleUsuario, which is still "0" if no login has
     * succeeded yet.
     */
    private final View.OnClickListener btnETAPAS = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(ConstrucaoActivity.this, EtapasConstrucao.class);
            i.putExtra(getString(R.string.iden_usuarioControle), controleUsuario);
            startActivity(i);
        }
    };

    private final View.OnClickListener btnANDAMENTO = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(ConstrucaoActivity.this, AndamentoConstrucao.class);
            i.putExtra(getString(R.string.iden_usuarioControle), controleUsuario);
            startActivity(i);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }
}
