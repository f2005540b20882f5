/*
 * Shows the selected client's document history in one RecyclerView, switching it between a list of
 * documents and the product lines of one chosen document. onCreate reads the client code saved in
 * DbHelper and the order control from the "PedidoCTR" extra. It then runs carregaHistoricoCliente
 * on the thread pool, and that callback builds the history adapter, whose card click starts
 * carregaHistoricoDetalhes for the chosen document. The field adapterTela holds the screen state
 * ("HISTORICO" or "DETALHES"), which the back handlers and the detail callback both read. The
 * add-products button passes each staged salvaDados row to requisicaoProdutoSQLv2, then sets a
 * shared-preference flag and finishes.
 */
package com.mobile.psi.psipedidos3.moduloPedidos.historicoPedidos;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesPOJO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class HistoricoNotasv2 extends AppCompatActivity {

    ActionBar ab;

    private RecyclerView recyclerView;
    private HistoricoNotasAdapter adapterHistorico;
    private HistoricoNotasDetalhesAdapter adapterHistoricoDetalhes;
    /**
     * Starts as "HISTORICO" and becomes "DETALHES" on a card click; onBackPressed and
     * onOptionsItemSelected branch on it to go back to the list instead of leaving the screen.
     */
    private String adapterTela;
    /**
     * Index of the last clicked card, starting at 0, used to scroll the list back near that card
     * on return.
     */
    private int posicaoRecyclerview;
    /**
     * Order control from the intent; it goes into both loaders and is the sd_campo1 filter when
     * staged products are added.
     */
    private String pedidoCtr;
    BancoDeFuncoes bf = new BancoDeFuncoes();

    private DbHelper mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_notasv2);
        ab = getSupportActionBar();
        mydb = DbHelper.getInstance(HistoricoNotasv2.this);
        String codigoCliente = mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes));
        // The activity must be started with extras, because getExtras() returns null when there
        // are none and this call would then throw.
        pedidoCtr = getIntent().getExtras().getString("PedidoCTR");

        recyclerView = findViewById(R.id.historicoNotasRecyclerviewv2);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);

        adapterTela = "HISTORICO";
        posicaoRecyclerview = 0;

        // THREAD_POOL_EXECUTOR lets this load run in parallel with other AsyncTasks instead of
        // queuing on the default serial executor; the callback below runs on the UI thread from
        // onPostExecute, so it may touch views.
        new carregaHistoricoCliente(HistoricoNotasv2.this, pedidoCtr, codigoCliente, new
                carregaHistoricoCliente.AsyncResposta() {

                    @Override
                    public void valorRetorno(List<ClientesPOJO> LISTA_HIST) {
                        adapterHistorico = new HistoricoNotasAdapter(LISTA_HIST, HistoricoNotasv2.this, new HistoricoNotasAdapter.MyAdapterListener() {
                            @Override
                            public void cliqueCardview(View v, int position) {

                                // Of these values, notaCtr and empresaCtr become the dcp_controle
                                // and dcp_cd_empresa filters of the detail query, and data is only
                                // copied into each detail row.
                                String documento = LISTA_HIST.get(position).getmCampo1();
                                String notaCtr = LISTA_HIST.get(position).getmCampo5();
                                String data = LISTA_HIST.get(position).getmCampo7();
                                String empresaCtr = LISTA_HIST.get(position).getmCampo9();

                                ab.setTitle("Histórico Nota " + documento);
                                // Switched before the details load finishes, so pressing back
                                // meanwhile restores the history list, and the late result is
                                // then ignored.
                                adapterTela = "DETALHES";
                                // Saved so that going back can scroll the history list to about
                                // where the user clicked.
                                posicaoRecyclerview = position;
                                new carregaHistoricoDetalhes(HistoricoNotasv2.this, pedidoCtr
                                        , notaCtr, data, empresaCtr, new carregaHistoricoDetalhes.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(List<ClientesPOJO> lista) {
                                        // The detail adapter is built even if the user has already
                                        // gone back; only the check below decides whether it is
                                        // shown.
                                        adapterHistoricoDetalhes = new HistoricoNotasDetalhesAdapter(lista,
                                                HistoricoNotasv2.this);

                                        if (adapterTela.equals("DETALHES")) {
                                            recyclerView.setAdapter(adapterHistoricoDetalhes);
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        });

                        // Until this runs the RecyclerView has no adapter, so the screen stays
                        // empty while the history loads.
                        recyclerView.setAdapter(adapterHistorico);

                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        TextView adicionarProdutos = findViewById(R.id.botao_AdicionarProdutosHistoricov2);
        adicionarProdutos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads staged rows tagged "produtosListaHistorico" for this order whose sd_campo3
                // is not empty, ordered by sd_campo7 in the same way the history query orders by
                // date.
                Cursor resultado = mydb.selectCMPPSi(new String[]{"salvaDados"}, new
                                String[]{"sd_campo3", "sd_campo4", "sd_campo5", "sd_campo7", "sd_campo6", "sd_campo8"}, "sd_controle=? AND sd_campo1=? AND " +
                                "sd_campo3!=? ", new String[]{"produtosListaHistorico", pedidoCtr, ""},
                        new String[]{"sd_campo7"});
                try {

                    // The count only decides whether to log; with zero rows nothing is added, but
                    // the cleanup, flag and finish below still run.
                    if (resultado.getCount() > 0) {

                        while (resultado.moveToNext()) {

                            // Fetched again for each row, after the previous
                            // requisicaoProdutoSQLv2 call, rather than once before the loop.
                            String sequencia =
                                    mydb.ultimaSequenciaPedido(pedidoCtr);
                            // The row total is sd_campo4 times sd_campo5 through multiplicacaoPSi;
                            // sd_campo4 is also passed as its own argument to the insert.
                            String valorTotal = bf.multiplicacaoPSi(resultado.getString(resultado.getColumnIndex("sd_campo4")), resultado.getString(resultado.getColumnIndex("sd_campo5")));

                            mydb.requisicaoProdutoSQLv2(false, false, pedidoCtr,
                                    resultado.getString(resultado.getColumnIndex("sd_campo3")), "0", resultado.getString(resultado.getColumnIndex("sd_campo4")), "",
                                    valorTotal, "0", sequencia, resultado.getString(resultado.getColumnIndex("sd_campo8")), "", "");

                        }

                    } else {
                        Log.e("NOPOD", "Sem produtos para adicionar", null);
                    }

                } finally {
                    // Runs in the finally block, so it happens whether the loop completes or
                    // throws, and before the cursor is closed.
                    mydb.limpaProdutosHistorico();
                    resultado.close();
                }

                SharedPrefe.inicializaSharedPreferences(HistoricoNotasv2.this);
                // Set only after the insert loop and just before finish(), so the flag is written
                // once the products have been passed on.
                SharedPrefe.atualizaBooleanSD("CARREGA_PRODUTOS_PEDIDO", true);

                finish();

            }
        });

        if (ab != null) {
            // Shows the up arrow, whose clicks reach onOptionsItemSelected as android.R.id.home.
            ab.setDisplayHomeAsUpEnabled(true);
        }

    }

    /**
     * Loads the product lines of one document off the UI thread and hands the list to
     * AsyncResposta; the Context is held through a WeakReference so a pending task does not keep
     * the activity alive.
     */
    private static class carregaHistoricoDetalhes extends AsyncTask<Void, Void, List<ClientesPOJO>> {
        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        private final String pedidoCtr, notaCtr, data, empresaCtr;
        private final BancoDeFuncoes bf = new BancoDeFuncoes();

        carregaHistoricoDetalhes(Context context, String pedidoCTR, String notaCTR, String DATA,
                                 String EMPRESA, AsyncResposta resposta) {
            this.activityReference = new WeakReference<>(context);
            this.pedidoCtr = pedidoCTR;
            this.notaCtr = notaCTR;
            this.data = DATA;
            this.empresaCtr = EMPRESA;
            this.retorno = resposta;
        }

        @Override
        protected List<ClientesPOJO> doInBackground(Void... voids) {
            final List<ClientesPOJO> LISTA_RESULTADOS = new ArrayList<>();
            DbHelper mydb = DbHelper.getInstance(activityReference.get());
            // These two are declared outside the loop and reset per row, so a product code with no
            // match in the produto table shows empty structure and description.
            String estruturado = "";
            String nomeProduto = "";

            // Finds every product line of the document by its control and company, with no
            // ordering argument.
            Cursor documentoProduto = mydb.selectCMPPSi(new String[]{"documentos_produto"}, new
                                    String[]{"dcp_cd_produto", "dcp_quantidade", "dcp_sq_combinacao",
                                    "dcp_vlr_produto"}, "dcp_controle=? AND dcp_cd_empresa=? ",
                            new String[]{notaCtr, empresaCtr},
                            null);

            try {
                if (documentoProduto.getCount() > 0) {

                    while (documentoProduto.moveToNext()) {

                        String codigoProduto =
                                documentoProduto.getString(documentoProduto.getColumnIndex("dcp_cd_produto"));
                        String quantidadeProduto =
                                documentoProduto.getString(documentoProduto.getColumnIndex("dcp_quantidade"));
                        String total = documentoProduto.getString(documentoProduto.getColumnIndex("dcp_vlr_produto"));

                        String[] valoresOutrosDados;
                        // retornaValoresCorretos returns an array read here as quantity at index 0
                        // and value at index 1.
                        valoresOutrosDados = bf.retornaValoresCorretos(quantidadeProduto, total);

                        String qtdCorreta = valoresOutrosDados[0];
                        String vlrCorreto = valoresOutrosDados[1];

                        String combinacao = documentoProduto.getString(documentoProduto.getColumnIndex("dcp_sq_combinacao"));

                        estruturado = "";
                        nomeProduto = "";
                        // One lookup per product line; only the first matching produto row is
                        // read.
                        Cursor ResultadoProduto = mydb.selectCMPPSi(new String[]{"produto"},
                                new String[]{"Prd_estruturado", "Prd_descricao"},
                                "Prd_controle=?",
                                new String[]{codigoProduto},
                                null);
                        try {
                            if (ResultadoProduto.getCount() > 0) {
                                ResultadoProduto.moveToFirst();
                                estruturado = ResultadoProduto.getString(ResultadoProduto.getColumnIndex("Prd_estruturado"));
                                nomeProduto = ResultadoProduto.getString(ResultadoProduto.getColumnIndex("Prd_descricao"));
                            }
                        } finally {
                            ResultadoProduto.close();
                        }

                        // String.valueOf turns whatever produtoAtivo returns into text for the row
                        // object.
                        String produtoAtivo = String.valueOf(mydb.produtoAtivo(codigoProduto));

                        // The ten values go into the row object in this order, with notaCtr,
                        // pedidoCtr and data copied from the task's own fields.
                        ClientesPOJO SELECAO = new ClientesPOJO(estruturado, codigoProduto, nomeProduto,
                                qtdCorreta, vlrCorreto, notaCtr, pedidoCtr, data, produtoAtivo, combinacao);
                        LISTA_RESULTADOS.add(SELECAO);

                    }
                } else {
                    // With no product lines, an empty list is returned and the detail screen shows
                    // no rows.
                    Log.e("semProd", "A " + notaCtr + " não tem produtos.", null);
                }
            } finally {
                documentoProduto.close();
            }
            return LISTA_RESULTADOS;
        }

        /**
         * Calls only the superclass; a cancelled AsyncTask does not call onPostExecute, so the
         * callback would not fire.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(List<ClientesPOJO> clientesPOJOS) {
            // Runs on the UI thread, which is why the callback can set the RecyclerView adapter
            // directly.
            retorno.valorRetorno(clientesPOJOS);
        }

        public interface AsyncResposta {
            void valorRetorno(List<ClientesPOJO> lista);
        }

    }

    /**
     * Loads the client's documents newest first, leaving out those whose formatted total is not
     * above zero, and gives the list to AsyncResposta on the UI thread.
     */
    private static class carregaHistoricoCliente extends AsyncTask<Void, Void, List<ClientesPOJO>> {
        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        private final String codigoCliente, pedidoCtr;
        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private String valorTotalHistorico;

        carregaHistoricoCliente(Context context, String pedidoCTR, String codigoCLI,
                                AsyncResposta resposta) {
            this.activityReference = new WeakReference<>(context);
            this.pedidoCtr = pedidoCTR;
            this.codigoCliente = codigoCLI;
            this.retorno = resposta;
        }

        @Override
        protected List<ClientesPOJO> doInBackground(Void... voids) {
            final List<ClientesPOJO> LISTA_RESULTADOS = new ArrayList<>();
            DbHelper mydb = DbHelper.getInstance(activityReference.get());

            // Filters documentos_mestre by the client code and sorts by dcm_data_registro
            // descending, so the newest documents come first.
            Cursor documentosMes = mydb.selectCMPPSi(new String[]{"documentos_mestre"}, new
                            String[]{"dcm_controle", "dcm_data_registro", "dcm_documento",
                            "dcm_cd_operacao", "dcm_valor", "dcm_cd_condicao", "dcm_cd_empresa"},
                    "dcm_cd_cadastro=? ", new String[]{codigoCliente},
                    new String[]{"dcm_data_registro DESC "});

            try {
                if (documentosMes.getCount() > 0) {

                    while (documentosMes.moveToNext()) {
                        String nota = documentosMes.getString(documentosMes.getColumnIndex("dcm_documento")).trim();

                        String data = documentosMes.getString(documentosMes.getColumnIndex("dcm_data_registro"));
                        // Reorders a "yyyy-MM-dd..." value into "dd-MM-yyyy" by taking characters
                        // 8-9, 5-6 and 0-3; the stored date needs at least ten characters or
                        // substring throws.
                        String ajeitaData = data.substring(8, 10) + "-" + data.substring(5, 7) +
                                "-" + data.substring(0, 4);
                        String operacaoDesc = mydb.retornaNomeOperacao(documentosMes.getString(documentosMes.getColumnIndex("dcm_cd_operacao")));
                        // The value is formatted before the comparison below, so the check uses
                        // the formatted text.
                        String total = bf.formataPreco(documentosMes.getString(documentosMes.getColumnIndex("dcm_valor")));
                        String controle = documentosMes.getString(documentosMes.getColumnIndex("dcm_controle")).trim();
                        String condicaoDoc = documentosMes.getString(documentosMes.getColumnIndex("dcm_cd_condicao")).trim();
                        String empresa = documentosMes.getString(documentosMes.getColumnIndex("dcm_cd_empresa")).trim();

                        // Only rows for which valorMaiorPSi(total, "0") is true are added; the
                        // others are skipped without the condition lookup.
                        if (bf.valorMaiorPSi(total, "0")) {
                            String descricaoCondicao = "";
                            // Looks up the payment condition text, which stays empty when no
                            // condicao row matches.
                            Cursor condicao = mydb.selectCMPPSi(new String[]{"condicao"}
                                    , new String[]{"cnd_descricao"}
                                    , "cnd_controle=?"
                                    , new String[]{condicaoDoc},
                                    null);

                            try {
                                if (condicao.getCount() > 0) {
                                    condicao.moveToFirst();
                                    descricaoCondicao = condicao.getString(condicao.getColumnIndex("cnd_descricao"));
                                }

                            } finally {
                                condicao.close();
                            }

                            // Both the reformatted date for display and the raw date are stored,
                            // and the raw one is later passed to the detail loader.
                            ClientesPOJO SELECAO = new ClientesPOJO(nota, ajeitaData, operacaoDesc, total, controle, pedidoCtr, data, descricaoCondicao, empresa);
                            LISTA_RESULTADOS.add(SELECAO);
                        }

                    }

                }
            } finally {
                documentosMes.close();
            }

            return LISTA_RESULTADOS;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(List<ClientesPOJO> clientesPOJOS) {
            retorno.valorRetorno(clientesPOJOS);
        }

        public interface AsyncResposta {
            void valorRetorno(List<ClientesPOJO> lista);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow follows the same two paths as onBackPressed: back to the list when showing
        // details, otherwise clearing and leaving.
        if (id == android.R.id.home) {

            if (adapterTela.equals("DETALHES")) {
                ab.setTitle("Histórico de Notas");
                adapterTela = "HISTORICO";
                recyclerView.setAdapter(adapterHistorico);
                // Scrolls to one row above the clicked card: a click on card 5 returns to position
                // 4, and card 0 stays at 0.
                if (posicaoRecyclerview > 0) {
                    posicaoRecyclerview--;
                }
                recyclerView.scrollToPosition(posicaoRecyclerview);
            } else {
                // The staged history products are cleared before leaving, just as on the
                // back-button path.
                mydb.limpaProdutosHistorico();
                onSuperBackPressed();
            }

            return true;

        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {

        // A back press while showing details swaps the history adapter back in; the adapter is
        // reused, so the list is not reloaded.
        if (adapterTela.equals("DETALHES")) {
            ab.setTitle("Histórico de Notas");
            adapterTela = "HISTORICO";
            recyclerView.setAdapter(adapterHistorico);
            if (posicaoRecyclerview > 0) {
                posicaoRecyclerview--;
            }
            recyclerView.scrollToPosition(posicaoRecyclerview);
        } else {
            mydb.limpaProdutosHistorico();
            onSuperBackPressed();
        }

    }

    /**
     * Calling onBackPressed() here would re-enter the override above, so this helper reaches the
     * superclass's default back handling directly for both exit paths.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }
}
