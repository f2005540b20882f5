/*
 * Lists requisitions of type 73 together with each one's customer name, and opens the product
 * screen for a tapped entry. onCreate reads the user control code from the launching intent, binds
 * a RecyclerView to an adapter over the static LISTA_ANDAMENTO list and starts a background task.
 * The task runs two stages of DatabaseInterna queries, waits on a flag for each query, and hands
 * each finished row to the UI thread, which appends it to the shared list. Leaving the screen
 * cancels the task if it is still running.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConstrucao;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AndamentoConstrucao extends AppCompatActivity {
    private RecyclerView recyclerView;

    private AndamentoConstrucaoAdapter adapter;
    /**
     * Static so the nested static task can reach it; it is reset to a new empty list on each
     * onCreate, and the adapter and task must both be created after that reset so they share the
     * same instance.
     */
    private static List<AndPOJO> LISTA_ANDAMENTO;

    private carregaRequisicao73PSi asynctask73 = null;
    private String controleUsuario;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_andamento_construcao);

        // Throws NullPointerException if the intent carries no extras; the value read here is
        // passed on to ProdutosConstrucao when a card is tapped.
        controleUsuario = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.iden_usuarioControle).trim());

        recyclerView = findViewById(R.id.andamentoConstrucao_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        LISTA_ANDAMENTO = new ArrayList<>();
        adapter = new AndamentoConstrucaoAdapter(this, LISTA_ANDAMENTO, new AndamentoConstrucaoAdapter.MyAdapterListenerAndamento() {
            @Override
            public void cliqueCardview(View v, int position) {
                Intent i = new Intent(AndamentoConstrucao.this, ProdutosConstrucao.class);
                // The position comes from the adapter's click handler and indexes the same list
                // the adapter displays, so the tapped row's control code is sent as
                // CONSTRUCAO_CONTROLE.
                i.putExtra("CONSTRUCAO_CONTROLE", LISTA_ANDAMENTO.get(position).getmControle());
                i.putExtra(getString(R.string.iden_usuarioControle),controleUsuario);
                startActivity(i);
            }
        });
        recyclerView.setAdapter(adapter);
        // Constructed after LISTA_ANDAMENTO is reset, because the task's constructor copies
        // whatever list reference the static field holds at that moment.
        asynctask73 = new carregaRequisicao73PSi(this, adapter);
        asynctask73.execute();
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSuperBackPressed() {
        // cancel(true) interrupts the worker, which breaks its 10 ms sleep; the waiting loops then
        // see isCancelled and doInBackground returns without starting further queries.
        if (asynctask73.getStatus().equals(AsyncTask.Status.RUNNING))  {
            asynctask73.cancel(true);
        }
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    /**
     * Loads the list in two stages on a background thread and streams completed rows to the UI
     * through publishProgress.
     */
    private static class carregaRequisicao73PSi extends AsyncTask<Void, AndPOJO, Void> {
        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private final WeakReference<AndamentoConstrucao> activityReference;
        private final AndamentoConstrucaoAdapter adapter;
        private final List<AndPOJO> listaAndamento;
        /**
         * Rows from the first query, each holding an empty customer name until the second stage
         * looks the name up.
         */
        private List<AndPOJO> LISTA_ANDAMENTO_PREVIA;
        /**
         * Written by the query callbacks, which run on another thread, and polled by
         * doInBackground; volatile so the polling loop sees those writes.
         */
        private volatile boolean foiGravado;
        /**
         * Index of the row whose name query is in flight; the callback reads it, and because
         * doInBackground waits for each query to finish before moving on, it does not change while
         * a callback is outstanding.
         */
        private int posicao;

        carregaRequisicao73PSi(AndamentoConstrucao context, AndamentoConstrucaoAdapter adapter) {
            activityReference = new WeakReference<>(context);
            this.adapter = adapter;
            this.listaAndamento = LISTA_ANDAMENTO;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final ArrayList<String> valores = new ArrayList<>();

            LISTA_ANDAMENTO_PREVIA = new ArrayList<>();
            // Fetches control code, customer code and registration date of every requisition whose
            // rqm_tipo is 73.
            String selectRqc = " SELECT rqm_controle,rqm_cd_cadastro,rqm_data_registro FROM 's_database_empresa'.requisicao_mestre " +
                    " WHERE rqm_tipo = 73 ";

            valores.clear();
            valores.add(selectRqc);
            // Cleared right before the query is launched so the wait loop below ends only on this
            // query's callback.
            foiGravado = false;
            new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    if (realizouOperacao) {
                        if (resultado != null) {
                            try {
                                if (resultado.next()) {
                                    do {
                                        AndPOJO NOVAREQ = new AndPOJO(
                                                resultado.getString("rqm_controle"),
                                                resultado.getString("rqm_cd_cadastro"),
                                                "",
                                                resultado.getString("rqm_data_registro"));
                                        LISTA_ANDAMENTO_PREVIA.add(NOVAREQ);
                                    } while (resultado.next());
                                }
                                resultado.close();
                                foiGravado = true;
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Whatever the outcome, the callback ends by setting the flag, so a failed
                    // query or an SQLException still releases the waiting loop, leaving the
                    // preview list with whatever rows were read.
                    foiGravado = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Espera o retorno da consulta assíncrona
            while (!foiGravado && !isCancelled()){
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // After cancellation, return before the second stage so no name queries start.
            if (isCancelled()) {
                return null;
            }
            // With, say, three preview rows, three name queries run one after another, each waited
            // for before the next is launched.
            if (LISTA_ANDAMENTO_PREVIA.size() > 0){
                for (int i = 0; i < LISTA_ANDAMENTO_PREVIA.size(); i++) {
                    posicao = i;
                    // The customer code read in the first stage is appended as the cds_controle
                    // value to find that customer's name.
                    String selectCdsNom = " SELECT cds_nome FROM 's_database_entidade'.cadastro " +
                            " WHERE cds_controle = " + LISTA_ANDAMENTO_PREVIA.get(posicao).getmCdCadastro();

                    valores.clear();
                    valores.add(selectCdsNom);

                    foiGravado = false;
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao) {
                                if (resultado != null) {
                                    try {
                                        // Only rows whose customer code finds a cadastro record
                                        // are published; a code with no match produces no card.
                                        if (resultado.next()) {
                                            AndPOJO NOVAREQ = new AndPOJO(
                                                    LISTA_ANDAMENTO_PREVIA.get(posicao).getmControle(),
                                                    LISTA_ANDAMENTO_PREVIA.get(posicao).getmCdCadastro(),
                                                    resultado.getString("cds_nome"),
                                                    LISTA_ANDAMENTO_PREVIA.get(posicao).getmDataRegistro());
                                            // Hands the completed row to onProgressUpdate on the
                                            // UI thread; the shared list is never modified from
                                            // this worker thread.
                                            publishProgress(NOVAREQ);
                                        }
                                        resultado.close();
                                        foiGravado = true;
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            foiGravado = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    while (!foiGravado && !isCancelled()){
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isCancelled()) {
                        return null;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(AndPOJO... values) {
            // Runs on the UI thread: appends to the list shared with the adapter and announces
            // only the new last index, e.g. once two rows exist the list size is 2 and index 1 is
            // notified.
            listaAndamento.add(values[0]);
            adapter.notifyItemInserted(listaAndamento.size()-1);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
