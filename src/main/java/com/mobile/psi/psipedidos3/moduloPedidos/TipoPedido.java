/*
 * Shows a list of order types for the user to pick before an order screen opens. The user kind
 * read from shared preferences decides both where the list comes from and where a tap leads. For
 * "EXTERNO" users the types are read synchronously from the local database in onCreate. For
 * "INTERNO" users a background task queries the internal database and keeps only types whose
 * sequence value passes a check. Both paths fill the static LISTA_TIPOS that the adapter displays,
 * and a tap stores the chosen type's name through DbHelper.salvaValor before moving on.
 */
package com.mobile.psi.psipedidos3.moduloPedidos;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.pedidoPagerAdapter.Pedidos;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloPedidosInterno.PedidosInterno;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TipoPedido extends AppCompatActivity {
    /**
     * Static so the nested background task can append to it; the adapter holds this same instance,
     * so it is recreated in every onCreate before the adapter is built.
     */
    private static List<PedidosPOJO> LISTA_TIPOS;
    /**
     * Candidate types from the first internal query, before the sequence check filters them; never
     * shown directly.
     */
    private static List<PedidosPOJO> LISTA_TIPOS_PREVIA;
    private String  tipoUsuario;
    /**
     * Company code read in onCreate and concatenated into the sequence query by the background
     * task.
     */
    private static String  controleEmpresa;
    DbHelper mydb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipo_pedido);

        // Preferences must be initialised before the two reads below; with the empty default
        // neither user branch runs and the list stays empty.
        SharedPrefe.inicializaSharedPreferences(this);
        controleEmpresa = SharedPrefe.leituraStringSD("CONTROLEEMPRESA", "");
        tipoUsuario = SharedPrefe.leituraStringSD("TIPOVENDEDOR", "");

        RecyclerView recyclerView = findViewById(R.id.tipoPedidos_recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);

        LISTA_TIPOS_PREVIA = new ArrayList<>();
        LISTA_TIPOS = new ArrayList<>();
        mydb = DbHelper.getInstance(this);
        // The listener reads LISTA_TIPOS by the clicked position, so positions must match the list
        // given to the adapter.
        final TipoPedidoAdapter adapter = new TipoPedidoAdapter(LISTA_TIPOS, this, new TipoPedidoAdapter.MyAdapterListener() {
            public void cliqueCardview(View v, int position) {

                if (tipoUsuario.equals("INTERNO")) {
                    mydb.salvaValor(getString(R.string.TipoDescricao), LISTA_TIPOS.get(position).getmCampo2());
                    Intent i = new Intent(TipoPedido.this, PedidosInterno.class);
                    startActivity(i);
                    TipoPedido.this.finish();
                }

                if (tipoUsuario.equals("EXTERNO")) {
                    mydb.salvaValor(getString(R.string.TipoDescricao), LISTA_TIPOS.get(position).getmCampo2());
                    // getCallingActivity is non-null only when this screen was started for a
                    // result; then the choice is saved and the caller resumes with RESULT_CANCELED
                    // instead of opening Pedidos, so the saved value is the only carrier of the
                    // choice.
                    if (getCallingActivity() == null) {
                        Intent i = new Intent(TipoPedido.this, Pedidos.class);
                        startActivity(i);
                        TipoPedido.this.finish();
                    } else {
                        setResult(RESULT_CANCELED, new Intent());
                        TipoPedido.this.finish();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        if (tipoUsuario.equals("EXTERNO")) {

            // Reads the Usd_chr_02 names of usu_diverso rows with type 100810, Usd_chr_01 equal to
            // REQUISICAO and a positive usd_dec_02.
            Cursor tipos = mydb.selectCMPPSi(new String[]{"usu_diverso"}, new String[]{"Usd_chr_02"},
                    "Usd_tipo=? AND Usd_chr_01=? AND CAST(usd_dec_02 AS INT)>0 ",
                    new String[]{"100810", "REQUISICAO"},
                    null);

            try {

                if (tipos.getCount() > 0) {
                    BancoDeFuncoes bf = new BancoDeFuncoes();
                    while (tipos.moveToNext()) {
                        String nomeTipo = tipos.getString(tipos.getColumnIndex("Usd_chr_02"));

                        // A name the helper maps to "ERRO" is reported with a toast and left out;
                        // other names become rows with the control code in field 1 and the name in
                        // field 2.
                        String controleTipo = bf.retornaControleTipo(nomeTipo);
                        if (controleTipo.equals("ERRO")) {
                            bf.mostraToast(this, nomeTipo + " não cadastrado. ", Toast.LENGTH_SHORT);
                        } else {
                            PedidosPOJO SELECAO = new PedidosPOJO(controleTipo, nomeTipo);
                            LISTA_TIPOS.add(SELECAO);
                        }
                    }
                }
            } finally {
                tipos.close();
            }

            // All rows were added at once, so one full refresh is enough here.
            adapter.notifyDataSetChanged();
        }else if (tipoUsuario.equals("INTERNO")) {

            // Runs off the main thread; rows appear one at a time through onProgressUpdate.
            new carregaTiposPedidoInternoPSi(this,adapter).execute();
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

    }

    /**
     * Loads internal order types in two phases: one query collects candidates into
     * LISTA_TIPOS_PREVIA, then each candidate gets a sequence lookup. Each database operation runs
     * on the thread pool while this worker thread polls foiGRAVADO until that operation's callback
     * fires, which makes the steps run one after another. The activity is held only through a
     * WeakReference.
     */
    public static class carregaTiposPedidoInternoPSi extends AsyncTask<Void, PedidosPOJO, Void> {
        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private final TipoPedidoAdapter adapter;
        /**
         * This screen's lists, kept by the task so that a task left running by a recreated screen
         * fills only its own lists, not the new screen's.
         */
        private final List<PedidosPOJO> listaTipos;
        private final List<PedidosPOJO> listaTiposPrevia;
        /**
         * Handshake flag, reset before each database operation and set by its callback so the
         * polling loop can continue.
         */
        private volatile boolean foiGRAVADO;
        /**
         * The current candidate's code and name are kept in fields so the lookup callback can read
         * them.
         */
        private String controleTipo;
        private String nomeTipo;
        private int posicao;
        private WeakReference<TipoPedido> activityReference;

        carregaTiposPedidoInternoPSi(TipoPedido context, TipoPedidoAdapter adapter) {
            activityReference = new WeakReference<>(context);
            this.adapter = adapter;
            this.listaTipos = LISTA_TIPOS;
            this.listaTiposPrevia = LISTA_TIPOS_PREVIA;
        }



        @Override
        protected Void doInBackground(Void... voids) {

            ArrayList<String> valores = new ArrayList<>();
            String selectTipos = " SELECT Usd_chr_02, FLOOR(usd_dec_01) as usd_dec_01" +
                    "  FROM 's_database_entidade'.usu_diverso " +
                    " WHERE usd_tipo = 100810 " +
                    " AND Usd_chr_01 = 'REQUISICAO' " +
                    " AND Usd_chr_02 not in('COMPRA') " +
                    " AND Usd_dec_02 > 0 ";
            valores.add(selectTipos);

            // Reset before the query starts so the loop below waits for this callback only.
            foiGRAVADO = false;
            new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT",
                    valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    if (realizouOperacao && resultado != null) {
                        try {
                            if (resultado.next()) {
                                do {

                                    // Field 3 keeps usd_dec_01, already floored in SQL, for
                                    // building the sequence key later.
                                    PedidosPOJO SELECAO = new PedidosPOJO(
                                            bf.retornaControleTipo(resultado.getString("Usd_chr_02").trim()),
                                            resultado.getString("Usd_chr_02").trim(),
                                            resultado.getString("Usd_dec_01").trim());
                                    listaTiposPrevia.add(SELECAO);

                                } while (resultado.next());
                            }
                            resultado.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    // releases the wait loop below, also when the query failed
                    foiGRAVADO = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Polls every 10 ms until the callback sets the flag, so listaTiposPrevia is not
            // read before it is filled.
            while (!foiGRAVADO) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (listaTiposPrevia.size() > 0) {
                posicao = 0;
                controleTipo = "";
                nomeTipo = "";
                while (posicao < listaTiposPrevia.size()) {
                    controleTipo = listaTiposPrevia.get(posicao).getmCampo1();
                    nomeTipo = listaTiposPrevia.get(posicao).getmCampo2();

                    // The sequence entity key is "CTR.REQ. " followed by strzero of field 3 with
                    // length 5.
                    String dec01Tipo = "CTR.REQ. " + bf.strzero(listaTiposPrevia.get(posicao).getmCampo3(), 5);

                    String selectSequencia = " SELECT sqe_proximo FROM 's_database_entidade'.sequencia_entidade " +
                            " WHERE sqe_cd_empresa = " + controleEmpresa +
                            " and sqe_entidade = '" + dec01Tipo + "'";
                    valores.clear();
                    valores.add(selectSequencia);

                    // Each candidate waits for its own lookup before posicao advances, so
                    // controleTipo and nomeTipo still describe this candidate when the callback
                    // reads them.
                    foiGRAVADO = false;
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT",
                            valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao && resultado != null) {
                                // With no sequence row proximo stays "0"; a type is published only
                                // when valorMaiorPSi(proximo, "0") returns true.
                                String proximo = "0";
                                try {
                                    if (resultado.next()) proximo = resultado.getString("sqe_proximo").trim();
                                    resultado.close();

                                    if (bf.valorMaiorPSi(proximo, "0")) {
                                        PedidosPOJO SELECAO = new PedidosPOJO(controleTipo, nomeTipo);
                                        // publishProgress hands the row to onProgressUpdate on the
                                        // main thread, the only place LISTA_TIPOS is changed by
                                        // this task.
                                        publishProgress(SELECAO);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            // releases the wait loop below, also when the query failed
                            foiGRAVADO = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    while (!foiGRAVADO) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    posicao++;
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(PedidosPOJO... values) {
            // Appends on the main thread and notifies only the new last index, matching the single
            // insert.
            listaTipos.add(values[0]);
            adapter.notifyItemInserted(listaTipos.size() - 1);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // The up button behaves exactly like back.
            onSuperBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.versaoAtualSistema) {
            BancoDeFuncoes bf = new BancoDeFuncoes();
            // Shows the dialog built by montaAlertDialogNotasDeAtualizacao for this activity.
            bf.montaAlertDialogNotasDeAtualizacao(TipoPedido.this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    /**
     * Lets the menu handler reach the default back behaviour.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }
}
