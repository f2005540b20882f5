/*
 * Lists the documents of the last two calendar months for clients of every registered colaborador,
 * newest first, and opens the products of a tapped document. The window starts on the first day of
 * the month two months back. onCreate builds an empty static list shared with the adapter and
 * creates one loader task, and onResume starts that task only while it is still pending. The task
 * queries the database on a background thread and publishes each row, which onProgressUpdate
 * appends on the UI thread. Back or Up cancels a running load before leaving the screen.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesPOJO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/*
  Esta Classe 'e do modulo CONSULTAS
  Exibe os documentos realizados dos clientes dos colaboradores cadastrados
  Filtra os documentos a partir do primeiro dia de dois meses atras
  seleciona e popula o recyclerview, usa a classe ClientesPOJO
 */

public class DocumentosRealizados extends AppCompatActivity {
    private final BancoDeFuncoes bf = new BancoDeFuncoes();
    private DbHelper mydb;
    private DocumentosRealizadosAdapter adapter;
    private RecyclerView recyclerView;
    private carregaDocumentosRealizadosPSi asynctaskDocumentos = null;
    /**
     * Static so the static nested task can append to it without holding the activity; the adapter
     * receives this same list object in onCreate, and both must see that one instance for
     * notifyItemInserted to match the data.
     */
    private static List<ClientesPOJO> LISTA_REALIZADOS;
    private static int posicaoRecyclerview;// Static para manter a posicao do recyclerview se reconstruir a activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentos_realizados);
        posicaoRecyclerview = 0;
        this.recyclerView = findViewById(R.id.documentosRealizados_recyclerview);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A fresh empty list is made on every onCreate; it goes to the adapter on the next line
        // and is filled only by the loader task.
        LISTA_REALIZADOS = new ArrayList<>();
        this.adapter = new DocumentosRealizadosAdapter(LISTA_REALIZADOS, this, new DocumentosRealizadosAdapter.MyAdapterListenerDocumentos() {
            @Override
            public void cliqueCardview(View cardView, int posicao) {
                // abre os produtos do documento clicado
                Intent i = new Intent(DocumentosRealizados.this, ProdutosDocumento.class);
                // The three extras come from the tapped row's fields 1, 5 and 7, the same fields
                // the adapter shows in its Nota, NotaControle and EmpresaControle views.
                i.putExtra("NOTA_DOCUMENTO", LISTA_REALIZADOS.get(posicao).getmCampo1());
                i.putExtra("NOTA_CONTROLE", LISTA_REALIZADOS.get(posicao).getmCampo5());
                i.putExtra("EMPRESA_CONTROLE", LISTA_REALIZADOS.get(posicao).getmCampo7());
                startActivity(i);
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        if (posicaoRecyclerview > LISTA_REALIZADOS.size()) posicaoRecyclerview = 0;
        this.recyclerView.scrollToPosition(posicaoRecyclerview);
        /*Cria novo AsyncTask */
        this.asynctaskDocumentos = new carregaDocumentosRealizadosPSi(this, this.adapter);
        ActionBar ab = getSupportActionBar();
        if (ab != null) ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An AsyncTask can be executed only once, so the load starts only while this task is still
        // PENDING; later resumes of the same activity instance, during or after the load, leave
        // the list as it is.
        if (!this.asynctaskDocumentos.getStatus().equals(AsyncTask.Status.RUNNING) && !this.asynctaskDocumentos.getStatus().equals(AsyncTask.Status.FINISHED)) {
            if (LISTA_REALIZADOS != null) {
                // Empties the static list before the load so it never starts with rows left from
                // earlier.
                LISTA_REALIZADOS.clear();
                this.adapter.notifyDataSetChanged();
            }
            this.asynctaskDocumentos.execute();
        }
    }

    @Override
    protected void onDestroy() {
        // The load belongs to this activity instance; stop it so it adds no rows to the list of a
        // recreated screen.
        this.asynctaskDocumentos.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onSuperBackPressed so it also cancels a running load.
            onSuperBackPressed();
            return true;
        }
        if(item.getItemId()==R.id.versaoAtualSistema){
            // Shows the dialog built by BancoDeFuncoes; the item still falls through to the
            // superclass handler below.
            this.bf.montaAlertDialogNotasDeAtualizacao(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    public void onSuperBackPressed() {
        // Only a running task is cancelled; cancel(true) allows the worker thread to be
        // interrupted, and the isCancelled checks in doInBackground and onProgressUpdate stop any
        // further rows.
        if (this.asynctaskDocumentos.getStatus().equals(AsyncTask.Status.RUNNING)) {
            this.asynctaskDocumentos.cancel(true);
        }
        super.onBackPressed();
    }

    /**
     * Static nested class holding the activity through a WeakReference so the task does not keep
     * it alive; it writes straight into the static LISTA_REALIZADOS and notifies the adapter it
     * was given.
     */
    private static class carregaDocumentosRealizadosPSi extends AsyncTask<Void, ClientesPOJO, Void> {
        private final WeakReference<DocumentosRealizados> activityReference;
        private final DocumentosRealizadosAdapter adapter;
        private final BancoDeFuncoes bf = new BancoDeFuncoes();

        carregaDocumentosRealizadosPSi(DocumentosRealizados context, DocumentosRealizadosAdapter adapter) {
            this.activityReference = new WeakReference<>(context);
            this.adapter = adapter;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ClientesPOJO SELECAO;
            DbHelper mydb = DbHelper.getInstance(activityReference.get());
            // Each retornaIN result is appended right after a column name, so it must form a
            // complete comparison; the client list is filtered by the colaborador list built here.
            String listaColaboradores = mydb.retornaIN("colaborador", "Clb_controle", "Clb_controle>0 ");
            String listaClientes = mydb.retornaIN("cadastro", "Cds_controle", "Cds_cd_colaborador" + listaColaboradores + " ORDER BY Cds_controle");
            String dataSelecao = bf.dataContaMes(bf.dataAtual(), -2); // data de dois meses atras
            // Keeps the first eight characters and appends "01", so a yyyy-MM-dd value becomes
            // yyyy-MM-01, the first day of that month; this relies on dataContaMes returning that
            // layout.
            String dataSelecao1 = dataSelecao.substring(0, 8) + "01"; //substring pega so o ano e o mes por isso concatenamos com 01
            // Documents of the selected clients registered on or after that first day; the text
            // comparison works because yyyy-MM-dd strings sort in date order.
            String where = "dcm_cd_cadastro" + listaClientes + " AND dcm_data_registro>= '" + dataSelecao1 + "' ";
            // Sorted by dcm_data_registro descending, so rows reach the list newest first.
            Cursor documentosMes = mydb.selectCMPPSi(new String[]{"documentos_mestre"}, new String[]{"dcm_controle", "dcm_cd_cadastro", "dcm_data_registro", "dcm_documento", "dcm_cd_operacao", "dcm_valor", "dcm_cd_empresa"}, where, new String[]{}, new String[]{"dcm_data_registro DESC "});
            try {
                if (documentosMes.getCount() > 0) {
                    String nomeCliente = "";
                    while (documentosMes.moveToNext()) {
                        String cadastro = documentosMes.getString(documentosMes.getColumnIndex("dcm_cd_cadastro")).trim();
                        // Cancellation is checked between the database steps so a back press ends
                        // the loop quickly.
                        if (isCancelled()) return null;
                        // One extra query per document for the client's name. If several rows
                        // match, the last one wins, and when none match the name is reset to empty
                        // so the previous client's name is not reused.
                        Cursor resultadoClienteNome = mydb.selectCMPPSi(new String[]{"cadastro"}, new String[]{"Cds_nome"}, "Cds_controle =?", new String[]{cadastro}, null);
                        try {
                            if (resultadoClienteNome.getCount() > 0) {
                                while (resultadoClienteNome.moveToNext()) {
                                    nomeCliente = resultadoClienteNome.getString(resultadoClienteNome.getColumnIndex("Cds_nome"));
                                }
                            } else {
                                nomeCliente = "";
                            }
                        } finally {
                            resultadoClienteNome.close();
                        }

                        if (isCancelled()) return null;
                        String nota = documentosMes.getString(documentosMes.getColumnIndex("dcm_documento")).trim();
                        //---- > > > ajeita data colocando hifen entre a data, dia, mes e ano
                        String data = documentosMes.getString(documentosMes.getColumnIndex("dcm_data_registro"));
                        // Reorders yyyy-MM-dd into dd-MM-yyyy by fixed character positions; the
                        // stored value needs at least ten characters or substring throws.
                        String ajeitaData = data.substring(8, 10) + "-" + data.substring(5, 7) + "-" + data.substring(0, 4);
                        String operacaoDesc = mydb.retornaNomeOperacao(documentosMes.getString(documentosMes.getColumnIndex("dcm_cd_operacao")));
                        String total = bf.formataPreco(documentosMes.getString(documentosMes.getColumnIndex("dcm_valor")));
                        String controle = documentosMes.getString(documentosMes.getColumnIndex("dcm_controle")).trim();
                        String empresa = documentosMes.getString(documentosMes.getColumnIndex("dcm_cd_empresa")).trim();
                        // The seven values are passed in the same order as the adapter's text
                        // views campo1 to campo7: document, date, operation, total, control,
                        // client name, company.
                        SELECAO = new ClientesPOJO(nota, ajeitaData, operacaoDesc, total, controle, nomeCliente, empresa);
                        if (isCancelled()) return null;
                        // Each row is published as soon as it is built, so the list fills while
                        // the query is still being read.
                        publishProgress(SELECAO);
                    }
                }
            } finally {
                documentosMes.close();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(ClientesPOJO... values) {
            // Updates already queued when the task is cancelled are dropped here.
            if (!isCancelled()) {
                LISTA_REALIZADOS.add(values[0]);
                // Notifies only the new last index, so cards already shown stay in place.
                adapter.notifyItemInserted(LISTA_REALIZADOS.size() - 1);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs only when the task was not cancelled; an empty list after a full load means no
            // document since the cutoff, which is reported with a toast.
            if (LISTA_REALIZADOS.isEmpty()) {
                bf.mostraToast(activityReference.get(), "Sem Documentos nos últimos dois meses !", Toast.LENGTH_SHORT);
            }
        }
    }
}
