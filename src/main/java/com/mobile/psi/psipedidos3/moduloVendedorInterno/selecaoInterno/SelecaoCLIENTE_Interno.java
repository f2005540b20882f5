/*
 * Lets an internal seller search either clients or collaborators, chosen by the
 * "SELECAOCLIENTEINTERNO" intent extra, and stores the chosen entry's code before closing.
 * onCreate reads the mode and the company code and wires the search button. The button's listener
 * hides the keyboard and, for non-blank text, calls the client or collaborator search that matches
 * the mode. Each search builds a SQL WHERE clause from the text, runs it through
 * DatabaseInterna.operacaoDatabaseInterna, fills its list from the ResultSet and installs a new
 * adapter whose click handler saves the chosen code and finishes the activity. The single adapter
 * field is replaced by each search that returns rows, so later clears notify whichever adapter was
 * set last.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.selecaoInterno;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BasicoAdapter;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesViewModel;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import com.mobile.psi.psipedidos3.moduloPedidos.TipoPedidoAdapter;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;
import com.mobile.psi.psipedidos3.selecao.SelecaoClienteAdapter;
import com.mobile.psi.psipedidos3.selecao.SelecaoPOJO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SelecaoCLIENTE_Interno extends AppCompatActivity {

    /**
     * The mode read from the intent and the two constant values it is compared against;
     * controleEmpresa is the company code written into collaborator queries, read from shared
     * preferences in collaborator mode and "0" otherwise.
     */
    private String modoSelecaoCliente, selecaoCliente, selecaoColaborador, controleEmpresa;

    private DbHelper mydb;

    //Recycler View
    private RecyclerView recyclerView;
    /**
     * Starts as an empty BasicoAdapter and is replaced by a SelecaoClienteAdapter or
     * TipoPedidoAdapter after each search that returns rows, so notifyDataSetChanged reaches
     * whichever adapter was set last.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Client rows from the latest search; cleared when each client search starts and read by
     * position in the click handler.
     */
    private List<SelecaoPOJO> LISTA_RESULTADOS;
    /**
     * Collaborator rows from the latest search, handled the same way as LISTA_RESULTADOS but only
     * in collaborator mode.
     */
    private List<PedidosPOJO> LISTA_COLABORADORES;

    private TextView pesquisaEditText;

    BancoDeFuncoes bf = new BancoDeFuncoes();
    /**
     * Obtained in onCreate through ViewModelProviders, so it is scoped to this activity; used only
     * when a client row is picked.
     */
    ClientesViewModel model = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecao_c_l_i_e_n_t_e__interno);

        // The caller must supply the extras bundle with this key; requireNonNull throws when the
        // activity is started with no extras at all.
        modoSelecaoCliente = Objects.requireNonNull(getIntent().getExtras()).getString("SELECAOCLIENTEINTERNO");
        selecaoCliente = "CLIENTE_INTERNO";
        selecaoColaborador = "COLABORADOR_INTERNO";

        mydb = DbHelper.getInstance(this);

        pesquisaEditText = findViewById(R.id.selecaoClienteInterno_pesquisaa);
        TextView botaoPesquisaClientes = findViewById(R.id.selecaoCLientesInterno_botaoPesquisa);
        botaoPesquisaClientes.setOnClickListener(btnPesquisa);

        LISTA_RESULTADOS = new ArrayList<>();
        LISTA_COLABORADORES = new ArrayList<>();

        // Shared preferences must be initialized before reading; client queries never use the
        // company code, so other modes just get "0".
        if (modoSelecaoCliente.equals(selecaoColaborador)) {
            SharedPrefe.inicializaSharedPreferences(this);

            controleEmpresa = SharedPrefe.leituraStringSD("CONTROLEEMPRESA", "");
        } else {
            controleEmpresa = "0";
        }

        model = ViewModelProviders.of(this).get(ClientesViewModel.class);

        recyclerView = findViewById(R.id.selecaoClienteInterno_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A placeholder so the list has an adapter, and the clear paths can call
        // notifyDataSetChanged, before the first search.
        adapter = new BasicoAdapter();
        recyclerView.setAdapter(adapter);

        bf.mostraTeclado(pesquisaEditText,this);

        TextView textoSemValor = findViewById(R.id.selecaoClienteInterno_textoSemValor);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);

            // A mode other than the two known values keeps the default title and empty-state text.
            if (modoSelecaoCliente.equals(selecaoCliente)) {
                ab.setTitle(getString(R.string.pesquisaClientes));
                textoSemValor.setText(getString(R.string.pesquisaSemCliente));
            }

            if (modoSelecaoCliente.equals(selecaoColaborador)) {
                pesquisaEditText.setHint("Pesquise o Colaborador");
                ab.setTitle(getString(R.string.pesquisaColaboradores));
                textoSemValor.setText(getString(R.string.pesquisaSemColaborador));
            }
        }
    }

    /**
     * An empty query still clears the previous results; only non-blank text runs a query.
     */
    private void tipoSelecaoClientes(String valorPesquisa) {
        if (LISTA_RESULTADOS != null) {
            LISTA_RESULTADOS.clear();
            adapter.notifyDataSetChanged();
        }

        if (!valorPesquisa.trim().equals("")) {
            // Escapa barras invertidas e aspas simples para uso dentro dos literais SQL
            valorPesquisa = valorPesquisa.replace("\\", "\\\\").replace("'", "''");

            String where;

            // A leading "." followed only by digits searches by code: ".123" gives Cds_controle
            // LIKE '123', with no wildcards, so only that exact code matches. A lone "." or ".12a"
            // fails the digit check and is searched as name text.
            if (valorPesquisa.substring(0, 1).equals(".") && valorPesquisa.substring(1).matches("[0-9]+")) {
                where = " Cds_controle LIKE '" + valorPesquisa.substring(1) + "'";
            } else {
                ArrayList<String> palavrasPesquisa = new ArrayList<>();

                int copy_posicaoInicial = 0;

                // Each space closes the word started at copy_posicaoInicial, and the next word
                // starts at that space, which trim removes. For "joao da silva" the spaces at 4
                // and 7 give "joao" and "da", and the tail " silva" becomes "silva".
                for (int i = 0; i < valorPesquisa.length(); i++) {
                    if (valorPesquisa.charAt(i) == ' ') {

                        palavrasPesquisa.add(valorPesquisa.substring(copy_posicaoInicial, i).trim());

                        copy_posicaoInicial = i;
                    }
                }

                // These two checks exclude each other: if a space was seen the tail after the last
                // space is added, otherwise the whole text is the one word, so the list always has
                // at least one entry.
                if (copy_posicaoInicial > 0) {
                    palavrasPesquisa.add(valorPesquisa.substring(copy_posicaoInicial, valorPesquisa.length()).trim());
                }

                if (copy_posicaoInicial == 0) {
                    palavrasPesquisa.add(valorPesquisa.substring(copy_posicaoInicial, valorPesquisa.length()).trim());
                }

                // In SQL, AND binds tighter than OR, so each clause means that all words appear in
                // Cds_nome or all words appear in Cds_fantasia, each as a substring. For "joao
                // silva" a row matches if its name contains both words or its trade name contains
                // both.
                if (palavrasPesquisa.size() == 1) {
                    where = " Cds_nome LIKE '%" + palavrasPesquisa.get(0) + "%' OR Cds_fantasia LIKE '%" + palavrasPesquisa.get(0) + "%' ";
                } else if (palavrasPesquisa.size() == 2) {
                    where = " Cds_nome LIKE '%" + palavrasPesquisa.get(0) + "%' AND  Cds_nome LIKE '%" + palavrasPesquisa.get(1) + "%' OR  Cds_fantasia LIKE '%" + palavrasPesquisa.get(0) + "%' AND  Cds_fantasia LIKE '%" + palavrasPesquisa.get(1) + "%' ";
                } else if (palavrasPesquisa.size() == 3) {
                    where = " Cds_nome LIKE '%" + palavrasPesquisa.get(0) + "%' AND  Cds_nome LIKE '%" + palavrasPesquisa.get(1) + "%' AND  Cds_nome LIKE '%" + palavrasPesquisa.get(2) + "%' OR  Cds_fantasia LIKE '%" + palavrasPesquisa.get(0) + "%' AND  Cds_fantasia LIKE '%" + palavrasPesquisa.get(1) + "%' AND  Cds_fantasia LIKE '%" + palavrasPesquisa.get(2) + "%' ";
                } else if (palavrasPesquisa.size() == 4) {
                    where = " Cds_nome LIKE '%" + palavrasPesquisa.get(0) + "%' AND  Cds_nome LIKE '%" + palavrasPesquisa.get(1) + "%' AND  Cds_nome LIKE '%" + palavrasPesquisa.get(2) + "%' AND  Cds_nome LIKE '%" + palavrasPesquisa.get(3) + "%'  OR  Cds_fantasia LIKE '%" + palavrasPesquisa.get(0) + "%' AND  Cds_fantasia LIKE '%" + palavrasPesquisa.get(1) + "%' AND  Cds_fantasia LIKE '%" + palavrasPesquisa.get(2) + "%' AND  Cds_fantasia LIKE '%" + palavrasPesquisa.get(3) + "%' ";
                } else {
                    where = " Cds_nome LIKE '%" + palavrasPesquisa.get(0) + "%' AND  Cds_nome LIKE '%" + palavrasPesquisa.get(1) + "%' AND  Cds_nome LIKE '%" + palavrasPesquisa.get(2) + "%' AND  Cds_nome LIKE '%" + palavrasPesquisa.get(3) + "%'  OR  Cds_fantasia LIKE '%" + palavrasPesquisa.get(0) + "%' AND  Cds_fantasia LIKE '%" + palavrasPesquisa.get(1) + "%' AND  Cds_fantasia LIKE '%" + palavrasPesquisa.get(2) + "%' AND  Cds_fantasia LIKE '%" + palavrasPesquisa.get(3) + "%' ";
                }
            }

            // The column names listed here must match the getString keys read in the callback
            // below.
            String select = " SELECT Cds_controle, Cds_nome, Cds_fantasia, Cds_documento1, Cds_fone1, Cds_endereco, Cds_bairro, Cds_cd_cidade  FROM 's_database_entidade'.cadastro WHERE " + where;

            ArrayList<String> valores = new ArrayList<>();

            valores.add(select);
            // The single SELECT goes in a list with the "SELECT" operation. The callback gets a
            // success flag and a ResultSet and does nothing when the flag is false. Because the
            // call goes through execute(), rows are handled in the callback and not before this
            // method returns.
            new DatabaseInterna.operacaoDatabaseInterna(this, true, "SELECT", valores, (METODO, resultado) -> {
                if (METODO) {
                    if (resultado != null) {
                        try {
                            // The first next() tells an empty result from a non-empty one. With no
                            // rows the list is hidden; otherwise the do-while reads the row
                            // already positioned and every row after it. The ninth SelecaoPOJO
                            // argument is always empty here.
                            if (resultado.next()) {
                                do {
                                    SelecaoPOJO SELECAO = new SelecaoPOJO(
                                            resultado.getString("Cds_controle").trim(),
                                            resultado.getString("Cds_nome").trim(),
                                            resultado.getString("Cds_fantasia").trim(),
                                            resultado.getString("Cds_documento1").trim(),
                                            resultado.getString("Cds_fone1").trim(),
                                            resultado.getString("Cds_endereco").trim(),
                                            resultado.getString("Cds_bairro").trim(),
                                            resultado.getString("Cds_cd_cidade").trim(),
                                            "");

                                    LISTA_RESULTADOS.add(SELECAO);
                                } while (resultado.next());
                                resultado.close();

                                if (LISTA_RESULTADOS.size() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);

                                    // Each search creates a fresh adapter over LISTA_RESULTADOS
                                    // with the "INTERNO" flag; the click handler reads the clicked
                                    // row by position from that same list.
                                    adapter = new SelecaoClienteAdapter(LISTA_RESULTADOS, SelecaoCLIENTE_Interno.this, "INTERNO", (v, position) -> {

                                        Perdefoco();

                                        // The chosen code, getmCampo1, which was filled from
                                        // Cds_controle, is stored in the local database under the
                                        // SelecaoModuloClientes key and passed to the ViewModel.
                                        // The INTERNO_CARREGA_PEDIDOS preference is then set to
                                        // true before the activity finishes.
                                        mydb.salvaValor(getString(R.string.SelecaoModuloClientes), LISTA_RESULTADOS.get(position).getmCampo1());

                                        model.salvaCodigo(this, LISTA_RESULTADOS.get(position).getmCampo1(), "TESTE");

                                        SharedPrefe.inicializaSharedPreferences(SelecaoCLIENTE_Interno.this);
                                        SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PEDIDOS", true);

                                        finish();
                                    });
                                    recyclerView.setAdapter(adapter);
                                }
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                            Toast.makeText(SelecaoCLIENTE_Interno.this, "Erro ao consultar os clientes", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A successful call that returns a null ResultSet is only logged.
                        Log.e("NULL", "null")  ;
                    }
                }
            }).execute();
        }
    }

    /**
     * The collaborator counterpart of tipoSelecaoClientes, with the same clearing, escaping, code
     * shortcut and word splitting, but it queries the colaborador table and filters by
     * controleEmpresa.
     */
    private void tipoSelecaoColaborador(String valorPesquisa) {
        if (LISTA_COLABORADORES != null) {
            LISTA_COLABORADORES.clear();
            adapter.notifyDataSetChanged();
        }

        if (!valorPesquisa.trim().equals("")) {
            // Escapa barras invertidas e aspas simples para uso dentro dos literais SQL
            valorPesquisa = valorPesquisa.replace("\\", "\\\\").replace("'", "''");

            String where = "";

            // ".45" matches Clb_controle exactly, and the clause also limits rows to the current
            // company and to those with clb_data_saida = 0. controleEmpresa is inserted without
            // quotes, as a number.
            if (valorPesquisa.substring(0, 1).equals(".") && valorPesquisa.substring(1).matches("[0-9]+")) {
                where = " Clb_controle LIKE '" + valorPesquisa.substring(1) + "' AND Clb_cd_empresa =" + controleEmpresa + " AND clb_data_saida = 0 ";
            } else {
                ArrayList<String> palavrasPesquisa = new ArrayList<>();

                int copy_posicaoInicial = 0;

                for (int i = 0; i < valorPesquisa.length(); i++) {
                    if (valorPesquisa.charAt(i) == ' ') {

                        palavrasPesquisa.add(valorPesquisa.substring(copy_posicaoInicial, i).trim());

                        copy_posicaoInicial = i;
                    }
                }

                if (copy_posicaoInicial > 0) {
                    palavrasPesquisa.add(valorPesquisa.substring(copy_posicaoInicial, valorPesquisa.length()).trim());
                }

                if (copy_posicaoInicial == 0) {
                    palavrasPesquisa.add(valorPesquisa.substring(copy_posicaoInicial, valorPesquisa.length()).trim());
                }

                String whereValor = " Clb_nome LIKE ";

                // Unlike the client search, any number of words is used and only Clb_nome is
                // searched: "ana souza" gives Clb_nome LIKE '%ana%' AND Clb_nome LIKE '%souza%'.
                for (int i = 0; i < palavrasPesquisa.size(); i++) {
                    if (i == 0) {
                        where = whereValor + "'%" + palavrasPesquisa.get(i) + "%'";
                    } else {
                        where = where + " AND " + whereValor + "'%" + palavrasPesquisa.get(i) + "%'";
                    }
                }

                // The non-empty branch adds both the company filter and clb_data_saida = 0; the
                // empty branch filters by company only.
                if (where.equals("")) {
                    where = " Clb_cd_empresa = " + controleEmpresa;
                } else {
                    where = where + " AND Clb_cd_empresa = " + controleEmpresa + " AND clb_data_saida = 0 ";
                }
            }

            // Only the code and name are fetched; they become the two fields of each PedidosPOJO.
            String select = " SELECT Clb_controle, Clb_nome  FROM 's_database_entidade'.colaborador WHERE " + where;

            ArrayList<String> valores = new ArrayList<>();

            valores.add(select);
            new DatabaseInterna.operacaoDatabaseInterna(this, true, "SELECT", valores, (METODO, resultado) -> {
                if (METODO) {
                    if (resultado != null) {

                        try {
                            // This uses the same read pattern as the client search: the first
                            // next() decides between hiding the list and reading every row.
                            if (resultado.next()) {
                                do {
                                    PedidosPOJO SELECAO = new PedidosPOJO(
                                            resultado.getString("Clb_controle").trim(),
                                            resultado.getString("Clb_nome").trim());

                                    LISTA_COLABORADORES.add(SELECAO);

                                } while (resultado.next());
                                resultado.close();

                                if (LISTA_COLABORADORES.size() > 0) {

                                    recyclerView.setVisibility(View.VISIBLE);

                                    // A click stores the collaborator code under
                                    // INTERNO_COLABORADOR_UNICO in shared preferences and closes
                                    // the activity; unlike the client path, it writes nothing to
                                    // DbHelper or the ViewModel.
                                    adapter = new TipoPedidoAdapter(LISTA_COLABORADORES, SelecaoCLIENTE_Interno.this, (v, position) -> {
                                        //Salva em modo global o colaborador selecionado

                                        Perdefoco();

                                        SharedPrefe.inicializaSharedPreferences(SelecaoCLIENTE_Interno.this);
                                        SharedPrefe.atualizaStringSD("INTERNO_COLABORADOR_UNICO", LISTA_COLABORADORES.get(position).getmCampo1());


                                        finish();
                                    });
                                    recyclerView.setAdapter(adapter);

                                }
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                            Toast.makeText(SelecaoCLIENTE_Interno.this, "Erro ao consultar os colaboradores", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Log.e("NULL", "null")  ;
                    }
                }
            }).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow takes the same path as the back button, so the keyboard is
        // hidden before leaving.
        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    /**
     * Hides the keyboard and clears focus, then runs the default back handling, which leaves
     * without storing any selection.
     */
    public void onSuperBackPressed() {
        Perdefoco();
        super.onBackPressed();
    }

    /**
     * Hides the soft keyboard and removes focus from the search field, which is looked up again by
     * the same id as pesquisaEditText.
     */
    private void Perdefoco() {
        BancoDeFuncoes bf = new BancoDeFuncoes();
        bf.retiraTeclado(this);

        EditText campoPesquisa = findViewById(R.id.selecaoClienteInterno_pesquisaa);
        campoPesquisa.clearFocus();
    }

    /**
     * If the trimmed text is blank, only the current mode's list is cleared and no query runs.
     * Otherwise the trimmed text goes to the search for the current mode.
     */
    private final View.OnClickListener btnPesquisa = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Perdefoco();

            if (pesquisaEditText.getText().toString().trim().equals("")) {
                if (modoSelecaoCliente.equals(selecaoCliente) && LISTA_RESULTADOS != null) {
                    LISTA_RESULTADOS.clear();
                    adapter.notifyDataSetChanged();
                }
                if (modoSelecaoCliente.equals(selecaoColaborador) && LISTA_COLABORADORES != null) {
                    LISTA_COLABORADORES.clear();
                    adapter.notifyDataSetChanged();
                }

            } else if (!pesquisaEditText.getText().toString().trim().equals("")) {
                if (modoSelecaoCliente.equals(selecaoCliente)) {
                    tipoSelecaoClientes(pesquisaEditText.getText().toString().trim());
                }

                if (modoSelecaoCliente.equals(selecaoColaborador)) {
                    tipoSelecaoColaborador(pesquisaEditText.getText().toString().trim());
                }
            }
        }
    };
}
